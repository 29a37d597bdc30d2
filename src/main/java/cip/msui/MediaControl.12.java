package cip.msui;

import cip.accessories.AccessoryData;
import cip.app.IFeatureListener;
import cip.callagent.CallAgent;
import cip.callagent.CallHandle;
import cip.cfg.DeviceMediaOutputCapabilities;
import cip.logger.Level;
import cip.mmgr.DeviceG722AdvertiseProperty;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.MediaManagerException;
import cip.mmgr.SliderFeature;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.USBPortStatusProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.IInputListener;
import cip.video.VideoExposureProperty;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;
import java.util.StringTokenizer;

/**
 * MediaControl is the public interface to MSUI.
 * 
 * mediaListener - cip.msui.MediaControlListener contains all the
 * Media,Ringer callback methods.
 */

public class MediaControl implements IPropertyListener, IFeatureListener,
		ISessionListener, IMediaManager, IMediaManagerMultiMedia,
		IMediaManagerUserInput,IMediaManagerStreaming, IMediaManagerPrivate, IMediaResourceManager,IVieo,
		Service, IInputListener {

	private boolean isRxExisting = false;

	/**
	 * Maintained only by updateSessionCount; isRxExisting is true exactly while this is above
	 * zero.
	 */
	private int numRxSessions = 0;

	private boolean EHOOKRingin = false; // Flag to record if there is any
											// incoming Call presently

	private final Object syncVibrate = new Object();

	private final ListenerManager lsnrMgr = new ListenerManager(
			cip.mmgr.IMediaManagerListener.class);

	private MediaControlListener mediaListener;

	private ITimerListener.Proxy timerProxy;

	/**
	 * Delayed Ring Output Timer Object - this is the timer used for the timed
	 * delay ringer output when a new call rings.
	 */
	private Timer delayedRingOutputTimer = null;

	/**
	 * VibrateOnce Timer - when it expires in "ring once" mode, the vibrator
	 * is turned off again.
	 */
	private Timer vibrateOnceTimer = Timer.NULL_TIMER;

	/**
	 * Milliseconds; the vibrator is stopped this long after a ring-once ring starts.
	 */
	private int VIBRATE_ONCE_TIME_INTERVAL = 2000; // 2 seconds

	/**
	 *Delayed Ring Start Timer Object - this is the timer used for the timed
	 * delayed ringer output when the ringer starts.
	 */
	private Timer delayedRingStartTimer = Timer.NULL_TIMER;

	/**
	 * Milliseconds, 5000 = 5 seconds, before listeners are told to start a delayed ring.
	 */
	private int DELAYED_RING_START_TIME_INTERVAL = 5000;

	private final SliderFeature sliderFeature = new SliderFeature("", false, 0,
			null);

	/**
	 * Reference to the MediaSense provider object.
	 */
	private MsProvider msProvider = null;

	/**
	 * Flag to indicate if the multi media dock is connected.
	 */
	private boolean isDockConnected = false;

	/**
	 * Vibrator on/off property.
	 */
	private BooleanProperty vibrateEnabled;

	/**
	 * Vibrate ring once setting value.
	 */
	private boolean ringOnce_setting = false;

	/**
	 * Speaker Max Number of Volume Levels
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
	 * Start off the volume at 0.
	 */
	private int minimumRingerVolumeLevel = 0;
	
	/**
	 * Ringer Volume property.
	 */
	private IntegerProperty ringerVolumeProperty;

	/**
	 * Speaker Volume Property.
	 */
	private IntegerProperty speakerVolumeProperty;

	/**
	 * Headset Volume Property.
	 */
	private IntegerProperty headsetVolumeProperty;

	/**
	 * Handset volume property.
	 */
	private IntegerProperty handsetVolumeProperty;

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

	/**
	 * Use this property to save the ringer volume.
	 */
	private IntegerProperty savedRingerVolumeProperty = null;

	/**
	 * USB Headset Volume Property.
	 */
	private IntegerProperty usbHeadsetVolumeProperty;

	/**
	 * Current Default Headset Property.
	 */
	private IntegerProperty curDefaultHeadsetProperty;

	/**
	 * Default Headset - 1 = Analog, 2 = USB, 3 = Bluetooth.
	 */
	private int curDefaultHeadset = 1;

	/**
	 * Currently Connected Headset- 1 = Analog, 2 = USB, 3 = Bluetooth.
	 */
	private int currentHeadset = 1;

	/**
	 * Current Connected Bluetooth Headset Index, -1=no BT headset
	 */
	private int curConnectedBTHeadset = -1;

	/**
	 * Primary Ringer Session Reference.
	 */
	private Session primaryRingerSession = null;

	/**
	 * Secondary Ringer Session References.
	 */
	private Session[] ringerSessions = null;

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
		// (codecType-samplingSize-partyId) and are passed on in that same order. Because "-" is
		// the separator, each value must be non-negative. The token count must be a multiple of
		// three, or nextToken throws. If several groups are present, the last one wins.
		StringTokenizer st = new StringTokenizer(userData, "-");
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
	
	public int getChannelByStreamId(int i) {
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
					ringerData.append(codecType).append("-").append(
							samplingSize).append("-").append(partyId);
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
	
}
