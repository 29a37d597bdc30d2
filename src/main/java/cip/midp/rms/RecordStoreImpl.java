package cip.midp.rms;

import cip.midp.midletsuite.FinalizeObject;

import java.io.IOException;

/**
 * An open record store of a MIDlet suite. It may be held open by several MIDlets of the suite at
 * once; each holder counts one open, and the file closes when the last one closes. When the
 * object becomes unreachable, FinalizeObject closes the file.
 */
public class RecordStoreImpl {

    private final RecordStoreFile file;
    private int opens = 1;

    /**
     * Open a record store for a first holder.
     *
     * @param suite the suite's storage
     * @param storeName the record store name
     */
    public RecordStoreImpl(VirtualPath suite, String storeName) throws IOException {
        file = new RecordStoreFile(suite, storeName);
        new FinalizeObject(this, file);
    }

    /**
     * Close the record store for one holder.
     *
     * @param closeFile true to close the file whatever other holders remain (no other MIDlet
     *        holds it), false to drop one holder; the file closes when none is left
     */
    public synchronized void closeRecordStore(boolean closeFile) throws IOException {
        if (opens > 0) {
            opens--;
        }
        if (closeFile) {
            opens = 0;
        }
        if (opens == 0) {
            file.close();
        }
    }
}
