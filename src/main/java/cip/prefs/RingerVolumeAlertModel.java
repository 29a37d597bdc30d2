package cip.prefs;

import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

/**
 * Model for adjusting a ringer volume level.
 */
public class RingerVolumeAlertModel extends SLMenuModel
{
    /**
     * Model for one volume property. The value is held as a string in ringValue and written to the
     * property only on Set.
     */
    static final String pageId = "RingerVolumeAlert";
    IntegerProperty volProp = null;
    IntegerProperty defaultRingerProp = null;
    IntegerProperty savedRingerVolumeProperty = null;
    private BooleanProperty delayedRingOutputProperty = null;
    private String ringValue;

    /***********************************************************************************************************
     * This method is the constructor of RingerVolumeAlertModel. It reads the current volume of the given property.
     **********************************************************************************************************/
    public RingerVolumeAlertModel(String subTitle, String title)
    {
        super(RingerVolumeAlertModel.pageId);

        volProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty(title);
        delayedRingOutputProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.prefs.delayedringoutput");
        savedRingerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.prefs.savedringvolume");

        // Cleared before the restore below, so hasChanged() in dispose() sees only changes made
        // after this point.
        volProp.setPropertyChanged(false);
        setSubTitle(subTitle);
        // Get the current ringer volume level
        // and restore the "saved" ringer volume level
        if (delayedRingOutputProperty.getValue())
        {
            volProp.setValue(savedRingerVolumeProperty.getValue());
            volProp.commit();
        }
        // Every later ringValue comes from String.valueOf(int), so the parseInt in
        // performDefaultAction receives a decimal integer.
        ringValue = String.valueOf(volProp.getValue());

        defaultRingerProp = (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.mediamanager.ringervolumelevel");
    }

    /**
     * Override the <code>activated</code> method from parent class
     * <code>SLMenuModel</code>.
     */
    protected void activated(final int param)
    {
        // Pushes the cached value to the view on each activation, before the parent handles it.
        updateVolume(ringValue);
        setDynamicFeatures(getFeatures());
        super.activated(param);
    }

    /***********************************************************************************************************
     * This method stores the volume value and notifies the view.
     * @param std the new volume value
     **********************************************************************************************************/
    protected void updateVolume(String std)
    {
        this.ringValue = std;
        notifyUpdateToView(FIELD_LIST);
    }

    protected String getVolume()
    {
        return ringValue;
    }

    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData()
    {
        ModeInfoIF.ModeInfoItemData[] modeData = new ModeInfoIF.ModeInfoItemData[1];
        modeData[0] = new ModeInfoIF.ModeInfoItemData();

        // The name shown is the string form of the model-number property.
        modeData[0].name = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
        modeData[0].value = ringValue;

        return modeData;
    }

    /*************************************************************************************************************
     * This method gets features associated with model
     *
     * @return Feature[] - Cancel & Set features
     ************************************************************************************************************/
    public Feature[] getFeatures()
    {
        Feature[] theFeatureSet = new Feature[2];
        theFeatureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        theFeatureSet[1] = Features.createApplicationFeature(Features.SET, 0);
        return theFeatureSet;
    }

    /***********************************************************************************************************
     * This method is called to notify when the menu needs to be disposed. Uncommitted volume changes are reverted
     * and the property reference is cleared.
     **********************************************************************************************************/
    protected void dispose()
    {
        // Uncommitted setValue calls from the display are undone. Once volProp is cleared, the Set
        // and Cancel handlers can no longer run, since both use it.
        if (volProp.hasChanged())
        {
            volProp.revert();
        }
        volProp = null;
    }

    /**
     * Handles the Cancel and Set features.
     *
     * @param aFeatureData Feature
     * @param actionSubType int
     */
    protected void featureInvoked(final Feature aFeatureData, final int actionSubType)
    {

        if (aFeatureData.getData().equals(Features.CANCEL))
        {
            performCancelAction();
        }
        else if (aFeatureData.getData().equals(Features.SET))
        {
            performDefaultAction();
        }
    }

    /**
     * @see cip.comp.SLComponentModel#performCancelAction()
     */
    public void performCancelAction()
    {
        // Undoes uncommitted volume changes. A ringer-off change the display already committed
        // stays in place.
        volProp.revert();
        MediaControlUI.getInstance().setRingerPath();
        removeMe();
    }

    /**
     * @see cip.comp.SLComponentModel#performDefaultAction()
     */
    public void performDefaultAction()
    {
        // The property is written from ringValue, not from the live property, so the model's
        // cached value is what gets saved.
        volProp.setValue(Integer.parseInt(ringValue));
        volProp.commit();
        // Restores the ringer path that the display changed when it opened.
        MediaControlUI.getInstance().setRingerPath();

        removeMe();
    }
}
