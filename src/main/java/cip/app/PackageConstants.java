package cip.app;

/**
 * Constants of the application package: the application manager's queue length and the message
 * family ids.
 */
final class PackageConstants {

    /**
     * The application manager's queue is not resizable and carries the App:/Application: URIs and
     * a user activity message for every key press, so it is longer than the default.
     */
    static final int APP_MGR_INITIAL_QUEUE_LENGTH = 64;

    /**
     * Family IDs are the base plus an offset. Dispatchers filter on family ID, so each value here
     * must stay distinct. (IFeatureListener uses 1025.)
     */
    static final short MESSAGE_FAMILY_BASE = 4352;
    static final short MESSAGE_FAMILY_INPUT_FOCUS = MESSAGE_FAMILY_BASE + 1;
    static final short MESSAGE_FAMILY_APPLICATION = MESSAGE_FAMILY_BASE + 2;
    static final short MESSAGE_FAMILY_USER_ACTIVITY = MESSAGE_FAMILY_BASE + 3;
    static final short MESSAGE_FAMILY_APPLICATION_SERVICE = MESSAGE_FAMILY_BASE + 4;
    static final short MESSAGE_FAMILY_APPLICATION_GUI = MESSAGE_FAMILY_BASE + 5;
    static final short MESSAGE_FAMILY_SL_APPS = MESSAGE_FAMILY_BASE + 6;
    static final short MESSAGE_FAMILY_PATTERN = MESSAGE_FAMILY_BASE + 7;

    private PackageConstants() {
    }
}
