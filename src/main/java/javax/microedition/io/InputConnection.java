package javax.microedition.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A connection from which data can be read.
 */
public interface InputConnection extends Connection {

    /**
     * Open and return an input stream for the connection.
     */
    public InputStream openInputStream() throws IOException;

    /**
     * Open and return a data input stream for the connection.
     */
    public DataInputStream openDataInputStream() throws IOException;
}
