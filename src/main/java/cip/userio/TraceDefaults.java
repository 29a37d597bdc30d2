package cip.userio;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
*  Defines class and constants for tracing in UserIO
*/
class TraceDefaults {
    /**
     * Current trace threshold, starting at NOTICE. checkLevel compares against it, and the
     * listener below replaces it.
     */
    private static Level level = Level.NOTICE;
	static Class class$cip$logger$ITraceCmd;
	static Class class$cip$logger$ITrace;
    /**
     * Resolved once, when the class is first initialized. The class$ fields cache the Class
     * objects, so each name is looked up only once.
     */
    static final Service traceManagerService = SystemManager.getService(class$cip$logger$ITraceCmd == null
                              ? class$cip$logger$ITraceCmd = class$("cip.logger.ITraceCmd")
                              : class$cip$logger$ITraceCmd);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(class$cip$logger$ITraceCmd == null
                                                                                                          ? class$cip$logger$ITraceCmd = class$("cip.logger.ITraceCmd")
                                                                                                          : class$cip$logger$ITraceCmd);
    static final Service traceService = SystemManager.getService(class$cip$logger$ITrace == null
                              ? class$cip$logger$ITrace = class$("cip.logger.ITrace")
                              : class$cip$logger$ITrace);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(class$cip$logger$ITrace == null
                                                                                                ? class$cip$logger$ITrace = class$("cip.logger.ITrace")
                                                                                                : class$cip$logger$ITrace);



    static final String TRACE_NAME = "cip.g3.userio";
    static final String TRACE_DISPLAYNAME = "UserIO";
    static final String TRACE_TOOLTIP = "";
    /**
     * The category's level text comes from level at class initialization, so it always starts as
     * NOTICE.
     */
    static final Category category = new Category(TRACE_NAME, "debug",
                                                  TRACE_DISPLAYNAME,
                                                  TRACE_TOOLTIP,
                                                  level.toString());
    /**
     * setLevel changes the threshold for all later checkLevel calls in this package. userRequest
     * handles no commands and always returns null.
     */
    static TraceCmdListenerIF listener =
                new TraceCmdListenerIF() {
                    public void setLevel(Level level) {
                        TraceDefaults.level = level;
                    }

                    public String userRequest(String command) {
                        return null;
                    }
                };



    private TraceDefaults() { }

   /**
    * Decides whether tracing is done for a particular string
    * @param str the string
    * @return always true
    */

    static boolean decide(String str) {
      return true;
    }
/**
      * Indicates if the specified debug level should be traced
      * @param debug the level to check
      * @return true if tracing should be performed for this level
*/
    static boolean checkLevel(Level debug) {
      // True when the requested level is at or above the current threshold, as Level orders them.
      return (debug.isGreaterOrEqual(level));
    }


 /**
* Writes to the trace device with a debug prefix
* @param sClazz The name of class that is being traced
* @param sMethod the name of the method being traced
* @param sMessage The message to be traced
*/

    public static void debug(String sClazz, String sMethod, String sMessage) {
     // Does nothing if no trace interface was obtained. The "" + concatenation turns null
     // arguments into the text "null" instead of passing null on.
     if((checkLevel(Level.DEBUG)) && (traceInterface!=null))
     traceInterface.debug("" + sClazz, "" + sMethod, "" + sMessage);
    }

 /**
        * Writes to the trace device with a info prefix
        * @param sClazz The name of class that is being traced
        * @param sMethod the name of the method being traced
        * @param sMessage The message to be traced
        */

    public static void info(String sClazz, String sMethod, String sMessage) {
       if((checkLevel(Level.INFO)) && (traceInterface!=null))
       traceInterface.info("" + sClazz, "" + sMethod, "" + sMessage);
    }

 /**
        * Writes to the trace device with a notice prefix
        * @param sClazz The name of class that is being traced
        * @param sMethod the name of the method being traced
        * @param sMessage The message to be traced
        */

    public static void notice(String sClazz, String sMethod, String sMessage) {
     if ((checkLevel(Level.NOTICE)) && (traceInterface!=null))
     traceInterface.notice("" + sClazz, "" + sMethod, "" + sMessage);
    }

/**
        * Writes to the trace device with a Warn prefix
        * @param sClazz The name of class that is being traced
        * @param sMethod the name of the method being traced
        * @param sMessage The message to be traced
        */

    public static void warn(String sClazz, String sMethod, String sMessage) {
    if ((checkLevel(Level.WARN)) && (traceInterface!=null))
    traceInterface.warn("" + sClazz, "" + sMethod, "" + sMessage);
    }
/**
  * Prints the stack trace of a throwable
  * @param throwable The thrown throwable
  */

    public static void printException(Throwable throwable) {
        // Not filtered by level: a stack trace is always written when the trace interface exists.
        if (traceInterface!=null)
        traceInterface.printStackTrace(throwable);
    }


    /**
     * Same lookup as in KeypadTone. A missing logger class fails class initialization with
     * NoClassDefFoundError.
     */
    static Class class$(String x0) {
	try {
	    return Class.forName(x0);
	} catch (ClassNotFoundException x1) {
	    throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(x1);
	}
    }

}
