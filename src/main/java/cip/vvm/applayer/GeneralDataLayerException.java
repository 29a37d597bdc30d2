package cip.vvm.applayer;

/**
 * The server's answer is not one the client understands (e.g. the server URL is wrong).
 */
public class GeneralDataLayerException extends VMServerException {

    public GeneralDataLayerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
