package cip.mmgr;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.app.KeyAction;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.TaskContainerModel;
import cip.io.FileSystem;
import cip.logger.Level;
import cip.modelif.IDaisyManager;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.Endian;
import cip.util.JarFileUtil;
import cip.vieo.IVieo;
import cip.xml.XmlFrameable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaManagerModel extends TaskContainerModel implements IMediaManager,
        MediaManagerModelInformation, IFeatureListener, IUserActivityListener,
        XmlFrameable, IVieo, IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerPrivate,
        IMediaManagerStreaming, Service {

    private MediaManager theMediaManager;

    private PropertyManagerServices thePropertyManager;

    /**
     * Compared with HookSwitchFeature ON_HOOK and OFF_HOOK ids, and changed only by
     * toggleHeadsetHookSwitch.
     */
    private int logicalHookSwitchState = 1;

    /**
     * State flag that indicates that we want Microphone muted.
     */
    private boolean muteState;

    /**
     * State flag that indicates that the user is currently having a Call.
     */
    private boolean activeCall;

    /**
     * This flag allows the use of Ringer-Volume-Up/Down Keys
     * when the ringer is active. The mode changed via vendor
     * configuration.
     * Range (True| False) True is default.
     */
    private boolean allowRingerVolumeModification = true;

    /**
     * Object that contains the current information regarding the
     * ringer that is playing or is waiting to be played.  This
     * information will be null if there is no ringer playing
     * or requested.
     */
    private MediaRingerRequest ringerReq;

    /**
     * Completed by stopFlashRinger every time it runs, so it must be set before that call.
     */
    private MediaRingerRequest cachedRingRequest;

    private boolean callStartInProgress;

    private boolean ringerPlaying = false;

    /**
     * The input feature for microphone mute.
     */
    private InputFeature muteFeature;

    /**
     * Error code stored from a native callback. getLastError reads it and resets it to 0.
     */
    private int lastError;

    /**
     * Timer for a one-time flash.
     */
    private Timer flashOnceTimer;


    /**
     * Property for speaker state.
     */
    private BooleanProperty speakerStateProperty;

    /**
     * Property for whether video is enabled.
     */
    private BooleanProperty videoEnabled;

    /**
     * Property for ringer on/off state.
     */
    private BooleanProperty ringerActiveProperty;
    private boolean isWhispering;

    private CallControlState callState;

    // Audio path used for tones played on the speaker
    private AudioPathProperty speakerAudioPathProperty;

    private HookSwitchFeature onHookSwitchFeature;

    private HookSwitchFeature offHookSwitchFeature;


    // LISTENERS
    private final ListenerManager lsnrMgr = new ListenerManager(IMediaManagerListener.class);

    /**
     * VIEO Callbacks.
     */
    protected OpenChannelAckIF mediaEgressCallback;
    protected VideoCommandIF videoCommandCallBack = null;

    // Input features
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);

    // GENERAL STATE VARIABLES
    private int handsetVolumeLevel;
    private int headsetVolumeLevel;
    private int speakerVolumeLevel;

    // Feature resource reservations
    private ResourceReservation ringerReservation;

    // INTERNALLY USED PROPERTIES

    // the hook switch state
    private IntegerProperty hookSwitchStateProperty;
    // The default enabled state of the speakerphone.
    private BooleanProperty speakerEnabledProperty;

    // The default enabled state of the headset.
    private BooleanProperty headsetEnabledProperty;

    // The headset state
    private BooleanProperty headsetStateProperty;

    /**
     * The flash property is cleared only for a request that flashes the LED. cachedRingRequest is
     * completed in every case, so it must be set before this is called.
     */
    private void stopFlashRinger() {
        if (ringerReq != null) {
            if (ringerReq.LedFlash) {
                ringerActiveProperty.setValue(false);
            }
            ringerReq.dispose();
            ringerReq = null;
        }
        cachedRingRequest.ringerCompleted();
    }


    /**
     * Stops the ringer.
     *
     * @param req the media ringer request object that
     *            holds the information regarding this ringer to stop.
     * @throws MediaManagerException The associated exception
     *                               if an error occurs.
     * @return status of the stop, or -1 on failure.
     */
    public int stopRinger (MediaRingerRequest req) throws MediaManagerException {
        try {
            IMediaManagerListener lsnr = null;
            int result = 0;
            IDaisyManager daisyManager = null;
            boolean isDaisySlave = false;

            // isDaisySlave is set for every ring mode except 5. The daisy voice page is then
            // stopped only when the device supports daisy and device.daisy.role0 is 1.
            if (req.ringMode != 5) {
                // Any ringer other than mode 5 also stops the daisy voice page
                isDaisySlave = true;
            }

            if (ringerReq != null) {
                if (ringerReq.LedFlash) {
                    ringerActiveProperty.setValue(false);
                }
                if (flashOnceTimer != null && flashOnceTimer.getIsRunning()) {
                    flashOnceTimer.cancel();
                }
                ringerReq.dispose();
                ringerReq = null;
            }
            // The native stop runs and the request is completed even when no ringer request is
            // held. ringerPlaying is cleared before the result is checked, so a failed native stop
            // still marks the ringer done.
            result = MediaTermination.stopRinger();
            ringerPlaying = false;
            req.ringerCompleted();
            if (result <= -1) {
                // retrieve the last native method error code
                result = getLastError();
            } else {
                // dispatch event to listeners on successful return from native
                Interface objs[] = lsnrMgr.getListeners(IMediaManagerListener.class);
                for (int i=0; i<objs.length;i++){
                    lsnr = (IMediaManagerListener)objs[i];
                    if (lsnr != null)
                        lsnr.stopRinger();
                }
            }
            if (isDaisySlave && DeviceNetworkCapabilities.supportsDaisy()) {
                daisyManager = (IDaisyManager) SystemManager.getService(IDaisyManager.class)
                        .getInterface(IDaisyManager.class);

                // Stop the daisy voice page when the daisy role is 1
                if (((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0"))
                        .getValue() == 1) {
                    daisyManager.stopVoice();
                }
            }

            return result;

        } catch (Exception e) {
            if (TraceDefaults.checkLevel (Level.ERROR))
                TraceDefaults.traceInterface.error(getClass ().getName (), "?", e.getMessage ());
            return -1;
        }
    }

    /**
     * Set the state of the Microphone to mute or not.
     *
     * @param muteState true to mute the Microphone
     * @param whisper   false to mark the user as whispering
     * @return int     returns integer status of set operations
     */
    public int setMicMode (final boolean muteState, boolean whisper) {
        // check if we are allowed to mute or if we are currently on the phone.
        if (isAudioDeviceInUse() == true || muteState == false) {
            this.muteState = muteState;
            setMute(muteState, false);
        }
        // a disabled mute feature means the user is whispering
        if (!whisper)
            isWhispering = true;
        else
            isWhispering = false;
        muteFeature.setEnabled(whisper);
        return 1;
    }

    /**
     * Enable/Disable the HandsFree Microphone
     * Enable/Disable HandsFree Speakerphone
     *
     * @param enable boolean enable/disable
     * @return int     returns integer status of set operations
     */
    public int setSpeakerMode (final boolean enable) {
        if (enable) {
            // Event 27 enables speaker mode and event 30 disables it. The method always returns 1.
            mediaMgrSm.execute(27);
        } else {
            mediaMgrSm.execute(30);
        }
        return 1;
    }

    /**
     * Start the specified tone.
     *
     * @param toneType  Type of tone to start.
     * @param toneDirection  Direction of the tone.
     * @param duration Duration of the tone.
     * @param speaker  If true, use speaker.
     * @throws MediaManagerException The associated exception if an error occurs.
     * @return integer status
     */
    public int startTone (ToneType toneType, ToneDirection toneDirection,
            int duration, boolean speaker) throws MediaManagerException {
        int result = 0;
        IMediaManagerListener lsnr = null;
        int audioPath = 0x07;// default audio path

        // Determine headset/handset state
        if (speaker == true) {
            // The speaker path is 2 when speakerAudioPathProperty is 1 and 5 otherwise. Without
            // the speaker, 0x07 is used.
            audioPath = (speakerAudioPathProperty.getValue() == 1) ? 2 : 5;
        }

        result = MediaTermination.startTone(toneType.getId(), toneDirection.getId(), duration, audioPath);
        // A negative native result is replaced by the stored error code. Listeners hear of the
        // tone only on a non-negative result.
        if (result <= -1) {
            // retrieve the last native method error code
            result = getLastError();
        } else {
            // dispatch event to listeners on successful return from native
            Interface objs[] = lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i=0; i<objs.length;i++){
                lsnr = (IMediaManagerListener)objs[i];
                if (lsnr != null)
                    lsnr.startTone(toneType.getId(), toneDirection.getId(), duration);
            }
        }
        return result;
    }

    /**
     * Start the specified custom frequency tone.
     *
     * @param channel Tone port to use.
     * @param freqs Array of frequencies.
     * @param volume Volume of tone.
     * @param ontime Array of on-time durations.
     * @param offtime Array of off-time durations.
     * @param toneDirection The direction of the tones.
     * @param speaker  If true, use speaker.
     * @throws MediaManagerException The associated exception if an error occurs.
     * @return integer status
     */
    public int startCustomTone (short channel, short[] freqs, int volume,
            short[] ontime, short[] offtime, ToneDirection toneDirection,
        boolean speaker) throws MediaManagerException {

        int result = 0;
        int audioPath = 0x07; // default audio path

        // Determine headset/handset state
        if (speaker == true) {
            // Same speaker path choice as in startTone.
            audioPath = (speakerAudioPathProperty.getValue() == 1) ? 2 : 5;
        }

        result = MediaTermination.startCustomTone(channel, freqs, volume, ontime, offtime, toneDirection.getId(), audioPath);
        if (result <= -1) {
            // retrieve the last native method error code.
            result = getLastError();
        }
        return result;
    }


    /**
     * Stop the specified tone.
     *
     * @param toneType Type of tone to stop.
     * @param toneDirection Direction of the tone.
     * @return integer status
     * @throws MediaManagerException The associated exception if an error occurs.
     */
    public int stopTone (ToneType toneType, int toneDirection) throws MediaManagerException {

        int result = 0;
        IMediaManagerListener lsnr = null;
        result = MediaTermination.stopTone(toneType.getId(), toneDirection);
        if (result <= -1) {
            // retrieves last native method error code
            result = getLastError();
        } else {
            // dispatch event to listeners on successful return from native method
            Interface objs[] = lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i=0; i<objs.length;i++){
                lsnr = (IMediaManagerListener)objs[i];
                if (lsnr != null)
                    lsnr.stopTone(toneType.getId(), toneDirection);
            }
        }
        return result;
    }

    /**
     * Initialize the tone generator with the specified mode.
     *
     * @param toneType Tone Mode.
     * @return int result of the native tone init
     * @throws MediaManagerException The associated exception if an error occurs.
     * @throws MethodCanceledException The associated exception if the native
     *         method is canceled.
     */
    public int toneInit (int toneType) throws MediaManagerException, MethodCanceledException {

        int result = 0;
        result = MediaTermination.toneInit(toneType);
        if (result <= -1) {
            // retrieves last native method error code and do something with it
            result = getLastError();
        }
        return result;
    }

    /**
     * Specify a sequence of tones to be played.
     *
     * @param channel Channel to play.
     * @param seq Array of encoded tones.
     * @throws MediaManagerException The associated exception if an error occurs.
     * @throws MethodCanceledException The associated exception if the native
     *         method is canceled.
     */
    public void toneSetSeq (int channel, int[] seq) throws MediaManagerException,
        MethodCanceledException {
        MediaTermination.toneSetSeq(channel, seq);
    }

    /**
     * Perform a simple tone action.
     *
     * @param func The tone action.
     * @param channel Channel to use.
     * @param data Data for this action.
     * @throws MediaManagerException The associated exception if an error occurs.
     * @throws MethodCanceledException The associated exception if the native
     *         method is canceled.
     * @return integer containing error code
     */
    public int toneCommon (int func, int channel, int data) throws MediaManagerException,
        MethodCanceledException {
        int result = 0;
        result = MediaTermination.toneCommon(func, channel, data);
        if (result <= -1) {
            // retrieves last native method error code
            result = getLastError();
        }
        return result;
    }

    /**
     * End the current call.
     *
     * @return integer containing status of end call
     */
    public int endCall() {

        // Stop any test tone
        TestTone.stop();

        // A second call to this method returns 0 with no side effects, though the test tone is
        // stopped either way.
        if (activeCall == false) {
            //already not in a call
            return 0;
        } else {
            activeCall = false;
            // Disable the side tone
            MediaTermination.setSideTone(false);
            mediaMgrSm.execute(2);
            return 0;
        }
    }



    /**
     * Start a call.
     *
     * @return int return code
     */
    public int startCall() {
        // This flag is true only while this method runs.
        callStartInProgress = true;
        if (!activeCall) {
            // A new call starts unmuted unless the user is whispering, which keeps the whisper
            // mute in place.
            if (!isWhispering){
                boolean isMuted = muted();
                if (isMuted) {
                    muteState = false;
                    setMute(muteState, false);
                }
            }
            cleanUpStreamingUri(true, true);

            // The ringer reservation request is dropped before state-machine event 3. activeCall
            // is set only after that event has run.
            ringerReservation.setRequested(false);
            mediaMgrSm.execute(3);
            activeCall = true;
        }
        callStartInProgress = false;
        return 0;
    }

    /**
     * Set the call state.
     * @param callState the new call state
     * @param callHandle the handle of the call
     * @return int return code
     */
    public int callState(CallControlState callState, CallHandle callHandle) {
        // Only the state is stored; callHandle is not used.
        this.callState = callState;
        return 0;
    }

    /**
     * Get the current volume state.
     *
     * @return current volume state
     * @throws MediaManagerException if volume state retrieval fails
     */
    public VolumeState getVolumeState() throws MediaManagerException {
        VolumeState volumestate =
            new VolumeState(handsetVolumeLevel, headsetVolumeLevel, speakerVolumeLevel);
        // The constructor never returns null, so this branch does not run.
        if (volumestate == null) {
            getLastError ();
        }
        return volumestate;
    }

    /**
     * Set the volume state.
     *
     * @param volumestate the volume state to set
     * @return int returns 0
     */
    public int setVolumeState (VolumeState volumestate) {
        // A null state is ignored. Levels are cached and pushed to native volume ports 0, 1 and 2
        // in handset, headset, speaker order.
        if (volumestate != null) {
            handsetVolumeLevel = volumestate.getHandsetVolume();
            headsetVolumeLevel = volumestate.getHeadsetVolume();
            speakerVolumeLevel = volumestate.getSpeakerVolume();
            MediaTermination.setVolume(0,handsetVolumeLevel);
            MediaTermination.setVolume(1,headsetVolumeLevel);
            MediaTermination.setVolume(2,speakerVolumeLevel);
        }
        return 0;
    }

    /**
     * Play a short file such as transaction earcon.
     *
     * @param earcon the earcon file
     * @return Status.
     */
    public int playEarcon (String earcon) throws MediaManagerException {
        String ringerFile;
        ringerFile = getRingerFileFromJar (earcon);
        if (ringerFile == null || ringerFile.equals ("")) {
            //Bad ringer earcon file
            return -29;
        }
        // While a ringer request is held, the earcon is skipped and 0 is still returned. -29 is
        // returned only when no file path could be resolved.
        if (ringerReq == null) {
            MediaRingerRequest req =
                new MediaRingerRequest (2, 2, 2, ringerFile, 0);

            // Without LED flash, stopping this earcon leaves ringerActiveProperty untouched.
            req.LedFlash = false;
            startRinger(req);
        }

        return 0;
    }

    /**
     * Preload a short earcon file such as transaction earcon.
     *
     * @param earcon the earcon file
     * @return Status.
     */
    public int preLoadEarcon (String earcon) {
        String ringerFile;
        // Resolving the path builds the RAM copy from the jar if needed, so a later playEarcon
        // finds the file already in RAM.
        ringerFile = getRingerFileFromJar (earcon);
        if (ringerFile == null || ringerFile.equals ("")) {
            //Bad ringer earcon file
            return -29;
        }

        return 0;
    }

    private String getRingerFileFromJar(String ringerName) {
        String path = null;
        String filePath = null;

        // Only the part after the last '/' names the RAM file. For example, "tones/ring.raw" gives
        // "ring.raw" under RAM_FILESYSTEM. ringerName must be non-null, because this runs outside
        // the try.
        int index1 = ringerName.lastIndexOf('/');
        if (index1 != -1) {
            path = ringerName.substring(index1 + 1, ringerName.length());
        } else {
            path = ringerName;
        }

        filePath = FileSystem.RAM_FILESYSTEM + path;
        try {
            try {
                // use the preloaded RAM file if it exists,
                // else generate it from the jar resource
                filePath = FileSystem.getActualPath(filePath);
                (new FileInputStream(filePath)).close();
            } catch (IOException ignore) {
                filePath = JarFileUtil.getSingleton().generateRamFileFromResource(path, ringerName);
            }
        } catch (Throwable t) {
            // keep the path resolved so far
        }

        return filePath;
    }


    /**
     * Set the local IP ports.
     *
     * @param port1 first port
     * @param port2 second port
     * @return int   Success of operation
     */
    public int setLocalIPPorts (int port1, int port2) {
        return (MediaTermination.setLocalIPPorts(port1, port2));
    }

    /**
     * Close all active streaming channels on the device.
     *
     * @return Success of operation
     */
    public int closeAllChannels () {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "closeAllChannels()");
        }
        closeAllChannels(false);
        return 0;
    }

    /**
     * Close all active IP channels on the device for the given IP address.
     *
     * @return Success of operation
     */
    public int closeTheseIpChannels (int ipAddress) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "closeTheseIpChannels() "+ipAddress);
        }
        closeTheseIpChannels( ipAddress, false );
        return 0;
    }

    /**
     * Callback on ICMP UnReachable message.
     *
     * Sets the streaming failure property.
     *
     * @return Success of operation
     */
    public int icmpUnreachableCallback() {
        BooleanProperty streamingFailure =
            (BooleanProperty)SystemManager.getPropertyManager()
                .getProperty("device.mediamanager.streamingfailure");

        // The failure flag is committed right away so property listeners see it.
        // mediaFeaturesUnavailable clears it.
        streamingFailure.setValue(true);
        streamingFailure.commit();

        return 0;

    }

    /**
     * Callback when the ringer has completed.
     *
     * @param priority the priority of the ringer.
     * @param id the id of the ringer.
     * @return Always success.
     */
    public int ringerDoneCallback(int priority, int id) {

        ringerCompleteCallback(priority, id);

        return 0;
    }

    /**
     * Callback to indicate that the DSP is started.
     *
     * @return the status of this operation, always 0
     */
    public int dspStartedCallback() {

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "DSP Started Callback - closing all channels - resetting tones");
        }

        // After a DSP start, the channels are closed and the state machine is reset before media
        // termination starts. The volume, bandwidth and codec settings are then applied to the new
        // instance.
        closeAllChannels(true);

        mediaMgrSm.execute(26);
        theMediaManager.startMediaTermination();
        resetVolumeSettings(false);
        updateLocalizedInfo();
        setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
        setDeviceG722Codec();
        return 0;
    }

    /**
     * Restores headset mode if its enabled.
     */
    public void restoreHeadsetMode()
    {
        if(headsetStateProperty != null 
            && headsetStateProperty.getValue())
        {
            // The state-machine event runs first. headsetStateProperty is then re-committed as
            // true.
            mediaMgrSm.execute(15);
            headsetStateProperty.setValue(true);
            headsetStateProperty.commit();
        }
    }
    
    

    /**
     * Resets the handset and headset audio paths.
     */
    public void resetHandsetHeadsetAudioPath()
    {
        // Reset handset audio path
        if(hookSwitchStateProperty != null
            && hookSwitchStateProperty.getValue() == HookSwitchFeature.OFF_HOOK.getId())
        {
            // The handset path is reset only when the hook switch property reads off-hook.
            mediaMgrSm.execute(31);
        }

        // Reset headset audio path
        if(headsetEnabledProperty != null 
            && headsetEnabledProperty.getValue()
            && headsetStateProperty != null 
            && headsetStateProperty.getValue())
        {
            // The headset path is reset only when the headset is both enabled and on.
            mediaMgrSm.execute(32);
        }
    }
    
    
    /**
     * Makes the tcp/ip based media features available.
     * @return the status of this operation, always 0
     */
    public int mediaFeaturesAvailable() {

        // Update the state of allowRingerVolumeModification
        IntegerProperty allowRingerVolProperty = (IntegerProperty)thePropertyManager.getProperty("device.settings.config.vendorconfig.settingsrestriction");
        // Only 0 in settingsrestriction disables ringer volume keys; any other value allows them.
        if (allowRingerVolProperty.getValue() == 0x00) {
            allowRingerVolumeModification = false;
        } else {
            allowRingerVolumeModification = true;
        }

        try {
            // A headset that is disabled but currently on is switched off with a press and
            // release. The feature is enabled first so the toggle runs, then set from the
            // property.
            if (!headsetEnabledProperty.getValue() && headsetStateProperty.getValue()) {
                // Enable the feature before toggling it
                theMediaManager.headsetFeature.setEnabled(true);
                // Toggle headset
                theMediaManager.headsetFeature.invoke(KeyAction.DOWN);
                theMediaManager.headsetFeature.invoke(KeyAction.UP);
            }
            // Set the state of the headset feature from the headset
            // enabled property
            theMediaManager.headsetFeature.setEnabled(headsetEnabledProperty.getValue());
        } catch (PropertyException pe) {
            // Without the property, the headset feature is enabled
            theMediaManager.headsetFeature.setEnabled(true);
        }

        try {
            // Same handling for the speaker. The speaker flag in callFeaturesEnabled follows the
            // same enabled value.
            if (!speakerEnabledProperty.getValue() && speakerStateProperty.getValue()) {
                // Enable the feature before toggling it
                theMediaManager.speakerFeature.setEnabled(true);
                // Toggle speaker
                theMediaManager.speakerFeature.invoke(KeyAction.DOWN);
                theMediaManager.speakerFeature.invoke(KeyAction.UP);
            }

            // Set the state of the speaker feature from the speaker
            // enabled property
            theMediaManager.speakerFeature.setEnabled(speakerEnabledProperty.getValue());
            theMediaManager.callFeaturesEnabled.setSpeakerEnabled(speakerEnabledProperty.getValue());
        } catch (PropertyException pe) {
            // Without the property, the speaker feature is enabled
            theMediaManager.speakerFeature.setEnabled(true);
            theMediaManager.callFeaturesEnabled.setSpeakerEnabled(true);
        }

        // Video is started here and stopped in mediaFeaturesUnavailable, both only when
        // videoEnabled is true.
        if (videoEnabled.getValue()) {
            MediaTermination.vieoStart();
        }

        setServicesStreamingIcon();

        return 0;
    }

    /**
     * Makes the tcp/ip based media features unavailable.
     * @return the status of this operation, always 0
     */
    public int mediaFeaturesUnavailable() {

        setServicesStreamingIcon();
        if (videoEnabled.getValue()) {
            MediaTermination.vieoStop();
        }

        // This clears the streaming failure flag set by icmpUnreachableCallback.
        BooleanProperty streamingFailureProperty =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.mediamanager.streamingfailure");
        streamingFailureProperty.setValue(false);
        streamingFailureProperty.commit();

        // Losing media features ends whispering and gives the mute feature back to the user.
        if (isWhispering) {
            isWhispering = false;
            muteFeature.setEnabled(true);
        }

        return 0;
    }

    /**
     * Toggle the HookSwitch.
     *
     */
    public void toggleHeadsetHookSwitch() {
        // off hook w/ headset results in on-hook fx
        if (HookSwitchFeature.OFF_HOOK.getId() == logicalHookSwitchState) {
            if (audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId()) {
                logicalHookSwitchState = HookSwitchFeature.ON_HOOK.getId();
                onHookSwitchFeature.invoke();
            } else if (isHeadsetOn()) {
                // Process fx state machine transition
                mediaMgrSm.execute(15);
            } else {
                mediaMgrSm.execute(4);
            }
        } else {
            // On hook, the headset key takes the line off hook only if the headset is on.
            // Otherwise it runs event 4.
            if (isHeadsetOn()) {
                logicalHookSwitchState = HookSwitchFeature.OFF_HOOK.getId();
                offHookSwitchFeature.invoke();
            } else {
                mediaMgrSm.execute(4);
            }
        }
    }

    /*
     * Internal Methods.
     */

    /**
     * Get the last error code for the media manager and
     * throw a media manager exception containing the error message.
     *
     * @throws MediaManagerException The associated exception.
     * @return int 0 when there is no error
     */
    private int getLastError() throws MediaManagerException {
        int result = 0;
        
        // A code stored locally by a native callback takes precedence over the native query. It is
        // cleared once read, so it is reported only once.
        if (lastError == 0) {
            result = MediaTermination.getLastError();
        } else {
            // Use last error set locally via callback from native code
            result = lastError;
            lastError = 0;
        }

        // throw exception if an error code was retrieved
        if (result != 0) {
            String errorMsg = theMediaManager.errorCodeToString (result);
            throw new MediaManagerException (result, errorMsg);
        } else {
            return result;
        }
    }

    /**
     * Starts a Multi-Media Stream.
     *
     * @param originatingIP Is the IP of the party transmitting the media.
     * @param ipToSentTo Is the IP that we are to send to.
     * @param modeSend Is the mode of this Stream.
     * @param encryptMode Determines the type of encryption to be used.
     * @param octetKey The key used to encrypt the media.
     * @param encryptAlg Determines the type of encryption algorithm to be used.
     * @param mki Part of AES SRTP.
     * @param callHandle Is the handle used to track which session this is for.
     * @param callback Is the callback that is fired after the channel is opened.
     * @param videoCommandCallBack Is the callback that is called when more video commands come from the video client
     * @throws MediaManagerException The associated exception.
     * 
     * @return int status
     */
    public int openMultiMediaEgress(
            int originatingIP,
            int ipToSentTo,
            int modeSend,
            int encryptMode,
            int[] octetKey,
            int encryptAlg,
            int[] mki,
            CallHandle callHandle,
            OpenChannelAckIF callback,
            VideoCommandIF videoCommandCallBack)
        throws MediaManagerException {

            this.mediaEgressCallback = callback;
            this.videoCommandCallBack = videoCommandCallBack;

            // send the message down to our terminate service (i.e. VieO)
            ByteArrayOutputStream    baos       =  new ByteArrayOutputStream();
            DataOutputStream         dos        =  new DataOutputStream(baos);

            try {
                // Message type 5 opens an egress channel. The message is 24 ints (96 bytes): type,
                // two addresses, send mode, encryption mode, call handle, two key words,
                // algorithm, then 15 MKI words. Each int goes through Endian.swapInt before
                // DataOutputStream writes it big-endian. octetKey needs at least 2 entries and mki
                // at least 15, or an ArrayIndexOutOfBoundsException escapes.
                dos.writeInt(Endian.swapInt(5));
                dos.writeInt(Endian.swapInt(originatingIP));
                dos.writeInt(Endian.swapInt(ipToSentTo));
                dos.writeInt(Endian.swapInt(modeSend));
                dos.writeInt(Endian.swapInt(encryptMode));
                dos.writeInt(Endian.swapInt(callHandle.getValue()));
                dos.writeInt(Endian.swapInt(octetKey[0]));
                dos.writeInt(Endian.swapInt(octetKey[1]));
                dos.writeInt(Endian.swapInt(encryptAlg));
                for (int i=0; i < 15; i++)   {
                    dos.writeInt(Endian.swapInt(mki[i]));
                }

                byte[] pMessage = baos.toByteArray();
                MediaTermination.vieoOutgoingMessage(baos.size(), pMessage);
            } catch (IOException ioEx)  {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(ioEx);
            }

            // notify listeners of the outgoing stream
            Interface objs[] = lsnrMgr.getListeners(IMediaManagerListener.class);
            // Listeners are notified even if building or sending the message failed above. The
            // stream is announced with empty addresses, zero ports and no encryption, whatever was
            // requested.
            for (int i=0; i<objs.length;i++) {
                IMediaManagerListener lsnr = (IMediaManagerListener)objs[i];
                if (lsnr != null)
                    lsnr.startStream(
                            callHandle,
                            2,
                            1,
                            "", // mediaDstIp
                            "",    //mediaSrcIp
                            (short)0, // mediaDstPort
                            (short)0, // mediaSrcPort
                            MediaDefinitions.getMediaType(modeSend, -1, -1),
                            0,
                            MixingMode.MIXING_NONE.getId(),
                            MixingParty.MIXING_PARTY_NONE.getId(),
                            StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
            }

            return 0;
    }

       /**
     * command to stop media server.
     *
     * @param originatingIP Is the IP of the party transmitting the media.
     * @param ipToSentTo Is the IP that we are to send to.
     * @param callHandle Is the handle used to track which session this is for.
     * @return int status
     * @throws MediaManagerException The associated exception.
     */
    public int closeMultiMediaEgress(int originatingIP,
                                      int ipToSentTo,
                                      CallHandle callHandle)
            throws MediaManagerException {
            // send the message down to our terminate service (i.e. VieO)
            ByteArrayOutputStream    baos       =  new ByteArrayOutputStream();
            DataOutputStream         dos        =  new DataOutputStream(baos);
            try {
                // Message type 7 closes the channel: 4 swapped ints (16 bytes) carrying type, both
                // addresses and the call handle.
                dos.writeInt(Endian.swapInt(7));
                dos.writeInt(Endian.swapInt(originatingIP));
                dos.writeInt(Endian.swapInt(ipToSentTo));
                dos.writeInt(Endian.swapInt(callHandle.getValue()));

                byte[] pMessage = baos.toByteArray();
                MediaTermination.vieoOutgoingMessage(baos.size(), pMessage);
            } catch (IOException ioEx)  {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(ioEx);
            }
            // notify listeners that the stream stopped
            Interface objs[] = lsnrMgr.getListeners(IMediaManagerListener.class);
            for (int i=0; i<objs.length;i++){
                IMediaManagerListener lsnr = (IMediaManagerListener)objs[i];
                if (lsnr != null)
                    lsnr.stopStream(callHandle, 2);
            }

            return 0;
    }

}
