package cip.vvm.data;

import cip.vvm.applayer.UserCredentials;

/**
 * The choices of the user for the current run of the client: whether to stay logged in, and the
 * credentials of the user logged in.
 */
public class UserPrefs {

    private boolean keepMeLoggedIn = false;
    private UserCredentials loggedInUserCredentials;

    public synchronized void setKeepMeLoggedIn(boolean keepMeLoggedIn) {
        this.keepMeLoggedIn = keepMeLoggedIn;
    }

    public synchronized boolean isKeepMeLoggedIn() {
        return keepMeLoggedIn;
    }

    public synchronized void setLoggedInUserCredentials(UserCredentials userCredentials) {
        this.loggedInUserCredentials = userCredentials;
    }
}
