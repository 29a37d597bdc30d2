package cip.vvm.applayer;

/**
 * A request to the voicemail server failed. The error code is the HTTP status the server
 * answered with, or 0 when no answer came.
 */
public class VMServerException extends Exception {

    private final int errorCode;

    public VMServerException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * @return the HTTP status of the server's answer, or 0.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
