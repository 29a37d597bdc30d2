package cip.midp.midletsuite;

import com.sun.midp.io.Properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Parses jad-style "key: value" lines. Subclasses change the line splitting and the key and value
 * checks by overriding readLine, checkKeyChars and checkValueChars.
 */
public class JadProperties extends Properties {

    /**
     * Static constants
     */

    /** ASCII HT char value */
    protected static final int HT = 0x09;
    /** ASCII LF char value */
    protected static final int LF = 0x0A;
    /** ASCII CR char value */
    protected static final int CR = 0x0D;
    /** ASCII EOF char value */
    protected static final int EOF = 0x1A;
    /** ASCII SP char value */
    protected static final int SP = 0x20;

    /**
     * Line buffer used while loading. It starts at 512 chars and
     * grows when a longer line is read.
     */
    protected char[] lineBuffer = null;

    /**
     * Construct a Properties table with the default capacity and load factor.
     */
    public JadProperties() {
	super();
    }


    /**
     * Reads a property list (key and value pairs) from the
     * input stream.
     *
     * Every property occupies one line of the input stream. A property
     * contains a key and a value separated with the first ':' character.
     * Lines are terminated by LF or the end of the stream; CR and EOF
     * (0x1A) characters are dropped.
     *
     * Lines with a syntax error are not stored; an InstallException for
     * the last such line is thrown after the stream has been read.
     *
     * @param inStream the input stream.
     * @param encoding the character encoding, or null for UTF-8
     * @exception java.io.IOException if error occurred when reading from the
     *          input stream.
     */
    public synchronized void load(InputStream inStream, String encoding)
        throws IOException, InstallException {
	// Integer.MAX_VALUE works as "no line limit", so the whole stream is read.
	partialLoad(inStream, encoding, Integer.MAX_VALUE);
    }

    /**
     * Reads at most a given number of lines of a property list (key and
     * value pairs) from the input stream.
     *
     * Every property occupies one line of the input stream. A property
     * contains a key and a value separated with the first ':' character.
     * Lines are terminated by LF or the end of the stream; CR and EOF
     * (0x1A) characters are dropped.
     *
     * Lines with a syntax error are not stored; an InstallException for
     * the last such line is thrown after the lines have been read.
     *
     * @param inStream the input stream.
     * @param encoding the character encoding, or null for UTF-8
     * @param maxLines the maximum number of lines to read
     * @exception java.io.IOException if error occurred when reading from the
     *          input stream.
     */
    public void partialLoad(InputStream inStream, String encoding,
			    int maxLines)
        throws IOException, InstallException {
        // Holds only the most recent syntax error. Earlier ones are overwritten, and valid lines
        // are still stored.
        InstallException ie = null;
	Reader reader = null;
	String key;
        String value;

        try {
	    if (encoding == null) {
		reader = new InputStreamReader(inStream, "UTF-8");
	    } else {
		reader = new InputStreamReader(inStream, encoding);

	    }

            // readLine needs this buffer, so readLine may only run while a load is in progress.
            lineBuffer = new char[512];

            for (int i = 0; true; i++) {
		// Blank and rejected lines also count toward maxLines. A maxLines of zero or less reads
		// nothing.
		if (i>=maxLines)
		    break;

                /*
                 * keep going until a null is returned, which indicates
                 * end of stream
                 */
                String line = readLine(reader);
                // readLine returns null only at end of stream with no characters pending, so a
                // last line without LF is still parsed.
                if (line == null) {
                    break;
                }
                if (line.length() == 0) {
                    /*
                     * Blank line. Not necessarily an error but ignore it.
                     */
                    continue;
                }

                // the prop line must match
                // <key><':'><value>

                int keyIndex = line.indexOf(":");

                if (keyIndex == -1) {
                    /*
		     * No separator in the attribute line.
                     */
                    ie = new InstallException("Invalid attribute key",
			line);
                    continue;
                }

                // The key is everything before the first ':', so the value may itself contain
                // colons. The key is not trimmed, so "Key :v" fails the key check because of the
                // space.
                key = line.substring(0, keyIndex);

                if (key == null || key.length() == 0) {
                    /*
		     * Missing key.
                     */
                    ie = new InstallException("Invalid attribute key",
			line);
                    continue;
                }

                if (checkKeyChars(key) == false) {
                    /*
                     * Illegal character in the key.
                     */
                    ie = new InstallException("Invalid attribute key",
			line);
                    continue;
                }

                // trim strips leading and trailing characters up to 0x20 before the value check.
                // For example, "MIDlet-Name: Demo " stores "Demo".
                value = line.substring(keyIndex + 1, line.length()).trim();

		if (value == null) {
                    ie = new InstallException("Invalid attribute value", key);
                    continue;
                }

                if (checkValueChars(value) == false) {
                    /*
                     * Illegal character in the value.
                     */
                    ie = new InstallException("Invalid attribute value", key);
                    continue;
                }

		// Storage goes through putProperty so a subclass can change how pairs are kept.
		putProperty(key, value);
            }
        } finally {
            try {
		if (null != reader) {
                    reader.close();
		}
            } catch (Throwable t) {
                // A failure to close is only traced, so a completed read is not turned into an
                // error.
                TraceDefaults.traceInterface.printStackTrace(t);
            }
        }

        // Release the resident line buffer ASAP
        lineBuffer = null;

        // Thrown only after the reader is closed and every valid line is stored, so the caller
        // keeps the good pairs.
        if (ie != null) {
            throw ie;
        }
    }

    /**
     * Reads a property list (key and value pairs) from the
     * input stream using UTF-8.
     *
     * @param inStream the input stream.
     * @exception java.io.IOException if error occurred when reading from the
     *          input stream.
     * @see #load(InputStream, String)
     */
    public synchronized void load(InputStream inStream)
        throws IOException, InstallException {
	load(inStream, null);
    }

    /**
     * Adds Property to the table by calling <code>setProperty</code>.
     *
     * @param key the key to be placed into this property list.
     * @param value the value corresponding to key.
     */
    protected void putProperty(String key, String value) {
	setProperty(key, value);
    }

    /**
     * Reads input stream until it finds "\n" or the end of the stream.
     * @param r the reader.
     * @return line of Properties without 0x0D and 0x1A characters, or null
     *   at the end of the stream.
     * @exception java.io.IOException if error occurred when reading from the
     *          input stream.
     */
    protected String readLine(Reader r) throws IOException {
	// size counts the free slots left in lineBuffer.
	int size = lineBuffer.length;
	int c, n = 0;

	while (true) {
	    c = r.read();
	    // Only LF ends a line. A CR alone does not, and CRLF works because the CR is dropped
	    // below.
	    if (c == -1 || c == LF) {
		break;
	    }
	    if (c != CR && c != EOF) {
		// Growth example: with 512 slots, the 513th character makes a 640-char buffer (512 + 128),
		// and size becomes 640 - 512 - 1 = 127.
		if (--size < 0) { // possible buffer overflow
		    char[] newBuffer = new char[n + 128];
		    size = newBuffer.length - n - 1;
		    System.arraycopy(lineBuffer, 0, newBuffer,0, n);
		    lineBuffer = newBuffer;
		}
		lineBuffer[n++] = (char)c;
	    }
	}

	// A line holding only CR or EOF characters returns "" mid-stream, but returns null at end of
	// stream.
	if (c == -1 && n <= 0) {
	    return null;
	}

	return new String(lineBuffer, 0, n);
    }

    /**
     * Checks for correct characters in the key string.
     *
     * @param key the attribute key
     * @return false if the key contains a control character, a space,
     *   a tab or a separator character, otherwise true.
     */
    protected boolean checkKeyChars(String key) {

        for (char c : key.toCharArray()) {
            // Rejects control characters, DEL, space, tab and the ASCII separators ( ) < > @ , ; '
            // " / [ ] ? = { }. Characters above 0x7F pass.
            if ((c <= 0x1F) || (c == 0x7F) || (c == 0x28) || (c == 0x29) ||
                (c == 0x3C) || (c == 0x3E) || (c == 0x40) || (c == 0x2C) ||
                (c == 0x3B) || (c == 0x27) || (c == 0x22) ||
                (c == 0x2F) || (c == 0x5B) || (c == 0x5D) || (c == 0x3F) ||
                (c == 0x3D) || (c == 0x7B) || (c == 0x7D) || (c == 0x20) ||
                (c == 0x09)) {
                return false;
            }
        }

	return true;
    }

    /**
     * Checks for correct characters in the value string.
     *
     * @param value the attribute value
     * @return false if the value contains a control character other
     *   than a tab, otherwise true.
     */
    protected boolean checkValueChars(String value) {
        for (char c : value.toCharArray()) {
            // Tab is the only control character allowed. Trim has already stripped the ends, so
            // this catches control characters inside the value.
            if (((c <= 0x1F) || (c == 0x7F)) && (c != 0x09)) {
                return false;
            }
        }

        return true;
    }

}
