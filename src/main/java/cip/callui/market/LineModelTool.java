/*
 * Drives the lamp of one line key from the states of the calls on that line, and filters or
 * compares lists of call display items. It also builds incoming-call toast text. lightLineLed
 * works out a lamp state and colour from the calls, using hasCallByState, hasCallHoldReverted and
 * isRemoteInUseActive. lightLineLamp then passes that pair to the InputManager at the line's
 * device position. Each list item is a ListItemDisplay whose feature is a CallComponentFeature
 * carrying a CallFeature as data. Toasts go out through the INotifier service, and
 * getLastRinginCall picks the stored toast info with the smallest call state duration.
 */
package cip.callui.market;

import cip.app.INotifier;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallInfoIF;
import cip.callagent.CallType;
import cip.callagent.LineFeature;
import cip.callagent.LineInfoIF;
import cip.callui.CallComponentFeature;
import cip.callui.TraceDefaults;
import cip.cfg.DeviceLines;
import cip.comp.ListItemDisplay;
import cip.g3.userio.InputManager;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.toast.Toast;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Arrays;
import java.util.Comparator;

public class LineModelTool
{
	/**
	 * Its instance number gives the lamp position and selects the matching line in
	 * getCallListOnLine.
	 */
	private LineFeature lineFeature;
	private final InputManager inputManager;
	
	public LineModelTool(LineFeature lineFeature)
	{
		this.lineFeature = lineFeature;
		// Looked up once here and reused for every lamp change.
		inputManager = (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);
	}
	
	private void lightLineLamp(int lampState, int lampColor)
	{
		if(TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", " line : " + lineFeature.getInstance() + " lampState : " + getLampState(lampState) + " lampColor : " + getLampColor(lampColor));
		// The line instance is mapped to a physical position by DeviceLines. The trace text is
		// built only when DEBUG tracing is on.
		inputManager.lightLamp(3, DeviceLines.getLinePosition(lineFeature.getInstance()), lampState, lampColor);
	}
	
	/**
	 * Returns true at the first item whose feature state id equals the given state's id. Items
	 * with no feature are skipped, and a null or empty list gives false.
	 */
	public final boolean hasCallByState(List list, CallControlState state) {
		if(list == null || list.size() == 0)
			return false;
		
		ListIterator listIter = list.listIterator();
		while(listIter.hasNext()) {
			ListItemDisplay callFeature = (ListItemDisplay)listIter.next();
			if(callFeature.getFeature() != null ) {
				if(callFeature.getFeature().getState() == state.getId())
					return true;
			}
		}		
		return false;
	}
	
	/**
	 * Keeps calls that are on local hold, hold-reverted or ringing and have a non-blank party
	 * label. The label comes from the calling party for inbound or forwarded calls and from the
	 * called party for outbound calls, using the name or else the number. Other call types leave
	 * the label empty and are dropped. The list must not be null. Returns null rather than an
	 * empty list when nothing matches.
	 */
	public List getCallerListForLocalPickup(List list )
	{
		List callerList = new DoublyLinkedList();
		ListIterator lineListIter = list.listIterator();
		if(list.size() > 0 )
		{
			while(lineListIter.hasNext())
			{
				String partyName = "";
				ListItemDisplay callUIItem = (ListItemDisplay)lineListIter.next();
				CallComponentFeature callFeature = (CallComponentFeature)callUIItem.getFeature();
				CallControlState state = CallControlState.getState(callFeature.getState());
				CallFeature cFeature = (CallFeature)callFeature.getData();
				if(cFeature != null){
					if(cFeature.getCallType() == CallType.INBOUND || cFeature.getCallType() == CallType.FORWARD)
					{
						/*
						 *If Caller Name not Available Display Number.
						 */ 
						partyName = ((cFeature.getCallingParty()).partyName.equals("")) ? (cFeature.getCallingParty()).partyNumber : (cFeature.getCallingParty()).partyName;
					}
					else if(cFeature.getCallType() == CallType.OUTBOUND)
					{
						/*
						 *If Caller Name not Available Display Number.
						 */
						partyName = ((cFeature.getCalledParty()).partyName.equals("")) ? (cFeature.getCalledParty()).partyNumber : (cFeature.getCalledParty()).partyName;
					}
					
					if(state == CallControlState.LOCALHOLD || state == CallControlState.HOLDREVERTED || state == CallControlState.RINGIN)
					{
						if(!partyName.trim().equals("")) // Add the Calls. Donot Add Empty.
						{
							callerList.add(callFeature);
						}	
					}
				}
			}
			
			if(callerList.size() > 0)
				return callerList;
		}
		return null;
	}
	
	/**
	 * Same filtering and null-on-empty result as getCallerListForLocalPickup, but it keeps calls
	 * on remote hold or remote in use.
	 */
	public List getRemoteCallerList(List list ){
		List callerList = new DoublyLinkedList();
		ListIterator lineListIter = list.listIterator();
		if(list.size() > 0 ) {
			while(lineListIter.hasNext()) {
				String partyName = "";
				ListItemDisplay callUIItem = (ListItemDisplay)lineListIter.next();
				CallComponentFeature callFeature = (CallComponentFeature)callUIItem.getFeature();
				CallControlState state = CallControlState.getState(callFeature.getState());
				CallFeature cFeature = (CallFeature)callFeature.getData();
				if(cFeature != null){
					if(cFeature.getCallType() == CallType.INBOUND || cFeature.getCallType() == CallType.FORWARD)
					{
						/*
						 *If Caller Name not Available Display Number.
						 */ 
						partyName = ((cFeature.getCallingParty()).partyName.equals("")) ? (cFeature.getCallingParty()).partyNumber : (cFeature.getCallingParty()).partyName;
					}
					else if(cFeature.getCallType() == CallType.OUTBOUND)
					{
						/*
						 *If Caller Name not Available Display Number.
						 */
						partyName = ((cFeature.getCalledParty()).partyName.equals("")) ? (cFeature.getCalledParty()).partyNumber : (cFeature.getCalledParty()).partyName;
					}
					
					if(state == CallControlState.REMOTEHOLD || state == CallControlState.REMOTEINUSE)
					{
						if(!partyName.trim().equals("")) // Add the Calls. Donot Add Empty.
						{
							callerList.add(callFeature);
						}	
					}
				}
			}
			
			if(callerList.size() > 0)
				return callerList;
		}
		return null;
	}
	
	/* Returns Calls with State and Type Outgoing or Incoming.
	 * 
	 */
	public List getCallerListByState(List list, CallControlState state) {
		// Unlike the two lists above, only the state and the call type decide here, so a call with
		// a blank party label is still kept. Returns null when nothing matches.
		List callerList = new DoublyLinkedList();
		ListIterator lineListIter = list.listIterator();
		if(list.size() > 0) {
			while(lineListIter.hasNext()) {
				String partyName = "";
				ListItemDisplay callUIItem = (ListItemDisplay)lineListIter.next();
				CallComponentFeature callFeature = (CallComponentFeature)callUIItem.getFeature();
				CallControlState callState = CallControlState.getState(callFeature.getState());
				CallFeature cFeature = (CallFeature)callFeature.getData();
				if(cFeature != null){
					if(cFeature.getCallType() == CallType.INBOUND || cFeature.getCallType() == CallType.FORWARD) {
						/*
						 *If Caller Name not Available Display Number.
						 */ 
						partyName = ((cFeature.getCallingParty()).partyName.equals("")) ? (cFeature.getCallingParty()).partyNumber : (cFeature.getCallingParty()).partyName;
					}
					else if(cFeature.getCallType() == CallType.OUTBOUND)
					{
						/*
						 *If Caller Name not Available Display Number.
						 */
						partyName = ((cFeature.getCalledParty()).partyName.equals("")) ? (cFeature.getCalledParty()).partyNumber : (cFeature.getCalledParty()).partyName;
					}
					
					if(callState == state && ((cFeature.getCallType() == CallType.INBOUND) || ( cFeature.getCallType() == CallType.FORWARD)|| (cFeature.getCallType() == CallType.OUTBOUND)))
					{
							callerList.add(callFeature);
					}
				}
			}
			
			if(callerList.size() > 0)
				return callerList;
		}
		return null;
	}
	
	public CallInfoIF[] getCallListOnLine() {
		// Returns every call of the line whose feature instance equals this tool's line. It
		// returns null when there are no lines or none matches.
		LineInfoIF[] lines = CallAgent.getInstance().getAllLines();
		if(lines != null) {
			for(int n = 0; n < lines.length; n++) {
				if (lines[n] != null && lines[n].getLineFeature() != null
						&& lines[n].getLineFeature().getInstance() == lineFeature.getInstance()) {
					return lines[n].getAllCalls();
				}
			}
		}		
		return null;
	}
	
	/**
	 * Compares names position by position, ignoring case. The same calls in a different order
	 * therefore count as changed, as does any difference in size.
	 */
	public boolean isCallListChanged( List callList , List newCallList ){
		if(callList.size() != newCallList.size())
			return true;
		
		ListIterator listIter = callList.listIterator();
		ListIterator newlistIter = null;
		
		String callName = "";
		String newCallName = "";
		
		newlistIter = newCallList.listIterator();
		
		while (listIter.hasNext())
		{
			ListItemDisplay callUIItem = (ListItemDisplay) listIter.next();
			
			ListItemDisplay newCallUIItem = (ListItemDisplay) newlistIter.next();
			
			callName = callUIItem.getName();
			newCallName = newCallUIItem.getName();
		
			if(!callName.equalsIgnoreCase(newCallName))
				return true;
		}
		return false;
	}
	
	
	/**
	 * True only when the list is non-empty and every item is in remote in use. For example, two
	 * remote-in-use calls out of three give false.
	 */
	private final boolean isRemoteInUseActive(List list) {
		List callerList = new DoublyLinkedList();
		ListIterator lineListIter = list.listIterator();
		if(list.size() > 0 ) {
			while(lineListIter.hasNext()) {
				ListItemDisplay callUIItem = (ListItemDisplay)lineListIter.next();
				CallComponentFeature callFeature = (CallComponentFeature)callUIItem.getFeature();
				CallControlState state = CallControlState.getState(callFeature.getState());
				if(state.equals(CallControlState.REMOTEINUSE))
					callerList.add(callFeature);
			}
		}
			
		if(callerList.size() > 0){
			 if(callerList.size() == list.size())
				return true;
			} 
		return false;
	}

	/**
	 * A call on local hold that has its hold-reverted flag set counts the same as a call in the
	 * hold-reverted state. A null or empty list gives false.
	 */
	private final boolean hasCallHoldReverted(List list) {
		if(list == null || list.size() == 0) {
			return false;
	}

	ListIterator lineListIter = list.listIterator();
	if(list.size() > 0 ) {
		while(lineListIter.hasNext()) {
			ListItemDisplay callUIItem = (ListItemDisplay)lineListIter.next();
			CallComponentFeature callFeature = (CallComponentFeature)callUIItem.getFeature();
			CallControlState state = CallControlState.getState(callFeature.getState());
			if(state.equals(CallControlState.HOLDREVERTED)) {
				return true;
			}
			else if(state.equals(CallControlState.LOCALHOLD)){
				if(callFeature.isIsholdreverted())
					return true;
			}
		}

	}
	return false;
}

   public int getLineKeyBarge() {
       // Reads the vendor config line key barge setting. The property must be an IntegerProperty
       // or the cast fails.
       return ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linekeybarge")).getValue();
   }


/* The LineButtonLogic lights the LED as per the State of the Calls/Line.
 * 
 */

public void lightLineLed(List list, CallFeature primarycallFeature )
{
	// No lamp change is made at all while the network is flagged unavailable.
	if(OverviewModel.isNetworkUnavailble)
		return;
	
     /*
      * Shared line (type 2): use the state of the primary call.
      * Single Call : 
      *    Use State.
      * Multiple Calls on Line:
      *    Use the combined States of the Calls.
      */
	if(lineFeature.getLineType()==2)
	{
		// Line type 2 uses only the primary call's state. By the mappings below, whisper gives ON
		// AMBER (2,3), inactive gives OFF GREEN (1,2) and anything else gives ON GREEN.
		CallControlState linestate =  CallControlState.getState(primarycallFeature.getState());
		if(linestate.equals(CallControlState.WHISPER)){
			 lightLineLamp(2, 3);	
		}
		else if(linestate.equals(CallControlState.INACTIVE)) {
			lightLineLamp(1, 2);
		}else {
			lightLineLamp(2, 2);
		}
	}
	else
	{    
	 // A single call maps its own state. The hold-reverted local-hold case is checked before plain
	 // local hold, so it rings amber instead of winking green.
	 int callCount = list.size();
	 if(callCount == 1)
	 {
		 ListItemDisplay displayFeature = (ListItemDisplay)list.getFirst();
		 CallControlState state = CallControlState.getState(displayFeature.getFeature().getState());
		 CallComponentFeature callFeature = (CallComponentFeature)displayFeature.getFeature();
		 if(state.equals(CallControlState.INACTIVE))
			lightLineLamp(1, 2);
		 else if(state.equals(CallControlState.RINGIN) || state.equals(CallControlState.HOLDREVERTED) || (state.equals(CallControlState.LOCALHOLD) && callFeature.isIsholdreverted()))
		    lightLineLamp(7, 3);
		 else if(state.equals(CallControlState.REMOTEINUSE))
			lightLineLamp(2, 1);
		 else if(state.equals(CallControlState.REMOTEHOLD))
			lightLineLamp(3, 1);
		 else if(state.equals(CallControlState.LOCALHOLD)) 
			lightLineLamp(3, 2);
		 else
			lightLineLamp(2, 2);
	}	
	else if(callCount  > 1)
	{   
		// With several calls, the first matching rule wins: ringing or hold-reverted, then local
		// hold, then remote hold, then all remote in use, then ON GREEN. For example, one ringing
		// call and one on local hold give RING AMBER (7,3).
		if(hasCallByState(list,CallControlState.RINGIN) || hasCallHoldReverted(list)){
		   lightLineLamp(7, 3);
		}	
		else if(hasCallByState(list,CallControlState.LOCALHOLD)){
			lightLineLamp(3, 2);
			
		}
		else if(hasCallByState(list,CallControlState.REMOTEHOLD))
			lightLineLamp(3, 1);
		else if(isRemoteInUseActive(list))
			 lightLineLamp(2, 1);
		else
			lightLineLamp(2, 2);
	}
	else if(primarycallFeature.getState() == CallControlState.INACTIVE.getId())
	{
		// With an empty list the lamp is only turned off when the primary call is inactive.
		// Otherwise it keeps its current setting.
		lightLineLamp(1, 2);
	}
	}
}

/**
 * The lineFeature parameter hides the field and supplies the state. The lamp position still comes
 * from the field inside lightLineLamp. This overload has no network check.
 */
public void lightLineLed(List list, LineFeature lineFeature )
{
	if(lineFeature.getLineType()==2)
	{
		CallControlState linestate =  CallControlState.getState(lineFeature.getState());
		if(linestate.equals(CallControlState.WHISPER)){
			 lightLineLamp(2, 3);	
		}
		else if(linestate.equals(CallControlState.INACTIVE)) {
			lightLineLamp(1, 2);
		}else {
			lightLineLamp(2, 2);
		}
	}
	else
	{
	if(list != null && list.size() > 1)
	{   
		if(hasCallByState(list,CallControlState.RINGIN) || hasCallHoldReverted(list)){
		   lightLineLamp(7, 3);
		}	
		else if(hasCallByState(list,CallControlState.LOCALHOLD)) {
			lightLineLamp(3, 2);
			
		}
		else if(hasCallByState(list,CallControlState.REMOTEHOLD)) {
			lightLineLamp(3, 1);
		}
		else if(isRemoteInUseActive(list)) {
			 lightLineLamp(2, 1);
		}
		else {
			lightLineLamp(2, 2);
		}
	}
	else
	{
		// With at most one call the line's own state decides, defaulting to OFF GREEN. Because
		// isConnected is tested first, a connected state wins over the later branches.
		CallControlState state = CallControlState.getState(lineFeature.getState());
		int lampState = 1, lampColor = 2;
		if(state.isConnected()) {
			lampState = 2;
			lampColor = 2;
		}
		else if(state == CallControlState.RINGIN || state == CallControlState.HOLDREVERTED) {
			lampState = 7;
			lampColor = 3;
		}
		else if(state == CallControlState.LOCALHOLD) {
			lampState = 3;
			lampColor = 2;
		}
		else if(state == CallControlState.REMOTEHOLD) {
			lampState = 3;
			lampColor = 1;
		}
		else if(state == CallControlState.REMOTEINUSE) {
			lampState = 2;
			lampColor = 1;
		}
		lightLineLamp(lampState, lampColor);
	}
	}
}

public void showNotifyToast(String content, int timeOut)
{
	INotifier notifier = null;
	// The notifier is fetched on every call. An empty content string shows no toast.
	notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
	if(!content.equals(""))
	{
		Toast toast = new Toast();
		toast.setContent(content);
		toast.setTimeOut(timeOut);				
		notifier.startToastNotification(toast);
	}
}

/**
 * map lampState values to lampState strings
 */
private String getLampState(int lampState) {
	// Gives readable names for trace output only. Values outside 1 to 9 give an empty string.
	switch (lampState) {
		case 1:
			return "OFF";
		case 2:
			return "ON";
		case 3:
			return "WINK";
		case 4:
			return "FLASH";
		case 5:
			return "BLINK";
		case 6:
			return "HOLD";
		case 7:
			return "RING";
		case 8:
			return "CUSTM1";
		case 9:
			return "CUSTM2";
	}
	return "";
}

/**
 * map lampColor values to lampColor strings
 */
private String getLampColor(int lampColor) {
	// Same as getLampState, for colours 0 to 3.
	switch (lampColor) {
		case 0:
			return "FIXED";
		case 1:
			return "RED";
		case 2:
			return "GREEN";
		case 3:
			return "AMBER";
	}
	return "";
}
/**
 * Holds the content, title and call state duration of an incoming call toast.
 */
public final static class IncomingCallToastInfo
{		
	/**
	 * Holds the toast lines, typically as built by incomingCallToastTextLogic.
	 */
	private String[] incomingCallToastContent;
	private String incomingCallToastTitle;
	/**
	 * The sort key used by ListData in getLastRinginCall.
	 */
	private long callStateDuration;
	
	public IncomingCallToastInfo(String[] incomingCallToastContent, String incomingCallToastTitle, long callStateDuration) {
		this.incomingCallToastContent = incomingCallToastContent;	
		this.incomingCallToastTitle = incomingCallToastTitle;
		this.callStateDuration = callStateDuration;
	}
	
	public String[] getIncomingCallToastContent()
	{
		return incomingCallToastContent;
	}
	
	public String getIncomingCallToastTitle() {
		return incomingCallToastTitle;
	}
	
	public long getCallStateDuration() {
		return callStateDuration;
	}
}


public String[] incomingCallToastTextLogic( CallFeature feature )
{
	String[] incomingCallToastContent;
	// Each label uses the party name, or the number when the name is empty. An original caller
	// takes precedence over a hunt pilot.
	String cName = (feature.getCallingParty()).partyName;
	String cNumber = (feature.getCallingParty()).partyNumber;
	String oName = (feature.getOriginalParty()).partyName;
	String oNumber = (feature.getOriginalParty()).partyNumber;
	String hName = feature.getHuntPilotParty().partyName;
	String hNumber = feature.getHuntPilotParty().partyNumber;
	String huntFor = (hName.equals("")) ? hNumber : hName;	
	String originalCaller = (oName.equals("")) ? oNumber : oName;   
	
	// For example, an empty caller name with number 1001 and original caller Sales gives two
	// lines: 1001, then the PhraseTags.Fors phrase for Sales.
	if( originalCaller.equals("") == false )//Original caller is available.
	{
		if( cName.equals("") == true )//If no Callername available instead of Displaying Blank CallerName we will Display the Number.
		{
			incomingCallToastContent = new String[2];
			incomingCallToastContent[0] = cNumber;
			incomingCallToastContent[1] = PhraseTags.Fors.toString(originalCaller);
		}
		else
		{
			incomingCallToastContent = new String[3];
			incomingCallToastContent[0] = cName;
			incomingCallToastContent[1] = cNumber;
			incomingCallToastContent[2] = PhraseTags.Fors.toString(originalCaller);
		}
	}
	else if( huntFor.equals("") == false )//No original caller, but a hunt pilot is available.
	{
		// Here the toast shows only the hunt pilot phrase and no caller details.
		incomingCallToastContent = new String[1];
		incomingCallToastContent[0] = PhraseTags.Fors.toString(huntFor);
	}
	else
	{
		if( cName.equals("") == true )//If no Callername available instead of Displaying Blank CallerName we will Display the Number.
		{
			incomingCallToastContent = new String[1];
			incomingCallToastContent[0] = cNumber;
		}
		else
		{
			incomingCallToastContent = new String[2];
			incomingCallToastContent[0] = cName;
			incomingCallToastContent[1] = cNumber;
		} 
	}
	return incomingCallToastContent;
}

public IncomingCallToastInfo getLastRinginCall(IncomingCallToastInfo[] callInfoArray)
{
	try{
		// Null slots are counted and then packed into a new array, so the sort never sees a null.
		// An all-null array returns null. A null array throws inside the try, which prints the
		// trace and returns null.
		int len = callInfoArray.length;
	    int count = 0;
	    for(int i=0; i<len; i++)
	    	if(callInfoArray[i] != null)
		        count += 1;
	    if(count == 0)
	    	return null;
	
	    int x = 0;
	    IncomingCallToastInfo[] infoArray = new IncomingCallToastInfo[count];
	    for(int i=0; i<len && x<count; i++)
	    	if(callInfoArray[i] != null)
	    		infoArray[x++] = callInfoArray[i];
	
	    // Sorted in ascending order of duration, so infoArray[0] has the smallest duration. For
	    // example, durations 5000 and 1200 return the 1200 entry.
	    Arrays.sort(infoArray, new ListData());
	
	    return infoArray[0];
	}catch (Exception e) {
		e.printStackTrace();
	}
	return null;
}

public final static class ListData implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		// The difference of the two durations is narrowed to int. It is negative when o1 is
		// shorter, which gives ascending order.
		return new Long((((IncomingCallToastInfo)o1).getCallStateDuration()) - (((IncomingCallToastInfo)o2).getCallStateDuration())).intValue();
	}
}

}
