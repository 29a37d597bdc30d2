package cip.midp.rms;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * The file that holds one record store of a MIDlet suite: VirtualFile(suite, name + ".db"). The
 * record files of a suite are its ".db" files and their ".dbk" companions.
 */
public class RecordStoreFile {

    /** Extension of a record store file. */
    static final String DB_EXTENSION = ".db";

    /** Extension of a record store's companion file. */
    static final String DBK_EXTENSION = ".dbk";

    private RandomAccessFile file;

    /**
     * Open (and create if needed) the file of a record store.
     *
     * @param suite the suite's storage
     * @param storeName the record store name
     */
    public RecordStoreFile(VirtualPath suite, String storeName) throws IOException {
        file = new RandomAccessFile(
                VirtualFileManager.getSystemFilename(new VirtualFile(suite, storeName + DB_EXTENSION)), "rw");
    }

    /**
     * Close the file; a second close does nothing.
     */
    public synchronized void close() throws IOException {
        if (file != null) {
            RandomAccessFile f = file;
            file = null;
            f.close();
        }
    }

    /**
     * Delete every record store file of a suite.
     */
    public static void removeRecordStoresForSuite(VirtualPath suite) {
        Vector files = VirtualFileManager.getFilesInPath(suite);
        for (int i = 0; i < files.size(); i++) {
            VirtualFile f = (VirtualFile) files.elementAt(i);
            if (isRecordFile(f)) {
                try {
                    VirtualFileManager.delete(f);
                } catch (IOException e) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }
    }

    /**
     * @return true if the suite has at least one record store file
     */
    public static boolean suiteHasRmsData(VirtualPath suite) {
        Vector files = VirtualFileManager.getFilesInPath(suite);
        for (int i = 0; i < files.size(); i++) {
            if (isRecordFile((VirtualFile) files.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRecordFile(VirtualFile f) {
        String ext = f.getExtension();
        return ext.equals(DB_EXTENSION) || ext.equals(DBK_EXTENSION);
    }
}
