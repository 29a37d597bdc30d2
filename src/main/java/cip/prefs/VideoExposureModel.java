package cip.prefs;

import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.go4.Features;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.video.VideoExposureProperty;
import cip.video.VideoPreviewModel;

/**
 * Contain exposure property for displaying in Video Preview.
 */
public class VideoExposureModel extends VideoPreviewModel implements IPropertyListener {
    static final String pageId = "VideoExposure";

    VideoExposureProperty videoExposureProp = null;

    private String videoExposure;

    private Proxy propertyListener;

    /**
     * Constructor. videoExposure holds exposure time for video preview
     * 
     * @param subTitle
     *            Subtitle for videoExposure menu.
     * @param propertyName
     *            name of property which keep value of videoExposure
     */
    public VideoExposureModel(String subTitle, String propertyName) {
        super(pageId);
        videoExposureProp = (VideoExposureProperty) SystemManager.getPropertyManager().getProperty(propertyName);
        // The changed flag is cleared on open, so dispose reverts only edits made while this page
        // is open.
        videoExposureProp.setPropertyChanged(false);
        // This is a string snapshot of the value. Only updateVideoExposure changes it afterwards.
        videoExposure = String.valueOf(videoExposureProp.getValue());
        setSubTitle(subTitle);
    }

    protected void initialize() {
        super.initialize();

        // The proxy is registered instead of this object, so callbacks are dispatched through the
        // application's queue manager.
        propertyListener = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager()
                .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        
        SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.camerashutterstate");
        
    }

    /**
     * Return the current video exposure value
     * 
     * @return String, the video exposure value
     */
    public String getVideoExposure() {
        return videoExposure;
    }

    /**
     * Notify model to update the video exposure when property changed.
     * 
     * @param videoExposure
     *            new video exposure value
     */
    protected void updateVideoExposure(String videoExposure) {

        this.videoExposure = videoExposure;
        // fire event to notify the view that the exposure changed.
        notifyUpdateToView(FIELD_LIST);
    }

    public Feature[] getFeatures() {
        return PreferencesFeatureSets.blankCancelSaveSet_Prf;
    }

    protected void activated(int modalResult) {
        // Pushes the cached value again so the view redraws when the page becomes active.
        updateVideoExposure(videoExposure);
        setDynamicFeatures(getFeatures());
        super.activated(modalResult);
        
    }

    protected void featureInvoked(Feature feature, int key) {
        // Only Cancel and Save are handled. Any other feature is ignored.
        if (feature.getData().equals(Features.CANCEL))

            performCancelAction();

        else if (feature.getData().equals(Features.SAVE))

            performDefaultAction();

    }

    /**
     * If press cancel key, revert the property and remove this slice
     */
    public void performCancelAction() {
        videoExposureProp.revertValue();
        removeMe();
    }

    /**
     * If press save key, save new configured to property, then remove this menu
     */
    public void performDefaultAction() {
        videoExposureProp.commit();
        removeMe();
    }

    /**
     * Proccess dispose event.Remove self as listener
     */
    protected void dispose() {
        // A change not committed by Save is reverted when the page goes away.
        if (videoExposureProp.hasChanged()) // Restore old value if property
                                            // changed.
            videoExposureProp.revertValue();
        videoExposureProp = null;
        
        // The proxy is removed from the queue manager and from the property manager, matching the
        // two registrations made in initialize.
        getApplicationProxy().getQueueManager().removeProxy(propertyListener);
        SystemManager.getPropertyManager().removeListener(propertyListener,
                "device.prefs.camerashutterstate");
        
        super.dispose();
    }

    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
        ModeInfoIF.ModeInfoItemData[] info = new ModeInfoIF.ModeInfoItemData[1];
        info[0] = new ModeInfoIF.ModeInfoItemData();
        info[0].name = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
        info[0].value = videoExposure;
        return info;
    }

    public void propertyAdded(Property _property) {
    }

    public void propertyRemoved(Property _property) {
    }

    public void propertyChanged(Property prop) {
        if (prop.getName().equals("device.prefs.camerashutterstate")) {

            boolean value = ((BooleanProperty) prop).getValue();

            // A false shutter state closes the page only while it is highlighted.
            if (!value && highlited) {
                removeMe();
            }

        }

    }
}
