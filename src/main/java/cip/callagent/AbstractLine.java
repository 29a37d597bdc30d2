package cip.callagent;

/**
 * The messages a line takes from the call agent. This base ignores them: it is what the line
 * list answers for a line it does not hold (Line.NULL_LINE). Line does the work.
 */
public abstract class AbstractLine {

    /**
     * The call with the handle, Call.NULL_CALL when the line has none.
     */
    public AbstractCall get(CallHandle callHandle) {
        return Call.NULL_CALL;
    }

    public void callSelected(CallHandle callHandle, boolean selected) {
    }

    /**
     * Asks the call control for a new call on this line.
     */
    public void originateCall() {
    }
}
