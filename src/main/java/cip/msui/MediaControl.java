package cip.msui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeyAction;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.MessageProperty;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaFeature;
import cip.mmgr.MediaResource;
import cip.mmgr.ServicesStreamFeature;
import cip.mmgr.SliderFeature;
import cip.prefs.RingerOutputProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.vieo.IVieo;
import cip.vieo.IVieoListener;
import com.cisco.sessionapi.Session;

import java.util.BitSet;
import java.util.HashMap;

/**
 * Media control service. It implements the media manager, user input, streaming, resource and
 * video interfaces in one object. It keeps the hook switch, headset, speaker, mute and volume
 * resources with their reservations, along with the ringer state and the timers and properties
 * they use.
 */
public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate, IMediaResourceManager, IVieo, Service, IInputListener
{
    private boolean isRxExisting = false;
    private boolean isRTPClosed = false;
    private int numRxSessions = 0;
    private boolean EHOOKRingin = false;
    private ISessionListener.Proxy sessionLsnrProxy = null;
    /**
     * Static and not final, so one value serves every instance and a change reaches them all.
     */
    private static int NO_MEDIA_TIMER = 30000;
    private static int NO_MEDIA_TONE_TIMER = 3000;
    private static int USB_INIT_CHECK_TIMER = 5000;
    /**
     * Two separate locks. Holding syncObject does not exclude code that holds syncVibrate.
     */
    private final Object syncObject = new Object();
    private final Object syncVibrate = new Object();
    private final ListenerManager lsnrMgr = new ListenerManager(IMediaManagerListener.class);
    private boolean activeCall;
    private boolean muteState;
    private MediaResource theOnHookSwitchResource;
    private MediaResource theOffHookSwitchResource;
    private MediaResource theHeadsetResource;
    private MediaResource theSpeakerResource;
    private MediaResource theMuteResource;
    private MediaResource theVolumeUpResource;
    private MediaResource theVolumeDownResource;
    private ResourceReservation theHeadsetReservation;
    private ResourceReservation theSpeakerReservation;
    private ResourceReservation theMuteReservation;
    private ResourceReservation theVolumeUpReservation;
    private ResourceReservation theVolumeDownReservation;
    private HookSwitchFeature onHookSwitchFeature;
    private HookSwitchFeature offHookSwitchFeature;
    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    private final Feature servicesStreamFeature = new ServicesStreamFeature("", false, 0, null);
    private InputFeature muteFeature;
    private MediaFeature volumeUpFeature;
    private MediaFeature volumeDownFeature;
    private MediaControlListener mediaListener;
    private MessageQueueManager queueManager;
    private InputManager inputManager;
    private InterfaceProxy propertyListener;
    private IFeatureListener featureEventProxy;
    private IMediaManager mediaManagerInterface;
    private IMediaManagerMultiMedia mediaMultiMediaInterface;
    private IMediaManagerStreaming mediaStreamingInterface;
    private IMediaManagerUserInput mediaUserInputInterface;
    private IVieo vieoInterface;
    private IVieoListener.Proxy vieoProxy;
    private ITimerListener.Proxy timerProxy;
    /**
     * noMediaTimer, noMediaFeedbackTimer, volumeDisplayTimer, delayedRingOutputTimer and
     * usbShutDownCheckTimer start as null and need a null check before any call. The four set to
     * Timer.NULL_TIMER below never hold null until reassigned.
     */
    private Timer noMediaTimer = null;
    private Timer noMediaFeedbackTimer = null;
    private Timer volumeDisplayTimer;
    private Timer delayedRingOutputTimer = null;
    /**
     * Each timer below pairs an instance interval field with a static name constant.
     */
    private int DELAYED_RING_TIME_INTERVAL = 5000;
    private static final String DELAYED_RING_TIMER = "delayedRingTimer";
    private Timer volumeSliderTimer = Timer.NULL_TIMER;
    private int VOLUME_SLIDER_TIME_INTERVAL = 4500;
    private static final String VOLUME_SLIDER_TIMER = "volumeSliderTimer";
    private Timer stopRingerToneTimer = Timer.NULL_TIMER;
    private int STOP_RINGER_TONE_TIME_INTERVAL = 2000;
    private static final String STOP_RINGER_TONE_TIMER = "stopRingerToneTimer";
    private Timer vibrateOnceTimer = Timer.NULL_TIMER;
    private int VIBRATE_ONCE_TIME_INTERVAL = 2000;
    private static final String VIBRATE_ONCE_TIMER = "vibrateOnceTimer";
    private Timer delayedRingStartTimer = Timer.NULL_TIMER;
    private int DELAYED_RING_START_TIME_INTERVAL = 5000;
    private static final String DELAYED_RING_START_TIMER = "delayedRingStartTimer";
    private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);
    /**
     * Public, static and not final, so any class can change these alert names for every instance.
     */
    public static String headsetAlert = "MSUIPrompt";
    public static String usb1Alert = "USB1Prompt";
    public static String usb2Alert = "USB2Prompt";
    private SessionManagerImpl sessionMgr = null;
    private MsProvider msProvider = null;
    /**
     * These values index audioPathNames, so a new path needs its name at the same position.
     * AUDIO_PATH_MAX, 11, is the twelfth and last entry.
     */
    private static final int AUDIO_PATH_NONE = 0;
    private static final int AUDIO_PATH_SPEAKER = 1;
    private static final int AUDIO_PATH_HEADSET = 2;
    private static final int AUDIO_PATH_HANDSET = 3;
    private static final int AUDIO_PATH_SPEAKER_OUT = 4;
    private static final int AUDIO_PATH_HEADSET_OUT = 5;
    private static final int AUDIO_PATH_HANDSET_OUT = 6;
    private static final int AUDIO_PATH_EXT_SPEAKER_OUT = 7;
    private static final int AUDIO_PATH_DOCK = 8;
    private static final int AUDIO_PATH_DOCK_OUT = 9;
    private static final int AUDIO_PATH_HEADPHONE_DOCK = 10;
    private static final int AUDIO_PATH_MAX = 11;
    static final int DEFAULT_MONITORING_TONE_LOCAL_VOLUME = 100;
    static final int DEFAULT_MONITORING_TONE_REMOTE_VOLUME = 50;
    private static final int VOLUME_DISPLAY_TIMEOUT = 3000;
    private static final int VOLUME_RINGER_DISPLAY_TIMEOUT = 4000;
    private int headsetAvailable = 0;
    private int headPhoneAvailable = 0;
    /**
     * Both start at -1, outside the DEVICE_* range of 0 to 4.
     */
    private int lastConnectedHeadsetDevice = -1;
    private int lastDisConnectedHeadsetDevice = -1;
    /**
     * Static and mutable, so the count is shared by all instances.
     */
    private static int LONG_PRESS_COUNT = 0;
    private KeyAction lastKeyAction = null;
    private boolean isDockConnected = false;
    private static final int DEVICE_HEADSET = 0;
    private static final int DEVICE_HEADPHONE = 1;
    private static final int DEVICE_BT_HEADSET = 2;
    private static final int DEVICE_DOCK = 3;
    private static final int DEVICE_HANDSET = 4;
    private static final int DEVICE_CONNECT_EVENT = 0;
    private static final int DEVICE_DISCONNECT_EVENT = 1;
    private static final int NO_AUDIO_STATE = 0;
    private static final int ACTIVE_AUDIO_STATE = 1;
    private BooleanProperty vibrateEnabled;
    private int RINGER_PATH = -1;
    private int HEADSET_TYPE = -1;
    private boolean SILENT_ACTIVE = false;
    private boolean disable_setting = false;
    private boolean ringOnce_setting = false;
    private boolean ringActive_setting = false;
    private boolean MLPP_FLAG = false;
    private int callLineSession = 0;
    // Printable names, indexed by the AUDIO_PATH_* constants
    private static final String[] audioPathNames = {"AUDIO_PATH_NONE", "AUDIO_PATH_SPEAKER", "AUDIO_PATH_HEADSET",
            "AUDIO_PATH_HANDSET", "AUDIO_PATH_SPEAKER_OUT", "AUDIO_PATH_HEADSET_OUT", "AUDIO_PATH_HANDSET_OUT",
            "AUDIO_PATH_EXT_SPEAKER_OUT", "AUDIO_PATH_DOCK", "AUDIO_PATH_DOCK_OUT", "AUDIO_PATH_HEADPHONE_DOCK",
            "Audio_PATH_MAX"};
    private Timer usbShutDownCheckTimer;
    private int curDefaultAudioPath = 0;
    /**
     * Initializers run in text order, so this copies curDefaultAudioPath as 0. Both paths start at
     * AUDIO_PATH_NONE.
     */
    private int currentAudioPath = curDefaultAudioPath;
    private int defaultAudioPathPriorReboot = curDefaultAudioPath;
    private int highPrioritydevicePriorReboot = 4;
    private int btDevicePriorReboot = 0;
    private boolean configProcessed = false;
    private boolean isHandsetOnTheCradle = false;
    private LineRingProperty lineRingProperty;
    private RingListProperty ringListProperty;
    private BooleanProperty ringerActiveProperty;
    private MessageProperty messageProperty;
    private BooleanProperty videoMutedProperty;
    /**
     * With the starting 16 steps, DEFAULT_VOLUME of 8 sits at the midpoint.
     */
    private int ringerVolumeMaxSteps = 16;
    private int speakerVolumeMaxSteps = 16;
    private int headsetVolumeMaxSteps = 16;
    private int handsetVolumeMaxSteps = 16;
    private int dockVolumeMaxSteps = 16;
    private int minimumRingerVolumeLevel = 0;
    public static final int VOLUME_STEP_MULTIPLIER = 1;
    private IntegerProperty ringerVolumeProperty;
    private IntegerProperty speakerVolumeProperty;
    private IntegerProperty extSpeakerVolumeProperty;
    private IntegerProperty headsetVolumeProperty;
    private IntegerProperty handsetVolumeProperty;
    private RingerOutputProperty ringerOutputProperty;
    private HeadsetProperty btHeadsetProperty;
    private IntegerProperty dockSpeakerVolumeProperty;
    private IntegerProperty dockRingerVolumeProperty;
    private IntegerProperty headsetRingerVolumeProperty;
    private IntegerProperty btheadsetRingerVolumeProperty;
    private boolean isExtSpeaker = false;
    private BooleanProperty headsetEnabled;
    private BooleanProperty ringerOffProperty;
    private BooleanProperty delayedRingOutputProperty;
    private BooleanProperty viberProperty;
    private BooleanProperty silentProperty;
    private BooleanProperty keypadToneProperty;
    private IntegerProperty deviceStateChangeProperty;
    /**
     * Static, so every instance reads and writes the same device state.
     */
    private static int DEVICE_STATE = 0;
    private IntegerProperty savedRingerVolumeProperty = null;
    private long volumeUpDown = 0L;
    private BooleanProperty dockEnabled;
    public static final int DEFAULT_VOLUME = 8;
    /**
     * Public, static and mutable, so a change made anywhere is seen by every instance.
     */
    public static String NETWORK_LOCALE_FOR_RINGER = "";
    public static final int NO_REMOTE_SUPPORT_VOLUME = -1;
    private IntegerProperty usbHeadsetVolumeProperty;
    private IntegerProperty headsetSidetoneProperty;
    private IntegerProperty handsetBkgndNoiseReductionProperty;
    private int savedHeadsetSidetone = 0;
    /**
     * These values index headsetNames. HEADSET_MAX, 4, is the fifth and last name.
     */
    public static final int HEADSET_NONE = 0;
    public static final int HEADSET_WIRED_ANALOG = 1;
    public static final int HEADSET_USB = 2;
    public static final int HEADSET_BT = 3;
    public static final int HEADSET_MAX = 4;
    // Printable names, indexed by the HEADSET_* constants
    private static final String[] headsetNames = {"HEADSET_NONE", "HEADSET_WIRED_ANALOG", "HEADSET_USB", "HEADSET_BT",
            "HEADSET_MAX"};
    private IntegerProperty curDefaultHeadsetProperty;
    private IntegerProperty currentHeadsetProperty;
    private IntegerProperty currentAudioPathProperty;
    private int curDefaultHeadset = 1;
    private int currentHeadset = 1;
    /**
     * Field initializers run in text order, so this copies curDefaultHeadset as 1, the
     * HEADSET_WIRED_ANALOG value.
     */
    private int defaultHeadsetPriorReboot = curDefaultHeadset;
    private int newDefaultHeadset = 1;
    private final int MAX_BT_HEADSETS = 5;
    private int curConnectedBTHeadset = -1;
    private int curConnectedUSBHeadset = 0;
    private boolean newSetOfRingInCalls = false;
    private IntegerProperty hookSwitchStateProperty;
    private BooleanProperty speakerActiveProperty;
    private BooleanProperty headsetActiveProperty;
    private BooleanProperty dockActiveProperty;
    private BooleanProperty dockConnectedProperty;
    private int defaultRecToneDuration;
    private RingerReservation ringerReservation;
    private Session primaryRingerSession = null;
    private boolean volumeRingerDone = true;
    private boolean isInBandRinging = false;
    private boolean allowVolumeMod = true;
    private int tmpSpeakerVolume = 0;
    private int tmpHeadsetVolume = 0;
    private int tmpHandsetVolume = 0;
    private int tmpDockVolume = 0;
    /**
     * Starts with every bit clear and grows as higher indexes are set.
     */
    private BitSet isHeldStateUpdated = new BitSet();
    private CallFeaturesProperty callFeaturesEnabled;
    private IInputListener inputListener;
    private boolean configLoadRequired = false;
    private IResetListener.Proxy resetProxy;
    private IReset resetService;
    // On a factory reset, drops the stored audio and ringer settings
    private final IResetListener resetListener = new IResetListener() {
        public final void statusChanged(final ResetService.ResetStatusData statusData) {
            if (statusData.isFactoryResetRequested()) {
                try {
                    SystemManager.getPropertyManager().removeProperty("device.settings.isheadsetdefaultaudio");
                    SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.headsetvolumelevel");
                    SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.speakervolumelevel");
                    SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.handsetvolumelevel");
                    SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.ringervolumelevel");
                    SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.headsetsidetone");
                    SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.handsetbkgndnoisereduction");
                    SystemManager.getPropertyManager().removeProperty("device.prefs.dockringervolume");
                    SystemManager.getPropertyManager().removeProperty("device.prefs.dockspeakervolume");
                    SystemManager.getPropertyManager().removeProperty("device.prefs.headsetringervolume");
                    SystemManager.getPropertyManager().removeProperty("device.prefs.btheadsetringervolume");
                    SystemManager.getPropertyManager().removeProperty("device.settings.isdevicedefaultaudio");
                    SystemManager.getPropertyManager().removeProperty("device.settings.highestprioritydevice");
                    SystemManager.getPropertyManager().removeProperty("device.settings.btdeviceavailability");
                    SystemManager.getPropertyManager().removeProperty("device.preferences.ringeroutput");
                    SystemManager.getPropertyManager().removeProperty("device.settings.sound.keypadtone");
                    SystemManager.getPropertyManager().removeProperty("device.prefs.viberate");
                    SystemManager.getPropertyManager().removeProperty("device.prefs.silent");
                    SystemManager.getPropertyManager().removeProperty("device.prefs.ringeroff");
                    SystemManager.getPropertyManager().removeProperty("device.prefs.delayedringoutput");
                    SystemManager.getPropertyManager().removeProperty("device.prefs.savedringvolume");
                }
                catch (PropertyException e) {
                    // Traced only at DEBUG level. Here getClass gives the anonymous listener's
                    // class name, not MediaControl.
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.toString());
                    }
                }
            }
        }
    };
    private boolean ringerUpdatePending = false;
    private String[] ringfiles = null;
    private Session[] ringerSessions = null;
    private int[] lineRingerMap = null;
    private HashMap lineRingerSessionMap = null;
    private Session mlppRingerSession;
    private boolean onHookSwitchSentToSessionUI = false;
    private boolean offHookSwitchSentToSessionUI = false;
    /**
     * Keeps the input resources subscribed while their reservations are held. resourceAdded and
     * resourceRemoved take no action.
     */
    private final IResourceListener reservationListener = new IResourceListener() {
        public void resourceAdded(final ResourceReservation reservation, final Resource resource) {
        }

        public void resourceRemoved(final ResourceReservation reservation, final Resource resource) {
        }

        public void reservationGranted(final ResourceReservation reservation, final Resource resource) {
            try {
                // Only the five input reservations subscribe on grant. Any other reservation, the
                // ringer included, is granted with no action. A resource that is not a
                // MediaResource fails the cast and is traced, not thrown.
                if (reservation.equals(MediaControl.this.theHeadsetReservation)) {
                    ((MediaResource)resource).subscribe(MediaControl.this.featureEventProxy);
                }
                else if (reservation.equals(MediaControl.this.theSpeakerReservation)) {
                    ((MediaResource)resource).subscribe(MediaControl.this.featureEventProxy);
                }
                else if (reservation.equals(MediaControl.this.theMuteReservation)) {
                    ((MediaResource)resource).subscribe(MediaControl.this.featureEventProxy);
                }
                else if (reservation.equals(MediaControl.this.theVolumeUpReservation)) {
                    ((MediaResource)resource).subscribe(MediaControl.this.featureEventProxy);
                }
                else if (reservation.equals(MediaControl.this.theVolumeDownReservation)) {
                    ((MediaResource)resource).subscribe(MediaControl.this.featureEventProxy);
                }
            }
            catch (Exception e) {
                // Any failure is swallowed and appears only in the ERROR-level trace.
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }

        // Handled the same whether or not the loss came by preemption, since byPreemption is never
        // read.
        public void reservationRevoked(final ResourceReservation reservation, final Resource resource, final boolean byPreemption) {
            try {
                // Input resources are re-requested right away; the ringer is given up and its feedback stopped
                if (reservation.equals(MediaControl.this.theHeadsetReservation)) {
                    ((MediaResource)resource).unsubscribe();
                    reservation.yield();
                    reservation.setRequested(true);
                }
                else if (reservation.equals(MediaControl.this.theSpeakerReservation)) {
                    ((MediaResource)resource).unsubscribe();
                    reservation.yield();
                    reservation.setRequested(true);
                }
                else if (reservation.equals(MediaControl.this.theMuteReservation)) {
                    ((MediaResource)resource).unsubscribe();
                    reservation.yield();
                    reservation.setRequested(true);
                }
                else if (reservation.equals(MediaControl.this.theVolumeUpReservation)) {
                    ((MediaResource)resource).unsubscribe();
                    reservation.yield();
                    reservation.setRequested(true);
                }
                else if (reservation.equals(MediaControl.this.theVolumeDownReservation)) {
                    ((MediaResource)resource).unsubscribe();
                    reservation.yield();
                    reservation.setRequested(true);
                }
                else if (reservation.equals(MediaControl.this.ringerReservation)) {
                    // The ringer is given up and not asked for again here, and its feedback stops
                    // at once rather than waiting for a new grant.
                    MediaControl.this.ringerReservation.yield();
                    MediaControl.this.ringerReservation.setRequested(false);
                    MediaControl.this.stopFeedbackRinger();
                }
            }
            catch (Exception e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }
    };
}
