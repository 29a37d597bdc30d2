package cip.callagent;

import cip.app.ApplicationFeature;

/**
 * A request of the call control for an authorization code on a call: a forced authorization
 * code (FAC) or a client matter code (CMC). It says which items the screen asks for (a user item
 * and a secret item), with their prompts (phrase ids), input modes and lengths; FAC_AUTH_NONE
 * ends a request that is no longer needed. The screen answers through the call's feature.
 */
public class AuthorizationFeature extends ApplicationFeature {

    /** Authorization types. */
    public static final int FAC_AUTH_NONE = 0;
    public static final int FAC_AUTH_TYPE = 1;
    public static final int CMC_AUTH_TYPE = 2;

    /** Input modes of an item. */
    public static final int numericInputMode = 0;
    public static final int alphaInputMode = 1;

    private final int authType;
    private final String statusLine;
    private final boolean requestUserItem;
    private final boolean userItemEditable;
    private final int userItemPhraseID;
    private final int userItemInputMode;
    private final int maxUserItemInputLength;
    private final String userCredential;
    private final boolean requestSecretItem;
    private final int secretItemPhraseID;
    private final int secretItemInputMode;
    private final int maxSecretItemInputLength;

    /**
     * @param authType FAC_AUTH_TYPE, CMC_AUTH_TYPE or FAC_AUTH_NONE.
     * @param statusLine the status shown with the request.
     * @param requestUserItem whether a user item is asked for.
     * @param userItemEditable whether the user item can be edited (else it is shown).
     * @param userItemPhraseID the phrase of the user item's prompt.
     * @param userItemInputMode the input mode of the user item.
     * @param maxUserItemInputLength the longest user item.
     * @param userCredential the user item shown or proposed.
     * @param requestSecretItem whether a secret item is asked for.
     * @param secretItemPhraseID the phrase of the secret item's prompt.
     * @param secretItemInputMode the input mode of the secret item.
     * @param maxSecretItemInputLength the longest secret item.
     */
    public AuthorizationFeature(int authType, String statusLine, boolean requestUserItem, boolean userItemEditable,
            int userItemPhraseID, int userItemInputMode, int maxUserItemInputLength, String userCredential,
            boolean requestSecretItem, int secretItemPhraseID, int secretItemInputMode, int maxSecretItemInputLength) {
        super("", true, 0, null);
        this.authType = authType;
        this.statusLine = statusLine == null ? "" : statusLine;
        this.requestUserItem = requestUserItem;
        this.userItemEditable = userItemEditable;
        this.userItemPhraseID = userItemPhraseID;
        this.userItemInputMode = userItemInputMode;
        this.maxUserItemInputLength = maxUserItemInputLength;
        this.userCredential = userCredential == null ? "" : userCredential;
        this.requestSecretItem = requestSecretItem;
        this.secretItemPhraseID = secretItemPhraseID;
        this.secretItemInputMode = secretItemInputMode;
        this.maxSecretItemInputLength = maxSecretItemInputLength;
    }

    public int getAuthType() {
        return authType;
    }

    public String getSatusLine() {
        return statusLine;
    }

    public boolean getRequestUserItem() {
        return requestUserItem;
    }

    public boolean getUserItemEditable() {
        return userItemEditable;
    }

    public int getUserItemPhraseID() {
        return userItemPhraseID;
    }

    public int getUserItemInputMode() {
        return userItemInputMode;
    }

    public int getMaxUserItemInputLength() {
        return maxUserItemInputLength;
    }

    public String getUserCredential() {
        return userCredential;
    }

    public boolean getRequestSecretItem() {
        return requestSecretItem;
    }

    public int getSecretItemPhraseID() {
        return secretItemPhraseID;
    }

    public int getSecretItemInputMode() {
        return secretItemInputMode;
    }

    public int getMaxSecretItemInputLength() {
        return maxSecretItemInputLength;
    }
}
