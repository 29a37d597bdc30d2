package cip.midp.rms;

/**
 * Names the storage of one MIDlet suite: the suite's vendor and name. Two paths are equal when
 * both names are equal.
 */
public class VirtualPath {

    private final String vendorName;
    private final String suiteName;

    /**
     * @param vendorName the MIDlet-Vendor of the suite
     * @param suiteName the MIDlet-Name of the suite
     */
    public VirtualPath(String vendorName, String suiteName) {
        if (vendorName == null || suiteName == null) {
            throw new IllegalArgumentException("vendor and suite name are required");
        }
        this.vendorName = vendorName;
        this.suiteName = suiteName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getSuiteName() {
        return suiteName;
    }

    public boolean equals(Object o) {
        if (!(o instanceof VirtualPath)) {
            return false;
        }
        VirtualPath other = (VirtualPath) o;
        return vendorName.equals(other.vendorName) && suiteName.equals(other.suiteName);
    }

    public int hashCode() {
        return vendorName.hashCode() * 31 + suiteName.hashCode();
    }

    public String toString() {
        return vendorName + "/" + suiteName;
    }
}
