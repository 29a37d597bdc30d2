/*
 * Runs a diagnostics page that starts the native audio diagnostics, first trying to move audio to
 * the loudspeaker when no headset, dock or handset path is listed, and stops and closes the page
 * when a call starts or media streaming becomes active. initialize subscribes the model to several
 * properties and takes a wake lock. activate either defers the start while the ringer is active or
 * starts at once when no speaker toggle happened; after a successful toggle the start waits for
 * the loud speaker property to become true. dispose unsubscribes, stops diagnostics, switches a
 * temporarily enabled speaker back off and releases the wake lock.
 */
package cip.setg;

import cip.app.Application;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.SLApplicationManager;
import cip.callagent.CallFeaturesProperty;
import cip.comp.ComponentApplication;
import cip.comp.QtProvider;
import cip.comp.SLMenuModel;
import cip.comp.SLTaskModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.pwrman.PowerManagerJni;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.SystemManager;
import cip.userio.InputManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
 * Audio diagnostics page.
 * Please notice there is a trigger point event: if call starts, or media streaming set to active, audio loop back test stops
 */
public class AudioDiagnosticsModel extends SLMenuModel implements IPropertyListener {

	/**
	 * Passed to the superclass as the model name; isInAudioDiag compares the focused model's name
	 * against it to detect this page.
	 */
	static final String pageId = "AudioDiagnostics";

	/**
	 * One slot, filled with the back feature in initialize; getFeatures hands out this same array.
	 */
	private Feature[] myFeatureSet = new Feature[1];

	/**
	 * Watched together with callPreservationIsActive; a change to either one routes to
	 * callCountPropertyChanged.
	 */
	private IntegerProperty activeCallCount;
	private BooleanProperty callPreservationIsActive;

	/**
	 * Assigned only if the property exists, so it may stay null; dispose checks for that before
	 * unsubscribing.
	 */
	CallFeaturesProperty callFeaturesProperty;
	/**
	 * May stay null when the property does not exist; activate and
	 * handleRingerActivePropertyChanged test for null before reading it.
	 */
	BooleanProperty ringerActiveProperty;
	
	LoudSpeakerActiveProperty loudSpeakerActiveProperty;
	/**
	 * True while activate has put off the start because the ringer was active; cleared once
	 * diagnostics start from the ringer-off or loud speaker handler.
	 */
	boolean audioDiagDelayed = false;
	/**
	 * Set once the loud speaker property reports true; dispose then turns the speaker path off
	 * again.
	 */
	boolean speakerIsTempEnabled = false;

	public AudioDiagnosticsModel() {
		super(pageId);
	}

	protected void initialize() {

		TraceDefaults.debug(this.getClass().getName(), "initialize", "begin");
		myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);
		setTitle(PhraseTags.getPhraseText(7476));

		setDynamicFeatures(getFeatures());

		// reset runs before addListener, so whatever reset changes is not delivered to this model.
		StartLocalAudioLoopbackProperty.reset();
		StartLocalAudioLoopbackProperty.getProp().addListener(this);

		MediaStreamingProperty.reset();
		MediaStreamingProperty.getProp().addListener(this);

		// Unlike the next two properties these are fetched without a propertyExists check.
		activeCallCount = (IntegerProperty) Property
				.getProperty("device.callagent.callcount");
		activeCallCount.addListener(this);

		callPreservationIsActive = (BooleanProperty) Property
				.getProperty("device.callagent.callpreservationisactive");
		callPreservationIsActive.addListener(this);
		
		if(Property.propertyExists("device.callagent.callfeaturesenabled")) {
			this.callFeaturesProperty = (CallFeaturesProperty) Property.getProperty("device.callagent.callfeaturesenabled");
			this.callFeaturesProperty.addListener(this);
		}
				
		if(Property.propertyExists("device.mediamanager.ringeractive")) {
			this.ringerActiveProperty = (BooleanProperty) Property.getProperty("device.mediamanager.ringeractive");
			this.ringerActiveProperty.addListener(this);
		}
				
		// Cleared before subscribing, so only a later switch to true reaches
		// handleLoudSpeakerActivePropertyChanged, and this set itself is not delivered here.
		LoudSpeakerActiveProperty.set(false);
		this.loudSpeakerActiveProperty = (LoudSpeakerActiveProperty) Property.getProperty("device.settings.louad.speaker.active");
		this.loudSpeakerActiveProperty.addListener(this);
		
		TraceDefaults.debug(this.getClass().getName(), "initialize", "end");
		
		// The lock is held while the page lives; dispose and pauseMe release it and resumeMe takes
		// it again.
		getWakeLock();
	}

	/**
	 * Reads each map entry's value as a type and its key as a subtype, both parsed as integers, so
	 * a non-numeric entry throws NumberFormatException out of this method. The result is true only
	 * when no entry sets a headset, dock or handset flag; for example a single entry with value
	 * "1" is only logged as speaker and yields true.
	 */
	private boolean onlyHaveLoudSpeaker() {
		Map audioMap = MediaControlUI.getInstance()
				.availableAudioPathsListForModel();
		boolean hasHeadSet = false, hasDock = false, hasHandset = false;

		// An empty map yields false, so tryToEnableSpeaker never toggles when no path information
		// is available.
		if (audioMap.isEmpty()) {
			TraceDefaults.debug(this.getClass().getName(), "onlyHaveLoudSpeaker", "no available audio path");
			return false;
		}

		Set entrySet = audioMap.entrySet();
		for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();

			int type = Integer.parseInt(entry.getValue().toString());
			int subType = Integer.parseInt(entry.getKey().toString());
			
			StringBuffer buffer = new StringBuffer();
			buffer.append("[").append(entry.getKey().toString()).append(",")
					.append(entry.getValue()).append("]");
			TraceDefaults.debug(this.getClass().getName(), "onlyHaveLoudSpeaker", buffer.toString());

			// Type 2 sets the headset flag only for subtype 1 or 3; any other subtype of type 2
			// changes nothing.
			if (type == 2) {
				if (subType == 1) {
					TraceDefaults.debug(this.getClass().getName(), "onlyHaveLoudSpeaker", "has Wired-headset");
					hasHeadSet = true;
				}
				
				if(subType == 3) {
					TraceDefaults.debug(this.getClass().getName(), "onlyHaveLoudSpeaker", "has Bluetooth-headset");
					hasHeadSet = true;
				}

			}
			
			if(type == 10) {
				TraceDefaults.debug(this.getClass().getName(), "onlyHaveLoudSpeaker", "has Headphone with dock");
				hasDock = true;
			}
			
			if(type == 5) {
				TraceDefaults.debug(this.getClass().getName(), "onlyHaveLoudSpeaker", "has Headphone");
				hasHeadSet = true;
			}
			
			if(type == 8) {
				TraceDefaults.debug(this.getClass().getName(), "onlyHaveLoudSpeaker", "has Dock");
				hasDock = true;
			}

			if (type == 3) {
				TraceDefaults.debug(this.getClass().getName(), "onlyHaveLoudSpeaker", "has Handset");
				hasHandset = true;
			}

			// Type 1 is only traced and never affects the result.
			if (type == 1) {
				TraceDefaults.debug(this.getClass().getName(), "onlyHaveLoudSpeaker", "has Speaker");
			}

		}

		return (hasHeadSet == false) && (hasDock == false)
				&& (hasHandset == false);
	}

	/**
	 * Returns the result of toggleSpeaker, or false when no toggle was tried. A toggle needs the
	 * vendor speaker-enable flag true, the speaker not already active and onlyHaveLoudSpeaker
	 * true; a missing property counts as false, so without the enable property no toggle ever
	 * happens. caller appears only in the trace text.
	 */
	private boolean tryToEnableSpeaker(String caller) {
		InputManager inputManager = (InputManager) SystemManager.getService(
				InputManager.class).getInterface(InputManager.class);
		boolean speakerEnabled = false, speakerActive = false, hasOnlyLoudSpeaker = false;

		if (Property
				.propertyExists("device.settings.config.vendorconfig.speakerenable")) {
			final BooleanProperty speakerEnableProperty = (BooleanProperty) Property
					.getProperty("device.settings.config.vendorconfig.speakerenable");
			speakerEnabled = speakerEnableProperty.getValue();
		}

		if (Property.propertyExists("device.mediamanager.speakeractive")) {
			final BooleanProperty speakerActiveProperty = (BooleanProperty) Property
					.getProperty("device.mediamanager.speakeractive");
			speakerActive = speakerActiveProperty.getValue();
		}

		hasOnlyLoudSpeaker = onlyHaveLoudSpeaker();

		StringBuffer buffer = new StringBuffer();
		buffer.append("").append(caller).append("=> speakerActive:").append(
				speakerActive).append(", speakerEanbled:")
				.append(speakerEnabled).append(", hasOnlyLoudSpeaker:").append(
						hasOnlyLoudSpeaker);
		TraceDefaults.debug(this.getClass().getName(), "tryToEnableSpeaker", buffer.toString());

		//check current audio path by device.mediamanager.speakeractive property
		boolean ret = false;
		if (speakerEnabled && !speakerActive && hasOnlyLoudSpeaker) {
			buffer = new StringBuffer();
			buffer.append("").append(caller).append("=>begin to switch audio path to speaker");
			TraceDefaults.debug(this.getClass().getName(), "tryToEnableSpeaker", buffer.toString());
			// Reset just before toggling so the loud speaker property starts from false whatever
			// happened since initialize.
			LoudSpeakerActiveProperty.set(false);
			ret = inputManager.toggleSpeaker();
			buffer = new StringBuffer();
			buffer.append("").append(caller).append("=>to switch audio path to speaker, result:").append(ret);
			TraceDefaults.debug(this.getClass().getName(), "tryToEnableSpeaker", buffer.toString());
		}
		return ret;

	}

	/**
	 * Toggles whenever the vendor enable flag and the active flag are both true;
	 * hasOnlyLoudSpeaker is computed and logged but takes no part in the decision. Returns true
	 * whenever it toggled, whatever toggleSpeaker reports.
	 */
	private boolean tryToDisableSpeaker() {
		InputManager inputManager = (InputManager) SystemManager.getService(
				InputManager.class).getInterface(InputManager.class);
		boolean speakerEnabled = false, speakerActive = false, hasOnlyLoudSpeaker = false;

		if (Property.propertyExists("device.settings.config.vendorconfig.speakerenable")) {
			final BooleanProperty speakerEnableProperty = (BooleanProperty) Property.
							getProperty("device.settings.config.vendorconfig.speakerenable");
			speakerEnabled = speakerEnableProperty.getValue();
		}

		if (Property.propertyExists("device.mediamanager.speakeractive")) {
			final BooleanProperty speakerActiveProperty = (BooleanProperty) Property.
							getProperty("device.mediamanager.speakeractive");
			speakerActive = speakerActiveProperty.getValue();
		}

		hasOnlyLoudSpeaker = onlyHaveLoudSpeaker();
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("speakerActive:").append(speakerActive).append(", speakerEanbled:").append(speakerEnabled)
				.append("hasOnlyLoudSpeaker:").append(hasOnlyLoudSpeaker);
		TraceDefaults.debug(this.getClass().getName(), "tryToDisableSpeaker", buffer.toString());

		boolean ret = false;
		//check current audio path by device.mediamanager.speakeractive property
		if (speakerEnabled && speakerActive) {
			TraceDefaults.debug(this.getClass().getName(), "tryToDisableSpeaker", "to switch off speaker audio path");
			inputManager.toggleSpeaker();
			ret = true;
		}

		return ret;
	}

	protected Feature[] getFeatures() {
		return myFeatureSet;
	}

	/**
	 * feature of this model is to start audio diagnostics
	 */
	protected void activate() {
		// When the ringer is active the start is only marked as delayed and
		// handleRingerActivePropertyChanged finishes it once the ringer stops.
		TraceDefaults.debug(this.getClass().getName(), "activate", "begin, ringerActive:"
				+ (ringerActiveProperty != null && ringerActiveProperty.getValue()));
		super.activate();
		if(ringerActiveProperty != null && ringerActiveProperty.getValue() == true) {
			TraceDefaults.debug(this.getClass().getName(), "activate", "to delay audio diag");
			this.audioDiagDelayed = true;
		} else {
			boolean result = tryToEnableSpeaker("activate");
			TraceDefaults.debug(this.getClass().getName(), "activate", "tryToEnableSpeaker() ret:" + result);
			//if cant start speaker audio path, keep the same as before
			if(!result) {
				// When the toggle did succeed nothing starts here;
				// handleLoudSpeakerActivePropertyChanged starts diagnostics once the loud speaker
				// property turns true.
				startAudioDiagnostics("activate");
			}
		}
		TraceDefaults.debug(this.getClass().getName(), "activate", "end");
	}
	

	protected void dispose() {
		TraceDefaults.debug(this.getClass().getName(), "dispose", "begin");
		super.dispose();
		
		// Listeners go first, so the set(false) further down no longer reaches this model's
		// handler.
		StartLocalAudioLoopbackProperty.getProp().removeListener(this);
		MediaStreamingProperty.getProp().removeListener(this);
		activeCallCount.removeListener(this);
		callPreservationIsActive.removeListener(this);
		if(this.callFeaturesProperty!=null)
			this.callFeaturesProperty.removeListener(this);
		
		if (this.ringerActiveProperty != null) { 
			this.ringerActiveProperty.removeListener(this); 
		}
		
		if (this.loudSpeakerActiveProperty != null) { 
			this.loudSpeakerActiveProperty.removeListener(this); 
		}
		
		
		TraceDefaults.debug(this.getClass().getName(), "dispose", "speakerIsTempEnabled:" + speakerIsTempEnabled);
		// Called even if diagnostics never started, for example while the start is still delayed.
		stopAudioDiagnostics("dispose");
		
		// The speaker is switched off only when this page turned it on, as recorded by the loud
		// speaker handler.
		if (speakerIsTempEnabled) { 
			LoudSpeakerActiveProperty.set(false);
			tryToDisableSpeaker(); 
		}
		
		releaseWakeLock();
		TraceDefaults.debug(this.getClass().getName(), "dispose", "end");
	}

	/**
	 * A missing native library only produces a stack trace; the UI keeps running.
	 */
	private void startAudioDiagnostics(String caller) {
		TraceDefaults.debug(this.getClass().getName(), "startAudioDiagnostics", "" + caller + "=>");
		try {
			JniNativeMsApi.startAudioDiagnostics();
		} catch (UnsatisfiedLinkError e) {
			if (TraceDefaults.traceInterface != null)
				TraceDefaults.traceInterface.printStackTrace(e);
		}
	}

	private void stopAudioDiagnostics(String caller) {
		TraceDefaults.debug(this.getClass().getName(), "stopAudioDiagnostics", "" + caller + "=>");
		try {
			JniNativeMsApi.stopAudioDiagnostics();
		} catch (UnsatisfiedLinkError e) {
			if (TraceDefaults.traceInterface != null)
				TraceDefaults.traceInterface.printStackTrace(e);
		}
	}

	////////////////////////////////////////////////////////
	/////////////////BEGIN_IPROPERTY_LISTENER////////////////
	////////////////////////////////////////////////////////
	public void propertyChanged(Property prop) {

		final String name = prop.getName();

		if (name
				.equals("device.settings.audio.diag.start.local.audio.loopback")) {
			// A toast is shown for 2000 ms only when loopback turns on, not when it turns off.
			if (StartLocalAudioLoopbackProperty.getProp().getValue()) {
				final String msg = PhraseTags.getPhraseText(
						7477,
						"Local audio loopback");
				displayToast(msg, 2000);
			}

		} else if (name.equals("device.settings.media.streaming")) {
			mediaStreamingPropertyChanged();
		} else if (name.equals("device.callagent.callcount")
				|| name.equals("device.callagent.callpreservationisactive")) {
			callCountPropertyChanged();
		} else if(name.equals("device.callagent.callfeaturesenabled")) {
			TraceDefaults.debug(this.getClass().getName(), "propertyChanged", "device.callagent.callfeaturesenabled" + " changed to " + this.callFeaturesProperty.getValue());
		} else if(name.equals("device.mediamanager.ringeractive")) {
			handleRingerActivePropertyChanged();
		} else if(name.equals("device.settings.louad.speaker.active")) {
			handleLoudSpeakerActivePropertyChanged();
		}

	}

	protected void handleLoudSpeakerActivePropertyChanged() {
		TraceDefaults.debug(this.getClass().getName(), "handleLoudSpeakerActivePropertyChanged", "loud speaker active property changed to " + this.loudSpeakerActiveProperty.getValue());
		// Only a change to true acts; a change to false is logged and ignored.
		if(this.loudSpeakerActiveProperty.getValue()==true) {
			this.speakerIsTempEnabled = true;
			if(this.audioDiagDelayed) {
				// Cleared so a later ringer-off event does not start diagnostics a second time.
				this.audioDiagDelayed = false;
			}
			
			startAudioDiagnostics("handleLoudSpeakerActivePropertyChanged");
		}
		
	}

	protected void handleRingerActivePropertyChanged() {
		if(this.ringerActiveProperty != null) {
			TraceDefaults.debug(this.getClass().getName(), "handleRingerActivePropertyChanged", "ringerActive changed to " + 
					this.ringerActiveProperty.getValue() + ", audioDiagDelayed:" + this.audioDiagDelayed);
			// Acts only when the ringer has stopped and activate deferred the start. If the
			// speaker toggle succeeds, audioDiagDelayed stays true and the start waits for the
			// loud speaker handler, which clears it.
			if(this.ringerActiveProperty.getValue() == false) {
				if(this.audioDiagDelayed) {
					boolean result =tryToEnableSpeaker("handleRingerActivePropertyChanged");
					TraceDefaults.debug(this.getClass().getName(), "handleRingerActivePropertyChanged", "ret:" + result);
					if(!result) {
						this.audioDiagDelayed = false;
						startAudioDiagnostics("handleRingerActivePropertyChanged");
					}
				}
			}
		}
	}

	/**
	 * When the mediator reports an active call, the page stores "stopped" under its name, stops
	 * diagnostics and removes itself; a call ending does nothing.
	 */
	protected void callCountPropertyChanged() {
		final SettingsMediator eh = SettingsMediatorFactory.getMediator();
		final boolean callStarted = eh.anActiveCallIsUnderway();
		TraceDefaults.debug(this.getClass().getName(), "callCountPropertyChanged", callStarted ? "call started" : "call ended");

		if (callStarted) {
			QtProvider.setPreserveString(this.getName(), "stopped", 0);
			stopAudioDiagnostics("call started");
			removeMe();
		}
	}

	private void mediaStreamingPropertyChanged() {
		final boolean isActive = MediaStreamingProperty.getProp().getValue();
		TraceDefaults.debug(this.getClass().getName(), "mediaStreamingPropertyChanged", "media streaming " + (isActive ? "started" : "stopped"));

		// Reads the property again rather than using isActive; the page closes only when streaming
		// turns on.
		if (MediaStreamingProperty.getProp().getValue()) {
			QtProvider.setPreserveString(this.getName(), "stopped", 0);
			stopAudioDiagnostics("Media Streaming started");
			removeMe();
		}
	}

	private void displayToast(String toastText, int duration) {
		TraceDefaults.debug(this.getClass().getName(), "displayToast",
				"toastText:" + toastText + ", duration:" + duration + "(ms)");
		// Any exception from the service lookup or the notification is swallowed, so a failed
		// toast never breaks the listener callback that asked for it.
		try {
			final INotifier myNotifier = (INotifier) SystemManager
					.getService(INotifier.class).getInterface(INotifier.class);
			myNotifier.startToastNotification(new SLNotification(
					1, duration,
					toastText, "",
					4));
		} catch (Exception e) {
		}
	}

	////////////////////////////////////////////////////////
	/////////////////END_IPROPERTY_LISTENER////////////////
	////////////////////////////////////////////////////////

	public void propertyAdded(Property prop) {
	}

	public void propertyRemoved(Property prop) {
	}

	private void getWakeLock() {
		TraceDefaults.debug(this.getClass().getName(), "getWakeLock", "to get wakelock before audio diag");
        	// Uses the same arguments as pmpUnsetActivityLock in releaseWakeLock, so each acquire
        	// is matched by that release.
        	PowerManagerJni.pmpSetActivityLock(0, 1);
	}
	
	private void releaseWakeLock() {
		TraceDefaults.debug(this.getClass().getName(), "releaseWakeLock", "to release wakelock after audio diag");
        	PowerManagerJni.pmpUnsetActivityLock(0, 1);
	}
	
	
	/**
	 * Returns true only when an application manager exists, a focused application exists and the
	 * focus model of its task container has the name pageId; any missing link returns false.
	 */
	public static boolean isInAudioDiag() {
		SLApplicationManager appMgr = (SLApplicationManager)SystemManager.getApplicationManager();
		
		Application app = null;
		if (appMgr!=null)
		{
			app = appMgr.getApplicationInFocus();
		}
		
		if (app!=null) {
			SLTaskModel tm = ((ComponentApplication)app).getTaskContainer();
			if (tm.theFocusModel != null && tm.theFocusModel.getName().equals(pageId)) {
				return true;
			}
		}
		return false;
	}
	protected void pauseMe() {		
		// The lock is released before the superclass pauses, and resumeMe takes it again before
		// the superclass resumes.
		releaseWakeLock();
		super.pauseMe();
	}
	protected void resumeMe() {
		getWakeLock();
		super.resumeMe();
	}
}
