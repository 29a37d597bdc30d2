package cip.prefs;

import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.msui.TraceDefaults;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.ListValue;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Menu of the available audio paths. It registers for device state changes and rebuilds its items
 * whenever that property changes.
 */
public class AudioPathListModel extends SLMenuModel implements IPropertyListener
{

  /**
   * Identifier for the view that represents this model.
   */
  static final String pageId = "AudioSelect";

  static int lastSelectedEntry = -1;

  /**
   * These route codes are passed to setUserSelectedAudioPath. When slot 2 is listed, they are also
   * matched against the map keys.
   */
  static final int HEADSET_WIRED_ANALOG = 1;
  static final int HEADSET_BT = 3;

  public AudioPathListModel()
  {
    super(pageId);
  }

  private void notice(String message)
  {
    TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", message);
  }

  /**
   * The listener added here is removed only in dispose, so every way out of this page should pass
   * through dispose.
   */
  protected void initialize()
  {
    // Listen for device state changes.
    SystemManager.getPropertyManager().addListener(this, "device.settings.devicestatechange");

    createMenuItems();
    updateWholeMenu();

  }

  protected Feature[] getFeatures()
  {
    Feature[] f = new Feature[2];
    f[0] = Features.createApplicationFeature(Features.CANCEL, 0);
    f[1] = Features.createApplicationFeature(Features.SET, 0);
    return f;
  }

  /**
   * Cancel closes without choosing. Any other feature applies the highlighted path, which also
   * closes the page.
   */
  protected void featureInvoked(Feature feature, int index)
  {
    if (feature.getData().equals(Features.CANCEL))
      dispose();
    else
      performDefaultAction();

  }

  /**
   * Resets the device state property to 0 while still registered, then unregisters and has
   * MediaControlUI drop the audio path UI.
   */
  protected void dispose()
  {
    IntegerProperty deviceError = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
        "device.settings.devicestatechange");
    deviceError.setValue(0);

    SystemManager.getPropertyManager().removeListener(this, "device.settings.devicestatechange");

    MediaControlUI.getInstance().removeAudioPathUI();

  }

  /**
   * Builds one disabled, non-editable toggle item per known slot id. Indexes come from j in map
   * iteration order, so they stay consecutive. Unknown slot ids add nothing.
   */
  private void createMenuItems()
  {
    // start populating the List object of the Model object with different ListItems
    // get a reference to the List object contained in the Model object
    ListValue itemlist = this.getList();
    int j = 0;
    String labelValueStr = "";
    // available audio paths
    Map availClasses = MediaControlUI.getInstance().availableAudioPathsListForModel();
    if (availClasses.isEmpty())
      dispose();

    // Map values are slot ids, and for slot 2 the keys are headset route codes. Both are parsed
    // from text, so a non-numeric entry throws NumberFormatException.
    for (Map.Entry en : (Set<Map.Entry>) availClasses.entrySet())
    {
      int slotId = (Integer.parseInt(en.getValue().toString()));
      if (availClasses.size() == 0)
      {
        dispose();
        continue;
      }
      else if (availClasses.size() == 1)
      {
        Integer.parseInt(en.getKey().toString());
        // With a single available path there is nothing to choose, so no item is built and the
        // page closes.
        dispose();
        continue;
      }
      else if (slotId == 2)
      {
        // Slot 2 covers two headset kinds, told apart by the key: 1 is wired analog and 3 is
        // Bluetooth. Any other key adds nothing.
        int usrCurrSelection = Integer.parseInt(en.getKey().toString());

        if (usrCurrSelection == HEADSET_WIRED_ANALOG)
        {
          labelValueStr = PhraseTags.getPhraseText(7223);
          // create an IconListItem object to represent audio path in the list 
          IconListItemModel headsetWithMic = new IconListItemModel(ListItemType.TYPE_ICONTOGGLEITEM, Integer.toString(slotId), j++, labelValueStr, labelValueStr, null, "headset");
          headsetWithMic.setEditable(false);
          headsetWithMic.setEnabled(false);
          // add the item to the List of the Model object
          itemlist.addLast(headsetWithMic);
        }
        if (usrCurrSelection == HEADSET_BT)
        {
          labelValueStr = PhraseTags.getPhraseText(7226);
          // create an IconListItem object to represent audio path in the list 
          IconListItemModel headsetBTA2DP = new IconListItemModel(ListItemType.TYPE_ICONTOGGLEITEM, Integer.toString(slotId), j++,labelValueStr, labelValueStr, null, "headset");
          headsetBTA2DP.setEditable(false);
          headsetBTA2DP.setEnabled(false);
          // add the item to the List of the Model object
          itemlist.addLast(headsetBTA2DP);
        }
      }
      // These checks are not chained to the slot 2 branch, but slot 2 matches none of them, so it
      // adds at most one item.
      if (slotId == 10)
      {
        labelValueStr = PhraseTags.getPhraseText(7224);
        // create an IconListItem object to represent audio path in the list 
        IconListItemModel headsetAnalog = new IconListItemModel(ListItemType.TYPE_ICONTOGGLEITEM, Integer.toString(slotId), j++,labelValueStr, labelValueStr, null, "headset");
        headsetAnalog.setEditable(false);
        headsetAnalog.setEnabled(false);
        // add the item to the List of the Model object
        itemlist.addLast(headsetAnalog);
      }
      if (slotId == 5)
      {
        labelValueStr = PhraseTags.getPhraseText(7225);
        // create an IconListItem object to represent audio path in the list 
        IconListItemModel headsetBTSco = new IconListItemModel(ListItemType.TYPE_ICONTOGGLEITEM, Integer.toString(slotId), j++, labelValueStr, labelValueStr, null, "headset");
        headsetBTSco.setEditable(false);
        headsetBTSco.setEnabled(false);
        // add the item to the List of the Model object
        itemlist.addLast(headsetBTSco);
      }
      if (slotId == 8)
      {
        labelValueStr = PhraseTags.getPhraseText(7227);
        // create an IconListItem object to represent audio path in the list 
        IconListItemModel handsetModel = new IconListItemModel(ListItemType.TYPE_ICONTOGGLEITEM, Integer.toString(slotId), j++, labelValueStr, labelValueStr, null, "dock");
        handsetModel.setEditable(false);
        handsetModel.setEnabled(false);
        // add the item to the List of the Model object
        itemlist.addLast(handsetModel);
        continue;
      }

      if (slotId == 3)
      {
        labelValueStr = PhraseTags.getPhraseText(7229);
        // create an IconListItem object to represent audio path in the list 
        IconListItemModel handsetModel = new IconListItemModel(ListItemType.TYPE_ICONTOGGLEITEM, Integer.toString(slotId), j++, labelValueStr, labelValueStr, null, "handset");
        handsetModel.setEditable(false);
        handsetModel.setEnabled(false);
        // add the item to the List of the Model object
        itemlist.addLast(handsetModel);
      }
      if (slotId == 1)
      {
        labelValueStr = PhraseTags.getPhraseText(7228);
        // create an IconListItem object to represent audio path in the list 
        IconListItemModel audioPathModel = new IconListItemModel(ListItemType.TYPE_ICONTOGGLEITEM, Integer.toString(slotId), j++, labelValueStr, labelValueStr, null, "speaker");
        audioPathModel.setEditable(false);
        audioPathModel.setEnabled(false);
        // add the item to the List of the Model object
        itemlist.addLast(audioPathModel);
      }

    }
    // notify the UI
    notifyUpdateToView(FIELD_REPLACE_LIST);
  }

  /**
   * Sends the selected item's slot id and a route code taken from its label. Labels 7223, 7225 and
   * 7224 give wired analog, 7226 gives Bluetooth, and anything else gives 0. The page then closes.
   */
  public void performDefaultAction()
  {
    IconListItemModel selItem = (IconListItemModel) getListItem(getSelectedIndex());
    MediaControlUI.getInstance().setUserSelectedAudioPath(
        Integer.parseInt(selItem.getId()),
        Objects.equals(selItem.getLabelValue(), PhraseTags.getPhraseText(7223)) ||
        Objects.equals(selItem.getLabelValue(), PhraseTags.getPhraseText(7225)) ||
        Objects.equals(selItem.getLabelValue(), PhraseTags.getPhraseText(7224))
        ? HEADSET_WIRED_ANALOG
        : Objects.equals(selItem.getLabelValue(), PhraseTags.getPhraseText(7226))
        ? HEADSET_BT
        : 0
    );

    dispose();
  }

  // Overridden method from IPropertyListener interface
  @Override
  public void propertyChanged(Property property)
  {
    // Clears the list before rebuilding so items from the previous device state are not kept
    // alongside the new ones.
    if (property.getName().equals("device.settings.devicestatechange"))
    {
      removeAllElements();
      createMenuItems();
    }
  }

  @Override
  public void propertyAdded(Property property)
  {
  }

  @Override
  public void propertyRemoved(Property property)
  {
  }

}
