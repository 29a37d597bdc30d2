package cip.srvc;

import cip.util.StringUtil;

/**
 * A URI that names an installed MIDlet suite: "midletsuite:&lt;vendor&gt;:&lt;suite&gt;" or
 * "midlet:&lt;vendor&gt;:&lt;suite&gt;:&lt;number&gt;" for one MIDlet of it (numbered from 1; 0
 * when not given).
 */
public class ApplicationUri extends Uri {

    static final String MIDLET_SCHEME = "midlet:";
    static final String MIDLET_SUITE_SCHEME = "midletsuite:";

    private String vendorName = "";
    private String suiteName = "";
    private int midletNumber = 0;

    /**
     * @param uri The text of the URI.
     */
    public ApplicationUri(String uri) {
        super(uri);
        String[] parts = StringUtil.split(getUri(), ':');
        if (parts.length > 1) {
            vendorName = parts[1];
        }
        if (parts.length > 2) {
            suiteName = parts[2];
        }
        if (parts.length > 3) {
            try {
                midletNumber = Integer.parseInt(parts[3].trim());
            } catch (NumberFormatException e) {
                midletNumber = 0;
            }
        }
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getSuiteName() {
        return suiteName;
    }

    /**
     * Returns the number of the MIDlet named, 0 if the URI names the whole suite.
     */
    public int getMIDletNumber() {
        return midletNumber;
    }
}
