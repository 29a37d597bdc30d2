/*
 * Runs a Wi-Fi setup application that places a WlanProfileListModel at the top of an overview task
 * container and shows it when the feature is invoked. featureInvoked routes to wlansetup, which
 * acts as a toggle: a focused app is asked to close, an inactive one gets a freshly built top
 * model and is raised, and an active but unfocused one is only raised. createTopModel builds the
 * container and its view once and afterwards only swaps the top component. isDataUnsaved walks the
 * current model tree and asks the settings mediator about each edit menu.
 */
package cip.setg;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;

import java.util.Enumeration;

public class WlanSetup extends SLApplication {

	/**
	 * The single feature this application exposes; getApplicationFeature returns this same
	 * instance on every call.
	 */
	private SLApplicationFeature feature = new SLApplicationFeature(
			PhraseTags.getPhraseText(7065), 2, true, 0, null, 0);

	/**
	 * Replaced on each createTopModel call and null until the first activation, so isDataUnsaved
	 * reports false before then.
	 */
	WlanProfileListModel topItem;

	protected boolean onPreload() {
		boolean retVal = super.onPreload();
		if (retVal) {
			// Initialize the settings mediator.
			SettingsMediatorFactory.getMediator().initialize();

		}
		return retVal;
	}

	protected final boolean myAppLoad() {
		return true;
	}

	protected final void myAppUnload() {
	}

	@Override
	protected void onGotFocus(ApplicationEnvironment environment) {
		super.onGotFocus(environment);

	}

	@Override
	protected String getApplicationId() {
		return "Cisco/WlanSetup";
	}

	@Override
	protected SLApplicationFeature getApplicationFeature() {
		return feature;
	}

	protected void featureInvoked(Feature feature, int featureIndex) {
		wlansetup();
	}

	protected void wlansetup() {

		// Invoking the feature while focused closes the app; in every other state the app ends up
		// raised.
		if (isInFocus() == true) {

			requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);

		} else if (!isActive()) {

			// Create top item and TOC items (lazily)
			createTopModel();
			overviewModel.setTopComponent(topItem);

			// Bring to foreground
			this.raise();
		} else {
			this.raise();
		}
	}

	private void createTopModel() {

		// Lazily generate first item
		topItem = new WlanProfileListModel("WiFiMenu");
		// Generate the view of the top item
		SLFullDisplay topItemView = new SLFullDisplay("");
		SLComponentView topItemViewRes = new SLComponentView(topItem,
				topItemView);

		// The container and its view are built on the first call only, which also sets
		// overviewModel for wlansetup; later calls reuse them and just point them at the new top
		// item.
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
	 * Depth-first search that returns true at the first edit-menu child whose name the mediator
	 * reports modified, recursing into menu children; a null model or one with no children gives
	 * false.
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
}
