/*
 * Shows one contact's work, home and mobile numbers as a menu and acts on the selected row. From
 * that row it can dial directly or through an edit-dial child, mark the number primary, assign it
 * to a favorites slot, or open the contact for editing or deletion. The three constructors differ
 * only in where the name, primary number and data come from, and in whether favorites mode is on.
 * Changes go through the shared ContactDataManager. A dial reservation set up in initialize
 * carries out dials and reports the outcome through the DialReservationIF callbacks at the end.
 */
package cip.localcontacts;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callui.CallUi;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.EditDialModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.setg.CancelProperty;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.util.DoublyLinkedList;
import cip.util.List;

public final class ContactDetailModel extends cip.comp.SLMenuModel implements DialReservationIF
{
    static final String pageId = "SingleContactDetail"; //$NON-NLS-1$
    protected DialReservationProxy dialerReservation;
    private ContactItemModel selectedContactItemModel = null;
    private String fullName;
    private String primaryNumber;
    /**
     * Backing record for every menu row and every edit. It is set to null after a delete.
     */
    private ContactsData data;
    private ContactDataManager CDM = ContactDataManager.getInstance("");
    /**
     * Set only by modifyContact and cleared at the start of each featureInvoked. While it is set,
     * openMe closes this page.
     */
    private boolean isModifyMenu = false;
    /**
     * When true, the page only assigns the selected number to favorites slot favIndex. setFavorite
     * turns it off again.
     */
    private boolean favMode = false;
    private int favIndex = 0;
    private boolean addNewContactFromRecent = false;

    public ContactDetailModel(ContactItemModel item)
    {
        super(ContactDetailModel.pageId);
        this.fullName = item.getContactName();
        this.primaryNumber = item.getDn();
        this.data = item.getContactDataObj();
    }
    /**
     * Used after a contact is saved from a recent-call number, as ContactInputModel.addContact
     * shows; the flag is only stored.
     */
    public ContactDetailModel(ContactsData item, boolean isAddNewContactFromRecent)
    {
        super(ContactDetailModel.pageId);
        this.fullName = item.getFullName();
        this.primaryNumber = item.getPrimaryName();
        this.data = item;
        this.addNewContactFromRecent = isAddNewContactFromRecent;

    }

    public ContactDetailModel(ContactItemModel item, boolean favMode, int index)
    {
        super(ContactDetailModel.pageId);
        this.fullName = item.getContactName();
        this.primaryNumber = item.getDn();
        this.data = item.getContactDataObj();
        this.favMode = favMode;
        this.favIndex = index;
    }

    @Override
    protected void initialize()
    {
        this.initDialerReservation();
        this.setTitle(PhraseTags.getPhraseText(4925));

        // Rows are added only for numbers that are non-null and non-empty, and their indices stay
        // consecutive. For example, with no work number the home row gets index 0. The row label
        // is the localized type text, which setFavorite compares again later, and the row value is
        // the number that gets dialed.
        List list = new DoublyLinkedList();
        int index = 0;
        ListItemModel item = null;

        if(data.getWorkNumber() != null && data.getWorkNumber().length() > 0)
        {
            item = createListItem(ListItemType.TYPE_VALUEMENU, "idWorkNumber", index++, PhraseTags.getPhraseText(7437)/*"work"*/, data.getWorkNumber(), null, true, false);
            list.add(item);
        }
        if(data.getHomeNumber() != null && data.getHomeNumber().length() > 0)
        {
            item = createListItem(ListItemType.TYPE_VALUEMENU, "idHomeNumber", index++, PhraseTags.getPhraseText(7439)/*"home"*/, data.getHomeNumber(), null, true, false);
            list.add(item);
        }
        if(data.getMobileNumber() != null && data.getMobileNumber().length() > 0)
        {
            item = createListItem(ListItemType.TYPE_VALUEMENU, "idMobileNumber", index++, PhraseTags.getPhraseText(7438)/*"mobile"*/, data.getMobileNumber(), null, true, false);
            list.add(item);
        }
        this.setMenuItems(list);
        // Selecting index 0 on a list with no rows is left to the base menu model.
        this.setSelectedIndex(0);
        this.setDynamicFeatures(getFeatures());
    }

    @Override
    protected void openMe()
    {
        super.openMe();
        // Lets the page close itself instead of reappearing after an edit was started from it.
        if(isModifyMenu)
            removeMe();
    }

    /**
     * Method to initialize the Dialer Reservation
     */
    protected void initDialerReservation()
    {
        this.dialerReservation = new DialReservationProxy(this, this.getApplicationProxy());
        if (this.dialerReservation != null)
        {
            this.dialerReservation.initialize();
            // The reservation is registered and resumed only when initialize leaves it paused. The
            // dial string is cleared in every case.
            if (this.dialerReservation.isPaused())
            {
                this.dialerReservation.register();
                this.dialerReservation.resume();
            }
            this.dialerReservation.setDialString("");//$NON-NLS-1$
        }
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }

    public String getFullName()
    {
        return fullName;
    }

    public String getCompany()
    {
        return data.getCompany();
    }
    
    public String getNickName()
    {
        return data.getNickName();
    }

    public String getEmail()
    {
        return data.getEmail();
    }

    public String getPrimaryNumber()
    {
        return primaryNumber;
    }

    @Override
    protected void dispose()
    {
        if (this.dialerReservation != null)
        {
            this.dialerReservation.dispose();
            this.dialerReservation = null;
        }
        super.dispose();
    }

    @Override
    protected Feature[] getFeatures()
    {
        // Favorites mode offers only Back and Assign. Normal mode offers six actions in a fixed
        // order.
        if(favMode)
        {
            Feature[] features = new Feature[2];

            features[0] = Features.createApplicationFeature(Features.BACK);
            features[1] = Features.createApplicationFeature(Features.ASSIGN);

            return features;
        }
        else
        {
            Feature[] features = new Feature[6];

            features[0] = Features.createApplicationFeature(Features.BACK);
            features[1] = Features.createApplicationFeature(Features.EDIT);
            features[2] = Features.createApplicationFeature(Features.MARK_PRIMARY);
            features[3] = Features.createApplicationFeature(Features.DIAL);
            features[4] = Features.createApplicationFeature(Features.EDIT_DIAL);
            features[5] = Features.createApplicationFeature(Features.DELETE);

            return features;
        }
    }


    @Override
    protected void featureInvoked(Feature feature, int mode)
    {
        TraceDefaults.info(getClass().getName(), "?", "featureInvoked : "+feature.getData()); //$NON-NLS-1$ //$NON-NLS-2$
        // Any action other than Edit cancels the close-on-reopen that a previous modifyContact
        // requested.
        isModifyMenu = false;

        if (feature.getData().equals(Features.BACK))
        {
            // Backing out of favorites mode also raises the shared cancel flag, the same one that
            // ContactInputModel.cancel sets.
            if(favMode)
                CancelProperty.cancel(true);
            removeMe();
        }
        else if (feature.getData().equals(Features.EDIT))
            modifyContact();
        else if (feature.getData().equals(Features.DIAL))
            this.dial();
        else if (feature.getData().equals(Features.EDIT_DIAL))
            this.editDial();
        else if (feature.getData().equals(Features.DELETE))
            this.confirmDelete();
        else if (feature.getData().equals(Features.MARK_PRIMARY))
            this.markPrimary();
        else if (feature.getData().equals(Features.SELECT))
            { this.setFavorite(); removeMe();}
        else if (feature.getData().equals(Features.ASSIGN))
        {
            setFavorite();
            removeMe();
        }
    }

    private void setFavorite()
    {
        // The number type is found by matching the row label against the same phrase texts used in
        // initialize. A label that matches none leaves every favorite untouched, but the record is
        // still passed to modify.
        ListItemModel item = (ListItemModel) this.getSelectedEntry();
        String label = item.getLabel();
        // updatedData refers to the same object as data, so the favorite setters change the stored
        // contact in place.
        ContactsData updatedData = this.data;
        if(PhraseTags.getPhraseText(7437).equals(label))
        {
            updatedData.setWorkFavorite(favIndex);
        }
        else if(PhraseTags.getPhraseText(7439).equals(label))
        {
            updatedData.setHomeFavorite(favIndex);
        }
        else if(PhraseTags.getPhraseText(7438).equals(label))
        {
            updatedData.setMobileFavorite(favIndex);
        }
        CDM.modify(this.data, updatedData);
        this.data = updatedData;
        // Favorites mode ends here, so later actions use the normal feature set rules.
        favMode = false;
        favIndex = 0;
    }
    private void setPrimaryNumber(ContactsData data, String primary)
    {
        if(data != null)
        {
            // All three flags are cleared first so at most one stays set. If the same number is
            // stored in more than one slot, the first match wins, in the order work, home, mobile.
            data.setIsWPrimary(false);
            data.setIsHPrimary(false);
            data.setIsMPrimary(false);
            if(data.getWorkNumber().equals(primary))
                data.setIsWPrimary(true);
            else if(data.getHomeNumber().equals(primary))
                data.setIsHPrimary(true);
            else if(data.getMobileNumber().equals(primary))
                data.setIsMPrimary(true);
            // The updated record is persisted through add rather than modify.
            CDM.add(data);
        }
    }
    private void markPrimary()
    {
        ListItemModel item = (ListItemModel) this.getSelectedEntry();
        this.primaryNumber = item.getLabelValue();
        this.setPrimaryNumber(data, this.primaryNumber);
        // The menu is redrawn because the primary marker has changed.
        this.updateWholeMenu();
    }

    @Override
    protected void invokeNavigationFeature(Feature feature, int mode)
    {
        if (((NavigationFeature) feature).getKey() == NavigationKey.SELECT)
        {
            // In favorites mode, Select assigns the selected number just as the Assign feature
            // does. Otherwise it dials.
            if(favMode)
            {
                this.setFavorite();removeMe();
            }
            else
            this.dial();
        }
        else
        {
            super.invokeNavigationFeature(feature, mode);
        }
    }

    public void greenDial()
    {
        // The green dial key is ignored while choosing a favorite number.
        if(favMode)return;
        this.dial();
    }

    private void dial()
    {
        // The line comes from the call UI model at the moment of dialing. Nothing is dialed when
        // no row is selected.
        int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
        ListItemModel item = (ListItemModel) this.getSelectedEntry();
        if(item != null)
        {
            String pcallNumber = item.getLabelValue();
            this.dialerReservation.dialEnblocOnLine(lineIndex, pcallNumber);
        }
    }

    private void editDial()
    {
        ListItemModel item = (ListItemModel) this.getSelectedEntry();
        String tn = item.getLabelValue();
        // The number is handed to an EditDialModel child so it can be changed before dialing. The
        // view constructor binds the model to a full display.
        ComponentFeature compFeatureOwner = new ComponentFeature(
                PhraseTags.getPhraseText(3996),true,1,null);
        compFeatureOwner.setTitle(PhraseTags.getPhraseText(3996));
        EditDialModel editModel = new EditDialModel(compFeatureOwner,tn);
        SLFullDisplay fullDisplay = new SLFullDisplay("");
        SLComponentView aView = new SLComponentView(editModel, fullDisplay);
        addChild(editModel);
        openChild(editModel.getName());
    }

    private void confirmDelete()
    {
        final String title = PhraseTags.getPhraseText(4389);
        String confirmMessage = PhraseTags.getPhraseText(1173);

        SLAlertModel alertModel = new SLAlertModel(title,
                confirmMessage) {

            @Override
            protected Feature[] getFeatures()
            {
                // The alert offers Cancel with mode 0 and Delete. Cancel closes only the alert,
                // and Delete runs the outer deleteContact.
                Feature[] features = new Feature[2];
                features[0] = Features.createApplicationFeature(Features.CANCEL);
                features[0].setMode(0);
                features[1] = Features.createApplicationFeature(Features.DELETE);
                return features;
            }
            @Override
            protected void featureInvoked(Feature feature, int mode) {
                if (feature.getData().equals(Features.CANCEL))
                    removeMe();
                else if (feature.getData().equals(Features.DELETE))
                {
                    ContactDetailModel.this.deleteContact();
                }
            }
        };

        SLFullDisplay display = new SLFullDisplay("");
        SLComponentView componentView = new SLComponentView(alertModel, display);
        componentView.setModel(alertModel);
        this.addChild(alertModel);
        this.openChild(alertModel.getName());
    }

    private void deleteContact()
    {
        // The record is deleted from the store first. The fields are then emptied, the rows
        // removed and the page closed, and the view is told its list changed.
        CDM.deleteRecord(data);
        this.fullName = "";
        this.primaryNumber = "";
        this.data = null;
        this.removeAllElements();
        removeMe();
        this.notifyUpdateToView(FIELD_LIST);

    }

    private void modifyContact()
    {
        ContactInputModel aModel = new ContactInputModel(data, PhraseTags.getPhraseText(7427));
        SLFullDisplay fullDisplay = new SLFullDisplay("");
        SLComponentView aView = new SLComponentView(aModel, fullDisplay);

        // Marks the page so it closes itself once it is opened again, after the editor child.
        isModifyMenu = true;
        aModel.setView(aView);

        this.addChild(aModel);
        this.openChild(aModel.getName());
    }

    /**
     * Subscribe and unsubscribe just forward to the application proxy on behalf of the dial
     * reservation.
     */
    public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
        return this.getApplicationProxy().subscribe(family, sink);
    }

    public void unsubscribe(InterfaceProxy proxy) {
        this.getApplicationProxy().unsubscribe(proxy);
    }

    /**
     * A busy line or a dial error closes this page. A completed call instead asks the application
     * to close with cause FEATURE_INACTIVE.
     */
    public void callBusy(Component callModel)
    {
        removeMe();
    }

    public void callComplete()
    {
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }

    public void callError()
    {
        removeMe();
    }

    /**
     * Dialing an empty string is deliberately ignored.
     */
    public void emptyStrDialed()
    {

    }
}
