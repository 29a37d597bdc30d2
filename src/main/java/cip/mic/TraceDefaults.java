package cip.mic;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Unlike the cip.help variant, this class registers nothing itself. MicManager.onPreload registers
 * the category.
 */
class TraceDefaults {

  private static Level level = Level.NOTICE;

  private TraceDefaults() {
  }

  // check if the message should be traced before generating the parameters by
  // calling decide() or checkLevel
  static final Service traceManagerService = SystemManager.getService(TraceDefaults.iTraceCmdClass == null ?
      (TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);
  static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.
      getInterface(TraceDefaults.iTraceCmdClass == null ?
                   (TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);
  static final Service traceService = SystemManager.getService(TraceDefaults.iTraceClass == null ?
      (TraceDefaults.iTraceClass = classForName("cip.logger.ITrace")) : TraceDefaults.iTraceClass);
  static final ITrace traceInterface = (ITrace)traceService.getInterface(TraceDefaults.iTraceClass == null ?
      (TraceDefaults.iTraceClass = classForName("cip.logger.ITrace")) : TraceDefaults.iTraceClass);

  static final String TRACE_NAME = "cip.mic";
  static final String TRACE_DISPLAYNAME = "MicManager";
  static final String TRACE_TOOLTIP = "";

  /**
   * No initial level string is passed, unlike the cip.help category.
   */
  static final Category category = new Category(TRACE_NAME, "debug",
                                                TRACE_DISPLAYNAME, TRACE_TOOLTIP);

  static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
    public void setLevel(Level lvl) {
      level = lvl;
    }
    public String userRequest(String request) {
      return null;
    }
  };

  // decide, if the ttrace mesage need to be generated
  static boolean decide(String functionName) {
    // Always true, so checkLevel alone filters messages.
    return true;
  }


  // traces only less critical messages than the one set by initial metod
  static boolean checkLevel(Level level) {
    // The parameter hides the field, so the TraceDefaults prefix is required. Without it the
    // method would compare level with itself.
    return level.isGreaterOrEqual(TraceDefaults.level);
  }


  // cached Class objects for the trace service lookups
  static Class iTraceCmdClass;
  /**
   * These must stay without initializers, or the values cached by the lookups above would be reset
   * to null.
   */
  static Class iTraceClass;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      // Wraps the checked exception in an Error so this can be called from static field
      // initializers.
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
    }
  }

}
