/**
 * Looks values up by name, as an element's attributes.
 */
public interface LookupTable {
    /** @return the value of the name, or null when it is absent */
    String lookup(String name);
}
