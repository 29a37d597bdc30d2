package cip.go4;

/**
 * Global application constants.<br>
 *
 */
final class PackageConstants {

    /**
     * Management message related protocoll family.
     */
    static final short MESSAGE_FAMILY_BASE = 0x1000;

    /**
     * Directory related message protocoll family.
     */
    static final short MESSAGE_FAMILY_DIRECTORIES = 0x1001;

    /**
     * Information point batch related message protocoll family.
     */
    static final short MESSAGE_FAMILY_INFORMATION = 0x1002;

    /**
     * Message batch related message protocoll family.
     */
    static final short MESSAGE_FAMILY_MESSAGES = 0x1003;

    /**
     * Services related message protocoll family.
     */
    static final short MESSAGE_FAMILY_SERVICES = 0x1004;

    /**
     * Settings related message protocoll family.
     */
    static final short MESSAGE_FAMILY_SETTINGS = 0x1005;

    /**
     * Maximum number of input characters.
     */
    static final int MAX_INPUT_CHARACTERS = 32;

    /**
     * No Instances allowed.
     */
    private PackageConstants() {
    }
}
