package cip.video;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;

/**
 * The page of the full-screen video: besides the texts of its model, it sends the video data (the
 * call, the size and mute of the picture received, the mute of the camera) to the Qt UI.
 */
public class VideoFullScreenDisplay extends SLFullDisplay {

    /**
     * @param pageId the name of the page; empty for the page named as the model.
     */
    public VideoFullScreenDisplay(String pageId) {
        super(pageId);
    }

    protected void setData() {
        super.setData();
        setVideoData();
    }

    public void update(int field) {
        if (field == VideoFullScreenModel.FIELD_VIDEO_DATA) {
            if (isVisible()) {
                setVideoData();
            }
        } else {
            super.update(field);
        }
    }

    private void setVideoData() {
        VideoFullScreenModel model = (VideoFullScreenModel) view.getModel();
        boolean videoMute = false;
        if (Property.propertyExists("device.settings.mediamanager.videomutestate")) {
            videoMute = ((BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.mediamanager.videomutestate")).getValue();
        }
        String jsonData = QtProvider.makeJsonObject(new String[] {
            QtProvider.makeJsonAttribute("callNumber", model.getCallNumber()),
            QtProvider.makeJsonAttribute("decodeResolutionWidth", model.getDecodeResolutionWidth()),
            QtProvider.makeJsonAttribute("decodeResolutionHeight", model.getDecodeResolutionHeight()),
            QtProvider.makeJsonAttribute("decodeMute", model.isDecodeMute()),
            QtProvider.makeJsonAttribute("videoMute", videoMute)});
        JniNativeQtApi.setVideoData(getPageId(), jsonData);
    }
}
