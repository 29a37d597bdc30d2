/*
 * Declares the datagram connection: size queries, sending and receiving Datagram objects, and
 * factories that make datagrams for use with it.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * A connection that sends and receives datagrams.
 */
public interface DatagramConnection extends Connection {

    public int getMaximumLength() throws IOException;

    public int getNominalLength() throws IOException;

    public void send(Datagram dgram) throws IOException;

    public void receive(Datagram dgram) throws IOException;

    /**
     * The four factories differ only in whether the caller supplies the buffer and whether a
     * destination address is set in advance.
     */
    public Datagram newDatagram(int size) throws IOException;

    public Datagram newDatagram(int size, String addr) throws IOException;

    public Datagram newDatagram(byte[] buf, int size) throws IOException;

    public Datagram newDatagram(byte[] buf, int size, String addr) throws IOException;
}
