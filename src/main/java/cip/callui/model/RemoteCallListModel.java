package cip.callui.model;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallType;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.setg.DrawInfo;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/**
 * Menu of the remote calls on one line. listType selects the title and the softkey set: 1 is
 * remote in use, 2 is remote hold and 3 is a mix of both.
 */
public class RemoteCallListModel extends MenuModel {
	private List remoteCall = null;
	private int lineinstance; // the line instance where remote call(s) are
	private LineModelAreaIF linemodel;
	private int listType;
	
	public RemoteCallListModel(String label, MenuItems theFeatureset, String help, ItemComponentInterface uiCompo, Feature theFeature) {
		super(label, theFeatureset , help, uiCompo, theFeature);
		theComponent = uiCompo;
		highlited=true;
		// All three values come from the RemoteCallList.MyData carried by the feature. Any other
		// data type fails the cast. The line instance is read once here and is used in every
		// title.
		remoteCall = ((RemoteCallList.MyData)theFeature.getData()).callList;
		linemodel = ((RemoteCallList.MyData)theFeature.getData()).linemodel;
		lineinstance = linemodel.getLineInstance();
		listType = ((RemoteCallList.MyData)theFeature.getData()).listType;
		setTitle();  // set title string

	}
	
	@Override
	protected void initialize() {
		// The items are built before activation, so the menu is activated with the current calls
		// in place.
		createCallList();
		super.activate();
	}
	
	/**
	 * set title for list display
	 */
	protected void setTitle(){
		String tit="";
		// Any other listType gives an empty title.
		if(listType == 1){
			tit="Select call to barge (Line "+lineinstance+")";
		}else if(listType == 2){
			tit="Select call to resume (Line "+lineinstance+")";
		}else if(listType == 3){
			tit="Select call to pick up (Line "+lineinstance+")";
		}
		setTitle(tit);
	}

	/**
	 * feature sets for call list, chosen by list type (and by the highlighted call in a mixed list)
	 * @return features
	 */
	@Override
	protected Feature[] getFeatures() {
		// For listType 3 the softkeys follow the state of the highlighted call. Null is returned
		// for an unknown listType, or when the highlighted call is neither REMOTEHOLD nor
		// REMOTEINUSE.
		if(listType == 1){
			return getFeaturesetsByState(CallControlState.REMOTEINUSE);
		}else if(listType == 2){
			return getFeaturesetsByState(CallControlState.REMOTEHOLD);
		}else if(listType == 3){
			// for call list item
			CallComponentFeature activeCompoFeature = (CallComponentFeature) ((cip.go4.MenuItem) getListItem(highlitedName)).data;
			CallControlState selectedCallState = CallControlState.getState(activeCompoFeature.getState());
			if(selectedCallState == CallControlState.REMOTEHOLD){
				return getFeaturesetsByState(CallControlState.REMOTEHOLD);
			}else if(selectedCallState == CallControlState.REMOTEINUSE){
				return getFeaturesetsByState(CallControlState.REMOTEINUSE);
			}
		}
		return null;
	}
	
	/**
	 * for barge call
	 * @param featureSelected Feature 
     * @param state int 
	 */
	protected void featureInvoked(Feature featureSelected,int state) {
		// for exiting remote hold call list
		if(featureSelected.getLabel().equals(PhraseTags.getPhraseText(586))){
			deactivated();
			removeMe();
		}else if(featureSelected.getLabel().equals(PhraseTags.getPhraseText(181)) ||
				featureSelected.getLabel().equals(CallControlFeature.NEW_CALL.getLabel())||
				featureSelected.getLabel().equals(CallControlFeature.RESUME.getLabel())){
			CallComponentFeature activeCompoFeature = (CallComponentFeature) ((cip.go4.MenuItem) getListItem(highlitedName)).data;
			if(activeCompoFeature != null){
				// The chosen feature goes to the highlighted call's own command proxy. The list
				// closes afterwards even when no call was highlighted.
				activeCompoFeature.getCallCommandProxy().featureInvoked(featureSelected, state);
			}
			deactivated();
			removeMe();	
		}else if(featureSelected.getLabel().equals(PhraseTags.getPhraseText(179))){
			CallComponentFeature activeCompoFeature = (CallComponentFeature) ((cip.go4.MenuItem) getListItem(highlitedName)).data;
			// This branch keeps the list open and hands the highlighted call, with the line model,
			// to the parent.
			notifyParentModel(CallUiHmvcEvents.BARGE_DETAIL_OPEN,new RemoteCallDetailModel.MyData(activeCompoFeature,linemodel));
		}
	}
	
	/**
	 * display remote calls list
	 */
	protected void createCallList(){		
		// The list is cleared first, so a rebuild from updateCallList replaces the items instead
		// of appending to them.
		theMenu.itemMenuList.clear();
		setTitle();  // re-set title string
		for(int i=0;i<remoteCall.size();i++){
			String label="";
			CallFeature callFeature = (CallFeature) ((CallComponentFeature)remoteCall.get(i)).getData();
			CallControlState state =  CallControlState.getState(((CallComponentFeature)remoteCall.get(i)).getState());
			// The label is the party name, or the number when the name is empty. Inbound calls use
			// the calling party and outbound calls the called party. Other call types get an empty
			// label. getCallCountByState repeats this rule, so keep both in step.
			if(callFeature.getCallType() ==CallType.INBOUND){
				label = callFeature.getCallingParty().partyName.equals("")?callFeature.getCallingParty().partyNumber : callFeature.getCallingParty().partyName;
			}else if(callFeature.getCallType() == CallType.OUTBOUND){
				label = callFeature.getCalledParty().partyName.equals("")?callFeature.getCalledParty().partyNumber : callFeature.getCalledParty().partyName;
			}
			MenuItem item = new MenuItem(state, label, remoteCall.get(i),RemoteCallListItem.class, "", DrawInfo.drawInfo);
			theMenu.itemMenuList.add(item);			
		}
		
		// Each item is bound to the application proxy, this menu and the component before setList
		// takes them.
		ListIterator listit  = theMenu.itemMenuList.listIterator();
		List list = new DoublyLinkedList();
		while (listit.hasNext()) {
			MenuItem item = (MenuItem) listit.next();
			item.setApplicationProxy(getApplicationProxy());
			item.setMenu(this);
			item.register(theComponent);
			list.add(item);
		}
		setList(list);	// set items on list
	}
	
	@Override
	protected void myPerformAction(int Event, Object VisitorDicriminator, Object Value) {
		switch(Event){
		// This event carries the replacement call list in Value. All other events are ignored.
		case CallUiHmvcEvents.BARGE_LIST_UPDATA:{
			updateCallList(Value);
			break;
		}
		default:		
		}		
	}
	
	/**
	 * update remote call list with a new list of calls
	 * @param offeredCall the new call list
	 */
	protected void updateCallList(Object offeredCall){
		Feature dynamicFeature[];
		// Value must be a List of CallComponentFeature. It replaces the old list wholesale.
		remoteCall = (List)offeredCall;
		// Calls with a blank label are not counted, so they neither keep the menu open nor change
		// listType.
		int numRemoteHoldCall = getCallCountByState(CallControlState.REMOTEHOLD);
		int numRemoteInUseCall = getCallCountByState(CallControlState.REMOTEINUSE);
		if(numRemoteHoldCall>0&&numRemoteInUseCall==0){
			listType=2;		// list type: remote hold
		}else if(numRemoteHoldCall==0&&numRemoteInUseCall>0){
			listType=1;		// list type: remote in use
		}else if(numRemoteHoldCall>0&&numRemoteInUseCall>0){
			listType=3;			// list type: mix held
		}else{
			// if no remote in use or hold returned, exit remote call list menu
			deactivated();
			removeMe();
			return;
		}
		createCallList();
		// The softkeys are recomputed after the rebuild because listType may have changed, and
		// type 3 reads the highlighted item.
		dynamicFeature = getFeatures();
		setDynamicFeatures(dynamicFeature);		//renew features
	}
	
	/**
	 * get number of calls specified by call state
	 *  Calls with blank party name will not count for
	 * @param callState  CallControlState
	 * @return calls number int
	 */
	private int getCallCountByState(CallControlState callState){
		String label;
		int index = 0;
		if(remoteCall.size()>0){
			for(int i=0;i<remoteCall.size();i++){
				label = "";
				CallComponentFeature activeCompoFeature = (CallComponentFeature)remoteCall.get(i);
				CallControlState state =  CallControlState.getState(activeCompoFeature.getState());
				CallFeature callFeature = (CallFeature) activeCompoFeature.getData();
				if(callFeature.getCallType() ==CallType.INBOUND){
					label = callFeature.getCallingParty().partyName.equals("")?callFeature.getCallingParty().partyNumber : callFeature.getCallingParty().partyName;
				}else if(callFeature.getCallType() == CallType.OUTBOUND){
					label = callFeature.getCalledParty().partyName.equals("")?callFeature.getCalledParty().partyNumber : callFeature.getCalledParty().partyName;
				}
				// trim() makes a whitespace-only name or number count as blank.
				if(state == callState && !label.trim().equals("")){
					index ++;
				}
			}
		}
		return index;
	}
	
	/**
	 * dynamic feature sets for remote call list
	 * @state call control state
	 * @return feature[]
	 */
	private Feature[] getFeaturesetsByState(CallControlState state){
		// i is the next free slot. Slot 0 is the first match, slot 1 is always DETAILS and slot 2
		// is the second match. Example: REMOTEHOLD with [X, NEW_CALL, Y, RESUME] gives [NEW_CALL,
		// DETAILS, RESUME]. One match leaves slot 2 null, and no match or another state leaves all
		// three null.
		int i = 0;
		Feature orinFeat[] = null;
		Feature[] targetFeatures = null;
		orinFeat  = linemodel.getDynamicFeatures(state);
		Feature[] items[] = null;
		targetFeatures = new Feature[3];	
		if(CallControlState.REMOTEINUSE == state){
			// first matching feature - index 0
			// details feature - index 1
			// further matching feature - index 2
			for(int j=0;j<orinFeat.length;j++){
				if(orinFeat[j].getLabel().equals(CallControlFeature.NEW_CALL.getLabel())||
						orinFeat[j].getLabel().equals(PhraseTags.getPhraseText(181))){
					targetFeatures[i] = orinFeat[j];
					i++;
					if(i==1){
						targetFeatures[i] = Features.createApplicationFeature(Features.DETAILS); // add details feature
						i++;
					}
				}
			}
		}else if(CallControlState.REMOTEHOLD == state){
			for(int j=0;j<orinFeat.length;j++){
				if(orinFeat[j].getLabel().equals(CallControlFeature.NEW_CALL.getLabel())||
						orinFeat[j].getLabel().equals(CallControlFeature.RESUME.getLabel())){
					targetFeatures[i] = orinFeat[j];
					i++;
					if(i==1){
						targetFeatures[i] = Features.createApplicationFeature(Features.DETAILS); // add details feature
						i++;
					}
				}
			}
		}
		return targetFeatures;
	}
	
	@Override
	protected void deactivated() {		
		super.deactivated();		
	}
	
}
