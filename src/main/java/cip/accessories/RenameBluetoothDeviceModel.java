package cip.accessories;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class RenameBluetoothDeviceModel extends SLEditMenuModel {
    
    private static final String renamePageID = "BluetoothRename";
    private Feature[] renameFeatureSet  = new Feature[3];
    private BTDevData btDevData = null;
    
    public RenameBluetoothDeviceModel(BTDevData btData)
    {
        /**
         * Constructor pass a unique PageID that will be used to determine the proper
         * PageClass to create a view for this model.
         */
        super(renamePageID);         
        setTitle(PhraseTags.getPhraseText(7407));
        btDevData = btData;
    };
    
    /**
     * Fill the list and set the drawn list in the base-class.
     */
    protected void initialize() {

        List list = new DoublyLinkedList();
        int index = 0;
        
        inputField = createInputItem(
                "renameBtDevice",
                index++,
                PhraseTags.getPhraseText(7158),
                "",
                KateProperty.KATE_ALPHA,
                null, true, true);
        inputField.setData(btDevData.getDisplayName());
        inputField.setType(ListItemType.TYPE_INPUTFIELD_WITH_NOLABEL);
        list.add(inputField);        

        setList(list);
        setDynamicFeatures(getFeatures());
    
        notifyUpdateToView(9);
    }
    /**
     * Feature triggered. The code inside represents the actual 'menu'-
     * behavior. What way 'trough' the submenu's will be expressed in this
     * part of the code.
     */
    protected void featureInvoked(Feature feature, int tick) {

        // With no selection, nothing is handled, including CANCEL and BACK.
        int selectedIndex = getSelectedIndex();
        ListItemModel model = (ListItemModel) getListItem(selectedIndex);

        if (selectedIndex == -1 || model == null) {
            return;
        }
        // References are cleared before removal, so no feature handling may follow on this model.
        if(feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK)) 
        {
            // Drop the device reference and remove the page
            btDevData =null;
            inputField = null; 
            removeMe();
        } 
        else if (feature.getData().equals(Features.SAVE)) 
        {
            if(model.getId().equals("renameBtDevice")) 
            {
                // The name must be non-empty and must not start with a space; trailing spaces are
                // accepted. startsWith is false for an empty string, so the length test is what
                // rejects "".
                if (inputField.getData() != null && !inputField.getData().toString().startsWith(" ") &&  inputField.getData().toString().length()>0) 
                {
                    // The limit is inclusive: 50 characters are saved, 51 show the max-length
                    // toast.
                    if (inputField.getData().toString().length() <= 50) 
                    {
                        btDevData.setDisplayName(inputField.getData().toString());
                        // BluetoothModel is always refreshed. BluetoothDeviceModel is refreshed
                        // only if an instance exists.
                        BluetoothModel.getInstance().refreshList();

                        if (BluetoothDeviceModel.getInstance() != null) {
                            BluetoothDeviceModel.getInstance().refreshList(); 
                        }                        
                        removeMe();
                    } else {
                        showMessageToast(PhraseTags.HE_TOAST_MESSAGE_RENAME_STRING_MAX_LENGTH.toString(50));
                    }
                } else {
                    showMessageToast(PhraseTags.getPhraseText(7157));
                }
            }
        }
        else if(feature.getData().equals(Features.BKSP)) {
            backspace();
        }

    }
    
    private void showMessageToast(String message) {
        // A null message produces no toast.
        if (message != null) {
            INotifier notifier =
                (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
            notifier.startToastNotification(
                new SLNotification(
                    1,
                    2000,
                    message,"",
                    4));
        }
    } 
    
    /**
     * Activated will be used in submenu's to increase the depth of this menu
     * IE: whenever something needs to happen when a new level is 'entered'
     */
    protected void activated(int tick) 
    {
        super.activated(tick);
        // Requires initialize() to have created inputField; input mode binds to it.
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
    }
    
    /**
     * Build and set the Feature that the gateway can be customized.
     */
    protected Feature[] getFeatures() {

        // Each call replaces all three entries. Slot 0 must stay backspace, because
        // inputTextChanged toggles renameFeatureSet[0].
        renameFeatureSet[2] = Features.createApplicationFeature(Features.CANCEL, 0);
        renameFeatureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
        renameFeatureSet[0] = Features.createBackspaceFeature();
    
       
        return renameFeatureSet;
    }
    
    /**
     * Removes this 'menu' from the menu stack
     */
    protected void removeMe() {

        super.removeMe();

    }
    
    /**
     * Listens to modifications being done on the input field retrieved from the
     * InputProxy.
     *
     * Note: These modifications are comparable to the ActionPerformed event
     * (MouseClicked or KeyEntered) events you might expect from e.g. a
     * javax.swing.text.JTextField. This method needs to be overridden to
     * update, among others, the enabled state of the BKSP feature.
     *
     */
    public void inputTextChanged(String newValue) {

        // Backspace is enabled only while there is text to delete. newValue must not be null.
        boolean enabled = newValue.length() > 0;

        renameFeatureSet[0].setEnabled(enabled);

    }
    
    
}
