package cip.sipcc;

import cip.callagent.CallHandle;

import java.util.Vector;

/**
 * The calls the SIP call control adapter follows, by call id: a call is put when its stack
 * reports it first and disposed of when it ends. The static methods look at the calls of every
 * list of this class; the mobile phone's calls are in cip.embracecc.ObservedCallList, which they
 * do not see.
 */
public final class ObservedCallList {

    /** Every list. */
    private static final Vector lists = new Vector();

    /** The calls of this list. */
    private final Vector calls = new Vector();

    public ObservedCallList() {
        lists.addElement(this);
    }

    /** Puts <i>call</i> under call id <i>callId</i> (its handle's value), replacing one there. */
    public synchronized void put(int callId, ObservedCall call) {
        ObservedCall old = get(callId);
        if (old != null) {
            dispose(old);
        }
        call.owner = this;
        calls.addElement(call);
    }

    public synchronized ObservedCall get(int callId) {
        for (int i = 0; i < calls.size(); i++) {
            ObservedCall call = (ObservedCall) calls.elementAt(i);
            if (call.getCallId() == callId) {
                return call;
            }
        }
        return null;
    }

    public ObservedCall get(CallHandle handle) {
        return handle == null ? null : get(handle.getValue());
    }

    /** Takes the call out of the list; its later states still reach the call agent. */
    public synchronized void dispose(ObservedCall call) {
        calls.removeElement(call);
    }

    /** Takes every call out of the list. */
    public synchronized void cleanup() {
        calls.removeAllElements();
    }

    public synchronized int getCallNumber() {
        return calls.size();
    }

    /** The calls of this list. */
    synchronized ObservedCall[] getCalls() {
        ObservedCall[] all = new ObservedCall[calls.size()];
        calls.copyInto(all);
        return all;
    }


    /* Every list */

    private static ObservedCall[] getAllCalls() {
        Vector all = new Vector();
        synchronized (lists) {
            for (int i = 0; i < lists.size(); i++) {
                ObservedCall[] some = ((ObservedCallList) lists.elementAt(i)).getCalls();
                for (int j = 0; j < some.length; j++) {
                    all.addElement(some[j]);
                }
            }
        }
        ObservedCall[] copy = new ObservedCall[all.size()];
        all.copyInto(copy);
        return copy;
    }

    /** True when no list has a call. */
    public static boolean isEmpty() {
        return getAllCalls().length == 0;
    }

    /** The call with call id <i>callId</i>, else null. */
    public static ObservedCall getCall(int callId) {
        ObservedCall[] all = getAllCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getCallId() == callId) {
                return all[i];
            }
        }
        return null;
    }

    /** The number of calls on line <i>lineId</i>. */
    static int getCallCount(int lineId) {
        ObservedCall[] all = getAllCalls();
        int count = 0;
        for (int i = 0; i < all.length; i++) {
            if (all[i].getLineId() == lineId) {
                count++;
            }
        }
        return count;
    }

    /** The handle of the first call in one of <i>states</i>, else null. */
    private static CallHandle getCallInState(int[] states) {
        ObservedCall[] all = getAllCalls();
        for (int i = 0; i < all.length; i++) {
            for (int j = 0; j < states.length; j++) {
                if (all[i].getState() == states[j]) {
                    return all[i].getHandle();
                }
            }
        }
        return null;
    }

    public static CallHandle getRingInCall() {
        return getCallInState(new int[] {ObservedCall.STATE_RINGIN});
    }

    public static CallHandle getConnectedCall() {
        return getCallInState(new int[] {ObservedCall.STATE_CONNECTED, ObservedCall.STATE_REMINUSE});
    }

    /** A call placed here that is not connected yet. */
    public static CallHandle getDialoutCall() {
        return getCallInState(new int[] {ObservedCall.STATE_OFFHOOK, ObservedCall.STATE_DIALING,
            ObservedCall.STATE_PROCEED, ObservedCall.STATE_RINGOUT});
    }

    /** The connected call, else the call being placed. */
    public static CallHandle getActiveCall() {
        CallHandle call = getConnectedCall();
        return call != null ? call : getDialoutCall();
    }

    public static CallHandle getHeldCall() {
        return getCallInState(new int[] {ObservedCall.STATE_HOLD});
    }

    public static CallHandle getFakeHoldCall() {
        return getCallInState(new int[] {ObservedCall.STATE_FAKEHOLD});
    }

    public static CallHandle getRemInUse() {
        return getCallInState(new int[] {ObservedCall.STATE_REMINUSE});
    }

    /** True when another call than <i>call</i> is connected. */
    public static boolean isTheOtherCallInActivedState(CallHandle call) {
        ObservedCall[] all = getAllCalls();
        for (int i = 0; i < all.length; i++) {
            if (!all[i].getHandle().equals(call) && all[i].isConnected()) {
                return true;
            }
        }
        return false;
    }

    /** Ends every call: each is disposed of and goes on hook. */
    public static void endAllCalls() {
        ObservedCall[] all = getAllCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].owner != null) {
                all[i].owner.dispose(all[i]);
            }
            all[i].updateState(ObservedCall.STATE_ONHOOK);
        }
    }

    /**
     * Ends the calls that are not held or ringing; with <i>complete</i> they are disposed of
     * first, else they stay until their stack removes them.
     */
    public static void endAllActiveCalls(boolean complete) {
        ObservedCall[] all = getAllCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isHeld() || all[i].isRingin() || all[i].getState() == ObservedCall.STATE_ONHOOK) {
                continue;
            }
            if (complete && all[i].owner != null) {
                all[i].owner.dispose(all[i]);
            }
            all[i].updateState(ObservedCall.STATE_ONHOOK);
        }
    }

    /** The handle of the consultation call of a conference, else null. */
    public static CallHandle getConfConsultCall() {
        ObservedCall[] all = getAllCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getHandle().isConfConsulted()) {
                return all[i].getHandle();
            }
        }
        return null;
    }

    /** The handle of the consultation call of a transfer, else null. */
    public static CallHandle getTrsfConsultCall() {
        ObservedCall[] all = getAllCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getHandle().isTrsfConsulted()) {
                return all[i].getHandle();
            }
        }
        return null;
    }
}
