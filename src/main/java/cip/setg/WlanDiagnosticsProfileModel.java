/*
 * Lists the scan results for one SSID as a menu with the strongest signal first. Each entry shows
 * the AP, channel, RSSI and channel utilization. Choosing an entry opens a
 * WlanDiagnosticsDetailModel for that result. The TreeSet is the caller's set, stored by
 * reference.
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
import cip.props.NativeWlanSurveyInfoProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.Iterator;
import java.util.TreeSet;

public class WlanDiagnosticsProfileModel extends SLMenuModel {
  // feature set
  private Feature[] myFeatureSet = new Feature[1];

  static final String pageId = "WLANDiagnosticsProfile";

  // The result set for the profile's SSID
  private TreeSet resultSet = null;

  // The profile's SSID
  private String ssid = "";

  /**
   * The set is kept, not copied; a null set makes updateModel throw NullPointerException.
   */
  public WlanDiagnosticsProfileModel(String ssidStr, TreeSet treeSet) {
    super(WlanDiagnosticsProfileModel.pageId);
    this.ssid = ssidStr;
    this.resultSet = treeSet;
  }

  protected void initialize() {

    myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);

    // initialize the list
    theList = getList();
    updateModel();
    setTitle(PhraseTags.getPhraseText(3718) + ": " + ssid);
    setDynamicFeatures(getFeatures());
  }

  protected Feature[] getFeatures() {
    return myFeatureSet;
  }

  /**
   * The set iterates from weakest to strongest and addFirst reverses that order. Example: results
   * at -80 and -60 are listed as -60 then -80, with offsets 1 and 0.
   */
  protected synchronized void updateModel() {
    List items = new DoublyLinkedList();

    // TreeSet iteration goes in increasing order of RSSI, starting from
    // weakest to strongest
    Iterator iter = resultSet.iterator();
    int listCounter = 0;
    while (iter.hasNext()) {
      NativeWlanSurveyInfoProperty surveyInfo = (NativeWlanSurveyInfoProperty) iter.next();

      // Display AP name, channel number, RSSI and channel utilization
      String text = "";
      text +=
          PhraseTags.getPhraseText(4221);

      // An empty AP name falls back to the BSSID.
      if (surveyInfo.getAPNameStr().equals("")) {
        text += ": " + surveyInfo.getBSSIDStr() + "\n";
      } else {
        text += ": " + surveyInfo.getAPNameStr() + "\n";
      }

      text +=
          PhraseTags.getPhraseText(4220) + ": " + surveyInfo.getChannelStr() + "\n";
      // RSSI and channel utilization share one line, separated by a space.
      text +=
          PhraseTags.getPhraseText(4222) + ": " + surveyInfo.getRSSIStr() + " ";

      text += PhraseTags.getPhraseText(4223) +
          ": " + surveyInfo.getCUStr() + "\n";

      // The item id is the result index, not the list position.
      ListItemModel item = createListItem(ListItemType.TYPE_MENU, "" + surveyInfo.getResultIdx(), listCounter++, text, "", "", true, false);
      // The survey object is stored on the item so createChildModel can read it back.
      item.setData(surveyInfo);
      items.addFirst(item);
    }
    setMenuItems(items);
  }

  protected SLComponentModel createChildModel(ListItemModel parentItem) {
    // Reads back the object that updateModel stored with setData.
    NativeWlanSurveyInfoProperty va = (NativeWlanSurveyInfoProperty) parentItem.getData();
    WlanDiagnosticsDetailModel model = new WlanDiagnosticsDetailModel(va);
    model.setView(new SLComponentView(model, new SLFullDisplay("")));
    return model;
  }
}
