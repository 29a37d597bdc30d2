/*
 * Shows two choices for one WLAN profile's integer setting, with data values 0 and 1, and writes
 * the chosen value to the property at once. Picking an entry sets and commits the provisional
 * value, marks the page and the "WiFiWlanConfig" mediator as modified, and closes the page.
 * initialize looks up the profile's lock property through profileIndex and listens to it as well
 * as to itemProperty. When the lock value becomes 1 or 2, the page reverts, re-initializes its
 * WlanSetupModel parent and closes itself.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The model class for the options for EAP TLS
 * One of them could be selected and saved
 * 0 - Manufactoring installed, or 1 - User installed
 *    These values needs to be internalized
 *  
 */
public class WlanEAPTLSModelMultiprofile extends SLEditMenuModel implements IPropertyListener {

    /** page Id */
    static final String pageId = "EapTlsConfig";
    
    /**
     *  property object
     */
    IntegerProperty itemProperty = null;
    
    /**
     * Index into WlanConstants.WLAN_PROFILE_LOCKED, used by initialize and propertyChanged. It
     * stays 0 when the one-argument constructor is used.
     */
    int profileIndex = 0 ;
    
    /**
     * Constructor
     * @param property the property object of this model
     */
    public WlanEAPTLSModelMultiprofile(Property property) {
        super(pageId);
        itemProperty = (IntegerProperty) property;
        itemProperty.addListener(this);

    }
    
    /**
     * index must be a valid position in WLAN_PROFILE_LOCKED, or initialize throws
     * ArrayIndexOutOfBoundsException.
     */
    public WlanEAPTLSModelMultiprofile(Property property,int index) {
        super(pageId);
        profileIndex = index;
        itemProperty = (IntegerProperty) property;
        itemProperty.addListener(this);
    }    
    /**
     * Dispose is called when the destructor is called
     */
    protected void dispose() {
        itemProperty.removeListener(this);
        // profileLock is only assigned in initialize, so it is still null if the model is disposed
        // before being initialized.
        if (profileLock != null) {
            profileLock.removeListener(this);
        }
        super.dispose();
    }
    
    /**
     * Nothing is reverted here, because processSelect commits its change straight away.
     */
    protected void processBack(Feature f) {         
        removeMe();
    }
    
    /**
     * Process Select
     */
    protected void processSelect() {
        // The cast assumes a ListItemModel entry; performDefaultAction checks the item type before
        // calling this.
        ListItemModel model = (ListItemModel)getSelectedEntry();
        if (itemProperty != null)
        {
            Object propObj = null;
            // The pending value is compared first, then the stored one, so picking the option that
            // is already current writes nothing.
            if (itemProperty.getProvisionalIF().hasProvisionalValue())
            {
                propObj = itemProperty.getProvisionalIF().getProvisionalValue();
            }
            else
            {
                propObj = itemProperty.getPersistentValue();
            }
            if (!model.getData().equals(propObj)) {
                itemProperty.getProvisionalIF().setProvisionalValue(model.getData());
                // Committing here makes the choice take effect without a separate save step.
                itemProperty.getProvisionalIF().commitProvisionalValue();
                setModified(true); 
                setSelection();
                notifyUpdateToView(FIELD_LIST);
            }
        }
        // These two steps run even when nothing was written. Example: the value is 1 and the user
        // picks "User installed" (data 1); the property is untouched, but the mediator is still
        // flagged and the page closes.
        SettingsMediatorFactory.getMediator().modified(true,"WiFiWlanConfig");
        removeMe();
    }
    
    protected void featureInvoked(Feature feature, int eventType) {
        // Every feature except BACK is treated as a selection; getFeatures offers only BACK. The
        // lock listener is dropped before either path closes the page.
        if (feature.getData().equals(Features.BACK))
        {
            profileLock.removeListener(this);
            processBack();
        }
        else
        {
            profileLock.removeListener(this);
            processSelect();
        }
    }
    
    
    
    /**
     * Writes the value the same way as processSelect, but does not flag the mediator.
     */
    protected void processSave() {
        // Save this item
        ListItemModel model = (ListItemModel)getSelectedEntry();
        if (itemProperty != null)
        {
            Object propObj = null;
            if (itemProperty.getProvisionalIF().hasProvisionalValue())
            {
                propObj = itemProperty.getProvisionalIF().getProvisionalValue();
            }
            else
            {
                propObj = itemProperty.getPersistentValue();
            }
            if (!model.getData().equals(propObj)) {
                itemProperty.getProvisionalIF().setProvisionalValue(model.getData());
                itemProperty.getProvisionalIF().commitProvisionalValue();
                setModified(true); 
                setSelection();
                notifyUpdateToView(FIELD_LIST);
            }
        }
        removeMe();
    }
  
    protected void processCancel() {
        processRevert();
        // The parent must be a WlanSetupModel, or this cast throws ClassCastException;
        // re-initializing it rebuilds the parent's list after the revert.
        WlanSetupModel wlanSetupModel = (WlanSetupModel)getParent();
        wlanSetupModel.initialize();
        removeMe();
    }
    
    /**
     * Perform default action
     *
     */
    public void performDefaultAction() {
        int selectedIndex = getSelectedIndex();
        if ((getList().get().size() == 0) || (selectedIndex == -1))
        {
            return;
        }
        Object obj = getListItem(selectedIndex);
        if ((obj != null) && (obj instanceof ListItemModel))
        {
            processSelect();
        }
    }
    
    private int enabledIndex;
    private IntegerProperty  profileLock = null;

    /**
     * The initialization for this model
     */
    protected void initialize() {
    	// The lock listener is added on each initialize call and removed in processLockState,
    	// featureInvoked and dispose.
    	profileLock = (IntegerProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
        profileLock.addListener(this);
		setTitle(PhraseTags.getPhraseText(7203));   
        List list = new DoublyLinkedList();
        ListItemModel item;
        // The current value decides which item starts enabled and which index is selected: 0 picks
        // the first item and 1 the second. Any other value leaves both items disabled and passes
        // that number to setSelectedIndex.
        enabledIndex = itemProperty.getValue();         
        item = new ListItemModel(ListItemType.TYPE_NORMAL, "Manufacturing installed", 0,
                                 "Manufacturing installed", "Manufacturing installed", null,
                                 (enabledIndex == 0), true);
        item.setData(new Integer(0));       
        list.add(item);
        item = new ListItemModel(ListItemType.TYPE_NORMAL, "User installed", 1,
                                 "User installed",  "User installed", null, (enabledIndex == 1), true);
        item.setData(new Integer(1));
        list.add(item);
        setList(list);
        setSelectedIndex(enabledIndex);
        // The whole list is replaced in the view because initialize builds a new list object.
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setDynamicFeatures(getFeatures());

    }
    
    protected void processLockState() {
        // The listener is removed before cancelling, so no more lock events reach this page while
        // it closes.
        profileLock.removeListener(this);
        processCancel();
    }    
    
    protected Feature[] getFeatures() {    
        // A new single-entry array is built on each call, holding only BACK.
        Feature[] featureSet = new Feature[1];   
        featureSet[0] = Features.createApplicationFeature(Features.BACK, 0);
        featureSet[0].setEnabled(true);    
        return featureSet;
    }
    /**
     * Sets the enabled flag for the list items based on the property value
     */
    public void setSelection() {
        List list = getList().get();
        for (int i = 0; i < list.size(); i++) {
            ListItemModel model = (ListItemModel) list.get(i);
            // The enabled flag marks the current choice; getSelectedItemLabel reads it back.
            if (isSelected(model)) {
                model.setEnabled(true);
            } else {
                model.setEnabled(false);
            }
            updateListItem(model.getIndex());
        }
    }
    /**
     *  The helper method that compares the propery value with the list item data
     *  object to determine the selection
     */
    private boolean isSelected(ListItemModel model) {
        boolean retVal = false;
        Object value = null;
        IntegerProperty itemProp = null;
        // A pending value is wrapped in a temporary IntegerProperty so that isEqual compares it
        // the same way as the stored value. This requires the pending value to be an Integer.
        if(itemProperty.getProvisionalIF().hasProvisionalValue())
        {
            Object obj = itemProperty.getProvisionalIF().getProvisionalValue();
            int pvalue = ((Integer)obj).intValue();
            itemProp = new IntegerProperty(pvalue);
        }
        else
        {
            itemProp = itemProperty;
        }
        if (itemProp.isEqual(model.getData())) {
            retVal = true;
        }
        return retVal;
    }
    /**
     * Return the label of/the selected item
     * 
     * @return the label of/the selected item
     */
    public String getSelectedItemLabel() {
        // Returns the label of the first enabled item, or "" when none is enabled.
        ListItemModel model = null;
        List list = getList().get();
        for (int i = 0; i < list.size(); i++) {
            if (((ListItemModel) list.get(i)).isEnabled()) {
                model = (ListItemModel) list.get(i);
                break;
            }
        }
        if (model == null) {
            return ("");
        }
        return (model.getLabel());
    }
    private int lockState = 0;
    /**
     * Process the property events 
     * @param property property object
     */
 public void propertyChanged(Property property) {
     // The lock property name is matched case-insensitively. Only lock states 1 and 2 close the
     // page; any other lock value is ignored.
     if((WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]).equalsIgnoreCase(property.getName()))
      {
            lockState = ((Integer)property.getPersistentValue()).intValue();           
             if( (lockState == 1)  || (lockState ==2) )
             {  
                     processLockState();
             }
      }else
      {
            // Any other property change, such as itemProperty, refreshes the enabled flags.
            setSelection();
      }
    }
    /**
     * property added event process
     *
     */
    public void propertyAdded(Property property) {
        
    }
    /**
     * property removed event process
     */
	public void propertyRemoved(Property property) {		
	}


}
