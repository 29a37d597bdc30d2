package cip.stub;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Base of the protocol handlers that javax.microedition.io.Connector creates. A handler opens
 * itself in open; openPrim returns the connection, which is the handler itself unless the handler
 * overrides openPrim.
 */
public abstract class ConnectionBase {

    public abstract void open(String name, int mode, boolean timeouts) throws IOException;

    public Connection openPrim(String name, int mode, boolean timeouts) throws IOException {
        open(name, mode, timeouts);
        return (Connection) this;
    }
}
