package cip.vvm.applayer;

/**
 * The server cannot reach the store of the user's messages.
 */
public class MessageStoreUnavailableException extends VMServerException {

    public MessageStoreUnavailableException(String message, int errorCode) {
        super(message, errorCode);
    }
}
