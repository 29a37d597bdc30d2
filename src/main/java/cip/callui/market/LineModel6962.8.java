package cip.callui.market;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICallListener;
import cip.callui.CallComponentFeature;
import cip.callui.FocusCallInfoIF;
import cip.callui.TraceDefaults;
import cip.callui.model.FacCmcFactory;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.logger.Level;
import cip.msui.VolumebarProperty;
import cip.util.List;
import cip.util.ListIterator;

public class LineModel6962 extends ComponentModel implements FocusCallInfoIF,LineModelAreaIF
{
    private int lineInstance;
    
    private int lineKeyBargeProp;
    
//initial capacity of 24 characters
    private StringBuffer dialBuffer=new StringBuffer(24);
    private MultiCallProperty mcp;
    private CallNumberHandle callHandle;
    private String lastFocusCallName="";
    
    private String activeCall="";
      
    private List myCallOrder; 
	private List myCandidateCalls;
    
    private VolumebarProperty volumebar=null;
    
    /**Feature set used for connected calls*/
    private Feature[] connectedFeatureSet = null;
    
    /**
     * true when the conference features are shown
     * */    
    boolean showConferenceFeature=false;
    
	/**
	 * whether the order of myCallOrder has been checked,
	 * see {@link #isMyCallOrderValid}
	 * */
	private boolean isMyCallOrderChecked=false;
	
	/**
	 * false if the checked order of myCallOrder was found not to be valid.
	 * */
	private boolean isMyCallOrderValid=false;
    
	protected LineModelTool lineModelTool=null;
	
	public String inFocusAppName="";
   
   
//  listens for call feature changes on this line
   private final class MyCallListener6962
            implements ICallListener
    {
       
        public void featureChanged(CallNumberHandle callNumberhandle, Feature feature)
        {          
        	CallComponentFeature cp=getCallFeature(callNumberhandle);
        	CallList6962ItemDisplay item=getCall(callNumberhandle);
        	
        	((CallComponentFeature)item.getFeature()).setCallHandle(callNumberhandle);
        	
        	TraceDefaults.traceInterface.info("LineModel6962", "?" ,"LineModel6962----------featureChanged---------state="+volumebar.getState());
        	
            // Any feature change hides a volume bar that is showing.
            if(volumebar.getState())
            {
            	volumebar.setState(false);
            }
            
            cp.setLabel(feature.getLabel(),false);
            cp.setState(feature.getState(),false);
            cp.setData(feature,false);
            CallControlState ccs=CallControlState.getState(cp.getState());
            if(ccs==CallControlState.HOLDREVERTED)
            {
            	cp.setIsholdreverted(true);
            }else if(ccs==CallControlState.CONNECTED)
            {
            	cp.setIsholdreverted(false);
            }else if(ccs==CallControlState.INACTIVE)
            {
            	// Leaving a call clears the hold-reverted flag on the first call in myCallOrder,
            	// which need not be the call that changed.
            	if(myCallOrder!=null)
            	{
            		CallList6962ItemDisplay temp=(CallList6962ItemDisplay)myCallOrder.getFirst();
            		if(temp!=null)
            		{
            			CallComponentFeature cp1=(CallComponentFeature)temp.getFeature();
                		if(cp1!=null && cp1.isIsholdreverted ())
                		{
                			cp1.setIsholdreverted(false);
                		}
            		}
            	}
            }
            // The single changed() call comes only after label, state, data and the hold-reverted
            // flag are all updated.
            cp.changed();

           if(isFocusLine()){
        	  // The list item number is shifted up by one for the multi-call property, so item 0
        	  // becomes selected call 1.
        	  mcp.setSelectedCall(getCallListItemNumber(highlitedName)+1);
           }
            onCallFeatureChanged(callNumberhandle,(CallFeature)feature);
            
            //when the changed call is not the highlighted one, re-sort the call list
            if (!getCall(callNumberhandle).getName().equals(highlitedName)){
            	if (opened) {
            		if(getMutlCallDisplayData() != null && getFocusCallState() != CallControlState.HOLDREVERTED) {
            			setList(sortCallList(myCallOrder));
            		}
            	}
            }
            
            if(cp.isFacCmcStarted())
            {
            	Component c=getChildByName(FacCmcFactory.getName());
            	// The FAC/CMC child is notified only when it exists.
            	if(c!=null)
            	{
	            	notifyChildModel(3146512,
	            			             this, feature,c.getName());
            	}
            }
            if(TraceDefaults.checkLevel(Level.DEBUG)){
				TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
						" isMyCallOrderChecked = "+isMyCallOrderChecked+
						" isMyCallOrderValid = "+isMyCallOrderValid);
			}
            
			callerListPerformAction(3146519,item); 
			//tell the parent model that this line changed
			notifyParentModel(3146520,item);
			
//			if the Barge confirm dialog is showing and there are two or more calls, then
//			remove the Barge confirm dialog.
			if(isShowingBargeConfirmDialog()&&(myCallOrder.size()>1||!CallControlState.REMOTEINUSE.equals(ccs))){
				removeBargeConfirmDialog(true);
//			if the Barge confirm dialog is showing in other line, then
//			update the Barge confirm dialog.
			}else if(OverviewModel6962.isShowingBargeConfirmDialog()
						&&OverviewModel6962.getLineIdOfBargeConfirmDialog()!=lineInstance){
				notifyParentModel(3146050,
						LineModel6962.this,LineModel6962.this.getName());
			}
			reActivateConfTrans();
			
			// This block runs only when the call order was checked and found invalid. It copies
			// the new state and data to every listed call whose label starts with the changed
			// feature's label.
			if(isMyCallOrderChecked&&!isMyCallOrderValid){
				ListIterator lit=myCallOrder.listIterator();
				if(myCallOrder.size()>0){
					while(lit.hasNext()){
						CallList6962ItemDisplay clid=(CallList6962ItemDisplay)lit.next();
						CallComponentFeature ccf=(CallComponentFeature)clid.getFeature();
						if(ccf.getLabel().startsWith(feature.getLabel())){
							ccf.setState(feature.getState(),false);
							ccf.setData(feature,false);
						}
					}
				}
				
				if(isShowingCandidateCallsList()){
					if(TraceDefaults.checkLevel(Level.DEBUG)){
						TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
								"list type = "+OverviewModel6962.getTypeOfCandidateCallsList());
					}
					
					if(OverviewModel6962.getTypeOfCandidateCallsList()==7
							||OverviewModel6962.getTypeOfCandidateCallsList()==6){
						if(CallControlState.getState
								(feature.getState()).getName().startsWith("REMOTE")){
							if(TraceDefaults.checkLevel(Level.DEBUG)){
								TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
									"updateCandidateCallsList() for remote calls");
							}
							updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
						}
					}else if(OverviewModel6962.getTypeOfCandidateCallsList()==4){
						if(CallControlState.getState
								(feature.getState()).getName().startsWith("REMOTE")){
							if(TraceDefaults.checkLevel(Level.DEBUG)){
								TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
									"updateCandidateCallsList() for remote calls");
							}
							// With lineKeyBargeProp 1, only REMOTEHOLD callers are candidates. The
							// list is removed when there are none.
							if(lineKeyBargeProp==1){
								List callerListByState=lineModelTool.getCallerListByState(myCallOrder,
										CallControlState.REMOTEHOLD);
								if(callerListByState!=null){
									updateCandidateCallsList(callerListByState);
								}else{
									removeCandidateCallsList(true);
								}
							}else{
								updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
							}
						}
					}else if(OverviewModel6962.getTypeOfCandidateCallsList()==3){
						if(CallControlState.getState
								(feature.getState())==CallControlState.RINGIN){
							List tempList=lineModelTool.getCallerListForLocalPickup(myCallOrder);
							// A type 3 list is rebuilt as type 5 only when local pickup now offers
							// more callers than the list holds. Otherwise the list stays as it is.
							if(tempList.size()>myCandidateCalls.size()){
								if(TraceDefaults.checkLevel(Level.DEBUG)){
									TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
										"re-CreateCandidateCallsList() [RESUME -> PICKUP]");
								}
								removeCandidateCallsList(true);
								createCandidateCallsList(tempList,5);
							}
						}
					}else if(OverviewModel6962.getTypeOfCandidateCallsList()==5){
						if(CallControlState.getState
								(feature.getState())==CallControlState.RINGIN){
							List tempList=lineModelTool.getCallerListForLocalPickup(myCallOrder);
							if(tempList.size()>myCandidateCalls.size()){
								if(TraceDefaults.checkLevel(Level.DEBUG)){
									TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
											"updateCandidateCallsList() for local pickup");
								}
								updateCandidateCallsList(tempList);
							}
						}
					}
				}
			}
			// The checked flag is cleared after every change, so the next change acts on the order
			// only after a fresh check.
			isMyCallOrderChecked=false;
			
			//deal with RINGIN

			if(inFocusAppName!=null&&inFocusAppName.equals("callui"))//check for null first
			ShowIncomingCallToast((CallFeature)feature,item);
			else if(ccs ==CallControlState.RINGIN)
			{
				getApplicationProxy().requestAppFocus();
				// When callui lacks focus, a ringing call takes focus but is highlighted only if
				// no call was focused before. This keeps an earlier focus in place.
				if(lastFocusCallName.equals(""))
				{
					String tempName1=getCallName(callNumberhandle.callNumber);
					if(opened)
					{
						setCallSerialization(callNumberhandle);
						notifyHighliteThisToView(tempName1);
					}
					activeCall=tempName1;
					lastFocusCallName=activeCall;
					getFeature().changed();
				}
			}

			//reselect the connected feature set when the shown conference
			//features don't match whether the call is a conference call
			if(ccs == CallControlState.CONNECTED&&connectedFeatureSet!=null)
			if((!showConferenceFeature)&&isConferenceCall(callNumberhandle))
			{
				selectFeatureSet(callNumberhandle, connectedFeatureSet);
			}
			else if(showConferenceFeature&&(!isConferenceCall(callNumberhandle)))
			{
				selectFeatureSet(callNumberhandle, connectedFeatureSet);
			}
		}

		public void removeDialCharacter(CallNumberHandle callnumberhandle)
      {
          if (useNumeric())
          {
              if(dialBuffer.length()>0)
              {
                  // The buffer loses its last character. An empty buffer is left unchanged, and
                  // the shortened text is pushed to the feature of callHandle.
                  dialBuffer.setLength(dialBuffer.length() - 1);
                  getCallFeature(callHandle).setDialBuffer(dialBuffer.toString(), true);
                  
                  if (TraceDefaults.checkLevel(Level.DEBUG)) {
						String s = "<== Call Model: " + getName () + " "
							 + "removeDialCharacter" + " " 
							 + dialBuffer.toString ();
						if (TraceDefaults.decide(s))
							TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", s);
					}
              }
          } else
          {
              // In non-numeric mode the highlighted call handles the backspace itself.
              getCall(highlitedName).backspace();
          }
      }

    }
}
