/*
 * Drives the edit menu for one WLAN profile, reading and writing that profile's settings through
 * the property manager by indexing the per-profile name arrays with profileIndex. initialize
 * fetches the properties, picks the menu layout from the (possibly unsaved) security mode,
 * snapshots current values into the static old* fields and registers localListener. childRemoved
 * compares the current values with that snapshot to mark the menu modified. Save runs
 * processApply, which commits side effects and takes a new snapshot, while Cancel's Discard runs
 * processRevert to restore the snapshot. Property changes rebuild the list through the listener,
 * and dispose removes the listeners that initialize added.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.Provisional;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.vpn.VpnStateProperty;

/**
 * Model for WLAN set up menu.
 */
public class WlanSetupModel extends SLEditMenuModel
{
    // Old value for properties
    private static int oldSecMode = 0;
    /**
     * Static, so this snapshot is shared by every instance of the model whatever its profile
     * index; initialize, resumeMe, childRemoved and processApply overwrite it, and processRevert
     * restores from it.
     */
    private static int oldBandMode = 0;
    private static String oldWepKey = "";
    private static String oldPsk = "";
    private static String oldUserId = "";
    private static String oldPassword = "";
    private static String oldSsid = "";
    /**
     * Snapshot of the client certificate type, compared in childRemoved and restored in
     * processRevert like the other old values.
     */
    private static int oldUserCertType = 0;
    // Old value of OnCallPowerSave
    private static boolean oldOnCallPowerSave = false;

    // Security Mode property
    private IntegerProperty secModeProp;
    // 802.11 Mode property
    private IntegerProperty bandModeProp;
    // Credentials of security mode
    private StringProperty wepKeyProp;
    private StringProperty pskProp;
    private StringProperty userIdProp;
    private StringProperty passwordProp;
    // SSID
    private StringProperty ssidProp;
    /**
     * Client certificate type; initializeItems shows one label when it is 0 and another for any
     * other value.
     */
    private IntegerProperty userCertTypeProp;
    // for On call powersave
    private BooleanProperty onCallPowerSaveProp;
    /**
     * Index into every per-profile name array in WlanConstants; the no-argument constructor leaves
     * it at 0.
     */
    private int profileIndex;
    
    // Domain list item
    private ListItemModel domainItem;
    
    /**
     * Layout codes that createMenu and updateMenuList pick from the security mode and pass to
     * initializeItems to choose the type-specific rows.
     */
    private final int NONE = 0;
    private final int PSK = 1;
    private final int WEP = 2;
    private final int CREDENTIAL = 3;
    private final int EAP_TLS = 4;
    private final int OTHER = 5;
    /**
     * Per-profile lock property whose persistent value initialize reads into lockState: 1 disables
     * every item and hides Save, 2 disables all but the credential items, and any other value
     * enables everything.
     */
    private IntegerProperty profileLock = null;
    private int lockState = 0;
    private boolean itemEnabled = true; // condition for all items apart from credential items
    private boolean credentialEnabled = true; // condition for credential items

    /**
     * WlanSetupModel constructor for the given profile.
     */
    public WlanSetupModel(int profileIndex)
    {
        super("WiFiWlanConfig");
        this.profileIndex = profileIndex;
        setTitle(PhraseTags.getPhraseText(7056));
    }

    /**
     *  Constructor without profile selection
     */
    public WlanSetupModel()
    {
        // profileIndex is not assigned here, so it keeps Java's default of 0 and every lookup uses
        // the first entry of each per-profile array.
        super("WiFiWlanConfig");
        setTitle(PhraseTags.getPhraseText(7056));   
    }
    

    /**
     * Getting security properties and add listeners to properties. And
     * saves the old values of property and creates menu.
     */
    protected void initialize()
    {
        // Registers the per-profile sign-in flag only when the device supports WLAN and no
        // property of that name exists yet, so repeated initialize calls don't add it twice.
        if ((DeviceNetworkCapabilities.supportsWlan() == true)
            && (SystemManager.getPropertyManager().propertyExists(WlanConstants.WLAN_USER_SIGNIN[profileIndex]) == false))
        {
            BooleanProperty signInProp = new BooleanProperty();
            SystemManager.getPropertyManager().addProperty(signInProp,
                WlanConstants.WLAN_USER_SIGNIN[profileIndex], true);
        }
        // The cast assumes the lock property is registered as an IntegerProperty. Its listener
        // reruns initialize whenever the lock changes.
        profileLock = (IntegerProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
        profileLock.addListener(localListener);
        SettingsMediatorFactory.getMediator().setProfileIndex(profileIndex); //store profile index in mediator
        // Worked cases: lockState 1 gives itemEnabled=false, credentialEnabled=false,
        // setLockState(true); 2 gives itemEnabled=false, credentialEnabled=true,
        // setLockState(false); 0 gives both true and setLockState(false).
        lockState = (Integer) profileLock.getPersistentValue();
        if(lockState == 1 || lockState ==2){
        	itemEnabled = false;
        }
        else{
        	itemEnabled = true;
        }
        if(lockState == 1){
        	credentialEnabled = false;
        	setLockState(true);
        }
        else{
        	credentialEnabled = true;
        	setLockState(false);
        }
        userCertTypeProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_CLIENT_CERT_TYPE[profileIndex]);
        oldUserCertType = userCertTypeProp.getValue();
        secModeProp = (IntegerProperty) SystemManager.getPropertyManager()
            .getProperty(WlanConstants.WLAN_SECURITY_MODE[profileIndex]);
        bandModeProp = (IntegerProperty) SystemManager.getPropertyManager()
            .getProperty(WlanConstants.WLAN_80211_MODE[profileIndex]);
        wepKeyProp = (StringProperty) SystemManager.getPropertyManager()
            .getProperty(WlanConstants.WLAN_WEP_KEY1[profileIndex]);
        pskProp = (StringProperty) SystemManager.getPropertyManager()
            .getProperty(WlanConstants.WLAN_PASS_PHRASE[profileIndex]);
        userIdProp = (StringProperty) SystemManager.getPropertyManager()
            .getProperty(WlanConstants.WLAN_USER_NAME[profileIndex]);
        passwordProp = (StringProperty) SystemManager.getPropertyManager()
            .getProperty(WlanConstants.WLAN_PASSWD[profileIndex]);
        ssidProp = (StringProperty) SystemManager.getPropertyManager()
            .getProperty(WlanConstants.WLAN_SSID[profileIndex]);
        onCallPowerSaveProp = (BooleanProperty) SystemManager.getPropertyManager()
            .getProperty(WlanConstants.CALL_POWER_SAVE[profileIndex]);
        // Must follow the property lookups and lock flags above, because getSecurityProperty reads
        // secModeProp and initializeItems passes itemEnabled and credentialEnabled to every row.
        createMenu();
        // When the profile-init flag is registered, it is set persistently to true each time this
        // menu initializes.
        if (SystemManager.getPropertyManager().propertyExists(
            "device.settings.wlan.profileinit") == true)
        {
            BooleanProperty property = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                "device.settings.wlan.profileinit");
            property.setPersistentValue(new Boolean(true));
        }
        // Baseline for change detection, taken after the menu is built; later edits are measured
        // against these values.
        oldSsid = ssidProp.getValue();
        oldSecMode = secModeProp.getValue();
        oldBandMode = bandModeProp.getValue();
        oldWepKey = wepKeyProp.getValue();
        oldPsk = pskProp.getValue();
        oldUserId = userIdProp.getValue();
        oldPassword = passwordProp.getValue();
        oldOnCallPowerSave = onCallPowerSaveProp.getValue();
        SystemManager.getPropertyManager().getProperty(WlanConstants.CALL_POWER_SAVE[profileIndex])
        .addListener(localListener);
        SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_LOCAL_ON_OFF[profileIndex]).addListener(
            localListener);
        SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_DHCP_ENABLE[profileIndex]).addListener(
                localListener);
        SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]).addListener(
                localListener);
        secModeProp.addListener(localListener);
        bandModeProp.addListener(localListener);
        wepKeyProp.addListener(localListener);
        pskProp.addListener(localListener);
        userIdProp.addListener(localListener);
        passwordProp.addListener(localListener);
        ssidProp.addListener(localListener);
        userCertTypeProp.addListener(localListener);
        onCallPowerSaveProp.addListener(localListener);
        
        // Clears the shared sign-in flag so that resumeMe and childRemoved don't treat an earlier
        // sign-in as one made from this menu.
        WlanSignInModel.signedIn = false;
        updateWholeMenu();
        
        // update features
        setDynamicFeatures(getFeatures());
    }
    
    /**
     * Refreshes the whole view and the features.
     */
    protected void updateWholeMenu()
    {
    	notifyUpdateToView(FIELD_REPLACE_LIST);
        setDynamicFeatures(getFeatures());
    }
    
    /**
     * Returns the pending provisional value when one exists, otherwise the current value, and
     * false when no property of that name is registered. The DHCP check uses this so that unsaved
     * toggles count.
     */
    boolean getBooleanPropValue(final String propSysName){
    	boolean ret = false; 
    	if(SystemManager.getPropertyManager().propertyExists(propSysName)){
    	 	BooleanProperty boolProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(propSysName);
    	 	if(boolProp.getProvisionalIF().hasProvisionalValue()){
    	 		ret = (Boolean)boolProp.getProvisionalIF().getProvisionalValue();
    	 	}else
    	 		ret = ((Boolean) boolProp.getValue()).booleanValue();
    	}
    	return ret;
    }
    /**
     * Updates the saved values after signing in.
     */
    protected void resumeMe()
    {
        // When a sign-in completed while a child was open, the signed-in values become the new
        // baseline, the modified mark is cleared and the shared flag is reset, so Save/Cancel
        // don't appear for values already in effect.
        super.resumeMe();
        if (WlanSignInModel.signedIn)
        {
            oldSsid = ssidProp.getValue();
            oldSecMode = secModeProp.getValue();
            oldBandMode = bandModeProp.getValue();
            oldWepKey = wepKeyProp.getValue();
            oldPsk = pskProp.getValue();
            oldUserId = userIdProp.getValue();
            oldPassword = passwordProp.getValue();
            oldUserCertType = userCertTypeProp.getValue();
            oldOnCallPowerSave = onCallPowerSaveProp.getValue();
            setModified(false);
            updateWholeMenu();
            WlanSignInModel.signedIn = false;
        }
    }

    /**
     * To validate Security mode property whether it is changed or not.
     * If it is changed then update the menu.
     * 
     * @param childName child name
     */
    public void childRemoved(String childName)
    {
        // Runs as a child editor closes. SSID is compared ignoring case, so "Home" changed to
        // "HOME" does not mark the menu modified. On-call power save is not checked here because
        // editToggle marks the menu modified itself.
        if ((oldSecMode != secModeProp.getValue())
            || (oldBandMode != bandModeProp.getValue())
            || (!oldWepKey.equals(wepKeyProp.getValue()))
            || (!oldPsk.equals(pskProp.getValue()))
            || (!oldUserId.equals(userIdProp.getValue()))
            || (oldUserCertType != userCertTypeProp.getValue())
            || (!oldPassword.equals(passwordProp.getValue()))
            || (!oldSsid.equalsIgnoreCase(ssidProp.getValue())))
        {
            // Without a sign-in, any difference marks the menu modified so getFeatures offers
            // Cancel and Save. After a sign-in, the new values are adopted as the baseline
            // instead.
            if (!WlanSignInModel.signedIn)
            {
                setModified(true);
            }
            else
            {
                oldSecMode = secModeProp.getValue();
                oldBandMode = bandModeProp.getValue();
                oldWepKey = wepKeyProp.getValue();
                oldPsk = pskProp.getValue();
                oldUserCertType = userCertTypeProp.getValue();
                oldUserId = userIdProp.getValue();
                oldPassword = passwordProp.getValue();
                oldSsid = ssidProp.getValue();
                oldOnCallPowerSave = onCallPowerSaveProp.getValue();
                WlanSignInModel.signedIn = false;
            }
        }
        // Called after the modified state is settled, so the base class sees the updated state.
        super.childRemoved(childName);
    }

    /**
     * Disposes model and removes the property listeners.
     */
    protected void dispose()
    {
        // Removes the same listeners initialize registered, including the lock listener; otherwise
        // localListener would keep firing into a disposed model.
        SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_LOCAL_ON_OFF[profileIndex])
            .removeListener(localListener);
        SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_DHCP_ENABLE[profileIndex])
            .removeListener(localListener);
        SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex])
            .removeListener(localListener);    
        SystemManager.getPropertyManager().getProperty(WlanConstants.CALL_POWER_SAVE[profileIndex])
            .removeListener(localListener);
        secModeProp.removeListener(localListener);
        bandModeProp.removeListener(localListener);
        wepKeyProp.removeListener(localListener);
        pskProp.removeListener(localListener);
        userIdProp.removeListener(localListener);
        passwordProp.removeListener(localListener);
        ssidProp.removeListener(localListener);
        userCertTypeProp.removeListener(localListener);
        onCallPowerSaveProp.removeListener(localListener);

        profileLock.removeListener(localListener);

        super.dispose();
    }

    /**
     * PerformDefaultAction.
     */
    public void performDefaultAction()
    {
        // The cast assumes the selection is a ListItemModel. Toggle rows flip in place and only
        // when enabled, so a disabled toggle does nothing; other row types go to the base class.
        ListItemModel item = (ListItemModel)getSelectedEntry();
        if(ListItemType.TYPE_TOGGLE == item.getType())
        {
        	if(item.isEnabled()){
        		editToggle(item);
        	}
        }
        else
        {
            super.performDefaultAction();
        }
    }

    /**
     * Edit the property.
     * 
     * @param item List item model.
     */
    protected void editToggle(ListItemModel item)
    {
    	// Edits are also gated per profile by isEditEnabled, beyond the row's own enabled flag.
    	if (!isEditEnabled(item, profileIndex))
        {
            return;
        }
         ((BooleanProperty)item.getProperty()).toggleProvisionalValue();
        setModified(true);
        item.setData(item.getProperty().getProvisionalIF().getProvisionalValue());
        // Writes the provisional value back and commits it through the Provisional interface, then
        // reports the property to the mediator as validated.
        item.getProperty().getProvisionalIF().setProvisionalValue(item.getProperty().getProvisionalIF().getProvisionalValue());
        item.getProperty().getProvisionalIF().commitProvisionalValue();
        SettingsMediatorFactory.getMediator().validated(item.getProperty());
        updateListItem(item.getIndex());
        // Features are recomputed only when the toggled row is the selected one, because
        // getFeatures builds the Enable/Disable key from the selected row.
        if(item.getIndex() == getSelectedIndex())
     {
         setDynamicFeatures(getFeatures());
     }
    }

    /**
     * FeatureInvoked function.
     * 
     * @param feature Feature.
     * @param index the index.
     */
    protected void featureInvoked(Feature feature, int index)
    {
        Object item = getSelectedEntry();
        ListItemModel listItem = (ListItemModel)item;
        // Enable/Disable soft keys act on the selected row like the default action, and only when
        // it is an enabled ListItemModel.
        if ((feature.getData().equals(Features.ENABLE)) || (feature.getData().equals(Features.DISABLE)))
        {
            if ((item != null) && (item instanceof ListItemModel)){
            	if(listItem.isEnabled()){
            		editToggle((ListItemModel)item);
            	}
            }          
        }
        else if (feature.getData().equals(Features.SAVE))
        {
        	// Save checks run in order and stop at the first failure: empty SSID, then an empty
        	// WEP key in WEP mode, then an empty pass phrase in PSK mode. For example, WEP mode
        	// with SSID "Lab" and an empty WEP key shows the second error and nothing is applied.
        	// The mode may be the unsaved provisional one; the values are the persistent ones.
        	WlanSecConfigProperty config = getSecurityProperty();
            String profileSSID = SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_SSID[profileIndex]).getPersistentValue().toString();
            String wepKey = SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_WEP_KEY1[profileIndex]).getPersistentValue().toString();
            String pskKey = SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PASS_PHRASE[profileIndex]).getPersistentValue().toString();

            if (profileSSID.equalsIgnoreCase(""))
                displayValidateError(PhraseTags.getPhraseText(7217));
            else if (config.isSecWEP() && "".equalsIgnoreCase(wepKey))
                displayValidateError(PhraseTags.getPhraseText(4855));
            else if (config.isSecPSK() && "".equalsIgnoreCase(pskKey))
                displayValidateError(PhraseTags.getPhraseText(4856));
            else{
            	processApply();
            }
            
        }
        else if (feature.getData().equals(Features.CANCEL))
        {
        	// Cancel doesn't revert directly; it opens the alert, whose Discard runs
        	// processRevert.
        	displayAlert(PhraseTags.getPhraseText(7258), PhraseTags.getPhraseText(7259));
        }
        else if ((feature.getData().equals(Features.BACK))
                || (feature.getData().equals(Features.EXIT)))
        {
            // Back and Exit share processBack, which differ only when nothing is modified.
            processBack(feature);
        }
        else
        {
            super.featureInvoked(feature, index);
        }

    }

    /**
     * Back feature to go back to previous menu.
     * 
     * 
     * @param feature Feature.
     */
    protected void processBack(Feature feature)
    {
    	// While this model owns an active text edit, the edit is stopped first. If its validation
    	// failed, the flag is reset and the menu stays open instead of leaving.
    	SLInputProxy proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
	    if(proxy.isEditing() && proxy.getInputWatcher() == this){
	    	stopEdit();
	    	if(!validationSucess){
	      	  validationSucess = true; 
	      	  return;
	        }
	    }
        // With no unsaved changes, Exit closes the application and Back drops the lock listener
        // and removes this model. With changes, the user is asked through the unsaved alert
        // instead.
        if (isModified() == false)
        {
            if (feature.getData().equals(Features.EXIT))
            {
                getApplicationProxy().requestCloseApp(
                	IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
            }
            else
            {

                profileLock.removeListener(localListener);
                removeMe();
            }
        }
        else
        {
            displayUnsavedAlert();
        }
    }

    /**
     * Apply the editable property values.
     */
    protected void processApply()
    {
        // A changed 802.11 mode sets the global WLAN-disabled preference to true, creating it with
        // that value when absent, and commits it.
        if (oldBandMode != bandModeProp.getValue())
        {
            BooleanProperty wlanDisabledProp;
            if (SystemManager.getPropertyManager().propertyExists("device.prefs.wlandisabled") == false)
            {
                wlanDisabledProp = new BooleanProperty(true);
                SystemManager.getPropertyManager().addProperty(wlanDisabledProp,
                    "device.prefs.wlandisabled", true);
            }
            else
            {
                wlanDisabledProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                    "device.prefs.wlandisabled");
                wlanDisabledProp.setValue(true);
            }
            wlanDisabledProp.commit();
        }
        // Changing the WEP key, pass phrase or password clears this profile's
        // credentials-exportable flag.
        BooleanProperty exportableProp = (BooleanProperty)SystemManager.getPropertyManager()
            .getProperty(WlanConstants.CREDENTIALS_EXPORTABLE[profileIndex]);
        if ((!oldWepKey.equals(wepKeyProp.getValue())) 
                || (!oldPsk.equals(pskProp.getValue()))
                || (!oldPassword.equals(passwordProp.getValue()))) 
        {
            exportableProp.setValue(false);
            exportableProp.commit();
        }
        // New baseline: from here on, childRemoved and processRevert compare against the saved
        // values.
        oldSecMode = secModeProp.getValue();
        oldBandMode = bandModeProp.getValue();
        oldWepKey = wepKeyProp.getValue();
        oldPsk = pskProp.getValue();
        oldUserId = userIdProp.getValue();
        oldPassword = passwordProp.getValue();
        oldUserCertType = userCertTypeProp.getValue();
        oldSsid = ssidProp.getValue();
        oldOnCallPowerSave = onCallPowerSaveProp.getValue();
        {
            // Commits on-call power save from its pending provisional value when there is one,
            // otherwise from its persistent value.
            boolean value = false;
            BooleanProperty callPowerProfile = (BooleanProperty)SystemManager.getPropertyManager()
                .getProperty(WlanConstants.CALL_POWER_SAVE[profileIndex]);
            Provisional prop = callPowerProfile.getProvisionalIF();
            if (prop.hasProvisionalValue())
            {
                value = (Boolean)prop.getProvisionalValue();
            }
            else
            {
                value = ((Boolean)callPowerProfile.getPersistentValue()).booleanValue();
            }
            callPowerProfile.setValue(value);
            callPowerProfile.commit();
        }
        {
            // Flips the profile-update flag and commits it, then flips it back and commits again,
            // so its listeners see two changes while the stored value ends unchanged. Example:
            // false becomes true and is committed, then false is committed.
            BooleanProperty profileUpdateProp = 
                (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                    WlanConstants.WLAN_PROFILE_UPDATE[profileIndex]);            
            boolean oldVal = profileUpdateProp.getValue();
            
            boolean newVal = !oldVal;
            
            // Commit new value and then revert it back to the old value
            profileUpdateProp.setValue(newVal);
            profileUpdateProp.commit();
            
            profileUpdateProp.setValue(!newVal);
            profileUpdateProp.commit();
        }
        // Clears the modified mark here and in the mediator, then refreshes so getFeatures shows
        // Back again.
        setModified(false);
        SettingsMediatorFactory.getMediator().modified(false, getName());
        updateWholeMenu();
    }

    /**
     * Reverts the property modification to its old value.
     */
    protected void processRevert()
    {
        // Revert the old value
        if (oldSecMode != secModeProp.getValue())
        {
            // Each property that differs from the snapshot is set back and committed; unchanged
            // ones are left alone. SSID is compared case-sensitively here, unlike in childRemoved.
            secModeProp.setValue(oldSecMode);
            secModeProp.commit();
        }
        if (oldBandMode != bandModeProp.getValue())
        {
            bandModeProp.setValue(oldBandMode);
            bandModeProp.commit();
        }
        if (!oldWepKey.equals(wepKeyProp.getValue()))
        {
            wepKeyProp.setValue(oldWepKey);
            wepKeyProp.commit();
        }
        if (!oldPsk.equals(pskProp.getValue()))
        {
            pskProp.setValue(oldPsk);
            pskProp.commit();
        }
        if (!oldUserId.equals(userIdProp.getValue()))
        {
            userIdProp.setValue(oldUserId);
            userIdProp.commit();
        }
        if (!oldPassword.equals(passwordProp.getValue()))
        {
            passwordProp.setValue(oldPassword);
            passwordProp.commit();
        }
        if (!oldSsid.equals(ssidProp.getValue()))
        {
            ssidProp.setValue(oldSsid);
            ssidProp.commit();
        }
        if (oldUserCertType != userCertTypeProp.getValue())
        {
            userCertTypeProp.setValue(oldUserCertType);
            userCertTypeProp.commit();
        }
        if (oldOnCallPowerSave != onCallPowerSaveProp.getValue())
        {
            onCallPowerSaveProp.setValue(oldOnCallPowerSave);
            onCallPowerSaveProp.commit();
        }       
        // Runs after every property is restored, so the base class acts on the reverted values.
        super.processRevert();
    }

    /**
     * Create to child model.
     * 
     * @param listItem list item model.
     */
    protected SLComponentModel createChildModel(ListItemModel listItem)
    {
    	// Order matters: the SSID, security mode, 802.11 mode and WEP key ids are matched first.
    	// In EAP-FAST mode any other enabled row opens the FAST editor with the row's id, before
    	// the pass phrase id is tested. In PEAP mode, selecting "userid" opens the MSCHAPv2 editor
    	// with id "userid". Disabled rows always fall through to the base class.
    	WlanSecConfigProperty secProp = getSecurityProperty();
    	
        if ((listItem.getId().equals("wlan_securitymode")) && listItem.isEnabled())
        {
            return (new SLComponentView(new WlanSecSetModel(
                "WiFiSecurityMode",
                SystemManager.getPropertyManager().getProperty(
                    WlanConstants.WLAN_SECURITY_MODE[profileIndex]), profileIndex), new SLFullDisplay(
                ""))).getModel();
        }
        else if ((listItem.getId().equals("wlan_80211mode")) && listItem.isEnabled())
        {
            return (new SLComponentView(new WlanBandModel("WiFi802.11Mode",
                SystemManager.getPropertyManager().getProperty(
                    WlanConstants.WLAN_80211_MODE[profileIndex]), profileIndex), new SLFullDisplay(""))).getModel();
        }
        else if ((listItem.getId().equals("wlan_ssid")) && listItem.isEnabled())
        {
            // The view constructor attaches itself to the model, so the model can be returned
            // directly without reading it back through getModel.
            WlanSSIDModel model = new WlanSSIDModel(profileIndex);
            new SLComponentView(model, new SLFullDisplay(""));
            return model;
        }
        else if ((listItem.getId().equals("wepKey")) && listItem.isEnabled())
        {
            WlanWEPKeyModelMultiprofile model = new WlanWEPKeyModelMultiprofile(profileIndex);
            new SLComponentView(model, new SLFullDisplay(""));
            return model;
        }
        else if (secProp.isSecEAPFast() && listItem.isEnabled())
        {
            return new SLComponentView(new WlanFASTModelMultiprofile(profileIndex, listItem.getId()),
                new SLFullDisplay("")).getModel();
        }
        else if ((listItem.getId().equals("pskKey")) && listItem.isEnabled())
        {
            WlanPSKModelMultiprofile model = new WlanPSKModelMultiprofile(profileIndex);
            new SLComponentView(model, new SLFullDisplay(""));
            return model;
        }
        else if ((secProp.isSecEAPTLS()) && listItem.isEnabled())
        {
            return new SLComponentView(
                new WlanEAPTLSModelMultiprofile(
                    SystemManager.getPropertyManager().getProperty(
                        WlanConstants.WLAN_CLIENT_CERT_TYPE[profileIndex]), profileIndex), new SLFullDisplay("")).getModel();
        }
        else if ((secProp.isSecPEAP()) && listItem.isEnabled())
        {
            return (new SLComponentView(new WlanPeapMschapv2ModelMultiprofile(profileIndex, listItem.getId()),
                new SLFullDisplay(""))).getModel();
        }
        else if ((secProp.isSecPEAPGTC()) && listItem.isEnabled())
        {
            return (new SLComponentView(new PeapGtcModel(profileIndex, listItem.getId()),
                new SLFullDisplay(""))).getModel();
        }
        else
        {
            return super.createChildModel(listItem);
        }
    }

    /**
     * Get feature details and enable features.
     * 
     * @return features.
     */
    protected Feature[] getFeatures()
    {
        // Modified layout: slot 0 Cancel, slot 1 Save, slot 2 Enable/Disable for a selected
        // toggle. With lockState 1, Save and the toggle key are dropped, leaving only Cancel.
        if (isModified() )
        {
            Feature[] features = new Feature[3];
            features[0] = Features.createApplicationFeature(Features.CANCEL, 0);
            features[0].setEnabled(true);
            features[2] = null;
            features[1] = Features.createApplicationFeature(Features.SAVE, 0);
            features[1].setEnabled(true);            
            ListItemModel selectedItem = (ListItemModel)getSelectedEntry();
            if(lockState == 1){
            	features[1] = null;
            	features[2] = null;
            }else if ( (selectedItem != null) && (ListItemType.TYPE_TOGGLE == selectedItem.getType()))
            {
            	// The key shows the opposite of the current state: a provisional or persistent
            	// value of true gives DISABLE, false gives ENABLE.
            	boolean value = false;
            	Provisional prop = selectedItem.getProperty().getProvisionalIF();
            	if(prop.hasProvisionalValue()){
            		value = (Boolean)prop.getProvisionalValue();
            	}else
                value = ((Boolean)selectedItem.getProperty().getPersistentValue()).booleanValue();
                features[2] = Features.createApplicationFeature(value ? Features.DISABLE :
                    Features.ENABLE );
                features[2].setEnabled(isEditEnabled(selectedItem,profileIndex));
            }
            return features;
        }
        else
        {
        	// Unmodified layout: slot 0 Back, slot 1 Enable/Disable for a selected toggle, left
        	// empty when the profile lock is 1 or 2.
        	Feature[] features = new Feature[3];
            features[0] = null;
            features[1] = null;
            features[0] = Features.createApplicationFeature(Features.BACK, 0);
            features[0].setEnabled(true);
            if(lockState==1 || lockState==2){
            	features[1] = null;
            }
            else{
            	ListItemModel selectedItem = (ListItemModel)getSelectedEntry();          
            if ( (selectedItem != null) && (ListItemType.TYPE_TOGGLE == selectedItem.getType()))
            {
            	boolean value = false;
            	Provisional prop = selectedItem.getProperty().getProvisionalIF();
            	if(prop.hasProvisionalValue()){
            		value = (Boolean)prop.getProvisionalValue();
            	}else
                value = ((Boolean)selectedItem.getProperty().getPersistentValue()).booleanValue();
                features[1] = Features.createApplicationFeature(value ? Features.DISABLE :
                    Features.ENABLE );
                features[1].setEnabled(isEditEnabled(selectedItem,profileIndex));
                }
            }
            return features;
        }
    }

    /**
     * update menu list.
     */
    private void updateMenuList()
    {
    	// Rebuilds the existing list in place from the possibly provisional mode, testing WEP,
    	// then the EAP credential modes, PSK, EAP-TLS and NONE. When no test matches, the list is
    	// left as it was, whereas createMenu falls back to the credential layout.
    	WlanSecConfigProperty secProp = getSecurityProperty();
    	if (secProp.isSecWEP())
        {
            theList.get().clear();
            theList.get().addAll(initializeItems(WEP));
        }
    	else if (secProp.isSecEAPFast()||secProp.isSecPEAP()||secProp.isSecPEAPGTC())
        {
            theList.get().clear();
            theList.get().addAll(initializeItems(CREDENTIAL));
        }
    	else if (secProp.isSecPSK())
        {
            theList.get().clear();
            theList.get().addAll(initializeItems(PSK));
        }
    	else if (secProp.isSecEAPTLS())
        {
            theList.get().clear();
            theList.get().addAll(initializeItems(EAP_TLS));
        }
    	  else if (secProp.isSecNONE())
          {
              theList.get().clear();
              theList.get().addAll(initializeItems(NONE));
          }  
    }

    /**
     * Create modified menu as per security mode.
     */
    private void createMenu() 
    {
    	// Any mode other than NONE, PSK, WEP or EAP-TLS gets the credential layout; setList then
    	// installs the new list.
    	WlanSecConfigProperty secProp = getSecurityProperty();
        List items = null;
        if (secProp.isSecNONE())
        {
            items = initializeItems(NONE);
        }
        else if (secProp.isSecPSK())
        {
            items = initializeItems(PSK);
        }
        else if (secProp.isSecWEP())
        {
            items = initializeItems(WEP);
        }
        else if(secProp.isSecEAPTLS()){
        	items = initializeItems(EAP_TLS);    
        }
        else{
        	items = initializeItems(CREDENTIAL);
        }
        
        setList(items);
    }
    
    private WlanSecConfigProperty getSecurityProperty(){
    	WlanSecConfigProperty secProp = null;
    	// A pending provisional mode is wrapped in a new WlanSecConfigProperty so the is* checks
    	// reflect the unsaved choice. Otherwise secModeProp itself is cast, so it must be
    	// registered as a WlanSecConfigProperty.
    	if(secModeProp.getProvisionalIF().hasProvisionalValue()){
    		secProp = new WlanSecConfigProperty((Integer)secModeProp.getProvisionalIF().getProvisionalValue());
    	}else
    		secProp = (WlanSecConfigProperty)secModeProp;
    	return secProp;
    }

    /**
     * Masks a non-empty string with stars.
     * 
     * @param s String to calculate
     * @return masked string, or empty string when s is null or empty
     */
    private String calculateStar(String s)
    {
        // The mask is always eight stars, whatever the length; "abc" and a 63-character key look
        // the same, so the key length is not shown.
        String edited = "";
        if ((s != null) && (s.length() > 0))
        {
            edited = "********";
        }
        return edited;
    }

    /**
     * Creates the menu items for the given security type.
     * 
     * @param type menu type.
     * @return list
     */
    private List initializeItems(int type)
    {
        // ii numbers the rows consecutively. SSID is 0 and security mode is 1, then the
        // type-specific rows, then 802.11 mode and call power save. PSK yields ssid 0, mode 1,
        // pskKey 2, 802.11 3, power save 4; NONE yields four rows and CREDENTIAL six.
        List itemList = new DoublyLinkedList();
        int ii = 0;
        itemList.add(createListItem(ListItemType.TYPE_VALUEMENU, "wlan_ssid", ii++, PhraseTags
            .getPhraseText(3718), "",
            WlanConstants.WLAN_SSID[profileIndex],itemEnabled,false));
        
        itemList.add(createListItem(ListItemType.TYPE_VALUEMENU, "wlan_securitymode", ii++,
            PhraseTags.getPhraseText(3722), "",
            WlanConstants.WLAN_SECURITY_MODE[profileIndex],itemEnabled,type == NONE?false:true));
        
        
        if (type == WEP)
        {
            StringProperty wepKey = (StringProperty)SystemManager.getPropertyManager().getProperty(
                WlanConstants.WLAN_WEP_KEY1[profileIndex]);
            // Key rows pass no property name and show only the masked text. Like the user id and
            // password rows, they are gated by credentialEnabled rather than itemEnabled.
            itemList.add(createListItem(ListItemType.TYPE_VALUEMENU, "wepKey", ii++, PhraseTags
                .getPhraseText(7202), calculateStar(wepKey.getValue()), null,credentialEnabled,false));
        }
        else if (type == PSK)
        {
            StringProperty pskKey = (StringProperty)SystemManager.getPropertyManager().getProperty(
                WlanConstants.WLAN_PASS_PHRASE[profileIndex]);
            itemList.add(createListItem(ListItemType.TYPE_VALUEMENU, "pskKey", ii++,
                PhraseTags.getPhraseText(3725), calculateStar(pskKey.getValue()),
                null,credentialEnabled,false));
        }
        else if (type == CREDENTIAL)
        {
            itemList.add(createListItem(ListItemType.TYPE_VALUEMENU, "userid", ii++, PhraseTags
                .getPhraseText(1245), "",
                WlanConstants.WLAN_USER_NAME[profileIndex], credentialEnabled,false));
            
            StringProperty pwd = (StringProperty)SystemManager.getPropertyManager().getProperty(
                    WlanConstants.WLAN_PASSWD[profileIndex]);            
                itemList.add(createListItem(ListItemType.TYPE_VALUEMENU, "password", ii++, PhraseTags
                    .getPhraseText(504), calculateStar(pwd.getValue()), null,credentialEnabled,false));
        
                                           
        }
        
        else if (type == EAP_TLS)
        {
        	int clientCertType = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
        			WlanConstants.WLAN_CLIENT_CERT_TYPE[profileIndex])).getValue();
        	String certType = "";
        	// A certificate type of 0 selects one phrase and any other value the other; the row is
        	// gated by itemEnabled.
        	certType = (clientCertType == 0) ? PhraseTags.getPhraseText(7147): PhraseTags.getPhraseText(7146);
        	itemList.add(createListItem(ListItemType.TYPE_VALUEMENU, "idEapTls", ii++,
                PhraseTags.getPhraseText(7203),
                certType, null,itemEnabled,true));
        }
        itemList.add(createListItem(ListItemType.TYPE_VALUEMENU, "wlan_80211mode", ii++, PhraseTags
            .getPhraseText(3719), "",
            WlanConstants.WLAN_80211_MODE[profileIndex],itemEnabled,true));

        itemList.add(createListItem(ListItemType.TYPE_TOGGLE, "idCallPowerSave", ii++, PhraseTags
            .getPhraseText(7140), "",
            WlanConstants.CALL_POWER_SAVE[profileIndex],itemEnabled,true));
        
        return itemList;
    }

    /**
     * Displays a popup asking whether to keep editing or discard
     * the unsaved changes.
     */
    public void displayAlert(String title, String desc) 
    {
        // Cancel only closes the alert, keeping the edits. Discard restores the snapshot through
        // the outer processRevert and then closes the alert.
        SLAlertModel alert = new SLAlertModel(title, desc) {
            protected Feature[] getFeatures() 
            {
                Feature[] features = new Feature[2];
                features[0] = Features.createApplicationFeature(Features.CANCEL);
                features[1] = Features.createApplicationFeature(Features.DISCARD);
                return features;
            }

            protected void featureInvoked(Feature feat, int index) 
            {
                if (feat.getData().equals(Features.CANCEL)) 
                {
                    removeMe();
                } 
                else if (feat.getData().equals(Features.DISCARD)) 
                {               
                    WlanSetupModel.this.processRevert();
                    removeMe();
                }
            }
        };
        // The alert gets its own full display view, is added as a child and is opened by name.
        SLFullDisplay display = new SLFullDisplay("");
        new SLComponentView(alert, display);
        this.addChild(alert);
        openChild(alert.getName());
    }    
    
    /**
     * A single listener is shared by every watched property and branches on the property name,
     * matched ignoring case.
     */
    private IPropertyListener localListener = new IPropertyListener()
        {
            public void propertyChanged(Property prop)
            {
                String propName = prop.getName();
                // A lock change re-runs initialize on the parent menu and on this model, so the
                // lock flags, rows and features are rebuilt.
                if (propName.equalsIgnoreCase(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex])){
                	((WlanSetupMenuModel)getParent()).initialize();
                	initialize();
                }                
                // The domain row is enabled only without a VPN connection and with DHCP off for
                // the active addressing mode: mode 0 needs IPv4 DHCP off, mode 1 needs IPv6 DHCP
                // off, and mode 2 needs both off. With mode 2, IPv4 DHCP off and IPv6 DHCP on, it
                // is disabled. Nothing happens while domainItem is null.
                if (propName.equalsIgnoreCase(WlanConstants.WLAN_DHCP_ENABLE[profileIndex]) || propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex])) 
                {
                	 boolean dhcpIPv4    = getBooleanPropValue(WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);
 				     boolean dhcpIPV6    = getBooleanPropValue(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]);
 				     int     ipv4OrIPv6  = ((IPAddressingModeProperty) SystemManager.getPropertyManager()
 	                     .getProperty("device.settings.config.ipaddressingmode"))
 	                         .getValue();
 				     boolean vpnConnected = VpnStateProperty.isVpnConnected();    
 				     
                     // 0: IPv4 only, 1: IPv6 only, 2: IPv4 and IPv6
                     if (domainItem != null && !vpnConnected
                             && (((ipv4OrIPv6 == 0) && !dhcpIPv4)
                                 || ((ipv4OrIPv6 == 1) && !dhcpIPV6) || (ipv4OrIPv6 == 2
                                 && !dhcpIPv4 &&!dhcpIPV6))) 
                     {                                                         
                         domainItem.setEnabled(true);
                     }
                     else if (domainItem != null)
                     {                     
                         domainItem.setEnabled(false);                      
                     }                                     
                } 
                // Every watched change, including the lock and DHCP cases above, rebuilds the list
                // for the current mode and refreshes the view and features.
                updateMenuList();     
                updateWholeMenu(); 
            }

            // Additions and removals of properties are ignored; only value changes matter here.
            public void propertyAdded(Property prop)
            {
            }

            public void propertyRemoved(Property prop)
            {
            }
        };

}
