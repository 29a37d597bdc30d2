/*
 * Shows the counters of a live media stream as a list of 22 text lines and keeps that list current
 * while the page is shown. On activation, a one-second Timer is started, and its listener is
 * reached through a subscribed proxy. Each tick calls updateCallStats, which rebuilds getText from
 * the first stream that getActiveStreamPegs finds and rewrites only the lines that differ. Pausing
 * cancels the timer but keeps it, resuming re-arms it, and deactivation drops it. initialize must
 * run before activated, because activated subscribes the dispatcher that initialize builds.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.mmgr.CallStats;
import cip.mmgr.IMediaManager;
import cip.mmgr.MediaManagerException;
import cip.mmgr.NativeStreamingStatProperty;
import cip.sys.ITimerListener;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.ListIterator;

import java.util.StringTokenizer;

/**
 * The call statistics page: the counters of the active media stream (codecs, frame sizes,
 * packets, jitter, loss and latency), one a line, refreshed by a one-second timer while the page
 * is active. Without an active stream the counters show as zero.
 */
public class CallStatisticsModel extends LogListModel
{
    private static final String pageId = "CallStatistics";

    /** Number of media streams, and of counters of a stream. */
    private static final int MAX_STREAMS = 6;
    /**
     * Every counter array read here holds at least this many entries, so indices up to 128 are
     * always in range.
     */
    private static final int PEG_COUNT = 129;

    private Feature[] myFeatureSet;
    private IMediaManager mediaManager;

    private ITimerListener.Dispatcher theTimerDispatcher;
    private Timer theTimer;
    private ITimerListener.Proxy proxy;

    public CallStatisticsModel()
    {
        super(pageId, null);
    }

    protected void initialize()
    {
        ITimerListener theTimerListener = new ITimerListener() {
            public void timerFired(Timer timer)
            {
                if (theTimer.getIsRunning())
                    updateCallStats();
            }

            public void timerCanceled(Timer timer)
            {
            }
        };
        theTimerDispatcher = new ITimerListener.Dispatcher(theTimerListener);

        mediaManager = (IMediaManager) SystemManager.getService(IMediaManager.class).getInterface(IMediaManager.class);

        setTitle(PhraseTags.getPhraseText(339));
        setMenuItems(createMenuItems());

        myFeatureSet = new Feature[1];
        myFeatureSet[0] = Features.createApplicationFeature(Features.BACK, 0);
        myFeatureSet[0].setEnabled(true);
        setDynamicFeatures(getFeatures());
    }

    protected void activated(int newMode)
    {
        super.activated(newMode);

        // The proxy is subscribed once and kept until deactivated, so a repeated activated call
        // reuses it.
        if (proxy == null)
            proxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);

        // A timer that is still held, for instance after pauseMe only cancelled it, is re-armed
        // with the same 1000 ms interval instead of being replaced.
        if (theTimer == null)
            theTimer = new Timer(proxy, 1000L, "CallStatsModel");
        else
            theTimer.setInterval(1000L);
    }

    protected void deactivated()
    {
        // Unsubscribing before cancelling stops further ticks from reaching the listener. Clearing
        // both fields lets the next activated call subscribe again and build a new timer.
        if (proxy != null)
        {
            getApplicationProxy().unsubscribe(proxy);
            proxy = null;
        }
        if (theTimer != null)
        {
            theTimer.cancel();
            theTimer = null;
        }
        super.deactivated();
    }

    protected void pauseMe()
    {
        // This only cancels the timer: theTimer stays set so resumeMe can restart it with
        // setInterval.
        if (theTimer != null)
            theTimer.cancel();
        super.pauseMe();
    }

    protected void resumeMe()
    {
        if (theTimer != null)
            theTimer.setInterval(1000L);
    }

    protected void dispose()
    {
        if (theTimer != null)
        {
            theTimer.cancel();
            theTimer = null;
        }
        super.dispose();
    }

    protected void featureInvoked(Feature feature, int index)
    {
        // BACK is the only feature this page adds in initialize; any other feature goes to the
        // list model.
        if (feature.getData().equals(Features.BACK))
            removeMe();
        else
            super.featureInvoked(feature, index);
    }

    protected Feature[] getFeatures()
    {
        return myFeatureSet;
    }

    /**
     * Sets the lines that changed; a change of their number rebuilds the list.
     */
    protected void updateCallStats()
    {
        // getText yields one token per line. With 22 lines and 22 list items, item i is compared
        // with line i. A different count means the list no longer matches, so it is rebuilt from
        // createMenuItems instead of updated.
        StringTokenizer st = new StringTokenizer(getText(), "\n");
        int count = getSize();
        if (count != st.countTokens())
        {
            setMenuItems(createMenuItems());
            return;
        }
        boolean changed = false;
        ListIterator it = getList().look().listIterator();
        for (int i = 0; i < count; i++)
        {
            ListItemModel item = (ListItemModel) it.next();
            String newValue = st.nextToken();
            if (!item.getLabelValue().equals(newValue))
            {
                item.setLabelValue(newValue);
                changed = true;
            }
        }
        // The view is notified only when a label actually changed, so a steady stream does not
        // redraw it each second.
        if (changed)
            notifyUpdateToView(FIELD_LIST);
    }

    public String getText()
    {
        int[] pegs = getActiveStreamPegs();
        // Each entry becomes one line, so changing the number of entries makes updateCallStats
        // rebuild the list on its next tick.
        String[] vals = new String[22];
        vals[0] = PhraseTags.getPhraseText(743) + ": " + CallStats.getCodec(pegs[12]);
        vals[1] = PhraseTags.getPhraseText(744) + ": " + CallStats.getCodec(pegs[11]);
        vals[2] = PhraseTags.RCVR_SIZE_MS.toString(pegs[10]);
        vals[3] = PhraseTags.SENDER_SIZE_MS.toString(pegs[9]);
        vals[4] = PhraseTags.getPhraseText(253) + ": " + String.valueOf(pegs[1]);
        vals[5] = PhraseTags.getPhraseText(242) + ": " + String.valueOf(pegs[2]);
        vals[6] = PhraseTags.getPhraseText(747) + ": " + String.valueOf(pegs[3]);
        vals[7] = PhraseTags.getPhraseText(748) + ": " + String.valueOf(pegs[4]);
        vals[8] = PhraseTags.getPhraseText(749) + ": " + String.valueOf(pegs[5]);
        vals[9] = PhraseTags.getPhraseText(248) + ": " + String.valueOf(pegs[6]);
        vals[10] = PhraseTags.getPhraseText(844) + ": " + NativeStreamingStatProperty.formatFloat(pegs[34], 0);
        vals[11] = PhraseTags.getPhraseText(845) + ": " + NativeStreamingStatProperty.formatFloat(pegs[35], 0);
        vals[12] = PhraseTags.getPhraseText(846) + ": " + NativeStreamingStatProperty.formatFloat(pegs[36], 0);
        vals[13] = PhraseTags.getPhraseText(847) + ": " + NativeStreamingStatProperty.formatFloat(pegs[37], 0);
        // These defaults are shown when the media manager fails: an empty DSP version and the
        // phrase-text protocol. Because both calls share one try, a failure in getDSPVersion also
        // leaves protocol at its default.
        String dspVersion = "";
        String protocol = PhraseTags.getPhraseText(879);
        try
        {
            dspVersion = mediaManager.getDSPVersion(3);
            protocol = mediaManager.getNetworkProtocol();
        }
        catch (MediaManagerException e)
        {
        }
        catch (MethodCanceledException e)
        {
        }
        vals[14] = PhraseTags.getPhraseText(858) + ": " + dspVersion;
        vals[15] = PhraseTags.getPhraseText(848) + ": " + NativeStreamingStatProperty.formatFloat(pegs[38], 1);
        vals[16] = PhraseTags.getPhraseText(849) + ": " + NativeStreamingStatProperty.formatFloat(pegs[39], 1);
        vals[17] = PhraseTags.getPhraseText(850) + ": " + NativeStreamingStatProperty.formatFloat(pegs[40], 1);
        vals[18] = PhraseTags.getPhraseText(851) + ": " + String.valueOf(pegs[32]);
        vals[19] = PhraseTags.getPhraseText(852) + ": " + String.valueOf(pegs[33]);
        vals[20] = PhraseTags.getPhraseText(890) + ": " + String.valueOf(pegs[44]);
        vals[21] = PhraseTags.getPhraseText(1101) + ": " + protocol;

        StringBuffer text = new StringBuffer();
        for (int i = 0; i < vals.length; i++)
        {
            text.append(vals[i]);
            text.append("\n");
        }
        return text.toString();
    }

    /**
     * Returns the counters of the first active stream (connected and receiving or sending), or
     * zeros when none is active.
     */
    private int[] getActiveStreamPegs()
    {
        // Streams are tried in index order 0 to 5, and the first that qualifies wins. A stream
        // whose query throws is skipped rather than ending the search.
        for (int i = 0; i < MAX_STREAMS; i++)
        {
            try
            {
                int[] stats = mediaManager.getPegsByIndex(i);
                // The length test comes before entries 127 and 128 are read, so a short array is
                // passed over instead of throwing.
                if (stats != null && stats.length >= PEG_COUNT && stats[27] > 1
                        && (stats[127] > 1 || stats[128] > 1))
                    return stats;
            }
            catch (MediaManagerException e)
            {
            }
            catch (MethodCanceledException e)
            {
            }
        }
        // A fresh all-zero array of full length keeps every index read by getText valid when no
        // stream is active.
        return new int[PEG_COUNT];
    }
}
