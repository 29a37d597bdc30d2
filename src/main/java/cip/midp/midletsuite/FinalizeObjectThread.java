/*
 * Background thread that drains FinalizeObject's reference queue and calls dispose on each
 * enqueued entry until provokeShutDown stops it.
 */
package cip.midp.midletsuite;

import cip.logger.Level;
import cip.sys.SystemThread;

import java.lang.ref.ReferenceQueue;

final class FinalizeObjectThread extends SystemThread {

    /**
     * volatile so the flag set by provokeShutDown on another thread is seen by the loop in onRun.
     */
    private volatile boolean stop = false;

    FinalizeObjectThread() {
        super(null, "FinalizeObjectThread");
    }

    protected void provokeShutDown() {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "provokeShutDown",
                    "Shuttingdown FinalizeObjectThread");
        }
        // stop must be set before interrupt, so the catch block woken by the interrupt already
        // sees it true and leaves the loop.
        stop = true;
        interrupt();
    }

    public void onRun() {

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "onRun",
                    "FinalizeObjectThread STARTED");
        }

        FinalizeObject finalizeObject;
        ReferenceQueue refQueue;

        while (!stop) {
            try {

                refQueue = FinalizeObject.getReferenceQueue();
                while (true) {
                    finalizeObject = (FinalizeObject)refQueue.remove();
                    finalizeObject.dispose();
                }

            } catch (InterruptedException e) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "onRun",
                        "FinalizeObjectThread INTERRUPTED");
                // Clears the interrupt status; an interrupt without stop then just restarts the
                // blocking wait.
                interrupted();
                if (stop) {
                    break;
                }
            } catch (Throwable t) {
                // Any other failure, such as a cast error inside dispose, is logged and the loop
                // resumes with the next entry.
                TraceDefaults.traceInterface.printStackTrace(t);
            }
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "onRun",
                    "FinalizeObjectThread STOPPED");
        }
    }
}
