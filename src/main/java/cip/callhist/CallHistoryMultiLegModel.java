/*
 * Shows one call-history entry as a two-row list of its parties, and lets the user call, delete,
 * edit-dial or open details for the selected row. The constructor takes the entry's legs,
 * initialize builds the rows and acquires a dial reservation, BLF subscriptions, a call-features
 * listener and a timer subscription, and dispose releases them. Row selection drives
 * getDialString, which also stores the 1-based row in the static multiLegIndex for other pages to
 * read. BLF updates are batched through a repeating named timer that refreshes the view. Child
 * pages (alert, details, edit dial) decide on removal whether this page closes too.
 */
package cip.callhist;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
import cip.comp.BLFListIF;
import cip.comp.BLFListItemModel;
import cip.comp.BLFSubscribeProxy;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.EditDialModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sipcc.FeatureKeyHandler;
import cip.snf.BLFSubscriptionData;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class CallHistoryMultiLegModel extends SLComponentModel implements IPropertyListener, CallHistoryExitIf, DialReservationIF, BLFListIF

{

	/**
	 * Expects a Vector of CallHistoryItemModel; the first element's disposition becomes
	 * historyType and picks the prompt (0, remote, or other). With an empty vector historyType
	 * stays 0 and the prompt is null.
	 */
	public CallHistoryMultiLegModel( Vector multiLegDetails  ) {
		super( pageId );
		// modelNumber is set by its field initializer, which runs after super(pageId) returns, so
		// it is already filled here.
		if( (modelNumber!=null) && (modelNumber.indexOf("8821") >=0) )
 		   setTitle(PhraseTags.getPhraseText(345));
		else
		  setTitle(PhraseTags.RECENTS_S.toString(PhraseTags.getPhraseText(861)));
		
		
		String promptText = null;
		int entryCount = multiLegDetails.size();
		if( entryCount != 0 )
		{
			historyType = ((CallHistoryItemModel)multiLegDetails.get(0)).getDisposition();
			if (historyType == 0)
			promptText = PhraseTags.getPhraseText(344);
			else if (((CallHistoryItemModel)multiLegDetails.get(0)).getCallHistoryItem().isRemote())
				promptText = PhraseTags.getPhraseText(1345);
			else
		      promptText = PhraseTags.getPhraseText(345);
		}
		if (multiLegDetailsList == null)
		{
			// The copy constructor gives the new Vector the source's size, which Collections.copy
			// requires; it throws if the destination is shorter.
			multiLegDetailsList = new Vector(multiLegDetails);
		    Collections.copy(multiLegDetailsList,multiLegDetails);
		}   
	    setPrompt( promptText );
	    
	    // multiLegIndex is static, so this resets the row index shared by every instance.
	    multiLegIndex = 0;
	
	}
	

protected void onEventOccured(String eventName, Object source, Object data)
{

 return;
}

protected void resumeMe(){
        // BLF subscriptions are restored on every resume because pauseMe drops them.
        addSubscriptions();
	// The dial reservation is only reclaimed when no child page is open, so a child keeps control
	// of dialing.
	if( !hasChildren() ){
		if(dialerReservation != null) {
		dialerReservation.register();
		dialerReservation.resume();
		}
	}
        super.resumeMe();
    }

protected void dispose () {

	// Clears the guard set by openCall, so a later page instance can dial again.
	isDialingInProgress =false;
	multiLegIndex = 0;
	
	callFeaturesProp.removeListener(this);
        callFeaturesProp = null;
	// Subscriptions are removed before the proxy is disposed and the reference dropped.
	blfSubscribeProxy.removeSubscriptions(false);
	blfSubscribeProxy.dispose();
	blfSubscribeProxy = null;

	if( timerProxy != null ) {
		proxy.unsubscribe(timerProxy);
		timerProxy = null;
	}
	dialerReservation.dispose();
    dialerReservation = null;
	super.dispose();

}

protected void pauseMe()
{
        if( dialerReservation != null )
		dialerReservation.pause();
	
	// Pausing drops the BLF subscriptions; resumeMe or enableBlf re-adds them.
	blfSubscribeProxy.removeSubscriptions( false );

        return;
}

/**
 * Passes the exit to each child that implements CallHistoryExitIf, stopping at the first null
 * child, then removes this page.
 */
public void performExitAction()
{
	multiLegIndex = 0;
	Enumeration children =  getChildren();
	SLComponentModel child;

		while(children.hasMoreElements()){

			child = (SLComponentModel)children.nextElement();

			if(child == null)
				break;

			if( child instanceof CallHistoryExitIf)
			{
				((CallHistoryExitIf)child).performExitAction();
			}
		}
	    removeMe();

}
public void propertyChanged( Property property )
    {
	// Only the call-features-enabled property re-evaluates the Call and Edit Dial keys.
	if( property.getName().equals("device.callagent.callfeaturesenabled") )
        {
	        updateData(this, 0);
        }
    }

    public void propertyAdded(Property property) {
        propertyChanged(property);
    }

    public void propertyRemoved(Property property) {

    }
protected void initialize(){

	
	// The dial reservation is rebuilt on every initialize, disposing the previous one first.
	if( dialerReservation != null )
		dialerReservation.dispose();
	dialerReservation = new DialReservationProxy( this, getApplicationProxy() );
	dialerReservation.initialize();
	
	// Listener, BLF proxy, timer subscription, rows and lineIndex are set up once; later
	// initialize calls only redo the reservation and subtitle.
	if( !isInitialized() ){
	     callFeaturesProp = (CallFeaturesProperty)SystemManager.getPropertyManager()
                        .getProperty("device.callagent.callfeaturesenabled");
             callFeaturesProp.addListener(this);
			 blfSubscribeProxy = new BLFSubscribeProxy(this, getApplicationProxy() );
		     blfSubscribeProxy.initialize();
		
	        timerProxy = (ITimerListener.Proxy) this.proxy.subscribe(ITimerListener.FAMILY,
                                    new ITimerListener.Dispatcher(
                                            theTimerListener));
			buildMenu();
            addSubscriptions();
			// lineIndex records the dialing line at first setup; childRemoved compares it later to
			// detect a line change.
			lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
        	}
    String myParticipantLabelToDisplay ="";
	// When registered, the subtitle shows a fixed phrase for the all-calls filter, nothing for the
	// alerting filter, and otherwise the line's label, falling back to its DN when the label is
	// empty.
	if(CallHistoryModel.getisReg()){
	if(CallUi.getCallUIModel().isActiveFilterAllCalls() ){
		setSubTitle(PhraseTags.LINE_COLON.toString(
					PhraseTags.getPhraseText( 1348 )));
	}
	else if(CallUi.getCallUIModel().isActiveFilterAlertingCalls()){
		  myParticipantLabelToDisplay="";
		  setSubTitle( "" );
		}
	else{
		LineProperty myOutgoingLineProperty = (LineProperty)Property.getProperty(LineProperty.createPropertyName(lineIndex));
		String templabel = myOutgoingLineProperty.getLabel();
		if(templabel.length() > 0)
			{
				myParticipantLabelToDisplay = templabel;
			}
		else
			{
				myParticipantLabelToDisplay = myOutgoingLineProperty.getDn();
			}
			setSubTitle(PhraseTags.LINE_COLON.toString(myParticipantLabelToDisplay));
	}
	}
	else
	{
		  myParticipantLabelToDisplay="";
		  setSubTitle( "" );
		}
}


 protected void activate(){
        super.activate();
        if(dialerReservation != null) {
	// The reservation is only re-registered when it was paused, for example by pauseMe or
	// updateMe.
	if( dialerReservation.isPaused() ){
		dialerReservation.register();

		dialerReservation.resume();
	}
        } 
    }


/**
 * Builds the soft keys: on the model-number match, Cancel, Call, Edit Dial; otherwise Exit, Call,
 * Delete, Details, where Delete becomes an empty slot when the dialing line's type is 3.
 */
protected Feature[] getFeatures()
{
	Feature[] features ;
	if( (modelNumber!=null) && (modelNumber.indexOf("8821") >=0) )
		features = new Feature[3];  // cancel/call/edit dial
	else
        features = new Feature[4];  // exit/call/delete/details 

	int outgoingLineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
	// lineType stays 0 when no positive outgoing line index exists, which keeps Delete visible.
	int lineType = 0;
	if(outgoingLineIndex > 0 ) {
		LineProperty myOutgoingLineProperty = (LineProperty)Property.getProperty(LineProperty.createPropertyName(outgoingLineIndex));
		lineType = myOutgoingLineProperty.getLineType();
	}

	if( (modelNumber!=null) && (modelNumber.indexOf("8821") >=0) )
		features[0] =cancelFeature;
	else
        features[0] = exitFeature;
	features[1] = callFeature;
	if( (modelNumber!=null) && (modelNumber.indexOf("8821") >=0) )
		features[2] = editDialFeature ;
	else
	{
	    if( lineType != 3 ){
	        features[2] = deleteFeature;
	    }else{
	        features[2] = null;
		}
		features[3] = detailsFeature;
	}
	 return features;
}
    
	/**
	 * Adds row 0 and row 1 and selects row 0; addItem decides which party each row shows.
	 */
	private void buildMenu()
    {
       
        removeAllElements();

	addItem(0);
	addItem(1);
        
        
        setSelectedIndex( 0 );
    }
    
    private void addItem(int itemIndex)
    {
        String calledPartyName=""; 
		String calledPartyNumber="";
		String calledPartyURI="";

		// Rows take their party data from the call selected in CallHistoryModel, not from the
		// constructor's Vector.
		CallHistoryProperty.CallHistoryItem callHistoryItem = CallHistoryModel.getSelectedCall();

                // If we are placing a call, dial the Called Number
		int whichHistory = CallHistoryModel.getSelectedCallHistory(); 
           	// For history type 2 both rows show the called party; otherwise row 1 shows the
           	// calling party and row 0 the first callerId entry.
           	if( whichHistory == 2 )
		{
			  calledPartyName = callHistoryItem.getCalledPartyName();
			  calledPartyNumber = callHistoryItem.getCalledPartyNumber();
			  calledPartyURI = callHistoryItem.getCalledPartyUri();
		}
           else if(itemIndex == 1) {
				 calledPartyName = callHistoryItem.getCallingPartyName();
                 calledPartyNumber = callHistoryItem.getCallingPartyNumber();
				 calledPartyURI = callHistoryItem.getCallingPartyUri();
		}
		else {
			  calledPartyName = callHistoryItem.callerId[0].callingPartyName;
			  calledPartyNumber = callHistoryItem.callerId[0].callingPartyNumber;
			  calledPartyURI = callHistoryItem.callerId[0].callingPartyUri;
		}
        // An empty name is replaced by a fixed phrase so the row never shows a blank name.
        if(0 == calledPartyName.length())
        {
            calledPartyName = PhraseTags.getPhraseText(879);
        }

         // Each row carries BLF data built from the call's DN and the row's number, used later by
         // addSubscriptions.
         CallHistoryItemModel myItem = new CallHistoryItemModel(calledPartyName, calledPartyNumber, calledPartyURI, historyType, new Date(callHistoryItem.getTimestamp()),callHistoryItem.getLineIndex(),callHistoryItem, new BLFSubscriptionData(callHistoryItem.getDn(), calledPartyNumber));
        myItem.setId("id"+itemIndex);
        myItem.setIndex(itemIndex);
        theList.addLast(myItem);

   }

    /**
     * Call and Edit Dial follow the call-features property; with CCM mode 0 and an '@' in the dial
     * string that alone decides, otherwise the selected row must also have a non-empty DN.
     */
    protected void updateData(Object associatedObject, int index){
    	if( (FeatureKeyHandler.getInstance().getCcmMode() == 0) 
	            &&(getDialString().indexOf("@")>=0) )
		{
			callFeature.setEnabled(callFeaturesProp.getValue());
			editDialFeature.setEnabled(callFeaturesProp.getValue());
		}
		else
		{
           callFeature.setEnabled(   callFeaturesProp.getValue() &&
		                             ( ((CallHistoryItemModel)getSelectedEntry()).getDn().length() > 0 )	  );
		   editDialFeature.setEnabled(   callFeaturesProp.getValue() &&
		                             ( ((CallHistoryItemModel)getSelectedEntry()).getDn().length() > 0 )	  );
		}
		setDynamicFeatures( getFeatures() );
    }

protected boolean canInvokeBySelect(ListItemModel item)
{
	return true;
}

protected void onItemSelected(ListItemModel item) {
	
	// The reservation receives the dial string before the keys are refreshed; getDialString also
	// updates multiLegIndex.
	dialerReservation.setDialString( getDialString() );
	
	   updateData(this, getSelectedIndex());
}


    public void updateMe(){
        
	// Pausing here is undone by activate, which resumes only a paused reservation.
	dialerReservation.pause();
	

	    
    }


public void deleteRecord()
{
        String cancelDeleteCall = PhraseTags.getPhraseText( 3997 );
        String deleteThisCall = PhraseTags.getPhraseText( 4389 );
        // A confirmation alert is opened as a child; its Delete key calls deleteCallRecord, and
        // its removal then reaches childRemoved.
        CallHistoryMultiDetailAlertModel deleteThisRecord = new CallHistoryMultiDetailAlertModel(deleteThisCall, cancelDeleteCall);
        SLFullDisplay deleteThisRecordDisplay = new SLFullDisplay(""); 
        SLComponentView deleteThisRecordView = new SLComponentView(deleteThisRecord, deleteThisRecordDisplay);

        addChild( deleteThisRecord );

        openChild( deleteThisRecord.getName() );

   
}
private void  deleteCallRecord(){
		// deleteCall makes childRemoved close this page, since the entry it shows is gone.
		deleteCall = true;
        CallHistoryModel.deleteSelectedCall();     
}



    
public void openDetailsDisplay()
{

    // Stores the selected row as a 1-based index, e.g. row 1 gives 2, readable through
    // getMutliLegIndex.
    multiLegIndex = getSelectedIndex();
	multiLegIndex++;
	ComponentFeature detailsFeature = new ComponentFeature( "Details", true, 1, null );
		if( (modelNumber!=null) && (modelNumber.indexOf("8821") >=0) )
		detailsFeature.setTitle(PhraseTags.getPhraseText(7255));
		else
        detailsFeature.setTitle(PhraseTags.RECENTS_S.toString(PhraseTags.getPhraseText(861)));
        
        // The details page receives the full list of legs passed to the constructor.
        CallHistoryDetailModel CallHistoryDetailModel = new CallHistoryDetailModel( multiLegDetailsList );
        CallHistoryDetailFullDisplay multiLegDetailFullDisplay = new CallHistoryDetailFullDisplay("");
        SLComponentView multiLegDetailsView = new SLComponentView(CallHistoryDetailModel, multiLegDetailFullDisplay);

        addChild( CallHistoryDetailModel );
        openChild( CallHistoryDetailModel.getName() );

}

private String getDialString()
{
        String calledPartyNumber="";
		String calledPartyURI="";
		String dialString="";

        CallHistoryProperty.CallHistoryItem callHistoryItem = CallHistoryModel.getSelectedCall();

        // Side effect: multiLegIndex becomes the selected row plus one each time the dial string
        // is computed.
        multiLegIndex = getSelectedIndex();
        multiLegIndex++;

		 int whichHistory = CallHistoryModel.getSelectedCallHistory(); 
		

		// History type 2 dials the called party, using the URI only when the call was dialed by
		// URI and the URI is non-empty.
		if( whichHistory == 2   )			
 		    {
			   calledPartyNumber = callHistoryItem.getCalledPartyNumber();
			   calledPartyURI = callHistoryItem.getCalledPartyUri();
			   if(callHistoryItem.isDialByUri()&& ((calledPartyURI.length()) > 0))
				   dialString = calledPartyURI;
			   else
				    dialString = calledPartyNumber;
		
        }
		else 
		{
		    // multiLegIndex 2 means row 1 was selected, which shows the calling party; any other
		    // value uses the first callerId entry, matching addItem.
		    if(multiLegIndex ==2)
			{
                calledPartyNumber = callHistoryItem.getCallingPartyNumber();
			    calledPartyURI = callHistoryItem.getCallingPartyUri();
			}
			else
			{
                calledPartyNumber = callHistoryItem.callerId[0].callingPartyNumber;
			    calledPartyURI  = callHistoryItem.callerId[0].callingPartyUri;
			}

			dialString = new CallPartyId("", calledPartyNumber, "", calledPartyURI).getCallPartyDisplay();
		}
		debug("CallHistoryMultiLegModel::getDialString &&&&  dialDn=" + calledPartyNumber + " dialUri=" +calledPartyURI);
		// In CCM mode 0 the full display string is returned; in other modes only the number, e.g.
		// never the URI.
		return  ((FeatureKeyHandler.getInstance().getCcmMode() == 0) ? dialString : calledPartyNumber);

}
private void openCall()
{
        // Once a dial starts, further Call presses are ignored; the flag is only cleared in
        // dispose.
        if( !isDialingInProgress )
{
            int outgoingLineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
	    // Dials on the line currently chosen for dialing, which can differ from lineIndex captured
	    // at setup.
	    dialerReservation.dialEnblocOnLine( outgoingLineIndex, getDialString() );
            isDialingInProgress = true;
        }
}

public void performDefaultAction()
{

	// Features are rebuilt first so callFeature's enabled state is current before choosing between
	// calling and showing details.
	setDynamicFeatures(getFeatures());
	if (callFeature.getEnabled() ) {
		openCall();
        }
	else {
		openDetailsDisplay();
	}
 }

public void handleNavKeyAction(KeypadKey keyNumber){
     openDetailsDisplay();
}

/**
 * After a child closes, this page also closes when a record was deleted or the dialing line
 * changed since setup.
 */
public void childRemoved(String name){
           multiLegIndex = 0;
	   int outgoingLineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();	
       if(deleteCall || (lineIndex != outgoingLineIndex) )
            removeMe();
       else
            super.childRemoved(name);
}
   /**
    * Exposes the 1-based selected row set by getDialString or openDetailsDisplay; 0 after a reset.
    */
   public static int getMutliLegIndex(){return multiLegIndex;}
	public void featureInvoked(Feature feature, int displayIndex){

		// Cancel removes only this page, while Exit asks the application to close.
		if( feature.getData().equals( Features.CANCEL ) ){
			   removeMe();
			
		}
		else if( feature.getData().equals( Features.EXIT ) ){
			
			getApplicationProxy().requestCloseApp(
				IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}
		else if( feature.getData().equals( Features.DETAILS ) ){
				openDetailsDisplay();
		}
		else if( feature.getData().equals( Features.CALL ) ){
			openCall();
	    }
		else if( feature.getData().equals( Features.DELETE) ){
			deleteRecord();
		}
		else if( feature.getData().equals( Features.EDIT_DIAL) ){
			openEditDialDisplay();
		}
	}

/**
 * Pre-fills the edit-dial page with the called number for history type 2, otherwise the calling
 * party number, whichever row is selected.
 */
public void openEditDialDisplay() {
	String calledPartyNumber = null;
	CallHistoryProperty.CallHistoryItem callHistoryItem = CallHistoryModel.getSelectedCall();
	if( CallHistoryModel.getSelectedCallHistory() == 2) {
		calledPartyNumber = callHistoryItem.getCalledPartyNumber();
	}
	else{
		calledPartyNumber = callHistoryItem.getCallingPartyNumber();
	}
	 
	ComponentFeature feature = new ComponentFeature( PhraseTags.getPhraseText( 3996 ),
							   true, 1, null );
	feature.setTitle( PhraseTags.getPhraseText( 3996 ) );
	EditDialModel editDial = new EditDialModel(feature, calledPartyNumber);
	SLFullDisplay display = new SLFullDisplay("");
	SLComponentView view = new SLComponentView(editDial, display);
	addChild(editDial);
	openChild(editDial.getName());
	setStatusText("null");
	setStatusText("");
}
/**
 * While the update timer runs, refreshes are left to its firings, which batches list updates.
 */
public void updateList(){
	if( null == updateListTimer || !updateListTimer.getIsRunning() ) {
		notifyUpdateToView(8);
	}
}

/**
 * Confirmation alert for deleting the selected call; Cancel only closes the alert, Delete removes
 * the record through the outer page first.
 */
public class CallHistoryMultiDetailAlertModel extends SLAlertModel implements CallHistoryExitIf
{    
  public CallHistoryMultiDetailAlertModel(String title, String message) {super(title, message); }

	protected void featureInvoked( Feature feature, int displayIndex){
		Object featureData = feature.getData();
		if( featureData.equals( Features.CANCEL ) ){
			removeMe();
		}
		else if( featureData.equals( Features.DELETE ) ){
			deleteCallRecord();
			removeMe();
		}
	}
	public void performExitAction() {removeMe();}

	    
protected Feature[] getFeatures()
    {
        Feature[] savedCallsFeatures = null;
		    // Uses the outer page's modelNumber: two keys (Cancel, Delete) on a match, otherwise
		    // an empty first slot then Cancel and Delete.
		    if( (modelNumber!=null) && (modelNumber.indexOf("8821") >=0) )
			  savedCallsFeatures = new Feature[2];
		    else
                savedCallsFeatures = new Feature[3];
           
            if( (modelNumber!=null) && (modelNumber.indexOf("8821") >=0) )
			{
				 savedCallsFeatures[0]  = Features.createApplicationFeature(Features.CANCEL, 1016);
                 savedCallsFeatures[0].setMode(0);
                 savedCallsFeatures[1]  = Features.createApplicationFeature(Features.DELETE, 1016);
              
			}
			else
			{	
			savedCallsFeatures[0]  = null;
			savedCallsFeatures[1]  = Features.createApplicationFeature(Features.CANCEL, 1016);
            savedCallsFeatures[1].setMode(0);
            savedCallsFeatures[2]  = Features.createApplicationFeature(Features.DELETE, 1016);
			}
			
           

			return savedCallsFeatures;
        }

}

public void emptyStrDialed() {
	
}

public void enableBlf( boolean enableBlf ) {
	// Every row must be a BLFListItemModel; BLF is switched off on all rows before subscriptions
	// are re-added or removed.
	for( int i = 0; i < getSize(); i++ ){
		((BLFListItemModel)getListItem( i )).setBlfEnabled( false );
	}
	if( enableBlf ){
		addSubscriptions();
	}else{
		blfSubscribeProxy.removeSubscriptions( true );
	}
}



protected void addSubscriptions() {
	// Nothing is subscribed or timed unless the BLF proxy reports BLF enabled.
	if( blfSubscribeProxy.isBlfEnabled() ){
		startUpdateListTimer();
		for(int i=0; i< getSize();i++){ 
			
			BLFListItemModel currentItem = (BLFListItemModel)getListItem(i);
			blfSubscribeProxy.subscribeItem( currentItem );
		}
	}
}

protected void startUpdateListTimer() {
		// A new timer is created when none exists; otherwise the view is refreshed now and the
		// existing timer restarted with the same interval and repeat count.
		if( null == updateListTimer || updateListTimer == Timer.NULL_TIMER )
		{
			updateListTimer = new Timer( timerProxy,
										 UPDATE_LIST_TIMER_INTEVAL,
										 UPDATE_LIST_TIMER_REPEAT_COUNT,
										 UPDATE_MULTILEG_TIMER);
		}
		else
		{
			notifyUpdateToView(8);
			updateListTimer.setInterval( UPDATE_LIST_TIMER_INTEVAL, UPDATE_LIST_TIMER_REPEAT_COUNT );
		}
		
	}


/**
 * Rows open no child model of their own; details, dial and delete pages are created explicitly
 * instead.
 */
protected SLComponentModel createChildModel( ListItemModel currentItem ) {
	return null;
}
/**
 * Subscriptions requested through this model are forwarded to the application proxy.
 */
public InterfaceProxy subscribe( MessageFamily messageFamily,
		MessageSink messageSink ) {
	
	return getApplicationProxy().subscribe( messageFamily, messageSink );
	
}
public void unsubscribe( InterfaceProxy subscription ) {
	getApplicationProxy().unsubscribe( subscription );
	
}


private ITimerListener theTimerListener = new ITimerListener(){

	public void timerFired(Timer timer) {
		// Locks the anonymous listener object, not the model.
		synchronized(this) {
			// Only the multi-leg update timer triggers a refresh; other timer names are ignored.
			if( timer.timerName.equals(UPDATE_MULTILEG_TIMER) ){
										
										notifyUpdateToView(8);
									}
			
			}
	}

	public void timerCanceled(Timer timer) {
		
	}
	
};

public void callBusy(Component component) {}
    
public void callComplete() {
	
    // A completed call closes the application with the feature-inactive cause.
    getApplicationProxy().requestCloseApp(
			IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
}

    
public void callError() {}
private static final String pageId = "CallHistoryMultileg";
private CallFeaturesProperty callFeaturesProp = null;
Feature[] myFeatureSet = new Feature[4];
private final Feature exitFeature   = Features.createApplicationFeature(Features.EXIT);
private final Feature backFeature	= Features.createApplicationFeature(Features.BACK);
private final Feature cancelFeature	= Features.createApplicationFeature(Features.CANCEL);
private final Feature editDialFeature = Features.createApplicationFeature(Features.EDIT_DIAL);
private final Feature callFeature   = Features.createApplicationFeature(Features.CALL, 1016);
private final Feature detailsFeature   = Features.createApplicationFeature(Features.DETAILS, 1016);
private final Feature deleteFeature   = Features.createApplicationFeature(Features.DELETE, 	1016);

private boolean		deleteCall;
private void debug( String message ){
			if( TraceDefaults.checkLevel(Level.DEBUG) ){
				TraceDefaults.traceInterface.debug( this.getClass().getName(), "?", message);
			}
		} 
/**
 * Static, so every instance and any reader of getMutliLegIndex share one value.
 */
public static int multiLegIndex = 0 ; 
private Vector multiLegDetailsList; 
private int lineIndex = 0;
	// the BLF subscription proxy 
private BLFSubscribeProxy	blfSubscribeProxy;

//timer to update the list
protected Timer updateListTimer = Timer.NULL_TIMER;
/**
 * Set once in initialize and passed to every Timer created by startUpdateListTimer.
 */
protected ITimerListener.Proxy timerProxy;
protected static final String UPDATE_MULTILEG_TIMER = "timer_update_multileg";
protected static final int UPDATE_LIST_TIMER_INTEVAL = 300;
protected static final int UPDATE_LIST_TIMER_REPEAT_COUNT = 2;
private boolean isDialingInProgress = false;
protected DialReservationProxy		dialerReservation;
Property theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber" );
/**
 * Read once per instance at construction; the model checks elsewhere depend on it.
 */
String modelNumber = ((StringProperty)theProperty).getValue();
private int historyType;
}
