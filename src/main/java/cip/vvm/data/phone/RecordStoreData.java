package cip.vvm.data.phone;

import cip.vvm.applayer.UserCredentials;

/**
 * What the phone keeps of the last login (device.settings.vvm.*): the extension, the PIN when the
 * user stays logged in, whether the server allows the PIN to be kept, and the keep-me-logged-in
 * mode (0 off, 2 on).
 */
public class RecordStoreData {

    private final String userExtension;
    private final String pin;
    private final boolean passwordCachingAllowed;
    private final int keepMeLoggedIn;

    public RecordStoreData(String userExtension, String pin, boolean passwordCachingAllowed, int keepMeLoggedIn) {
        this.userExtension = userExtension;
        this.pin = pin == null ? "" : pin;
        this.passwordCachingAllowed = passwordCachingAllowed;
        this.keepMeLoggedIn = keepMeLoggedIn;
    }

    /**
     * @return the extension, or null when none is kept.
     */
    public String getUserExtension() {
        return userExtension;
    }

    public UserCredentials getUserCredentials() {
        return new UserCredentials(userExtension, pin);
    }

    public boolean isPasswordCachingAllowedByUnityServerForUser() {
        return passwordCachingAllowed;
    }

    public int getKeepMeLoggedIn() {
        return keepMeLoggedIn;
    }

    /**
     * @return whether the client logs in by itself and goes to the message list: the user stays
     *         logged in and the extension and PIN are kept.
     */
    public boolean isProceedToMLSScreen() {
        return keepMeLoggedIn == 2 && userExtension != null && userExtension.length() > 0 && pin.length() > 0;
    }
}
