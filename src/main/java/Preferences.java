import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Named texts kept in one record of a record store: put() changes them in memory, save() writes
 * them all.
 */
public final class Preferences {
    private final RecordStore store;
    private final Hashtable values = new Hashtable();

    /** Opens the record store of the name, made when missing, and reads what it holds. */
    public Preferences(String name) throws RecordStoreException, IOException {
        // true creates the store when it is missing.
        store = RecordStore.openRecordStore(name, true);
        if (store.getNumRecords() > 0) {
            // Record ids start at 1, and save() only ever writes one record, so the values are
            // always in record 1.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            // The record holds an int count, then that many pairs of UTF key and value, as save()
            // writes them.
            for (int count = in.readInt(); count > 0; count--) {
                String key = in.readUTF();
                values.put(key, in.readUTF());
            }
        }
    }

    /** @return the text stored under the key, or null */
    public final String get(String key) {
        return (String) values.get(key);
    }

    public final void put(String key, String value) {
        // Hashtable rejects a null key or value with NullPointerException.
        values.put(key, value);
    }

    public final void save() throws RecordStoreException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                out.writeUTF(key);
                out.writeUTF((String) values.get(key));
            }
        } catch (IOException e) {
            // writeUTF fails with an IOException on text over 65535 encoded bytes; it comes out of
            // save() as RecordStoreException.
            throw new RecordStoreException(e.getMessage());
        }
        byte[] record = bytes.toByteArray();
        // The first save adds record 1; later saves overwrite it.
        if (store.getNumRecords() == 0) {
            store.addRecord(record, 0, record.length);
        } else {
            store.setRecord(1, record, 0, record.length);
        }
    }
}
