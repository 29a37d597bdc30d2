package cip.vvm.services;

import cip.msg.Messages;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServer;
import cip.vvm.log.Log;

/**
 * Sends the user to the telephone interface of the voicemail (the audio inbox) when the visual
 * client cannot serve: when the server's login answer asks for it, or when the message store is
 * unavailable.
 */
public class TuiRedirector {

    public static final String TAG = "TuiRedirector";

    private UserCredentials userCredentialsForPostRedirectLogin;

    /**
     * @return whether the last login asked to use the telephone interface.
     */
    public boolean redirectOnLogin() {
        VMServer server = VMAppFactory.getServer();
        return server != null && server.isTuiRedirectRequested();
    }

    /**
     * Keeps the credentials for the login after the telephone interface, and opens it.
     */
    public synchronized void setUserCredentialsForPostRedirectLogin(UserCredentials userCredentials) {
        userCredentialsForPostRedirectLogin = userCredentials;
        Log.d(TAG, "redirect to the audio inbox, user " + userCredentials);
        Messages.invokeUnityMessaging();
    }

    /**
     * The message store is unavailable: the audio inbox is opened instead.
     */
    public void redirectMsgStoreUnavailable() {
        Log.d(TAG, "message store unavailable, redirect to the audio inbox");
        Messages.invokeUnityMessaging();
    }
}
