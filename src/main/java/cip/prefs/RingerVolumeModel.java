package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * Creates the custom model for the Ringer volume menu with a single ringer volume item.
 */
public final class RingerVolumeModel extends SLMenuModel implements IPropertyListener
{
    /**
     * Menu with a single item that leads straight to the ringer volume alert. Closing the alert
     * closes this menu too.
     */
    static final String pageId = "RingerVolume";
    private int preSelectedIndex = 0;

    /**
     * This method is the constructor of RingerVolumeModel.
     */
    public RingerVolumeModel()
    {
        super(RingerVolumeModel.pageId);
    }

    /**
     * This method sets the list to SLMenuModel and populates it.
     */
    protected void initialize()
    {
        // create menu list
        setDynamicFeatures(getFeatures());
        theList = getList();
        updateList();
    }

    /**
     * Override the <code>Activate</code> method from parent class
     * <code>SLMenuModel</code>.
     *
     * @param param the element to activate
     */
    protected void activate(final int param)
    {
        super.performDefaultAction();

    }

    /**
     * Override the <code>activated</code> method from parent class
     * <code>SLMenuModel</code>.
     */
    protected void activated(final int param)
    {
        // The first activation skips showing the list and opens the only item directly. Later
        // activations go to the parent.
        if (!opened)
        {
            opened = true;
            activate(0);
        }
        else
            super.activated(param);
    }

    /**
     * Creates the child model for the given list item.
     *
     * @param item the list item the child is created for
     * @return the newly created <code>RingerVolumeAlertModel</code>
     */

    protected SLComponentModel createChildModel(final ListItemModel item)
    {
        // The item's property name serves as the volume property for both the model and the
        // display, and the item's label becomes the alert's subtitle.
        SLComponentModel aModel = new RingerVolumeAlertModel(item.getLabel(), item.getProperty().getName());
        new SLComponentView(aModel, new RingerVolumeAlertFullDisplay(item.getProperty().getName()));
        return aModel;
    }

    /*************************************************************************************************************
     * Method name: updateList
     * <p/>
     * Description: repopulate the ringer volume list
     * <p/>
     * Input arguments: Nothing
     * <p/>
     * Return type: Void
     ************************************************************************************************************/
    private void updateList()
    {
        int index = 0;

        // remove all elements from vector and add again
        removeAllElements();

        // Default Ringer
        String menuTitle = PhraseTags.getPhraseText(7235) + " - ";
        String menuSubTitle = PhraseTags.getPhraseText(493);
        Property property = SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.ringervolumelevel");
        // index++ is a post-increment, so the only item is named "ringer0" with index 0.
        ListItemModel theItem = new ListItemModel(ListItemType.TYPE_MENU, "ringer" + index, index++, menuTitle
                + menuSubTitle, "", property, false, false);
        theList.addLast(theItem);

        setSelectedIndex(0);
    }
    /*************************************************************************************************************
     * Method name: updateDisplay
     * <p/>
     * Description: Updates the view and selects the item at the given index
     * <p/>
     * Input arguments: int index of the item to select
     * <p/>
     * Return type: Void
     ************************************************************************************************************/

    public void updateDisplay(final int index)
    {
        // Activates the view before selecting, so the selection applies to the rebuilt list.
        activate();
        setSelectedIndex(index);
    }

    /**
     * This method gets features associated with model
     *
     * @return Feature[] - the back feature set
     */
    public Feature[] getFeatures()
    {
        return PreferencesFeatureSets.backSet;
    }

    /**
     * This method is called to notify the child is being removed from this model. This model is removed as well.
     *
     * @param childName String - name of the child being removed
     */
    public void childRemoved(final String childName)
    {
        // remove the RingerVolumeModel on child being removed instead of selecting first item.
        removeMe();
    }

    protected void deactivated()
    {
        super.deactivated();
    }

    public void pauseMe()
    {
        super.pauseMe();

    }

    public void resumeMe()
    {
        super.resumeMe();

        int index;

        int newListSize = getSize();
        // A remembered index past the end of the list falls back to 0.
        if (preSelectedIndex >= newListSize)
        {
            index = 0;
        }
        else
        {
            index = preSelectedIndex;
        }

        updateDisplay(index);
    }

    /*************************************************************************************************************
     * Description: this method is called when ringer property is changed
     * <p/>
     * Return type: Void
     ************************************************************************************************************/
    public void propertyChanged(final Property property)
    {
        // When the app is not in focus, the current selection is only remembered, and resumeMe()
        // restores it later.
        if (proxy.isAppInFocus())
        {
            if (!highlited)
            {
                // When not highlighted, the list is not rebuilt if nothing is selected or the
                // first item is selected.
                if ((getSelectedIndex() == -1) || (getSelectedIndex() == 0)) return;
                updateList();
                updateDisplay(0);
            }
            else
            {
                // A negative selection is stored as 0, so the restored index is never negative.
                if (getSelectedIndex() <= 0)
                    preSelectedIndex = 0;
                else
                    preSelectedIndex = getSelectedIndex();

                updateList();
                int index;

                int newListSize = getSize();
                if (preSelectedIndex >= newListSize)
                {
                    index = 0;
                }
                else
                {
                    index = preSelectedIndex;
                }

                updateDisplay(index);
            }
        }
        else
        {
            if (getSelectedIndex() <= 0)
                preSelectedIndex = 0;
            else
                preSelectedIndex = getSelectedIndex();
        }
    }

    /**
     * Only value changes matter. Properties being added or removed are ignored.
     */
    public void propertyAdded(final Property property)
    {
    }

    public void propertyRemoved(final Property property)
    {
    }

}
