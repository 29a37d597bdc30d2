package cip.sys;

/**
 * Counts seconds down to zero. start() beats at once with the full count, then once a second
 * with one second less; after the beat for 1 second the listener gets onFinish. A count down made
 * on a module's queue thread calls its listener on that thread.
 */
public class CountDown {

    private final int seconds;
    private final ICountDownListener listener;
    private final Timer timer;
    private final MessageQueueManager queueManager;
    private final ITimerListener.Proxy timerProxy;
    private int left;

    private final ITimerListener timerListener = new ITimerListener() {
        public void timerFired(Timer t) {
            beat();
        }

        public void timerCanceled(Timer t) {
        }
    };

    /**
     * @param seconds the seconds to count down from.
     * @param name the name of the count down's timer.
     * @param listener the listener of the beats.
     */
    public CountDown(int seconds, String name, ICountDownListener listener) {
        this.seconds = seconds;
        this.listener = listener;
        queueManager = MessageQueueManager.getCurrent();
        if (queueManager != null) {
            timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(timerListener),
                    ITimerListener.FAMILY);
            timer = new Timer(timerProxy, name);
        } else {
            timerProxy = null;
            timer = new Timer(timerListener, name);
        }
        timer.disableCancelCallBack();
    }

    /** Starts (or restarts) the count down. */
    public void start() {
        synchronized (this) {
            left = seconds;
            timer.setInterval(1000L, seconds);
        }
        listener.onBeat(seconds);
    }

    /** Stops the count down without onFinish. */
    public synchronized void stop() {
        left = 0;
        timer.cancel();
    }

    /** Returns true from start until it finishes or is stopped. */
    public synchronized boolean isRunning() {
        return timer.getIsRunning();
    }

    /** Returns true if <i>secondsLeft</i> is the value of the first beat. */
    public boolean isFirstBeat(int secondsLeft) {
        return secondsLeft == seconds;
    }

    /** Stops the count down for good. */
    public void dispose() {
        stop();
        if (queueManager != null) {
            queueManager.removeProxy(timerProxy);
        }
    }

    private void beat() {
        int now;
        synchronized (this) {
            if (left <= 0) {
                return;
            }
            now = --left;
        }
        if (now > 0) {
            listener.onBeat(now);
        } else {
            listener.onFinish();
        }
    }
}
