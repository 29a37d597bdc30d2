package cip.mmgr;

/**
 * Thrown when the media manager or its native media service cannot do what was asked. It carries
 * the error code the media service gave.
 */
public class MediaManagerException extends Exception {

    private final int errorCode;

    public MediaManagerException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String toString() {
        return super.toString() + " (" + errorCode + ")";
    }
}
