package cip.vvm.applayer;

/**
 * A request needs the session of a logged-in user, but there is none.
 */
public class NullSessionException extends VMServerException {

    public NullSessionException(String message, int errorCode) {
        super(message, errorCode);
    }
}
