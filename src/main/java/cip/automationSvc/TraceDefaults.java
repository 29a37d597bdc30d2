package cip.automationSvc;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * This class contains the Trace Constants
 * <p>
 * <p>
 * The general idea behind this class is to keep magic numbers and/or strings
 * isolated so that any new values can be specified in one single place instead
 * of having to traverse through the entire automationSvc package
 * <p>
 */
class TraceDefaults {
    /**
     * These caches are declared before the static finals below, so they are still null when the
     * first initializer runs. Each class is loaded once and reused by the next initializer.
     */
    private static Class cachedITraceCmdClass;
    private static Class cachedITraceClass;

    /**
     * Current trace level
     */
    static private Level level = Level.NOTICE;

    /**
     * Trace manager service and interface
     */
    static final Service traceManagerService = SystemManager.getService(
            cachedITraceCmdClass == null ? (cachedITraceCmdClass = loadClass("cip.logger.ITraceCmd")) : cachedITraceCmdClass);
    /**
     * The interface comes from the service looked up just above, so that field must stay declared
     * first.
     */
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(
            cachedITraceCmdClass == null ? (cachedITraceCmdClass = loadClass("cip.logger.ITraceCmd")) : cachedITraceCmdClass);

    /**
     * Trace service and interface
     */
    static final Service traceService = SystemManager.getService(
            cachedITraceClass == null ? (cachedITraceClass = loadClass("cip.logger.ITrace")) : cachedITraceClass);
    final static ITrace traceInterface = (ITrace) traceService.getInterface(
            cachedITraceClass == null ? (cachedITraceClass = loadClass("cip.logger.ITrace")) : cachedITraceClass);

    /**
     * Constants for TraceCriteria
     */
    static final String TRACE_NAME = "cip.autoService";
    static final String TRACE_DISPLAYNAME = "AutoService";
    static final String TRACE_TOOLTIP = "";

    /**
     * The trace namespace
     */
    static final Category category =
            new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);
    
    /**
     * Trace listener 
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
             // The trace manager pushes level changes here, and checkLevel reads the new value.
             public void setLevel(Level l) {
                 level = l;
             }
             public String userRequest(String s) {
                 // No reply is given to user requests.
                 return null;
             }
         };

    /**
     * Prevents instantiation of this class. Only a
     * <Code>private</Code> <Code>Constructor</Code>
     * can be called.
     */
    private TraceDefaults() {
    }

    /**
     * Check the level and returns whether trace is enabled or not
     *
     * @param curlevel - user initiated trace level
     * @return True / False
     */
    static boolean checkLevel(Level curlevel) {
        // With the default NOTICE, only levels that compare greater than or equal to NOTICE are
        // traced.
        return curlevel.isGreaterOrEqual(level);
    }

    static boolean decide(String line) {
        // Accepts every line.
        return true;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            // Class.forName throws a checked exception, which a static field initializer cannot.
            // Wrapping it in an Error makes TraceDefaults fail to initialize and keeps the
            // ClassNotFoundException as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
    }

}
