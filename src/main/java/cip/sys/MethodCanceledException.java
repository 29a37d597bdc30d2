package cip.sys;

/**
 * Thrown to a caller that waits for the result of an interface method whose call was canceled.
 */
public class MethodCanceledException extends Exception {

    public MethodCanceledException() {
        super();
    }

    public MethodCanceledException(String message) {
        super(message);
    }
}
