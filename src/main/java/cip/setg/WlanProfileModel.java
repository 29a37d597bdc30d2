/*
 * Edits one WLAN profile's name through a single input item bound to that profile's name property.
 * initialize reads the profile's lock property and registers a listener that rebuilds both this
 * model and its parent WlanSetupMenuModel whenever the lock changes. The lock state sets whether
 * the item is editable and which features are offered. Save trims the input, fills in a default
 * name when it is blank, rejects names longer than 50 characters, and otherwise commits, pulses
 * the profile's update flag and closes. The lock listener is removed on save, cancel and dispose,
 * and before each rebuild.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class WlanProfileModel extends SLEditMenuModel
 {
	private String propertyName;

	private boolean itemEnabled = true;
	private IntegerProperty profileLock = null;
	/**
	 * Values 1 and 2 make the item read-only and reduce the features to Cancel; only 1 is passed
	 * on as a lock to setLockState.
	 */
	private int lockState = 0;	
	
	final Service notificationService = SystemManager
			.getService(iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier"))
					: iNotifierClass);

	INotifier notifier = (INotifier) notificationService
			.getInterface(iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier"))
					: iNotifierClass);
	private int profileIndex = 0;	
	public WlanProfileModel(int index) {
		super("WlanProfileNameSetting");	
		profileIndex = index;
		propertyName = WlanConstants.WLAN_PROFILE_NAME[index];
		setTitle(PhraseTags.getPhraseText(7271));
	}
	
	


	/**
	 * Reacts only to this profile's lock property, with names compared case-insensitively, and
	 * reads the persisted value rather than a provisional one.
	 */
	private IPropertyListener localListener = new IPropertyListener()
	{
		public void propertyChanged(Property prop)
		{	
			if (WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]
					.equalsIgnoreCase(prop.getName()))
			{				

				lockState = ((Integer) (prop.getPersistentValue()))
						.intValue();
				processLockState();

			}
		}
	
		public void propertyAdded(Property prop)
		{
		}
		public void propertyRemoved(Property prop)
		{
		}
	};


	/**
	 * The listener is removed first because initialize registers it again. The cast requires the
	 * parent to be a WlanSetupMenuModel.
	 */
	protected void processLockState() {
		profileLock.removeListener(localListener);
		processRevert();
		WlanSetupMenuModel parent = (WlanSetupMenuModel) getParent();
		parent.initialize();
		initialize();

	}

	protected void dispose() {
		profileLock.removeListener(localListener);
		super.dispose();
	}

	
	protected void initialize() {		
		
		profileLock = (IntegerProperty) SystemManager
				.getPropertyManager().getProperty(
						WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
		
		profileLock.addListener(localListener);
		lockState = ((Integer) (profileLock.getPersistentValue())).intValue();

		if (lockState == 1 || lockState == 2) {
			itemEnabled = false;

		} else {

			itemEnabled = true;
		}
		List list = new DoublyLinkedList();

		int listCount = 0;
		// The input item's data is seeded with the persisted name, so inputTextChanged can detect
		// edits by comparing the two.
		inputField = createInputItem("idProfileName", listCount++, PhraseTags.getPhraseText(7004), "",
				KateProperty.KATE_ALPHA, propertyName, itemEnabled, false);
		inputField.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);
		inputField.setData(inputField.getProperty().getPersistentValue()
				.toString());		
		list.add(inputField);	

		// The profile-init flag is set to true only when that property already exists; it is never
		// created here.
		if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.wlan.profileinit"))
		{
			BooleanProperty wlan = (BooleanProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.wlan.profileinit");
			wlan.setPersistentValue(new Boolean(true));			
		} 
		if(lockState ==1)
		{
			setLockState(true);
		}
		else
		{
			setLockState(false);
		}
		
		setList(list);
		setDynamicFeatures(getFeatures());		
		notifyUpdateToView(FIELD_REPLACE_LIST);
	}
	
	/**
	 * Refreshes the editable state of the list for this profile, then delegates to the superclass
	 * variant that takes the profile index.
	 */
	protected void updateWholeMenu() {
		
		if (theList != null) {
			List list = theList.get();
			updateListEditable(list, profileIndex);
		}

		notifyUpdateToView(FIELD_REPLACE_LIST);
		super.updateWholeMenu(profileIndex);
	}


	/**
	 * Pulses the update flag with a double commit so listeners see a change, then closes this
	 * screen.
	 */
	protected void processApply() {
		// Toggle the update flag and set it back to signal the profile change.
		BooleanProperty wlanUpdateProperty = (BooleanProperty) SystemManager
				.getPropertyManager().getProperty(
						WlanConstants.WLAN_PROFILE_UPDATE[profileIndex]);
		boolean value = wlanUpdateProperty.getValue();
		wlanUpdateProperty.setValue(!value);
		wlanUpdateProperty.commit();
		wlanUpdateProperty.setValue(value);
		wlanUpdateProperty.commit();
		removeMe();	
		
	}

	protected void featureInvoked(Feature f, int state) {
		String profileValue = "";

		if (f.getData().equals(Features.SAVE)) {
			if (inputField == null)
				return;
			profileValue = ((inputField.getData() == null) ? "" : inputField
					.getData().toString().trim());

			// A blank name becomes phrase 7004 plus a space and the one-based slot, so profile
			// index 0 saves a name ending in " 1".
			if (profileValue.length() == 0) {
				String profileName = PhraseTags.getPhraseText(7004);
				profileValue = profileName + " " + (profileIndex + 1);
			}

			// A name over 50 characters only shows an alert; nothing is committed and the screen
			// stays open.
			if (profileValue.length() > 50) {
				String name = PhraseTags.getPhraseText(7004);
				String message = PhraseTags.HE_NAME_LENGTH_VALIDATION.toString(name);
				displayAlert(name, message, 1, false);
			} else {
				// The provisional value is committed before the menu update and the pulse, so
				// listeners of the update flag see the new name.
				inputField.getProperty().getProvisionalIF().setProvisionalValue(
						profileValue);
				inputField.getProperty().getProvisionalIF().commitProvisionalValue();

				updateWholeMenu();
				profileLock.removeListener(localListener);
				processApply();


			}
		} else if (f.getData().equals(Features.CANCEL)) {
			
			profileLock.removeListener(localListener);
			removeMe();			

		} else {
			super.featureInvoked(f, state);
		}
	}

	protected void processRevert() {
		super.processRevert();
	}

	protected SLComponentModel createChildModel(ListItemModel item) {
		
		return null;
	}	

	public void inputTextChanged(String input) {
		// getFeatures disables the backspace feature, so it is called before the length check
		// re-enables backspace for non-empty input.
		Feature[] tempFeatures = getFeatures();

		if (input.length() > 0) {
			bkspFeature.setEnabled(true);
		} else {
			bkspFeature.setEnabled(false);
		}		
		
		ListItemModel current = (ListItemModel) getSelectedEntry();
		if (current instanceof InputItemModel) {
			InputItemModel dp = (InputItemModel) current;
			String dpStr = dp.getDataString();
			String psStr = current.getProperty().getPersistentValue()
					.toString();
			// Apply and revert are enabled, and the mediator is told of a change, only when the
			// typed text differs from the persisted name.
			if (!dpStr.equals(psStr)) {
				SettingsMediatorFactory.getMediator().modified(true, "WlanProfileNameSetting");
				if (!applyFeature.getEnabled()) {
					applyFeature.setEnabled(true);
				}
				if (!revertFeature.getEnabled()) {
					revertFeature.setEnabled(true);
				}
			}
		}
		setDynamicFeatures(tempFeatures);
	}	

	protected Feature[] getFeatures()
	{
		// A locked profile offers only Cancel; otherwise backspace, Save and Cancel are offered,
		// with backspace starting disabled.
		if(lockState==1 || lockState ==2)
		{
			Feature [] temp = new Feature[1];
			temp[0] = Features.createApplicationFeature(Features.CANCEL, 0);
			return temp;
		}
		else
		{
		Feature[] temp = new Feature[3];
		temp[2] = Features.createApplicationFeature(Features.CANCEL, 0);
		temp[1] = Features.createApplicationFeature(Features.SAVE, 0);
		temp[0] = bkspFeature;
		temp[0].setEnabled(false);		
		
		
		return temp;
		}
	}
	
	/**
	 * Once activated, input mode is entered on the name field so typing reaches inputTextChanged.
	 */
	protected void activated(int reason) {
		super.activated(reason);
		SLInputProxy.getInstance(
				getApplicationProxy().getAppName()).enterInputMode(
				inputField, this, getApplicationProxy());
	}

	static Class iNotifierClass;
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(cnfe);
		}
	}

}
