package cip.callagent;

/**
 * Thrown when a question to the other call control (the bridge between the two call controls)
 * gets no answer.
 */
public class CallControlBridgeException extends Exception {

    public CallControlBridgeException(String message) {
        super(message);
    }
}
