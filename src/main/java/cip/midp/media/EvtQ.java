package cip.midp.media;

import java.util.Vector;

import javax.microedition.media.PlayerListener;

/**
 * The event thread of a BasicPlayer: events are delivered to the player's listeners in the order
 * they were sent, away from the thread that sent them. After END_OF_MEDIA the player's pending
 * loop runs (doLoop); after CLOSED the thread ends.
 */
class EvtQ extends Thread
{
    private final BasicPlayer player;
    private final Vector events = new Vector();
    private final Vector eventData = new Vector();

    EvtQ(BasicPlayer player)
    {
        super("PlayerEvtQ-" + player.pID);
        this.player = player;
        setDaemon(true);
        start();
    }

    /**
     * Queue an event; it is delivered on this thread.
     */
    synchronized void sendEvent(String evt, Object evtData)
    {
        events.addElement(evt);
        eventData.addElement(evtData);
        notifyAll();
    }

    public void run()
    {
        while (true)
        {
            String evt;
            Object data;
            synchronized (this)
            {
                while (events.isEmpty())
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
                evt = (String) events.elementAt(0);
                data = eventData.elementAt(0);
                events.removeElementAt(0);
                eventData.removeElementAt(0);
            }

            Object[] listeners;
            synchronized (player.listeners)
            {
                listeners = player.listeners.toArray();
            }
            for (int i = 0; i < listeners.length; i++)
            {
                try
                {
                    ((PlayerListener) listeners[i]).playerUpdate(player, evt, data);
                }
                catch (Throwable t)
                {
                    cip.logger.TraceDefaults.traceInterface.printStackTrace(t);
                }
            }

            if (evt == PlayerListener.END_OF_MEDIA && player.loopAfterEOM)
            {
                player.doLoop();
            }
            else if (evt == PlayerListener.CLOSED)
            {
                return;
            }
        }
    }
}
