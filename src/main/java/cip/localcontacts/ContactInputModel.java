package cip.localcontacts;

import cip.app.Feature;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.QtProvider;
import cip.comp.SLComponentView;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.setg.CancelProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Eight-field form for adding or editing a contact. SAVE passes the old and the new data to the
 * data manager in one modify call.
 */
public final class ContactInputModel extends cip.comp.SLMenuModel
{
    static final String pageId = "ContactInputFields"; //$NON-NLS-1$
    private ContactDataManager CDM = ContactDataManager.getInstance("");
    /**
     * These positions must match the order in which initialize adds the rows, because addContact
     * reads the fields by them. For example, MNUMBER 6 is the seventh row added.
     */
    private static int FIRSTNAME = 0;
    private static int LASTNAME = 1;
    private static int NICKNAME = 2;
    private static int COMPANY = 3;
    private static int WNUMBER = 4;
    private static int HNUMBER = 5;
    private static int MNUMBER = 6;
    private static int EMAIL = 7;
    private String errormsg = "";
    private ContactsData oldData = null;

    protected Feature bkspFeature;
    private String recentNumber= "";


    /**
     * Starts from empty data, so initialize can read every getter without null checks.
     */
    public ContactInputModel(String title)
    {
        super(ContactInputModel.pageId);
        bkspFeature = Features.createBackspaceFeature();
        oldData = new ContactsData();
        this.setTitle(title);
    }
    /**
     * recentNumber prefills the number field chosen by ContactNumberTypeProperty: 0 is work, 1 is
     * home, 2 is mobile. A null contactData is replaced by empty data.
     */
    public ContactInputModel(String title,String recentNumber, ContactsData contactData)
    {
        super(ContactInputModel.pageId);
        bkspFeature = Features.createBackspaceFeature();
        if(contactData != null)
            oldData = contactData;
        else
            oldData = new ContactsData();
        this.setTitle(title);
        this.recentNumber = recentNumber;
    }

    /**
     * contactData must not be null, because initialize reads its fields directly.
     */
    public ContactInputModel(ContactsData contactData, String title)
    {
        super(ContactInputModel.pageId);
        bkspFeature = Features.createBackspaceFeature();
        oldData = contactData;
        this.setTitle(title);
    }

    @Override
    protected void initialize()
    {
        // Opened from the call history, the form may come before the phone book is read.
        CDM.initContactDataManager();
        List list = new DoublyLinkedList();
        int index = 0;
        ListItemModel item = null;
        InputItemModel inputItem = this.createInputItem("firstName", index++, PhraseTags.getPhraseText(7428)/*"First Name"*/, oldData.getFirstName(), KateProperty.KATE_ALPHA, null, true, true);
        inputItem.setDefaultText(oldData.getFirstName());
        list.add(inputItem);
        inputItem = this.createInputItem("lastName", index++, PhraseTags.getPhraseText(7429)/*"Last Name"*/, oldData.getLastName(), KateProperty.KATE_ALPHA, null, true, false);
        inputItem.setDefaultText(oldData.getLastName());
        list.add(inputItem);
        inputItem = this.createInputItem("nickName", index++, PhraseTags.getPhraseText(7430)/*"Nick Name"*/, oldData.getNickName(), KateProperty.KATE_ALPHA, null, true, false);
        inputItem.setDefaultText(oldData.getNickName());
        list.add(inputItem);
        inputItem = this.createInputItem("companyName", index++, PhraseTags.getPhraseText(7431)/*"Company Name"*/, oldData.getEmail(), KateProperty.KATE_ALPHA, null, true, false);
        inputItem.setDefaultText(oldData.getCompany());
        list.add(inputItem);

        // Row positions are recorded so the field that receives the recent number can be selected.
        int wpos = index;
        inputItem = this.createInputItem("workNumber", index++, PhraseTags.getPhraseText(7437)/*"work"*/,
                                         oldData.getWorkNumber(), KateProperty.KATE_TELEPHONE, null, true, false);
        // The recent number replaces the stored work number only when the type is 0. Otherwise the
        // stored value stays.
        if(recentNumber != null && recentNumber.length()>0 && ContactNumberTypeProperty.getType() == 0)
            inputItem.setDefaultText(recentNumber);
        else
            inputItem.setDefaultText(oldData.getWorkNumber());
        list.add(inputItem);
        int hpos =index;
        inputItem = this.createInputItem("homeNumber", index++, PhraseTags.getPhraseText(7439)/*"home"*/,
                                         oldData.getHomeNumber(), KateProperty.KATE_TELEPHONE, null, true, false);
        if(recentNumber != null && recentNumber.length()>0 && ContactNumberTypeProperty.getType() == 1)
            inputItem.setDefaultText(recentNumber);
        else
            inputItem.setDefaultText(oldData.getHomeNumber());
        list.add(inputItem);
        int mpos =index;
        inputItem = this.createInputItem("mobileNumber", index++, PhraseTags.getPhraseText(7438)/*"mobile"*/,
                                         oldData.getMobileNumber(), KateProperty.KATE_TELEPHONE, null, true, false);
        if(recentNumber != null && recentNumber.length()>0 && ContactNumberTypeProperty.getType() == 2)
            inputItem.setDefaultText(recentNumber);
        else
            inputItem.setDefaultText(oldData.getMobileNumber());
        list.add(inputItem);

        inputItem = this.createInputItem("emailAddr", index++, PhraseTags.getPhraseText(7433), oldData.getEmail(), KateProperty.KATE_ALPHA, null, true, false);
        inputItem.setDefaultText(oldData.getEmail());
        list.add(inputItem);
        this.setMenuItems(list);

        // Focus starts on the field that got the recent number. Any other type, or no recent
        // number, starts on row 0.
        if(recentNumber != null && recentNumber.length()>0)
        {
            if(ContactNumberTypeProperty.getType() == 0)
                this.setSelectedIndex(wpos);
            else if(ContactNumberTypeProperty.getType() == 1)
                this.setSelectedIndex(hpos);
            else if(ContactNumberTypeProperty.getType() == 2)
                this.setSelectedIndex(mpos);
            else
                this.setSelectedIndex(0);
        }
        else
            this.setSelectedIndex(0);


        this.setDynamicFeatures(getFeatures());
    }

    @Override
    protected void invokeNavigationFeature(Feature feature, int mode)
    {
        // The base class moves the selection first, so input mode starts on the newly selected
        // row. The cast holds because initialize adds only input items.
        super.invokeNavigationFeature(feature, mode);
        NavigationKey navKey = ((NavigationFeature) feature).getKey();
        if (navKey==NavigationKey.UP || navKey==NavigationKey.DOWN)
        {
            cip.comp.SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode((InputItemModel)getSelectedEntry(), this, this.getApplicationProxy());
        }
    }

    @Override
    protected Feature[] getFeatures()
    {

        Feature[] features = new Feature[3];
        features[0] = bkspFeature;
        features[1] = Features.createApplicationFeature(Features.SAVE);
        features[2] = Features.createApplicationFeature(Features.CANCEL);

        return features;
    }



    @Override
    protected void featureInvoked(Feature feature, int mode)
    {
        if (feature.getData().equals(Features.BKSP))
            this.backspace();
        else if (feature.getData().equals(Features.CANCEL))
            this.cancel();
        else if (feature.getData().equals(Features.SAVE))
            this.addContact();
        else
            super.featureInvoked(feature, mode);
    }

    protected void cancel()
    {
        // The cancel property is raised before the page closes.
        CancelProperty.cancel(true);
        removeMe();
    }

    public void inputTextChanged(String text)
    {
        // Backspace is enabled only while the field has text. text must not be null.
        boolean enabled = text.length() > 0;
        this.bkspFeature.setEnabled(enabled);
    }


    /**
     * Builds new data from the form. A null field becomes "", and any other value is trimmed.
     */
    private void addContact()
    {
        int rc = -1;
        ContactsData data = new ContactsData();
        TraceDefaults.info(this.getClass().getName(), "?", "addContact(): Entering addContact..."); //$NON-NLS-1$ //$NON-NLS-2$
        ListItemModel listItemModel = (ListItemModel)theList.get().get(FIRSTNAME);
        data.setFirstName(listItemModel.getData()==null? "" : listItemModel.getData().toString().trim());

        listItemModel = (ListItemModel)theList.get().get(LASTNAME);
        data.setLastName(listItemModel.getData()==null? "" : listItemModel.getData().toString().trim());

        listItemModel = (ListItemModel)theList.get().get(NICKNAME);
        data.setNickName(listItemModel.getData()==null? "" : listItemModel.getData().toString().trim());
        
        listItemModel = (ListItemModel)theList.get().get(COMPANY);
        data.setCompany(listItemModel.getData()==null? "" : listItemModel.getData().toString().trim());
        
        listItemModel = (ListItemModel)theList.get().get(WNUMBER);
        data.setWorkNumber(listItemModel.getData()==null? "" : listItemModel.getData().toString().trim());

        listItemModel = (ListItemModel)theList.get().get(HNUMBER);
        data.setHomeNumber(listItemModel.getData()==null? "" : listItemModel.getData().toString().trim());

        listItemModel = (ListItemModel)theList.get().get(MNUMBER);
        data.setMobileNumber(listItemModel.getData()==null? "" : listItemModel.getData().toString().trim());

        listItemModel = (ListItemModel)theList.get().get(EMAIL);
        data.setEmail(listItemModel.getData()==null? "" : listItemModel.getData().toString().trim());
       
        TraceDefaults.debug(this.getClass().getName(), "?", "addContact(): New Contact Data..." +
                data.printContact()); //$NON-NLS-1$ //$NON-NLS-2$
        TraceDefaults.debug(this.getClass().getName(), "?", "Dana addContact(): Old Contact Data..." +
                oldData.printContact()); //$NON-NLS-1$ //$NON-NLS-2$
        // Primary flags and favorite slots are not on the form, so they are copied over from the
        // old data.
        if(oldData != null)
        {
            data.setIsWPrimary(oldData.isWPrimary());
            data.setIsHPrimary(oldData.isHPrimary());
            data.setIsMPrimary(oldData.isMPrimary());
            data.setMobileFavorite(oldData.getMobileFavorite());
            data.setHomeFavorite(oldData.getHomeFavorite());
            data.setWorkFavorite(oldData.getWorkFavorite());
        }
        rc = CDM.modify(oldData, data);
        TraceDefaults.notice(this.getClass().getName(), "addContact", "rc:"+rc); //$NON-NLS-1$ //$NON-NLS-2$
        // 0 means saved. -8, -9 and -10 show their own message. Any other code shows nothing and
        // leaves the form open.
        if (rc == 0)
        {
            // The saved data becomes the old data, so a later save modifies this record.
            update(data);
            // For a contact added from a recent call, the saved contact's detail page opens as a
            // child. When it closes, childRemoved closes this form too.
            if(recentNumber != null && recentNumber.length() > 0)
            {
              ContactDetailModel contactDetailModel  = new ContactDetailModel(data, true);
              ContactDetailFullDisplay detailFullDisplay = new ContactDetailFullDisplay("");
              SLComponentView aView = new SLComponentView(contactDetailModel, detailFullDisplay);
              this.addChild(contactDetailModel);
              this.openChild(contactDetailModel.getName());
            }
            else
                removeMe();
        }
        else if( rc == -8 )
        {
          this.errormsg = PhraseTags.getPhraseText(4781);
          displayMessage();
        }
        else if( rc == -9 )
        {
           this.errormsg = PhraseTags.getPhraseText(7157);
           displayMessage();
        }
        else if( rc == -10 )
        {
            this.errormsg = PhraseTags.getPhraseText(3924);
            displayMessage();
         }
    }

    private void update(ContactsData data)
    {
        oldData = data;
    }

    // Pushes the error text to the status bar for a limited number of timer ticks
    private void displayMessage()
    {
        // Each call starts its own timer thread. With delay 0 and period 1 ms, ticks 1 to 29 set
        // the status bar text and tick 30 stops the timer, so this lasts about 30 ms. errormsg is
        // read again on every tick.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            private int count = 0;

            @Override
            public void run()
            {
                count++;
                if (count >= 30)
                {
                    timer.cancel();
                }
                else
                { 
                    QtProvider.setStatusBarMessage(errormsg);
                }
            }
        }, 0, 1);
    }
    
    protected void onItemSelected(ListItemModel aItem) {
        // Only input rows enter input mode.
        if(aItem!= null  && aItem instanceof InputItemModel){
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode((InputItemModel)aItem, this, this.getApplicationProxy());
        }
        
    }
    
    public void childRemoved(String name) {
        //if recentNumber is not empty and coming from input to add contact from recent call, not returning to contact menu.
        if(recentNumber != null && recentNumber.length() > 0)
            this.removeMe();
        else
            super.childRemoved(name);
    }

}
