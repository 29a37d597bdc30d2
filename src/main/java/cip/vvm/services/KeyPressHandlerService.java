package cip.vvm.services;

import cip.vvm.log.Log;

/**
 * Which screen the keys of the phone are mapped for: the login screen or the message list.
 */
public class KeyPressHandlerService {

    public static final String TAG = "KeyPressHandlerService";

    private boolean loginScreenMappings = true;

    /**
     * @param loginScreen true for the keys of the login screen, false for the message list.
     */
    public synchronized void initialiseKeyMappings(boolean loginScreen) {
        loginScreenMappings = loginScreen;
        Log.d(TAG, "initialiseKeyMappings() loginScreen=" + loginScreen);
    }
}
