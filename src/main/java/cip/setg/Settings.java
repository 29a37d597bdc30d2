/*
 * Runs the admin settings application. At load it prepares the certificate and CTL properties,
 * then builds a login page or the settings page depending on whether an admin password is set, and
 * shows that page in an overview container. A reset-service subscription clears the network
 * settings and the CTL through the settings mediator when a factory reset is requested. A listener
 * on the admin password closes the application when a new non-empty password is set. isDataUnsaved
 * walks the page tree, asking the mediator whether any edit page is modified.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sec.CertificateProperty;
import cip.sec.CtlInfoProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * The settings application.
 */
public class Settings extends SLApplication {
	// Properties
	private SLComponentModel topItem;

	private StringProperty adminPasswordProperty;

	private String password;

	private IResetListener.Proxy resetProxy;

	private IReset resetService;

	/**
	 * Called through the queue proxy created in onPreload; only a factory reset request acts,
	 * resetting the network settings first and then erasing the CTL.
	 */
	private IResetListener resetListener = new IResetListener() {
		public void statusChanged(ResetService.ResetStatusData resetStatusData) {
			// Delete properties
			if (resetStatusData.isFactoryResetRequested()) {
				System.err
						.println("---------------->Settings.restListener.statusChanged()");
				SettingsMediatorFactory.getMediator().resetNeworkSettings();
				SettingsMediatorFactory.getMediator().eraseCTL();
				System.err
						.println("<----------------Settings.restListener.statusChanged()");
			}
		}
	};

	protected boolean onPreload() {
		boolean retVal = super.onPreload();

		// Only after the base preload succeeds are the MIC and LSC certificate properties created
		// if absent, bound to this application's queue manager, and the mediator initialized.
		if (retVal == true) {
			if (SystemManager.getPropertyManager().propertyExists(
					"device.settings.security.lscinstalled") == false) {
				SystemManager
						.getPropertyManager()
						.addProperty(
								new CertificateProperty(),
								"device.settings.security.lscinstalled",
								false);
			}

			((CertificateProperty) SystemManager.getPropertyManager()
					.getProperty(
							"device.settings.security.lscinstalled"))
					.setMessageQueueManager(getQueueManager());

			if (SystemManager.getPropertyManager().propertyExists(
					"device.settings.security.micinstalled") == false) {
				SystemManager
						.getPropertyManager()
						.addProperty(
								new CertificateProperty(),
								"device.settings.security.micinstalled",
								false);
			}

			((CertificateProperty) SystemManager.getPropertyManager()
					.getProperty(
							"device.settings.security.micinstalled"))
					.setMessageQueueManager(getQueueManager());

			SettingsMediatorFactory.getMediator().initialize();
		}

		/*
		 * Add reset service
		 */
		resetService = (IReset) SystemManager.getService(IReset.class)
				.getInterface(IReset.class);
		// The listener is wrapped in a proxy from this application's queue manager, and the
		// subscription happens whether or not the base preload succeeded.
		resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
				new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
		resetService.subscribe(resetProxy);

		return retVal;
	}

	protected boolean myAppLoad() {
		// The password listener stays registered until myAppUnload, and the cached password is the
		// baseline processAdminPasswordChange compares against.
		adminPasswordProperty = (StringProperty) Property
				.getProperty("device.settings.password");
		adminPasswordProperty.addListener(thePropertyListener);
		password = adminPasswordProperty.getValue();

		CtlInfoProperty ctl;
		// A missing CTL info property is added; any failure here is only traced at DEBUG level.
		try {
			ctl = (CtlInfoProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.security.ctlinfo");
		} catch (NoSuchPropertyException e) {
			try {
				SystemManager.getPropertyManager().addProperty(
						new CtlInfoProperty(), "device.settings.security.ctlinfo",
						false);
			} catch (PropertyException e1) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(this.getClass()
							.getName(), "?", e1.getMessage());
				}
			}
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(),
						"?", e.getMessage());
			}
		}

		// Refreshed only if the property exists now; any Throwable from the update is printed, and
		// loading still reports success.
		if (Property.propertyExists("device.settings.security.ctlinfo")) {
			try {
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(
							this.getClass().getName(),
							"?",
							"to initialize CTL/ITL Info Property according to the information from security");
				}
				ctl = (CtlInfoProperty) Property
						.getProperty("device.settings.security.ctlinfo");
				ctl.update();
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}

		return true;
	}

	private void createTopModel() {
		// Create password protected view.
		if ((password != null) && (password.equals("") == false)) {
			topItem = new AdminLogIn();
		} else {
			topItem = new AdminSettingsModel();
		}

		new SLComponentView(topItem, new SLFullDisplay(""));

		// The overview container is created on the first call and reused afterwards with the new
		// top page.
		if (theTaskContainer == null) {
			theTaskContainer = new OverviewModel(this, topItem);
			SLFullDisplay fb = new SLFullDisplay("");
			overviewView = new OverviewView((OverviewModel) theTaskContainer,
					fb);
			overviewModel = (OverviewModel) theTaskContainer;
			theTaskContainer.initialize();
		} else {
			((OverviewModel) theTaskContainer).setTopComponent(topItem);

		}
	}

	protected void settings() {
		// Works as a toggle: a focused application asks to close, an inactive one gets a freshly
		// built top page before raising, and an active one is only raised.
		if (isInFocus()) {
			requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
		} else {

			if (isActive() == false) {
				createTopModel();
				overviewModel.setTopComponent(topItem);
				raise();
			} else {
				raise();
			}
		}
	}

	protected void myAppUnload() {
		adminPasswordProperty.removeListener(thePropertyListener);
	}

	protected SLApplicationFeature getApplicationFeature() {
		return feature;
	}

	protected String getResourceName() {
		return null;
	}

	// invoke settings from outside
	protected void featureInvoked(Feature feature, int position) {
		settings();
	}

	// examine if data are changed
	public boolean isDataUnsaved() {
		return isModelModified(topItem);
	}

	/**
	 * Depth-first: each edit page is checked by name with the mediator, and each menu page is
	 * searched recursively. The first hit returns true, and a null model gives false.
	 */
	private boolean isModelModified(SLComponentModel model) {
		if (model != null) {
			SLEditMenuModel editModel;

			for (Enumeration e = model.getChildren(); e.hasMoreElements();) {
				Object obj = e.nextElement();

				if (obj instanceof SLEditMenuModel) {
					editModel = (SLEditMenuModel) obj;

					if (SettingsMediatorFactory.getMediator().isModified(
							editModel.getName()) == true) {
						return true;
					}
				}

				if (obj instanceof SLMenuModel) {
					if (isModelModified((SLMenuModel) obj)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	protected void setHelpIds() {
	}

	protected String getApplicationId() {
		return "Cisco/AdminSettings";
	}

	/** Whether a background preview is showing; the flag is the one the preferences keep. */
	public static boolean getIsPreviewing() {
		return cip.prefs.Preferences.getIsPreviewing();
	}

	/**
	 * Writes the same preferences flag that getIsPreviewing reads.
	 */
	public static void setIsPreviewing(boolean isPreviewing) {
		cip.prefs.Preferences.setIsPreviewing(isPreviewing);
	}

	protected Object getDynamicFeatureBundle() {
		return null;
	}

	public int getBundleId() {
		return 0;
	}

	// Helpers
	private void processAdminPasswordChange() {
		// Acts only when the value differs from the cached one. A new non-empty password closes
		// this application, whose id matches getApplicationId, so the next settings() call finds
		// it inactive and builds the login page.
		String tmpPassword = adminPasswordProperty.getValue();

		if (tmpPassword.equals(password) == false) {
			password = tmpPassword;

			if (password.length() > 0) {
				ArrayList appList = new ArrayList();
				appList.add("Cisco/AdminSettings");
				((SLApplicationManager) SystemManager.getApplicationManager())
						.closeGivenApplications(appList);
			}
		}
	}

	// Property listener.
	protected IPropertyListener thePropertyListener = new IPropertyListener() {
		public void propertyChanged(Property q) {
			// Events from any other property are ignored.
			if (q.getName().equals("device.settings.password")) {
				processAdminPasswordChange();
			}
		}

		public void propertyRemoved(Property q) {
		}

		public void propertyAdded(Property q) {
		}
	};

	/**
	 * Returned by getApplicationFeature; its label is phrase 358.
	 */
	private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags
			.getPhraseText(358),
			2, true, 0, null, 0);
}
