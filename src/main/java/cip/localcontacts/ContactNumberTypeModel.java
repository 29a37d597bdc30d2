package cip.localcontacts;

import cip.app.Feature;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.setg.CancelProperty;
import cip.util.ListValue;

/**
 * Menu for picking a number type. Row positions 0, 1 and 2 double as the work, home and mobile
 * type values, so the rows must stay in that order.
 */
public class ContactNumberTypeModel extends SLMenuModel {

    static final String pageId = "ContactNumberType";
    //index of the selected item
    private int enabledIndex;
    private String callHistoryNumber = null;
    private ContactsData contactData = null;

    /**
     * The number is passed on to the input dialog. With no contact data, the input dialog gets the
     * add title.
     */
    public ContactNumberTypeModel(String number) {
        super(pageId);
        callHistoryNumber = number;
        contactData = null;
        // Opened from the call history: the phone book is read before the contact is added.
        ContactDataManager.getInstance("").initContactDataManager();
    }

    //constructor for edit contact
    public ContactNumberTypeModel(String number, ContactsData contactData) {
        super(pageId);
        callHistoryNumber = number;
        this.contactData = contactData;
    }

    protected void initialize() {

        //Set title.
        setTitle(PhraseTags.getPhraseText(7474));
        setDynamicFeatures(getFeatures());
        //Create menu items.
        createMenuItems();

        // The menu is built while enabledIndex still holds its default 0, so work starts out
        // enabled. The stored type is reset to work on every initialize.
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setDynamicFeatures(getFeatures());
        //set values to property on first time init; index
        ContactNumberTypeProperty.setType(0);
        enabledIndex = 0;
        setSelectedIndex(enabledIndex);

    }

    protected Feature[] getFeatures() {
        Feature[] features = new Feature[1];

        features[0] = Features.createApplicationFeature(Features.CANCEL, 0);

        return features;
    }

    private void createMenuItems() {
        //list where to put menu items to
        ListValue menuItems = getList();

        int indexCount = 0;
        //Create menu items for the number types.
        ListItemModel item;
        //The first item name 7450
        item = new ListItemModel(ListItemType.TYPE_MENU, "idWorkNumber", indexCount, PhraseTags.getPhraseText(7450),
                "", null, enabledIndex == 0, true);
        item.setData(new Integer(0));
        menuItems.addLast(item);
        indexCount++;

        item = new ListItemModel(ListItemType.TYPE_MENU, "idHomeNumber", indexCount, PhraseTags.getPhraseText(7451),
                "", null, enabledIndex == 1, true);
        item.setData(new Integer(1));
        menuItems.addLast(item);
        indexCount++;

        item = new ListItemModel(ListItemType.TYPE_MENU, "idMobileNumber", indexCount, PhraseTags.getPhraseText(7452),
                "", null, enabledIndex == 2, true);
        item.setData(new Integer(2));
        menuItems.addLast(item);
        indexCount++;
    }

    protected void featureInvoked(Feature feature, int eventType) {
        // Cancel and Back both close this page without going through the base class.
        if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK)) {
            removeMe();
        } else {
            super.featureInvoked(feature, eventType);
        }
    }

    protected void invokeNavigationFeature(Feature _feature, int _index) {
        super.invokeNavigationFeature(_feature, _index);

        NavigationKey key = ((NavigationFeature) _feature).getKey();
        // The selection follows the focus: moving up or down makes the focused row the chosen
        // type. A row that is already chosen, or no selection (-1), changes nothing.
        if (key == NavigationKey.UP || key == NavigationKey.DOWN) {
            int selectedIndex = getSelectedIndex();
            if (selectedIndex != -1 && selectedIndex != enabledIndex) {
                //Get selected item
                ListItemModel item = ((ListItemModel) getListItem(selectedIndex));
                if (item != null) {                    
                    //selected index is the value stored to the property
                    ContactNumberTypeProperty.setType(selectedIndex);
                    enabledIndex = selectedIndex;                    
                    // Exactly one row stays enabled, and that row is the one just stored in the
                    // property.
                    for (int i = 0; i < getSize(); i++) {
                        ListItemModel it = ((ListItemModel) getListItem(i));
                        if (i == selectedIndex) {
                            it.setEnabled(true);
                        } else {
                            it.setEnabled(false);
                        }
                    }
                    //Update menu contents to view
                    updateWholeMenu();
                }
            }
        }
    }

    /**
     * Select
     */
    public void performDefaultAction() {

        // With a null or empty number the default action does nothing.
        if (callHistoryNumber != null && callHistoryNumber.length() > 0) {
            //CANCEL from all other dialogs              
            CancelProperty.cancel(false);
            //Use phrase for title
            String title = "";
            // No contact data means a new contact is being added, so the add title is used.
            // Otherwise the edit title is used.
            if (contactData == null) {
                title = PhraseTags.getPhraseText(7442);
            } else {
                title = PhraseTags.getPhraseText(7427);
            }
            ContactInputModel inputd = new ContactInputModel(title, callHistoryNumber, contactData);
            inputd.setView(new SLComponentView(inputd, new SLFullDisplay("")));
            addChild(inputd);

            //Go to modeless dialog state
            openChild(inputd.getName());
        }
    }

    /**
     * Override for local contacts: local contacts is not in focus when content dialog is in focus.
     */
    protected boolean isInFocus() {
        return proxy.isAppInFocus();
    }

    /**
     * When the cancel flag is set, the base class handles removal. When the input dialog ends
     * normally, this page closes too.
     */
    public void childRemoved(String _childPageId) {
        //Remove focus from modeless dialog and return to main menu

        if (CancelProperty.cancelled() == true) {
            //send to parent -> it will remove the dialog
            super.childRemoved(_childPageId);
        } else {
            removeMe();
        }
    }
}
