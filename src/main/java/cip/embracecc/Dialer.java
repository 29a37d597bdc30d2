package cip.embracecc;

import cip.accessories.bluetooth.jniNativeBt;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallInfo;
import cip.callagent.CallPartyId;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.ICtiListener;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.Timer;

/**
 * Dials on the mobile phone through its hands-free link (the service link id). A number for no
 * call, or for a call that is only off hook, makes the phone place a call: the phone takes the
 * whole number at once, as the hands-free profile asks. Digits for a connected call go to the
 * phone as DTMF tones, one after the other on the adapter's queue, until all are sent, the phone
 * refuses one, or stopDialer. The result of a placed call goes to the ICtiListener of the request:
 * OK once the phone took the number, ERROR when it refused it.
 */
final class Dialer {

    /** The time between two DTMF tones, in ms. */
    private static final long DTMF_INTERVAL = 200;

    private static final Dialer INSTANCE = new Dialer();

    private ITimerListener.Proxy timerProxy;
    private Timer dtmfTimer = Timer.NULL_TIMER;
    /** The DTMF digits still to send and their link. */
    private String digits = "";
    private int digitsLink;

    private Dialer() {
    }

    static Dialer getInstance() {
        return INSTANCE;
    }

    /** The DTMF tones are paced on the queue of <i>queueManager</i> (the adapter's). */
    synchronized void initialize(MessageQueueManager queueManager) {
        timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(timerListener),
                ITimerListener.FAMILY);
    }

    /** Stops the dialing; nothing is dialed until the next initialize. */
    synchronized void dispose() {
        stopDialer();
        timerProxy = null;
    }

    /** The phone places a call to <i>dialStr</i>. */
    void startDialer(int serviceLinkId, String dialStr, ICtiListener listener, ICallControl sink) {
        startDialerEnbloc(serviceLinkId, dialStr, listener, sink);
    }

    /**
     * <i>dialStr</i> for the call <i>handle</i> in state <i>initialState</i>: DTMF tones when the
     * call is connected, else the phone places a call to it (the call the phone reports then
     * takes the place of the off-hook call).
     */
    void startDialer(int serviceLinkId, String dialStr, ICtiListener listener, CallControlState initialState,
            CallHandle handle, ICallControl sink) {
        if (initialState == CallControlState.CONNECTED || initialState == CallControlState.REMOTEINUSE) {
            synchronized (this) {
                stopDialer();
                if (timerProxy == null) {
                    return;
                }
                digits = dialStr;
                digitsLink = serviceLinkId;
                dtmfTimer = new Timer(timerProxy, DTMF_INTERVAL, "EmbraceDtmf");
            }
            return;
        }
        startDialerEnbloc(serviceLinkId, dialStr, listener, sink);
    }

    /** The phone places a call to the whole of <i>dialStr</i> at once. */
    void startDialerEnbloc(int serviceLinkId, String dialStr, ICtiListener listener, ICallControl sink) {
        synchronized (this) {
            stopDialer();
            if (timerProxy == null) {
                return;
            }
        }
        boolean ok = jniNativeBt.btHfuDial(serviceLinkId, dialStr) == 0;
        answer(listener, ok, ok ? CallControlState.PROCEEDING : CallControlState.INACTIVE, dialStr);
    }

    /** Stops sending the DTMF digits that are left. */
    synchronized void stopDialer() {
        dtmfTimer.cancel();
        dtmfTimer = Timer.NULL_TIMER;
        digits = "";
    }

    private static void answer(ICtiListener listener, boolean ok, CallControlState state, String number) {
        if (listener == null) {
            return;
        }
        EmbraceCcAdapter adapter = EmbraceCcAdapter.getInstance();
        String mobileDn = adapter == null ? "" : adapter.getMobileDN();
        listener.callStatus(ok ? ICtiListener.CtiResultCodes.OK : ICtiListener.CtiResultCodes.ERROR,
                new CallInfo(CallType.OUTBOUND, new CallPartyId("", number), new CallPartyId("", mobileDn)), state,
                mobileDn);
    }

    /** Sends the next DTMF digit; the last one, or one the phone refuses, ends the dialing. */
    private final ITimerListener timerListener = new ITimerListener() {
        public void timerFired(Timer timer) {
            synchronized (Dialer.this) {
                if (timer != dtmfTimer) {
                    return;
                }
                boolean ok = digits.length() > 0 && jniNativeBt.btHfuSendDtmf(digitsLink, digits.charAt(0)) == 0;
                digits = ok ? digits.substring(1) : "";
                if (digits.length() == 0) {
                    stopDialer();
                }
            }
        }

        public void timerCanceled(Timer timer) {
        }
    };
}
