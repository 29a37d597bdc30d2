package cip.vvm.ui;

import cip.callagent.CallControlState;
import cip.callagent.CallInfo;
import cip.callagent.ICti;
import cip.callagent.ICtiListener;
import cip.comp.SLComponentModel;
import cip.sys.SystemManager;
import cip.vvm.log.Log;

/**
 * A call back to the sender of a message: the number, an optional dial prefix, and whether the
 * sender's number is blocked (then it is not shown).
 */
public class Call {

    public static final String TAG = "Call";

    private String number;
    private String prefix;
    private final boolean blockedNumber;
    private final boolean usePrefix;

    /**
     * @param number the number of the sender.
     * @param blockedNumber whether the sender's number is blocked.
     * @param usePrefix whether the user may enter a dial prefix.
     */
    public Call(String number, boolean blockedNumber, boolean usePrefix) {
        this.number = number == null ? "" : number;
        this.blockedNumber = blockedNumber;
        this.usePrefix = usePrefix;
    }

    /**
     * Ends the connected call (the trap call that plays messages).
     */
    public static void hangupLine() {
        cip.callagent.Call.hangupLine();
    }

    public boolean isblockedNumber() {
        return blockedNumber;
    }

    public boolean usePrefix() {
        return usePrefix;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number == null ? "" : number;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Dials the prefix and the number. The dialing service dials only for a registered listener,
     * which takes its result on the queue of the screen's application.
     *
     * @param model the screen that dials.
     */
    public void dial(SLComponentModel model) {
        String dialString = (prefix == null ? "" : prefix) + number;
        Log.d(TAG, "dial() " + dialString + " from " + model.getName());
        ICti cti = (ICti) SystemManager.getService(ICti.class).getInterface(ICti.class);
        cti.register((ICtiListener.Proxy) model.getApplicationProxy().getQueueManager().createProxy(
            new ICtiListener.Dispatcher(new ICtiListener() {
                public void callStatus(ICtiListener.CtiResultCodes status, CallInfo callInfo, CallControlState state,
                                       String deviceName) {
                    Log.d(TAG, "dial() " + status + " on " + deviceName);
                }
            }), ICtiListener.FAMILY));
        cti.callEnbloc(dialString);
    }
}
