/*
 * Builds a scaled tile level from a basis level by nearest sampling in 16.16 fixed point. Each
 * output row takes the basis row whose key equals its scaled position, and each of its bytes takes
 * the basis column at the scaled column position. Rows sit in parallel keys and rows arrays
 * bounded by minKey and maxKey. getRow searches the keys linearly and returns null for a missing
 * key, so output rows without a basis row stay absent.
 */
import java.util.Vector;

final class TileLevel {
    //{{{ fields
    private int levelId;
    private byte[] data;
    private byte[][] rows;
    /**
     * Parallel to rows: keys[i] is the output row index of rows[i].
     */
    private int[] keys;
    int minKey;
    int maxKey;
    //}}}

    //{{{ setEntries
    private void setEntries(Vector keys, Vector rows) {
        this.keys = new int[keys.size()];
        this.rows = new byte[this.keys.length][];
        for (int i = 0; i < this.keys.length; ++i) {
            this.keys[i] = ((Integer) keys.elementAt(i)).intValue();
            this.rows[i] = ((byte[]) rows.elementAt(i));
        }
        // With no entries minKey and maxKey stay 0, as for an empty basis level.
        if (this.keys.length == 0) {
            return;
        }
        minKey = this.keys[0];
        maxKey = this.keys[0];
        for (int i = 1; i < this.keys.length; ++i) {
            minKey = Math.min(minKey, this.keys[i]);
            maxKey = Math.max(maxKey, this.keys[i]);
        }
    }
    //}}}
    
    //{{{ constructor
    public TileLevel(int levelId, byte[] data, TileLevel basisLevel,
            int columnStep, int rowStep, int width, int height) {
        this.levelId = levelId;
        this.data = data;
        
        // an empty basis level yields no rows
        if (basisLevel.keys.length == 0) {
            // The basis's empty keys array is shared and rows stays null; getRow then returns null
            // because its loop never runs.
            this.keys = basisLevel.keys;
            return;
        }
        
        Vector keys = new Vector();
        Vector rows = new Vector();
        // Sampling starts half a step in, e.g. rowStep 0x20000 makes p1 start at 0x10000, giving
        // basis keys 1, 3, 5.
        int p0 = columnStep / 2;
        int firstp0 = p0;
        int p1 = rowStep / 2;
        // Produces up to height rows of width bytes each, advancing the basis key by rowStep per
        // row.
        for (int i = 0; i < height; i++) {
            // find the basis row for this scaled key (16.16 fixed point)
            int dupmap = p1 >> 16;
            int basisIdx = -1;
            for (int ii = 0; ii < basisLevel.keys.length; ii++) {
                if (basisLevel.keys[ii] == dupmap) {
                    basisIdx = ii;
                    break;
                }
            }
            if (basisIdx != -1) {
                byte[] row = new byte[width];
                for (int ii = 0; ii < width; ii++) {
                    // Column is p0 >> 16, e.g. columnStep 0x8000 gives p0 0x4000, 0xC000, 0x14000,
                    // so columns 0, 0 and 1.
                    row[ii] = basisLevel.rows[basisIdx][p0 >> 16];
                    p0 += columnStep;
                }
                // The key stored is the output row index i, not the basis key.
                keys.addElement(new Integer(i));
                rows.addElement(row);
            }
            p1 += rowStep;
            // p0 returns to the start for the next row.
            p0 = firstp0;
        }
        setEntries(keys, rows);
    }
    //}}}
    
    //{{{ getId
    public final int getId() {
        return levelId;
    }
    //}}}
    
    //{{{ getData
    static byte[] getData(TileLevel level) {
        return level.data;
    }
    //}}}
    
    //{{{ getRow
    static byte[] getRow(TileLevel data, int key) {
        byte[][] rows = data.rows;
        int[] keys = data.keys;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return rows[i];
            }
        }
        return null;
    }
    //}}}
}
