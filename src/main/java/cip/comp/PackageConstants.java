/*
 * Message family identifiers for this package, each an offset from one base.
 */
package cip.comp;

final class PackageConstants {
    static final short MESSAGE_FAMILY_BASE = 768;

    static final short MESSAGE_FAMILY_HMVC_EVENT_LISTENER = MESSAGE_FAMILY_BASE + 0;

    private PackageConstants() {
    } // prevent instantiation
}
