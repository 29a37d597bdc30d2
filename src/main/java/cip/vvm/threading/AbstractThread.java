package cip.vvm.threading;

/**
 * A job of the visual voicemail client run on a thread of the pool: doRunLoop holds its work.
 * A looping job runs doRunLoop again until it is deactivated; any other runs it once.
 */
public abstract class AbstractThread implements Runnable {

    private final ThreadPool pool;
    private final String name;
    private final boolean loop;
    private volatile boolean active = false;
    private int activations = 0;
    private volatile int started = 0;

    /**
     * @param pool the pool that runs the job.
     * @param name the name of the job.
     * @param loop true to run doRunLoop again until deactivated.
     */
    public AbstractThread(ThreadPool pool, String name, boolean loop) {
        this.pool = pool;
        this.name = name;
        this.loop = loop;
    }

    /** The work of the job. */
    protected abstract void doRunLoop();

    /**
     * Starts the job on a thread of the pool; a job already active is not started again.
     */
    public synchronized void activateThread() {
        if (active) {
            return;
        }
        active = true;
        activations++;
        pool.execute(this, name);
    }

    /**
     * Ends a looping job after its current round.
     */
    public void deactivateThread() {
        active = false;
    }

    public void run() {
        final int mine;
        synchronized (this) {
            mine = ++started;
        }
        try {
            do {
                doRunLoop();
            } while (loop && active && mine == started);
        } finally {
            synchronized (this) {
                if (mine == activations) {
                    active = false;
                }
            }
        }
    }
}
