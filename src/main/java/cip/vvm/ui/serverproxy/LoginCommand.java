package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.GeneralDataLayerException;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Logs a user in to the voicemail server.
 */
public class LoginCommand extends Command {

    /** The server locked the account. */
    public static final int ERROR_CODE_ACCOUNT_LOCKED = 1;

    /** The server's answer could not be understood. */
    public static final int ERROR_GENERAL_DATA_LAYER = 2;

    /** The server refused the extension or the PIN. */
    public static final int ERROR_CODE_INVALID_CREDENTIALS = 3;

    private final UserCredentials userCredentials;

    public LoginCommand(UserCredentials userCredentials) {
        this.userCredentials = userCredentials;
    }

    public UserCredentials getUserCredentials() {
        return userCredentials;
    }

    public void run() throws VMServerException {
        VMAppFactory.getServer().login(userCredentials);
    }

    public int getUserErrorCode() {
        return 874009;
    }

    public int getErrorCodeForException(VMServerException exception) {
        if (exception instanceof GeneralDataLayerException) {
            return ERROR_GENERAL_DATA_LAYER;
        }
        if (exception.getErrorCode() == 423) {
            return ERROR_CODE_ACCOUNT_LOCKED;
        }
        if (exception.getErrorCode() == 403) {
            return ERROR_CODE_INVALID_CREDENTIALS;
        }
        return super.getErrorCodeForException(exception);
    }
}
