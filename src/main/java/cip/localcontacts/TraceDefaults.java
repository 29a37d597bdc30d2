/*
 * Routes this package's trace output through the system trace service, filtered by a level
 * threshold. When the class loads, it looks up the trace-command and trace services, builds a
 * category named for the package, and registers it together with a listener. The trace command
 * side can then change the shared level through that listener. Each static trace method checks its
 * own level against that threshold before forwarding to the trace interface.
 */
package cip.localcontacts;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * This class provides default tracing. 
 * It is the default location for all statements that
 * need to be traced. 
 *
 *
 */

class TraceDefaults
{

/**
 * Threshold shared by every trace method; starts at NOTICE and changes only through the listener's
 * setLevel.
 */
private static Level level = Level.NOTICE;

static final Service traceManagerService =
                        SystemManager.getService(ITraceCmd.class);

static final ITraceCmd traceManager =
	(ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);

static final Service traceService =
                        SystemManager.getService(ITrace.class);

static final ITrace traceInterface =
	(ITrace) traceService.getInterface(ITrace.class);

 static final String		TRACE_NAME = "cip.localcontacts";
 static final String		TRACE_DISPLAYNAME = "localcontacts";
 static final String		TRACE_TOOLTIP = "";


 /**
  * The level string is read once at class load, so later setLevel calls do not update the
  * category.
  */
 static final Category		category = new Category (TRACE_NAME, "debug", 
TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

/**
 * TraceCmdListenerIF implementation.
 */
static TraceCmdListenerIF	listener = new TraceCmdListenerIF()
	{

	public void setLevel (Level lev)
		{
		level = lev;
		}


	public String userRequest (String request)
		{
		return null;
		}

	};
    

/**
 * Static initializers run in text order, so this block must stay below listener or it would
 * register null.
 */
static
    {
    traceManager.registerCategory (category, listener);
    }
    

private TraceDefaults()
    {
    }
    

static boolean decide (String strMessage)
    {
    return true;
    }
    

static boolean checkLevel (Level logLevel)
    {
    // A message passes when its level is greater than or equal to the current threshold.
    return logLevel.isGreaterOrEqual (level);
    }


protected static void debug (String method, String strMessage, String id)
    {
    // A null trace interface silently drops the message instead of throwing.
    if (checkLevel(Level.DEBUG) && traceInterface != null)
    	traceInterface.debug (method, strMessage, id);
    }


protected static void info (String method, String strMessage, String id)
    {
    if (checkLevel(Level.INFO) && traceInterface != null)
    	traceInterface.info (method, strMessage, id);
    }


protected static void notice (String method, String strMessage, String id)
    {
    if (checkLevel(Level.NOTICE) && traceInterface != null)
    	traceInterface.notice (method, strMessage, id);
    }


protected static void warn (String method, String strMessage, String id)
    {
    if (checkLevel(Level.WARN) && traceInterface != null)
    	traceInterface.warn (method, strMessage, id);
    }

	
protected static void printStackTrace (Throwable t)
    {
    if (t != null && traceInterface != null)
    	traceInterface.printStackTrace (t);
    }

}
