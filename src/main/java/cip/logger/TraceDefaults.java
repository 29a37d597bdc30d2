/*
 * Keeps the trace level of the "cip.logger" category, starting at NOTICE, and registers that
 * category with the trace command service when the class is initialized, so the debug shell can
 * change the level. The listener stores each new level in the static field, and checkLevel
 * compares a message's level against it. Static fields initialize in text order, so both services
 * are looked up before the category is registered.
 */
package cip.logger;

import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Trace settings for the "cip.logger" category, which the classes importing
 * this TraceDefaults share.
 */
public class TraceDefaults
{
    private static Level level = Level.NOTICE;

    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);

    static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);

    static final Service traceService = SystemManager.getService(ITrace.class);

    public static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.logger";
    static final String TRACE_DISPLAYNAME = "Logger";
    static final String TRACE_TOOLTIP = "";

    /**
     * The level text is read once here, at class initialization, so it is "NOTICE".
     */
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,
                                                  level.toString());

    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
            level = lvl;
        }
        public String userRequest(String request) {
            return null;
        }
    };

    static {
        traceManager.registerCategory(category, listener);
    }

    private TraceDefaults() {
    }

    /**
     * Returns true if messages of the given level are traced.
     */
    public static boolean checkLevel(Level lev) {
        // With the level at NOTICE, checkLevel(WARN) is true and checkLevel(INFO) is false.
        return lev.isGreaterOrEqual(level);
    }
}
