/*
 * Holds the package's shared tracing state, built once when the class is first used. The static
 * initializers run in order: each logger interface class is resolved by name, its service is
 * fetched from SystemManager, and that service supplies the ITraceCmd and ITrace instances used
 * across the package. The category is built from the starting level. After register() hands it to
 * the trace manager, the listener can change the level, and checkLevel reads that level to decide
 * whether debug output is written.
 */
package cip.midp.midletsuite;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/*
 * Contains the ubiquitous trace category
 */
class TraceDefaults
{
    /**
     * Threshold read by checkLevel; it starts at NOTICE, and only the listener's setLevel changes
     * it afterwards.
     */
    private static Level level=Level.NOTICE;

    static Class traceCmdClass;
    static Class traceClass;

    /**
     * The class field is still null here, so the conditional resolves the class and caches it; the
     * initializer below then reuses the cached value instead of resolving it again.
     */
    static final Service traceManagerService=SystemManager.getService(traceCmdClass
                                                                      ==null
                                                                       ? (traceCmdClass=classForName("cip.logger.ITraceCmd"))
                                                                       : traceCmdClass);
    static final ITraceCmd traceManager=(ITraceCmd)traceManagerService
        .getInterface(traceCmdClass==null
                       ? (traceCmdClass=classForName("cip.logger.ITraceCmd"))
                       : traceCmdClass);

    static final Service traceService=SystemManager.getService(traceClass
                                                               ==null
                                                                ? (traceClass=classForName("cip.logger.ITrace"))
                                                                : traceClass);
    static final ITrace traceInterface=(ITrace)traceService
        .getInterface(traceClass==null
                       ? (traceClass=classForName("cip.logger.ITrace"))
                       : traceClass);

    static final String TRACE_NAME="cip.midp.midletsuite";
    static final String TRACE_DISPLAYNAME="MIDP-MIDletSuite";
    static final String TRACE_TOOLTIP="";

    static final Category category=new cip.logger.Category(TRACE_NAME,"debug",TRACE_DISPLAYNAME,TRACE_TOOLTIP,level.toString());
    static TraceCmdListenerIF listener=new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
            {
                // Writes the shared field, so later checkLevel calls use the new threshold; the
                // category keeps the level string it was built with.
                level=l;
            }
        public String userRequest(String request)
            {
                return null;
            }
    };

    private TraceDefaults() {}

    /*
     * Decides whether the given tag is traced; always true.
     */
    static boolean decide(String tag) {
        return true;
    }

// Check a Category's Level

    static boolean checkLevel(Level l){return l.isGreaterOrEqual(level);}

    /*
     * Register the category with the trace manager and start receiving trace events.
     */
    public static final void register(){traceManager.registerCategory(category,listener);}

    /*
     * Unregister this category instance from the trace manager, i.e turn off trace for this subsystem.
     */
    public static final void unregister(){traceManager.unregisterCategory(category);}

    /**
     * Wraps a missing class in NoClassDefFoundError with the cause attached, so a failure inside
     * these static initializers surfaces as an Error rather than a checked exception.
     */
    static Class classForName(String s) {
        Class c=null;
        try {
            c=Class.forName(s);
        } catch(ClassNotFoundException e) {
            NoClassDefFoundError d=new NoClassDefFoundError();
            d.initCause(e);
            throw d;
        }
        return c;
    }

}
