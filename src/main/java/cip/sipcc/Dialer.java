package cip.sipcc;

/**
 * How the SIP call control takes the next digits it dials: key by key from the keypad (the
 * default), as a whole string that an application gives (setDialStringFeature), or en bloc
 * (setEnblocDialing). It also keeps whether the call control has reported a state for the call
 * being dialed since the dialing was asked for, and whether dialing is heard (audible feedback).
 * The call agent sets the mode before it asks the call control to dial; the call control reads
 * it and goes back to key by key dialing once the call has a state.
 */
public final class Dialer {

    /** Dialing modes. */
    public static final int MODE_KEYPAD = 0;
    public static final int MODE_DIAL_STRING = 1;
    public static final int MODE_ENBLOC = 2;

    private static final Dialer INSTANCE = new Dialer();

    private int mode = MODE_KEYPAD;
    private boolean callStateCalled;
    private int audibleFeedback = 1;

    private Dialer() {
    }

    public static Dialer getInstance() {
        return INSTANCE;
    }

    /** The next digits come as one string from an application. */
    public synchronized void setDialStringFeature() {
        mode = MODE_DIAL_STRING;
    }

    /** The next digits are dialed en bloc. */
    public synchronized void setEnblocDialing() {
        mode = MODE_ENBLOC;
    }

    public synchronized int getMode() {
        return mode;
    }

    /**
     * The call being dialed got a state from the call control (true), or a new dialing starts
     * (false). A state ends the string or en bloc mode.
     */
    public synchronized void setCallStateCalled(boolean called) {
        callStateCalled = called;
        if (called) {
            mode = MODE_KEYPAD;
        }
    }

    /** A new dialing starts: no state has been reported for it yet. */
    public synchronized void resetCallStateCalled() {
        setCallStateCalled(false);
    }

    public synchronized boolean isCallStateCalled() {
        return callStateCalled;
    }

    /** 1 when dialing is heard, 0 when it is silent. */
    public synchronized int getAudibleFeedback() {
        return audibleFeedback;
    }

    public synchronized void setAudibleFeedback(int audibleFeedback) {
        this.audibleFeedback = audibleFeedback;
    }
}
