package cip.srvc;

import cip.logger.Level;
import cip.util.StringUtil;

/**
 * A SendDigits URI: "SendDigits:&lt;digits&gt;:&lt;audibleFeedback&gt;:&lt;externalAppId&gt;",
 * digits to send as tones on the active call of the external application. The audible
 * feedback (0 off, 1 on) and the application id may be left out; they default to 1 and "".
 */
public class SendDigitsUri extends Uri {

    private static final String SEND_DIGITS_URI_TOKEN = "SendDigits";

    private static final int MIN_TOKENS = 2;
    private static final int MAX_TOKENS = 4;

    private String sendDigitsSequence = "";
    private int audibleFeedback = 1;
    private String externalAppId = "";

    /**
     * @param uriText The text of the URI.
     */
    public SendDigitsUri(String uriText) {
        super(uriText);
    }

    /**
     * Reads the URI; false if it is not a valid SendDigits URI (wrong directive, too few or too
     * many fields, no digits, or a feedback other than 0 or 1).
     */
    public final boolean parseUri() {
        String[] tokens = StringUtil.split(getUri(), ':');
        if (tokens.length < MIN_TOKENS || tokens.length > MAX_TOKENS
            || !tokens[0].equals(SEND_DIGITS_URI_TOKEN) || tokens[1].length() == 0) {
            warn("invalid directive or field count");
            return false;
        }
        if (tokens.length > 2 && tokens[2].trim().length() > 0) {
            try {
                int fb = Integer.parseInt(tokens[2].trim());
                if (fb < 0 || fb > 1) {
                    warn("invalid audibleFeedback");
                    return false;
                }
                audibleFeedback = fb;
            } catch (NumberFormatException e) {
                warn("invalid audibleFeedback");
                return false;
            }
        }
        if (tokens.length > 3) {
            externalAppId = tokens[3];
        }
        sendDigitsSequence = tokens[1];
        return true;
    }

    private void warn(String reason) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "parseUri", "SendDigitsUri " + reason + ": " + getUri());
        }
    }

    public final String getSendDigitsSequence() {
        return sendDigitsSequence;
    }

    public final int getAudibleFeedback() {
        return audibleFeedback;
    }

    public final String getExternalAppId() {
        return externalAppId;
    }
}
