/*
 * A read-only log list page that shows WLAN access point statistics and refreshes them once a
 * second. getText reads the stat names and the current values from NativeWlanApInfoProperty and
 * builds newline-separated "name: value" lines. updateWlanApInfo turns that text into list items
 * and is called from the timer. activated subscribes the timer listener and starts or resets a
 * 1000 ms timer, and deactivated unsubscribes it. pauseMe, resumeMe and dispose cancel or restart
 * the timer, which is shared state between these methods.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.NativeWlanApInfoProperty;
import cip.sys.ITimerListener;
import cip.util.ListIterator;

import java.util.StringTokenizer;

public class WlanApModel extends LogListModel {

  private static final String pageId = "WlanApInfo";

  private NativeWlanApInfoProperty theWlanStatsProperty = new NativeWlanApInfoProperty();

  private cip.sys.ITimerListener.Dispatcher theTimerDispatcher;
  private cip.sys.Timer theTimer;

  /**
   * These are indices into the stat name and value arrays. Indices 22 to 45 are shown only when
   * the state flag in getText is set, and 9 to 11 only when their value is non-empty.
   */
  private static final int BE_ACI_AIFSN_AC = 22;
  private static final int BK_ACI_AIFSN_AC = 28;
  private static final int VI_ACI_AIFSN_AC = 34;
  private static final int VO_ACI_AIFSN_AC = 40;
  private static final int VO_TXOPLimit = 45;
  private static final int HT_MCS = 9;
  private static final int VHT_RX_MCS = 10;
  private static final int VHT_TX_MCS = 11;
  /**
   * Filled on the first call to getText and reused on later calls.
   */
  private String[] wlanStatsNames;

  private IntegerProperty thebssidProperty;

  /**
   * Non-null while this page is subscribed for timer events. activated checks it to decide whether
   * to subscribe again.
   */
  private ITimerListener.Proxy timerProxy;

  public WlanApModel() {
      super(pageId, null);
  }

  protected void initialize() {
    cip.sys.ITimerListener timerListener = new cip.sys.ITimerListener() {
      public void timerFired( cip.sys.Timer timer) {
           // A fire is ignored unless the timer reports that it is running.
           if (theTimer.getIsRunning())
           updateWlanApInfo();
      }

      public void timerCanceled( cip.sys.Timer timer) {
        //Nothing to do here
      }
    };
    // The dispatcher is created here, and activated subscribes it, so activated must run after
    // initialize.
    theTimerDispatcher = new cip.sys.ITimerListener.Dispatcher( timerListener);

    setTitle(PhraseTags.getPhraseText(3590));
    setPrompt(PhraseTags.getPhraseText(3847));
    setDynamicFeatures(getFeatures());
  }

  protected Feature[] getFeatures() {
    Feature[] f = new Feature[1];

    f[0] = Features.createApplicationFeature(Features.EXIT);
    setDynamicFeatures(f);
    return f;
  }

  /**
   * Compares the number of lines with the number of items. For example, 30 items and 31 lines
   * means the menu is rebuilt. Equal counts update only the labels that differ, matched by
   * position. Spacer lines of " " count as tokens because only "\n" is a delimiter.
   */
  protected void updateWlanApInfo() {
    String updatedCapture = getText();
    StringTokenizer newList = new StringTokenizer(updatedCapture, "\n");

    int oldSize = getSize();
    int newSize = newList.countTokens();

    if(oldSize != newSize)
    {
      // list has changed -- update;
      // LogListModel doesn't track item add/remove
      setMenuItems(createMenuItems());
    }
    else
      {
      // just update item labels

      ListIterator listIterator = getList().look().listIterator();

      for(int ii = 0; ii < oldSize; ++ii)
        {
          ListItemModel item = (ListItemModel)listIterator.next();

          String old = item.getLabelValue();
          String cur = newList.nextToken();

          if(!old.equals(cur))
          {
            item.setLabelValue(cur);
          }
        }
      
      // The view is notified after the loop even when no label changed.
      notifyUpdateToView(FIELD_LIST);
      }
  }

  protected void activated(int selectedItem) {
    super.activated(selectedItem);

    // Subscribes when no proxy is held, and a new subscription gets a new timer. Otherwise the
    // proxy is reused, and an existing timer only has its interval reset.
    if (timerProxy == null) {
      timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(cip.sys.ITimerListener.FAMILY, theTimerDispatcher);
      if (theTimer != null) {
        theTimer.cancel();
        theTimer = null;
      }
    }
    // The timer interval is 1000 ms.
    if (theTimer == null)
      theTimer = new cip.sys.Timer(timerProxy, 1000L, "WlanApModel");
    else
      theTimer.setInterval(1000L);
  }

  /**
   * Unsubscribing leaves theTimer in place. The next activation then finds no proxy and replaces
   * the timer with one bound to the new proxy.
   */
  protected void deactivated() {
    if (timerProxy != null) {
      getApplicationProxy().unsubscribe(timerProxy);
      timerProxy = null;
    }
    super.deactivated();
    }

   public void pauseMe()
  {
    // The timer is cancelled but the reference is kept, so resumeMe calls setInterval on the same
    // object instead of creating a new one.
    theTimer.cancel();
  }

  public void resumeMe()
  {
    if (theTimer == null)
      theTimer = new cip.sys.Timer(timerProxy, 1000L, "WlanApModel");
    else
      theTimer.setInterval(1000L);
  }

  protected void dispose() {
    if (theTimer != null) {
      theTimer.cancel();
      theTimer = null;
    }
    super.dispose();
  }

  /**
   * update runs before any value is read, so each call returns the latest stats. FTstate is set
   * from the entry whose name matches phrase 3869, and it then applies to every later index. That
   * entry must therefore come before index 22 for the 22 to 45 block to appear. Indices 22, 28, 34
   * and 40 each get a " \n" spacer line first, which splits the block into four groups.
   */
  public String getText() {
    StringBuffer buf = new StringBuffer();
    boolean FTstate = false;
    if(wlanStatsNames == null)
    {
      wlanStatsNames = theWlanStatsProperty.getPhrases();
    }

    theWlanStatsProperty.update();
    for( int i = 0; i < wlanStatsNames.length; i++) {
      if(wlanStatsNames[i].equalsIgnoreCase(PhraseTags.getPhraseText(3869))) {
        FTstate = theWlanStatsProperty.getValue(i).equalsIgnoreCase(PhraseTags.getPhraseText(583));
      }
      if(i >= BE_ACI_AIFSN_AC && i <= VO_TXOPLimit){
        if(FTstate){
          if(i==BE_ACI_AIFSN_AC || i ==BK_ACI_AIFSN_AC || i == VI_ACI_AIFSN_AC || i == VO_ACI_AIFSN_AC){
            buf.append(" \n");
          }
          buf.append(wlanStatsNames[i] + ": " + theWlanStatsProperty.getValue(i)).append("\n");
       }
      }
      else if(i == HT_MCS|| i == VHT_RX_MCS || i == VHT_TX_MCS){
        if(theWlanStatsProperty.getValue(i).length() != 0){
          buf.append(wlanStatsNames[i] + ": " + theWlanStatsProperty.getValue(i)).append("\n");
        }
      }
      else
        buf.append(wlanStatsNames[i] + ": " + theWlanStatsProperty.getValue(i)).append("\n");
    }
    return buf.toString();
  }
}
