package javax.microedition.midlet;

/**
 * Thrown by a MIDlet that cannot or will not change state now.
 */
public class MIDletStateChangeException extends Exception {

    public MIDletStateChangeException() {
        super();
    }

    public MIDletStateChangeException(String s) {
        super(s);
    }
}
