/*
 * Builds the per-profile Wi-Fi menu with three entries (profile settings, network configuration,
 * hotspot list) and opens the matching child model when an entry is chosen. initialize reads the
 * profile's lock and name properties, registers one listener on both that reruns initialize on any
 * change, and rebuilds the title, entries and features. Choosing CLEAR on a non-profile entry
 * opens a confirmation alert whose CLEAR feature calls processApply, which pulses the clear
 * property for the selected entry. Leaving via BACK, EXIT or SIGN_OUT reinitializes the parent
 * list, drops the listeners and detaches this model from its parent.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class WlanSetupMenuModel extends SLEditMenuModel {

	/**
	 * Index into the WlanConstants property-name arrays; every property lookup here uses it, so it
	 * must be in range for those arrays.
	 */
	private int profileIndex = 0;

	private String title = null;

	private IntegerProperty profileLock = null;

	/**
	 * Persistent value of the lock property; 1 or 2 disables clearing, and only 1 also sets the
	 * model's lock state.
	 */
	private int lockState = 0;

	// Change enabled.
	private boolean itemEnabled = true;

	final Service notificationService = SystemManager
			.getService(INotifier.class);

	INotifier notifier = (INotifier) (notificationService
			.getInterface(INotifier.class));

	/**
	 * Shared by the lock and name properties, so a change to either rebuilds the whole menu
	 * through initialize.
	 */
	private IPropertyListener localListener = new IPropertyListener() {

		public void propertyAdded(Property prop) {

		}

		public void propertyChanged(Property prop) {

			initialize();

		}

		public void propertyRemoved(Property prop) {

		}
	};

	public WlanSetupMenuModel(int profileIndex) {
		super("WlanSetupMenu");
		this.profileIndex = profileIndex;
	}

	protected void initialize() {

		profileLock = (IntegerProperty) SystemManager.getPropertyManager()
				.getProperty(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
		profileLock.addListener(localListener);
		lockState = ((Integer) profileLock.getPersistentValue()).intValue();
		if (lockState == 1
				|| lockState == 2)
			itemEnabled = false;
		else
			itemEnabled = true;

		// To display the profile name.
		StringProperty nameProp = (StringProperty) SystemManager
				.getPropertyManager().getProperty(
						WlanConstants.WLAN_PROFILE_NAME[profileIndex]);

		nameProp.addListener(localListener);

		String pname = nameProp.getValue();

		title = pname;

		// A blank or whitespace-only name falls back to a localized label followed by the index,
		// so index 2 gives that label with 2 appended.
		if (pname.trim().length() == 0) {

			title = PhraseTags.getPhraseText(7004) + profileIndex;

		}

		setTitle(title);

		// The entry ids are the keys that createChildModel, getFeatures and processApply compare
		// against, so renaming one means changing all of them.
		List entries = new DoublyLinkedList();

		int type = ListItemType.TYPE_MENU;
		String id;
		int pos;
		String text;
		String suffix;
		boolean hasChildren;
		boolean attention;

		// Generate the entry list.

		id = "idProfile";
		pos = 0;

		text = PhraseTags.getPhraseText(7271);
		suffix = "";
		hasChildren = true;
		attention = false;
		ListItemModel iten = createListItem(type, id, pos, text, suffix, null,
				hasChildren, attention);
		entries.add(iten);

		id = "networkConfig";
		pos = 1;

		text = PhraseTags.getPhraseText(7055);
		suffix = "";
		hasChildren = true;
		attention = false;
		iten = createListItem(type, id, pos, text, suffix, null, hasChildren,
				attention);
		entries.add(iten);

		id = "app_wifi_hotspot";
		pos = 2;

		text = PhraseTags.getPhraseText(7056);
		suffix = "";
		hasChildren = true;
		attention = false;
		iten = createListItem(type, id, pos, text, suffix, null, hasChildren,
				attention);
		entries.add(iten);

		// Lock state 2 disables CLEAR just as 1 does, but leaves the model unlocked.
		if (lockState == 1) {
			setLockState(true);
		} else {
			setLockState(false);
		}
		// The list is set before the features are computed because getFeatures reads the selected
		// entry as well as itemEnabled.
		setList(entries);

		notifyUpdateToView(FIELD_TITLE);

		// Update dynamic features.
		setDynamicFeatures(getFeatures());
	}

	/**
	 * Each child gets a fresh model for this profile index, wrapped in a full-screen view; an
	 * unknown id yields null.
	 */
	protected SLComponentModel createChildModel(ListItemModel item) {
		if (item.getId().equals("networkConfig")) {
			// Network configuration of the profile.
			NetworkConfigurationModel networkConfigModel = new NetworkConfigurationModel(
					profileIndex);

			// Generate SLComponentView
			SLFullDisplay networkConfigView = new SLFullDisplay("");
			networkConfigModel.setView(new SLComponentView(
					networkConfigModel, networkConfigView));

			return networkConfigModel;

		} else if (item.getId().equals("idProfile")) {
			// Profile settings.
			WlanProfileModel listModel = new WlanProfileModel(profileIndex);

			// Generate SLComponentView
			SLFullDisplay profileView = new SLFullDisplay("");
			listModel.setView(new SLComponentView(listModel,
					profileView));

			return listModel;

		} else if (item.getId().equals("app_wifi_hotspot")) {
			// List configured Wlan Hot spot settings.
			WlanSetupModel wlanLunchModel = new WlanSetupModel(profileIndex);

			// Generate complete SLComponentView
			SLFullDisplay wlanViewItem = new SLFullDisplay("");
			wlanLunchModel.setView(new SLComponentView(
					wlanLunchModel, wlanViewItem));

			return wlanLunchModel;
		}
		return null;
	}

	/*
	 * Overrides default behaviour to add Edit features.
	 */
	protected Feature[] getFeatures() {
		// BACK is always offered; CLEAR is added only when the selection is not the profile entry
		// and the lock state is neither 1 nor 2.
		int i = 0;
		Feature[] list = new Feature[2];
		list[i++] = Features.createApplicationFeature(Features.BACK, 0);
		ListItemModel item = (ListItemModel) getSelectedEntry();

		if (!item.getId().equals("idProfile") && itemEnabled) {
			list[i++] = Features.createApplicationFeature(Features.CLEAR, 0);

		}

		return list;
	}

	protected void removeMe() {
		// Remove model from tree

		if (hasParent()) {
			getParent().removeChild(this);
		}
	}

	protected void featureInvoked(Feature feature, int featureIndex) {

		if (!feature.getData().equals(Features.SIGN_OUT)
				&& !feature.getData().equals(Features.EXIT)
				&& (!feature.getData().equals(Features.BACK))) {

			if (feature.getData().equals(Features.CLEAR)) {
				ListItemModel item = (ListItemModel) getSelectedEntry();

				String phraseToUse = PhraseTags
						.getPhraseText(7141);
				String displayName = item.getDisplayName();
				// An entry label that matches "Network configuration", ignoring case, is
				// lower-cased before it is inserted into the warning text.
				if (displayName.equalsIgnoreCase("Network configuration")) {
					displayName = displayName.toLowerCase();
				}

				// Flag 2 gives the alert CANCEL and CLEAR; the isEnabled argument only matters for
				// flag 0.
				displayAlert(phraseToUse, PhraseTags.HE_CLEAR_CHANGES_WARNING_ALL
						.toString(displayName),
						2, false);

			} else {
				performDefaultAction();
			}
		} else {
			((WlanProfileListModel) getParent()).initialize();

			// The parent cast requires this model to sit under a WlanProfileListModel; both
			// listeners are then removed so that later property changes no longer rerun initialize
			// on this detached model.
			profileLock.removeListener(localListener);
			((StringProperty) SystemManager.getPropertyManager().getProperty(
					WlanConstants.WLAN_PROFILE_NAME[profileIndex]))
					.removeListener(localListener);

			removeMe();
		}
	}

	/**
	 * display an alert
	 * 
	 * @param title
	 *            Alert title
	 * @param text
	 *            Displayed text
	 * @param flag
	 *            0: cancel and enable/disable, 1: ok, 2: cancel and clear
	 * @param isEnabled
	 *            whether the disable feature is offered instead of enable
	 */
	public void displayAlert(String title, String text, final int flag,
			final boolean isEnabled) {
		SLAlertModel alert = new SLAlertModel(title, text) {

			protected cip.app.Feature[] getFeatures() {
				int i = 0;
				cip.app.Feature[] list = new cip.app.Feature[2];
				// Both slots are filled for flags 0 and 2, only the first for flag 1, and none for
				// any other value.
				switch (flag) {
				case 0:
					list[i++] = Features.createApplicationFeature(Features.CANCEL);
					if (!isEnabled) {
						list[i++] = Features.createApplicationFeature(Features.ENABLE);
					} else {
						list[i++] = Features.createApplicationFeature(Features.DISABLE);
					}
					break;
				case 1:
					list[i++] = Features.createApplicationFeature(Features.OK);
					break;
				case 2:
					list[i++] = Features.createApplicationFeature(Features.CANCEL);
					list[i++] = Features.createApplicationFeature(Features.CLEAR);
					break;
				default:
					break;
				}

				return list;
			}

			protected void featureInvoked(cip.app.Feature feature,
					int featureIndex) {
				if (feature.getData().equals(Features.CANCEL)
						|| feature.getData().equals(Features.OK)) {
					removeMe();
				}
				else if(feature.getData().equals(Features.ENABLE)
						|| feature.getData().equals(Features.DISABLE)
						|| feature.getData().equals(Features.CLEAR) ){
					removeMe();
					// Applying runs after removeMe and uses the menu's current selection to choose
					// which clear property to pulse.
					WlanSetupMenuModel.this.processApply();
				}
			};
		};
		SLFullDisplay display = new SLFullDisplay("");

		new SLComponentView(alert, display);

		addChild(alert);

		openChild(alert.getName());

	}

	protected void processApply() {

		ListItemModel item = (ListItemModel) getSelectedEntry();

		if (item.getId().equals("networkConfig")) {
			IntegerProperty clearNetwork = (IntegerProperty) SystemManager
					.getPropertyManager()
					.getProperty(WlanConstants.NETWORK_PROFILE_CLEAR[profileIndex]);

			// Committing 0 before 1 makes the committed value pass through 0 every time, so each
			// clear is a fresh change to 1 even if the property already held 1.
			clearNetwork.setValue(0);

			clearNetwork.commit();

			clearNetwork.setValue(1);

			clearNetwork.commit();

		} else if (item.getId().equals("app_wifi_hotspot")) {

			// The same pulse on the hotspot profile's clear property; the profile entry has no
			// clear action here.
			IntegerProperty clearProfile = (IntegerProperty) SystemManager
					.getPropertyManager()
					.getProperty(WlanConstants.WLAN_PROFILE_CLEAR[profileIndex]);

			clearProfile.setValue(0);

			clearProfile.commit();

			clearProfile.setValue(1);

			clearProfile.commit();
		}

	}

}
