/*
 * Shows WLAN interface counters as a list that refreshes once a second. activated subscribes a
 * timer dispatcher through the application proxy and starts a 1000 ms Timer; deactivated
 * unsubscribes, pauseMe cancels the timer, and dispose cancels and drops it. Each tick calls
 * updateWlanStats, which takes getText (one formatted line per counter name, filled from
 * NativeWlanInfoProperty after update) and either rebuilds every item when the line count differs
 * or changes only the labels that differ.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.FormattedPhrase;
import cip.l10n.PhraseTags;
import cip.props.NativeWlanInfoProperty;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.ListIterator;

import java.util.StringTokenizer;

public class WlanStatisticsModel extends LogListModel
{
  private static final String pageId = "WlanStatistics";
	private Feature[] myFeatureSet;


	/**
	 * Source of all counter values, refreshed on each call to getText.
	 */
	private NativeWlanInfoProperty theWlanStatsProperty = new NativeWlanInfoProperty();
  private ITimerListener.Dispatcher theTimerDispatcher;
  private Timer theTimer;
  /**
   * Non-null only while subscribed; activated uses null to decide it must subscribe again.
   */
  private ITimerListener.Proxy proxy;

	private FormattedPhrase[] wlanStatsNames;
	private String[] wlanAcsStatsNames;

  public WlanStatisticsModel()
  {
    super(pageId,null);
  }

  protected void deactivated()
  {
    if (proxy != null)
    {
      // Clearing proxy here makes the next activated call subscribe anew.
      getApplicationProxy().unsubscribe(proxy);
      proxy = null;
    }

    super.deactivated();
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

  protected void activated(int newMode)
  {
    super.activated(newMode);

    if (proxy == null)
    {
      // Subscribes with the dispatcher built in initialize.
      proxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
      // a timer left from an earlier activation still targets the old proxy, so replace it
      if (theTimer != null)
      {
        theTimer.cancel();
        theTimer = null;
      }
    }

    if (theTimer == null)
    {
      // Timer delivers ticks to proxy every 1000 ms.
      theTimer = new Timer(proxy, 1000L, "WlanStatsModel" );
    }
    else // timer already exists--restart it at current interval
    {
      theTimer.setInterval(1000L);
    }
  }

  protected void pauseMe()
  {
    if (theTimer != null)
    {
      // The timer object is kept after cancel, so resumeMe restarts it with setInterval rather
      // than creating another.
      theTimer.cancel();
    }

    super.pauseMe();
  }

  protected void resumeMe()
  {
    if (theTimer == null)
      theTimer = new Timer(proxy, 1000L, "WlanStatsModel" );
    else 
      theTimer.setInterval(1000L);
  }

  protected void initialize()
  {
    ITimerListener theTimerListener =
      new ITimerListener() {
        public void timerFired(Timer timer)
        {
          // A tick that arrives after cancel is dropped instead of refreshing the list.
          if (theTimer.getIsRunning()) //do not update if cancelled
            updateWlanStats();
        }
        public void timerCanceled(Timer timer)
        {
        }
    };
    theTimerDispatcher = new ITimerListener.Dispatcher(theTimerListener);

    setTitle(PhraseTags.getPhraseText(7162));
    setPrompt(PhraseTags.getPhraseText(3815));

    myFeatureSet = new Feature[1];
    myFeatureSet[0] = Features.createApplicationFeature(Features.BACK, 0);

    myFeatureSet[0].setEnabled(true);

    setDynamicFeatures(getFeatures());
  }

  protected void featureInvoked(Feature feature, int index)
  {
	// CLEAR resets the counters, BACK closes the page, and anything else goes to LogListModel.
	if (feature.getData().equals(Features.CLEAR))
	{
		// Clear statistics
		theWlanStatsProperty.clear();
	}
	else if (feature.getData().equals(Features.BACK))
	{
		// Remove this page
		removeMe();
	}
	else
	{
		super.featureInvoked(feature, index);
	}
  }

  protected Feature[] getFeatures()
  {
    return myFeatureSet;
  }


  protected void updateWlanStats()
  {
    //get current stats text
    String oldStats = getText();
    StringTokenizer st = new StringTokenizer(oldStats, "\n");

    int count = getSize();

    // Example: with an empty list count is 0 while the text has 19 lines, so the items are
    // rebuilt; later ticks find 19 items and 19 lines and compare labels one by one in order.
    if (count != st.countTokens()) //item count differs, rebuild the list
    {
      setMenuItems(createMenuItems());
    }
    else //only update items changed
    {
      boolean changed = false;
      ListIterator it = getList().look().listIterator();
      for (int i=0;i<count;i++)
      {
        ListItemModel item = (ListItemModel)it.next();
        String oldValue = item.getLabelValue();
        String newValue = st.nextToken();

        if (!(oldValue.equals(newValue)))
        {
          item.setLabelValue(newValue);
          changed = true;
        }
      }

      // The view is notified only when at least one label changed.
      if (changed) //update view
        notifyUpdateToView(FIELD_LIST);
    }
  }

	public String getText()
	{
		StringBuffer stats = new StringBuffer();

		// Counter names are built once and reused on later calls.
		if (this.wlanStatsNames == null )
		{
			this.wlanStatsNames = getWlanStatsNames();
		}

		// now call the update to stuff the properties portion of the class.
		try	{
			// A failed update is only printed; the loop still formats whatever values the property
			// holds.
			theWlanStatsProperty.update();
		}
		catch (Exception e) {
			System.out.println ("Exception in NativeWlanInfoProperty.update()");
		}

		// now walk the list of phrase tags associated with the information
		// and display the appropriate values.
		for (int i = 0, num = 0; i < wlanStatsNames.length; i++, num++)
		{
			stats.append( wlanStatsNames[i].toString(theWlanStatsProperty.getValue(num)) );
			stats.append("\n");
		}

	return stats.toString();
}

	private FormattedPhrase[] getWlanStatsNames()
	{
		// 19 names give 19 lines; changing this count makes the next tick rebuild the list.
		FormattedPhrase[] names = new FormattedPhrase[19];
		names[0]  = PhraseTags.WLAN_INFO_Formatted_TxBytes;
		names[1]  = PhraseTags.WLAN_INFO_Formatted_RxBytes;
		names[2]  = PhraseTags.WLAN_INFO_Formatted_TxPkts;
		names[3]  = PhraseTags.WLAN_INFO_Formatted_RxPkts;
		names[4]  = PhraseTags.WLAN_INFO_Formatted_TxPktsDropped;
		names[5]  = PhraseTags.WLAN_INFO_Formatted_RxPktsDropped;
		names[6]  = PhraseTags.WLAN_INFO_Formatted_TxPktsErr;
		names[7]  = PhraseTags.WLAN_INFO_Formatted_RxPktsErr;
		names[8]  = PhraseTags.WLAN_INFO_Formatted_TxFrame;
		names[9]  = PhraseTags.WLAN_INFO_Formatted_McastTxFrame;
		names[10] = PhraseTags.WLAN_INFO_Formatted_Retry;
		names[11] = PhraseTags.WLAN_INFO_Formatted_MultiRetry;
		names[12] = PhraseTags.WLAN_INFO_Formatted_Failed;
		names[13] = PhraseTags.WLAN_INFO_Formatted_RtsSuccess;
		names[14] = PhraseTags.WLAN_INFO_Formatted_RtsFailure;
		names[15] = PhraseTags.WLAN_INFO_Formatted_AckFailure;
		names[16] = PhraseTags.WLAN_INFO_Formatted_FrameDup;
		names[17] = PhraseTags.WLAN_INFO_Formatted_RxFrag;
		names[18] = PhraseTags.WLAN_INFO_Formatted_RoamingCnt;

		return names;
  }


}
