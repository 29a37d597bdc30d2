package cip.midp.rms;

/**
 * A file in the storage of one MIDlet suite, named by the suite's VirtualPath and a file name.
 * VirtualFileManager maps it onto a real file.
 */
public class VirtualFile {

    private final VirtualPath path;
    private final String name;

    /**
     * @param vendorName the MIDlet-Vendor of the suite
     * @param suiteName the MIDlet-Name of the suite
     * @param name the file name, for example "suite.jar"
     */
    public VirtualFile(String vendorName, String suiteName, String name) {
        this(new VirtualPath(vendorName, suiteName), name);
    }

    /**
     * @param path the suite's storage
     * @param name the file name, for example "suite.jar"
     */
    public VirtualFile(VirtualPath path, String name) {
        if (path == null || name == null || name.length() == 0) {
            throw new IllegalArgumentException("path and name are required");
        }
        this.path = path;
        this.name = name;
    }

    public VirtualPath getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the extension with its dot (".db" for "scores.db"), or "" if the name has none
     */
    public String getExtension() {
        int dot = name.lastIndexOf('.');
        return (dot < 0) ? "" : name.substring(dot);
    }

    public boolean equals(Object o) {
        if (!(o instanceof VirtualFile)) {
            return false;
        }
        VirtualFile other = (VirtualFile) o;
        return path.equals(other.path) && name.equals(other.name);
    }

    public int hashCode() {
        return path.hashCode() * 31 + name.hashCode();
    }

    public String toString() {
        return path + "/" + name;
    }
}
