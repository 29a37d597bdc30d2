package cip.midp.midletsuite;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The ManifestProperties class works the same as JadProperties, but joins
 * continuation lines that start with a space to the previous line.
 */
public class ManifestProperties extends JadProperties {

    protected static final int NO_REMAINDER = -2;

    // will hold branch character which will start next line from previous loop
    protected int remainder = NO_REMAINDER;

    /**
     * Loads at most a given number of lines of properties from the input
     * stream.
     *
     * @param inStream the input stream.
     * @param encoding the character encoding, or null for UTF-8
     * @param maxlines the maximum number of lines to read from the stream
     * @exception java.io.IOException if error occurred when reading from the
     *          input stream.
     * @exception InstallException if an error occurs
     */
    public void partialLoad(InputStream inStream, String encoding, int maxlines)
        throws IOException, InstallException {
        remainder = NO_REMAINDER;
        super.partialLoad(inStream, encoding, maxlines);
    }

    /**
     * Reads one logical line from the stream. A line break followed by a
     * space continues the line; the space is dropped.
     * @param r the reader.
     * @return line of Properties without CR, LF and 0x1A characters, or
     *   null at the end of the stream.
     * @exception java.io.IOException if error occurred when reading from the
     *          input stream.
     */
    protected String readLine(Reader r) throws IOException {
        int c;
        int last = 0;
        int n = 0;
        int size = lineBuffer.length;
        if (remainder != NO_REMAINDER) {
            /*
             * start with the character left over from the previous line
             */
            c = remainder;
            remainder = NO_REMAINDER;

        } else {
            c = r.read();
        }

        while (c != -1) {
            if (last == LF) {
                // a space after LF continues the line and is dropped
                if ((c != SP)) {
                    remainder = c;
                    break;
                }
            } else {
                if (last == CR) {
                    if (c == SP) {
                        // a space after CR continues the line and is dropped
                        last = c;
                        c = r.read();
                        continue;
                    } else if (c != LF) {
                        remainder = c;
                        break;
                    }
                }
                if (c != CR && c != LF && c != EOF) {
                    if (--size < 0) { // possible buffer overflow
                        char[] newBuffer = new char[n + 128];
                        size = newBuffer.length - n - 1;
                        System.arraycopy(lineBuffer, 0, newBuffer,0, n);
                        lineBuffer = newBuffer;
                    }
                    lineBuffer[n++] = (char)c;
                }
            }

            last = c;
            c = r.read();
        }

        if (c == -1 && n <= 0) {
            return null;
        }

        return new String(lineBuffer, 0, n);
    }

    /**
     * Checks for correct characters in the key string.
     *
     * @param key the attribute key
     * @return true if the key consists of letters, digits, and, after the
     *   first character, '-' and '_', otherwise false.
     */
    protected boolean checkKeyChars(String key) {
        char[] keyChars = key.toCharArray();

        for (int i = 0, n = keyChars.length; i < n; i++) {
            char keyChar = keyChars[i];
            if ((keyChar >= 'A' && keyChar <= 'Z') ||
                (keyChar >= 'a' && keyChar <= 'z') ||
                (keyChar >= '0' && keyChar <= '9') ||
                 (i > 0 && (keyChar == '-' || keyChar == '_'))) { // OK
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks for correct characters in the value string.
     *
     * @param value the attribute value
     * @return false if the value contains a NUL character, otherwise true.
     */
    protected boolean checkValueChars(String value) {
        for (char c : value.toCharArray()) {
            if (c == '\u0000') {
                return false;
            }
        }

        return true;
    }

}
