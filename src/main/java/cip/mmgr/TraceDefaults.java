/*
 * Keeps the trace level of the "cip.mmgr" category and builds the categories and listeners for
 * three show commands: the statistics of one stream, and the network and security properties.
 * Every member is static and is set up when the class is first used, with the trace services
 * looked up through SystemManager. The debug listener writes the level that checkLevel reads.
 */
package cip.mmgr;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.Property;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Enumeration;

/**
 * Trace settings for the "cip.mmgr" category, and the debug commands that
 * MediaManager registers: the statistics of a media stream and the network
 * and security configuration.
 */
class TraceDefaults {
    /**
     * Starts at NOTICE; only the debug listener's setLevel replaces it, and checkLevel compares
     * against the last value set.
     */
    private static Level level = Level.NOTICE;

    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.mmgr";
    static final String TRACE_DISPLAYNAME = "MediaManager";
    static final String TRACE_TOOLTIP = "";

    /**
     * The level string is read once, when the class loads, so the category is built with NOTICE.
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

    /**
     * Each show category pairs with the listener below that has the same suffix; the stream index
     * command's tooltip names its single argument.
     */
    static final Category category_streamindex = new Category(TRACE_NAME, "show", "stream index", "<index>", "", "");
    static final Category category_confignetwork = new Category(TRACE_NAME, "show", "config network", "", "", "");
    static final Category category_configsecurity = new Category(TRACE_NAME, "show", "config security", "", "", "");

    /**
     * Shows the statistics of the stream with the given index.
     */
    static TraceCmdListenerIF listener_streamindex = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            int index;
            try {
                // Catching RuntimeException covers NumberFormatException for text such as "abc"
                // and NullPointerException for a null request; " 3 " trims to 3 and shows the
                // statistics of stream 3.
                index = Integer.parseInt(request.trim());
            } catch (RuntimeException e) {
                return "usage: show stream index <index>\n";
            }
            return new NativeStreamingStatProperty(index).toString() + "\n";
        }
    };

    static TraceCmdListenerIF listener_confignetwork = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        // The request text is ignored; the pattern alone selects what is listed.
        public String userRequest(String request) {
            return properties("device.settings.network.*");
        }
    };

    static TraceCmdListenerIF listener_configsecurity = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            return properties("device.settings.security.*");
        }
    };

    private TraceDefaults() {
    }

    /**
     * Returns true if messages of the given level are traced.
     */
    static boolean checkLevel(Level lev) {
        return lev.isGreaterOrEqual(level);
    }

    /**
     * Writes one "name = value" line for each property whose name matches the wildcard pattern; if
     * nothing matches, the result is the empty string.
     */
    private static String properties(String pattern) {
        StringBuffer sb = new StringBuffer();
        Enumeration properties = SystemManager.getPropertyManager().getProperties(pattern);
        while (properties.hasMoreElements()) {
            Property property = (Property) properties.nextElement();
            sb.append(property.getName()).append(" = ").append(property.toString()).append('\n');
        }
        return sb.toString();
    }
}
