package cip.stub;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.SocketConnection;

public class UniversalFilterInputStream extends InputStream {

    /**
     * @param socket
     *            socket connection
     * @param stream
     *            input stream
     */
    public UniversalFilterInputStream(SocketConnection socket, InputStream stream) {

    }

    /**
     * Always returns 0 and ignores the socket and stream given to the constructor.
     */
    @Override
    public int read() throws IOException {
        return 0;
    }

}
