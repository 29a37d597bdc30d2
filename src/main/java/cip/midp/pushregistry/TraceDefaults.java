/*
 * Registers this component's trace category with the trace manager service and keeps the current
 * trace threshold that the manager can change through a listener. Both services are looked up
 * through SystemManager while the class initializes, so a lookup failure shows up on first use of
 * the class. The manager's setLevel callback writes the shared level field, which checkLevel then
 * reads; register and unregister add and remove the category.
 */
package cip.midp.pushregistry;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {

    /**
     * Returns true for any subComp, null included.
     */
    static boolean decide(String subComp) {
        return true;
    }

    /**
     * Starts at NOTICE; the category below reads it once during class initialization, so later
     * changes do not alter the category's initial level string.
     */
    private static Level level = Level.NOTICE;

    static boolean checkLevel(Level l) {
        // True when l is at or above the current threshold; with the default NOTICE, a NOTICE
        // message passes.
        return l.isGreaterOrEqual(level);
    }

    // cached interface classes, loaded on first use
    static Class ITraceCmdClass;
    /**
     * Static initializers run in source order, so the first service lookup loads and caches each
     * class and the interface lookup right after it reuses the cached value.
     */
    static Class ITraceClass;

    // service and interface for TraceManager
    static final Service traceManagerService = SystemManager.getService(ITraceCmdClass == null ? (ITraceCmdClass = loadClass("cip.logger.ITraceCmd")) : ITraceCmdClass);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmdClass == null ? (ITraceCmdClass = loadClass("cip.logger.ITraceCmd")) : ITraceCmdClass);

    // service and interface for this component
    static final Service traceService = SystemManager.getService(ITraceClass == null ? (ITraceClass = loadClass("cip.logger.ITrace")) : ITraceClass);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITraceClass == null ? (ITraceClass = loadClass("cip.logger.ITrace")) : ITraceClass);

    static final String TRACE_NAME = "cip.midp.pushregistry";
    static final String TRACE_DISPLAYNAME = "MIDP-PushRegistry";
    static final String TRACE_TOOLTIP = "";
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
	public void setLevel(Level l) {
	    // Replaces the shared threshold; every later checkLevel call compares against the new
	    // level.
	    level = l;
	}
	
	public String userRequest(String input) {
	    // Any request text gets a null reply.
	    return null;
	}
    };
      
    private TraceDefaults() {
    }

    public static final void register() {
	traceManager.registerCategory(category, listener);
    }
    
    public static final void unregister() {
	traceManager.unregisterCategory(category);
    }
    
    /**
     * returns loaded class or throws NoClassDefFoundError wrapping  ClassNotFoundException
     */
    private static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    // initCause returns Throwable, so the cast is needed to throw it as NoClassDefFoundError
	    // with the ClassNotFoundException kept as its cause.
	    throw((NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
	}
    }
}
