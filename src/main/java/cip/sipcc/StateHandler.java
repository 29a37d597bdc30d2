package cip.sipcc;

import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallPrecedence;
import cip.callagent.ICallControl;
import cip.callagent.PrivacySetting;

import java.util.Vector;

/**
 * Passes the states of the observed calls on to the call agent: each adapter adds its call
 * control sink and softkey handler for the calls of its list; a new state of a call goes to the
 * call agent with the softkey set of that state.
 */
public final class StateHandler {

    /** {ICallControl, FeatureKeyHandler, ObservedCallList} of each adapter. */
    private static final Vector listeners = new Vector();

    private StateHandler() {
    }

    /**
     * @param sink where the call states go.
     * @param skHandler the softkey sets of the adapter.
     * @param calls the list of the adapter's calls; null for the calls that are in no list a
     *        listener names (the mobile phone's calls, kept in cip.embracecc.ObservedCallList).
     */
    public static void addListener(ICallControl sink, FeatureKeyHandler skHandler, ObservedCallList calls) {
        listeners.addElement(new Object[] {sink, skHandler, calls});
    }

    /** The call has a new state. */
    static void stateChanged(ObservedCall call) {
        Object[] listener = null;
        synchronized (listeners) {
            for (int i = 0; i < listeners.size() && listener == null; i++) {
                Object[] l = (Object[]) listeners.elementAt(i);
                if (l[2] != null && l[2] == call.owner) {
                    listener = l;
                }
            }
            for (int i = 0; i < listeners.size() && listener == null; i++) {
                Object[] l = (Object[]) listeners.elementAt(i);
                if (l[2] == null) {
                    listener = l;
                }
            }
        }
        if (listener == null) {
            return;
        }
        CallHandle handle = call.getHandle();
        ((ICallControl) listener[0]).callState(handle, mapState(call.getState()), PrivacySetting.PRIVACY_NONE,
                CallPrecedence.ROUTINE);
        String setName = getSetName(call);
        if (setName != null && listener[1] != null) {
            ((FeatureKeyHandler) listener[1]).selectFeatureKeySet(handle, setName, -1);
        }
    }

    /** The call agent's state of a stack state. */
    static CallControlState mapState(int state) {
        switch (state) {
            case ObservedCall.STATE_OFFHOOK:
                return CallControlState.OFFHOOK;
            case ObservedCall.STATE_DIALING:
                return CallControlState.DIALING;
            case ObservedCall.STATE_PROCEED:
                return CallControlState.PROCEEDING;
            case ObservedCall.STATE_RINGOUT:
                return CallControlState.RINGOUT;
            case ObservedCall.STATE_RINGIN:
                return CallControlState.RINGIN;
            case ObservedCall.STATE_CONNECTED:
                return CallControlState.CONNECTED;
            case ObservedCall.STATE_REMINUSE:
                return CallControlState.REMOTEINUSE;
            case ObservedCall.STATE_HOLD:
            case ObservedCall.STATE_FAKEHOLD:
                return CallControlState.LOCALHOLD;
            default:
                return CallControlState.INACTIVE;
        }
    }

    /** The softkey set of the call's state, null for an ended call. */
    private static String getSetName(ObservedCall call) {
        boolean xfer = call.getHandle().isTrsfConsulted();
        boolean conf = call.getHandle().isConfConsulted();
        switch (call.getState()) {
            case ObservedCall.STATE_OFFHOOK:
                return xfer || conf ? FeatureKeyHandler.OFFHOOK_CONSULT_SET : FeatureKeyHandler.OFFHOOK_SET;
            case ObservedCall.STATE_DIALING:
                return FeatureKeyHandler.DIALING_SET;
            case ObservedCall.STATE_PROCEED:
            case ObservedCall.STATE_RINGOUT:
                return xfer ? FeatureKeyHandler.RINGOUT_XFER_SET
                        : conf ? FeatureKeyHandler.RINGOUT_CONF_SET : FeatureKeyHandler.RINGOUT_SET;
            case ObservedCall.STATE_RINGIN:
                return FeatureKeyHandler.RINGIN_SET;
            case ObservedCall.STATE_CONNECTED:
                return xfer ? FeatureKeyHandler.CONNECTED_XFER_SET
                        : conf ? FeatureKeyHandler.CONNECTED_CONF_SET : FeatureKeyHandler.CONNECTED_SET;
            case ObservedCall.STATE_REMINUSE:
                return FeatureKeyHandler.RIU_SET;
            case ObservedCall.STATE_HOLD:
            case ObservedCall.STATE_FAKEHOLD:
                return FeatureKeyHandler.HOLD_SET;
            default:
                return null;
        }
    }
}
