/*
 * Holds the trace setup for the help package. When the class loads, it looks up the trace command
 * and trace services through SystemManager, builds a category named cip.help, and registers that
 * category with a listener that replaces the shared level. Callers are meant to consult checkLevel
 * before building a message and then trace through traceInterface.
 */
package cip.help;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {
  /**
   * Read by checkLevel and replaced by the listener. It is declared before category, so the
   * category is created with this starting level's string.
   */
  private static Level level = Level.NOTICE;

  private TraceDefaults() {
  }

  // check if the message should be traced before generating the parameters by
  // calling decide() or checkLevel
  static final Service traceManagerService = SystemManager.getService(TraceDefaults.iTraceCmdClass == null ?
      (TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);
  /**
   * The Class caches are declared further down with no initialiser, so a value stored here during
   * earlier static initialisation is not overwritten when their declarations are reached.
   */
  static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.
      getInterface(TraceDefaults.iTraceCmdClass == null ?
                   (TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);
  static final Service traceService = SystemManager.getService(TraceDefaults.iTraceClass == null ?
      (TraceDefaults.iTraceClass = classForName("cip.logger.ITrace")) : TraceDefaults.iTraceClass);
  static final ITrace traceInterface = (ITrace)traceService.getInterface(TraceDefaults.iTraceClass == null ?
      (TraceDefaults.iTraceClass = classForName("cip.logger.ITrace")) : TraceDefaults.iTraceClass);

  static final String TRACE_NAME = "cip.help";
  static final String TRACE_DISPLAYNAME = "Help";
  static final String TRACE_TOOLTIP = "";

  static final Category category = new Category(TRACE_NAME, "debug",
                                                TRACE_DISPLAYNAME, TRACE_TOOLTIP,
                                                level.toString());

  static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
    public void setLevel(Level lvl) {
      level = lvl;
    }
    public String userRequest(String request) {
      return null;
    }
  };

  static {
    // Runs after every field above is set, so the category and listener already exist;
    // registration happens once per class load.
    traceManager.registerCategory(category, listener);
  }

  // decide, if the trace message need to be generated
  static boolean decide(String functionName) {
    // Always true, so every message passes this check and any filtering rests on checkLevel.
    return true;
  }

  // traces only less critical messages than the one set by initial metod
  static boolean checkLevel(Level lev) {
    return lev.isGreaterOrEqual(level);
  }

  // cached Class objects for the trace service lookups
  static Class iTraceCmdClass;
  static Class iTraceClass;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      // A missing class becomes an unchecked error carrying the original exception as its cause,
      // rather than yielding a null Class.
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
    }
  }
}
