/*
 * A three-item date format picker that reads and writes the "DateFormat" entry in the shared
 * DateTimeSettingModel's properties. The current format string picks which item starts enabled and
 * selected. Choosing another item maps its label back to a format string, persists the properties,
 * refreshes the parent settings list and moves the enabled mark. The model relies on the list
 * position of each item matching its index 0, 1 or 2.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.util.ListValue;

public class DateFormatSettingsModel extends SLMenuModel
{

  private IntegerProperty dateFormatProperty;
  /**
   * It doubles as a list position in getListItem and setSelectedIndex.
   */
  private int enabledIndex; // the model index of the currently enabled item
  DateTimeSettingModel dtModel;

  public DateFormatSettingsModel(DateTimeSettingModel dtModel)
  {
    super("DateFormat");
    this.setTitle(PhraseTags.getPhraseText(7214));
    this.dtModel = dtModel;
  }

  protected void initialize()
  {
    // This must run before createMenuItems, which reads the format from these properties;
    // setSelectedIndex comes after because createMenuItems sets enabledIndex.
    dtModel.readDateTimeProps();
    setDynamicFeatures(getFeatures());
    createMenuItems();
    setSelectedIndex(enabledIndex);
    updateWholeMenu();
  }

  private void createMenuItems()
  {
    // A missing DateFormat entry gives null here and makes the equals below throw.
    String dateFmtStr = dtModel.dateTimeproperties.getProperty("DateFormat");

    // "MM/DD/YYYY" maps to 0 and "DD/MM/YYYY" to 1; any other string, such as "YYYY/MM/DD", maps
    // to 2.
    enabledIndex = dateFmtStr.equals("MM/DD/YYYY") ? 0 : 
      dateFmtStr.equals("DD/MM/YYYY") ? 1 : 2;

    // The items are added in index order, so each item's list position equals its index and
    // enabledIndex.
    ListValue lv = getList();

    // create a ListItemModel object to represent a date format item
    ListItemModel mmddIem = new ListItemModel(ListItemType.TYPE_NORMAL, "mmddyyyy", 0,
      PhraseTags.getPhraseText(7212),
      PhraseTags.getPhraseText(7212),
      null, enabledIndex==0, true);
    mmddIem.setData(PhraseTags.getPhraseText(7212));
    lv.addLast(mmddIem);

    // create a ListItemModel object to represent a date format item
    ListItemModel ddIem = new ListItemModel(ListItemType.TYPE_NORMAL, "ddmmyyyy", 1,
      PhraseTags.getPhraseText(7211),
      PhraseTags.getPhraseText(7211),
      null, enabledIndex==1, true);
    ddIem.setData(PhraseTags.getPhraseText(7211));
    lv.addLast(ddIem);

    // create a ListItemModel object to represent a date format item
    ListItemModel yyIem = new ListItemModel(ListItemType.TYPE_NORMAL, "yyyyddmm", 2,
      PhraseTags.getPhraseText(7213),
      PhraseTags.getPhraseText(7213),
      null, enabledIndex==2, true);
    yyIem.setData(PhraseTags.getPhraseText(7213));
    lv.addLast(yyIem);
  }

  private void setEnabled(int index)
  {
    // Re-choosing the enabled item writes and persists nothing.
    if (index != enabledIndex)
    {
      // An index with no ListItemModel, such as one past the end, leaves everything unchanged.
      Object obj = getListItem(index);
      if (obj != null && obj instanceof ListItemModel)
      {
        // disable the currently enabled item
        ((ListItemModel) getListItem(enabledIndex)).setEnabled(false);

        ListItemModel lim = (ListItemModel) obj;
        lim.setEnabled(true);

        // The format is found by comparing the item's display text with the three phrase texts,
        // ignoring case. If none match, the old format is still persisted and the enabled mark
        // still moves.
        String dateFormatForDisplay = lim.getDisplayValue();
        if (dateFormatForDisplay.equalsIgnoreCase(PhraseTags.getPhraseText(
            7212)))
        {
          dtModel.dateTimeproperties.setProperty(
            "DateFormat", "MM/DD/YYYY");
        }
        else if (dateFormatForDisplay.equalsIgnoreCase(PhraseTags.getPhraseText(
            7211)))
        {
          dtModel.dateTimeproperties.setProperty(
            "DateFormat", "DD/MM/YYYY");
        }
        else if (dateFormatForDisplay.equalsIgnoreCase(PhraseTags.getPhraseText(
            7213)))
        {
          dtModel.dateTimeproperties.setProperty(
            "DateFormat", "YYYY/MM/DD");
        }

        dtModel.persistDateTimeProps();

        // Refreshing the parent list lets the date-time settings page show the new format.
        dtModel.refreshList();

        enabledIndex = index;

        // force a refresh of the list to reflect the changes
        updateWholeMenu();
      }
    }
  }

  protected Feature[] getFeatures()
  {
    Feature[] f = new Feature[1];
    f[0] = Features.createApplicationFeature(Features.CANCEL);
    return f;
  }

  protected void featureInvoked(Feature feature, int index)
  {
    // Only SET applies the selection before closing; every other feature closes without changing
    // the format.
    if (feature.getData().equals(Features.SET))
    {
      setEnabled(getSelectedIndex());
      removeMe();
    }
    else
    {
      removeMe();
    }
  }

  public void performDefaultAction()
  {
    int selIndex = getSelectedIndex();
    // nothing to do on an empty list or without a selection
    if (getList().get().size() == 0 || selIndex == -1)
    {
      return;
    }
    setEnabled(selIndex);
    removeMe();
  }
}
