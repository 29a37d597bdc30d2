/*
 * Builds the display settings menu: brightness, font size, an LED indicator toggle, the sleep
 * timer and, only while background image access is on, wallpaper. initialize looks up or creates
 * the backing properties, registers this page as a listener on several property names and fills
 * the list; dispose removes the same listeners and empties it. The LED entry is changed by
 * flipping a provisional value on its property, reading the result back and committing it to the
 * shared property. The other entries open child menu pages through createChildModel.
 * propertyChanged rebuilds the list when wallpaper access changes and relabels the sleep entry
 * when the timer changes.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.Provisional;
import cip.sys.SystemManager;

/**
 * Data class for the Display Settings menu
 */
public final class DisplaySettingsModel extends SLMenuModel implements
IPropertyListener {
	
	static final String pageId = "Display";
	/**
	 * Index of the selected line filter, read by getFilterName; cleared to null in dispose.
	 */
	private LongProperty selectedFilterProperty = null;
	private BooleanProperty ledCvgIndicator;
	private IntegerProperty sleepProperty;

	public DisplaySettingsModel() {
		super(pageId);
		setTitle(PhraseTags.getPhraseText(7042));
	}

	public void initialize() {
		selectedFilterProperty = (LongProperty) (SystemManager
				.getPropertyManager()
				.getProperty(
						"device.prefs.linefilter.selectedindex"));
		
		// These registrations must match the removals in dispose, name for name, or the page keeps
		// getting callbacks after it is gone.
		SystemManager.getPropertyManager().addListener(
				this,
				"device.settings.config.backgroundimageaccess");
		SystemManager.getPropertyManager().addListener(this,
				"device.sessionui.activefilter");
		SystemManager.getPropertyManager().addListener(
				this,
				"device.prefs.linefilter.selectedindex");
		SystemManager.getPropertyManager().addListener(
				this,
				"device.prefs.linefilter*");
		SystemManager.getPropertyManager().addListener(this,
				"device.prefs.displaysleeptimer");

		// When no timer property exists yet, one is created with the value 30 and added under this
		// name.
		if(!SystemManager.getPropertyManager().propertyExists(
				"device.prefs.displaysleeptimer")){
			sleepProperty = new IntegerProperty(30);
			SystemManager.getPropertyManager().addProperty(sleepProperty,
					"device.prefs.displaysleeptimer", true);
		}else{
			sleepProperty = (IntegerProperty) SystemManager.getPropertyManager()
			.getProperty(
			"device.prefs.displaysleeptimer");
		}
		// The list is emptied first so a repeated initialize does not append a second set of
		// items.
		theList = getList();
		removeAllElements();
		createMenuItems();
		// Selection is set before getFeatures runs because the features it returns depend on the
		// selected entry.
		setSelectedIndex(0);

		// set different context menu options at different list entry
		setDynamicFeatures(getFeatures());
		notifyUpdateToView(FIELD_REPLACE_LIST);
	}

	protected void dispose() {

		SystemManager.getPropertyManager().removeListener(
				this,
				"device.settings.config.backgroundimageaccess");
		SystemManager.getPropertyManager().removeListener(this,
				"device.sessionui.activefilter");
		SystemManager.getPropertyManager().removeListener(
				this,
				"device.prefs.linefilter.selectedindex");
		SystemManager
		.getPropertyManager()
		.removeListener(
				this,
				"device.prefs.linefilter*");
		SystemManager
		.getPropertyManager()
		.removeListener(
				this,
				"device.prefs.displaysleeptimer");
		selectedFilterProperty = null;
		removeAllElements();
	}

	protected void pauseMe() {
	}

	protected void resumeMe() {
	}

	/**
	 * Creates the menu items.
	 */
	protected void createMenuItems() {
		// Each item takes the next index, so wallpaper gets index 4 and exists only while access
		// is on.
		int i = 0;
		ListItemModel tempEntry; // temporary reference variable
		
		// As with the sleep timer, the LED property is created with the value true when it is
		// absent and reused otherwise.
		if (!SystemManager.getPropertyManager().propertyExists(
				"device.settings.display.ledcvgindicator")) {
			ledCvgIndicator = new BooleanProperty(
					true);
			SystemManager.getPropertyManager()
			.addProperty(
					ledCvgIndicator,
					"device.settings.display.ledcvgindicator",
					true);
			
		} else {
			ledCvgIndicator = (BooleanProperty) SystemManager
			.getPropertyManager().getProperty(
					"device.settings.display.ledcvgindicator");
		}

		tempEntry = new ListItemModel(ListItemType.TYPE_MENU, "brightness",
				i++, PhraseTags.getPhraseText(664),
				"", null, true, false);
		theList.addLast(tempEntry);
		tempEntry = new ListItemModel(ListItemType.TYPE_VALUEMENU, "font",
				i++, PhraseTags
				.getPhraseText(3897),
				"",
				getProperty("device.preferences.fontsize"), true,
				true);
		theList.addLast(tempEntry);
		tempEntry = new ListItemModel(ListItemType.TYPE_TOGGLE,
					"ledIndicatorLight", i++,
					PhraseTags
							.getPhraseText(7024),
					"", ledCvgIndicator, true, false);
		theList.addLast(tempEntry);
		// The sleep label is a phrase chosen by getSleepValue rather than a bound property, so
		// propertyChanged has to update it by hand.
		tempEntry = new ListItemModel(ListItemType.TYPE_VALUEMENU, "sleep",i++, PhraseTags
				.getPhraseText(1231), getSleepValue(), null, true, true);
		theList.addLast(tempEntry);
		if (((BooleanProperty) SystemManager
				.getPropertyManager()
				.getProperty(
						"device.settings.config.backgroundimageaccess"))
						.getValue()) {
			tempEntry = new ListItemModel(ListItemType.TYPE_MENU, "wallpaper",
					i++, PhraseTags.getPhraseText(3896),
					"", null, true, false);
			theList.addLast(tempEntry);
		}

	}

	public String getFilterName() {
		String filterName = null;
		// A value of -1 or 0 maps to a fixed phrase; any other value looks up the
		// AllCallsFilterProperty under the derived name and uses its filter name. Without a
		// property or a derived name the result is "".
		if ((selectedFilterProperty != null)
				&& (AllCallsFilterProperty.getPropertyName(selectedFilterProperty.getValue()) != null)) {
			if (selectedFilterProperty.getValue() == -1) {
				filterName = PhraseTags
				.getPhraseText(3426);
			}else if (selectedFilterProperty.getValue() == 0) {
				filterName = PhraseTags
				.getPhraseText(4770);
			}else {
				filterName =  ((AllCallsFilterProperty) getProperty(AllCallsFilterProperty
						.getPropertyName(selectedFilterProperty.getValue())))
						.getFilterName();
			}
		} else {
			filterName = "";
		}

		return filterName;
	}

	protected void featureInvoked(Feature feature, int eventType) {
		ListItemModel editingEntry = (ListItemModel) getSelectedEntry();
		// SELECT, ON and OFF all flip the LED toggle; the feature itself does not pick the new
		// value.
		if (feature.getData().equals(Features.SELECT) || feature.getData().equals(Features.ON) || feature.getData().equals(Features.OFF)) {
			if (editingEntry != null && editingEntry instanceof ListItemModel
					&& ListItemType.TYPE_TOGGLE == editingEntry.getType() && editingEntry.getId().equals("ledIndicatorLight")){
				BooleanProperty boolProp;
				// Example: persistent value true, editToggle sets provisional false, so
				// currentValue is false, the shared property is set to false and committed, and
				// the label becomes "Off".
				editToggle(editingEntry);

				boolean currentValue = true;
				Property entryProp = editingEntry.getProperty();
				Provisional provisionalValue = entryProp.getProvisionalIF();
				if (provisionalValue.hasProvisionalValue()) {
					currentValue = ((Boolean) provisionalValue
							.getProvisionalValue()).booleanValue();
				}
				else {
					currentValue = ((Boolean) (entryProp.getPersistentValue()))
					.booleanValue();
				}
				boolProp = (BooleanProperty) SystemManager
				.getPropertyManager()
				.getProperty("device.settings.display.ledcvgindicator");
				boolProp.setValue(currentValue);
				editingEntry.setLabelValue(boolProp.getValue() ? "On" : "Off");
				boolProp.commit();
			}
		} else if (feature.getData().equals(Features.EXIT)
				|| feature.getData().equals(Features.BACK)) {
			removeMe();
		} else {
			// component will sendback to parent any features it doesn't consume
			deferFeature(feature, eventType);
		}
	}

	/**
	 * Other ids, including ledIndicatorLight, return null, so no child page opens for them.
	 */
	protected SLComponentModel createChildModel(ListItemModel menuItem) {
		SLMenuModel childModel = null;
		if (menuItem.getId().equals("wallpaper")) {
			childModel = new WallpaperMenuModel();
			new SLComponentView(childModel,
					new WallpaperFullDisplay("", 3, 2));
		} else if (menuItem.getId().equals("brightness")) {
			childModel = new BrightnessMenuModel();
			new SLComponentView(childModel,
					new SLMenuFullDisplay(""));
		} 
		else if (menuItem.getId().equals("font")) {
			childModel = new FontSizeMenuModel();
			new SLComponentView(childModel,
					new SLFullDisplay(""));
		}else if (menuItem.getId().equals("sleep")) {
			childModel = new SleepMenuModel();
			new SLComponentView(childModel,
					new SLFullDisplay(""));
		}
		return childModel;
	}

	public void performDefaultAction() {
		ListItemModel menuModel = (ListItemModel) getSelectedEntry();
		if (menuModel == null) {
			return;
		}
		// Applies the same toggle as featureInvoked, then rebuilds the list and redraws the whole
		// menu so every row shows the new state.
		if (menuModel != null && menuModel instanceof ListItemModel
				&& menuModel.getId().equals("ledIndicatorLight")) {
			BooleanProperty boolProp;
			editToggle(menuModel);

			boolean currentValue = true;
			Property entryProp = menuModel.getProperty();
			Provisional provisionalValue = entryProp.getProvisionalIF();
			if (provisionalValue.hasProvisionalValue()) {
				currentValue = ((Boolean) provisionalValue
						.getProvisionalValue()).booleanValue();
			}
			else {
				currentValue = ((Boolean) (entryProp.getPersistentValue()))
				.booleanValue();
			}
			boolProp = (BooleanProperty) SystemManager
			.getPropertyManager()
			.getProperty("device.settings.display.ledcvgindicator");
			boolProp.setValue(currentValue);
			menuModel.setLabelValue(boolProp.getValue() ? "On" : "Off");
			boolProp.commit();
			removeAllElements();
			createMenuItems();
			notifyUpdateToView(FIELD_LIST);
			updateWholeMenu();					
		
		} else	{
			// Entries other than the LED toggle fall through to the superclass's default action.
			super.performDefaultAction();
		}
	}

	/**
	 * Return the features for this menu
	 */
	public Feature[] getFeatures() {

		Feature[] list;
		list = new Feature[2];
		// The second slot stays null unless the selected entry is a toggle; when it is, the slot
		// offers OFF if the current value is on and ON if it is off.
		list[0] = Features.createApplicationFeature(Features.BACK, 0);
		ListItemModel menuModel = (ListItemModel) getSelectedEntry();
		boolean currentValue = true;
		if (menuModel != null && ListItemType.TYPE_TOGGLE == menuModel.getType()) {
			Property entryProp = menuModel.getProperty();
			Provisional provisionalValue = entryProp.getProvisionalIF();
			if (provisionalValue.hasProvisionalValue()) {
				currentValue = ((Boolean) provisionalValue
						.getProvisionalValue()).booleanValue();
			}
			else {
				currentValue = ((Boolean) (entryProp.getPersistentValue()))
				.booleanValue();
			}
			list[1] = Features.createApplicationFeature((currentValue) ? Features.OFF : Features.ON);
		}
		return list;
	}

	/**
	 * Called when a property value is changed. Updates the wallpaper item
	 * and the sleep timer label.
	 */
	public void propertyChanged(Property aProperty) {
		String propertyName = aProperty.getName();
		if (propertyName
				.equals("device.settings.config.backgroundimageaccess")) {
			// Turning access off removes only the wallpaper row; turning it on rebuilds the list
			// so wallpaper is appended in its fixed last place.
			if (!((BooleanProperty) aProperty).getValue()) {
				ListItemModel backGroundImageListItemModel = (ListItemModel) getListItem("wallpaper");
				removeListItem(backGroundImageListItemModel, true);
			}
			else {
				removeAllElements();
				createMenuItems();
			}
			
			notifyUpdateToView(FIELD_REPLACE_LIST);
			// The selection is reset to the first row only while the page is highlighted.
			if (highlited) {
				setSelectedIndex(0);
			}
		}
		if(propertyName.equals("device.prefs.displaysleeptimer")){
			sleepProperty = (IntegerProperty) SystemManager.getPropertyManager()
			.getProperty(
			"device.prefs.displaysleeptimer");
			String sleeptime = "";
			// Only 10, 30, 60 and 120 get a phrase; any other value leaves the label as "",
			// whereas getSleepValue gives the 120 phrase for every value other than 10, 30 and 60.
			if(sleepProperty.getValue() == 10){
				sleeptime = PhraseTags.getPhraseText(7049);
			}else if(sleepProperty.getValue() == 30){
				sleeptime = PhraseTags.getPhraseText(7050);
			}else if(sleepProperty.getValue() == 60){
				sleeptime = PhraseTags.getPhraseText(7051);
			}else if(sleepProperty.getValue() == 120){
				sleeptime = PhraseTags.getPhraseText(7052);
			}
			ListItemModel sleepTimerListItem = (ListItemModel) getListItem("sleep");
			if(sleepTimerListItem != null){
				sleepTimerListItem.setLabelValue(sleeptime);
			}
		}
	}

	public void propertyAdded(Property aProperty) {
	}

	public void propertyRemoved(Property aProperty) {
	}
	private String getSleepValue(){
		String retValue = "";
		sleepProperty = (IntegerProperty) SystemManager.getPropertyManager()
		.getProperty(
		"device.prefs.displaysleeptimer");
		switch(sleepProperty.getValue()){
		case 10 :
			retValue = PhraseTags.getPhraseText(7049);
			break;
		case 30:
			retValue = PhraseTags.getPhraseText(7050);
			break;
		case 60:
			retValue = PhraseTags.getPhraseText(7051);
			break;
		default:
			retValue = PhraseTags.getPhraseText(7052);
			break;
		}
		return retValue;
	}
	/**
	 * Flips the provisional value, copies it into the item's data and redraws that row. The
	 * features are refreshed only for the selected row, since its ON/OFF choice depends on the
	 * value.
	 */
	protected void editToggle(ListItemModel editingEntry) {
		BooleanProperty boolProp = (BooleanProperty) editingEntry
		.getProperty();
		boolProp.toggleProvisionalValue();
		editingEntry.setData(boolProp.getProvisionalIF()
				.getProvisionalValue());
		updateListItem(editingEntry.getIndex());
		if (editingEntry.getIndex() == this.getSelectedIndex()) {
			// set different context menu options at different list entry
			setDynamicFeatures(getFeatures());
		}
	}
}
