/*
 * Shows a one-entry menu page for editing a date, backed by a shared DateTimeSettingModel that
 * holds the "Date" property. initialize reloads the stored properties, builds a single segmented
 * date input and makes it the keyboard input field, and activated then puts the app into input
 * mode on that field. Navigation keys are filtered first: up and down are swallowed, as are left
 * on the first segment and right on the third, and SELECT saves. Moving sideways out of an invalid
 * segment restores the last accepted date. Saving writes the entry's display value back, persists
 * it, and asks the shared model to set the clock and refresh its own list.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.INotifier;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.comp.DateItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.comp.SegmentalInputItemModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class DateSettingsModel extends SLMenuModel {

	static final String pageId = "DateSettings";
	DateTimeSettingModel dtModel;
	/**
	 * Last date string taken as good; revertChange writes it back when a segment is left in an
	 * invalid state.
	 */
	private String dateValue = null;
	/**
	 * Segment to put the cursor on when initialize rebuilds the item; it is changed only just
	 * before a revert, so the cursor returns to the segment that was invalid.
	 */
	int editingIndex = 0;
	private final int MONTH_INDEX = 0;
	private final int DATE_INDEX = 1;

	public DateSettingsModel(DateTimeSettingModel dtModel) {
		super(pageId);
		setTitle(PhraseTags.getPhraseText(7210));
		this.dtModel = dtModel;
	}

	/**
	 * Initializes the model with phrases, icons, inputItems.
	 */
	protected void initialize() {
		// Properties are reloaded before "Date" is read, so both dateValue and the new item start
		// from the persisted value.
		dtModel.readDateTimeProps();
		List list = new DoublyLinkedList();
		dateValue = dtModel.dateTimeproperties
		.getProperty("Date");			
		SegmentalInputItemModel dateItem = new DateItemModel("dateSetting", 0,
				"", dtModel.dateTimeproperties
				.getProperty("Date"));
		list.add(dateItem);
		// activated hands this field to the input proxy, so it must be set before the page is
		// activated.
		inputField = dateItem; // for keyboard navigation
		setList(list);
		dateItem.setEditingIndex(editingIndex);
		// set different context menu options at different list entry
		setDynamicFeatures(getFeatures());
	}

	/**
	 * This method creates a child model based on the item selected
	 * @param selectedItem current selected item in the list
	 * @return child model
	 */
	protected SLComponentModel createChildModel(ListItemModel selectedItem) {
		// Both paths return null, so selecting the date entry never opens a child page.
		if (selectedItem.getId().equals("dateSetting")) {
			return null;
		}
		return null; // have no child model
	}

	/*
	 * Returns cancel, save
	 */
	protected Feature[] getFeatures() {
		Feature[] feats = new Feature[2];
		feats[0] = Features.createApplicationFeature(Features.CANCEL);
		feats[1] = Features.createApplicationFeature(Features.SAVE);
		return feats;

	}

	/**
	 * EXIT and CANCEL both close the page without writing anything.
	 */
	protected void featureInvoked(Feature feature, int eventType) {
		if (feature.getData().equals(Features.EXIT) || 
				feature.getData().equals(Features.CANCEL)) {
			// back cancel has the same function in this menu.
			removeMe();
		} else if (feature.getData().equals(
				Features.SAVE)) {
			processApply();
		}
	}

	protected void invokeNavigationFeature(Feature feature, int modifier) {

		NavigationKey navKey = ((NavigationFeature) feature).getKey();
		ListItemModel editingEntry = (ListItemModel) getSelectedEntry();

		// This local shadows the field of the same name; only the later assignment through this
		// touches the field.
		int editingIndex = ((SegmentalInputItemModel) editingEntry)
		.getEditingIndex();
		// Example: with the cursor on segment 0 a LEFT key returns here and is dropped; on segment
		// 2 RIGHT is dropped; UP and DOWN are dropped on segments 0 to 2.
		if (((editingIndex == MONTH_INDEX || editingIndex == DATE_INDEX || editingIndex == 2)
				&& (navKey == NavigationKey.UP || navKey == NavigationKey.DOWN))
				|| (editingIndex == 2 && (navKey == NavigationKey.RIGHT))
				|| (editingIndex == MONTH_INDEX && (navKey == NavigationKey.LEFT))) {
			return;
		}
		if (navKey == NavigationKey.SELECT) {
			processApply();
			return;
		}
		// an invalid segment is reverted before moving to another one
		if (navKey == NavigationKey.RIGHT
				|| navKey == NavigationKey.LEFT) {
			if (editingEntry instanceof SegmentalInputItemModel) {
				if (!((SegmentalInputItemModel) editingEntry)
						.isInputValid()) {
					// Saved into the field so that initialize, run by revertChange, puts the
					// cursor back on the same segment.
					this.editingIndex = ((SegmentalInputItemModel) editingEntry)
					.getEditingIndex();
					revertChange();
					return;
				}
			}
		}
		String inputString = ((SegmentalInputItemModel) editingEntry)
		.getEditingString();
		int currentIndex = ((SegmentalInputItemModel) editingEntry)
		.getEditingIndex();
		// A single digit in the month or day segment is padded, e.g. "5" becomes "05"; the third
		// segment is never padded.
		if (inputString.length() < 2) {
			if (currentIndex == DATE_INDEX || currentIndex == MONTH_INDEX) {
				inputString = "0" + inputString;
				((SegmentalInputItemModel) editingEntry)
				.setEditingString(inputString);
			}
		}

		// The padded display value becomes the new fallback before the key is passed on to move
		// the cursor.
		dateValue = editingEntry.getDisplayValue();

		super.invokeNavigationFeature(feature, modifier);
	}


	private void revertChange() {
		ListItemModel editingEntry = (ListItemModel) getSelectedEntry();
		// Restores the fallback, persists it, rebuilds the item and re-activates the page so input
		// mode is entered again on the new field.
		dtModel.dateTimeproperties.setProperty("Date",dateValue);

		dtModel.persistDateTimeProps();
		initialize();
		activated(0);

	}

	/**
	 * An invalid entry shows a toast and keeps the page open; a valid one is applied, announced
	 * and the page closes.
	 */
	protected void processApply() {
		ListItemModel editingEntry = (ListItemModel) getSelectedEntry();
		if (editingEntry instanceof SegmentalInputItemModel) {
			if (!((SegmentalInputItemModel) editingEntry).isInputValid()) {
				displayErrorToast(getSelectedIndex());
				return;
			}
		}
		applyChange();
		notifyInputUpdate();
		removeMe();
	}

	private void applyChange() {

		ListItemModel editingEntry = (ListItemModel) getSelectedEntry();
		dtModel.dateTimeproperties.setProperty("Date", editingEntry.getDisplayValue());

		dtModel.persistDateTimeProps();
		dtModel.setDateTime();
		dtModel.refreshList();
	}

	/**
	 * Displays a toast notification for an invalid entry.
	 */
	private void displayErrorToast(int index) {

		SLNotification toastnotification = new SLNotification(1, 1000 ,
				PhraseTags.getPhraseText(5025), "", 5);
		INotifier notifier = (INotifier) SystemManager
		.getService(INotifier.class).getInterface(INotifier.class);
		notifier.startToastNotification(toastnotification);
	}

	/**
	 * Shows an error toast if the input is invalid, else applies the change.
	 * Returns false if the input was invalid, else true.
	 */
	public boolean validate(String value) {
		// Same checks and steps as processApply, but the page stays open and the outcome is
		// returned.
		boolean retValue = true;
		ListItemModel editingEntry = (ListItemModel) getSelectedEntry();
		if (editingEntry instanceof SegmentalInputItemModel) {
			if (!((SegmentalInputItemModel) editingEntry).isInputValid()) {
				displayErrorToast(getSelectedIndex());
				retValue = false;
				return retValue;
			}
		}
		applyChange();
		notifyInputUpdate();
		return retValue;
	}

	/**
	 * Performs action mapped on SELECT button. 
	 */
	public void performDefaultAction() {
		processApply();
	}

	protected void activated(int direction) {
		super.activated(direction);
		// Input mode is entered again on every activation, including the one made by revertChange.
		SLInputProxy.getInstance(getApplicationProxy().getAppName())
		.enterInputMode(inputField, this, getApplicationProxy());
	}

}
