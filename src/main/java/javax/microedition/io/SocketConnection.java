package javax.microedition.io;

import java.io.IOException;

/**
 * A socket stream connection ("socket://host:port").
 */
public interface SocketConnection extends StreamConnection {

    /** Small buffer writing delay (Nagle) option. */
    public static final byte DELAY = 0;

    /** Number of seconds to wait before closing a connection with pending data. */
    public static final byte LINGER = 1;

    /** Keep alive option. */
    public static final byte KEEPALIVE = 2;

    /** Size of the receiving buffer. */
    public static final byte RCVBUF = 3;

    /** Size of the sending buffer. */
    public static final byte SNDBUF = 4;

    public void setSocketOption(byte option, int value) throws IllegalArgumentException, IOException;

    public int getSocketOption(byte option) throws IllegalArgumentException, IOException;

    public String getLocalAddress() throws IOException;

    public int getLocalPort() throws IOException;

    public String getAddress() throws IOException;

    public int getPort() throws IOException;
}
