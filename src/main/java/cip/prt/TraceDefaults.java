/*
 * Registers the "cip.prt" trace category with the trace manager when the class loads, and keeps
 * the level that the manager later sets through the listener; checkLevel compares message levels
 * against that stored level.
 */
package cip.prt;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Trace settings for the "cip.prt" category: the current level, the trace
 * service interfaces and the category with its listener.
 */
class TraceDefaults {
    /**
     * Not final, because the listener's setLevel replaces it.
     */
    private static Level level = Level.NOTICE;

    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.prt";
    static final String TRACE_DISPLAYNAME = "Problem Report";
    static final String TRACE_TOOLTIP = "";

    /**
     * The level string is read once, at class initialization, so the category gets NOTICE.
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
        // Static initializers run in textual order, so category and listener are already set here.
        traceManager.registerCategory(category, listener);
    }

    private TraceDefaults() {
    }

    /**
     * Returns true if messages of the given level are traced.
     */
    static boolean checkLevel(Level lev) {
        // PendingElement.addUriResponse checks DEBUG first, so it builds the trace text only when
        // that level is traced.
        return lev.isGreaterOrEqual(level);
    }
}
