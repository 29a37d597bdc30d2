package javax.microedition.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A connection to which data can be written.
 */
public interface OutputConnection extends Connection {

    /**
     * Open and return an output stream for the connection.
     */
    public OutputStream openOutputStream() throws IOException;

    /**
     * Open and return a data output stream for the connection.
     */
    public DataOutputStream openDataOutputStream() throws IOException;
}
