package cip.msui;
import cip.app.Application;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.SLApplicationManager;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.ICall;
import cip.callui.ActionableNewCallAlertModel;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.callui.DialingProperty;
import cip.callui.SessionItemModel;
import cip.comp.ComponentApplication;
import cip.comp.SLComponentModel;
import cip.comp.SLTaskModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaResource;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.setg.AudioDiagnosticsModel;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.IInputListener;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;

/**
 * Media manager service that runs hook switch, speaker, headset, dock, volume, mute and RTP
 * session events through the state machine below. It keeps the audio path, ringer, sidetone and
 * persisted settings in step with the native media layer.
 */
public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager,
        IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate,
        IMediaResourceManager, IVieo, Service, IInputListener {

    private boolean isRxExisting = false;
    private boolean isRTPClosed = false;

    private MediaResource theOnHookSwitchResource;
    private MediaResource theOffHookSwitchResource;

    private HookSwitchFeature onHookSwitchFeature;
    private HookSwitchFeature offHookSwitchFeature;
    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    private MediaControlListener mediaListener;
    private Timer noMediaTimer = null;
    private Timer noMediaFeedbackTimer = null;

    /**
     * State 0 means no path. Other values come from toAudioPathFeatureID.
     */
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);

    private SessionManagerImpl sessionMgr = null;
    private MsProvider msProvider = null;
    private int headsetAvailable = 0;
    private int headPhoneAvailable = 0;
    /**
     * -1 means no device has been recorded.
     */
    private int lastConnectedHeadsetDevice = -1;
    private int lastDisConnectedHeadsetDevice = -1;
    private boolean isDockConnected = false;
    private int curDefaultAudioPath = 0;
    private int currentAudioPath = curDefaultAudioPath;
    private boolean configProcessed = false;

    private boolean isHandsetOnTheCradle = false;
    private BooleanProperty ringerActiveProperty;
    private int ringerVolumeMaxSteps = 16;
    private int speakerVolumeMaxSteps = 16;
    private int headsetVolumeMaxSteps = 16;
    private int handsetVolumeMaxSteps = 16;
    private int dockVolumeMaxSteps = 16;
    private int minimumRingerVolumeLevel = 0;
    private IntegerProperty speakerVolumeProperty;
    private IntegerProperty extSpeakerVolumeProperty;
    private IntegerProperty headsetVolumeProperty;
    private IntegerProperty handsetVolumeProperty;
    private HeadsetProperty btHeadsetProperty;
    private IntegerProperty dockSpeakerVolumeProperty;
    private boolean isExtSpeaker = false;
    private BooleanProperty ringerOffProperty;
    /**
     * Holds the time of the last volume key press in milliseconds. During a press it briefly holds
     * the gap since that time.
     */
    private long volumeUpDown = 0;

    /**
     * Compared case-insensitively with "australia" and "new_zealand" when a headset is plugged in
     * during ringing.
     */
    public static String NETWORK_LOCALE_FOR_RINGER = "";

    private IntegerProperty usbHeadsetVolumeProperty;
    private IntegerProperty headsetSidetoneProperty;
    private IntegerProperty handsetBkgndNoiseReductionProperty;
    private int savedHeadsetSidetone = 0;
    private int curDefaultHeadset = 1;
    private int currentHeadset = 1;
    private int newDefaultHeadset = 1;
    /**
     * -1 means none. Otherwise this is the index into btHeadsetProperty.headsets used for headset
     * 3.
     */
    private int curConnectedBTHeadset = -1;
    private boolean newSetOfRingInCalls = false;
    private IntegerProperty hookSwitchStateProperty;
    private RingerReservation ringerReservation;

    // Session used for the primary ringer
    private Session primaryRingerSession = null;

    /**
     * playRingOnce plays only while this is true, and clears it.
     */
    private boolean volumeRingerDone = true;

    private boolean isInBandRinging = false;
    private boolean allowVolumeMod = true;
    /**
     * Used in place of the volume properties while allowVolumeMod is false. Changes here are not
     * persisted.
     */
    private int tmpSpeakerVolume = 0;
    private int tmpHeadsetVolume = 0;
    private int tmpHandsetVolume = 0;
    private int tmpDockVolume = 0;
    private boolean configLoadRequired = false;
    /**
     * The volume handlers read slots 0 to 6 and skip empty ones.
     */
    private Session[] ringerSessions = null;
    private boolean onHookSwitchSentToSessionUI = false;
    private boolean offHookSwitchSentToSessionUI = false;

    /**
     * Every handler returns 19, the value pendingEvent uses for no event.
     */
    private final MediaMgrSM mediaMgrSm = new MediaMgrSM() {
        // 19: no event
        private int pendingEvent = 19;
        // When set, ActiveHandsetHandsetOnHookFunc consumes one on-hook without acting on it.
        private boolean pendingHandsetOffHookEvent = false;

        private void processMuteState(boolean fToggleState) {

            // With a connected call, this flips the call's mute when fToggleState is set. It then
            // pushes the call's mute state to the provider, the LED, the headset sidetone and the
            // persisted mutestate setting. The tone and toast appear only on a toggle. Without a
            // connected call, mute is derived from the RTP sessions.
            Call activeCall = CallAgent.getInstance().getConnectedCall();

            INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);

            // Nothing to do while the connected call is off hook
            if (activeCall != null && activeCall.getCallState().isOffhook() == true) {
                return;
            }

            if (activeCall != null) {
                // The CallAgent governs mute state when it exposes and active call
            	int handsetBkgndNRLevel = handsetBkgndNoiseReductionProperty.getValue();
            	notice("[TR] : processMuteState: configuring Handset Bkgnd NR Level = " + handsetBkgndNRLevel);
            	msProvider.setHandsetBkgndNRLevel(handsetBkgndNRLevel);

                // The sidetone is saved only while unmuted and before any toggle, so unmuting
                // restores the level from before the mute rather than 4.
                if (!activeCall.getMuteState()) {
                    savedHeadsetSidetone = headsetSidetoneProperty.getValue();
                }
                if (fToggleState) {
                    if (activeCall.getMuteState()) {
                        activeCall.setMuteState(false);
                    } else {
                        activeCall.setMuteState(true);
                    }
                }

                if (activeCall.getMuteState()) {

                    msProvider.setMute(true);
                    // Muting forces the sidetone property to 4, and the provider gets the value
                    // read back from the property.
                    headsetSidetoneProperty.setValue(4);
                    msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());
                    saveBooleanProperty("device.settings.mediamanager.mutestate", true, false);

                    JniNativeMsApi.setMediaLED(1, 0);
                    if (fToggleState == true) {

                        msProvider.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
                        notifier.startToastNotification(new SLNotification(1, 3000, PhraseTags.getPhraseText(7047), "",
                                11));
                    }

                } else {
                    if (fToggleState == true) {

                        msProvider.startTone(ToneType.MUTE_OFF_TONE.getId(), ToneDirection.PCM);
                        notifier.startToastNotification(new SLNotification(1, 3000, PhraseTags.getPhraseText(7048), "",
                                12));
                    }
                    JniNativeMsApi.setMediaLED(0, 1);
                    msProvider.setMute(false);
                    headsetSidetoneProperty.setValue(savedHeadsetSidetone);
                    msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());
                    saveBooleanProperty("device.settings.mediamanager.mutestate", false, false);

                }
            } else {
                // The CallAgent does not report an active call, but the
                // the X-Module may have lingering RTP sessions
                RTPSession rtpRxSession = (RTPSession) MsRTPHandler.getRTPRxSession();
                // An RTP session in any state other than 2 is treated as absent.
                if (rtpRxSession != null && rtpRxSession.getState() != 2) {
                    rtpRxSession = null;
                }

                RTPSession rtpTxSession = (RTPSession) MsRTPHandler.getRTPTxSession();
                if (rtpTxSession != null && rtpTxSession.getState() != 2) {
                    rtpTxSession = null;
                }
                // While RTP is not flagged closed, receive-only media (Rx present, Tx absent)
                // means muted and anything else means unmuted. The mute-on tone plays here even
                // without a toggle.
                if (!isRTPClosed) {
                    if (rtpRxSession != null && rtpTxSession == null) {
                        savedHeadsetSidetone = headsetSidetoneProperty.getValue();
                        msProvider.setMute(true);
                        headsetSidetoneProperty.setValue(4);
                        msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());
                        JniNativeMsApi.setMediaLED(1, 0);
                        msProvider.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
                        saveBooleanProperty("device.settings.mediamanager.mutestate", true, false);

                    } else {
                        msProvider.setMute(false);
                        JniNativeMsApi.setMediaLED(0, 1);
                        JniNativeMsApi.setMediaLED(0, 2);
                        savedHeadsetSidetone = headsetSidetoneProperty.getValue();
                        headsetSidetoneProperty.setValue(savedHeadsetSidetone);
                        msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());
                        saveBooleanProperty("device.settings.mediamanager.mutestate", false, false);
                    }

                } else if (isRxExisting) {
                    savedHeadsetSidetone = headsetSidetoneProperty.getValue();
                    msProvider.setMute(true);
                    headsetSidetoneProperty.setValue(4);
                    msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());
                    JniNativeMsApi.setMediaLED(1, 0);
                    msProvider.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
                    saveBooleanProperty("device.settings.mediamanager.mutestate", true, false);
                } else if (!isRxExisting) {
                    msProvider.setMute(false);
                    JniNativeMsApi.setMediaLED(0, 1);

                    headsetSidetoneProperty.setValue(savedHeadsetSidetone);
                    msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());
                    saveBooleanProperty("device.settings.mediamanager.mutestate", false, false);

                }
            }
        }

        private void unMute() {

        }

        private boolean processMuteNeeded() {
            CallAgent callAgent = CallAgent.getInstance();
            boolean fResult = true;

            if (callAgent.isWhispering() ||
                    (null != callAgent.getConnectedCall() &&
                            callAgent.getConnectedCall().getLinetype() == 2)) {
                // Mute is not processed while whispering or on line type 2
                fResult = false;
            }
            return fResult;
        }

        public void invokeOnHookSwitchFeature() {
            ResourceReservation grantedReservation = theOnHookSwitchResource.getGrantedReservation();
            if (grantedReservation != null) {
                debug("[TR] invokeOnHookSwitchFeature rsrc receiver=" + grantedReservation.getPriority());
            }
            notice("[TR] ONHOOK sent to SessionUI=" + onHookSwitchSentToSessionUI);
            // The feature is invoked first. Then the session manager is released and the path
            // state is cleared to 0.
            onHookSwitchFeature.invoke();
            sessionMgr.release();
            audioPathFeature.setState(0);
        }

        public void invokeOffHookSwitchFeature() {
            ResourceReservation grantedReservation = theOffHookSwitchResource.getGrantedReservation();
            if (grantedReservation != null) {
                TraceDefaults.notice(getClass().getName(), "invokeOffHookSwitchFeature",
                        "[TR] invokeOffHookSwitchFeature rsrc receiver=" + grantedReservation +
                                " and its priority is " + grantedReservation.getPriority());
            } else {
                TraceDefaults.notice(getClass().getName(), "invokeOffHookSwitchFeature",
                        "invokeOffHookSwitchFeature rsrc receiver is null!!!!!! Which is supposed to be CallUi");
            }
            notice("[TR] OFFHOOK sent to SessionUI=" + offHookSwitchSentToSessionUI);

            // The slide volume and path state follow the default path before any dialing or
            // answering starts.
            setSlideFeatureVolume(curDefaultAudioPath);
            audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));

            CallUiModel callUIModel = CallUi.getCallUIModel();

            final SLApplicationManager applicationManager = (SLApplicationManager) SystemManager.getApplicationManager();
            final Application applicationInFocus = applicationManager.getApplicationInFocus();
            SLTaskModel taskContainer = ((ComponentApplication) applicationInFocus).getTaskContainer();
            // With no task container or focused model the name is empty. That fails the EditDial
            // test, so the dialing checks below still run.
            final String silverWindowFullName = taskContainer != null && taskContainer.theFocusModel != null ? taskContainer.theFocusModel.getName() : "";
            TraceDefaults.notice(getClass().getName(), "invokeOffHookSwitchFeature", "modelInFocus FullName = " + silverWindowFullName + ", CallUiModel.callState:" + callUIModel.getCallState() + ", is-dialing:" + DialingProperty.isDialing());

            // Edit-dial and call history handle the off-hook themselves
            if (!"EditDial".equals(silverWindowFullName) &&
                    !"Cisco/CallHistory".equalsIgnoreCase(SystemManager.getApplicationManager().getApplicationInFocus().getShortName())) {
                IntegerProperty hookServiceProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.sendkeyaction");

                // Outside ringing, a speed dial or intercom that the model accepts handles the
                // off-hook, and nothing further happens.
                if (callUIModel != null &&
                		callUIModel.getCallState() != CallControlState.RINGIN.getId() &&
                        callUIModel.toDialSpeedDialOrIntercom(1, 7, true, "MediaControl.invokeOffHookSwitchFeature()")) {
                    return;
                }
                // When the send-key-action setting is 0 and nothing rings, other applications are
                // closed (unless callui has focus) and on-hook dialing opens. The off-hook feature
                // is not invoked in that case.
                if (hookServiceProperty.getValue() == 0 &&
                           callUIModel.getCallState() != CallControlState.RINGIN.getId()) {
                    if (!applicationInFocus.getShortName().equals("callui")) {
                        applicationManager.closeAllApplications();
                    }
                    callUIModel.openOnHookDialing(false, "");
                    return;
                }
            }

            // A ringing call is answered through its alert instead of invoking the off-hook
            // feature.
            if (callUIModel.getCallState() == CallControlState.RINGIN.getId()) {
                answerPendingCall( callUIModel );
                return;
            }

            TraceDefaults.debug(getClass().getName(), "invokeOffHookSwitchFeature", "to invoke offHookSwitchFeature event");
            offHookSwitchFeature.invoke();
        }

        // Paths 1, 2 and 3 map to the speaker, headset and handset states. Any other path,
        // including 5, 8 and 10, gives 0, the same value used to clear the state.
        int toAudioPathFeatureID(int audioPath) {
            if (audioPath == 1) {
                return AudioPathFeature.SPEAKER_STATE.getId();
            } else if (audioPath == 2) {
                return AudioPathFeature.HEADSET_STATE.getId();
            } else if (audioPath == 3) {
                return AudioPathFeature.HANDSET_STATE.getId();
            }
            return 0;
        }

        // Ignored on default paths 2, 5, 8 and 10. Otherwise a default of 3 becomes 1, and any
        // other default, including 1, becomes 3.
        protected int NoAudioSpeakerFunc() {
            if (curDefaultAudioPath != 2 && curDefaultAudioPath != 5
                    && curDefaultAudioPath != 8 && curDefaultAudioPath != 10) {
                if (curDefaultAudioPath == 3) {
                    setDefaultAudioPath(1);
                    setAudioPath();
                } else {
                    setDefaultAudioPath(3);
                    setAudioPath();
                }
            }
            return 19;
        }

        // Answers through the first new-call alert among the top-level children whose session has
        // a command proxy, and returns false when there is none. The cast assumes every child is
        // an SLComponentModel.
        private boolean answerPendingCall( final CallUiModel callUIModel ) {
            if(callUIModel == null) {
                return false;
            }

            final Object[] topLevelComponents = callUIModel.getChildrenObjects();
            for (int index = 0; index < topLevelComponents.length; index++) {
                final SLComponentModel component = (SLComponentModel) topLevelComponents[index];
                if (component instanceof ActionableNewCallAlertModel) {
	            	// Answer the call-session of a new-call alert present at this time
					final ActionableNewCallAlertModel newCallAlertModel = (ActionableNewCallAlertModel)component;
                    if (answerCallSession(newCallAlertModel.session)) {
                        return true;
                    }
                }
            }
            return false;
        }

        // Returns false without acting for a null session or proxy. Otherwise it sends ANSWER and
        // reports true without waiting for the outcome.
        private boolean answerCallSession(SessionItemModel session) {
            if(session == null) return false;
            final ICall callCommandProxy = session.getCallCommandProxy();
            if(callCommandProxy == null) return false;

            TraceDefaults.debug(getClass().getName(), "answerCallSession", "" + session.getName() + ", phone-number:" + session.getDirectoryNumber() );

			callCommandProxy.featureInvoked (CallControlFeature.ANSWER, 0);

            return true;
        }

        private boolean endCurrentCall(CallUiModel callUIModel) {
            if (callUIModel == null) {
                return false;
            }
            final SessionItemModel sessionItem = callUIModel.getLineListModel().getActiveSession();
            if( sessionItem == null ) {
                return false;
            }
            final ICall callCommandProxy = sessionItem.getCallCommandProxy();
            callCommandProxy.featureInvoked (CallControlFeature.END, 0);
            return true;
        }

        private boolean endCallSession(SessionItemModel session) {
            if (session == null) return false;
            final ICall callCommandProxy = session.getCallCommandProxy();
            if (callCommandProxy == null) return false;
            callCommandProxy.featureInvoked(CallControlFeature.END, 0);
            return true;
        }

        // A disabled headset feature ignores the key. The path is reapplied only when the current
        // headset is not 1.
        protected int NoAudioHeadsetFunc() {
            if (!headsetFeature.getEnabled()) {
                return 19;
            }
            if (currentHeadset != 1) {
                setAudioPath();
            }

            final SessionItemModel ringingSession = CallUi.getCallUIModel().getLineListModel().getRingingSession();
            if (ringingSession != null) {
                debug("Idle. Headset pressed. Answering call " + ringingSession.getCallNumber());
                // The path is switched to 2 with headset 1 before answering, so the call opens on
                // the headset.
                setActiveAudioPath(2, 1);
                answerCallSession(ringingSession);
            }

            return 19;
        }

        protected int NoAudioHandsetOffHookFunc() {

            // Off-hook is ignored until the phone is fully registered and the call agent state is
            // true. The cradle flag and the hook property are not changed here.
            if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue()) {
                return 19;
            }
            if (!CallAgent.getInstance().getCallAgentState()) {
                return 19;
            }

            invokeOffHookSwitchFeature();

            // The ringer reservation request is raised and dropped back to back, leaving it
            // cleared, before the feedback ringer stops.
            ringerReservation.setRequested(true);
            ringerReservation.setRequested(false);
            stopFeedbackRinger();

            // Native DTMF Support -- Open upon Off-Hook
            JniNativeMsApi.setNativeDtmf(true);
            processMuteState(false);
            setSlideFeatureVolume(curDefaultAudioPath);
            return 19;
        }

        protected int NoAudioHandsetOnHookFunc() {
            // The cradle flag and the ON_HOOK property are committed before the on-hook feature is
            // invoked, and the path state is cleared last.
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);

            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();

            invokeOnHookSwitchFeature();
            audioPathFeature.setState(0);
            return 19;
        }

        protected int NoAudioSessionStartedFunc() {
            // Native DTMF Support
            JniNativeMsApi.setNativeDtmf(true);

            // The path is connected with the current values before the shared start handling,
            // which may move the current path to 2.
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            return NoAudioSessionStartedFuncNoDtmf();
        }

        protected int NoAudioSessionStartedFuncNoDtmf() {
            offHookProcessing = false;

			stopFeedbackRinger();

            // curState follows the current path: 1 gives 1, 2 or 5 give 2, 8 gives 4, 10 gives 5,
            // and anything else gives 3.
            if (currentAudioPath == 1) {
                speakerFeature.setState(InputFeature.STATE_ACTIVE.getId());
                curState = 1;
            } else if (currentAudioPath == 2 || currentAudioPath == 5) {
                headsetFeature.setState(InputFeature.STATE_ACTIVE.getId());
                curState = 2;
            } else if (currentAudioPath == 8) {
                headsetFeature.setState(InputFeature.STATE_ACTIVE.getId());
                curState = 4;
            } else if (currentAudioPath == 10) {
                headsetFeature.setState(InputFeature.STATE_ACTIVE.getId());
                curState = 5;
            } else {
                curState = 3;
            }
            setSlideFeatureVolume(currentAudioPath);

            audioPathFeature.setState(toAudioPathFeatureID(currentAudioPath));

            // In state 2 the path moves to 2 with headset 1 when a wired headset is available and
            // is the default. It moves to headset 3 when one is connected and headset 3 is the
            // default.
            if (curState == 2) {
                if ((headsetAvailable == 1) && headsetFeature.getEnabled() &&
                        (curDefaultHeadset == 1)) {
                    setDefaultAudioPath(2);
                    setCurrentAudioPath(2);
                    setCurrentHeadset(1);
                }

                if ((curConnectedBTHeadset >= 0) && headsetFeature.getEnabled() &&
                        (curDefaultHeadset == 3)) {
                    setDefaultAudioPath(2);
                    setCurrentAudioPath(2);
                    setCurrentHeadset(3);
                }
            }

            // setAudioPath runs after those updates so they take effect.
            setAudioPath();

            ringerReservation.setRequested(true);
            ringerReservation.setRequested(false);

            processMuteState(false);

            stopEHOOKRinger(-1, 1, -1);

            return 19;
        }

        protected int NoAudioRTPTxSessionStartedFunc() {
            // Same as the session-start handler, but native DTMF is left as it is.
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);
            return NoAudioSessionStartedFuncNoDtmf();
        }

        protected int NoAudioRTPTxSessionEndedFunc() {
            // Turns native DTMF off and clears offHookProcessing. curState is not changed here.
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            offHookProcessing = false;
            // Native DTMF Support -- Close
            JniNativeMsApi.setNativeDtmf(false);

            return 19;
        }

        // Waits up to 10 x 5 ms for the Tx (type 1) or Rx RTP session to show up
        private void waitForMsRTPxSession(int type) {
            // Any type other than 1 waits for the Rx session. The wait gives up after 10 tries,
            // about 50 ms, and returns without error, so callers continue even if the session
            // never appears. An interrupt is logged and the wait goes on.
            boolean isTx = (type == 1);
            int i = 0;
            for (;(isTx ? MsRTPHandler.getRTPTxSession() :
                    MsRTPHandler.getRTPRxSession()) == null && i < 10; i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    TraceDefaults.traceInterface.debug(getClass().getName(),"?","wait for Rx RTP sesson interrupted?");
                }
                TraceDefaults.traceInterface.info(getClass().getName(),"?",isTx ? "wait Tx RTP session retry!" : "wait Rx RTP session retry!");
            }
        }

        protected int NoAudioRTPRxSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            // Unlike the session-start handler, path 8 gives state 4 without activating the
            // headset feature, and path 10 gives state 3.
            if (currentAudioPath == 1) {
                speakerFeature.setState(InputFeature.STATE_ACTIVE.getId());
                curState = 1;
            } else if (currentAudioPath == 2 || currentAudioPath == 5) {
                headsetFeature.setState(InputFeature.STATE_ACTIVE.getId());
                curState = 2;
            } else if (currentAudioPath == 8) {
                curState = 4;
            } else {
                curState = 3;
            }
            setSlideFeatureVolume(currentAudioPath);
            audioPathFeature.setState(toAudioPathFeatureID(currentAudioPath));

            setAudioPath();

            setMicMode(true, false);

            // thread synchronization solution for setAudioPath() and Media MS Tx/Rx sessions.
            waitForMsRTPxSession(0);

            // Mute is evaluated only after the Rx wait, so it can see the new Rx session.
            processMuteState(false);

            return 19;
        }

        protected int NoAudioRTPRxSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            processMuteState(false);

            return 19;
        }

        private void playRingOnce() {
            PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
            // Plays only while volumeRingerDone is set and then clears it, so repeated presses do
            // not restart the ring until the flag is set again. primaryRingerSession must be set.
            // The completion property is reset to false only if it exists.
            if (volumeRingerDone) {
                JniNativeMsApi.playRinger(primaryRingerSession.getSid(), true);
                if (propertyMgr.propertyExists("device.prefs.ringfileplaycompleted")) {
                    BooleanProperty plPlayProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.ringfileplaycompleted");
                    plPlayProp.setValue(false);
                    plPlayProp.commit();
                }
                volumeRingerDone = false;
            }
        }

        protected int NoAudioVolUpFunc() {
            int idx ;
            // While a call is ringing, a volume key silences the ring tone and changes no level.
            if (CallAgent.getInstance().isRinging()) {
                silentRingTone();
                return 19;
            }

            cancelDelayedRingOutputTimer();

            // With volume changes locked, the ringer level is left alone entirely, unlike the path
            // volumes, which track a temporary value.
            if (allowVolumeMod == false) {
                return 19;
            }

            int currentRingerVolume = getCurrentRingerVolume();

            // Only step the level when presses come within 2 seconds of each other
            volumeUpDown = System.currentTimeMillis() - volumeUpDown;
            // volumeUpDown holds the time of the last press between calls, and the gap only for
            // these lines. Example: presses at 10000 ms and 11500 ms give a gap of 1500, which is
            // under 2000, so the level steps by one. A press after a longer pause only reapplies
            // the current level. Up and down presses share this field.
            boolean bRateControl = false;
            if (volumeUpDown < 2000) {
                bRateControl = true;
            }
            volumeUpDown = System.currentTimeMillis();
            // All seven ringer session slots get the same level, and empty slots are skipped.
            // Below, the primary session's return value, not the requested level, is taken as the
            // resulting level.
            for (idx = 0; idx < 7; idx++) {
                if (ringerSessions[idx] != null) {
                    if (bRateControl) {
                        ((AVSession) ringerSessions[idx]).setLevel(currentRingerVolume + 1);
                    } else {
                        ((AVSession) ringerSessions[idx]).setLevel(currentRingerVolume);
                    }
                }
            }
            int setLevel = 0;

            if (bRateControl) {
                setLevel = ((AVSession) primaryRingerSession).setLevel(currentRingerVolume + 1);
            } else {
                setLevel = ((AVSession) primaryRingerSession).setLevel(currentRingerVolume);
            }

            if (ringerOffProperty.getValue() && setLevel > 0) {
                ringerOffProperty.setValue(false);
                ringerOffProperty.commit();
            }

            // A ringer is playing however the ringer active property was
            // not set because the ringing was not initiated
            // by the CallAgent.  This test will initiate the ringer reservation
            // so that if a ringing session which has not been started by the call agent
            // (e.g. call waiting) but has its ringing events intercepted by the
            // async input callback handler will start the ringer reservation. This
            // will set the RingerActive flag as well and show the volume slider
            if (!ringerActiveProperty.getValue() && !ringerReservation.isGranted()) {
                ringerReservation.setRequested(true);
            }

            // If the request did not produce a grant, it is withdrawn at once and
            // newSetOfRingInCalls is reset.
            if (!ringerReservation.isGranted()) {
                newSetOfRingInCalls = false;
                ringerReservation.setRequested(false);
            }

            if (false == AudioDiagnosticsModel.isInAudioDiag()) {
                playRingOnce();
            } else {
                TraceDefaults.notice(getClass().getName(), "NoAudioVolUpFunc", "do not play ringer during audio diagnostics");
            }

            // Only a level that actually changed is stored.
            if (setLevel != currentRingerVolume) {
                setRingerVolume(setLevel);
            }

            // During in-band ringing the level goes to setCurrentVolume and no ringer slider is
            // shown.
            if (mediaListener.bIsHfuInbandRinging() == true) {
                setCurrentVolume(setLevel);
            } else {
                showVolumeSlider(true, ringerVolumeMaxSteps, setLevel);
            }

            return 19;
        }

        protected int NoAudioVolDownFunc() {
        		int idx = 0;
        		int currentRingerVolume = 0;

            if (CallAgent.getInstance().isRinging()) {
                silentRingTone();
                return 19;
            }

            cancelDelayedRingOutputTimer();

            if (allowVolumeMod == false) {
                return 19;
            }

             currentRingerVolume = getCurrentRingerVolume();

            // Only step the level when presses come within 2 seconds of each other
            volumeUpDown = System.currentTimeMillis() - volumeUpDown;
            boolean bRateControl = false;
            if (volumeUpDown < 2000) {
                bRateControl = true;
            }
            volumeUpDown = System.currentTimeMillis();

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "the minimumRingerVolume is " + minimumRingerVolumeLevel + " and " + "currVolume is " + currentRingerVolume);
            }

            // At or below the minimum the level is not lowered. The ring plays and the slider
            // shows the current level, and at exactly 0 the ringer-off flag is also set. Example:
            // with a minimum of 2, a level of 2 stays 2.
            if (currentRingerVolume <= minimumRingerVolumeLevel) {
                if (false == AudioDiagnosticsModel.isInAudioDiag()) {
                    playRingOnce();
                } else {
                    TraceDefaults.notice(getClass().getName(), "NoAudioVolDownFunc", "do not play ringer to alert minimum during audio diagnostics");
                }

                showVolumeSlider(true, ringerVolumeMaxSteps, currentRingerVolume);

                if (currentRingerVolume == 0) {
                    ringerOffProperty.setValue(true);
                    ringerOffProperty.commit();
                }

                return 19;
            }

            for (idx = 0; idx < 7; idx++) {
                if (ringerSessions[idx] != null) {
                    if (bRateControl) {
                        ((AVSession) ringerSessions[idx]).setLevel(currentRingerVolume - 1);
                    } else {
                        ((AVSession) ringerSessions[idx]).setLevel(currentRingerVolume);
                    }
                }
            }
            int setLevel = 0;

            if (bRateControl) {
                setLevel = ((AVSession) primaryRingerSession).setLevel(currentRingerVolume - 1);
            } else {
                setLevel = ((AVSession) primaryRingerSession).setLevel(currentRingerVolume);
            }

            if (ringerOffProperty.getValue() && setLevel > 0) {
                ringerOffProperty.setValue(false);
                ringerOffProperty.commit();
            }
            // Landing on 0 turns the ringer-off flag on, and the block above turns it off for any
            // level above 0, so the flag follows the level.
            if (!ringerOffProperty.getValue() && setLevel == 0) {
                ringerOffProperty.setValue(true);
                ringerOffProperty.commit();
            }

            // A ringer is playing however the ringer active property was
            // not set because the ringing was not initiated
            // by the CallAgent.  This test will initiate the ringer reservation
            // so that if a ringing session which has not been started by the call agent
            // (e.g. call waiting) but has its ringing events intercepted by the
            // async input callback handler will start the ringer reservation. This
            // will set the RingerActive flag as well and show the volume slider
            if (!ringerActiveProperty.getValue() && !ringerReservation.isGranted()) {
                ringerReservation.setRequested(true);
            }

            if (!ringerReservation.isGranted()) {
                newSetOfRingInCalls = false;
                ringerReservation.setRequested(false);
            }

            if (false == AudioDiagnosticsModel.isInAudioDiag()) {
                playRingOnce();
            } else {
                TraceDefaults.notice(getClass().getName(), "NoAudioVolDownFunc", "do not play ringer during audio diagnostics");
            }

            if (setLevel != currentRingerVolume) {
                setRingerVolume(setLevel);
            }

            if (mediaListener.bIsHfuInbandRinging() == true) {
                setCurrentVolume(setLevel);
            } else {
                showVolumeSlider(true, ringerVolumeMaxSteps, setLevel);
            }

            return 19;
        }

        protected int NoAudioHeadsetConnectedFunc() {

            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioHeadsetConnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(lastConnectedHeadsetDevice, 0, 0);

            return 19;
        }

        protected int NoAudioHeadsetDisconnectedFunc() {

            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioHeadsetDisconnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(lastDisConnectedHeadsetDevice, 1, 0);

            return 19;
        }

        protected int NoAudioDockConnectedFunc() {

            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioDockConnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(3, 0, 0);

            return 19;
        }

        protected int NoAudioDockDisconnectedFunc() {

            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioDockDisconnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(3, 1, 0);

            return 19;
        }

        protected int ActiveSpeakerSpeakerFunc() {
            // Pressing speaker while on speaker moves the default to path 3 and sets state 3.
            setDefaultAudioPath(3);
            setAudioPath();
            curState = 3;

            return 19;
        }

        protected int ActiveSpeakerHeadsetFunc() {
            if (!headsetFeature.getEnabled()) {
                return 19;
            }
            if (currentHeadset != 1) {
                setAudioPath();
            }

            final SessionItemModel ringingSession = CallUi.getCallUIModel().getLineListModel().getRingingSession();
            if (ringingSession != null) {
                debug( "Active spkr. Headset pressed. Answering call " + ringingSession.getCallNumber());
                setActiveAudioPath(2, 1);
                answerCallSession(ringingSession);
            }

            return 19;
        }

        protected int ActiveSpeakerHandsetOffHookFunc() {
            // While on-hook processing runs, an off-hook is not acted on. It is recorded in
            // pendingEvent as 2 and replayed when the session ends. A second flip toggles it back
            // to 19, so an on/off pair cancels out.
            if (!onHookProcessing) {
                setSlideFeatureVolume(curDefaultAudioPath);
                audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            } else {
                // Toggle the pending event
                if (pendingEvent == 19) {
                    pendingEvent = 2;
                } else {
                    pendingEvent = 19;
                }
            }

            return 19;
        }

        protected int ActiveSpeakerHandsetOnHookFunc() {
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);

            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();

            return 19;
        }

        protected int ActiveSpeakerSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            if (processMuteNeeded() == true) {
                processMuteState(false);
            }

            return 19;
        }

        protected int ActiveSpeakerSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                // Only change the state to no audio if we know there
                // are no active RTP sessions.  In most cases, there
                // are none, but below is a condition where RTPRx could
                // exist when transitioning between calls in the A/S configuration
                if (!isRxExisting) {
                    curState = 0;
                    resetToDefaultAudioPath();
                }
                // The path state is cleared whenever no calls remain, even when the Rx check keeps
                // curState.
                audioPathFeature.setState(0);
            }

            processMuteState(false);

            // onHookProcessing is cleared before the replay, so the off-hook handlers, which test
            // it, act on the event instead of deferring it again. pendingEvent is reset after
            // execute, so anything stored during the replay is discarded.
            if(onHookProcessing){
            	onHookProcessing = false;
            	mediaMgrSm.execute(pendingEvent);
            	pendingEvent = 19;
            }
            return 19;
        }

        protected int ActiveSpeakerRTPTxSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            waitForMsRTPxSession(1);

            processMuteState(false);

            return 19;
        }

        protected int ActiveSpeakerRTPTxSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);
            return ActiveSpeakerSessionEndedFunc();
        }

        protected int ActiveSpeakerRTPRxSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            processMuteState(false);

            return 19;
        }

        protected int ActiveSpeakerRTPRxSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            // There is no isRxExisting check here, because this handler is the Rx session itself
            // ending.
            if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                curState = 0;
                resetToDefaultAudioPath();
                audioPathFeature.setState(0);
            }

            // Mic mode is turned off before mute is evaluated.
            setMicMode(false, true);
            processMuteState(false);

            if(onHookProcessing){
            	onHookProcessing = false;
            	mediaMgrSm.execute(pendingEvent);
            	pendingEvent = 19;
            }
            return 19;
        }

        protected int NoAudioSessionEndFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioSessionEndFunc, offhookprocess =  " + offHookProcessing);

            // The wired headset is tried first, then headset 3. When both are present, headset 3
            // is applied last and stays. Unlike session start, the default headset is not checked
            // here.
            if ((headsetAvailable == 1) && headsetFeature.getEnabled()) {
                setDefaultAudioPath(2);
                setCurrentAudioPath(2);
                setCurrentHeadset(1);

                setAudioPath();
            }
            if ((curConnectedBTHeadset >= 0) && headsetFeature.getEnabled()) {
                setDefaultAudioPath(2);
                setCurrentAudioPath(2);
                setCurrentHeadset(3);

                setAudioPath();
            }

            offHookProcessing = false;
            return 19;
        }

        protected int ActiveSpeakerVolUpFunc() {
            int newMappedVal = 0;
            int currMappedVal = 0;

            // Path code 4 is the internal speaker and 7 the external one. The value returned by
            // setAudioPathVolume is the result and is what the slider shows.
            if (!isExtSpeaker) {
                if (allowVolumeMod == false) {
                    currMappedVal = tmpSpeakerVolume;
                } else {
                    currMappedVal = speakerVolumeProperty.getValue();
                }

                newMappedVal = setAudioPathVolume(4, curDefaultHeadset,
                        currMappedVal + 1);
            } else {
                if (allowVolumeMod == false) {
                    currMappedVal = tmpSpeakerVolume;
                } else {
                    currMappedVal = extSpeakerVolumeProperty.getValue();
                }
                newMappedVal = setAudioPathVolume(7, curDefaultHeadset, currMappedVal + 1);
            }
            showVolumeSlider(false, speakerVolumeMaxSteps, newMappedVal);

            // While locked, only tmpSpeakerVolume tracks the level and nothing is persisted. The
            // internal and external speakers share this value.
            if (allowVolumeMod == false) {
                tmpSpeakerVolume = newMappedVal;
                return 19;
            }

            // The property is written and committed only when the level changed.
            if (newMappedVal != currMappedVal) {
                if (!isExtSpeaker) {
                    speakerVolumeProperty.setValue(newMappedVal);
                    speakerVolumeProperty.commit();
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "int speaker volume set to : " + newMappedVal);
                } else {

                    extSpeakerVolumeProperty.setValue(newMappedVal);
                    extSpeakerVolumeProperty.commit();
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ext speaker volume set to : " + newMappedVal);
                }
            }
            return 19;
        }

        protected int ActiveSpeakerVolDownFunc() {
            int newMappedVal = 0;
            int currMappedVal = 0;

            if (!isExtSpeaker) {
                if (allowVolumeMod == false) {
                    currMappedVal = tmpSpeakerVolume;
                } else {
                    currMappedVal = speakerVolumeProperty.getValue();
                }
                // The level floors at 0: 5 gives 4, and 0 stays 0.
                int lowerVal = (currMappedVal < 1) ? 0 : (currMappedVal - 1);

                newMappedVal = setAudioPathVolume(4, curDefaultHeadset,
                        lowerVal);

            } else {
                if (allowVolumeMod == false) {
                    currMappedVal = tmpSpeakerVolume;
                } else {
                    currMappedVal = extSpeakerVolumeProperty.getValue();
                }
                int lowerVal = (currMappedVal < 1) ? 0 : (currMappedVal - 1);
                newMappedVal = setAudioPathVolume(7, curDefaultHeadset,
                        lowerVal);
            }
            showVolumeSlider(false, speakerVolumeMaxSteps, newMappedVal);

            if (allowVolumeMod == false) {
                tmpSpeakerVolume = newMappedVal;
                return 19;
            }

            if (newMappedVal != currMappedVal) {
                if (!isExtSpeaker) {
                    speakerVolumeProperty.setValue(newMappedVal);
                    speakerVolumeProperty.commit();
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "int speaker volume set to : " + newMappedVal);
                } else {

                    extSpeakerVolumeProperty.setValue(newMappedVal);
                    extSpeakerVolumeProperty.commit();
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ext speaker volume set to : " + newMappedVal);
                }
            }
            return 19;
        }

        protected int ActiveSpeakerMuteFunc() {
            processMuteState(true);
            return 19;
        }

        protected int ActiveSpeakerHeadsetConnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveSpeakerHeadsetConnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(lastConnectedHeadsetDevice, 0, 1);

            return 19;
        }

        protected int ActiveSpeakerHeadsetDisconnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveSpeakerHeadsetDisconnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(lastDisConnectedHeadsetDevice, 1, 1);

            return 19;
        }

        protected int ActiveSpeakerDockConnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveSpeakerDockConnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(3, 0, 1);

            return 19;
        }

        protected int ActiveSpeakerDockDisconnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveSpeakerDockDisconnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(3, 1, 1);

            return 19;
        }

        protected int ActiveHeadsetSpeakerFunc() {
            return 19;
        }

        protected int ActiveHeadsetHeadsetFunc() {
            if (!headsetFeature.getEnabled()) {
                return 19;
            }

            if (currentHeadset != 1) {
                setAudioPath();
            }

            CallUiModel callUIModel = CallUi.getCallUIModel();
            final SessionItemModel ringingSession = callUIModel.getLineListModel().getRingingSession();
            if (ringingSession != null) {
                debug("Active hdset. Headset pressed. Answering call " + ringingSession.getCallNumber());
                // Answers or ends a call only when headset 1 on path 2 is current or default. A
                // ringing call takes precedence: while one rings, the connected call is never
                // ended from here.
                if (getcurrentOrDefaultHeadset() == 1 &&
                    getcurrentOrDefaultAudioPath() == 2) {
                    answerCallSession(ringingSession);
                }

            } else {
                final SessionItemModel connectedSession = callUIModel.getLineListModel().getConnectedSession();
                if (connectedSession != null) {
                    debug("Active hdset. Headset pressed. Ending call " + connectedSession.getCallNumber());
                    if (getcurrentOrDefaultHeadset() == 1 &&
                        getcurrentOrDefaultAudioPath() == 2) {
                        endCallSession(connectedSession);
                    }
                }
            }
            return 19;
        }

        protected int ActiveHeadsetHandsetOffHookFunc() {
            // Same deferral as the speaker off-hook handler. When nothing is pending, prompts are
            // removed and both no-media timers are stopped if running.
            if (!onHookProcessing) {
                setSlideFeatureVolume(curDefaultAudioPath);
                audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));

                removeMSUIPrompts();

                if (noMediaTimer.getIsRunning()) {
                    noMediaTimer.cancel();
                }
                if (noMediaFeedbackTimer.getIsRunning()) {
                    noMediaFeedbackTimer.cancel();
                }
            } else {
                // Toggle the pending event
                if (pendingEvent == 19) {
                    pendingEvent = 2;
                } else {
                    pendingEvent = 19;
                }
            }

            return 19;
        }

        protected int ActiveHeadsetHandsetOnHookFunc() {
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);
            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();

            return 19;
        }

        protected int ActiveHeadsetSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            if (processMuteNeeded() == true) {
                processMuteState(false);
            }

            return 19;
        }

        protected int ActiveHeadsetSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                if (!isRxExisting) {
                    curState = 0;
                    resetToDefaultAudioPath();
                }
                audioPathFeature.setState(0);
            }
            processMuteState(false);

            removeMSUIPrompts();

            if (noMediaTimer.getIsRunning()) {
                noMediaTimer.cancel();
            }
            if (noMediaFeedbackTimer.getIsRunning()) {
                noMediaFeedbackTimer.cancel();
            }

            // The replay runs before the ehookactive save below. The saved flag therefore reflects
            // the state after the replayed event, and after any clearing to 0 when the last call
            // ended, which stores false.
            if (onHookProcessing) {
                onHookProcessing = false;
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 19;
            }

            // Save Current user-experience -- for future power-cycle
            saveBooleanProperty("device.settings.mediamanager.ehookactive",  audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId(), false);
            return 19;
        }

        protected int ActiveHeadsetRTPTxSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);
            waitForMsRTPxSession(1);
            processMuteState(false);

            return 19;
        }

        protected int ActiveHeadsetRTPTxSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);
            return ActiveHeadsetSessionEndedFunc();
        }

        protected int ActiveHeadsetRTPRxSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            processMuteState(false);

            return 19;
        }

        protected int ActiveHeadsetRTPRxSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                curState = 0;
                resetToDefaultAudioPath();
                audioPathFeature.setState(0);
            }

            removeMSUIPrompts();

            if (noMediaTimer.getIsRunning()) {
                noMediaTimer.cancel();
            }
            if (noMediaFeedbackTimer.getIsRunning()) {
                noMediaFeedbackTimer.cancel();
            }

            // The default headset chosen while the Rx session ran is applied only once it ends.
            setCurDefaultHeadset(newDefaultHeadset);

            processMuteState(false);

            setMicMode(false, true);

            if(onHookProcessing){
                onHookProcessing = false;
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 19;
            }

            // Save Current user-experience -- for future power-cycle
            saveBooleanProperty("device.settings.mediamanager.ehookactive",  audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId(), false);
            return 19;
        }

        protected int ActiveHeadsetVolUpFunc() {
            int newMappedVal = 0;
            int currMappedVal = 0;

            if (allowVolumeMod == false) {
                currMappedVal = tmpHeadsetVolume;
            } else {
                // Headset 1 reads headsetVolumeProperty, 2 reads usbHeadsetVolumeProperty, and 3
                // reads the entry in btHeadsetProperty, so curConnectedBTHeadset must then be a
                // valid index. Any other id leaves the value at 0.
                if (currentHeadset == 1) {
                    currMappedVal = headsetVolumeProperty.getValue();
                } else if (currentHeadset == 2) {
                    currMappedVal = usbHeadsetVolumeProperty.getValue();
                } else if (currentHeadset == 3) {
                    currMappedVal = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
                }
            }
            // -1: remote volume not supported
            if (currMappedVal == -1) {
                mediaListener.showRemoteVolumeNotSupportedHud();
                return 19;
            }

            // Headset volume uses currentHeadset, while the speaker and handset handlers pass
            // curDefaultHeadset.
            newMappedVal = setAudioPathVolume(5, currentHeadset,
                    currMappedVal + 1);
            showVolumeSlider(false, headsetVolumeMaxSteps, newMappedVal);

            if (allowVolumeMod == false) {
                tmpHeadsetVolume = newMappedVal;
                return 19;
            }

            if (newMappedVal != currMappedVal) {
                if (currentHeadset == 1) {
                    headsetVolumeProperty.setValue(newMappedVal);
                    headsetVolumeProperty.commit();
                } else if (currentHeadset == 2) {
                    usbHeadsetVolumeProperty.setValue(newMappedVal);
                    usbHeadsetVolumeProperty.commit();
                } else if (currentHeadset == 3) {
                    // The array entry is changed in place, so the property is marked changed
                    // explicitly before commit.
                    btHeadsetProperty.headsets[curConnectedBTHeadset].volume = newMappedVal;
                    btHeadsetProperty.setPropertyChanged();
                    btHeadsetProperty.commit();
                }
            }

            return 19;
        }

        protected int ActiveHeadsetVolDownFunc() {
            int newMappedVal = 0;
            int currMappedVal = 0;

            if (allowVolumeMod == false) {
                currMappedVal = tmpHeadsetVolume;
            } else {
                if (currentHeadset == 1) {
                    currMappedVal = headsetVolumeProperty.getValue();
                } else if (currentHeadset == 2) {
                    currMappedVal = usbHeadsetVolumeProperty.getValue();
                } else if (currentHeadset == 3) {
                    currMappedVal = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
                }
            }
            // -1: remote volume not supported
            if (currMappedVal == -1) {
                mediaListener.showRemoteVolumeNotSupportedHud();
                return 19;
            }

            int lowerVal = (currMappedVal < 1) ? 0 : (currMappedVal - 1);

            newMappedVal = setAudioPathVolume(5, currentHeadset,
                    lowerVal);
            showVolumeSlider(false, headsetVolumeMaxSteps, newMappedVal);

            if (allowVolumeMod == false) {
                tmpHeadsetVolume = newMappedVal;
                return 19;
            }

            if (newMappedVal != currMappedVal) {
                if (currentHeadset == 1) {
                    headsetVolumeProperty.setValue(newMappedVal);
                    headsetVolumeProperty.commit();
                } else if (currentHeadset == 2) {
                    usbHeadsetVolumeProperty.setValue(newMappedVal);
                    usbHeadsetVolumeProperty.commit();
                } else if (currentHeadset == 3) {
                    btHeadsetProperty.headsets[curConnectedBTHeadset].volume = newMappedVal;
                    btHeadsetProperty.setPropertyChanged();
                    btHeadsetProperty.commit();
                }
            }

            return 19;
        }

        protected int ActiveHeadsetMuteFunc() {

            processMuteState(true);
            return 19;
        }

        protected int ActiveHeadsetHeadsetConnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHeadsetHeadsetConnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(lastConnectedHeadsetDevice, 0, 1);

            return 19;
        }

        protected int ActiveHeadsetHeadsetDisconnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHeadsetHeadsetDisconnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(lastDisConnectedHeadsetDevice, 1, 1);

            return 19;
        }

        protected int ActiveHeadsetDockConnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHeadsetDockConnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(3, 0, 1);

            return 19;
        }

        protected int ActiveHeadsetDockDisconnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHeadsetDockDisconnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(3, 1, 1);

            return 19;
        }

        protected int ActiveHandsetSpeakerFunc() {
            // Moves to path 1 and state 1. The slide volume and path state follow the new default
            // before the path is applied.
            setDefaultAudioPath(1);
            setSlideFeatureVolume(curDefaultAudioPath);

            audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            setAudioPath();
            curState = 1;

            return 19;
        }

        protected int ActiveHandsetHeadsetFunc() {
            if (!headsetFeature.getEnabled()) {
                return 19;
            }

            if (currentHeadset != 1) {
                setAudioPath();
            }

            final SessionItemModel ringingSession = CallUi.getCallUIModel().getLineListModel().getRingingSession();
            if (ringingSession != null) {
                debug( "Active hndset. Headset pressed. Answering call " + ringingSession.getCallNumber());
                setActiveAudioPath(2, 1);

                answerCallSession(ringingSession);
            }

            return 19;
        }

        protected int ActiveHandsetHandsetOffHookFunc() {
            notice("[TR] ActiveHandsetHandsetOffHookFunc pendingHandsetOffHookEvent="+pendingHandsetOffHookEvent);
            return 19;
        }

        protected int ActiveHandsetHandsetOnHookFunc() {
            notice("[TR] ActiveHandsetHandsetOnHookFunc pendingHandsetOffHookEvent="+pendingHandsetOffHookEvent);
            // A set pendingHandsetOffHookEvent swallows exactly one on-hook and is then cleared.
            if(pendingHandsetOffHookEvent) {
                pendingHandsetOffHookEvent = false;
                return 19;
            }
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);
            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();
            audioPathFeature.setState(0);

            invokeOnHookSwitchFeature();

            return 19;
        }

        protected int ActiveHandsetSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            if (processMuteNeeded() == true) {
                processMuteState(false);
            }

            return 19;
        }

        protected int ActiveHandsetSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);
            debug("[TR] ActiveHandsetSessionEndedFunc pendingHandsetOffHookEvent="+pendingHandsetOffHookEvent);
            if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                if (!isRxExisting) {
                    curState = 0;
                    resetToDefaultAudioPath();
                }
                audioPathFeature.setState(0);
                // The delayed ringer output starts only after the last call ends. Unlike the other
                // session-ended handlers, no pending event is replayed here.
                delayedRingerOutput();
            }


            processMuteState(false);

            return 19;
        }

        protected int ActiveHandsetRTPTxSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);
            waitForMsRTPxSession(1);
            processMuteState(false);

            return 19;
        }

        protected int ActiveHandsetRTPTxSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);
            return ActiveHandsetSessionEndedFunc();
        }

        protected int ActiveHandsetRTPRxSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            processMuteState(false);

            return 19;
        }

        protected int ActiveHandsetRTPRxSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                curState = 0;
                resetToDefaultAudioPath();
                audioPathFeature.setState(0);
            }

            processMuteState(false);

            setMicMode(false, true);

            return 19;
        }

        protected int ActiveHandsetVolUpFunc() {
            int newMappedVal = 0;
            int currMappedVal = 0;

            if (allowVolumeMod == false) {
                currMappedVal = tmpHandsetVolume;
            } else {
                currMappedVal = handsetVolumeProperty.getValue();
            }

            newMappedVal = setAudioPathVolume(6, curDefaultHeadset,
                    currMappedVal + 1);
            showVolumeSlider(false, handsetVolumeMaxSteps, newMappedVal);

            if (allowVolumeMod == false) {
                tmpHandsetVolume = newMappedVal;
                return 19;
            }

            if (newMappedVal != currMappedVal) {
                handsetVolumeProperty.setValue(newMappedVal);
                handsetVolumeProperty.commit();
            }

            return 19;
        }

        protected int ActiveHandsetVolDownFunc() {
            int newMappedVal = 0;
            int currMappedVal = 0;

            if (allowVolumeMod == false) {
                currMappedVal = tmpHandsetVolume;
            } else {
                currMappedVal = handsetVolumeProperty.getValue();
            }
            int lowerVal = (currMappedVal < 1) ? 0 : (currMappedVal - 1);

            newMappedVal = setAudioPathVolume(6, curDefaultHeadset,
                    lowerVal);
            showVolumeSlider(false, handsetVolumeMaxSteps, newMappedVal);

            if (allowVolumeMod == false) {
                tmpHandsetVolume = newMappedVal;
                return 19;
            }

            if (newMappedVal != currMappedVal) {
                handsetVolumeProperty.setValue(newMappedVal);
                handsetVolumeProperty.commit();
            }

            return 19;
        }

        protected int ActiveHandsetMuteFunc() {
            processMuteState(true);
            return 19;
        }

        protected int ActiveHandsetHeadsetConnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHandsetHeadsetConnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(lastConnectedHeadsetDevice, 0, 1);

            return 19;
        }

        protected int ActiveHandsetHeadsetDisconnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHandsetHeadsetDisconnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(lastDisConnectedHeadsetDevice, 1, 1);

            return 19;
        }

        protected int NoAudioBTInbandRingFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioBTInbandRingFunc, default audio path is " + audioPathToString(curDefaultAudioPath));

            setAudioPath();

            // The EHOOK ringer starts only when the default is path 2 with headset 1.
            if ((curDefaultAudioPath == 2) && (curDefaultHeadset == 1)) {
                startEHOOKRinger(-1, 1, -1);
            }

            return 19;
        }

        protected int NoAudioBTInbandRingStartFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioBTInbandRingStartFunc, default audio path is " + audioPathToString(curDefaultAudioPath));

            // isInBandRinging is true only while this setAudioPath call runs.
            isInBandRinging = true;

            setAudioPath();

            isInBandRinging = false;

            if ((curDefaultAudioPath == 2) && (curDefaultHeadset == 1)) {
                startEHOOKRinger(-1, 1, -1);
            }

            return 19;
        }

        protected int NoAudioBTInbandRingEndFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioBTInbandRingEndFunc, default audio path is " + audioPathToString(curDefaultAudioPath));

            if ((curDefaultAudioPath == 2) && (curDefaultHeadset == 1)) {
                stopEHOOKRinger(-1, 1, -1);
            }

            return 19;
        }

        protected int ActiveHeadsetBTInbandRingEndFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHeadsetBTInbandRingEndFunc, default audio path is " + audioPathToString(curDefaultAudioPath));

            if ((curDefaultAudioPath == 2) && (curDefaultHeadset == 1)) {
                stopEHOOKRinger(-1, 1, -1);
            }

            return 19;
        }

        protected int ActiveHandsetDockConnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHandsetDockConnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(3, 0, 1);

            return 19;
        }

        protected int ActiveHandsetDockDisconnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveHandsetDockDisconnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(3, 1, 1);

            return 19;
        }

        protected int ActiveDockSpeakerFunc() {
            return 19;
        }

        protected int ActiveDockHeadsetFunc() {
            if (!headsetFeature.getEnabled()) {
                return 19;
            }

            if (currentHeadset != 1) {
                setAudioPath();
            }

            final SessionItemModel ringingSession = CallUi.getCallUIModel().getLineListModel().getRingingSession();
            if (ringingSession != null) {
                debug( "Active dock. Headset pressed. Answering call " + ringingSession.getCallNumber());
                setActiveAudioPath(2, 1);
                answerCallSession(ringingSession);
            }

            return 19;
        }

        protected int ActiveDockHandsetOnHookFunc() {
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);
            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();

            return 19;
        }

        protected int ActiveDockHandsetOffHookFunc() {
            if (!onHookProcessing) {
                setSlideFeatureVolume(curDefaultAudioPath);
                audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));

                removeMSUIPrompts();

                if (noMediaTimer.getIsRunning()) {
                    noMediaTimer.cancel();
                }
                if (noMediaFeedbackTimer.getIsRunning()) {
                    noMediaFeedbackTimer.cancel();
                }
            } else {
                // Toggle the pending event
                if (pendingEvent == 19) {
                    pendingEvent = 2;
                } else {
                    pendingEvent = 19;
                }
            }

            return 19;
        }

        protected int ActiveDockSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            if (processMuteNeeded() == true) {
                processMuteState(false);
            }

            return 19;
        }

        protected int ActiveDockSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                if (!isRxExisting) {
                    curState = 0;
                    resetToDefaultAudioPath();
                }
                audioPathFeature.setState(0);
            }

            processMuteState(false);
            removeMSUIPrompts();

            if (noMediaTimer.getIsRunning()) {
                noMediaTimer.cancel();
            }
            if (noMediaFeedbackTimer.getIsRunning()) {
                noMediaFeedbackTimer.cancel();
            }

            if (onHookProcessing) {
                onHookProcessing = false;
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 19;
            }

            // Save Current user-experience -- for future power-cycle
            saveBooleanProperty("device.settings.mediamanager.ehookactive",  audioPathFeature.getState() == AudioPathFeature.DOCK_STATE.getId(), false);
            return 19;
        }

        protected int ActiveDockVolUpFunc() {
            int newMappedVal = 0;
            int currMappedVal = 0;

            if (allowVolumeMod == false) {
                currMappedVal = tmpDockVolume;
            } else {
                currMappedVal = dockSpeakerVolumeProperty.getValue();
            }

            // -1: remote volume not supported
            if (currMappedVal == -1) {
                mediaListener.showRemoteVolumeNotSupportedHud();
                return 19;
            }

            newMappedVal = setAudioPathVolume(9, curDefaultHeadset,
                    currMappedVal + 1);
            showVolumeSlider(false, dockVolumeMaxSteps, newMappedVal);

            if (allowVolumeMod == false) {
                tmpDockVolume = newMappedVal;
                return 19;
            }

            if (newMappedVal != currMappedVal) {

                dockSpeakerVolumeProperty.setValue(newMappedVal);
                dockSpeakerVolumeProperty.commit();
            }

            return 19;
        }

        protected int ActiveDockVolDownFunc() {
            int newMappedVal = 0;
            int currMappedVal = 0;

            if (allowVolumeMod == false) {
                currMappedVal = tmpDockVolume;
            } else {
                currMappedVal = dockSpeakerVolumeProperty.getValue();
            }

            // -1: remote volume not supported
            if (currMappedVal == -1) {
                mediaListener.showRemoteVolumeNotSupportedHud();
                return 19;
            }

            int lowerVal = (currMappedVal < 1) ? 0 : (currMappedVal - 1);

            newMappedVal = setAudioPathVolume(9, curDefaultHeadset,
                    lowerVal);
            showVolumeSlider(false, dockVolumeMaxSteps, newMappedVal);

            if (allowVolumeMod == false) {
                tmpDockVolume = newMappedVal;
                return 19;
            }

            if (newMappedVal != currMappedVal) {

                dockSpeakerVolumeProperty.setValue(newMappedVal);
                dockSpeakerVolumeProperty.commit();
            }

            return 19;
        }

        protected int ActiveDockMuteFunc() {

            processMuteState(true);
            return 19;
        }

        protected int ActiveDockHeadsetConnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveDockHeadsetConnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(lastConnectedHeadsetDevice, 0, 1);

            return 19;
        }

        protected int ActiveDockHeadsetDisconnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveDockHeadsetDisconnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(lastDisConnectedHeadsetDevice, 1, 1);

            return 19;
        }

        protected int ActiveDockRTPTxSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);
            waitForMsRTPxSession(1);
            processMuteState(false);

            return 19;
        }

        protected int ActiveDockRTPTxSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);
            return ActiveDockSessionEndedFunc();
        }

        protected int ActiveDockRTPRxSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            processMuteState(false);

            return 19;
        }

        protected int ActiveDockRTPRxSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                curState = 0;
                resetToDefaultAudioPath();
                audioPathFeature.setState(0);
            }

            removeMSUIPrompts();

            if (noMediaTimer.getIsRunning()) {
                noMediaTimer.cancel();
            }
            if (noMediaFeedbackTimer.getIsRunning()) {
                noMediaFeedbackTimer.cancel();
            }

            processMuteState(false);

            if (onHookProcessing) {
                onHookProcessing = false;
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 19;
            }

            // Save Current user-experience -- for future power-cycle
            saveBooleanProperty("device.settings.mediamanager.ehookactive",  audioPathFeature.getState() == AudioPathFeature.DOCK_STATE.getId(), false);
            return 19;
        }

        protected int ActiveDockDockDisconnectedFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ActiveDockDockDisconnectedFunc(), default audio path is " + audioPathToString(curDefaultAudioPath));

            performAudioPathSwitching(3, 1, 1);

            return 19;
        }

        protected int ActiveHeadPhoneDockSpeakerFunc() {
            return 19;
        }

        protected int ActiveHeadPhoneDockHeadsetFunc() {
            if (! headsetFeature.getEnabled()) {
                return 19;
            }
            setAudioPath();

            return 19;
        }

        protected int ActiveHeadPhoneDockHeadsetTransferFunc() {
            return 19;
        }

        protected int ActiveHeadPhoneDockHandsetOffHookFunc() {
            if (!onHookProcessing) {
                setSlideFeatureVolume(curDefaultAudioPath);
                audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));

                removeMSUIPrompts();

                if (noMediaTimer.getIsRunning()) {
                    noMediaTimer.cancel();
                }
                if (noMediaFeedbackTimer.getIsRunning()) {
                    noMediaFeedbackTimer.cancel();
                }
            } else {
                // Toggle the pending event
                if (pendingEvent == 19) {
                    pendingEvent = 2;
                } else {
                    pendingEvent = 19;
                }
            }

            return 19;
        }

        protected int ActiveHeadPhoneDockHandsetOnHookFunc() {
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);
            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();

            return 19;
        }

        protected int ActiveHeadPhoneDockSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                if (!isRxExisting) {
                    curState = 0;
                    resetToDefaultAudioPath();
                }
                audioPathFeature.setState(0);
            }
            processMuteState(false);

            removeMSUIPrompts();

            if (noMediaTimer.getIsRunning()) {
                noMediaTimer.cancel();
            }
            if (noMediaFeedbackTimer.getIsRunning()) {
                noMediaFeedbackTimer.cancel();
            }

            if (onHookProcessing) {
                onHookProcessing = false;
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 19;

            }

            // Save Current user-experience -- for future power-cycle
            saveBooleanProperty("device.settings.mediamanager.ehookactive",  audioPathFeature.getState() == AudioPathFeature.HEADPHONE_DOCK_STATE.getId(), false);
            return 19;
        }

        protected int ActiveHeadPhoneDockSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            if (processMuteNeeded() == true) {
                processMuteState(false);
            }

            return 19;
        }

        protected int ActiveHeadPhoneDockVolUpFunc() {
            int newMappedVal = 0;
            int currMappedVal = 0;

            // Shares tmpHeadsetVolume and headsetVolumeProperty with the headset handlers and uses
            // path code 5.
            if (allowVolumeMod == false) {
                currMappedVal = tmpHeadsetVolume;
            } else {
                currMappedVal = headsetVolumeProperty.getValue();
            }

            // -1: remote volume not supported
            if (currMappedVal == -1) {
                mediaListener.showRemoteVolumeNotSupportedHud();
                return 19;
            }

            newMappedVal = setAudioPathVolume(5, curDefaultHeadset,
                    currMappedVal + 1);

            showVolumeSlider(false, headsetVolumeMaxSteps, newMappedVal);

            if (allowVolumeMod == false) {
                tmpHeadsetVolume = newMappedVal;
                return 19;
            }

            if (newMappedVal != currMappedVal) {
                headsetVolumeProperty.setValue(newMappedVal);
                headsetVolumeProperty.commit();

            }


            return 19;
        }

        protected int ActiveHeadPhoneDockVolDownFunc() {
            int newMappedVal = 0;
            int currMappedVal = 0;

            if (allowVolumeMod == false) {
                currMappedVal = tmpHeadsetVolume;
            } else {
                currMappedVal = headsetVolumeProperty.getValue();
            }

            // -1: remote volume not supported
            if (currMappedVal == -1) {
                mediaListener.showRemoteVolumeNotSupportedHud();
                return 19;
            }

            int lowerVal = (currMappedVal < 1) ? 0 : (currMappedVal - 1);

            newMappedVal = setAudioPathVolume(5, curDefaultHeadset,
                    lowerVal);
            showVolumeSlider(false, headsetVolumeMaxSteps, newMappedVal);

            if (allowVolumeMod == false) {
                tmpHeadsetVolume = newMappedVal;
                return 19;
            }

            if (newMappedVal != currMappedVal) {
                headsetVolumeProperty.setValue(newMappedVal);
                headsetVolumeProperty.commit();

            }

            return 19;
        }

        protected int ActiveHeadPhoneDockMuteFunc() {

            processMuteState(true);
            return 19;
        }

        protected int ActiveHeadPhoneDockHeadsetConnectedFunc() {

            performAudioPathSwitching(lastConnectedHeadsetDevice, 0, 1);

            return 19;
        }

        protected int ActiveHeadPhoneDockHeadsetDisconnectedFunc() {

            performAudioPathSwitching(lastDisConnectedHeadsetDevice, 1, 1);

            return 19;
        }

        protected int ActiveHeadPhoneDockRTPTxSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);
            waitForMsRTPxSession(1);
            processMuteState(false);

            return 19;
        }

        protected int ActiveHeadPhoneDockRTPTxSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            return ActiveHeadPhoneDockSessionEndedFunc();
        }

        protected int ActiveHeadPhoneDockRTPRxSessionStartedFunc() {
            JniNativeMsApi.connectAudioPath(currentAudioPath, currentHeadset);

            processMuteState(false);

            return 19;
        }

        protected int ActiveHeadPhoneDockRTPRxSessionEndedFunc() {
            JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);

            if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                curState = 0;
                resetToDefaultAudioPath();
                audioPathFeature.setState(0);
            }

            removeMSUIPrompts();

            if (noMediaTimer.getIsRunning()) {
                noMediaTimer.cancel();
            }
            if (noMediaFeedbackTimer.getIsRunning()) {
                noMediaFeedbackTimer.cancel();
            }

            processMuteState(false);


            if (onHookProcessing) {
                onHookProcessing = false;
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 19;
            }

            // Save Current user-experience -- for future power-cycle
            saveBooleanProperty("device.settings.mediamanager.ehookactive",  audioPathFeature.getState() == AudioPathFeature.HEADPHONE_DOCK_STATE.getId(), false);

            return 19;
        }

        protected int ActiveHeadPhoneDockDockDisconnectedFunc() {

            performAudioPathSwitching(3, 1, 1);

            return 19;
        }

        // connectOrDisconnect: 0 = connected, 1 = disconnected; noAudioOrActive: 1 = a call is active
        private void performAudioPathSwitching(final int device, final int connectOrDisconnect, final int noAudioOrActive) {

            // Works out a requested path, headset id and state for one plug or unplug event. Every
            // value starts from the current-or-default one, so a branch that sets nothing leaves
            // the path as it was. Device 0 leads to path 2 with headset 1, device 1 to path 5 or
            // 10, device 2 to headset 3, and device 3 is what the dock handlers pass.
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "device = " + device + ", connectOrDisconnect = " + connectOrDisconnect + ", noAudioOrActive = " + noAudioOrActive);
            // When a config load is required, plug events that arrive before the configuration is
            // processed are dropped. Nothing is recorded, so the device is only picked up by a
            // later event.
            if(configLoadRequired && configProcessed == false) {
                return;
            }

            int reqState = curState;
            int curAudioPath = getcurrentOrDefaultAudioPath();
            int curHeadsetId = getcurrentOrDefaultHeadset();
            int reqAudioPath = curAudioPath;
            // The revReq values hold the temporary path used while a ringer plays on a second
            // path. Only revReqAudioPath is ever reassigned in this method, so the ringer keeps
            // the current headset id.
            int revReqAudioPath = curAudioPath;
            int reqHeadsetId = curHeadsetId;
            int revReqHeadsetId = curHeadsetId;
            boolean resetDefaultsBasedOnRinger = false;
            boolean bUseSecundaryPath = false;
            // dualPathMode is passed on only when bUseSecundaryPath is set. Every branch that sets
            // that flag also sets the mode to 2.
            int dualPathMode = curAudioPath;

            switch (connectOrDisconnect) {
                case 0:
                    if (device == 0) {
                        if (headsetFeature.getEnabled()) {
                            // While ringing in the listed locales, or when the ringer path holds
                            // key "4" or "9", revReqAudioPath stays at the current path. The
                            // ringer therefore keeps that path, and the headset becomes the
                            // default only after setRingerPath. Example: current path 1 with
                            // ringer key "4" gives a default of path 1 in mode 2, then the ringer
                            // path is set, then the default becomes path 2 with headset 1.
                            if (CallAgent.getInstance().isRinging() &&
                                (NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("australia") || NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("new_zealand"))) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "do nothing for ringer path in Australia and New Zealand.");
                                bUseSecundaryPath = true;
                                dualPathMode = 2;
                            } else if (CallAgent.getInstance().isRinging() &&
                                    (getRingerPath().containsKey(Integer.toString(4))
                                    || getRingerPath().containsKey(Integer.toString(9)))) {
                                bUseSecundaryPath = true;
                                dualPathMode = 2;
                            }
                            reqHeadsetId = 1;
                            reqAudioPath = 2;
                            reqState = 2;
                        }
                        break;
                    }
                    if (device == 1) {
                        // A headphone with a speaker-capable dock gets path 10 and state 5.
                        // Without a dock it gets path 5 and state 2. With a dock whose speaker is
                        // disabled, neither branch applies and the path is kept.
                        if (isDockConnected && speakerFeature.getEnabled() && headsetFeature.getEnabled()) {
                            reqHeadsetId = 1;
                            reqAudioPath = 10;
                            reqState = 5;
                            break;
                        }
                        if (!isDockConnected && headsetFeature.getEnabled()) {
                            reqHeadsetId = 1;
                            reqAudioPath = 5;
                            reqState = 2;
                        }
                        break;
                    }
                    if (device == 2) {
                        // Headset 3 is taken only when neither a wired headset nor a headphone is
                        // available, so those keep priority. While ringing in the listed locales,
                        // the break leaves every requested value equal to the current one.
                        if (headsetFeature.getEnabled() && headsetAvailable != 1 && headPhoneAvailable != 1) {
                            if (CallAgent.getInstance().isRinging() &&
                                    (NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("australia") || NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("new_zealand"))) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "do nothing for ringer path in Australia and New Zealand.");
                                break;
                            }
                            reqHeadsetId = 3;
                            reqAudioPath = 2;
                            reqState = 2;
                        }
                        break;
                    }
                    // Dock plug-in with the speaker enabled. From any path other than 1 or 3, an
                    // attached headset type keeps its path, and the dock (path 8, state 4) is
                    // requested only when none is attached. If the ringer path holds key "9", the
                    // ringer moves to path 8 while the requested path stays 2.
                    if (device == 3 && speakerFeature.getEnabled()) {
                        if (curAudioPath != 1 && curAudioPath != 3) {
                            if (headsetAvailable == 1 && headsetFeature.getEnabled()) {
                                if (CallAgent.getInstance().isRinging() &&
                                        getRingerPath().containsKey(Integer.toString(9))) {
                                    reqAudioPath = 2;
                                    reqState = 4;
                                    bUseSecundaryPath = true;
                                    dualPathMode = 2;
                                    revReqAudioPath = 8;
                                }
                                break;
                            }
                            if (headPhoneAvailable == 1 && headsetFeature.getEnabled()) {
                                reqHeadsetId = 1;
                                reqAudioPath = 10;
                                reqState = 5;
                                break;
                            }
                            if (curConnectedBTHeadset >= 0 && headsetFeature.getEnabled()) {
                                if (CallAgent.getInstance().isRinging() &&
                                        getRingerPath().containsKey(Integer.toString(9))) {
                                    revReqAudioPath = 8;
                                    reqAudioPath = 2;
                                    reqState = 4;
                                    bUseSecundaryPath = true;
                                    dualPathMode = 2;
                                }
                                break;
                            }
                            reqAudioPath = 8;
                            reqState = 4;
                            break;
                        }
                        // From path 1 or 3, an attached headset type wins over the dock. If the
                        // ringer holds key "9", both the requested and the ringer path become 8
                        // with state 4.
                        if (headsetAvailable == 1 && headsetFeature.getEnabled()) {
                            reqHeadsetId = 1;
                            reqAudioPath = 2;
                            reqState = 2;
                            if (CallAgent.getInstance().isRinging() &&
                                    getRingerPath().containsKey(Integer.toString(9))) {
                                reqAudioPath = 8;
                                revReqAudioPath = 8;
                                reqState = 4;
                                bUseSecundaryPath = true;
                                dualPathMode = 2;
                            }
                            break;
                        }
                        if (headPhoneAvailable == 1 && headsetFeature.getEnabled()) {
                            reqHeadsetId = 1;
                            reqAudioPath = 10;
                            reqState = 5;
                            break;
                        }
                        if (curConnectedBTHeadset >= 0 && headsetFeature.getEnabled()) {
                            reqHeadsetId = 3;
                            reqAudioPath = 2;
                            reqState = 2;
                            if (CallAgent.getInstance().isRinging() &&
                                    getRingerPath().containsKey(Integer.toString(9))) {
                                reqAudioPath = 8;
                                revReqAudioPath = 8;
                                reqState = 4;
                                bUseSecundaryPath = true;
                                dualPathMode = 2;
                            }
                            break;
                        }
                        reqAudioPath = 8;
                        reqState = 4;
                    }
                    break;
                case 1:
                    if (device == 0) {
                        // Unplugging device 0 moves the path only when it was in use (path 2,
                        // headset 1). The fallback order is headset 3, then the dock speaker on
                        // path 8, then path 3. If it was not in use, the defaults are rebuilt from
                        // the ringer priority instead.
                        if (curAudioPath == 2 && curHeadsetId == 1) {
                            if (curConnectedBTHeadset >= 0) {
                                reqHeadsetId = 3;
                                reqAudioPath = 2;
                                reqState = 2;
                                break;
                            }
                            if (isDockConnected && speakerFeature.getEnabled()) {
                                reqAudioPath = 8;
                                reqState = 4;
                                break;
                            }
                            reqAudioPath = 3;
                            reqState = 3;
                            break;
                        }
                        resetDefaultsBasedOnRinger = true;
                        break;
                    }
                    if (device == 1) {
                        // By operator precedence this reads as (path is neither 5 nor 10) or
                        // (headset is not 1). Any case where device 1 was not in use resets the
                        // defaults from the ringer priority.
                        if (curAudioPath != 5 && curAudioPath != 10 || curHeadsetId != 1) {
                            resetDefaultsBasedOnRinger = true;
                            break;
                        }
                        if (curConnectedBTHeadset >= 0) {
                            reqHeadsetId = 3;
                            reqAudioPath = 2;
                            reqState = 2;
                            break;
                        }
                        if (isDockConnected && speakerFeature.getEnabled()) {
                            reqAudioPath = 8;
                            reqState = 4;
                            break;
                        }
                        reqAudioPath = 3;
                        reqState = 3;
                        break;
                    }
                    if (device == 2) {
                        // Acts only when headset 3 was in use on path 2. The fallback order is
                        // wired headset on 2, headphone on 5 without a dock, headphone on 10 with
                        // a dock speaker, dock speaker on 8, then path 3. A headphone with a dock
                        // whose speaker is disabled falls through to path 3.
                        if (curAudioPath == 2 && curHeadsetId == 3) {
                            if (headsetAvailable == 1) {
                                reqHeadsetId = 1;
                                reqAudioPath = 2;
                                reqState = 2;
                                break;
                            }
                            if (headPhoneAvailable == 1 && !isDockConnected) {
                                reqHeadsetId = 1;
                                reqAudioPath = 5;
                                reqState = 2;
                                break;
                            }
                            if (headPhoneAvailable == 1 && isDockConnected && speakerFeature.getEnabled()) {
                                reqHeadsetId = 1;
                                reqAudioPath = 10;
                                reqState = 5;
                                break;
                            }
                            if (isDockConnected && speakerFeature.getEnabled()) {
                                reqAudioPath = 8;
                                reqState = 4;
                                break;
                            }
                            reqAudioPath = 3;
                            reqState = 3;
                        }
                        break;
                    }
                    // Dock removal is handled from paths 8, 10 and also 2. So a path-2 call on
                    // headset 3 moves to headset 1 if a wired headset is available. While ringing
                    // with key "4", the ringer stays on path 1 until its path is set, and path 2
                    // becomes the default afterwards.
                    if (device == 3 && (curAudioPath == 8 || curAudioPath == 10 || curAudioPath == 2)) {
                        if (headsetAvailable == 1) {
                            reqHeadsetId = 1;
                            reqAudioPath = 2;
                            reqState = 2;
                            if (CallAgent.getInstance().isRinging() &&
                                    getRingerPath().containsKey(Integer.toString(4))) {
                                reqAudioPath = 2;
                                revReqAudioPath = 1;
                                bUseSecundaryPath = true;
                                dualPathMode = 2;
                            }
                            break;
                        }
                        if (headPhoneAvailable == 1) {
                            reqHeadsetId = 1;
                            reqAudioPath = 5;
                            reqState = 2;
                            break;
                        }
                        if (curConnectedBTHeadset >= 0) {
                            reqHeadsetId = 3;
                            reqAudioPath = 2;
                            reqState = 2;
                            if (CallAgent.getInstance().isRinging() &&
                                    getRingerPath().containsKey(Integer.toString(4))) {
                                reqAudioPath = 2;
                                revReqAudioPath = 1;
                                bUseSecundaryPath = true;
                                dualPathMode = 2;
                            }
                            break;
                        }
                        reqAudioPath = 3;
                        reqState = 3;
                    }
                    break;
                // Any other connectOrDisconnect value leaves the requested values equal to the
                // current ones.
                default:
                    break;
            }

            // Apply the selected path as the default path
            if (resetDefaultsBasedOnRinger) {
                resetDefaultAudioPathToPriorityAudioPath();
            } else if (!bUseSecundaryPath) {
                setDefaultAudioPath(reqAudioPath);
                setCurDefaultHeadset(reqHeadsetId);

            } else {
                // In dual-path mode the default is first set to the ringer's path with the mode,
                // so setAudioPath and setRingerPath below run against it.
                setDefaultAudioPath(revReqAudioPath, dualPathMode);
                setCurDefaultHeadset(revReqHeadsetId);
            }
            if (noAudioOrActive == 1) {
                curState = reqState;
                if (!bUseSecundaryPath) {
                    setCurrentAudioPath(reqAudioPath);
                    setCurrentHeadset(reqHeadsetId);
                } else {
                    setCurrentAudioPath(revReqAudioPath, dualPathMode);
                    setCurrentHeadset(revReqHeadsetId);
                }
            }

            // setRingerPath must run while the ringer's temporary path is still installed. The
            // requested single path is written back only after it.
            setAudioPath();
            setRingerPath();

            // Once the ringer path is set, fall back to the requested single path
            if (!resetDefaultsBasedOnRinger && bUseSecundaryPath) {
                setDefaultAudioPath(reqAudioPath);
                setCurDefaultHeadset(reqHeadsetId);
            }

            // With no active call the current path was not touched above. In dual-path mode it is
            // moved to the requested path here as well.
            if (noAudioOrActive != 1 && bUseSecundaryPath) {
                setCurrentAudioPath(reqAudioPath);
                setCurrentHeadset(reqHeadsetId);
            }
            // Listeners and the high-priority device are updated last, once the defaults, the
            // current path and the ringer path are final.
            deviceStateChanged();
            setHighPriorityDevice();
        }
    };

}
