package javax.microedition.io;

import java.io.IOException;

/**
 * A secure socket stream connection ("ssl://host:port").
 */
public interface SecureConnection extends SocketConnection {

    /**
     * Return the security information associated with this connection.
     */
    public SecurityInfo getSecurityInfo() throws IOException;
}
