/*
 * Holds a pending headset volume edit for one property. The constructor copies the value into
 * ringValue, the paired full display changes the property and calls updateVolume on each step, and
 * SET passes the property's current value to MediaControlUI.setVolume with second argument 2
 * before closing. CANCEL reverts the property and closes, and dispose reverts any change still
 * flagged when the page goes away.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.msui.MediaControlUI;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

public class HeadsetVolumeAlertModel extends SLMenuModel {

    IntegerProperty volProp=null;

    final static String pageId= "WiredHeadsetVolumeAlert";
    /**
     * Text form of the volume shown in the view and reported by getModeInfoData; it changes only
     * in the constructor and updateVolume.
     */
    private String ringValue;
    public HeadsetVolumeAlertModel(String title, String modelName) {
        super(pageId);
        volProp= (IntegerProperty)SystemManager.getPropertyManager().getProperty(modelName);
        // Clearing the changed flag here lets the hasChanged check in dispose reflect edits made
        // after this page opened.
        volProp.setPropertyChanged( false );

            setSubTitle(title);
        ringValue=String.valueOf(volProp.getValue());
    }


    protected void activated(int previousMode) {
        // Re-sending ringValue on each activation redraws the list field with the last stepped
        // value.
        updateVolume( ringValue );
        setDynamicFeatures( getFeatures() );
        super.activated( previousMode );
    }

    protected void updateVolume(String val) {
        ringValue= val;
        notifyUpdateToView( FIELD_LIST );
    }


    protected String getVolume() {
        return ringValue;
    }
    
    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
        ModeInfoIF.ModeInfoItemData data[] = new ModeInfoIF.ModeInfoItemData[1];
        data[0] = new ModeInfoIF.ModeInfoItemData();
        data[0].name = SystemManager.getPropertyManager
        ().getProperty("device.settings.modelnumber").toString();
        data[0].value = ringValue;
        return data;
    }

    public Feature[]  getFeatures() {
        Feature subFSandBack[]= new Feature[2];
        subFSandBack[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        subFSandBack[1] = Features.createApplicationFeature(Features.SET, 0);
        return subFSandBack;
    }

    protected void dispose() {
        if( volProp.hasChanged() ) volProp.revert();
        volProp= null;
    }

    /**
     * Only CANCEL and SET are handled; any other feature is ignored and not passed to the
     * superclass.
     */
    protected void featureInvoked(Feature invokedFeature, int invokedFC) {
        if( invokedFeature.getData().equals(Features.CANCEL) ) {
            performCancelAction();
        } else if( invokedFeature.getData().equals(Features.SET) ) {
            performDefaultAction();
        }
    }

    public void performCancelAction() {
        volProp.revert();
        removeMe();
    }

    public void performDefaultAction() {
        MediaControlUI.getInstance().setVolume(volProp.getValue(),2);
        removeMe();
    }
}
