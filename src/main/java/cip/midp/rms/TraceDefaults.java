package cip.midp.rms;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/*
 * Contains the trace category of the record stores
 */
public class TraceDefaults
{
    private static Level level=Level.NOTICE;

    static final Service traceManagerService=SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager=(ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);

    static final Service traceService=SystemManager.getService(ITrace.class);
    static final ITrace traceInterface=(ITrace)traceService.getInterface(ITrace.class);

    static final String TRACE_NAME="cip.midp.rms";
    static final String TRACE_DISPLAYNAME="MIDP-RMS";
    static final String TRACE_TOOLTIP="";

    static final Category category=new Category(TRACE_NAME,"debug",TRACE_DISPLAYNAME,TRACE_TOOLTIP,level.toString());

    static TraceCmdListenerIF listener=new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
            {
                level=l;
            }
        public String userRequest(String request)
            {
                return null;
            }
    };

    private TraceDefaults() {}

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
}
