package cip.http;

import cip.logger.Level;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The micro-servlets of the phone's web server, by path: the class registered for a path is
 * made (once) when a request for the path arrives.
 */
public final class MicroServletRegistry {

    private static final MicroServletRegistry singleton = new MicroServletRegistry();

    /** Class names by path. */
    private final Hashtable classNames = new Hashtable();

    /** Servlets made, by path. */
    private final Hashtable servlets = new Hashtable();

    private MicroServletRegistry() {
    }

    public static MicroServletRegistry getSingleton() {
        return singleton;
    }

    /**
     * Registers the servlet class (an HttpMicroServlet subclass) for a path; a servlet registered
     * for it before is dropped.
     */
    public synchronized void register(String path, String className) {
        classNames.put(path, className);
        servlets.remove(path);
    }

    /**
     * Removes the servlet of a path.
     */
    public synchronized void remove(String path) {
        classNames.remove(path);
        servlets.remove(path);
    }

    /**
     * Returns the registered paths.
     */
    public synchronized Enumeration getAllPaths() {
        return ((Hashtable) classNames.clone()).keys();
    }

    /**
     * Returns the servlet of a path, made on first use; null if none is registered or it cannot
     * be made.
     */
    public synchronized HttpMicroServlet getServlet(String path) {
        HttpMicroServlet servlet = (HttpMicroServlet) servlets.get(path);
        String className = (String) classNames.get(path);
        if (servlet == null && className != null) {
            try {
                servlet = (HttpMicroServlet) Class.forName(className).newInstance();
                servlet.setName(path);
                servlet.setContext(new MicroServletContext(path));
                servlets.put(path, servlet);
            } catch (Exception e) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "getServlet", "cannot make " + className + ": " + e);
                }
                return null;
            }
        }
        return servlet;
    }
}
