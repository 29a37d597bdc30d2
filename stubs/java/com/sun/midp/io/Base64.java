// Stand-in for com.sun.midp.io.Base64 of the MIDP reference implementation (outside code that no
// registry serves), with the member its callers use.
package com.sun.midp.io;

/**
 * Base64 encoding (RFC 2045 alphabet, with padding, without line breaks).
 */
public class Base64 {

    private Base64() {
    }

    /**
     * Encode len bytes of data from offset.
     */
    public static String encode(byte[] data, int offset, int len) {
        byte[] part = new byte[len];
        System.arraycopy(data, offset, part, 0, len);
        return java.util.Base64.getEncoder().encodeToString(part);
    }
}
