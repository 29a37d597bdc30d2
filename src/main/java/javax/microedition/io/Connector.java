package javax.microedition.io;

import cip.stub.ConnectionBase;

import java.io.IOException;

/**
 * Factory of generic connections. A name "scheme:rest" is opened by the class
 * "&lt;protocolpath&gt;.j2me.&lt;scheme&gt;.Protocol", where the protocol path is the system
 * property <code>javax.microedition.io.Connector.protocolpath</code> (else
 * <code>microedition.protocolpath</code>, else "cip.midp.io"). The handler's
 * <code>openPrim(rest, mode, timeouts)</code> gives the connection that is returned.
 */
public class Connector {

    /** Access mode READ. */
    public static final int READ = 1;

    /** Access mode WRITE. */
    public static final int WRITE = 2;

    /** Access mode READ_WRITE. */
    public static final int READ_WRITE = READ | WRITE;

    private static final String DEFAULT_PROTOCOL_PATH = "cip.midp.io";

    private Connector() {
    }

    /**
     * Create and open a Connection in READ_WRITE mode, without timeout exceptions.
     *
     * @param name the URL for the connection
     * @return a new Connection object
     */
    public static Connection open(String name) throws IOException {
        return open(name, READ_WRITE, false);
    }

    /**
     * Create and open a Connection.
     *
     * @param name the URL for the connection
     * @param mode the access mode
     * @param timeouts a flag to indicate that the caller wants timeout exceptions
     * @return a new Connection object
     * @exception IllegalArgumentException if a parameter is invalid
     * @exception ConnectionNotFoundException if the protocol is not supported
     */
    public static Connection open(String name, int mode, boolean timeouts) throws IOException {
        if (name == null) {
            throw new IllegalArgumentException("Null URL");
        }
        if (mode != READ && mode != WRITE && mode != READ_WRITE) {
            throw new IllegalArgumentException("Illegal mode " + mode);
        }
        int colon = name.indexOf(':');
        if (colon < 1) {
            throw new IllegalArgumentException("No ':' in URL " + name);
        }
        String scheme = name.substring(0, colon);
        String rest = name.substring(colon + 1);

        Class handlerClass;
        try {
            handlerClass = Class.forName(getProtocolPath() + ".j2me." + scheme + ".Protocol");
        } catch (ClassNotFoundException e) {
            throw new ConnectionNotFoundException("The requested protocol does not exist " + name);
        }

        Object handler;
        try {
            handler = handlerClass.newInstance();
        } catch (InstantiationException e) {
            throw new ConnectionNotFoundException("Cannot create the protocol handler for " + name);
        } catch (IllegalAccessException e) {
            throw new ConnectionNotFoundException("Cannot create the protocol handler for " + name);
        }
        if (!(handler instanceof ConnectionBase)) {
            throw new ConnectionNotFoundException("The requested protocol does not exist " + name);
        }
        return ((ConnectionBase) handler).openPrim(rest, mode, timeouts);
    }

    private static String getProtocolPath() {
        String path = System.getProperty("javax.microedition.io.Connector.protocolpath");
        if (path == null) {
            path = System.getProperty("microedition.protocolpath");
        }
        return (path == null) ? DEFAULT_PROTOCOL_PATH : path;
    }
}
