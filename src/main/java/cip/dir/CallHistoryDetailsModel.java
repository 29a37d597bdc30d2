/*
 * Shows one menu row per caller-ID entry of a single call-history item and lets the user dial it,
 * open its details or delete it. activate rebuilds the rows, status and title, and activated then
 * takes a dial reservation and listens to the call-features property; those resources are held
 * between gainResources and releaseResources. Moving the highlight updates the reservation's dial
 * string, so Dial always targets the highlighted row. Opening a child (details, busy alert, delete
 * confirmation) releases the resources first, and the delete confirmation reports back through
 * confrimerSoftkeyFeatureInvoked.
 */
package cip.dir;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Skin;
import cip.go4.ConfirmModel;
import cip.go4.Confirmer;
import cip.go4.DialableFeature;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.snf.BLFSubscriptionData;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.util.Iterator;
import cip.util.TimeFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CallHistoryDetailsModel extends MenuModel implements DialReservationIF{

	/**
	 * History item behind every row; rows and detail screens read its caller-ID entries by row
	 * index.
	 */
	private final CallHistoryProperty.CallHistoryItem callItem;		
	/**
	 * 0 selects the called-party fields, which are shared by all rows; any other value selects the
	 * per-index calling-party fields, preferring the alternate calling number when it is
	 * non-empty.
	 */
	private int direction;
	private int lineIndex;
	/**
	 * Stops repeated activated calls from creating a second reservation or adding the listener
	 * twice; releaseResources sets it back to false.
	 */
	private boolean resourcesGained = false;  
	/**
	 * Null until gainResources and again after releaseResources; dial and dial(String) use it with
	 * no null check, so they expect resources to be held.
	 */
	private DialReservationProxy dialerReservation;
	/**
	 * Stays null if the property lookup in the constructor throws; uses outside the listener check
	 * for null, and the listener is only registered when this is set.
	 */
	private CallFeaturesProperty callFeaturesEnabled;
	private IPropertyListener thePropertyListener; 
	
	/**
	 * Row number of the last highlighted item, set only by highlite when the lookup returns zero
	 * or more.
	 */
	private int highlightedItem = 0;
	
	/**
	 * Message id handled by myPerformAction to close this screen after a delete.
	 */
	public static final int CALL_DELETE =		0x600010;
	
	CallHistoryDetailsModel(
			String aName,
			ItemComponentInterface anItemComponentIF,
			String aTitle,
			Feature iControlFeature,
			CallHistoryProperty.CallHistoryItem aCallItem,
			int aDirection,
			int aLineIndex){

		super(	aName,
				new MenuItems("CallHistoryDetails"),
				aTitle,
				anItemComponentIF,
				iControlFeature,
				2057,
				2058);      	
		
		callItem = aCallItem;
		direction = aDirection; 
		lineIndex = aLineIndex;
		// Refreshes the softkeys whenever the call-features property changes; it is attached only
		// while resources are held.
		thePropertyListener = new IPropertyListener(){
        	public void propertyChanged(Property property){
	      		if (property.getName().equals(callFeaturesEnabled.getName()))
	      		    setDynamicFeatures(getFeatures());
	      	}

			public void propertyRemoved(Property property) {			    
			}

			public void propertyAdded(Property property) {			    
			}
        };
     // A lookup failure is swallowed, leaving callFeaturesEnabled null.
     try{
    	 callFeaturesEnabled = (CallFeaturesProperty)
     			SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");        
      }
      catch ( PropertyException e ){
      }
	} // CallHistoryDetailsModel 
	
	/**
	 * Number used as the BLF subscribee for row inx, read straight from the callerId array: the
	 * called number for direction 0, otherwise the alternate calling number, falling back to the
	 * calling number when the alternate is null or empty (alternate "" with calling "5001" gives
	 * "5001").
	 */
	private String getSubscribee(int inx){
		 String subScribeeNumber;
		 if (direction == 0)
			 subScribeeNumber = callItem.callerId[inx].calledPartyNumber;	
		 else {
			 String alternateCallNum = callItem.callerId[inx].alternateCallingPartyNumber;
			 if (alternateCallNum != null && !alternateCallNum.equals("")){
				 subScribeeNumber = callItem.callerId[inx].alternateCallingPartyNumber;
			 }
			 else {
				 subScribeeNumber = callItem.callerId[inx].callingPartyNumber;
			 } 
		 }
		 return subScribeeNumber;
	}
	
	/**
	 * Can be called repeatedly: the null check skips disposal once the reservation is gone, and
	 * removing the listener again is harmless to this class's state.
	 */
	private void releaseResources(){
		if (dialerReservation != null){
			dialerReservation.dispose();
			dialerReservation = null;
		}
		if (callFeaturesEnabled != null)
			callFeaturesEnabled.removeListener(thePropertyListener);    
	    resourcesGained = false;
	 }
	
  	/**
  	 * Needs a highlighted row whose data is CallHistoryData, because the new reservation is seeded
  	 * with that row's directory number so Dial works before the highlight ever moves.
  	 */
  	private void gainResources(){
  		if (!resourcesGained){
  			dialerReservation = new DialReservationProxy(this,getApplicationProxy());
  			dialerReservation.initialize();
        	String highLitDn = ((CallHistoryData)getMenuItem(highlitedName).data).directoryNumber;
  			dialerReservation.setDialString(highLitDn);
  	        if (callFeaturesEnabled != null)
  	            callFeaturesEnabled.addListener(thePropertyListener);  
  	        resourcesGained = true;
     	}
  	}

  	protected final void dispose() {
 		releaseResources();
 	}

 	/**
 	 * Rows are rebuilt first, so the status and title counts describe the same caller-ID entries
 	 * the menu shows; super.activate runs last, after the title and softkeys are set.
 	 */
 	protected final void activate(){	
 		buildMenu();
 		setStatus(createStatus(PhraseTags.dRecords.toString(callItem.getCallerIdCount())));
 		setDynamicFeatures(getFeatures());
 		int callType = getCallType(callItem);
 		// The count in the title matches the rows that buildMenu adds.
 		if (callType == 0)
 			setTitle(PhraseTags.CALL_HISTRORY_DETAILS.toString(PhraseTags.getPhraseText(1342) + " (" + callItem.getCallerIdCount() + ")"));
 		else if (callType == 1)
 			setTitle(PhraseTags.CALL_HISTRORY_DETAILS.toString(PhraseTags.getPhraseText(1343) + " (" + callItem.getCallerIdCount() + ")"));
 		else if (callType == 2)
 			setTitle(PhraseTags.CALL_HISTRORY_DETAILS.toString(PhraseTags.getPhraseText(1341) + " (" + callItem.getCallerIdCount() + ")"));

     	super.activate();  
	 }

 	/**
 	 * Ignores the index and opens details for whichever row is highlighted.
 	 */
 	protected final void activate(int index){ // index is unused as this model does not use row index

 		callDetails();
	}	

 	/**
 	 * Resources are taken here rather than in activate, so a reservation exists only while the
 	 * screen is active.
 	 */
 	protected final void activated(int sourceState){
 		gainResources();
 		setDynamicFeatures(getFeatures());
 		super.activated(sourceState);
 	}

 	/**
 	 * Disposes and clears the rows, stops notification 1 and drops the reservation and listener,
 	 * mirroring what activate and activated set up.
 	 */
 	protected final void deactivated(){
 		Iterator iter = theMenu.itemMenuList.iterator();
 		while (iter.hasNext()) {
 			((MenuItem)iter.next()).dispose();
 		}
 		theMenu.itemMenuList.clear();

 		super.deactivated();
 		getApplicationProxy().stopNotification(1);
 		releaseResources();
	}	

 	/**
 	 * Old rows are disposed and cleared before adding new ones, so activating again does not
 	 * duplicate entries.
 	 */
 	private void buildMenu(){   

 		Iterator iter = theMenu.itemMenuList.iterator();
 		while (iter.hasNext()) {
 			((MenuItem)iter.next()).dispose();
 		}
 		theMenu.itemMenuList.clear();

 			// Builds one row per callerId entry, as returned by getCallerIdCount.
 			for (int i = 0; i < callItem.getCallerIdCount(); i++){
 			// Each row stores its index i in CallHistoryData; type and timestamp come from the
 			// item itself, so they are the same on every row.
 			String number = getNumber(callItem,i);
 			String value  = getValue(callItem,i);
 			int callType  = getCallType(callItem);
 			String caller = getCallerId(callItem,i);
 			String time   = getTimeStamp(callItem);
 			// The label has three comma-separated parts, because the time string already contains
 			// "time,date".
 			String combinedMenuItem = caller + "," + time;
 			CallHistoryData aMenuItemData = new CallHistoryData(callType, caller, time, number, value, i,
 					new BLFSubscriptionData(callItem.getDn(), getSubscribee(i)));
 			int icon;
 			// The row icon depends only on direction.
 			if(direction == 0) icon = 2067; 
 			else icon = 2066;
 			MenuItem item1 = new MenuItem(DialableFeature.DIAL_STATE.getId(), 
 					combinedMenuItem,
     		  aMenuItemData,
                  CallHistoryItemMenu.class,
     		  PhraseTags.getPhraseText(762),
    		  DrawInfo.drawInfo, icon);

     	theMenu.itemMenuList.add(item1);
 		}
 	}	
 	
	/**
	 * Shows a timed error notification, then asks the app to give up focus with the
	 * dial-feature-inactive cause.
	 */
	public final void callError(){
		getApplicationProxy().startNotification(
				PhraseTags.getPhraseText(532), 
				3000,
				0);
    	getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.DIAL_FEATURE_INACTIVE);
	}
	
	/**
	 * A finished call closes the whole application.
	 */
	public final void callComplete(){
		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	/**
	 * An empty dial string places no call.
	 */
	public final void emptyStrDialed(){
	}

   /**
    * Dials the highlighted row's directory number en bloc through the reservation.
    */
   public final void dial(){
	   MenuItem highLitMi = (MenuItem)getListItem(highlitedName);
	   dialerReservation.dialEnbloc(((CallHistoryData)highLitMi.data).directoryNumber);
	}

   /**
    * Same as dial(), with the extra digits passed along to the reservation.
    */
   public final void dial(String digits){
	  MenuItem highLitMi = (MenuItem)getListItem(highlitedName);
	  dialerReservation.dialEnbloc(((CallHistoryData)highLitMi.data).directoryNumber,digits);
	}

   /**
    * Releases the reservation and stops notification 1, then opens a CallDetails child for the
    * highlighted row with its number, caller label, history name, call type and line index.
    */
   private final void callDetails(){
	   releaseResources();
	   getApplicationProxy().stopNotification(1);
	   int currentIndex = getListItemNumber(highlitedName);
	   String number = getNumber(callItem,currentIndex);
	   ComponentFeature iControlFeatureSet = new ComponentFeature("",false,0, null);
	   String peerData = getCallerId(callItem,currentIndex);
	   Component details =
			   new CallDetails().createItem(
					   new CallDetails.MyData(
							   callItem,currentIndex,number,callItem.getCallHistoryName(),getCallType(callItem),peerData,lineIndex),
					   "",
					   getApplicationProxy(),iControlFeatureSet);
	   addChild(details);
	   openChild(details.getName());
   }
   
   /**
    * Releases resources before showing the busy alert as a child.
    */
   public final void callBusy(Component busyAlert) {
 	   releaseResources();
 	   addChild(busyAlert);
 	   openChild(busyAlert.getName());			
	}

   /**
    * EDIT_DIAL calls the superclass activate(int) directly, bypassing this class's override that
    * would open details. EXIT and BACK only close when opened; otherwise they drop through to
    * deferFeature.
    */
   protected void featureInvoked(Feature feature, int source){
	   if (feature.getData().equals(Features.EDIT_DIAL)){

		   super.activate(getListItemNumber(highlitedName));
	   }	
	   else if (feature.getData().equals(Features.DEL_CALL)){
		   delCall();
	   }
	   else if (feature.getData().equals(Features.DIAL)){ 
		   dial();
	   }
	   else if (feature.getData().equals(Features.EXIT) && opened)
	   {
		   removeMe();
	   }
	   else if (feature.getData().equals(Features.DETAILS)){
		   callDetails();
	   }
	   else if (feature.getData().equals(Features.BACK) && opened)
	   {
		   removeMe();
	   }
	   else deferFeature(feature, source);	// pass unprocessed features on
   }
	
	/**
	 * The dial string is updated as soon as the item exists, before the row number is checked;
	 * super.highlite and the softkey refresh run only when the row number is zero or more.
	 */
	protected final void highlite(String itemName){
       MenuItem highLitMi = (MenuItem)getListItem(itemName);	
	   if (dialerReservation != null && highLitMi != null)
		   dialerReservation.setDialString(((CallHistoryData)highLitMi.data).directoryNumber);
	   if (highLitMi != null){
		   highlightedItem= getListItemNumber(itemName);
		   if (highlightedItem >= 0){
			   super.highlite(itemName);
			   setDynamicFeatures(getFeatures());
		   }
	   }
	}
	
	/**
	 * Softkeys are Back (given SK type 1), Details and Delete, built fresh on each call.
	 */
	protected Feature[] getFeatures(){
     	Feature[] featureSet = new Feature[3];
    	
    	featureSet[0] = Features.createApplicationFeature(Features.BACK).setSKType(1);    	    	    	
    	featureSet[1] = Features.createApplicationFeature(Features.DETAILS);    	    	            
    	featureSet[2] = Features.createApplicationFeature(Features.DEL_CALL);
  	
    	return featureSet;
	}
	
	/**
	 * Subscriptions are delegated to the application proxy.
	 */
	public final InterfaceProxy subscribe(MessageFamily messageFamily, MessageSink sink) {
		return getApplicationProxy().subscribe(messageFamily, sink);
	} // subscribe


	public final void unsubscribe(InterfaceProxy subscription) {
		getApplicationProxy().unsubscribe(subscription);
	} // unsubscribe
	
	/**
	 * Builds the row label. With no hunt pilot it shows the name, else the number, else phrase 879
	 * when both are blank. With a hunt pilot it shows name and number together, e.g. "Alice
	 * (5001)", or whichever one is non-empty. In right-to-left skins, names the R2d conversion
	 * leaves unchanged are wrapped in LRE/PDF directional marks.
	 */
	private String getCallerId(
			CallHistoryProperty.CallHistoryItem item, 
			int index)
	{
		String senderName, senderNumber;
		if(direction == 0){
		    senderName = item.getCalledPartyName();
			senderNumber = item.getCalledPartyNumber();
		}
		else{
			senderName = item.getCallingPartyName(index);
			String alternateCallNum = item.getAlternateCallingPartyNumber(index);
			if (alternateCallNum != null && !alternateCallNum.equals(""))
			  senderNumber = item.getAlternateCallingPartyNumber(index);
		    else
			  senderNumber = item.getCallingPartyNumber(index);
		} 
		boolean rtl = Skin.isUserInterfaceReversed();
		if (rtl && !senderName.equals(""))
			if (R2d.getDisplayString(senderName).equals(senderName))
				senderName = "\u202A" + senderName + "\u202C";
		
		String callerId;
		if(item.getHuntPilotName().equals("") && item.getHuntPilotNumber().equals("")){
       		callerId = senderName;
       		if(callerId.equals("")){
       			callerId = senderNumber;
       		}
       		if(callerId.trim().equals("")){
       			callerId = PhraseTags.getPhraseText(879);
       		}
       	}
       	else if(senderName.equals("") && senderNumber.equals("")){
       			callerId = PhraseTags.getPhraseText(879);
       	}
       	else{
       		if(senderName.equals(""))
       			callerId = senderNumber;
       		else{
       			callerId = senderName;
       			if (senderNumber.equals("")){
       				// do nothing
       			}
       			else {
       				if (rtl)
       					callerId = callerId + "\u202A (" +  senderNumber + ")" + "\u202C";
       				else
       					callerId = callerId + " (" +  senderNumber + ")";
       			}
       		}
       	}
       	return callerId;
	}
	
	/**
	 * Same number selection as getSubscribee, but through the item's accessors.
	 */
	private String getNumber(CallHistoryProperty.CallHistoryItem item, int index){
	     
		String moNumber;
		if(direction == 0)
			moNumber = item.getCalledPartyNumber();
		else{
			String alternateCallNum = item.getAlternateCallingPartyNumber(index);
			if (alternateCallNum != null && !alternateCallNum.equals(""))
				moNumber = item.getAlternateCallingPartyNumber(index);
			else
				moNumber = item.getCallingPartyNumber(index); } 
		return moNumber;
	}
	
	/**
	 * Converts the item timestamp into the configured time zone, then appends a comma and the
	 * formatted date to the formatted time.
	 */
	private String getTimeStamp(CallHistoryProperty.CallHistoryItem item){
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(item.getTimestamp()));
	    TimeZone timezone = TimeFormat.getTimeZone();
	    calendar.setTimeZone(timezone);
		String timeStamp = TimeFormat.formatTimeString(calendar, false, true);
		timeStamp = timeStamp + "," + TimeFormat.formatDateString(new Date(item.getTimestamp()));
		
		return timeStamp;
	}
	/**
	 * Secondary text for a row. With no hunt pilot it is the number, but only when a name exists;
	 * otherwise the label already shows the number, and the value stays "". With a hunt pilot it
	 * is the "for" phrase around the hunt pilot name, else its number, else phrase 319.
	 */
	private String getValue(CallHistoryProperty.CallHistoryItem item,
			int index){
		
		String value = "";
		
		String senderName;
		String senderNumber;
		if (direction == 0)
		{
			senderName   = item.getCalledPartyName();
			senderNumber = item.getCalledPartyNumber();
		}
		else
		{
			senderName = item.getCallingPartyName(index); 
			String alternateCallNum = item.getAlternateCallingPartyNumber(index);
			if (alternateCallNum != null && !alternateCallNum.equals(""))
				senderNumber = item.getAlternateCallingPartyNumber(index);
			else
				senderNumber = item.getCallingPartyNumber(index); 
		}
		String huntPilotName   = item.getHuntPilotName();
		String huntPilotNumber = item.getHuntPilotNumber();
 
		if (huntPilotName.equals("") && huntPilotNumber.equals("")){
			if (!senderName.equals(""))
				value = senderNumber;
		}                              
		else{ 
			if(!huntPilotName.equals("") && Skin.isUserInterfaceReversed())
				if (R2d.getDisplayString(huntPilotName).equals(huntPilotName))
					huntPilotName = "\u202A" + huntPilotName + "\u202C";
			value = PhraseTags.Fors.toString((huntPilotName.equals("") ? 
					(huntPilotNumber.equals("") ? PhraseTags.getPhraseText(319) : huntPilotNumber)
					: huntPilotName));
		}
		return value;
	}
	
	/**
	 * Maps the history name to 0 (missed), 1 (received) or 2 (placed); any other name falls back
	 * to 0.
	 */
	private int getCallType(CallHistoryProperty.CallHistoryItem callItem){
		
		if (callItem.getCallHistoryName().equals("device.calls.missed"))
		{	
			return 0; 
		}
		else if (callItem.getCallHistoryName().equals("device.calls.received"))
		{	
			return 1; 
		}
		else if (callItem.getCallHistoryName().equals("device.calls.placed"))
		{	
			return 2; 
		}
		return 0;
	}
	
	/**
	 * Pausing and resuming act only while a reservation is held; resume re-registers it before
	 * resuming.
	 */
	public void pauseMe(){
		if (dialerReservation != null){
			dialerReservation.pause();
		}
	}
	
	public void resumeMe(){
		if (dialerReservation != null){
			dialerReservation.register();
			dialerReservation.resume();
 		}
	}
	
	/**
	 * On CALL_DELETE, closes the CallDetailsModel passed in pParam1 if there is one, then removes
	 * this screen.
	 */
	protected void myPerformAction(
			int iMsgId,
			Object pParam1,
			Object pParam2)
		{
			switch (iMsgId) {
			
			case  CALL_DELETE:
				if(pParam1 != null){
					if(pParam1 instanceof CallDetailsModel){
						CallDetailsModel cmdl = (CallDetailsModel)pParam1;
						cmdl.myRemoveMe();
					}
				}
				removeMe();
			}
		}
	
	/**
	 * Confirmation softkeys, in order: Cancel, then Delete.
	 */
	private Feature[] getConfirmFeatureSet(){
		
		Feature[] featureSet = new Feature[2];
    	
    	featureSet[0] = Features.createApplicationFeature(Features.CANCEL );    	    	    	
    	featureSet[1] = Features.createApplicationFeature(Features.DELETE);
		
		return featureSet;
	}
	
	/**
	 * Releases resources before opening the confirmation box; this model is passed as its
	 * listener, so the choice comes back through confrimerSoftkeyFeatureInvoked.
	 */
	protected void delCall(){
		String confirmationHeader = PhraseTags.getPhraseText(1338);
		String confirmatioText    = PhraseTags.getPhraseText(1339);
	    
	    releaseResources();
	    getApplicationProxy().stopNotification(1);
	    
	    Confirmer confirmBox = 
	    	new Confirmer(getApplicationProxy(), confirmationHeader, getConfirmFeatureSet(), new Confirmer.MyData(  	                
	    			Skin.RESOURCE_ICON_ALERT,   	
	    			null, 
	    			null, 
	                confirmatioText, 
	    			null),
	    	this);
	    addChild(confirmBox);
	    openChild(confirmBox.getName());
	}
	/**
	 * Cancel closes only the box. Delete removes the call from this line's history under its call
	 * type, then closes the box and this screen. Any other feature is ignored.
	 */
	public void confrimerSoftkeyFeatureInvoked(Feature anInvokedFeature, int theSource, ComponentModel model1) {
	     if (anInvokedFeature.getData().equals(Features.CANCEL)){
	    	 ((ConfirmModel)model1).myRemoveMe();
	     }
		 else{
		   if(anInvokedFeature.getData().equals(Features.DELETE)){
			   LineCallHistory lineCallHistory = new LineCallHistory(lineIndex);
		       lineCallHistory.removeCall(callItem,getCallType(callItem));
		       ((ConfirmModel)model1).myRemoveMe();
		       removeMe();
		    }
		 }
	}
	
} // class CallHistoryDetailsModel
