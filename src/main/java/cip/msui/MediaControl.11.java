package cip.msui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.cfg.DeviceOtherCapabilities;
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
import cip.mmgr.MediaFeature;
import cip.mmgr.SliderFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sys.ITimerListener;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.IInputListener;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;

/**
 * This class is the media user interface control class for the messaging services media manager object.
 */
public class MediaControl
implements
		IPropertyListener,
		IFeatureListener,
		ISessionListener,
		IMediaManager,
		IMediaManagerMultiMedia,
		IMediaManagerUserInput,
		IMediaManagerStreaming,
		IMediaManagerPrivate,
		IMediaResourceManager,
		IVieo, Service,
		IInputListener {

	private MediaControlListener mediaListener;
	private ITimerListener.Proxy timerProxy;

	// Timers
	private Timer volumeDisplayTimer;

	private Timer volumeSliderTimer = Timer.NULL_TIMER;
	private int VOLUME_SLIDER_TIME_INTERVAL = 4500;

	// Used to stop the ringer tone
	private Timer stopRingerToneTimer = Timer.NULL_TIMER;
	private int STOP_RINGER_TONE_TIME_INTERVAL = 2000;

	private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);

	private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);

	private SessionManagerImpl sessionMgr = null;
	private MsProvider msProvider = null;

	private int curDefaultAudioPath = 0;
	private int currentAudioPath = curDefaultAudioPath;
	/**
	 * These step counts are the slider maximum for each path. The speaker count also scales the
	 * RTP receive volume.
	 */
	private int speakerVolumeMaxSteps = 16;
	private int headsetVolumeMaxSteps = 16;
	private int handsetVolumeMaxSteps = 16;
	private int dockVolumeMaxSteps = 16;

	private IntegerProperty speakerVolumeProperty;
	private IntegerProperty extSpeakerVolumeProperty;
	private IntegerProperty headsetVolumeProperty;
	private IntegerProperty handsetVolumeProperty;
	private HeadsetProperty btHeadsetProperty;
	private IntegerProperty dockSpeakerVolumeProperty;

	private boolean isExtSpeaker = false;
	private long volumeUpDown = 0;
	private IntegerProperty usbHeadsetVolumeProperty;
	private int curDefaultHeadset = 1;
	private int currentHeadset = curDefaultHeadset;

	// -1 when no Bluetooth headset is connected
	private int curConnectedBTHeadset = -1;

	private BooleanProperty speakerActiveProperty;
	private BooleanProperty headsetActiveProperty;
	private BooleanProperty dockActiveProperty;

	private Session primaryRingerSession = null;
	private boolean volumeRingerDone = true;

	private boolean isInBandRinging = false;

	private int tmpSpeakerVolume = 0;
	private int tmpHeadsetVolume = 0;
	private int tmpHandsetVolume = 0;
	private int tmpDockVolume = 0;

	public void featureInvoked(Feature f, int duration) {

		TraceDefaults.traceInterface
				.error(getClass().getName(), "?", "MediaManager: featureInvoked: " + f.toString() + " " + duration);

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
				// The time of the last volume key press is recorded before the state machine
				// handles the event.
				volumeUpDown = System.currentTimeMillis();
				mediaMgrSm.execute(6);
			} else if (mediaFeature.name.equals("volumedown")) {
				volumeUpDown = System.currentTimeMillis();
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

}
