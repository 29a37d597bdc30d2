package cip.sipcc;

import cip.cfg.SipPropertyNames;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

/**
 * What the SIP call control tells the phone's screens: whether a line holds as many calls as it
 * may (the line's .maxnumcalls setting), why the phone last lost its registration, and whether the
 * phone started after a loss of power.
 */
public final class JPlatUi {

    /** The calls a line may hold when its profile does not say. */
    static final int DEFAULT_MAX_NUM_CALLS = 4;

    /** The last reset cause that a loss of power gives. */
    private static final int RESET_CAUSE_POWER_LOSS = 463;

    private static int unregReason;

    private JPlatUi() {
    }

    /**
     * True when line <i>lineInstance</i> holds as many calls as its
     * device.settings.config.sipprofile.sipline&lt;N&gt;.maxnumcalls allows.
     */
    public static boolean getMncReached(int lineInstance) {
        String name = SipPropertyNames.SIP_LINE + lineInstance + SipPropertyNames.MAXNUMCALLS;
        int max = DEFAULT_MAX_NUM_CALLS;
        if (SystemManager.getPropertyManager().propertyExists(name)) {
            try {
                max = Integer.parseInt(SystemManager.getPropertyManager().getProperty(name).toString().trim());
            } catch (NumberFormatException e) {
                max = DEFAULT_MAX_NUM_CALLS;
            }
        }
        return ObservedCallList.getCallCount(lineInstance) >= max;
    }

    /** The reason of the last loss of registration, 0 for none. */
    public static synchronized int getUnregReason() {
        return unregReason;
    }

    /** Records why the phone is about to lose its registration. */
    public static synchronized void setUnregReason(int reason) {
        unregReason = reason;
    }

    /** True when the last reset of the phone was a loss of power. */
    public static boolean isPowerLoss() {
        String name = "device.status.lastresetcause2";
        return SystemManager.getPropertyManager().propertyExists(name)
                && ((IntegerProperty) SystemManager.getPropertyManager().getProperty(name)).getValue() == RESET_CAUSE_POWER_LOSS;
    }
}
