/*
 * Presents the four WLAN profile slots as a menu, one list item per slot, with each label taken
 * from that slot's name property and each item's enabled state from its enable property.
 * initialize reads the enable, lock and name properties for every slot, registers this model as
 * listener on all of them, then builds the list and the dynamic features. propertyChanged either
 * refreshes labels and the WLAN-disabled preference or rebuilds the whole list. Selecting toggles
 * a slot's enable flag and pulses its update flag, while the default action opens a setup child
 * for the chosen slot.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.ArrayList;

public class WlanProfileListModel extends SLMenuModel implements
		IPropertyListener {
	private ArrayList profileNameList = new ArrayList();
	/**
	 * Holds the enable property names; propertyChanged checks membership here to tell enable-flag
	 * changes apart from lock or name changes.
	 */
	private ArrayList profileEnableList = new ArrayList();
	/**
	 * Zero-based slot last handled by processSelect; processApply relies on it to choose which
	 * update flag to pulse.
	 */
	private int index;
	/**
	 * Set by performDefaultAction and reset to 0 on Back; initialize reapplies it as the menu
	 * selection.
	 */
	private int selectedIndex = 0;
	private BooleanProperty profileProperty = null;
	private IntegerProperty profileLocked = null;
	private StringProperty ssidProperty = null;
	/**
	 * The arrays and every loop assume exactly four slots in the WlanConstants tables;
	 * setSelection also reads list positions 0 to 3.
	 */
	private final int PROFILES_COUNT_SUPPORTED = 4;
	/**
	 * Filled by initialize; setSelection, getFeatures, propertyChanged and featureInvoked index
	 * these arrays without null checks, so initialize must run first.
	 */
	private BooleanProperty[] profileProperties = new BooleanProperty[PROFILES_COUNT_SUPPORTED];
	private IntegerProperty[] profileLock = new IntegerProperty[PROFILES_COUNT_SUPPORTED];

	/**
	 * The static iNotifierClass is loaded through Class.forName only while it is still null, so
	 * the later lookup reuses the cached class.
	 */
	final Service notificationService = SystemManager
			.getService(iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier"))
					: iNotifierClass);

	/**
	 * Used by featureInvoked to show a toast when a profile without an SSID is enabled.
	 */
	INotifier notifier = (INotifier) notificationService
			.getInterface(iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier"))
					: iNotifierClass);

	private String pname = null;

	public WlanProfileListModel(String name) {
		super(name);
		for (int i = 0; i < PROFILES_COUNT_SUPPORTED; i++) {
			profileNameList.add(WlanConstants.WLAN_PROFILE_NAME[i]);
			profileEnableList.add(WlanConstants.WLAN_PROFILE_ENABLED[i]);
		}
	}

	/**
	 * Rebuilds the whole list from the property manager; it runs at startup and again from
	 * propertyChanged for lock or name changes.
	 */
	protected void initialize() {

		List list = new DoublyLinkedList();

		for (int i = 0; i < PROFILES_COUNT_SUPPORTED; i++) {
			profileProperty = (BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							WlanConstants.WLAN_PROFILE_ENABLED[i]);
			profileProperty.addListener(this);
			profileProperties[i] = profileProperty;

			profileLocked = (IntegerProperty) SystemManager.getPropertyManager()
					.getProperty(WlanConstants.WLAN_PROFILE_LOCKED[i]);
			profileLocked.addListener(this);
			profileLock[i] = profileLocked;

			
			int lockState = profileLock[i].getValue();   
			StringProperty prop = (StringProperty) SystemManager
			.getPropertyManager().getProperty(
					WlanConstants.WLAN_PROFILE_NAME[i]);
			prop.addListener(this);
			String tempValue = prop.getValue();
			// A blank name falls back to phrase 7004, a space and the zero-based slot, so the
			// third slot (i = 2) ends in " 2".
			String labelValue = tempValue.trim().length() == 0 ? PhraseTags.getPhraseText(7004)
					+ " " + i : prop.getValue();
			
			
			pname =labelValue;
			// Ids run idProfile1 to idProfile4 and are matched by performDefaultAction; the item
			// data holds the zero-based slot.
			ListItemModel item = new WlanProfileListItemModel(
					ListItemType.TYPE_WLANPROFILE_LISTITEM, "idProfile"
							+ (i + 1), i, labelValue, "",
							profileProperty, true, true,lockState);
			item.setData(new Integer(i));
			list.add(item);
		}

		setList(list);
		// setSelection reads the list through getList, so setList must come first.
		setSelection();
		setSelectedIndex(selectedIndex);
		notifyUpdateToView(FIELD_REPLACE_LIST);
		// The Enable/Disable feature and its lock state depend on the selected slot, so features
		// are recomputed after the selection is restored.
		setDynamicFeatures(getFeatures());
	}

	/**
	 * The enable, lock and name listeners are registered together in initialize, so a non-null
	 * enable entry means all three can be removed.
	 */
	protected void dispose() {
		for (int i = 0; i < PROFILES_COUNT_SUPPORTED; i++) {
			if (profileProperties[i] != null) {
				profileProperties[i].removeListener(this);
				profileLock[i].removeListener(this);
				((StringProperty) SystemManager.getPropertyManager().getProperty(
						WlanConstants.WLAN_PROFILE_NAME[i])).removeListener(this);
			}
		}
		super.dispose();
	}

	/**
	 * Each commit publishes a value, so listeners see a change although the flag ends where it
	 * started.
	 */
	protected void processApply() {
		// Toggle the update flag and set it back to signal the profile change.
		BooleanProperty wlanUpdateProperty = (BooleanProperty) SystemManager
				.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_UPDATE[index]);
		boolean value = wlanUpdateProperty.getValue();
		wlanUpdateProperty.setValue(!value);
		wlanUpdateProperty.commit();
		wlanUpdateProperty.setValue(value);
		wlanUpdateProperty.commit();
	}

	protected void processSelect() {

		// Toggles the selected slot's enable flag, then refreshes labels, pulses the update flag
		// and redraws the list in that order.
		ListItemModel listItemModel = (ListItemModel) getSelectedEntry();
		index = listItemModel.getIndex();
		if (listItemModel != null) {
			final BooleanProperty property = profileProperties[index];
			if (property != null) {
				final boolean temp = property.getValue();
				// Writes false first, then the inverse of the old value. From true this gives
				// false, false; from false it gives false, true, so the net effect is always a
				// toggle.
				property.setValue(false);				
				property.commit();		
				property.setValue(!temp);					
				property.commit();		
			}
			setSelection();	
			processApply();
			notifyUpdateToView(FIELD_LIST);
			setSelectedIndex(index);
		}
	}

	protected void processRevert() {
		for (int i = 0; i < PROFILES_COUNT_SUPPORTED; i++) {
			if (profileProperties[i] != null) {
				// Discards uncommitted changes to the enable flags before the labels and list are
				// refreshed.
				profileProperties[i].getProvisionalIF().revertProvisionalValue();
			}
		}
		setSelection();
		notifyUpdateToView(FIELD_LIST);
	}
	
	

	/**
	 * Maps the selected item's id to its zero-based slot, stores it as selectedIndex and opens the
	 * setup screen for that slot.
	 */
	public void performDefaultAction() {
		ListItemModel currentModel = (ListItemModel) getSelectedEntry();
		if (currentModel != null) {
			if (currentModel instanceof ListItemModel) {
				if (currentModel.getId().equals("idProfile1")	) {
					selectedIndex = 0;
					edit(0);
				} 
				if(currentModel.getId().equals("idProfile2"))
				{
					selectedIndex = 1;
					edit(1);
				} if (currentModel.getId().equals("idProfile3"))
				{
					selectedIndex = 2;
					edit(2);
				}
				if (currentModel.getId().equals("idProfile4"))
				{selectedIndex = 3;
			edit(3);
				}

			}
		}
	}

	private void edit(int profileName) {
		// The setup model is added as a child and then opened by its name.
		WlanSetupMenuModel wlanSetup = new WlanSetupMenuModel(profileName);
		SLComponentView wlanSetupView = new SLComponentView(wlanSetup,
				new SLFullDisplay(""));
		addChild(wlanSetup);
		openChild(wlanSetup.getName());

	}

		/**
		 * Type 0 offers Cancel plus Disable or Enable depending on isEnabled, type 1 offers only
		 * OK, and type 2 offers Cancel and Clear; any other type leaves both entries null.
		 */
		public void displayAlert(final String title, final String message,
			final int type, final boolean isEnabled) {
		
		SLAlertModel alertModel = new SLAlertModel(title, message) {
			protected Feature[] getFeatures() {
				Feature[] features = new Feature[2];
				switch (type) {
				case 0:
					features[0] = Features
							.createApplicationFeature(Features.CANCEL);
					features[1] = Features
							.createApplicationFeature(isEnabled ? Features.DISABLE
									: Features.ENABLE);
					break;
				case 1:
					features[0] = Features
							.createApplicationFeature(Features.OK);
					break;
				case 2:
					features[0] = Features
							.createApplicationFeature(Features.CANCEL);
					features[1] = Features
							.createApplicationFeature(Features.CLEAR);
					break;
				}
				return features;
			}

			// Only Cancel, Enable and Disable are handled here; OK and Clear do nothing in this
			// alert.
			protected void featureInvoked(Feature feature, int state) {
				if (feature.getData().equals(Features.CANCEL)) {
					removeMe();
				} else if (feature.getData().equals(Features.ENABLE)
						|| feature.getData().equals(Features.DISABLE)) {
					// Confirming routes through processCheckBox to processSelect, which toggles
					// the selected slot.
					WlanProfileListModel.this.processCheckBox();
					removeMe();
				}
			}
		};
		SLFullDisplay full = new SLFullDisplay("");
		SLComponentView alertView = new SLComponentView(alertModel, full);
		addChild(alertModel);
		openChild(alertModel.getName());

	}

	protected void featureInvoked(Feature f, int state) {
		ssidProperty = (StringProperty) SystemManager
				.getPropertyManager().getProperty(
						WlanConstants.WLAN_SSID[getSelectedIndex()]);
		// Enabling a slot whose persisted SSID is empty only shows a toast and changes nothing.
		if (f.getData().equals(Features.ENABLE)
				&& ssidProperty.getPersistentValue().toString().equals("")) {
			SLNotification sln = null;
			sln = new SLNotification(1, 3000,
					PhraseTags.getPhraseText(7288), "", 13);
			notifier.startToastNotification(sln);
		} else if (!f.getData().equals(Features.ENABLE)
				&& !f.getData().equals(Features.DISABLE)) {
			// Back removes the lock listeners and asks the application proxy to close the app.
			if (f.getData().equals(Features.BACK)) {
				selectedIndex = 0;				
				for (int i = 0; i < PROFILES_COUNT_SUPPORTED; i++) {
					profileLock[i].removeListener(this);
				}
				getApplicationProxy().requestCloseApp(
						IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
			} else {
				performDefaultAction();
			}
		} else {
			// Reached for Disable, or for Enable when an SSID is set; a confirmation alert is
			// built for the selected slot.
			int index = getSelectedIndex();
			String message = null;
			String value = null;

			if (f.getData().equals(Features.ENABLE))
				message = PhraseTags.getPhraseText(7143);
			if (f.getData().equals(Features.DISABLE))
				message = PhraseTags.getPhraseText(7257);

			StringProperty prop = (StringProperty) SystemManager
					.getPropertyManager().getProperty(
							WlanConstants.WLAN_PROFILE_NAME[index]);
			String tempValue = prop.getValue();
			// This fallback appends the zero-based index with no space between it and the phrase.
			String labelValue = tempValue.trim().length() == 0 ? PhraseTags.getPhraseText(7004) + index 
					: prop.getValue();

			BooleanProperty prop1 = profileProperties[getSelectedIndex()];
			boolean temp = prop1.getValue();
			
			// A true flag means the slot is currently enabled, so the alert asks to disable it;
			// passing temp makes its second button read Disable.
			if (temp) {

				value = PhraseTags.HE_PROFILE_DISABLED_ALERT.toString(labelValue);

			} else {
				value = PhraseTags.HE_PROFILE_ENABLED_ALERT.toString(labelValue);
			}

			displayAlert(message, value, 0, temp);
		}
	}
	
	public void processCheckBox() {
		ListItemModel currentModel = (ListItemModel) getSelectedEntry();
		if (currentModel == null)
			return;

		processSelect();

	}

	/**
	 * Slot 0 holds Back, slot 1 holds Disable or Enable for the selected profile, and slot 2 is
	 * left null.
	 */
	protected Feature[] getFeatures() {
		Feature[] temp = new Feature[3];

		temp[0] = Features.createApplicationFeature(Features.BACK, 0);
		temp[0].setEnabled(true);
	
		boolean value = profileProperties[getSelectedIndex()].getValue();
		if (value) {
			temp[1] = Features.createApplicationFeature(Features.DISABLE, 0);
		} else {
			temp[1] = Features.createApplicationFeature(Features.ENABLE, 0);
			
		}
		
		IntegerProperty prop = (IntegerProperty) SystemManager
		.getPropertyManager().getProperty(
				WlanConstants.WLAN_PROFILE_LOCKED[getSelectedIndex()]);		
		int lockState = prop.getValue();
		// Lock states 1 and 2 grey out the toggle, so a locked profile cannot be switched from
		// this menu.
		if(lockState==1 || lockState ==2)
		{
			temp[1].setEnabled(false);
		}
		
		return temp;
	}

	/**
	 * Syncs all four items with their enable and name properties and redraws each one; it assumes
	 * the list holds at least four items.
	 */
	public void setSelection() {
		List t = getList().get();
		
		for (int i = 0; i < PROFILES_COUNT_SUPPORTED; i++) {

			ListItemModel model = (ListItemModel) t.get(i);
			boolean value = profileProperties[i].getValue();
			
			
			model.setEnabled(value);
			StringProperty prop = (StringProperty) SystemManager
					.getPropertyManager().getProperty(
							WlanConstants.WLAN_PROFILE_NAME[i]);
			String tempValueq = prop.getValue();
			String labelValue = tempValueq.trim().length() == 0 ? PhraseTags.getPhraseText(7004)
					+ i:  prop.getValue();
					model.setLabelValue(labelValue);
			
					updateListItem(model.getIndex());
		}
	}
	
	public void propertyChanged(Property prop) {

		if (profileEnableList.contains(prop.getName())) {

			// determining if any profile is still enabled.
			boolean disabled = false;
			// Any enabled slot stores false in the WLAN-disabled preference and stops the loop; if
			// all four are off, true is stored instead.
			for (int i = 0; i < PROFILES_COUNT_SUPPORTED; i++) {
				boolean value = profileProperties[i].getValue();

				if (value) {
					createWlanDisabledProperty(false);
					disabled = true;
					break;
				}
			}
			// if none is enabled then wlan is disabled.

			if (!disabled) {
				createWlanDisabledProperty(true);

			}
			setSelection();
			updateListItems(0, 3);
			updateWholeMenu();
		} else {
			// Lock and name changes rebuild the list through initialize so that labels and lock
			// states are read again.
			updateListItems(0, 3);
			initialize();		
		}

	}

	private void createWlanDisabledProperty(boolean value) {
		BooleanProperty wlanDisabled;
		// Creates the preference with the given value if it is absent; otherwise it overwrites the
		// existing one. Both paths end in a commit.
		if (!SystemManager.getPropertyManager().propertyExists(
				"device.prefs.wlandisabled")) {
			wlanDisabled = new BooleanProperty(value);
			SystemManager.getPropertyManager().addProperty(wlanDisabled,
					"device.prefs.wlandisabled", true);
		} else {
			wlanDisabled = (BooleanProperty) SystemManager.getPropertyManager()
					.getProperty("device.prefs.wlandisabled");
			wlanDisabled.setValue(value);
		}

		wlanDisabled.commit();

	}

	public void propertyAdded(Property prop) {

	}

	public void propertyRemoved(Property prop) {

	}

	static Class iNotifierClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException kept as
	 * its cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError())
					.initCause(cnfe);
		}
	}

}
