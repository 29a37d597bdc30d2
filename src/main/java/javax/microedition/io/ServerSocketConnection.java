/*
 * Declares the listening socket connection, adding queries for its local address and port.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * A server socket connection ("socket://:port").
 */
public interface ServerSocketConnection extends StreamConnectionNotifier {

    public String getLocalAddress() throws IOException;

    public int getLocalPort() throws IOException;
}
