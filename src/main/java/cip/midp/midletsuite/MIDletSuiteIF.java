package cip.midp.midletsuite;

import cip.midp.rms.VirtualPath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * A MIDletSuite is a collection of MIDlets with unified versioning,
 * storage, resource and libraries.
 * <p>
 * The MIDletSuiteIF interface allow accessing the information
 * managed by the application management system for an
 * installed MIDletSuite.
 * <p>
 * The information about a MIDletSuite includes the root storage
 * path, permissions, and suite properties.
 */
public interface MIDletSuiteIF {
    /** The property name for the MIDlet suite name */
    public final static String NAME_PROP = "MIDlet-Name";

    /** The property name for the MIDlet suite vendor */
    public final static String VENDOR_PROP = "MIDlet-Vendor";

    /** The property name for the version of the MIDlet suite
        version: major[.minor[.micro]] */
    public final static String VERSION_PROP = "MIDlet-Version";

    /** The property name for the size of the MIDlet suite, bytes */
    public final static String JAR_SIZE_PROP = "MIDlet-Jar-Size";

    /** The property name for the location of the MIDlet suite jar */
    public final static String JAR_URL_PROP = "MIDlet-Jar-URL";

    /** The property name for a PNG icon that represents the MIDlet suite */
    public final static String ICON_PROP = "MIDlet-Icon";

    /** The property name for the amount of persistent data required */
    public final static String DATA_SIZE_PROP = "MIDlet-Data-Size";

    /** The property name for a description of the MIDlet suite */
    public final static String DESC_PROP = "MIDlet-Description";

    /** After installation the location to POST the install status */
    public final static String NOTIFY_PROP = "MIDlet-Install-Notify";

    /** After deletion the location to POST the delete status */
    public final static String DELETE_PROP = "MIDlet-Delete-Notify";

    /* connected CLDC configuration */
    public final static String CONFIG_PROP = "MicroEdition-Configuration";

    /* highest profile supported on this device */
    public final static String PROFILE_PROP = "MicroEdition-Profile";

    /** Permissions required by the MIDlet suite */
    public final static String PERM_PROP = "MIDlet-Permissions";

    /** Permissions that would be used by the MIDlet suite */
    public final static String PERM_OPT_PROP = "MIDlet-Permissions-Opt";

    /** PKCS signature of the JAR, Base64 encoded */
    public final static String SIGNATURE_PROP = "MIDlet-Jar-RSA-SHA1";

    /** PKCS base64-encoded, X509 certificate attribute */
    public final static String CERTIFICATE_PROP = "MIDlet-Certificate";

    /**
     * Jad key holding the settings MIDlet number, read as an integer by
     * MIDletSuite.getSettingsMIDlet.
     */
    public final static String SETTINGS_MIDLET_PROP = "x-Cisco-Settings-MIDlet";
    public final static String CONTEXT_PROP = "x-Cisco-MIDlet-Context";

    /**
     * Looks up a MIDlet suite property by key. This combines all of the
     * parsed properties from the jad and the jar into one property list.
     *
     * @param key the property key
     *
     * @return the property value or null if the property is not set
     */
    public String getProperty(String key);

    /**
     * MIDletSuite returns only the jad properties here, without the manifest.
     */
    public HashMap getJadProperties();

    /**
     * Gets the MIDlet Suite's virtual storage path.
     *
     * @return The virtual path to the MIDletSuite's storage.
     */
    public VirtualPath getStoragePath();

    /**
     * Gets the location at which the MIDlet can be downloaded from
     *
     * @return The url that the MIDlet came from
     */
    public String getDownloadUrl();

    /**
     * Get the setting for the push registry.
     *
     * @return the value of the setting for push
     */
    public int getPushInterruptSetting();

    /**
     * Get whether this suite is trusted.
     * @return the value of the trusted flag
     */
    public boolean isTrusted();

    /**
     * Checks whether this MIDlet suite is registered to a MIDlet.
     * @param classname the classname to search for
     * @return true if the MIDlet is registred, other wise false.
     */
    public boolean isRegistered(String classname);

    /**
     * Gets the jad URL of this suite.
     * @return  the jad URL of this suite or null if it is not known.
     */
    public String getJadUrl();

    /**
     * Gets the jar URL of this suite.
     * @return  the jar URL of this suite.
     */
    public String getJarUrl();

    /**
     * MIDletSuite returns null when the jar path cannot be resolved.
     */
    public String getJarFilename();

    public int getSettingsMIDlet();

    /**
     * Returns n of the matching "MIDlet-<n>" property, or 0 when no MIDlet has that class name.
     */
    public int getMIDletNumber(String classname);

    /**
     * save and load define the stored layout: one byte, one boolean, then the permissions.
     * Changing the order breaks settings already written.
     */
    public static class Settings {
        public byte pushInterruptSetting;
        public Permissions permissions;
        /**
         * Package-private, so only this package can set or read the trusted flag directly.
         */
        boolean trusted;

        public Settings(byte pushInterruptSetting, boolean trusted, Permissions permissions) {
            this.pushInterruptSetting = pushInterruptSetting;
            this.trusted = trusted;
            this.permissions = permissions;
        }

        public Settings(DataInputStream din) throws IOException{
            load(din);
        }

        public void save(DataOutputStream dout) throws IOException{
            dout.writeByte(pushInterruptSetting);
            dout.writeBoolean(trusted);
            // permissions must be non-null before saving.
            permissions.save(dout);
        }

        public void load(DataInputStream din) throws IOException{
            // Must read the fields in the same order save writes them.
            pushInterruptSetting = din.readByte();
            trusted = din.readBoolean();
            permissions = Permissions.loadPermissions(din);
        }
    }
}
