package cip.midp.rms;

import cip.io.FileSystem;
import cip.logger.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Maps the files of MIDlet suite storage onto real files: VirtualFile(vendor, suite, name) is
 * the file &lt;flash&gt;/midp/&lt;vendor&gt;/&lt;suite&gt;/&lt;name&gt;. Characters other than letters,
 * digits, '-', '_' and a '.' that does not start a name are written as '%' and four hex digits,
 * so any vendor, suite or file name gives one folder or file.
 */
public final class VirtualFileManager {

    /** The folder of all suite storage, in the flash file system. */
    private static final String ROOT = "midp";

    private VirtualFileManager() {
    }

    /**
     * Return the name of the real file, creating the suite's folder if needed.
     *
     * @exception IOException if the folder cannot be created
     */
    public static String getSystemFilename(VirtualFile file) throws IOException {
        File dir = getDirectory(file.getPath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return new File(dir, encode(file.getName())).getPath();
    }

    public static boolean exists(VirtualFile file) {
        return getFile(file).isFile();
    }

    /**
     * Delete a file; the suite's folders go too when they become empty.
     *
     * @exception IOException if the file does not exist or cannot be deleted
     */
    public static void delete(VirtualFile file) throws IOException {
        File f = getFile(file);
        if (!f.isFile()) {
            throw new IOException("No such file " + file);
        }
        if (!f.delete()) {
            throw new IOException("Cannot delete " + file);
        }
        removeEmptyFolders(f.getParentFile());
    }

    /**
     * Delete every file of the array; all are tried, then the first failure is thrown.
     */
    public static void delete(VirtualFile[] files) throws IOException {
        IOException failure = null;
        for (int i = 0; i < files.length; i++) {
            try {
                delete(files[i]);
            } catch (IOException e) {
                if (failure == null) {
                    failure = e;
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Delete a real file (outside the suite storage too, for example a download in the cache).
     *
     * @return true if the file is gone
     */
    public static boolean deleteFile(File file) {
        boolean deleted = file.delete() || !file.exists();
        if (!deleted && TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(VirtualFileManager.class.getName(), "deleteFile",
                    "Cannot delete " + file);
        }
        return deleted;
    }

    /**
     * Copy one real file to another, replacing it.
     */
    public static void copySystemFile(String from, String to) throws IOException {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        FileInputStream in = new FileInputStream(from);
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * @return the files of a suite's storage (empty if it has none)
     */
    public static Vector getFilesInPath(VirtualPath path) {
        Vector files = new Vector();
        File[] list = getDirectory(path).listFiles();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isFile()) {
                    files.addElement(new VirtualFile(path, decode(list[i].getName())));
                }
            }
        }
        return files;
    }

    /**
     * Delete the storage of every suite, and the list of suites.
     *
     * @exception IOException if a file cannot be deleted
     */
    public static void deleteAllUserFiles() throws IOException {
        File root = getRoot();
        File[] vendors = root.listFiles();
        if (vendors == null) {
            return;
        }
        for (int i = 0; i < vendors.length; i++) {
            deleteTree(vendors[i]);
        }
    }

    /**
     * @return the number of bytes free for suite storage
     */
    public static long getBytesAvailableForFiles() {
        File dir = getRoot().getAbsoluteFile();
        while (!dir.exists() && dir.getParentFile() != null) {
            dir = dir.getParentFile();
        }
        return dir.getUsableSpace();
    }

    /**
     * Delete the storage of suites that are not in the list: each suite folder that holds suite
     * files ("suite.*") or record stores (".db", ".dbk") but belongs to no listed suite.
     */
    public static void cleanStaleFiles(VirtualPath[] suites) {
        Vector valid = new Vector();
        for (int i = 0; i < suites.length; i++) {
            valid.addElement(getDirectory(suites[i]).getAbsoluteFile());
        }
        File[] vendors = getRoot().listFiles();
        if (vendors == null) {
            return;
        }
        for (int i = 0; i < vendors.length; i++) {
            File[] suiteDirs = vendors[i].listFiles();
            if (suiteDirs == null) {
                continue;
            }
            for (int j = 0; j < suiteDirs.length; j++) {
                if (!valid.contains(suiteDirs[j].getAbsoluteFile()) && holdsSuiteFiles(suiteDirs[j])) {
                    if (TraceDefaults.checkLevel(Level.NOTICE)) {
                        TraceDefaults.traceInterface.notice(VirtualFileManager.class.getName(),
                                "cleanStaleFiles", "Removing stale storage " + suiteDirs[j]);
                    }
                    try {
                        deleteTree(suiteDirs[j]);
                    } catch (IOException e) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
            removeEmptyFolders(vendors[i]);
        }
    }

    private static boolean holdsSuiteFiles(File dir) {
        String[] names = dir.list();
        if (names == null) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            String name = decode(names[i]);
            if (name.startsWith("suite.") || name.endsWith(".db") || name.endsWith(".dbk")) {
                return true;
            }
        }
        return false;
    }

    private static File getRoot() {
        return new File(FileSystem.getActualPath(ROOT));
    }

    private static File getDirectory(VirtualPath path) {
        return new File(new File(getRoot(), encode(path.getVendorName())), encode(path.getSuiteName()));
    }

    private static File getFile(VirtualFile file) {
        return new File(getDirectory(file.getPath()), encode(file.getName()));
    }

    /**
     * Remove the folder and its parent while they are empty, up to the root.
     */
    private static void removeEmptyFolders(File dir) {
        File root = getRoot().getAbsoluteFile();
        while (dir != null && !dir.getAbsoluteFile().equals(root)) {
            String[] left = dir.list();
            if (left == null || left.length > 0 || !dir.delete()) {
                return;
            }
            dir = dir.getParentFile();
        }
    }

    private static void deleteTree(File f) throws IOException {
        File[] children = f.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                deleteTree(children[i]);
            }
        }
        if (!f.delete() && f.exists()) {
            throw new IOException("Cannot delete " + f);
        }
    }

    private static String encode(String name) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || (c == '.' && i > 0)) {
                out.append(c);
            } else {
                String hex = Integer.toHexString(c);
                out.append('%');
                for (int k = hex.length(); k < 4; k++) {
                    out.append('0');
                }
                out.append(hex);
            }
        }
        return out.toString();
    }

    private static String decode(String name) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '%' && i + 5 <= name.length()) {
                try {
                    out.append((char) Integer.parseInt(name.substring(i + 1, i + 5), 16));
                    i += 4;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape; keep the '%'
                }
            }
            out.append(c);
        }
        return out.toString();
    }
}
