package javax.microedition.io;

import java.io.IOException;

/**
 * The HTTP connection over a secure transport that {@link Connector} opens for "https:" URLs.
 */
public interface HttpsConnection extends HttpConnection {

    /**
     * Return the security information associated with this successfully opened connection.
     */
    public SecurityInfo getSecurityInfo() throws IOException;
}
