package cip.midp.io.j2me.datagram;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;

import javax.microedition.io.Datagram;

/**
 * A datagram of the "datagram:" protocol, kept in a java.net.DatagramPacket. The read and write
 * methods work at <code>pointer</code>, counted from the packet's offset; a write past the length
 * grows the length.
 */
public class DatagramObject implements Datagram {

    /**
     * Used both to build the string returned by getAddress and to check the string given to
     * setAddress.
     */
    private static final String URI_PREFIX = "datagram://";

    /** The packet that is sent or received. */
    DatagramPacket dgram;

    /** The read/write position in the data. */
    int pointer;

    /**
     * Returns -1 once pointer reaches the packet length; DataInputStream turns that into an
     * EOFException for readInt and similar calls. The & 0xff keeps each byte in 0 to 255, so a
     * data byte is never mistaken for the end. With offset 4 and length 3, reads return buf[4],
     * buf[5] and buf[6], then -1.
     */
    private final DataInputStream in = new DataInputStream(new InputStream() {
        public int read() {
            if (pointer >= dgram.getLength()) {
                return -1;
            }
            return dgram.getData()[dgram.getOffset() + pointer++] & 0xff;
        }
    });

    /**
     * With offset 2, length 0 and a 10-byte array, writeInt stores buf[2] to buf[5], leaving
     * pointer and length at 4. A write at index 10 throws, and the bytes written before it stay in
     * place.
     */
    private final DataOutputStream out = new DataOutputStream(new OutputStream() {
        public void write(int b) throws IOException {
            byte[] buf = dgram.getData();
            int pos = dgram.getOffset() + pointer;
            if (pos >= buf.length) {
                throw new IOException("Datagram buffer is full");
            }
            buf[pos] = (byte) b;
            pointer++;
            // The length only grows: a write inside the current length leaves it unchanged.
            if (pointer > dgram.getLength()) {
                dgram.setLength(pointer);
            }
        }
    });

    /**
     * @param dgram the packet holding the buffer (and the address, if any)
     */
    public DatagramObject(DatagramPacket dgram) {
        this.dgram = dgram;
    }

    public String getAddress() {
        InetAddress addr = dgram.getAddress();
        // A packet with no address yet gives null rather than a URI.
        if (addr == null) {
            return null;
        }
        return URI_PREFIX + addr.getHostAddress() + ":" + dgram.getPort();
    }

    public byte[] getData() {
        return dgram.getData();
    }

    public int getLength() {
        return dgram.getLength();
    }

    public int getOffset() {
        return dgram.getOffset();
    }

    /**
     * @param addr an address of the form "datagram://host:port"
     * @exception IllegalArgumentException if the address is not of that form
     * @exception IOException if the host cannot be resolved
     */
    public void setAddress(String addr) throws IOException {
        if (addr == null || !addr.startsWith(URI_PREFIX)) {
            throw new IllegalArgumentException("Invalid datagram address " + addr);
        }
        String rest = addr.substring(URI_PREFIX.length());
        // The last colon separates host from port, so the host text may itself contain colons; a
        // missing colon or an empty host is rejected.
        int colon = rest.lastIndexOf(':');
        if (colon <= 0) {
            throw new IllegalArgumentException("Invalid datagram address " + addr);
        }
        int port;
        try {
            port = Integer.parseInt(rest.substring(colon + 1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid port in " + addr);
        }
        if (port < 0 || port > 0xFFFF) {
            throw new IllegalArgumentException("Invalid port in " + addr);
        }
        // A host that cannot be resolved throws UnknownHostException, an IOException, before the
        // port is set, so the packet is left unchanged.
        dgram.setAddress(InetAddress.getByName(rest.substring(0, colon)));
        dgram.setPort(port);
    }

    /**
     * Take the address of another datagram; a datagram without an address changes nothing.
     */
    public void setAddress(Datagram reference) {
        // The reference must be a DatagramObject; any other Datagram fails this cast.
        DatagramPacket other = ((DatagramObject) reference).dgram;
        if (other.getAddress() != null) {
            dgram.setAddress(other.getAddress());
            dgram.setPort(other.getPort());
        }
    }

    public void setLength(int len) {
        // The pointer does not move, and reads then stop at the new length.
        dgram.setLength(len);
    }

    public void setData(byte[] buffer, int offset, int len) {
        dgram.setData(buffer, offset, len);
        // The pointer is rewound so reads and writes start at the new offset.
        pointer = 0;
    }

    public void reset() {
        // Keeps the same array but sets offset and length to 0, so new writes start at the
        // beginning of the array and rebuild the length from zero.
        dgram.setData(dgram.getData(), 0, 0);
        pointer = 0;
    }

    /**
     * Drop the data of a datagram that will not be used again.
     */
    public void close() throws IOException {
        // Swaps in an empty array with offset 0 and length 0, so reads then hit the end at once
        // and any write throws "Datagram buffer is full".
        dgram.setData(new byte[0]);
        pointer = 0;
    }

    // DataInput

    public void readFully(byte[] b) throws IOException {
        in.readFully(b);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        in.readFully(b, off, len);
    }

    public int skipBytes(int n) throws IOException {
        return in.skipBytes(n);
    }

    public boolean readBoolean() throws IOException {
        return in.readBoolean();
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public int readUnsignedByte() throws IOException {
        return in.readUnsignedByte();
    }

    public short readShort() throws IOException {
        return in.readShort();
    }

    public int readUnsignedShort() throws IOException {
        return in.readUnsignedShort();
    }

    public char readChar() throws IOException {
        return in.readChar();
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public long readLong() throws IOException {
        return in.readLong();
    }

    public float readFloat() throws IOException {
        return in.readFloat();
    }

    public double readDouble() throws IOException {
        return in.readDouble();
    }

    public String readLine() throws IOException {
        StringBuffer line = new StringBuffer();
        int c;
        // Each byte becomes one char, with no charset decoding, and every '\r' is dropped. A last
        // line without a '\n' is still returned.
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        // Null is returned only when no byte was left to read; an empty line ended by '\n' returns
        // "".
        return (c == -1 && line.length() == 0) ? null : line.toString();
    }

    public String readUTF() throws IOException {
        return in.readUTF();
    }

    // DataOutput

    public void write(int b) throws IOException {
        out.write(b);
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public void writeBoolean(boolean v) throws IOException {
        out.writeBoolean(v);
    }

    public void writeByte(int v) throws IOException {
        out.writeByte(v);
    }

    public void writeShort(int v) throws IOException {
        out.writeShort(v);
    }

    public void writeChar(int v) throws IOException {
        out.writeChar(v);
    }

    public void writeInt(int v) throws IOException {
        out.writeInt(v);
    }

    public void writeLong(long v) throws IOException {
        out.writeLong(v);
    }

    public void writeFloat(float v) throws IOException {
        out.writeFloat(v);
    }

    public void writeDouble(double v) throws IOException {
        out.writeDouble(v);
    }

    public void writeBytes(String s) throws IOException {
        // Only the low byte of each char is written.
        out.writeBytes(s);
    }

    public void writeChars(String s) throws IOException {
        out.writeChars(s);
    }

    public void writeUTF(String s) throws IOException {
        // Writes a two-byte length followed by the modified UTF-8 bytes, and throws
        // UTFDataFormatException if the encoded form exceeds 65535 bytes.
        out.writeUTF(s);
    }
}
