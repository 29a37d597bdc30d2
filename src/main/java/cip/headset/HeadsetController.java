/*
 * Exposes one headset port as a set of settings, firmware and call-state operations for the UI and
 * for remote configuration. A port type of 2 selects the USB path and 1 the aux path. Most setters
 * follow the same pattern: check the range, fall back to a default, store the value in a named
 * integer property, forward it to the native USB media API or to the aux device's sidecar module,
 * then record it in the native local config under a usage id. The getters read the same
 * properties, so the property names are state shared between this class, the property manager and
 * the remote updates that arrive through setParamFromRemote. The USB call state and link state are
 * static, so all instances share them and merge them into one bitmask before sending.
 */
package cip.headset;

import cip.accessories.AuxDevice;
import cip.base.HeadsetHelper;
import cip.base.PhoneHelper;
import cip.callagent.CallAgentListProperty;
import cip.headsetmgr.NativeHeadSetManager;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sidecar.ISidecar;
import cip.sidecar.NativeSideCarManager;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * Receives events from UI and provides control to the headset.
 *
 */
public class HeadsetController {

	/**
	 * Fixed when the object is built. Value 2 selects USB and 1 selects aux for the checks below.
	 * Any other value makes both checks false, so most if/else methods take their aux branch, and
	 * getAdminSettings and setRingerPref send nothing.
	 */
	private int portType;

	/** The property manager service. */
	protected PropertyManagerServices propertyManager = null;

	/** Sidecar Manager */
	private ISidecar sidecarManager = null;

	/** Headset remote config manager */
	private HeadsetRemoteConfigManager remoteConfigManager;

    /** Headset Cisco Sunkist dongle boarding manager */
	private HeadsetBoardingManager boardingManager;

	/** Headset Cisco Sunkist call control manager */
	private HeadsetCCManager ccManager;

    /** firmware version that retrieved from server config */
    private String configFirmwareVersion;

	/** Update pending flag */
	private static boolean isUpgradePending = false;

	/** Usb Headset Call State */
    private static int notifyUsbCallState = 0;

    /** Usb Headset Dect Link State **/
    private static boolean usbDectLinkState = false;

    /**
     * Selectors for getServerAddressesByType. Any other value returns both lists combined.
     */
    public static final int TFTP_FLAG = 70;
	public static final int CUCM_FLAG = 71;

	/**
	 * Output route ids passed to the native play call, picked by port type in headsetStartPlay.
	 */
	public static final int OUTPUT_HEADSET_ANALOG = 2;
	public static final int OUTPUT_HEADSET_USB = 4;

	/**
	 * Input ids passed to the native record call, picked by port type in headsetStartRec.
	 */
	public static final int INPUT_HEADSET_ANALOG = 258;
	public static final int INPUT_HEADSET_USB = 259;

    /**
     * Inclusive bounds for GetHeadsetInputLevel. A native reading outside 0..15 is reported as 0.
     */
    public static final int AUDIO_INPUT_MIN_LEVEL = 0;
    public static final int AUDIO_INPUT_MAX_LEVEL = 15;

	/**
	 * Inclusive upper bounds checked by the validators against the lower bound
	 * HEADSET_SETTINGS_MIN (0). The defaults are what a setter applies when its argument fails the
	 * check.
	 */
	public static final int HEADSET_EQUALIZATION_MAX = 6;
	public static final int HEADSET_EQUALIZATION_DEFAULT = 3;
	public static final int HEADSET_GAIN_MAX = 4;
	public static final int HEADSET_GAIN_DEFAULT = 2;

    public static final int HEADSET_SETTINGS_MIN = 0;
	public static final int HEADSET_SETTINGS_ON = 1;
	public static final int HEADSET_SETTINGS_OFF = 0;

    /**
     * Same 0..15 range that setVolumeByMS checks with literal values.
     */
    public static final int HEADSET_VOLUME_MAX = 15;
	/**
	 * Sidetone levels are ordered 0..4 with adaptive as the highest, so the single range check in
	 * isSidetoneLevelValid covers all five.
	 */
	public static final int HEADSET_SIDETONE_ADAPTIVE = 4;
	public static final int HEADSET_SIDETONE_HIGH = 3;
	public static final int HEADSET_SIDETONE_MEDIUM = 2;
	public static final int HEADSET_SIDETONE_LOW = 1;
	public static final int HEADSET_SIDETONE_OFF = 0;
	public static final int HEADSET_SIDETONE_DEFAULT = 1;
	/**
	 * Noise cancellation levels 0..6. Levels 1 to 5 are shown as 20% steps by
	 * getReadableHeadsetNoiseCancellation.
	 */
	public static final int HEADSET_NOISE_CANCELLATION_ADAPTIVE = 6;
	public static final int HEADSET_NOISE_CANCELLATION_VERY_HIGH = 5;
	public static final int HEADSET_NOISE_CANCELLATION_HIGH = 4;
	public static final int HEADSET_NOISE_CANCELLATION_MEDIUM = 3;
	public static final int HEADSET_NOISE_CANCELLATION_LOW = 2;
	public static final int HEADSET_NOISE_CANCELLATION_VERY_LOW = 1;
	public static final int HEADSET_NOISE_CANCELLATION_OFF = 0;
	public static final int HEADSET_NOISE_CANCELLATION_DEFAULT = 5;

	public static final int HEADSET_GENERAL_FEATURE_ON = 1;
	public static final int HEADSET_GENERAL_FEATURE_OFF = 0;
	public static final int HEADSET_GENERAL_DEFAULT = 0;

    public static final int HEADSET_RINGER_CTL_UNITED_MODE = 0x00000000;
    public static final int HEADSET_RINGER_CTL_SEPARATED_MODE = 0x00000001;

    /**
     * Bit flags. usbHeadsetGetCallState ORs the link bit into the stored state; for example INUSE
     * (2) with the link up gives 2 | 8 = 10.
     */
    public static final int USB_HEADSET_STATE_IDLE = 0x00000000;
    public static final int USB_HEADSET_STATE_ALERTING = 0x00000001;
    public static final int USB_HEADSET_STATE_INUSE = 0x00000002;
    public static final int USB_HEADSET_STATE_HOLD = 0x00000004;
    public static final int USB_HEADSET_STATE_DECT_LINK = 0x00000008;

	/**
	 * Device id passed to NativeHeadSetManager on every local-config update and on the reset.
	 */
	private static final int HEADSET = 0x01;
	/**
	 * Usage ids that tag a setting both in setPropertyForUserConfig and in the native local
	 * config. Volume (0x20) is applied only on the phone side and is never forwarded by
	 * setParamFromRemote.
	 */
	private static final int HEADSET_VOLUME_USAGE_ID = 0x20;
	private static final int HEADSET_GAIN_USAGE_ID = 0x21;
	private static final int HEADSET_SIDETONE_USAGE_ID = 0x22;
	private static final int HEADSET_EQUALIZATION_USAGE_ID = 0x23;
	public static final int HEADSET_NOISE_CANCAELLATION_USAGE_ID = 0x04;
	public static final int HEADSET_AUTO_MUTE_USAGE_ID = 0x06;
	public static final int HEADSET_AUTO_PLAY_PAUSE_USAGE_ID = 0x07;
	public static final int HEADSET_AUTO_ANSWER_CALL_USAGE_ID = 0x09;
    public static final int HEADSET_SYNC_DND_STATUS_USAGE_ID = 0x0a;

	public static final int HEADSET_RINGER_CTL_USAGE_ID = 0x2a;

	/**
	 * Static factory. It is equivalent to the constructor and adds no caching.
	 */
	public static HeadsetController create(int portType) {
		return new HeadsetController(portType);
	}

	/** Creates a controller for the given headset port. */
	public HeadsetController(int portType) {
		this.portType = portType;

		// Gets the proxy to property manager service
		propertyManager = SystemManager.getPropertyManager();
		// The sidecar interface is fetched once here for the instance methods. The static
		// setRingerPref has no instance, so it fetches its own on each call.
		sidecarManager = (ISidecar) SystemManager.getService(ISidecar.class).getInterface(ISidecar.class);

		// create remote config manager
		remoteConfigManager = HeadsetRemoteConfigManager.create();

        // creating the cisco sunkist boarding manager
        boardingManager = HeadsetBoardingManager.getInstance();
        // Passes this instance to the shared boarding singleton while the constructor is still
        // running. The same is done for the call-control singleton below.
        boardingManager.setHeadsetController(this);

		// creating the cisco sunkist call control manager
		ccManager = HeadsetCCManager.getInstance();
		ccManager.setHeadsetController(this);
	}


	/**
	 * True only when the port type is 2. Nearly every method branches on this result.
	 */
	public boolean isUSBHeadset() {
		return (portType == 2) ? true : false;
	}

	public boolean isAuxHeadset() {
		return (portType == 1) ? true : false;
	}

	/**
	 * Delegates to the media control UI. sendUsbHeadsetCallState uses this result to hold back
	 * call-state updates.
	 */
	public boolean isBtHeadsetSunkist() {
		return MediaControlUI.getInstance().isBtHeadsetSunkist();
	}

	/**
	 * Needs both the USB port and the helper's dongle check. An aux controller therefore always
	 * returns false.
	 */
	public boolean isCiscoSunkistDongle() {
		return (isUSBHeadset() && HeadsetHelper.isCiscoSunkistDongle());
	}

	/**
	 * Returns the model-type string for this port. getDockModelName, getHeadsetModelName and
	 * getDockSerialNumber compare this string against literal values.
	 */
	public String getModelType() {
		if (isUSBHeadset()) {
			return HeadsetHelper.getUsbHeadsetModelType();
		}

		return HeadsetHelper.getAuxHeadsetModelType();
	}

	/**
	 * An out-of-range type goes to setDefaultTuningType, which calls back here once with 3. For
	 * example, 9 fails the 0..6 check, logs a warning, and then 3 is stored, sent to the port and
	 * recorded.
	 */
	public void setTuningType(int type) {
		if (!isTunningTypeValid(type)) {
			setDefaultTuningType();
		} else {
			getHeadsetEqualization().setValue(type);
			if (isUSBHeadset()) {
				JniNativeMsApi.usbHeadsetAdjustEq(type);
			} else {
				NativeSideCarManager.setEQ(AuxDevice.getInstance().getModuleIndex(), type);
			}

			// Records the value read back from the property rather than the argument, so the local
			// config matches what the property now holds.
			NativeHeadSetManager.updateLocalConfig(HeadsetController.HEADSET,
					HeadsetController.HEADSET_EQUALIZATION_USAGE_ID, getTuningType());
		}
	}

	public void setDefaultTuningType() {
		HeadsetUtils.warn("HeadsetController", "setDefaultTuningType", "qualization type out of range");
		setTuningType(HEADSET_EQUALIZATION_DEFAULT);
	}

	public int getTuningType() {
		return getHeadsetEqualization().getValue();
	}

	/**
	 * Same validate, store, forward and record sequence as setTuningType, over the range 0..4 with
	 * a fallback of 2.
	 */
	public void setMicGain(int gain) {
		if (!isMicGainValid(gain)) {
			setDefaultMicGain();
		} else {
			getHeadsetGain().setValue(gain);
			if (isUSBHeadset()) {
				JniNativeMsApi.usbHeadsetMicGain(gain);
			} else {
				NativeSideCarManager.setMicGain(AuxDevice.getInstance().getModuleIndex(),gain);
			}

			NativeHeadSetManager.updateLocalConfig(HeadsetController.HEADSET, HeadsetController.HEADSET_GAIN_USAGE_ID,
					getMicGain());
		}
	}

	public void setDefaultMicGain() {
		HeadsetUtils.warn("HeadsetController", "setDefaultMicGain", "gain value out of range");
		setMicGain(HEADSET_GAIN_DEFAULT);
	}

	public int getMicGain() {
		return getHeadsetGain().getValue();
	}

	/**
	 * Same sequence as the other setters, over the range 0..4 (off through adaptive) with a
	 * fallback of 1 (low).
	 */
	public void setSidetoneLevel(int level) {
		if (!isSidetoneLevelValid(level)) {
			setDefaultSidetoneLevel();
		} else {
			getHeadsetSidetone().setValue(level);
			if (isUSBHeadset()) {
				JniNativeMsApi.usbHeadsetSetSidetoneLevel(level);
			} else {
				NativeSideCarManager.setSidetone(AuxDevice.getInstance().getModuleIndex(), level);
			}

			NativeHeadSetManager.updateLocalConfig(HeadsetController.HEADSET,
					HeadsetController.HEADSET_SIDETONE_USAGE_ID, getSidetoneLevel());
		}
	}

	public void setDefaultSidetoneLevel() {
		HeadsetUtils.warn("HeadsetController", "setDefaultSidetoneLevel", "sidetone level out of range");
		setSidetoneLevel(HEADSET_SIDETONE_DEFAULT);
	}

	/**
	 * Unlike the other setters, the level is always sent through the USB transparent-parameter
	 * call whatever the port type. It is stored in a USB-only property. The fallback is 5.
	 */
	public void setNoiseCancellationLevel(int level) {
		if (!isNoiseCancellationLevelValid(level)) {
			setDefaultNoiseCancellationLevel();
		} else {
			getHeadsetNoiseCancellation().setValue(level);
			// Uses the same usage id that getUsbHeadsetSunkitConfig requests, so the values sent
			// and the values read back line up.
			JniNativeMsApi.usbHeadsetSetParamTransparently(HEADSET_NOISE_CANCAELLATION_USAGE_ID, level);
			NativeHeadSetManager.updateLocalConfig(HeadsetController.HEADSET, HeadsetController.HEADSET_NOISE_CANCAELLATION_USAGE_ID,
					getNoiseCancellationLevel());
		}
	}

	public void setDefaultNoiseCancellationLevel() {
		HeadsetUtils.warn("HeadsetController", "setDefaultNoiseCancellationLevel", "Noise cancellation level out of range");
		setNoiseCancellationLevel(HEADSET_NOISE_CANCELLATION_DEFAULT);
	}

	public int getSidetoneLevel() {
		return getHeadsetSidetone().getValue();
	}

	public int getNoiseCancellationLevel() {
		return getHeadsetNoiseCancellation().getValue();
	}

	/**
	 * Thin readers for the USB-only feature properties that setPropertyForUserConfig writes on
	 * remote updates.
	 */
	public int getHeadsetAutoMuteValue(){
	    return getHeadsetAutoMute().getValue();
	}

	public int getHeadsetAutoAnswerCallValue(){
        return getHeadsetAutoAnswerCall().getValue();
    }

	public int getHeadsetAutoPlayPauseValue(){
        return getHeadsetAutoPlayPause().getValue();
    }

	/**
	 * Only asks the native side for admin settings and returns nothing. A port type that is
	 * neither USB nor aux sends no request.
	 */
	public void getAdminSettings(){
	    if(isUSBHeadset()){
	        JniNativeMsApi.usbHeadsetGetAdminSettings();
	    }else if(isAuxHeadset()){
	        NativeSideCarManager.getAdminSettings(AuxDevice.getInstance().getModuleIndex());
	    }
    }

	/**
	 * The property name depends on the port, so USB and aux keep separate stored levels. The same
	 * split applies to gain and sidetone below.
	 */
	public IntegerProperty getHeadsetEqualization() {
		String propertyName;

		if (isUSBHeadset()) {
			propertyName = "device.settings.mediamanager.usbheadsetequalizationlevel";
		} else {
			propertyName = "device.settings.mediamanager.auxheadsetequalizationlevel";
		}

		return (IntegerProperty) propertyManager.getProperty(propertyName);
	}

	public IntegerProperty getHeadsetGain() {
		String propertyName;

		if (isUSBHeadset()) {
			propertyName = "device.settings.mediamanager.usbheadsetgainlevel";
		} else {
			propertyName = "device.settings.mediamanager.auxheadsetgainlevel";
		}

		return (IntegerProperty) propertyManager.getProperty(propertyName);
	}

	public IntegerProperty getHeadsetSidetone() {
		String propertyName;

		if (isUSBHeadset()) {
			propertyName = "device.settings.mediamanager.usbheadsetsidetonelevel";
		} else {
			propertyName = "device.settings.mediamanager.auxheadsetsidetonelevel";
		}

		return (IntegerProperty) propertyManager.getProperty(propertyName);
	}

	/**
	 * A single USB property, used whatever the port type.
	 */
	public IntegerProperty getHeadsetNoiseCancellation() {
		return (IntegerProperty) propertyManager.getProperty("device.settings.mediamanager.usbheadsetnoisecancellationlevel");
	}

	public IntegerProperty getHeadsetAutoMute() {
	    String propertyName = null;
        return (IntegerProperty) propertyManager.getProperty("device.settings.mediamanager.usbheadsetautomute");
    }

	public IntegerProperty getHeadsetAutoAnswerCall() {
        String propertyName = null;
        return (IntegerProperty) propertyManager.getProperty("device.settings.mediamanager.usbheadsetautoanswercall");
    }

	public IntegerProperty getHeadsetAutoPlayPause() {
        String propertyName = null;
        return (IntegerProperty) propertyManager.getProperty("device.settings.mediamanager.usbheadsetautoplaypause");
    }
	/**
	 * needFormat true returns localized phrase text. false returns fixed English words, which
	 * collectDDPSettings and collectMDSettings embed. A level outside 0..4 returns an empty
	 * string.
	 */
	public String getReadableHeadsetSidetone(boolean needFormat) {
		switch (getSidetoneLevel()) {
		case HEADSET_SIDETONE_OFF :
			return needFormat ? PhraseTags.getPhraseText(4367) : "Off";
		case HEADSET_SIDETONE_LOW :
			return needFormat ? PhraseTags.getPhraseText(4365) : "Low";
		case HEADSET_SIDETONE_MEDIUM :
			return needFormat ? PhraseTags.getPhraseText(4366) : "Medium";
		case HEADSET_SIDETONE_HIGH :
			return needFormat ? PhraseTags.getPhraseText(4363) : "High";
		case HEADSET_SIDETONE_ADAPTIVE :
			return needFormat ?  PhraseTags.getPhraseText(5477) : "Adaptive";	
		}
		return "";
	}

	/**
	 * Maps 0..6 from warmest to brightest with 3 as "Default". Any value outside the range also
	 * reads "Default".
	 */
	public String getReadableHeadsetEqualizer() {
		int equalizerMode = getTuningType();
		switch (equalizerMode) {
		case 0:
			return "Warmest";
		case 1:
			return "Warmer";
		case 2:
			return "Warm";
		case 3:
			return "Default";
		case 4:
			return "Bright";
		case 5:
			return "Brighter";
		case 6:
			return "Brightest";
		default:
			return "Default";
		}
	}

	/**
	 * Maps 0..4 from softer to louder with 2 as "Default". Any value outside the range also reads
	 * "Default".
	 */
	public String getReadableHeadsetMicGain() {
		int micGain = getMicGain();
		switch (micGain) {
		case 0:
			return "Softer";
		case 1:
			return "Soft";
		case 2:
			return "Default";
		case 3:
			return "Loud";
		case 4:
			return "Louder";
		default:
			return "Default";
		}
	}

	/**
	 * Only off and adaptive are localized. Middle levels become percentages; for example, level 3
	 * gives "60%". A level outside 0..6 gives an empty string.
	 */
	public String getReadableHeadsetNoiseCancellation(boolean needFormat) {
		switch (getNoiseCancellationLevel()) {
		case HEADSET_NOISE_CANCELLATION_OFF:
			return needFormat ? PhraseTags.getPhraseText(5505) : "Off";
		case HEADSET_NOISE_CANCELLATION_VERY_LOW :
			return "20%";
		case HEADSET_NOISE_CANCELLATION_LOW :
			return "40%";
		case HEADSET_NOISE_CANCELLATION_MEDIUM :
			return "60%";
		case HEADSET_NOISE_CANCELLATION_HIGH :
			return "80%";
		case HEADSET_NOISE_CANCELLATION_VERY_HIGH :
			return "100%";
		case HEADSET_NOISE_CANCELLATION_ADAPTIVE :
			return needFormat ? PhraseTags.getPhraseText(5501) : "Adaptive";
		}

		return "";
	}

	/**
	 * The named property must be an integer property. Only the value 1 gives the first phrase; 0
	 * or any other value gives the second.
	 */
	public String getReadableGeneralFeatureStatus(String property) {
		int value = ((IntegerProperty) propertyManager.getProperty(property)).getValue();

		return (value == HEADSET_GENERAL_FEATURE_ON) ? PhraseTags.getPhraseText(4516)
				: PhraseTags.getPhraseText(4517);
	}

	/**
	 * The validators use inclusive bounds; for example, 0 and 6 pass for equalization, while -1
	 * and 7 fail.
	 */
	public static boolean isTunningTypeValid(int qualizationType) {
		return (qualizationType >= HEADSET_SETTINGS_MIN && qualizationType <= HEADSET_EQUALIZATION_MAX) ? true : false;
	}

	public static boolean isMicGainValid(int gain) {
		return (gain >= HEADSET_SETTINGS_MIN && gain <= HEADSET_GAIN_MAX) ? true : false;
	}

	public static boolean isSidetoneLevelValid(int level) {
		return (level <= HEADSET_SIDETONE_ADAPTIVE && level >= HEADSET_SIDETONE_OFF) ? true : false;
	}

	public static boolean isNoiseCancellationLevelValid(int level) {
		return (level <= HEADSET_NOISE_CANCELLATION_ADAPTIVE && level >= HEADSET_NOISE_CANCELLATION_OFF) ? true : false;
	}

	/**
	 * Clears headset mute and sets the media LED before capture starts on the port's input id. On
	 * USB the unmute step leaves the shared call state at IDLE.
	 */
	public int headsetStartRec() {
		unMuteHeadset();
		JniNativeMsApi.setMediaLED(3, 0);
		return JniNativeMsApi.headsetStartRec(isUSBHeadset() ? INPUT_HEADSET_USB : INPUT_HEADSET_ANALOG);
	}

	/**
	 * The LED is reset only when the phone is idle or the headset is not the active audio device.
	 * Either way the native stop call runs afterwards.
	 */
	public int headsetStopRec() {
		if (PhoneHelper.isIDLE() || !PhoneHelper.isHeadsetActive()) {
			JniNativeMsApi.setMediaLED(0, 3);
		}

		return JniNativeMsApi.headsetStopRec();
	}

	/**
	 * The route is chosen by port. The caller's output argument is passed through unchanged.
	 */
	public int headsetStartPlay(int output) {
		return JniNativeMsApi.headsetStartPlay(isUSBHeadset() ? OUTPUT_HEADSET_USB : OUTPUT_HEADSET_ANALOG, output);
	}

	public int headsetStopPlay() {
		return JniNativeMsApi.headsetStopPlay();
	}

	public boolean headsetIsPlayStopped() {
		return JniNativeMsApi.headsetIsPlayStopped();
	}

	/**
	 * Clamps the native reading: 7 stays 7, while 20 or -1 becomes 0.
	 */
	public int GetHeadsetInputLevel() {
		int level = JniNativeMsApi.headsetGetInputLev();
        return (level >= AUDIO_INPUT_MIN_LEVEL && level <= AUDIO_INPUT_MAX_LEVEL) ? level : AUDIO_INPUT_MIN_LEVEL;
	}

	/**
	 * A dongle whose headset is not yet paired reports the dongle's own firmware version instead
	 * of a headset version.
	 */
	public String getFirmwareVersion() {
		if (isUSBHeadset()) {
			if (isCiscoSunkistDongle() && !HeadsetHelper.isCiscoSunkistDongleHeadsetPaired()) {
				return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.skdonglefirmwareversion");
			}
			return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetfirmwareversion");
		} else {
			return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.auxheadsetfirmwareversion");
		}
	}

	/**
	 * The two Bluetooth model types return their upper-cased type string first. Other types read
	 * the dock name from the USB property or the aux device. An empty name gives the default
	 * wireless label.
	 */
	public String getDockModelName() {
		String name = "";

		// for Bluetooth. Return property {ddp|sunkist}
		if ("ddp".equals(getModelType())) {
			return "ddp".toUpperCase();
		} else if ("sunkist".equals(getModelType())) {
			return "sunkist".toUpperCase();
		}

		// for USB and analog headset.
		if (isUSBHeadset()) {
			name = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbdockmodelname");
		} else {
			name = AuxDevice.getInstance().getDockModelName();
		}
		if (name.equals("")) {
			return HeadsetHelper.CISCO_WIRELESS_HEADSET;
		} else {
			// For names the helper's brand check accepts, index 13 picks the base type. A name
			// shorter than 14 characters throws, and the catch block returns the default label
			// instead.
			if (HeadsetHelper.isCiscoHeadset()) {
				try {
					// the character at index 13 tells the base type
					if (name.charAt(13) == 'S') {
						return "Standard Base";
					}
					return "Multibase";
				} catch (Exception e) {
					HeadsetUtils.error("HeadsetController", "getDockModelName", name);
					return HeadsetHelper.CISCO_WIRELESS_HEADSET;
				}
			} else {
				return name;
			}
		}
	}

	/**
	 * For the "ddp" type, serial character 7 picks one of two fixed model names. A serial of 7 or
	 * fewer characters falls through to the property-based lookup below.
	 */
	public String getHeadsetModelName() {
		String name = "";
		String def = "";

		if ("ddp".equals(getModelType())) {
			String serialNum = getHeadsetSerialNumber();
			if (serialNum.length() > 7) {
				if (serialNum.charAt(7) == '4') {
					return "Cisco 520";
				} else {
					return "Cisco 530";
				}
			}
		}

		// An unpaired dongle reports its own model name. Otherwise the headset model name is used,
		// falling back to the dock model when that name is empty.
		if (isUSBHeadset()) {
			if (isCiscoSunkistDongle() && !HeadsetHelper.isCiscoSunkistDongleHeadsetPaired()) {
				name = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.skdonglemodelname");
			} else {
				name = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetmodelname");
				if (name.equals("")) {
					// fall back to the name of the base
					name = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbdockmodelname");
				}
			}
		} else {
			name = AuxDevice.getInstance().getHeadsetModelName();
		}

		// When the brand check passes, characters 9 to 11 of the name form the model number. Base
		// types append the result of getDockModelName, the two Bluetooth dongle types use the
		// number alone, and any other type clears the name. A name too short for the substring
		// throws and returns "".
		if(HeadsetHelper.isCiscoHeadset()) {
			try {
				if (name.equals("")) {
					return name;
				} else {
					def = "560";
					def = name.substring(9, 12);
					if ("Multibase".equals(getModelType()) || "Standard Base".equals(getModelType())) {
						def = def.concat(" " + getDockModelName());
						name = "Cisco " + def;
					} else if ("sunkist".equals(getModelType()) || "sunkist dongle".equals(getModelType())) {
						name = "Cisco " + def;
					} else {
						name = "";
					}
				}
			} catch (Exception e) {
				HeadsetUtils.error("HeadsetController", "getHeadsetModelName", name);
				return "";
			}
		}

		return name;
	}

	/**
	 * The second check reads the USB model type even on an aux controller.
	 */
	public String getDockSerialNumber() {
		if ("ddp".equals(getModelType()) || "sunkist".equals(HeadsetHelper.getUsbHeadsetModelType())) {
			return "";
		}

		if (isUSBHeadset()) {
			return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbdockserialnumber");
		} else {
			return AuxDevice.getInstance().getDockSerialNum();
		}
	}

	public String getHeadsetVendor() {
		if (isUSBHeadset()) {
			return HeadsetHelper.getProductName();
		}

		return AuxDevice.getInstance().getProductName();
	}

	/**
	 * An aux controller always reports 0.
	 */
	public int getUsbHeadsetVendorId() {
		if (isUSBHeadset()) {
			return HeadsetHelper.getUsbHeadsetVendorId();
		}

		return 0;
	}

	/**
	 * Both branches log the serial number before returning it. The aux branch reads it from the
	 * device twice.
	 */
	public String getHeadsetSerialNumber() {
		if (isUSBHeadset()) {
			String serialNum = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetserialnumber");
			HeadsetUtils.notice(this.getClass().getName(), "getHeadsetSerialNumber", "USB" + serialNum);
			return serialNum;
		} else {
			HeadsetUtils.notice(this.getClass().getName(), "getHeadsetSerialNumber", "AUX:" + AuxDevice.getInstance().getHeadsetSerialNum());
			return AuxDevice.getInstance().getHeadsetSerialNum();
		}
	}

	/**
	 * The "ddp" type has no hardware version. USB reads a helper field and aux asks the device.
	 */
	public String getHeadsetHardwareVersion() {
		if ("ddp".equals(getModelType())) {
			return "";
		}

		if (isUSBHeadset()) {
			return HeadsetHelper.mdUsbHardwareVersion;
		}

		return AuxDevice.getInstance().getVersionId();
	}

	public String getHeadsetPort() {
		return isUSBHeadset()? "usb": "aux";
	}

	/**
	 * A null user id becomes "", so callers can concatenate the result without a null check.
	 */
	public String getPhoneUserId() {
		StringProperty prop = (StringProperty) propertyManager.getProperty("device.settings.config.userid");
		String userId = prop.getValue();

		return userId != null ? userId : "";
	}


	/**
	 * Returns the address of the valid call-agent entry at the index, or "" when that entry is
	 * null. The log message refers to tftp for either kind of entry.
	 */
	public String getConfigServerAddress(int index) {
		String ipaddr = null;
		CallAgentListProperty prop = (CallAgentListProperty) propertyManager.getProperty("device.settings.ccmlist");
		CallAgentListProperty.ListItem ccm = prop.getValidCcm(index);

		if (ccm != null) {
			ipaddr = ccm.getIpAddress();
			HeadsetUtils.notice(this.getClass().getName(), "getConfigServerAddress",
					"index: " + index + ", ip: " + ipaddr);
		} else {
			ipaddr = "";
			HeadsetUtils.notice(this.getClass().getName(), "getConfigServerAddress", "No tftp found");
		}

		return ipaddr;
	}

	public String[] getConfigServerAddresses() {
		return getServerAddressesByType(CUCM_FLAG);
	}

	public String[] getTftpServerAddresses() {
		return getServerAddressesByType(TFTP_FLAG);
	}

	/**
	 * CUCM_FLAG returns valid call-agent entries, TFTP_FLAG returns valid tftp entries, and any
	 * other value appends the tftp entries after the call-agent ones. Each entry's IP address is
	 * copied in order and logged. An empty list gives a zero-length array.
	 */
	public String[] getServerAddressesByType(int type) {
		CallAgentListProperty prop = (CallAgentListProperty)propertyManager.getProperty("device.settings.ccmlist");
		// get list of valid servers in the Call Agents list
		Vector _addrs = new Vector();
		switch (type) {
		case CUCM_FLAG :
			_addrs = prop.getAllValidCcm();
			break;

		case TFTP_FLAG :
			_addrs = prop.getAllValidTftp();
			break;

		default :
			// get valid tftp and valid ccm
			_addrs = prop.getAllValidCcm();
			_addrs.addAll(prop.getAllValidTftp());
		}

		// put addresses into array
		String[] addrs = new String[_addrs.size()];
		for (int i = 0; i < _addrs.size(); i++) {
			CallAgentListProperty.ListItem item = (CallAgentListProperty.ListItem)_addrs.elementAt(i);
			String ipaddr = item.getIpAddress();

			HeadsetUtils.notice(this.getClass().getName(), "getServerAddressesByType", "ccm#" + i + " " + ipaddr + " type: " + item.getTypeString());
			addrs[i] = ipaddr;
		}
		return addrs;
	}

	/**
	 * Wraps the URI in a request context and sends it through the null-checked overload below.
	 */
	public void httpRequest(String uri) {
		httpRequest(HttpRequestContext.create(uri));
	}

	/**
	 * Submits an http request to the remote config manager.
	 */
	public void httpRequest(HttpRequestContext request) {
		// A null context is logged and dropped rather than passed to the manager.
		if (request == null) {
			HeadsetUtils.error(this.getClass().getName(), "httpRequest", "null argument");
			return;
		}

		// sends out http request
		remoteConfigManager.submitRequest(request);
	}

	/**
	 * The path is resolved before use. The aux path also sends configFirmwareVersion, which stays
	 * null unless setConfigFirmwareVersion ran first. Every non-aux port type takes the USB call.
	 */
	public void upgradeFirmware(String path) {
		path = HeadsetUtils.getActualPath(path);
		HeadsetUtils.notice(this.getClass().getName(), "upgradeFirmware", "filepath=" + path);
		if (isAuxHeadset()) {

			int moduleIndex = AuxDevice.getInstance().getModuleIndex();
			NativeSideCarManager.requestUpgrade(moduleIndex, configFirmwareVersion, path);
		} else {
			JniNativeMsApi.usbHeadsetUpgrade(path);
		}
	}

	/**
	 * Starts applying the downloaded image. Any port type other than aux uses the USB call.
	 */
	public void applyFirmare() {
		HeadsetUtils.warn("HeadsetController", "applyFirmware", "ready to reboot");
		if (isAuxHeadset()) {
			NativeSideCarManager.requestApply(AuxDevice.getInstance().getModuleIndex());
		} else {
			JniNativeMsApi.usbHeadsetApply();
		}
	}

    public void setConfigFirmwareVersion(String configFirmwareVersion) {
        this.configFirmwareVersion = configFirmwareVersion;
    }

    /**
     * Merges the shared stored state with the link bit; for example, HOLD (4) with the link up
     * gives 12. With the link down the stored value is returned unchanged.
     */
    public int usbHeadsetGetCallState(){
        if(usbDectLinkState)
            return notifyUsbCallState | USB_HEADSET_STATE_DECT_LINK;
        else
            return notifyUsbCallState;
    }

    /**
     * The state is stored before the check. When sending is held back, a later link enable or
     * disable still sends the newest state.
     */
    public void sendUsbHeadsetCallState(int callState){
        notifyUsbCallState = callState;
        if(isBtHeadsetSunkist() && HeadsetHelper.getUsbHeadsetModelType().equals("sunkist")) {
        	HeadsetUtils.warn("HeadsetController", "sendUsbHeadsetCallState", "callState: " + callState
        			+ "not send to headset");
        	return;
        }
        JniNativeMsApi.usbHeadsetCallState(usbHeadsetGetCallState());
    }

    /**
     * USB sets the shared link flag and resends the merged state at once. Aux defers to the
     * sidecar when one was found in the constructor.
     */
    public void enableHeadsetDectLink(){
        if(isUSBHeadset()){
            usbDectLinkState = true;
            JniNativeMsApi.usbHeadsetCallState(usbHeadsetGetCallState());
        }else{
            if(sidecarManager != null)
            sidecarManager.setHeadsetDectLink(true);
        }
    }

    public void disableHeadsetDectLink(){
        if(isUSBHeadset()){
            usbDectLinkState = false;
            JniNativeMsApi.usbHeadsetCallState(usbHeadsetGetCallState());
        }else{
            if(sidecarManager != null)
            sidecarManager.setHeadsetDectLink(false);
        }
    }

	/**
	 * Sends INUSE then IDLE, in that order, so the last state stored and sent is IDLE. Aux clears
	 * mute through the sidecar instead.
	 */
	private void unMuteHeadset() {
		if (isUSBHeadset()) {
			// cycle the usb call state through in-use back to idle
			sendUsbHeadsetCallState(USB_HEADSET_STATE_INUSE);
            sendUsbHeadsetCallState(USB_HEADSET_STATE_IDLE);
		} else {
			if (sidecarManager != null) {
				sidecarManager.syncHeadsetMute(false);
			}
		}
	}

	/**
	 * This setter and the two after it only route the value to the port, with no range check or
	 * stored property.
	 */
	public void setVoiceBandwidth(int bandwidth) {
		if (isUSBHeadset()) {
			JniNativeMsApi.usbHeadsetSetVoiceWb(bandwidth);
		} else {
			NativeSideCarManager.setVoiceWb(AuxDevice.getInstance().getModuleIndex(), bandwidth);
		}
	}

	public void setMusicBandwidth(int bandwidth) {
		if (isUSBHeadset()) {
			JniNativeMsApi.usbHeadsetSetMusicWb(bandwidth);
		} else {
			NativeSideCarManager.setMusicWb(AuxDevice.getInstance().getModuleIndex(), bandwidth);
		}
	}

	public void setBTAdmin(int btAdmin) {
		if (isUSBHeadset()) {
			JniNativeMsApi.usbHeadsetSetBTAdmin(btAdmin);
		} else {
			NativeSideCarManager.setBTAdmin(AuxDevice.getInstance().getModuleIndex(), btAdmin);
		}
	}

	/**
	 * The property is updated first. Volume then stops, because setVolumeByMS already applied it
	 * through the media control UI. Every other id, including ones with no property case such as
	 * DND, is forwarded to the device unchanged.
	 */
	public void setParamFromRemote(int usageId, int value) {
		HeadsetUtils.warn("HeadsetController","setParamFromRemote", "usageID : " + usageId + ", value :" +value);
		setPropertyForUserConfig(usageId, value);
		if(usageId == HEADSET_VOLUME_USAGE_ID) {
			return;
		}
		if (isUSBHeadset()) {
			JniNativeMsApi.usbHeadsetSetParamTransparently(usageId, value);
		} else {
			NativeSideCarManager.setParamTransparently(AuxDevice.getInstance().getModuleIndex(), usageId, value);
		}
	}

	/**
	 * No range check happens here, unlike the public setters. A remote value is stored as given
	 * and is not recorded in the local config. Unlisted ids change nothing.
	 */
	private void setPropertyForUserConfig(int usageId, int value) {
		switch(usageId) {
		case HEADSET_VOLUME_USAGE_ID:
			setVolumeByMS(value);
			break;
		case HEADSET_GAIN_USAGE_ID:
			getHeadsetGain().setValue(value);
			break;
		case HEADSET_SIDETONE_USAGE_ID:
			getHeadsetSidetone().setValue(value);
			break;
		case HEADSET_EQUALIZATION_USAGE_ID:
			getHeadsetEqualization().setValue(value);
			break;
		case HEADSET_NOISE_CANCAELLATION_USAGE_ID:
			getHeadsetNoiseCancellation().setValue(value);
			break;
		case HEADSET_AUTO_MUTE_USAGE_ID:
		    getHeadsetAutoMute().setValue(value);
		    break;
		case HEADSET_AUTO_ANSWER_CALL_USAGE_ID:
		    getHeadsetAutoAnswerCall().setValue(value);
            break;
        case HEADSET_AUTO_PLAY_PAUSE_USAGE_ID:
            getHeadsetAutoPlayPause().setValue(value);
            break;
		}
	}

	/**
	 * Values outside 0..15 are ignored without a log entry; for example, 16 changes nothing.
	 */
	private void setVolumeByMS(int value) {
		if (value > 15 || value < 0) {
			return;
		}

		if (isUSBHeadset()) {
			MediaControlUI.getInstance().setUSBHeadsetVolume(value);
		} else {
			MediaControlUI.getInstance().setAuxHeadsetVolume(value);
		}

	}

	/**
	 * Routing only: USB through the media API, otherwise through the aux module index.
	 */
	public void setCNFFeature(int feature) {
		if (isUSBHeadset()) {
			JniNativeMsApi.usbHeadsetSetCNFFeature(feature);
		} else {
			NativeSideCarManager.setCNFFeature(AuxDevice.getInstance().getModuleIndex(), feature);
		}
	}

    public void setRadioRange(int range) {
        if (isUSBHeadset()) {
            JniNativeMsApi.usbHeadsetSetRadioRange(range);
        } else {
            NativeSideCarManager.setRadioRange(AuxDevice.getInstance().getModuleIndex(), range);
        }
    }

    public void setUsePhoneFeature(int feature) {
        if (isUSBHeadset()) {
            JniNativeMsApi.usbHeadsetSetUsePhoneFeature(feature);
        } else {
            NativeSideCarManager.setUsePhoneFeature(AuxDevice.getInstance().getModuleIndex(), feature);
        }
    }

    /**
     * Delegates to the static form with this controller's port type.
     */
    public void setRingerPref(int ringerPref) {
        setRingerPref(this.portType, ringerPref);
    }

	/**
	 * Port 2 goes to the USB API and port 1 to a freshly fetched sidecar interface. Any other port
	 * type does nothing.
	 */
	public static void setRingerPref(int portType, int ringerPref) {
		if (portType == 2) {
            JniNativeMsApi.setUsbHeadsetRingerPref(ringerPref);
        } else if (portType == 1) {
			ISidecar ideskview = (ISidecar) SystemManager.getService(ISidecar.class).getInterface(ISidecar.class);
			ideskview.auxHeadsetRingerPref(ringerPref);
        }
	}

    /**
     * Aux-only variant of getAdminSettings. It does nothing on USB.
     */
    public void getAuxAdminSettings() {
        if (isAuxHeadset()) {
            NativeSideCarManager.getAdminSettings(AuxDevice.getInstance().getModuleIndex());
        }
    }

	/**
	 * The value is stored in a property before it is sent to the port. Which property is used
	 * depends on getAgentStatus, not on the branch taken here.
	 */
	public void setAgentStatus(int agentStatus) {
		IntegerProperty prop = getAgentStatus();

		prop.setValue(agentStatus);
		if(isUSBHeadset()) {
			JniNativeMsApi.usbHeadsetSetAgentStatus(agentStatus);
		} else {
			NativeSideCarManager.setAgentStatus(AuxDevice.getInstance().getModuleIndex(), agentStatus);
		}
	}

	/**
	 * The property is chosen by the helper's USB-connection check rather than by this controller's
	 * port type.
	 */
	public IntegerProperty getAgentStatus() {
		String propertyName;
		if(HeadsetHelper.isCiscoUsbHeadsetConnected()) {
			propertyName = "device.settings.mediamanager.usbheadsetuserready";
		} else {
			propertyName = "device.settings.mediamanager.auxheadsetuserready";
		}
		return (IntegerProperty) propertyManager.getProperty(propertyName);
	}

	/**
	 * Volume is held by the media control UI, not by a property in this class.
	 */
	public int getVolume() {
		if (isUSBHeadset()) {
			return MediaControlUI.getInstance().getUSBHeadsetVolume();
		} else {
			return MediaControlUI.getInstance().getAuxHeadsetVolume();
		}
	}

	/**
	 * Asks the native layer to restore the admin defaults for the headset device id.
	 */
	public void resetConfig() {
		HeadsetUtils.notice(this.getClass().getName(), "resetConfig", "Calling JNI function");
		NativeHeadSetManager.resetToAdminDefaults(HEADSET);
	}

	public int getRadioRange() {
		return PropertyHelper.getIntegerPropertyValue("device.settings.config.vendorconfig.headsetradiorange");
	}

	public int getVoiceBandwidth() {
		return PropertyHelper.getIntegerPropertyValue("device.settings.config.vendorconfig.headsetvoicebandwidth");
	}

	/**
	 * Builds semicolon-separated key=value pairs with no trailing semicolon; for example
	 * "Sidetone=Low;Volume=8;EQ=3;MicGain=2". Sidetone uses the unformatted English word.
	 */
	public String collectDDPSettings() {
		StringBuffer returnData = new StringBuffer();
		returnData.append("Sidetone").append("=").append(getReadableHeadsetSidetone(false)).append(";");
		returnData.append("Volume").append("=").append(Integer.toString(getVolume())).append(";");
		returnData.append("EQ").append("=").append(Integer.toString(getTuningType())).append(";");
		returnData.append("MicGain").append("=").append(Integer.toString(getMicGain()));
		return returnData.toString();
	}

	/**
	 * Same format as collectDDPSettings plus voice bandwidth and radio range, which are read from
	 * vendor-config properties rather than from the device.
	 */
	public String collectMDSettings() {
		StringBuffer returnData = new StringBuffer();
		returnData.append("Sidetone").append("=").append(getReadableHeadsetSidetone(false)).append(";");
		returnData.append("Volume").append("=").append(Integer.toString(getVolume())).append(";");
		returnData.append("EQ").append("=").append(Integer.toString(getTuningType())).append(";");
		returnData.append("MicGain").append("=").append(Integer.toString(getMicGain())).append(";");
		returnData.append("Voiceband").append("=").append(Integer.toString(getVoiceBandwidth())).append(";");
		returnData.append("RFpower").append("=").append(Integer.toString(getRadioRange()));
		return returnData.toString();
	}

	/**
	 * Converts the boolean DND setting to 1 or 0 and sends it through setParamFromRemote. That
	 * sets no property for this id but still forwards it to the port. Nothing is sent when the
	 * property is missing.
	 */
	public void sendHeadsetDNDState() {
		BooleanProperty isDNDStatusProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		if (isDNDStatusProp != null) {
			setParamFromRemote(HEADSET_SYNC_DND_STATUS_USAGE_ID, isDNDStatusProp.getValue() ? 1 : 0);
		}
	}

	/**
	 * The flag is static, so begin and end calls from any instance affect every reader of
	 * isUpgradePending.
	 */
	public static void upgradePendingBegin() {
		isUpgradePending = true;
		HeadsetUtils.debug("HeadsetController", "upgradePendingBegin", "isUpgradePending is set to true");
	}

	public static void upgradePendingEnd(){
		isUpgradePending = false;
		HeadsetUtils.debug("HeadsetController", "upgradePendingEnd", "isUpgradePending is set to false");
	}

	public static boolean isUpgradePending() {
		return isUpgradePending;
	}

	/**
	 * Sends four get requests, always through the USB transparent-parameter call. Replies are not
	 * returned by this method.
	 */
	public static void getUsbHeadsetSunkitConfig() {
		HeadsetUtils.debug("HeadsetController", "getUsbHeadsetCommonConfig", "phone will send get command for ANC/Auto-mute/Auto-answer/Auto=play/pause");
		JniNativeMsApi.usbHeadsetGetParamTransparently(HEADSET_NOISE_CANCAELLATION_USAGE_ID);
		JniNativeMsApi.usbHeadsetGetParamTransparently(HEADSET_AUTO_MUTE_USAGE_ID);
		JniNativeMsApi.usbHeadsetGetParamTransparently(HEADSET_AUTO_ANSWER_CALL_USAGE_ID);
		JniNativeMsApi.usbHeadsetGetParamTransparently(HEADSET_AUTO_PLAY_PAUSE_USAGE_ID);
	}
}
