package cip.vvm.ui.serverproxy;

/**
 * The lock that keeps the changes of the client's copy of the mailbox one at a time.
 */
public final class ServerLock {

    private static final ServerLock serverLock = new ServerLock();

    private Thread owner;
    private int holds = 0;

    private ServerLock() {
    }

    public static ServerLock getServerLock() {
        return serverLock;
    }

    /**
     * Waits until the lock is free and takes it; the thread holding it may take it again.
     */
    public synchronized void waitForLock() {
        Thread current = Thread.currentThread();
        while (owner != null && owner != current) {
            try {
                wait();
            } catch (InterruptedException e) {
                current.interrupt();
                return;
            }
        }
        owner = current;
        holds++;
    }

    /**
     * Gives the lock back.
     */
    public synchronized void unlock() {
        if (owner != Thread.currentThread()) {
            return;
        }
        if (--holds == 0) {
            owner = null;
            notifyAll();
        }
    }
}
