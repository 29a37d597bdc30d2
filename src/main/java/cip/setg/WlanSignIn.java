/*
 * Runs a WLAN sign-in application whose top model is a WlanSignInModel inside an overview task
 * container. It is shown either when its feature is invoked or automatically when the
 * connection-failure property changes to 1. myAppLoad registers thePropertyListener on that
 * property and myAppUnload removes it, so automatic sign-in can only happen between those two
 * calls. Both paths go through wlansignin, which builds a fresh top model if the app is inactive
 * and otherwise only raises it. isDataUnsaved asks the settings mediator about every edit menu in
 * the current model tree.
 */
package cip.setg;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;

import java.util.Enumeration;

public class WlanSignIn extends SLApplication {

	private SLApplicationFeature feature = new SLApplicationFeature(
			"WLAN SIGN IN", 2, true, 0, null, 0);

	/**
	 * Rebuilt on each activation from the inactive state; null before the first one.
	 */
	WlanSignInModel topItem;

	protected boolean onPreload() {
		boolean retVal = super.onPreload();
		if (retVal) {
			// Initialize the settings mediator.
			SettingsMediatorFactory.getMediator().initialize();
		}

		return retVal;
	}

	@Override
	protected final boolean myAppLoad() {

		// If WLAN_DISCONN_AUTH_FAILURE set, sign in
		SystemManager.getPropertyManager().getProperty(
				"device.settings.wlan.connectionfail").addListener(
				thePropertyListener);

		return true;
	}

	@Override
	protected final void myAppUnload() {
		SystemManager.getPropertyManager().getProperty(
				"device.settings.wlan.connectionfail").removeListener(
				thePropertyListener);
	}

	@Override
	protected void onGotFocus(ApplicationEnvironment environment) {
		super.onGotFocus(environment);
	}

	@Override
	protected String getApplicationId() {
		return "Cisco/WlanSignIn";
	}

	@Override
	protected SLApplicationFeature getApplicationFeature() {
		return feature;
	}

	protected void featureInvoked(Feature feature, int featureIndex) {
		wlansignin();
	}

	protected void wlansignin() {

		// Invoking while the app is already active never closes it; it only raises it again.
		if (!isActive()) {
			// Create top item and TOC items (lazily)
			createTopModel();
			overviewModel.setTopComponent(topItem);
			// Bring to foreground
			TraceDefaults.traceInterface.debug(
					"WlanSignIn", "?", "create and raise");
			this.raise();
		} else {
			TraceDefaults.traceInterface.debug(
					"WlanSignIn", "?", "just raise");
			this.raise();
		}
	}

	private void createTopModel() {

		// Lazily generate first item
		topItem = new WlanSignInModel();
		// Generate the view of the top item
		SLFullDisplay topItemView = new SLFullDisplay("");
		SLComponentView topItemViewRes = new SLComponentView(topItem,
				topItemView);

		// The container and its view are created on the first activation only, which also sets
		// overviewModel for wlansignin; afterwards only the top component is replaced.
		if (theTaskContainer == null) {

			theTaskContainer = new OverviewModel(this, topItem);

			SLFullDisplay tocView = new SLFullDisplay("");

			overviewView = new OverviewView((OverviewModel) theTaskContainer,
					tocView);

			overviewModel = (OverviewModel) theTaskContainer;

			theTaskContainer.initialize();
		} else {

			((OverviewModel) theTaskContainer).setTopComponent(topItem);
		}
	}

	public boolean isDataUnsaved() {

		return isModelModified(topItem);

	}

	/**
	 * Depth-first search that stops at the first modified edit menu; a null model, as before the
	 * first activation, gives false.
	 */
	private boolean isModelModified(SLComponentModel model) {

		if (model != null) {
			for (Enumeration e = model.getChildren(); e.hasMoreElements();) {

				Object child = e.nextElement();

				if (child instanceof SLEditMenuModel) {

					SLEditMenuModel modedEdit = (SLEditMenuModel) child;

					if (SettingsMediatorFactory.getMediator().isModified(
							modedEdit.getName()) == true) {

						return true;
					}
				}

				if (child instanceof SLMenuModel) {
					if (isModelModified((SLMenuModel) child)) {
						return true;
					}
				}

			}
		}
		return false;
	}

	public boolean isShownInRunningApps() {

		return true;

	}

	protected final void setHelpIds() {

	}

	public final int getBundleId() {
		return 0;
	}

	protected final Object getDynamicFeatureBundle() {
		return null;
	}

	protected String getResourceName() {
		return null;
	}

	// Starts the sign-in when the WLAN connection fails due to authentication.
	protected IPropertyListener thePropertyListener = new IPropertyListener() {

		/**
		 * Called when a property is changed.
		 * 
		 * @param prop
		 *            The changed property.
		 */
		public void propertyChanged(final Property prop) {

			TraceDefaults.traceInterface.debug(
					"WlanSignIn", "?", "conn fail property changed to " + 
					((IntegerProperty) prop).getValue());

			// Only the value 1 on this property triggers sign-in, and only on devices that report
			// both WLAN and WLAN sign-in support; other values and devices only produce the log
			// line above.
			if (prop.getName().equals("device.settings.wlan.connectionfail")) {
				if (((IntegerProperty) prop).getValue() == 1) {
					if (DeviceNetworkCapabilities.supportsWlan()
							&& DeviceNetworkCapabilities
									.supportsWlanSignin()) {
						TraceDefaults.traceInterface.debug(
								"WlanSignIn", "?", "conn fail due to WLAN_DISCONN_AUTH_FAILURE");
						// Takes the same path as invoking the feature, so a failure while the app
						// is already open just raises it.
						wlansignin();

					}

				}
			}
		}

		/**
		 * Called when a property is added.
		 * 
		 * @param prop
		 *            The added property.
		 */
		public void propertyAdded(final Property prop) {
		}

		/**
		 * Called when a property is removed.
		 * 
		 * @param prop
		 *            The removed property.
		 */
		public void propertyRemoved(final Property prop) {
		}

	};

}
