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
import cip.app.Application;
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
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.notif.SLNotification;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.setg.AudioDiagnosticsModel;
import cip.accessories.bluetooth.IBtHfgAudioGtwy;
import cip.app.KeypadKey;
import cip.callagent.CallHandle;
import cip.mmgr.IMediaBrightListener;
import cip.mmgr.IMediaCameraListener;
import cip.mmgr.IMediaPanListener;
import cip.mmgr.IMediaZoomListener;
import cip.mmgr.MediaRingerRequest;
import cip.callagent.LineProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.io.IpAddress;
import cip.mmgr.MediaCapabilities;
import cip.mmgr.OpenChannelAckIF;
import cip.mmgr.PortReqAckIF;
import cip.mmgr.VideoCommandIF;
import cip.mmgr.VolumeState;
import cip.props.ByteProperty;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.Interface;
import cip.accessories.AccessoryListProperty;
import cip.accessories.BTDevice;
import cip.callagent.CallFeature;
import cip.prefs.PowerManager;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import com.cisco.sessionapi.FilePlayerEvent;
import com.cisco.sessionapi.RTPSessionEvent;
import com.cisco.sessionapi.SessionEvent;
import java.util.List;
import cip.callagent.MessageFeature;
import cip.props.Property;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.setg.USBPortStatusProperty;
import cip.mmgr.WidebandHeadsetProperty;
import cip.cfg.DeviceLines;
import com.cisco.sessionapi.SessionFilter;
import cip.io.FileSystem;
import cip.l10n.TonesProperty;
import cip.sessionmgr.impl.SessionImpl;
import cip.setg.RecordingToneProperty;
import cip.setg.LoudSpeakerActiveProperty;
import java.util.Map;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.accessories.AccessoryData;
import cip.cfg.DeviceMediaOutputCapabilities;
import cip.mmgr.DeviceG722AdvertiseProperty;
import cip.mmgr.MediaManagerException;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.MethodCanceledException;
import cip.video.VideoExposureProperty;
import java.util.StringTokenizer;
import java.util.Iterator;
import java.util.Set;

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
    /**
     * Maintained only by updateSessionCount; isRxExisting is true exactly while this is above
     * zero.
     */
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
    /**
     * All resources are created and registered in onPreload and are null before it runs.
     */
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
    /**
     * All features are created in onPreload and are null before it runs.
     */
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
    /**
     * Delayed Ring Output Timer Object - this is the timer used for the timed
     * delay ringer output when a new call rings.
     */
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
    /**
     * VibrateOnce Timer - when it expires in "ring once" mode, the vibrator
     * is turned off again.
     */
    private Timer vibrateOnceTimer = Timer.NULL_TIMER;
    /**
     * Milliseconds; the vibrator is stopped this long after a ring-once ring starts.
     */
    private int VIBRATE_ONCE_TIME_INTERVAL = 2000;
    private static final String VIBRATE_ONCE_TIMER = "vibrateOnceTimer";
    /**
     *Delayed Ring Start Timer Object - this is the timer used for the timed
     * delayed ringer output when the ringer starts.
     */
    private Timer delayedRingStartTimer = Timer.NULL_TIMER;
    /**
     * Milliseconds, 5000 = 5 seconds, before listeners are told to start a delayed ring.
     */
    private int DELAYED_RING_START_TIME_INTERVAL = 5000;
    private static final String DELAYED_RING_START_TIMER = "delayedRingStartTimer";
    private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);
    /**
     * State 0 means no path. Other values come from toAudioPathFeatureID.
     */
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);
    /**
     * Public, static and not final, so any class can change these alert names for every instance.
     */
    public static String headsetAlert = "MSUIPrompt";
    public static String usb1Alert = "USB1Prompt";
    public static String usb2Alert = "USB2Prompt";
    private SessionManagerImpl sessionMgr = null;
    /**
     * Reference to the MediaSense provider object.
     */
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
    /**
     * Flag to indicate if the multi media dock is connected.
     */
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
    /**
     * Vibrator on/off property.
     */
    private BooleanProperty vibrateEnabled;
    private int RINGER_PATH = -1;
    private int HEADSET_TYPE = -1;
    private boolean SILENT_ACTIVE = false;
    private boolean disable_setting = false;
    /**
     * Vibrate ring once setting value.
     */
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
    /**
     * Keeps 4 only when the highestprioritydevice property is created below; the created property
     * itself starts at 3. When the property exists, its stored value replaces this.
     */
    private int highPrioritydevicePriorReboot = 4;
    /**
     * Overwritten from the stored btdeviceavailability value when that property exists; otherwise
     * it stays 0, the same as the property created below.
     */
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
    /**
     * These step counts are the slider maximum for each path. The speaker count also scales the
     * RTP receive volume.
     */
    private int speakerVolumeMaxSteps = 16;
    /**
     * Headset Max Number of Volume
     */
    private int headsetVolumeMaxSteps = 16;
    /**
     * Handset Max Number of Volume
     */
    private int handsetVolumeMaxSteps = 16;
    /**
     * Dock speaker Max Number of Volume
     */
    private int dockVolumeMaxSteps = 16;
    /**
     * The floor for every ringer volume. It is 0 unless vendor configuration sets
     * minimumringvolume.
     */
    private int minimumRingerVolumeLevel = 0;
    public static final int VOLUME_STEP_MULTIPLIER = 1;
    /**
     * Ringer Volume property.
     */
    private IntegerProperty ringerVolumeProperty;
    /**
     * Speaker Volume Property.
     */
    private IntegerProperty speakerVolumeProperty;
    private IntegerProperty extSpeakerVolumeProperty;
    /**
     * Headset Volume Property.
     */
    private IntegerProperty headsetVolumeProperty;
    /**
     * Handset volume property.
     */
    private IntegerProperty handsetVolumeProperty;
    private RingerOutputProperty ringerOutputProperty;
    private HeadsetProperty btHeadsetProperty;
    /**
     * Dock Speaker volume property.
     */
    private IntegerProperty dockSpeakerVolumeProperty;
    /**
     * Dock Ringer volume property.
     */
    private IntegerProperty dockRingerVolumeProperty;
    /**
     * Headset Ringer volume property.
     */
    private IntegerProperty headsetRingerVolumeProperty;
    /**
     * BT Headset Ringer Volume
     */
    private IntegerProperty btheadsetRingerVolumeProperty;
    private boolean isExtSpeaker = false;
    private BooleanProperty headsetEnabled;
    /**
     * Property to notice as to whether ringer should be turned off.
     */
    private BooleanProperty ringerOffProperty;
    /**
     * This property is used to check if the ring output has to be delayed or
     * not.
     */
    private BooleanProperty delayedRingOutputProperty;
    /**
     * Property to vibrate while the ringer is audible.
     */
    private BooleanProperty viberProperty;
    /**
     * set to true when the silent ringer is on.
     */
    private BooleanProperty silentProperty;
    private BooleanProperty keypadToneProperty;
    private IntegerProperty deviceStateChangeProperty;
    /**
     * Static, so every instance reads and writes the same device state.
     */
    private static int DEVICE_STATE = 0;
    /**
     * Use this property to save the ringer volume.
     */
    private IntegerProperty savedRingerVolumeProperty = null;
    private long volumeUpDown = 0L;
    private BooleanProperty dockEnabled;
    public static final int DEFAULT_VOLUME = 8;
    /**
     * Public, static and mutable, so a change made anywhere is seen by every instance.
     */
    public static String NETWORK_LOCALE_FOR_RINGER = "";
    public static final int NO_REMOTE_SUPPORT_VOLUME = -1;
    /**
     * USB Headset Volume Property.
     */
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
    /**
     * Current Default Headset Property.
     */
    private IntegerProperty curDefaultHeadsetProperty;
    private IntegerProperty currentHeadsetProperty;
    private IntegerProperty currentAudioPathProperty;
    /**
     * The USB mute and volume handlers act only when this is 2. It starts at 1, so they do nothing
     * until it is changed.
     */
    private int curDefaultHeadset = 1;
    /**
     * Currently Connected Headset- 1 = Analog, 2 = USB, 3 = Bluetooth.
     */
    private int currentHeadset = 1;
    /**
     * Field initializers run in text order, so this copies curDefaultHeadset as 1, the
     * HEADSET_WIRED_ANALOG value.
     */
    private int defaultHeadsetPriorReboot = curDefaultHeadset;
    private int newDefaultHeadset = 1;
    private final int MAX_BT_HEADSETS = 5;
    /**
     * -1 means none. Otherwise this is the index into btHeadsetProperty.headsets used for headset
     * 3.
     */
    private int curConnectedBTHeadset = -1;
    /**
     * 0 means no USB headset is connected. Any other value counts as connected in the default
     * headset selection.
     */
    private int curConnectedUSBHeadset = 0;
    private boolean newSetOfRingInCalls = false;
    /**
     * These property fields hold either the stored instance or a newly added one, and stay null
     * until onPreload has run.
     */
    private IntegerProperty hookSwitchStateProperty;
    private BooleanProperty speakerActiveProperty;
    private BooleanProperty headsetActiveProperty;
    private BooleanProperty dockActiveProperty;
    private BooleanProperty dockConnectedProperty;
    private int defaultRecToneDuration;
    private RingerReservation ringerReservation;
    /**
     * Ringer session built from the ring assigned to line 1
     */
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
    /**
     * Starts with every bit clear and grows as higher indexes are set.
     */
    private BitSet isHeldStateUpdated = new BitSet();
    private CallFeaturesProperty callFeaturesEnabled;
    private IInputListener inputListener;
    /**
     * Chooses, once config processing ends, between restoring the saved audio path and re-deriving
     * it by priority.
     */
    private boolean configLoadRequired = false;
    /** listening to reset events. */
    private IResetListener.Proxy resetProxy;
    /** reset service interface reference to request reset events.*/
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
    /** Update has been delayed because phone was ringing */
    private boolean ringerUpdatePending = false;
    private String[] ringfiles = null;
    /**
     * The volume handlers read slots 0 to 6 and skip empty ones.
     */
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

    /*
     * Media manager service that runs hook switch, speaker, headset, dock, volume, mute and RTP
     * session events through the state machine below. It keeps the audio path, ringer, sidetone and
     * persisted settings in step with the native media layer.
     */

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
                if (rtpRxSession != null && rtpRxSession.getState() != RTPSession.MEDIA_STREAM_ACTIVE) {
                    rtpRxSession = null;
                }

                RTPSession rtpTxSession = (RTPSession) MsRTPHandler.getRTPTxSession();
                if (rtpTxSession != null && rtpTxSession.getState() != RTPSession.MEDIA_STREAM_ACTIVE) {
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
                        if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue()) {
                            savedHeadsetSidetone = headsetSidetoneProperty.getValue();
                        }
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

    /** Number of repeat events that make a long press of the speaker button */
    private static final int LONG_PRESS_COUNT_STOP = 6;

    /**
     * Compared against headsetEnabled. When that property is false, USB headset events act only if
     * a USB headset is on.
     */
    private static final boolean DEFAULT_USB_HEADSET_STATUS = true;

    /*
     * Media manager front end that answers the media, user input, streaming and resource interfaces,
     * and keeps headset and audio path choices for the device. MediaMgrSM.curState is read here as 0
     * idle, 1 speaker, 2 headset and 4 dock.
     */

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
            allowVolumeMod = false;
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

    /*
     * This class handles call state changes for media, audio path, ringer, vibrate and Bluetooth. Most
     * of the media manager channel and tone methods are no-ops that return 0 or null.
     */

  /**
   * A down followed by an up makes one complete press of the headset hook switch.
   */
  public void toggleHeadsetHookSwitch()
  {
    buttonHeadset(KeyAction.DOWN);
    buttonHeadset(KeyAction.UP);
  }

  public Feature getMuteFeature()
  {
    return muteFeature;
  }

  //**************************************************************************
  // Call agent implementation
  //**************************************************************************
  public int callState(CallControlState oldState, CallControlState cs, CallHandle ch)
  {
    LineProperty ownerLine = null;
    boolean ownerLineFeatTypeSingleChan = false;

    // setMediaLED(0, 2) is called when leaving a hold or park reversion, except when getCcmMode()
    // returns 1.
    if (FeatureKeyHandler.getInstance().getCcmMode() != 1 &&
        (oldState.equals(CallControlState.HOLDREVERTED) || oldState.equals(CallControlState.PARKREVERTED)))
    {
      JniNativeMsApi.setMediaLED(0, 2);
    }

    // Any state other than ringing or a reversion turns vibrate off, unless EHOOKRingin is set.
    // The check and the write share the syncVibrate lock so they are not split by another thread.
    if (!cs.equals(CallControlState.RINGIN) && !cs.equals(CallControlState.HOLDREVERTED) && !cs.equals(CallControlState.PARKREVERTED))
    {
      synchronized (syncVibrate)
      {
        if (EHOOKRingin == false) {
          if (vibrateEnabled.getValue())
          {
            vibrateEnabled.setValue(false);
            vibrateEnabled.commit();
          }
        }
      }
      // Both properties must exist before they are read. Only dndActiveProperty is null-checked,
      // and the LED is set only when DND is active and the call alert value is 2.
      if (SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol") &&
          SystemManager.getPropertyManager().propertyExists("device.settings.config.dndcallalert"))
      {
        BooleanProperty dndActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().
                                            getProperty(
            "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        ByteProperty dndCallAlertProperty = (ByteProperty) SystemManager.getPropertyManager().
                                            getProperty(
            "device.settings.config.dndcallalert");

        if ( (dndActiveProperty != null) && (dndActiveProperty.getValue()) &&
            (dndCallAlertProperty.getValue() == 2))
          JniNativeMsApi.setMediaLED(0, 2);
      }
    }
    //Blue tooth feature
    try
    {
      // Any failure looking up the owner line, including a missing property, is swallowed.
      // ownerLineFeatTypeSingleChan then stays false, so the Bluetooth updates still run for that
      // call.
      ownerLine =
          (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.
          createPropertyName(ch.getLineInstance()));

      // Only line type 3 counts as a single channel line. For such lines, REMOTEINUSE is handled
      // like a hold and the Bluetooth updates are skipped.
      if (ownerLine.getLineFeature().getLineType() == 3)
        ownerLineFeatTypeSingleChan = true;
    }
    catch (Exception e)
    {}

    //update BT only if the owner line is not a single channel line
    if (cs.equals(CallControlState.INACTIVE) && DeviceOtherCapabilities.supportsBt() &&
        ownerLineFeatTypeSingleChan == false)
    {
      // An INACTIVE state is passed to the Bluetooth handler before the media teardown below;
      // every other state is passed only after the media handling at the end of this method. Keep
      // that order when moving either block.
      processBtCallState(oldState, cs, ch);
    }

    // The beep and the ringer are played only when the reverted call moves to a live state, not
    // when it closes.
    if (oldState.equals(CallControlState.HOLDREVERTED) && ! (cs.equals(CallControlState.INACTIVE)))
      holdRevertionBeep();

    if (oldState.equals(CallControlState.PARKREVERTED) && ! (cs.equals(CallControlState.INACTIVE)))
      parkRevertionRinger();

    if (cs.equals(CallControlState.INACTIVE))    // close
    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(getClass().getName(),
                                           "?",
                                           "MediaManager: SessionUpdate: closed/parked");
      }

      // The ringer stays marked active while any other call is still ringing.
      if (!CallAgent.getInstance().isRinging())
      {
        ringerActiveProperty.setValue(false);
        ringerActiveProperty.commit();
      }
      // Silent ringing is cleared on every close and again when a call connects.
      SILENT_ACTIVE = false;

      callStateRingingChangeDevice();

      // These per-call flags are reset on every close, even when another call remains.
      callLineSession = 0;
      MLPP_FLAG = false;

      /**
       * While in a call, If another line goes to CONNECTED state,
       * e.g line 1 is active and someone dials line 2...
       * Do not do anything to the mediaManagerSM
       */
      if (! (CallAgent.getInstance().isConnected()) && ! (CallAgent.getInstance().isWhispering()))
      {
        // The RTP sessions decide the path. With neither session open, the state machine gets
        // event 5. With only a receive session open, the microphone mode is changed. If a transmit
        // session is still open, nothing is done here.
        if ( (MsRTPHandler.getRTPRxSession() == null) && (MsRTPHandler.getRTPTxSession() == null))
        {
          mediaMgrSm.execute(5);
        }
        else if ( (MsRTPHandler.getRTPRxSession() != null) && (MsRTPHandler.getRTPTxSession() == null))
        {
          setMicMode(true, false);
        }
      }
    }
    else if (cs.equals(CallControlState.LOCALHOLD) || cs.equals(CallControlState.PARKED) ||
             (ownerLineFeatTypeSingleChan == true && cs.equals(CallControlState.REMOTEINUSE))
       )

    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(getClass().getName(),
                                           "?",
                                           "MediaManager: SessionUpdate: held/parked/(embrace line on remoteinuse)");
      }

      /**
       * Proceed with the MediaManager only when no other call is connected
       * (or the phone is off hook), nothing is whispering and the call
       * is not coming back from a hold reversion.
       */
      if ( (! (CallAgent.getInstance().isConnected()) || CallAgent.getInstance().isOffHook()) &&
          ! (CallAgent.getInstance().isWhispering()) && !oldState.equals(CallControlState.HOLDREVERTED))
      {
        if (MsRTPHandler.getRTPRxSession() == null)
        {
          // Each call handle is processed for held or parked only once. Its bit in
          // isHeldStateUpdated stays set until the handle reaches any other state, so repeated
          // LOCALHOLD or PARKED updates do not run mediaMgrSm.execute(5) again. ch.getValue() must
          // not be negative, because BitSet rejects negative indexes.
          if (!isHeldStateUpdated.get(ch.getValue()))
          {
            isHeldStateUpdated.set(ch.getValue(), true);
            mediaMgrSm.execute(5);
          }
          else
          {
            if (TraceDefaults.checkLevel(Level.DEBUG))
              TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                                 "MediaManager: SessionUpdate: held/parked has already been updated, skip this update");
          }
        }
        else
        {
          setMicMode(true, false);
        }
      }
    }
    else
    {
      // Clearing the bit here lets the next hold or park of this handle drive the media state
      // machine again.
      isHeldStateUpdated.set(ch.getValue(), false);

      // Connected, whisper and all outgoing or off-hook states send the same event 4 to the state
      // machine.
      if (cs.equals(CallControlState.CONNECTED) || cs.equals(CallControlState.WHISPER))
      {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                             "MediaManager: SessionUpdate: connected/whisper/conference");
        }
        // Stop the delayed ring output before the media is opened for the connected call
        cancelDelayedRingOutputTimer();
        SILENT_ACTIVE = false;

        mediaMgrSm.execute(4);
      }
      else if (cs.equals(CallControlState.DIALING) || cs.equals(CallControlState.PROCEEDING) ||
               cs.equals(CallControlState.RINGOUT) || cs.equals(CallControlState.OFFHOOK))
      {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                             "MediaManager: SessionUpdate: offhook");
        }
        mediaMgrSm.execute(4);
      }
      else if (cs.equals(CallControlState.RINGIN))
      {
        //check if the session exists
        newSetOfRingInCalls = true;
        // A RINGIN requires ringerSessions to be non-null with at least 7 entries; the field
        // starts as null. Empty slots are skipped.
        for (int i = 0; i < 7; ++i)
        {
          if (ringerSessions[i] != null)
          {
            // When the ringer is off, the session level is forced to 0; otherwise it takes the
            // current ringer volume.
            if (ringerOffProperty.getValue())
              ( (AVSession) ringerSessions[i]).setLevel(0);
            else if (!ringerOffProperty.getValue())
              ( (AVSession) ringerSessions[i]).setLevel(getCurrentRingerVolume());
          }
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                             "MediaManager: SessionUpdate: ringin");
        }
        mediaListener.removeAudioPathUI();
      }
    }

    // BT update for every state other than INACTIVE, after the media handling
    if (!cs.equals(CallControlState.INACTIVE) && DeviceOtherCapabilities.supportsBt() &&
        ownerLineFeatTypeSingleChan == false)
    {
      processBtCallState(oldState, cs, ch);
    }

    // This method always returns 0, whatever the state.
    return 0;
  }


  /**
   * The range end is portmin + nports. For example, 16384 and 100 give 16384 to 16484.
   */
  public int setLocalIPPorts(int portmin, int nports)
  {
    return JniNativeMsApi.cfgMediaPort(portmin, portmin + nports, 0);
  }

  /**
   * This is a no-op that always returns 0.
   */
  public int setVolumeState( VolumeState v )
  {
    return 0;
  }

  /**
   * This always returns null, so callers must handle a null volume state.
   */
  public VolumeState getVolumeState( )
  {
    return null;
  }

//*****************************************************************************
// MediaManager impl
// *****************************************************************************
  public int openMultiMediaEgress(   int originatingIP,
                                     int ipToSentTo,
                                     int modeSend,
                                     int encryptMode,
                                     int [] octetKey,
                                     int encryptAlg,
                                     int [] mki,
                                     CallHandle callHandle,
                                     OpenChannelAckIF callback,
                                     VideoCommandIF videoCommandCallBack )
  {
    return 0;
  }

  public int closeMultiMediaEgress( int originatingIP, int ipToSentTo, CallHandle callHandle )
  {
    return 0;
  }


  public int preLoadEarcon( String earcon )
  {
    return 0;
  }

  public int reserveChannel(int chan, int dir, int type, short pri)
  {
    return 0;
  }


  public int releaseChannel(int chan, int dir, int type)
  {
    return 0;
  }

  /**
   * The mode argument is not used. When the speaker feature is enabled, the audio path is 8 if
   * docked and 1 otherwise. This always returns 0.
   */
  public int setSpeakerMode(boolean mode)
  {
    int ret = 0;

    if (speakerFeature.getEnabled())
    {
      if (isDockConnected)
      {
        setActiveAudioPath(8,
                           getcurrentOrDefaultHeadset());
      }
      else
      {
        setActiveAudioPath(1,
                           getcurrentOrDefaultHeadset());
      }
    }

    return ret;
  }

  //**************************************************************************
  // Multimedia
  // ************************************************************************
  public short openEgressChannel(int interfaceID, int localIDSKey, CallHandle callHandle, int codecFrameType, int packetPeriod,
                                 short localPort, IpAddress multicastListenIP, int[] destinationIPs, int numDestinationsIPs, int streamingEncryptionType,
                                 short destinationPort, short destinationRtcpPort, byte[] codecSpecificAdditionalInfo, byte[] codecMediaSpecificAdditionalInfo,
                                 int mixingFlags, cip.mmgr.MixingMode mixingMode,
                                 cip.mmgr.MixingParty mixingParty)
  {
    return 0;
  }

  public int closeEgressChannel(int interfaceID, int localIDSKey, CallHandle callHandle, int txIdsHandle)
  {
    return 0;
  }

  public int updateEgressChannelPacketPeriod(int interfaceID, int localIDSKey, CallHandle callHandle,
                                             int txIdsHandle, int numFramesPerPacket, int extendedPacketPeriod)
  {
    return 0;
  }

  public int[] openIngressChannel(int interfaceID, int localIdsKey, CallHandle callHandle, IpAddress multicastRxIP,
                                  short remotePort, int codecFrameType, int mediaFramesPerPacket, boolean multicastHalfSessionFlag, int rxRtcpStatisticsFlag,
                                  int streamingEncryptionType, short localPort, short localRtcpPort, byte[] codecSpecificAdditionalInfo,
                                  byte[] encryptionAdditionalInfo, int mixingFlags, cip.mmgr.MixingMode mixingMode,
                                  cip.mmgr.MixingParty mixingParty)
  {
    return null;
  }

  public int closeIngressChannel(int interfaceID, int localIDSKey, CallHandle callHandle, int rxIdsHandle)
  {
    return 0;
  }

  /**
   * This removes every session in the session manager, not only IP channels, and always returns 0.
   */
  public int closeAllChannels()
  {
   SessionManagerImpl.getInstance().removeAllSessions();
   return 0;
  }

  public int closeTheseIpChannels(int ipAddress)
  {
    return 0;
  }

  public int openHootNHollerEgressChannel(int interfaceId, int localPort, int codecId, int framesPerPacket,
                                          IpAddress destinationIp, short destinationPort, int payloadType)
  {
    return 0;
  }

  public int closeHootNHollerEgressChannel(int interfaceId, int localPort)
  {
    return 0;
  }

  public int openHootNHollerIngressChannel(int interfaceId, int localPort, int codecId, int framesPerPacket,
                                           IpAddress remoteIpAddress, short remotePort, boolean halfSessionFlag)
  {
    return 0;
  }

  public int closeHootNHollerIngressChannel(int interfaceId, int localPort)
  {
    return 0;

  }

  public int openMultiMediaIngress(int callType, int channel, int mediaType, IpAddress dest, int tele,
                                   CallHandle handle, int[] context, int streamId, int[] streamIdContext,
                                   VideoCommandIF videoCallback)
  {
    return 0;
  }

  public int requestMultiMediaPort(int callType, CallHandle handle, int channel, int portType,
                                   int stream, int requestId, PortReqAckIF callBackInterface)
  {
    return 0;
  }

  public int closeMultiMediaPort(int callType, CallHandle handle, int channel, int portType)
  {
    return 0;
  }

  public int closeMultiMediaIngress(int callType, int channel, CallHandle handle)
  {
    return 0;
  }

  public int startTone(ToneType toneType, ToneDirection toneDirection, int duration, boolean speaker)
  {
    return 0;
  }

  public int startCustomTone(short channel, short[] freqs, int volume, short[] ontime, short[] offtime,
                             ToneDirection toneDirection, boolean speaker)
  {
    return 0;
  }

  public int miscVideoCommand(int callType, int channel, CallHandle handle, int command,
                              int[] context)
  {
    return 0;
  }

  public int flowControlNotify(int callType, int channel, int rate, int chancount)
  {
    return 0;
  }

  public int flowControlCommand(int callType, int channel, CallHandle callHandle, int bitRate)
  {
    return 0;
  }

  public MediaCapabilities.CapabilityList getMediaCapabilityList()
  {
    return null;
  }

  public int[] getVideoCapabilityList()
  {
    return null;
  }

  public int ringerDoneCallback(int priority, int id)
  {
    return 0;
  }

  public int dspStartedCallback()
  {
    return 0;
  }

  public int playEarcon(String earcon)
  {
    return 0;
  }

  public int toneInit(int toneType)
  {
    return 0;
  }

  public void toneSetSeq(int channel, int[] seq)
  {}

  public int toneCommon(int func, int channel, int data)
  {
    return 0;
  }

  public int setDtmfConfig(int dtmfConfig)
  {
    return JniNativeMsApi.configureDTMF(dtmfConfig);
  }

  //--------------------------------------------------------------------------
  // private implementation
  // -------------------------------------------------------------------------

  /**
   * Maps a keypad key to its numeric key code.
   * @param key - the cip.app.KeypadKey key
   * @return int - the key code value; unknown keys map to the pound code
   */
  private int translateKeypadKey(KeypadKey key)
  {
    if (key.equals(KeypadKey.ONE))
    {
      return (1);
    }
    else if (key.equals(KeypadKey.TWO))
    {
      return (2);
    }
    else if (key.equals(KeypadKey.THREE))
    {
      return (3);
    }
    else if (key.equals(KeypadKey.FOUR))
    {
      return (4);
    }
    else if (key.equals(KeypadKey.FIVE))
    {
      return (5);
    }
    else if (key.equals(KeypadKey.SIX))
    {
      return (6);
    }
    else if (key.equals(KeypadKey.SEVEN))
    {
      return (7);
    }
    else if (key.equals(KeypadKey.EIGHT))
    {
      return (8);
    }
    else if (key.equals(KeypadKey.NINE))
    {
      return (9);
    }
    else if (key.equals(KeypadKey.ZERO))
    {
      return (0);
    }
    else if (key.equals(KeypadKey.STAR))
    {
      return (10);
    }
    else if (key.equals(KeypadKey.POUND))
    {
      return (11);
    }
    else if (key.equals(KeypadKey.A))
    {
      return (12);
    }
    else if (key.equals(KeypadKey.B))
    {
      return (13);
    }
    else if (key.equals(KeypadKey.C))
    {
      return (14);
    }
    else if (key.equals(KeypadKey.D))
    {
      return (15);
    }
    return (11);
  }

    /**
     * Only the five listed interface classes are served. Any other class, including
     * IMediaManagerPrivate and IMediaResourceManager, returns null. The fields returned are null
     * until they are assigned.
     */
    public Interface getInterface(Class intfClass)
    {
      Interface i = null;
      if (intfClass.equals(IMediaManager.class))
      {
        // return MediaManager Interface
        i = mediaManagerInterface;
      }
      else if (intfClass.equals(IMediaManagerStreaming.class))
      {
        // Return Streaming Interface
        i = mediaStreamingInterface;
      }
      else if (intfClass.equals(IMediaManagerMultiMedia.class))
      {
        // Return MultiMedia Interface
        i = mediaMultiMediaInterface;
      }
      else if (intfClass.equals(IMediaManagerUserInput.class))
      {
        // Return User Input Interface
        i = mediaUserInputInterface;
      }
      else if (intfClass.equals(IVieo.class))
      {
        i = vieoInterface;
      }

      return (i);
    }

    /*
     * Central media controller. Hardware, dock, headset and session events are turned into numeric
     * events for mediaMgrSm, and stream start or stop is reported to every IMediaManagerListener.
     */

    /**
     * Handles ringer playback events and raw RTP stream open and close events. All other session
     * events are ignored.
     */
    public void sessionUpdate(SessionEvent e) {
        if (e instanceof FilePlayerEvent) {
            FilePlayerEvent ev = (FilePlayerEvent) e;
            FilePlayerSession fps = (FilePlayerSession) ev.getSession();
            // Sessions are matched by sid value, not by object identity. Only event 300 on the
            // primary ringer session releases the ringer reservation. Any ringer update deferred
            // in the meantime is then applied.
            if (primaryRingerSession != null &&
                fps.getSid().intValue() == primaryRingerSession.getSid().intValue() && ev.getID() == 300)
            {
                volumeRingerDone = true;
                ringerReservation.yield();
                ringerReservation.setRequested(false);

                if (ringerUpdatePending)
                {
                    updateRingers();
                }
            }
        }
        else if (e instanceof RTPSessionEvent) {
            RTPSessionEvent rtpEvent = (RTPSessionEvent) e;
            RTPSession rtpSession = (RTPSession) rtpEvent.getSession();

            // Only raw RTP sessions are handled here. Other RTP sessions produce neither state
            // machine events nor listener callbacks.
            if (rtpSession.isRawRTP() != true)
            {
                return;
            }

            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "MediaManager: SessionUpdate: raw RTP event: " + rtpEvent.getID() + " direction: " + rtpSession.getDirection());
            }

            // Event 1 takes the stream-start path. isRTPClosed is cleared before the state machine
            // runs.
            if (rtpEvent.getID() == 1)
            {
                isRTPClosed = false;

                if (rtpSession.getDirection() == 1)
                {
                    if (MsRTPHandler.getRTPRxSession() == null)
                    {
                        mediaMgrSm.execute(11);
                    }
                    else
                    {
                        setMicMode(false, true);
                        mediaMgrSm.execute(11);
                    }
                }
                else
                {
                    mediaMgrSm.execute(13);
                }

                // The listener list is fetched fresh on every event. Null entries in it are
                // skipped.
                ListenerManager lm = lsnrMgr;
                Interface[] intf = lm.getListeners(IMediaManagerListener.class);
                for (int i = 0; i < intf.length; i++)
                {
                    IMediaManagerListener l = (IMediaManagerListener) intf[i];
                    if (l != null)
                    {
                        // Raw streams have no call, so NO_CALL_HANDLE is passed with empty
                        // addresses and zero ports. Direction 1 is reported as 1, anything else as
                        // 2.
                        l.startStream(CallHandle.NO_CALL_HANDLE, rtpSession.getDirection() == 1 ? 1 : 2,
                            1, "", "", (short) 0, (short) 0, 0, 0 , 0, 0, 0);
                    }
                }
            }
            else if (rtpEvent.getID() == 2)
            {
                // Event 2 takes the stream-stop path. isRTPClosed is set before the state machine
                // runs.
                isRTPClosed = true;

                if (rtpSession.getDirection() == 1)
                {
                    if (MsRTPHandler.getRTPRxSession() == null)
                    {
                        isRxExisting = false;
                        mediaMgrSm.execute(12);
                    }
                    else
                    {
                        isRxExisting = true;
                        setMicMode(true, false);
                        mediaMgrSm.execute(12);
                    }
                }
                else
                {
                    // Transmit is kept while a call is connected on hook, and while whispering
                    if ((!CallAgent.getInstance().isConnected() || CallAgent.getInstance().isOffHook()) && !CallAgent.getInstance().isWhispering())
                    {
                        isRxExisting = false;

                        mediaMgrSm.execute(14);
                    }
                }

                // stopStream is sent even when event 14 was skipped because transmit is kept.
                ListenerManager lm = lsnrMgr;
                Interface[] intf = lm.getListeners(IMediaManagerListener.class);
                for (int i = 0; i < intf.length; i++)
                {
                    IMediaManagerListener l = (IMediaManagerListener) intf[i];
                    if (l != null)
                    {
                        l.stopStream(CallHandle.NO_CALL_HANDLE, rtpSession.getDirection() == 1 ? 1 : 2);
                    }
                }
            }
        }
    }

    /**
     * The dock flag and the persisted property are updated before checkVibration and event 17.
     * This keeps both in step with the new dock state when they run.
     */
    public void dockConnected(int wo) {
        PowerManager.getInstance().notifyPowerManagerJni(1);
        TraceDefaults.traceInterface.notice(getClass().getName(), "?",
            "AUDIOTEST");
        isDockConnected = true;

        saveBooleanProperty("device.mediamanager.dockconnected", true, false);

        checkVibration();

        mediaMgrSm.execute(17);
    }

    /**
     * Mirror of dockConnected, in the same order, ending with event 18.
     */
    public void dockDisconnected() {
        PowerManager.getInstance().notifyPowerManagerJni(1);
        TraceDefaults.traceInterface.notice(getClass().getName(), "?",
            "AUDIOTEST-");
        isDockConnected = false;

        saveBooleanProperty("device.mediamanager.dockconnected", false, false);

        checkVibration();

        mediaMgrSm.execute(18);
    }

    /**
     * With remote volume support and device type 1, the connected Bluetooth slot volume is reset
     * to 8. Without support, device type 1 sets up the USB headset volume, and any other type
     * clears it to -1. Support combined with any other type does nothing.
     */
    public void setHeadsetRemoteVolumeCapability(boolean remoteVolumeCapabilityFlag, int deviceType_flag)
    {
        // for BT headset
        if (remoteVolumeCapabilityFlag && deviceType_flag == 1)
        {
            // The Bluetooth table has 5 slots, so the index must be 0 to 4. The value -1 means no
            // Bluetooth headset is connected.
            if (curConnectedBTHeadset < 0 ||
                curConnectedBTHeadset >= 5)
            {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "MediaManager: setHeadsetRemoteVolumeCapability: current index is out of bounds");
                }
                return;
            }
            btHeadsetProperty.headsets[curConnectedBTHeadset].volume = 8;
            btHeadsetProperty.setPropertyChanged();
            btHeadsetProperty.commit();
        }
        else if (!remoteVolumeCapabilityFlag)
        {
            // for USB Headset
            if (deviceType_flag == 1)
            {
                // -1 marks an unset USB headset volume. The first use initialises it to 8.
                if (usbHeadsetVolumeProperty.getValue() == -1)
                {
                    usbHeadsetVolumeProperty.setValue(8);
                    usbHeadsetVolumeProperty.commit();
                }

                if (isUsbHeadsetOn())
                {
                    setAudioPathVolume(5, 2,
                        usbHeadsetVolumeProperty.getValue());
                }
            }
            else
            {
                usbHeadsetVolumeProperty.setValue(-1);
                usbHeadsetVolumeProperty.commit();
            }
        }
    }

    /**
     * Both no-media timers must have been created before this is called, because the fields start
     * as null. They are cancelled before the default headset changes.
     */
    public void switchHeadsets()
    {
        if (noMediaTimer.getIsRunning())
        {
            noMediaTimer.cancel();
        }
        if (noMediaFeedbackTimer.getIsRunning())
        {
            noMediaFeedbackTimer.cancel();
        }
        setCurDefaultHeadset(newDefaultHeadset);

        setAudioPath();
    }

    public void setNewDefaultHeadsetToBeBT()
    {
        // 3 is the value this class uses for a Bluetooth default headset. It takes effect only
        // when switchHeadsets runs.
        newDefaultHeadset = 3;
    }

    /**
     * Exact, case-sensitive comparison against the paired Bluetooth accessories. An empty
     * accessory list returns false.
     */
    public boolean isBtHeadsetInAccList(String mac_addr)
    {
        List lstBTDevices
            = ((AccessoryListProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist")).getDevices(8);
        for (int i =0; i < lstBTDevices.size(); i++)
        {
            BTDevice bt_device = (BTDevice)lstBTDevices.get(i);
            if (bt_device.getDeviceAddr().equals(mac_addr))
                return true;
        }
        return false;
    }

    /**
     * Frees every slot whose address is no longer paired by clearing the address to empty. The
     * property is committed once, after the loop.
     */
    private void updateHeadsetList()
    {
        int i;
        for (i=0; i < 5; i++)
        {
            if ( (btHeadsetProperty.headsets[i].mac_addr.length() != 0) &&
                (!(isBtHeadsetInAccList(btHeadsetProperty.headsets[i].mac_addr))) )
            {
                btHeadsetProperty.headsets[i].mac_addr = new String("");
            }
        }
        btHeadsetProperty.setPropertyChanged();
        btHeadsetProperty.commit();
    }
    /**
     * mac_address must be non-null for Bluetooth. Wired headsets are told apart by headsetID: 0
     * means headphones, any other value means a headset with a mic.
     */
    public void headsetConnected(boolean isBluetooth, int headsetID, String mac_address)
    {
        int i;

        PowerManager.getInstance().notifyPowerManagerJni(1);
        if (isBluetooth)
        {
            // check if this headset is known
            for (i=0; i < 5; i++)
            {
                if (mac_address.equals(btHeadsetProperty.headsets[i].mac_addr))
                {
                    if (TraceDefaults.checkLevel(Level.NOTICE))
                    {
                        String bt_id = new String("mac_addr=" + mac_address);
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "This headset is already known " + bt_id);
                    }
                    break;
                }
            }
            // The first loop ends with i == 5 only when the address is not already stored.
            if (i == 5)
            {
                // new headset
                // add to the list
                for (i = 0; i < 5; i++)
                {
                    // An empty address marks a free slot. A volume of -1 means no stored volume,
                    // and remote volume discovery is started for the new headset.
                    if (btHeadsetProperty.headsets[i].mac_addr.equals(""))
                    {
                        btHeadsetProperty.headsets[i].mac_addr
                            = new String(mac_address);
                        btHeadsetProperty.headsets[i].volume = -1;
                        if (TraceDefaults.checkLevel(Level.NOTICE))
                        {
                            String bt_id = new String("mac_addr=" + mac_address);
                            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Added new headset to the list " + bt_id);
                        }
                        msProvider.discoverRemoteVolumeCapability(true);
                        break;
                    }
                }
            }
            // After the loops, i is the slot in use, or 5 when the table is full.
            int curBTIndex = i;
            if (curBTIndex == 5)
            {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                {
                    String bt_id = new String("mac_addr=" + mac_address);
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "no empty slots found to store this headset settings " + bt_id);
                }
                // When the table is full, the early return leaves curConnectedBTHeadset unchanged.
                // It also skips the default-headset update and event 9.
                return;
            }
            // A stored volume is reapplied unless bIshfuCall reports true.
            if ((btHeadsetProperty.headsets[curBTIndex].volume != -1) &&
                !mediaListener.bIshfuCall())
            {
                setAudioPathVolume(5,
                    3, btHeadsetProperty.headsets[curBTIndex].volume);
            }
            // document device ID, which will be related to volume change.
            if (headsetID != 0)
            {
                btHeadsetProperty.headsets[curBTIndex].id = headsetID;
            }
            btHeadsetProperty.setPropertyChanged();
            btHeadsetProperty.commit();
            // add the last headset to be the current one.
            curConnectedBTHeadset = curBTIndex;

            IntegerProperty connectedProperty
                =(IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.highestprioritydevice");
            connectedProperty.setValue(1);
            connectedProperty.commit();
        }
        else
        {
            removeMSUIPrompts();
        }
        // lastConnectedHeadsetDevice codes: 0 headset, 1 headphones, 2 Bluetooth.
        if (isBluetooth)
        {
            lastConnectedHeadsetDevice = 2;
            newDefaultHeadset = 3;
        }
        else
        {
            newDefaultHeadset = 1;
            if (headsetID == 0)
            {
                headPhoneAvailable = 1;
                headsetAvailable = 0;
                lastConnectedHeadsetDevice = 1;
            }
            else
            {
                headsetAvailable = 1;
                headPhoneAvailable = 0;
                lastConnectedHeadsetDevice = 0;
            }
        }
        mediaMgrSm.execute(9);
    }

    public void startBTInBandRing() {
        mediaMgrSm.execute(15);
    }

    public void stopBTInBandRing() {
        mediaMgrSm.execute(16);
    }

    /**
     * Returns an empty string when no Bluetooth headset is connected, or when its address is not
     * in the accessory list.
     */
    protected String getConnectedBTHeadsetName()
    {
        if (curConnectedBTHeadset == -1)
        {
            return "";
        }

        String bt_id = btHeadsetProperty.headsets[curConnectedBTHeadset].mac_addr;
        {
            List lstBTDevices = ((AccessoryListProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist")).getDevices(8);
            for (int j = 0; j < lstBTDevices.size(); j++)
            {
                BTDevice bt_device = (BTDevice)lstBTDevices.get(j);
                if (bt_device.getDeviceAddr().equals(bt_id))
                {
                    return bt_device.getName();
                }
            }
        }
        return "";
    }

    public void headsetDisconnected(boolean isBluetooth, int headsetID, String bt_id)
    {
        PowerManager.getInstance().notifyPowerManagerJni(1);
        int curBTIndex = -1;
        // The disconnected device is cleared before the new default is chosen. The choice
        // therefore only considers the other headset type.
        if (isBluetooth)
        {
            curConnectedBTHeadset = curBTIndex;// invalid Bluetooth headset index.

            IntegerProperty connectedProperty
                =(IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.highestprioritydevice");
            connectedProperty.setValue(0);
            connectedProperty.commit();
        }
        else
            curConnectedUSBHeadset = 0;

        // When Bluetooth goes, the default falls back to 2 if a USB headset is connected,
        // otherwise to 1.
        if (isBluetooth)
        {
            if (curConnectedUSBHeadset != 0)
                newDefaultHeadset = 2;
            else
            newDefaultHeadset = 1;
            removeMSUIPrompts();
        }
        else
        {
            if (curConnectedBTHeadset >= 0)
                newDefaultHeadset = 3;
            else
            newDefaultHeadset = 1;

        }

        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "headsetdisconnect",
                "isBlueTooth="+isBluetooth+", curDefaultHeadset="+curDefaultHeadset
                    +", newDefaultHeadset="+newDefaultHeadset);

        if (isBluetooth)
        {
            lastDisConnectedHeadsetDevice = 2;
        }
        else
        {
            // A wired headsetID of 0 clears only headphone availability. Any other value clears
            // only headset availability.
            if (headsetID == 0)
            {
                headPhoneAvailable = 0;
                lastDisConnectedHeadsetDevice = 1;
            }
            else
            {
                headsetAvailable = 0;
                lastDisConnectedHeadsetDevice = 0;
            }
        }

        mediaMgrSm.execute(10);
    }

    /**
     * Accepted only for the slot that is both connected and matching headsetID, and only while the
     * headset path is on or Bluetooth is the default. The slider uses headsetVolumeMaxSteps steps.
     */
    public void headsetVolumeUpdate(int headsetID, int volume) {
        PowerManager.getInstance().notifyPowerManagerJni(1);
        for (int i=0; i < 5; i++)
        {
            // only the connected headset, while the headset path is on
            // or the Bluetooth headset is the default headset
            if (btHeadsetProperty.headsets[i].id == headsetID &&
                (isHeadsetOn() || (curDefaultHeadset == 3)) &&
                i == curConnectedBTHeadset)
            {
                btHeadsetProperty.headsets[i].volume = volume;
                btHeadsetProperty.setPropertyChanged();
                btHeadsetProperty.commit();
                showVolumeSlider(false, headsetVolumeMaxSteps, volume);
                break;
            }
        }
    }

    public void ringerActive(boolean ring)
    {
        ringerActiveProperty.setValue(ring); // Ring active
    }

    /**
     * true selects the internal speaker (path 4), false the external speaker (path 7).
     * isExtSpeaker is updated even when the volume properties are not yet created.
     */
    public void setInternalSpeakerChosen(boolean val) {
         debug ("setInternalSpeaker to "+ !val);
        if ( val ) {
            isExtSpeaker = false;
        } else {
            isExtSpeaker = true;
        }
        if ( speakerVolumeProperty == null || extSpeakerVolumeProperty == null)
        {
            return;
        }

        int vol;
        // While allowVolumeMod is false, no path volume is applied.
        if ( !allowVolumeMod ) {
            vol  = tmpSpeakerVolume;
        } else if ( isExtSpeaker ) {
            vol = extSpeakerVolumeProperty.getValue();
            setAudioPathVolume(7, curDefaultHeadset, vol);
        } else {
            vol = speakerVolumeProperty.getValue();
            setAudioPathVolume(4, curDefaultHeadset, vol);
        }
    }

    /**
     * Each feature keeps one listener, so a new subscription replaces the previous one. Unknown
     * resource names are ignored.
     */
    public void subscribe(IFeatureListener listener, Resource resource) {
        if (resource.getName().equals("speaker")) {
            speakerFeature.setListener(listener);
        } else if (resource.getName().equals("headset")) {
            headsetFeature.setListener(listener);
        } else if (resource.getName().equals("mute")) {
            muteFeature.setListener(listener);
        } else if (resource.getName().equals("volumeup")) {
            volumeUpFeature.setListener(listener);
        } else if (resource.getName().equals("volumedown")) {
            volumeDownFeature.setListener(listener);
        } else if (resource.getName().equals("onhookswitch")) {
            onHookSwitchFeature.setListener(listener);
        } else if (resource.getName().equals("offhookswitch")) {
            offHookSwitchFeature.setListener(listener);
        }
    }

    /**
     * The priority argument is ignored.
     */
    public void subscribe(IFeatureListener listener, Resource resource, int priority) {
        subscribe(listener, resource);
    }

    public void setHelpId(Resource resource, int helpId) {
    }

    /**
     * Clears the listener no matter which listener subscribed.
     */
    public void unsubscribe(Resource resource) {
        if (resource.getName().equals("speaker")) {
            speakerFeature.setListener(null);
        } else if (resource.getName().equals("headset")) {
            headsetFeature.setListener(null);
        } else if (resource.getName().equals("mute")) {
            muteFeature.setListener(null);
        } else if (resource.getName().equals("volumeup")) {
            volumeUpFeature.setListener(null);
        } else if (resource.getName().equals("volumedown")) {
            volumeDownFeature.setListener(null);
        } else if (resource.getName().equals("onhookswitch")) {
            onHookSwitchFeature.setListener(null);
        } else if (resource.getName().equals("offhookswitch")) {
            offHookSwitchFeature.setListener(null);
        }
    }

    /**
     * Only the first proxy is kept. Later proxies are ignored until the stored one is
     * unsubscribed.
     */
    public void subscribe(IVieoListener.Proxy proxy) {
        if (vieoProxy == null) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "IVieoListener subscribed");
            }
            vieoProxy =  proxy;
        }
    }

    public void unsubscribe(IVieoListener.Proxy proxy) {
        // Only a proxy equal to the stored one can unsubscribe.
        if (vieoProxy != null && vieoProxy.equals(proxy)) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "IVieoListener unsubscribed");
            }
            vieoProxy = null;
        }
    }

    public void callStateChanged(CallHandle call, CallControlState state) {
        /* nothing to do */
    }

    public void callInfoChanged(CallHandle call, CallFeature feature) {
        /* nothing to do */
    }

    /**
     * The external audio device state is queried before the default path is set. The path is
     * applied only when curDefaultAudioPath ends up nonzero.
     */
    private void initDefaultAudioPath() {
        msProvider.getExtAudioDevConnectedState();
        setDefaultAudioPath(0x03);
        if( curDefaultAudioPath != 0) {
            setAudioPath();
        }
    }

    /*
     * Handles all the exchanges between the user interface and media manager.  This
     * class is essentially a wrapper around the IMediaManager interface
     * (cip.mmgr.IMediaManager).
     *
     */

    /**
     * IPropertyListener methods
     */
    public void propertyChanged(Property prop) {
        final String name = prop.getName();

        if (name.equals("device.settings.config.vendorconfig.settingsrestriction")) {
            final int settingsVal = ((IntegerProperty) prop).getValue();
            // Any nonzero restriction value allows volume changes; only zero blocks them.
            if (!(settingsVal == 0)) {
                allowVolumeMod = true;
            } else {
                allowVolumeMod = false;
            }
        } else if (name.equals("device.settings.configprocessed")) {
            // Acts only when processing has finished (value true); a change back to false is
            // ignored.
            if (((BooleanProperty) prop).getValue()) {
                // After a config load the saved audio path is restored; otherwise the default path
                // is derived again from priority.
                if (configLoadRequired == true) {
                    revertToPersistentAudioPath();
                } else {
                    resetDefaultAudioPathToPriorityAudioPath();
                }

                // Set ringer path (and disable ringer if necessary)
                setRingerPath();
            }
        } else if (name.equals("device.settings.config.vendorconfig.speakerenable")) {
            final boolean speakerEnabled = ((BooleanProperty) prop).getValue();

            speakerFeature.setEnabled(speakerEnabled);
            if (!speakerFeature.getEnabled()) {
                // Disabling the speaker resets the default path only when the current one is 1, 8
                // or 10. Enabling it always re-derives the path.
                if (curDefaultAudioPath == 1 || curDefaultAudioPath == 8 ||
                        curDefaultAudioPath == 10) {
                    resetDefaultAudioPathToPriorityAudioPath();
                }
            } else {
                resetDefaultAudioPathToPriorityAudioPath();
            }

        } else if (name.equals("device.settings.config.vendorconfig.headsetenable")) {
            final boolean headsetEnabled = ((BooleanProperty) prop).getValue();

            headsetFeature.setEnabled(headsetEnabled);
            if (!headsetFeature.getEnabled()) {
                // Path 10 is also in the speaker list, so disabling either device moves off it.
                if (curDefaultAudioPath == 2 || curDefaultAudioPath == 5 ||
                        curDefaultAudioPath == 10) {
                    resetDefaultAudioPathToPriorityAudioPath();
                }
            } else {
                resetDefaultAudioPathToPriorityAudioPath();
            }

            // The ringer path is updated here only while the ringer output value is 0.
            if (ringerOutputProperty.getValue() == 0) {
                setRingerPath();
            }
        } else if (name.equals("device.preferences.rings.lines") || name.equals("device.preferences.rings.info")) {
            updateRingers();
        } else if (name.equals("device.mediamanager.ringeractive")) {
            // While ringing, lamp 8 is set with mode 4. When ringing stops, the same lamp shows
            // the voice message state instead.
            if (ringerActiveProperty.getValue()) {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    TraceDefaults.traceInterface
                            .debug(getClass().getName(), "?",
                                    "propertyChanged ringerActiveProperty and light lamp ->flash");
                    inputManager.lightLamp(8,
                            0, 4, 0);

                }
                setRingerVolumePropertyChanged();
            } else {

                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    final MessageFeature messageFeature = MessageProperty
                            .getInstance(0)
                            .getMessageFeature();
                    // The lamp mode is 2 when the message feature is in the active state,
                    // otherwise 1.
                    final boolean pendingNewVoiceMessage = (messageFeature
                            .getState() == MessageFeature.STATE_ACTIVE.getId() ? true
                            : false);

                    inputManager.lightLamp(
                            8,
                            messageFeature.getInstance(),
                            pendingNewVoiceMessage ? 2
                                    : 1, 0);
                }

                // Ringer changes that arrived during ringing are applied once ringing stops.
                if (ringerUpdatePending) {
                    updateRingers();
                }
            }
        } else if (prop.getName().equals("device.settings.config.vendorconfig.settingsrestriction")) {
            // Handled by the first branch
        } else if (name.equals("device.localization.tones")) {
            updateLocalizedInfo();
        } else if (name.equals("device.settings.config.vendorconfig.recordingtonelocalvolume") || name.equals("device.settings.config.vendorconfig.recordingtoneremotevolume") || name.equals("device.settings.config.vendorconfig.recordingtoneduration")) {
            setRecordingToneConfiguration();
        } else if (name.equals("device.settings.config.vendorconfig.recordingtone")) {
            controlRecordingToneConfiguration();
        } else if (name.equals("device.settings.mediamanager.systemg722") || name.equals("device.settings.mediamanager.deviceg722")) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "G722Codec PROPERTY CHANGED--()\n");
            }
            setDeviceG722Codec();
        } else if (name.equals("device.settings.config.vendorconfig.headsetwidebanduicontrol") || name.equals("device.settings.config.vendorconfig.headsetwidebandenable") || name.equals("device.settings.mediamanager.widebandheadset")) {
            setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        } else if (name.equals("device.settings.config.vendorconfig.handsetwidebanduicontrol") || name.equals("device.settings.config.vendorconfig.handsetwidebandenable") || name.equals("device.settings.mediamanager.widebandhandset")) {
            setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
        } else if (name.equals("device.settings.accessories.accessorylist")) {
            updateHeadsetList();
        } else if (name.equals("device.settings.config.sipprofile.dscpforaudio")) {
            // Configure DSCP for audio packets.
            JniNativeMsApi.setDscpForRtcp();
        } else if (prop.getName().equalsIgnoreCase("device.settings.config.vendorconfig.usb1status") || prop.getName().equalsIgnoreCase("device.settings.config.vendorconfig.usb2status")) {
            // Report a USB port that has been shut down.
            final USBPortStatusProperty usbPortStatusProperty = (USBPortStatusProperty) prop;
            if (usbPortStatusProperty.isShutdown()) {
                mediaListener.alertUSBPortShutdown(usbPortStatusProperty.getPort());
            }
        } else if (name.equals("device.settings.config.localization.networklocale.name")) {
            // The locale is stored in lower case, and the region checks below match substrings of
            // it. An empty locale matches neither region, so the setting is turned off.
            final String networkRegion = ((StringProperty) prop).getValue().toLowerCase();
            NETWORK_LOCALE_FOR_RINGER = networkRegion;
            // Out-of-band ringing is enabled for Australia and New Zealand only.
            if (-1 != networkRegion.indexOf("australia")) {
                msProvider.setConfiguration
                        (4, true);
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass()
                            .getName(), "?", "Out-Of-Band Ringing for Australia");
                }
            } else if (-1 != networkRegion.indexOf("new_zealand")) {
                msProvider.setConfiguration
                        (4, true);
            } else {
                msProvider.setConfiguration
                        (4, false);
            }
            // The ringer path is re-set for every locale change, not only when the regions match.
            setRingerPath();
        } else if (name.equals("device.settings.mediamanager.headsetsidetone")) {
            final int level = ((IntegerProperty) prop).getValue();
            msProvider.setHeadsetSidetone(level);
        } else if (name.equals("device.settings.mediamanager.handsetbkgndnoisereduction")) {
            final int level = ((IntegerProperty) prop).getValue();
            msProvider.setHandsetBkgndNRLevel(level);
        } else if (name.equals("device.settings.fullyregistered")) {
            // Streams are stopped and the mic handled only when registration becomes true; the
            // ports below are reconfigured on every change.
            if (((BooleanProperty) prop).getValue()) {

                // Close all the RTP Tx streams.
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass()
                            .getName(), "?",
                            "FullyRegistered [TRUE], Closing RTPTx streams");
                }
                UriRegistry.executeUri("RTPTx:Stop");

                // Close the micdevice only when RTP Rx session is closed.
                if (MsRTPHandler.getRTPRxSession() == null) {
                    mediaMgrSm.execute(12);
                } else {
                    setMicMode(true, false);
                }
            }

            // Reconfigure the RTP ports
            this.cfgAudioPort();
            this.cfgVideoPort();
        } else if (name.equals("device.settings.config.sipprofile.mediaportchanged")) {
            // Enable the RTP receiver ports according to latest configuration
            this.cfgAudioPort();
        } else if (name.equals("device.settings.config.vendorconfig.sidetonelevel")) {
            JniNativeMsApi.setHeadsetSidetone(((IntegerProperty) prop)
                    .getValue());
        } else if (name.equals("device.settings.config.vendorconfig.minimumringvolume")) {
            // A positive minimum ring volume cannot coexist with the ringer turned off, so the off
            // flag is cleared and committed before the minimum is applied.
            if ((((IntegerProperty) prop).getValue() > 0)
                    && (ringerOffProperty.getValue())) {
                ringerOffProperty.setValue(false);
                ringerOffProperty.commit();
            }
            updateMinimumRingerVolume();
        } else if (name.equals("device.settings.config.vendorconfig.ringlocale")) {
            JniNativeMsApi.setRingLocale(((IntegerProperty) prop).getValue());
        } else if (name.equals("device.settings.config.vendorconfig.videoportchanged")) {
            // Configure the RTP receiver ports according to latest
            // configuration
            this.cfgVideoPort();
        }

    }

    public void propertyRemoved(Property prop) {
    }

    public void propertyAdded(Property prop) {
    }

    private void cfgAudioPort() {
        int from, to;

        final IntegerProperty fromProp =
                (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.sipprofile.startmediaport");
        final IntegerProperty toProp =
                (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.sipprofile.stopmediaport");

        // If either port property is absent, the audio ports are left as they are rather than half
        // configured.
        if ((fromProp == null) || (toProp == null)) {
            return;
        }
        from = fromProp.getValue();
        to = toProp.getValue();

        // RTP media ports must be even, so an odd configured bound is rounded up by one, e.g. a
        // range of 16385 to 20001 becomes 16386 to 20002.
        if ((from & 1) == 1) {
            from++;
        }
        if ((to & 1) == 1) {
            to++;
        }

        /* Configure the UDP port number based on the configuration */
        JniNativeMsApi.cfgMediaPort(from, to, 0);
    }


    /**
     * Configure the RTP receiver ports according to latest configuration
     */
    private void cfgVideoPort() {
        // -1 marks a port property that is not present.
        int from = -1, to = -1;

        final IntegerProperty fromProp =
                (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.vendorconfig.startvideoport");
        if (fromProp != null) {
            from = fromProp.getValue();
        }

        final IntegerProperty toProp =
                (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.vendorconfig.stopvideoport");
        if (toProp != null) {
            to = toProp.getValue();
        }

        /* Configure the UDP port number based on the configuration */
        if (from <= to) {
            JniNativeMsApi.cfgMediaPort(from, to, 1);
        } else {
            JniNativeMsApi.cfgMediaPort(-1, -1, 1);
        }
    }

    /**
     * Start the media mgmt layer.
     *
     * @return false if the media provider could not be initialised
     */
    protected boolean startMediaTermination() {
        // Only a negative result means failure; zero and positive results count as started.
        if (msProvider.initMsProvider() < 0) {
            return false;
        }
        return true;
    }

    /**
     * @see cip.mmgr.IMediaManager#getSliderFeature()
     */
    public Feature getSliderFeature() {
        return sliderFeature;
    }

    /**
     * @see cip.mmgr.IMediaManager#getAudioPathFeature()
     */
    public Feature getAudioPathFeature() {
        return audioPathFeature;
    }

    /**
     * @see cip.mmgr.IMediaManager#getServicesStreamFeature()
     */
    public Feature getServicesStreamFeature() {
        return servicesStreamFeature;
    }

    public Feature getSpeakerFeature() {
        return speakerFeature;
    }

    public Feature getHeadsetFeature() {
        return headsetFeature;
    }

    /*
     * Media control service: owns the local media resources, features and media properties
     * and registers the media manager interfaces as services.
     *
     * @see cip.sys.SystemManager#getService(Class)
     */



    /**
     * Registers the trace commands, media resources, features, properties and service interfaces.
     *
     */

    public boolean onPreload()
    {
	// Never changed below, so this method always returns true. queueManager must already be set
	// before this runs, since every proxy here is created from it.
	boolean result = true;

	// All stream trace commands are registered before any resource or property is set up.
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveAll,TraceDefaults.showStreamActiveAllListener);
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveAudio,TraceDefaults.showStreamActiveAudioListener);
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveVideo,TraceDefaults.showStreamActiveVideoListener);
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamIndex,TraceDefaults.showStreamIndexListener);
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamSession,TraceDefaults.showStreamSessionListener);
	TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamSummary,TraceDefaults.showStreamSummaryListener);

	// the IPropertyListener monitors changes to selected system properties.
	propertyListener =
	    queueManager.createProxy(new IPropertyListener.Dispatcher(this),IPropertyListener.FAMILY);


	// Getting the property manager
	PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

	// Creating the physical resources.
	theOnHookSwitchResource = new MediaResource("onhookswitch", false, this);
	// Each resource name is repeated as the last argument of the matching feature below, so a
	// rename has to change both places.
	theOffHookSwitchResource = new MediaResource("offhookswitch", false, this);
	theHeadsetResource = new MediaResource("headset", false, this);
	theSpeakerResource = new MediaResource("speaker", false, this);
	theMuteResource = new MediaResource("mute", false, this);
	theVolumeUpResource = new MediaResource("volumeup", false, this);
	theVolumeDownResource = new MediaResource("volumedown", false, this);


	// Registering the resources with the system manager
	SystemManager.registerResource(theOnHookSwitchResource);
	// Every resource is registered before any feature that names it is created.
	SystemManager.registerResource(theOffHookSwitchResource);
	SystemManager.registerResource(theHeadsetResource);
	SystemManager.registerResource(theSpeakerResource);
	SystemManager.registerResource(theMuteResource);
	SystemManager.registerResource(theVolumeUpResource);
	SystemManager.registerResource(theVolumeDownResource);


	// Create the features.

	onHookSwitchFeature = new HookSwitchFeature
	    ("",true,0,"onhookswitch"
	     ,"onhookswitch");
	offHookSwitchFeature = new HookSwitchFeature
	    ("",true,0,"offhookswitch"
	     ,"offhookswitch");
	headsetFeature = new InputFeature("",false,4,InputFeature.STATE_INACTIVE.getId()
					  ,null,"headset");
	speakerFeature = new InputFeature("",false,2,InputFeature.STATE_INACTIVE.getId()
					  ,null,"speaker");
	muteFeature = new InputFeature("",false,2,InputFeature.STATE_INACTIVE.getId()
				       ,null,"mute");
	volumeUpFeature = new MediaFeature("",false,10,0
					   ,null,"volumeup");
	// Volume up and volume down are the only features here with the annunciator turned off.
	volumeUpFeature.setAnnunciatorEnabled(false);
	volumeDownFeature = new MediaFeature("",false,10,0
					     ,null,"volumedown");
	volumeDownFeature.setAnnunciatorEnabled(false);

	// Subscribe to reset events.

	resetService =
	    (IReset)SystemManager.getService(IReset.class)
	    .getInterface(IReset.class);
	// Reset events reach resetListener through the message queue rather than by a direct call on
	// the reset service's thread.
	resetProxy = (IResetListener.Proxy)queueManager.createProxy
	    (new IResetListener.Dispatcher(resetListener),IResetListener.FAMILY);
	resetService.subscribe(resetProxy);


	// create the device.settings.isheadsetdefaultaudio property if it does not exist.
	if (!SystemManager.getPropertyManager().propertyExists("device.settings.isheadsetdefaultaudio"))
	{
	    // Created here only if absent; this method never reads it back.
	    BooleanProperty isHeadsetDefaultAudioProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(isHeadsetDefaultAudioProperty,
							   "device.settings.isheadsetdefaultaudio",
							   true);
	}

	// if the device.settings.isdevicedefaultaudio property does not exist,
	// create it, otherwise load the value saved in the config file.
	if (!SystemManager.getPropertyManager().propertyExists("device.settings.isdevicedefaultaudio"))
	{
	    IntegerProperty isDeviceDefaultAudioProperty = new IntegerProperty(3);
	    SystemManager.getPropertyManager().addProperty(isDeviceDefaultAudioProperty,
							   "device.settings.isdevicedefaultaudio",
							   true);
	    // On a fresh property there is no stored path to restore, so nothing is left to resume.
	    configLoadRequired = false;
	}
	else
	{
	    // A stored default audio path overrides the initial value from curDefaultAudioPath, and
	    // configLoadRequired records that this value still has to be applied once the
	    // configuration is loaded.
	    defaultAudioPathPriorReboot =
		((IntegerProperty)SystemManager.getPropertyManager().getProperty
		 ("device.settings.isdevicedefaultaudio")).getValue();
	    configLoadRequired = true;
	}

	// if the device.settings.highestprioritydevice property does not exist,
	// create it, otherwise load the value saved in the config file.
	if (!SystemManager.getPropertyManager().propertyExists("device.settings.highestprioritydevice"))
	{
	    IntegerProperty prioritydevice = new IntegerProperty(3);
	    SystemManager.getPropertyManager().addProperty(prioritydevice,
							   "device.settings.highestprioritydevice",
							   true);
	}
	else
	{
	    highPrioritydevicePriorReboot =
		((IntegerProperty)SystemManager.getPropertyManager().getProperty
		 ("device.settings.highestprioritydevice")).getValue();
	}

	// if the device.settings.btdeviceavailability property does not exist,
	// create it, otherwise load the value saved in the config file.
	if (!SystemManager.getPropertyManager().propertyExists("device.settings.btdeviceavailability"))
	{
	    IntegerProperty btdevice = new IntegerProperty(0);
	    SystemManager.getPropertyManager().addProperty(btdevice,
							   "device.settings.btdeviceavailability",
							   true);
	}
	else
	{
	    btDevicePriorReboot =
		((IntegerProperty)SystemManager.getPropertyManager().getProperty
		 ("device.settings.btdeviceavailability")).getValue();
	}


	// Uses the two-argument addProperty, unlike the other properties added here.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.muteactive"))
	{
	    BooleanProperty muteProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(muteProperty,
							   "device.mediamanager.muteactive");
	}

	// Load the headset state property from the config file if it exists otherwise create it.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.headsetstate"))
	{
	    headsetActiveProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(headsetActiveProperty
							   ,"device.mediamanager.headsetstate"
							   ,true);
	}
	else
	{
	    // Reuses the stored instance, so its value and any listeners already attached are kept.
	    headsetActiveProperty =
		(BooleanProperty) SystemManager.getPropertyManager().getProperty
		("device.mediamanager.headsetstate");
	}

	// Load the speaker state property from the config file if it exists otherwise create it.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.speakeractive"))
	{
	    speakerActiveProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(speakerActiveProperty
							   ,"device.mediamanager.speakeractive"
							   ,false);
	}
	else
	{
	    speakerActiveProperty =
		(BooleanProperty) SystemManager.getPropertyManager().getProperty
		("device.mediamanager.speakeractive");
	}

	// Load the dock state property from the config file if it exists otherwise create it.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.dockactive"))
	{
	    dockActiveProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(dockActiveProperty
							   ,"device.mediamanager.dockactive"
							   ,false);
	}
	else
	{
	    dockActiveProperty =
		(BooleanProperty) SystemManager.getPropertyManager().getProperty
		("device.mediamanager.dockactive");
	}

	// Load the dock connected property from the config file if it exists otherwise create it.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.dockconnected"))
	{
	    dockConnectedProperty = new BooleanProperty(false);
	    SystemManager.getPropertyManager().addProperty(dockConnectedProperty
							   ,"device.mediamanager.dockconnected"
							   ,false);
	}
	else
	{
	    dockConnectedProperty =
		(BooleanProperty) SystemManager.getPropertyManager().getProperty
		("device.mediamanager.dockconnected");
	}

	// Load the onhook/offhook switch status property if it exists otherwise create it.
	if (!SystemManager.getPropertyManager().propertyExists("device.mediamanager.hookswitchstate"))
	{
	    // With no stored state, the hook switch starts on-hook.
	    hookSwitchStateProperty = new IntegerProperty(HookSwitchFeature.ON_HOOK.getId());
	    SystemManager.getPropertyManager().addProperty(hookSwitchStateProperty
							   ,"device.mediamanager.hookswitchstate"
							   ,false);
	}
	else
	{
	    hookSwitchStateProperty =
		(IntegerProperty) SystemManager.getPropertyManager().getProperty
		("device.mediamanager.hookswitchstate");
	}

	// Create and add the ringer active property.
	ringerActiveProperty = new BooleanProperty(false);
	// Added without an existence check, unlike the properties above, so it always starts as false.
	SystemManager.getPropertyManager().addProperty(ringerActiveProperty,
						       "device.mediamanager.ringeractive"
						       ,false);

	// Create and add the streaming failure property.
	BooleanProperty streamingFailureProperty = new BooleanProperty(false);
	// Also added unconditionally, and no reference to it is kept after this method.
	SystemManager.getPropertyManager().addProperty(streamingFailureProperty,
						       "device.mediamanager.streamingfailure"
						       ,false);

	WidebandHeadsetProperty wbHeadset;
	BooleanProperty wbHandset;

	// create the widebandheadset property if it is not defined within the
	// property manager.
	if (propertyManager.propertyExists("device.settings.mediamanager.widebandheadset"))
	{
	    // Throws ClassCastException if a property of another type is already stored under this
	    // name.
	    wbHeadset = (WidebandHeadsetProperty)
		SystemManager.getPropertyManager()
		.getProperty("device.settings.mediamanager.widebandheadset");
	}
	else
	{
	    wbHeadset = new WidebandHeadsetProperty();
	    SystemManager.getPropertyManager()
		.addProperty(wbHeadset,"device.settings.mediamanager.widebandheadset",true);
	}

	// create the widebandhandset property if it is not defined within the
	// property manager.
	if (propertyManager.propertyExists("device.settings.mediamanager.widebandhandset"))
	{
	    // Throws ClassCastException if the stored property is not a BooleanProperty.
	    wbHandset = (BooleanProperty)
		SystemManager.getPropertyManager()
		.getProperty("device.settings.mediamanager.widebandhandset");
	}
	else
	{
	    wbHandset = new BooleanProperty();
	    SystemManager.getPropertyManager()
		.addProperty(wbHandset,"device.settings.mediamanager.widebandhandset",true);
	}


	// create the active audiopath property if it is not defined within the
	// property manager.
	if (!propertyManager.propertyExists("device.settings.mediamanager.activeaudiopath"))
	{
	    // Starts from the state of audioPathFeature at construction, but only when no value is
	    // already stored.
	    SystemManager.getPropertyManager()
		.addProperty
		(new IntegerProperty(audioPathFeature.getState()),
		 "device.settings.mediamanager.activeaudiopath",false);
	}

	// create the mutestate property if it is not defined within the
	// property manager.
	if (!propertyManager.propertyExists("device.settings.mediamanager.mutestate"))
	{
	    SystemManager.getPropertyManager()
		.addProperty
		(new BooleanProperty(false),
		 "device.settings.mediamanager.mutestate",false);
	}

	// create the ehookactive property if it is not defined within the
	// property manager.
	if (!propertyManager.propertyExists("device.settings.mediamanager.ehookactive"))
	{
	    SystemManager.getPropertyManager()
		.addProperty
		(new BooleanProperty(false),
		 "device.settings.mediamanager.ehookactive",false);
	}

	// These listeners are attached whether the wideband properties were loaded or just created, so
	// changes arrive through the queued proxy in both cases.
	wbHeadset.addListener((IPropertyListener)propertyListener);
	wbHandset.addListener((IPropertyListener)propertyListener);

	// Proxies dispatch queued calls to this object; the services registered below are this object
	// itself.
	mediaManagerInterface =
	    (IMediaManager)queueManager.createProxy
	    (new IMediaManager.Dispatcher(this),IMediaManager.FAMILY);


	mediaUserInputInterface =
	    (IMediaManagerUserInput)queueManager.createProxy
	    (new IMediaManagerUserInput.Dispatcher(this),IMediaManagerUserInput.FAMILY);


	mediaStreamingInterface =
	    (IMediaManagerStreaming)queueManager.createProxy
	    (new IMediaManagerStreaming.Dispatcher(this),IMediaManagerStreaming.FAMILY);


	mediaMultiMediaInterface =
	    (IMediaManagerMultiMedia)queueManager.createProxy
	    (new IMediaManagerMultiMedia.Dispatcher(this),IMediaManagerMultiMedia.FAMILY);


	vieoInterface =
	    (IVieo)queueManager.createProxy
	    (new IVieo.Dispatcher(this),IVieo.FAMILY);

	// registering the interface as a service so that it may be accesible in query

	SystemManager.registerService
	    (IMediaManager.class
	     , this);

	// Each interface this class implements is registered under its own class key, so a lookup by
	// any of these classes returns this instance.
	SystemManager.registerService
	    (IMediaManagerUserInput.class
	     , this);

	SystemManager.registerService
	    (IMediaManagerStreaming.class
	     , this);

	SystemManager.registerService
	    (IMediaManagerMultiMedia.class
	     , this);

	SystemManager.registerService
	    (IVieo.class
	     , this);

	// BtHfgEventManager looks the media manager up by the class of the module that runs it.
	SystemManager.registerService(MediaControlUI.class, this);

	return result;
    }

    /*
     * Media service covering hook switch, headset, speaker, mute and volume inputs, ringers and audio
     * paths. onLoad loads each persisted setting, creating it with a default when it does not exist
     * yet.
     */
	
	/**
	 * Loads or creates every media setting, registers property, input, feature, session and timer
	 * listeners, and applies the resulting volumes, audio path and ringer mappings. The setting
	 * loads must come before the volume and audio path calls that read them.
	 */
	public boolean onLoad(){

		boolean success = true;

		// success starts true and nothing here changes it, so this block always runs and the
		// method always returns true.
		if (success) {

			sessionMgr = (SessionManagerImpl) SystemManager
					.getService(SessionManagerImpl.class);
			// msProvider must be obtained first, since the handset status, factory volume,
			// sidetone and audio device calls below all go through it.
			this.msProvider = (MsProvider) sessionMgr.getProvider("MSPROVIDER");

			TraceDefaults.traceManager.registerCategory(TraceDefaults.category,
					TraceDefaults.listener);

			Service service = SystemManager.getService(InputManager.class);
			this.inputManager = (InputManager) service
					.getInterface(InputManager.class);

			JniNativeMsApi.setMediaLED(0, 1);
			JniNativeMsApi.setMediaLED(0, 2);
			JniNativeMsApi.setMediaLED(0, 3);
			JniNativeMsApi.setMediaLED(0, 4);

			// These resource fields are dereferenced here but never assigned in this method, so
			// they must be set before onLoad runs.
			theOnHookSwitchResource.setAvailable(true);
			theOffHookSwitchResource.setAvailable(true);
			theHeadsetResource.setAvailable(true);
			theSpeakerResource.setAvailable(true);
			theMuteResource.setAvailable(true);
			theVolumeUpResource.setAvailable(true);
			theVolumeDownResource.setAvailable(true);
			
			// Stored and then overwritten just below, so the provider and hookSwitchStateProperty
			// always start in the off-hook state.
			isHandsetOnTheCradle = mediaListener.isHookSwitchOnHook();
            
            // The handset is always reported as off the cradle.
            isHandsetOnTheCradle = false;
			
			msProvider.setHandsetStatus(isHandsetOnTheCradle);
			
			/***********************************************************************
			 * Load the configuration Values for the various setting parameters. If these stored value is present in 
			 * the mentioned property names, then it will be fetched , else we will set the Default Values and store it 
			 * in the same property names.
			 ***********************************************************************/
            if (!SystemManager.getPropertyManager().propertyExists(
                    "device.settings.mediamanager.speakervolumelevel")) {
                speakerVolumeProperty = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(
                        this.speakerVolumeProperty, "device.settings.mediamanager.speakervolumelevel",
                        true);
            } else {
                speakerVolumeProperty = (IntegerProperty) SystemManager
                        .getPropertyManager().getProperty(
                                "device.settings.mediamanager.speakervolumelevel");
            }
            
            if (!SystemManager.getPropertyManager().propertyExists(
            												"device.settings.mediamanager.extspeakervolumelevel")) {
            	// Unlike the other volumes, the external speaker default is taken from the
            	// provider's factory volume rather than a fixed 7.
            	extSpeakerVolumeProperty = new IntegerProperty(msProvider
            			.getFactoryVolume(4));
            	SystemManager.getPropertyManager().addProperty(
            			this.extSpeakerVolumeProperty, "device.settings.mediamanager.extspeakervolumelevel", true);
            } else {
            	extSpeakerVolumeProperty = (IntegerProperty) SystemManager
            			.getPropertyManager().getProperty("device.settings.mediamanager.extspeakervolumelevel");
            }
			

			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.headsetvolumelevel")) {
				headsetVolumeProperty = new IntegerProperty(7);
				SystemManager.getPropertyManager().addProperty(
						headsetVolumeProperty, "device.settings.mediamanager.headsetvolumelevel",
						true);
			} else {
				headsetVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.headsetvolumelevel");
			}

			if (!SystemManager.getPropertyManager().propertyExists(
			        "device.settings.mediamanager.usbheadsetvolumelevel")) {
			    usbHeadsetVolumeProperty = new IntegerProperty(7);
			    SystemManager.getPropertyManager().addProperty(
			            usbHeadsetVolumeProperty, "device.settings.mediamanager.usbheadsetvolumelevel", true);
	        } else {
	            usbHeadsetVolumeProperty = (IntegerProperty) SystemManager
                                .getPropertyManager().getProperty(
                                        "device.settings.mediamanager.usbheadsetvolumelevel");
	        }

			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.handsetvolumelevel")) {
				handsetVolumeProperty = new IntegerProperty(7);
				SystemManager.getPropertyManager().addProperty(
						handsetVolumeProperty, "device.settings.mediamanager.handsetvolumelevel",
						true);
			} else {
				handsetVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.handsetvolumelevel");
			}
            
            if (!SystemManager.getPropertyManager().propertyExists(
                	"device.prefs.dockspeakervolume")) {
            	dockSpeakerVolumeProperty = new IntegerProperty(7);
				SystemManager.getPropertyManager().addProperty(
						this.dockSpeakerVolumeProperty, "device.prefs.dockspeakervolume",
						true);
            } else {
            	dockSpeakerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager()
						.getProperty("device.prefs.dockspeakervolume");
            }
            
			if (!SystemManager.getPropertyManager().propertyExists(
				"device.preferences.ringeroutput")) {
			ringerOutputProperty = new RingerOutputProperty(
					0);
			SystemManager.getPropertyManager().addProperty(
					this.ringerOutputProperty, "device.preferences.ringeroutput",
					true);
			} else {
			ringerOutputProperty = (RingerOutputProperty) SystemManager.getPropertyManager().getProperty("device.preferences.ringeroutput");
			}
			
			/*********************************************************************************
            * Retrieve the Minimum Ringer Volume Level defined in Vendor Config. By Default it is 0.
            **********************************************************************************/
		  if(SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.minimumringvolume") == true)
            {
             // This must be read before the four ringer volume blocks below, which use it as their
             // floor. When the vendor setting is absent the floor stays 0, so no stored volume is
             // raised.
             minimumRingerVolumeLevel =  ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
            }
		  
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.ringervolumelevel")) {					
				// A new ringer volume defaults to 7, raised to the vendor minimum when that is
				// higher. A minimum of 9 gives 9, and a minimum of 3 gives 7. The same rule is
				// repeated for the dock, headset and Bluetooth headset ringer volumes.
				ringerVolumeProperty = new IntegerProperty(
						7  < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
				SystemManager.getPropertyManager().addProperty(
						ringerVolumeProperty, "device.settings.mediamanager.ringervolumelevel",
						true);
			} else {
				ringerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.ringervolumelevel");
				
				// A stored ringer volume below the vendor minimum is raised to it and committed so
				// the raised value is kept. Values at or above the minimum are left as the user
				// set them.
				if (ringerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
					ringerVolumeProperty.setValue(minimumRingerVolumeLevel);
					ringerVolumeProperty.commit();
				}				
			}
			
            if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.dockringervolume")) {
				dockRingerVolumeProperty = new IntegerProperty(
						7  < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
				SystemManager.getPropertyManager().addProperty(
						this.dockRingerVolumeProperty, "device.prefs.dockringervolume",
						true);
			} else {
				dockRingerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.prefs.dockringervolume");
				
				if (dockRingerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
					dockRingerVolumeProperty.setValue(minimumRingerVolumeLevel);
					dockRingerVolumeProperty.commit();
				}				
			}
            
            if (!SystemManager.getPropertyManager().propertyExists(
            		"device.settings.devicestatechange")) {				
				deviceStateChangeProperty = new IntegerProperty(DEVICE_STATE);
				SystemManager.getPropertyManager().addProperty(
						this.deviceStateChangeProperty, "device.settings.devicestatechange",
						false);
			} else {
				deviceStateChangeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.devicestatechange");
			}

            if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.headsetringervolume")) {
				headsetRingerVolumeProperty = new IntegerProperty(
						7  < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
				SystemManager.getPropertyManager().addProperty(
						this.headsetRingerVolumeProperty, "device.prefs.headsetringervolume",
						true);
			} else {
				headsetRingerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.prefs.headsetringervolume");
			
				if (headsetRingerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
					headsetRingerVolumeProperty.setValue(minimumRingerVolumeLevel);
					headsetRingerVolumeProperty.commit();
				}				
			}
            
            if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.btheadsetringervolume")) {
            	btheadsetRingerVolumeProperty = new IntegerProperty(
						7  < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
            	SystemManager.getPropertyManager().addProperty(
						this.btheadsetRingerVolumeProperty, "device.prefs.btheadsetringervolume",
						true);
			} else {
				btheadsetRingerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.prefs.btheadsetringervolume");
			
				if (btheadsetRingerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
					btheadsetRingerVolumeProperty.setValue(minimumRingerVolumeLevel);
					btheadsetRingerVolumeProperty.commit();
				}				
			}

			if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.ringeroff")) {
				ringerOffProperty = new BooleanProperty(false);
				SystemManager.getPropertyManager().addProperty(
						this.ringerOffProperty, "device.prefs.ringeroff", true);
			} else {
				ringerOffProperty = (BooleanProperty) SystemManager
						.getPropertyManager().getProperty("device.prefs.ringeroff");
			}
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.delayedringoutput")) {
				this.delayedRingOutputProperty = new BooleanProperty(false);
				SystemManager.getPropertyManager().addProperty(
						this.delayedRingOutputProperty, "device.prefs.delayedringoutput", false);
			} else {
				this.delayedRingOutputProperty = (BooleanProperty) SystemManager
						.getPropertyManager().getProperty("device.prefs.delayedringoutput");
			}			
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.prefs.savedringvolume")) {
				// The saved ring volume defaults to 0 and, unlike the ringer volumes, is not
				// raised to the vendor minimum.
				this.savedRingerVolumeProperty = new IntegerProperty(0);
				SystemManager.getPropertyManager().addProperty(
						savedRingerVolumeProperty, "device.prefs.savedringvolume",
						true);
			} else {
				this.savedRingerVolumeProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.prefs.savedringvolume");
			}
			
			if (!SystemManager.getPropertyManager()
					.propertyExists("device.prefs.viberate")) {
				// Vibrate and silent default to true on first load, and the keypad tone below
				// defaults to false.
				viberProperty = new BooleanProperty(true);
				SystemManager.getPropertyManager().addProperty(viberProperty,
						"device.prefs.viberate", true);
			}
			else
				viberProperty = (BooleanProperty) SystemManager
							.getPropertyManager().getProperty("device.prefs.viberate");
			
			if (!SystemManager.getPropertyManager()
					.propertyExists("device.prefs.silent")) {
				silentProperty = new BooleanProperty(true);
				SystemManager.getPropertyManager().addProperty(silentProperty,
						"device.prefs.silent", true);
			}
			else
				silentProperty = (BooleanProperty) SystemManager
							.getPropertyManager().getProperty("device.prefs.silent");
			
			if (!SystemManager.getPropertyManager()
					.propertyExists("device.settings.sound.keypadtone")) {
				keypadToneProperty = new BooleanProperty(false);
				SystemManager.getPropertyManager().addProperty(keypadToneProperty,
						"device.settings.sound.keypadtone", true);
			}
			else
				keypadToneProperty = (BooleanProperty) SystemManager
							.getPropertyManager().getProperty("device.settings.sound.keypadtone");

			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.btheadsetsettings")) {
				btHeadsetProperty = new HeadsetProperty();
				SystemManager.getPropertyManager().addProperty(
						btHeadsetProperty, "device.settings.mediamanager.btheadsetsettings",
						true);
			} else {
				btHeadsetProperty = (HeadsetProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.btheadsetsettings");
			}
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.currentdefaultheadset")) {
				curDefaultHeadsetProperty = new IntegerProperty(curDefaultHeadset);
				SystemManager.getPropertyManager().addProperty(
						curDefaultHeadsetProperty, "device.settings.mediamanager.currentdefaultheadset",
						true);
			} else {
				curDefaultHeadsetProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.currentdefaultheadset");
				// Both the current default and the value from before this load take the stored
				// headset. When the property is new, both keep their initial value of 1.
				curDefaultHeadset = curDefaultHeadsetProperty.getValue();
				defaultHeadsetPriorReboot = curDefaultHeadsetProperty.getValue();
			}
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.currentaudiopath")) {
				currentAudioPathProperty = new IntegerProperty(currentAudioPath);
				SystemManager.getPropertyManager().addProperty(
						currentAudioPathProperty, "device.settings.mediamanager.currentaudiopath",
						false);
			} else {
				currentAudioPathProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.currentaudiopath");
				// The audio path restored here replaces the field's initial value before any audio
				// path is set up below.
				currentAudioPath = currentAudioPathProperty.getValue();
			}
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.currentheadsetpath")) {
				currentHeadsetProperty = new IntegerProperty(currentHeadset);
				SystemManager.getPropertyManager().addProperty(
						currentHeadsetProperty, "device.settings.mediamanager.currentheadsetpath",
						false);
			} else {
				currentHeadsetProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.currentheadsetpath");
				currentHeadset = currentHeadsetProperty.getValue();
			}
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.headsetsidetone")) {
				headsetSidetoneProperty = new IntegerProperty(0);
				SystemManager.getPropertyManager().addProperty(
						headsetSidetoneProperty, "device.settings.mediamanager.headsetsidetone",
						true);
			} else {
				headsetSidetoneProperty = (IntegerProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.mediamanager.headsetsidetone");
			}

            if (!SystemManager.getPropertyManager().propertyExists(
                    "device.settings.mediamanager.handsetbkgndnoisereduction")) {
                handsetBkgndNoiseReductionProperty = new IntegerProperty(0);
                SystemManager.getPropertyManager().addProperty(
                        handsetBkgndNoiseReductionProperty,
                        "device.settings.mediamanager.handsetbkgndnoisereduction",
                        true);
            } else {
                handsetBkgndNoiseReductionProperty = (IntegerProperty) SystemManager
                        .getPropertyManager()
                        .getProperty("device.settings.mediamanager.handsetbkgndnoisereduction");
            }
            
         // set user region variable for ringer purposes 
         if((SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.ringlocale") == true))
            {
            	// The ring locale is passed to the native layer only when the vendor configuration
            	// defines one. Otherwise the native default is left unchanged.
            	JniNativeMsApi.setRingLocale(((IntegerProperty) SystemManager.getPropertyManager().
        				getProperty("device.settings.config.vendorconfig.ringlocale")).getValue());
            }
			
			vibrateEnabled = (BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.prefs.ringviberate");
			
			vibrateEnabled.addListener((IPropertyListener) propertyListener);
			
			/*********************************************************************************************************************************************
			* The Media Ms_ShutterState resource and the Device Ms_ShutterState resource are in opposite states
			**********************************************************************************************************************************************/
			
			BooleanProperty tmp = null;
			if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
				tmp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate");
		
			} else
				tmp = new BooleanProperty(false);
			
			if (!SystemManager.getPropertyManager().propertyExists(
					"device.settings.mediamanager.videomutestate")) { 
				// Video mute is the inverse of the camera shutter state. With no shutter property,
				// tmp is false, so a new video mute property starts as true.
				videoMutedProperty = new BooleanProperty(!tmp.getValue());
				SystemManager.getPropertyManager().addProperty(
						videoMutedProperty, "device.settings.mediamanager.videomutestate",
						false);
			} else {
				videoMutedProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.videomutestate");
				// An existing video mute value is replaced on every load by the inverse of the
				// shutter state, so the stored value never survives a restart.
				videoMutedProperty.setValue(!tmp.getValue());
			}

            BooleanProperty speakerEnabled = (BooleanProperty) SystemManager.
            			getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
            headsetEnabled = (BooleanProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.headsetenable");
            dockEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.dockenabled");
            
            speakerEnabled.addListener((IPropertyListener) propertyListener);
 			headsetEnabled.addListener((IPropertyListener) propertyListener);
 			dockEnabled.addListener((IPropertyListener) propertyListener);
 			            
 			// Speaker and headset features start from the current vendor configuration. The
 			// listeners added just above pick up later changes.
 			speakerFeature.setEnabled(speakerEnabled.getValue());
 			headsetFeature.setEnabled(headsetEnabled.getValue());
 			
 			//Now register for the config processing event so that we get notified if feature will be disabled by config
 			SystemManager
					.getPropertyManager()
					.addListener(
							(IPropertyListener) propertyListener,
							"device.settings.configprocessed");	
					
		// Read and process the feature restriction
		if (SystemManager.getPropertyManager().propertyExists(
			"device.settings.config.vendorconfig.settingsrestriction")) {
					// Applies the restriction in force now. The listener registered next only
					// reports later changes.
					propertyChanged(SystemManager.getPropertyManager().
						getProperty("device.settings.config.vendorconfig.settingsrestriction"));
		}
			
		// register for any changes to the feature restriction
		SystemManager
					.getPropertyManager()
					.addListener((IPropertyListener) propertyListener,
						"device.settings.config.vendorconfig.settingsrestriction");

			// Mute and volume keys are enabled whatever the configuration says.
			muteFeature.setEnabled(true);
			volumeUpFeature.setEnabled(true);
			volumeDownFeature.setEnabled(true);
			
			// Feature events reach this object through a queue manager proxy rather than by direct
			// calls. The input and session listeners below are created the same way.
			featureEventProxy = (IFeatureListener) queueManager
					.createProxy(
							new IFeatureListener.Dispatcher(this),
							IFeatureListener.FAMILY);			

			// This must run before the setRequested calls below, which dereference the five
			// reservation fields.
			createButtonResourcesReservations();
			
			theHeadsetReservation.setRequested(true);
			theSpeakerReservation.setRequested(true);
			theMuteReservation.setRequested(true);
			theVolumeUpReservation.setRequested(true);
			theVolumeDownReservation.setRequested(true);
			
			callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager()
					.getProperty("device.callagent.callfeaturesenabled");

			InputManager im = (InputManager) service
					.getInterface(InputManager.class);

			inputListener = (IInputListener) queueManager.createProxy(
					new IInputListener.Dispatcher(this),
					IInputListener.FAMILY);

			im.addListener(this, 15);

			SessionFilter filter = new SessionFilter();
			sessionLsnrProxy = (ISessionListener.Proxy) queueManager.createProxy(new ISessionListener.Dispatcher(this),
					ISessionListener.FAMILY);

			sessionMgr.addSessionListener(sessionLsnrProxy, filter);	

			// -------------- Simple Ring Alert Settings Start------------------//
			this.ringListProperty = (RingListProperty) SystemManager
					.getPropertyManager()
					.getProperty("device.preferences.rings.info");
			this.ringListProperty.addListener((IPropertyListener) propertyListener);
			
			this.lineRingProperty = (LineRingProperty) SystemManager
					.getPropertyManager()
					.getProperty("device.preferences.rings.lines");
			this.lineRingProperty.addListener((IPropertyListener) propertyListener);
			// Runs after both ring properties have listeners attached, so the ringers start from
			// the current settings and later edits still arrive.
			updateRingers();
			// -------------- Simple Ring Alert Settings Ends------------------//

		    // -----Recording Tone on all calls feature begin-------------------//
			defaultRecToneDuration = getDefaultRecToneDuration();
			controlRecordingToneConfiguration();
			// -----Recording Tone on all calls feature end------------------//
			defaultRecToneDuration = getDefaultRecToneDuration(); 
			
            setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
            setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
            setDeviceG722Codec();
			
			// Out-of-band ringing depends on the network locale
			if((SystemManager.getPropertyManager().propertyExists("device.settings.config.localization.networklocale.name") == true))
            {
				String temp_network_locale = ((StringProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.settings.config.localization.networklocale.name")).getValue().toLowerCase();
				NETWORK_LOCALE_FOR_RINGER= temp_network_locale;				
				// The locale was lowercased above, so the match ignores case and finds "australia"
				// anywhere in the name. Any other locale explicitly sets configuration 4 to false.
				// When the locale property is absent, setConfiguration is not called and
				// NETWORK_LOCALE_FOR_RINGER keeps its initial value.
				if(-1 != temp_network_locale.indexOf("australia")){                    	
					msProvider.setConfiguration(4, true);
					if(TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
							"Out-Of-Band Ringing for Australia");
				}else{
					msProvider.setConfiguration(4, false);}
			}

			SystemManager
				.getPropertyManager()
				.addListener((IPropertyListener) propertyListener,"device.localization.tones*");			
		
			SystemManager
		    	.getPropertyManager()
		    	.addListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.recordingtone");
		
			
			SystemManager
			    .getPropertyManager()
			    .addListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.recordingtonelocalvolume");
			
			SystemManager
			    .getPropertyManager()
			    .addListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.recordingtoneremotevolume");

			SystemManager
                .getPropertyManager()
                .addListener((IPropertyListener) propertyListener,"device.settings.config.vendorconfig.recordingtoneduration");
		
			//------------------- Line Ring Change Start --------------------------------//
			SystemManager
            .getPropertyManager()
            .addListener((IPropertyListener) propertyListener, "device.mediamanager.ringeractive");
			//------------------- Line Ring Change End ---------------------------------//

			SystemManager
        		.getPropertyManager()
        		.addListener((IPropertyListener) propertyListener, "device.settings.configprocessed" );
			
			SystemManager
	        	.getPropertyManager()
	        	.addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.settingsrestriction" );  

		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.mediamanager.deviceg722");
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.mediamanager.systemg722");
		
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.config.sipprofile.dscpforaudio");
		
		// Listens to any changes to the Network Locale specification
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                                    "device.settings.config.localization.networklocale.name");
		                            
		// add listener for headset sidetone
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
	                                "device.settings.mediamanager.headsetsidetone");
            
        // add listener for handset background noise reduction
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                                     "device.settings.mediamanager.handsetbkgndnoisereduction");

		// Interested in fully registered property in MSUI
		SystemManager.getPropertyManager().addListener( (IPropertyListener) propertyListener, "device.settings.fullyregistered");

		SystemManager.getPropertyManager().addListener( (IPropertyListener) propertyListener, "device.settings.config.vendorconfig.sidetonelevel" );

		SystemManager.getPropertyManager().addListener( (IPropertyListener) propertyListener, "device.settings.config.vendorconfig.minimumringvolume" );
		SystemManager.getPropertyManager().addListener( (IPropertyListener) propertyListener, "device.settings.config.vendorconfig.ringlocale");
		SystemManager .getPropertyManager() .addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.handsetwidebandenable");
		SystemManager .getPropertyManager() .addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.headsetwidebandenable");
		SystemManager .getPropertyManager() .addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.headsetwidebanduicontrol");
		SystemManager .getPropertyManager() .addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.handsetwidebanduicontrol");
		updateLocalizedInfo();

            //Report setting changes to the phone state
            hookSwitchStateProperty.setValue(isHandsetOnTheCradle ?
                    HookSwitchFeature.ON_HOOK.getId() : HookSwitchFeature.OFF_HOOK.getId());
            hookSwitchStateProperty.commit();
			
			// Report the speaker and headset volume level based on the Property value.
			if (isExtSpeaker)
			{ setAudioPathVolume(7, curDefaultHeadset, extSpeakerVolumeProperty.getValue()); } 
			else
			{ setAudioPathVolume(4, curDefaultHeadset, speakerVolumeProperty.getValue()); }
			
			// The volumes are pushed only after every volume property has been loaded or created,
			// so the stored values are the ones applied.
			setAudioPathVolume(5, curDefaultHeadset, headsetVolumeProperty.getValue());
			
            setAudioPathVolume(6, curDefaultHeadset, handsetVolumeProperty.getValue());
		
			msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());

		SystemManager.getPropertyManager().addListener( (IPropertyListener) propertyListener, "device.settings.accessories.accessorylist" );

		// All three timers share one queue proxy bound to theTimerListener, so their expiries are
		// handled on the queue manager's thread.
		this.timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(theTimerListener), ITimerListener.FAMILY);
		this.noMediaTimer = new Timer(	this.timerProxy, "NoMediaTimer");		
        this.noMediaFeedbackTimer = new Timer( this.timerProxy, "NoMediaFeedbackTimer");
        
        if (DeviceOtherCapabilities.supportsUsb())
        {
        	// This timer exists only on devices that support USB. Elsewhere usbShutDownCheckTimer
        	// stays null, so any code using it must check first.
        	this.usbShutDownCheckTimer = new Timer(this.timerProxy, "usbShutDownCheckTimer");
        	// The interval is in milliseconds: 5000 is the five seconds noted on the constant.
        	this.usbShutDownCheckTimer.setInterval(MediaControl.USB_INIT_CHECK_TIMER, 1);
        }

            // This is the stored default: the value just loaded from the property, or
            // curDefaultHeadset's initial 1 when the property was created on this load.
            int oldDefaultAudioPath = curDefaultHeadsetProperty.getValue();
			// The selection below reads only the stored default and the two connected-headset
			// fields. Bluetooth counts as connected at any index of 0 or more, and USB at any
			// value other than 0.
			msProvider.getAvailableAudioDevices();        	        	

        	// Compute the default headset from the stored one and the connected headsets
        	if ((oldDefaultAudioPath == 2) && (curConnectedUSBHeadset != 0))
	        { newDefaultHeadset = 2; } 
	        else
        	{
	        	if ((oldDefaultAudioPath == 3) && (curConnectedBTHeadset >= 0))
				{ newDefaultHeadset = 3; } 
				else
            	{
					if(curConnectedBTHeadset >= 0)
					{ newDefaultHeadset = 3; } 
					else 
	            	{
						if(curConnectedUSBHeadset != 0) 
						{ newDefaultHeadset = 2; }
						else 
						{ newDefaultHeadset = 1; }
	            	}            				
            	}
        	}
        	
        	// The chosen default is applied before initDefaultAudioPath and the ringing device
        	// update that follow.
        	setCurDefaultHeadset(newDefaultHeadset);
        		
            initDefaultAudioPath();
			 		
			callStateRingingChangeDevice();

			Resource resource = SystemManager.getResource("mediamanager.ringer.resource");
			this.ringerReservation = new RingerReservation(resource, reservationListener, 30);	
	        TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "In the MediaControlUI and the ringerReservation is created: " + ringerReservation.getRRID());
		}

		/*********************************************************************
		 * Register for changes to USB status
		 *********************************************************************/
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.config.vendorconfig.usb1status");
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.config.vendorconfig.usb2status");
/*Listener for changes of video port settings*/
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.settings.config.vendorconfig.videoportchanged");
/*Listener for changes of local SIP media port range*/
		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
					"device.settings.config.sipprofile.mediaportchanged");

		SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
				"device.prefs.ringeroff");

        // Native Bluetooth and USB setup runs once when either one is supported, and is skipped
        // when neither is.
        if (DeviceOtherCapabilities.supportsBt() ||
            DeviceOtherCapabilities.supportsUsb())
        {
            /** used to initialize USB and Bluetooth functionality */
        	JniNativeMsApi.initMsBtUsb();
        }

		// map each line to the ringer configured for it
		ringListProperty.createRingerPerLineMap();
		// Lines are numbered from 1 up to and including the effective line count. A count of 2
		// maps lines 1 and 2, and a count of 0 adds no entries.
		for(int i=1; i<= DeviceLines.getEffectiveLineFeatureCount(); i++)
		{
			// The ringer id for each line comes from the line ring settings and is stored against
			// that line.
			int ringerSessionId = lineRingProperty.get(i);	
			Integer lineId = new Integer(i);	
			Integer ringerId = new Integer(ringerSessionId);	
			ringListProperty.setRingerSessionId(lineId, ringerId);
		}
		return success;
	}

    private void closeSession(Session s) {
        if (s != null) {
            s.close();
	    SessionManagerImpl.getInstance().getSessionProvider().removeSession(s);
        }
    }

    /**
     * Rebuilds ringer sessions from the ring list and line ring properties, and skips the work
     * while a ring is in progress. Sessions are recreated only for entries whose ring name
     * changed. The primary and MLPP ringers are always recreated.
     */
    private void updateRingers() {
        if (ringerActiveProperty.getValue()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Phone is ringing. Delay ringer update until phone stops ringing");
            }
            // Records that an update was skipped so it can be retried later. Nothing else changes
            // on this path.
            ringerUpdatePending = true;
            return;
        }

        // Returns without touching ringerUpdatePending, so the flag keeps whatever value an
        // earlier call left.
        if (!volumeRingerDone) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Ringer is playing. Delay ringer update until sessionUpdate for FILEPLAYER_PLAYED is processed");
            }
            return;
        }

        // The flag is cleared only once an update actually proceeds.
        ringerUpdatePending = false;
        ringListProperty =
            (RingListProperty) SystemManager.getPropertyManager().getProperty("device.preferences.rings.info");

        lineRingProperty = (LineRingProperty)
            SystemManager.getPropertyManager().getProperty("device.preferences.rings.lines");

        if (ringfiles == null) {
            // One slot per ring list entry, matching the 0..6 loop below.
            ringfiles = new String[7];
        }
        if (ringerSessions == null) {
            ringerSessions = new Session[7];
        }
        if (lineRingerMap == null) {
            // Sized from the line count seen on the first update. The array keeps that size
            // afterwards.
            lineRingerMap = new int [DeviceLines.getEffectiveLineFeatureCount()];
            for(int i =0; i< DeviceLines.getEffectiveLineFeatureCount(); i++) {
                lineRingerMap[i] = 0;
            }
        }
        if(lineRingerSessionMap == null) {
            lineRingerSessionMap = new HashMap();
        }
        
        // recreate the ringer sessions whose ring has changed
        for (int i = 0; i < 7; i++) {
            // The two templates compare different fields and call different getRingUri overloads.
            // The non-RT path converts the display name to a ring number instead of passing a
            // ringtone type.
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ) {
                 if( ringListProperty.getValue(i).getRingtoneType() == 2) {
                   // An empty display name leaves the existing session for this entry in place. It
                   // is not closed.
                   if ( (ringListProperty.getValue(i).getDisplayName().length() != 0) &&
                        ( ( !ringListProperty.getValue(i).getDisplayName().equals(ringfiles[i]) ))) {
                        closeSession(ringerSessions[i]);
                        TraceDefaults.traceInterface.error(getClass().getName(),"?","++++++++++creating a ringer for file: " +
                                                    ringListProperty.getValue(i).getDisplayName() + 
                                                    "and Filename is: " + ringListProperty.getValue(i).getFilename());
                       String uri = ringListProperty.getRingUri(ringListProperty.getValue(i).getDisplayName(),
		                                               FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(i).getFilename(),
                                                        ringListProperty.getValue(i).getRingtoneType() , 0, 0);
		       ringerSessions[i] = sessionMgr.createSession(uri);
                       ringfiles[i] = new String(ringListProperty.getValue(i).getDisplayName());
                    }
                  } 
                  else {
                       if( ( (ringListProperty.getValue(i).getFilename().length() != 0)
                            && !ringListProperty.getValue(i).getFilename().equals(ringfiles[i]) ) ||
                              ( ringListProperty.getValue(i).getRingtoneType() == 2 ) ) {
                            closeSession(ringerSessions[i]);
                            String uri = ringListProperty.getRingUri(ringListProperty.getValue(i).getDisplayName(),
		                                               FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(i).getFilename(),
                                                        ringListProperty.getValue(i).getRingtoneType() , 0, 0);
                            ringerSessions[i] = sessionMgr.createSession(uri);
                            // This branch remembers the filename rather than the display name.
                            // Later comparisons for this entry are therefore made against the
                            // filename.
                            ringfiles[i] = new String(ringListProperty.getValue(i).getFilename());
                       }
                  }
              } else {
		if (ringListProperty.getValue(i).getDisplayName().length() != 0 &&
			!ringListProperty.getValue(i).getDisplayName().equals(ringfiles[i])) {
		closeSession(ringerSessions[i]);
			String uri = ringListProperty.getRingUri(
			FileSystem.CACHE_FILESYSTEM +
				ringListProperty.getValue(i).getFilename(),
				ringListProperty.getValue(i).ringNameToRingNumber(ringListProperty.getValue(i).getDisplayName()) ,
				0, 0);
                        TraceDefaults.traceInterface.error(getClass().getName(),"?","++++++++++creating a ringer for file: " + 
                                                     ringListProperty.getValue(i).getDisplayName() + 
                                                    "and Filename is: " + ringListProperty.getValue(i).getFilename() + "getRingUir: " + uri) ;
			ringerSessions[i] = sessionMgr.createSession(uri);
			ringfiles[i] = new String(ringListProperty.getValue(i).getDisplayName());
		}

               }
            // Build the session map
            if(ringerSessions[i] != null) {
                // Keyed by ring index. An entry is overwritten on each pass where a session
                // exists, and never removed when none does.
                Integer ringerSessionKey = new Integer(i);
                lineRingerSessionMap.put(ringerSessionKey, ringerSessions[i].getSid());
            }
        }
 
        TraceDefaults.traceInterface.error(getClass().getName(), "?", "Checkpoint: LineCount: " + 
                                        DeviceLines.getEffectiveLineFeatureCount() + " lineRingProperty length: " + lineRingProperty.get().length) ;
        // make sure the ringers used by the lines are the ones specified by the property and
        // inform the MSProvider the identity of the ringers associated with the lines.
        // lineRingerMap maps each line to the session id of its ringer
        // lineRingerSessionMap maps each ringer index to its session id
        for (int i = 0; i < DeviceLines.getEffectiveLineFeatureCount(); i++) {
            // Line ring values index ringerSessions directly, so they must lie in 0..6. Line
            // numbers in the property start at 1 while lineRingerMap starts at 0. The MsProvider
            // is told only when a line's ringer session id differs from the one last sent.
            if ( ringerSessions[lineRingProperty.get(i+1)] != null && 
            	 ringerSessions[lineRingProperty.get(i+1)].getSid().intValue() != lineRingerMap[i]) {
            	 lineRingerMap[i] = ringerSessions[lineRingProperty.get(i+1)].getSid();
                 msProvider.setLineRingerHandle(i+1, lineRingerMap[i]);
            }
        }

        // always recreate the primary ringer session
        if (primaryRingerSession != null) {
            ((SessionImpl)primaryRingerSession).removeListener(sessionLsnrProxy);
            // The listener is removed before closing so the old session no longer delivers updates
            // to this object.
            closeSession(primaryRingerSession);
        }
        // Every line's primary ringer comes from line 1's ring selection.
        int primaryRingIndex = lineRingProperty.get(1); //..Always use line 1 to retrieve primaryRingIndex

        String uri=null;
        if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ) {
            uri = ringListProperty.getRingUri(ringListProperty.getValue(primaryRingIndex).getDisplayName(),
	                          FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(primaryRingIndex).getFilename(),
                           ringListProperty.getValue(primaryRingIndex).getRingtoneType() , 0, 1);
        } else {
            uri = ringListProperty.getRingUri(
                   FileSystem.CACHE_FILESYSTEM +
		           ringListProperty.getValue(primaryRingIndex).getFilename(),
                         ringListProperty.getValue(primaryRingIndex).ringNameToRingNumber(ringListProperty.getValue(primaryRingIndex).getDisplayName()) ,
		                        0, 1);
        }
        // If creation yields null, no listener is attached and the next update skips the removal
        // above.
        primaryRingerSession = sessionMgr.createSession(uri);
        if (primaryRingerSession != null) {
            // Listen for the primary ringer's session updates
            ((SessionImpl)primaryRingerSession).addListener(sessionLsnrProxy);
        }


	    // Reset the mlpp rings handle in the msprovider
	    if(mlppRingerSession != null) {
		    closeSession(mlppRingerSession);
	    }
        if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ) {
            uri = ringListProperty.getRingUri( "Chirp1",
                   "token/chirp1.raw"  , 2, 0, 1);
        } else {
            uri = ringListProperty.getRingUri("token/chirp1.raw",
                                                1, 0, 1);
        }
	    // The MLPP ringer uses a fixed chirp token regardless of the ring list, and is recreated
	    // on every update.
	    mlppRingerSession = sessionMgr.createSession(uri);
	    msProvider.setMlppRingerHandle(mlppRingerSession.getSid());
	    return;
    }
    
    /*******************************************************************************/

    private static final int getDefaultRecToneDuration() {
      // Returns the first cadence value of the recording tone. Any exception falls back to the
      // first built-in default cadence time.
      short[] tmpTab;
      
      try {            
        tmpTab = ((TonesProperty) TonesProperty.getProperty("device.localization.tones")).getCadencePairs(TonesProperty.TONES_RECORDING);
      }
      catch (Exception pe) {
        return TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES[0];
      }
      return tmpTab[0];
    }
    
    /**
     * Follows a changed default only when the configured duration still equals the previous
     * default. Example: the old default is 300 and the new one is 400. A configured 300 becomes
     * 400 and is committed, while a configured 250 is left alone. The remembered default is
     * updated in both cases.
     */
    private void updateDefaultRecToneDuration() {
	int currentDefault;
	int recToneDurationValue;
	
	currentDefault = getDefaultRecToneDuration();
	if (currentDefault != defaultRecToneDuration) {
	    IntegerProperty recToneDurationProperty = (IntegerProperty) 
		SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration");
	    recToneDurationValue = recToneDurationProperty.getValue();
	    if (TraceDefaults.checkLevel(Level.INFO)) {
  	      TraceDefaults.traceInterface.info(getClass().getName(), "?",
		"updateDefaultRecToneDuration--(currentDefault:"+
		   currentDefault+",defaultRecToneDuration:"+defaultRecToneDuration+",recToneDurationValue:"+recToneDurationValue+")\n");
	    }	    
	    if (recToneDurationValue == defaultRecToneDuration) {
		recToneDurationProperty.setValue(currentDefault);
		recToneDurationProperty.commit();
	    }
	    defaultRecToneDuration = currentDefault;	    
	}
  
    }
    /*******************************************************************************/

    private void setRecordingToneConfiguration() {

      IntegerProperty recordingToneLocalVolumeProperty;
      IntegerProperty recordingToneRemoteVolumeProperty;
      IntegerProperty recordingToneDurationProperty;

      TonesProperty tProp;	
      short[] cadencePairs = new short[8];
      short[] tmpTab;
      short[] yn2MemoryPair;
      short[] coefficients;
      short duration;
      short recordingToneDurationValue;

      int ii=0, numRepeats = 0, nl_recordingToneInterval = 0;

      // If any of the three properties cannot be fetched, nothing is sent to the MsProvider.
      try {
	recordingToneLocalVolumeProperty = (IntegerProperty) 
 	  SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtonelocalvolume");
	recordingToneRemoteVolumeProperty = (IntegerProperty)
	  SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneremotevolume");
	recordingToneDurationProperty = (IntegerProperty) 
 	  SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration");
      }
      catch (PropertyException pe) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
          TraceDefaults.traceInterface.printStackTrace(pe);
        }
	return;
      }

      // The narrowing cast wraps values above 32767.
      recordingToneDurationValue = (short) recordingToneDurationProperty.getValue();
      try {
        tProp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
        yn2MemoryPair = tProp.getMemory(TonesProperty.TONES_RECORDING);
        coefficients = tProp.getCoefficients(TonesProperty.TONES_RECORDING);
	tmpTab = tProp.getCadencePairs(TonesProperty.TONES_RECORDING);
	// Copied element by element so that changing cadencePairs[0] leaves the property's table
	// untouched. The table must hold at least 8 entries.
	for (ii=0;ii < 8;ii++) {
	    cadencePairs[ii] = tmpTab[ii]; 
	}
	for (ii=0;ii < 8;ii++) {
	    nl_recordingToneInterval += cadencePairs[ii];
	}
	duration = tProp.getDescriptor(TonesProperty.TONES_RECORDING);
	numRepeats = tProp.getRepeatCount(TonesProperty.TONES_RECORDING);

	// The configured duration is accepted only up to a third of the whole cadence, using integer
	// division. Example: cadence times summing to 3000 allow at most 1000, so 1200 keeps the
	// localized first cadence value.
	if (recordingToneDurationValue <= (nl_recordingToneInterval/3)) {
	    cadencePairs[0] = recordingToneDurationValue;
	}
	else {
	   if (TraceDefaults.checkLevel(Level.INFO)) {
	     TraceDefaults.traceInterface.info(getClass().getName(), "?",
		"setRecordingTone--, WARNING:DURATION VALUE SPECIFIED EXCEEDED LIMIT, USING DEFAULTS(recordingToneDurationValue:"+
		   recordingToneDurationValue+",nl_recordingToneInterval/3:"+(nl_recordingToneInterval/3)+")\n");
	   }
	}

      if (TraceDefaults.checkLevel(Level.INFO)) {
	TraceDefaults.traceInterface.info(getClass().getName(), "?",
	  "setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--"+
	  tProp.printString(TonesProperty.TONES_RECORDING)+"Local Volume = "+
	  recordingToneLocalVolumeProperty.getValue()+"\nRemote Volume = "+recordingToneRemoteVolumeProperty.getValue()+"\nToneType = "+
	  ToneType.RECORDING_TONE.getId());
      }

      } catch (PropertyException pe) {
	  // Built-in defaults are used when the tones property fails. The configured duration is not
	  // applied on this path, and cadencePairs then refers to the default array itself.
	  duration = 1;
          numRepeats = 65535;
          yn2MemoryPair = TonesProperty.DEFAULT_RECORDING_TONE_YN2;
          coefficients = TonesProperty.DEFAULT_RECORDING_TONE_COEF;
          cadencePairs = TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES;
          if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                 "setRecordingTone--, EXCEPTION, DEFAULTS USED--()\n");
          }
      }

      msProvider.setBeepToneConfiguration(ToneType.RECORDING_TONE.getId(), duration, cadencePairs, 
	           numRepeats, yn2MemoryPair, coefficients,
		   recordingToneLocalVolumeProperty.getValue(), recordingToneRemoteVolumeProperty.getValue(), 
		   ToneDirection.NETWORK_PCM.getId()); 
    }


    private void setMonitoringToneConfiguration() {
      
      // Monitoring volumes are fixed here rather than read from configuration.
      int leg1Volume = 100;
      int leg2Volume = 50;

      TonesProperty tProp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
      // When the tones lookup yields null, no monitoring tone configuration is sent.
      if (tProp != null) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
	  TraceDefaults.traceInterface.info(getClass().getName(), "?",
	     "setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--"+
	     tProp.printString(TonesProperty.TONES_MONITORING)+"Local Volume = "+
	     leg1Volume+"\nRemote Volume = "+leg2Volume+"\nToneType = "+
	     ToneType.MONITORING_TONE.getId());
        }
        System.out.println("setting beep tone configuration");
        msProvider.setBeepToneConfiguration(ToneType.MONITORING_TONE.getId(),
        tProp.getDescriptor(TonesProperty.TONES_MONITORING), 
	tProp.getCadencePairs(TonesProperty.TONES_MONITORING), 
	tProp.getRepeatCount(TonesProperty.TONES_MONITORING),
        tProp.getMemory(TonesProperty.TONES_MONITORING), 
	tProp.getCoefficients(TonesProperty.TONES_MONITORING),
         leg1Volume, leg2Volume, ToneDirection.NETWORK_PCM.getId()); 
      }
    }
       
    /*******************************************************************************/
    private int controlRecordingToneConfiguration() {
      //Get the property first

      int configuration = -1;
      boolean recordingToneEnabled = false;

      try {
        RecordingToneProperty recordingToneProperty;
        recordingToneProperty = (RecordingToneProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtone");
        // If the lookup fails, recordingToneEnabled stays false and the disabled state is still
        // sent below.
        recordingToneEnabled = recordingToneProperty.isEnabled();
      } catch (PropertyException pe) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
          TraceDefaults.traceInterface.printStackTrace(pe);
        }
      }

      if (TraceDefaults.checkLevel(Level.INFO)) {
	TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "controlRecordingToneConfiguration, VALUES PASSED TO MEDIATERMINATION--(type:"+
	  2+",recordingToneEnabled:"+recordingToneEnabled+")\n");
      }

      configuration = msProvider.setConfiguration(2, recordingToneEnabled); 

      // Returns whatever the MsProvider reports. The initial -1 is always replaced.
      return configuration;
    }

    /*
     * Handles system tones, button events and property settings.
     * <p>
     * MediaControl class represents physical buttons on the phone that is used by
     * call application, either through GUI or using dedicated buttons.
     * </p>
     */

    private void updateLocalizedInfo() {
        // If the localization tones property is missing, no tone is updated and the recording and
        // monitoring tone setup below is skipped as well.
        TonesProperty localizationInfo = (TonesProperty) TonesProperty
                .getProperty("device.localization.tones");
        if (localizationInfo != null) {
            int retVal;
            // Each tone is written on its own; a non-zero return is only logged, and the remaining
            // tones are still updated.
            if ((retVal = msProvider
                    .updateToneTable(
                            ToneType.BUSY_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_BUSY),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_BUSY),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_BUSY),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_BUSY),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_BUSY),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_BUSY))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization busy tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(ToneType.ALERTING_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_RINGING),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_RINGING),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_RINGING),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_RINGING),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_RINGING),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_RINGING))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization alerting tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(ToneType.REORDER_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_REORDER),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_REORDER),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_REORDER),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_REORDER),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_REORDER),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_REORDER))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization reorder tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(ToneType.INSIDE_DIALTONE_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_IDIAL),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_IDIAL),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_IDIAL),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_IDIAL),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_IDIAL),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_IDIAL))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization inside-dial tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(ToneType.OUTSIDE_DIALTONE_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_ODIAL),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_ODIAL),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_ODIAL),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_ODIAL),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_ODIAL),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_ODIAL))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults
                            .traceInterface
                            .warn(getClass().getName(), "?",
                                    "Unable to update localization outside-dial tone, ("
                                            + retVal + ")");
                }
            }
            // The AMWI entries are loaded into the stutter tone slot.
            if ((retVal = msProvider
                    .updateToneTable(ToneType.STUTTER_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_AMWI),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_AMWI),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_AMWI),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_AMWI),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_AMWI),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_AMWI))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization AMWI tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(
                            ToneType.SECURE_WARNING_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_SECURE_WARNING),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_SECURE_WARNING),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_SECURE_WARNING),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_SECURE_WARNING),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_SECURE_WARNING),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_SECURE_WARNING))) != 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization secure warning tone, ("
                                    + retVal + ")");
                }
            }
            if ((retVal = msProvider
                    .updateToneTable(
                            ToneType.NONSECURE_WARNING_TONE.getId(),
                            localizationInfo
                                    .getDescriptor(TonesProperty.TONES_NONSECURE_WARNING),
                            localizationInfo
                                    .getCadencePairs(TonesProperty.TONES_NONSECURE_WARNING),
                            localizationInfo
                                    .getRepeatCount(TonesProperty.TONES_NONSECURE_WARNING),
                            localizationInfo
                                    .getMemory(TonesProperty.TONES_NONSECURE_WARNING),
                            localizationInfo
                                    .getCoefficients(TonesProperty.TONES_NONSECURE_WARNING),
                            localizationInfo
                                    .getCadenceRepeatCounts(TonesProperty.TONES_NONSECURE_WARNING)))!= 0) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Unable to update localization non-secure warning tone, ("
                                    + retVal + ")");
                }
            }
            // The recording tone duration is updated before the recording and monitoring tone
            // configuration is applied.
            updateDefaultRecToneDuration();
            setRecordingToneConfiguration();
            setMonitoringToneConfiguration();
        }
    }

    /**
     * onUnload() - Releases the button resources and the property listeners.
     */
    public void onUnload() {
        // The native side is unloaded first, then the property proxy is removed from the message
        // queue.
        JniJMSUIApi.unLoad();
        queueManager.removeProxy(propertyListener);

        // Every button resource is marked unavailable before any of them is unregistered.
        theOnHookSwitchResource.setAvailable(false);
        theOffHookSwitchResource.setAvailable(false);
        theHeadsetResource.setAvailable(false);
        theSpeakerResource.setAvailable(false);
        theMuteResource.setAvailable(false);
        theVolumeUpResource.setAvailable(false);
        theVolumeDownResource.setAvailable(false);
        SystemManager.unregisterResource(theOnHookSwitchResource);
        SystemManager.unregisterResource(theOffHookSwitchResource);
        SystemManager.unregisterResource(theHeadsetResource);
        SystemManager.unregisterResource(theSpeakerResource);
        SystemManager.unregisterResource(theMuteResource);
        SystemManager.unregisterResource(theVolumeUpResource);
        SystemManager.unregisterResource(theVolumeDownResource);
        // The reset subscription is dropped while its proxy is still in the queue, and only then
        // is the proxy removed.
        resetService.unsubscribe(resetProxy);
        queueManager.removeProxy(resetProxy);

        TraceDefaults.traceManager
                .unregisterCategory(TraceDefaults.category);
        ringerActiveProperty = null;
        PropertyManagerServices properties = SystemManager
                .getPropertyManager();
        // Each listener is removed only if its property exists. The same proxy object that was
        // registered is passed to every removal.
        if (properties
                .propertyExists("device.settings.config.vendorconfig.speakerenable")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.speakerenable");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.headsetenable")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.headsetenable");
        }
        if (properties
                .propertyExists("device.prefs.dockenabled")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.prefs.dockenabled");
        }
        if (properties
                .propertyExists("device.preferences.rings.lines")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.preferences.rings.lines");
        }

        if (properties
                .propertyExists("device.preferences.rings.info")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.preferences.rings.info");
        }

        if (properties
                .propertyExists("device.settings.configprocessed")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.settings.configprocessed");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.settingsrestriction")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.settingsrestriction");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.recordingtone")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.recordingtone");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.recordingtonelocalvolume")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.recordingtonelocalvolume");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.recordingtoneremotevolume")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.recordingtoneremotevolume");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.recordingtoneduration")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.recordingtoneduration");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.headsetwidebanduicontrol")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.headsetwidebanduicontrol");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.handsetwidebanduicontrol")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.handsetwidebanduicontrol");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.headsetwidebandenable")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.headsetwidebandenable");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.handsetwidebandenable")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.handsetwidebandenable");
        }
        if (properties
                .propertyExists("device.settings.mediamanager.headsetsidetone")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.settings.mediamanager.headsetsidetone");
        }
        if (properties
                .propertyExists("device.settings.mediamanager.handsetbkgndnoisereduction")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.settings.mediamanager.handsetbkgndnoisereduction");
        }
        if (properties
                .propertyExists("device.settings.fullyregistered")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.settings.fullyregistered");
        }
        if (properties
                .propertyExists("device.prefs.camerashutterstate")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.prefs.camerashutterstate");
        }
        if (properties
                .propertyExists("device.settings.config.vendorconfig.videoportchanged")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.vendorconfig.videoportchanged");
        }
        if (properties
                .propertyExists("device.settings.config.sipprofile.mediaportchanged")) {
            properties
                    .removeListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.config.sipprofile.mediaportchanged");
        }
        if (properties
                .propertyExists("device.prefs.ringeroff")) {
            properties
                    .removeListener((IPropertyListener) propertyListener,
                            "device.prefs.ringeroff");
        }

        // The ringer reservation is disposed last, after all listeners are gone.
        ringerReservation.dispose();

    }

    /**
     * Handles usb_headset event. Responsible for calling @link #buttonHeadset
     */
    protected void usbHeadset(KeyAction keyAction) {
        // Either an enabled headset property or an active USB headset is enough to forward the
        // event.
        if (DEFAULT_USB_HEADSET_STATUS == headsetEnabled.getValue()
                || isUsbHeadsetOn()) {

            buttonHeadset(keyAction);
        }
    }

    /**
     * Handles usb_mute event. Responsible for calling @link #buttonMute
     */
    protected void usbMute(KeyAction keyAction) {
        // only if usb headset is connected
        if (isHeadsetOn() && this.curDefaultHeadset == 2 ) {
            buttonMute(keyAction);
        }
    }

    /**
     * Handles usb_volumeUp event. Responsible for calling @link #buttonVolumeUp
     */
    protected void usbVolumeUp(KeyAction keyAction) {
        // only if usb headset is connected
        if (isHeadsetOn() && this.curDefaultHeadset == 2 ) {
            buttonVolumeUp(keyAction);
        }
    }

    /**
     * Handles usb_volumeDown event. Responsible for calling
     * 
     * @link #buttonVolumeDown
     */
    protected void usbVolumeDown(KeyAction keyAction) {
        // only if usb headset is connected
        if (isHeadsetOn() && this.curDefaultHeadset == 2 ) {
            buttonVolumeDown(keyAction);
        }
    }

    /**
     * Handles the silent event. Responsible for calling @link #silentRingTone
     */
    protected void silent() {
        this.silentRingTone();
    }

    /**
     * Handles onHookButton event
     * 
     * @link #hookSwitch
     */
    protected void buttonOnHook() {
        this.hookSwitch(HookSwitchFeature.ON_HOOK.getId());
    }

    /**
     * Handles offHookButton event
     * 
     * @link #hookSwitch
     */
    protected void buttonOffHook() {
        this.hookSwitch(HookSwitchFeature.OFF_HOOK.getId());
    }

    /**
     * Handles the onHook and offHook feature execution and passing it to state
     * machine.
     */
    protected void hookSwitch(int buttonType) {
        // Each branch clears its own sent-to-session flag before the state machine runs, so the
        // event can be reported again. Ids other than on-hook and off-hook are ignored.
        if (buttonType == HookSwitchFeature.ON_HOOK.getId()) {
            onHookSwitchSentToSessionUI = false;
            // On-hook drives state machine event 3 and off-hook drives event 2.
            mediaMgrSm.execute(3);
        } else if (buttonType == HookSwitchFeature.OFF_HOOK.getId()) {
            offHookSwitchSentToSessionUI = false;
            mediaMgrSm.execute(2);
        }
    }

    /**
     * Invoke headset feature
     */
    protected void buttonHeadset(KeyAction keyAction) {
        // When the feature is disabled, only DOWN shows the toast, so one press gives one toast
        // rather than one per UP or REPEAT.
        if (headsetFeature.getEnabled()) {
            headsetFeature.invoke(keyAction);
        } else if (keyAction == KeyAction.DOWN) {
            mediaListener.showFeatureIsDisabledToast();
        }
    }

    /**
     * Invoke speaker feature
     */
    protected void buttonSpeaker(KeyAction keyAction) {
        TraceDefaults.traceInterface.debug(getClass().getName(),
                "In the buttonSpeaker",
                "The keyActions is" + keyAction);
        // While a call is ringing every speaker event is dropped before any state changes. A
        // REPEAT is not counted and an UP does not reset the counter or lastKeyAction.
        if (CallAgent.getInstance().isRinging()) {
            return;
        } else if (keyAction == KeyAction.DOWN) {
            lastKeyAction = keyAction;
        } else if (keyAction == KeyAction.REPEAT || keyAction == KeyAction.XSI) {
            // The counter is cleared only by an UP event, so an XSI or an unfinished hold leaves
            // it raised for the next press.
            LONG_PRESS_COUNT++;
            // Fires once per hold. The first REPEAT after DOWN is counted, but lastKeyAction is
            // still DOWN then, so the check passes on the sixth REPEAT. Later repeats pass 6 and
            // never match again, and XSI fires at once whatever the count.
            if ((lastKeyAction == KeyAction.REPEAT && LONG_PRESS_COUNT == LONG_PRESS_COUNT_STOP)
                    || keyAction == KeyAction.XSI) {
                // Picks what a long press does from the number of available audio paths: more than
                // one opens the chooser, exactly one is applied directly, and none may only show a
                // toast.
                Map audioPaths=availableAudioPathsListForModel();
                if(audioPaths.size()>1){
                    // Failures from the chooser are only logged, so a long press never throws out
                    // of the key handler.
                    try {
                        showAudioPathUI();
                        }
                    catch (Exception e) {
                        debug(e.toString());
                    }
                }
                else if(audioPaths.size()==0){
                    // With no path available, the toast appears only when the current or default
                    // path is 3 and the speaker feature is disabled; otherwise the press does
                    // nothing.
                    if(getcurrentOrDefaultAudioPath()==3 && !speakerFeature.getEnabled()){
                        mediaListener.showFeatureIsDisabledToast();
                    }
                }
                else if (audioPaths.size()==1){
                    // With size 1 the first key is the only entry. Both key and value must parse
                    // as integers, or NumberFormatException escapes this handler.
                    int keyValue=Integer.parseInt(audioPaths.keySet().toArray()[0].toString());
                    // The lookup uses an Integer key, so the map must be keyed by Integer for get
                    // to find the entry.
                    String value=audioPaths.get(new Integer(keyValue)).toString();
                    int default_key=Integer.parseInt(value);
                    int actualPath = 0;
                    // Paths 1 and 3 pass through and any other key becomes 0. For example, key 3
                    // with value "1" calls setUserSelectedAudioPath(1, 3) and then sets the
                    // loudspeaker property.
                    switch(keyValue){//map the only available path to the selected audio path
                        case 1:actualPath=1;
                        break;
                        case 3:actualPath=3;
                        break;
                        default:actualPath=0;
                        break;
                    }
                    setUserSelectedAudioPath(default_key, actualPath);
                    if(default_key==1){
                        LoudSpeakerActiveProperty.set(true);
                    }
                }
            }
            // Recorded for REPEAT and XSI alike, so a following UP is not treated as a short
            // press.
            lastKeyAction = keyAction;

        } else if (keyAction == KeyAction.UP) {
            // Only a press released with no REPEAT or XSI in between counts as a short press and
            // shows the toast.
            if (lastKeyAction == KeyAction.DOWN) {
                INotifier notNp = (INotifier) SystemManager
                        .getService(INotifier.class)
                        .getInterface(INotifier.class);
                notNp.startToastNotification(new SLNotification(1, 2000,
                        PhraseTags.getPhraseText(7230),
                        "", 5));
            }
            // Both values are cleared on every UP so the next press starts counting from zero.
            lastKeyAction = null;
            LONG_PRESS_COUNT = 0;
        }
        
    }

    /**
     * Invoke mute feature
     */
    protected void buttonMute(KeyAction keyAction) {
        muteFeature.invoke(keyAction);
    }

    /**
     * Invoke mute feature
     */
    protected void dockButtonMute(KeyAction keyAction) {
        // Same action as buttonMute, but with no headset check, unlike usbMute.
        muteFeature.invoke(keyAction);
    }

    /**
     * Invoke volume_up feature
     */
    protected void buttonVolumeUp(KeyAction keyAction) {
        volumeUpFeature.invoke(keyAction);
    }

    /**
     * Invoke volume_down feature
     */
    protected void buttonVolumeDown(KeyAction keyAction) {
        volumeDownFeature.invoke(keyAction);
    }

    /**
     * Handles creation of reservations for buttons.
     */
    private void createButtonResourcesReservations() {

        // All five button reservations share one listener and the same value 31. The hook switch
        // resources get no reservation here.
        theHeadsetReservation = theHeadsetResource.createReservation(
                reservationListener, 31);
        theSpeakerReservation = theSpeakerResource.createReservation(
                reservationListener, 31);
        theMuteReservation = theMuteResource.createReservation(
                reservationListener, 31);
        theVolumeUpReservation = theVolumeUpResource.createReservation(
                reservationListener, 31);
        theVolumeDownReservation = theVolumeDownResource.createReservation(
                reservationListener, 31);
    }

    /*
     * This class is the media user interface control class for the messaging services media manager object.
     */

	public void featureInvoked(Feature f, int reason) {

		TraceDefaults.traceInterface
				.error(getClass().getName(), "?", "MediaManager: featureInvoked: " + f.toString() + " " + reason);

		// Matching is by exact class, so a subclass of these features falls to the else branch and
		// disables the slider.
		if (f.getClass() == InputFeature.class) {
			InputFeature inputFeature = (InputFeature)f;

			if (inputFeature.name.equals("speaker")) {
				mediaMgrSm.execute(0);
			} else if (inputFeature.name.equals("headset")) {
				mediaMgrSm.execute(1);
			} else if (inputFeature.name.equals("mute")) {
				mediaMgrSm.execute(8);
			}

		} else if (f.getClass() == HookSwitchFeature.class) {
			HookSwitchFeature hookSwitchFeature = (HookSwitchFeature)f;

			if (hookSwitchFeature.name.equals("onhookswitch")) {
				mediaMgrSm.execute(3);
			} else if (hookSwitchFeature.name.equals("offhookswitch")) {
				mediaMgrSm.execute(2);
			}

		} else if (f.getClass() == MediaFeature.class) {
			MediaFeature mediaFeature = (MediaFeature)f;

			if (mediaFeature.name.equals("volumeup")) {
				// The state machine handler measures the gap since the last volume key press and
				// records the time of this one.
				mediaMgrSm.execute(6);
			} else if (mediaFeature.name.equals("volumedown")) {
				mediaMgrSm.execute(7);
			}
		} else {
			sliderFeature.setEnabled(false);
		}
	}

	/**
	 * This sets both the default and the current path, and persists the current path as locale
	 * independent.
	 */
	private void setDefaultAudioPath(int value) {
		IntegerProperty isDeviceDefaultAudio = (IntegerProperty)SystemManager.getPropertyManager().getProperty(
				"device.settings.isdevicedefaultaudio");
		this.curDefaultAudioPath = value;
		currentAudioPath = value;
		saveIntegerProperty("device.settings.mediamanager.currentaudiopath", currentAudioPath, false);
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "curDefaultAudioPath : "
					+ audioPathToString(curDefaultAudioPath));
		}
		isDeviceDefaultAudio.setValue(curDefaultAudioPath);
		isDeviceDefaultAudio.commit();
	}

	private void setCurrentAudioPath(int value) {
		IntegerProperty isDeviceDefaultAudio = (IntegerProperty)SystemManager.getPropertyManager().getProperty(
				"device.settings.isdevicedefaultaudio");
		this.currentAudioPath = value;
		saveIntegerProperty("device.settings.mediamanager.currentaudiopath", currentAudioPath, false);
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "currentAudioPath : "
					+ audioPathToString(currentAudioPath));
		}
		isDeviceDefaultAudio.setValue(currentAudioPath);
		isDeviceDefaultAudio.commit();
	}

	/**
	 * Unlike the one-argument form, this writes the separate value, not the path, to
	 * isdevicedefaultaudio.
	 */
	private void setDefaultAudioPath(int audioPath, int value) {
		IntegerProperty isDeviceDefaultAudio = (IntegerProperty)SystemManager.getPropertyManager().getProperty(
				"device.settings.isdevicedefaultaudio");
		this.curDefaultAudioPath = audioPath;
		currentAudioPath = audioPath;
		saveIntegerProperty("device.settings.mediamanager.currentaudiopath", currentAudioPath, false);
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "curDefaultAudioPath : "
					+ audioPathToString(curDefaultAudioPath));
		}
		isDeviceDefaultAudio.setValue(value);
		isDeviceDefaultAudio.commit();
	}

	private void setCurrentAudioPath(int audioPath, int value) {
		IntegerProperty isDeviceDefaultAudio = (IntegerProperty)SystemManager.getPropertyManager().getProperty(
				"device.settings.isdevicedefaultaudio");
		this.currentAudioPath = audioPath;
		saveIntegerProperty("device.settings.mediamanager.currentaudiopath", currentAudioPath, false);
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "currentAudioPath : "
					+ audioPathToString(currentAudioPath));
		}
		isDeviceDefaultAudio.setValue(value);
		isDeviceDefaultAudio.commit();
	}

	private void stopFeedbackRinger() {
		PropertyManagerServices myPropertyManager = SystemManager.getPropertyManager();

		// Playback is paused only while a feedback ring is still marked as playing, so
		// primaryRingerSession must be set whenever volumeRingerDone is false. Marking it done
		// makes repeat calls no-ops.
		if (!volumeRingerDone) {
			primaryRingerSession.pause();
			if (myPropertyManager.propertyExists("device.prefs.ringfileplaycompleted")) {
				BooleanProperty ringFilePlayComplted = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
						"device.prefs.ringfileplaycompleted");
				ringFilePlayComplted.setValue(true);
				ringFilePlayComplted.commit();
			}
			volumeRingerDone = true;

			JniNativeMsApi.disconnectAudioPath(currentAudioPath, currentHeadset);
		}
	}

	/**
	 * The stored volume of headset 1 (analog/aux) or 2 (USB).
	 */
	public int getHeadsetVolume(int headset) {
		return (headset == 2 ? usbHeadsetVolumeProperty : headsetVolumeProperty).getValue();
	}

	/**
	 * Stores a volume of headset 1 (analog/aux) or 2 (USB); the headset path takes it when that
	 * headset is the one in use.
	 */
	public void setHeadsetVolume(int headset, int volume) {
		IntegerProperty volumeProperty = (headset == 2) ? usbHeadsetVolumeProperty : headsetVolumeProperty;
		volumeProperty.setValue(volume);
		volumeProperty.commit();
		if (currentHeadset == headset) {
			setAudioPathVolume(5, headset, volume);
		}
	}

	private int setAudioPathVolume(int audioPath, int headset, int volume) {
		if (DeviceOtherCapabilities.supportsBtHFP()) {
			// When Bluetooth HFP is supported, the volume is mirrored to the HFU side before the
			// native path volume is set.
			mediaListener.setBtHfuVolume(volume);
		}
		return msProvider.setAudioPathVolume(audioPath, headset, volume);
	}

	public int setRingerPath(int ringerPath, int deviceType) {
		TraceDefaults.traceInterface.debug(getClass().getName(), "setRingerPath ",
				" Call to MsProvider  ringerPath :::: " + ringerPath + " deviceType ::: " + deviceType);
		return msProvider.setRingerPath(ringerPath, deviceType);
	}

	public void setCurrentVolume(int volume) {
		// Volume path IDs differ from audio path IDs: 1 maps to 4, or 7 for an external speaker; 2
		// maps to 5; 3 maps to 6; 8 maps to 9. Any other path keeps 6.
		int pathID = 6;
		int audioPath = getcurrentOrDefaultAudioPath();

		if (audioPath == 2) {
			if (curDefaultHeadset == 1) {
				headsetVolumeProperty.setValue(volume);
				headsetVolumeProperty.commit();
			} else if (curDefaultHeadset == 2) {
				usbHeadsetVolumeProperty.setValue(volume);
				usbHeadsetVolumeProperty.commit();
			} else if (curDefaultHeadset == 3) {
				// With no Bluetooth headset connected, nothing is stored, no slider is shown and
				// no native volume is set.
				if (curConnectedBTHeadset == -1) {
					return;
				}
				btHeadsetProperty.headsets[curConnectedBTHeadset].volume = volume;
				btHeadsetProperty.setPropertyChanged();
				btHeadsetProperty.commit();
			}

			pathID = 5;
			showVolumeSlider(false, headsetVolumeMaxSteps, volume);
		} else if (audioPath == 1) {

			if (!isExtSpeaker) {
				speakerVolumeProperty.setValue(volume);
				speakerVolumeProperty.commit();
				pathID = 4;
			} else {
				extSpeakerVolumeProperty.setValue(volume);
				extSpeakerVolumeProperty.commit();
				pathID = 7;
			}
			showVolumeSlider(false, speakerVolumeMaxSteps, volume);
		} else if (audioPath == 3) {

			handsetVolumeProperty.setValue(volume);
			handsetVolumeProperty.commit();

			showVolumeSlider(false, handsetVolumeMaxSteps, volume);

			pathID = 6;
		} else if (audioPath == 8) {
			dockSpeakerVolumeProperty.setValue(volume);
			dockSpeakerVolumeProperty.commit();

			showVolumeSlider(false, dockVolumeMaxSteps, volume);

			pathID = 9;
		}
		setAudioPathVolume(pathID, curDefaultHeadset, volume);
	}

	public void syncVolumeToSmartPhone() {
		// Paths other than 1, 2 and 3, including the dock, send level 8. It returns without
		// sending when Bluetooth is selected but none is connected.
		int volume = 8;
		int audioPath = getcurrentOrDefaultAudioPath();

		if (audioPath == 2) {
			if (curDefaultHeadset == 1) {
				volume = headsetVolumeProperty.getValue();
			} else if (curDefaultHeadset == 2) {
				volume = usbHeadsetVolumeProperty.getValue();
			} else if (curDefaultHeadset == 3) {
				if (curConnectedBTHeadset == -1) {
					return;
				}
				volume = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
			}
		} else if (audioPath == 1) {
			if (!isExtSpeaker) {
				volume = speakerVolumeProperty.getValue();
			} else {
				volume = extSpeakerVolumeProperty.getValue();
			}
		} else if (audioPath == 3) {
			volume = handsetVolumeProperty.getValue();
		}

		if (DeviceOtherCapabilities.supportsBtHFP()) {
			mediaListener.setBtHfuVolume(volume);
		}
	}

	/**
	 * This is true only when the path is 2, the default headset is 3, and either in-band ringing
	 * or an HFU call is active.
	 */
	public boolean IgnoreHfuToMedia() {
		if ((getcurrentOrDefaultAudioPath() == 2)
				&& (isInBandRinging || mediaListener.bIshfuCall())) {
			if (curDefaultHeadset == 3) {
				return true;
			}
		}
		return false;
	}

	public void setAudioPath() {

		debug("set Audio Path curDefaultAudioPath = " + audioPathToString(curDefaultAudioPath) + " curDefaultHeadset= "
				+ curDefaultHeadset + " isInBandRinging= " + isInBandRinging + " bIshfuCall="
				+ mediaListener.bIshfuCall());

		int defaultAudioPath = getcurrentOrDefaultAudioPath();
		int defaultHeadset = getcurrentOrDefaultHeadset();

		HFUSession hfuSession = (HFUSession)sessionMgr.getHFUSession();

		// With Bluetooth as the default headset on path 2 during in-band ringing or an HFU call,
		// the HFU session is stopped and audio is routed to path 0, headset 0. The later path and
		// volume steps are then skipped.
		if (IgnoreHfuToMedia()) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						"cannot set audio to BT headset for HFU line");
			}
			if (hfuSession != null) {
				hfuSession.stop();
				msProvider.setSelectedAudioPath(0, 0);
			}
		} else if (TraceDefaults.checkLevel(Level.DEBUG) && ((defaultAudioPath == 2)
				|| (defaultAudioPath == 5))) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "setting audio path to : "
					+ audioPathToString(defaultAudioPath));
		}

		// The HFU session starts for any path except a Bluetooth headset on path 2. This uses the
		// current-or-default headset, while IgnoreHfuToMedia checks curDefaultHeadset.
		if (!((defaultAudioPath == 2) && (defaultHeadset == 3))
				&& (isInBandRinging || mediaListener.bIshfuCall())) {
			if (hfuSession != null) {
				hfuSession.start();
			}
		}

		if (!IgnoreHfuToMedia()) {
			// path 10 is routed through the dock path
			if (defaultAudioPath == 10) {
				msProvider.setSelectedAudioPath(8, defaultHeadset);
			} else {
				msProvider.setSelectedAudioPath(defaultAudioPath, defaultHeadset);
			}
		}

		int audioPath;
		int headset = defaultHeadset;
		int currVolume = 0;

		if (defaultAudioPath == 1) {
			if (!isExtSpeaker) {
				currVolume = speakerVolumeProperty.getValue();
				audioPath = 4;
			} else {
				currVolume = extSpeakerVolumeProperty.getValue();
				audioPath = 7;
			}
			tmpSpeakerVolume = currVolume;
		} else if ((defaultAudioPath == 2)
				|| (defaultAudioPath == 5)) {
			if (defaultHeadset == 1) {
				currVolume = headsetVolumeProperty.getValue();
			} else if (defaultHeadset == 2) {
				currVolume = usbHeadsetVolumeProperty.getValue();
			} else if (defaultHeadset == 3) {
				// With Bluetooth as the headset and none connected, the volume stays 0 and 0 is
				// still applied below. There is no early return here, unlike setCurrentVolume.
				if (curConnectedBTHeadset >= 0) {
					currVolume = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
				}
			}
			audioPath = 5;
			tmpHeadsetVolume = currVolume;
		} else if (defaultAudioPath == 8) {
			currVolume = dockSpeakerVolumeProperty.getValue();
			audioPath = 9;
			tmpDockVolume = currVolume;
		} else if (defaultAudioPath == 10) {
			currVolume = headsetVolumeProperty.getValue();
			audioPath = 5;
			tmpHeadsetVolume = currVolume;
		} else {
			currVolume = handsetVolumeProperty.getValue();
			audioPath = 6;
			tmpHandsetVolume = currVolume;
		}

		AVSession session = (AVSession)sessionMgr.getRTPSession();

		if ((session != null) && (MsRTPHandler.getRxVolume() != -1)) {

			// scale the RTP receive volume (percent) to speaker volume steps
			currVolume = MsRTPHandler.getRxVolume();
			// The RTP receive volume is a percentage scaled to speaker steps with integer
			// division, for every path, not only the speaker: 50 * 16 / 100 = 8, and 99 * 16 / 100
			// = 15.
			currVolume = currVolume * speakerVolumeMaxSteps / 100;
			currVolume = 1 * currVolume;

			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						"Set rtp session volume level. volume=" + currVolume);
			}
			if (IgnoreHfuToMedia() == false) {
				setAudioPathVolume(audioPath, headset, currVolume);
			}
		} else {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "set rtp default audio: audioPath="
						+ audioPath + " currentOrDefaultHeadset=" + headset + " currVolume=" + currVolume);
			}
			if (IgnoreHfuToMedia() == false) {
				// A stored volume of -1 falls back to level 8. Any other value, including 0, is
				// applied as it is.
				if (currVolume != -1) {
					setAudioPathVolume(audioPath, headset, currVolume);
				} else
					setAudioPathVolume(audioPath, headset, 8);
			}
		}

		// Only path 1 marks the speaker active. Paths 2 and 5 mark the headset, and paths 8 and 10
		// mark the dock.
		speakerActiveProperty.setValue(false);
		if (defaultAudioPath == 1) {
			speakerActiveProperty.setValue(true);
		}

		headsetActiveProperty.setValue(false);
		if ((defaultAudioPath == 2)
				|| (defaultAudioPath == 5)) {
			headsetActiveProperty.setValue(true);
		}

		if ((defaultAudioPath == 8)
				|| (defaultAudioPath == 10)) {
			dockActiveProperty.setValue(true);
		} else {
			dockActiveProperty.setValue(false);
		}

		saveIntegerProperty("device.settings.mediamanager.activeaudiopath", audioPathFeature.getState(), true);
		// ehookactive is true exactly when the audio path feature is in its headset state.
		saveBooleanProperty("device.settings.mediamanager.ehookactive",
				audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId(), false);
	}

	private void saveIntegerProperty(String propertyStr, int value, boolean localeDep) {
		PropertyManagerServices myPropertyManager = SystemManager.getPropertyManager();

		// Nothing is saved without a property manager. A missing property is created with the
		// value instead of being set.
		if (myPropertyManager != null) {
			if (myPropertyManager.propertyExists(propertyStr)) {
				IntegerProperty intProp = (IntegerProperty)myPropertyManager.getProperty(propertyStr);

				intProp.setValue(value);
				intProp.commit();
			} else {
				myPropertyManager.addProperty(new IntegerProperty(value), propertyStr, localeDep);
			}
		}
	}

	private void saveBooleanProperty(String propertyStr, boolean value, boolean localeDep) {
		PropertyManagerServices myPropertyManager = SystemManager.getPropertyManager();

		if (myPropertyManager != null) {
			if (myPropertyManager.propertyExists(propertyStr)) {
				BooleanProperty booleanProp = (BooleanProperty)myPropertyManager.getProperty(propertyStr);

				booleanProp.setValue(value);
				booleanProp.commit();
			} else {
				myPropertyManager.addProperty(new BooleanProperty(value), propertyStr, true);
			}
		}
	}

	public void stopRingerTone() {
		// A new stop timer is created only when none is running, so repeated calls do not push
		// back the 2000 ms stop.
		if ((stopRingerToneTimer == null) || (stopRingerToneTimer == Timer.NULL_TIMER)
				|| !stopRingerToneTimer.getIsRunning()) {
			stopRingerToneTimer = new Timer(timerProxy, STOP_RINGER_TONE_TIME_INTERVAL, 1,
					"stopRingerToneTimer");
		}
	}

	private void showVolumeSlider(boolean ringer_tone, int maxSteps, int currentVolume) {
		// A running slider timer is cancelled on each change, so the 4500 ms countdown restarts
		// from the latest change.
		if (volumeSliderTimer != null && volumeSliderTimer.getIsRunning()) {
			volumeSliderTimer.cancel();
		}
		mediaListener.showVolumeSlider(ringer_tone, maxSteps, currentVolume);

		// The display timer is created once and then reused, with its interval reset to 4000 ms on
		// every call.
		if (volumeDisplayTimer == null) {
			volumeDisplayTimer = new Timer(timerProxy, 4000L, 1,
					"VolumeDisplayTimer");
		} else {
			volumeDisplayTimer.setInterval(4000L);
		}

		if ((volumeSliderTimer == null) || (volumeSliderTimer == Timer.NULL_TIMER)
				|| !volumeSliderTimer.getIsRunning()) {
			volumeSliderTimer = new Timer(
					timerProxy, VOLUME_SLIDER_TIME_INTERVAL, 1, "volumeSliderTimer");
		}
	}

    /*
     * MediaControl is the public interface to MSUI.
     * 
     * mediaListener - cip.msui.MediaControlListener contains all the
     * Media,Ringer callback methods.
     */

	private final void setDeviceBandwidth(String thePropertyName) {
		int type, setup, rc;
		BooleanProperty adm, cfg;
		WideBandAdminHandsetProperty handsetCfg;

		BooleanProperty bp = (BooleanProperty) SystemManager
				.getPropertyManager().getProperty(thePropertyName);

		// Type 2 is headset and type 3 is handset, and setup is 2 for wideband, 1 for narrowband.
		// When the UI-control property is true, the user setting (bp) decides; otherwise the
		// vendor configuration decides.
		if (thePropertyName
				.equals("device.settings.mediamanager.widebandheadset")) {
			type = 2; // headset
			// determine which config controls
			// the phone
			adm = (BooleanProperty) SystemManager.getPropertyManager()
					.getProperty(
							"device.settings.config.vendorconfig.headsetwidebanduicontrol");
			cfg = (BooleanProperty) SystemManager.getPropertyManager()
					.getProperty(
							"device.settings.config.vendorconfig.headsetwidebandenable");
			// based on admin or
			// configuration set a
			// setup for the phone (2 = wideband, 1 = narrowband)
			if (adm.getValue() == true) {
				setup = bp.getValue() ? 2 : 1;
			} else {
				setup = cfg.getValue() ? 2 : 1;
			}

		} else if (thePropertyName
				.equals("device.settings.mediamanager.widebandhandset")) {
			type = 3; // handset
			// check if the hardware
			// claims to be wideband
			if (DeviceMediaOutputCapabilities.supportsWideBandHandSetOnly()) {
				setup = 2;
			} else {
				// determine which config
				// controls the phone
				adm = (BooleanProperty) SystemManager.getPropertyManager()
						.getProperty(
								"device.settings.config.vendorconfig.handsetwidebanduicontrol");
				handsetCfg = (WideBandAdminHandsetProperty) SystemManager
						.getPropertyManager()
						.getProperty(
								"device.settings.config.vendorconfig.handsetwidebandenable");
				// based on admin or
				// configuration set
				// a setup for the
				// phone (2 = wideband, 1 = narrowband)
				if (adm.getValue() == true) {
					setup = bp.getValue() ? 2 : 1;
				} else {
					setup = handsetCfg.isAdminWidebandHandsetEnabled() ? 2 : 1;
				}
			}

		} else {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface
						.error(this.getClass().getName(),
								"?",
								"setDeviceBandwidth--ERROR(thePropertyName:"
										+ thePropertyName + ")");
			return;
		}

		rc = msProvider.setDeviceBandwidth(type, setup);

		notice("whichDevice=" + type + ";whatBandwidth=" + setup + ";rc=" + rc);
	}

	private final void setDeviceG722Codec() {
		SystemG722AdvertiseProperty systemG722Property = (SystemG722AdvertiseProperty) SystemManager
				.getPropertyManager()
				.getProperty(
						"device.settings.mediamanager.systemg722");
		DeviceG722AdvertiseProperty deviceG722Property = (DeviceG722AdvertiseProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.mediamanager.deviceg722");
		boolean enableG722 = false;

		// The device-level setting takes precedence. The system setting is used only when the
		// device defers to the system, and otherwise G.722 stays off.
		if (deviceG722Property.isEnabled()) {
			enableG722 = true;

		} else if (deviceG722Property.isDefaultToSystem()
				&& systemG722Property.isEnabled()) {
			enableG722 = true;

		}

		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(
					this.getClass().getName(),
					"?",
					"setDeviceG722Codec--(systemG722Property.getValue():"
							+ systemG722Property.getValue()
							+ ",deviceG722Property.getValue():"
							+ deviceG722Property.getValue() + ",enabled:"
							+ enableG722 + ")\n");
		// configuration item 3 is the G.722 codec
		msProvider.setConfiguration(3, enableG722);
	}

	/**
	 * Does nothing; there are no MSUI sourced prompts to remove.
	 */
	protected final void removeMSUIPrompts() {
	}

	/**
	 * This is the method called when the delayedRingStartTimer expires. The
	 * ringer is started on all listeners here.
	 */
	private void handleDelayedRingStartTimer() {
		Interface[] ifaces = null;
		IMediaManagerListener imml = null;

		ifaces = lsnrMgr.getListeners(IMediaManagerListener.class);

		int ringerID = 0;
		int ringTone = 0;
		int ringVol = 0;

		String userData = (String) delayedRingStartTimer.getUserData();

		// Tokens are read in the order startEHOOKRinger packs them
		// (codecType,samplingSize,partyId) and are passed on in that same order. Because "," is
		// the separator, negative values keep their sign. The token count must be a multiple of
		// three, or nextToken throws. If several groups are present, the last one wins.
		StringTokenizer st = new StringTokenizer(userData, ",");
		while (st.hasMoreTokens()) {
			ringerID = Integer.parseInt(st.nextToken());
			ringTone = Integer.parseInt(st.nextToken());
			ringVol = Integer.parseInt(st.nextToken());
		}

		for (int i = 0; i < ifaces.length; i++) {
			imml = (IMediaManagerListener) ifaces[i];
			if (imml != null) {
				imml.startRinger(ringerID, ringTone, ringVol);
			}
		}
	}

	/**
	 * This is the method called when the timer expires to stop the VibrateOnce
	 * ringer from ringing when it is set for "ring once".
	 */
	private void handleVibrateOnceTimer() {
		// Only ring-once mode turns the vibrator off on expiry. A vibrator already off is left
		// untouched.
		if (ringOnce_setting && vibrateEnabled.getValue()) {
			vibrateEnabled.setValue(false);
			vibrateEnabled.commit();
		}
	}

	/**
	 * Pauses the primary ringer session when the stop ringer tone timer
	 * expires.
	 */
	private void handleStopRingerToneTimer() {
		primaryRingerSession.pause();
	}
	
	/**
	 * This is the method called when the volume slider expires. This will
	 * stopFeedbackRinger.
	 */
	private void handleVolumeSliderTimer() {
		this.stopFeedbackRinger();
	}

	/**
	 * This is the method for the case when the Delayed Ring Output Property is
	 * turned "ON" and the "delayedRingOutputTimer" expires.
	 */
	private void handleDelayedRingOutputTimer() {
		// The timer user data must be an Integer, which is restored as the ringer volume before
		// the sessions are updated.
		setRingerVolume(((Integer) delayedRingOutputTimer.getUserData())
				.intValue());

		for (int i = 0; i < 7; i++) {
			// delayedRingOutputProperty is cleared only if at least one of the 7 ringer sessions
			// exists.
			if (ringerSessions[i] != null) {
				((AVSession) ringerSessions[i])
						.setLevel(savedRingerVolumeProperty.getValue());

				// This is necessary to set the property back to false after you
				// have changed the ringer volume
				delayedRingOutputProperty.setValue(false);
				delayedRingOutputProperty.commit();
			}
		}
	}

	/**
	 * Invokes the on-hook switch feature when the no media timer expires.
	 */
	private void handleNoMediaTimer() {
		mediaMgrSm.invokeOnHookSwitchFeature();
	}

	/**
	 * Plays the zip-zip tone toward the network when the no media feedback
	 * timer expires.
	 */
	private void handleNoMediaFeedbackTimer() {
		msProvider.startTone(ToneType.ZIP_ZIP_TONE.getId(), ToneDirection.NETWORK); 
	}

	/**
	 * Call back from the timer to turn off the level display.
	 */
	private void handleVolumeDisplayTimer() {
		sliderFeature.setEnabled(false);
	}

	/**
	 * Handles the shutdown timer
	 */
	private void handleUSBShutdownTimer() {
		USBPortStatusProperty prop1 = (USBPortStatusProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.config.vendorconfig.usb1status");
		USBPortStatusProperty prop2 = (USBPortStatusProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.config.vendorconfig.usb2status");
		// Each USB port is checked on its own, so both alerts can fire on one expiry, and a
		// missing property skips only that port.
		if (prop1 != null) {
			if (prop1.isShutdown())
				mediaListener.alertUSBPortShutdown(1);
		}
		if (prop2 != null) {
			if (prop2.isShutdown())
				mediaListener.alertUSBPortShutdown(2);
		}
	}

	/**
	 * To manage current default headset, 1=analog, 2=USB, 3=Bluetooth
	 */
	private void setCurDefaultHeadset(int setValue) {
		// Unlike setCurrentHeadset, this also changes curDefaultHeadset. Both persist the same
		// headset-path property and curDefaultHeadsetProperty.
		curDefaultHeadset = setValue;
		currentHeadset = setValue;
		saveIntegerProperty("device.settings.mediamanager.currentheadsetpath",
				currentHeadset, false);
		curDefaultHeadsetProperty.setValue(setValue);
		curDefaultHeadsetProperty.commit();
		AccessoryData.setDefaultHeadset(getCurrentHeadset());
	}

	/**
	 * To manage current headset, 1=analog, 2=USB, 3=Bluetooth
	 */
	private void setCurrentHeadset(int value) {
		currentHeadset = value;
		saveIntegerProperty("device.settings.mediamanager.currentheadsetpath",
				currentHeadset, false);
		curDefaultHeadsetProperty.setValue(value);
		curDefaultHeadsetProperty.commit();

		AccessoryData.setDefaultHeadset(getCurrentHeadset());
	}

	/**
	 * Set the feature volume according to the source type.
	 * 
	 * @param sourceType
	 *            The source type (1 = speaker, 2 = headset, 3 = handset,
	 *            8 = dock speaker).
	 */
	private void setSlideFeatureVolume(int sourceType) {
		int value = 0, steps = 0;

		switch (sourceType) {
		case 1:
			value = speakerVolumeProperty.getValue();
			steps = speakerVolumeMaxSteps;
			break;
		case 3:
			value = handsetVolumeProperty.getValue();
			steps = handsetVolumeMaxSteps;
			break;
		case 8:
			value = dockSpeakerVolumeProperty.getValue();
			steps = dockVolumeMaxSteps;
			break;
		case 2:
			steps = headsetVolumeMaxSteps;
			// Which headset volume is shown depends on the default headset. Bluetooth (3) indexes
			// headsets by curConnectedBTHeadset, so it requires a connected headset (index not
			// -1).
			switch (curDefaultHeadset) {
			case 1:
				value = headsetVolumeProperty.getValue();
				break;
			case 2:
				value = usbHeadsetVolumeProperty.getValue();
				break;
			case 3:
				value = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
				break;
			default:
				value = headsetVolumeProperty.getValue();
				break;
			}
			break;
		// Unknown source types fall back to the speaker volume and step count.
		default:
			value = speakerVolumeProperty.getValue();
			steps = speakerVolumeMaxSteps;
		}

		sliderFeature.setValuesOnly(0, steps, value / 1);
	}

	private void debug(String s) {
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					s);
	}

	private void notice(String s) {
		if (TraceDefaults.checkLevel(Level.NOTICE))
			TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
					s);
	}

	public int getPartyID(int rx) {
		return 0;
	}

	public boolean isActiveStream(int sessionHandle) {
		return false;
	}

	public int clearPegs(int sessionHandle) throws MediaManagerException,
			MethodCanceledException {
		return 0;
	}

	/*
	 * Raises the ringer volumes to the configured minimum ringer volume level.
	 */
	private void updateMinimumRingerVolume() {

		IntegerProperty ringerVolumeMinimumProperty = (IntegerProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.config.vendorconfig.minimumringvolume");

		minimumRingerVolumeLevel = ringerVolumeMinimumProperty.getValue();

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					"updateMinimumRinerVolume | "
							+ "minimumRingerVolumeLevel="
							+ minimumRingerVolumeLevel);
		}
		// Volumes are only ever raised to the minimum, never lowered. For the main ringer, the new
		// level is also pushed to the live sessions, including the primary one.
		if (ringerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
			ringerVolumeProperty.setValue(minimumRingerVolumeLevel);
			ringerVolumeProperty.commit();

			for (int i = 0; i < 7; i++) {
				if (ringerSessions[i] != null) {
					((AVSession) ringerSessions[i])
							.setLevel(minimumRingerVolumeLevel);
				}
			}
			((AVSession) primaryRingerSession).setLevel(minimumRingerVolumeLevel);
		}
		
		// The headset, dock and Bluetooth ringer volumes are raised in their properties only; no
		// session is touched.
		if (headsetRingerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
			headsetRingerVolumeProperty.setValue(minimumRingerVolumeLevel);
			headsetRingerVolumeProperty.commit();
		}
		
		if (dockRingerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
			dockRingerVolumeProperty.setValue(minimumRingerVolumeLevel);
			dockRingerVolumeProperty.commit();
		}
		
		if (btheadsetRingerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
			btheadsetRingerVolumeProperty.setValue(minimumRingerVolumeLevel);
			btheadsetRingerVolumeProperty.commit();
		}

	}
	
	public int getChannelByStreamId(int streamId) {
		return 0;
	}
	
	public boolean isRingerPlaying() {
		return false;
	}
	public int updateEgressChannelAudio(int audioType, int partyHandle,
			CallHandle channelHandle, int codecType, int packetSize,
			int payloadLength, int ssrc, short sequenceNumber,
			short numCsrcEntries, byte[] csrcList, byte[] partialAudioVector,
			int mixingLatency, cip.mmgr.MixingMode mixingMode,
			cip.mmgr.MixingParty mixingParty) throws MediaManagerException,
			MethodCanceledException {
		return 0;
	}
	
	/**
	 * A stop without a matching start drives the count below zero, which still reads as no Rx
	 * session.
	 */
	private void updateSessionCount(boolean bAdd) {
		if (bAdd) {
			numRxSessions++;
		} else {
			numRxSessions--;
		}

		if (numRxSessions > 0) {
			isRxExisting = true;
		} else {
			isRxExisting = false;
		}
	}
	
	public void startEHOOKRinger(int partyId, int codecType, int samplingSize) {

		Interface[] ifaces = null;
		IMediaManagerListener imml = null;

		ifaces = lsnrMgr.getListeners(IMediaManagerListener.class);
		int currentRingerVolume = getCurrentRingerVolume();

		// Codec type 2 is excluded from the Rx session count. stopEHOOKRinger applies the same
		// test, so the increments and decrements stay paired.
		if (codecType != 2)
			updateSessionCount(true);

		// Vibrate with the ring when the ring is audible (volume above 0 or ringer not turned
		// off). Vibration is suppressed while docked or while any line has an active call.
		if (viberProperty.getValue()
				&& (currentRingerVolume != 0 || !ringerOffProperty
						.getValue())
				&& !isDockConnected
				&& (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0)) {
			// Shares syncVibrate with stopEHOOKRinger so that a stop cannot interleave between
			// setting EHOOKRingin and committing the vibrator state.
			synchronized (syncVibrate) {
				EHOOKRingin = true;
				vibrateEnabled.setValue(true);
				vibrateEnabled.commit();

				// A new timer is created only when none is running, so back-to-back rings do not
				// stack vibrate-once timers. The timer is started even when ringOnce_setting is
				// off; handleVibrateOnceTimer checks that setting when it fires.
				if (vibrateOnceTimer == null
						|| vibrateOnceTimer == Timer.NULL_TIMER
						|| !vibrateOnceTimer.getIsRunning()) {

					vibrateOnceTimer = new Timer(timerProxy,
							VIBRATE_ONCE_TIME_INTERVAL, 1,
							"vibrateOnceTimer");
				}
			}
		}
		// Turns on the silent ringer with either the
		// ringer=0 or with the ringerOff property turned on.
		if (silentProperty.getValue()
				&& (currentRingerVolume == 0 || ringerOffProperty
						.getValue())
				&& !isDockConnected
				&& (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0)) {
			synchronized (syncVibrate) {
				EHOOKRingin = true;
				vibrateEnabled.setValue(true);
				vibrateEnabled.commit();
			}
		}

		callStateRingingChangeDevice();

		// With the ringer off, the ringer sessions are paused and no listener is told to start
		// ringing. Only the first 7 slots of ringerSessions are visited.
		if (ringerOffProperty.getValue()) {
			for (int i = 0; i < 7; i++) {
				if (ringerSessions[i] != null) {
					((AVSession) ringerSessions[i]).pause();
				}
			}
		} else {
			if (!ringerOffProperty.getValue()
					&& delayedRingOutputProperty.getValue()) {
				// When there is a delayed ring setting, all you do is
				// start the delayedRingStartTimer, with the
				// timer proxy and time and details about the ring.
				// These will be used when the delayedRingStartTimer expires.
				if (delayedRingStartTimer == null
						|| delayedRingStartTimer == Timer.NULL_TIMER
						|| !delayedRingStartTimer.getIsRunning()) {
					StringBuffer ringerData = new StringBuffer();
					// Pack the ringer arguments into the timer's user data
					ringerData.append(codecType).append(",").append(
							samplingSize).append(",").append(partyId);
					delayedRingStartTimer = new Timer(timerProxy,
							DELAYED_RING_START_TIME_INTERVAL,
							1, "delayedRingStartTimer");
					delayedRingStartTimer.setUserData(ringerData.toString());
				}
			} else if (!ringerOffProperty.getValue()
					&& !delayedRingOutputProperty.getValue()) {
				for (int i = 0; i < ifaces.length; i++) {
					imml = (IMediaManagerListener) ifaces[i];
					if (imml != null) {
						imml.startRinger(codecType, samplingSize, partyId);
					}
				}
			}
		}
	}	
	 
	public void stopEHOOKRinger(int partyId, int codecType, int samplingSize) {
		 
		Interface[] ifaces = null;
		IMediaManagerListener imml = null;
		
		ifaces = lsnrMgr.getListeners(IMediaManagerListener.class); 
		JniNativeMsApi.setMediaLED(0, 2);

		 // The vibrator is stopped and EHOOKRingin cleared together under the same lock
		 // startEHOOKRinger uses.
		 synchronized (syncVibrate) {
			 
		 		vibrateEnabled.setValue(false);
				vibrateEnabled.commit();
				EHOOKRingin = false;
			}
		
		if (codecType != 2)
			updateSessionCount(false);

		for (int i = 0; i < ifaces.length; i++) {
			imml = (IMediaManagerListener) ifaces[i];
			if (imml != null) {
				imml.stopRinger();
			}
		} 
	} 
		  
	 

	public int getCameraExposure() {

		// Falls back to 8 when the exposure property does not exist.
		if (Property
				.propertyExists("device.preferences.video.exposure")) {

			return ((VideoExposureProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.preferences.video.exposure"))
					.getValue();
		} else {
			// default exposure value
			return 8;
		}

	}

	public void defaultOffHookProcessing() throws MediaManagerException,
			MethodCanceledException {

		mediaMgrSm.offHookProcessing = false;
	}
	
	public void popupAlert(int type, Object props, String headerString,
			String alertString)
			throws MediaManagerException, MethodCanceledException {

		mediaListener.popupAlert(type, props, headerString, alertString);
	}

    /*
     * Class to regulate audio between ringer, device , speaker and headset.
     */

	public void setVolumeFromSetting(int volume, int default_Audio_path) {
		
		// The default path is updated before any branch, so it changes even when the Bluetooth
		// case returns early.
		curDefaultAudioPath = default_Audio_path;
		if (curDefaultAudioPath == 2) {
			if (curDefaultHeadset == 1) {
				headsetVolumeProperty.setValue(volume);
				headsetVolumeProperty.commit();
			} else if (curDefaultHeadset == 2) {
				usbHeadsetVolumeProperty.setValue(volume);
				usbHeadsetVolumeProperty.commit();
			} else if (curDefaultHeadset == 3) {
				// No Bluetooth headset connected: nothing to update
				if (this.curConnectedBTHeadset == -1) {
					// Returning here also skips setAudioPathVolume, so no volume reaches the media
					// path.
					return;
				}
				// curConnectedBTHeadset indexes headsets, and -1 means none is connected. The
				// element is changed in place rather than through setValue, so the property is
				// marked changed before commit.
				btHeadsetProperty.headsets[this.curConnectedBTHeadset].volume = volume;
				btHeadsetProperty.setPropertyChanged();
				btHeadsetProperty.commit();
			}
			// Path 2 is kept as the default, but the volume is applied to path 5. Likewise 1
			// becomes 4 (or 7 for an external speaker), 3 becomes 6 and 8 becomes 9. Any other
			// path is passed through unchanged.
			default_Audio_path = 5;
		} else if (curDefaultAudioPath == 1) {
			if (!isExtSpeaker) {
				speakerVolumeProperty.setValue(volume);
				speakerVolumeProperty.commit();
				default_Audio_path = 4;
			} else {
				extSpeakerVolumeProperty.setValue(volume);
				extSpeakerVolumeProperty.commit();
				default_Audio_path = 7;
			}
		} else if (curDefaultAudioPath == 3) {
			handsetVolumeProperty.setValue(volume);
			handsetVolumeProperty.commit();
			default_Audio_path = 6;
		} else if (curDefaultAudioPath == 8) {
			dockSpeakerVolumeProperty.setValue(volume);
			dockSpeakerVolumeProperty.commit();
			default_Audio_path = 9;
		}
		setAudioPathVolume(default_Audio_path, curDefaultHeadset, volume);
	}

	/**
	 * primaryRingerSession must be set and must be an AVSession. The level is applied even when no
	 * ring is played, and the ringer plays only while no call is active on any line.
	 */
	public void playRing(int amount) {
		((AVSession) primaryRingerSession).setLevel(amount);
		if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
			JniNativeMsApi
					.playRinger(primaryRingerSession.getSid(), true);
			stopRingerTone();
		}
	}

	public void setActiveAudioPath(int audioPath, int headSet) {
		setAudioPath(audioPath, headSet, false);
	}

	public void setUserSelectedAudioPath(int curaudiopath, int curheadset) {
		setAudioPath(curaudiopath, curheadset, true);
	}

	/**
	 * A user choice made while no audio device is in use only changes the defaults and does not
	 * move media. Otherwise media moves only when the path or headset differs, and the old path is
	 * disconnected before the new one is connected. A headset of 0 or less keeps the stored
	 * headset.
	 */
	private void setAudioPath(int curaudiopath, int headset,
			boolean isUserSelectedPath) {
		if (isUserSelectedPath && !isAudioDeviceInUse()) {
			setDefaultAudioPath(curaudiopath);
			if (headset > 0)
				setCurDefaultHeadset(headset);
		} else
		{
			// Check if the audio path has changed.
			if ((curaudiopath != currentAudioPath)
					|| (headset != currentHeadset)) {
				// Disconnect media on the existing path
				msProvider.disconnectAudioPath(currentAudioPath, currentHeadset);
				// Connect media to new path.
				msProvider.connectAudioPath(curaudiopath, headset);
			}
			setCurrentAudioPath(curaudiopath);
			if (headset > 0)
				setCurrentHeadset(headset);
		}
		setAudioPath();
		// The state follows the path only while a device is in use: 1→1, 2 and 5→2, 3→3, 8→4,
		// 10→5. Other paths leave it unchanged.
		if (isAudioDeviceInUse()) {
			switch (curaudiopath) {
			case 1:
				MediaMgrSM.curState = 1;
				break;
			case 2:
			case 5:
				MediaMgrSM.curState = 2;
				break;
			case 3:
				MediaMgrSM.curState = 3;
				break;
			case 8:
				MediaMgrSM.curState = 4;
				break;
			case 10:
				MediaMgrSM.curState = 5;
				break;
			default:
				break;
			}
		}
	}

	public void resetToDefaultAudioPath() {
		mediaListener.removeAudioPathUI();
		setDefaultAudioPath(curDefaultAudioPath);
		setCurDefaultHeadset(curDefaultHeadset);
		setAudioPath();
	}

	/**
	 * Maps an option key to a path code string and leaves out the current path (or the default
	 * when no device is in use). For example, with the handset in use, no dock, no headsets and
	 * the speaker enabled, the result is {14:"1"}. Headset options appear only when the headset
	 * feature is enabled.
	 */
	public Map availableAudioPathsListForModel() {
		Map hashMap = new HashMap();
		int getcurrentOrDefaultAudioPath = getcurrentOrDefaultAudioPath();
		int getcurrentOrDefaultHeadset = getcurrentOrDefaultHeadset();

		if (headsetFeature.getEnabled()) {
			if ((headsetAvailable == 1)
					&& ((getcurrentOrDefaultAudioPath != 2) || (getcurrentOrDefaultHeadset != 1))) {
				hashMap.put(new Integer(1),
						Integer.toString(2));
			}
			if (headPhoneAvailable == 1) {
				if (isDockConnected
						&& speakerFeature.getEnabled()) {
					// docked phone
					if (getcurrentOrDefaultAudioPath != 10)
						hashMap.put(new Integer(11),
								Integer.toString(10));
						}
				else if (getcurrentOrDefaultAudioPath != 5)
					hashMap.put(new Integer(11),
							Integer.toString(5));
					}
			if (curConnectedBTHeadset >= 0) {
				if ((getcurrentOrDefaultAudioPath != 2)
						|| (getcurrentOrDefaultHeadset != 3)) {
					// Bluetooth headset
					hashMap.put(new Integer(3),
							Integer.toString(2));
					}
			}
		}
		// With the dock connected and the speaker enabled, the dock speaker (8) replaces both the
		// handset and speaker options.
		if (isDockConnected && (speakerFeature.getEnabled())) {
			if (getcurrentOrDefaultAudioPath != 8)
				hashMap.put(new Integer(12),
						Integer.toString(8));
		} else {
			// handset
			if (getcurrentOrDefaultAudioPath != 3)
				hashMap.put(new Integer(13),
						Integer.toString(3));
			// speaker
			if (speakerFeature.getEnabled()) {
				if (getcurrentOrDefaultAudioPath != 1)
					hashMap.put(
							new Integer(14),
							Integer.toString(1));
			}
		}
		return hashMap;
	}

	public void showAudioPathUI() throws MediaManagerException,
			MethodCanceledException {

		mediaListener.showAudioPathUI();
	}

	/**
	 * Post-increment, so the first value published is 0. The counter is static and shared by all
	 * instances, and it wraps negative after Integer.MAX_VALUE calls.
	 */
	private void deviceStateChanged() {
		deviceStateChangeProperty.setValue(DEVICE_STATE++);
		deviceStateChangeProperty.commit();
	}

	public boolean checkHeadsetEnabled(boolean isGenerateFeatureDisabledToast) {
		if (!headsetFeature.getEnabled()) {
			if (isGenerateFeatureDisabledToast) {
				mediaListener.showFeatureIsDisabledToast();
			}
			return false;
		}
		return true;
	}

	public int curDefaultHeadset() {
		return curDefaultHeadset;
	}

	public boolean checkSpeakerEnabled() {
		return speakerFeature.getEnabled();
	}

	/**
	 * Picks the default in this order: wired headset, then headphones (10 when docked with the
	 * speaker enabled, else 5), then Bluetooth headset (2 with headset 3), then dock speaker (8),
	 * then handset (3). The headset choices all need the headset feature. The dock and handset
	 * choices leave the default headset unchanged.
	 */
	private void resetDefaultAudioPathToPriorityAudioPath() {
		notice("resetDefaultAudioPathToPriorityAudioPath()");
		if (headsetAvailable == 1 && headsetFeature.getEnabled()) {
			setDefaultAudioPath(2);
			setCurDefaultHeadset(1);
		} else if (headPhoneAvailable == 1
				&& headsetFeature.getEnabled()) {

			if (isDockConnected && speakerFeature.getEnabled())
				setDefaultAudioPath(10);
			else
				setDefaultAudioPath(5);

			setCurDefaultHeadset(1);
		} else if (curConnectedBTHeadset >= 0 && headsetFeature.getEnabled()) {
			setDefaultAudioPath(2);
			setCurDefaultHeadset(3);
		} else if (isDockConnected && (speakerFeature.getEnabled())) {
			setDefaultAudioPath(8);
		}
		else
			setDefaultAudioPath(3);

		setAudioPath();
	}

	// These two methods return the current audio path or the default audio
	// path, depending on whether an audio device is in use.
	private int getcurrentOrDefaultAudioPath() {
		int getcurrentOrDefaultAudioPath;
		if (!isAudioDeviceInUse())
			getcurrentOrDefaultAudioPath = curDefaultAudioPath;
		else
			getcurrentOrDefaultAudioPath = currentAudioPath;

		return getcurrentOrDefaultAudioPath;
	}

	private int getcurrentOrDefaultHeadset() {
		int getcurrentOrDefaultHeadset;
		if (!isAudioDeviceInUse())
			getcurrentOrDefaultHeadset = curDefaultHeadset;
		else
			getcurrentOrDefaultHeadset = currentHeadset;

		return getcurrentOrDefaultHeadset;
	}

	private void revertToPersistentAudioPath() {

		// Runs only once; later calls return at once.
		if (configProcessed)
			return;
		configProcessed = true;
		// Set properties regarding attached device.
		setHighPriorityDevice();

		// Read after setHighPriorityDevice has written it, so it reflects the devices attached
		// now.
		IntegerProperty highestPriorityDevice = ((IntegerProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.highestprioritydevice"));
		// Lower values mean higher priority (0 headset, 1 headphones, 2 Bluetooth, 3 dock, 4
		// none), so a smaller value than before reboot means a better device is attached now and
		// the priority path wins.
		if (highestPriorityDevice.getValue() < highPrioritydevicePriorReboot)
			resetDefaultAudioPathToPriorityAudioPath();
		else {
			boolean resetDefaultAudioPath = false;
			// A drop in priority since reboot resets only for 0→1, 0→2 or 1→2 when no Bluetooth
			// headset was present before and the saved path was not 2, and 2→3. Any other drop
			// falls through to restore the saved path.
			if (highestPriorityDevice.getValue() > highPrioritydevicePriorReboot) {
				if (highestPriorityDevice.getValue() == 1
						&& highPrioritydevicePriorReboot == 0) {
					resetDefaultAudioPathToPriorityAudioPath();
					resetDefaultAudioPath = true;
				}

				else if (highestPriorityDevice.getValue() == 2
						&& (highPrioritydevicePriorReboot == 0)) {

					if (btDevicePriorReboot == 0) {
						if (defaultAudioPathPriorReboot != 2) {
							resetDefaultAudioPathToPriorityAudioPath();
							resetDefaultAudioPath = true;
						}
					}
				} else if (highestPriorityDevice.getValue() == 2
						&& (highPrioritydevicePriorReboot == 1)) {
					if (btDevicePriorReboot == 0)
						if (defaultAudioPathPriorReboot != 2) {
							resetDefaultAudioPathToPriorityAudioPath();
							resetDefaultAudioPath = true;
						}
				}
				else if (highestPriorityDevice.getValue() == 3
						&& highPrioritydevicePriorReboot == 2) {
					resetDefaultAudioPathToPriorityAudioPath();
					resetDefaultAudioPath = true;
				}
				if (resetDefaultAudioPath)
					return;
			}

			// The saved path is restored only while its device is still usable; otherwise the
			// priority path is used. A saved path with no branch here leaves the defaults as they
			// are.
			if (defaultAudioPathPriorReboot == 2) {

				if (headsetFeature.getEnabled()) {
					// just reverting to priority audio path.
					if ((headsetAvailable == 0) && (curConnectedBTHeadset == -1))
						resetDefaultAudioPathToPriorityAudioPath();
					// revert to headset
					else if (headsetAvailable == 1
							&& defaultHeadsetPriorReboot == 1) {
						setDefaultAudioPath(2);
						setCurDefaultHeadset(1);
						setAudioPath();

					}// Revert to bluetooth headset if present and
					// was selected at shutdown
					else if ((curConnectedBTHeadset >= 0)
							&& (defaultHeadsetPriorReboot == 3)) {
						setDefaultAudioPath(2);
						setCurDefaultHeadset(3);
						setAudioPath();
					} else if ((curConnectedBTHeadset == -1)
							&& defaultHeadsetPriorReboot == 3) {
						resetDefaultAudioPathToPriorityAudioPath();
					}

				} else {
					resetDefaultAudioPathToPriorityAudioPath();
				}
			} else if (defaultAudioPathPriorReboot == 5) {
				if (headsetFeature.getEnabled()) {
					if (headPhoneAvailable == 0)
						resetDefaultAudioPathToPriorityAudioPath();

					else if (headPhoneAvailable == 1) {
						setDefaultAudioPath(5);
						setCurDefaultHeadset(1);
						setAudioPath();
					}

				} else {
					resetDefaultAudioPathToPriorityAudioPath();
				}
			} else if (defaultAudioPathPriorReboot == 10) {
				if (headsetFeature.getEnabled()) {
					if ((headPhoneAvailable != 0) && isDockConnected) {
						if (headPhoneAvailable == 1 && isDockConnected) {
							setDefaultAudioPath(10);
							setCurDefaultHeadset(1);
							setAudioPath();
						}
					} else
						resetDefaultAudioPathToPriorityAudioPath();

				} else {
					resetDefaultAudioPathToPriorityAudioPath();
				}
			} else if (defaultAudioPathPriorReboot == 8) {
				// Dock speaker at prior reboot

				if (speakerFeature.getEnabled()) {
					if (isDockConnected == false)
						resetDefaultAudioPathToPriorityAudioPath();
					else if (isDockConnected) {
						// Dock remains connected at restart
						setDefaultAudioPath(8);
						setAudioPath();
					}
				} else {
					resetDefaultAudioPathToPriorityAudioPath();
				}
			} else if (defaultAudioPathPriorReboot == 3) {
				// Handset is restored without any feature check, but a connected dock takes
				// precedence.
				if (isDockConnected) {
					resetDefaultAudioPathToPriorityAudioPath();
				} else {
					setDefaultAudioPath(3);
					setAudioPath();
				}

			} else if (defaultAudioPathPriorReboot == 1) {
				// Speaker at prior reboot
				if (speakerFeature.getEnabled()) {
					if (isDockConnected) {
						resetDefaultAudioPathToPriorityAudioPath();
					} else {
						setDefaultAudioPath(1);
						setAudioPath();
					}
				} else {
					resetDefaultAudioPathToPriorityAudioPath();
				}
			}
		}
	}

	/**
	 * Writes and commits the highest-priority attached device: wired headset 0, headphones 1,
	 * Bluetooth 2, dock 3, none 4.
	 */
	private void setHighPriorityDevice() {
		int highestPriorityDevice = 4;
		IntegerProperty highestPriorityDeviceProperty = ((IntegerProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.highestprioritydevice"));
		if (headsetAvailable == 1)
			highestPriorityDevice = 0;
		else if (headPhoneAvailable == 1)
			highestPriorityDevice = 1;
		else if (curConnectedBTHeadset >= 0)
			highestPriorityDevice = 2;
		else if (isDockConnected)
			highestPriorityDevice = 3;
		else
			highestPriorityDevice = 4;
		highestPriorityDeviceProperty.setValue(highestPriorityDevice);
		highestPriorityDeviceProperty.commit();
	}

	/**
	 * Returns one entry mapping a ringer path code to a headset code, both as strings. Path 4 or 9
	 * follows the dock state, and 5 carries headSet 1 or 3. headSet stays -1 on the speaker-only
	 * branches and is 0 when nothing is attached.
	 */
	public Map getRingerPath() {
		int path = -1;
		int headSet = -1;
		int audioBestMatchedAudioPathID = -1;

		Map audioPathsListForSetting = new HashMap();

		// Ringer output 0 selects the headset branches, 1 the speaker branch, and any other value
		// the combined branch.
		if (0 == ringerOutputProperty
				.getValue()) {
			TraceDefaults.traceInterface
					.debug(
							getClass().getName(),
							" getRingerPath ",
							" HeadSet / Head Phone / BT HeadSet :::: "
									+ ringerOutputProperty.getValue());
			// For these locales, compared case-insensitively, the ring always goes to path 4 or 9
			// and headSet stays -1.
			if (NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("australia") || NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("new_zealand")){
				if(!isDockConnected){
					path = 4;
				} else if(isDockConnected){
					path = 9;
				}
			} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset == -1 && !isDockConnected) {
			path = 4;
			headSet = 0;
		} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset == -1 && isDockConnected) {
			path = 9;
			headSet = 0;
		} else if ((headsetAvailable == 1 || headPhoneAvailable == 1)
				&& curConnectedBTHeadset == -1) {

			// With the headset feature disabled, the ring falls back to path 4 or 9 and headSet
			// stays -1.
			if (headsetFeature.getEnabled()) {
				path = 5;
				headSet = 1;
			} else {
				if(!isDockConnected){
					path = 4;
				} else if(isDockConnected){
					path = 9;
				}
			}

		} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset >= 0) {
			if (headsetFeature.getEnabled()) {
				path = 5;
				headSet = 3;
			} else {
				if(!isDockConnected) {
				path = 4;
			 } else if(isDockConnected) {
				 path = 9;
			}
		}
		} else if ((headsetAvailable == 1 || headPhoneAvailable == 1)
				&& curConnectedBTHeadset >= 0) {
			if (headsetFeature.getEnabled()) {
				path = 5;
				// With both a wired and a Bluetooth headset attached, the user's default headset
				// decides. A default of path 2 with any other headset number leaves headSet at -1.
				if (curDefaultAudioPath == 2
						&& curDefaultHeadset == 1)
					headSet = 1; // Ringing should
															// happen from
															// default audio
															// path selected by
															// user
				else if (curDefaultAudioPath == 2
						&& curDefaultHeadset == 3)
					headSet = 3;
				else if (curDefaultAudioPath != 2)
					headSet = 1; // By default give HS
															// priority
			} else {
				if(!isDockConnected) {
				path = 4;
				} else if(isDockConnected) {
					path = 9;
				}
			}
			audioBestMatchedAudioPathID = -1;
		}
		} else if (1 == ringerOutputProperty
				.getValue()) {
			TraceDefaults.traceInterface.debug(getClass().getName(),
					" getRingerPath ", " Speaker :::: "
							+ ringerOutputProperty.getValue() + "  "
							+ "isDockConnected ::--- " + isDockConnected);
			if (!isDockConnected)
				path = 4;
			else if (isDockConnected)
				path = 9;
			headSet = -1;
		} else {
			TraceDefaults.traceInterface.debug(getClass().getName(),
					"setRingerPath ",
					" Headset/ Head Phone/ BT Headset & Speaker :::: ");
			if (NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("australia") || NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("new_zealand")){
				if(!isDockConnected){
					path = 4;
				} else if(isDockConnected){
					path = 9;
				}
			} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset == -1 && !isDockConnected) {
			path = 4;
			headSet = 0;
		} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset == -1 && isDockConnected) {
			path = 9;
			headSet = 0;
		} else if ((headsetAvailable == 1 || headPhoneAvailable == 1)
				&& curConnectedBTHeadset == -1) {
			// The combined branch does not check the headset feature.
			path = 5;
			headSet = 1;
		} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset >= 0) {
			path = 5;
			headSet = 3;
		} else if ((headsetAvailable == 1 || headPhoneAvailable == 1)
				&& curConnectedBTHeadset >= 0) {
			path = 5;
			if (curDefaultAudioPath == 2
					&& curDefaultHeadset == 1) {
				headSet = 1; // Ringing should happen
														// from default audio
														// path selected by user
			}
			else if(curDefaultAudioPath == 2
					&& curDefaultHeadset == 3){
				headSet = 3;
			}
			else if (curDefaultAudioPath != 2)
				headSet = 1; // By default give HS
														// priority.
		}
			
			if(!isDockConnected) {
				audioBestMatchedAudioPathID = 4;
			} else if(isDockConnected) {
				audioBestMatchedAudioPathID = 9;
			}
		}

		// If no branch set a path, the entry is "-1" → "-1".
		audioPathsListForSetting.put(Integer.toString(path), Integer
				.toString(headSet));

		return audioPathsListForSetting;
	}

    /*
     * Drives ringer sessions, ringer volume per audio path, vibration and ring-setting flags. Every
     * ringer loop walks exactly 7 slots of ringerSessions and skips null slots.
     */
	
	

	public void setRingerPath(){
		
		int firstRingerPath =-1,headsetType = -1,pathIndex = -1;
		BooleanProperty showDNDPrompt = null;
		
		if(SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
			showDNDPrompt = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");

		TraceDefaults.traceInterface.debug(getClass().getName(),"setRingerPath " ," Value  curConnectedBTHeadset :: " + curConnectedBTHeadset +"  headsetAvailable :: "+headsetAvailable + " headPhoneAvailable :: "+headPhoneAvailable + "  isDockConnected :: "+isDockConnected);
		
		int level = 0;
		
		// Only the last entry of the map survives this loop. On an empty map both values stay -1,
		// the switch leaves level at 0, and -1 is still passed to setRingerPath below.
		Map ringPathMaps = getRingerPath();
		Iterator ringPathEntryItr = ringPathMaps.entrySet().iterator();
		
		while(ringPathEntryItr.hasNext()){
             Map.Entry e = (Map.Entry)ringPathEntryItr.next();
             firstRingerPath = Integer.parseInt((String)e.getKey());
             headsetType = Integer.parseInt((String)e.getValue());
        }
		
		for(int count = 0; count < 7; count++){
			if( ringerSessions[count] !=  null ){
				Integer c = new Integer(callLineSession);
				Integer ringerSessId = null;
				Integer lineNum = null;
				// lineNum is looked up only for a positive callLineSession. The branch further
				// down tests callLineSession > 0 before it dereferences lineNum.
				if(callLineSession > 0){					
					ringerSessId = ringListProperty.getRingerSessionId(c);					
					lineNum = (Integer)lineRingerSessionMap.get(ringerSessId);					
					if(CallAgent.getInstance().isRinging() && !(disable_setting)){
						if(lineNum.intValue() == ((AVSession)ringerSessions[count]).getSid().intValue()){						
						}				
					}
				}
				
				// ringer path 5 is a headset: type 3 is Bluetooth, type 1 is wired; path 9 is the dock
				switch(firstRingerPath)
		        {
		        	// The handset path does not cancel a pending delayed ring. The headset and
		        	// dock paths do, and that cancel restores the saved handset volume.
		        	case 4:
		        		level = ringerVolumeProperty.getValue();
		        		break;
		        	case 5:
		        		if(headsetType == 3){
		        			level = btheadsetRingerVolumeProperty.getValue();
		                   cancelDelayedRingOutputTimer();		                   
		                }else if(headsetType == 1 ){
		                	level = headsetRingerVolumeProperty.getValue();
		                   cancelDelayedRingOutputTimer();		                   
		                }
		                break;
		          	case 9:
		          		level = dockRingerVolumeProperty.getValue();
		                cancelDelayedRingOutputTimer();
		                break;
		          	default:
		          		break;
		        }
				
				// RINGER_PATH and HEADSET_TYPE are recorded only after the path has been applied.
				// They are rewritten for every non-null slot with the same values.
				setRingerPath(firstRingerPath,headsetType);
				RINGER_PATH = firstRingerPath;
				HEADSET_TYPE = headsetType;
	            ((AVSession)ringerSessions[count]).setLevel(level);
	            ((AVSession)primaryRingerSession).setLevel(level);
				
				TraceDefaults.traceInterface.debug(getClass().getName()," setRingerPath "," SILENT_ACTIVE :::: " + SILENT_ACTIVE +" firstRingerPath " + firstRingerPath + " headsetType  "+ headsetType);
				// With the ringer off, every slot is paused, not just the current one. A silenced
				// or disabled ring skips this whole block.
				if(!SILENT_ACTIVE && CallAgent.getInstance().isRinging() && !(disable_setting)){
					if(ringerOffProperty.getValue()){
						for(int k=0; k< 7; k++){
							if(ringerSessions[k] != null)
								((AVSession)ringerSessions[k]).pause();
						}
					}// the audio path is connected only while the DND control property exists and is off
					else if(!(ringerOffProperty.getValue()) && (callLineSession > 0) && (lineNum.intValue() == ((AVSession)ringerSessions[count]).getSid().intValue())
							&& (showDNDPrompt != null && !showDNDPrompt.getValue())){
						JniNativeMsApi.connectAudioPath(firstRingerPath,headsetType);
					}
				}
			 }
		  }
	    }
	
	/**
	 * SILENT_ACTIVE is set only if at least one slot exists while a call is ringing. Vibration is
	 * switched off even when nothing is ringing.
	 */
	private void silentRingTone(){

		for(int count = 0; count < 7; count++){
			if( ringerSessions[count] !=  null  && CallAgent.getInstance().isRinging()){
				((AVSession)ringerSessions[count]).pause();
				SILENT_ACTIVE = true;
			}
		}
	
		if(CallAgent.getInstance().isRinging() && MLPP_FLAG){
			((AVSession)mlppRingerSession).pause();
		}
		
		if(vibrateEnabled.getValue()){
			vibrateEnabled.setValue(false);
			vibrateEnabled.commit();
		}
	}
	
	public void processInput(int eventFamily, int value, cip.userio.KeyAction keyAction) {
		
		// Declining only happens with no active call on any line. Each alert model that allows
		// decline and has a session and command proxy gets IDIVERT.
		if ((eventFamily == 15) && (value == 5) && CallUi.getCallUIModel().getCallState() != CallControlState.HOLDREVERTED.getId()) {
			if(CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0){
					CallControlFeature feature = CallControlFeature.IDIVERT;
					feature.setData(new Integer(31));
					Object[] objs = CallUi.getCallUIModel().getChildrenObjects();
					for (int index = 0; index < objs.length; index++){
						SLComponentModel model = (SLComponentModel) objs[index];
						if (model instanceof ActionableNewCallAlertModel &&
								 ActionableNewCallAlertModel.enableDeclineSoftkey()){
							if((((ActionableNewCallAlertModel)model).session != null) && (((ActionableNewCallAlertModel)model).session.getCallCommandProxy() != null))
								((ActionableNewCallAlertModel)model).session.getCallCommandProxy().featureInvoked(feature, 0);
						}
					}
				}
		}else if(value == 12 && keyAction == cip.userio.KeyAction.REPEAT){
			// toggle silent mode
			BooleanProperty ringerOffProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.ringeroff");
			String stToastText= PhraseTags.getPhraseText(7268);
			String droToastText= PhraseTags.getPhraseText(7267);
			INotifier notify = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
			// The second test always holds here, so a repeat press always flips the stored
			// ringer-off value and shows the matching toast.
			if(ringerOffProperty.getValue()){
				ringerOffProperty.setValue(false);
				ringerOffProperty.commit();
				notify.startToastNotification(new SLNotification(1, 3000, droToastText, "", 5));
				CallUi.getCallUIModel().setHomeScreen(0);
			}else if(!(ringerOffProperty.getValue())){
				ringerOffProperty.setValue(true);
				ringerOffProperty.commit();
				notify.startToastNotification(new SLNotification(1, 3000, stToastText, "", 5));
				CallUi.getCallUIModel().setHomeScreen(0);
			}
		}else if(value == 12 && keyAction == cip.userio.KeyAction.UP){
			silent();
		}
	}
	
	/**
	 * Returns 0 on an empty path map, an unknown path, or path 5 with a headset type other than 1
	 * or 3.
	 */
	protected int getCurrentRingerVolume(){
		int level = 0;
		
		Map ringPathMaps = getRingerPath();
		Iterator ringPathEntryItr = ringPathMaps.entrySet().iterator();
		
		int ringerPath = -1,headsetType = -1;
		while(ringPathEntryItr.hasNext()){
            Map.Entry e = (Map.Entry)ringPathEntryItr.next();
            ringerPath = Integer.parseInt((String)e.getKey());
            headsetType = Integer.parseInt((String)e.getValue());
       }
		
		TraceDefaults.traceInterface.debug(getClass().getName()," getCurrentRingerVolume ","  ringerPath :::: "+ringerPath + " headsetType "+ headsetType);

	   // ringer path 5 is a headset: type 3 is Bluetooth, type 1 is wired; path 9 is the dock
	   switch(ringerPath)
       {
       	case 4:
       		level = ringerVolumeProperty.getValue();
       		break;
       	case 5:
       		if(headsetType == 3){
       			level = btheadsetRingerVolumeProperty.getValue();
               }else if(headsetType == 1 )
            	   level = headsetRingerVolumeProperty.getValue();
                break;
       	case 9:
    	   level = dockRingerVolumeProperty.getValue();
           break;
       	default:
            level = 0;
            break;
        }
	  return level;
	}
	

	/**
	 * An unknown path writes nothing. The value goes to the property of the last entry of the path
	 * map.
	 */
	private void setRingerVolume(int value){
		Map ringPathMaps = getRingerPath();
		Iterator ringPathEntryItr = ringPathMaps.entrySet().iterator();
		
		int ringerPath = -1,headsetType = -1;
		while(ringPathEntryItr.hasNext()){
           Map.Entry e = (Map.Entry)ringPathEntryItr.next();
           ringerPath = Integer.parseInt((String)e.getKey());
           headsetType = Integer.parseInt((String)e.getValue());
        }
		TraceDefaults.traceInterface.debug(getClass().getName()," setRingerVolume ","  ringerPath :::: "+ringerPath + " headsetType "+ headsetType);
		
	
		switch(ringerPath)
        {
			case 4:
				ringerVolumeProperty.setValue(value);
				ringerVolumeProperty.commit();
				break;
			case 5:
				if(headsetType == 3){
					btheadsetRingerVolumeProperty.setValue(value);
					btheadsetRingerVolumeProperty.commit();
				}else if(headsetType == 1 ){
					headsetRingerVolumeProperty.setValue(value);
					headsetRingerVolumeProperty.commit();
				}
				break;
			case 9:
				dockRingerVolumeProperty.setValue(value);
				dockRingerVolumeProperty.commit();
            	break;
        }
	}
	
	/**
	 * Sessions receive the stored level for the current path, not the value that changed.
	 */
	private void setRingerVolumePropertyChanged(){
		
		Map ringPathMaps = getRingerPath();
		Iterator ringPathEntryItr = ringPathMaps.entrySet().iterator();
		
		int level = 0,ringerPath = -1,headsetType = -1;

		while(ringPathEntryItr.hasNext()){
			Map.Entry e = (Map.Entry)ringPathEntryItr.next();
			ringerPath = Integer.parseInt((String)e.getKey());
			headsetType = Integer.parseInt((String)e.getValue());
		}
		TraceDefaults.traceInterface.debug(getClass().getName()," setRingerVolumePropertyChanged ","   ringerPath :::: "+ringerPath + " headsetType "+ headsetType);
	
		for(int count = 0; count <7; count++){
			if( ringerSessions[count] !=  null ){
				switch(ringerPath)
		        {
		        	case 4:
		        		// In MediaMgrSM state 3 the handset path plays at level 1 whatever the
		        		// stored volume is.
		        		if(MediaMgrSM.curState == 3)
		        			level = 1;
		        		else
		        			level = ringerVolumeProperty.getValue();
		        		break;
		        	case 5:
		        		if(headsetType == 3){
		                	level = btheadsetRingerVolumeProperty.getValue();
		                }else if(headsetType == 1 ){
		                	level = headsetRingerVolumeProperty.getValue();
		                }
		                break;
		          	case 9:
		          		level = dockRingerVolumeProperty.getValue();
		                
		                break;
		          	default:
		          		level = 0;
		          		break;
		        }
				
				// Levels are set under syncObject so they do not interleave with
				// callStateRingingChangeDevice.
				synchronized(syncObject)
	            {
	                ((AVSession)ringerSessions[count]).setLevel(level);
	                ((AVSession)primaryRingerSession).setLevel(level);
	            }
			}
		}
	}
	private void callStateRingingChangeDevice(){
				
		int level = getCurrentRingerVolume();
		synchronized(syncObject)
        {
			for(int count = 0; count <7; count++){
				if( ringerSessions[count] !=  null ){
					((AVSession)ringerSessions[count]).setLevel(level);
				
				}
			}
			((AVSession)primaryRingerSession).setLevel(level);
        }
	}
	
	/**
	 * disable_setting stays true even when nothing is ringing and nothing is paused.
	 */
	public void ringerDisable(){
		disable_setting = true ;
		for(int k=0; k< 7; k++){
			if(ringerSessions[k] != null && CallAgent.getInstance().isRinging())
				((AVSession)ringerSessions[k]).pause();
		}
	}
	
	public void beepTone(){
		TonesProperty tonesProperty = (TonesProperty)TonesProperty.getProperty("device.localization.tones");
		TraceDefaults.traceInterface.debug(getClass().getName(),"beepTone () "," Ringer  Active SETTING BEEPONLY");
		
		if (tonesProperty != null){
			// Loads the ringing tone description into the BEEP_BONK_TONE slot. A non-zero result
			// is only logged.
			int result = msProvider.updateToneTable (ToneType.BEEP_BONK_TONE.getId(),
							 tonesProperty.getDescriptor (TonesProperty.TONES_RINGING),
							 tonesProperty.getCadencePairs (TonesProperty.TONES_RINGING),
							 tonesProperty.getRepeatCount (TonesProperty.TONES_RINGING),
							 tonesProperty.getMemory (TonesProperty.TONES_RINGING),
							 tonesProperty.getCoefficients (TonesProperty.TONES_RINGING),
							 tonesProperty.getCadenceRepeatCounts(TonesProperty.TONES_RINGING));

			if(result != 0){
				TraceDefaults.traceInterface.debug(getClass().getName(),"beepTone " ," Ringer  Active SETTING BEEPONLY " + result);
			}
		}
		
		for(int k=0; k< 7; k++){
			if(ringerSessions[k] != null && CallAgent.getInstance().isRinging())
				((AVSession)ringerSessions[k]).pause();
		}
		
	}
	
	private void checkVibration(){
		int level = getCurrentRingerVolume();
		
		BooleanProperty showDNDPrompt = null;
		
		if(SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
			showDNDPrompt = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		
		// Vibration applies when vibrate is on with an audible level, or silent is on with level
		// 0. A connected dock always turns vibration off.
		if( CallAgent.getInstance().isRinging() &&

				((viberProperty.getValue() && level !=0 ) || (silentProperty.getValue() && level == 0))){
			if(isDockConnected){
				if(vibrateEnabled.getValue()){
					vibrateEnabled.setValue(false);
					vibrateEnabled.commit();
				}
			}else if(!isDockConnected && !(disable_setting) && !(vibrateEnabled.getValue()) && !SILENT_ACTIVE && CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0
					&& (showDNDPrompt != null && !showDNDPrompt.getValue())){
				vibrateEnabled.setValue(true);
				vibrateEnabled.commit();
			}
		}
		
	}
	
	/**
	 * Mode 0 applies idleMode and mode 1 applies activeMode. Any other mode leaves every flag
	 * unchanged. Only mode 1 clears ringActive_setting.
	 */
	public void setRingSettingConf(int idleMode,int activeMode,int mode,int line_session,boolean mlppFlag){
		
		if( mode == 0){
			disable_setting = false ;
			ringOnce_setting = false;
			callLineSession = line_session;
			MLPP_FLAG = mlppFlag;
			switch(idleMode){
				case 1:
					ringerDisable();
					break;
				case 2:
					ringerDisable();	
					break;
				case 3:
					// Sets the ring-once flags without pausing any session.
					disable_setting = true ;
					ringOnce_setting = true;
					break;
				case 4:
					disable_setting = false;
					break;	
				default:
						break;
				}
		}else if( mode == 1){
			// Active mode starts as disabled ring-once. The cases below only add the zip tone and
			// the pause.
			ringOnce_setting = true;	
			disable_setting = true ;
			ringActive_setting = false;
			callLineSession = line_session;
			MLPP_FLAG = mlppFlag;
			switch(activeMode){
				case 1:
						ringerDisable();
						break;
				case 2:
						ringerDisable();
						break;
				case 3:
						// Modes 3 and 4 play the zip tone only while some line has an active call.
						// Mode 5 plays it unconditionally.
						if((CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)){
							msProvider.startTone(ToneType.ZIP_TONE.getId(),ToneDirection.PCM);
							ringerDisable();
							ringActive_setting = true;
						}
						break;
				case 4:
						if((CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)){
							msProvider.startTone(ToneType.ZIP_TONE.getId(),ToneDirection.PCM);
							ringerDisable();
							ringActive_setting = true;
						}
						break;
				case 5:
						msProvider.startTone(ToneType.ZIP_TONE.getId(),ToneDirection.PCM);
						ringerDisable();
						ringActive_setting = true;
						break;
					default:
						break;
			}
		}

	}
	
	public void cancelDelayedRingOutputTimer(){
		
		// The saved volume is restored whenever the delayed flag is set, even if the timer already
		// expired. The flag is cleared only when a running timer is cancelled.
		if(delayedRingOutputProperty.getValue() ){
			ringerVolumeProperty.setValue(savedRingerVolumeProperty.getValue());
			ringerVolumeProperty.commit();
		}
		
		if (delayedRingOutputTimer != null && delayedRingOutputTimer.getIsRunning()){
			delayedRingOutputTimer.cancel();
			delayedRingOutputProperty.setValue(false);
			delayedRingOutputProperty.commit();
		}
	}
	
	private void delayedRingerOutput(){
		// start a timer for DELAYED_RING_TIME_INTERVAL with the current ringer volume as user data
		int vol = ringerVolumeProperty.getValue();
		Map ringPathMaps = getRingerPath();

		//set the ringer volume to zero
		if(ringPathMaps.containsKey(Integer.toString(4))){
			// The volume is saved before it is zeroed, so the cancel can restore it. For example,
			// 6 is saved, sessions drop to 0, and 6 comes back later.
			savedRingerVolumeProperty.setValue(vol);
			savedRingerVolumeProperty.commit();
			
			// A volume of 0 is saved and flagged but not rewritten.
			if (vol > 0)
				setRingerVolume(0);
			delayedRingOutputProperty.setValue(true);
			delayedRingOutputProperty.commit();
			for(int count = 0; count <7; count++){
				if( ringerSessions[count] !=  null && vol > 0){
					((AVSession)ringerSessions[count]).setLevel(0);
				}
			}
		}


		// A running timer is left alone, so repeated calls do not stretch the delay. The user data
		// holds the volume read on entry.
		if ((delayedRingOutputTimer == null) || (delayedRingOutputTimer == Timer.NULL_TIMER) || ! delayedRingOutputTimer.getIsRunning()){			
				delayedRingOutputTimer = new Timer(timerProxy,DELAYED_RING_TIME_INTERVAL, 1,"delayedRingTimer");
				delayedRingOutputTimer.setUserData(new Integer(vol));
		}
	}
	
	/**
	 * When both checks hold the pause runs twice. That only pauses sessions that are already
	 * paused.
	 */
	public void holdRevertionRinger(){
		if(!(disable_setting))
			ringerDisableParkandHold();
		
		if(ringActive_setting)
			ringerDisableParkandHold();

	}

	public void parkRevertionRinger(){
		if(!(disable_setting))
			ringerDisableParkandHold();
		
		if(ringActive_setting)
			ringerDisableParkandHold();
	}
	
	public void holdRevertionBeep(){
		if(!(disable_setting))
			ringerDisableParkandHold();
		
		// With ringActive_setting, the zip tone plays and sessions pause only while some line has
		// an active call.
		if(ringActive_setting){
			if((CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0)){
				msProvider.startTone(ToneType.ZIP_TONE.getId(),ToneDirection.PCM);
				ringerDisableParkandHold();
				
			}
		}
	}
	
	/**
	 * Unlike ringerDisable, this pauses sessions whether or not a call is ringing.
	 */
	public void ringerDisableParkandHold(){
		disable_setting = true ;
		for(int k=0; k< 7; k++){
			if(ringerSessions[k] != null)
				((AVSession)ringerSessions[k]).pause();
		}
	}
	
	public int getHUDRingTone(){
		int ringvolume = getCurrentRingerVolume();
		int minimumringvolume = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
		
		// Gives 3 at volume 0, -1 at the configured minimum, and 1 otherwise. Volume 0 is tested
		// first, so a minimum of 0 still yields 3.
		int RingTone = 1;
		if(ringvolume == 0)
			RingTone = 3;
		else if (ringvolume == minimumringvolume)
			RingTone = -1;
		return RingTone;
		
	}
	
	public int getHUDVolume(){
		int audioPath = getcurrentOrDefaultAudioPath();
		int audioVolumeLevel = 0;

		// Audio paths 10, 2 and 5 report 2. Every other path reports 0.
		if(audioPath == 10 || audioPath == 2 || audioPath == 5){
			audioVolumeLevel = 2;
		}
		return audioVolumeLevel;
	}
}
