/*
 * Drives the problem-report menu page through a single shared instance from getInstance, which
 * listens to the PRT state property and turns each state change into a prompt, a toast
 * notification or an alert. Pressing Submit builds a ProblemReportingTool stamped with the current
 * time and starts it unless a report is already running, then disables both soft keys. Later state
 * callbacks reach reportCompleted, which re-enables the keys while the page is open. The static
 * PRT_WINDOW_ACTIVE flag, set by initialize and cleared by dispose, works with prtDoing to decide
 * whether the instance detaches from the property at once or after the final result arrives.
 */
package cip.appmenu;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.comp.LogListModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.prt.PRTHttpResults;
import cip.prt.PRTStateProperty;
import cip.prt.ProblemReportingTool;
import cip.prt.PrtUtil;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * ProblemReportInfoModel manages the interaction between the problem reporting
 * model and the user on the problem reporting menu.
 */
public class ProblemReportInfoModel extends LogListModel implements
		IPropertyListener {

	static final String pageId = "ProblemReport";

	/**
	 * Reused two-slot soft-key array: slot 0 holds Back and slot 1 holds Submit. getFeatures
	 * overwrites both slots on every call, and submit and reportCompleted change the enabled state
	 * of the objects in them.
	 */
	private Feature[] myFeatureSet = new Feature[2];

	/**
	 * Tool built by the latest submit. propertyChanged reads its collected file and web link from
	 * it, and it stays null until the first submit, which is why the state 3, 5 and 6 branches
	 * check it first.
	 */
	ProblemReportingTool prt;
	PRTHttpResults prtHttpResult;
	/**
	 * Shared instance returned by getInstance. release clears it, so the next getInstance builds a
	 * fresh model that registers a new listener.
	 */
	private static ProblemReportInfoModel single_instance = null;
	/**
	 * Static handle on the state property. The first construction looks it up, release nulls it,
	 * and any construction in between reuses it.
	 */
	private static PRTStateProperty prtStateProperty = null;
	/**
	 * True only between initialize and dispose. reportCompleted uses it to choose between
	 * re-enabling the soft keys and releasing the instance.
	 */
	private static boolean PRT_WINDOW_ACTIVE = false;

	private static void debug(String msg) {
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug("ProblemReportInfoModel", "?", msg);
	}

	private void info(String msg) {
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info("ProblemReportInfoModel", "?", msg);
	}

	private void warn(String msg) {
		if (TraceDefaults.checkLevel(Level.WARN))
			TraceDefaults.traceInterface.info("ProblemReportInfoModel", "?", msg);
	}

	/**
	 * Creates the model on the first call with a localized title and no feature. The constructor
	 * ignores the title and passes its own page id to the superclass, and initialize sets the
	 * title later.
	 */
	public static ProblemReportInfoModel getInstance() {
		if (single_instance == null) {
			single_instance = new ProblemReportInfoModel(PhraseTags
					.getPhraseText(5020), null);
		}
		return single_instance;
	}

	/**
	 * Create a new model and register it as listener of the PRT state property
	 * 
	 * @param title
	 * @param feature
	 */
	public ProblemReportInfoModel(String title, Feature feature) {
		super("ProblemReport", feature);
		PRT_WINDOW_ACTIVE = false;
		// Seeds state 0 when the property does not exist yet, before the lookup below casts it to
		// PRTStateProperty and listens to it.
		if (!Property.propertyExists("device.settings.config.prt.state"))
			PRTStateProperty.setState(0);
		info("prtStateProperty.addListener called:" + this);
		if (prtStateProperty == null)
			prtStateProperty = (PRTStateProperty) Property
					.getProperty("device.settings.config.prt.state");
		// Each constructed instance is added as a listener, and only release removes it.
		prtStateProperty.addListener(this);
	}

	/**
	 * Loads the contents of the model
	 * 
	 */
	protected void initialize() {
		info("initialize()");
		// Marks the page as open, so results arriving in reportCompleted keep this instance
		// instead of releasing it.
		PRT_WINDOW_ACTIVE = true;
		this.setTitle(PhraseTags.getPhraseText(5020));
		setPrompt(PhraseTags.getPhraseText(5020));
		setMenuItems(createMenuItems());
		// getFeatures disables both keys while a report is running, so a page reopened during
		// collection or upload shows them inactive.
		setDynamicFeatures(getFeatures());

	}

	/**
	 * internal method to return Feature currently relevant to this page
	 * 
	 * @return Feature[]
	 */
	// called by setDynamicFeatures(getFeatures()) to return the current feature
	// set set/reset according to prt status
	protected Feature[] getFeatures() {
		// Fresh Feature objects are created on every call, so enabled flags set on earlier objects
		// do not carry over; only the busy check below decides.
		myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);
		myFeatureSet[1] = Features.createApplicationFeature(Features.SUBMIT);
		debug("[getFeatures] ProblemReportingTool.checkPRTDoing():" + ProblemReportingTool.checkPRTDoing());
		if (ProblemReportingTool.checkPRTDoing()) { // if PRT is doing something, cannot "press"
		// menu buttons
			myFeatureSet[0].setEnabled(false);
			myFeatureSet[1].setEnabled(false);
		}
		return myFeatureSet;

	}

	private static INotifier notifier;
	private static SLNotification notification;
	
	/**
	 * Looks up the notifier service on every call but caches its interface in the static notifier
	 * field. The new notification is kept so that stopNotification can hide it. Any exception,
	 * including a missing service, is logged at debug level and the toast is skipped.
	 */
	private static void createNotification(String msg){
		try {
			Service notifierService = SystemManager
					.getService(INotifier.class);
			if (notifier == null) {
				notifier = (INotifier) notifierService
						.getInterface(INotifier.class);
			}
			notification = new SLNotification(
					1,
					3000,msg,msg,4);
			if (notifier != null) {
				notifier.startToastNotification(notification);
			}
		} catch (Exception e) {
			debug("notificationService failed:"+e.getMessage());
		}
	}
	
	/**
	 * Does nothing until a toast has been shown, and hides only the most recent one.
	 */
	private static void stopNotification(){
		if (notifier != null && notification != null) {
			notifier.hideToastNotification(notification);
		}
	}
	
	/********************************************************************
	 * Shows an alert with the given title, text and soft keys.
	 * @param title
	 * @param text
	 * @param msgFeatures
	 */
	private void createAlert(String title, String text, final Feature[] msgFeatures) {
		// Hides any running toast first so it does not stay above the alert.
		stopNotification();
		SLAlertModel _alert;
		// Alert whose soft keys are the caller's array. OK closes the alert, Cancel asks the proxy
		// to close the whole application, and Retry closes the alert and runs submit again on the
		// outer model.
		_alert = new SLAlertModel(title, text) {

			protected Feature[] getFeatures() {
				return msgFeatures;
			}

			protected void featureInvoked(Feature f, int eventType) {
				if (f.getData().equals(Features.OK)) {
					removeMe();
				} else if (f.getData().equals(Features.CANCEL)) {
					getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
				} else if (f.getData().equals(Features.RETRY)) {
					removeMe();
					ProblemReportInfoModel.this.submit();
				}
			}
		};
		_alert.setView(new SLComponentView(_alert, new SLFullDisplay("")));
		// The alert becomes a child of this page. When it closes, childRemoved re-enables the
		// page's soft keys.
		this.addChild(_alert);
		openChild(_alert.getName());
	}

	/**
	 * If one of our features from {@link #getFeatures()} has been invoked, then
	 * process it.
	 */
	protected void featureInvoked(Feature f, int eventType) {
		if (f.getData().equals(Features.BACK)) {
			removeMe();
		} else if (f.getData().equals(Features.SUBMIT)) {
			submit();
		}
	}

	protected void submit() {
		// The tool gets the current local year, month, day, hour and minute. Calendar.MONTH is
		// zero-based, so March is passed as 2.
		Calendar cal = Calendar.getInstance();
		prt = new ProblemReportingTool(cal.get(Calendar.YEAR), cal
				.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal
				.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
				"PRT request from User via UI");
		// check if it is already running, do not allow to launch another one
		if(!ProblemReportingTool.checkPRTDoing()){
			// While prtDoing is set, dispose does not release the listener, so the result still
			// reaches this instance.
			prtDoing = true;
			prt.start();
			// Refreshes myFeatureSet with new Back and Submit objects. They are then disabled
			// explicitly, whatever the busy check inside getFeatures returns at this moment.
			getFeatures(); // disable both soft keys
			this.myFeatureSet[0].setEnabled(false);
			this.myFeatureSet[1].setEnabled(false);
			setDynamicFeatures(this.myFeatureSet);
		}
	}

	/**
	 * Called to load the model with information.
	 */
	public void getInfo() {
		info("getInfo()");
	}

	protected void resumeMe() {
		info("resumeMe()");
	}

	protected void pauseMe() {
		info("pauseMe()");
	}

	/**
	 * Clears the open flag. If no report is running, the listener is released now; otherwise
	 * reportCompleted releases it when the result arrives.
	 */
	protected void dispose() {
		PRT_WINDOW_ACTIVE = false;
		info("dispose()");
		if (! prtDoing) {
			release("dispose");
		}
	}

	/**
	 * Get the text to be displayed in the footer
	 * 
	 */
	public String getText() {
		String outputText;
		// Builds two label and value pairs separated by a blank line: a localized label, today's
		// date, a blank line, a second label and the current time, each ending in a newline.
		outputText = PhraseTags.getPhraseText(5021) + "\n";
		outputText += TimeFormat.formatDateString(new Date(), false, false, new int[] {
				2, 5, 1 }, '/')
				+ "\n";
		outputText += "\n";
		outputText += PhraseTags.getPhraseText(5022) + "\n";
		outputText += TimeFormat.formatTimeString(new Date(), false, true, false, " ")
				+ "\n";
		return outputText;

	}

	protected void invokeNavigationFeature(Feature sKey, int index) {
		// navigation is not handled on this page
	}

	/**
	 * Set by submit and cleared by reportCompleted while the page is open. dispose reads it to
	 * decide whether to release.
	 */
	private boolean prtDoing;

	/**
	 * Maps a final or blocking PRT state to feedback for the user and then restores the page.
	 * States 2, 7 and 8 show an alert with Cancel and Retry, 5 and 6 show an alert with only OK in
	 * the second slot, 3 shows a toast, and any other value shows nothing.
	 */
	private void reportCompleted(int PRT_RESULT, String collectedLocation,
			String webPageLink, PRTHttpResults PRT_HTTP_RESULT) {
		String MSG = PhraseTags.getPhraseText(5042);
		Feature[] features = new Feature[2];
		info("reportCompleted: result:" + PRT_RESULT);
		switch ( PRT_RESULT) {
		case 2:
			// collecting failed
			features[0] = Features.createApplicationFeature(Features.CANCEL);
			features[1] = Features.createApplicationFeature(Features.RETRY);
			createAlert(PhraseTags.getPhraseText(556), PhraseTags.getPhraseText(7455), features);
			break;
		case 3:
			// collected
			createNotification(PhraseTags.getPhraseText(7454));
			break;
		case 5:
			// uploading failed
			features[0] = null;
			features[1] = Features.createApplicationFeature(Features.OK);
			createAlert(PhraseTags.getPhraseText(556), PhraseTags.DATA_UPLOADED_FAIL.toString(webPageLink), features);
			break;
		case 6: {
			// uploaded: show only the file name part of the link
			features[0] = null;
			features[1] = Features.createApplicationFeature(Features.OK);
			// Keeps the text after the last slash: a link ending in /logs/report.tgz shows
			// report.tgz. A link with no slash is used whole, because lastIndexOf returns -1 and
			// the substring starts at 0.
			String fileName = webPageLink.substring(webPageLink.lastIndexOf("/") + 1);
			createAlert(PhraseTags.getPhraseText(5042), PhraseTags.DATA_UPLOADED_SUCCESSFULLY.toString(fileName), features);
			break;
		}
		case 7:
			// debugsh is running
			PRTStateProperty.setState(0);
			features[0] = Features.createApplicationFeature(Features.CANCEL);
			features[1] = Features.createApplicationFeature(Features.RETRY);
			createAlert(PhraseTags.getPhraseText(556), PhraseTags.getPhraseText(5052), features);
			break;
		case 8 :
			// collecting already in progress
			features[0] =  Features.createApplicationFeature(Features.CANCEL);
			features[1] =  Features.createApplicationFeature(Features.RETRY);
			createAlert(PhraseTags.getPhraseText(556), PhraseTags.getPhraseText(7457), features);
			break;
		default:
			break;
		}
		
		this.receiveFeatureEvents( true);
		this.receiveKeypadEvents( true);
		this.receiveNavigationEvents( true);
		
		// With the page open, the current soft keys are enabled, prtDoing is cleared and
		// getFeatures rebuilds the keys. With the page closed, the listener and the shared
		// instance are dropped instead.
		if ( PRT_WINDOW_ACTIVE) {
			Feature[] dynamicFeatures = this.getDynamicFeatures();
			for (int loop = 0; loop < dynamicFeatures.length; loop++) {
				Feature feature = dynamicFeatures[loop];
				if (feature != null) {
					feature.setEnabled(true);
				}
			}
			prtDoing = false;
			setDynamicFeatures(getFeatures());
		} else {
			debug("received prt result, to release after PRT application is closed");
			release("reportCompleted." + PRT_RESULT);
		}
		
	}

	private boolean released;

	/**
	 * Runs once per instance, because the released flag turns later calls into no-ops, so dispose
	 * and reportCompleted may both call it. Clearing the static fields makes the next getInstance
	 * and constructor look up the property again and build a fresh model.
	 */
	private void release(String key) {
		if (!released) {
			debug(""+key+", to release");
			released = true;
			prtStateProperty.removeListener(this);
			prtStateProperty = null;
			single_instance = null;
		}
	}

	/**
	 * Receives every PRT state update. The soft keys are recomputed first, then the numeric state
	 * selects the reaction: 1 and 4 set the prompt and show a toast; 7, 8, 2, 5 and 6 go to
	 * reportCompleted; 3 goes there only when uploading is not possible and otherwise just logs
	 * the paths. Exceptions are printed and swallowed, so they never reach the caller.
	 */
	public void propertyChanged(Property property) {
		if (property == null) {
			return;
		}
		String key = property.getName();
		try {
			if ("device.settings.config.prt.state".equals(key)) {
				this.setDynamicFeatures(getFeatures());
				PRTStateProperty prt_state = (PRTStateProperty) property;
				if (PRTStateProperty.getState() == 7) {
					info("debugsh is running");
					reportCompleted(PRTStateProperty.getState(), null, null, null);
				} else if (PRTStateProperty.getState() == 1) {
					info("PRT collecting");
					this.setPrompt(PhraseTags.getPhraseText(5041), true);
					createNotification(PhraseTags.getPhraseText(7453));
				} else if (PRTStateProperty.getState() == 8) {
					info("PRT collecting already in progress");
					reportCompleted(PRTStateProperty.getState(), null, null, prtHttpResult);
				} else if (PRTStateProperty.getState() == 2) {
					info("PRT collecting failed");
					reportCompleted(PRTStateProperty.getState(), null, null, prtHttpResult);
				} else if (PRTStateProperty.getState() == 3) {
					String collectedFile="", webPageLink="";
					if (prt!= null) {
						collectedFile= prt.getCollectedFile();
						webPageLink= prt.getWebPageLink();
						info("PRT collected at "+collectedFile);
						info("PRT collected at webpage-link "+ webPageLink);
						if ( !ProblemReportingTool.canUploadPRT() ) {
							reportCompleted(PRTStateProperty.getState(), prt.getCollectedFile(), prt.getWebPageLink(), prtHttpResult);
						}
					}
				} else if (PRTStateProperty.getState() == 4) {
					info("PRT uploading");
					// An untranslated phrase comes back as the literal ???. In that case a fixed
					// English prompt is used and a warning is logged.
					if(!("???".equals(PhraseTags.getPhraseText(5049)))){
						this.setPrompt(PhraseTags.getPhraseText(5049), true);
					}else{
						warn("Phrase-id: 5049 has not been translated");
						this.setPrompt("Uploading data to server...", true);
					}
					createNotification(PhraseTags.getPhraseText(5049, "Uploading data to server..."));
				} else if (PRTStateProperty.getState() == 5) {
					info("PRT uploading failed");
					// The two PrtUtil follow-up calls run only when forceToEnableWebServer returns
					// true, and both run before the failure alert.
					if (PrtUtil.forceToEnableWebServer()) {
						PrtUtil.forceToWebAccessAfterPRTUploadFailed();
						PrtUtil.startPRTTimer();
					}
					reportCompleted(PRTStateProperty.getState(), prt != null ? prt.getCollectedFile() : "", prt != null ? prt.getWebPageLink() : "", prtHttpResult);
				} else if (PRTStateProperty.getState() == 6) {
					info("PRT uploaded");
					reportCompleted(PRTStateProperty.getState(), prt != null ? prt.getCollectedFile() : "", prt != null ? prt.getWebPageLink() : "", prtHttpResult);
				} else {
					info("PRT unknown state:"+prt_state.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void propertyAdded(Property newProperty) {

	}

	public void propertyRemoved(Property oldProperty) {

	}

	/**
	 * Called when a child such as an alert is removed. All current soft keys are enabled, then
	 * getFeatures rebuilds them, which disables both again if a report is still running.
	 */
	public void childRemoved(String childId) {
		// enable soft keys when the error msg destroyed
		Feature[] dynamicFeatures = this.getDynamicFeatures();
		for (int loop = 0; loop < dynamicFeatures.length; loop++) {
			Feature feature = dynamicFeatures[loop];
			if (feature != null) {
				feature.setEnabled(true);
			}
		}
		this.setDynamicFeatures(getFeatures());
		super.childRemoved(childId);
	}
}
