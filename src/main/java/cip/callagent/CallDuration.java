package cip.callagent;

import cip.sessionmgr.JniNativeSessionApi;

/**
 * Keeps call duration related information.
 */
public final class CallDuration {
    private static final int MILLIS_PER_SEC = 1000;
    private static final long DURATION_STOPPED = 0L;
    
    /**
     * This is 19 bits, so the cap is 524,287 seconds, about six days.
     */
    private static final int DURATION_MASK = 0x0007FFFF;
    
    private static final String MY_TAG = "CallDuration";
    
    /**
     * The *Time fields hold wall-clock milliseconds, and the *DurationTime fields hold mono-time
     * nanoseconds. A value of 0 means the timer has not started.
     */
    private long startTime;
    private long startDurationTime;
    private long connectedTime;
    private long connectedDurationTime;
    private long stateStartTime;
    private long stateStartDurationTime;
    private long lastConnectedTime;
    
    /**
     * Construct new default CallDuration.
     */
    public CallDuration() {
        startTime = 0L;
        startDurationTime = 0L;
        connectedTime = 0L;
        connectedDurationTime = 0L;
        stateStartTime = 0L;
        stateStartDurationTime = 0L;
        lastConnectedTime = 0L;
    }

    /**
     * compute time backwards relative to mono-time
     *
     * @return ms elapsed since mono-time given.
     */
    private long deltaNowToStartMs(long startTime) {
        // Converts nanoseconds to milliseconds. For example, 2,500,000,000 ns gives 2,500 ms.
        return (JniNativeSessionApi.getMonoTimeNs() - startTime) / 1000000L;
    }

    /**
     * Get connected duration.
     * @return The duration in milliseconds.
     */
    public long getActiveDuration() {
        // An unstarted timer reports 0 rather than the time elapsed since mono-time zero.
        if (connectedDurationTime == 0L) {
            return 0L;
        }
        return deltaNowToStartMs(connectedDurationTime);
    }

    /**
     * Get call duration.
     * @return The duration in milliseconds.
     */
    public long getDuration() {
        if (startDurationTime == 0L) {
            return 0L;
        }
        return deltaNowToStartMs(startDurationTime);
    }

    /**
     * Get duration since the call last became active.
     * @return The duration in milliseconds.
     */
    public long getLastActiveDuration() {
        if (lastConnectedTime == 0L) {
            return 0L;
        }
        return deltaNowToStartMs(lastConnectedTime);
    }

    /**
     * Get duration of current state.
     * @return The duration in milliseconds.
     */
    public long getStateDuration() {
        if (stateStartDurationTime == 0L) {
            return 0L;
        }
        return deltaNowToStartMs(stateStartDurationTime);
    }
    
    /**
     * @return Value of System.currentTimeMillis() at the time the call first became active.
     */
    public long getConnectedTime() {
        return connectedTime;
    }
    
    void connected() {
    }

    /**
     * Initialize duration timer.
     */
    void startDuration() {
        startTime = System.currentTimeMillis();
        startDurationTime = JniNativeSessionApi.getMonoTimeNs();
        // Clears the state and connected timers but leaves lastConnectedTime as it was.
        stateStartTime = 0L;
        stateStartDurationTime = 0L;
        connectedTime = 0L;
        connectedDurationTime = 0L;
    }

    /**
     * Start activity timer. Last and first active dates.
     */
    void startActiveDuration() {
        // The first-active values are set only once, until stopDuration clears them.
        // lastConnectedTime is refreshed on every call.
        if (connectedTime == 0L) {
            connectedTime = System.currentTimeMillis();
        }
        if (connectedDurationTime == 0L) {
            connectedDurationTime = JniNativeSessionApi.getMonoTimeNs();
        }
        lastConnectedTime=JniNativeSessionApi.getMonoTimeNs();
    }

    /**
     * Start state duration timer.
     */
    void startStateDuration() {
        stateStartTime = System.currentTimeMillis();
        stateStartDurationTime = JniNativeSessionApi.getMonoTimeNs();
    }
    
    /**
     * Stop timers.
     */
    void stopDuration() {
        // startTime, startDurationTime and lastConnectedTime are kept, so getDuration and
        // getLastActiveDuration keep counting.
        stateStartTime = CallDuration.DURATION_STOPPED;
        stateStartDurationTime = CallDuration.DURATION_STOPPED;
        connectedTime = CallDuration.DURATION_STOPPED;        
        connectedDurationTime = CallDuration.DURATION_STOPPED;        
    }
    
    /**
     * Must be real-time value of System.currentTimeMillis() at the time call was started
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return duration in seconds, capped at 0x0007FFFF.
     */
    int getWeightForLine() {
        // Whole seconds; for example, 90,500 ms gives 90.
        int durationSec = ((int) this.getDuration()) / MILLIS_PER_SEC;
        return ((durationSec > DURATION_MASK) ? DURATION_MASK : durationSec);
    }
    
    /**
     * used for call as duration is relative for other calls on line. 
     * @return 0x0007FFFF minus seconds since last active, or 0 if that exceeds 0x0007FFFF.
     */
    int getWeightForCall() {
        // Recent activity gives a higher weight. For example, 10 s since last active gives
        // 524,277. Anything over the cap gives 0.
        int durationSec = ((int) this.getLastActiveDuration()) / MILLIS_PER_SEC;
        return ((durationSec > DURATION_MASK) ? 0 : (DURATION_MASK-durationSec));
    }
}
