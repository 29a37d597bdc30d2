/*
 * Keeps the call screen's static trace level and passes debug and notice messages to the trace
 * service only when that level allows them. It also holds the trace category and three listeners
 * for a trace manager: one takes level changes, and two answer show commands by printing the
 * current softkeys or sessions of the call screen model. The trace services are looked up once,
 * when the class is initialized.
 */
package cip.callui;

import cip.app.Feature;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Iterator;
import java.util.Map;

/**
 * Trace settings for the "cip.callui" category, shared by the call screen
 * packages, and the debug commands on the softkeys and sessions of the call
 * screen ("show ui feature", "show ui session").
 */
public class TraceDefaults {
    /**
     * Starts at NOTICE and is replaced only through listener.setLevel; checkLevel reads it for
     * every message.
     */
    private static Level level = Level.NOTICE;

    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    public static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.callui";
    static final String TRACE_DISPLAYNAME = "CallUI";
    static final String TRACE_TOOLTIP = "";

    /**
     * Built from the level at class initialization, so the category reports NOTICE, whatever level
     * is set later.
     */
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,
            level.toString());

    /**
     * Only the level is kept; userRequest answers null because this category has no command of its
     * own.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
            level = lvl;
        }
        public String userRequest(String request) {
            return null;
        }
    };

    static final Category category_showfeature = new Category(TRACE_NAME, "show", "ui feature", "", "", "");
    static final Category category_showsession = new Category(TRACE_NAME, "show", "ui session", "", "", "");

    /**
     * Lists the softkeys the call screen offers now.
     */
    static TraceCmdListenerIF listener_showfeature = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            CallUiModel model = CallUi.getCallUIModel();
            if (model == null) {
                return NO_CALL_UI;
            }
            Feature[] features = model.getFeatures();
            StringBuffer sb = new StringBuffer();
            // A null array prints nothing, and a null slot prints "-", so each softkey keeps its
            // index, e.g. "2: -".
            for (int i = 0; features != null && i < features.length; i++) {
                sb.append(i).append(": ");
                if (features[i] == null) {
                    sb.append("-\n");
                } else {
                    sb.append(features[i].getLabel()).append(" state=").append(features[i].getState())
                            .append(features[i].getEnabled() ? " enabled" : " disabled").append('\n');
                }
            }
            return sb.toString();
        }
    };

    /**
     * Lists the sessions the call screen shows.
     */
    static TraceCmdListenerIF listener_showsession = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
        }
        public String userRequest(String request) {
            CallUiModel model = CallUi.getCallUIModel();
            if (model == null) {
                return NO_CALL_UI;
            }
            Map sessions = model.getSessions();
            StringBuffer sb = new StringBuffer();
            // No sessions map gives an empty answer rather than the not-loaded message.
            if (sessions == null) {
                return sb.toString();
            }
            // Each session is printed with its map key, e.g. "session 3: " plus the session's
            // toString.
            for (Iterator it = sessions.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                sb.append("session ").append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
            return sb.toString();
        }
    };

    /**
     * As a constant with a literal value, it is already usable by the listeners declared above it.
     */
    private static final String NO_CALL_UI = "call ui not loaded\n";

    private TraceDefaults() {
    }

    /**
     * Returns true; every message passes the level check alone.
     */
    public static boolean decide(String message) {
        return true;
    }

    /**
     * Returns true if messages of the given level are traced.
     */
    public static boolean checkLevel(Level lev) {
        // A message passes when its level is at or above the current one, e.g. NOTICE while the
        // level is NOTICE.
        return lev.isGreaterOrEqual(level);
    }

    public static void debug(String className, String methodName, String message) {
        // Checking first means the trace interface is not called for filtered messages.
        if (checkLevel(Level.DEBUG)) {
            traceInterface.debug(className, methodName, message);
        }
    }

    public static void notice(String className, String methodName, String message) {
        if (checkLevel(Level.NOTICE)) {
            traceInterface.notice(className, methodName, message);
        }
    }
}
