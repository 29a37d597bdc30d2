package cip.callagent;

import cip.sys.MessageQueueManager;

/**
 * Keeps the CTI applications' link to the call agent while the call control is in service: the
 * call agent initializes it with its queue when the call control comes into service and disposes
 * of it when the call control goes away.
 */
public final class CtiAppManager {

    private static final CtiAppManager INSTANCE = new CtiAppManager();

    private MessageQueueManager queueManager;

    private CtiAppManager() {
    }

    public static CtiAppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(MessageQueueManager queueManager) {
        this.queueManager = queueManager;
    }

    public synchronized void dispose() {
        queueManager = null;
    }

    /**
     * True between initialize and dispose.
     */
    public synchronized boolean isInitialized() {
        return queueManager != null;
    }
}
