package cip.vvm.services;

import cip.vvm.ServiceRegistry;
import cip.vvm.log.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ends the client when a session has lasted the timeout: startTimeout starts the time again.
 */
public class TimeoutService {

    public static final String TAG = "TimeoutService";

    /** The time the client stays after startTimeout. */
    private static final long TIMEOUT = 30L * 60L * 1000L;

    private Timer timer;

    /**
     * Starts (or starts again) the timeout.
     */
    public synchronized void startTimeout() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                Log.d(TAG, "timeout, leaving the client");
                ServiceRegistry.get().getApplication().exitApp();
            }
        }, TIMEOUT);
    }

    /**
     * Stops the timeout.
     */
    public synchronized void stopTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
