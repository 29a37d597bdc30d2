/*
 * Builds and drives a menu of candidate calls on one line, from which the user picks a call to
 * conference with, transfer to, resume, pick up or barge into. The constructor copies the list
 * type, line model and call list out of the feature's CandidateCallsList.MyData. createCallList
 * turns the calls into registered menu items, and getFeatures picks the softkeys for the current
 * type and focused call state. HMVC events in myPerformAction replace the call list, follow
 * navigation and close the list, while featureInvoked sends the chosen command to the highlighted
 * call and then removes the list. For the three remote types, initialize requests a line resource
 * reservation; pauseMe and resumeMe drop and re-request it, and deactivated releases it.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.NavigationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallInfo;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callagent.LineFeature;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.callui.LineResource;
import cip.callui.TraceDefaults;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.RemoteCallDetail;
import cip.callui.model.RemoteCallDetailModel;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.debug.utility.WiDebug;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.setg.DrawInfo;
import cip.sipcc.JPlatUi;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.toast.Toast;
import cip.util.BooleanValue;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

public class CandidateCallsListModel extends MenuModel{

    /**
     * Feature data handed in at construction; the call list, list type and line model are all read
     * from it.
     */
    private CandidateCallsList.MyData myData;
    /**
     * Holds CallComponentFeature entries; the UPDATE_CANDIDATECALLS_LIST event replaces it, and
     * sortRometeCall reorders it in place for remote pickup lists.
     */
    private List candidateCalls = null;
    /**
     * One of the CandidateCallsList.MyData type constants; updateCallList may switch it as call
     * states change, and title, softkeys and selection behaviour all follow it.
     */
    private int listType;
    private int lineInstance;
    private String lineLabel;
    private LineModelAreaIF lineModel;
    /**
     * Value of the vendorconfig linekeybarge property, read once in the constructor; when it is 1,
     * REMOTE_RESUME behaves like a local resume list with plain Cancel/Resume keys and no per-call
     * key swapping.
     */
    private int lineKeyBargeProp;
    /**
     * State of the call the user last navigated to; it survives a rebuild only if a call with the
     * same label is still present.
     */
    private CallControlState lastFocusedCallState = null;
    /**
     * Label used to find the focused call again after the list is rebuilt; matching is by string
     * equality, so when labels repeat the last matching call wins.
     */
    private String lastFocusedCallLabel = null;
    /**
     * State of the first call in the most recent build, used for remote softkeys when no focused
     * call is remembered.
     */
    private CallControlState firstCallState = null;

    /**
     * True between pauseMe and resumeMe, so a revocation arriving while paused keeps the
     * reservation for the later re-request.
     */
    private boolean pausing = false;

    /**
     * Created only in initialize for remote list types, so it stays null for the other types;
     * every use is guarded by isLineKeyAvaliable.
     */
    private InterfaceProxy reservationEventProxy;
    private ResourceReservation lineReservation;
    private LineResource lineResource;

    /**
     * Listener proxy the line resource subscribes to when the reservation is granted, routing line
     * key presses to getFeatureListener.
     */
    private InterfaceProxy featureEventProxy;

    /**
     * A single BooleanValue shared by reference with every call item through
     * setMenuItemPrecedence, so each rebuild's set() calls are seen by all items.
     */
    private BooleanValue   isPrecedenceList = new BooleanValue(false);

    private IResourceListener resourceListener = new IResourceListener() 
    {
        public void resourceRemoved( ResourceReservation reservation, Resource resource) {}
        public void resourceAdded( ResourceReservation reservation, Resource resource){}

        // Unsubscribes the line and yields the reservation; unless pausing, it also disposes the
        // reservation and drops both subscriptions, ending line key support for this list.
        public void reservationRevoked( ResourceReservation reservation, Resource resource, boolean immediate) 
        {
            ((LineResource)resource).unsubscribe();
            lineReservation.yield();
            if( !pausing ){
                lineReservation.dispose();

                getApplicationProxy().unsubscribe( featureEventProxy);
                getApplicationProxy().unsubscribe( reservationEventProxy);
            }
        }

        // On grant the line resource starts delivering feature events through featureEventProxy,
        // which initialize creates before requesting the reservation.
        public void reservationGranted( ResourceReservation reservation, Resource resource) 
        {
            ((LineResource)resource).subscribe((IFeatureListener)featureEventProxy);
        }
    };
	
    /**
     * Copies the line environment from the feature data and sets a title early, so the menu has
     * one before initialize runs.
     */
    CandidateCallsListModel( MenuItems parent, String name, 
                             String itemTitle, 
                             ItemComponentInterface controller, 
                             Feature feature)
    {
	super( name, parent, itemTitle, controller, feature);
        theComponent = controller;
	highlited = true;

        // The feature's data must be a CandidateCallsList.MyData; the cast fails otherwise.
        myData = (CandidateCallsList.MyData)feature.getData();

        /*
         * get the proper line environment from parent
         */
	candidateCalls = myData.callList;
	listType = myData.listType;
        lineModel = myData.lineModel;
        lineInstance = myData.lineModel.getLineInstance();
	lineLabel = myData.lineModel.getLineLabel();

        // Read only here, so later changes to the property are not seen by an open list.
        lineKeyBargeProp = ((IntegerProperty) SystemManager.getPropertyManager().
                             getProperty("device.settings.config.vendorconfig.linekeybarge")).getValue();

	setTitle();
        
    }

    /**
     * Only the remote types need the line key. The order matters: reservationEventProxy must exist
     * before createReservation, which takes it as its listener, and featureEventProxy must exist
     * before setRequested, since a grant subscribes with it.
     */
    protected void initialize()
    {

        if( isLineKeyAvaliable()){
            
            reservationEventProxy =
                getApplicationProxy().subscribe( IResourceListener.FAMILY,
                                                 new IResourceListener.Dispatcher( resourceListener));
            lineResource = (LineResource)SystemManager.getResource("resource.line");
            // Reservation on the "resource.line" resource, created with 15 passed as the second
            // argument.
            lineReservation =
                lineResource.createReservation((IResourceListener)reservationEventProxy, 15);

            featureEventProxy =
                getApplicationProxy().subscribe( IFeatureListener.FAMILY,
                                                 new IFeatureListener.Dispatcher( getFeatureListener()));

            lineReservation.setRequested( true);
        }

        // Title and list are built after the reservation request, then the menu is activated.
        setTitle();
        createCallList();
        super.activate();
    }

    /**
     * Rebuilds the menu from candidateCalls. Each call yields a label, a state and a precedence
     * flag. The first call's state and any call whose label matches the remembered focus are
     * recorded, and a MenuItem carrying the call as data is added. Afterwards the items may be
     * reordered, then each is registered and copied into the list given to setList.
     */
    protected void createCallList()
    {
      
        boolean hasConnectOrFlashedCall = false;
        // Reset before the loop because the loop only ORs precedence into this shared value.
        isPrecedenceList.set(false);
        theMenu.itemMenuList.clear();
	
        // Sorted before the loop, so firstCallState reflects the held-before-in-use order.
        if(listType == CandidateCallsList.MyData.REMOTE_PICKUP) {
            sortRometeCall();
        }
	    for (int i=0; i<candidateCalls.size(); i++)
        {
            CallComponentFeature tempCallComponentFeature = (CallComponentFeature)candidateCalls.get(i);
            String tempCallLabel = getCallLabel( tempCallComponentFeature);
            CallControlState tempCallState = CallControlState.getState(((CallComponentFeature)candidateCalls.get(i)).getState());
            // One precedence call anywhere marks the whole list as a precedence list.
            isPrecedenceList.set(isPrecedenceList.get() || isPrecedenceCall( tempCallComponentFeature));
	    
            if(i == 0)
            {
                firstCallState = tempCallState;
            }

            if( lastFocusedCallLabel != null)
            {
                if( tempCallLabel.equals( lastFocusedCallLabel))
                {
                    lastFocusedCallState = tempCallState;
                    hasConnectOrFlashedCall = true;
                }
            }

            MenuItem tempItem = 
                new MenuItem(tempCallState,
                             tempCallLabel,
                             candidateCalls.get(i), 
                             CandidateCallsList.class,
                             "", DrawInfo.drawInfo, 1261);

            theMenu.itemMenuList.add(tempItem);
        }

        // When the remembered label is gone, the memory is cleared, so getFeatures falls back to
        // firstCallState.
        if( !hasConnectOrFlashedCall )
        {
            lastFocusedCallLabel = null;
            lastFocusedCallState = null;
        }

        // Precedence reordering applies only to local pickup lists.
        if( listType == CandidateCallsList.MyData.LOCAL_PICKUP && isPrecedenceList.get())
        {
            reorderMenuItemsByPrecedence();
        }
	    
        // Register and set up
        ListIterator j = theMenu.itemMenuList.listIterator();
        List tempList = new DoublyLinkedList();		
        while(j.hasNext())
        {
            
            MenuItem tempMenuItem = (MenuItem)j.next();
            tempMenuItem.setApplicationProxy(getApplicationProxy());
            tempMenuItem.setMenu(this);
            tempMenuItem.register(theComponent);
            setMenuItemPrecedence( tempMenuItem, isPrecedenceList);
            tempList.add(tempMenuItem);
        }
        setList(tempList);
    }

    /**
     * Splits the items into buckets and concatenates them from EXEC_OVERRIDE, FLASH_OVERRIDE,
     * FLASH, OVERRIDE and PRIORITY down to the normal bucket, which also takes null and unlisted
     * precedences. Order inside a bucket is kept; for example [N1, P1, F1, N2] with P priority and
     * F flash becomes [F1, P1, N1, N2]. Each item's data must be a CallComponentFeature wrapping a
     * CallFeature.
     */
    protected void reorderMenuItemsByPrecedence()
    {
        List tempPriorityList = new DoublyLinkedList();
        List tempNORMIList = new DoublyLinkedList();
        List tempPRIList = new DoublyLinkedList();
        List tempOVRList = new DoublyLinkedList();
        List tempFLSHList = new DoublyLinkedList();
        List tempFLASHOVRList = new DoublyLinkedList();
        List tempEXEC_OVRList = new DoublyLinkedList();

        if( theMenu.itemMenuList.size() > 0){

            for( int i = 0; i < theMenu.itemMenuList.size(); i++){

                CallPrecedence tempCallPrecedence =
                    ((CallFeature)((CallComponentFeature)((MenuItem)theMenu.itemMenuList.get(i)).data).getData()).getCallPrecedence();

                if( tempCallPrecedence == null){
                    tempNORMIList.add(theMenu.itemMenuList.get(i));
                }else if( tempCallPrecedence.equals(CallPrecedence.EXEC_OVERRIDE)){
                    tempEXEC_OVRList.add(theMenu.itemMenuList.get(i));
                }else if( tempCallPrecedence.equals(CallPrecedence.FLASH_OVERRIDE)){
                    tempFLASHOVRList.add(theMenu.itemMenuList.get(i));
                }else if( tempCallPrecedence.equals(CallPrecedence.FLASH)){
                    tempFLSHList.add(theMenu.itemMenuList.get(i));
                }else if( tempCallPrecedence.equals(CallPrecedence.OVERRIDE)){
                     tempOVRList.add(theMenu.itemMenuList.get(i));
                }else if( tempCallPrecedence.equals(CallPrecedence.PRIORITY)){
                    tempPRIList.add(theMenu.itemMenuList.get(i));
                }else {
                    tempNORMIList.add(theMenu.itemMenuList.get(i));
                }
            }

            if( tempEXEC_OVRList.size() > 0){
                tempPriorityList.addAll(tempEXEC_OVRList);
            }
            if( tempFLASHOVRList.size() > 0){
                tempPriorityList.addAll(tempFLASHOVRList);
            }
            if( tempFLSHList.size() > 0){
                tempPriorityList.addAll(tempFLSHList);
            }
            if( tempOVRList.size() > 0){
                tempPriorityList.addAll(tempOVRList);
            }
            if( tempPRIList.size() > 0){
                tempPriorityList.addAll(tempPRIList);
            }
            if( tempNORMIList.size() > 0){
                tempPriorityList.addAll(tempNORMIList);
            }

            if( tempPriorityList.size() > 0){
                theMenu.itemMenuList.clear();
                // The menu now refers to the new list object rather than a refilled copy of the
                // old one.
                theMenu.itemMenuList = tempPriorityList;
            }
        }
    }

    /**
     * Re-derives the list type from the new call states, then rebuilds items and softkeys. A list
     * only moves among the remote types or among the local types, so isLineKeyAvaliable answers
     * the same before and after and the reservation set up in initialize stays valid.
     */
    protected void updateCallList()
    {
	boolean noRingIn;
        int preType = listType;

        if((listType == CandidateCallsList.MyData.REMOTE_BARGE ) ||
           (listType == CandidateCallsList.MyData.REMOTE_PICKUP )||
           (listType == CandidateCallsList.MyData.REMOTE_RESUME)){
            boolean remotehold =false;
            boolean remoteinuse =false;
            for( int i= 0; i < candidateCalls.size(); i++)
            {
                CallControlState tempState = CallControlState.getState(((CallComponentFeature)candidateCalls.get(i)).getState());
                if (tempState ==CallControlState.REMOTEINUSE){
                    remoteinuse = true;
                }else if(tempState ==CallControlState.REMOTEHOLD){
                    remotehold =true;
                }
            }

            // Held only gives REMOTE_RESUME, held plus in use gives REMOTE_PICKUP, and in use only
            // gives REMOTE_BARGE; with neither state present the type is left unchanged.
            if (remotehold && !remoteinuse){
                listType =  CandidateCallsList.MyData.REMOTE_RESUME;
            }else if(remotehold && remoteinuse){
                listType =  CandidateCallsList.MyData.REMOTE_PICKUP;
            }else if(!remotehold && remoteinuse){
                listType =  CandidateCallsList.MyData.REMOTE_BARGE;
            }


        }else if((listType == CandidateCallsList.MyData.LOCAL_RESUME) || (listType == CandidateCallsList.MyData.LOCAL_PICKUP)){
            int i=0;
            noRingIn = true;

            for( i = 0; i < candidateCalls.size(); i++)  
            {
                CallControlState ccs = CallControlState.getState(((CallComponentFeature)candidateCalls.get(i)).getState());

                if( ccs == CallControlState.RINGIN)
                {
                    noRingIn = false;
                    break;
                }
            }

            // A pickup list with no ringing call becomes a resume list, and a resume list that
            // gains a ringing call becomes a pickup list.
            if( listType == CandidateCallsList.MyData.LOCAL_PICKUP )
            {
                if(noRingIn)
                    listType = CandidateCallsList.MyData.LOCAL_RESUME;
            }
            else	
            {
                if(!noRingIn)
                    listType = CandidateCallsList.MyData.LOCAL_PICKUP;
            }
        }

        // On a type change, the title, the static list type on CandidateCallsList and the overview
        // model are all updated.
        if (preType != listType){
            setTitle();
            setItemType(listType);
            OverviewModel.showCandidateCallsList(lineInstance, listType);
        }

        createCallList();

        setDynamicFeatures( getFeatures());
        // The rebuilt menu is re-activated only while the application has focus.
        if( getApplicationProxy().isAppInFocus()) 
        {
            super.activate();
        }
        
    }

    /**
     * Picks the prompt phrase for the list type, formatted with the line label; an unknown type
     * leaves the existing title and only traces at debug level.
     */
    protected void setTitle()
    {
        String tempCallListTitle = null;
        switch(listType)
        {
            case CandidateCallsList.MyData.CONFERENCE:
                tempCallListTitle = PhraseTags.SELECT_CALL_TO_CONFERENCE_WITH_S.toString(lineLabel);
                break;
            case CandidateCallsList.MyData.TRANSFER:
                tempCallListTitle = PhraseTags.SELECT_CALL_TO_TRANSFER_TO_S.toString(lineLabel);
                break;
            case CandidateCallsList.MyData.LOCAL_RESUME:
            case CandidateCallsList.MyData.REMOTE_RESUME:
                tempCallListTitle = PhraseTags.SELECT_CALL_TO_RESUME_S.toString(lineLabel);
                break;
            case CandidateCallsList.MyData.LOCAL_PICKUP:
            case CandidateCallsList.MyData.REMOTE_PICKUP:
                tempCallListTitle = PhraseTags.SELECT_CALL_TO_PICK_UP_S.toString(lineLabel);
                break;
            case CandidateCallsList.MyData.REMOTE_BARGE:
                tempCallListTitle = PhraseTags.SELECT_CALL_TO_BARGE_S.toString(lineLabel);
                break;
            default:
                break;		
        }
			
        if( tempCallListTitle != null)
        {
            setTitle(tempCallListTitle);
        }
        else
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug( getClass().getName(), "setTitle", "title is null!");	
            }
        }
        
    }

    /**
     * Dispatches HMVC events sent to this list.
     */
    protected final void myPerformAction( int action, Object source, Object data)
    {
        switch (action)
        {
            case CallUiHmvcEvents.NAV_SELECT:
                featureInvoked( (Feature)data, 0);
                break;

            case CallUiHmvcEvents.NAV_UP:
                // For remote barge and pickup lists, and for remote resume when the linekeybarge
                // property is not 1, the softkeys follow the state of the highlighted call.
                if(( listType == CandidateCallsList.MyData.REMOTE_BARGE) || ( listType == CandidateCallsList.MyData.REMOTE_PICKUP) ||
                   (( listType == CandidateCallsList.MyData.REMOTE_RESUME) && ( lineKeyBargeProp != 1))){
                    resetFeatureKeySet();
                }
                break;

            case CallUiHmvcEvents.NAV_DOWN:
                if(( listType == CandidateCallsList.MyData.REMOTE_BARGE) || ( listType == CandidateCallsList.MyData.REMOTE_PICKUP) ||
                   (( listType == CandidateCallsList.MyData.REMOTE_RESUME) && ( lineKeyBargeProp != 1))){
                    resetFeatureKeySet();
                }
                break;

            case CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST:
                // deactivated runs first so the line reservation is released before the component
                // is removed.
                deactivated();
		removeMe();
                break;

            /*
             * A new candidate call list was supplied
             */
            case CallUiHmvcEvents.UPDATE_CANDIDATECALLS_LIST:
                // The event data must be the replacement List of CallComponentFeature entries.
                candidateCalls = (List)data;
                updateCallList();

                break;

            case CallUiHmvcEvents.UPDATE_RINGIN_SOFTKEY:
                // Swaps in the ringing-call key set without rebuilding the list.
                setDynamicFeatures( getRinginFeatureKeySet());
                break;

            case CallUiHmvcEvents.ACTIVATE_CANDIDATECALLS_LIST:
                activate();
                break;

            // Closes the named child and hides the window, then either runs the returned feature
            // or closes this list through the REMOVE_CANDIDATECALLS_LIST path.
            case CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST_CHILD:		
                // For this event the source carries the child's name rather than an object.
                String name = (String)source;
		closeChild(name);			
		removeChild( name);
		Skin.WINDOW_MODE.hide();        
                if( data != null){
                    featureInvoked((Feature)data, 0);
                }else {
                    myPerformAction( CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST, null, null);
                }
                break;
				
            /*
             * Remove itself
             */
            case CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST_DONOT_OPEN_PARENT:
                deactivated();
		removeMeWithoutFeedBack();
                break;

            default:
        }
    }

    /**
     * Label shown for a call and also used as its identity for refocusing. Inbound calls use the
     * calling party and outbound calls the called party, with the number substituted when the name
     * is empty; other call types give "".
     */
    private String getCallLabel( CallComponentFeature cd)
    {
        String tempCallInfoName = "";

        CallInfo tempCallInfo = ((CallFeature)cd.getData()).getCallInfo();
        CallType tempCallType = ((CallFeature)cd.getData()).getCallType();


        if (tempCallType == CallType.INBOUND)
        {
            tempCallInfoName = tempCallInfo.callingParty.partyName;
            if (tempCallInfoName.equals(""))
                tempCallInfoName = tempCallInfo.callingParty.partyNumber;
        }
        else if (tempCallType == CallType.OUTBOUND)
        {
            tempCallInfoName = tempCallInfo.calledParty.partyName;
			
            if (tempCallInfoName.equals(""))
                tempCallInfoName = tempCallInfo.calledParty.partyNumber; 
        }
        else if (tempCallType == CallType.FORWARD)
        {
            // A ringing forwarded call is shown through S_FOR_S as caller and forwarding party
            // together; once it leaves the ringing state only the caller is shown.
            String callingParty = "";
            String forwardFromParty = "";
            callingParty = tempCallInfo.callingParty.partyName.equals("") ? 
                tempCallInfo.callingParty.partyNumber : tempCallInfo.callingParty.partyName;
            forwardFromParty = ((CallFeature)cd.getData()).getOriginalParty().partyName.equals("") ? 
                ((CallFeature)cd.getData()).getOriginalParty().partyNumber : ((CallFeature)cd.getData()).getOriginalParty().partyName;
            
            if( CallControlState.getState(cd.getState()) == CallControlState.RINGIN){
                tempCallInfoName = PhraseTags.S_FOR_S.toString( callingParty, forwardFromParty);
            }else {
                tempCallInfoName = callingParty;
            }
        }
		return tempCallInfoName;
    }

    /**
     * Remembers the highlighted call's label and pushes that call's remote key set when its state
     * differs from the last one. REMOTEINUSE always refreshes, because its keys come from the
     * highlighted call's own handle and can differ between two in-use calls.
     */
    private void resetFeatureKeySet()
    {
        CallComponentFeature cd = (CallComponentFeature)((MenuItem)getListItem( highlitedName)).data;
        CallControlState state = CallControlState.getState( cd.getState());
        lastFocusedCallLabel = getCallLabel( cd);

        if(TraceDefaults.checkLevel(Level.DEBUG) )
            {
                TraceDefaults.traceInterface.debug( getClass().getName(), "resetFeatureKeySet", "lastFocusedCallLabel = "+lastFocusedCallLabel);	
            }
            
        if( lastFocusedCallState != state || state == CallControlState.REMOTEINUSE){
            lastFocusedCallState = state;
            proxy.controlDynamicFeatures( getRemoteFeatureKeySet( state));
        }
    }

    /**
     * Builds remote softkeys for a call state. REMOTEHOLD uses the line's resume set, REMOTEINUSE
     * uses the dynamic set for the highlighted call, and any other state, or a missing set, gives
     * null.
     */
    private Feature[] getRemoteFeatureKeySet(CallControlState cs){
        
        Feature[] tempFeaturesArray = null;

        if( cs == CallControlState.REMOTEHOLD){
            tempFeaturesArray = null;

            tempFeaturesArray = lineModel.getResumeFeatureSet();
            if( tempFeaturesArray != null){

                int j=1;
                int i = 0;
                // Two extra slots for the leading Cancel and a DETAILS key. For example [Resume,
                // X] becomes [Cancel, Resume, Details, X], with DETAILS placed right after the key
                // whose label starts with the RESUME label.
                Feature[] newTempFeaturesArray = new Feature[tempFeaturesArray.length +2];
                newTempFeaturesArray[0] = Features.createApplicationFeature( Features.CANCEL, 1016);

                for( ; i<tempFeaturesArray.length; i++, j++)
                {
                    newTempFeaturesArray[j] = tempFeaturesArray[i];
                    if( tempFeaturesArray[i].getLabel().
                        startsWith(CallControlFeature.RESUME.getLabel())){
                        newTempFeaturesArray[++j] = Features.createApplicationFeature( Features.DETAILS, 1016);
                    }
                }
                return newTempFeaturesArray;
            }
        }
        else if( cs == CallControlState.REMOTEINUSE){
            tempFeaturesArray = null;
            Feature[] dynaFeatures = null;
            // -10 marks an index as not found; later tests only check whether it is negative.
            int cancelIndex = -10;
            int detailIndex = -10;
            int chargeIndex = -10;
            // Starts as room for an added Cancel and an added DETAILS key, and drops by one for
            // each that the dynamic set already contains.
            int pulsIndex = 2;

            // The per-call dynamic set is preferred; the generic REMOTEINUSE set is the fallback
            // when there is no highlighted item or call handle.
            if (highlitedName != null && getListItem( highlitedName) != null)
            {
                CallNumberHandle callHandle = ((CallComponentFeature)((MenuItem)getListItem( highlitedName)).data).getCallHandle();
                if (callHandle != null)
                    dynaFeatures = lineModel.getDynamicFeatures(callHandle);
            }
            if (dynaFeatures == null)
                dynaFeatures = lineModel.getDynamicFeatures(CallControlState.REMOTEINUSE);


            if (dynaFeatures != null){
                for( int i= 0;i< dynaFeatures.length; i++)
                {
                    // Keys labelled with phrase 181 become this application's CBARGE feature, and
                    // their position decides where DETAILS goes.
                    if (dynaFeatures[i].getLabel().startsWith(PhraseTags.getPhraseText(181)))
                    {
                        dynaFeatures[i] = Features.createApplicationFeature(Features.CBARGE, 1016);
                        chargeIndex =i;
                    }
                    else if(dynaFeatures[i].getLabel().equals(CallControlFeature.NEW_CALL.getLabel()))
                    {
                        dynaFeatures[i] = Features.createApplicationFeature(Features.NEW_CALL, 1016);
                    }
                    else if(dynaFeatures[i].getLabel().equals(Features.DETAILS.getId()))
                    {
                        dynaFeatures[i] = Features.createApplicationFeature( Features.DETAILS, 1016);
                        detailIndex = i;
                        pulsIndex--;
                    }
                    else if(dynaFeatures[i].getLabel().equals(Features.CANCEL.getId()))
                    {
                        dynaFeatures[i] = Features.createApplicationFeature( Features.CANCEL, 1016);
                        cancelIndex = i;
                        pulsIndex--;
                    }
                }
				
                if(dynaFeatures != null)
                {
                    int oldIndex = 0;
                    // Without a Cancel key, slot 0 is kept for one and copying starts at slot 1.
                    int newIndex = cancelIndex < 0 ? 1 : 0;
		    
                    tempFeaturesArray = new Feature[dynaFeatures.length + pulsIndex];
                    if (cancelIndex < 0){
                        tempFeaturesArray[0]= Features.createApplicationFeature( Features.CANCEL, 1016);	
                    }

                    // A DETAILS key is inserted right after the barge key when none is present
                    for(; oldIndex < dynaFeatures.length; oldIndex++, newIndex++)
                    {
                        // Trace for [Barge, NewCall] with no Cancel or Details: size 2+2=4, slot 0
                        // gets Cancel, Barge goes to slot 1 and Details to slot 2, then NewCall is
                        // shifted one slot to 3, giving [Cancel, Barge, Details, NewCall].
                        if(chargeIndex > -1 && detailIndex < 0 && oldIndex > chargeIndex)
                        {
                            tempFeaturesArray[newIndex+1] = dynaFeatures[oldIndex];
                        }
                        else
                        {
                            tempFeaturesArray[newIndex] = dynaFeatures[oldIndex];
                            if(oldIndex == chargeIndex && detailIndex < 0)
                            {
                                tempFeaturesArray[newIndex+1] = Features.createApplicationFeature(Features.DETAILS, 1016);
                            }
                        }
                    }

                    return tempFeaturesArray;
                }
            }
        }

        return null;
    }

    /**
     * Softkeys for ringing calls: Cancel, Select and, in slot 2, any line dynamic feature whose
     * data is the Integer 31, the last such feature winning. The array is at least 3 long and one
     * longer than the dynamic set, so slots past 2 stay null; for example 4 dynamic features give
     * 5 slots, of which 3 and 4 are null.
     */
    private final Feature[] getRinginFeatureKeySet()
    {
         Feature[] tempFeaturesArray = null; 
        Feature[] dynFeaturesArray = lineModel.getDynamicFeatures(CallControlState.RINGIN);
      
        if(dynFeaturesArray != null)
        {
            
	   tempFeaturesArray = new Feature[Math.max(dynFeaturesArray.length + 1, 3)];
	   tempFeaturesArray[0] = Features.createApplicationFeature( Features.CANCEL, 1016);
            tempFeaturesArray[1] = Features.createApplicationFeature( Features.SELECT, 1016);
           
           for(int i = 0; i < dynFeaturesArray.length; i++) {
               if((dynFeaturesArray[i].getData() != null) && (((Integer)dynFeaturesArray[i].getData()).intValue() == 31))
            {
                   tempFeaturesArray[2] = dynFeaturesArray[i];
               }
           }
           
        }
        else
        {
	   tempFeaturesArray = new Feature[2];
	   tempFeaturesArray[0] = Features.createApplicationFeature( Features.CANCEL, 1016);
            tempFeaturesArray[1] = Features.createApplicationFeature( Features.SELECT, 1016);
        }

        return tempFeaturesArray;
    }

    /**
     * Chooses softkeys by list type; an unknown type returns null.
     */
    protected Feature[] getFeatures()
    {
	Feature[] tempFeatures = null;
	switch( listType)
	{
            case CandidateCallsList.MyData.CONFERENCE:
                tempFeatures = new Feature[2];
                tempFeatures[0] = Features.createApplicationFeature( Features.CANCEL, 1016);
                tempFeatures[1] = Features.createApplicationFeature( Features.CONFERENCE, 1016);
                break;
            case CandidateCallsList.MyData.TRANSFER:
                tempFeatures = new Feature[2];
                tempFeatures[0] = Features.createApplicationFeature( Features.CANCEL, 1016);
                tempFeatures[1] = Features.createApplicationFeature( Features.TRANSFER, 1016);
                break;
            case CandidateCallsList.MyData.LOCAL_RESUME:
                tempFeatures = new Feature[2];
                tempFeatures[0] = Features.createApplicationFeature( Features.CANCEL, 1016);
                tempFeatures[1] = Features.createApplicationFeature( Features.RESUME, 1016);
		break;

            case CandidateCallsList.MyData.REMOTE_RESUME:
                // When the property is not 1, this case falls through to the remote key sets
                // below.
                if ( lineKeyBargeProp == 1){
                    tempFeatures = new Feature[2];
                    tempFeatures[0] = Features.createApplicationFeature( Features.CANCEL, 1016);
                    tempFeatures[1] = Features.createApplicationFeature( Features.RESUME, 1016);
                    break;
                }
            case CandidateCallsList.MyData.REMOTE_PICKUP:
            case CandidateCallsList.MyData.REMOTE_BARGE:
                // Without a remembered focus, the keys follow the first call's state.
                if( lastFocusedCallState == null){
                    tempFeatures = getRemoteFeatureKeySet( firstCallState);
                }else {
                    tempFeatures = getRemoteFeatureKeySet( lastFocusedCallState);
                }
                break;

            case CandidateCallsList.MyData.LOCAL_PICKUP:
                tempFeatures = getRinginFeatureKeySet();
		break;				
                
            default:
	}

	return tempFeatures;
    }

    /**
     * Tells the line model whether to re-activate after this child is gone, then releases the
     * reservation through deactivated and removes the component.
     */
    private void removeMyself( boolean needActivate)
    {
        lineModel.needActivateAfterRemovingChild( needActivate);
        deactivated();
        removeMe();
    }

    /**
     * Runs the command for a pressed key on the highlighted call. The label checks for barge and
     * NEW_CALL come before the checks on feature data, so such a key takes those paths whatever
     * its data.
     */
    protected void featureInvoked( Feature feature, int i )
    {
        if (feature instanceof NavigationFeature)
        {
            CallComponentFeature cd = (CallComponentFeature)((MenuItem)getListItem( highlitedName)).data;
            CallControlState state = CallControlState.getState( cd.getState());
            // Selecting an item acts according to the list type: complete a conference or
            // transfer, resume, or answer or resume for pickup.
            switch( listType)
            {
                case CandidateCallsList.MyData.CONFERENCE:
                    if( cd != null)
                    {
                        cd.getCallCommandProxy().featureInvoked( CallControlFeature.COMPLETE_CONF, 0);
                        OverviewModel.clearOriginalConnectedCallId();
                    }
                    removeMyself( false);
                    break;

                case CandidateCallsList.MyData.TRANSFER:
                    if( cd != null)
                    {
                        cd.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_TRSF, 0);
                        OverviewModel.clearOriginalConnectedCallId();
                    }
                    OverviewModel.setTransferComplete(true);
                    break;

                case CandidateCallsList.MyData.LOCAL_RESUME:
                    if( cd != null)
                    {
                        cd.getCallCommandProxy().featureInvoked( CallControlFeature.RESUME, 0);
                    }
                    removeMyself( true);
                    break;

                case CandidateCallsList.MyData.REMOTE_RESUME:
                    // With the property not 1, selecting a remote resume item does nothing here;
                    // the per-call softkeys act instead.
                    if ( lineKeyBargeProp == 1){
                        if( cd != null){
                            cd.getCallCommandProxy().featureInvoked( CallControlFeature.RESUME, 0);
                            removeMyself( true);
                        }
                    }
                    break;
                case CandidateCallsList.MyData.LOCAL_PICKUP:
                    if( cd != null)
                    {
                        // In a pickup list, held or hold-reverted calls are resumed and ringing
                        // calls are answered; any other state only closes the list.
                        if( state == CallControlState.LOCALHOLD || state == CallControlState.HOLDREVERTED)
                        {
                            cd.getCallCommandProxy().featureInvoked( CallControlFeature.RESUME, 0);
                        }
                        else if( state == CallControlState.RINGIN)
                        {
                            cd.getCallCommandProxy().featureInvoked( CallControlFeature.ANSWER, 0);
                        }
                    }
                    removeMyself( true);
                    break;

                default:
                    break;
            }

        }
        else if (feature.getLabel().equals(PhraseTags.getPhraseText(181)))
        {
            CallComponentFeature cd = (CallComponentFeature)((MenuItem)getListItem( highlitedName)).data;
            // When getMncReached reports true for this line, a 5-second toast with phrase 1094 is
            // shown and the list closes without barging.
            if( JPlatUi.getMncReached(lineInstance))
            {
                showNotifyToast( PhraseTags.getPhraseText(1094), 5);
                removeMyself( false);
            }else {
                if( cd != null)
                {
                    cd.getCallCommandProxy().featureInvoked( CallControlFeature.CBARGE, 0);
                    removeMyself( true);
                }
            }
	}
        else if ( feature.getLabel().equals(CallControlFeature.NEW_CALL.getLabel()))
        {
            CallComponentFeature cd = (CallComponentFeature)((MenuItem)getListItem( highlitedName)).data;
            if( JPlatUi.getMncReached(lineInstance))
            {
                showNotifyToast( PhraseTags.getPhraseText(1094), 5);
                removeMyself( false);
            }else {
                if( cd != null)
                {
                    cd.getCallCommandProxy().featureInvoked( CallControlFeature.NEW_CALL, 0);
                    removeMyself( true);
                }
            }
        }
        else if (feature.getData() != null)
        {
            if (feature.getData() instanceof LineFeature)
            {
                // A press on this list's own line key only closes the detail child or the list; a
                // different line's key is invoked first and then handled the same way.
                if( lineModel != null && ((ComponentModel)lineModel).getFeature().getData().equals(feature.getData())){
                    processLineKeyPress();
                }else if(lineModel != null){
                    ((LineFeature)feature.getData()).invoke( i);
                    processLineKeyPress();
                }
            }
            else if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK))
            {
                // The original connected call id is kept while the conference or transfer overview
                // is showing, and cleared otherwise.
                if( OverviewModel.isShowingConferenceModel() || OverviewModel.isShowingTransferModel()) {
                    // do nothing
                } else {
                    OverviewModel.clearOriginalConnectedCallId();
                }
                removeMyself( false);
            }
            else if (feature.getData().equals(Features.TRANSFER))
            {
                CallComponentFeature cd = (CallComponentFeature)((MenuItem)getListItem( highlitedName)).data;
                if( cd != null)
                {
                    cd.getCallCommandProxy().featureInvoked( CallControlFeature.COMPLETE_TRSF, 0);
                    OverviewModel.setTransferComplete(true);
                }
                // After completing the transfer, any open conference or transfer overview is
                // refreshed with -1.
                if (OverviewModel.isShowingConferenceModel())
                    OverviewModel.showConferenceModel(-1);
                else if (OverviewModel.isShowingTransferModel())
                    OverviewModel.showTransferModel(-1);
	        OverviewModel.clearOriginalConnectedCallId();
            }
            else if (feature.getData().equals(Features.CONFERENCE))
            {
                CallComponentFeature cd = (CallComponentFeature)((MenuItem)getListItem( highlitedName)).data;
                if( cd != null)
                {
                    cd.getCallCommandProxy().featureInvoked( CallControlFeature.COMPLETE_CONF, 0);
                    OverviewModel.setConfComplete(true);
                }
                if (OverviewModel.isShowingConferenceModel())
                    OverviewModel.showConferenceModel(-1);
                else if (OverviewModel.isShowingTransferModel())
                    OverviewModel.showTransferModel(-1);
	        OverviewModel.clearOriginalConnectedCallId();
                removeMyself( false);
            }
            else if (feature.getData().equals(Features.RESUME) || feature.equals(CallControlFeature.RESUME))
            {
                CallComponentFeature cd = (CallComponentFeature)((MenuItem)getListItem( highlitedName)).data;
                if( cd != null)
                    cd.getCallCommandProxy().featureInvoked( CallControlFeature.RESUME, 0);
                if (OverviewModel.isShowingConferenceModel())
                    OverviewModel.showConferenceModel(-1);
                else if (OverviewModel.isShowingTransferModel())
                    OverviewModel.showTransferModel(-1);
                removeMyself( true);
            }
            else if (feature.getData().equals(Features.SELECT))
            {
                CallComponentFeature cd = (CallComponentFeature)((MenuItem)getListItem( highlitedName)).data;
                if( cd != null)
                {
                    CallControlState state = CallControlState.getState( cd.getState());
                    // Select acts on the call's state: resume for held calls (local, reverted or
                    // remote), answer for ringing calls and barge for remote in-use calls.
                    if ( state == CallControlState.LOCALHOLD || state == CallControlState.HOLDREVERTED || state == CallControlState.REMOTEHOLD)
                    {
                        cd.getCallCommandProxy().featureInvoked( CallControlFeature.RESUME, 0);
                    }
                    else if( state == CallControlState.RINGIN)
                    {
                        cd.getCallCommandProxy().featureInvoked( CallControlFeature.ANSWER, 0);
                    }
                    else if( state == CallControlState.REMOTEINUSE)
                    {
                        cd.getCallCommandProxy().featureInvoked( CallControlFeature.CBARGE, 0);
                    }
                }
                if (OverviewModel.isShowingConferenceModel())
                    OverviewModel.showConferenceModel(-1);
                else if (OverviewModel.isShowingTransferModel())
                    OverviewModel.showTransferModel(-1);
                removeMyself( true);
            }
            else if(feature.getData().equals(Features.DETAILS))
            {
                WiDebug.print( this);
                CallComponentFeature cd = (CallComponentFeature)((MenuItem)getListItem( highlitedName)).data;
                // Opens the detail view as a child; this list stays open underneath it.
                openDetail( new RemoteCallDetailModel.MyData( cd, lineModel));
            }
            else if((( Integer)feature.getData()).intValue() == 31)
            {
                CallComponentFeature cd = (CallComponentFeature)((MenuItem)getListItem( highlitedName)).data;
                if( cd != null)
                {
                    cd.getCallCommandProxy().featureInvoked( feature, i);
                }
            }
        }

    }

    /*
     * Release the line reservation request while paused.
     */
    protected void pauseMe()
    {
        if( isLineKeyAvaliable()){
            pausing = true;
            lineReservation.setRequested( false);
        }
        super.pauseMe();
    }

    /**
     * Clears the pause flag and asks for the line again before the base class resumes.
     */
    protected void resumeMe()
    {
        if( isLineKeyAvaliable()){
            pausing = false;
            lineReservation.setRequested( true);
        }
        super.resumeMe();
    }

    /**
     * Releases the line reservation. The flag is cleared first so a revocation that follows
     * disposes the reservation and drops both subscriptions. A reservation that was never granted
     * is disposed here directly.
     */
    protected void deactivated()
    {
        /*
         * Close lineReservation if it was granted to this application.
         */
        if( isLineKeyAvaliable()){

            pausing = false;

            if( lineReservation.isGranted()){
                lineReservation.setRequested( false);
            }else {
                // This lineReservation will never granted to this application.
                lineReservation.dispose();

                getApplicationProxy().unsubscribe( reservationEventProxy);
                getApplicationProxy().unsubscribe( featureEventProxy);

            }
        }
        super.deactivated();
    }

    /**
     * @return true if needs to support line key barge, false otherwise.
     */
    private boolean isLineKeyAvaliable()
    {
        switch( listType)
        {
            case CandidateCallsList.MyData.REMOTE_RESUME:
            case CandidateCallsList.MyData.REMOTE_PICKUP:
            case CandidateCallsList.MyData.REMOTE_BARGE:
                return true;

            default:
                return false;
        }
    }

    /**
     * A line key press closes the first open RemoteCallDetail child and re-activates this list;
     * with no such child, the list itself closes.
     */
    private void processLineKeyPress()
    {
        WiDebug.print( this);
        java.util.Enumeration mychild = _controller.getChildren();
        Object child;

        while( mychild.hasMoreElements()){
            child = mychild.nextElement();
            // Detail children are recognised by the RemoteCallDetail name prefix.
            if( ((Component)child).getName().startsWith( RemoteCallDetail.getName())){
                closeChild(((Component)child).getName());			
                removeChild((Component)child);
                activate();
                return;
            }
        }

        removeMyself( false);
    }

    /**
     * Builds a one-item menu for the call and opens a RemoteCallDetail component on it as a child.
     * The label uses name-or-number for inbound and outbound calls and stays "" for other types.
     */
    private void openDetail( Object data)
    {
        WiDebug.print( this);
        String calllabel = "";
        CallFeature callFeature = (CallFeature)((RemoteCallDetailModel.MyData)data).ccf.getData();

        if (callFeature.getCallType() == CallType.INBOUND){
            calllabel = callFeature.getCallingParty().partyName.equals("") ? callFeature.getCallingParty().partyNumber : callFeature.getCallingParty().partyName;
        }else if (callFeature.getCallType() == CallType.OUTBOUND){
            calllabel = callFeature.getCalledParty().partyName.equals("") ? callFeature.getCalledParty().partyNumber : callFeature.getCalledParty().partyName;
        }

        MenuItems detailMenu = new MenuItems( RemoteCallDetail.getName());
        MenuItem rcd = new MenuItem( calllabel,
                                     data,
                                     RemoteCallDetail.class,
                                     "",
                                     cip.setg.DrawInfo.drawInfo);

        detailMenu.itemMenuList.add( rcd);

        RemoteCallDetail tempModel = new RemoteCallDetail();
        // The list drops its highlight while the detail child is shown.
        highlited = false;

        ComponentFeature tempBoxFeature = new ComponentFeature( RemoteCallDetail.getName(), true, 0, lineModel);
        Component tempController = tempModel.createItem( detailMenu, "", getApplicationProxy(), tempBoxFeature);

        addChild( tempController);
        openChild( tempController.getName());
    }

    /**
     * True only for the five precedence levels also used by reorderMenuItemsByPrecedence; a null
     * feature, a null call or any other precedence gives false.
     */
    private boolean isPrecedenceCall( CallComponentFeature ccf)
    {
        if( ccf == null){
            return false;
        }

        CallFeature call = (CallFeature)ccf.getData();
        if( call == null){
            return false;
        }

        CallPrecedence tempCallPrecedence = call.getCallPrecedence();
        if( tempCallPrecedence == null){
            return false;
        }else if  ( tempCallPrecedence.equals(CallPrecedence.PRIORITY) == false &&
                    tempCallPrecedence.equals(CallPrecedence.OVERRIDE) == false &&
                    tempCallPrecedence.equals(CallPrecedence.FLASH) == false &&
                    tempCallPrecedence.equals(CallPrecedence.FLASH_OVERRIDE) == false &&
                    tempCallPrecedence.equals(CallPrecedence.EXEC_OVERRIDE) == false )
        {
            return false;
        }

        return true;
    }

    /**
     * Hands the shared flag object to the item's call feature; it silently skips items whose data
     * is not a CallComponentFeature.
     */
    private void setMenuItemPrecedence( MenuItem menuItem, BooleanValue isPrecenced)
    {
        if( menuItem == null 
            || menuItem.getFeature() == null 
            || menuItem.getFeature().getData() == null 
            || (menuItem.getFeature().getData() instanceof CallComponentFeature) == false
            || isPrecenced == null)
        {
            return;
        }

        ((CallComponentFeature)menuItem.getFeature().getData()).isPrecedenceList = isPrecenced;
    }

    /**
     * Writes a static field, so the value is shared by every CandidateCallsList user, not only
     * this list.
     */
    private void setItemType(int item) {
        CandidateCallsList.myListType = item;
    }

    /**
     * An empty content string shows nothing; otherwise a toast is posted through the INotifier
     * service, looked up on each call.
     */
    protected void showNotifyToast( String content, int timeout)
    {
        INotifier notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        if( content.equals("") == false){
            Toast t =new Toast();
            t.setContent( content);
            t.setTimeOut( timeout);
            notifier.startToastNotification( t);
        }
    }

    /*
     * Bubble sort that moves REMOTEHOLD calls ahead of REMOTEINUSE calls.
     */
    public void sortRometeCall()
    {
        // Swaps an adjacent pair only when an in-use call sits directly before a held one, and
        // stops early after a pass with no swaps. For example [U1, H1, U2, H2] becomes [H1, H2,
        // U1, U2], keeping order within each state; lists of 0 or 1 calls are left as they are.
        int i,t,j = 0;
        CallControlState temp = null;
        CallControlState temp1 = null;
        for(i = candidateCalls.size() - 1; i > 0; --i)
        {
            t = 0;
            for(j = 0; j < i; ++j)   
            {
                temp =  CallControlState.getState(((CallComponentFeature)this.candidateCalls.get(j)).getState());
                temp1 = CallControlState.getState(((CallComponentFeature)this.candidateCalls.get(j + 1)).getState());
                if((temp == CallControlState.REMOTEINUSE)&&(temp1 == CallControlState.REMOTEHOLD))
                {
                    Object obj = candidateCalls.get(j);
                    candidateCalls.set(j, candidateCalls.get(j + 1));
                    candidateCalls.set(j + 1, obj);
                    t = 1;
                }
            }
	    if (t == 0)
	        break;
        }
    }
    
}
