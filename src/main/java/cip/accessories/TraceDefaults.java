package cip.accessories;

import cip.callhist.PBAPCallHistoryProperty;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * This class provides tracing defaults to this plugin. In particular a trace
 * level and a trace category are defined in here. This class contains a single
 * instance of the trace category used in this plugin ("cip.accessories.debug").
 *
 * It also registers that category with the trace manager, so that the trace
 * level can be changed at runtime.
 *
 */
public class TraceDefaults {
    
    
    /**
     * One level shared by every listener below. A level change on any category changes the gating
     * for all checkLevel calls in this plugin.
     */
    private static Level level = Level.NOTICE;
    private TraceDefaults() {
    }
    /**
     * Decides whether tracing needs to be activated; always activates it.
     *
     * @param traceName full class + function name e.g "cip.accessories.debug"
     *
     * @return true when the trace needs to be activated, false when the trace
     * needs to be deactivated.
     */
    static boolean decide(String traceName) {
        // Ignores traceName.
        return true;
    }
    /**
     * Checks is Level is greater or equal to level set by the user
     *
     * @param traceLevel (e.g DEBUG, INFO, ERROR, ALWAYS)
     *
     * @return true if trace is greater or equal to this level
     *         false if trace is lower
     */
    public static boolean checkLevel(Level traceLevel) {
        // A message passes when its level is at or above the current level, e.g. DEBUG is
        // suppressed while the level is NOTICE.
        return (traceLevel.isGreaterOrEqual(level));
    }
    /**
     * Instance of traceManager
     */
     static final Service traceManagerService =
        SystemManager.getService(ITraceCmd.class);
    /**
     * Static fields initialise in textual order. These services must be set before the static
     * block that calls traceManager.registerCategory.
     */
    public static final ITraceCmd traceManager =
        (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
    
    static final Service traceService =
        SystemManager.getService(ITrace.class);
    public static final ITrace traceInterface =
        (ITrace)traceService.getInterface(ITrace.class);
    /**
     * Trace constants
     */
    final static String TRACE_NAME = "cip.accessories";
    final static String TRACE_DISPLAYNAME = "Accessories";
    final static String TRACE_TOOLTIP = "";
    
    /**
     * Built at class load with the initial level (NOTICE); later setLevel calls do not update this
     * string.
     */
    final static Category category = new Category(
        TRACE_NAME,
        "debug",
        TRACE_DISPLAYNAME,
        TRACE_TOOLTIP,
        level.toString());
    final static String SHOWADRNUMBER = "adrnumber";
    final static String SHOWADRENABLE = "adrenable";
    final static String SHOWADRDISABLE = "adrdisable";
    final static String SHOWBTCONNECTEDDEVICE = "btconnecteddevice";
   
    final static Category category_showadrenable = new Category(TRACE_NAME,
    "show",SHOWADRENABLE,"","","");
    final static Category category_showadrdisable = new Category(TRACE_NAME,
    "show",SHOWADRDISABLE,"","","");
    final static Category category_showadrnumber = new Category(TRACE_NAME,
    "show",SHOWADRNUMBER,"","","");
    final static Category category_showbtconnecteddevice = new Category(TRACE_NAME,
    "show",SHOWBTCONNECTEDDEVICE,"","","");
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level inputLevel) {
                level = inputLevel;
            }
        
            public String userRequest(String request) {
                return null;
            }
    };
    static {
                // This block registers only the debug category with its listener.
                traceManager.registerCategory(category,listener);
    };
    /**
     * Listener for trace changes. Each trace level change done on a category
     * will trigger function setLevel(Level level).
     */
    
    static TraceCmdListenerIF listener_showadrnumber = new TraceCmdListenerIF() {
        public void setLevel(Level inputLevel) {
            level = inputLevel;
        }
        public String userRequest(String request) {
            return Bluetooth.processADR(request);
        }
        
    }; // showadrnumber defined
    
    static TraceCmdListenerIF listener_showadrenable = new TraceCmdListenerIF() {
        public void setLevel(Level inputLevel) {
            level = inputLevel;
        }
        public String userRequest(String request) {
            Bluetooth.bDebugMode = true;
            return ("PBAP Debug Enabled");
        }
        
    }; // showadrenable defined
    
    static TraceCmdListenerIF listener_showadrdisable = new TraceCmdListenerIF() {
        public void setLevel(Level inputLevel) {
            level = inputLevel;
        }
        public String userRequest(String request) {
            Bluetooth.bDebugMode = false;
            // Disabling debug mode also clears the stored PBAP call history.
            PBAPCallHistoryProperty cp = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.all");
            cp.clear();
            
            return ("PBAP Debug Disabled");
        }
        
    }; // showadrdisable defined
    
    static TraceCmdListenerIF listener_showbtconnecteddevice = new TraceCmdListenerIF() {
        public void setLevel(Level inputLevel) {
            level = inputLevel;
        }
        public String userRequest(String request) {
            return AccessoryData.getConnectedPhoneName();
        }
        
    }; // showbtconnecteddevice defined
    
}
