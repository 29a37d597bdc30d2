package cip.sys;

/**
 * A thread of the system, owned by a module (or by none). The thread runs onInitialize, then
 * onRun while it is running, then onUninitialize; its module knows it while it lives. shutDown
 * ends it: it clears the running flag and calls provokeShutDown, which a subclass overrides to
 * wake a blocked onRun.
 * <p>
 * The thread belongs to the creating thread's SystemThreadGroup, or to the system group when the
 * creating thread is in none.
 */
public abstract class SystemThread extends Thread {

    private static SystemThreadGroup systemGroup;

    private final Module module;
    private volatile boolean running;

    /**
     * @param module the owning module, or null.
     * @param name the thread name.
     */
    public SystemThread(Module module, String name) {
        this(module, name, currentGroup());
    }

    SystemThread(Module module, String name, ThreadGroup group) {
        super(group, name);
        this.module = module;
    }

    private static synchronized ThreadGroup currentGroup() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        if (group instanceof SystemThreadGroup) {
            return group;
        }
        if (systemGroup == null) {
            systemGroup = new SystemThreadGroup("system");
        }
        return systemGroup;
    }

    /** Starts the thread; from here on isRunning is true until shutDown or the end of onRun. */
    public synchronized void start() {
        running = true;
        super.start();
    }

    public final void run() {
        if (module != null) {
            module.threadStarted(this);
        }
        try {
            if (onInitialize()) {
                onRun();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            running = false;
            try {
                onUninitialize();
            } finally {
                if (module != null) {
                    module.threadExited(this);
                }
            }
        }
    }

    /** Returns true from start until shutDown is called or onRun returns. */
    public boolean isRunning() {
        return running;
    }

    /** Asks the thread to end: isRunning becomes false and provokeShutDown wakes the thread. */
    public void shutDown() {
        running = false;
        provokeShutDown();
    }

    /** Wakes the thread so that onRun sees isRunning false; by default it interrupts it. */
    protected void provokeShutDown() {
        interrupt();
    }

    /**
     * Runs on the thread before onRun.
     *
     * @return false to skip onRun.
     */
    protected boolean onInitialize() {
        return true;
    }

    /** The body of the thread; it should return once isRunning is false. */
    protected abstract void onRun();

    /** Runs on the thread after onRun. */
    protected void onUninitialize() {
    }
}
