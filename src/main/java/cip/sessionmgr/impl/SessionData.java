package cip.sessionmgr.impl;

/**
 * Reads the values packed in the byte payloads that the native session layer sends with its
 * session and feature events. Values are 32-bit integers, most significant byte first.
 */
public final class SessionData {

    private SessionData() {
    }

    /**
     * Returns the integer that starts at <i>offset</i> of <i>data</i>.
     *
     * @throws ArrayIndexOutOfBoundsException when fewer than four bytes follow the offset.
     */
    public static int getIntValue(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }
}
