package cip.props;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Enumeration;

/**
 * Trace settings for the "cip.props" category: the current level, the trace
 * service interfaces and the category with its listener.
 */
public class TraceDefaults {
    private static Level level = Level.NOTICE;

    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.props";
    static final String TRACE_DISPLAYNAME = "Properties";
    static final String TRACE_TOOLTIP = "";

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

    /** The deregistration alarm information, one property per entry. */
    private static final String DEREGISTRATION_INFO = "device.deregistration.alarm.info.";

    private TraceDefaults() {
    }

    /**
     * Returns true if messages of the given level are traced.
     */
    static boolean checkLevel(Level lev) {
        return lev.isGreaterOrEqual(level);
    }

    /**
     * Returns the information kept on the last times the phone went out of
     * service (the deregistration alarm information), one line per entry.
     * @param index the entry to show, or "" for all entries.
     */
    public static String getLastOutofService(String index) {
        String pattern = DEREGISTRATION_INFO + (index == null || index.trim().length() == 0 ? "*" : index.trim());
        StringBuffer sb = new StringBuffer();
        Enumeration properties = SystemManager.getPropertyManager().getProperties(pattern);
        while (properties.hasMoreElements()) {
            Property property = (Property) properties.nextElement();
            sb.append(property.getName()).append(" = ").append(property.toString()).append('\n');
        }
        return sb.toString();
    }
}
