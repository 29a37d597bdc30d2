package javax.microedition.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A datagram: a buffer, an address, and a read/write position through DataInput and DataOutput.
 */
public interface Datagram extends DataInput, DataOutput {

    /**
     * Get the address of the datagram as "datagram://host:port", or null if none is set.
     */
    public String getAddress();

    public byte[] getData();

    public int getLength();

    public int getOffset();

    public void setAddress(String addr) throws IOException;

    public void setAddress(Datagram reference);

    public void setLength(int len);

    public void setData(byte[] buffer, int offset, int len);

    /**
     * Zero the read/write pointer and the length.
     */
    public void reset();
}
