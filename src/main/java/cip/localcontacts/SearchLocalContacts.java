/*
 * Presents the local phone book as a searchable menu. The constructors load the contacts.
 * initialize() builds the name input field and the first unfiltered list. Each text change then
 * restarts a short one-shot timer, and when it fires the list is rebuilt from a fresh find() on
 * the saved filter. The constructor chosen sets the mode (plain search, search for a call-history
 * number, or favourite picking), and callHistoryNumber and favMode then decide the soft features,
 * what selection does and whether closing a child also closes this page. Deleting, editing, adding
 * and details open as child pages, and dialing goes through a dial reservation proxy whose
 * callbacks close the page or the app.
 */
package cip.localcontacts;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.callui.CallUi;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.EditDialModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.setg.CancelProperty;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Searches the local contacts by name; the list is refiltered shortly after the user
 * changes the text in the name input field.
 */

//--------------------------------------------------------------------------------------------

public class SearchLocalContacts extends SLMenuModel implements DialReservationIF {
	/**
	 * Page name handed to the superclass by every constructor.
	 */
	private static final String pageId = "SearchLocalContacts";
	
	/**
	 * Obtained at field initialisation so that initContacts(), called from each constructor, can
	 * already use it.
	 */
	private ContactDataManager CDM = ContactDataManager.getInstance("");
	/**
	 * Subscribed in initialize() and released in dispose(); the refilter timer is created on this
	 * proxy, so it must exist before the first text change.
	 */
	private ITimerListener.Proxy timerProxy;
	/**
	 * Created lazily on the first text change and then reused; dispose() cancels it.
	 */
	private Timer refilterTimer;
	/**
	 * Name given to the refilter timer and matched in timerFired() to tell its firing apart from
	 * others.
	 */
	private static final String REFILTER_TIME_OUT = "timer_list_refilter";
	/**
	 * Interval handed to the refilter timer; every changed keystroke resets it, so the list is
	 * rebuilt only once typing pauses.
	 */
	private static final int FILTER_LOCK_INTERVAL = 200;

	/**
	 * Latest input text, read when the timer fires and by performDefaultAction().
	 */
	protected String filter = "";
	/**
	 * A non-empty value puts the page in call-history mode, which takes precedence over favMode
	 * everywhere it is tested.
	 */
	private String callHistoryNumber;
	private final Feature cancelFeature = Features.createApplicationFeature(Features.CANCEL);
	private final Feature selectFeature = Features.createApplicationFeature(Features.SELECT);
	protected Feature bkspFeature = Features.createBackspaceFeature();
	/**
	 * Lets inputTextChanged() skip unchanged text, and is the filter reapplied after a child
	 * closes in plain mode.
	 */
	private String previousInputText = "";
	private boolean favMode = false;
	/**
	 * Favourite slot to assign; openDetailsDisplay() sets it to -1 after copying it into
	 * openedFavIndex, and childRemoved() restores it if the child was cancelled.
	 */
	private int favIndex = 0;
	private int openedFavIndex = 0;
	
	/**
	 * Only its emptiness is read, in getFeatures(); it is assigned in initContacts() and not
	 * reloaded after deletions.
	 */
	private TreeMap contactsMap = new TreeMap();
	/**
	 * Total contact count, recounted only when the list is populated with an empty filter, so
	 * typing a filter does not shrink the count used for the NEW limit.
	 */
	int contactsCounter = 0;

	protected DialReservationProxy dialerReservation;

	//------------------------------------------------------------------------------

	public SearchLocalContacts(String number) {
		super(pageId);
		callHistoryNumber = number;
		// Call-history mode: the number is kept for the number-type child opened by select().
		initContacts();
	}

	//------------------------------------------------------------------------------
	
	public SearchLocalContacts() {
		super(pageId);
		initContacts();
	}

	//------------------------------------------------------------------------------
	
	public SearchLocalContacts(boolean favMode, int favIndex) {
		super(pageId);
		this.favMode = favMode;
		this.favIndex = favIndex;
		initContacts();
	}
	
	//------------------------------------------------------------------------------
	
	protected void initContacts(){
		INotifier notification = null;
		
		// Only the two result codes tested below produce a toast, each with its own phrase; any
		// other result continues silently.
		int result = CDM.initContactDataManager();	
		if ((result == -1) || (result == -11)){ 
        	// Any exception while fetching the notifier or showing the toast is swallowed, so the
        	// phone book below is still loaded.
        	try {          	
	        	if (notification == null) 
	        		notification = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);	        	
	        			
	        	String toastMessage = "";
	        	if((result == -1))
	        		toastMessage = PhraseTags.getPhraseText(7449);
	        	else if ((result == -11))
	        		toastMessage = PhraseTags.getPhraseText(7446);
	            SLNotification msg = new SLNotification(1, 2000, toastMessage, "", 4);
	        	
	            if (notification != null)
	                notification.startToastNotification(msg);
	            
        	} catch (Exception e) {}
        }
		
		// Loaded whatever the init result was.
		contactsMap = CDM.getPhoneBook();
	}

	//------------------------------------------------------------------------------
	
	protected void initialize() {
		super.initialize();

		dialerReservation = new DialReservationProxy(this, getApplicationProxy());
		if (dialerReservation != null) {
			dialerReservation.initialize();
			// A paused reservation is registered and resumed before the dial string is cleared.
			if (dialerReservation.isPaused()) {
				dialerReservation.register();
				dialerReservation.resume();
			}
			// set the dial string to empty string
			dialerReservation.setDialString("");
		}

		// Must come before any refilter timer is created, because the Timer is built on
		// timerProxy.
		timerProxy = (ITimerListener.Proxy)proxy.subscribe(ITimerListener.FAMILY, 
				new ITimerListener.Dispatcher(theTimerListener));
		
		setTitle(PhraseTags.getPhraseText(7414));
		inputField = createInputItem("EnterName", 0, "", "", KateProperty.KATE_ALPHA, null, true, true);
		
		bkspFeature.setEnabled(false);//starting with no filtering = disabled BKSP feature
		
		// The empty filter lists every contact and also sets contactsCounter to the full count.
		populateList("", true);//on first load we are always in input field mode
	}

	/**
	 * Releases the dial reservation, then cancels the timer before unsubscribing its proxy so it
	 * cannot fire into a disposed page, and finally disposes the superclass.
	 */
	protected void dispose() {
		if (dialerReservation != null) {
			dialerReservation.dispose();
			dialerReservation = null;
		}

		if (refilterTimer != null) {
			refilterTimer.cancel();
			refilterTimer = null;
		}

		if( timerProxy != null ) {
            proxy.unsubscribe( timerProxy );
            timerProxy = null;
        }
		
		super.dispose();
	}

	public void inputTextChanged(String input) {
		// do this to enable hardkey before they type something or after they hit backspace
		
		boolean enabled = input.length() > 0 ? true : false;//with no filtering BKSP feature is disabled(because no filter to remove)
		// BKSP is enabled only while there is text to delete, and the features are pushed to the
		// view on every call, even when the text is unchanged.
		bkspFeature.setEnabled(enabled);
		setDynamicFeatures(getFeatures());
                
		if (previousInputText.equals(input)) // don't need to populate list
			return;

		// Only the saved filter changes here; the list itself is rebuilt later, when the timer
		// fires.
		filter = input;// save user input
		
		previousInputText = input;
		// A later keystroke calls setInterval on the existing timer instead of creating another.
		if (refilterTimer != null) {
			refilterTimer.setInterval(FILTER_LOCK_INTERVAL);
		}
		else {
			refilterTimer = new Timer( timerProxy, FILTER_LOCK_INTERVAL, 1, REFILTER_TIME_OUT);
		}
	}
	
	private void populateList(String filter) {
		populateList(filter, false); //on every filter except first it will not call EnterInputMode() (will be already in it)
	}

	/**
	 * Clears the list and numbers every contact returned by find() from 1 upward across all map
	 * entries in iteration order. For example, entries holding 2 and 1 contacts give items 1, 2
	 * and 3, and the subtitle is built from 3; with an empty filter contactsCounter also becomes
	 * 3.
	 */
	private void populateList(String filter, boolean enterInputMode) {
		
		// A null filter leaves the current list and focus untouched.
		if (filter == null)
			return;

		removeAllElements();
	
		int index = 0;
		String name, number;
		
		ContactsData contactsObj;
		Map callLogs = CDM.find(filter,true,false,false);
		Iterator logs = callLogs.entrySet().iterator();
                
		// Resetting only for the empty filter keeps the full count while a filter is applied.
		if(filter != null && filter.length() == 0)
			contactsCounter = 0;
                
		while (logs.hasNext()) {
			ArrayList contacts = (ArrayList) ((Map.Entry)logs.next()).getValue();
			if(contacts.size() > 0){	
				for (int i = 0; i < contacts.size(); i++){
					contactsObj = (ContactsData) contacts.get(i);
					name = contactsObj.getFullName();
					number = contactsObj.getPrimaryName();				
	
					int numberType = contactsObj.getContactNumberType();				
					index ++;
					
					if(filter != null && filter.length() == 0)
						contactsCounter++;
					
					ContactItemModel model = new ContactItemModel(String.valueOf(index), index, name, number, numberType, contactsObj);
					getList().addLast(model);
				}
			}			
		}

		String subtitle = PhraseTags.SEARCH_RESULTS.toString(index);
		setSubTitle(subtitle, true);
		
		// Every rebuild returns focus to the input field with no selection, so getFeatures() then
		// offers the input-field feature sets.
		setFocusElement("INPUT_FIELD");
		setSelectedIndex(-1);		

		notifyUpdateToView(FIELD_REPLACE_LIST);

		// Input mode is entered only when asked: on the first load and after a child closes in
		// plain mode.
		if (enterInputMode) //only on first load or after returning from a child
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(getInputField(), this, getApplicationProxy());
	}

	protected void activated(int state) {
		// allows input box to be activated and display name entered previously.   
		super.activated(state);
		// Re-enters input mode when the field had focus, so the previously typed name is shown;
		// otherwise the state value is used as the selected index.
		if (getFocusElement().equals("INPUT_FIELD"))
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(getInputField(), this, getApplicationProxy());
		else
			setSelectedIndex(state);
	}

	// --------------------------------------------------


	protected Feature[] getFeatures() {
		// The first matching mode wins, and within each mode a selected index of 0 or more means a
		// list item has focus rather than the input field.
		Feature features[] = null;

		// how did we get here ?

		// 1. opened with a call history number
		if (callHistoryNumber != null && callHistoryNumber.length() > 0) {
			features = new Feature[2];

			if (getSelectedIndex() >= 0) {
				features[0] = cancelFeature;
				features[1] = selectFeature;                
			}
			else {
				features[0] = bkspFeature;
				features[1] = cancelFeature;
			}
		}

		// 2. opened to pick a favourite 
		else  if (favMode) {
			features = new Feature[2];

			if (getSelectedIndex() >= 0) {
				features[0] = cancelFeature;
				//show details display for selecting contact for adding to favorites                
				features[1] = Features.createApplicationFeature(Features.DETAILS);
			}
			else {
				features[0] = bkspFeature;
				features[1] = cancelFeature;
			}
		}

		// 3. plain search   
		else {
			if (getSelectedIndex() >= 0) {
				// With an empty phone book (as loaded), only BACK and NEW are offered for a
				// selected item.
				if(contactsMap.isEmpty()){
					features = new Feature[2];
					features[0] = Features.createApplicationFeature(Features.BACK); 
					features[1] = Features.createApplicationFeature(Features.NEW); 
				}else{
					features = new Feature[7];
					features[0] = Features.createApplicationFeature(Features.BACK); 
					features[1] = Features.createApplicationFeature(Features.DIAL); 
					features[2] = Features.createApplicationFeature(Features.DETAILS); 
					features[3] = Features.createApplicationFeature(Features.NEW); 
					// NEW is disabled once the count reaches the limit; for example, with a limit
					// of 100 and a contactsCounter of 100 the feature is shown but disabled.
					if(contactsCounter >= CSV.getMaxEntries())
						features[3].setEnabled(false);// if maximum number of contacts reached do not enable the NEW feature
					features[4] = Features.createApplicationFeature(Features.EDIT_DIAL);
					features[5] = Features.createApplicationFeature(Features.DELETE);
					features[6] = Features.createApplicationFeature(Features.DELETE_ALL);
				}				
			}
			else if(contactsCounter == 0) {
				features = new Feature[3];
				features[0] = bkspFeature;
				features[1] = Features.createApplicationFeature(Features.NEW);
				features[2] = Features.createApplicationFeature(Features.BACK);				
			}
			else {
				features = new Feature[4];
				features[0] = bkspFeature;
				features[1] = Features.createApplicationFeature(Features.NEW);
				if(contactsCounter >= CSV.getMaxEntries())
					features[1].setEnabled(false);
				features[2] = Features.createApplicationFeature(Features.DELETE_ALL);
				features[3] = Features.createApplicationFeature(Features.BACK);
			}
		}
		return features;
	} 

	// --------------------------------------------------

	protected void featureInvoked(Feature feature, int mode) {
		// Dispatches on the feature's data value; BACK and CANCEL both close the page, and
		// anything unmatched is passed on through deferFeature().
		if (feature.getData().equals(Features.DELETE_ALL)){
			confirmDeleteAll();			
		}
		else if(feature.getData().equals(Features.DELETE)){
			confirmDelete();			
		}
		else if(feature.getData().equals(Features.EDIT_DIAL)){
			// EDIT_DIAL and DIAL are offered by getFeatures() only when a list item is selected.
			ContactItemModel selected = (ContactItemModel) getSelectedEntry();
			editDialCall(selected.getDn());
		}
		else if(feature.getData().equals(Features.NEW)){
			addNew();			
		}
		else if (feature.getData().equals(Features.DIAL)) {
			ContactItemModel selected = (ContactItemModel) getSelectedEntry();
			openCall(selected.getDn());
		}
		else if (feature.getData().equals(Features.BACK)) {
			removeMe();
		}
		else if (feature.getData().equals(Features.CANCEL)) {
			removeMe();
		}
		else if (feature.getData().equals(Features.BKSP)) {
			backspace();
		}
		else if (feature.getData().equals(Features.SELECT)) {
			select();
		}
		else if (feature.getData().equals(Features.DETAILS)) {
			openDetailsDisplay();
		}
		else 
			deferFeature(feature, mode);
	}


	public void greenDial(){
		// The green key does nothing in favourite mode, or when no item is selected.
		if (favMode) return;
		ContactItemModel selected = (ContactItemModel)getSelectedEntry();
		if (selected != null){
			openCall(selected.getDn());
		}
	}

	/**
	 * Opens a confirmation alert as a child; its DELETE_ALL clears every record and closes the
	 * alert, which in plain mode makes childRemoved() rebuild the list.
	 */
	private void confirmDeleteAll(){
		String title = PhraseTags.getPhraseText(7418);
		String bodyText = PhraseTags.getPhraseText(1173);
		SLAlertModel deleteAllConfirmModel = new SLAlertModel(title, bodyText) {

			protected Feature[] getFeatures() {
				Feature[] features = new Feature[2];
				features[0] = Features.createApplicationFeature(Features.CANCEL);
				features[0].setMode(0);
				features[1] = Features.createApplicationFeature(Features.DELETE_ALL);

				return features;				
			}

			protected void featureInvoked(Feature feature, int mode){

				if (feature.getData().equals(Features.CANCEL)) {
					removeMe();
				}	
				else if (feature.getData().equals(Features.DELETE_ALL)){
					CDM.deleteAll();
					removeMe();
				}
			}
		};
		
		SLComponentView view = new SLComponentView(deleteAllConfirmModel, new SLFullDisplay(""));
		view.setModel(deleteAllConfirmModel);
		// The child is added before it is opened by name.
		addChild(deleteAllConfirmModel);
		openChild(deleteAllConfirmModel.getName());
	}
	//-----------------------------------------------------------------------------------------
	private void confirmDelete(){
		String title = PhraseTags.getPhraseText(4389);
		String bodyText = PhraseTags.getPhraseText(1173);
		SLAlertModel deleteConfirmModel = new SLAlertModel(title, bodyText) {
			
			protected Feature[] getFeatures() {				
				Feature[] features = new Feature[2];
				features[0] = Features.createApplicationFeature(Features.CANCEL);
				features[0].setMode(0);
				features[1] = Features.createApplicationFeature(Features.DELETE);
				
				return features;				
			}
			
			protected void featureInvoked(Feature feature, int mode){
				
				if (feature.getData().equals(Features.CANCEL)) {
					removeMe();
				}	
				else if (feature.getData().equals(Features.DELETE)){
					// Deletes the item still selected on this page; the boolean result is only
					// traced.
					boolean deleteResult = deleteContact();
					TraceDefaults.debug(SearchLocalContacts.this.getClass().getName(), "", "deleteResult:" + deleteResult);
					removeMe();
				}
			}
		};
		
		SLComponentView view = new SLComponentView(deleteConfirmModel, new SLFullDisplay(""));
		view.setModel(deleteConfirmModel);
		addChild(deleteConfirmModel);
		openChild(deleteConfirmModel.getName());
	}

	//-----------------------------------------------------------------------------------------
	
	private boolean deleteContact(){
		boolean result = false;
		ContactItemModel sel = (ContactItemModel) getSelectedEntry();
		// Returns true only when there is a selected item with a contact data object; otherwise
		// nothing is deleted.
		if(CDM != null && sel != null && sel.getContactDataObj() != null){
			CDM.deleteRecord(sel.getContactDataObj());
			result = true;
		}
		return result;
	}
	
	//-----------------------------------------------------------------------------------------
	
	private void editDialCall(String number){
		ComponentFeature compf = new ComponentFeature(PhraseTags.getPhraseText(3996), true, 1, null);
		String contactName = PhraseTags.getPhraseText(3996);
		compf.setTitle(contactName);
		// The edit-dial child starts with the given number.
		EditDialModel editModel = new EditDialModel(compf, number);
		SLFullDisplay theFD = new SLFullDisplay("");
		SLComponentView theView = new SLComponentView(editModel, theFD);

		addChild(editModel);
		openChild(editModel.getName());
	}
	//-----------------------------------------------------------------------------------------
	
	private void addNew(){	
		ContactInputModel addNew = new ContactInputModel(PhraseTags.getPhraseText(7442));
		SLComponentView addNewComponentView = new SLComponentView(addNew, new SLFullDisplay(""));
		addNew.setView(addNewComponentView);
		
		addChild(addNew);
		openChild(addNew.getName());
	}
	//-----------------------------------------------------------------------------------------
	
	private void openCall(String dn) {
		// The line comes from the call UI model; the outcome is reported back through callBusy(),
		// callComplete() or callError().
		int lineNumber = CallUi.getCallUIModel().getLineIndexToDialWith();
		dialerReservation.dialEnblocOnLine(lineNumber, dn);
	}
				
	protected void openDetailsDisplay() {
		ContactItemModel selected = (ContactItemModel) getSelectedEntry();
		if (selected == null) {
			TraceDefaults.notice(getClass().getName(), "openDetailsDisplay", "No selected item");
			return;
		}

		ContactDetailModel detailModel = null;
		if (favMode) {
			// Clears the cancel flag so that childRemoved() can tell whether the details child was
			// cancelled.
			CancelProperty.cancel(false);
			detailModel = new ContactDetailModel(selected, favMode, favIndex);
			// The slot is parked in openedFavIndex and favIndex is set to -1 while the details
			// child is open; childRemoved() puts it back on cancel.
			openedFavIndex = favIndex;
			favIndex = -1;
		}
		else {
			detailModel = new ContactDetailModel(selected);
		}

		new SLComponentView(detailModel, new ContactDetailFullDisplay(""));
		addChild(detailModel);
		openChild(detailModel.getName());
	}

	//------------------------------------------------------------------------------

	public void performDefaultAction(){
		if (callHistoryNumber != null && callHistoryNumber.length() > 0) {
                       
       		//if we are in input field state and perform haptic accessing, refresh list
       		if (getSelectedIndex() == -1) {
       			// Rebuilds at once with the current filter instead of waiting for the timer.
       			populateList(filter);
       		}
       		else {
       			select();
       		}			
		}
		else {
			if (getSelectedIndex() == -1) {
       			populateList(filter);
       		}
       		else {
       			// Outside history mode a selected item opens its details, in favourite mode as
       			// well.
       			openDetailsDisplay();
       		}
		}
	}
        
	//------------------------------------------------------------------------------

	protected void select() {
		if (getSelectedIndex() < 0) return;
                
		// check if we came from history (callHistoryNumber !=null), if not check if we
		// came from Favorites (favMode == true) or is search just by itself
		if (callHistoryNumber != null && callHistoryNumber.length() > 0) {
			ContactItemModel selected = (ContactItemModel) getSelectedEntry();

			if (selected.getContactDataObj() != null) {  
				ContactNumberTypeModel contactNTM = null;
				// Clears the cancel flag before opening the child, so childRemoved() can decide
				// whether to close this page too.
				CancelProperty.cancel(false);				
				// The child receives both the call-history number and the selected contact's data.
				contactNTM = new ContactNumberTypeModel(callHistoryNumber, selected.getContactDataObj());

				SLComponentView contactNTV = new SLComponentView(contactNTM, new SLMenuFullDisplay(""));
				addChild(contactNTM);
				openChild(contactNTM.getName());
			}
		}
		else if (favMode) {
			setFavorite();     
		}

	}


	private void setFavorite() {
		if (favMode) {
			ContactItemModel selected = (ContactItemModel) getSelectedEntry();
			
			//get selected contact's object and update his favorite
			ContactsData contactDataObj = selected.getContactDataObj();
			// This is the same object as contactDataObj, so modify() receives one reference twice.
			ContactsData dataToUpdate = contactDataObj;
			
		
			// The item's number type is compared with three phrase texts; if none matches, no
			// favourite is set, but the contact is still passed to modify() and the page closes.
			if(PhraseTags.getPhraseText(7450).equals(selected.getNumberType())){//WORK
				dataToUpdate.setWorkFavorite(favIndex);
			}
			else if(PhraseTags.getPhraseText(7451).equals(selected.getNumberType())){//HOME
				dataToUpdate.setHomeFavorite(favIndex);
			}
			else if(PhraseTags.getPhraseText(7452).equals(selected.getNumberType())){//MOBILE
				dataToUpdate.setMobileFavorite(favIndex);
			}
			
			//update contact info
			CDM.modify(contactDataObj, dataToUpdate);
			
			// Mode and slot are reset before the page removes itself.
			favMode = false;
			favIndex = 0;
			removeMe();
		}
	}

	// --------------------------------------------------

	public void childRemoved(String childName) {
		// In history and favourite modes a child that closes without setting the cancel flag also
		// closes this page; plain mode rebuilds the list with the last input so additions and
		// deletions appear.
		if (callHistoryNumber != null && callHistoryNumber.length() > 0) {
			if (CancelProperty.cancelled()) {
				super.childRemoved(childName);
			}
			else {// child closed without cancelling, remove ourselves too     
				removeMe();
			}
		}
		else if (favMode) {
			if (CancelProperty.cancelled()) {
				// Restores the slot set aside by openDetailsDisplay().
				favIndex = openedFavIndex;
				super.childRemoved(childName);
			}
			else {
				removeMe();
			}
		}
		else {
			super.childRemoved(childName);
			populateList(previousInputText, true);
		}
	}
	
	private void debug(String message) {
		TraceDefaults.debug(getClass().getName(), "?", message);
	}

	private void notice(String message) {
		TraceDefaults.notice(getClass().getName(), "?", message);
	}

	protected SLComponentModel createChildModel(ListItemModel liModel) {
		// No child model is created from a list item here; selection is handled by select() and
		// openDetailsDisplay().
		return null;
	}

	public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
		// Subscriptions requested through this page are delegated to the application proxy.
		return getApplicationProxy().subscribe(family, sink);
	}

	public void unsubscribe(InterfaceProxy proxy) {
		getApplicationProxy().unsubscribe(proxy);
	}

	  //-------------------------------------------------------------------------------------
	    public void callBusy( Component comp ) {
	    	removeMe();
	    }

	    //-------------------------------------------------------------------------------------
	    public void callComplete() {
	        // A completed call closes the whole application, not just this page.
	        getApplicationProxy().requestCloseApp( IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE );
	    }

	    //-------------------------------------------------------------------------------------
	    public void callError() {
	    	removeMe();
	    }

	    //-------------------------------------------------------------------------------------
	    public void emptyStrDialed() {
	    }

	    /**
	     * Refilter timer callback; the synchronized block locks this listener object, so
	     * overlapping firings run one at a time.
	     */
	    private ITimerListener theTimerListener = new ITimerListener() {
	        public void timerFired( Timer t ) {
	            synchronized( this ) {
	            	if (t.timerName.equals(REFILTER_TIME_OUT)) {
	            		// Uses the latest saved filter, so intermediate keystrokes typed before
	            		// the timer fires are never listed.
	            		populateList(filter);
	            	}
	            } 
	        }

	        //-------------------------------------------------------------------------------------
	        public void timerCanceled( Timer t ) {
	        }
	    };
	}
