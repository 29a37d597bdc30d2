/*
 * Sets up tracing for the MIDP I/O code. The static initializers look up the trace-command and
 * trace services from SystemManager and fetch their interfaces, caching each loaded interface
 * class in a shared static field. One category, built from the current level, is paired with a
 * listener that replaces that level, and checkLevel compares against it. register hands both to
 * the trace manager, and unregister withdraws the category.
 */
package cip.midp.io;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {

    /**
     * Starts at NOTICE. This must stay above category's initializer, which reads it through
     * toString for the category's initial level.
     */
    private static Level level = Level.NOTICE;

    static Class itraceCmdClass,itraceClass;

    /**
     * The class is loaded once and cached in itraceCmdClass, so the next initializer reuses it.
     */
    static final Service traceManagerService = SystemManager.getService(itraceCmdClass == null ?
            (itraceCmdClass = loadClass("cip.logger.ITraceCmd")) : itraceCmdClass);

    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(itraceCmdClass == null ?
            (itraceCmdClass = loadClass("cip.logger.ITraceCmd")) : itraceCmdClass);

    static final Service traceService = SystemManager.getService(itraceClass == null ?
            (itraceClass = loadClass("cip.logger.ITrace")) : itraceClass);

    public static final ITrace traceInterface = (ITrace) traceService.getInterface(itraceClass == null ?
            (itraceClass = loadClass("cip.logger.ITrace")) : itraceClass);

    static boolean decide(String category) {
        return true;
    }

    static boolean checkLevel(Level levelToCheck) {
        // With NOTICE as the threshold, a NOTICE level passes and anything below it fails.
        return levelToCheck.isGreaterOrEqual(level);
    }

    static final String TRACE_NAME = "cip.midp.io";
    static final String TRACE_DISPLAYNAME = "MIDP-IO";
    static final String TRACE_TOOLTIP = "";
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        // Replaces the threshold that checkLevel reads.
        public void setLevel(Level newLevel) {
            level = newLevel;
        }

        public String userRequest(String command) {
            return null;
        }
    };

    public static final void register() {
        traceManager.registerCategory(category, listener);
    }

    public static final void unregister() {
        traceManager.unregisterCategory(category);
    }

    static Class loadClass(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException cnfe) {
            // Rethrows as an unchecked error that keeps the cause, so static initializers can call
            // this without a throws clause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(cnfe);
        }
    }

    private TraceDefaults() {
    }
}
