package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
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
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * <code>Network Configuration Menu</code> of a wireless profile. <BR><BR>
 * Listed below are the data items that make up <code>Network Configuration Model</code>.<BR>
 * <UL>
 * <LI>MAC Address - read only.<BR>
 * <LI>Domain Name - editable only when DHCP is disabled and the profile is not locked.<BR>
 * <LI>IPv4 Setup - opens the IPv4 settings of the profile.<BR>
 * <LI>IPv6 Setup - opens the IPv6 settings of the profile, when IPv6 is supported.<BR>
 * </UL>
 * The menu is rebuilt when the DHCP settings or the profile lock change.
 **/
public class NetworkConfigurationModel extends SLEditMenuModel
{

  private ListItemModel  domainItem;
  
  /**
   * Index into the per-profile WlanConstants arrays. It must be within their bounds, or initialize
   * throws.
   */
  private int profileIndex;

  private BooleanProperty profileProperty = null;

  /*
   * The property telling whether the profile is locked.
   */
  private IntegerProperty profileLock = null;

  /**
   * This is profile is locked
   */
  private static final int LOCKED = 1;

  /**
   * This is profile permanently locked
  */
  private static final int PERMANENT_LOCKED = 2;
  
  /**
   * The lock state of the profile.
   */
  private int lockState = 0;
  
  /**
   * A member variable to determine if menu items should be enabled
   * and disabled.
   */
  private boolean itemEnabled = true;
  
  /**
   * A change to the profile lock or to either DHCP enable property rebuilds the whole menu. Adds
   * and removals are ignored.
   */
  private IPropertyListener localListener = new IPropertyListener(){

    public void propertyChanged(Property in_property)
    {
        initialize();
      
    }

    public void propertyAdded(Property in_property)
    {
      
      
    }

    public void propertyRemoved(Property in_property)
    {
     
      
    }};


  /**
   * Creates the menu for the given wireless profile.
   */
  public NetworkConfigurationModel(int profileIndex)
  {
    super("WiFiNetworkConfig");
    this.profileIndex = profileIndex;
  }

  /**
   * Builds the menu. Also called again when a watched property changes.
   */
  protected void initialize()
  {
    setTitle(PhraseTags.getPhraseText(7055));
    // The lock is read on every build, so a lock change updates the enabled items.
    profileLock = (IntegerProperty) SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
    profileLock.addListener(localListener);
    // The committed lock value is used, not a provisional one. The cast assumes the property holds
    // an Integer.
    lockState = ((Integer)profileLock.getPersistentValue()).intValue();
    
    /*
     * Items are only selectable if the profile is not locked.
     */
    if (lockState == PERMANENT_LOCKED || lockState == LOCKED)
    {
      itemEnabled = false;
    }
    else
    {
      itemEnabled = true;
    }
    
    List theList = new DoublyLinkedList();
    
    // Creates this profile's sign-in property on WLAN devices when it does not yet exist.
    if (DeviceNetworkCapabilities.supportsWlan() && !SystemManager.getPropertyManager().propertyExists(WlanConstants.WLAN_USER_SIGNIN[profileIndex]))
    {
      BooleanProperty theProperty = new BooleanProperty();
      SystemManager.getPropertyManager().addProperty(theProperty, WlanConstants.WLAN_USER_SIGNIN[profileIndex], true);
    }
    profileProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_UPDATE_NETWORK_CONFIG[profileIndex]);
    ListItemModel theItem = null;
    int index = 0;

    //1st Item: Mac Address
    theItem = new ListItemModel(ListItemType.TYPE_VALUEMENU, "macaddr", index++, PhraseTags.getPhraseText(201), "", getProperty(WlanConstants.WLAN_MAC_ADDRESS[profileIndex]), false, false);
    theItem.setData(theItem.getProperty().getPersistentValue().toString());
    theList.add(theItem);
    
    //2nd item : Domain Name
    theItem = new ListItemModel(ListItemType.TYPE_VALUEMENU, "wlan_domainname", index++, PhraseTags.getPhraseText(203), "", getProperty(WlanConstants.WLAN_DOMAIN_NAME[profileIndex]), true, false);
    theItem.setData(theItem.getProperty().getPersistentValue().toString());
    domainItem = theItem;
    // This uses the provisional DHCP value when one exists, so an unapplied DHCP change already
    // decides whether the domain name is editable.
    boolean isDHCPEnabled  = getBooleanPropValue(WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);
    getBooleanPropValue(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]);
    
    /*
     * The domain name can only be edited when DHCP is disabled and the
     * profile is not locked.
     */
    if (domainItem != null 
            && !isDHCPEnabled
            && itemEnabled)
    {
      domainItem.setEnabled(true);
    }
    else
    {
      domainItem.setEnabled(false);
    }
    theList.add(domainItem);
    
    //3rd item : IPv4 Settings
    theItem = createListItem(ListItemType.TYPE_MENU, "wlan_ipv4setup", index++, PhraseTags.getPhraseText(971), "", null, itemEnabled, false);
    theList.add(theItem);
    
    // The IPv6 item appears only on devices that support IPv6. Without IPv6 the menu has three
    // items.
    if (DeviceNetworkCapabilities.supportIPv6())
    {

      //4th item : IPv6 Settings
      theItem = createListItem(ListItemType.TYPE_MENU, "wlan_ipv6setup", index++, PhraseTags.getPhraseText(972), "", null, itemEnabled, false);
      theList.add(theItem);
    }
    
    // setLockState(true) is used only for LOCKED (1). A permanently locked profile (2) still has
    // its items disabled through itemEnabled.
    if (lockState == LOCKED)
    {
      setLockState(true);
    }
    else
    {
      setLockState(false);
    }
    
    setList(theList);
    
    /*
     * Set the profile init flag.
     */
    if (SystemManager.getPropertyManager().propertyExists("device.settings.wlan.profileinit"))
    {
      ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
          "device.settings.wlan.profileinit")).setPersistentValue(
              new Boolean(true));
    }
        
    // These listeners rebuild the menu when DHCP changes. dispose removes them.
    SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_DHCP_ENABLE[profileIndex]).addListener(localListener);
    SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]).addListener(localListener);
   
    // Cleared after each build, so resumeMe reacts only to a sign-in that finishes after this
    // point.
    WlanSignInModel.signedIn = false;
    
    notifyUpdateToView(FIELD_REPLACE_LIST);
    setDynamicFeatures(getFeatures());
    
  }

  boolean getBooleanPropValue(String propName)
  {
    boolean value = false;
    if(SystemManager.getPropertyManager().propertyExists(propName))
    {
      BooleanProperty dhcpProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(propName);
      // A pending, unapplied value takes precedence over the stored one. A missing property reads
      // as false.
      if(dhcpProp.getProvisionalIF().hasProvisionalValue())
      {
        value = ((Boolean)dhcpProp.getProvisionalIF().getProvisionalValue()).booleanValue() ? true : false;
      }
      else
      {
        value = dhcpProp.getValue();
      }
    }
    return value;
  }
  
  protected void resumeMe()
  {
    super.resumeMe();
    // After a sign-in, pending edits are dropped and the menu is redrawn once. The flag is then
    // reset so this happens only once.
    if(WlanSignInModel.signedIn)
    {
      setModified(false);
      updateWholeMenu();

      WlanSignInModel.signedIn = false;
    }
  }
  
  public void childRemoved(String in_id)
  {
    
      
      super.childRemoved(in_id);
    
  }
  

  /**
   * Destroy function - the property listeners have to be removed
   */
  protected void dispose()
  {
    // These removals must match the listeners added in initialize. Otherwise a disposed menu would
    // keep rebuilding.
    SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_DHCP_ENABLE[profileIndex]).removeListener(localListener);
    SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]).removeListener(localListener);
    profileLock.removeListener(localListener);
    super.dispose();
  }
  
  /**
   * Handles the features of this page:
   *  ON / OFF - toggles the selected item
   *  APPLY - saves the changes
   *  REVERT - discards the uncommitted changes
   *  BACK / EXIT - leaves this menu
   *  anything else is passed to the super class
   */
  protected void featureInvoked(Feature in_featureSelected, int in_origin)
  {
    
    Object theCurrentSelectedItem = getSelectedEntry();
    if ((in_featureSelected.getData()).equals(Features.ON) || (in_featureSelected.getData()).equals(Features.OFF))
    {
      if (theCurrentSelectedItem != null && theCurrentSelectedItem instanceof ListItemModel)
      {
        editToggle((ListItemModel) theCurrentSelectedItem);
      }
    }
    else if ((in_featureSelected.getData()).equals(Features.APPLY))
    {
      processApply();
    }
    else if ((in_featureSelected.getData()).equals(Features.REVERT))
    {     
      processRevert();
    }
    else if ((in_featureSelected.getData()).equals(Features.BACK) || (in_featureSelected.getData()).equals(Features.EXIT))
    {
      profileLock.removeListener(localListener);
      processBack(in_featureSelected);
    }
    else
    {
      super.featureInvoked(in_featureSelected, in_origin);
    }
  }
  
  protected void processApply()
  {
    super.processApply();
    // The profile update flag is set and committed only after super.processApply, so it follows
    // the applied values.
    BooleanProperty theFlag = (BooleanProperty) SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_UPDATE[profileIndex]);
    theFlag.setValue(true);
    theFlag.commit();
    
  }
  
  protected void processRevert()
  {
     
    super.processRevert(); 
  }
  
  protected SLComponentModel createChildModel(ListItemModel in_componentSelected)
  {
	// Keypad Modes are asynchronous to the Call Agent.
	// So if we are called when an item in the list is selected (pressing Center), 
	// then make sure the keypad is not in Edit mode for this model (or it will possibly timeout)
	// This work with 2 existings methods: stopEdit & validationSucess
	if (isModelReceivingKeypad)
	{
		// Editing is stopped before a child opens. If validation of the edit failed, the selection
		// is consumed, the flag is reset, and no child is created.
		stopEdit();		
		// Check validationSucess as the model could have been stoped in mode edition before Pressing <Center>
		if (!validationSucess)
		{
			validationSucess = true;
			return null;
		}
	}
    // Children open only for enabled items. Disabled items fall through to the super class.
    if (in_componentSelected.getId().equals("wlan_domainname") && in_componentSelected.isEnabled())
    {
      DomainNameModel theModel = new DomainNameModel(profileIndex);
      theModel.setView(new SLComponentView(theModel, new SLFullDisplay("")));
      return theModel;
    }
    else if (in_componentSelected.getId().equals("wlan_ipv4setup") && in_componentSelected.isEnabled())
    {
      WlanIPV4SettingModel model = new WlanIPV4SettingModel(profileIndex);
      model.setView(new SLComponentView(model, new SLFullDisplay("")));
      return model;
    }
    else if (in_componentSelected.getId().equals("wlan_ipv6setup") && in_componentSelected.isEnabled())
    {
      WlanIPv6SettingModelMultiprofile theModel = new WlanIPv6SettingModelMultiprofile(profileIndex);
      theModel.setView(new SLComponentView(theModel, new SLFullDisplay("")));
      return theModel;
    }
    
    return super.createChildModel(in_componentSelected);
  }
  
  protected void processBack(Feature in_featureSelected)
  {
    profileLock.removeListener(localListener);
	SLInputProxy theInputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
	// Keypad Modes are asynchronous to the Call Agent.
	// So if we are called when Edit Button pressed on the Keypad 
	// we must make sure the keypad is not in Edit mode for this model (or it will possibly timeout)
	// This work with 2 existings methods: stopEdit & validationSucess
	if (theInputProxy.isEditing() && theInputProxy.getInputWatcher() == this)
	{
		// When this model is the active input watcher, its edit is ended first. A failed
		// validation keeps the user on this page and resets the flag.
		stopEdit();
		// Check validationSucess as the model could have been stoped in mode edition before Pressing <Exit>
		if (!validationSucess)
		{
			validationSucess = true;
			profileLock.addListener(localListener);
			return;
		}
	} 
    /*
     * Request user to save if an item was modified.
     */
    if (!isModified())
    {
      // EXIT closes the application, and BACK only removes this page. With unsaved changes, the
      // alert is shown instead of either.
      if((in_featureSelected.getData()).equals(Features.EXIT))
      {
    	  getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
      }
      else
      {
    	  removeMe();
      }
    }
    else
    {
      profileLock.addListener(localListener);
      displayUnsavedAlert();
    }
  }
  
  protected Feature[] getFeatures()
  {
    // Feature array for the new Apply and Revert DF.
    Feature[] features2 = new Feature[4];
    // Initialise all to null.
    features2[0] = null;
    features2[1] = null;
    features2[2] = null;
    features2[3] = null;
    // Create the Back button.
    features2[0] = Features.createApplicationFeature(Features.BACK, 0);
    // Back is always offered and enabled.
    features2[0].setEnabled(true);
    
    // The cast assumes every entry in this menu is a ListItemModel.
    ListItemModel selectedItem = (ListItemModel) getSelectedEntry();
    if (selectedItem != null)
    {
    	// Toggle button is enabled.
    	if (ListItemType.TYPE_TOGGLE == selectedItem.getType())
    	{
			int toggleFeatureTranslation = 0;
		   	Provisional theProvisional = selectedItem.getProperty().getProvisionalIF();
		   	boolean value = false;
			if (theProvisional.hasProvisionalValue())
			   	value = ((Boolean)theProvisional.getProvisionalValue()).booleanValue();
			else
				value = ((Boolean)selectedItem.getProperty().getPersistentValue()).booleanValue();
			
			// Add it to the current featureSet
			features2[3] = Features.createApplicationFeature(value ? Features.OFF : Features.ON);
			// The toggle key offers the opposite of the current value, preferring the provisional
			// one. A current value of true shows OFF.
			features2[3].setEnabled(isEditEnabled(selectedItem));
    	}
    	else if(ListItemType.TYPE_TEXTFILED == selectedItem.getType()) 
        {
    		features2[3] = bkspFeature;
    		features2[3].setEnabled(isEditEnabled(selectedItem));    		
          }    	
    }
    
    // Add the Apply and Revert button if edits have been made. 
    boolean modified = isModified();
    // Apply and Revert fill slots 1 and 2 only while there are unsaved changes.
    if (modified)
    {
    	features2[1] = applyFeature;
    	features2[2] = revertFeature;   	
    	applyFeature.setEnabled(modified);
    	revertFeature.setEnabled(modified);    	
    }
   	// Remove empty space in features2 if needed.
	if (features2[3] == null)
	{
		// Without a slot 3 key, only three slots are returned, and slots 1 and 2 may still be
		// null. For example, an unmodified menu with no toggle selected gives BACK, null, null.
		Feature[] features3 = new Feature[3];
	    for (int i=0; i<features3.length;++i)
	    {
	    	features3[i] = features2[i];
	    }
	    return features3;
	}
    return features2;
  }
}
