package cip.midp.midletsuite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The set of permissions currently available for use by this MIDlet suite.
 *
 */
public final class Permissions {
    /**
     * Deserialization file version number
     * To support upgrading when the serialization format changes.
     */
    private static final int VERSION = 1;

    /**
     * The domain name
     */
    private String domain;

    /**
     * Permission table with the current permission levels
     */
    private Permission[] permissions;

    /**
     * Maximum allowed permission levels
     */
    private Permission[] maxPermissions;

    /**
     * Private Permissions ctor for copying the reference of the
     * permission array and the domain over.
     *
     * @param permissions array of permissions
     * @param domain domain name
     */
    private Permissions(Permission[] permissions, String domain) {
        // Keeps the array reference without copying it. maxPermissions stays null until
        // getMaxPermissions() first loads it.
        this.permissions = permissions;
        this.domain = domain;
    }

    /**
     * Return the domain specific default permissions for this MIDlet suite.
     * The levels are taken from the default policy of the domain.
     *
     * @param requiredPermissions permissions the MIDlet suite requires to run
     * @param optionalPermissions permissions that the MIDlet suite optionally
     *   may use
     * @param domainName domain to use for determining default policy
     * @return domain specific default permissions for a MIDP application.
     * @exception InstallException installation should not proceed
     */
    public static Permissions getDefaultPermissions(
            String[] requiredPermissions,
            String[] optionalPermissions, String domainName)
            throws InstallException {
        Permission perm;
        Permission[] defaultPermissions;
        Vector permissionVector = new Vector();

        // Optional names are added first and required names after them. Unknown optional names are
        // silently dropped. A name listed both as optional and as required produces two separate
        // entries.
        for (int i = 0; i < optionalPermissions.length; i++) {
            perm = Permission.create(optionalPermissions[i], false);
            if (perm != null) {
                permissionVector.add(perm);
            }
        }

        for (int i = 0; i < requiredPermissions.length; i++) {
            perm = Permission.create(requiredPermissions[i], true);

            // An unknown required name aborts installation, whereas an unknown optional name is
            // only skipped.
            if (perm == null) {
                // Never return a required permission that is unknown
                throw new InstallException(
                        "Permission authorization failure",
                        requiredPermissions[i]);
            }

            permissionVector.add(perm);
        }

        Permission[] permissions = new Permission[permissionVector.size()];

        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = (Permission)permissionVector.elementAt(i);
        }

        // Null here means the policy file could not be read or the domain has no default list.
        // That null is passed on to the caller instead of raising an exception.
        defaultPermissions = SecurityPolicy.getDefaultPermissions(
                permissions, domainName);
        if (defaultPermissions == null) {
            return null;
        }

        return new Permissions(defaultPermissions, domainName);
    }

    /**
     * Deserialize the permission set object.
     *
     * @param input The DataInputStream where the object resides
     * @return the permission table as a Permissions object
     * @exception IOException if an error occurs during the deserialization
     * @exception InstallException installation should not proceed
     */
    public static Permissions loadPermissions(DataInputStream input)
            throws IOException, InstallException {

        Permissions perm = new Permissions(input);

        return perm;
    }


    /**
     * Gets the maximum level a permission.
     *
     * @param permission The name of the permission to get; must not be null.
     * @return The maximum level of the permission, or LEVEL_NEVER if not found.
     */
    public int getMaxPermissionLevel(String permission) {
        // Loads the domain's maximum levels from SecurityPolicy on first use and caches them in
        // maxPermissions. A domain without a maximum list reports LEVEL_NEVER for every name.
        if (getMaxPermissions() == null) {
            return Permission.LEVEL_NEVER;
        }

        // The first entry with a matching name wins. A name the domain does not list reports
        // LEVEL_NEVER.
        for (int i = 0; i < maxPermissions.length; i++) {
            if (maxPermissions[i].getName().equals(permission)) {
                return maxPermissions[i].getLevel();
            }
        }

        return Permission.LEVEL_NEVER;
    }

    /**
     * Return the maximum permission level table, and init if necessary
     *
     * @return The maximum permission levels, or null if not found.
     */
    private Permission[] getMaxPermissions() {
        if (maxPermissions == null) {
            maxPermissions = SecurityPolicy.getMaxPermissions(domain);
        }

        return maxPermissions;
    }

    /**
     * Gets the current level of a permission.
     *
     * @param permission The name of the permission to get; must not be null.
     * @return The level of the permission, or LEVEL_NEVER if not found.
     */
    public int getPermissionLevel(String permission) {
        // An absent permission returns LEVEL_NEVER, which cannot be told apart from one explicitly
        // set to never.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].getName().equals(permission)) {
                return permissions[i].getLevel();
            }
        }

        return Permission.LEVEL_NEVER;
    }

    /**
     * Serializes this object to the specified stream.
     *
     * @param output OutputStream to write to
     * @exception IOException if an error occurs writing the data
     */
    public void save(DataOutputStream output) throws IOException {

        // The layout is version, domain, count and then one Permission record per entry. The
        // private stream constructor reads fields in this same order.
        output.writeInt(VERSION);
        output.writeUTF(domain);
        output.writeInt(permissions.length);

        for (int i = 0; i < permissions.length; i++) {
            permissions[i].save(output);
        }
    }

    /**
     * Loads the permission set object.
     * @param input InputStream to read from
     * @exception IOException if an error occurs reading in the object
     */
    private Permissions(DataInputStream input) throws IOException {

        int versionRead = input.readInt();

        // Any version other than the current one is rejected, so a record in a different layout is
        // never misread. Changing the format needs a new VERSION value and a matching case here.
        switch (versionRead) {
            case VERSION:
                // this read block handles the current version
                domain = input.readUTF();

                int oldSize = input.readInt();
                Vector loaded = new Vector();
                for (int i = 0; i < oldSize; i++) {
                    // Permission.load() returns null for a stored name it no longer recognises;
                    // such an entry is dropped, so the array holds no null.
                    Permission perm = Permission.load(input);
                    if (perm != null) {
                        loaded.addElement(perm);
                    }
                }
                permissions = new Permission[loaded.size()];
                loaded.copyInto(permissions);

                break;
            default:
                throw new IOException(
                        "Unsupported Permissions file version (" +
                        versionRead + ")");
        }
    }
}
