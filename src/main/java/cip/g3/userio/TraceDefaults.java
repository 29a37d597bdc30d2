/*
 * Shared trace setup for the package: class initialization fetches the trace command and trace
 * services from SystemManager and builds a logging category. Log calls elsewhere are guarded by
 * checkLevel, which compares against a threshold that the listener's setLevel can replace.
 */
package cip.g3.userio;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults
{
    /**
     * Initializers run in textual order, so this must stay above category, which reads it.
     */
    private static Level level = Level.NOTICE;

    /**
     * A missing class throws NoClassDefFoundError out of class initialization. The cache fields at
     * the end have no initializers, so they keep the values set here.
     */
    static final Service traceManagerService = SystemManager.getService((TraceDefaults.traceCmdClass != null) ? TraceDefaults.traceCmdClass : (traceCmdClass = classForName("cip.logger.ITraceCmd")));
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface((TraceDefaults.traceCmdClass != null) ? TraceDefaults.traceCmdClass : (traceCmdClass = classForName("cip.logger.ITraceCmd")));
    static final Service traceService = SystemManager.getService((TraceDefaults.traceClass != null) ? TraceDefaults.traceClass : (traceClass = classForName("cip.logger.ITrace")));
    static final ITrace traceInterface = (ITrace) traceService.getInterface((TraceDefaults.traceClass != null) ? TraceDefaults.traceClass : (traceClass = classForName("cip.logger.ITrace")));
    static final String TRACE_NAME = "cip.g3.userio";
    static final String TRACE_DISPLAYNAME = "UserIO";
    static final String TRACE_TOOLTIP = "";
    /**
     * Receives the level as a string once; later setLevel calls do not change it.
     */
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
        public void setLevel(Level lvl)
        {
            level = lvl;
        }

        public String userRequest(String request)
        {
            return null;
        }
    };

    /**
     * Accepts every message.
     */
    static boolean decide(String message)
    {
        return true;
    }

    static boolean checkLevel(Level lvl)
    {
        return lvl.isGreaterOrEqual(level);
    }

    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private TraceDefaults()
    {
    }

    static Class traceCmdClass;
    static Class traceClass;

}
