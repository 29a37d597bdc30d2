/*
 * Menu with one speaker volume row that jumps straight into its volume alert. The first activation
 * performs the default action on the selected row, createChildModel builds a
 * SpeakerVolumeAlertModel and its stepping display for that row's property, and removing the child
 * closes this menu too. propertyChanged and resumeMe rebuild the one-row list and restore the
 * remembered selection, falling back to row 0 when it is out of range.
 */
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
 * <p> SpeakerVolumeModel - Speaker Volume menu model. </p>
 */
public final class SpeakerVolumeModel extends SLMenuModel implements IPropertyListener
{
    static final String pageId = "SpeakerVolume";
    private int preSelectedIndex = 0;

    public SpeakerVolumeModel()
    {
        super(pageId);
    }

    protected void initialize()
    {
        setDynamicFeatures(getFeatures());

        theList = getList();
        updateList();
    }
    
    protected void activate(int reason)
    {
        // pick the default selection, and do an ENTER on it
        super.performDefaultAction();
    }

    
    protected void activated(int reason) 
    {
        // The opened flag makes only the first activation open the alert automatically; later
        // activations go to the normal superclass handling.
        if (!opened) 
        {
            opened = true;
            activate(0);
        } 
        else 
        {
            super.activated(reason);
        }
    }
    
    /*
     * Returns a SpeakerVolumeAlertModel with a SpeakerVolumeAlertFullDisplay for the item's property.
     */
    protected SLComponentModel createChildModel(cip.comp.ListItemModel item)
    {
        // The row label becomes the alert subtitle. The row's property name goes to both the model
        // and the display, so both act on the same property.
        SLMenuModel ringerChildModel = new SpeakerVolumeAlertModel(item.getLabel(), item.getProperty().getName());
        new SLComponentView(ringerChildModel, new SpeakerVolumeAlertFullDisplay(item.getProperty().getName()));
        
        return ringerChildModel;
    }

    private void updateList() 
    {
        int index = 0;
        removeAllElements();
        
        String titleText = PhraseTags.getPhraseText(7253);

        // The id is speaker0. The row carries the speaker volume level property, which
        // createChildModel reads.
        ListItemModel listItem = new ListItemModel(
                                                ListItemType.TYPE_MENU, 
                                                "speaker" + index,
                                                index++,
                                                titleText, 
                                                "",
                                                SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.speakervolumelevel"), 
                                                false,
                                                false);

        theList.addLast(listItem);

        setSelectedIndex(0);
    }

    public void updateDisplay(int index)
    {
        // Calls the inherited no-argument activate, not the activate(int) override above, and then
        // applies the selection.
        activate();
        setSelectedIndex(index);        
    }

    public Feature[] getFeatures()
    {
        return PreferencesFeatureSets.backSet;
    }


    public void childRemoved(String name) 
    {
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

        // With one row the size is 1, so any remembered index of 1 or more falls back to 0.
        int size = getSize();
        if(preSelectedIndex >= size)
        {
            updateDisplay(0);
        } 
        else
        {
            updateDisplay(preSelectedIndex);
        }
    }

    public void propertyChanged(Property property)
    {
        // When in focus and not highlighted, the list is rebuilt only if the selection is neither
        // -1 nor 0. When in focus and highlighted, the selection is remembered (negatives become
        // 0), the list is rebuilt and the selection is restored. When out of focus, only the
        // selection is remembered, for resumeMe.
        if (proxy.isAppInFocus()) 
        {
            if (!highlited) 
            {
                if (getSelectedIndex() != -1 && getSelectedIndex() != 0) 
                {
                    updateList();
                    updateDisplay(0);
                }
            } 
            else 
            { 
                // get the selected theIndex
                preSelectedIndex = getSelectedIndex() <= 0 ? 0 : getSelectedIndex();

                updateList();
                int size = getSize();
                if(preSelectedIndex >= size)
                {
                    updateDisplay(0);
                } 
                else
                {
                    updateDisplay(preSelectedIndex);
                }
            }
        } 
        else 
        {
            // get the selected theIndex
            preSelectedIndex = getSelectedIndex() <= 0 ? 0 : getSelectedIndex();
        }
    }

    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }
}
