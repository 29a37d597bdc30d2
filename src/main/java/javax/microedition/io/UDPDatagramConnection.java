/*
 * Declares the UDP datagram connection, adding its local address and port to the datagram
 * operations.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * A UDP datagram connection ("datagram://host:port").
 */
public interface UDPDatagramConnection extends DatagramConnection {

    public String getLocalAddress() throws IOException;

    public int getLocalPort() throws IOException;
}
