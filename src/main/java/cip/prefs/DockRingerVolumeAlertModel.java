/*
 * Lets the user set the dock ringer volume on a page with Cancel and Set features. The page keeps
 * the shown value as a string, separate from the volume property it was opened on. The display
 * that the parent menu pairs with this model reports each change through updateVolume, and
 * getVolume and getModeInfoData read that string back. Set parses the string into the property,
 * commits it and re-applies the ringer path through MediaControlUI. Cancel, or a report that the
 * dock is disconnected, reverts the property and re-applies the path. The dock-connected listener
 * added in the constructor is removed in dispose.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;

public class DockRingerVolumeAlertModel extends SLMenuModel implements IPropertyListener {
    static final String pageId = "DockRingerVolumeAlert";
    /**
     * Volume property named by the caller. dispose sets it to null, so the Cancel and Set actions
     * must run before disposal.
     */
    IntegerProperty volProp = null;

    BooleanProperty dockConnectedProp = null;
    IntegerProperty defaultDockRingerProp = null;
    IntegerProperty savedRingerVolumeProperty = null;

    private BooleanProperty delayedRingOutputProperty;

    /**
     * Decimal text of the volume. performDefaultAction parses it with Integer.parseInt, so it must
     * hold an int.
     */
    private String ringValue;

    public DockRingerVolumeAlertModel(String subTitle,String propertyName) {
        super(pageId);
        volProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty(propertyName);
        // Starts the property with its changed flag cleared. dispose reverts only when hasChanged
        // reports a change.
        volProp.setPropertyChanged(false);
        delayedRingOutputProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.delayedringoutput");
        savedRingerVolumeProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.prefs.savedringvolume");
        setSubTitle(subTitle);
        // When delayed ring output is on, the saved ringer volume replaces the property value and
        // is committed. This happens before ringValue is read below, so the page opens showing the
        // saved volume.
        if(delayedRingOutputProperty.getValue()){
            volProp.setValue(savedRingerVolumeProperty.getValue());
            volProp.commit();
        }

        //local copy of the displayed volume, changed through updateVolume
        ringValue = String.valueOf(volProp.getValue());

        dockConnectedProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.mediamanager.dockconnected");
        // Registered here and removed in dispose. propertyChanged cancels the page when the dock
        // is reported gone.
        SystemManager.getPropertyManager().addListener(this, "device.mediamanager.dockconnected");

        defaultDockRingerProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.prefs.dockringervolume");
    }

    /**
     * Pushes the current ringValue to the view and installs the Cancel and Set features before the
     * inherited activation runs.
     */
    protected void activated(int reason) {
        updateVolume(ringValue);
        setDynamicFeatures(getFeatures());
        super.activated(reason);
    }

    //update the displayed value
    protected void updateVolume(String value) {
        ringValue = value;
        notifyUpdateToView(FIELD_LIST);
    }

    //this value will be labled out and it will be different from volume
    protected String getVolume() {
        return ringValue;
    }

    /**
     * Builds one mode-info entry that pairs the model-number property's text with the displayed
     * volume string.
     */
    protected ModeInfoIF.ModeInfoItemData [] getModeInfoData() {
        ModeInfoIF.ModeInfoItemData modeInfo [] = new ModeInfoIF.ModeInfoItemData[1];
        modeInfo[0] = new ModeInfoIF.ModeInfoItemData();

        modeInfo[0].name = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
        modeInfo[0].value = ringValue;

        return modeInfo;
    }

    public Feature[ ] getFeatures() {
        Feature features[] = new Feature[2];

        features[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        features[1] = Features.createApplicationFeature(Features.SET, 0);
        return features;
    }

    /**
     * Reverts only a change that has not been committed. After this volProp is null and the dock
     * listener is gone.
     */
    protected void dispose() {
        if(volProp.hasChanged()) {
            volProp.revert();
        }
        volProp = null;
        SystemManager.getPropertyManager().removeListener(this, "device.mediamanager.dockconnected");
    }

    protected void featureInvoked(Feature feature, int reason) {
        if(feature.getData().equals(Features.CANCEL)) {
            performCancelAction();
        } else if(feature.getData().equals(Features.SET)) {
            performDefaultAction();
        }
    }

    /**
     * Reverts the property before re-applying the ringer path, then closes the page.
     * propertyChanged also calls this when the dock disconnects.
     */
    public void performCancelAction() {
        volProp.revert();
        //Restore old ringer vollume, if canceled
        MediaControlUI.getInstance().setRingerPath();
        super.removeMe();
    }

    /**
     * Example: for ringValue "7" the property gets 7 and is committed before the ringer path is
     * applied. A non-numeric string would make parseInt throw before anything is stored.
     */
    public void performDefaultAction() {
        //Save the displayed value(ringValue) in Property volume
        //for later use by MediaControlUI
        volProp.setValue(Integer.parseInt(ringValue));
        volProp.commit();
        //Set Ringout Path and ringer volume
        MediaControlUI.getInstance().setRingerPath();
        super.removeMe();
    }

    //If the Dock has been disconnected, then cancel this page
    public void propertyChanged(Property prop) {
        // Acts only on the dock-connected property. It re-reads that property's current value from
        // the property manager, and false cancels the page.
        if (prop.getName().equals("device.mediamanager.dockconnected")) {
            dockConnectedProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.mediamanager.dockconnected");
            if(!dockConnectedProp.getValue()) {
                this.performCancelAction();
            }
        }
    }

    public void propertyAdded(Property prop) {
    }

    public void propertyRemoved(Property prop) {
    }
}
