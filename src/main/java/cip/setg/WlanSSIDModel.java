/*
 * Presents a one-field edit screen for the SSID of one wireless profile, chosen by profileIndex,
 * and either saves or discards what the user types. initialize builds the single input item, hooks
 * a listener on the profile's lock property and publishes the soft keys; activated then opens text
 * input on that item with this model as its watcher. SET validates the trimmed text, commits it
 * through the property's provisional value and closes, while CANCEL reverts and closes. Meanwhile
 * the listener closes the screen when the lock value becomes 1 or 2, and refreshes the menu when
 * the profile's WLAN_DHCP_ENABLE or WLAN_ALT_TFTP property changes.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.callagent.CallAgent;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

public class WlanSSIDModel extends SLEditMenuModel {

    /**
     * Index into the per-profile name arrays of WlanConstants; it must be in range for them, since
     * initialize and the listener index those arrays with it.
     */
    private int profileIndex;
    /**
     * Stays null until initialize runs, so dispose and the SET and CANCEL paths, which all call
     * removeListener on it, need initialize to have happened first.
     */
    private IntegerProperty profileLock = null;
    private int lockState = 0;
    final Service notificationService = SystemManager.getService(INotifier.class);
    INotifier notifier = (INotifier) notificationService.getInterface(INotifier.class);

 /**
  * Handles two kinds of change: a new persistent value on this profile's lock property, with the
  * name matched case-insensitively, and a change to the DHCP or WLAN_ALT_TFTP property, which
  * re-evaluates the items' editable state. An exception from that refresh is printed instead of
  * being thrown back to whoever fired the change.
  */
 private IPropertyListener localListener = new IPropertyListener() {
        public void propertyChanged(Property aProperty) {
            if (WlanConstants.WLAN_PROFILE_LOCKED[profileIndex].equalsIgnoreCase(aProperty.getName())) {
                lockState = ((Integer) aProperty.getPersistentValue()).intValue();
                if ((lockState == 1)
                        || (lockState == 2)) {
                    processLockState();
                }
            }
            
            try {
                if (WlanConstants.WLAN_DHCP_ENABLE[profileIndex].equals(aProperty.getName())
                        || WlanConstants.WLAN_ALT_TFTP[profileIndex].equals(aProperty.getName())) {
                     updateWholeMenu();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }

        public void propertyAdded(Property aProperty) {
        }

        public void propertyRemoved(Property aProperty) {
        }
    };

    public WlanSSIDModel(int profileIndex) {
        super("WlanSetting");
        setTitle(PhraseTags.getPhraseText(3718));
        this.profileIndex = profileIndex;
    }

    /**
     * Every exit path (SET, CANCEL, lock, dispose) removes the lock listener again, so it must be
     * added exactly once here.
     */
    protected void initialize() {
        // The cast assumes the lock entry is an IntegerProperty; the listener attached here is
        // detached again on each way out of the screen.
        profileLock = (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty(WlanConstants.WLAN_PROFILE_LOCKED[profileIndex]);
        profileLock.addListener(localListener);
        SettingsMediatorFactory.getMediator().setProfileIndex(profileIndex); //store profile index in mediator
        
        List list = new DoublyLinkedList();
        int index = 0;
        // The only list entry, at index 0: an alphanumeric input bound to this profile's SSID
        // property, shown without a label, whose data starts as the stored SSID so editing begins
        // from the current text.
        inputField = createInputItem("wlan_ssid", index++,
                PhraseTags.getPhraseText(7018), "", KateProperty.KATE_ALPHA,
                WlanConstants.WLAN_SSID[profileIndex], true, false);
        inputField.setData(inputField.getProperty().getPersistentValue().toString());
        inputField.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);
        list.add(inputField);
        setList(list);
        updateWholeMenu();
        setDynamicFeatures(getFeatures());
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    protected void resumeMe() {
        super.resumeMe();
        setDynamicFeatures(getFeatures());
        notifyUpdateToView(FIELD_REPLACE_LIST);
      
    }

    /**
     * theList is null before setList, in which case only the redraw and the superclass update run;
     * otherwise the items' editable state is recomputed for this profile first.
     */
    protected void updateWholeMenu() {
        if (theList != null) {
            updateListEditable(theList.get(), profileIndex);
        }
        notifyUpdateToView(FIELD_REPLACE_LIST);
        super.updateWholeMenu(profileIndex);
    }

    protected void featureInvoked(Feature feature, int featureIndex) {
        ListItemModel theItem = (ListItemModel) getSelectedEntry();
        String existingSSID = theItem.getProperty().getPersistentValue().toString();
        if (feature.getData().equals(Features.SET)) {
            // Null data counts as empty, and surrounding blanks are dropped, so "  home  " is both
            // checked and stored as "home".
            String newSSID = theItem.getData() == null ? "" : theItem.getData().toString().trim();
            if (newSSID.length() == 0) {
            	String title = PhraseTags.getPhraseText( 7018 );
        		String message = PhraseTags.getPhraseText( 7217 ); 
        		displayAlert( title, message, 1, false );
            } else if (newSSID.length() > 50) {
        		String title = PhraseTags.getPhraseText( 7018 );
            	String message = PhraseTags.HE_NAME_LENGTH_VALIDATION.toString( title );
                displayAlert(title, message, 1, false);
            } else {
            	// The mediator is told of a change only when the text differs from the stored
            	// SSID, so resubmitting the same value leaves its modified state alone.
            	if (!existingSSID.equals(newSSID)) {     	
            		SettingsMediatorFactory.getMediator().modified(true, "WiFiWlanConfig");
            	}
                profileLock.removeListener(localListener);
                // Setting and then committing the provisional value writes the SSID to the
                // property; the menu is refreshed before the screen closes.
                inputField.getProperty().getProvisionalIF().setProvisionalValue(newSSID);
                inputField.getProperty().getProvisionalIF().commitProvisionalValue();
                updateWholeMenu();
                removeMe();
            }
        } else if (feature.getData().equals(Features.CANCEL)) {
            profileLock.removeListener(localListener);
            processRevert();
         } else {
            super.featureInvoked(feature, featureIndex);
        }
    }
    
    /**
     * Runs when the lock value becomes 1 or 2. It abandons an edit that this model owns, reverts
     * each property-bound item's provisional value and resets the item's data to the property's
     * value. It then detaches the listener, reinitializes the parent and closes; the cast requires
     * the parent to be a WlanSetupModel.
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
        profileLock.removeListener(localListener);
        ((WlanSetupModel)getParent()).initialize();
        removeMe();
    }

    protected void dispose() {
        profileLock.removeListener(localListener);
        super.dispose();
    }

    
    /**
     * Uses the same revert loop as processLockState, but clears the modified flag and refreshes
     * this menu instead of reinitializing the parent before it closes.
     */
    protected void processRevert() {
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
        setModified(false);
        updateWholeMenu();
        removeMe();
    }


    protected SLComponentModel createChildModel(ListItemModel theItem) {
        return null;
    }

    /**
     * Builds a fresh array on each call: slot 0 is the shared backspace feature, slot 1 is SET and
     * slot 2 is CANCEL.
     */
    protected Feature[] getFeatures() {
        Feature[] dynFeatures = new Feature[3];
        dynFeatures[2] = Features.createApplicationFeature(Features.CANCEL, 0);
        dynFeatures[2].setEnabled(true);
        dynFeatures[1] = Features.createApplicationFeature(Features.SET, 0);
        
        // SET is disabled while any line has an active call, so a count of 1 greys it out; CANCEL
        // stays enabled either way.
        if (CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0){
	        dynFeatures[1].setEnabled(false);
        }else {
	        dynFeatures[1].setEnabled(true);
        }   
        dynFeatures[0] = bkspFeature; // Back space.
        return dynFeatures;
    }

    /**
     * Backspace is enabled only when there is text to delete. A value that differs from the stored
     * SSID marks the mediator modified and turns on apply and revert, which are never switched off
     * here.
     */
    public void inputTextChanged(String newText) {
        // The array is built before bkspFeature is toggled, but slot 0 holds that same object, so
        // the new enabled state is the one published at the end.
        Feature dynFeatures[] = getFeatures();
        if (newText.length() > 0) {
            bkspFeature.setEnabled(true);
        } else {
            bkspFeature.setEnabled(false);
        }
        ListItemModel theItem = (ListItemModel) getSelectedEntry();
        if (theItem instanceof InputItemModel) {
            String theValue = ((InputItemModel) theItem).getDataString();
            String theExisting = theItem.getProperty().getPersistentValue().toString();
            if (!theValue.equals(theExisting)) {
                SettingsMediatorFactory.getMediator().modified(true, "WlanSetting");
                if (!applyFeature.getEnabled()) {
                    applyFeature.setEnabled(true);
                }
                if(!revertFeature.getEnabled()) {
                    revertFeature.setEnabled(true);
                }
            }
        }
        setDynamicFeatures(dynFeatures);
    }

    /**
     * Opens text input on the SSID field with this model as watcher, which is what the ownership
     * checks in processLockState and processRevert compare against.
     */
    protected void activated(int index) {
        super.activated(index);
        SLInputProxy.getInstance(this.getApplicationProxy().getAppName()).enterInputMode(inputField, this,
                this.getApplicationProxy());
    }
    
}
