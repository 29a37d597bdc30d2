package cip.midp.media;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Static trace setup for this package; the private constructor keeps it from being instantiated.
 */
public class TraceDefaults {
	/**
	 * Starts at NOTICE and changes only through the listener below.
	 */
	private static Level level = Level.NOTICE;
	
	/**
	 * Initializers run top to bottom, so each service is looked up before its interface. A null
	 * service fails class initialization with a NullPointerException.
	 */
	final static Service traceManagerService = SystemManager
	.getService(TraceDefaults.class$cip$logger$ITraceCmd == null ? TraceDefaults.class$cip$logger$ITraceCmd = class$("cip.logger.ITraceCmd")
			: TraceDefaults.class$cip$logger$ITraceCmd);
		
	final static ITraceCmd traceManager = (ITraceCmd) traceManagerService
		.getInterface(TraceDefaults.class$cip$logger$ITraceCmd == null ? TraceDefaults.class$cip$logger$ITraceCmd = class$("cip.logger.ITraceCmd")
				: TraceDefaults.class$cip$logger$ITraceCmd);
		
	final static Service traceService = SystemManager
		.getService(TraceDefaults.class$cip$logger$ITrace == null ? TraceDefaults.class$cip$logger$ITrace = class$("cip.logger.ITrace")
				: TraceDefaults.class$cip$logger$ITrace);
		
	final static ITrace traceInterface = (ITrace) traceService
		.getInterface(TraceDefaults.class$cip$logger$ITrace == null ? TraceDefaults.class$cip$logger$ITrace = class$("cip.logger.ITrace")
				: TraceDefaults.class$cip$logger$ITrace);
		
	final static String TRACE_NAME = "cip.midp.media";
		
	final static String TRACE_DISPLAYNAME = "MIDP-Media";
	
	final static String TRACE_TOOLTIP = "";
	
	/**
	 * The level string is read once here, so later setLevel calls leave it unchanged.
	 */
	final static Category category = new Category(TRACE_NAME, "debug",
			TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString()); //$NON-NLS-1$
	
	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
		
		// Changes what checkLevel accepts from then on.
		public void setLevel(Level level2) {
			level = level2;
		}

		public String userRequest(String request) {
			return null;
		}
	
	};
	
	private TraceDefaults() {
		// prevent instantiation
	}

	/**
	 * This method decides this trace whether is to be traced or not. This
	 * default implementation always returns true;
	 * 
	 * @param name
	 * @return true
	 */
	static boolean decide(String name) {
		// The name is ignored.
		return true;
	}

	/**
	 * This method checks whether the given <code>aLevel</code> is greater or
	 * equal to the tracelevel of this trace.
	 * 
	 * @param aLevel
	 *            a trace level
	 * @return true if <em>aLevel.isGreaterOrEqual(tracelevel)</em>,
	 *         otherwise false
	 * @see cip.logger.Level#isGreaterOrEqual(Level)
	 */
	static boolean checkLevel(Level aLevel) {
		return aLevel.isGreaterOrEqual(level);
	}

	/**
	 * Registers this trace. This is a convenience method which delegates the
	 * registration of this trace to the central trace management component.
	 */
	public final static void register() {
		// Passing the listener lets the trace manager set this package's level.
		traceManager.registerCategory(category, listener);
	}

	/**
	 * Unregisters this trace. This is a convenience method which delegates the
	 * unregistration of this trace to the central trace management component.
	 */
	public final static void unregister() {
		traceManager.unregisterCategory(category);
	}

	/**
	 * These fields have no initializer, so declaring them below the code that sets them does not
	 * reset them to null.
	 */
	static Class class$cip$logger$ITraceCmd;
	static Class class$(String s) {
	    try {
	      return Class.forName(s);
	    } catch (ClassNotFoundException classnotfoundexception) {
	      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
	    }
	  }
	static Class class$cip$logger$ITrace;

}
