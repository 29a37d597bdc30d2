package cip.vvm.applayer;

/**
 * The server cannot be reached, or did not answer in time.
 */
public class VMServerUnavailableException extends VMServerException {

    public VMServerUnavailableException(String message, int errorCode) {
        super(message, errorCode);
    }
}
