/*
 * Checks a Timer against a Counter listener: a 20 ms timer with count 3 fires exactly three times
 * and stops, and cancelling a pending 10 s timer calls timerCanceled once before it ever fires.
 */
package cip.sys;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Timers fire their count of times and report a cancel. */
class TimerTest {

    static class Counter implements ITimerListener {
        int fired;
        int canceled;
        public synchronized void timerFired(Timer timer) { fired++; notifyAll(); }
        public synchronized void timerCanceled(Timer timer) { canceled++; }
        /**
         * Waits in 100 ms slices until n firings or 5 s pass, then returns without failing,
         * leaving the timeout to the caller's asserts.
         */
        synchronized void awaitFired(int n) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (fired < n && System.currentTimeMillis() < end) {
                wait(100);
            }
        }
    }

    @Test
    void firesCountTimesThenStops() throws Exception {
        Counter c = new Counter();
        Timer t = new Timer(c, 20L, 3, "three");
        c.awaitFired(3);
        // The extra 100 ms gives a fourth firing, five periods, time to show up.
        Thread.sleep(100);
        assertEquals(3, c.fired);
        assertFalse(t.getIsRunning());
    }

    @Test
    void cancelOfRunningTimerCallsBack() {
        Counter c = new Counter();
        Timer t = new Timer(c, 10000L, 1, "long");
        assertTrue(t.getIsRunning());
        t.cancel();
        // Read right after cancel returns with no wait, so the callback is expected before cancel
        // returns.
        assertEquals(1, c.canceled);
        assertEquals(0, c.fired);
    }
}
