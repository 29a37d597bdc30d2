/*
 * Runs a MIDlet execution environment for one response: set records the URI and, for application
 * URIs, builds the addressed suite from vendor, suite name and MIDlet number. processResponse
 * either opens that suite at once or, for a plain Url, hands the URL to the install service along
 * with the proxy subscribed in initialize. The install callbacks updateStatus, promptUser and
 * installComplete then show progress, ask for credentials and finally open the suite. Opening
 * builds one MIDletInfo per "MIDlet-n" property and either runs the initial MIDlet or lists them
 * all, and featureInvoked maps a selection back to runMIDlet. initialize must run before an
 * install so the listener proxy exists, and dispose clears the list and unsubscribes it.
 */
package cip.srvc;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.Status;
import cip.cfg.XmlServiceObject;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.midp.lcdui.ListGraphicItemDisplay;
import cip.midp.lcdui.ListItemData;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midletsuite.IMIDletInstall;
import cip.midp.midletsuite.IMIDletInstallListener;
import cip.midp.midletsuite.InstallState;
import cip.midp.midletsuite.Installer;
import cip.midp.midletsuite.MIDletSuite;
import cip.midp.midletsuite.SuiteRunner;
import cip.midp.rms.VirtualPath;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.List;

import java.io.IOException;
import java.io.InputStream;

/**
 * XSI Response for creation of MIDlet execution environments. It either opens an
 * installed MIDlet suite addressed by an application URI, or installs a MIDlet suite
 * from a URL and then opens it.
 */
final class XsiMIDletSuiteResponse extends XsiResponse implements XsiMIDletSuiteResponseIF,
		IMIDletInstallListener, IFeatureListener {
	// The URI associated with this response.
	private Uri uri;

	// The invoked MIDlet Suite.
	private MIDletSuite msuite;

	// The classes (e.g. MIDlets) in the invoked JAR file.
	private MIDletInfo[] midlets;

	// The suite runner for the active JAR file.
	private SuiteRunner suiteRunner;

	/**
	 * processResponse does its work only while this flag is false.
	 */
	private boolean processed = false;

	/**
	 * Proxy returned by subscribe in initialize and passed to the installer so install callbacks
	 * reach this object; it is unsubscribed in dispose.
	 */
	private IMIDletInstallListener.Proxy pkgInstallListener;

	/**
	 * Cached Class for IMIDletInstall, filled by classForName the first time processResponse needs
	 * it.
	 */
	static Class imIdletInstallClass;

	/**
	 * The property listener installed here only logs its three callbacks at debug level and
	 * otherwise ignores every property change.
	 */
	public XsiMIDletSuiteResponse() {
		// all ignore
		thePropertyListener = new IPropertyListener() {
			public void propertyChanged(Property prop) {
				if(TraceDefaults.checkLevel(Level.DEBUG)){
					TraceDefaults.traceInterface.debug(this.getClass().getName(), // ClassName
							"?", // MethodName
							"Ignore " + "CallFeaturesProperty" + " changed");
				}
			}
			public void propertyRemoved(Property prop) {
				if(TraceDefaults.checkLevel(Level.DEBUG)){
					TraceDefaults.traceInterface.debug(this.getClass().getName(), // ClassName
							"?", // MethodName
							"Ignore " + "CallFeaturesProperty" + " Removed");
				}
			}
			public void propertyAdded(Property prop) {
				if(TraceDefaults.checkLevel(Level.DEBUG)){
					TraceDefaults.traceInterface.debug(this.getClass().getName(), // ClassName
							"?", // MethodName
							"Ignore " + "CallFeaturesProperty" + " Added");
				}
			}
		};

	}

	/**
	 * Sets the URI of this response and, for application URIs, the addressed MIDlet suite.
	 *
	 * @param _uri
	 */
	public void set(Uri _uri, String _frame) {
		// The URI is kept for every type because processResponse dispatches on its runtime class
		// and openMIDletSuite stamps its string onto each MIDletInfo; for non-application URIs
		// msuite is left unchanged.
		uri = _uri;
		if (_uri instanceof ApplicationUri) {
			ApplicationUri applicationUri = (ApplicationUri) _uri;
			msuite = new MIDletSuite(new VirtualPath(applicationUri.getVendorName(), applicationUri
					.getSuiteName()), applicationUri.getMIDletNumber());
		}
	}

	public int getResponseType() {
		// Returns 13 only when a suite is set and it has exactly one MIDlet; no suite, or a suite
		// with zero or three MIDlets, gives 12.
		if (msuite == null || msuite.getNumberOfMIDlets() != 1) {
			return 12;
		} else
			return 13;
	}

	/**
	 * This is where the actual work should be done.
	 */
	 void processResponse() {
		try {
			if (!processed) {
				if (uri instanceof ApplicationUri) {
					openMIDletSuite();
				} else if (uri instanceof Url) {
					Url constUrl = (Url)uri;
					// The Class is resolved once and reused both to look up the service and to ask
					// it for its interface; a missing class surfaces as NoClassDefFoundError, an
					// Error that the catch below does not handle.
					IMIDletInstall installer = (IMIDletInstall) SystemManager.getService(
							imIdletInstallClass == null ? (imIdletInstallClass = classForName("cip.midp.midletsuite.IMIDletInstall")) : imIdletInstallClass).getInterface(
							imIdletInstallClass == null ? (imIdletInstallClass = classForName("cip.midp.midletsuite.IMIDletInstall")) : imIdletInstallClass);
					// Results come back through pkgInstallListener, which is null unless
					// initialize has already run.
					installer.installMIDletSuite(constUrl, pkgInstallListener);
					// Only slot 2 is filled, with a cancel feature that featureInvoked turns into
					// stopInstalling while the install runs.
					Feature[] features = new Feature[3];
					features[2] =Features.createApplicationFeature(
							Features.CANCEL, 3016);
					setDynamicFeatures(features);
					setStatus(PhraseTags.getPhraseText(989));

				} else
					TraceDefaults.traceInterface.error(getClass().toString(),
							"processResponse", "Unknown URI type: " + uri);
			}
		} catch (Exception e) {
			// Any exception from opening a suite or starting an install is logged with its stack
			// trace and then swallowed.
			TraceDefaults.traceInterface.error(getClass().toString(),
					"processResponse", "Exception: " + e.toString());
			TraceDefaults.traceInterface.printStackTrace(e);
		}

	}
	 /** Proces reply from user
	  * @param feature
	  * @param index
	  */
	public void featureInvoked(Feature feature, int index) {
		// The feature data picks the action: SELECT or any ListItemData runs the highlighted
		// MIDlet, CANCEL stops the installer, and everything else goes to the superclass.
		Object fd = feature.getData();
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().toString(),
					"featureInvoked", "feature:"
							+ (fd != null ? fd : "null"));
		}
		if (fd != null && fd.equals(Features.SELECT)) {
			invokeSelect();
		} else if (feature.getData() instanceof ListItemData) {
			invokeSelect();
		} else if (fd != null && fd.equals(Features.CANCEL)) {
			Installer.getInstaller().stopInstalling();
		} else {
			super.featureInvoked(feature, index);
		}
	}
	/**  Select MIDlet
	 */
	 private void invokeSelect() {
		// Matches by name against the highlighted entry, so two MIDlets with the same name are
		// both run and no match runs nothing; midlets is only filled by openMIDletSuite.
		int size = midlets.length;
		for (int i = 0; i < size; i++) {
			if (midlets[i].name.equals(getHighlitedName())) {
				runMIDlet(midlets[i]);
			}
		}
	}

	 public void initialize() {
		super.initialize();
		// The dispatcher wraps this object so messages of the installer family are delivered to
		// its IMIDletInstallListener methods.
		IMIDletInstallListener.Dispatcher pkgInstallReplyDispatcher = new IMIDletInstallListener.Dispatcher(this);
		pkgInstallListener = (IMIDletInstallListener.Proxy)subscribe(IMIDletInstallListener.FAMILY, pkgInstallReplyDispatcher);
	}

	public void activate(int from) {

	}

	 public void promptUser(InstallState info) {
		// The exception reason decides the reaction: a moved JAD URL resumes at once, server or
		// proxy authentication failure opens a credentials child, and any other reason gets no
		// action here.
		final String reason = (info.getLastException()).getReason();
		if (reason.equals("JAD URL moved"))
			info.continueInstall();
		else if (reason.equals("Webserver authentication failed")
				|| reason.equals("Proxy auth required")) {
			// Notification 5 is the progress notification that updateStatus and openMIDletSuite
			// start; it is removed before the dialog appears.
			stopNotification(5);
			//	Create authenification request		
			UserAuthListenerIF authenificateListener = new UserAuthListenerIF() {
				public void replyAuth(String userName, String password) {
					if (reason.equals("Webserver authentication failed")) {
						info.setUsername(userName);
						info.setPassword(password);
					} else {
						info.setProxyUsername(userName);
						info.setProxyPassword(password);
					}
					info.continueInstall();
				}

				public void cancelAuth() {
					info.abortInstall();
				}

				public String getRealm() {
					return info.getBasicAuthRealm();
				}
			};
			ComponentFeature cancelFeature = new ComponentFeature("", false,
					0, null);
			// The authentication component is added as a child first and then opened by its name.
			Component authenificate = new Authentication().createItem(
					authenificateListener, PhraseTags.getPhraseText(
							505), getApplicationProxy(),
					cancelFeature);
			addChild(authenificate);
			openChild(authenificate.getName());
		}
	}

	public void updateStatus(int signal, XmlServiceObject data) {
		// Signals 1 to 5 choose a progress phrase, 8 and 9 stop the notification and return
		// through error or cancel handling, and any other signal logs a warning and falls through
		// with empty text.
		String statusText = "";
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().toString(),"updateStatus", Integer.toString(signal));
		}
		switch (signal) {

		case 1:
			statusText = PhraseTags.getPhraseText(989);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			statusText = PhraseTags.getPhraseText(990);
			break;
			// close notify		
			
		case 8:{
			stopNotification(5);
			processError();
			return;
			}
			// cancel installing
		case 9:{
			stopNotification(5);
			installCancelled();
			return;
			}	
		// all other signals are only logged
		default:
			if (TraceDefaults.checkLevel(Level.WARN)) {
				TraceDefaults.traceInterface.warn(getClass().toString(),
						"(updateStatus(", Integer.toString(signal)
								+ ")not handled" + ")\n");
			}
		}
		// Reached for signals 1 to 5 and for unhandled ones, which show an empty text under
		// notification id 5.
		startNotificationNoTimeout(statusText, 1, 5);
	}

	public void installComplete(MIDletSuite _msuite, XmlServiceObject data) {
		msuite = _msuite;
		// A pushed request only reports the finished install with an exit feature; otherwise the
		// suite opens at once and any failure shows the error screen.
		if (isPushedRequest()) {
			Feature[] features = new Feature[3];
			features[2] = Features.createApplicationFeature(Features.EXIT, 3018);
			setFeatures(features);
			setStatus("Application install complete.");
		} else {
			try {
				openMIDletSuite();
			} catch (Exception e) {
				TraceDefaults.traceInterface.error(getClass().toString(),
						"installComplete", "Exception: " + e.toString());
				processError();
			}
		}
	}

	/**
	 * Handler called when the MIDlet Suite installation is cancelled.
	 */
	protected void installCancelled() {
		// An exit feature in slot 2 replaces the cancel feature set while installing.
		Feature[] features = new Feature[3];
		features[2] = Features.createApplicationFeature(Features.EXIT, 3018);
		setFeatures(features);
		setStatus(PhraseTags.getPhraseText(991));
	}

	/**
	 * Either open the downloaded MIDletSuite for immediate use or present the user with the status
	 * 
	 */
	protected void openMIDletSuite() {
		// show interaction
		startNotificationNoTimeout(PhraseTags.getPhraseText(989),1,5);
		// The context property is added before the JAR filename is read and the runner is created.
		msuite.addProperty("x-Cisco-MIDlet-Context", getApplicationProxy()
				.getAppName());
		String jarFilename = msuite.getJarFilename();
		// try to start midlet suite
		try {
			// The runner is needed later for icon loading and MIDlet creation, so a
			// RuntimeException here ends with the error screen.
			suiteRunner = new SuiteRunner(jarFilename);
		} catch (RuntimeException e) {
			// if no can be done
			processError();
			return;
		}
		try {
			// An IOException from the settings is logged, printed and shown as an error, and
			// opening stops.
			msuite.getSettings();
		} catch (IOException e) {
			TraceDefaults.traceInterface.crit(getClass().toString(),
					"openMIDletSuite", e.toString());
			System.out.println(e.toString());
			processError();
			return;
		}
		setTitle(msuite.getProperty("MIDlet-Name"));
		List midletList = this.getList().look();
		// The properties are numbered from 1 and the array from 0, so "MIDlet-1" fills midlets[0].
		midlets = new MIDletInfo[msuite.getNumberOfMIDlets()];
		 int numMidlets = msuite.getNumberOfMIDlets();
		for (int i = 1; i <= numMidlets; i++) {
			 MIDletInfo midletInfo = new MIDletInfo(msuite.getProperty("MIDlet-"
					+ i));
			midletInfo.setMIDletSuite(msuite);
			midletInfo.setInvocationUri(uri.toString());
			midlets[i - 1] = midletInfo;
		}
		// Now, either start the MIDlet directly or present
		// the suite for one-by-one selection.
		if (msuite.getInitialMIDletNumber() != 0) {
			// An initial number n runs midlets[n - 1]; for example 2 runs the MIDlet described by
			// "MIDlet-2".
			runMIDlet(midlets[msuite.getInitialMIDletNumber() - 1]);
		} else {
			// If no MIDlet was specified, then open up the suite for one-by-one MIDlet selection.
			for (int i = 0; i < midlets.length; i++) {
				MIDletInfo midletInfo = midlets[i];
				// get icon
				Resource iconResource = null;
				// If the icon cannot be read the error is logged and the entry is shown with a
				// null icon.
				if (midletInfo.icon != null) {
					try {
						InputStream is = suiteRunner.getMidletSuiteLoader().getResourceAsStream(	midletInfo.icon);
						iconResource =new Resource(is);
					} catch (IOException e) {
						TraceDefaults.traceInterface.crit(getClass().toString(),
								"openMIDletSuite", e.toString());
					}
				}
				ListItemData midletLabelData = new ListItemData(midletInfo.name, null, Skin.FONT_MENUITEM, null,
						iconResource, null);
				ComponentFeature feature = new ComponentFeature(midletInfo.name, true, 0, midletLabelData);
				ListGraphicItemDisplay midletLabel = new ListGraphicItemDisplay(midletInfo.name, getApplicationProxy().getDrawInfo(), feature);
				midletLabel.initialize();
				midletLabel.register(getComponent());
				// This object listens on each entry so a selection comes back through
				// featureInvoked.
				feature.setListener(this);
				midletList.add(midletLabel);
			}
			// The progress notification is stopped before the finished list replaces the view.
			stopNotification(5);
			setList(midletList, true);
			// Slot 0 holds SELECT and slot 2 holds EXIT.
			Feature[] feat = new Feature[3];
			feat[0] = Features.createApplicationFeature(Features.SELECT,
					3015);
			feat[2] = Features.createApplicationFeature(Features.EXIT,
					3018);
			setDynamicFeatures(feat);
			setStatus(PhraseTags.getPhraseText(828));
		}
	}

	private void disposeItems() {
		// Each list item is cast to ListGraphicItemDisplay and disposed before the whole list is
		// cleared.
		for (int i = 0; i < getList().get().size(); i++) {
			ListGraphicItemDisplay item = (ListGraphicItemDisplay) getList()
					.get().get(i);
			item.dispose();
		}
		getList().get().clear();
	}

	/**
	 * The error screen stops the progress notification, offers only exit in slot 2, and shows the
	 * error phrase.
	 */
	protected void processError() {
		stopNotification(5);
		Feature[] features = new Feature[3];
		features[2] = Features.createApplicationFeature(Features.EXIT,
				3018);
		setDynamicFeatures(features);
		setStatus(PhraseTags.getPhraseText(993));
	}

	private void runMIDlet(MIDletInfo midletInfo) {
		boolean midletSuccess = false;
		// Without a runner, because no suite was opened, this goes straight to the error screen.
		if (suiteRunner != null) {
			try {
				suiteRunner.createMIDlet(midletInfo, getApplicationProxy());
				// The child component from midletInfo is added and then opened under the MIDlet's
				// class name.
				addChild(midletInfo.hmvcComponent);
				openChild(midletInfo.classname);
				midletSuccess = true;
			} catch (Exception e) {
				TraceDefaults.traceInterface.crit(getClass().toString(),
						"runMIDlet", e.toString());
				TraceDefaults.traceInterface.printStackTrace(e);
			}
		}
		// The notification is stopped whether or not the MIDlet started.
		stopNotification(5);
		if (!midletSuccess) {
			processError();
		}
	}

	public void dispose() {
		disposeItems();
		// Clean up.
		Status noStatus =getApplicationProxy().createStatus("");
		getApplicationProxy().controlStatus(noStatus);
		unsubscribe(pkgInstallListener);
		super.dispose();
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
	 * the original as its cause.
	 */
	static Class classForName(String className)
	{
	  try
	  {
	    return Class.forName(className);
	  }
	  catch(ClassNotFoundException ex)
	  {
	    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
	  }
	  	  
	}
}
