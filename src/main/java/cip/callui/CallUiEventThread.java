package cip.callui;

import cip.logger.Level;

import java.util.Vector;

/**
 * The thread of the call screen that runs work handed to it (such as lighting the session LEDs)
 * one after the other, off the queue of the application.
 */
public class CallUiEventThread extends Thread
{
    private final Vector queue = new Vector();
    private boolean running = true;

    /**
     * @param callUi the call screen application the thread works for.
     */
    public CallUiEventThread(CallUi callUi)
    {
        super("CallUiEventThread");
        setDaemon(true);
    }

    /**
     * Hands work to the thread; it runs after the work handed before.
     */
    public void enqueue(Runnable work)
    {
        synchronized (queue)
        {
            queue.addElement(work);
            queue.notifyAll();
        }
    }

    /**
     * Stops the thread once the work being run is done; work still queued is dropped.
     */
    public void shutDown()
    {
        synchronized (queue)
        {
            running = false;
            queue.removeAllElements();
            queue.notifyAll();
        }
    }

    public void run()
    {
        while (true)
        {
            Runnable work;
            synchronized (queue)
            {
                while (running && queue.isEmpty())
                {
                    try
                    {
                        queue.wait();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
                if (!running)
                {
                    return;
                }
                work = (Runnable) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            try
            {
                work.run();
            }
            catch (RuntimeException e)
            {
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }
    }
}
