package cip.midp.media;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The player of tone sequences ("device://tone", type audio/x-tone-seq). This runtime offers no
 * ToneControl, so the sequence of a TonePlayer is always the empty one: it lasts 0 ms, and a
 * start reaches the end of the media at once. The end of a played sequence arrives through
 * endOfMediaCallback, named by the player id, the way the media manager reports the end of a
 * tone sequence.
 */
public class TonePlayer extends BasicPlayer
{
    public TonePlayer()
    {
        super();
    }

    /**
     * The media manager's report that the sequence of the player with id uData has ended.
     */
    public static void endOfMediaCallback(int uData)
    {
        BasicPlayer player = BasicPlayer.get(uData);
        if (player instanceof TonePlayer)
        {
            ((TonePlayer) player).endOfMedia();
        }
    }

    private void endOfMedia()
    {
        synchronized (this)
        {
            if (state != Player.STARTED)
            {
                return;
            }
            state = Player.PREFETCHED;
            EOM = true;
            loopAfterEOM = true;
        }
        sendEvent(PlayerListener.END_OF_MEDIA, new Long(doGetDuration()));
    }

    protected void doRealize()
    {
    }

    protected void doPrefetch()
    {
    }

    /**
     * The empty sequence ends at once; the end is reported from another thread, once start has
     * set the player STARTED.
     */
    protected boolean doStart()
    {
        final int id = pID;
        new Thread("TonePlayerEOM-" + id)
        {
            public void run()
            {
                endOfMediaCallback(id);
            }
        }.start();
        return true;
    }

    protected void doStop()
    {
    }

    protected void doDeallocate()
    {
    }

    protected void doClose()
    {
    }

    protected long doSetMediaTime(long now)
    {
        return 0L;
    }

    protected long doGetMediaTime()
    {
        return 0L;
    }

    protected long doGetDuration()
    {
        return 0L;
    }

    protected Control doGetControl(String controlType)
    {
        return null;
    }

    public String getContentType()
    {
        chkClosed(true);
        return "audio/x-tone-seq";
    }

    public Control[] getControls()
    {
        chkClosed(true);
        return new Control[0];
    }
}
