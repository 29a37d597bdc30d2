/*
 * Defines a fixed set of call states, each a named State paired with an integer weight that ranks
 * it, plus lookup by id, grouping predicates and XML output. Weights are small ranks shifted left
 * by SHIFT_VALUE, so they occupy bits 19 and up and leave the low 19 bits free. CallDuration caps
 * its weights at 0x0007FFFF, which fits exactly in those low bits. Package-private getWeight and
 * getMaxWeight expose the ranks to the rest of the package, and getState maps an id back to its
 * shared instance.
 */
package cip.callagent;

import cip.app.State;
import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

/**
 * Defines call control states.
 */
public final class CallControlState extends State implements XmlFrameable {
    private static final int SHIFT_VALUE  =        19;     // Avoid colliding with Call weight
    /**
     * One rank above the highest state weight (CONNECTED at 10 << 19), so 11 << 19 = 5767168 is
     * strictly greater than any weight assigned below.
     */
    private static final int MAX_STATE_WEIGHT = 11 << SHIFT_VALUE;

    /**
     * Ranks from highest to lowest are connected 10, ring out 9, hold reverted 8, local hold 7,
     * park reverted 6, parked 5, remote hold 4, ring in 3, remote in use 2, whisper 1 and on hook
     * 0; for example, ring in is 3 << 19 = 1572864.
     */
    private static final int STATE_CONNECTED_WEIGHT     = (10 << SHIFT_VALUE);
    private static final int STATE_RING_OUT_WEIGHT      = (9 << SHIFT_VALUE);
    private static final int STATE_RING_IN_WEIGHT       = (3 << SHIFT_VALUE);
    private static final int STATE_HOLDREVERTED_WEIGHT  = (8 << SHIFT_VALUE);
    private static final int STATE_LOCAL_HOLD_WEIGHT    = (7 << SHIFT_VALUE);
    private static final int STATE_PARKREVERTED_WEIGHT  = (6 << SHIFT_VALUE);
    private static final int STATE_PARKED_WEIGHT        = (5 << SHIFT_VALUE);
    private static final int STATE_REMOTE_HOLD_WEIGHT   = (4 << SHIFT_VALUE);
    private static final int STATE_REMOTE_IN_USE_WEIGHT = (2 << SHIFT_VALUE);
    private static final int STATE_WHISPER_WEIGHT       = (1 << SHIFT_VALUE);
    private static final int STATE_ONHOOK_WEIGHT        = (0 << SHIFT_VALUE);

    public static final CallControlState INACTIVE = new CallControlState("INACTIVE", STATE_ONHOOK_WEIGHT);
    /**
     * OFFHOOK, DIALING, PROCEEDING and CONNECTED all share the connected weight, so weight alone
     * cannot tell them apart; likewise REMOTEINUSE and CLAIMED share the remote-in-use weight.
     */
    public static final CallControlState OFFHOOK = new CallControlState("OFFHOOK", STATE_CONNECTED_WEIGHT);
    public static final CallControlState DIALING = new CallControlState("DIALING", STATE_CONNECTED_WEIGHT);
    public static final CallControlState PROCEEDING = new CallControlState("PROCEEDING", STATE_CONNECTED_WEIGHT);
    public static final CallControlState RINGOUT = new CallControlState("RINGOUT", STATE_RING_OUT_WEIGHT);
    public static final CallControlState RINGIN = new CallControlState("RINGIN", STATE_RING_IN_WEIGHT);
    public static final CallControlState CONNECTED = new CallControlState("CONNECTED", STATE_CONNECTED_WEIGHT);
    public static final CallControlState REMOTEINUSE = new CallControlState("REMOTEINUSE", STATE_REMOTE_IN_USE_WEIGHT);
    public static final CallControlState LOCALHOLD = new CallControlState("LOCALHOLD", STATE_LOCAL_HOLD_WEIGHT);
    public static final CallControlState REMOTEHOLD = new CallControlState("REMOTEHOLD", STATE_REMOTE_HOLD_WEIGHT);
    public static final CallControlState CLAIMED = new CallControlState("CLAIMED", STATE_REMOTE_IN_USE_WEIGHT);
    public static final CallControlState HOLDREVERTED = new CallControlState("HOLDREVERTED", STATE_HOLDREVERTED_WEIGHT);
    public static final CallControlState WHISPER = new CallControlState("WHISPER", STATE_WHISPER_WEIGHT);
    /**
     * The name passed to State here is PARKREV rather than the constant's identifier.
     */
    public static final CallControlState PARKREVERTED = new CallControlState("PARKREV", STATE_PARKREVERTED_WEIGHT);
    public static final CallControlState PARKED = new CallControlState("PARKED", STATE_PARKED_WEIGHT);

    private final XmlFrameableImpl myFramer = new XmlFrameableImpl() {
        private static final String MY_TAG = "CallState";

        protected void printValue(FileWriter file) {
            file.print(CallControlState.this.toString());
        }

        protected void printTagName(FileWriter file) {
            file.print(MY_TAG);
        }
    };

    private final int weight;

    private CallControlState(final String name, final int weight) {
        super(name);
        this.weight = weight;
    }

    /**
     * Compares id with each instance's getId in turn and returns the first match. Any id that
     * matches none falls back to INACTIVE rather than null, so callers always get a usable state.
     */
    public static CallControlState getState(final int id) {
        if (id == INACTIVE.getId()) {
            return INACTIVE;
        }
        if (id == OFFHOOK.getId()) {
            return OFFHOOK;
        }
        if (id == DIALING.getId()) {
            return DIALING;
        }
        if (id == PROCEEDING.getId()) {
            return PROCEEDING;
        }
        if (id == RINGOUT.getId()) {
            return RINGOUT;
        }
        if (id == RINGIN.getId()) {
            return RINGIN;
        }
        if (id == CONNECTED.getId()) {
            return CONNECTED;
        }
        if (id == REMOTEINUSE.getId()) {
            return REMOTEINUSE;
        }
        if (id == LOCALHOLD.getId()) {
            return LOCALHOLD;
        }
        if (id == REMOTEHOLD.getId()) {
            return REMOTEHOLD;
        }
        if (id == CLAIMED.getId()) {
            return CLAIMED;
        }
        if (id == HOLDREVERTED.getId()) {
            return HOLDREVERTED;
        }
        if (id == WHISPER.getId()) {
            return WHISPER;
        }
        if (id == PARKED.getId()) {
            return PARKED;
        }
        if (id == PARKREVERTED.getId()) {
            return PARKREVERTED;
        }
        return INACTIVE;
    }

    int getWeight() {
        return weight;
    }

    static int getMaxWeight() {
        return MAX_STATE_WEIGHT;
    }

    /**
     * True for the four off-hook states (OFFHOOK, DIALING, PROCEEDING, RINGOUT) as well as
     * CONNECTED, so it is broader than isStreaming, which accepts only CONNECTED.
     */
    public boolean isConnected() {
        return (this.isOffhook() || this == CONNECTED);
    }
    /**
     * The static forms delegate to the instance method, so passing a null state throws
     * NullPointerException.
     */
    public static boolean isConnected(CallControlState state) {
        return state.isConnected();
    }

    public boolean isRemoteInUse() {
        return (this == REMOTEINUSE);
    }
    public static boolean isRemoteInUse(CallControlState state) {
        return state.isRemoteInUse();
    }

    /**
     * An utility for identifying the off-hook states: off hook, dialing, proceeding and ring out.
     */
    public boolean isOffhook() {
        return (this == OFFHOOK || this == DIALING || this == PROCEEDING || this == RINGOUT);
    }
    public static boolean isOffhook(CallControlState state) {
        return state.isOffhook();
    }

    /**
     * An utility for identifying state of a call being connected.
     */
    public boolean isStreaming() {
        return (this == CONNECTED);
    }
    public static boolean isStreaming(CallControlState state) {
        return state.isStreaming();
    }

    /**
     * An utility for identifying state of a call being whispered.
     */
    public boolean isWhispering() {
        return (this == WHISPER);
    }

    public void toXml(final FileWriter file) {
        this.toXml(file, false);
    }
    
    /**
     * lineState chooses the element tag, LineState when true and CallState otherwise, and
     * printValue writes this state's toString. MY_TAG is final so the anonymous framer can capture
     * it.
     */
    public void toXml(final FileWriter file, final boolean lineState) {
        final String MY_TAG;
        if (lineState) {
            MY_TAG = "LineState";
        } else {
            MY_TAG = "CallState";
        }
        
        new XmlFrameableImpl() {

            protected void printValue(FileWriter file) {
                file.print(CallControlState.this.toString());
            }
            
            protected void printTagName(FileWriter file) {
                file.print(MY_TAG);
            }
        }.toXml(file);
    }
}
