package cip.callagent;

import java.util.Vector;

/**
 * The lines of the phone by instance (1 to the number of lines the call control reports), with
 * the state queries over all their calls. A lookup that finds no line answers Line.NULL_LINE.
 */
final class LineList {

    /** Element i holds the line with instance i + 1, or null. */
    private final Vector lines = new Vector();

    /**
     * Sets the number of lines; lines above it are disposed.
     */
    synchronized void setMaxLines(int maxLines) {
        while (lines.size() > maxLines) {
            Line line = (Line) lines.lastElement();
            if (line != null) {
                line.dispose();
            }
            lines.removeElementAt(lines.size() - 1);
        }
        while (lines.size() < maxLines) {
            lines.addElement(null);
        }
    }

    synchronized boolean validLineInstance(int instance) {
        return instance >= 1 && instance <= lines.size();
    }

    /**
     * Puts the line at its instance; a line already there is disposed.
     */
    synchronized void add(Line line, int instance) {
        if (!validLineInstance(instance)) {
            return;
        }
        Line old = (Line) lines.elementAt(instance - 1);
        if (old != null && old != line) {
            old.dispose();
        }
        lines.setElementAt(line, instance - 1);
    }

    /**
     * The lines by instance - 1; an instance without a line holds null.
     */
    synchronized Vector getAllLines() {
        return (Vector) lines.clone();
    }

    Line[] getLines() {
        Vector all = getAllLines();
        Vector present = new Vector();
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) != null) {
                present.addElement(all.elementAt(i));
            }
        }
        Line[] result = new Line[present.size()];
        present.copyInto(result);
        return result;
    }

    synchronized AbstractLine get(int instance) {
        if (!validLineInstance(instance) || lines.elementAt(instance - 1) == null) {
            return Line.NULL_LINE;
        }
        return (Line) lines.elementAt(instance - 1);
    }

    /**
     * The line with the directory number.
     */
    AbstractLine get(String dn) {
        Line[] all = getLines();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getDn().equals(dn)) {
                return all[i];
            }
        }
        return Line.NULL_LINE;
    }

    /**
     * The line the handle names, else the line that holds the handle's call.
     */
    AbstractLine get(CallHandle handle) {
        if (handle == null) {
            return Line.NULL_LINE;
        }
        if (handle.getLineInstance() > 0) {
            return get(handle.getLineInstance());
        }
        Line[] all = getLines();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getCall(handle.getValue()) != null) {
                return all[i];
            }
        }
        return Line.NULL_LINE;
    }

    Call getCallByCallHandle(CallHandle handle) {
        AbstractCall call = get(handle).get(handle);
        return call == Call.NULL_CALL ? null : (Call) call;
    }

    Call getCallByCallHandleInIdle(CallHandle handle) {
        Line[] all = getLines();
        for (int i = 0; i < all.length; i++) {
            Call call = all[i].getCallByCallHandleInIdle(handle);
            if (call != null) {
                return call;
            }
        }
        return null;
    }

    Call[] getAllCalls() {
        Vector result = new Vector();
        Line[] all = getLines();
        for (int i = 0; i < all.length; i++) {
            Call[] calls = all[i].getCalls();
            for (int j = 0; j < calls.length; j++) {
                result.addElement(calls[j]);
            }
        }
        Call[] array = new Call[result.size()];
        result.copyInto(array);
        return array;
    }

    Call[] getCallsByState(CallControlState state) {
        return getCallsExceptStates(null, state);
    }

    Call[] getCallsExceptStates(CallControlState[] exceptStates) {
        return getCallsExceptStates(exceptStates, null);
    }

    /**
     * The calls in <i>state</i> (any state when null) whose state is not among <i>exceptStates</i>.
     */
    private Call[] getCallsExceptStates(CallControlState[] exceptStates, CallControlState state) {
        Call[] all = getAllCalls();
        Vector result = new Vector();
        for (int i = 0; i < all.length; i++) {
            CallControlState s = all[i].getCallState();
            if (state != null && s != state) {
                continue;
            }
            boolean excepted = false;
            for (int j = 0; exceptStates != null && j < exceptStates.length; j++) {
                if (s == exceptStates[j]) {
                    excepted = true;
                }
            }
            if (!excepted) {
                result.addElement(all[i]);
            }
        }
        Call[] array = new Call[result.size()];
        result.copyInto(array);
        return array;
    }

    /** The first call that is off hook or connected, null when there is none. */
    Call getConnectedCall() {
        Line line = getConnectedLine();
        return line == null ? null : line.getConnectedCall();
    }

    /** The first call that is connected (has media), null when there is none. */
    Call getStreamingCall() {
        Call[] calls = getCallsByState(CallControlState.CONNECTED);
        return calls.length == 0 ? null : calls[0];
    }

    /** The calls shown on the screens: all but the private calls of other phones. */
    int getVisibleCallCountOnAllLines() {
        int count = 0;
        Line[] all = getLines();
        for (int i = 0; i < all.length; i++) {
            count += all[i].getAllCalls().length;
        }
        return count;
    }

    /** The line whose weight is highest (earliest on a tie), null when no line has a call. */
    Line getHighestWeightLine() {
        Line best = null;
        Line[] all = getLines();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getWeight() > 0 && (best == null || all[i].getWeight() > best.getWeight())) {
                best = all[i];
            }
        }
        return best;
    }

    /** The line with a call off hook, null when there is none. */
    Line getOffHookLine() {
        Line[] all = getLines();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isOffHook()) {
                return all[i];
            }
        }
        return null;
    }

    /** The line with a call off hook or connected, null when there is none. */
    Line getConnectedLine() {
        Line[] all = getLines();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isConnected()) {
                return all[i];
            }
        }
        return null;
    }

    private boolean hasState(CallControlState state) {
        return getCallsByState(state).length > 0;
    }

    boolean isConnected() {
        return getConnectedLine() != null;
    }

    boolean isOffHook() {
        return getOffHookLine() != null;
    }

    boolean isIdle() {
        Line[] all = getLines();
        for (int i = 0; i < all.length; i++) {
            if (!all[i].isIdle()) {
                return false;
            }
        }
        return true;
    }

    boolean isHeld() {
        return isLocalHeld() || isRemoteHeld();
    }

    boolean isLocalHeld() {
        return hasState(CallControlState.LOCALHOLD);
    }

    boolean isRemoteHeld() {
        return hasState(CallControlState.REMOTEHOLD);
    }

    boolean isWhispering() {
        return hasState(CallControlState.WHISPER);
    }

    boolean isRinging() {
        return hasState(CallControlState.RINGIN);
    }

    boolean isRingout() {
        return hasState(CallControlState.RINGOUT);
    }

    boolean isHoldReverted() {
        return hasState(CallControlState.HOLDREVERTED);
    }

    boolean isParkReverted() {
        return hasState(CallControlState.PARKREVERTED);
    }

    boolean isParked() {
        return hasState(CallControlState.PARKED);
    }

    boolean isRemoteInUse() {
        return hasState(CallControlState.REMOTEINUSE);
    }

    boolean isStreaming() {
        return hasState(CallControlState.CONNECTED);
    }

    /** Tells a call agent listener of every line. */
    void subscribe(ICallAgentListener listener) {
        Line[] all = getLines();
        for (int i = 0; i < all.length; i++) {
            all[i].subscribe(listener);
        }
    }

    /** Ends the calls of every line: the call control went away. */
    void outOfService() {
        Line[] all = getLines();
        for (int i = 0; i < all.length; i++) {
            all[i].outOfService();
        }
    }

    /** Disposes every line and forgets them. */
    synchronized void dispose() {
        for (int i = 0; i < lines.size(); i++) {
            Line line = (Line) lines.elementAt(i);
            if (line != null) {
                line.dispose();
            }
        }
        lines.removeAllElements();
    }
}
