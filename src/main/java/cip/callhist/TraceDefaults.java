/*
 * Holds the package's trace level and looks up the trace and trace-command services through
 * SystemManager when the class loads. Logging helpers print only when the requested level is at or
 * above the current one and a trace interface exists. Two command listeners are defined: one sets
 * the level, the other clears all call history and reports failure text on a runtime error.
 */
package cip.callhist;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults
{
  private TraceDefaults() {}
  
  static boolean decide(String fileName)
  {
    return true;
  }
  
  private static Level level = Level.NOTICE;
  
  /**
   * True when theLevel is at or above the current level, which starts at NOTICE and changes
   * through listener.setLevel.
   */
  static boolean checkLevel(Level theLevel)
  {
    return theLevel.isGreaterOrEqual(level);
  }


  public static void debug(String className, String methodName, String message)
  {
    if ((checkLevel(Level.DEBUG)) && 
      (traceInterface != null)) {
      // Concatenating with an empty string turns null arguments into the text "null" before
      // tracing.
      traceInterface.debug("" + className, "" + methodName, "" + message);
    }
  }
  
  public static void notice(String className, String methodName, String message)
  {
    if ((checkLevel(Level.NOTICE)) && 
      (traceInterface != null)) {
      traceInterface.notice("" + className, "" + methodName, "" + message);
    }
  }
  
  public static void printException(Throwable throwable)
  {
    if (traceInterface != null) {
      traceInterface.printStackTrace(throwable);
    }
  }
  
  /**
   * Static fields initialize in textual order; the Class caches are filled here, and because their
   * declarations further down have no initializer, those values are not reset.
   */
  static final Service traceManagerService = SystemManager.getService(TraceDefaults.iTraceCmdClass == null ?  (TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);
  static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(TraceDefaults.iTraceCmdClass == null ?  (TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);
  
  static final Service traceService = SystemManager.getService(TraceDefaults.iTraceClass == null ?  (TraceDefaults.iTraceClass = classForName("cip.logger.ITrace")) : TraceDefaults.iTraceClass);
  public static final ITrace traceInterface = (ITrace)traceService.getInterface(TraceDefaults.iTraceClass == null ?  (TraceDefaults.iTraceClass = classForName("cip.logger.ITrace")) : TraceDefaults.iTraceClass);
  
  static final String TRACE_NAME = "cip.callhist";
  static final String TRACE_DISPLAYNAME = "callhist";
  static final String TRACE_TOOLTIP = "";
  /**
   * The level text is taken at class load, so it reflects NOTICE and not later level changes.
   */
  static final Category category = new Category("cip.callhist", "debug", "callhist", "", level.toString());
  static final Category clearhistory = new Category("cip.callhist", "clear", "call history", "", "", "");
  
  static final String COMMAND_EXECUTED_FAIL = "\ncommand failed\n";
  
  static TraceCmdListenerIF listener = new TraceCmdListenerIF()
  {
    public void setLevel(Level newLevel)
    {
      TraceDefaults.level = newLevel;
    }
    
    public String userRequest(String request)
    {
      return null;
    }
  };
  
  static TraceCmdListenerIF listener_clearhistory = new TraceCmdListenerIF()
  {
    public void setLevel(Level newLevel) {}
    
    public String userRequest(String request)
    {
      try
      {
        // Deletes records through the live model when one exists, otherwise clears the stored
        // history statically.
        CallHistoryModel callHistoryModel = CallHistoryModel.getInstance();
        if (callHistoryModel != null)
        {
          callHistoryModel.deleteAllCallRecordsAllLines();
        }
        else
        {
          CallHistoryModel.clearCallHistory();
        }
        
        // An empty string reports success; the failure text is returned only when a
        // RuntimeException is caught.
        return "";
      }
      catch (RuntimeException e)
      {
        // The stack trace is printed only when ERROR-level tracing is enabled.
        if (TraceDefaults.checkLevel(Level.ERROR) && TraceDefaults.traceInterface != null)
        {
          TraceDefaults.traceInterface.printStackTrace(e);
        }
        return "\ncommand failed\n";
      }
    }
  };
  static Class iTraceCmdClass;
  static Class iTraceClass;
  
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes a NoClassDefFoundError with the original exception as its cause,
      // so class loading fails unchecked.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
