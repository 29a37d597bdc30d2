package cip.video;

import cip.callagent.CallFeature;
import cip.callui.CallUiModel;
import cip.callui.SessionItemModel;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * The video of the connected video call shown behind the call screen (while the full-screen video
 * is not open): whether it shows, the picture received (decode) and the picture of the phone's
 * camera (self view, picture in picture) with their sizes, and the mute of either side.
 * <p>
 * The call screen opens and closes it and hands it every change of a call; each change it takes
 * goes to the call screen's page as an update reason: 1016 all video data, 1017 the decode size,
 * 1018 the self view size, 1019 the camera mute, 1020 the decode mute.
 */
public class BackgroundVideoModel {

    private static final int UPDATE_VIDEO_DATA = 1016;
    private static final int UPDATE_DECODE_RESOLUTION = 1017;
    private static final int UPDATE_SELFVIEW_RESOLUTION = 1018;
    private static final int UPDATE_DECODE_MUTE = 1020;

    private static final String VIDEO_MUTE_PROPERTY = "device.settings.mediamanager.videomutestate";

    private final CallUiModel callUiModel;

    /** The call whose video shows, or -1 while none does. */
    private int callNumber = -1;

    private boolean videoVisible = false;

    private boolean videoToggled = false;

    private int pipX = 0;

    private int pipY = 0;

    private int decodeResolutionWidth = 0;

    private int decodeResolutionHeight = 0;

    private int selfviewResolutionWidth = 0;

    private int selfviewResolutionHeight = 0;

    private boolean decodeMute = false;

    /**
     * @param callUiModel the call screen whose page shows the video.
     */
    public BackgroundVideoModel(CallUiModel callUiModel) {
        this.callUiModel = callUiModel;
    }

    /**
     * Shows the video of the session behind the call screen.
     */
    public synchronized void openBackgroundVideo(SessionItemModel session) {
        callNumber = session.getCallNumber();
        videoVisible = true;
        CallFeature callFeature = session.getCallFeature();
        if (callFeature != null) {
            takeCallFeature(callFeature);
        }
        callUiModel.notifyUpdateToView(UPDATE_VIDEO_DATA);
    }

    /**
     * Stops showing the video; nothing happens when none shows.
     */
    public synchronized void closeBackgroundVideo() {
        if (!videoVisible) {
            return;
        }
        videoVisible = false;
        callNumber = -1;
        callUiModel.notifyUpdateToView(UPDATE_VIDEO_DATA);
    }

    /**
     * A call changed. Only the call whose video shows is followed: a new picture size or decode
     * mute goes to the page.
     */
    public synchronized void callFeatureChanged(int callNumber, CallFeature callFeature) {
        if (!videoVisible || callNumber != this.callNumber || callFeature == null) {
            return;
        }
        int oldDecodeWidth = decodeResolutionWidth;
        int oldDecodeHeight = decodeResolutionHeight;
        int oldSelfviewWidth = selfviewResolutionWidth;
        int oldSelfviewHeight = selfviewResolutionHeight;
        boolean oldDecodeMute = decodeMute;
        takeCallFeature(callFeature);
        if (oldDecodeWidth != decodeResolutionWidth || oldDecodeHeight != decodeResolutionHeight) {
            callUiModel.notifyUpdateToView(UPDATE_DECODE_RESOLUTION);
        }
        if (oldSelfviewWidth != selfviewResolutionWidth || oldSelfviewHeight != selfviewResolutionHeight) {
            callUiModel.notifyUpdateToView(UPDATE_SELFVIEW_RESOLUTION);
        }
        if (oldDecodeMute != decodeMute) {
            callUiModel.notifyUpdateToView(UPDATE_DECODE_MUTE);
        }
    }

    private void takeCallFeature(CallFeature callFeature) {
        decodeResolutionWidth = callFeature.getResolutionWidthRx();
        decodeResolutionHeight = callFeature.getResolutionHeightRx();
        selfviewResolutionWidth = callFeature.getResolutionWidthTx();
        selfviewResolutionHeight = callFeature.getResolutionHeightTx();
        decodeMute = callFeature.isVideoMute();
    }

    public synchronized boolean isVideoVisible() {
        return videoVisible;
    }

    public int getPipX() {
        return pipX;
    }

    public int getPipY() {
        return pipY;
    }

    /**
     * @return whether the phone's camera is muted (device.settings.mediamanager.videomutestate).
     */
    public boolean isVideoMute() {
        if (!Property.propertyExists(VIDEO_MUTE_PROPERTY)) {
            return false;
        }
        return ((BooleanProperty) SystemManager.getPropertyManager().getProperty(VIDEO_MUTE_PROPERTY)).getValue();
    }

    /**
     * @return whether the self view and the received picture changed places.
     */
    public boolean isVideoToggled() {
        return videoToggled;
    }

    /**
     * @return whether the self view shows: while the video shows and the camera is not muted.
     */
    public boolean isPipVisible() {
        return isVideoVisible() && !isVideoMute();
    }

    public synchronized int getDecodeResolutionWidth() {
        return decodeResolutionWidth;
    }

    public synchronized int getDecodeResolutionHeight() {
        return decodeResolutionHeight;
    }

    public synchronized int getSelfviewResolutionWidth() {
        return selfviewResolutionWidth;
    }

    public synchronized int getSelfviewResolutionHeight() {
        return selfviewResolutionHeight;
    }

    /**
     * @return whether the picture received is muted by the call.
     */
    public synchronized boolean isDecodeMute() {
        return decodeMute;
    }
}
