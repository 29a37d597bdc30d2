/*
 * Presents a pick-one list of the seven wireless security modes for one profile and writes the
 * chosen mode into the property it was given. initialize builds the items, each carrying its mode
 * code as Integer data, and marks the current mode by enabling only the matching item; the current
 * mode is the provisional value if one exists, otherwise the persistent one. Choosing an item
 * commits a changed code and closes the screen, while CANCEL reverts and closes. The model listens
 * both to its property, redrawing the marks on any change, and to the profile's lock property,
 * closing when the lock value becomes 1 or 2.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/** This class represents a model to facilitate
 * the selection of the security mode of a wireless profile.
 */
public class WlanSecSetModel extends SLEditMenuModel implements IPropertyListener {
    /**
     * The security mode being edited; when it holds no provisional value it must be a
     * WlanSecConfigProperty, because isSelected casts it.
     */
    Property itemProperty = null;
    /**
     * Stays 0 when the two-argument constructor is used, so that form uses profile 0 for the lock
     * and editability checks.
     */
    private int profileIndex = 0;
    /**
     * Set in initialize; the listener attached there is detached on cancel, select and lock.
     */
    private IntegerProperty profileLock = null;
    private int lockState = 0;

    /**
     * For dynamic notification.
     */
    final Service notificationService = SystemManager.getService(INotifier.class);
    INotifier notifier = (INotifier) notificationService.getInterface(INotifier.class);

    protected void dispose() {
        itemProperty.removeListener(this);
        super.dispose();
    }

    /**
     * Any invoked feature first asks the mediator whether this property is editable for the
     * profile, and if it is not, an alert replaces the action. CANCEL leaves without saving, and
     * any other feature applies the highlighted item.
     */
    protected void featureInvoked(Feature feature, int index) {
    	if (!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName(), profileIndex)) {
            displayDisabledAlert();
            return;
        }

		if (feature.getData().equals(Features.CANCEL)) {
		    profileLock.removeListener(this);
		    processBack();
	    } else {
	        processSelect();
	    }
    }
    
    /**
     * Refreshes the marks, then commits a pending provisional value; with no provisional value
     * nothing is written.
     */
    protected void processSave() {
        setSelection();
        if ( null != itemProperty && itemProperty.getProvisionalIF().hasProvisionalValue()) {
            itemProperty.getProvisionalIF().commitProvisionalValue();
        }
    }

    /**
     * Drops any uncommitted choice, restores the marks, clears the modified flag and detaches the
     * lock listener, then reinitializes the parent before closing; the cast requires a
     * WlanSetupModel parent.
     */
    protected void processCancel() {
        if (null != itemProperty) {
            itemProperty.getProvisionalIF().revertProvisionalValue();
            setSelection();
        }
        setModified(false);
        profileLock.removeListener(this);
        WlanSetupModel parent = (WlanSetupModel) getParent();
        parent.initialize();
        removeMe();
    }
    
    /**
     * Back is handled as cancel, whichever back feature fired.
     */
    protected void processBack(Feature backFeature) {
        processCancel();
    }

    /**
     * Compares the highlighted item's Integer mode with the current value, checking the
     * provisional value first. Example: with current mode 2 and the sec_tls item highlighted, the
     * data is 6, so 6 is set and committed, the model is marked modified and the marks move. The
     * mediator is marked modified and the screen closes whether or not the value changed.
     */
    protected void processSelect() {

        ListItemModel theItem = (ListItemModel) getSelectedEntry();
        if (itemProperty != null) {
            Object currentValue = itemProperty.getProvisionalIF().hasProvisionalValue() ? itemProperty
                    .getProvisionalIF().getProvisionalValue() : itemProperty.getPersistentValue();
            TraceDefaults.traceInterface.debug("currentValue is", " ", currentValue.toString());
            if (!theItem.getData().equals(currentValue)) {
                itemProperty.getProvisionalIF().setProvisionalValue(theItem.getData());
                itemProperty.getProvisionalIF().commitProvisionalValue();
                setModified(true);
                setSelection();
                notifyUpdateToView(FIELD_LIST);
            }
        }
        SettingsMediatorFactory.getMediator().modified(true, "WiFiWlanConfig");
        profileLock.removeListener(this);
        removeMe();
    }
    
    /**
     * Unlike processCancel, this reverts and redraws but keeps the screen open and the lock
     * listener attached.
     */
    protected void processRevert() {
        if (itemProperty != null) {
            itemProperty.getProvisionalIF().revertProvisionalValue();
            setSelection();
        }
        setModified(false);
        notifyUpdateToView(FIELD_LIST);
    }

    /**
     * Selecting an item applies it directly, behind the same editability check as the soft keys;
     * an empty list or a selected index of -1 does nothing.
     */
    public void performDefaultAction() {
        if (!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName(), profileIndex)) {
            displayDisabledAlert();
            return;
        }

        
        int selectedIndex = getSelectedIndex();

        if ( getList().get().size() == 0 || selectedIndex == -1 ) {
            return;
        }

        Object obj = getListItem( selectedIndex );

        if ( null != obj && (obj instanceof ListItemModel)) {
            processSelect();
        }
    }

    /**
     * The preconditional command for the WlanSecSetModel Menu constructor.
     * 
     * @param stgName The name to be set to the property panel name of the Group of properties that will be linked with
     * this model.
     * @param stgProperty The property of the group of properties.
     * @param profileIndex The Profile Index of the selected Wireless Profile.
     */
    public WlanSecSetModel(String stgName, Property stgProperty, int profileIndex) {
        // Registers on the property at once; dispose removes this registration.
        super(stgName);
        this.itemProperty = stgProperty;
        this.itemProperty.addListener(this);
        this.profileIndex = profileIndex;
    }

    
    /**
     * The preconditional command for the WlanSecSetModel Menu constructor.
     * 
     * @param stgName The name to be set to the property panel name of the Group of properties that will be linked with
     * this model.
     * @param stgProperty The property of the group of properties.
     */
    public WlanSecSetModel(String stgName, Property stgProperty) {
        super(stgName);
        this.itemProperty = stgProperty;
        this.itemProperty.addListener(this);
    }

    /**
     * initialize the model after instance creation.
     */
    protected void initialize() {
        // The lock entry for this profile must be an IntegerProperty; registering here lets
        // propertyChanged close the screen on lock.
        profileLock = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
        profileLock.addListener(this);

        List list = new DoublyLinkedList();

        // Items are added as sec_none, sec_wep, sec_psk, sec_fast, sec_tls, sec_peap_gtc and
        // sec_peap_v2 with indexes 0 to 6, but their data is the mode code, not the index. For
        // example, sec_tls has index 4 and data 6, and sec_peap_v2 has index 6 and data 4. Marking
        // goes by item id and saving by data.
        ListItemModel sec_none = 
        	new ListItemModel(cip.comp.ListItemType.TYPE_NORMAL,
        					 "sec_none",0,
        					 PhraseTags.getPhraseText(3657),
							 PhraseTags.getPhraseText(3704),
                             null,
                             true,
                             false);
        sec_none.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_NONE));
        list.add(sec_none);

        ListItemModel sec_wep = 
            new ListItemModel(cip.comp.ListItemType.TYPE_NORMAL,
                             "sec_wep",1,
                             PhraseTags.getPhraseText(3658),
                             PhraseTags.getPhraseText(3658),
                             null,
                             false,
                             false);
        sec_wep.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_WEP));
        list.add(sec_wep);
        
        ListItemModel sec_psk = 
            new ListItemModel(cip.comp.ListItemType.TYPE_NORMAL,
                             "sec_psk",2,
                             PhraseTags.getPhraseText(3659),
                             PhraseTags.getPhraseText(3659),
                             null,
                             false,
                             false);
        sec_psk.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_PSK));
        list.add(sec_psk);
        

        ListItemModel sec_fast = 
            new ListItemModel(cip.comp.ListItemType.TYPE_NORMAL,
                             "sec_fast",3,
                             PhraseTags.getPhraseText(3660),
                             PhraseTags.getPhraseText(3660),
                             null,
                             false,
                             false);
        sec_fast.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_EAP_FAST));
        list.add(sec_fast);
        
        ListItemModel sec_tls = 
            new ListItemModel(cip.comp.ListItemType.TYPE_NORMAL,
                             "sec_tls",4,
                             PhraseTags.getPhraseText(3663),
                             PhraseTags.getPhraseText(3663),
                             null,
                             false,
                             false);
        sec_tls.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_EAP_TLS));
        list.add(sec_tls);
        
        ListItemModel sec_gtc = 
            new ListItemModel(cip.comp.ListItemType.TYPE_NORMAL,
                             "sec_peap_gtc",5,
                             PhraseTags.getPhraseText(3662),
                             PhraseTags.getPhraseText(3662),
                             null,
                             false,
                             false);
        sec_gtc.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_PEAP_GTC));
        list.add(sec_gtc);
        
        ListItemModel sec_peap = 
            new ListItemModel(cip.comp.ListItemType.TYPE_NORMAL,
                             "sec_peap_v2",6,
                             PhraseTags.getPhraseText(3661),
                             PhraseTags.getPhraseText(3661),
                             null,
                             false,
                             false);
        sec_peap.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_PEAP_MSCHAPV2));
        list.add(sec_peap);

        // setSelection must follow setList because it reads the list back, and it overrides the
        // enabled flags given to the items at construction.
        setList(list);
        setSelection();
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setDynamicFeatures(getFeatures());
        
        
    }//initialize finished.

    
    /**
     * Only CANCEL is created, because a mode is chosen by selecting a list item.
     */
    protected Feature[] getFeatures() {
        Feature protoFeatures[] = new Feature[2];

        protoFeatures[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        protoFeatures[0].setEnabled(true);

        return protoFeatures;

        
    }

    /**
     * Here enabled means selected: each item is enabled only if isSelected matches it, and its row
     * is redrawn by index. getSelectedItemLabel relies on this.
     */
    public void setSelection() {
        List theItems = getList().get();
        ListItemModel theItem;
        for (int i = 0; i < theItems.size(); i++) {
            theItem = (ListItemModel) theItems.get(i);
            if (isSelected(theItem)) {
                theItem.setEnabled(true);
            } else {
                theItem.setEnabled(false);
            }
            updateListItem(theItem.getIndex());
        }
    }

    /**
     * Wraps the provisional Integer in a temporary WlanSecConfigProperty if one is pending,
     * otherwise uses the property itself, then checks the one mode tied to the item's id. Example:
     * a provisional 5 makes only sec_peap_gtc true. An unknown id returns false.
     */
    private boolean isSelected(ListItemModel item) {
        boolean isSelected = false;
        WlanSecConfigProperty sceProps = null;
        if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
            TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "provisional value");
            sceProps = new WlanSecConfigProperty((Integer)itemProperty.getProvisionalIF().getProvisionalValue());
        } else {
            TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "real value");
            sceProps = (WlanSecConfigProperty) itemProperty;
        }
        if ("sec_none".equals(item.getId())) {
       	    if (sceProps.isSecNONE()){
       	        TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "one true");
       	        isSelected = true;
       	    }
		} else if ("sec_wep".equals(item.getId())) {
		    if (sceProps.isSecWEP()) {
		        TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "wep true");
		        isSelected = true;
		    }
		} else if ("sec_psk".equals(item.getId())) {
		    if (sceProps.isSecPSK()) {
		        TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "psk true");
		        isSelected = true;
		    }
		} else if ("sec_fast".equals(item.getId())) {
		    if (sceProps.isSecEAPFast()) {
		        TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "eap-fast true");
		        isSelected = true;
		    }
		} else if ("sec_peap_v2".equals(item.getId())) {
		    if (sceProps.isSecPEAP()){
		        TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "peap true");
		        isSelected = true;
		    }
		} else if ("sec_peap_gtc".equals(item.getId())) {
			if (sceProps.isSecPEAPGTC()){
			    TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "peap-gtc true");
			    isSelected = true;
			}                
		} else if ("sec_tls".equals(item.getId())) {
			if (sceProps.isSecEAPTLS()){
			    TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "eap-tls true");
			    isSelected = true;
			}                
		} 
        
        return isSelected;
    }

    /**
     * Returns the label of the first enabled item, which after setSelection is the current mode,
     * or an empty string when none is enabled.
     */
    public String getSelectedItemLabel() {
        ListItemModel theItem = null;
        List theItems = getList().get();
        for (int i = 0; i < theItems.size(); i++) {
            if (((ListItemModel) theItems.get(i)).isEnabled() == true) {
                theItem = (ListItemModel) theItems.get(i);
                break;
            }
        }
        if (theItem == null) {
            return "";
        }
        return theItem.getLabel();
    }


    /**
     * Cancels an edit owned by this model, reverts any property-bound items, detaches the lock
     * listener, reinitializes the WlanSetupModel parent and closes.
     */
    protected void processLockState() {
        SLInputProxy inputProxy = SLInputProxy.getInstance(this.getApplicationProxy().getAppName());
        if (inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
            cancelEdit();
        }
        if (theList != null) {
            ListIterator list = theList.get().listIterator();
            while (list.hasNext()) {
                Object obj = list.next();
                if (obj instanceof ListItemModel) {
                    ListItemModel theItem = (ListItemModel) obj;
                    if (theItem.getProperty() != null) {
                        theItem.getProperty().getProvisionalIF().revertProvisionalValue();
                        theItem.setData(theItem.getPropertyValue());
                    }
                }
            }
        }
        profileLock.removeListener(this);
        ((WlanSetupModel)getParent()).initialize();
        removeMe();
    }

    /**
     * One handler serves both registrations: the lock property, matched by name
     * case-insensitively, may close the screen, and any other change recomputes the marks.
     */
    public void propertyChanged(Property aProperty) {
        if (WlanConstants.WLAN_PROFILE_LOCKED[profileIndex].equalsIgnoreCase(aProperty.getName())) {
            lockState = ((Integer) aProperty.getPersistentValue()).intValue();
            // Only values 1 and 2 act; any other lock value is recorded in lockState and otherwise
            // ignored.
            if ((lockState == 1)
                    || (lockState == 2)) {
                processLockState();
            }
        } else {
            setSelection();
        }
    }

    public void propertyAdded(Property aProperty) {
    }

    public void propertyRemoved(Property aProperty) {
    }
}// class finished.
