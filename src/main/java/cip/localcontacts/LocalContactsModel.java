/*
 * Shows locally stored contacts as a menu with one phone number per entry, and routes menu
 * features to dialing, edit-dial, details, adding, deleting, searching or favorite assignment.
 * Contacts come from ContactDataManager into contactsMap, which showContacts flattens into
 * ContactItemModel entries. Actions that may change the store set stalecontacts, and openMe then
 * rebuilds the list from the full phone book. In favorite mode, the chosen number is saved as a
 * favorite at favIndex. A favIndex of -1 makes openMe close this page instead of showing it.
 */
package cip.localcontacts;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callui.CallUi;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.EditDialModel;
import cip.comp.ListItemModel;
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
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class LocalContactsModel extends SLMenuModel implements DialReservationIF
{
   /**
    * Page id passed to the superclass by every constructor.
    */
   static final String pageId = "ShowLocalContacts";
   private String defaultDomain = "";
   /**
    * Each value must be an ArrayList of ContactsData, because showContacts casts it that way. The
    * constructors, initContacts and updateTheChanges replace the whole map.
    */
   public TreeMap contactsMap = new TreeMap();
   /**
    * Obtained during field initialization, before any constructor body runs, so initContacts in
    * the constructors can already use it.
    */
   private ContactDataManager CDM = ContactDataManager.getInstance( defaultDomain );
   protected DialReservationProxy dialerReservation;
   private boolean isDialingInProgress = false;
   /**
    * Entry captured when a feature or the select key is handled; dialing, details, delete and
    * favorite all read it.
    */
   private ContactItemModel selectedContactItemModel = null;
   /**
    * Set after actions that may change the store; openMe rebuilds the list once and clears it.
    */
   private boolean stalecontacts = false;
   private boolean favMode = false;
   /**
    * Favorite slot used by setFavorite; -1 marks that a child was opened whose return should close
    * this page.
    */
   private int favIndex = 0;
   /**
    * Number of entries built by the last showContacts; getFeatures compares it with
    * CSV.getMaxEntries() to disable NEW.
    */
   private int contactsCounter;

   /**
    * Lazily filled cache for the INotifier Class, used by the service lookup in initContacts.
    */
   static Class iNotifierClass;

   /**
    * Loads the contacts from the store itself.
    */
   public LocalContactsModel()
   {
       super( pageId );      
       initContacts();
    }

   /**
    * Uses the given map without loading the store, as search results do.
    */
   public LocalContactsModel( TreeMap ctsMap )
   {
       super( pageId );      
       contactsMap = ctsMap;
   }
   
  public LocalContactsModel( TreeMap ctsMap, boolean favoriteMode, int favoriteIndex )
  {
      super( pageId );
      contactsMap = ctsMap;
      favMode = favoriteMode;
      favIndex = favoriteIndex;
  }
  
  public void setPageTitle(String value){
	  setTitle(value);	  
  }
    
  /**
   * Loads from the store, then enters favorite mode for the given slot.
   */
  public LocalContactsModel( boolean mode, int index )
  {
      super( pageId );
      initContacts();
      favMode = mode;
      favIndex = index;
  }


   /**
    * Sets up the dial reservation, registering and resuming it if it is paused, and clears its
    * dial string. It then builds the list. showContacts must run before getFeatures, because
    * getFeatures reads contactsCounter.
    */
   protected void initialize()
   {
      dialerReservation = new DialReservationProxy( this, getApplicationProxy() );
      if (dialerReservation != null)
      {
         dialerReservation.initialize();
         if (dialerReservation.isPaused())
         {
            dialerReservation.register();
            dialerReservation.resume();
         }
         dialerReservation.setDialString( "" );
      }

      theList = getList();
      removeAllElements();
      showContacts();
      setSelectedIndex(0);
      setDynamicFeatures(getFeatures());
   
   }

   /**
    * Releases the reservation and resets the favorite state, so the next use starts in normal
    * mode.
    */
   protected void dispose()
   {
      if (dialerReservation != null)
      {
         dialerReservation.dispose();
         dialerReservation = null;
      }
      removeAllElements();
      favMode = false;
      favIndex = 0;
    }

   protected void invokeNavigationFeature(Feature feature, int mode)
   {
      // Select opens details for the highlighted entry and marks the list stale, since the details
      // screen may change the contact.
      if (((NavigationFeature) feature).getKey() == NavigationKey.SELECT)
      {
         stalecontacts = true;
         selectedContactItemModel = (ContactItemModel) getSelectedEntry();
         openDetailsDisplay();
      }
      else
         super.invokeNavigationFeature( feature, mode );
   }
   
   /**
    * Returns one of three feature sets: four in favorite mode, only BACK and NEW for an empty map,
    * or eight otherwise. For example, with a maximum of 100 and 100 entries shown, NEW is created
    * but disabled.
    */
   protected Feature[] getFeatures()
   {
     	 Feature[] features = null; 		     	     	 
        
        
    	 if (this.favMode) {
    		features = new Feature[4];
    		
    		features[0] = Features.createApplicationFeature( Features.SELECT );
    		features[1] = Features.createApplicationFeature(Features.SEARCH);
    		features[2] = Features.createApplicationFeature( Features.DETAILS );
    		features[3] = Features.createApplicationFeature( Features.BACK );
    		    		
    	 } else if (this.contactsMap.isEmpty()){
    		features = new Feature[2];
   
    		features[0] = Features.createApplicationFeature( Features.BACK );
    		features[1] = Features.createApplicationFeature( Features.NEW );
    		
    	 } else {
    		features = new Feature[8];
        	features[0] = Features.createApplicationFeature( Features.BACK );
        	features[1] = Features.createApplicationFeature( Features.DIAL );
        	features[2] = Features.createApplicationFeature(Features.SEARCH);
        	features[3] = Features.createApplicationFeature( Features.DETAILS);
        	features[4] = Features.createApplicationFeature( Features.NEW);
        	if(contactsCounter >= CSV.getMaxEntries()){        	
        		features[4].setEnabled(false);
        	}
        	features[5] = Features.createApplicationFeature( Features.EDIT_DIAL );
        	features[6] = Features.createApplicationFeature( Features.DELETE );
        	features[7] = Features.createApplicationFeature( Features.DELETE_ALL );
    	 }

       return features;
   }

   protected void featureInvoked(Feature feature, int id)
   {	   
	   // Captured before branching, so every branch acts on the current highlight.
	   selectedContactItemModel = (ContactItemModel)getSelectedEntry();
      if (feature.getData().equals(Features.BACK))
         removeMe();
      else if (feature.getData().equals(Features.DIAL))
            openCall(selectedContactItemModel.getDn());
      else if (feature.getData().equals(Features.EDIT_DIAL))
            editDialCall(selectedContactItemModel.getDn());      
      else if (feature.getData().equals(Features.DETAILS)) {
          stalecontacts = true;
          openDetailsDisplay();
      }
      else if (feature.getData().equals(Features.NEW))
      {
          stalecontacts = true;
          addNew();
      }
      else if (feature.getData().equals(Features.DELETE))
      {          
          confirmDelete();
      }
      else if (feature.getData().equals(Features.DELETE_ALL))
      {
      	confirmDeleteAll();
      }
      else if (feature.getData().equals(Features.SEARCH)) {
          showSearchScreen();
      }
      else if (feature.getData().equals(Features.SELECT)) {
          // SELECT is offered only in favorite mode; it stores the favorite and leaves the page.
          setFavorite();
          removeMe();
      }
      else
         deferFeature( feature, id );
   }
   
   /**
    * A favIndex of -1 means a child was opened from favorite or search flow, so returning closes
    * this page and resets the mode. Otherwise a stale list is rebuilt and retitled before the page
    * shows.
    */
   protected void openMe()
   {    
	   if(favIndex == -1) {
		   favMode = false;
		   favIndex = 0;
		   removeMe();
	   } else {
		   if(stalecontacts) {
			   updateTheChanges();  
			   setPageTitle(PhraseTags.getPhraseText(7414));     
			   stalecontacts = false;
		   }
		   super.openMe();
	   }	   
   }
   
   /**
    * Rereads the whole phone book, so a page built from search results shows all contacts after a
    * change.
    */
   private void updateTheChanges() {
	   contactsMap = ContactDataManager.getPhoneBook();
       removeAllElements();
       showContacts();
       setSelectedIndex(0);
       setDynamicFeatures(getFeatures());
   }

   /**
    * Ignored in favorite mode; otherwise dials the highlighted entry's number if one is selected.
    */
   public void greenDial()   {	   		  	  
	   if(favMode)
		   return;
	   selectedContactItemModel = (ContactItemModel)getSelectedEntry();	 
	   if(selectedContactItemModel != null)	          		
		 openCall(selectedContactItemModel.getDn()); 
   }
   /**
    * Dials on the line the call UI picks; needs the reservation created in initialize, so it works
    * only between initialize and dispose.
    */
   private void openCall(String number)
   {     
	 int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
	 dialerReservation.dialEnblocOnLine(lineIndex, number);
   }

   /**
    * Opens an edit-dial child prefilled with the number, so the user can change it before calling.
    */
   private void editDialCall(String number)
   {
	   ComponentFeature backFeature =  new ComponentFeature(PhraseTags.getPhraseText(3996), true, 1, null);
	   backFeature.setTitle(PhraseTags.getPhraseText(3996));	   
	   EditDialModel model = new EditDialModel(backFeature, number);
	   SLFullDisplay display = new SLFullDisplay( "" );
	   new SLComponentView(model, display);
	   addChild(model);
	   openChild(model.getName());	   
   }
   
   /**
    * Matches the entry's number type against the localized type phrases to pick the work, home or
    * mobile slot, then saves the record. If no phrase matches, no slot is set but modify still
    * runs. Favorite mode ends either way.
    */
   private void setFavorite() {
	   if (selectedContactItemModel == null) {
		   favMode = false;
		   favIndex = 0;
		   return;
	   }
	   ContactsData data = selectedContactItemModel.getContactDataObj();
	   if (PhraseTags.getPhraseText(7450).equals(selectedContactItemModel.getNumberType())) { 
           data.setWorkFavorite(favIndex);
   	   } else if (PhraseTags.getPhraseText(7451).equals(selectedContactItemModel.getNumberType())) {
           data.setHomeFavorite(favIndex);
   	   } else if (PhraseTags.getPhraseText(7452).equals(selectedContactItemModel.getNumberType())) {
           data.setMobileFavorite(favIndex);
   	   }
	   CDM.modify(data,data);
	   favMode = false;
	   favIndex = 0;
   }
   
   /**
    * Opens the contact input form as a child; the caller marks the list stale beforehand.
    */
   private void addNew() {
   	ContactInputModel model = new ContactInputModel(PhraseTags.getPhraseText(7442)); 
   	model.setView(new SLComponentView(model, new SLFullDisplay( "" ) ));
   	addChild(model);
   	openChild(model.getName());
   }
   
   private void showSearchScreen() {
	   SearchContacts model = null;
	   if(favMode) {
		   model = new SearchContacts(favMode, favIndex);		   
	   } else {
		   model = new SearchContacts();
	   }
       // Set so that when the search child closes and openMe runs, this page closes too, whether
       // or not favorite mode is on.
       favIndex = -1;
       model.setView(new SLComponentView(model, new SLFullDisplay( "" ) ));
       addChild(model);
       openChild(model.getName());
   }
    /**
     * Asks for confirmation before deleting every contact. Only the Delete All choice touches the
     * store and marks the list stale.
     */
    private void confirmDeleteAll() {
 	   String question = PhraseTags.getPhraseText(7418);		
 	   String questionHeader = PhraseTags.getPhraseText(1173);
 	  SLAlertModel okCancel = new SLAlertModel(question,questionHeader){
 		protected Feature[] getFeatures()
 	      {
 	         Feature[] features = new Feature[2];

 	         features[0] = Features.createApplicationFeature(Features.CANCEL);
 	         features[0].setMode(0);
 	         features[1] = Features.createApplicationFeature(Features.DELETE_ALL);

 	         return features;
 	      }
 		protected void featureInvoked(Feature feature, int id)
 	      {	
 	         if (feature.getData().equals(Features.CANCEL))
 	         {
 	            // Unqualified removeMe inside the anonymous alert resolves to the alert's own
 	            // method, so it closes the dialog, not the contacts page.
 	            removeMe();
 	         }
 	         else if (feature.getData().equals(Features.DELETE_ALL))
 	         {
 	        	 // Qualified with LocalContactsModel.this to reach the enclosing page's members
 	        	 // from inside the anonymous alert.
 	        	 LocalContactsModel.this.deleteAll();
 	        	 LocalContactsModel.this.stalecontacts = true;
 	        	 removeMe();
 	         }
 	      }
 	   };
 	   SLFullDisplay display = new SLFullDisplay("");
 	   new SLComponentView(okCancel, display).setModel(okCancel);
 	   addChild(okCancel);
	   openChild(okCancel.getName());	
    }
     private void deleteAll(){
		   CDM.deleteAll();
	   }
   /**
    * Same confirmation flow for one contact. The list is marked stale only when deleteContact
    * actually deleted something.
    */
   private void confirmDelete() {
	   String question = PhraseTags.getPhraseText(4389);		
	   String questionHeader = PhraseTags.getPhraseText(1173);
	  SLAlertModel okCancel = new SLAlertModel(question,questionHeader){
		protected Feature[] getFeatures()
	      {
	         Feature[] features = new Feature[2];

	         features[0] = Features.createApplicationFeature(Features.CANCEL);
	         features[0].setMode(0);
	         features[1] = Features.createApplicationFeature(Features.DELETE);

	         return features;
	      }
		protected void featureInvoked(Feature feature, int id)
	      {	
	         if (feature.getData().equals(Features.CANCEL))
	         {
	            removeMe();
	         }
	         else if (feature.getData().equals(Features.DELETE))
	         {
	        	 
	        	 if(LocalContactsModel.this.deleteContact()) {
	        		 LocalContactsModel.this.stalecontacts = true;
	        	 }
	        	 removeMe();
	         }
	      }
	   };
	   SLFullDisplay display = new SLFullDisplay("");
	   new SLComponentView(okCancel, display).setModel(okCancel);
	   addChild(okCancel);
	   openChild(okCancel.getName());	
   }
   
	/**
	 * Returns false without touching the store when there is no manager, no selection or no data
	 * object on the selection.
	 */
	private boolean deleteContact() {
		if (this.CDM != null && selectedContactItemModel != null && selectedContactItemModel.getContactDataObj() != null) {
			this.CDM.deleteRecord(selectedContactItemModel.getContactDataObj());
			return true;
		}
		return false;
	}
	   
	/**
	 * Any result other than -1 or -11 loads the phone book at once. Those two codes first raise a
	 * toast with a code-specific message, and the phone book is still loaded after it. Exceptions
	 * thrown while looking up or using the notifier are swallowed, so loading still proceeds.
	 */
	protected void initContacts() {
		INotifier notifier = null;
		int initCDM = CDM.initContactDataManager();
		if (initCDM != -1 && initCDM != -11) {
			contactsMap = CDM.getPhoneBook();
			return;
		}
		// The local store could not be opened or came back without data:
		// show a message saying that no contacts are available
		try {
			if (notifier == null) {
				// The ternaries fill iNotifierClass on first use and reuse it for both the service
				// lookup and the interface request.
				notifier = (INotifier) SystemManager
						.getService((iNotifierClass != null) ? iNotifierClass
								: (iNotifierClass = classForName("cip.app.INotifier")))
						.getInterface(
								(iNotifierClass != null) ? iNotifierClass
										: (iNotifierClass = classForName("cip.app.INotifier")));
			}
			String dispMsg = "";
			if (initCDM == -1)
				dispMsg = PhraseTags.getPhraseText(7449);
			else if (initCDM == -11)
				dispMsg = PhraseTags.getPhraseText(7446);
			SLNotification notification = new SLNotification(
					1, 2000, dispMsg, "",
					4);
			if (notifier != null)
				notifier.startToastNotification(notification);
		} catch (Exception exception) {
		}
		contactsMap = CDM.getPhoneBook();
	}
	
	/**
	 * Flattens the map in key order into list entries, one per ContactsData. counter gives each
	 * entry index counter and label counter+1, and contactsCounter counts them for getFeatures.
	 */
	protected void showContacts() {
		List contactsList = new DoublyLinkedList();
		Iterator entries = contactsMap.entrySet().iterator();
		int counter = 0;
		contactsCounter = 0;
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();			
			ArrayList contactData = (ArrayList)entry.getValue();
			if(contactData.size()>0) {
				for(int i=0; i<contactData.size(); i++) {
					ContactsData csd = (ContactsData) contactData.get(i);
					String fName = "";
					String lName = "";
					String name = "";
					String dn = "";
					String numType = "";
					fName = csd.getFirstName();
					lName = csd.getLastName();
					// Joins the two name parts with a space only when both are non-empty; for
					// example "Ann" and "" give "Ann".
					if (fName.equals("")) {						
						name = lName;
					} else if(lName.equals("")) {						
						name = fName;
					} else {						
						name = fName + " " + lName;
					}
					// Names over 28 characters keep 24 of them plus four dots; a 30-character name
					// becomes 24 + "...." = 28 characters.
					if(name.length() > 28) {
					    name = name.substring(0,24) + "....";
					}
	           		// The default number is the first non-empty of work and home; otherwise it is
	           		// mobile, even when mobile is empty.
	           		if (!"".equals(csd.getWorkNumber())) {
	                   dn = csd.getWorkNumber();
	                   numType = PhraseTags.getPhraseText(7450);
	           		} else if (!"".equals(csd.getHomeNumber())) {
	                   dn = csd.getHomeNumber();
	                   numType = PhraseTags.getPhraseText(7451);
	           		} else {
	                   dn = csd.getMobileNumber();
	                   numType = PhraseTags.getPhraseText(7452);
	           		}
					// A primary flag overrides the default, even when the flagged number is empty.
					if(csd.isWPrimary()) {                   
						dn = csd.getWorkNumber();
						numType = PhraseTags.getPhraseText(7450);
	       			} else if (csd.isHPrimary()) {
						dn = csd.getHomeNumber();
						numType = PhraseTags.getPhraseText(7451);				
					} else if (csd.isMPrimary()){        
						dn = csd.getMobileNumber();
						numType = PhraseTags.getPhraseText(7452);
					}
					// Display text takes the form "<number>   (<type phrase>)".
					String phoneNumber = dn + "   (" + numType + ")";
					ListItemModel contactCurrent = new ContactItemModel(String.valueOf(counter+1),counter, name, dn, phoneNumber,csd);
					contactCurrent.setData(new Integer(counter));		 
					contactsList.add(contactCurrent);
					counter++;
					contactsCounter++;
				}
			}
		}
		// Replaces the menu contents and tells the view to redraw the whole list.
		setList(contactsList);
		notifyUpdateToView(FIELD_REPLACE_LIST);
	}
	
	protected void openDetailsDisplay() {
		ContactDetailModel model = null;
		// Without a selection, for example on an empty list, it only logs and opens nothing.
		if(selectedContactItemModel == null) {
			TraceDefaults.notice(this.getClass().getName(), "openDetailsDisplay",
			"No selected item");
			return;
		}
		if(favMode) {
			 model = new ContactDetailModel(selectedContactItemModel, favMode, favIndex);
             // Ensures this page closes when the details screen returns in favorite mode.
             favIndex = -1;			
		} else {
		    model = new ContactDetailModel(selectedContactItemModel);
		}
		new SLComponentView(model, new ContactDetailFullDisplay( "" ));
		addChild(model);
		openChild(model.getName());
	}
public InterfaceProxy subscribe( MessageFamily family, MessageSink sink )
{
   // Part of DialReservationIF; delegates message subscription to the application proxy.
   return getApplicationProxy().subscribe( family, sink );
}

public void unsubscribe( InterfaceProxy interfaceProxy )
{
   getApplicationProxy().unsubscribe( interfaceProxy );
}

// implement DialReservationIF

public void callBusy( Component component ){
   // A busy result from the dial reservation closes this page.
   removeMe();
}
public void callComplete() 
{
	// A completed call asks the application to close, giving the feature-inactive cause.
	getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
}
public void callError() { 
   // A dial error closes this page.
   removeMe();
}
public void emptyStrDialed() {}

protected SLComponentModel createChildModel(ListItemModel model)
{
   // We do not open a model for our entries, so return null
   return null;
}

	/**
	 * Rethrows ClassNotFoundException as NoClassDefFoundError with the original cause, so callers
	 * need no checked exception handling.
	 */
	static Class classForName(String cName) {
	  	try{
	  		return Class.forName(cName);
	  	}catch(ClassNotFoundException cnfe){
	  		throw (NoClassDefFoundError)
	  		new NoClassDefFoundError().initCause(cnfe);
	  	}
	}
}
