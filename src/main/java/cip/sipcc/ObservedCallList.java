package cip.sipcc;

import cip.callagent.CallControlState;
import cip.callagent.CallHandle;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The calls of the SIP call control that the adapter follows, by call id. A call is put when
 * the call control reports it first and removed when it ends.
 */
public final class ObservedCallList {

    /** Call id (Integer) to ObservedCall. */
    private static final Hashtable calls = new Hashtable();

    private ObservedCallList() {
    }

    static void put(ObservedCall call) {
        calls.put(new Integer(call.getCallId()), call);
    }

    static void remove(ObservedCall call) {
        calls.remove(new Integer(call.getCallId()));
    }

    /** True when the SIP call control has no call. */
    public static boolean isEmpty() {
        return calls.isEmpty();
    }

    /** The call with call id <i>callId</i>, else null. */
    public static ObservedCall getCall(int callId) {
        return (ObservedCall) calls.get(new Integer(callId));
    }

    /** The calls in no particular order. */
    static ObservedCall[] getCalls() {
        synchronized (calls) {
            ObservedCall[] all = new ObservedCall[calls.size()];
            Enumeration e = calls.elements();
            for (int i = 0; i < all.length; i++) {
                all[i] = (ObservedCall) e.nextElement();
            }
            return all;
        }
    }

    /** The number of calls on line <i>lineId</i>. */
    static int getCallCount(int lineId) {
        ObservedCall[] all = getCalls();
        int count = 0;
        for (int i = 0; i < all.length; i++) {
            if (all[i].getLineId() == lineId) {
                count++;
            }
        }
        return count;
    }

    /** The first call in state <i>state</i>, else null. */
    static ObservedCall getCallInState(CallControlState state) {
        ObservedCall[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getState() == state) {
                return all[i];
            }
        }
        return null;
    }

    /** The handle of the consultation call of a conference, else null. */
    public static CallHandle getConfConsultCall() {
        ObservedCall[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getHandle().isConfConsulted()) {
                return all[i].getHandle();
            }
        }
        return null;
    }

    /** The handle of the consultation call of a transfer, else null. */
    public static CallHandle getTrsfConsultCall() {
        ObservedCall[] all = getCalls();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getHandle().isTrsfConsulted()) {
                return all[i].getHandle();
            }
        }
        return null;
    }
}
