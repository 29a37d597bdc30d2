package cip.push;

/**
 * Message family ids of the push package.
 */
final class PackageConstants {

    /**
     * Family IDs are the base plus an offset. Dispatchers filter on family ID, so each value here
     * must stay distinct.
     */
    static final short MESSAGE_FAMILY_BASE = 4608;
    static final short MESSAGE_FAMILY_URI_LISTENER = MESSAGE_FAMILY_BASE + 1;
    static final short MESSAGE_FAMILY_PUSH = MESSAGE_FAMILY_BASE + 2;
    static final short MESSAGE_FAMILY_PUSH_LISTENER = MESSAGE_FAMILY_BASE + 3;
    static final short MESSAGE_FAMILY_XML_LISTENER = MESSAGE_FAMILY_BASE + 4;

    private PackageConstants() {
    }
}
