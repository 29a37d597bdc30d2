package cip.headset;

import cip.base.HeadsetHelper;
import cip.base.PhoneHelper;
import cip.sessionmgr.JniNativeMsApi;

/**
 * The call statistics of the vendor headset: while a call's audio runs through the headset, the
 * counters of the call's RTP streams, one line each; the column heading comes first in the first
 * report after a reset (resetStatisticFmt, done when the headset goes).
 */
public class HeadsetStatisticsMgr {

    /** The most streams reported. */
    private static final int MAX_STREAMS = 8;
    /** The counters read of each stream. */
    private static final int MAX_PEGS = 16;

    private static HeadsetStatisticsMgr instance;

    /** True once the heading was given since the last reset. */
    private boolean headingShown = false;

    private HeadsetStatisticsMgr() {
    }

    public static synchronized HeadsetStatisticsMgr getInstance() {
        if (instance == null) {
            instance = new HeadsetStatisticsMgr();
        }
        return instance;
    }

    /**
     * The next report starts with the heading again.
     */
    public synchronized void resetStatisticFmt() {
        headingShown = false;
    }

    /**
     * Returns the statistics of the call on the headset, "" when no call's audio runs through a
     * vendor headset.
     *
     * @param withHeading true to give the heading whether or not it was given before.
     */
    public synchronized String collectHeadsetStatistics(boolean withHeading) {
        if (!HeadsetHelper.isCiscoHeadsetConnected() || PhoneHelper.isIDLE() || !PhoneHelper.isHeadsetActive()) {
            return "";
        }
        int[] handles = new int[MAX_STREAMS];
        int count = JniNativeMsApi.getRTPSessions(MAX_STREAMS, handles);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count && i < MAX_STREAMS; i++) {
            int[] pegs = new int[MAX_PEGS];
            if (JniNativeMsApi.getMediaStatistics(handles[i], pegs) < 0) {
                continue;
            }
            sb.append("stream ").append(handles[i]).append(':');
            for (int j = 0; j < pegs.length; j++) {
                sb.append(' ').append(pegs[j]);
            }
            sb.append('\n');
        }
        if (sb.length() == 0) {
            return "";
        }
        if (withHeading || !headingShown) {
            headingShown = true;
            return "stream: counters 0.." + (MAX_PEGS - 1) + "\n" + sb.toString();
        }
        return sb.toString();
    }
}
