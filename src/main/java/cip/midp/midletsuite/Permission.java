package cip.midp.midletsuite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An instance of the class Permission represents a permission to
 * perform some action implied by the name of the permission.
 * The permission will be either allowed or denied.
 */
public class Permission {
    // Define the ten permissions that MIDP knows about.
    /**
     * Name of the HTTP permission
     */
    public static final String CONNECTOR_HTTP =
        "javax.microedition.io.Connector.http";

    /**
     * Name of the SOCKET permission
     */
    public static final String CONNECTOR_SOCKET =
        "javax.microedition.io.Connector.socket";

    /**
     * Name of the HTTPS permission
     */
    public static final String CONNECTOR_HTTPS =
        "javax.microedition.io.Connector.https";

    /**
     * Name of the SSL permission
     */
    public static final String CONNECTOR_SSL =
        "javax.microedition.io.Connector.ssl";

    /**
     * Name of the SERVER SOCKET permission
     */
    public static final String CONNECTOR_SERVER_SOCKET =
        "javax.microedition.io.Connector.serversocket";

    /**
     * Name of the UDP datagram permission
     */
    public static final String CONNECTOR_DGRAM =
        "javax.microedition.io.Connector.datagram";

    /**
     * Name of the UDP datagram receiver permission
     */
    public static final String CONNECTOR_DGRAM_RCVR =
        "javax.microedition.io.Connector.datagramreceiver";

    /**
     * Name of the COMM permission
     */
    public static final String CONNECTOR_COMM =
        "javax.microedition.io.Connector.comm";

    /**
     * Name of the push registry permission
     */
    public static final String PUSHREGISTRY =
        "javax.microedition.io.PushRegistry";

    /**
     * Name of the virtual device permission
     */
    public static final String CISCO_MEDIA_VIRTUAL_PLAYER =
        "com.cisco.media.VirtualPlayer";

    /**
     * Names of the permissions.
     */
    public static final String[] PERMISSION_NAMES = {
            CONNECTOR_HTTP,
            CONNECTOR_SOCKET,
            CONNECTOR_HTTPS,
            CONNECTOR_SSL,
            CONNECTOR_SERVER_SOCKET,
            CONNECTOR_DGRAM,
            CONNECTOR_DGRAM_RCVR,
            CONNECTOR_COMM,
            PUSHREGISTRY,
            CISCO_MEDIA_VIRTUAL_PLAYER
    };

    /**
     * Number of permissions available.
     */
    public static final int NUMBER_OF_PERMISSIONS = PERMISSION_NAMES.length;

    /**
     * Permission level for ALLOW. Always allow the action,
     * and don't ask the user.
     */
    public static final byte LEVEL_ALLOW = 8;

    /**
     * Permission level for BLANKET_GRANTED. Always allow
     * the action. by the user explicitly.
     */
    public static final byte LEVEL_BLANKET_GRANTED = 7;

    /**
     * Permission level for BLANKET. Handle the action persistently
     * by the user explicitly denying whenever the action has already
     * been explicitly denied by the user.
     */
    public static final byte LEVEL_BLANKET = 6;

    /**
     * Permission level for SESSION. Handle the action as a session permission
     * by the user explicitly denying whenever the action has already
     * been denied by the user since the launching of the MIDlet and
     * allowing the action whenever the action has been previously allowed
     * by the user since the launching of the MIDlet.
     */
    public static final byte LEVEL_SESSION = 5;

    /**
     * Permission level for ONESHOT. Always explicitly ask the user
     * whether to allow or deny the action, and session permission to use
     * the resource ends at the end of the current MVM session.
     */
    public static final byte LEVEL_ONE_SHOT = 4;

    /**
     * Permission level for DENY_SESSION. Permission to use the
     * resource ends at the end of the current MVM session. If the user
     * is asked for permission on the action it is denied until
     * the MIDlet suite is restarted
     */
    public static final byte LEVEL_DENY_SESSION = 3;

    /**
     * Permission level for DENY. The permission is explicitly denied
     * by policy.
     */
    public static final byte LEVEL_DENY = 2;

    /**
     * Permission level for USER_DENIED. The user has explicitly denied
     * the permission. Do not assign this permission level to a
     * permission explicitly in a domain. This level is assigned
     * to a permission when the user explicitly denies the permission.
     */
    public static final byte LEVEL_USER_DENIED = 1;

    /**
     * Permission level for NEVER. The permission is never allowed
     * regardless of user promptings or the domain it rests within.
     */
    public static final byte LEVEL_NEVER = 0;

    /** Permission name */
    private final String name;
    /** Permission level */
    private int level;
    /** When calculating permissions, an required will fail if allowed for a level of DENY. */
    private final boolean isRequired;

    /**
     * Private constructor for a Permission object.
     * Only to be called by the public create methods
     * @param name The name of the permission
     * @param level The level of the permission
     * @param isRequired When calculating permissions, a required
     *        permission will fail if allowed for a level of DENY.
     */
    private Permission(String name, int level, boolean isRequired)
            throws IllegalArgumentException {

        // Performs no checks. Only the create methods filter names, and copy() reuses a name that
        // has already passed that filter.
        this.name = name;
        this.level = level;
        this.isRequired = isRequired;
    }

    /**
     * Gets the name for this permission.
     *
     * @return permission name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the level for this permission.
     *
     * @return permission level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the level for this permission.
     *
     * @param level permission level
     */
    public void setLevel(int level) {
        // Takes any int with no range check. SecurityPolicy.getDefaultPermissions uses this to
        // overwrite the level of the caller's own Permission objects.
        this.level = level;
    }

    /**
     * Gets whether or not a permission is required in the MIDlet suite.
     *
     * @return true if the MIDlet suite needs this permission, false otherwise.
     */
    public boolean isRequired() {
        return this.isRequired;
    }

    /**
     * Reads in an object saved by save() and returns a reference to
     * that object instance.
     * @param input DataInputStream
     * @return a new Permission initialized with the values save()
     *         wrote out
     * @exception IOException if an error occurs reading in the object
     */
    public static Permission load(DataInputStream input) throws IOException {

        // Reads name, level and required flag in exactly the order save() writes them, so both
        // methods must change together. If the stored name is not in PERMISSION_NAMES, this
        // returns null instead of throwing.
        return create(input.readUTF(), input.readInt(), input.readBoolean());
    }

    /**
     * Create a new non-required Permission instance.
     *
     * @param name The name of the permission. It must be the
     * fully qualified permission name as defined by the vm.
     *
     * @param level The level of the permission
     *
     * @return The new Permission object
     */
    public static Permission create(String name, int level) {
        // Returns null rather than throwing when the name is not one of PERMISSION_NAMES, so every
        // caller must check the result.
        return isKnownName(name) ? new Permission(name, level, false) : null;
    }

    /**
     * Create a new Permission instance.
     * The default level will be LEVEL_NEVER, and required flag will be
     * set to false.
     *
     * @param name The name of the permission. It must be the
     * fully qualified permission name as defined by the vm.
     *
     * @return The new Permission object
     */
    public static Permission create(String name) {
        // The level is LEVEL_NEVER until setLevel() or the security policy assigns one.
        return isKnownName(name) ? new Permission(name, LEVEL_NEVER, false) : null;
    }

    /**
     * Create a new Permission.
     * The default level will be LEVEL_NEVER.
     *
     * @param name The name of the permission. It must be the
     * fully qualified permission name as defined by the vm.
     *
     * @param isRequired true if this permission is required
     *                else false
     *
     * @return The new Permission object
     */
    public static Permission create(String name, boolean isRequired) {
        // Used while collecting a suite's requested permissions. The level stays LEVEL_NEVER until
        // the policy supplies a default.
        return isKnownName(name) ? new Permission(name, LEVEL_NEVER, isRequired) : null;
    }

    /**
     * Create a new Permission.
     *
     * @param name The name of the permission. It must be the
     * fully qualified permission name as defined by the vm.
     *
     * @param level The level of some permission.
     *
     * @param isRequired true if this permission is required
     *                else false
     *
     * @return The new Permission object
     */
    public static Permission create(String name, int level,
                                    boolean isRequired) {
        // Null for unknown names, as with the other create methods. The level is stored as given
        // without range checking.
        return isKnownName(name) ? new Permission(name, level, isRequired) : null;
    }

    /**
     * Returns an independent instance, so setLevel() on the copy leaves the original unchanged.
     * Policy tables hand out copies so that one suite cannot alter levels seen by another.
     */
    public Permission copy() {
        return new Permission(name, level, isRequired);
    }

    /**
     * Make sure that this is a known name.
     * @param name Name of the permission to check
     */
    private static boolean isKnownName(String name) {
        // The match is an exact, case-sensitive linear search over the ten names. A null name
        // throws NullPointerException from equals().
        boolean ret = false;

        for (int i = 0; i < PERMISSION_NAMES.length; i++) {
            if (name.equals(PERMISSION_NAMES[i])) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Serializes this object to the specified stream.
     *
     * @param output OutputStream to write to
     * @exception IOException if an error occurs writing the data
     */
    public void save(DataOutputStream output) throws IOException {
        // The record is a UTF name with a two-byte length prefix, a four-byte int level and a
        // one-byte boolean. For example, CONNECTOR_HTTP (36 characters) takes 2+36+4+1 = 43 bytes.
        // load() reads it back in this order.
        output.writeUTF(name);
        output.writeInt(level);
        output.writeBoolean(isRequired);
    }

    /**
     * Get the string representation for this object.
     * @return The string representing this object
     */
    public String toString() {
        // Produces, for example, "Permission:javax.microedition.io.Connector.http level=8
        // isRequired=false".
        return (new StringBuffer()).append("Permission:").append(name).
                append(" level=").append(level).append(" isRequired=").append(isRequired).
                toString();
    }
}
