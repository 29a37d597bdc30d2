package cip.midp.midletsuite;

/**
 * Constants only used in cip.midp.midletsuite package.
 *
 */
public final class PackageConstants {
    /** First element in the range of message families of this package */
    static final short MESSAGE_FAMILY_BASE = 0x1480;
    /** Elements family for MIDP installer messages */
    static final short MESSAGE_FAMILY_MIDP_INSTALLER = MESSAGE_FAMILY_BASE + 0x000;

    /** Elements family for MIDP installer listeners messages */
    static final short MESSAGE_FAMILY_MIDP_INSTALLER_LISTENER =
                                MESSAGE_FAMILY_BASE + 0x001;

    /**
     * Holds only static constants and is never instantiated.
     */
    private PackageConstants() {}
}
