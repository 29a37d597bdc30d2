/*
 * Package-wide constants: message family IDs for input events, a URI for each keypad key, and a
 * trace switch.
 */
package cip.g3.userio;

final class PackageConstants {
    /**
     * IDs run from the base 1792 up by one to 1804, with the keypad family sharing the base;
     * ISoftKeyListener marks and filters its messages with 1794.
     */
    static final short MESSAGE_FAMILY_BASE = 1792;
    static final short MESSAGE_FAMILY_KEYPAD = 1792;
    static final short MESSAGE_FAMILY_LINE = 1793;
    static final short MESSAGE_FAMILY_SOFTKEY = 1794;
    static final short MESSAGE_FAMILY_NAVIGATION = 1795;
    static final short MESSAGE_FAMILY_VIDEO = 1796;
    static final short MESSAGE_FAMILY_GO4 = 1797;
    static final short MESSAGE_FAMILY_MEDIA = 1798;
    static final short MESSAGE_FAMILY_HOOK_SWITCH = 1799;
    static final short MESSAGE_FAMILY_CHAR_KEY = 1800;
    static final short MESSAGE_FAMILY_STAR_POUND = 1801;
    static final short MESSAGE_FAMILY_SCREEN_CONTROL = 1802;

    static final short MESSAGE_FAMILY_INPUT = 1803;
    static final short MESSAGE_FAMILY_FEATUREKEY = 1804;
    /**
     * KeypadKey gives each singleton one of these; zero uses KeyPad0 although its native code is
     * 11.
     */
    static final String URI_KEYPAD = "Key:KeyPad";
    static final String URI_KEYPAD_ONE = "Key:KeyPad1";
    static final String URI_KEYPAD_TWO = "Key:KeyPad2";
    static final String URI_KEYPAD_THREE = "Key:KeyPad3";
    static final String URI_KEYPAD_FOUR = "Key:KeyPad4";
    static final String URI_KEYPAD_FIVE = "Key:KeyPad5";
    static final String URI_KEYPAD_SIX = "Key:KeyPad6";
    static final String URI_KEYPAD_SEVEN = "Key:KeyPad7";
    static final String URI_KEYPAD_EIGHT = "Key:KeyPad8";
    static final String URI_KEYPAD_NINE = "Key:KeyPad9";
    static final String URI_KEYPAD_ZERO = "Key:KeyPad0";
    static final String URI_KEYPAD_STAR = "Key:KeyPadStar";
    static final String URI_KEYPAD_POUND = "Key:KeyPadPound";

    private PackageConstants() {
    }

    /**
     * A compile-time false constant, so any code guarded by it is compiled out.
     */
    static final boolean TRACE_USER_IO = false;
}
