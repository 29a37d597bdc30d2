/*
 * Sets up tracing for this package. The trace command and trace interfaces are fetched from
 * SystemManager when the class loads. A category is built from the package name and the starting
 * level, with a listener that replaces the level when the trace manager changes it. checkLevel
 * compares against that level; register hands the category and listener to the trace manager, and
 * unregister removes the category.
 */
package cip.midp.midlet;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Default tracing functions.
 *
 */
public class TraceDefaults {

	/**
	 * Starts at NOTICE; changed only by the listener's setLevel and read by checkLevel.
	 */
	private static Level level = Level.NOTICE;

	static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
	static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);

    static final Service traceService = SystemManager.getService(ITrace.class);
	static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);
	
	static final String TRACE_NAME = "cip.midp.midlet";
	static final String TRACE_DISPLAYNAME = "MIDP-MIDlet";
	static final String TRACE_TOOLTIP = "";

	/**
	 * Captures level.toString() at class initialization, which is NOTICE.
	 */
	static final Category category = new Category(
			TRACE_NAME,
			"debug",
			TRACE_DISPLAYNAME,
			TRACE_TOOLTIP,
			level.toString()
		);
	
	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

		public void setLevel(Level l) {
			level = l;
		}

		// No user commands are handled; every request answers null.
		public String userRequest(String command) {
			// Do nothing
			return null;
		}
	};

	/**
	 * Constructor (disallowed)
	 */
	private TraceDefaults() {
	}

	/**
	 * Boolean decider
	 */
	static boolean decide(String s) {
	    // Ignores its argument and always returns true.
	    return true;
	}
	
	static boolean checkLevel(Level l) {
		// True when l is at or above the current level; MIDletModel checks INFO this way before
		// its dialer traces.
		return l.isGreaterOrEqual(level);
	}

    public static final void register()  {
        traceManager.registerCategory(category, listener);            
    }
    
    public static final void unregister() {
        traceManager.unregisterCategory(category);            
    }
    
}
