package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.IPv6ItemModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.Provisional;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/**
 * Settings page for the IPv6 addressing of one WLAN profile. Every property it edits is looked up
 * by profileIndex in the per-profile arrays of WlanConstants.
 */
public class WlanIPv6SettingModelMultiprofile extends IPv6SettingModel {
	// Constants.
	private static final String pageId = "WlanIPv6Setting";

	/**
	 * Index into every per-profile WlanConstants array. A value outside those arrays makes
	 * initialize throw. The no-argument constructor leaves it at 0.
	 */
	private int profileIndex = 0;

	/**
	 * Null until initialize runs, so processRevert and the BACK/EXIT branch of featureInvoked
	 * require initialize to have run first.
	 */
	private IntegerProperty profileLock = null;

	/**
	 * Last persisted lock value. The listener refreshes it on every lock change.
	 */
	private int lockState = 0;

	/**
	 * iNotifierClass is filled on first use, so both field initializers resolve the same class
	 * object.
	 */
	final Service notificationService = SystemManager.getService(iNotifierClass == null ? (iNotifierClass = class$("cip.app.INotifier"))
			: iNotifierClass);

	INotifier notifier = (INotifier) notificationService
			.getInterface(iNotifierClass == null ? (iNotifierClass = class$("cip.app.INotifier"))
					: iNotifierClass);

	public WlanIPv6SettingModelMultiprofile() {
		super(pageId);
	}

	public WlanIPv6SettingModelMultiprofile(int profileIndex) {
		super(pageId);
		this.profileIndex = profileIndex;
	}

	/**
	 * Reverts the current provisional changes; reverts the display to show only
	 * the persisted values for the lists items in this page.
	 */
	protected void processRevert() {
		// check to see if any of the fields are being edited in current
		// menu item.
		// If so, cancel edit
		SLInputProxy slip = SLInputProxy.getInstance(this
				.getApplicationProxy().getAppName());
		// Only an edit owned by this page is cancelled; an edit running for another watcher is
		// left alone.
		if (slip.isEditing()) {
			if (slip.getInputWatcher() == this) {
				cancelEdit();
			}
		}

		if (theList != null) {
			ListIterator lit = theList.get().listIterator();
			
			while (lit.hasNext()) {
				Object o = lit.next();

				if (o instanceof ListItemModel) {
					ListItemModel lim = (ListItemModel) o;

					if (lim.getProperty() != null) {
						// revert any provisional values back to their
						// persistent values
						lim.getProperty().getProvisionalIF().revertProvisionalValue();

						// Reload the display from the persisted value, now that no provisional
						// value remains.
						lim.setData(lim.getPropertyValue());
					}
				}
			}
		}
		
		// Unregister before leaving, so a later lock change cannot call processRevert on a removed
		// page.
		profileLock.removeListener(localListener);
		
		// Since we have changed profile settings during this WlanIPv6Setting,
	    // we need notify NetworkConfigurationPage to reset the profile settings.
		((NetworkConfigurationModel) getParent()).initialize();

		removeMe();
	}
	
	
	
	/**
	 * Returns whether the item's property may be edited for this profile.
	 */
	protected boolean isEditEnabled(ListItemModel item) {

		// Items without a property have nothing to lock and are always editable.
		if (item.getProperty() != null) {
			String currentPropName = item.getProperty().getName();
			return (SettingsMediatorFactory.getMediator().isEditableForWlan(
					currentPropName, profileIndex));
		} else {
			return true;
		}
	}
	
	protected void updateListEditable(List theTheList) {
		if (theTheList == null) return ;
		// One try wraps the whole loop, so an exception stops the pass: earlier items keep their
		// new state and later items keep their old one.
		try {
			// go through all the ListItemModels in this Page, and correct their
			// enabled/disabled status
			ListIterator lit = theTheList.listIterator();
			while (lit.hasNext()) {
				Object o = lit.next();
				if (o instanceof ListItemModel) {
					ListItemModel lim = (ListItemModel) o;
					lim.setEnabled(isEditEnabled(lim));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initialize() {

		// The lock listener is attached before lockState is read. The mediator gets the profile
		// index before any item is built or checked for editability.
		profileLock = (IntegerProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
		profileLock.addListener(localListener);
	    lockState = ((Integer)profileLock.getPersistentValue()).intValue();

		SettingsMediatorFactory.getMediator().setProfileIndex(profileIndex);
		
		List list = new DoublyLinkedList();
		ListItemModel lim;

		// Items 0 to 9 are indexed in list order. The DHCP and alternate-TFTP toggles carry
		// localListener, so changing either rebuilds the menu.
		lim = createListItem(ListItemType.TYPE_TOGGLE, "dhcp", 0, PhraseTags
				.getPhraseText(973), "", WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex], true, false);
		lim.getProperty().addListener(localListener);
		dhcpItem = lim;
		
		list.add(lim);

		lim = new IPv6ItemModel("ip", 1,
				PhraseTags.getPhraseText(974), getProperty(WlanConstants.WLAN_IPV6_HOST_IP[profileIndex]));
		list.add(lim);
		

		lim = createInputItem("subprefix", 2, PhraseTags
				.getPhraseText(975), "",
				KateProperty.KATE_NUMERIC, WlanConstants.WLAN_IPV6_PREFIX_LENGTH[profileIndex], true, false, true);
		if (lim.getProperty() != null) {
			lim.getProperty().setValidator(
					SettingsMediatorFactory.getMediator());
		}

		list.add(lim);
		lim = new IPv6ItemModel("drouter", 3, PhraseTags
				.getPhraseText(976),
				getProperty(WlanConstants.WLAN_IPV6_DEFAULT_GW_1[profileIndex]));
		list.add(lim);
		
		lim = new IPv6ItemModel("dns1", 4, PhraseTags
				.getPhraseText(978),
				getProperty(WlanConstants.WLAN_IPV6_DNS_SERVER_1[profileIndex]));
		list.add(lim);
		lim = new IPv6ItemModel("dns2", 5, PhraseTags
				.getPhraseText(979),
				getProperty(WlanConstants.WLAN_IPV6_DNS_SERVER_2[profileIndex]));
		list.add(lim);
		
		lim = createListItem(ListItemType.TYPE_TOGGLE, "altertftp", 6, PhraseTags
				.getPhraseText(983), "", WlanConstants.WLAN_IPV6_ALT_TFTP[profileIndex], false,
				false);
		lim.getProperty().addListener(localListener);
		altTftpItem = lim;		
		list.add(lim);
		lim = new IPv6ItemModel("tftp1", 7, PhraseTags
				.getPhraseText(981),
				getProperty(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex]));
		list.add(lim);
		lim = new IPv6ItemModel("tftp2", 8, PhraseTags
				.getPhraseText(982),
				getProperty(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex]));
		list.add(lim);

		lim = createListItem(ListItemType.TYPE_TOGGLE, "dhcpreleased", 9,
				

				PhraseTags.getPhraseText(980),"",
				WlanConstants.WLAN_IPV6_DHCP_RELEASED[profileIndex], true, false);


		list.add(lim);

		// Enabled state is set on the fresh list before setList publishes it.
		updateListEditable(list);
		
		setList(list);
		setTitle(PhraseTags.getPhraseText(972));
		setPrompt(PhraseTags
				.getPhraseText(4923));
		setDynamicFeatures(getFeatures());

		// Enable the property updates from the Infrastructure
		SettingsMediator.dontIgnoreUIUpdateFromInfra();
	}

	protected String getTftp1PropNameOnChange()
	{
		// Returns the property name only while an unsaved value is pending, otherwise an empty
		// string.
		if( Property.getProperty(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex]).getProvisionalIF().hasProvisionalValue())
		{
			return WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex];
		}
		
		return "";
	}
	
	
	protected String getTftp2PropNameOnChange()
	{
		if( Property.getProperty(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex]).getProvisionalIF().hasProvisionalValue())
		{
			return WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex];
		}
		
		return "";
	} 
	
	protected IPropertyListener getPropertyListenerOfModel()
    {
		return localListener;
    }
	
 	/**
 	 * The lock check and the DHCP/alt-TFTP check are not exclusive; both run for every change.
 	 * Only the lock name is compared ignoring case.
 	 */
 	private IPropertyListener localListener = new IPropertyListener()
	{
		public void propertyAdded( Property p )
		{
		}
	
		public void propertyRemoved( Property p )
		{
		}
		
		public void propertyChanged( Property aProperty ) 
		{
			if( WlanConstants.WLAN_PROFILE_LOCKED[profileIndex].equalsIgnoreCase( aProperty.getName() ) )
			{
				lockState = ((Integer)aProperty.getPersistentValue()).intValue();
				// lock states 1 and 2 discard the pending edits
				if(lockState == 1 || lockState == 2 )
				{
					processRevert();
				}
			}
			
		    // Refresh errors are printed and swallowed, so this listener never throws back into
		    // the property.
		    try
            {
    			// a change to either of these properties requires a UI update
	   			if(( WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex].equals(aProperty.getName())
    			|| WlanConstants.WLAN_IPV6_ALT_TFTP[profileIndex].equals(aProperty.getName()) ))
    			{
    				updateWholeMenu();
    			}
            }
            catch (Exception e)
            {
                System.out.println("property changed update error." + e.getMessage());
            }
		}
	};
	
	/**
	 * Always four slots; unused slots stay null, and slot 3 is never set. A toggle goes in slot 1,
	 * an editable input uses slots 0 to 2 for backspace, save and cancel. Unmodified pages put
	 * BACK in slot 0, modified pages put CANCEL in 0 and SAVE in 2.
	 */
	protected Feature [] getFeatures() {
		Feature [] f;
		
		if (!isModified()) {
			// if the user has not made a change to the profile data, then we
			// give the user the opportunity to exit the screen
			f = new Feature[4];
	
			f[0] = Features.createApplicationFeature(Features.BACK);
			
			ListItemModel lim = (ListItemModel) getSelectedEntry();
			if (lim != null) {
				if ((ListItemType.TYPE_TOGGLE == lim.getType()) && (lim.isEnabled())) {
					
					int featureIndex = 0;
		
					Property p = lim.getProperty();
					Provisional prov = p.getProvisionalIF();
					
		            boolean newValue;
		            
					// A pending value wins over the stored one. The key offers the opposite state:
					// true shows OFF, false shows ON.
					if (prov.hasProvisionalValue())
	                {
	                    newValue = ((Boolean) prov.getProvisionalValue()).booleanValue();
	                }
		            else 
	                {
	                    BooleanProperty bp = ((BooleanProperty) (lim.getProperty())); 
	                    newValue = bp.getValue();
	                }
	            
	                if(newValue) 
	                {
	                    f[featureIndex + 1] = Features.createApplicationFeature(Features.OFF);
	                } else {
	                    f[featureIndex + 1] = Features.createApplicationFeature(Features.ON);
	                }
					f[featureIndex + 1].setEnabled(true);
				} else if (lim instanceof InputItemModel) {
					InputItemModel iim = (InputItemModel) lim;					
					if (iim.isEditable()) {					
						f[0] = bkspFeature;
						f[1] = Features.createApplicationFeature(Features.SAVE, 0);
						f[2] = Features.createApplicationFeature(Features.CANCEL, 0);
					}
					// Backspace is enabled only when the input holds text, even if the item is not
					// editable.
					boolean data_len = iim.getDataString().length() > 0;				
					bkspFeature.setEnabled(data_len);
				} 
			}		
		} else {	
			f = new Feature[4];
			
			f[2] = Features.createApplicationFeature(Features.SAVE, 0);
			f[0] = Features.createApplicationFeature(Features.CANCEL, 0);
					
			ListItemModel lim = (ListItemModel) getSelectedEntry();
			if (lim != null) {
				if ((ListItemType.TYPE_TOGGLE == lim.getType()) && (lim.isEnabled())) {
					
					int featureIndex = 0;
		
					Property p = lim.getProperty();
					Provisional prov = p.getProvisionalIF();
					
		            boolean newValue;
		            
					if (prov.hasProvisionalValue())
	                {
	                    newValue = ((Boolean) prov.getProvisionalValue()).booleanValue();
	                }
		            else 
	                {
	                    BooleanProperty bp = ((BooleanProperty) (lim.getProperty())); 
	                    newValue = bp.getValue();
	                }
	            
	                if(newValue) 
	                {
	                    f[featureIndex + 1] = Features.createApplicationFeature(Features.OFF);
	                } else {
	                    f[featureIndex + 1] = Features.createApplicationFeature(Features.ON);
	                }
					f[featureIndex + 1].setEnabled(true);
				} else if (lim instanceof InputItemModel) {
					InputItemModel iim = (InputItemModel) lim;					
					if (iim.isEditable()) {					
						f[0] = bkspFeature;
						f[1] = Features.createApplicationFeature(Features.SAVE, 0);
						f[2] = Features.createApplicationFeature(Features.CANCEL, 0);
					}
					boolean data_len = iim.getDataString().length() > 0;				
					bkspFeature.setEnabled(data_len);
				}	
			}
		}
		
		return f;
	}

	protected void featureInvoked( Feature aFeature, int index )
	{   
		Object selectedEntry = getSelectedEntry();
		
		if (aFeature.getData().equals(Features.BACK) ||
			aFeature.getData().equals(Features.EXIT))
		{
			// return back to the previous page (Network Configuration page)
			profileLock.removeListener(localListener);
			
			processBack(aFeature);
		}

		else if (aFeature.getData().equals(Features.ON)
				  || aFeature.getData().equals(Features.OFF)) 
		{
			if (selectedEntry != null) {
				if (selectedEntry instanceof ListItemModel) {
					editToggle((ListItemModel) selectedEntry);
				}
			}
		}
		else if( aFeature.getData().equals(Features.SAVE) )
		{
			processApply();
		}
		else if( aFeature.getData().equals(Features.CANCEL) )
		{
			// Cancel does not revert here; the alert asks first, and only DISCARD reverts.
			displayAlert(PhraseTags.getPhraseText(7258), PhraseTags.getPhraseText(7259));
		} else if( aFeature.getData().equals(Features.BKSP))
        {
			processBackspace();
        }
		else
		{
			super.featureInvoked( aFeature, index );
		}
	}	

	protected void processApply() {		
		// Find out if any items in the model(s) for this page have received an
		// unresolved (pending) edit
		SLInputProxy slip = SLInputProxy.getInstance(this
				.getApplicationProxy().getAppName());
		if (slip.isEditing()) {
			// if this watcher is registered by SLInputProxy for input for any
			// ListItem in the page
			if (slip.getInputWatcher() == this) {
				// A failed validation aborts the apply, so the user can correct the input. The
				// flag is reset so the next save starts clean.
				stopEdit();
				
				if (!validationSucess) {
					validationSucess = true;
					return;
				}
			}
		}

		
		int  flag   = shouldDisplayTFTPChangeAlert("WlanIPv6Setting", profileIndex);
		boolean tl_flag = shouldDisplayTLInstalledAlert("WlanIPv6Setting", profileIndex);
		
		//computes DHCP and ALT_TFTP and makes decision about UI value according to property lock etc.
		SettingsMediatorFactory.getMediator().computeDhcpOption("WlanIPv6Setting");
	    // check whether any mutual rules were violated or lock reqired for editing is on 
		// going to be violated
		
		String errorMessage = "";
		// A non-empty message blocks everything below, including the update-flag toggle.
		if((errorMessage = SettingsMediatorFactory.getMediator().canCommit("WlanIPv6Setting")).length() > 0) {
			// user can't commit the changes because it violates mutual rule(s),
			// show the corresponding error messages
			displayValidateError(errorMessage);
			return;
		}	

		// The TL alert is shown only when flag is 0. Flags 1 and 2 take the edge alert, and any
		// other combination applies directly.
		if (flag == 0 && tl_flag)
		{
			displayTLInstalledALert();
		}
		else if (flag == 1 || flag == 2)
		{
			displayALertForEdge(flag);
		}
		else
		{
			applyChangesAndEraseTL(false);
		}
	}

	/**
	 * Commits the changes as the IPv4 page does, then signals them: the update flag is toggled
	 * only once they are committed, here or from the trust list alert.
	 */
	protected void applyChangesAndEraseTL(boolean eraseTL) {
		super.applyChangesAndEraseTL(eraseTL);
		
		// toggle the profile's update flag twice to signal that its network
		// settings have changed
		BooleanProperty  updateNetworkProfile  = (BooleanProperty) SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_UPDATE_NETWORK_CONFIG[profileIndex]);
		// Example: with a stored false, true is committed and then false, so the value ends where
		// it began after two commits.
		boolean updateValue = !updateNetworkProfile.getValue();
		updateNetworkProfile.setValue( updateValue );
		updateNetworkProfile.commit();
		updateNetworkProfile.setValue( !(updateValue) );
		updateNetworkProfile.commit();
	}

	protected void processBack(Feature feature) {
		removeMe();
	}

	protected void editToggle(ListItemModel model) {   
    	if( !isEditEnabled(model, profileIndex) ) return;
        	  
        ((BooleanProperty)model.getProperty()).toggleProvisionalValue();
		setModified(true);
		// The row shows the provisional value, not the stored one.
		model.setData(model.getProperty().getProvisionalIF().getProvisionalValue());
		
		SettingsMediatorFactory.getMediator().validated(model.getProperty(), profileIndex);
		updateWholeMenu();
	    updateListItem(model.getIndex());			
		
		// Features are rebuilt only when the toggled row is selected, because only then does the
		// ON/OFF key change.
		if (model.getIndex() == this.getSelectedIndex())
		{
			setDynamicFeatures(getFeatures());
		}
	}

    protected void updateWholeMenu()
    {
    	if (theList != null) {
    		// Editability is recomputed before the base refresh.
    		updateListEditable(theList.get());	
    	}
    	
    	super.updateWholeMenu(profileIndex);
    }
	
	/**
	 * CANCEL only closes the alert. DISCARD reverts the page, which removes the page itself, then
	 * closes the alert.
	 */
	public void displayAlert(String leftTitle, String dialog) {
		SLAlertModel model = new SLAlertModel(leftTitle, dialog) {
			protected Feature [] getFeatures() {
				Feature [] f = new Feature[2];
				f[0] = Features.createApplicationFeature(Features.CANCEL);
				f[1] = Features.createApplicationFeature(Features.DISCARD);
				return f;
			}
			
			protected void featureInvoked(Feature aFeature, int index) {
				if (aFeature.getData().equals(Features.CANCEL)) {
					removeMe();
				} else if (aFeature.getData().equals(Features.DISCARD)) {
					// in case to discard, we need to restore the profile settings.
					WlanIPv6SettingModelMultiprofile.this.processRevert();
					removeMe();
				}
			}
		};
		
		SLFullDisplay display = new SLFullDisplay("");
		new SLComponentView(model, display);

		addChild(model);
		openChild(model.getName());
	}
	
    static Class iNotifierClass;

  /**
   * A missing class surfaces as NoClassDefFoundError carrying the ClassNotFoundException as its
   * cause.
   */
  static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    } 
	
	
}
