package cip.stub;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

public class UniversalFilterOutputStream extends OutputStream {

    /**
     * @param socket
     *            socket connection
     * @param outputStream
     *            output stream
     */
    public UniversalFilterOutputStream(SocketConnection socket, OutputStream outputStream) {
    }

    /**
     * Discards every byte; the socket and stream passed in are not kept.
     */
    @Override
    public void write(int b) throws IOException {

    }

}
