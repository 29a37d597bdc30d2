package cip.callui.market;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallDuration;
import cip.callagent.CallFeature;
import cip.callagent.CallInfoIF;
import cip.callagent.CallNumberHandle;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callui.CallComponentFeature;
import cip.callui.CallItemDisplay;
import cip.callui.FocusCallInfoIF;
import cip.callui.InputModeProperty;
import cip.callui.TraceDefaults;
import cip.callui.model.CallerList;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.callui.model.TransInfoModel;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.comp.ListItemInterface;
import cip.debug.utility.WiDebug;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.srvc.XsiModel;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Enumeration;
import java.util.Hashtable;

public class LineModel extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF { 
	private StringBuffer dialBuffer = new StringBuffer(24);
	private Hashtable myCalls;
	private Hashtable myFeatureSets;
   	protected List myCallOrder;
	private CallNumberHandle callHandle;
	private String lastFocusCallName = "";

	private Timer theTimer;
	private ITimerListener.Proxy timerProxy;
	protected int lineInstance;

	private String taskTitle = "";

	private String activeCall = ""; /* only can have one */

	private int weight = -1;
	private long weightInitTime = -1;
	private InputModeProperty inputModeProperty;
	private boolean autoCallSelect = true;
	private MultiCallProperty mcp;
	private String lineLabel = "";
	private String conferenceName;
	private String transferName;

	private Feature[] remoteFeatureSet = null;
	private Feature[] resumeFeatureSet = null;
	private static Feature[] ringinFeatureSet = null;
	
	protected LineModelTool lineModelTool = null;

	public class MutlCallDisplayData { 
		public String label;
		public CallControlState iconType;

		public MutlCallDisplayData(String label, CallControlState iconType) { 
			this.label = label;
			this.iconType = iconType;
		}
	}

	protected final void deactivated() {
		// Children go first, before the line is marked inactive. Transient and modeless windows
		// are left open by removeChildren.
		removeChildren();

		if(theTimer != null) {
			theTimer.cancel();
		}

		// A pending active call survives deactivation only while automatic call selection is on.
		if(!autoCallSelect) { 
			activeCall = "";
		}
		
		// Only the focus line keeps its call serialization across deactivation.
		if(!isFocusLine()) { 			
			lostAllCallSerialization();
		}

		LineFeature feature = ((LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineInstance))).getLineFeature();

		feature.setLineActive(false);

		setList(new DoublyLinkedList());

		super.deactivated();
	}

	protected final void removeChildren() { 
		for(Enumeration e = _controller.getChildren() ; e.hasMoreElements() ;) { 
			Object comp = e.nextElement();
			// the transient or modeless window needs to be closed gracefully
			if(((Component) comp).getModel() instanceof XsiModel ||
			   ((Component) comp).getModel() instanceof TransInfoModel ||
			   ((Component) comp).getModel() instanceof CandidateCallsListModel ||
			   ((Component) comp).getModel() instanceof ConfirmDialogModel ||
			   ((Component) comp).getModel() instanceof CrossLinePromptsModel 
				)
				continue;			

			// List items are removed by name and always hide the window mode. Other components
			// hide it only while the application has focus.
			if(comp instanceof ListItemInterface) 	{
				removeChild(((ListItemInterface)comp).getName());
				Skin.WINDOW_MODE.hide();				
			} else {
				removeChild((Component) comp);
				if(getApplicationProxy().isAppInFocus())
					Skin.WINDOW_MODE.hide();
			}
		}
	}

	private void handleTimer() {
		// The timer fires 10 s after the last user interaction anywhere in the overview. For
		// example, 4000 ms after it this gives 6000 ms. Once 10 s have already passed, it falls
		// back to 100 ms so the timer still fires almost at once instead of getting a zero or
		// negative interval.
		long timeout = 10000L - (System.currentTimeMillis() -  OverviewModel.getLastUserInteraction());
		long duration = timeout > 0 ? timeout : 100;
		if(theTimer != null) { 
			theTimer.setInterval(duration, 1);
		} else { 
			theTimer = new Timer(timerProxy, duration, 1, "LineModel");
		}
	}

	protected final void userInteraction() {
		if(theTimer != null) { 
			// Any user action pushes the timeout back to a full 10 s.
			theTimer.setInterval(10000L);
		}
		deferUserInteraction();
	}

	protected void highlite(String name) {	
		if (OverviewModel.isShowingCandidateCallsList()) {
			if(TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "highlite", "activate candidate calls list instead");
			}
			notifyParentModel(3146032, null);
			return;
		}
		WiDebug.print(this);
		TraceDefaults.traceInterface.error("", "", "Highlited Name: " + name + " " + this + ", instance:" + lineInstance);
		highlited = true;
		proxy.controlStatus(theStatus);
		highlitedName = name;
		// getCallListItemNumber is zero-based and -1 when the call is not ranked, so this stores a
		// one-based index, or 0 for an unranked call.
		mcp.setSelectedCall(this.getCallListItemNumber(highlitedName) + 1);
		mcp.setFocusLine(lineInstance);
		mcp.setTotalCallNo(this.getTotalCallExceptConsultCall(), lineInstance);
		// The name must belong to a call in myCalls; otherwise feature is null here.
		CallComponentFeature feature = this.getCallFeature(highlitedName);
		setStatus(createStatus(feature.getStatus()));
		// When exactly one call is ringing across all lines, a DETAILS feature is put in front of
		// the ringing set. For example, a set of 3 becomes 4 with DETAILS at index 0. With several
		// ringing calls the plain set is shown.
		if (CallControlState.getState(feature.getState()) == CallControlState.RINGIN &&
			ringinFeatureSet != null){			
			int num = OverviewModel.getNumActiveCallsOnAllLines(CallControlState.RINGIN);
			if (num > 0){
				if (num == 1){
					Object o = null;
					Feature f[] = new Feature[ringinFeatureSet.length + 1];
					f[0] = Features.createApplicationFeature(Features.DETAILS, 1016);
					f[0].setEnabled(true);					
					for(int k = 1; k < f.length; k++){
						f[k] = ringinFeatureSet[k - 1];
					}
					setDynamicFeatures(f);
				}
				else{
          setDynamicFeatures(ringinFeatureSet);
				}
			}			
		}
		else 
			if ( (feature.getCallHandle().callNumber.intValue() == callHandle.callNumber.intValue() || !callHandle.isCBargingCall()) 
		        && !(feature.getCallHandle().callNumber.intValue() == callHandle.callNumber.intValue()  
					&& feature.getCallHandle().isCBargingCall() && feature.getState() == CallControlState.OFFHOOK.getId())
				) {
			if (feature.getDynamicFeatures() != null && feature.getDynamicFeatures().length > 0) {
				setDynamicFeatures(feature.getDynamicFeatures());
			}
		}

		/* remember the last focus call name */
		lastFocusCallName = new String(name);

		onCallHighlite(name);
	}

	protected final void unhighlite(String name) {		
		WiDebug.log_brian(this, "highlited= " + highlited);
		if(highlited) { 
			super.unhighlite(name);
			onCallUnhighlite(name);
		}
	}


	protected final int getCallListItemNumber(String callName){
		// Starts at -1 so that counting the target call itself gives a zero-based position. For
		// example, with durations 50, 30 and 10 and a target of 30, the 50 and 30 calls count and
		// the result is 1. It stays -1 when there is no focus call, the name is unknown, or the
		// call is in one of the states excluded below.
		int totalCall = -1;
		
		if(myCallOrder != null && hasFocusCall()) {
			
			if(getCallFeature(callName) == null) {				
				return totalCall;
			}

			CallControlState callState = CallControlState.getState(getCallFeature(callName).getState());
			if(callState == CallControlState.RINGIN || 
			   callState == CallControlState.INACTIVE ||
			   callState == CallControlState.PROCEEDING || 
			   callState == CallControlState.RINGOUT ||
			   callState == CallControlState.OFFHOOK	|| 
			   callState == CallControlState.REMOTEHOLD	|| 
			   callState == CallControlState.REMOTEINUSE) {
				return totalCall;
			}
			
			long target = ((CallFeature)getCall(callName).getFeature().getData()).getCallDuration().getDuration();

			for (ListIterator i = myCallOrder.listIterator(); i.hasNext(); ) { 
				CallComponentFeature feature = (CallComponentFeature)	((CallItemDisplay) i.next()).getFeature();
			
				CallControlState state = CallControlState.getState(feature.getState());				
				CallFeature cf = (CallFeature)( feature.getData());				
				CallDuration cDuration = null;
				long time = 0;
				if(cf != null) { 
					cDuration = ((CallFeature)( feature.getData())).getCallDuration();
					if(cDuration != null) { 
						time = cDuration.getDuration();
					}
				}				

				// Counts calls that have run at least as long as the target, so the position
				// follows call age, oldest first. Ringing and inactive calls never count. A call
				// with no CallFeature or no duration counts as time 0.
				if (state != CallControlState.RINGIN &&	state != CallControlState.INACTIVE && (time >= target)) {
					totalCall++;
				}
			}
		}
		return totalCall;
	}


	protected final int getTotalCallExceptConsultCall() {
        int[] callCount = this.calcCallCount();
		// total minus incoming minus inactive
		WiDebug.log_brian(this, "call count= " + (callCount[0] - callCount[5] - callCount[11]));
		// For example, 4 calls with 1 ringing and 1 inactive give 2.
		return (callCount[0] - callCount[5] - callCount[11]);
	}

	public final int getWeight() { 
		return weight;
	}

	public final long getWeightInitTime() { 
		return weightInitTime;
	}

	public static final String getName(int instance) {
		return "Line-" + instance;
	}

	protected static final String getCallName(int index) {
		return "Call-" + index;
	}

	public final CallControlState getFocusCallState() { 
		// Conference and transfer views take precedence over this line's own highlighted call
		// while they are shown.
		if(OverviewModel.isShowingConferenceModel() && getChild(conferenceName) != null) { 
			return ((FocusCallInfoIF)getChild(conferenceName).getModel()).getFocusCallState(); 
		}

		if(OverviewModel.isShowingTransferModel() && getChild(transferName) != null) { 
			return ((FocusCallInfoIF)getChild(transferName).getModel()).getFocusCallState(); 
		}

		// With no highlighted call the state is INACTIVE rather than a lookup that would fail.
		if((highlitedName == null) || highlitedName.equals("")) 
			return CallControlState.INACTIVE;
		else { 			
			int state = getCallFeature(highlitedName).getState();
			return CallControlState.getState(state);
		}
	}

	private void disposeAllCalls() {
		// Iterates over a snapshot of the keys, so the loop does not depend on myCalls staying
		// unchanged while calls are disposed.
		Object[] arr = myCalls.keySet().toArray();
		for(int i = 0 ; i < arr.length ; i ++) { 
			disposeCall((String) arr[i]);
		}
	}
	
	private void disposeCall(String callName) { 
		CallComponentFeature feature = getCallFeature(callName);
		if(feature != null) { 
			// Both subscriptions of the call listener are dropped before the call is disposed.
			feature.getCallCommandProxy().unsubscribe(feature.getCallListenerProxy());
			getApplicationProxy().unsubscribe(feature.getCallListenerProxy());
			getCall(callName).dispose();
		}
	}

	/**
	 * Copies the focus call's dial buffer into the local dial buffer.
	 */
	protected void updateData(Object data, int state) {
		// There must be a highlighted call, since its dial buffer is read without a null check.
		String tempBuffer = this.getCallFeature(highlitedName).getDialBuffer();			
		dialBuffer.setLength(0);
		dialBuffer.append(tempBuffer);
	}

	/**
	 * Process an incoming processAddCharEvent
	 */
	protected void processAddCharEvent(String data) {
		// Resyncs the local buffer from the focus call before dialing. Only the first character of
		// data is sent, so data must not be empty.
		String tempBuffer = this.getCallFeature(highlitedName).getDialBuffer();			
		dialBuffer.setLength(0);
		dialBuffer.append(tempBuffer);

		this.getCallFeature(highlitedName).getCallCommandProxy().dialCharacter(data.charAt(0));

	}

	// Update call list and set focus.
	// autoCallSelect(true): & can't override active call --> no change focus.
	//                       & can     override active call --> change focus to active call.
	//                       & don't have active call     --> change focus to last focus call.
	// autoCallSelect(false):--> no change focus.
	private void updateCallListAndSetFocus(boolean autoCallSelect) {
		WiDebug.log_brian(this, "autoCallSelect= " + autoCallSelect + ", activeCall= " + activeCall + ", hasFocusCall= " + hasFocusCall() + ", lastFocusCallName= " + lastFocusCallName);

		// The activeCall request is consumed, that is cleared, once it has been applied. While a
		// candidate calls list is shown, serialization still happens but the view is not
		// refocused.
		if (autoCallSelect){
			if (hasFocusCall()){
				if (!activeCall.equals("")){
					setCallSerialization(activeCall);
					mcp.setTotalCallNo(this.getTotalCallExceptConsultCall());
					notifyHighliteThisToView(activeCall);
					activeCall = "";
				}
			}else if (!activeCall.equals("")){					
				setCallSerialization(activeCall);
				mcp.setTotalCallNo(this.getTotalCallExceptConsultCall());

				if (!OverviewModel.isShowingCandidateCallsList()){
					notifyHighliteThisToView(activeCall);
				}else{
					if(TraceDefaults.checkLevel(Level.DEBUG)){
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "updateCallListAndSetFocus", "cannot override active dialog!");
					}
				}
				activeCall = "";
			}else if (!lastFocusCallName.equals("")){
				setCallSerialization(lastFocusCallName);
				mcp.setTotalCallNo(this.getTotalCallExceptConsultCall());
				notifyHighliteThisToView(lastFocusCallName);
			}
		}
		updateCallList();
	}


	public boolean useNumeric() { 
		return inputModeProperty.isNumeric();
	}

	public final CallItemDisplay getCall(CallNumberHandle callNumberHandle) {
	return (CallItemDisplay) myCalls.get(getCallName(callNumberHandle.callNumber)); 
	}

	public final CallItemDisplay getCall(int callNumberHandle) {
	return (CallItemDisplay) myCalls.get(getCallName(callNumberHandle)); 
	}

	protected final CallItemDisplay getCall(String name) {
		return (CallItemDisplay) myCalls.get(name); 
	}

	protected final CallComponentFeature getCallFeature(CallNumberHandle callNumberHandle) {
		CallItemDisplay call = getCall(callNumberHandle);
		return call != null ? (CallComponentFeature) call.getFeature() : null;
	}

	protected final CallComponentFeature getCallFeature(int callNumberHandle) {
		CallItemDisplay call = getCall(callNumberHandle);
		return call != null ? (CallComponentFeature) call.getFeature() : null;
	}

	protected final CallComponentFeature getCallFeature(String name) {
		CallItemDisplay call = getCall(name);
		return call != null ? (CallComponentFeature) call.getFeature() : null;
	}

	protected void onLineFeatureChanged(LineFeature lineFeature) { }


	protected void onCallFeatureChanged(CallNumberHandle ch, CallFeature callFeature) { }
	protected void onCallHighlite(String ch) { }
	protected void onCallUnhighlite(String ch) { }

	protected final boolean isHighlitedCall(CallNumberHandle callNumberHandle) { 
		// Null-safe: with nothing highlighted, no handle matches.
		if(highlitedName == null) 
			return false;
		return highlitedName.equals(getCallName(callNumberHandle.callNumber));
	} 


	public int getLineInstance(){
		return this.lineInstance;
	}

	public String getLineLabel(){
		return lineLabel;
	}

	public String getDialString(){
		return dialBuffer.toString();
	}

	public void setTaskBar(){ 
		if(!OverviewModel.isShowingLSC)
			setTaskBar(createTask(taskTitle, null, null));
	}

	// Slots: 0 total, 1 off-hook, 2 dialing, 3 proceeding, 4 ringout, 5 incoming,
	// 6 connected, 7 remote in use, 8 local hold, 9 remote hold, 10 hold reverted,
	// 11 inactive, 12 whisper.
	public int[] calcCallCount(){
		int[] callCount = new int[13];

		CallInfoIF[] currentCalls = lineModelTool.getCallListOnLine();
		if(currentCalls == null) {
			return callCount;
		}

		for (int i = 0; i < currentCalls.length; i++){ 
			if (currentCalls[i] != null){
				callCount[0]++;
				CallControlState callState = CallControlState.getState(currentCalls[i].getCallFeature().getState());
				/* CallControlState local attributes specify the view from party A's perspective.*/
				if (callState == CallControlState.LOCALHOLD)
					callCount[8]++;
				else if (callState == CallControlState.REMOTEHOLD)
					callCount[9]++;
				else if (callState == CallControlState.REMOTEINUSE)
					callCount[7]++;
				else if (callState == CallControlState.RINGIN)
					callCount[5]++;
				else if (callState == CallControlState.HOLDREVERTED)
					callCount[10]++;
				else if (callState == CallControlState.CONNECTED)
					callCount[6]++;
				else if (callState == CallControlState.RINGOUT)
					callCount[4]++;
				else if (callState == CallControlState.OFFHOOK)
					callCount[1]++;
				else if (callState == CallControlState.DIALING)
					callCount[2]++;
				else if (callState == CallControlState.PROCEEDING)
					callCount[3]++;
				else if (callState == CallControlState.WHISPER)
					callCount[12]++;
				else if (callState == CallControlState.INACTIVE)
					callCount[11]++;
			}

		}
		return callCount;
	}

  public int needShowListAfterPressSoftkey(CallControlFeature theFeature){
  	int[] callCount = this.calcCallCount();
  	if (callCount[0] < 2)
  		return -1;

  	// Only RESUME can ask for the list. It returns 3 when there is no focus call, every call is
  	// held, in use or ringing, and more than one is on local hold. It returns 4 when every call is
  	// remote hold or remote in use, more than one is on remote hold, and line key barge is not 1.
  	if (theFeature.equals(CallControlFeature.RESUME)){
  		if (!hasFocusCall() && callCount[0] == 
  			callCount[8] + callCount[9] + callCount[7] + 
  			callCount[5] && 
  			callCount[8] > 1) {
  			return 3;
  		}else if (callCount[0] == 
  			callCount[9] + callCount[7] &&
  			callCount[9] > 1 &&
  			lineModelTool.getLineKeyBarge() != 1) {
				return 4;
  		}
  	}
  	return -1;
  }

  public boolean needAutoShowListAfterEndCall(){
      
	if(!isFocusLine())
		return false;

  	int[] callCount = this.calcCallCount();
  	// The same held-calls test as case 3 of needShowListAfterPressSoftkey, but without the
  	// focus-call check. It applies only on the focus line.
  	if ((callCount[0] == callCount[8] + callCount[9] + 
  	    callCount[7] + callCount[5]) && 
  		(callCount[8] > 1))
  		return true;
  	return false;
  }
  protected void callerListPerformAction(int action, Object data){
      Component element = getChildByName(CallerList.getName());
      if(null != element && null != data){
	  element.getModel().performAction(action, this, data);
      }
  }

	public MutlCallDisplayData getMutlCallDisplayData(){
		int[] callCount = this.calcCallCount();
		if (callCount[0] < 2)
			return null;

		// The first matching case wins, so the order of these checks decides which summary is
		// shown when several fit.
		if (callCount[5] + callCount[7] == callCount[0] && callCount[5] > 1)
			return new MutlCallDisplayData(PhraseTags.S_INCOMING_CALLS.toString(callCount[5]), CallControlState.RINGIN);
		else if (callCount[0] == 
				callCount[9] + callCount[5] && callCount[9] > 1)
			return new MutlCallDisplayData(PhraseTags.S_CALLS_ON_HOLD.toString(callCount[9]), CallControlState.REMOTEHOLD);
		else if (!this.hasFocusCall() && 
				callCount[0] == callCount[8] + callCount[9] + callCount[7] + callCount[5] 
			&& callCount[8] > 1)
			return new MutlCallDisplayData(PhraseTags.S_CALLS_ON_HOLD.toString(callCount[8]), CallControlState.LOCALHOLD);		
		else if (!this.hasFocusCall() && 
    		callCount[0] == 
      		callCount[10] + callCount[8] + callCount[9] + callCount[7] + callCount[5] 
    		&& (callCount[8] + callCount[10] > 1))
			return new MutlCallDisplayData(PhraseTags.S_CALLS_ON_HOLD.toString(callCount[8] + callCount[10]), CallControlState.RINGIN);
		else if (callCount[0] == callCount[7]){
			return new MutlCallDisplayData(PhraseTags.S_CALLS_IN_USE.toString(callCount[7]), CallControlState.REMOTEINUSE);
		}else if (callCount[0] == callCount[9] + callCount[7] + callCount[5] &&
				callCount[7] > 0 && callCount[9] > 0){
			// For example, 2 remote-hold calls and 1 remote-in-use call give the phrase arguments
			// 2 and 3.
			int inBargeNo = callCount[9] + callCount[7];
			return new MutlCallDisplayData(PhraseTags.S_OF_S_CALLS_ON_HOLD.toString(callCount[9], inBargeNo), CallControlState.REMOTEHOLD);	
		}
		else
			return null;
	}

	public String getLastFocusCallName(){
		return lastFocusCallName;
	}

	private void lostAllCallSerialization(){
		if(myCallOrder == null || myCallOrder.size() == 0)
			return;		

		for(ListIterator callOrder = myCallOrder.listIterator(); callOrder.hasNext(); ){ 
			CallItemDisplay tempCall = (CallItemDisplay) callOrder.next();
			tempCall.unCallSerialization();
		}
	}
	
	public boolean hasFocusCall(){
		if(myCallOrder == null || myCallOrder.size() == 0)
			return false;
		
		for(ListIterator callOrder = myCallOrder.listIterator(); callOrder.hasNext(); ){ 
			CallItemDisplay tempCall = (CallItemDisplay) callOrder.next();
			if (tempCall.isCallSerialization())
				return true;
		}

		return false;
	}

	public boolean hasRemoteinuseCall(){
		if(myCallOrder == null || myCallOrder.size() == 0)
			return false;

		List tempCallList = new DoublyLinkedList();

		for(ListIterator callOrder = myCallOrder.listIterator(); callOrder.hasNext(); ){ 
			CallComponentFeature callComponent = (CallComponentFeature)	((CallItemDisplay) callOrder.next()).getFeature();
			if (CallControlState.getState(callComponent.getState()).equals(CallControlState.REMOTEINUSE))
				tempCallList.add(callComponent);
		}

		// True only when exactly one call is remote in use; two or more give false.
		if(tempCallList.size() > 0 && tempCallList.size() == 1)
			return true;
		else
			return false;

	}

	public void setCallSerialization(CallNumberHandle h){
		CallItemDisplay tempCall = this.getCall(h);
		int[] callCount = this.calcCallCount();

		if (tempCall == null) return;
		
		CallControlState cs = CallControlState.getState((((CallComponentFeature)tempCall.getFeature()).getState()));
		WiDebug.log_brian(this, "CallState = " + cs.getName());
		if (cs ==  CallControlState.CONNECTED)
			tempCall.CallSerialization();		
		else if (cs == CallControlState.OFFHOOK || cs == CallControlState.RINGOUT || cs == CallControlState.PROCEEDING)			  			
			tempCall.CallSerialization();

		else if (cs ==  CallControlState.LOCALHOLD){
			// A held or hold-reverted call becomes the focus call only when it is the single such
			// call on the line. States not handled here leave the flag as it is.
			if (callCount[8] + callCount[10] == 1)
				tempCall.CallSerialization();
		}
		else if (cs == CallControlState.REMOTEINUSE || cs == CallControlState.REMOTEHOLD)
			tempCall.unCallSerialization();
		else if (cs == CallControlState.HOLDREVERTED && callCount[8] + callCount[10] == 1)
			tempCall.CallSerialization();
	}

	public void setCallSerialization(String callName){
		CallItemDisplay tempCall = this.getCall(callName);
		int[] callCount = this.calcCallCount();

		if (tempCall == null) return;
		
		CallControlState cs = CallControlState.getState((((CallComponentFeature)tempCall.getFeature()).getState()));
		WiDebug.log_brian(this, "name= " + callName + ", callstate= " + cs.getName());
		if (cs ==  CallControlState.CONNECTED)
			tempCall.CallSerialization();		
		else if (cs == CallControlState.OFFHOOK || cs == CallControlState.RINGOUT || cs == CallControlState.PROCEEDING)			  			
			tempCall.CallSerialization();

		else if (cs ==  CallControlState.LOCALHOLD){
			// Same rules as the handle variant: held or hold-reverted calls are serialized only
			// when exactly one such call exists.
			if (callCount[8] + callCount[10] == 1)
				tempCall.CallSerialization();
		}
		else if (cs == CallControlState.REMOTEINUSE || cs == CallControlState.REMOTEHOLD)
			tempCall.unCallSerialization();
		else if (cs == CallControlState.HOLDREVERTED && callCount[8] + callCount[10] == 1)
			tempCall.CallSerialization();		
	}

	public Hashtable getMyCalls(){
		return this.myCalls;
	}


	public CallNumberHandle getCallHandle(){
		return callHandle;
	}



	public Feature[] getDynamicFeatures(CallControlState callControlState){		
		// Remote-in-use and remote-hold calls always get a copy of the line-wide set, or null when
		// that set was never given. The per-state table is not used for them.
		if (callControlState == CallControlState.REMOTEINUSE){
			Feature[] fs = null;
			if (remoteFeatureSet != null){
				fs = new Feature[remoteFeatureSet.length];
				for (int i = 0; i < remoteFeatureSet.length; i++){
					fs[i] = remoteFeatureSet[i];
				}				
			}												
			return  fs;
		}	

		
		else if (callControlState == CallControlState.REMOTEHOLD){
			Feature[] fs = null;
			if (resumeFeatureSet != null){
				fs = new Feature[resumeFeatureSet.length];
				for (int i = 0; i < resumeFeatureSet.length; i++){
					fs[i] = resumeFeatureSet[i] ;
				}				
			}												
			return  fs;
		}

		if (myFeatureSets != null && myFeatureSets.isEmpty())	
			return null;

		Object key = null;
		// Non-null entries are packed to the front and the array keeps the stored length, so
		// trailing slots can stay null. For example, {A, null, B} becomes {A, B, null}.
		Feature[] fs = null;
		if (myFeatureSets.containsKey(callControlState)){
			Feature[] fs1 = null; 
			fs1 = (Feature[]) myFeatureSets.get(callControlState);															

			if (fs1 != null){
				fs = new Feature[fs1.length];			
				int j = 0;
				for (int i = 0; i < fs1.length; i ++){
					if (fs1[i] != null){
						fs[j] = fs1[i];
						j++;							
					}					
				}
			}
		}


		return  fs;

	}


}
