/*
 * Static trace setup for the menu application. At class load it fetches the trace-command and
 * trace services from SystemManager, loading their interface classes by name and caching them, and
 * it builds a debug Category at the starting NOTICE level. The listener stores any level pushed to
 * it, and checkLevel compares a requested level against that stored threshold.
 */
package cip.g3.menuapp;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults
{

private TraceDefaults()
{
}

/**
 * Current threshold; it starts at NOTICE and is replaced by the listener's setLevel.
 */
private static Level level = Level.NOTICE;

/**
 * Static initializers run in textual order, so iTraceCmdClass is loaded here and reused on the
 * next line.
 */
static final Service traceManagerService = SystemManager .getService ((TraceDefaults.iTraceCmdClass == null ? TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd") : TraceDefaults.iTraceCmdClass ));
static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface ((TraceDefaults.iTraceCmdClass == null ? TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd") : TraceDefaults.iTraceCmdClass ));
static final Service traceService = SystemManager .getService ((TraceDefaults.iTraceClass == null ? TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace") : TraceDefaults.iTraceClass ));
static final ITrace traceInterface = (ITrace) traceService.getInterface ((TraceDefaults.iTraceClass == null ? TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace") : TraceDefaults.iTraceClass ));

static final String TRACE_NAME = "cip.menuapp";

static final String TRACE_DISPLAYNAME = "MenuApp"; 
static final String TRACE_TOOLTIP = "";



/**
 * The Category receives the level text once at class load; later setLevel calls do not change it.
 */
static final Category category = new Category (TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString ());

static TraceCmdListenerIF listener = new TraceCmdListenerIF ()
{
	public void setLevel (Level lvl)
	{
		level = lvl;
	}

	public String userRequest ( String cmdInput )
	{
		return null;
	}
};

static boolean decide (String uri)
{
return true;
}

/**
 * True when the requested level is greater than or equal to the current threshold.
 */
static boolean checkLevel (Level checkLevel)
{
	return checkLevel.isGreaterOrEqual (level);
}

/**
 * This declaration has no initializer, so the class objects cached by the earlier static lines are
 * not reset when initialization reaches it.
 */
static Class iTraceCmdClass;

static Class iTraceClass;
static Class loadClass(final String name)
{
	try
	{
		return Class.forName(name);
	}
	catch (final ClassNotFoundException cnf)
	{
		throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnf);
	}
}
}
