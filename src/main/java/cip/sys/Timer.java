package cip.sys;

import java.util.TimerTask;

/**
 * A timer that calls its listener's timerFired when its interval has passed, either a given
 * number of times or, with a count of 0, until it is canceled. The listener is normally a
 * ITimerListener.Proxy, so the calls arrive on the listener's own queue.
 * <p>
 * A timer made without an interval waits until setInterval starts it. setInterval restarts a
 * timer, whether it runs or not. cancel stops it and calls timerCanceled, unless
 * disableCancelCallBack was called.
 */
public class Timer {

    /** A timer that never runs: the value of a timer field that holds no timer. */
    public static final Timer NULL_TIMER = new Timer(null, "NULL_TIMER");

    /** The thread all timers run on. */
    private static final java.util.Timer scheduler = new java.util.Timer("SystemTimer", true);

    /** The timer name, given at creation or by setName. */
    public String timerName;

    private final ITimerListener listener;
    private Object userData;
    /** Interval in milliseconds. */
    private long interval;
    /** How often the timer fires once started; 0 means until canceled. */
    private int count;
    /** How often it still fires (when count is not 0). */
    private int remaining;
    private TimerTask task;
    private boolean cancelCallBack = true;

    /**
     * Creates a timer that waits for setInterval.
     *
     * @param listener the listener.
     * @param name the timer name.
     */
    public Timer(ITimerListener listener, String name) {
        this.listener = listener;
        this.timerName = name;
    }

    /**
     * Creates and starts a timer that fires every <i>interval</i> ms until canceled.
     */
    public Timer(ITimerListener listener, long interval, String name) {
        this(listener, interval, 0, null, name);
    }

    /**
     * Creates and starts a timer that fires <i>count</i> times, every <i>interval</i> ms (count
     * 0: until canceled).
     */
    public Timer(ITimerListener listener, long interval, int count, String name) {
        this(listener, interval, count, null, name);
    }

    /**
     * Creates and starts a timer with user data that fires every <i>interval</i> ms until
     * canceled.
     */
    public Timer(ITimerListener listener, long interval, Object userData, String name) {
        this(listener, interval, 0, userData, name);
    }

    /**
     * Creates and starts a timer with user data that fires <i>count</i> times, every
     * <i>interval</i> ms (count 0: until canceled).
     */
    public Timer(ITimerListener listener, long interval, int count, Object userData, String name) {
        this.listener = listener;
        this.userData = userData;
        this.timerName = name;
        setInterval(interval, count);
    }

    /**
     * Restarts the timer with a new interval and the repeat count it has.
     */
    public void setInterval(long interval) {
        int currentCount;
        synchronized (this) {
            currentCount = count;
        }
        setInterval(interval, currentCount);
    }

    /**
     * Restarts the timer: it fires <i>count</i> times (0: until canceled), every
     * <i>interval</i> ms. A running timer is stopped first, without timerCanceled.
     */
    public synchronized void setInterval(long interval, int count) {
        stop();
        this.interval = interval;
        this.count = count;
        this.remaining = count;
        if (listener == null) {
            return;
        }
        task = new TimerTask() {
            public void run() {
                fired(this);
            }
        };
        long delay = Math.max(0L, interval);
        if (count == 1) {
            scheduler.schedule(task, delay);
        } else {
            scheduler.schedule(task, delay, Math.max(1L, interval));
        }
    }

    private void fired(TimerTask firedTask) {
        synchronized (this) {
            if (task != firedTask) {
                return;
            }
            if (count > 0 && --remaining <= 0) {
                stop();
            }
        }
        listener.timerFired(this);
    }

    private void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Stops the timer. If it was running, the listener gets timerCanceled, unless
     * disableCancelCallBack was called.
     */
    public void cancel() {
        boolean notify;
        synchronized (this) {
            notify = task != null && cancelCallBack;
            stop();
        }
        if (notify) {
            listener.timerCanceled(this);
        }
    }

    /** Returns true while the timer is started and has not fired its count or been canceled. */
    public synchronized boolean getIsRunning() {
        return task != null;
    }

    /** Makes cancel stop the timer without calling timerCanceled. */
    public synchronized void disableCancelCallBack() {
        cancelCallBack = false;
    }

    public synchronized Object getUserData() {
        return userData;
    }

    public synchronized void setUserData(Object userData) {
        this.userData = userData;
    }

    public void setName(String name) {
        timerName = name;
    }

    public String toString() {
        return "Timer(" + timerName + ", " + interval + " ms)";
    }
}
