package javax.microedition.io;

import java.io.IOException;

/**
 * A connection that waits for a client to connect.
 */
public interface StreamConnectionNotifier extends Connection {

    /**
     * Wait for and return the next connection from a client.
     */
    public StreamConnection acceptAndOpen() throws IOException;
}
