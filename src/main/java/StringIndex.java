/**
 * Maps key strings to values in a flat array, eight slots per entry. setCapacity sets how many
 * entries lookup scans, and lookup returns the value of the first matching key or null.
 */
final class StringIndex implements LookupTable {
    //{{{ fields
    
    /** eight slots per entry: slot 1 holds the key, slot 3 the value */
    String[] table = new String[64];
    
    private char size;
    
    //}}}
    
    //{{{ setCapacity
    final void setCapacity(char capacity) {
        // length >> 3 is the entry count, e.g. 64 slots hold 8; a bigger array starts empty.
        if (capacity > (char) (table.length >> 3)) {
            table = new String[capacity << 3];
        }
        size = capacity;
    }
    //}}}
    
    //{{{ lookup
    public final String lookup(String name) {
        char i;
        int index1;
        label0:
        {
            for (i = 0; i < size; i++) {
                if (table[(i << 3) + 1].equals(name)) {
                    index1 = i;
                    break label0;
                }
            }

            index1 = -1;
        }
        
        if (index1 >= 0) {
            return table[(index1 << 3) + 3];
        } else {
            return null;
        }
    }
    //}}}
}
