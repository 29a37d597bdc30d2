package cip.http;

import cip.logger.Level;

/**
 * Constants of the cip.http package: the message family ids of its interfaces.
 */
final class PackageConstants {

    static final short MESSAGE_FAMILY_BASE = 1040;
    static final short MESSAGE_FAMILY_HTTP_CLIENT_LISTENER = MESSAGE_FAMILY_BASE;
    static final short MESSAGE_FAMILY_REVOCABLE_HTTP_REQUESTOR = MESSAGE_FAMILY_BASE + 1;

    private PackageConstants() {
    }

    /**
     * Traces a warning of the package.
     */
    static void traceWarn(String text) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn("cip.http", "?", text);
        }
    }
}
