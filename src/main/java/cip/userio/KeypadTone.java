package cip.userio;

import cip.callagent.CallAgent;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.setg.AudioDiagnosticsModel;
import cip.sys.SystemManager;

import com.cisco.sessionapi.Session;

/**
 * This class contains methods to play the keypad tone.
 * 
 */
public class KeypadTone {

	/*  Flag to control when the keypad tones are played. */
	private boolean keyDownFlag = true;

	/* The SessionManager */
	private SessionManagerImpl sessionMgr = null;

	/*  Array of Sessions for the keypad tones. */
	private Session[] keypadToneSessions = null;

	/**
	 * Size of the session array. Only index 0 is ever created or read.
	 */
	public static final int MAX_NUMBER_KEYPADTONE = 1;

	/* Singleton reference to the instance of the one and only KeypadTone  */
	private static KeypadTone instance;

	static Class class$cip$sessionmgr$impl$SessionManagerImpl;

	/**
	 * Constructor.  Registers this object as the singleton instance
	 * and creates the keypad tone session.
	 */
	public KeypadTone() {
		// Every construction replaces the stored instance. getInstance only constructs a new one
		// when none is stored yet.
		instance = this;
		// The Class object is looked up by name once and cached in the static field.
		sessionMgr = (SessionManagerImpl) SystemManager.getService(class$cip$sessionmgr$impl$SessionManagerImpl == null ? (class$cip$sessionmgr$impl$SessionManagerImpl = class$("cip.sessionmgr.impl.SessionManagerImpl")) : class$cip$sessionmgr$impl$SessionManagerImpl);
		createKeypadToneURI();
	}

	/**
	 * Returns the one and only instance of the KeypadTone.
	 */
	public static KeypadTone getInstance() {
		if (instance == null) {
			return new KeypadTone();
		}
		return instance;
	}

	/**
	 * Creates the correct URI for the keypad tone and creates the
	 * session objects to be used when playing these tones.
	 */
	public void createKeypadToneURI() {

		/* Create the session array if needed and save the session. */
		if (keypadToneSessions == null) {
			keypadToneSessions = new Session[MAX_NUMBER_KEYPADTONE];
		}

		String expected_uri = "file://" + "token/generic_dtmf.raw" + "?" + "cadence" + "=" + 14 + "&" + "loop_count" + "=" + 0;
		// Each call replaces session 0, and the previous session is not kept.
		keypadToneSessions[0] = sessionMgr.createSession(expected_uri);

	}

	/**
	 * Returns the session that was created for the keypad tone.
	 */
	public Session getKeypadToneSessions() {
		return keypadToneSessions[0];
	}

	/**
	 * Plays the keypad tone for a key action. Keys 210, 212, 213 and 214 are ignored.
	 * Action 6 starts the tone once per press, action 7 allows the next tone to play.
	 * @param iKey the key code
	 * @param iKeyAction the key action code
	 */
	public void doKeyAction(int iKey, int iKeyAction) {

		switch (iKey) {
		case 210:
		case 212:
		case 213:
		case 214:
			/* Ignore keys that do not have associated tone. */
			return;

		default:
			// Action 6 plays at most once per press. keyDownFlag stays false until action 7
			// arrives, so repeated 6 events before then play nothing.
			if (iKeyAction == 6) {
				BooleanProperty ringerOff = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.ringeroff");
				// Read on the calling thread. The thread below only uses these final copies.
				final int keypadSessionId = getKeypadToneSessions().getSid();
				final boolean inAudioDiag = AudioDiagnosticsModel.isInAudioDiag();

				// Play the tone if the ringeroff property is false, the ringer volume is not
				// at 0, audio diagnostics are not running and this is the first time through for this key press.
				if (keyDownFlag && !ringerOff.getValue() && MediaControlUI.getInstance().getCurrentRingerVolume() != 0 && !inAudioDiag) {
					// The native call runs on a new thread, so doKeyAction returns without waiting
					// for it.
					Thread MuteTonethread = new Thread() {
						public void run() {
							/* If connected, play the tone with startTone; otherwise play it through the ringer */
							if (CallAgent.getInstance().isConnected()) {
								JniNativeMsApi.startTone(ToneType.MUTE_ON_TONE.getId(),  ToneDirection.PCM_RFC2833_AUTO_SELECT.getId());
							} else {
								JniNativeMsApi.playRinger(keypadSessionId, true);
							}
						}
					};
					MuteTonethread.start();
					// Cleared as soon as the thread starts, not when the tone ends.
					keyDownFlag = false;
				}
			}

			/* Set to true so that the next tone can start playing. */
			else if (iKeyAction == 7) {
				keyDownFlag = true;
			}

			break;
		}
	}

	/**
	 * Resolves a class by name. A missing class surfaces as NoClassDefFoundError with the
	 * ClassNotFoundException as its cause.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(x);
		}
	}

}
