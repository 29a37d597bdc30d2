/*
 * Lists up to four configured WLAN profiles and attaches the site-survey scan results whose SSID
 * matches each one. The constructor keys resultMap by the profile SSIDs read at that moment, each
 * with an empty TreeSet. initialize registers a listener on the site-survey count property,
 * commits -1 to it and shows a loading status. When the count changes to a non-negative value, the
 * listener clears the loading status and calls updateList. updateList refills the sets in place
 * and then calls updateModel, which builds one menu item per profile holding a reference to its
 * set. Selecting an enabled item opens a WlanDiagnosticsProfileModel on that same set, and dispose
 * unregisters the listener.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NativeWlanSurveyInfoProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class WlanDiagnosticsModel extends SLMenuModel {
  // feature set
  private Feature[] myFeatureSet = new Feature[1];

  static final String pageId = "WLANDiagnostics";

  /**
   * Sets the constructor loop, the map's initial capacity and the updateModel loop, so each
   * WlanConstants array indexed with it needs at least this many entries.
   */
  private static final int PROFILES_COUNT_SUPPORTED = 4;

  // Holds the site survey results
  private HashMap resultMap = new HashMap(PROFILES_COUNT_SUPPORTED);

  /**
   * Stays false until the first non-negative count arrives; while it is false, updateModel sets an
   * empty menu.
   */
  private boolean hasResults = false;

  private IntegerProperty siteSurveyProp;

  /**
   * If two profiles share an SSID, the later put replaces the earlier set and both use it; an SSID
   * changed after construction is not a key, so updateModel then finds a null set for it.
   */
  public WlanDiagnosticsModel() {
    super(WlanDiagnosticsModel.pageId);

    // Initialize resultMap
    for (int i = 0; i < PROFILES_COUNT_SUPPORTED; i++) {
      String ssid =
          ((StringProperty) SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_SSID[i])).getValue();
      TreeSet sortset = new TreeSet();
      // HashMap keyed by SSID, with a sorted (by RSSI) set of results as value
      resultMap.put(ssid, sortset);
    }
  }

  private void showLoadingStatus() {
    setStatusText(PhraseTags.getPhraseText(7312));
    startThrobber();
  }

  private void hideLoadingStatus() {
    setStatusText("");
    stopThrobber();
  }

  /**
   * Only propertyChanged acts; a negative count, such as the -1 committed in initialize, is
   * ignored, so the loading status stays up until a real count arrives.
   */
  private IPropertyListener siteSurveyPropListener = new IPropertyListener() {

    public void propertyAdded(Property p) {
    }

    public void propertyRemoved(Property p) {
    }

    public void propertyChanged(Property p) {
      // Update Site Survey Info
      int numResults = ((IntegerProperty) p).getValue();
      if (numResults >= 0) {
        // Example: a count of 3 hides the loading status and makes updateList read result indices
        // 0, 1 and 2.
        hideLoadingStatus();
        hasResults = true;
        updateList(numResults);
      }
    }

  };

  protected void initialize() {
    siteSurveyProp =
        (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.statistics.wlan.sitesurvey");
    // The listener is added before the -1 is committed, so every later change to the count reaches
    // this model.
    siteSurveyProp.addListener(siteSurveyPropListener);

    // Table has to cleaned when we enter this screen
    siteSurveyProp.getProvisionalIF().setProvisionalValue(new Integer(-1));

    showLoadingStatus();
    siteSurveyProp.getProvisionalIF().commitProvisionalValue();

    myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);

    // initialize the list
    theList = getList();
    // During initialize hasResults is still false, so the first call shows an empty list until the
    // listener fires.
    updateModel();
    setTitle(PhraseTags.getPhraseText(7342));
    setDynamicFeatures(getFeatures());
  }

  protected Feature[] getFeatures() {
    return myFeatureSet;
  }

  /**
   * The listener is removed first so that no survey update can rebuild this model once it is
   * disposed.
   */
  protected void dispose() {
    siteSurveyProp.removeListener(siteSurveyPropListener);

    hideLoadingStatus();
    super.dispose();
  }

  /**
   * Sorts by RSSI ascending and then by BSSID, so a TreeSet keeps one entry per RSSI and BSSID
   * pair. Example: -70 against -50 gives -20, so the result at -70 comes first.
   */
  private class SortableSurveyInfo extends NativeWlanSurveyInfoProperty implements Comparable {

    public SortableSurveyInfo(int resultIdx) {
      super(resultIdx);
    }

    public int compareTo(Object o) {
      // Comparing with anything else throws ClassCastException, so only instances of this class
      // belong in the sets.
      SortableSurveyInfo ssi = (SortableSurveyInfo) o;
      int result = this.getRSSIInt() - ssi.getRSSIInt();
      if (result == 0) {
        result = this.getBSSIDStr().compareTo(ssi.getBSSIDStr());
      }

      return result;
    }

    public boolean equals(Object o) {
      return compareTo(o) == 0;
    }
  }

  /**
   * Read the WLAN site survey scan results and cache them
   */
  protected synchronized void updateList(int numResults) {

    /*
     * Flush the previous scan results
     */
    Collection APCollection = this.resultMap.values();
    // The sets are cleared in place instead of being replaced, because existing list items and any
    // open profile page hold references to them and must see the new contents.
    Iterator iter = APCollection.iterator();
    while (iter.hasNext()) {
      TreeSet sortset = (TreeSet) iter.next();
      sortset.clear();
    }

    String ssid;

    for (int i = 0; i < numResults; i++) {
      SortableSurveyInfo surveyInfo = new SortableSurveyInfo(i);
      // update runs before any getter is read on the new object.
      surveyInfo.update();
      ssid = surveyInfo.getSSIDStr();
      TreeSet sortset = (TreeSet) resultMap.get(ssid);
      // A result whose SSID matches no profile key is dropped.
      if (sortset != null) {
        sortset.add(surveyInfo);
      }
    } // for i

    updateModel();
  }

  /**
   * Reads the profile properties again on every call, so a changed name or enabled state shows up
   * here, although a changed SSID finds no result set.
   */
  protected synchronized void updateModel() {
    List items = new DoublyLinkedList();

    String profileName;
    String SSIDStr;
    boolean enabled;
    int listCounter = 0;
    // Build one entry per profile
    if (hasResults) {
      PropertyManagerServices profileManager = SystemManager.getPropertyManager();
      for (int i = 0; i < PROFILES_COUNT_SUPPORTED; i++) {
        {
          StringProperty ssidProp =
              (StringProperty) profileManager.getProperty(WlanConstants.WLAN_SSID[i]);
          StringProperty profileNameProp =
              (StringProperty) profileManager.getProperty(WlanConstants.WLAN_PROFILE_NAME[i]);
          BooleanProperty profileEnabledProp =
              (BooleanProperty) profileManager.getProperty(WlanConstants.WLAN_PROFILE_ENABLED[i]);
          SSIDStr = ssidProp.getValue();
          profileName = profileNameProp.getValue();
          enabled = profileEnabledProp.getValue();
        }
        if (profileName == null || profileName.trim().length() == 0) {
          // Put in the profile name
          profileName = PhraseTags.getPhraseText(7004) + " " + i;
        }
        // A blank SSID disables the item, so createChildModel returns null for it.
        if (SSIDStr == null || SSIDStr.trim().length() == 0) {
          SSIDStr = "";
          enabled = false;
        }
        TreeSet resultSet = (TreeSet) resultMap.get(SSIDStr);

        // The post-increment gives the first item id "0" and offset 0, the next "1" and 1, and so
        // on.
        items.add(new WlanProfileResultItemModel(listCounter + "", listCounter++, profileName, SSIDStr, resultSet, enabled));

      }
    }

    setMenuItems(items);
  }

  protected SLComponentModel createChildModel(ListItemModel item) {
    WlanProfileResultItemModel profileItem = (WlanProfileResultItemModel) item;

    // A disabled item, including one with a blank SSID, opens no child page.
    if (!profileItem.isEnabled()) {
      return null;
    }

    String ssid = profileItem.getSSID();
    TreeSet resultset = profileItem.getResultSet();
    // The child gets the same TreeSet reference, so a later updateList changes what it lists the
    // next time it rebuilds.
    WlanDiagnosticsProfileModel profileModel = new WlanDiagnosticsProfileModel(ssid, resultset);
    profileModel.setView(new SLComponentView(profileModel, new SLFullDisplay("")));
    return profileModel;
  }

  /**
   * Value-menu item showing the profile name with its SSID and carrying that SSID's result set, or
   * null if the SSID was not a key.
   */
  private class WlanProfileResultItemModel extends ListItemModel {
    private String ssidStr;

    private String nameStr;

    private TreeSet resultSet;

    public WlanProfileResultItemModel(String id, int offset, String name, String ssid, TreeSet rset, boolean enabled) {
      super(ListItemType.TYPE_VALUEMENU, id, offset, name, ssid, null, enabled, false);
      this.nameStr = name;
      this.ssidStr = ssid;
      this.resultSet = rset;
    }

    public TreeSet getResultSet() {
      return resultSet;
    }

    public String getSSID() {
      return ssidStr;
    }
  }// inner class WlanProfileResultItemModel
}
