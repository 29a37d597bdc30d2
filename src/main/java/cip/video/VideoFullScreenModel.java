package cip.video;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callui.CallUi;
import cip.callui.CallUiChildIF;
import cip.callui.SessionItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;

/**
 * The full-screen video of a connected video call ("VideoFullScreen"), a child of the call
 * screen. It follows its call: the size and mute of the picture received go to its page, and it
 * closes when the call ends or carries no more video. Back puts the video behind the call screen
 * (the session's video becomes hidden, which the call screen shows as background video).
 */
public class VideoFullScreenModel extends SLMenuModel implements CallUiChildIF {

    public static final String pageId = "VideoFullScreen";

    /** The update reason of the page for a change of the video data. */
    static final int FIELD_VIDEO_DATA = 1016;

    private final int callNumber;

    private int decodeResolutionWidth = 0;

    private int decodeResolutionHeight = 0;

    private boolean decodeMute = false;

    private final Feature[] featureSet = new Feature[] {Features.createApplicationFeature(Features.BACK)};

    /**
     * @param callNumber the call whose video shows.
     */
    public VideoFullScreenModel(int callNumber) {
        super(pageId);
        this.callNumber = callNumber;
    }

    protected void initialize() {
        SessionItemModel session = getSession();
        if (session != null && session.getCallFeature() != null) {
            takeCallFeature(session.getCallFeature());
        }
    }

    private SessionItemModel getSession() {
        if (CallUi.getCallUIModel() == null || CallUi.getCallUIModel().getLineListModel() == null) {
            return null;
        }
        return CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
    }

    private synchronized void takeCallFeature(CallFeature callFeature) {
        decodeResolutionWidth = callFeature.getResolutionWidthRx();
        decodeResolutionHeight = callFeature.getResolutionHeightRx();
        decodeMute = callFeature.isVideoMute();
    }

    public int getCallNumber() {
        return callNumber;
    }

    public synchronized int getDecodeResolutionWidth() {
        return decodeResolutionWidth;
    }

    public synchronized int getDecodeResolutionHeight() {
        return decodeResolutionHeight;
    }

    public synchronized boolean isDecodeMute() {
        return decodeMute;
    }

    protected Feature[] getFeatures() {
        return featureSet;
    }

    /**
     * Back puts the video behind the call screen; other features go to the call screen.
     */
    protected void featureInvoked(Feature feature, int eventType) {
        if (Features.BACK.equals(feature.getData())) {
            SessionItemModel session = getSession();
            if (session != null) {
                session.setVideoHidden(true);
            }
            closeFeature(true);
        } else {
            deferFeature(feature, eventType);
        }
    }

    public void callFeatureChanged(int callNumber, CallFeature callFeature) {
        if (callNumber != this.callNumber) {
            return;
        }
        if (callFeature.getState() == CallControlState.INACTIVE.getId() || callFeature.getVideoAvail() <= 0) {
            closeFeature(true);
            return;
        }
        takeCallFeature(callFeature);
        notifyUpdateToView(FIELD_VIDEO_DATA);
    }

    public void selectFeatureSet(int index, Feature[] columnFeatures) {
    }

    public void closeFeature(boolean wait) {
        removeMe();
    }

    /**
     * Closes when its call left the sessions of the call screen.
     */
    public void sessionListFiltered() {
        if (getSession() == null) {
            closeFeature(true);
        }
    }

    public boolean callControlKeyEvent(int id) {
        return false;
    }

    public boolean sessionKeyEvent(int sessionId, int id) {
        return false;
    }

    public void oneSecondTick() {
    }

    public void alertShowing(boolean isShowing) {
    }
}
