/*
 * Sets up tracing for the session manager. During class initialization it looks up the
 * trace-command and trace services, then registers a debug category with a listener that can
 * change the level. Its static helpers forward messages to the trace interface only when their
 * level passes the current threshold. Field initializers run in textual order, so the services and
 * category exist before the static block registers them.
 */
package cip.sessionmgr.impl.util;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults
{
   static Class traceCmdClass;
   static Class traceClass;
   /**
    * Threshold used by checkLevel: it starts at NOTICE and is replaced whenever the trace manager
    * calls the listener's setLevel.
    */
   private static Level level = Level.NOTICE;
   /**
    * Each conditional loads the class only while the shared static field is null, so the second
    * lookup for the same service reuses it.
    */
   final static Service tmService = SystemManager.getService(traceCmdClass == null ? traceCmdClass = loadClass("cip.logger.ITraceCmd") : traceCmdClass);
   final static ITraceCmd traceManager = (ITraceCmd)tmService.getInterface (traceCmdClass == null ? traceCmdClass = loadClass("cip.logger.ITraceCmd") : traceCmdClass);
   final static Service sService = SystemManager.getService(traceClass == null ? traceClass = loadClass("cip.logger.ITrace") : traceClass);
   public final static ITrace traceInterface = (ITrace)sService.getInterface (traceClass == null ? traceClass = loadClass("cip.logger.ITrace") : traceClass);
   final static String TRACE_NAME = "cip.sessionmgr";
   final static String TRACE_DISPLAYNAME = "SESSIONMANAGER";
   final static String TRACE_TOOLTIP = "";
   final static Category category = new Category (TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

   static TraceCmdListenerIF listener = new TraceCmdListenerIF()
      {
         public void setLevel(Level l) { level = l;}

         public String userRequest(String s)
         {
            return null;
         }

      };

   /**
    * This block must stay after the category and listener initializers; placed earlier, it would
    * register null values.
    */
   static
   {
      traceManager.registerCategory(category, listener);
   }


   private TraceDefaults(){}

   public static boolean decide(String source)
   {
      return true;
   }

   public static boolean checkLevel(Level l)
   {
      return l.isGreaterOrEqual(level);
   }

   public static void logException(Throwable t)
   {
      if (traceInterface != null && t != null) traceInterface.printStackTrace (t);
   }

   /**
    * Appending an empty string turns a null argument into the text "null" instead of passing null
    * on. The same holds in info, notice and warn.
    */
   public static void debug(String source, String message,String longInfo)
   {
      if (traceInterface != null && checkLevel(Level.DEBUG))
         traceInterface.debug ( source+"", message+"", longInfo+"");
   }

   public static void info(String source, String message, String longInfo)
   {
      if (traceInterface != null && checkLevel(Level.INFO))
         traceInterface.info ( source+"", message+"", longInfo+"");
   }

   public static void notice(String source, String message, String longInfo)
   {
      if (traceInterface != null && checkLevel(Level.NOTICE))
         traceInterface.notice ( source+"", message+"", longInfo+"");
   }

   public static void warn(String source, String message,String longInfo)
   {
      if (traceInterface != null && checkLevel(Level.WARN))
         traceInterface.warn ( source+"", message+"", longInfo+"");
   }

   /**
    * A missing class becomes a NoClassDefFoundError with the original exception as its cause, so a
    * failed lookup aborts class initialization with an unchecked error.
    */
   static Class loadClass(String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (java.lang.ClassNotFoundException e)
      {

         Error err = new NoClassDefFoundError();
         err.initCause(e);
         throw err;

      }

   }

}
