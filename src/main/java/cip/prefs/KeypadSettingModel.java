package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Settings menu for the keypad, offering the keypad auto-lock toggle.
 */

public class KeypadSettingModel extends SLMenuModel {
	private Feature[] myFeatureSet;
	BooleanProperty keypadAutoLockProperty;

	static final String pageId = "Keypad";

	/**
	 * The page id passed to super is "Keypad".
	 */
	public KeypadSettingModel() {
		super(pageId);
		setTitle(PhraseTags.getPhraseText(7041));
	}

	/**
	 * Initialization method for this model.
	 */
	protected void initialize() {
		// The property is created with a default of false only when absent. Otherwise the existing
		// one is reused, so a stored setting survives a rebuild of the menu.
		if (!SystemManager.getPropertyManager().propertyExists("device.prefs.keypadautolock")) {
			keypadAutoLockProperty = new BooleanProperty(false);
			SystemManager.getPropertyManager().addProperty(keypadAutoLockProperty, "device.prefs.keypadautolock", true);
		} else
			keypadAutoLockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.prefs.keypadautolock");
		List theList = new DoublyLinkedList();
		int idx = 0;
		ListItemModel item;
		item = createListItem(ListItemType.TYPE_TOGGLE, "AutoLock", idx++, PhraseTags.getPhraseText(7114), "",
				"device.prefs.keypadautolock", true, true);
		item.getProperty().addListener(localListener);
		// The label mirrors the boolean as "1" (on) or "0" (off).
		item.setLabelValue(keypadAutoLockProperty.getValue() ? "1" : "0");

		theList.add(item);
		setList(theList);

		// getFeatures depends on the selected entry, so it is called only after the list is set.
		setDynamicFeatures(getFeatures());
		notifyUpdateToView(FIELD_REPLACE_LIST);
	}

	/**
	 * Removes the property listener and releases the model's resources.
	 */
	protected void dispose() {
		// The listener is detached before super.dispose so later changes to the property no longer
		// reach this model.
		SystemManager.getPropertyManager().getProperty("device.prefs.keypadautolock").removeListener(localListener);
		super.dispose();

	}

	protected void updateWholeMenu() {
		// Before initialize has built the list there is nothing to redraw, so only the superclass
		// update runs.
		if (theList != null)
			notifyUpdateToView(FIELD_REPLACE_LIST);
		super.updateWholeMenu();
	}

	/**
	 * No item of this menu opens a child model.
	 */
	protected SLComponentModel createChildModel(ListItemModel item) {
		String id = item.getId();
		if (id.equals("AutoLock"))
			return null;
		return null;
	}

	/**
	 * Returns the Back feature and, for the auto-lock item, an On or Off feature depending on the current setting.
	 */
	protected Feature[] getFeatures() {
		// reply[1] stays null unless the AutoLock item is selected.
		Feature[] reply = new Feature[2];
		reply[0] = Features.createApplicationFeature(Features.BACK);
		ListItemModel item = (ListItemModel) getSelectedEntry();
		if (item != null) {
			if (item.getId().equals("AutoLock")) {
				// The property is read back from the property manager, so the soft key follows the
				// current stored value.
				keypadAutoLockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.keypadautolock");
				// The soft key offers the opposite of the current value: On when auto-lock is off,
				// Off when it is on.
				if (keypadAutoLockProperty.getValue() == false)
					reply[1] = Features.createApplicationFeature(Features.ON, 0);
				else
					reply[1] = Features.createApplicationFeature(Features.OFF, 0);
			}
		}
		return reply;

	}

	/**
	 * Select, On and Off toggle the selected item, Back closes the menu, everything else is deferred.
	 */
	protected void featureInvoked(Feature theFeature, int eventType) {
		ListItemModel item = (ListItemModel) getSelectedEntry();
		// Select, On and Off all end in the same toggle, because the On/Off key always names the
		// opposite state.
		if (theFeature.getData().equals(Features.SELECT) || theFeature.getData().equals(Features.ON)
				|| theFeature.getData().equals(Features.OFF)) {

			if (item != null && item instanceof ListItemModel)
				performDefaultAction();
		}
		else if (theFeature.getData().equals(Features.BACK))
			removeMe();
		else
			deferFeature(theFeature, eventType);
	}

	/**
	 * Toggles and commits the auto-lock setting when the auto-lock item is selected.
	 */
	public void performDefaultAction() {
		ListItemModel item = (ListItemModel) getSelectedEntry();
		if (item.getId() == "AutoLock") {
			// Toggle first, then update the label, then commit, so the label and the committed
			// value agree.
			keypadAutoLockProperty.setValue(!keypadAutoLockProperty.getValue());
			item.setLabelValue(keypadAutoLockProperty.getValue() ? "1" : "0");
			keypadAutoLockProperty.commit();
		}
		// The redraw refreshes the On/Off soft key to the new value.
		updateWholeMenu();
		super.performDefaultAction();

	}

	/**
	 * The property listener, that listen to changes.
	 */
	private IPropertyListener localListener = new IPropertyListener() {
		public void propertyChanged(Property prop) {
			if (prop == null)
				return;

			try {

				String propName = prop.getName();
				// Changes to any other property are ignored.
				if ("device.prefs.keypadautolock".equals(propName)) {
					updateWholeMenu();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void propertyAdded(Property prop) {
		}

		public void propertyRemoved(Property prop) {
		}
	};
}
