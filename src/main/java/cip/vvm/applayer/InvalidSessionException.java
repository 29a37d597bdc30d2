package cip.vvm.applayer;

/**
 * The server no longer knows the session of the request (it expired or was ended).
 */
public class InvalidSessionException extends VMServerException {

    public InvalidSessionException(String message, int errorCode) {
        super(message, errorCode);
    }
}
