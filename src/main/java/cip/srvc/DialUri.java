package cip.srvc;

import cip.logger.Level;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.StringUtil;

/**
 * This class extends the Uri class to add Dial specific parsing
 * helper functions.
 * 
 * 
 */
public class DialUri extends Uri {
    /**
     * Directive text required as the first colon-separated field.
     */
    private static final String DIAL_URI_TOKEN = "Dial";

    /**
     * Bounds on the colon-separated field count. "Dial:7800" has 2 fields, the minimum; absent
     * trailing fields keep the constructor defaults.
     */
    private static final int    MIN_TOKENS     = 2;

    private static final int    MAX_TOKENS     = 5;

    private String              dialSequence;

    private int                 useExternalAppUI;

    private String              externalAppId;

    private int                 audibleFeedback;

    /**
     * Becomes true only when a whole parse succeeds; every early return leaves it unchanged.
     */
    private boolean             valid          = false;

    /**
     * Constructor to create a Dial URI object from a string
     * 
     * @param uriText
     */
    public DialUri(String uriText) {
        super(uriText);

        // Initialize non-mandatory fields.
        useExternalAppUI = 0; // use Xsi UI
        // Defaults stay in force for any field the URI leaves out.
        externalAppId = "";
        // Default 1 is also kept when the fifth field is blank.
        audibleFeedback = 1; // play keypad tone
    }

    /**
     * Parse the URI string into the five elements of a Dial URI. If all the
     * arguments of the URI are not there (< 2 tokens) or are too many ( > 5
     * tokens) the URI is marked invalid. Each token is then parsed and checked
     * for validity. If any arguments are invalid, the URI is marked invalid.
     * If something goes wrong during parsing, the URI is marked invalid.
     * 
     * Example URI string: Dial:7800:0:appId:0
     * 
     * IMPORTANT: externalAppId is an optional field and "" should be specified
     * if no id is given. Dial:7800:0::0 Parenthesis around the URI
     * description are used to enclose the description of any URI.
     * 
     * @return boolean true if the URI is syntactically (and semantically) valid
     */
    public final boolean parseUri() {
        String uri = getUri();

        String separator = ":";
        // Every colon starts a new field, so no field, the dial sequence included, can hold a
        // colon itself.
        String tokens[] = StringUtil.split(uri, separator.charAt(0));
        int numberOfTokens = tokens.length;

        // Check URI for valid number of tokens.
        if ((numberOfTokens < MIN_TOKENS) || (numberOfTokens > MAX_TOKENS)) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Too few or too many tokens)" + uri + ")\n");
            }
            return valid;
        }

        int counter = 0;
        String token;
        boolean isValidModel = false;
        // Fields are stored as they are parsed, so a later failure can leave earlier fields such
        // as dialSequence updated while parseUri returns false.
        for (counter = 0; counter < numberOfTokens; counter++) {
            token = tokens[counter];
            String model = "";
            String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
            switch (counter) {
            case 0: // first token -- Dial directive (case-insensitive on 8821 models)
                // Only model numbers containing "8821" accept any case of "Dial"; all others need
                // the exact text.
                isValidModel = (modelNumber != null && modelNumber.indexOf("8821") >= 0); 
                if (isValidModel  ? !token.equalsIgnoreCase(DIAL_URI_TOKEN) : !token.equals(DIAL_URI_TOKEN)) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DialUri::parseUri--(Invalid URI--(Invalid Directive)" + uri + ")\n");
                    }
                    return valid;
                }
                break;
            case 1: // second token -- sequence to dial
                dialSequence = token;
                break;
            case 2: // third token -- useExternalAppUI
                try {
                    // An empty third field throws NumberFormatException here, so
                    // "Dial:7800::appId:0" is invalid.
                    int ui = Integer.parseInt(token);
                    // Anything outside 0..1 makes the whole URI invalid.
                    if (ui < 0 || ui > 1) { // valid range is 0 or 1
                        if (TraceDefaults.checkLevel(Level.WARN)) {
                            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DialUri::parseUri--"
                                    + "(Invalid URI--(Invalid useExternalAppUI directive)" + uri + ")\n");
                        }
                        return valid;
                    }
                    useExternalAppUI = ui;
                } catch (NumberFormatException e) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.error(getClass().getName(), "?", "DialUri::parseUri--" + "(Invalid URI--(Invalid useExternalAppUI)"
                                + uri + ")\n");
                    }
                    return valid;
                }
                break;
            case 3: // fourth token -- externalAppId
                externalAppId = token;
                break;
            case 4: // fifth token -- audibleFeedback
                // A blank or all-whitespace fifth field keeps the default rather than failing the
                // parse.
                if (token.trim().equals("")) { // use default (see ctor)
                    break;
                }
                try {
                    int fb = Integer.parseInt(token);
                    if (fb < 0 || fb > 1) {
                        if (TraceDefaults.checkLevel(Level.WARN)) {
                            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DialUri::parseUri--"
                                    + "(Invalid URI--(Invalid audibleFeedback directive)" + uri + ")\n");
                        }
                        return valid;
                    }
                    audibleFeedback = fb;
                } catch (NumberFormatException e) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.error(getClass().getName(), "?", "DialUri::parseUri--" + "(Invalid URI--(Invalid audibleFeedback)"
                                + uri + ")\n");
                    }
                    return valid;
                }
                break;
            // Not reachable, since the count check above caps the fields at 5.
            default: // Impossible alternative no token should be invalid
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", "DialUri::parseUri--" + "(Invalid URI--(Too many tokens)" + uri + ")\n");
                }
                return valid;
            }
        }
        valid = true;
        return valid;
    }

    /**
     * Getter function for dialSequence
     * 
     * @return String dial string to invoked
     */
    public final String getDialSequence() {
        return dialSequence;
    }

    /**
     * Getter function for useExternalAppUI
     * 
     * @return int use or not use an external application UI
     */
    public final int getUseExternalAppUI() {
        return useExternalAppUI;
    }

    /**
     * Getter function for externalAppId
     * 
     * @return String external application id
     */
    public final String getExternalAppId() {
        return externalAppId;
    }

    /**
     * Getter function for audibleFeedback
     * 
     * @return int 0: off 1: on
     */
    public final int getAudibleFeedback() {
        return audibleFeedback;
    }

    /**
     * Getter function for valid
     * 
     * @return boolean whether or not the URI is valid
     */
    public final boolean isValid() {
        return valid;
    }
}
