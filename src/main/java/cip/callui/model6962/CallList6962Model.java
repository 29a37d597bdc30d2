/*
 * Keeps the calls shown in a call list and picks the softkeys shown for them. Each call's item
 * display sits in a table under the name built by getCallName. A second list holds the calls in
 * the order they began. A third table maps a call state to the feature set last given to
 * setSoftkey for a call in that state. Line events add calls to or drop them from the ordered
 * list, push the list to the display through setList and dispose ended calls. setSoftkey builds
 * each call's softkeys from the focused call's state, the line type and the number of calls, and
 * highlite later reapplies the stored set for the highlighted call's state. Invoked features go to
 * the highlighted call's command proxy.
 */
package cip.callui.model6962;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallType;
import cip.callagent.ILine;
import cip.callagent.LineProperty;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.callui.FocusCallInfoIF;
import cip.callui.TraceDefaults;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.debug.utility.WiDebug;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Enumeration;
import java.util.Hashtable;

public class CallList6962Model extends ComponentModel implements
		FocusCallInfoIF {

	/**
	 * Item displays keyed by getCallName(callNumber); every lookup by name or by CallNumberHandle
	 * goes through this table.
	 */
	private Hashtable myCalls;
	/**
	 * Keyed by CallControlState, holding the Feature[] passed to setSoftkey for a call in that
	 * state; a later call with the same state replaces the entry.
	 */
	private Hashtable myFeatureSets;
	private Integer[] newCallOrder;
	/**
	 * Item displays in the order their calls began; its size decides whether setSoftkey adds SWAP
	 * or CALLLIST.
	 */
	private List myCallOrder;

	/**
	 * Stays 0 unless the line property exists; the value 2 selects the short softkey sets in
	 * setSoftkey.
	 */
	private int lineType;

	protected IPropertyListener thePropertyListener = new MyPropertyListener();
	protected final List callFeature;
	protected final CallComponentFeature invokedFeature;
	protected final ItemComponentInterface theComponent;

	protected final MenuItems theMenu;
	List newList = new DoublyLinkedList();

	protected CallComponentFeature newCallFeature;

	static final int INVOKED_CALL = 0;
	static final int NEW_CALL = 1;

	public CallList6962Model(String name, String label,
			ItemComponentInterface itemcomponentinterface, MenuItems menuitems,
			Feature feature, List list,
			CallComponentFeature callcomponentfeature, ILine iline, int i) {
		super(name, feature);
		callFeature = list;
		invokedFeature = callcomponentfeature;
		theComponent = itemcomponentinterface;
		theMenu = menuitems;
		myCalls = new Hashtable();
		myFeatureSets = new Hashtable();
		myCallOrder = new DoublyLinkedList();
		// The line property is found by the index i; without it lineType keeps its default of 0.
		if (Property.propertyExists(LineProperty.createPropertyName(i)))
			lineType = ((LineProperty)Property.getProperty(LineProperty.createPropertyName(i))).getLineType();
	}

    /**
     * Starting softkeys are REDIAL then CANCEL, set before any call is known.
     */
    protected void initialize(){
        Feature features[] = new Feature[2];
        features[0] = Features.createApplicationFeature(Features.REDIAL);
        features[1] = Features.createApplicationFeature(Features.CANCEL);
        setDynamicFeatures(features);            
    }	

	/**
	 * Acts only when a call is highlighted and its name is in myCalls; otherwise the feature is
	 * dropped. END is passed on only if that exact instance is among the call's dynamic features.
	 * Any other feature is passed on with type 0 unless its data is CANCEL.
	 */
	public void featureInvoked(Feature feature, int type) {
		WiDebug.print(this);

		boolean invalidEndCall = false;
		CallComponentFeature myCallFeature = highlitedName == null ? null : getCallFeature(highlitedName);
		
		if(myCallFeature != null){
			if(feature.equals(CallControlFeature.END)){
				// An END that is not in the call's current softkeys is traced at INFO and not
				// forwarded.
				if(!isCallControlFeatureValid(myCallFeature,(CallControlFeature)feature)){
					invalidEndCall = true;
					if(TraceDefaults.checkLevel(Level.INFO)){
						TraceDefaults.traceInterface.info(this.toString(),"featureInvoked",
                                    "feature="+feature.toString()+" highlited="+ highlitedName + " invalidEndCall=" + invalidEndCall);					
					}
				}
			}else if(Features.CANCEL.equals(feature.getData())){
				// A feature whose data is CANCEL ends here and never reaches the call.
				return;
			}

			if(!invalidEndCall){
					System.out.print("!invalidEndCall");
	                // invoke the feature on the focused call.
	            	myCallFeature.getCallCommandProxy().featureInvoked(feature,0);		
			}
		}
	}
     
    /**
     * Only CALL_CONTROL_MODEL is handled, the code the view sends when it gets CALL_CONTROL. data must be a
     * CallControlFeature.
     */
    protected void myPerformAction(int type, Object source, Object data) {
    	WiDebug.print(this,"type = "+Integer.toHexString(type));
    	switch(type) {
    	default:
    		break;

    	case CallUiHmvcEvents.CALL_CONTROL_MODEL: 
    		// data must be a CallControlFeature or the cast throws; userInteraction runs only
    		// after the feature was handled.
    		featureInvoked((CallControlFeature)data, 0);
    		userInteraction();
    		break;		
    	} 
    }

	
	/**
	 * The steps run in this order because disposeCall finds the call through myCalls. The call
	 * leaves the order list and the list is redrawn first, then it is disposed, and only then is
	 * it removed from the table. Removing it first would make disposeCall find nothing.
	 */
	private final void lineListenerCallEnd(Object obj, CallNumberHandle handle) {
		WiDebug.print(this);
		
		String name = getCallName(handle.callNumber);
		CallList6962ItemDisplay item = (CallList6962ItemDisplay)myCalls.get(name);
		if(item != null) {
			myCallOrder.remove(item);
			System.out.println(" list size = "+ myCallOrder.size());
			System.out.println(" remove name  = "+ item.getName());
		}
		setList(myCallOrder);
		disposeCall(name);
		myCalls.remove(name);
	}
	
	private final void lineListenerCallBeign(Object obj, CallNumberHandle handle) {
		WiDebug.print(this);
		
		// Adds the display already stored under the call's name, so the call must be in myCalls
		// before this event.
		myCallOrder.add(myCalls.get(getCallName(handle.callNumber)));
		setList(myCallOrder);
	}
	
	private final void lineListenerCallCreated(String s, CallComponentFeature callcomponentfeature) {
		WiDebug.print(this);
	}

	/**
	 * The set is stored under the call's own state, but the branch is chosen by the focused call's
	 * state. Each branch sets the result on the call and shows it only when the list is open and
	 * this call is highlighted. The HOLDREVERTED case is the exception: it shows only ANSWER and
	 * leaves the call's own features as they are.
	 */
	private final void setSoftkey(CallNumberHandle handle, Feature[] featureset) {
		CallComponentFeature mycallfeature = getCallFeature(handle);
		if(mycallfeature != null) {
			System.out.println("LineMode.selectFeatureSet callFeature != null");
			myFeatureSets.put(CallControlState.getState(mycallfeature.getState()), featureset);
			if(getFocusCallState() != CallControlState.CONNECTED && getFocusCallState() != CallControlState.LOCALHOLD) {
				if(CallControlState.getState(mycallfeature.getState()) == CallControlState.HOLDREVERTED) {
					Object obj = null;
					Feature[] newset = new Feature[1];
					newset[0] = Features.createApplicationFeature(Features.ANSWER);
					setDynamicFeatures(newset);
				} else {
					System.out.println("LineMode.selectFeatureSet AS-SIP");
					// ASSIP goes first and the given set follows, so a set of 3 becomes 4 entries.
					// Each BACKSPACE is relabelled on the shared Feature object, so the set stored
					// in myFeatureSets shows the change too.
					Feature[] newset = new Feature[featureset.length + 1];
					newset[0] = Features.createApplicationFeature(Features.ASSIP);
					for(int i = 0; i < featureset.length; i++) {
						if(featureset[i] != null && featureset[i].equals(CallControlFeature.BACKSPACE)) {
							featureset[i].setSKType(2).setLabel(PhraseTags.getPhraseText(1466));
						}
						newset[i + 1] = featureset[i];
					}
					// Only an OFFHOOK focus uses the set prefixed with ASSIP.
					if(getFocusCallState() == CallControlState.OFFHOOK) {
						mycallfeature.setDynamicFeatures(newset);
						if(opened && isHighlitedCall(handle)) {
							setDynamicFeatures(newset);
						}
					} else if(getFocusCallState() == CallControlState.RINGIN) {
						// ringing call: the given set followed by DETAILS
						Feature[] ringinset = new Feature[featureset.length + 1];
						// A set of 4 is copied to indexes 0 to 3, with DETAILS at index 4.
						for(int i = 0; i < featureset.length; i++) {
							ringinset[i] = featureset[i];
						}
						System.out.println("ringinFeatureSet length = " + ringinset.length);
						ringinset[featureset.length] = Features.createApplicationFeature(Features.DETAILS);
						for(int i = 0; i < ringinset.length; i++) {
						}
						mycallfeature.setDynamicFeatures(ringinset);
						if(opened && isHighlitedCall(handle)) {
							setDynamicFeatures(ringinset);
						}
					} else if(lineType == 2) {
						CallFeature data = (CallFeature)mycallfeature.getData();
						if(data.getCallType() == CallType.INBOUND) {
							newset = new Feature[2];
							newset[0] = Features.createApplicationFeature(Features.DETAILS);
							newset[1] = Features.createApplicationFeature(Features.CANCEL);
						} else if(data.getCallType() == CallType.OUTBOUND) {
							newset = new Feature[1];
							newset[0] = Features.createApplicationFeature(Features.CANCEL);
						}
						mycallfeature.setDynamicFeatures(newset);
						if(opened && isHighlitedCall(handle)) {
							setDynamicFeatures(newset);
						}
					} else {
						// Any other focus state uses the given set unchanged.
						mycallfeature.setDynamicFeatures(featureset);
						if(opened && isHighlitedCall(handle)) {
							setDynamicFeatures(featureset);
						}
					}
				}
			} else {
				System.out.println("LineMode.selectFeatureSet CONNECTED");
				Object obj = null;
				// With lineType 2 only a CONNECTED focus changes the softkeys, to ENDCALL and
				// DETAILS; under LOCALHOLD they are left as they were.
				if(lineType == 2) {
					if(getFocusCallState() == CallControlState.CONNECTED) {
						Feature[] newset = new Feature[2];
						newset[0] = Features.createApplicationFeature(Features.ENDCALL);
						newset[1] = Features.createApplicationFeature(Features.DETAILS);
						mycallfeature.setDynamicFeatures(newset);
						if(opened && isHighlitedCall(handle)) {
							setDynamicFeatures(newset);
						}
					}
				} else {
					System.out.println("LineMode.selectFeatureSet CONNECTED1");
					Feature[] newset;
					// One spare slot, or two when more than one call exists and the focus is
					// CONNECTED.
					if(myCallOrder.size() > 1 && getFocusCallState() == CallControlState.CONNECTED) {
						newset = new Feature[featureset.length + 2];
					} else {
						newset = new Feature[featureset.length + 1];
					}
					int count = 0;
					// Nulls are skipped, which packs the entries. Once five have been copied, SWAP
					// (two calls) or CALLLIST (more than two) is inserted if the focus is
					// CONNECTED. Example: six non-null keys, two calls, connected gives an array
					// of length 8. Keys 0 to 4 fill slots 0 to 4, SWAP goes to 5, key 5 goes to 6,
					// and slot 7 stays null.
					for(int i = 0; i < featureset.length && count < newset.length; i++) {
						if(featureset[i] != null) {
							newset[count] = featureset[i];
							count++;
						}
						// after five softkeys, add SWAP for two calls or CALLLIST for more
						if(count == 5) {
							if(myCallOrder.size() == 2 && getFocusCallState() == CallControlState.CONNECTED) {
								newset[count++] = Features.createApplicationFeature(Features.SWAP);
							} else if(myCallOrder.size() > 2 && getFocusCallState() == CallControlState.CONNECTED) {
								newset[count++] = Features.createApplicationFeature(Features.CALLLIST);
							}
						}
					}
					// DETAILS is put first, so the final set is one longer than newset.
					Feature[] detailsset = new Feature[newset.length + 1];
					detailsset[0] = Features.createApplicationFeature(Features.DETAILS);
					for(int i = 0; i < newset.length; i++) {
						detailsset[i + 1] = newset[i];
					}
					mycallfeature.setDynamicFeatures(detailsset);
					if(opened && isHighlitedCall(handle)) {
						setDynamicFeatures(detailsset);
					}
				}
			}
		}
	}
		
    /**
     * Calls equals on highlitedName, so a call is expected to be highlighted when this runs.
     */
    protected final boolean isHighlitedCall(CallNumberHandle handle) {
        return (highlitedName.equals(getCallName(handle.callNumber)));
    }	
	
	/**
	 * Unsubscribes the call's listener proxy from both its command proxy and the application
	 * proxy, then disposes the display; a name that is not in myCalls is ignored.
	 */
	private void disposeCall(String name) {
		CallComponentFeature callcomponentfeature = getCallFeature(name);
		if(callcomponentfeature != null) {
			callcomponentfeature.getCallCommandProxy().unsubscribe(callcomponentfeature.getCallListenerProxy());
			getApplicationProxy().unsubscribe(callcomponentfeature.getCallListenerProxy());
			getCall(name).dispose();
		}
	}

	private void disposeAllCalls() {
		// Works on a copy of the names taken before any call is disposed.
		Object names[] = myCalls.keySet().toArray();
		for(int i = 0; i < names.length; i++)
			disposeCall((String)names[i]);

	}

	/**
	 * Calls are disposed before the tables are cleared, since disposeCall looks each one up in
	 * myCalls.
	 */
	protected void dispose() {
		disposeAllCalls();
		myCalls.clear();
		myFeatureSets.clear();
		clearList();
	}

	/**
	 * MenuItem entries have their item display, component and item disposed; other entries are
	 * simply dropped by the final clear.
	 */
	protected void clearList() {
		ListIterator  listiter = theList.look().listIterator();
		while(listiter.hasNext()) {
			Object itemdisplay = listiter.next();
			if((itemdisplay instanceof MenuItem)) {
				MenuItem pitemdisplay = (MenuItem)itemdisplay;
				pitemdisplay.getItemDisplay().dispose();
				pitemdisplay.clearComponent();
				pitemdisplay.dispose();
			}
		}
		theList.get().clear();
	}
	
	/**
	 * For example, call number 3 gives "Call-3", the key used in myCalls.
	 */
	protected final static String getCallName(int index) {
			return "Call-" + index;
	}
	
    /**
     * Copies the label, state and feature into the call's feature, then calls changed() once after
     * all three are set.
     */
    protected void onFeatureChanged(CallNumberHandle handle, Feature feature)
    {
        WiDebug.print(this);      
        CallComponentFeature mycallfeature = getCallFeature(handle);
        if(mycallfeature == null)
            return;
        mycallfeature.setLabel(feature.getLabel(), false);
        mycallfeature.setState(feature.getState(), false);
        mycallfeature.setData(feature, false);
        mycallfeature.changed();
    }


			
	protected final CallList6962ItemDisplay getCall(String name) {
		return (CallList6962ItemDisplay)myCalls.get(name);
	}
	
	
	protected final CallComponentFeature getCallFeature(String name)
	{
		CallList6962ItemDisplay calldisplay = getCall(name);
		return calldisplay == null ? null : (CallComponentFeature)calldisplay.getFeature();
	}
	
	protected final CallComponentFeature getCallFeature(CallNumberHandle callnumberhandle){
		CallList6962ItemDisplay calldisplay = getCall(callnumberhandle);
		return calldisplay == null ? null : (CallComponentFeature)calldisplay.getFeature();
	}

	public final CallList6962ItemDisplay getCall(CallNumberHandle callnumberhandle){
		return (CallList6962ItemDisplay)myCalls.get(getCallName(callnumberhandle.callNumber));
	}
	
	/**
	 * INACTIVE covers a null or empty highlight and a highlighted name with no call behind it.
	 */
	public final CallControlState getFocusCallState(){
		if(highlitedName == null || highlitedName.equals(""))
			return CallControlState.INACTIVE;
		else if(getCallFeature(highlitedName) == null)
			return CallControlState.INACTIVE;
		else
			return CallControlState.getState(getCallFeature(highlitedName).getState());
	}

    protected void pauseMe() {
    }

    protected void resumeMe() {
    }

    private void updateCallList() {
    }
    
	/**
	 * Prints each stored state with its set length and the labels of its non-null features.
	 */
	private void dumpFeatureSet(){
		System.out.println(" --->[dumpFeatureSet] table size = " + myFeatureSets.size());
		Enumeration myCallenumeration =  myFeatureSets.keys();
		while(myCallenumeration.hasMoreElements()){
			CallControlState mykey = (CallControlState)myCallenumeration.nextElement();
			Feature[] myfeatureset = (Feature[])myFeatureSets.get(mykey);
			System.out.println(" --->[dumpFeatureSet] key =  " + mykey + " length = " + myfeatureset.length);
			int i = 0;
			System.out.println(" --->[dumpFeatureSet] set =");
			while(i < myfeatureset.length){
				if(myfeatureset[i] != null)
					System.out.println(" "+ myfeatureset[i].getLabel());
				i++;
			}
		}
	}


	/**
	 * After the base highlight, shows the set stored for the call's state; a missing or empty set
	 * leaves the current softkeys in place.
	 */
	protected void highlite(String itemName) {		
		super.highlite(itemName);
		CallComponentFeature mycallfeature = getCallFeature(itemName);
		if(mycallfeature == null)
			return;
		WiDebug.print(this,"name = "+itemName+" call = "+CallControlState.getState(mycallfeature.getState()));
		Feature[] myfeatureset = (Feature[])myFeatureSets.get(CallControlState.getState(mycallfeature.getState()));
		if(myfeatureset != null && myfeatureset.length > 0){
			setDynamicFeatures(myfeatureset);
		}
	}

    /**
     * Compares by identity (==), not equals; a call with no dynamic features gives false.
     */
    private boolean isCallControlFeatureValid(CallComponentFeature mycallfeature, CallControlFeature callcontrolfeature){
        Feature[] myfeatureset = mycallfeature.getDynamicFeatures();
        boolean isValid= false;
        
        if(myfeatureset != null){  
            int i = 0;
            while(!isValid && i < myfeatureset.length)
            {
                if(callcontrolfeature == myfeatureset[i])
                    isValid = true;
                i++;
            
            }
        }
                    
        return isValid;
    }   
    

	/**
	 * Only prints a debug line for property names starting with "device.callagent.lines"; removals
	 * and additions are ignored.
	 */
	private final class MyPropertyListener implements IPropertyListener {

		public void propertyChanged(Property property) {

			String name = property.getName();
            		if(name.startsWith("device.callagent.lines")) {
                		WiDebug.print(this);                
            		}
		}
	
		public void propertyRemoved(Property property) {
		}

		public void propertyAdded(Property property) {
		}

	
	}

}
