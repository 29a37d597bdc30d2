package cip.srvc;

import java.util.Vector;

/**
 * A macro: several URIs written in one URL value, separated by ';', for the phone to execute in
 * order (a soft key or menu item may run more than one URI). A single URI is a macro of one URI.
 * A macro is valid when every URI in it has a scheme ("Dial:", "http:", ...), that is a ':' that
 * is neither first nor missing.
 */
public class XsiMacro {

    /** The character between the URIs of a macro. */
    private static final char SEPARATOR = ';';

    private final Vector uriList = new Vector();
    private boolean valid = true;

    /**
     * @param macroString the URL value: one URI, or URIs separated by ';'.
     */
    public XsiMacro(String macroString) {
        if (macroString == null || macroString.trim().length() == 0) {
            valid = false;
            return;
        }
        int start = 0;
        while (start <= macroString.length()) {
            int end = macroString.indexOf(SEPARATOR, start);
            if (end == -1) {
                end = macroString.length();
            }
            String uri = macroString.substring(start, end).trim();
            if (uri.indexOf(':') <= 0) {
                valid = false;
            }
            uriList.addElement(uri);
            start = end + 1;
        }
    }

    /**
     * Returns true if every URI of the macro has a scheme.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Returns the URIs of the macro, in order (String elements).
     */
    public Vector getUriList() {
        return uriList;
    }

    /**
     * Returns true if the value holds more than one URI.
     */
    public static boolean isMacro(String url) {
        return url != null && url.indexOf(SEPARATOR) != -1;
    }
}
