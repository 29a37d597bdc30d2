package cip.g3.r2d;

import cip.app.INotifier;
import cip.callagent.CallAgent;
import cip.l10n.PhraseTags;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.notif.SLNotification;
import cip.prefs.PowerManager;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sys.SystemManager;

import com.cisco.sessionapi.Session;

/**
 * This property helps notify user about battery status
 */
public final class BatteryAlertLevelProperty extends IntegerProperty {
	/** the session manager*/
	private static SessionManagerImpl	sessionMgr = null;
	/**
	 * Session used to play tone stored in file
	 */
	private static Session				session = null;
	
	/**
	 * Provider used to play tone while there is an active call
	 */
	private static MsProvider			msProvider = null;
	
	/**
	 * The boolean is used to judge if non-dismissal alert shows
	 */
	private static boolean				isNonDismissalAlertShowing = false;
	
	/**
	 * Some instance variable and method are used to display toast notification
	 */
	private static SLNotification		notification;
	/**
	 * The notifier is looked up lazily in displayToast and kept once found; while it is still
	 * null, toasts are skipped.
	 */
	private static INotifier			notifier = null;
	
	// constants represent battery alert level
	public static final int				ALERT_LEVEL_NONE	= 0;
	public static final int				ALERT_LEVEL_1		= 1;
	public static final int				ALERT_LEVEL_2		= 2;
	public static final int				ALERT_LEVEL_3		= 3;
	
	/**
	 * The property listener is used to monitor the battery alert level's change
	 */
	private static IPropertyListener attachPropertyListener = new IPropertyListener() {
		public void propertyChanged(Property prop) {
			try {
				// if level equal to corresponding value in the list of constants while property changes
				int level = ((IntegerProperty)prop).getValue();
				cip.setg.TraceDefaults.notice(BatteryAlertLevelProperty.class.getSimpleName(), "propertyChanged", "battery level:" + level);
				// Only the level-1 toast is tracked so that it can be hidden later. It uses
				// Integer.MAX_VALUE as its duration, so it stays until the level changes to a
				// non-alert value.
				if(level == ALERT_LEVEL_1) {
					// when alert level is 1, show un-dismissal toast
					displayToast(PhraseTags.getPhraseText(7309) + "\n" + PhraseTags.getPhraseText(7311), Integer.MAX_VALUE);
					// The flag is set after the toast is shown, so the next non-alert level hides
					// the toast exactly once.
					isNonDismissalAlertShowing = true;
					startBeep();
				} else if(level == ALERT_LEVEL_2 || level == ALERT_LEVEL_3) {
					// when alert level is 2/3, show toast
					displayToast(PhraseTags.getPhraseText(7309) + "\n" + PhraseTags.getPhraseText(7310), 5000);
					startBeep();
				} else {
					// hide un-dismissal toast
					if(isNonDismissalAlertShowing) {
						// Every value other than 1, 2 or 3 lands here, including 0 and unlisted
						// values.
						stopToast();
						isNonDismissalAlertShowing = false;
					}
				}
			} catch (Exception e) { }
		}

		public void propertyAdded(Property prop) { }
		public void propertyRemoved(Property prop) { }
	};

	/**
	 * Both constructors register the same shared static listener, so every instance reacts to its
	 * own value changes.
	 */
	BatteryAlertLevelProperty() {
		this.addListener(attachPropertyListener);
	}

	BatteryAlertLevelProperty(boolean singleton) {
		this.addListener(attachPropertyListener);
	}
	
	/**
	 * Display toast notification with given info
	 * 
	 * @param info 
	 * 				The string value which contains toast notification's info
	 * @param duration 
	 * 				The duration to display the toast
	 */
	private static void displayToast(String info, int duration) {
		try {
			// wake up system
			cip.prefs.PowerManager.getInstance().notifyPowerManagerJni(1);
			
			// get the notifier interface 
			if (notifier == null) {
				// The service is asked again on each toast until it yields a notifier; after that
				// the notifier is reused.
				notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
			}
			// startToastNotification
			SLNotification toast = new SLNotification(1, duration, info, 
					"", 4);
			if (duration == Integer.MAX_VALUE) {
				notification = toast;
			}
			if (notifier != null) {
				notifier.startToastNotification(toast);
			}
		} catch (Exception e) { }
	}
	
	/**
	 * Hides toast 
	 */
	public static void stopToast() {
		if (notification != null && notifier != null) {
			notifier.hideToastNotification(notification);
		}
	}
	
	/**
	 * Plays the alert tone file stored on phone while no active call, or a zip-zip tone using MSPROVIDER
	 * while there is at least one active call.
	 */
	private static void startBeep() {
		// get Session manager instance
		if (sessionMgr == null) {
			// The session manager is fetched once and cached for later beeps.
			sessionMgr = (SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class);
		}
		
		// start the tone
		if (CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0) {
			// if there is at least one active call, generate tone manually
			if (msProvider == null) {
				msProvider = (MsProvider)sessionMgr.getProvider("MSPROVIDER");
			}
			
			// With a call active, the zip-zip tone goes to the media provider instead of the
			// ringer file session.
			msProvider.startTone(ToneType.ZIP_ZIP_TONE.getId(), ToneDirection.PCM);
		} else {
			// if there is no active call, play the alert tone file
			String sessionURL = new StringBuffer()
										.append("file://")
										.append("token/")
										.append("alert_tone.raw")
										.append("?")
										.append("cadence")
										.append("=")
										.append(13)
										.append("&")
										.append("loop_count")
										.append("=")
										.append(0)
										.toString();
			
			// create session
			if(session == null) {
				session = sessionMgr.createSession(sessionURL);
			}
			
			// play ringer
			JniNativeMsApi.playRinger(session.getSid(), true);
		}
	}


	public String toString() {
		String str = "";
		int level = getValue();
		
		// Levels 2 and 3 share one phrase, and level 0 reads "None".
		switch(level) {
		case ALERT_LEVEL_NONE:
			str = "None";
			break;
		case ALERT_LEVEL_1:
			str = PhraseTags.getPhraseText(7311);
			break;
		case ALERT_LEVEL_2:
		case ALERT_LEVEL_3:
			str = PhraseTags.getPhraseText(7310);
			break;
		default:
			str = "Unknown " + level;
		}
		
		return str;
	}

}
