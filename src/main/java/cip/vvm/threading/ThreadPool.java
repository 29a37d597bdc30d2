package cip.vvm.threading;

/**
 * The threads of the visual voicemail client: each job activated runs on a thread of its own,
 * named after the job.
 */
public class ThreadPool {

    /**
     * Runs the job on a new thread.
     *
     * @param job the job.
     * @param name the name of the thread.
     */
    public void execute(Runnable job, String name) {
        Thread thread = new Thread(job, name);
        thread.setDaemon(true);
        thread.start();
    }
}
