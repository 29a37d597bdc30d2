package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.util.ListValue;

/**
 * SleepMenuModel<br>
 * <p>
 * Creates the custom model for Sleep Preferences menu It has sub menu items: 10 seconds, 30 seconds, 1 minute and 2
 * minutes.
 */
public class SleepMenuModel extends SLMenuModel
{
    private IntegerProperty energywisePhonePowerLevel;
    private Feature[] myFeatureSet;
    private int enabledIndex;
    /**
     * Set once from the stored timer when the items are created. Cancel restores this index.
     */
    private int previousEnabledIndex; // to keep once a new selection is made and canceled by user
    private final int TEN_SECONDS = 10;
    private final int THIRTY_SECONDS = 30;
    private final int ONE_MINUTE = 60;
    private final int TWO_MINUTE = 120;

    /**
     * This method is the constructor of SleepMenuModel.
     */
    public SleepMenuModel()
    {
        super("Sleep");
    }

    /**
     * method name: initialize
     * <p>
     * Description: initialize sub menu items of sleep, marking the one matching the current sleep timer as enabled,
     * and sets the features.
     */
    protected void initialize()
    {
        energywisePhonePowerLevel = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.prefs.displaysleeptimer");

        createMenuItems();

        // The highlight starts on the item matching the stored timer.
        setSelectedIndex(previousEnabledIndex);
        updateWholeMenu();

        // features
        myFeatureSet = new Feature[1];
        myFeatureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        setDynamicFeatures(getFeatures());
    }

    private void createMenuItems()
    {
        int level = energywisePhonePowerLevel.getValue();

        // Mapping: 10 gives 0, 30 gives 1, 60 gives 2, and any other value gives 3. For example,
        // 300 marks "2 minutes" as enabled, while the stored value stays 300 until a new selection
        // is made.
        previousEnabledIndex = enabledIndex = (level == TEN_SECONDS ? 0 : (level == THIRTY_SECONDS ? 1 : (level == ONE_MINUTE ? 2
                : 3)));

        ListValue itemList = getList();
        ListItemModel item = new ListItemModel(ListItemType.TYPE_NORMAL, "10Seconds", 0,
                PhraseTags.getPhraseText(7049), String.valueOf(TEN_SECONDS), null, enabledIndex == 0,
                true);
        // The item data holds the timer in seconds, which setEnabled writes to the property.
        item.setData(new Integer(TEN_SECONDS));
        itemList.addLast(item);

        item = new ListItemModel(ListItemType.TYPE_NORMAL, "30Seconds", 1,
                PhraseTags.getPhraseText(7050), String.valueOf(THIRTY_SECONDS), null,
                enabledIndex == 1, true);
        item.setData(new Integer(THIRTY_SECONDS));
        itemList.addLast(item);

        item = new ListItemModel(ListItemType.TYPE_NORMAL, "1Minute", 2,
                PhraseTags.getPhraseText(7051), String.valueOf(ONE_MINUTE), null, enabledIndex == 2,
                true);
        item.setData(new Integer(ONE_MINUTE));
        itemList.addLast(item);

        item = new ListItemModel(ListItemType.TYPE_NORMAL, "2Minutes", 3,
                PhraseTags.getPhraseText(7052), String.valueOf(TWO_MINUTE), null, enabledIndex == 3,
                true);
        item.setData(new Integer(TWO_MINUTE));
        itemList.addLast(item);
    }

    private void setEnabled(int index)
    {
        // Choosing the already enabled item does nothing: no commit and no performDefaultAction.
        if (index != enabledIndex)
        {
            Object obj = getListItem(index);

            // getListItem may return null for an index outside the list. Such an index leaves
            // everything unchanged.
            if ((obj != null) && (obj instanceof ListItemModel))
            {
                ListItemModel fromItem;
                ListItemModel toItem;

                fromItem = (ListItemModel) getListItem(enabledIndex);
                fromItem.setEnabled(false);

                toItem = (ListItemModel) obj;
                toItem.setEnabled(true);

                // The new timer is committed at once, not on menu exit.
                energywisePhonePowerLevel.setValue(((Integer) toItem.getData()).intValue());
                energywisePhonePowerLevel.commit();

                // Assigned before performDefaultAction, which calls setEnabled again with the
                // highlighted index. When that equals index, the call returns at once.
                enabledIndex = index;
                updateWholeMenu();
                performDefaultAction();
            }
        }
    }

    /*************************************************************************************************************
     * This method is to get dymanic features of the model.
     ************************************************************************************************************/
    protected Feature[] getFeatures()
    {
        return myFeatureSet;
    }

    /*************************************************************************************************************
     * This method is overriden from SLComponentModel to handle the Set and Cancel features.
     ************************************************************************************************************/
    protected void featureInvoked(final Feature feature, final int actionSubType)
    {
        if (feature.getData().equals(Features.SET))
        {
            int selectedIndex = getSelectedIndex();
            setEnabled(selectedIndex);
            removeMe();
        }
        else if (feature.getData().equals(Features.CANCEL))
        {
            setEnabled(previousEnabledIndex);
            removeMe();
        }
    }

    /**
     * method name: performDefaultAction
     * <p>
     * Description: Takes the current menu item's index based on the current highlighted index, marks the user
     * selection accordingly and removes this menu.
     */
    public void performDefaultAction()
    {
        int selectedIndex = getSelectedIndex();
        if (isInFocus())
        {
            // With an empty list or no selection, nothing is changed and the menu stays open.
            if (getList().get().size() == 0 || selectedIndex == -1)
                return;

            setSelectedIndex(selectedIndex);
            setEnabled(selectedIndex);
            removeMe();
        }
    }

    /**
     * method name: isInFocus
     * <p>
     * Description: Returns true if current model is in focus, false otherwise.
     */
    protected boolean isInFocus()
    {
        return proxy.isAppInFocus();
    }
}
