package cip.vvm.log;

import cip.logger.Level;
import cip.logger.TraceDefaults;

/**
 * Trace of the visual voicemail client: each line carries the tag of the class that writes it.
 * The lines go to the trace service at the level their method names.
 */
public final class Log {

    private Log() {
    }

    /**
     * @return whether debug lines are traced.
     */
    public static boolean isDebugEnabled() {
        return TraceDefaults.checkLevel(Level.DEBUG);
    }

    /** Traces a debug line. */
    public static void d(String tag, String message) {
        debug(tag, message);
    }

    /** Traces a debug line. */
    public static void debug(String tag, String message) {
        if (isDebugEnabled() && TraceDefaults.traceInterface != null) {
            TraceDefaults.traceInterface.debug(tag, "?", message);
        }
    }

    /** Traces an error line. */
    public static void error(String tag, String message) {
        if (TraceDefaults.checkLevel(Level.ERROR) && TraceDefaults.traceInterface != null) {
            TraceDefaults.traceInterface.error(tag, "?", message);
        }
    }
}
