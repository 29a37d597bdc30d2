package javax.microedition.io;

import java.io.IOException;

/**
 * The most basic type of generic connection. Every connection that
 * {@link Connector} opens implements it.
 */
public interface Connection {

    /**
     * Close the connection.
     *
     * @exception IOException If an I/O error occurs
     */
    public void close() throws IOException;
}
