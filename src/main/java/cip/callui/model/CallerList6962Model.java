/*
 * Shows a list of calls for the user to choose one, then sends the chosen call an answer, resume,
 * pick-up, transfer, conference, divert or barge command. The constructor copies the call list and
 * the requested call-control feature from the feature's data. createCallList counts calls by state
 * through updateCallListTpye, picks a list type from those counts, and builds menu items for the
 * calls whose state fits that type. Call events arriving through myPerformAction edit the private
 * list and rebuild it. After an action, closing is deferred until the awaited call change arrives
 * or a timer fires.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.app.NavigationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.callui.market.LineModel6962;
import cip.callui.market.OverviewModel6962;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.setg.CallerItem;
import cip.setg.DrawInfo;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.BooleanValue;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/**
 * callerListType drives the title, the softkeys, which call states are listed and what a row
 * selection does, so all four stay in step only while it comes from updateCallListTpye.
 */
public class CallerList6962Model extends MenuModel {

	/**
	 * Requested action; during initialize updateCallListTpye may swap TRANSFER or CONFERENCE for
	 * RESUME when a call is ringing, and RESUME for BARGE when only remote calls exist.
	 */
	private CallControlFeature ccf;

	/**
	 * Stays TYPE_RESUME until updateCallListTpye assigns a type; a path that hides the list keeps
	 * the previous value.
	 */
	private int  callerListType = TYPE_RESUME;
	/**
	 * Zero selects the all-calls view: updateCallList reads OverviewModel6962.allCalls, labels get
	 * a "(Line n)" suffix, and some titles use a phrase without a line label.
	 */
	private int linePosition;
	private String lineLabel;
	/**
	 * Private copy of CallList6962ItemDisplay entries in display order; updateCall appends to it
	 * and removeCall deletes from it.
	 */
	private List myCallOrder = null;
	/**
	 * Set by updateCallListTpye; when false, createCallList closes the model instead of building
	 * rows.
	 */
	private boolean showCallerList = false;
	/**
	 * True only while initialize runs, which allows the first classification to rewrite ccf and
	 * prefer some list types.
	 */
	private boolean preinit = false;
	/**
	 * Only INPUT_TYPE_LINEKEY or INPUT_TYPE_SOFTKEY let a list show; any other value, including
	 * the default -1, hides it.
	 */
	private int inputType = -1;	

	/**
	 * The call an action was sent to, and its state at that moment, so removeMeWithCallChanged can
	 * tell when that call has moved on.
	 */
	protected CallComponentFeature waitCallFeature = null;
	protected int orignState = -1;
	public final static int INPUT_TYPE_LINEKEY = 1;
	public final static int INPUT_TYPE_SOFTKEY = 2;
	public final static int TYPE_ANSWER          = 1;
	public final static int TYPE_RESUME          = 2;
	public final static int TYPE_REMOTE_RESUME   = 3;
	public final static int TYPE_PICK_UP         = 4;
	public final static int TYPE_REMOTE_PICK_UP  = 5;
	public final static int TYPE_CONFERENCE      = 6;
	public final static int TYPE_TRANSFER        = 7;
	public final static int TYPE_DIVERT          = 8;
	public final static int TYPE_BARGE           = 9;

	/**
	 * Pending-close modes consulted by removeMeWithCallChanged: none, any call event, or a state
	 * change of waitCallFeature.
	 */
	private static final int NO_CLOSE                        = -1;
	private static final int CLOSE_TYPE_ANY_FEATURE_CHANGE   = 1;
	private static final int CLOSE_TYPE_SPECIFIC_FEATURE_CHANGE  = 2;

	private int closeType = NO_CLOSE;
	/**
	 * A single instance handed to every listed call's feature, so resetting and setting it in
	 * createCallList changes what all of them see at once.
	 */
	private BooleanValue isPrecedenceList = new BooleanValue(false);

	/**
	 * feature.getData() must be a CallerList6962.MyData, or the casts below throw.
	 */
	CallerList6962Model(MenuItems menuItems, String modelName, String prompt, ItemComponentInterface theComponent, Feature feature) {	
		super(modelName, menuItems, prompt, theComponent, feature);
		this.theComponent = theComponent;
		highlited=true;
		ccf=((CallerList6962.MyData)feature.getData()).ListState;
		// Copied so that updateCall and removeCall never edit the caller's list.
		myCallOrder = newCallList(((CallerList6962.MyData)feature.getData()).callList);
		linePosition=((CallerList6962.MyData)feature.getData()).linePosition;
		inputType=((CallerList6962.MyData)feature.getData()).inputType;
		lineLabel=((CallerList6962.MyData)feature.getData()).lineLabel;
	}

	/**
	 * Copies the entries so later adds and removes here leave the caller's list alone. An empty
	 * input gives an empty list.
	 */
	private List newCallList(List list) {
		List tmpList = null;		
		tmpList = new DoublyLinkedList();
		ListIterator iter = list.listIterator();
		if(list.size() > 0){
			while(iter.hasNext()) {
				tmpList.add(iter.next());
			}
			if(tmpList.size()>0){
				return tmpList;
			}
		}		
		return tmpList;
	}

	/**
	 * The timer is set up before anything can start it, and preinit brackets createCallList so
	 * that only this first build applies the initial ccf rewrites and type preferences.
	 */
	protected void initialize() {
		preinit=true;
		timerInitialize();
		createCallList();
		super.initialize();
		preinit=false;
	}


	/**
	 * Tells the overview which line's list is open; myRemoveMe passes -1 to clear it.
	 */
	protected void activate() {
		OverviewModel6962.showCallerList(linePosition);
		super.activate();
	}

	/**
	 * Picks a phrase by list type; TRANSFER and CONFERENCE set their title directly with an empty
	 * argument and return, while ANSWER and DIVERT use numbered phrases when linePosition is 0.
	 */
	protected void setTitle() {
		String tmpP = "";
		if (callerListType == TYPE_ANSWER) {
			if(linePosition == 0){
				tmpP = PhraseTags.getPhraseText(1439);
			}else{
				tmpP = PhraseTags.SELECT_CALL_TO_ANSWER_S.toString(lineLabel);
			}
		} else if(callerListType == TYPE_RESUME){
			tmpP = PhraseTags.SELECT_CALL_TO_RESUME_S.toString(lineLabel);
		} else if(callerListType == TYPE_REMOTE_RESUME){
			tmpP = PhraseTags.SELECT_CALL_TO_RESUME_S.toString(lineLabel);
		} else if(callerListType == TYPE_TRANSFER){
			setTitle(PhraseTags.SELECT_CALL_TO_TRANSFER_TO_S.toString(""));
			return;   
		} else if(callerListType == TYPE_CONFERENCE){
			setTitle(PhraseTags.SELECT_CALL_TO_CONFERENCE_WITH_S.toString(""));
			return;   
		} else if(callerListType == TYPE_PICK_UP || callerListType == TYPE_REMOTE_PICK_UP ){
			tmpP = PhraseTags.SELECT_CALL_TO_PICK_UP_S.toString(lineLabel);
		} else if(callerListType == TYPE_DIVERT){
			if(linePosition == 0){
				tmpP = PhraseTags.getPhraseText(1440);
			}else{
				tmpP = PhraseTags.SELECT_CALL_TO_DIVERT_S.toString(lineLabel);
			} 
		}else if(callerListType == TYPE_BARGE){
			tmpP = PhraseTags.SELECT_CALL_TO_BARGE_S.toString(lineLabel);	
		}

		if(linePosition == 0){
			super.setTitle(tmpP);
		}else{
			super.setTitle(tmpP);
		}

	}

	/**
	 * Three softkey slots: slot 0 is always Cancel, slot 1 is the type's action, and slot 2 is
	 * filled only for TYPE_PICK_UP, which gets Cancel, Select and Divert; unused slots stay null.
	 */
	protected Feature[] getFeatures() {
		Feature[] features ={null,null,null};
		features[0] = Features.createApplicationFeature(Features.CANCEL, 1016);
		features[0].setEnabled(true);
		if(callerListType == TYPE_RESUME ){
			features[1] = Features.createApplicationFeature( Features.RESUME, 1016);
			features[1].setEnabled(true);
		}else if(callerListType == TYPE_REMOTE_RESUME ){
			features[1] = Features.createApplicationFeature( Features.RESUME, 1016);
			features[1].setEnabled(true);
		}else if(callerListType == TYPE_ANSWER ){
			features[1] = Features.createApplicationFeature( Features.ANSWER, 1016);
			features[1].setEnabled(true);
		}else if(callerListType == TYPE_PICK_UP ){	
			features[1] = Features.createApplicationFeature( Features.SELECT, 1016);
			features[1].setEnabled(true);
			features[2] = Features.createApplicationFeature( Features.DIVERT, 1016);
			features[2].setEnabled(true);
		}else if(callerListType == TYPE_BARGE ){
			features[1] = Features.createApplicationFeature( Features.SELECT, 1016);
			features[1].setEnabled(true);	
		}else if(callerListType == TYPE_REMOTE_PICK_UP ){
			features[1] = Features.createApplicationFeature( Features.SELECT, 1016);
			features[1].setEnabled(true);
		}else if(callerListType == TYPE_CONFERENCE ){
			features[1] = Features.createApplicationFeature( Features.CONFERENCE, 1016);
			features[1].setEnabled(true);
		}else if(callerListType == TYPE_TRANSFER ){
			features[1] = Features.createApplicationFeature( Features.TRANSFER, 1016);
			features[1].setEnabled(true);
		}else if(callerListType == TYPE_DIVERT ){
			features[1] = Features.createApplicationFeature( Features.DIVERT, 1016);
			features[1].setEnabled(true);
		}
		return features;
	}

	/**
	 * A NavigationFeature means a row was chosen, and the other branches match softkey data; both
	 * act on the highlighted row's call, and most then defer the close through
	 * willRemoveMeWaitCallChanged.
	 */
	protected void featureInvoked(Feature feature, int invokeType) {		
		if (feature instanceof NavigationFeature) {
			// navigate to specific call
			MenuItem item = (MenuItem) getListItem(highlitedName);
			CallComponentFeature callFeature = ((CallerItem.MyData) (item.data)).callFeature;
			if (callFeature == null) {
				return;
			}
			CallControlState callState = CallControlState.getState(callFeature.getState());
			// List type wins over call state here: conference and transfer rows send CONFERENCE
			// and TRANSFER, whereas the Conference softkey below sends JOIN.
			if(callerListType == TYPE_CONFERENCE){
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);	
				willRemoveMeWaitCallChanged(callFeature);
			} else if(callerListType == TYPE_TRANSFER){
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.TRANSFER, 0);	
				willRemoveMeWaitCallChanged(callFeature);
			} else if (callerListType == TYPE_DIVERT) {
				// A divert row passes the call feature itself as the command and starts no
				// deferred close.
				callFeature.getCallCommandProxy().featureInvoked(callFeature, 0);
			} else if (callFeature != null && callState == CallControlState.RINGIN) {
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);	
				willRemoveMeWaitCallChanged(callFeature);
			} else if (callFeature != null && (callState == CallControlState.LOCALHOLD || callState == CallControlState.REMOTEHOLD || callState == CallControlState.HOLDREVERTED)) {
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);	
				willRemoveMeWaitCallChanged(callFeature);
			} else if (callFeature != null && callState == CallControlState.REMOTEINUSE) {
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.BARGE, 0);
				willRemoveMeWaitCallChanged(callFeature);
			}
		} else if (feature.getData().equals(Features.CANCEL)) {
			super.deactivated();
			if(callerListType == TYPE_DIVERT || callerListType == TYPE_ANSWER){
				LineModel6962.show_all_call_list = false;
			}
			myRemoveMe();
			return;
		} else if (feature.getData().equals(Features.RESUME)) {
			// perform feature
			MenuItem item = (MenuItem) getListItem(highlitedName);
            CallComponentFeature callFeature = ((CallerItem.MyData) (item.data)).callFeature;
			if(callFeature != null){
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
			}
			super.deactivated();
			willRemoveMeWaitCallChanged(callFeature);
			return;

		} else if (feature.getData().equals(Features.TRANSFER)) {
			// perform feature
			MenuItem item = (MenuItem) getListItem(highlitedName);
            CallComponentFeature callFeature = ((CallerItem.MyData) (item.data)).callFeature;
			if(callFeature != null){
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.TRANSFER, 0);
			}	
			super.deactivated();
			willRemoveMeWaitCallChanged(callFeature);	
			return;

		} else 	if (feature.getData().equals(Features.CONFERENCE)) {		
			// perform feature
			MenuItem item = (MenuItem) getListItem(highlitedName);
            CallComponentFeature callFeature = ((CallerItem.MyData) (item.data)).callFeature;
			if(callFeature != null){
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.JOIN, 0);
			}		
			super.deactivated();
			willRemoveMeWaitCallChanged(callFeature);
			return;			

		} else if (feature.getData().equals(Features.SELECT)) {
			// perform feature

			MenuItem item = (MenuItem) getListItem(highlitedName);
            CallComponentFeature callFeature = ((CallerItem.MyData) (item.data)).callFeature;
			CallControlState callState = CallControlState.getState(callFeature.getState());
			if (callFeature != null && callState == CallControlState.RINGIN) {
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);	
			} else if (callFeature != null && (callState == CallControlState.LOCALHOLD || callState == CallControlState.REMOTEHOLD || callState == CallControlState.HOLDREVERTED)) {
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);	
			} else if (callFeature != null && callState == CallControlState.REMOTEINUSE) {
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.BARGE, 0);
			}
			super.deactivated();
			willRemoveMeWaitCallChanged(callFeature);
			return;	

		} else if (feature.getData().equals(Features.ANSWER)) {
			// perform answer feature
			MenuItem item = (MenuItem) getListItem(highlitedName);
            CallComponentFeature callFeature = ((CallerItem.MyData) (item.data)).callFeature;
			if(callFeature != null){
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);	
			}	
			super.deactivated();
			willRemoveMeWaitCallChanged(callFeature);
			return;

		} else if (feature.getData().equals(Features.DIVERT)) {
			// perform feature
			MenuItem item = (MenuItem) getListItem(highlitedName);
			CallComponentFeature callFeature = ((CallerItem.MyData) (item.data)).callFeature;
			// Data is set on the CallControlFeature.IDIVERT object itself before sending; this
			// branch neither deactivates nor defers a close.
			if(callFeature != null){
				// The Divert key's event 31, also in the pick-up list, where ccf is resume.
				CallControlFeature divert = CallControlFeature.IDIVERT;
				divert.setData(new Integer(31));
				callFeature.getCallCommandProxy().featureInvoked(divert, 0);
			}		
			return;

		} 

		return;
	}


	/**
	 * Unlike the constructor, this keeps the given list itself, or the overview's all-calls list
	 * when linePosition is 0, and later edits go to that list.
	 */
	protected void updateCallList(List _callList) {	
		if(linePosition != 0){
			myCallOrder = _callList;
		}else{
			myCallOrder = OverviewModel6962.allCalls.getAllCalls();
		}
		createCallList();		
	}

	/**
	 * A change that completes a pending close ends here without a rebuild; otherwise a known call
	 * is redrawn, an unknown non-INACTIVE call is appended at the end, and an unknown inactive
	 * call is ignored.
	 */
	protected void updateCall(CallList6962ItemDisplay display) {
		if(removeMeWithCallChanged((CallComponentFeature)display.getFeature()))return;
		CallControlState state = CallControlState.getState(((CallComponentFeature)display.getFeature()).getState());
		if(myCallOrder.contains(display) ){
			createCallList();
		}else if(state != CallControlState.INACTIVE){
			myCallOrder.add(display);
			createCallList();
		}
	}

	/**
	 * Rebuilds only when the entry was present; removing an unknown display changes nothing.
	 */
	protected void removeCall(CallList6962ItemDisplay display) {
		if(removeMeWithCallChanged((CallComponentFeature)display.getFeature()))return;
		boolean isOK = myCallOrder.remove(display);
		if(isOK){
			createCallList();
		}
		return;
	}


	/**
	 * Each rebuild resets the precedence flag, clears the rows, picks the type again, retitles,
	 * and then filters myCallOrder by the new type.
	 */
	protected void createCallList() {
		isPrecedenceList.set(false);
		theMenu.itemMenuList.clear();
		updateCallListTpye();	
		setTitle();
		ListIterator iter = myCallOrder.listIterator();	
		if(showCallerList){
			while (iter.hasNext()) {
				MenuItem item = null;
				CallList6962ItemDisplay display = (CallList6962ItemDisplay) iter.next();
				CallComponentFeature callComponentFeature = (CallComponentFeature)display.getFeature();
				CallControlState state = CallControlState.getState(callComponentFeature.getState());
				// Precedence is gathered over every entry, including those the filter below drops
				// or that have no label.
				isPrecedenceList.set(isPrecedenceList.get()||isPrecedenceCall(callComponentFeature));
				String lable = getListLable(display);
				// A null label means the display, its feature or its call data is missing, so that
				// entry gets no row.
				if(null == lable)continue;
				if(callerListType == TYPE_DIVERT){					
					// Divert lists every call except those in REMOTEINUSE, OFFHOOK or RINGOUT, so
					// connected calls appear too.
					if(state != CallControlState.REMOTEINUSE && state != CallControlState.OFFHOOK && state != CallControlState.RINGOUT){
						item = new MenuItem(state, lable, new CallerItem.MyData((CallComponentFeature)display.getFeature(), callerListType), CallerItem.class, "", DrawInfo.drawInfo , 1261);
						theMenu.itemMenuList.add(item);
					}
				}else if(callerListType == TYPE_ANSWER){
					if(state==CallControlState.RINGIN){
						// ANSWER and RESUME rows are built without the state argument that the
						// other types pass.
						item = new MenuItem(lable, new CallerItem.MyData((CallComponentFeature)display.getFeature(), callerListType), CallerItem.class, "", DrawInfo.drawInfo , 1261);	
						theMenu.itemMenuList.add(item);
					}
				}else if(callerListType == TYPE_RESUME){
					if(state==CallControlState.HOLDREVERTED || state==CallControlState.LOCALHOLD ){
						item = new MenuItem(lable, new CallerItem.MyData((CallComponentFeature)display.getFeature(), callerListType), CallerItem.class, "", DrawInfo.drawInfo , 1261);
						theMenu.itemMenuList.add(item);
					}
				}else if(callerListType == TYPE_REMOTE_RESUME){
					if(state==CallControlState.REMOTEHOLD){
						item = new MenuItem(state, lable, new CallerItem.MyData((CallComponentFeature)display.getFeature(), callerListType), CallerItem.class, "", DrawInfo.drawInfo , 1261);
						theMenu.itemMenuList.add(item);
					}
				}else if(callerListType == TYPE_PICK_UP){
					if(state==CallControlState.LOCALHOLD || state==CallControlState.HOLDREVERTED || state==CallControlState.RINGIN ){
						item = new MenuItem(state, lable, new CallerItem.MyData((CallComponentFeature)display.getFeature(), callerListType), CallerItem.class, "", DrawInfo.drawInfo , 1261);
						theMenu.itemMenuList.add(item);
					}
				}else if(callerListType == TYPE_REMOTE_PICK_UP){
					if(state==CallControlState.REMOTEHOLD || state==CallControlState.REMOTEINUSE){
						item = new MenuItem(state, lable, new CallerItem.MyData((CallComponentFeature)display.getFeature(), callerListType), CallerItem.class, "", DrawInfo.drawInfo , 1261);
						theMenu.itemMenuList.add(item);
					}
				}else if(callerListType == TYPE_CONFERENCE || callerListType == TYPE_TRANSFER ){
					if(state==CallControlState.LOCALHOLD || state==CallControlState.HOLDREVERTED  ){
						item = new MenuItem(state, lable, new CallerItem.MyData((CallComponentFeature)display.getFeature(), callerListType), CallerItem.class, "", DrawInfo.drawInfo , 1261);
						theMenu.itemMenuList.add(item);
					}
				}else if(callerListType == TYPE_BARGE){
					if(state==CallControlState.REMOTEINUSE){
						item = new MenuItem(state, lable, new CallerItem.MyData((CallComponentFeature)display.getFeature(), callerListType), CallerItem.class, "", DrawInfo.drawInfo , 1261);
						theMenu.itemMenuList.add(item);
					}
				}	
			}	
			// Second pass: each row is wired to the proxy, menu and component and handed the
			// shared precedence flag before setList shows them.
			ListIterator Iter = theMenu.itemMenuList.listIterator();


			List subMenu = new DoublyLinkedList();
			while (Iter.hasNext()) {
				MenuItem item = (MenuItem) Iter.next();
				item.setApplicationProxy(getApplicationProxy());
				item.setMenu(this);
				item.register(theComponent);
				setMenuItemPrecedence(item,isPrecedenceList);				
				subMenu.add(item);
			}
			setList(subMenu);
            }else{
			// An empty view for the all-calls list also clears show_all_call_list before closing.
			if(linePosition == 0){
				LineModel6962.show_all_call_list =false;
			}
			myRemoveMe();
		}

		return;
	}


	/**
	 * Counts calls per state, then maps ccf to a type. Example: RESUME with 1 ringing and 2 held
	 * calls from a softkey gives TYPE_RESUME during initialize but TYPE_PICK_UP on later rebuilds.
	 */
	protected void updateCallListTpye(){	
		int tmpOnHold=0;
		int tmpRemoteOnHold=0;
		int tmpCallReady=0;
		int tmpConnected=0;
		int tmpRemoteInUse=0;

		// Unknown input or no requested feature hides the list without counting.
		if((inputType!=INPUT_TYPE_LINEKEY && inputType!=INPUT_TYPE_SOFTKEY) || ccf == null) {
			showCallerList=false;
			return;
		}
		ListIterator iter = myCallOrder.listIterator();	
		while(iter.hasNext()) {
			CallList6962ItemDisplay itemDisplay = (CallList6962ItemDisplay) iter.next();
			CallControlState state=CallControlState.getState(((CallComponentFeature)itemDisplay.getFeature()).getState());
			// LOCALHOLD and HOLDREVERTED both count as held; states not tested here are not
			// counted.
			if(state == CallControlState.LOCALHOLD || state == CallControlState.HOLDREVERTED){
				tmpOnHold++;
			}else if(state == CallControlState.REMOTEHOLD){
				tmpRemoteOnHold++;
			}else if(state == CallControlState.RINGIN){
				tmpCallReady++;
			}else if(state == CallControlState.CONNECTED){
				tmpConnected++;
			}else if(state == CallControlState.REMOTEINUSE){
				tmpRemoteInUse++;
			}
		}
		// Initial rewrite only: a ringing call turns transfer or conference into resume, and no
		// local ringing or held call with some remote call turns resume into barge.
		if (preinit){
			if (ccf.equals(CallControlFeature.TRANSFER)||ccf.equals(CallControlFeature.CONFERENCE)){
				if(tmpCallReady > 0){
					ccf=CallControlFeature.RESUME;
				} 
		      }else if (ccf.equals(CallControlFeature.RESUME)){
				if(tmpCallReady + tmpOnHold <= 0 && tmpRemoteOnHold+tmpRemoteInUse >0){
					ccf=CallControlFeature.BARGE;
				}

			}
		}
		// feature data 31 selects the divert list
		if(ccf instanceof CallControlFeature && ((Integer)ccf.getData()).intValue()==31){
			// Divert needs one ringing, held, remote-held or connected call; remote-in-use calls
			// don't count.
			if(tmpCallReady+tmpOnHold+tmpRemoteOnHold+tmpConnected < 1){
				showCallerList=false;
				return;
			}else{
				showCallerList=true;
				callerListType = TYPE_DIVERT;
			}
		}else if(ccf.equals(CallControlFeature.ANSWER)){
			if(tmpCallReady < 1){
				showCallerList=false;
				return;
			}else{
				showCallerList=true;
				callerListType = TYPE_ANSWER;
			}
		} else if(ccf.equals(CallControlFeature.TRANSFER)){
			if(tmpOnHold < 1){
				showCallerList=false;
				return;
			}else{
				showCallerList=true;
				callerListType = TYPE_TRANSFER;
			}
		} else if(ccf.equals(CallControlFeature.CONFERENCE)){
			if(tmpOnHold < 1){
				showCallerList=false;
				return;
			}else{
				showCallerList=true;
				callerListType = TYPE_CONFERENCE;
			}			
		} else if(ccf.equals(CallControlFeature.RESUME)){
			if(tmpCallReady+tmpOnHold < 1){
				showCallerList=false;
				return;
			}else if( inputType==INPUT_TYPE_SOFTKEY && preinit && tmpOnHold > 0 ){
				callerListType = TYPE_RESUME;
			}else if(tmpCallReady == 0 && tmpOnHold > 0){
				callerListType = TYPE_RESUME;
			}else{
				callerListType = TYPE_PICK_UP;
			}		
			showCallerList=true;
		} else if(ccf.equals(CallControlFeature.BARGE)){
			// Example: 2 remote held and 1 remote in use gives TYPE_REMOTE_RESUME during
			// initialize and TYPE_REMOTE_PICK_UP afterwards; none remote held gives TYPE_BARGE.
			if(tmpRemoteOnHold+tmpRemoteInUse < 1){
				showCallerList=false;
				return;
			}else if(tmpRemoteOnHold == 0){
				callerListType = TYPE_BARGE;
			}else if(tmpRemoteInUse == 0){
				callerListType = TYPE_REMOTE_RESUME;
			}else if(tmpRemoteOnHold > 1 && tmpRemoteInUse > 0  && preinit ){
				callerListType = TYPE_REMOTE_RESUME;
			}else{
				callerListType = TYPE_REMOTE_PICK_UP;
			}			
			showCallerList=true;
		} else {
			showCallerList=false;
		}	
	}



	/**
	 * A party's name is used when non-empty, else its number; a ringing forwarded call reads
	 * "caller for original party", and other call types keep an empty label.
	 */
	protected String getListLable(CallList6962ItemDisplay display) {
		String lable="";
		if( display == null ) return null;
		CallComponentFeature callComponentFeature=(CallComponentFeature)display.getFeature();
		if( callComponentFeature == null ) return null;
		CallFeature callFeature=(CallFeature)callComponentFeature.getData();
		if( callFeature == null ) return null;
		CallType callType=callFeature.getCallType();
		if (callType==CallType.FORWARD) {
			String Y=callFeature.getCallInfo().callingParty.partyName.equals("")==true?callFeature.getCallInfo().callingParty.partyNumber:callFeature.getCallInfo().callingParty.partyName;
			String X=callFeature.getOriginalParty().partyName.equals("")==true?callFeature.getOriginalParty().partyNumber:callFeature.getOriginalParty().partyName;
			CallControlState callState=CallControlState.getState(callComponentFeature.getState());
			if(callState == CallControlState.RINGIN){
				lable= PhraseTags.S_FOR_S.toString(Y, X);
			}else{
				lable=Y;
			}
		} else if (callType==CallType.INBOUND) {
			lable=callFeature.getCallInfo().callingParty.partyName.equals("")==true?callFeature.getCallInfo().callingParty.partyNumber:callFeature.getCallInfo().callingParty.partyName;
		} else if (callType==CallType.OUTBOUND) {
			lable=callFeature.getCallInfo().calledParty.partyName.equals("")==true?callFeature.getCallInfo().calledParty.partyNumber:callFeature.getCallInfo().calledParty.partyName;
		}
		if(linePosition != 0)return lable;
		return lable +"(Line " + display.getLineInstance()+")";
	}





	/**
	 * NAV_SELECT takes the feature from the second argument; the call events take a
	 * CallList6962ItemDisplay from it.
	 */
	protected void myPerformAction(int actionId, Object first, Object second) {
		switch (actionId) {
		case CallUiHmvcEvents.NAV_SELECT:
			Feature feature = (Feature) second;
			featureInvoked(feature, 0);

			break;
		case CallUiHmvcEvents.CALLER_LIST_DELETE_ONE_CALL_6962:	
			CallList6962ItemDisplay theInboundCall=(CallList6962ItemDisplay)second;
			removeCall( theInboundCall );

			break;
		case CallUiHmvcEvents.CALLER_LIST_UPDATE_ONE_CALL_6962:	
			CallList6962ItemDisplay call=(CallList6962ItemDisplay)second;				
			updateCall( call );

			break;
		// Arms a close that the next call event of any call completes, or the timer.
		case CallUiHmvcEvents.CLOSE_ALL_CALL_LIST_6962:
			willRemoveMeWaitCallChanged();

			break;

		}

		return;
	}


	/**
	 * True only for PRIORITY, OVERRIDE, FLASH, FLASH_OVERRIDE or EXEC_OVERRIDE; a null feature,
	 * call or precedence gives false.
	 */
	private boolean isPrecedenceCall(CallComponentFeature feature){
		if(feature==null) return false;
		CallFeature callFeature=(CallFeature)feature.getData();
		if( callFeature == null ) return false;
		CallPrecedence precedence = callFeature.getCallPrecedence();
		if( precedence == null ) return false;
		if( !(precedence.equals(CallPrecedence.PRIORITY)
				|| precedence.equals(CallPrecedence.OVERRIDE)
				|| precedence.equals(CallPrecedence.FLASH)
				|| precedence.equals(CallPrecedence.FLASH_OVERRIDE) 
				|| precedence.equals(CallPrecedence.EXEC_OVERRIDE))== true) {
				return false;
		}
		return true;
	}

	/**
	 * Silently skips rows without a CallerItem.MyData carrying a call feature.
	 */
	private void setMenuItemPrecedence(MenuItem menuItem,BooleanValue value){
		if( menuItem == null  || menuItem.data == null || !(menuItem.data instanceof CallerItem.MyData) || ((CallerItem.MyData) menuItem.data).callFeature == null || value == null) {
			return;
		}
		((CallerItem.MyData) menuItem.data).callFeature.isPrecedenceList=value;
	}

	/**
	 * Clears the overview's open-list marker with -1 before removing the model.
	 */
	public void myRemoveMe() {
		OverviewModel6962.showCallerList(-1);
		if(callerListType == TYPE_ANSWER){
			LineModel6962.show_all_call_list=false;
		}
		removeMe();
	}

	/*
	 * Deferred close: the list is removed when the awaited call change
	 * arrives or when the timer fires.
	 */
	protected void willRemoveMeWaitCallChanged(CallComponentFeature feature) {
		// The state is recorded so that only a later event for this call with a different state
		// counts as the awaited change.
		closeType = CLOSE_TYPE_SPECIFIC_FEATURE_CHANGE ;
		waitCallFeature = feature;
		orignState = feature.getState();
		startTime();
	}
	protected void willRemoveMeWaitCallChanged() {
		closeType = CLOSE_TYPE_ANY_FEATURE_CHANGE ;
		startTime();
	}
	/**
	 * Example: waiting on a call recorded as RINGIN, an event still RINGIN returns false and
	 * rebuilds; once CONNECTED it returns true, cancels the timer and resets closeType. NO_CLOSE
	 * always returns false.
	 */
	protected boolean removeMeWithCallChanged(CallComponentFeature feature) {
		if((closeType == CLOSE_TYPE_SPECIFIC_FEATURE_CHANGE && waitCallFeature != null && waitCallFeature.equals(feature) && (orignState != feature.getState())) || closeType == CLOSE_TYPE_ANY_FEATURE_CHANGE){
			cancelTime();
			closeType = NO_CLOSE ;
			return true;
		}else{
			return false;
		}

	}

	/**
	 * Subscription handle and timer; timerDispose releases both.
	 */
	private ITimerListener.Proxy timerEventProxy;
	private Timer myTimer;

	/**
	 * Firing and cancelling both close the list, so the timer is the fallback when the awaited
	 * change never arrives.
	 */
	private ITimerListener myTimerListener = 
		new ITimerListener () {
		public void timerFired(Timer timer) {
			// Marks the timer as spent so timerDispose does not cancel it again.
			if(myTimer != Timer.NULL_TIMER ) {
				myTimer = Timer.NULL_TIMER;
			}

			myRemoveMe();
		}
		public void timerCanceled(Timer timer) {
			myRemoveMe();

		}
	};

	/**
	 * Must run before startTime, which needs myTimer; initialize calls it first.
	 */
	private void timerInitialize() {		
		timerEventProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(myTimerListener));
		myTimer = new Timer(timerEventProxy, "removeCallerList6962Model.myTimer");

	}

	private void startTime() {
		// Setting the interval is what arms the close timer here.
		myTimer.setInterval(500);
	}

	private void cancelTime() {
		myTimer.cancel();
		myTimer=Timer.NULL_TIMER;
	}

	/**
	 * The NULL_TIMER and null checks let this run after cancelTime or a fired timer without acting
	 * twice.
	 */
	private void timerDispose(){
		if( myTimer != Timer.NULL_TIMER ) {
			myTimer.cancel();
			myTimer = Timer.NULL_TIMER;
		}
		if(timerEventProxy != null) {
			getApplicationProxy().unsubscribe(timerEventProxy);
			timerEventProxy = null;
		}
	}

	/**
	 * Stops the timer and drops the subscription before clearing the rows.
	 */
	protected void dispose() {	
		timerDispose();
		clearList();
	}
}
