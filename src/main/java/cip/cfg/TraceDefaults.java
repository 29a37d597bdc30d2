/*
 * Gives the "cip.cfg" component a trace category and static debug, info, notice, warn and error
 * methods that pass messages to a shared trace service when their level clears a threshold. Class
 * initialization fetches the services once, and the command listener's setLevel can change the
 * threshold at run time.
 */
package cip.cfg;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {
	/**
	 * Starts at NOTICE, and the listener below is its only writer.
	 */
	private static Level level = Level.NOTICE;
  
  /**
   * Static initializers run in textual order: the first lookup loads and caches the interface
   * class, the next line reuses it, and traceManager needs traceManagerService to be set first.
   * The qualified TraceDefaults. form lets them read fields declared further down, which a simple
   * name could not.
   */
  final static Service traceManagerService = 
		SystemManager.getService(TraceDefaults.iTraceCmdClass != null ? TraceDefaults.iTraceCmdClass : (TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")));
  final static ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(TraceDefaults.iTraceCmdClass != null ?TraceDefaults.iTraceCmdClass:( TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")));
  final static Service traceService =  
		SystemManager.getService(TraceDefaults.iTraceClass != null ? TraceDefaults.iTraceClass : (TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")));
  final static ITrace traceInterface = (ITrace)traceService.getInterface(TraceDefaults.iTraceClass != null  ? TraceDefaults.iTraceClass : (TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")));
  final static String TRACE_NAME = "cip.cfg";
  final static String TRACE_DISPLAYNAME = "Config";
  final static String TRACE_TOOLTIP = "";

  // the trace category of this component
  static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);
  static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
      public void setLevel(Level level) {
          TraceDefaults.level = level;
      }
      public String userRequest(String message) {
          return null;
      }
  };

  private TraceDefaults() {
  }

  // a method returning true will be traced.
  // return false to block the category.
  static boolean decide(String component) {
    return true;
  }

  static boolean checkLevel(Level someLevel) {
    return someLevel.isGreaterOrEqual(level);
  }

  // each method forwards to the trace interface when its level is enabled
  public static void debug(String s, String f, String m) {
	  if (checkLevel(Level.DEBUG)) {
		  if(traceInterface != null){ 
			  // Concatenating with "" turns a null argument into the text "null", so the service
			  // never receives null.
			  traceInterface.debug(""+s, ""+f, ""+m); 
		  }
	  }
  }
  public static void info(String s, String f, String m) {
	  if (checkLevel(Level.INFO)) {
		  if(traceInterface != null){ 
			  traceInterface.info(""+s, ""+f, ""+m); 
		  }
	  }
  }
  public static void notice(String s, String f, String m) {
	  if (checkLevel(Level.NOTICE)) {
		  if(traceInterface != null){ 
			  traceInterface.notice(""+s, ""+f, ""+m);
		  }
	  }
  }
  public static void error(String s, String f, String m) {
	  if (checkLevel(Level.ERROR)) { 
		  if(traceInterface != null){ 
			  traceInterface.error(""+s, ""+f, ""+m);
		  }
      }
  }
  public static void warn(String s, String f, String m) {
      if (checkLevel(Level.WARN)) {
		  if(traceInterface != null){ 
			  traceInterface.warn(""+s, ""+f, ""+m);
		  }
  }
  }
  /**
   * With no initializer, these keep the classes cached above when initialization reaches them.
   */
  static Class iTraceCmdClass;
  static Class iTraceClass;

static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// ClassNotFoundException is checked, so it is rewrapped as an Error with its cause
			// kept. Thrown during static initialization, that Error propagates unwrapped and
			// leaves the class unusable.
			final NoClassDefFoundError $ex = new NoClassDefFoundError();
			$ex.initCause(e);

			throw $ex;
		}
    }
}
