/*
 * Loads a module whose onLoad starts a one-shot 10 ms timer reporting through a queue proxy, then
 * waits up to 5 s for timerFired and checks it ran on one of the module's threads, not the test
 * thread. Test and timer share the module's monitor: timerFired sets firedOn and notifies under it
 * while the test waits on it.
 */
package cip.sys;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** A module's callbacks arrive through its queue proxy, on the module's own thread. */
class MessageQueueTest {

    /** A module whose timer reports back through its queue. */
    public static class TickModule extends Module implements ITimerListener {
        volatile Thread firedOn;
        volatile Thread queueThread;

        protected boolean onLoad() {
            // The timer is given the proxy rather than this, so its callback goes through the
            // module's queue instead of straight from the timer.
            ITimerListener proxy = (ITimerListener) getQueueManager().createProxy(
                    new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
            new Timer(proxy, 10L, 1, "tick");
            return true;
        }

        public synchronized void timerFired(Timer timer) {
            firedOn = Thread.currentThread();
            notifyAll();
        }

        public void timerCanceled(Timer timer) {
        }
    }

    @Test
    void timerCallbackRunsOnTheModulesQueueThread() throws Exception {
        TickModule module = (TickModule) SystemManager.loadModule(TickModule.class.getName(), "tick", "Tick");
        assertNotNull(module);
        // Checking firedOn while holding the monitor keeps the notifyAll from landing between the
        // check and the wait; the 100 ms wait also rechecks on its own.
        synchronized (module) {
            long end = System.currentTimeMillis() + 5000;
            while (module.firedOn == null && System.currentTimeMillis() < end) {
                module.wait(100);
            }
        }
        assertNotNull(module.firedOn);
        assertNotSame(Thread.currentThread(), module.firedOn);
        SystemThread[] threads = module.getThreads();
        boolean onOwnThread = false;
        for (int i = 0; i < threads.length; i++) {
            onOwnThread |= threads[i] == module.firedOn;
        }
        assertTrue(onOwnThread, "the callback runs on a thread of the module");
    }
}
