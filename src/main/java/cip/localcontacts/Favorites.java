package cip.localcontacts;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callagent.MessageProperty;
import cip.callui.CallUi;
import cip.comp.Component;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.qt.JniNativeQtApi;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Menu page listing favorite positions as rows. Position 1 is fixed, and every other position is
 * either a contact number or a placeholder labelled with phrase 7444. Row index equals position
 * minus 1.
 */
public final class Favorites extends SLMenuModel implements DialReservationIF
{
    static final String pageId = "XsiMenu";


    private ContactDataManager CDM = ContactDataManager.getInstance("");

    private boolean updateNeeded = false;

    // Information collection
    private TreeMap contactsMap = new TreeMap();

    /**
     * Keys are Integer positions, starting at 1. Being a TreeMap, iteration runs in ascending
     * position order, which is the order shown on screen and the reason row index + 1 gives back
     * the key.
     */
    public TreeMap favoriteMap = new TreeMap();

    private int selectedEntryIndex = -1;

    protected DialReservationProxy dialerReservation;

    private final static int MAX_FAVORITES = 50;

    // capture app call specific scenario
    private boolean openedFromFavoritesApp = false;
    
    public Favorites()
    {        
        super(pageId);

        // String Resorces
        setTitle( PhraseTags.getPhraseText( 7269) );

        //access from sys app
        openedFromFavoritesApp = false;

    }    

    /**
     * this constructor can be used to indicate if the app was opened from
     * the favorites app - to enable proper back/exit functionality
     * 
     * @param openedFromFavoritesApp -
     */
    public Favorites(boolean openedFromFavoritesApp)
    {        
        super(pageId);

        // String Resorces
        setTitle( PhraseTags.getPhraseText( 7269) );
        this.openedFromFavoritesApp = openedFromFavoritesApp;
    }    
    
    protected void initialize()
    {
        // Initialize the dialer to speed up call initiation
        dialerReservation = new DialReservationProxy(this, getApplicationProxy());

        if (dialerReservation != null)
        {
            dialerReservation.initialize();
            if (dialerReservation.isPaused())
            {
                dialerReservation.register();
                dialerReservation.resume();
            }
            dialerReservation.setDialString("");
        }

        // Order matters. The map needs the phone book, the list needs the map, and getFeatures
        // needs a selected row.
        theList = getList();
        removeAllElements();
        // Collect infor from contact file
        initContacts();
        // Extract favorite contacts form contacts info and make a list
        collectFavoriteList();
        // Display ListItems on the SL screen.
        showFavorites();
        // Set selected Index at 0
        setSelectedIndex( 0);
        // Dynamically add Features on the softkeys
        setDynamicFeatures( getFeatures());
        
        // for callui 
        JniNativeQtApi.setsettingAppOpen(true);

    }  

    /**
    * used for non-active to active transition scenario in SL app
    */
   protected void resumeMe() {
   
       /**
        * setting settingsAppOpen to true
        */
       JniNativeQtApi.setsettingAppOpen(true);
       
       super.resumeMe();
   
   }
   
    protected void invokeNavigationFeature(Feature feature, int flags) {        
        NavigationKey key = ((NavigationFeature)feature).getKey();                
        
        ListItemModel item = (ListItemModel)getSelectedEntry();                
        
        String label = item.getLabel();
        
        // SELECT on a placeholder opens the contact search to assign that position. SELECT on any
        // other row dials it. Every other key keeps the default menu handling.
        if(key==NavigationKey.SELECT 
                        && PhraseTags.getPhraseText(7444).equals(label)) {            
            //need update
            updateNeeded = true;
            int i =item.getIndex();            
          
            assign(i+1);
        } else if( (key == NavigationKey.SELECT) && !PhraseTags.getPhraseText(7444).equals(label) ) {                        
            openCall();                                         
        } else 
            super.invokeNavigationFeature(feature, flags);
    }

    
    public void greenDial() {

        ListItemModel selectedItem = (ListItemModel)getSelectedEntry();
        if(selectedItem != null){
            String label = selectedItem.getLabel();     
            //a call management, if favoritelist is not empty
            if ( label != null && !label.equals(PhraseTags.getPhraseText(7444))) { 
                  
                  openCall();
            }
        }
    }
    
    private void openCall() {
                      
        ListItemModel item = (ListItemModel)getSelectedEntry();

        //Do nothing in case of empty selection
        if (item == null)
        {
        	return;
        }
        
        item.getLabelValue();

        // Row index is 0-based and positions are 1-based. For example, the third row (index 2)
        // dials position 3.
        int pos = (item.getIndex()+1);

        //check if first item is voicemail favorite and if voicemail configured
        BooleanProperty prop = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.accessvoicemail");

        // Position 1 only triggers the message feature of property 0 when the access-voicemail
        // setting is true. Otherwise it falls through and dials the number stored for position 1,
        // which initFavoriteMap sets to "".
        if (pos == 1 && prop.getValue()) {                            
            MessageProperty property=(MessageProperty)SystemManager.getPropertyManager().getProperty(MessageProperty.createPropertyName(0));
            property.getMessageFeature().invoke();
        } else {
            // Dial on the line the call UI selects for dialing
            int lineToUse = CallUi.getCallUIModel().getLineIndexToDialWith();
            String number = getDN(new Integer(pos));
            
            dialerReservation.dialEnblocOnLine(lineToUse, number);   
        }
    }

    /**
     * Rebuilds the skeleton before contacts are merged in. Position 1 gets phrase 550, and
     * positions 2..MAX_FAVORITES get placeholders. Every number starts as "" with no contact
     * object.
     */
    private void initFavoriteMap()
    {
        this.favoriteMap.clear();

        FavoriteItemModel model = new FavoriteItemModel(PhraseTags.getPhraseText(550), "", null);
        favoriteMap.put(new Integer(1),model);

        // Create the dummy favorite entries
        for(int i =2;i<=MAX_FAVORITES;i++)
        {
            model = new FavoriteItemModel((PhraseTags.getPhraseText(7444)), "", null);
            favoriteMap.put(new Integer(i),model); 
        }
    }

    private void printFavoriteList(TreeMap list)
    {
        Set set = list.entrySet();
        Iterator it = set.iterator();
        int i = 0;
        while (it.hasNext())     
        {
            Map.Entry m =(Map.Entry) it.next();

            FavoriteItemModel data = (FavoriteItemModel) m.getValue();
        }
    }
    /**
     * Returns a telephone number
     */
    public String getDN(Integer pos)
    {
        String number = "";
        FavoriteItemModel m = (FavoriteItemModel)favoriteMap.get(pos);

        if (m == null)
        {
            TraceDefaults.notice(getClass().getName(), "getDN", "Should not happen");
        }
        else
        {
            number =  m.getNumber();
        }

        return number;
    } 

    // ---------------------------------------------------------------
    /**
     * The method is to creates and initialize
     *  the ContactDataManager object from cache.
     *
     */
    public void initContacts()
    {
       INotifier notifier = null;       
       // Initialize the CDM; show a toast if that fails
       if((CDM.initContactDataManager() ) == (-1) ) {                            
          try {      
              if (notifier == null)
              {
                  notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);                  
              }              
              SLNotification notification = new SLNotification( 1,
                                                                2000,
                                                                PhraseTags.getPhraseText(7422),
                                                                "",
                                                                4);

              if (notifier != null)
              {
                  notifier.startToastNotification(notification);
              }
          }
          catch (Exception e)
          {
          }                
       }

        // retrieve CDM's ArrayList
       contactsMap = CDM.getPhoneBook();
    }


    /**
     * Lifecycle method
     */
    protected void dispose()
    {
        // for callui
        JniNativeQtApi.setsettingAppOpen(false);

        // destory the dialer        
        if(dialerReservation != null)
        {
            dialerReservation.dispose();
            dialerReservation = null;
        }
        removeAllElements();
    }  


    /**
     * The list always holds at least the MAX_FAVORITES skeleton rows, so a selection exists
     * whenever this runs. For the position-1 entry the second softkey slot is left null.
     */
    protected Feature[] getFeatures() {
        ListItemModel item = (ListItemModel)getSelectedEntry();
        String label = item.getLabel();

        Feature[] features = new Feature[2];

        if (PhraseTags.getPhraseText(7444).equals(label))
        {                        
            //Add Exit Back feature            
            features[0] = openedFromFavoritesApp ? 
                    Features.createApplicationFeature(Features.EXIT):
                    Features.createApplicationFeature(Features.BACK);
            //Add Assign           
            features[1] = Features.createApplicationFeature(Features.ASSIGN);
            
        } else if (PhraseTags.getPhraseText(550).equals(label)) {

            // Add Exit Back
            features[0] = openedFromFavoritesApp ? 
                    Features.createApplicationFeature(Features.EXIT) : 
                    Features.createApplicationFeature(Features.BACK);
            
            // Add Nothing

        } else {
            // Add Exit Back feature
            features[0] = openedFromFavoritesApp ? 
                    Features.createApplicationFeature(Features.EXIT) : 
                    Features.createApplicationFeature(Features.BACK);
            // Add delete
            features[1] = Features.createApplicationFeature(Features.DELETE);
        }
        return features;
    }

    protected void featureInvoked
    (Feature feature,
     int actionType) 
    {
        ListItemModel item = (ListItemModel)getSelectedEntry();
        item.getLabelValue();
        // Stored here because the delete alert reads it later, after the selection may no longer
        // be queried. It must be set before confirmDelete opens the alert.
        selectedEntryIndex = (item.getIndex()+1);      

        //Back feature
        if (feature.getData().equals(Features.BACK) || 
                        feature.getData().equals(Features.EXIT))
        {
            removeMe();
        }
        //Assign feature
        else if (feature.getData().equals(Features.ASSIGN))
        {            
            updateNeeded = true;
            assign(selectedEntryIndex);
        }
        //Delete feature
        else if (feature.getData().equals(Features.DELETE))
        {
            confirmDelete();
        }
        else
        {
            deferFeature(feature, actionType);
        }
    }

    private void confirmDelete() {        
        
        String title= PhraseTags.getPhraseText(4389);
        String text = PhraseTags.getPhraseText(1173);
        // Using anonymous class
        SLAlertModel slc = new SLAlertModel(title, text) {
            @Override
            protected Feature[] getFeatures() {
                Feature[] features = new Feature[2];

                // Cancel
                features[0] = Features.createApplicationFeature(Features.CANCEL);
                // Mode 0 is applied to the cancel softkey only.
                features[0].setMode(0);

                // Delete
                features[1] = Features.createApplicationFeature(Features.DELETE);

                return features;
            }
            @Override
            protected void featureInvoked(Feature feature, int actionType) {
                if (feature.getData().equals(Features.CANCEL))
                {
                    removeMe();
                }
                else if (feature.getData().equals(Features.DELETE))
                {                    
                    // Besides the immediate refresh inside delete, this makes the page rebuild
                    // again when the alert closes and it reopens.
                    Favorites.this.updateNeeded = true;
                    Favorites.this.delete(Favorites.this.selectedEntryIndex);
                    removeMe();
                }
            }
        };
        new SLComponentView(slc, new SLFullDisplay("")).setModel(slc);
        // Add this as a child, which will also set the parent.
        addChild(slc);
        // Open the child.
        openChild(slc.getName());
    }


    /**
     * Refreshes the list if the favorites changed, then opens the model.
     */
    protected void openMe() {

        
        // Refreshes only after an assign or delete. The flag is reset so later reopenings skip the
        // rebuild.
        if (updateNeeded) {
            updateTheChanges();
            updateNeeded = false;
        }
        super.openMe();
    }

    private void updateTheChanges() {
        removeAllElements();
        collectFavoriteList();
        showFavorites();
        setDynamicFeatures( getFeatures());            
    }
    
    private void assign(int index){
        
        // true plus the target position tells the search to assign the chosen contact to that
        // favorite slot.
        SearchLocalContacts cms = new SearchLocalContacts(true,index);
        new SLComponentView(cms, new SearchLocalContactsFullDisplay(""));
        // Add this as a child, which will also set the parent.
        addChild(cms);
        // Open the child.
        openChild(cms.getName());
        
    }

    // Delete mobile, home, work Favorite numbers from FavoriteList ans Contacts
    private void delete(int index) {                       

        ContactsData cdSR = null;
        ContactsData cLHM = null;        
        // Gets contact data 

        try 
        {         
            FavoriteItemModel favorite_cd = (FavoriteItemModel)favoriteMap.get(new Integer(index));            
            cdSR = favorite_cd.getContactDataObj();

            cLHM = cdSR;
        } 
        catch (NullPointerException eNP) 
        {
            TraceDefaults.notice(getClass().getName(), 
                                 "delete", 
                                 "Exception in getting a index");           
            return;
        } 

        // Each of the three fields is cleared only if it points at this position, so a contact's
        // other favorites survive. Value 0 falls outside the 2..199 range that collectFavoriteList
        // picks up.
        if(cdSR != null)
        {
           if (cdSR.getWorkFavorite() == index) {                
               cdSR.setWorkFavorite(0);
           }
        }     
        if(cdSR != null)
        {
           if (cdSR.getHomeFavorite() == index) {                
               cdSR.setHomeFavorite(0);
           }
        }        
        if(cdSR != null)
        {
            if (cdSR.getMobileFavorite() == index) {                
               cdSR.setMobileFavorite(0);
            }
        }     
        if(cdSR != null)
        {
            // The same object is passed as both arguments, because the contact is edited in place
            // before being handed to the manager.
            CDM.modify( cLHM, cdSR );

        }
        // Refresh the displayed list
        updateTheChanges();

    }

    public void collectFavoriteList()
    {
        Set set;
        Iterator it;

        // reset the map to its placeholder entries
        initFavoriteMap();

        set = contactsMap.entrySet();
        it = set.iterator();

        while (it.hasNext())     
        {   
            ArrayList contactDataSR;
            Map.Entry m =(Map.Entry) it.next();
            contactDataSR = (ArrayList) m.getValue();
            if (contactDataSR.size() > 0)
            {
                // Pick a number contacts
                for (int n = 0; n < contactDataSR.size(); n++)
                {
                    ContactsData cds = (ContactsData)contactDataSR.get(n);
                    String nameStr = "";

                    /* build a string of fName, Space, lName if not empty */

                    String fName = cds.getFirstName();
                    String lName = cds.getLastName();
                    int wSD = cds.getWorkFavorite();
                    int hSD = cds.getHomeFavorite();
                    int mSD = cds.getMobileFavorite();

                    // No Firsname
                    if (fName.equals(""))
                    {
                        nameStr = lName;
                    }
                    // No Lastname
                    else if (lName.equals(""))
                    {
                        nameStr = fName;
                    }
                    // Both exists, appending each other
                    else
                    {
                        StringBuffer sb = new StringBuffer();
                        sb.append(fName).append(" ").append(lName);
                        nameStr = sb.toString();
                    }                       
                    TraceDefaults.notice(
                                         getClass().getName(), 
                                         "collectFavoriteList",
                                            new StringBuffer()
                            .append("collectFavoriteList: name: ").append(nameStr)
                            .append(", wSD: ").append(wSD).append("(").append(cds.getWorkNumber()).append(")")
                            .append(", hSD: ").append(hSD).append("(").append(cds.getHomeNumber()).append(")")
                            .append(", mSD: ").append(mSD).append("(").append(cds.getMobileNumber()).append(")").toString());

                    // Work number assigned to a favorite position between 2 and 199
                    if( (!"".equals(cds.getWorkNumber())) && (wSD > 1) && (wSD < 200))
                    {
                        FavoriteItemModel favoritemodel = new FavoriteItemModel(nameStr + "  (" +PhraseTags.getPhraseText(7450) + ")",cds.getWorkNumber(), cds);                 
                        // put replaces any earlier entry, so when two numbers claim the same
                        // position, the one visited last in contactsMap wins.
                        favoriteMap.put(new Integer(wSD),favoritemodel);
                    }
                    // Home number assigned to a favorite position between 2 and 199
                    if((!"".equals(cds.getHomeNumber())) && (hSD > 1) && (hSD < 200))
                    {
                        FavoriteItemModel favoritemodel = new FavoriteItemModel(nameStr + "  (" +PhraseTags.getPhraseText(7451) + ")",cds.getHomeNumber(), cds);                 
                        favoriteMap.put(new Integer(hSD),favoritemodel);
                    }
                    // Mobile number assigned to a favorite position between 2 and 199
                    if( (!"".equals(cds.getMobileNumber())) && (mSD > 1)  && (mSD < 200))
                    {
                        FavoriteItemModel favoritemodel = new FavoriteItemModel(nameStr + "  (" +PhraseTags.getPhraseText(7452) + ")",cds.getMobileNumber(), cds);
                        favoriteMap.put(new Integer(mSD),favoritemodel);
                    }
                }
            }
        }
    }

    /**
     * Method to display the Favorites List on SL-UI
     */
    protected void showFavorites() 
    {
        // List to store the Favorites to display in #SL_List
        List listFavorites = new DoublyLinkedList();

        Set set = favoriteMap.entrySet();
        Iterator i = set.iterator();                 

        while(i.hasNext()) 
        {
            Map.Entry me = (Map.Entry)i.next();
            FavoriteItemModel favoriretemodel = (FavoriteItemModel)me.getValue();
            if(favoriretemodel != null)
            {                    
                // The row id is the position number, its label the favorite's name. The row index is
                // position minus 1, which openCall and featureInvoked rely on.
                listFavorites.add(createListItem(ListItemType.TYPE_VALUEMENU,
                                                 String.valueOf(me.getKey()),  // DISPLAY the favorite positions
                                                 ((Integer) me.getKey()).intValue()-1,
                                                 favoriretemodel.getName(), 
                                                 "", 
                                                 null, 
                                                 true, 
                                                 false));
            }
        }

        // Assign "Favorites" list to "ListItemModel"
        setList(listFavorites);

        // notify Favorite list to UI
        notifyUpdateToView(FIELD_REPLACE_LIST);

    }

    /** 
     *  Needed only when triggers are to be sent
     */
    public InterfaceProxy subscribe( 
                                            MessageFamily family, MessageSink sink) 
    {
        /* delegate to the application proxy */
        return getApplicationProxy().subscribe( family, sink);
    }    

    public void unsubscribe( InterfaceProxy proxy) {
        getApplicationProxy().unsubscribe( proxy);
    }    

    protected SLComponentModel createChildModel(
                                                ListItemModel entry)
    {
        // Rows open no child model. Selection is handled in invokeNavigationFeature instead.
        return null;
    }

    /**
     * A busy or failed call closes this page, while a completed call asks the whole app to close.
     */
    public void callBusy(Component dial) 
    {
        removeMe();
    }

    public void emptyStrDialed() {
        // nothing to do for now
    }

    public void callComplete() {
                
        getApplicationProxy().requestCloseApp(
                IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }
    
    public void callError() 
    {
        removeMe();
    }
}
