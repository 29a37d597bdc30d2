/*
 * Builds and drives the IPv4 settings menu for one WLAN profile, chosen by profileIndex, which
 * indexes each per-profile property name array in WlanConstants. initialize binds twelve list rows
 * to those properties and attaches localListener, which rebuilds the menu when the DHCP or
 * alternate TFTP setting changes, and reverts and closes the page when the profile lock becomes 1
 * or 2. Toggle edits stay provisional until saved: editToggle marks the model modified, and
 * getFeatures picks the softkeys from that state and the selected row. processApply validates
 * through the settings mediator before applyChangesAndEraseTL commits the pending values.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.IPv4ItemModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLInputProxy;
import cip.go4.Features;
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

public class WlanIPV4SettingModel extends IPv4SettingModel {

    /**
     * Selects the profile slot in each WlanConstants array; the no-argument constructor leaves it
     * at 0.
     */
    private int profileIndex = 0;


    /**
     * Looked up from SystemManager when the instance is created.
     */
    final Service notificationService = SystemManager.
        getService(INotifier.class);

    INotifier    notifier = (INotifier) notificationService.
        getInterface(INotifier.class);

    /**
     * Last persistent value read from the profile lock property; initialize seeds it,
     * localListener refreshes it, and the values 1 and 2 make the page revert.
     */
    private int lockState = 0 ;

    /**
     * Attached to the profile lock and to the DHCP and alternate TFTP toggle properties in
     * initialize; getPropertyListenerOfModel hands out this same instance.
     */
    private IPropertyListener localListener = new IPropertyListener(){
        public void propertyChanged (Property prop)
        {
            if (prop == null) return;

            // Names are compared ignoring case here but exactly in the checks below.
            if (WlanConstants.WLAN_PROFILE_LOCKED[profileIndex].equalsIgnoreCase(prop.getName()))
            {
                lockState =  ((Integer)prop.getPersistentValue()).intValue();
                // Example: a lock value of 2 reverts pending edits and closes this page, while 0
                // only updates lockState.
                if ((lockState == 1)||
                    (lockState == 2)) {
                    processRevert();
                } 
            }
            // Any exception from rebuilding the menu is printed and not rethrown to the notifying
            // property.
            try     {
                if (WlanConstants.WLAN_DHCP_ENABLE[profileIndex].equals(prop.getName())) 
                    updateWholeMenu() ;
                else if (WlanConstants.WLAN_ALT_TFTP[profileIndex].equals(prop.getName())) 
                    updateWholeMenu() ;
            } catch (Exception e)
            {
            	e.printStackTrace();
            }
        }

        
        public void propertyRemoved (Property prop)
        {}

        public void propertyAdded (Property prop)
        {}
        
    };

    /**
     * Detaches from the profile lock before the base class is disposed.
     */
    protected void dispose()
    {
        profileLock.removeListener(localListener) ;
        super.dispose();
    }
    
    /**
     * Drops pending edits, stops listening to the lock, re-runs the parent's initialize and
     * removes this page; the cast requires the parent to be a NetworkConfigurationModel.
     */
    protected void processRevert()
    {
        revertItems() ;
        profileLock.removeListener(localListener) ;
        ((NetworkConfigurationModel)getParent()).initialize() ;
        removeMe() ;
    }

    public WlanIPV4SettingModel () 
    {
        super("WlanIPv4Setting") ;
    }

    public WlanIPV4SettingModel (int pindex) 
    {
        super("WlanIPv4Setting") ;
        profileIndex = pindex;
    }


    /**
     * Null until initialize runs; dispose and processRevert dereference it, so both rely on
     * initialize having been called.
     */
    private IntegerProperty profileLock = null ;

    /**
     * Builds the rows with indices 0 to 11 in display order, each index matching the row's
     * position in the list.
     */
    protected void initialize()
    {
        profileLock = (IntegerProperty)SystemManager.getPropertyManager()
            .getProperty(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);

        // Subscribed before the value is read, so a lock change after this point reaches
        // localListener.
        profileLock.addListener(localListener) ;

        lockState = ((Integer)profileLock.getPersistentValue()).intValue();

        SettingsMediatorFactory.getMediator().setProfileIndex(profileIndex); //store profile index in mediator
        

        final List   list = new DoublyLinkedList();

        ListItemModel item ;

        
        item = createListItem (ListItemType.TYPE_TOGGLE, "dhcp", 0,
                               PhraseTags.getPhraseText(481), "",
                               WlanConstants.WLAN_DHCP_ENABLE[profileIndex], true, false ) ;
         
        // Only the DHCP and alternate TFTP toggles get localListener, matching the two property
        // names whose changes rebuild the menu.
        item.getProperty().addListener(localListener);
        dhcpItem = item ;
        list.add(item) ;
        item = new IPv4ItemModel ("ip", 1, 
                                  PhraseTags.getPhraseText(204),
                                  getProperty(WlanConstants.WLAN_HOST_IP[profileIndex])) ;
        list.add(item) ;

        item = new IPv4ItemModel ("submask", 2, 
                                  PhraseTags.getPhraseText(205),
                                  getProperty(WlanConstants.WLAN_SUBNET_MASK[profileIndex])) ;
        list.add(item) ;

        item = new IPv4ItemModel ("drouter", 3, 
                                  PhraseTags.getPhraseText(207),
                                  getProperty(WlanConstants.WLAN_DEFAULT_GATEWAY_1[profileIndex])) ;
        list.add(item) ;

        item = new IPv4ItemModel ("dns1", 4, 
                                  PhraseTags.getPhraseText(212),
                                  getProperty(WlanConstants.WLAN_DNS_SERVER_1[profileIndex])) ;
        list.add(item) ;

        item = new IPv4ItemModel ("dns2", 5, 
                                  PhraseTags.getPhraseText(213),
                                  getProperty(WlanConstants.WLAN_DNS_SERVER_2[profileIndex])) ;
        list.add(item) ;

        item = new IPv4ItemModel ("dns3", 6, 
                                  PhraseTags.getPhraseText(214),
                                  getProperty(WlanConstants.WLAN_DNS_SERVER_3[profileIndex])) ;
        list.add(item) ;

        item = createListItem (ListItemType.TYPE_TOGGLE, "altertftp", 7, 
                               PhraseTags.getPhraseText(483), "",
                               WlanConstants.WLAN_ALT_TFTP[profileIndex], false, false ) ;
         
        item.getProperty().addListener(localListener);
        altTftpItem = item ;
        list.add(item) ;
        
        item = new IPv4ItemModel ("tftp1", 8, 
                                  PhraseTags.getPhraseText(206),
                                  getProperty(WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex])) ;
        list.add(item) ;

        item = new IPv4ItemModel ("tftp2", 9, 
                                  PhraseTags.getPhraseText(562),
                                  getProperty(WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex])) ;
        list.add(item) ;

        item = createListItem (ListItemType.TYPE_TOGGLE, "btp", 10,
                               PhraseTags.getPhraseText(604), "",
                               WlanConstants.WLAN_BOOTP[profileIndex], false, false ) ;
        list.add(item) ;

        item = createListItem (ListItemType.TYPE_TOGGLE, "dhcpreleased", 11,
                               PhraseTags.getPhraseText(482), "",
                               WlanConstants.WLAN_DHCP_RELEASED[profileIndex], true, false ) ;
        list.add(item) ;

        // Applies the per-profile editability rules to the rows before the list is installed;
        // updateWholeMenu repeats this on each rebuild.
        updateListEditable(list,  profileIndex);

        setList(list) ;
        setTitle(PhraseTags.getPhraseText(971));
        setPrompt(PhraseTags.getPhraseText(4072));

        setDynamicFeatures(getFeatures());
        SettingsMediator.dontIgnoreUIUpdateFromInfra(); // reset flag 
        SettingsMediator.dontIgnoreDhcpUpdateFromInfra(); // reset flag
    }

    /**
     * Returns the TFTP 1 property name only while it holds an uncommitted provisional value,
     * otherwise an empty string, which applyChangesAndEraseTL uses to skip the mediator calls.
     */
    protected String getTftp1PropNameOnChange() {
        if (Property.getProperty(WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex]).
            getProvisionalIF().hasProvisionalValue())
            {
                return WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex];
            }
        return "";
    }

    /**
     * Same check as getTftp1PropNameOnChange, for the TFTP 2 address.
     */
    protected String getTftp2PropNameOnChange() {
        if (Property.getProperty(WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex]).
            getProvisionalIF().hasProvisionalValue())
            {
                return WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex];
            }
        return "";
    }

    protected IPropertyListener getPropertyListenerOfModel()
    {
        return localListener ;
    }

    /**
     * Returns four softkey slots; slot 3 is never filled and unused slots stay null. Unmodified,
     * slot 0 is BACK; modified, slot 0 is CANCEL and slot 2 is SAVE. An enabled toggle row then
     * puts OFF or ON in slot 1, and an editable input row overwrites slots 0 to 2 with backspace,
     * SAVE and CANCEL in either state.
     */
    protected Feature[] getFeatures()
    {
        int i = 0;
        final Feature[] fs = new Feature[4]; 

        if(isModified() == false)
        {
            fs[i++] = Features.createApplicationFeature(Features.BACK );
            final ListItemModel item = (ListItemModel) getSelectedEntry();
            if( item != null )
            {
                if (ListItemType.TYPE_TOGGLE == item.getType() && (item.isEnabled()) ) {
                
                    i = 0;
 
                    final Property p = item.getProperty();
                    boolean value;
 
                    // The current value prefers an unsaved provisional value over the stored one,
                    // so the key offers the opposite of what the row shows. Example: stored true
                    // but provisional false gives ON.
                    final Provisional provIF = p.getProvisionalIF();
                    if(provIF.hasProvisionalValue()) {
                        value = ((Boolean)provIF.getProvisionalValue()).booleanValue();
                    } else
                        value = ((BooleanProperty)p).getValue();
 
                    if( value == true ) fs[1] = Features.createApplicationFeature( Features.OFF );
                    else                fs[1] = Features.createApplicationFeature( Features.ON );
 
                    fs[1].setEnabled( true );
                }
                else if (item instanceof InputItemModel)
                {
                    final InputItemModel InputItem = (InputItemModel) item;

                    if (InputItem.isEditable())
                    {
                        fs[0] = bkspFeature;
                        fs[1] = Features.
                            createApplicationFeature(Features.SAVE, 0);
                        fs[2] = Features.
                            createApplicationFeature(Features.CANCEL, 0);
                    }
                    // Backspace is enabled only when the row has text, even for a row that is not
                    // editable and so has no backspace key placed.
                    final boolean bkspEnable = 
                        (InputItem.getDataString().length() > 0);
                    bkspFeature.setEnabled(bkspEnable);
                }
            }
        } 
        else
        {
            // Example: modified with an enabled DHCP toggle showing true yields CANCEL, OFF, SAVE,
            // null.
            fs[2] = Features.createApplicationFeature( Features.SAVE, 0 ) ;
            fs[0] = Features.createApplicationFeature( Features.CANCEL, 0 ) ;
            
            final ListItemModel item = (ListItemModel) getSelectedEntry();
            if( item != null )
            {
                if (ListItemType.TYPE_TOGGLE == item.getType() && (item.isEnabled()) ) {
                i = 0 ;  
                final Property p = item.getProperty();
                boolean value;

                final Provisional provIF = p.getProvisionalIF();
                if(provIF.hasProvisionalValue()) {
                    value = ((Boolean)provIF.getProvisionalValue()).booleanValue();
                } else
                    value = ((BooleanProperty)p).getValue();

                if( value == true ) fs[1] = Features.createApplicationFeature( Features.OFF );
                else                fs[1] = Features.createApplicationFeature( Features.ON );

                fs[1].setEnabled( true );

                }
                else if( item instanceof InputItemModel)
                {
                    InputItemModel inputItem = (InputItemModel)item;
                    if( inputItem.isEditable() )
                    {
                        fs[0] = bkspFeature ;
                        fs[1] = Features.createApplicationFeature( Features.SAVE, 0 );
                        fs[2] = Features.createApplicationFeature( Features.CANCEL, 0 );
                    }
                    // Same backspace rule as in the unmodified branch.
                    boolean isFeatureEnabled =
                        (inputItem.getDataString().length()>0);

                    bkspFeature.setEnabled(isFeatureEnabled) ;
                }
            }
        }
         
        return fs;

    }

    /**
     * Dispatches on the feature's data value; anything not matched here goes to the base class.
     */
    protected void featureInvoked( Feature fs, int eventType )
    {

        final Object item = getSelectedEntry();
        if( fs.getData().equals(Features.BACK) || fs.getData().equals(Features.EXIT)) 
        { 
           // The listener stays while the page stays (a failed validation or the unsaved alert);
           // dispose and processRevert detach it when the page goes.
           processBack(fs) ;
        }
        else if (fs.getData().equals(Features.ON) || fs.getData().equals(Features.OFF)) {
            // ON and OFF both flip the selected toggle; the key label itself is not consulted.
            if(item != null && (item instanceof ListItemModel)  )
            {
                editToggle((ListItemModel) item);
            }
        }

        else if( fs.getData().equals(Features.SAVE) )
        {
            processApply() ;            
        }
        else if( fs.getData().equals(Features.CANCEL) )
        {
            // Cancel asks before discarding instead of reverting directly.
            displayDiscardAlert();
        } 
        else if (fs.getData().equals(Features.BKSP) ) {
            processBackspace();
        }
        else super.featureInvoked( fs, eventType );


        
    }

    protected void processApply()
    {
        // The input proxy is looked up per application name, and an edit is stopped only if this
        // model is its current watcher.
        final SLInputProxy ip = SLInputProxy.
            getInstance(getApplicationProxy().getAppName());
        
        // have to stop edit, if in edit mode
        if (ip.isEditing() &&
            ip.getInputWatcher() == this)
        {
            // Stopping an active edit sets validationSucess; on failure the flag is reset to true
            // for the next attempt and nothing is saved.
            stopEdit() ;
            if(!validationSucess){
            	validationSucess = true;
            	return;
            }
        } 

        // Both alert decisions are made before the mediator computes the DHCP option and checks
        // whether the settings can be committed.
        int alertForEdge = 0;
        boolean installedProfileAlertEdge = false;
        alertForEdge = shouldDisplayTFTPChangeAlert("WlanIPv4Setting", profileIndex);
        installedProfileAlertEdge =  shouldDisplayTLInstalledAlert("WlanIPv4Setting",profileIndex);        

        SettingsMediatorFactory.getMediator().computeDhcpOption("WlanIPv4Setting");
        String  errStr;
        errStr = SettingsMediatorFactory.getMediator().canCommit("WlanIPv4Setting");

        // A non-empty error string from canCommit stops the save before any alert is shown or any
        // value is committed.
        if (errStr.length() > 0) {
            displayValidateError(errStr) ;
            return;
        } 
        // Example: alertForEdge 1 or 2 shows the edge alert, 0 shows the installed-list alert when
        // needed, and any other value commits at once; on both alert paths this method commits
        // nothing.
        if (alertForEdge == 0) {
            if (installedProfileAlertEdge) {
                displayTLInstalledALert();
            } else {
                applyChangesAndEraseTL(false);
            }
        }else if(alertForEdge == 1 || alertForEdge == 2){
            displayALertForEdge(alertForEdge);
        }else{
            applyChangesAndEraseTL(false);
        }
    }


    /**
     * Commits every pending provisional value of the list rows between the mediator's TFTP change
     * calls, then either erases CTL or reports the save, and finally pulses the network config
     * update property.
     */
    protected  void applyChangesAndEraseTL(boolean eraseTL){
        // Captured before the commit loop, because both checks read pending provisional values
        // that the loop commits, and the names are needed again afterwards to reset the flags.
        String tftp1PropName = getTftp1PropNameOnChange();
        String tftp2PropName = getTftp2PropNameOnChange();

        if (tftp1PropName.length() > 0) {
            SettingsMediatorFactory.getMediator().tftpChangingFromUI(tftp1PropName);
        }
        if (tftp2PropName.length() > 0) {
            SettingsMediatorFactory.getMediator().tftpChangingFromUI(tftp2PropName);
        }
        if (theList != null) {
        
            ListIterator iterator = theList.get().listIterator() ; 
            while(iterator.hasNext())
                {
                    Object iuModel = iterator.next() ;
                    if (iuModel instanceof ListItemModel) {
                        ListItemModel item = (ListItemModel)iuModel ;
                        // Rows without a property are skipped.
                        if (item.getProperty() == null) continue ;
                        if (item.getProperty().getProvisionalIF().hasProvisionalValue())
                            item.getProperty().getProvisionalIF().commitProvisionalValue() ;
                    }
                }
        }
        if (tftp1PropName.length() > 0) {
            SettingsMediatorFactory.getMediator().resetTftpChangingFromUI(tftp1PropName);
        }
        if (tftp2PropName.length() > 0) {
            SettingsMediatorFactory.getMediator().resetTftpChangingFromUI(tftp2PropName);
        }
        if (eraseTL) {
            SettingsMediatorFactory.getMediator().eraseCTL();
        }else{
            SettingsMediatorFactory.getMediator().settingsSaved(getName());            
        }
        
        // Writing the negated value and then the original, each committed, leaves the property
        // unchanged but produces two commits. Example: false becomes true and is committed, then
        // false again and committed.
        BooleanProperty bp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                                                                                             WlanConstants.WLAN_PROFILE_UPDATE_NETWORK_CONFIG[profileIndex]);
        boolean v = bp.getValue();
        bp.setValue(!v);
        bp.commit();
        bp.setValue(v);
        bp.commit();
        // Cleared after committing, so the next getFeatures call takes the unmodified branch and
        // offers BACK.
        setModified(false);
        updateWholeMenu() ;
    }

    /**
     * Does nothing if the row cannot be edited for this profile.
     */
    protected void editToggle( ListItemModel item )
    {
        if( !isEditEnabled( item, profileIndex ) ) { return; }

        ((BooleanProperty)item.getProperty()).toggleProvisionalValue();

        setModified(true);


        // must update the value for the display item
        Object provValue = item.getProperty().getProvisionalIF().getProvisionalValue(); 
        // The displayed data comes from the provisional value, which is where the toggle was
        // written.
        item.setData(provValue);
        int index = item.getIndex();

        // The mediator is told about the new provisional value before the menu and the row are
        // refreshed.
        SettingsMediatorFactory.getMediator().validated(item.getProperty(), profileIndex);
        updateWholeMenu() ;

        // have to update
        updateListItem(profileIndex) ;

        // Softkeys are recomputed only when the toggled row is the selected one, since getFeatures
        // reads the selected row.
        if( item.getIndex() == getSelectedIndex() ) 
            setDynamicFeatures( getFeatures() );
    }
    
    
    /**
     * Reapplies the per-profile editability rules before the base class redraws; localListener
     * calls this when the DHCP or alternate TFTP setting changes.
     */
    protected void updateWholeMenu()
    {
    	if (theList != null)
    		updateListEditable(theList.get(), profileIndex);

    	super.updateWholeMenu(profileIndex);
    }


}
