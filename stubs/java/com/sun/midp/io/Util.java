// Stand-in for com.sun.midp.io.Util of the MIDP reference implementation (outside code that no
// registry serves), with the member its callers use.
package com.sun.midp.io;

import java.util.Vector;

/**
 * Parsing helpers.
 */
public class Util {

    private Util() {
    }

    /**
     * Split a comma separated string into its values, each trimmed. An empty value between two
     * commas gives "". A null or empty string gives an empty Vector.
     */
    public static Vector getCommaSeparatedValues(String input) {
        Vector output = new Vector();
        if (input == null || input.length() == 0) {
            return output;
        }
        int start = 0;
        while (true) {
            int comma = input.indexOf(',', start);
            if (comma < 0) {
                output.addElement(input.substring(start).trim());
                return output;
            }
            output.addElement(input.substring(start, comma).trim());
            start = comma + 1;
        }
    }
}
