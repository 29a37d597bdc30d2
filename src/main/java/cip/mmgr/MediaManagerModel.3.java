package cip.mmgr;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.callagent.CallHandle;
import cip.comp.TaskContainerModel;
import cip.io.FileWriter;
import cip.io.IpAddress;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.setg.IpStacksStateProperty;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;
import cip.vieo.IVieoListener;
import cip.xml.XmlDocument;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;
import cip.xml.XmlStartMediaHandler;
import cip.xml.XmlStartMediaObject;
import cip.xml.XmlStopMediaHandler;
import cip.xml.XmlStopMediaObject;

public class MediaManagerModel extends TaskContainerModel implements
    MediaManagerModelInformation,
    IFeatureListener,
    IUserActivityListener,
    XmlFrameable,
    IVieo,
    IMediaManager,
    IMediaManagerMultiMedia,
    IMediaManagerUserInput,
    IMediaManagerPrivate,
    IMediaManagerStreaming,
    Service {

    /**
     * Interface to the parent / the user / outside world.
     */
    private MediaManager theMediaManager;

    /**
     * Starts at 1, so isHookSwitchOn reports true until this is changed.
     */
    private int physicalHookSwitchState = 1;

    private boolean muteState;

    protected MessageQueueManager getLowPriorityQueue() {
        return lowPriorityQueue;
    }

    protected boolean isHookSwitchOn() {
        return physicalHookSwitchState == 1;
    }

    /**
     * Replays only the active states to listeners (muted, speaker, streaming); states that are off
     * send nothing.
     */
    protected void sendVieoCurrentStates() {

        if (muted()) {
            vieoAudioMuteChanged(true);
        }


        if (audioPathFeature.getState() == AudioPathFeature.SPEAKER_STATE.getId() ||
            audioPathFeature.getState() == AudioPathFeature.EXT_SPEAKER_STATE.getId()) {

            vieoSpeakerModeChanged(true);
        }

        // -1 means no receive channel is tracked, so no streaming notice is sent.
        if (streamingStatsRxChannel != -1) {
            try {
                // Element 11 of the peg array is passed as the streaming value; a failure is only
                // traced, after the mute and speaker notices already went out.
                int[] pegs = getPegs(getActiveStream());
                int idx = 11;
                vieoStreamingModeChanged(true, pegs[idx]);
            }

            catch (MediaManagerException mi) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(mi);
                }
            }
        }
    }

    /**
     * Reads the stored mute flag, not the mute feature that isMuteOn checks, so the two can
     * differ.
     */
    private final boolean muted() {
        return muteState;
    }


/* accessors */
    public final boolean isMuteOn() { return muteFeature.getState() == InputFeature.STATE_ACTIVE.getId(); }
    public final boolean isHeadsetOn() { return headsetFeature.getState() == InputFeature.STATE_ACTIVE.getId(); }
    public final boolean isSpeakerOn() { return speakerFeature.getState() == InputFeature.STATE_ACTIVE.getId(); }


    private String sendNotifyUrl = "";
    private String receiveNotifyUrl = "";

    private boolean srvTxActive;
    private boolean srvRxActive;
    private boolean srvMTxActive;
    private boolean srvMRxActive;
    private boolean activeCall;
    private boolean allowExternalAudio = true;

    private int handsetVolumeSteps;
    private int headsetVolumeSteps;
    private int speakerVolumeSteps;
    private int ringerVolumeSteps;
    private int handsetVolumeLevel;
    private int headsetVolumeLevel;
    private int speakerVolumeLevel;
    private int ringerVolumeLevel;
    private int minimumRingerVolumeLevel;

    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);
    private InputFeature muteFeature;
    private InputFeature speakerFeature;
    private InputFeature headsetFeature;
    private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);

    /**
     * -1 means no receive channel for streaming statistics.
     */
    private int streamingStatsRxChannel = -1;

    /**
     * -1 means no volume was requested through a StartMedia push.
     */
    private short volumeRequested = -1;

    private IntegerProperty hookSwitchStateProperty;
    private BooleanProperty speakerEnabledProperty;
    private BooleanProperty headsetEnabledProperty;
    private BooleanProperty headsetStateProperty;
    private BooleanProperty speakerStateProperty;
    private BooleanProperty muteStateProperty;

    /**
     * "user" is the resting value; it reads "application" only during XML-requested stream
     * cleanup.
     */
    private String streamStopTrigger = "user";

    private AudioPathProperty speakerAudioPathProperty;
    private AudioPathProperty micAudioPathProperty;
    private AudioPathProperty ringerAudioPathProperty;
    private IpStacksStateProperty ipStacksStateProp;
    private MessageQueueManager lowPriorityQueue;

    /**
     * sets the audio path
     */
    private void setAudioPath(int path) {

        /* remember if the previous path was the speaker */
        boolean wasInSpeakerMode = ((audioPathFeature.getState() == AudioPathFeature.SPEAKER_STATE.getId()) ||
             (audioPathFeature.getState() == AudioPathFeature.EXT_SPEAKER_STATE.getId()));

        /* parse the new path */
        switch (path) {

          case 7:
             if (wasInSpeakerMode) {
                 vieoSpeakerModeChanged(false);
                 speakerStateProperty.setValue(false);
             }
             if (TraceDefaults.checkLevel(Level.INFO)) {
                   TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                  "?",
                                                  "setAudioPath (NONE)");
             }
                   // Clearing the path passes -1 as volume, stores state 0 and resets the volume
                   // settings.
                   AudioPath.setAudioPath(7, -1, isHookSwitchOn());
                   audioPathFeature.setState(0);
                   resetVolumeSettings(true);
                   break;

          case 0:
             if (wasInSpeakerMode) {
                 vieoSpeakerModeChanged(false);
                 speakerStateProperty.setValue(false);
             }
             if (TraceDefaults.checkLevel(Level.INFO)) {
                   TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                  "?",
                                                  "setAudioPath (HANDSET)");
             }
                   sliderFeature.setValues(0, handsetVolumeSteps, handsetVolumeLevel, 0);
                   startTimer(3000);
                   audioPathFeature.setState(AudioPathFeature.HANDSET_STATE.getId());
                   AudioPath.setAudioPath(path, handsetVolumeLevel, isHookSwitchOn());
                   break;

          case 1:
             if (wasInSpeakerMode) {
                 vieoSpeakerModeChanged(false);
                 speakerStateProperty.setValue(false);
             }
             if (TraceDefaults.checkLevel(Level.INFO)) {
                   TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                  "?",
                                                  "setAudioPath (HEADSET)");
             }
                   sliderFeature.setValues(0, headsetVolumeSteps, headsetVolumeLevel, 1);
                   startTimer(3000);
                   audioPathFeature.setState(AudioPathFeature.HEADSET_STATE.getId());
                   AudioPath.setAudioPath(path, headsetVolumeLevel, isHookSwitchOn());
                   break;

          case 2:

             if (TraceDefaults.checkLevel(Level.INFO)) {
                   TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                  "?",
                                                  "setAudioPath (SPEAKER)");
             }


             // Speaker mode is announced and the property set before the branch, even when the
             // phone was already in speaker mode.
             vieoSpeakerModeChanged(true);
             speakerStateProperty.setValue(true);

             if (!allowExternalAudio) {

                 if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                   "?",
                                                   "low power mode - overriding settings");
                 }


                 audioPathFeature.setState(AudioPathFeature.SPEAKER_STATE.getId());
                 AudioPath.setAudioPath(path, speakerVolumeLevel, isHookSwitchOn());
                 // The low-power branch returns here, so unlike every other path the active audio
                 // path setting is not saved.
                 return;
             }

             else if (speakerAudioPathProperty.getValue() == 1) {
                audioPathFeature.setState(AudioPathFeature.SPEAKER_STATE.getId());

                if (micAudioPathProperty.getValue() == 1) {

                   AudioPath.setAudioPath(path, speakerVolumeLevel, isHookSwitchOn());
                }
                else {
                   AudioPath.setAudioPath(4, speakerVolumeLevel, isHookSwitchOn());
                }
             }
             else {
                audioPathFeature.setState(AudioPathFeature.EXT_SPEAKER_STATE.getId());

                if (micAudioPathProperty.getValue() == 1) {
                   AudioPath.setAudioPath(5, speakerVolumeLevel, isHookSwitchOn());
                }
                else {
                   AudioPath.setAudioPath(6, speakerVolumeLevel, isHookSwitchOn());
                }
             }
             break;

          // An unknown path leaves the state alone, but the current state is still saved below.
          default:
                break;
        }

        // The setting is written from the feature state after the switch, so it reflects what was
        // actually applied.
        saveIntegerProperty(
              "device.settings.mediamanager.activeaudiopath",
              audioPathFeature.getState(),
              false);
    }



    /**
     * Holds the most recently constructed model; null until the first constructor runs.
     */
    private static XmlFrameable myXmlFramer;

    static {
        // A load failure is only printed, so the class still initialises.
        try {
            System.loadLibrary("MediaTermination");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public MediaManagerModel(Feature feature, MediaManager mediaManager) {
        super("MediaManager", feature);
        // The static instance is published before the constructor has finished setting its
        // properties.
        myXmlFramer = this;

        // Each lookup is cast to its expected property type; a mismatch throws ClassCastException
        // here.
        speakerStateProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
            "device.mediamanager.speakeractive");

        muteStateProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
            "device.mediamanager.muteactive");


        speakerAudioPathProperty = (AudioPathProperty)SystemManager.getPropertyManager().getProperty(
            "device.settings.mediamanager.audiopath.speaker");

        micAudioPathProperty = (AudioPathProperty)SystemManager.getPropertyManager().getProperty(
            "device.settings.mediamanager.audiopath.mic");

        ringerAudioPathProperty = (AudioPathProperty)SystemManager.getPropertyManager().getProperty(
            "device.settings.mediamanager.audiopath.ringer");

        ipStacksStateProp  = (IpStacksStateProperty)Property.getProperty(
                    "device.settings.network.ipstacksstate");

        theMediaManager = mediaManager;
    }

    static XmlFrameable getInstance() {
        return myXmlFramer;
    }

    /**
     * Fifteen values in triples of level, steps, minimum: ringer, speaker, handset, headset, then
     * contrast. Only the ringer has a stored minimum; e.g. index 3 is the speaker level and index
     * 4 its step count. The order matches the XML elements in toXml.
     */
    protected int[] getSettingInfo(){
        return new int[] {
                            ringerVolumeLevel, ringerVolumeSteps, minimumRingerVolumeLevel,
                            speakerVolumeLevel, speakerVolumeSteps, 0,
                            handsetVolumeLevel, handsetVolumeSteps, 0,
                            headsetVolumeLevel, headsetVolumeSteps, 0,
                            0, 0, 0
                         };
    }

    void gotFocus() {
        mediaMgrSm.execute(19);
    }

    void lostFocus() {
        // The slider is disabled before the focus-lost event reaches the state machine.
        sliderFeature.setEnabled(false);
        mediaMgrSm.execute(20);
    }


    /**
     * Checks to see if an RTP Tx or Rx is allowed
     *
     * @return boolean
     */
    private boolean allowRTPTxOrRx(String cmdName, PendingElement pe) {
        int  path = audioPathFeature.getState();
        int  hookSwitch = HookSwitchFeature.ON_HOOK.getId();
        boolean spkrEnabled = speakerEnabledProperty.getValue();
        boolean headsetEnabled = headsetEnabledProperty.getValue();
        boolean headsetOn = headsetStateProperty.getValue();
        boolean bReturn = true;
        if (hookSwitchStateProperty != null){
            hookSwitch = hookSwitchStateProperty.getValue();
        }
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                           "allowRTPTxOrRx",
                           "audioPath: " + path +
                           " (" + ((path == AudioPathFeature.SPEAKER_STATE.getId()) ?
                                                                     "speaker":
                                   ((path == AudioPathFeature.HEADSET_STATE.getId()) ?
                                                                     "headset":
                                   ((path == AudioPathFeature.HANDSET_STATE.getId()) ?
                                                                     "handset": "" + path))) + ")" +
                           ", speaker enabled: " + spkrEnabled +
                           ", headset enabled: " + headsetEnabled +
                           ", headset active: " + headsetOn +
                           ", hookSwitch: " + hookSwitch +
                           " (" + ((hookSwitch == HookSwitchFeature.ON_HOOK.getId()) ?
                                                                     "on-hook":
                                   ((hookSwitch == HookSwitchFeature.OFF_HOOK.getId()) ?
                                                                     "off-hook":
                                   ((hookSwitch == HookSwitchFeature.FLASH_HOOK.getId()) ?
                                                                     "flash-hook": "" + hookSwitch))) + ")"

                        );
        }
        // Not allowed when no audio path is active, the phone is on-hook,
        // the speaker is disabled and the headset is not active
        if((path == 0) &&
              (hookSwitch == HookSwitchFeature.ON_HOOK.getId()) &&
             !spkrEnabled && !headsetOn) {
            bReturn = false;
        }


        if(!bReturn) {
            // The refusal is reported to the pending element with code 7 before returning false.
            pe.addUriResponse(cmdName, "Prohibited command when the speaker is disabled and the headset is not active",  7);
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(
                    this.getClass().getName(),
                    "?",
                    cmdName + " is not allowed"
                );
            }
            return bReturn;
        } else {
            return bReturn;
        }
    }

    /**
     * Generates the appropriate XML CiscoIPPhoneMediaInfo element for this object.
     */
    public void toXml(FileWriter fw){

        (new XmlFrameableImpl() {

              // XML WS Tag.
              private static final String MY_TAG = "CiscoIPPhoneMediaInfo";

              // XML Tag name of this object.
              protected void printTagName(FileWriter fw) {
                    fw.print(MY_TAG);
              }

              // Creates (and transmits) the Media related XML elements
              protected void printValue(FileWriter fw){
                  // Same values and order as getSettingInfo; minimums other than the ringer's and
                  // all contrast values are fixed at 0.
                  new IntegerElement("RingVolume", ringerVolumeLevel).toXml(fw);
                  new IntegerElement("MaxRingVolume", ringerVolumeSteps).toXml(fw);
                  new IntegerElement("MinRingVolume", minimumRingerVolumeLevel).toXml(fw);
                  new IntegerElement("SpeakerVolume", speakerVolumeLevel).toXml(fw);
                  new IntegerElement("MaxSpeakerVolume", speakerVolumeSteps).toXml(fw);
                  new IntegerElement("MinSpeakerVolume", 0).toXml(fw);
                  new IntegerElement("HandsetVolume", handsetVolumeLevel).toXml(fw);
                  new IntegerElement("MaxHandsetVolume", handsetVolumeSteps).toXml(fw);
                  new IntegerElement("MinHandsetVolume", 0).toXml(fw);
                  new IntegerElement("HeadsetVolume", headsetVolumeLevel).toXml(fw);
                  new IntegerElement("MaxHeadsetVolume", headsetVolumeSteps).toXml(fw);
                  new IntegerElement("MinHeadsetVolume", 0).toXml(fw);
                  new IntegerElement("Contrast", 0).toXml(fw);
                  new IntegerElement("MaxContrast", 0).toXml(fw);
                  new IntegerElement("MinContrast", 0).toXml(fw);
              }
        }).toXml(fw);
    }

    /**
     * Leaf element written as the given tag around a single integer.
     */
    private class IntegerElement extends XmlFrameableImpl{
        private final String tag;
        private final int value;

        public IntegerElement(String tag, int value) {
            this.tag = tag;
            this.value = value;
        }

        protected void printValue(FileWriter fw) {
            fw.print(value);
        }

        protected void printTagName(FileWriter fw) {
            fw.print(tag);
        }
    }
    protected IVieoListener.Proxy  vieoProxy;

    public static final int CastOpenMultiMediaReceiveChannelMessageID    = 5;
    public static final int CastCloseMultiMediaReceiveChannelMessageID   = 7;
    public static final int CastStartMultiMediaTransmissionMessageID     = 8;
    public static final int CastStopMultiMediaTransmissionMessageID      = 9;
    public static final int CastMiscellaneousCommandMessageID            = 10;
    public static final int CastFlowControlCommandMessageID              = 11;
    public static final int CastCallStateMessageID                       = 13;
    public static final int CastCallInfoMessageID                        = 16;
    public static final int CastFlowControlNotifyMessageID               = 22;
    public static final int CastPortReqMessageID                         = 25;
    public static final int CastPortCloseMessageID                       = 33;
    public static final int CastStreamStopMessageID                      = 66;
    public static final int CastMuteStartMessageID                       = 67;
    public static final int CastMuteStopMessageID                        = 68;
    public static final int CastSpeakerStartMessageID                    = 69;
    public static final int CastSpeakerStopMessageID                     = 70;
    public static final int CastStreamStartMessageWithCodecID            = 71;

    private IMediaCameraListener theCameraInterface;
    private IMediaBrightListener theBrightInterface;
    private IMediaZoomListener theZoomInterface;
    private IMediaPanListener thePanInterface;

    protected OpenChannelAckIF mediaEgressCallback;
    protected VideoCommandIF videoCommandCallBack = null;
    protected PortReqAckIF portRequestCallback = null;

    /**
     * XmlListener
     *
     */
    private IXmlListener theXmlListener = new IXmlListener() {
        // Dispatch compares exact classes, so a subclass of either document type is not matched,
        // and any other pushed document is ignored without a response.
        public void xmlPushed(XmlDocument document, PendingElement pe) {

            if (document.getClass() == XmlStartMediaObject.class) {

                XmlStartMediaHandler startHandler = new XmlStartMediaHandler(document,pe);

                //set the stream info
                startHandler.setMediaStreamInfo();

                //set the media status info
                startHandler.setMediaStatusFlags(srvMRxActive,srvRxActive,srvMTxActive,srvTxActive);


                // The current active flags are given to the handler before validation, and a
                // receive and a send stream may both be opened from one request, receive first.
                if ( startHandler.validateRequest() ) {

                    if ( startHandler.isOpenReceiveChannelRequest() ) {
                        //Open the receive stream
                        //Set the receive active
                        try {
                            if (startHandler.isMulticastMediaRequest()) {
                                // extract the multicast IPaddress and port from the StartMedia xml post.
                                openHootNHollerEgressChannel(
                                        1,
                                        -1,
                                        startHandler.getCodecType(), 20,
                                        startHandler.getIpAddress(),
                                        (short)startHandler.getPort(),
                                        3);
                                // These active flags are set only after the open returns, because
                                // an exception jumps straight to the catch; they are fed back into
                                // the next request's status check.
                                srvMRxActive=true;
                            }
                            else {
                                short useChannel;
                                useChannel = openEgressChannel(1,
                                        -1,
                                        CallHandle.NO_CALL_HANDLE,
                                        startHandler.getCodecType(),
                                        20,
                                        (short)startHandler.getPort(),
                                        new IpAddress(0),
                                        new int[1],
                                        0,
                                        0,
                                        (short) 0,
                                        (short) 0,
                                        new byte[0],
                                        new byte[0],
                                        0,
                                        MixingMode.MIXING_NONE,
                                        MixingParty.MIXING_PARTY_NONE);

                                srvRxActive=true;
                                // Set the PE to the returned StreamID (Channel#) that the Egress Stream was opened on
                                startHandler.setUsedIpPort(useChannel);
                            }
                            /*
                             * Apply the requested volume unless a call is active
                             */
                            int newVolume = startHandler.getReceivedVolume();
                            // While a call is active the requested volume is dropped; -1 is also
                            // what marks "no volume requested".
                            if(activeCall) {
                                newVolume = -1;
                                if(TraceDefaults.checkLevel(Level.INFO)){
                                    TraceDefaults.traceInterface.info(
                                        this.getClass().getName(),
                                        "?",
                                        "MediaStream volume ignored (active call underway)"
                                    );
                                }
                            }
                            if(newVolume != -1){
                                // Kept as a short; the same value is applied to terminations 0, 1
                                // and 2.
                                volumeRequested = (short)newVolume;
                                MediaTermination.setVolume(0, newVolume);
                                MediaTermination.setVolume(1, newVolume);
                                MediaTermination.setVolume(2, newVolume);

                            }

                            // The state machine event fires only when the open succeeded.
                            mediaMgrSm.execute(23);
                        }
                        catch (MediaManagerException mme) {
                            startHandler.sendErrorResponse(pe,"UnavailableResource","Create Receive Stream Failed ",400);
                           }
                        receiveNotifyUrl = startHandler.getNotifyUrl();
                    }
                    if ( startHandler.isOpenSendChannelRequest() ) {
                        //Open the send stream
                        //Set the send active
                        try {
                            if (startHandler.isMulticastMediaRequest()) {
                                // extract the multicast IPaddress and port from the StartMedia xml post.
                                openHootNHollerIngressChannel(1, -1,
                                                        startHandler.getCodecType(),
                                                        20,
                                                        startHandler.getIpAddress(),
                                                        (short)startHandler.getPort(),
                                                        false);
                                srvMTxActive=true;
                            }
                            else {
                                openIngressChannel(1,
                                                        -1,
                                                        CallHandle.NO_CALL_HANDLE,
                                                        startHandler.getIpAddress(),
                                                        (short) startHandler.getPort(),
                                                        startHandler.getCodecType(),
                                                        20,
                                                        false,
                                                        184,
                                                        0,
                                                        (short) 0,
                                                        (short) 0,
                                                        new byte[0],
                                                        new byte[0],
                                                        0,
                                                        MixingMode.MIXING_NONE,
                                                        MixingParty.MIXING_PARTY_NONE);
                                        srvTxActive=true;
                            }
                            mediaMgrSm.execute(21);
                        }
                        catch (MediaManagerException mme) {
                            startHandler.sendErrorResponse(pe,"UnavailableResource","Create Send Stream Failed ",400);
                        }
                        sendNotifyUrl = startHandler.getNotifyUrl();
                    }
                    // The response always carries stream ID -1.
                    startHandler.setStreamID(-1);
                    // This 200 response is added whenever validation passed, even if opening a
                    // stream failed above and an error response was already sent; the notify URLs
                    // are also recorded in that case.
                    pe.addXmlRspObject(startHandler, 3, 200);
                }

            } else if (document.getClass() == XmlStopMediaObject.class) {

                XmlStopMediaHandler stopHandler = new XmlStopMediaHandler(document, pe);

                String streamID = stopHandler.getStopMediaId();

                // The trigger reads "application" only while the cleanup runs and is then put back
                // to "user"; with no finally block, an exception from the cleanup leaves it at
                // "application". An empty ID is treated like "sendReceive:-1".
                if (streamID.equals("sendReceive:-1") ||
                    streamID.equals("")){
                    //Close both send and receive
                    streamStopTrigger = "application";
                    cleanUpStreamingUri(true,true);
                    streamStopTrigger= "user";
                    pe.addUriResponse("","Success",0);

                    // Closing both fires the receive event 24 before the send event 22, matching
                    // the single-direction cases below.
                    mediaMgrSm.execute(24);
                    mediaMgrSm.execute(22);
                }
                else if (streamID.equals("receive:-1") ){
                    streamStopTrigger = "application";
                    cleanUpStreamingUri(true,false);
                    streamStopTrigger= "user";
                    pe.addUriResponse("","Success",0);
                    mediaMgrSm.execute(24);

                }
                else if (streamID.equals("send:-1") ){
                    streamStopTrigger = "application";
                    cleanUpStreamingUri(false,true);
                    streamStopTrigger= "user";
                    pe.addUriResponse("","Success",0);
                    mediaMgrSm.execute(22);
                }
                else {
                    // Only the three fixed "-1" IDs are accepted, so an ID naming any other stream
                    // number is rejected with 400.
                    stopHandler.sendErrorResponse(pe,"Unknown Media Stream ID: " +
                                      streamID + "",400);

                }

            }
        }

    };



}
