package cip.embracecc;

import cip.callagent.CallHandle;
import cip.sipcc.ObservedCall;

import java.util.Vector;

/**
 * The calls of the mobile phone that the adapter follows, by the phone's call index: a call is
 * put when the phone reports it first (or when the fake off-hook call is made) and disposed of
 * when it ends. The static methods look at the mobile phone's calls only: the SIP calls are in
 * cip.sipcc.ObservedCallList, whose static methods look at those only. A new state of a call goes
 * to the call agent through cip.sipcc.StateHandler, to the listener the adapter added without a
 * list.
 */
final class ObservedCallList {

    /** The list of the adapter (the last one made), which the static methods look at. */
    private static ObservedCallList list = new ObservedCallList();

    /** The calls of this list. */
    private final Vector calls = new Vector();

    ObservedCallList() {
        list = this;
    }

    /** Puts <i>call</i> under call index <i>callId</i> (its handle's value), replacing one there. */
    synchronized void put(int callId, ObservedCall call) {
        ObservedCall old = get(callId);
        if (old != null) {
            dispose(old);
        }
        calls.addElement(call);
    }

    synchronized ObservedCall get(int callId) {
        for (int i = 0; i < calls.size(); i++) {
            ObservedCall call = (ObservedCall) calls.elementAt(i);
            if (call.getCallId() == callId) {
                return call;
            }
        }
        return null;
    }

    ObservedCall get(CallHandle handle) {
        return handle == null ? null : get(handle.getValue());
    }

    /** Takes the call out of the list; its later states still reach the call agent. */
    synchronized void dispose(ObservedCall call) {
        calls.removeElement(call);
    }

    /** Takes every call out of the list. */
    synchronized void cleanup() {
        calls.removeAllElements();
    }

    synchronized int getCallNumber() {
        return calls.size();
    }

    private synchronized ObservedCall[] getCalls() {
        ObservedCall[] all = new ObservedCall[calls.size()];
        calls.copyInto(all);
        return all;
    }


    /* The calls of the adapter's list */

    private static ObservedCall[] getAllCalls() {
        return list.getCalls();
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

    static CallHandle getRingInCall() {
        return getCallInState(new int[] {ObservedCall.STATE_RINGIN});
    }

    static CallHandle getConnectedCall() {
        return getCallInState(new int[] {ObservedCall.STATE_CONNECTED, ObservedCall.STATE_REMINUSE});
    }

    /** A call placed on the phone that is not connected yet. */
    static CallHandle getDialoutCall() {
        return getCallInState(new int[] {ObservedCall.STATE_OFFHOOK, ObservedCall.STATE_DIALING,
            ObservedCall.STATE_PROCEED, ObservedCall.STATE_RINGOUT});
    }

    /** The connected call, else the call being placed. */
    static CallHandle getActiveCall() {
        CallHandle call = getConnectedCall();
        return call != null ? call : getDialoutCall();
    }

    static CallHandle getHeldCall() {
        return getCallInState(new int[] {ObservedCall.STATE_HOLD});
    }

    static CallHandle getFakeHoldCall() {
        return getCallInState(new int[] {ObservedCall.STATE_FAKEHOLD});
    }

    static CallHandle getRemInUse() {
        return getCallInState(new int[] {ObservedCall.STATE_REMINUSE});
    }

    /** True when another call than <i>call</i> is connected. */
    static boolean isTheOtherCallInActivedState(CallHandle call) {
        ObservedCall[] all = getAllCalls();
        for (int i = 0; i < all.length; i++) {
            if (!all[i].getHandle().equals(call) && all[i].isConnected()) {
                return true;
            }
        }
        return false;
    }

    /** Ends every call: each is disposed of and goes on hook. */
    static void endAllCalls() {
        ObservedCall[] all = getAllCalls();
        for (int i = 0; i < all.length; i++) {
            list.dispose(all[i]);
            all[i].updateState(ObservedCall.STATE_ONHOOK);
        }
    }

    /**
     * Ends the calls that are not held or ringing; with <i>complete</i> they are disposed of
     * first, else they stay until the phone removes them.
     */
    static void endAllActiveCalls(boolean complete) {
        ObservedCall[] all = getAllCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isHeld() || all[i].isRingin() || all[i].getState() == ObservedCall.STATE_ONHOOK) {
                continue;
            }
            if (complete) {
                list.dispose(all[i]);
            }
            all[i].updateState(ObservedCall.STATE_ONHOOK);
        }
    }
}
