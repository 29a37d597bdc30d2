package cip.stub;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connection;

/**
 * The output stream of a socket connection: writes go to the socket's stream, and close
 * closes the stream's share of the connection.
 */
public class UniversalFilterOutputStream extends OutputStream {

    private final Connection socket;
    private final OutputStream outputStream;
    private boolean closed = false;

    /**
     * @param socket
     *            socket connection
     * @param outputStream
     *            output stream
     */
    public UniversalFilterOutputStream(Connection socket, OutputStream outputStream) {
        this.socket = socket;
        this.outputStream = outputStream;
    }

    @Override
    public void write(int b) throws IOException {
        outputStream.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        outputStream.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        outputStream.flush();
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            outputStream.flush();
            socket.close();
        }
    }

}
