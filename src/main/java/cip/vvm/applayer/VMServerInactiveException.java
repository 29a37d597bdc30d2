package cip.vvm.applayer;

/**
 * The server answers but does not serve requests (it is inactive, e.g. the standby of a pair).
 */
public class VMServerInactiveException extends VMServerException {

    public VMServerInactiveException(String message, int errorCode) {
        super(message, errorCode);
    }
}
