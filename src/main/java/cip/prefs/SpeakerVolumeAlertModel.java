/*
 * Models a volume alert page bound to one integer property named by the caller. The display
 * changes the property as the user steps, while this model keeps the value as a string for its
 * view and mode info. CANCEL reverts the property, and SET passes the current value to
 * MediaControlUI.setVolume with 1 as its second argument; both then close the page. dispose
 * reverts any change still flagged.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.msui.MediaControlUI;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

/**
 * <p>SpeakerVolumeAlertModel models the "SpeakerVolumeAlert" page </p>
 */

public class SpeakerVolumeAlertModel extends SLMenuModel 
{
    static final String pageId = "SpeakerVolumeAlert";

    IntegerProperty volProp = null;
    private String ringValue;

    public SpeakerVolumeAlertModel(String subTitle, String propertyName)
    {
        super(pageId);

        volProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty(propertyName);
        // Clearing the changed flag first means hasChanged in dispose reflects only edits made
        // while this page is open.
        volProp.setPropertyChanged(false);
        
        setSubTitle(subTitle);
        ringValue = String.valueOf(volProp.getValue());
    }

    protected void activated(int reason)
    {
        // The cached value is pushed to the view on each activation, before the soft keys are set.
        updateVolume(ringValue);

        setDynamicFeatures(getFeatures());

        super.activated(reason);
    }

    protected void updateVolume(String value)
    {
        ringValue = value;
        notifyUpdateToView(FIELD_LIST);
    }

    protected String getVolume()
    {
        return ringValue;
    }
    
    /**
     * Mode info for the alert: the model number property as name and the
     * current volume as value.
     */
    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() 
    {
        ModeInfoIF.ModeInfoItemData[] items = new ModeInfoIF.ModeInfoItemData[1];
        items[0] = new ModeInfoIF.ModeInfoItemData();
        
        items[0].name = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
        items[0].value = ringValue;
        return items;
    }
    
    public Feature[] getFeatures()
    {
        Feature[] fSet = new Feature[2];

        fSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        fSet[1] = Features.createApplicationFeature(Features.SET, 0);

        return fSet;
    }

    protected void dispose()
    {
        if(volProp.hasChanged()) 
        {
            volProp.revert();
        }
        volProp = null;
    } 

    protected void featureInvoked(Feature theFeature, int index)
    {
        if(theFeature.getData().equals(Features.CANCEL))
        {
            performCancelAction();
        }
        else if (theFeature.getData().equals(Features.SET))
        {            
            performDefaultAction();
        } 
    } 

    public void performCancelAction()
    {
        volProp.revert();
        removeMe();
    }

    public void performDefaultAction()
    {
        MediaControlUI.getInstance().setVolume(volProp.getValue(), 1);

        removeMe();
    }
}
