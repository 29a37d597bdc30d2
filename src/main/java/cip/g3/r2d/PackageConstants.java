package cip.g3.r2d;

/**
 *  PackageConstants:
 *
 *  Defines constants that are used for various r2d objects.
 *
 */
final class PackageConstants
{
    /*
     * R2D message families start at 0x900
     */
    static final short MESSAGE_FAMILY_BASE = 2304;

    /*
     * MESSAGE_FAMILY_SELECTOR_LISTENER
     * Recipients: Selector Listener
     */
    static final short MESSAGE_FAMILY_SELECTOR_LISTENER = MESSAGE_FAMILY_BASE;

    /**
     * These IDs are plain ints, kept apart from the short message family values above.
     */
    static final int ENABLE_TOUCH_HELP_ID = 9013;
    static final int DISABLE_TOUCH_HELP_ID = 9014;
}
