/*
 * Holds the trace settings for the cip.srvc category and gates trace calls in this package on one
 * shared minimum level. Class loading looks up the trace command and trace services, builds the
 * category from the starting level, and registers it with a listener. The listener's setLevel
 * replaces that level, so later checkLevel calls use whatever level the trace manager sets. Static
 * fields and blocks run in textual order, which is why registration comes after both the category
 * and the listener exist.
 */
package cip.srvc;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {

    // traces are disabled by setting this level to a higher level
    private static Level level = Level.NOTICE;

    // These are all to set up a category, arrange for it to
    // enabled/disabled, and trace to it.
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    /**
     * Assigned in the next static block from the service looked up above, so that service field
     * must already be initialized.
     */
    static final ITraceCmd traceManager;

    static {
        traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    }

    static final Service traceService = SystemManager.getService(ITrace.class);
    public static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.srvc";
    static final String TRACE_DISPLAYNAME = "Services";
    static final String TRACE_TOOLTIP = "";

    /**
     * Built with the starting level's text, NOTICE, as the category's initial level.
     */
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

        // Called when the trace manager changes this category's level; the new value applies to
        // every later checkLevel call.
        public void setLevel(Level l) {
            level = l;
        }

        public String userRequest(String request) {
            return null;
        }
    };
    
    static {
        // Placed after category and listener so that neither is still null when registered.
        traceManager.registerCategory(category, listener);
    }

    private TraceDefaults() {
    }
    
    static boolean decide(String id) {
        return true;
    }

    /**
     * Callers such as DialUri test this first, so the message string is built only when it will
     * actually be traced.
     */
    public static boolean checkLevel(Level testLevel) {
        return testLevel.isGreaterOrEqual(level);
    }

    public static void debug(String className, String methodName, String message) {
        if (checkLevel(Level.DEBUG)) {
            // Concatenating with an empty string turns a null argument into the text null before
            // it is passed on.
            traceInterface.debug("" + className, "" + methodName, "" + message);
        }
    }

    public static void info(String className, String methodName, String message) {
        if (checkLevel(Level.INFO)) {
            traceInterface.info("" + className, "" + methodName, "" + message);
        }
    }

    public static void notice(String className, String methodName, String message) {
        if (checkLevel(Level.NOTICE)) {
            traceInterface.notice("" + className, "" + methodName, "" + message);
        }
    }

    public static void warn(String className, String methodName, String message) {
        if (checkLevel(Level.WARN)) {
            traceInterface.warn("" + className, "" + methodName, "" + message);
        }
    }

    public static void error(String className, String methodName, String message) {
        if (checkLevel(Level.ERROR)) {
            traceInterface.error("" + className, "" + methodName, "" + message);
        }
    }

    public static void crit(String className, String methodName, String message) {
        if (checkLevel(Level.CRIT)) {
            traceInterface.crit("" + className, "" + methodName, "" + message);
        }
    }

    /**
     * A null throwable is ignored; no level check applies, so any non-null throwable is printed
     * whatever the level.
     */
    public static void exception(Throwable t) {
        if (t != null) {
            traceInterface.printStackTrace(t);
        }
    }
}
