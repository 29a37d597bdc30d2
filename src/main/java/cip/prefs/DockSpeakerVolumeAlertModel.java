/*
 * Lets the user confirm or cancel a dock speaker volume change on a page with Cancel and Set
 * features. The paired full display sets the volume property directly on each key press. It also
 * calls updateVolume with the same value as a string, which getVolume and getModeInfoData then
 * show. Set passes the property's current value to MediaControlUI.setVolume and closes the page.
 * Cancel, or a dock-disconnect report, reverts the property and closes the page. The
 * dock-connected listener added in the constructor is removed in dispose.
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

public class DockSpeakerVolumeAlertModel extends SLMenuModel implements IPropertyListener {
    static final String pageId = "DockSpeakerVolumeAlert";
    /**
     * Volume property named by the caller and changed live by the full display. dispose sets it to
     * null.
     */
    IntegerProperty volProp = null;

    BooleanProperty dockConnectedProp = null;

    private String ringValue;

    public DockSpeakerVolumeAlertModel(String subTitle,String propertyName) {
        super(pageId);
        volProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty(propertyName);
        // Starts with the changed flag cleared. dispose reverts only when hasChanged reports a
        // change.
        volProp.setPropertyChanged(false);
        setSubTitle(subTitle);

        //local copy of the displayed volume, changed through updateVolume
        ringValue = String.valueOf(volProp.getValue());

        dockConnectedProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.mediamanager.dockconnected");
        SystemManager.getPropertyManager().addListener(this, "device.mediamanager.dockconnected");

    }

    /**
     * Refreshes the view with the current ringValue and installs Cancel and Set before the
     * inherited activation.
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
     * Returns one entry pairing the model-number property's text with the displayed volume string.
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
     * Reverts a change that is still pending, drops the property reference and unregisters the
     * dock listener.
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

    public void performCancelAction() {
        volProp.revert();
        super.removeMe();
    }

    /**
     * Reads volProp rather than ringValue. After each key press both hold the same number, because
     * the display updates them together.
     */
    public void performDefaultAction() {
        //Apply the chosen volume to the dock speaker
        MediaControlUI.getInstance().setVolume(volProp.getValue(), 8);
        super.removeMe();
    }

    //If the Dock has been disconnected, then cancel this page
    public void propertyChanged(Property prop) {
        // Re-reads the dock-connected value. false cancels the page, which reverts the volume.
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
