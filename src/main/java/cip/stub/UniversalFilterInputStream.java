package cip.stub;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;

/**
 * The input stream of a socket connection: reads come from the socket's stream, and close
 * closes the stream's share of the connection.
 */
public class UniversalFilterInputStream extends InputStream {

    private final Connection socket;
    private final InputStream stream;
    private boolean closed = false;

    /**
     * @param socket
     *            socket connection
     * @param stream
     *            input stream
     */
    public UniversalFilterInputStream(Connection socket, InputStream stream) {
        this.socket = socket;
        this.stream = stream;
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return stream.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            socket.close();
        }
    }

}
