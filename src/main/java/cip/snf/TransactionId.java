/*
 * Allocates integer transaction ids from a fixed window that starts just above the line-number
 * range, and records whether each slot is in use in a shared static boolean table guarded by the
 * class lock. get() claims the next free slot round-robin, while the int constructor only rewraps
 * an id that is already claimed. dispose, remove and clear release slots so they can be reused.
 */
package cip.snf;

import cip.callagent.CallHistoryProperty;
import cip.cfg.DeviceLines;
import cip.logger.Level;

/**
 * Hands out unique transaction ids from a fixed range placed above the line numbers.
 * Each id stays in use until it is disposed; new ids are taken round-robin from the range.
 */
public final class TransactionId {
    private int id;
    /**
     * Number of speed-dial slots, counting both ends: a feature count of 10 with speed dials
     * starting at index 3 gives 10 - 3 + 1 = 8.
     */
    private static int MAX_SPEEDDIALS = DeviceLines.getEffectiveLineFeatureCount() - DeviceLines.getSpeedDialStartLineIndex() + 1;
    private static int MAX_MULTILEG_CALLS = 2;
    private static int MAX_LINES = 1000;
    /**
     * Window size is one slot per speed dial, three per call-history entry, one per multileg call
     * and one spare; these statics must stay in this order because each one reads those declared
     * above it.
     */
    private static int IDS_LENGTH = MAX_SPEEDDIALS + CallHistoryProperty.MAX_NUMBER_CALLS * 3
                                              + MAX_MULTILEG_CALLS + 1;
    private static int MIN_IDS = MAX_LINES + 1;
    /**
     * Exclusive upper bound, so valid ids run from MIN_IDS (1001) to MAX_IDS - 1.
     */
    private static int MAX_IDS = MIN_IDS + IDS_LENGTH;
    private static boolean[] ids = new boolean[IDS_LENGTH];
    /**
     * Next slot to try. It moves one past each claimed id and wraps from MAX_IDS back to MIN_IDS.
     */
    private static int currentId = MIN_IDS;

    /**
     * Select a specific id by number only if already in use,
     * @param i must be equal to an id used by another transaction
     */
    public TransactionId(int i) {
        synchronized(TransactionId.class) {
            // An id outside the window, or one whose slot is not marked in use, is rejected, so
            // this constructor never claims a slot.
            if (i >= MIN_IDS && i < MAX_IDS && ids[i - MIN_IDS]) {
                id = i;
            } else {
                throw new IllegalArgumentException("Must already be a used transaction id");
            }
        }
    }

    private TransactionId() {
        synchronized(TransactionId.class) {
            boolean found = false;
            int x = currentId;
            while (!found) {
                if (!ids[x - MIN_IDS]) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "New transaction id "
                            + x + " actually:(" + (x - MIN_IDS) + ")");
                    }
                    found = true;
                    id = x;
                    ids[x - MIN_IDS] = true;
                    currentId = x + 1;
                    if (currentId == MAX_IDS) {
                        currentId = MIN_IDS;
                    }
                } else {
                    if (++x == MAX_IDS) {
                        x = MIN_IDS;
                    }
                    // The scan has come all the way round to where it began with every slot taken,
                    // so found stays false and the exception below is thrown.
                    if (x == currentId) {
                        break;
                    }
                }
            }
            if (!found) {
                throw new RuntimeException("No transaction ids available");
            }
        }
    }

    public int getId() { return id; }

    public static TransactionId get() {
        return new TransactionId();
    }

    static void remove(TransactionId tid) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("TransactionId", "?", "Remove transaction id "
                + tid.getId() + " factually:(" + (tid.getId() - MIN_IDS) + ")");
        }
        synchronized(TransactionId.class) {
            // Ids outside the window are ignored, so only slots inside the table are ever cleared.
            if (tid != null && tid.id < MAX_IDS && tid.id >= MIN_IDS) {
                ids[tid.id - MIN_IDS] = false;
            }
        }
    }

    static void clear() {
        synchronized(TransactionId.class) {
            for (int i = 0; i < IDS_LENGTH; i++) {
                ids[i] = false;
            }
        }
    }
    public boolean equals(Object obj) {
        // Requires the exact class, so subclasses never match; two wrappers of the same id are
        // equal, which lets a rewrapped id match the one returned by get().
        if (obj == null || !(obj.getClass().equals(TransactionId.class))) { return false; }
        return ((TransactionId)obj).getId() == getId();
    }
    public int hashCode() {return id;}

    public void dispose() {
        remove(this);
    }
}
