package cip.msui;
import cip.accessories.bluetooth.IBtHfgAudioGtwy;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHandle;
import cip.mmgr.IMediaBrightListener;
import cip.mmgr.IMediaCameraListener;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaPanListener;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.IMediaZoomListener;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaRingerRequest;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sys.ITimerListener;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.IInputListener;
import cip.vieo.IVieo;

/**
 * Media manager front end that answers the media, user input, streaming and resource interfaces,
 * and keeps headset and audio path choices for the device. MediaMgrSM.curState is read here as 0
 * idle, 1 speaker, 2 headset and 4 dock.
 */
public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener,
        IMediaManager, IMediaManagerMultiMedia,
        IMediaManagerUserInput,
        IMediaManagerStreaming,
        IMediaManagerPrivate,
        IMediaResourceManager,
        IVieo, Service, IInputListener {

    private final ListenerManager lsnrMgr = new ListenerManager(IMediaManagerListener.class);
    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    private InputFeature muteFeature;
    private MediaControlListener mediaListener;
    private MessageQueueManager queueManager;
    private MsProvider msProvider = null;

    private int headPhoneAvailable = 0;
    private int lastConnectedHeadsetDevice = -1;

    private HeadsetProperty btHeadsetProperty;
    private BooleanProperty headsetEnabled;
    private static final String[] headsetNames = {
        "HEADSET_NONE",
        "HEADSET_WIRED_ANALOG",
        "HEADSET_USB",
        "HEADSET_BT",
        "HEADSET_MAX"
    };
    private int curDefaultHeadset = 1;
    private int curConnectedBTHeadset = -1;
    private int curConnectedUSBHeadset = 0;
    private boolean allowVolumeMod = true;

    private CallFeaturesProperty callFeaturesEnabled;

    // Dispatches fired timers to their handlers by timer name
    private ITimerListener theTimerListener = new ITimerListener() {
        // Timers are matched by exact name, and a name with no branch is ignored. The lock is on
        // this anonymous listener, not on MediaControl, so handlers do not block other
        // MediaControl methods.
        public void timerFired(Timer timer) {
            synchronized (this) {
                if (timer.timerName.equals("NoMediaTimer")) {
                    MediaControl.this.handleNoMediaTimer();
                } else if (timer.timerName.equals("NoMediaFeedbackTimer")) {
                    MediaControl.this.handleNoMediaFeedbackTimer();
                } else if (timer.timerName.equals("usbShutDownCheckTimer")) {
                    MediaControl.this.handleUSBShutdownTimer();
                } else if (timer.timerName.equals("VolumeDisplayTimer")) {
                    MediaControl.this.handleVolumeDisplayTimer();
                } else if (timer.timerName.equals("delayedRingTimer")) {
                    MediaControl.this.handleDelayedRingOutputTimer();
                } else if (timer.timerName.equals("volumeSliderTimer")) {
                    MediaControl.this.handleVolumeSliderTimer();
                } else if (timer.timerName.equals("stopRingerToneTimer")) {
                    MediaControl.this.handleStopRingerToneTimer();
                } else if (timer.timerName.equals("vibrateOnceTimer")) {
                    MediaControl.this.handleVibrateOnceTimer();
                } else if (timer.timerName.equals("delayedRingStartTimer")) {
                    MediaControl.this.handleDelayedRingStartTimer();
                }
            }
        }

        public void timerCanceled(Timer timer) {
        }
    };

    /**
     * Only indices 1 to 10 with a non-null entry are named. Zero, negative or larger values get
     * the placeholder text instead of an array index error.
     */
    private String audioPathToString(int audiopath) {
        String stateString = "[Path Not Recognized]";
        if (audiopath > 0
                && audiopath < 11
                && audioPathNames[audiopath] != null) {
            stateString = audioPathNames[audiopath];
        }

        return stateString;
    }

    /**
     * Accepts 1 to 3 only, so HEADSET_NONE (0) and HEADSET_MAX (4) print as not recognized.
     */
    private String headsetToString(int headset) {
        String stateString = "[Headset Not Recognized]";
        if (headset > 0
                && headset < 4
                && headsetNames[headset] != null) {
            stateString = headsetNames[headset];
        }

        return stateString;
    }

    public MediaControl(MediaControlListener mediaListener, MessageQueueManager queueManager) {
        this.mediaListener = mediaListener;
        this.queueManager = queueManager;
    }

    protected int getQueuePriority() {
        return 9;
    }

    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return -1;
    }

    /**
     * msProvider starts out null, so it must be assigned before this is called. Mic mute and the
     * mute key's enabled state are set separately, and the result is always 0.
     */
    public int setMicMode(boolean mute, boolean muteFeautreAvailable) {
        if (mute == true) {
            msProvider.setMute(true);
        } else {
            msProvider.setMute(false);
        }
        if (muteFeautreAvailable == true) {
            muteFeature.setEnabled(true);
        } else {
            muteFeature.setEnabled(false);
        }
        return 0;
    }

    public boolean isDockOn() {
        boolean ret = false;

        if (MediaMgrSM.curState == 4) {
            ret = true;
        }
        return ret;
    }

    public boolean isUsbHeadsetOn() {
        // Needs both the headset state and a default headset of 2, which is HEADSET_USB in
        // headsetNames.
        return (isHeadsetOn() && curDefaultHeadset == 2);
    }

    public boolean isHeadsetOn() {
        boolean ret = false;

        if (MediaMgrSM.curState == 2) {
            ret = true;
        }
        return ret;
    }

    public boolean isSpeakerOn() {
        boolean ret = false;

        if (MediaMgrSM.curState == 1) {
            ret = true;
        }
        return ret;
    }

    public boolean isBTAudioActive() {
        boolean ret = false;

        // Headset state alone is not enough: the default headset must also be 3, which is
        // HEADSET_BT.
        if (MediaMgrSM.curState == 2
                && curDefaultHeadset == 3) {
            ret = true;
        }

        return ret;
    }

    public boolean isAudioDeviceInUse() {
        boolean ret = false;

        if (MediaMgrSM.curState != 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Gets the unique name for the headset that is currently connected, returns an empty
     * string if no headset is connected.
     *
     * @return String- holding the unique name associated to each headset
     */
    public String getCurrentHeadset() {
        // For a BT headset, curConnectedBTHeadset of -1 means none connected and leaves the result
        // empty. A USB headset yields its number as text, e.g. 0 gives "0". A wired headset also
        // gives an empty string.
        int current = getcurrentOrDefaultHeadset();
        String result = "";
        if (current == 3) { //A BT Headset is currently in use
            if (curConnectedBTHeadset
                    >= 0) {
                result = btHeadsetProperty.headsets[curConnectedBTHeadset].mac_addr;
            }
        } else if (current == 2) {
            result = Integer.toString(curConnectedUSBHeadset);
        }
        return result;
    }

    public boolean setHeadsetAsDefaultAudioPath() {
        // While audio is active, the path is only switched through the state machine (event 1),
        // and only when BT is default on path 2. When idle, the path is applied directly. Either
        // way the result is true.
        if (MediaMgrSM.curState != 0) {
            if (getcurrentOrDefaultHeadset()
                    == 3 && (getcurrentOrDefaultAudioPath() == 2)) {
                mediaMgrSm.execute(1);
            }
        } else {
            setAudioPath();
        }

        return true;
    }

    /**
     * Determines if the call processing functionality controlled by Button A and Button B
     * should be allowed.
     * @return boolean- true if button A or Button B should be processed
     */
    public boolean processAnswerOrHangup() {
        boolean result = true;
        // A ringing call always allows the key and first moves audio to the BT headset, so
        // answering lands on it. When idle the key is also allowed. During an active call it is
        // allowed only if BT is already the default on path 2.
        if (CallAgent.getInstance().isRinging()) { //A call is ringing
            //Force the BT headset to be the default audio path
            setCurrentAudioPath(2);
            setCurrentHeadset(3);
            setAudioPath();
            result =
                    true;
        } else if (MediaMgrSM.curState != 0) {
            if (getcurrentOrDefaultHeadset()
                    == 3 && (getcurrentOrDefaultAudioPath() == 2)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public boolean isHeadsetIsHeadphone() {
        // Both flags must equal 1. Other nonzero values do not count.
        if (headPhoneAvailable == 1 && lastConnectedHeadsetDevice == 1) {
            return true;
        }
        return false;
    }

    public int startCall() {
        return 0;
    }

    public int endCall() {
        return 0;
    }

    public int mediaFeaturesAvailable() {
        if (((IntegerProperty) (SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction"))).getValue() == 0) {
            allowVolumeMod = true;
        } else {
            allowVolumeMod = true;
        }

        try {
            BooleanProperty tempProperty =
                    (BooleanProperty) (SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable"));

            headsetFeature.setEnabled(headsetEnabled.getValue());
        } catch (PropertyException e) {
            headsetFeature.setEnabled(true);
        }
        // If the speaker setting cannot be read, the speaker stays enabled. The key feature and
        // the call features are always set to the same value so they agree.
        try {
            BooleanProperty tempProperty =
                    (BooleanProperty) (SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable"));

            speakerFeature.setEnabled(tempProperty.getValue());
            callFeaturesEnabled.setSpeakerEnabled(tempProperty.getValue());
        } catch (PropertyException e) {
            speakerFeature.setEnabled(true);
            callFeaturesEnabled.setSpeakerEnabled(true);
        }
        return 0;
    }

    public int mediaFeaturesUnavailable() {
        // Clears the streaming failure flag, and commit applies the change.
        // icmpUnreachableCallback below sets the same flag to true.
        BooleanProperty prop = (BooleanProperty) (SystemManager.getPropertyManager().getProperty("device.mediamanager.streamingfailure"));
        prop.setValue(false);
        prop.commit();
        return 0;
    }

    public int icmpUnreachableCallback() {
        BooleanProperty prop = (BooleanProperty) (SystemManager.getPropertyManager().getProperty("device.mediamanager.streamingfailure"));
        prop.setValue(true);
        prop.commit();
        return 0;
    }

    public int getNumberOfEgressChannels(int groupId) {
        return SessionManagerImpl.getInstance().getNumberOfEgressChannels(groupId);
    }

    public int getNumberOfIngressChannels(int groupId) {
        return SessionManagerImpl.getInstance().getNumberOfIngressChannels(groupId);
    }

    public int getNumberOfActiveRxStreams() {
        return SessionManagerImpl.getInstance().getNumberOfActiveRxStreams();
    }

    private int getToneDirectionOrdinal(ToneDirection toneDirection) {
        // Combined PCM and RFC 2833 modes go to the native layer as NETWORK_PCM, and plain RFC
        // 2833 as NETWORK. Every other direction passes its own id.
        int result = toneDirection.getId();
        if (toneDirection.equals(ToneDirection.PCM_RFC2833_AUTO_SELECT)
                || toneDirection.equals(ToneDirection.PCM_RFC2833_OR_INBAND)
                || toneDirection.equals(ToneDirection.PCM_RFC2833)) {
            result = ToneDirection.NETWORK_PCM.getId();
        } else if (toneDirection.equals(ToneDirection.RFC2833)) {
            result = ToneDirection.NETWORK.getId();
        }
        return result;
    }

    public int dtmfOn(KeypadKey key, ToneDirection toneDirection) {
        JniNativeMsApi.dtmfOn(translateKeypadKey(key), getToneDirectionOrdinal(toneDirection));
        return 0;
    }

    public int dtmfOff() {
        JniNativeMsApi.dtmfOff();
        return 0;
    }

    public int dtmfBurst(KeypadKey key, ToneDirection toneDirection, int duration) {
        JniNativeMsApi.dtmfBurst(translateKeypadKey(key), getToneDirectionOrdinal(toneDirection), duration);
        return 0;
    }

    /**
     * Only the tone type reaches the native layer. The channel argument is not used.
     */
    public int stopTone(ToneType toneType, int channel) {
        JniNativeMsApi.stopTone(toneType.getId());
        return 0;
    }

    /**
     * Camera, brightness, zoom and pan listeners are accepted and not stored, so they never
     * receive events.
     */
    public int subscribe(IMediaCameraListener l) {
        return 0;
    }

    public int unSubscribe(IMediaCameraListener l) {
        return 0;
    }

    public int subscribe(IMediaBrightListener l) {
        return 0;
    }

    public int unSubscribe(IMediaBrightListener l) {
        return 0;
    }

    public int subscribe(IMediaZoomListener l) {
        return 0;
    }

    public int unSubscribe(IMediaZoomListener l) {
        return 0;
    }

    public int subscribe(IMediaPanListener l) {
        return 0;
    }

    public int unSubscribe(IMediaPanListener l) {
        return 0;
    }

    public int subscribe(IMediaManagerListener l) {
        lsnrMgr.add(l, IMediaManagerListener.class);
        return 0;
    }

    public int unSubscribe(IMediaManagerListener l) {
        lsnrMgr.remove(l, IMediaManagerListener.class);
        return 0;
    }

    public int getVersion() {
        return 0;
    }

    public String getDSPVersion(int dspid) {
        String result = "No DSP";
        if (dspid == 3) {
            result = "0.95";
        }
        return result;
    }

    public int getRTCPEnabled() {
        return 0;
    }

    public String getNetworkProtocol() {
        return "IPv4";
    }

    public int getActiveStream() {
        return SessionManagerImpl.getInstance().getActiveStream();
    }

    public int getActiveStreamId() {
        return SessionManagerImpl.getInstance().getActiveStream();
    }

    public int getActiveGroupId() {
        return SessionManagerImpl.getInstance().getActiveGroupId();
    }

    public MediaRingerRequest getActiveRinger() {
        return null;
    }

    public int getActiveGroupEncryption() {
        return 0;
    }

    public int getLastActiveStream() {
        return SessionManagerImpl.getInstance().getLastActiveStream();
    }

    public boolean isMuteOn() {
        boolean isMute = false;
        // Mute is read from the connected call's state, not from msProvider. With no connected
        // call the result is false.
        Call activeCall = CallAgent.getInstance().getConnectedCall();
        if (activeCall != null && activeCall.getMuteState()) {
            isMute = true;
        }
        return isMute;
    }

    public int[] getPegs(int groupID) {
        // 129 counters per channel. An invalid group of -1 logs an error and returns all zeros.
        int[] mPegs = new int[129];
        if (groupID == -1) {
            TraceDefaults.traceInterface.error(getClass().getName(),
                    "getPegs", "The channel is invalid");
        } else {
            JniNativeMsApi.getMediaStatistics(groupID, mPegs);
        }
        return mPegs;
    }

    public int[] getPegsByIndex(int channelIndex) {
        int[] mPegs = new int[129];
        // Up to 6 RTP sessions are tracked, so index 6 or more returns all zeros. The index is
        // expected to be 0 to 5.
        if (channelIndex >= 6) {
            return mPegs;
        }
        int[] groups = new int[6];
        int numGroups = JniNativeMsApi.getRTPSessions(6, groups);
        // Mark the slots without an RTP session as unused
        for (int i = numGroups; i < 6; i++) {
            groups[i] = -1;
        }
        if (-1 != groups[channelIndex]) {
            JniNativeMsApi.getMediaStatistics(
                    groups[channelIndex], mPegs);
        }
        return mPegs;
    }

    public int getCodecList(int groupID) {
        return 0;
    }

    public int startRinger(MediaRingerRequest ringerSettings) {
        return 0;
    }

    public int stopRinger(MediaRingerRequest ringerSettings) {
        return 0;
    }

    private void processBtCallState(
            final CallControlState oldCallState,
            final CallControlState newCallState,
            CallHandle callHandle) {
        // The BT audio gateway is told about call state changes only when that service is
        // registered. Otherwise the change is dropped.
        Service svc = SystemManager.getService(IBtHfgAudioGtwy.class);
        if (svc != null) {
            ((IBtHfgAudioGtwy) svc.getInterface(IBtHfgAudioGtwy.class)).
                    callState(oldCallState, newCallState, callHandle);
        }
    }
}
