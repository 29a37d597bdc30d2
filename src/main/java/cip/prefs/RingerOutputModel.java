package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.sys.SystemManager;
import cip.util.ListValue;

public class RingerOutputModel extends SLMenuModel
{    
    static final String pageId = "Ringer"; 
    
    private RingerOutputProperty outputProperty;
    
    /**
     * The current output value. It doubles as the list index of the matching entry, because item 0
     * is headset and item 1 is speaker.
     */
    private int enabledIndex;

    public RingerOutputModel()
    {
        super(pageId);
    }
    
    /*
     * Get the properties we act on and create the list of available
     * locations for the ringer output to be routed to.
     * 
     * @see cip.comp.SLComponentModel#initialize()
     */
    protected void initialize()
    {
        setTitle(PhraseTags.getPhraseText(7002));
        
        outputProperty =   (RingerOutputProperty)
                    SystemManager.getPropertyManager().getProperty(
                            "device.preferences.ringeroutput");
        setDynamicFeatures(getFeatures());
        createMenuItems();        
 
        // The initial selection is the current output.
        setSelectedIndex(enabledIndex);

        updateWholeMenu();
    }    

    protected Feature[] getFeatures()
    {
        Feature theFeatures[] = new Feature[1];
        int i = 0;

        theFeatures[i++] = Features.createApplicationFeature(Features.CANCEL, 0);
        
        return theFeatures;
    }

    /*
     * fill out datafeeds for the whole menu
     * The item whose index equals the current property value is marked as selected.
     */
    private void createMenuItems()
    {
        // Entry order must match the property constants, since setEnabled stores the list index as
        // the property value. Only headset and speaker are offered; PROPERTY_HEADSET_SPEAKER has
        // no entry.
        enabledIndex = outputProperty.getValue();
        
        ListValue listValue = getList();

        int clbIndex = 0;
        ListItemModel clbItem =
            new ListItemModel(
                ListItemType.TYPE_MENU,
                "headset",
                clbIndex++,
                PhraseTags.getPhraseText(7232),
                "",
                null,
                enabledIndex == RingerOutputProperty.PROPERTY_HEADSET,
                true);
        
        clbItem.setData(new Integer(0));
        listValue.addLast(clbItem);

        clbItem =
            new ListItemModel(
                ListItemType.TYPE_MENU,
                "speaker",
                clbIndex++,
                PhraseTags.getPhraseText(7233),
                "",
                null,
                enabledIndex == RingerOutputProperty.PROPERTY_SPEAKER,
                true);
        clbItem.setData(new Integer(1));
        listValue.addLast(clbItem);
    }
    
    protected void featureInvoked(Feature f, int eventType)
    {
        // SET applies the selection and closes; CANCEL and BACK close without changing anything.
        if (f.getData().equals(Features.SET) == true)
        {
            setEnabled(getSelectedIndex());
            removeMe();
        }
        else if (f.getData().equals(Features.CANCEL) == true || 
                f.getData().equals(Features.BACK) == true)
        {
            removeMe();
        }
        else
        {
            super.featureInvoked(f,eventType);
        }
    } 
    
    /**
     * Perform the default action, in this case apply the selected ringer output.
     */
    public void performDefaultAction()
    {
        int selectedIndex = getSelectedIndex();

        if (isInFocus() == true)
        {
            // Does nothing with an empty list or no selection (-1). Without focus it also does
            // nothing.
            if ((getList().get().size() == 0) ||
                    (selectedIndex == -1))
            {
                return;
            }

            setSelectedIndex(selectedIndex);
            setEnabled(selectedIndex);
            removeMe();
        }
    }

    private void setEnabled(int index)
    {
        // Choosing the current output neither commits nor touches the ringer path.
        if (index != this.enabledIndex)
        {
            Object obj = getListItem(index);
            
            if (obj != null && obj instanceof ListItemModel)
            {
                ListItemModel item = (ListItemModel) obj;
                outputProperty.setValue(index);
                outputProperty.commit();       
                this.enabledIndex = index;
                
                updateWholeMenu();
                // The ringer path is re-applied only after the new value is committed.
                MediaControlUI.getInstance().setRingerPath();
            }            
        }
    }

    /**
     * Specializing isInFocus() to ask the application proxy if we are the
     * application on top and in focus.  This is used to know if we should
     * try to update the list, or if that will be taken care of once we
     * regain the focus.
     * 
     * @return true if we have the application focus
     */
    protected boolean isInFocus()
    {
        return proxy.isAppInFocus();
    }
}
