package cip.callui.market;

import cip.app.IApplicationListener;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallType;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callagent.LineProperty;
import cip.callui.CallComponentFeature;
import cip.callui.CallControlFeatureListUI;
import cip.callui.CallItemAuthorizationUI;
import cip.callui.FocusCallInfoIF;
import cip.callui.InputModeProperty;
import cip.callui.TraceDefaults;
import cip.callui.model.BargeConfirmDialog;
import cip.callui.model.CallerDetails;
import cip.callui.model.CallerList6962;
import cip.callui.model.ConferenceFactory;
import cip.callui.model.FacCmcFactory;
import cip.callui.model.ForwardComponent;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.callui.model.PrecedenceList;
import cip.callui.model.RemoteCallDetail;
import cip.callui.model.RemoteCallList;
import cip.callui.model.TransferFactory;
import cip.callui.model.TransferInfo;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.g3.r2d.Skin;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msui.VolumebarProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.BooleanValue;
import cip.util.DoublyLinkedList;
import cip.util.List;
import java.util.Enumeration;
import java.util.Hashtable;

public class LineModel6962 extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF{

	private int weight = -1;
    private long weightInitTime = -1;
    private boolean activateFlag;
    private int lineInstance;
    private final ILine lineCommandSink;
    private ITimerListener.Proxy timerProxy;
    private InterfaceProxy lineEventProxy;
    private InputModeProperty inputModeProperty;
    protected LineModelTool lineModelTool = null;

    protected final void initialize()
    {
        // The event proxy must exist before the line subscribes to it on the next lines.
        timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(new MyTimerListener()));
        lineEventProxy = getApplicationProxy().subscribe(ILineListener.FAMILY, new ILineListener.Dispatcher(getLineListener()));
        lineCommandSink.subscribe((ILineListener.Proxy)lineEventProxy);
        try
        {
            Property property = SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineInstance));
            property.addListener(thePropertyListener);
            // Calls the listener once by hand so the current value is applied without waiting for
            // a change.
            thePropertyListener.propertyChanged(property);
        }
        catch(PropertyException propertyexception)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", propertyexception.getMessage());
        }
        inputModeProperty = (InputModeProperty)SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");
        try
        {
            Property property1 = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.autocallselect");
            property1.addListener(thePropertyListener);
            thePropertyListener.propertyChanged(property1);
        }
        catch(PropertyException propertyexception1)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error(getClass().getName(), "?", propertyexception1.getMessage());
        }
        try
        {
            // If this lookup fails, mcp stays null.
            mcp = (MultiCallProperty)SystemManager.getPropertyManager().getProperty("device.settings.multicall");
        }
        catch(PropertyException ex)
        {
            System.out.println((new StringBuffer()).append("### Failed to get MultiLineProperty excep: ").append(ex.getMessage()).toString());
        }

        // get volumebar setting
        try
        {
        	// If this lookup fails, volumebar stays null.
        	volumebar = (VolumebarProperty)SystemManager.getPropertyManager().getProperty("device.settings.volumebar");

        }
        catch(PropertyException ex)
        {
            System.out.println((new StringBuffer()).append("### Failed to get VolumebarProperty excep: ").append(ex.getMessage()).toString());
        }

	// track whether call preservation is active
    	try {
		Property property1 = SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
		property1.addListener(thePropertyListener);
		// The value is read directly here rather than through thePropertyListener.
		call_preservation_changed.set(((BooleanProperty)property1).getValue());
		call_preservation_changed.get();
	} catch (PropertyException e) {
	}

    }

	protected MyLineListener getLineListener(){
		return new MyLineListener();
	}

    /**
     * Undoes initialize. The weight fields go back to their -1 "unset" value.
     */
    protected final void dispose()
    {
        weight = -1;
        weightInitTime = -1;
        disposeAllCalls();
        myCalls.clear();
        myCallOrder.clear();
        myFeatureSets.clear();
        lastFocusCallName = "";
        getApplicationProxy().unsubscribe(timerProxy);
        getApplicationProxy().unsubscribe(lineEventProxy);
        lineCommandSink.unsubscribe((ILineListener.Proxy)lineEventProxy);
        try
        {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, LineProperty.createPropertyName(lineInstance));
        }
        catch(PropertyException propertyexception)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", propertyexception.getMessage());
        }
        try
        {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.autocallselect");
        }
        catch(PropertyException propertyexception2)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error(getClass().getName(), "?", propertyexception2.getMessage());
        }
        try
        {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.multicall");
        }
        catch(PropertyException ex)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", ex.getMessage());
        }
    }

    /**
     * Matches by name prefix and returns the first child in enumeration order, or null.
     */
    private Component getChildByName(String s)
    {
        for(Enumeration enumeration = getChildren(); enumeration.hasMoreElements();)
        {
            Component component = (Component)enumeration.nextElement();
            if(component.getName().startsWith(s))
                return component;
        }

        return null;
    }

    /**
     * Returns true only when a matching child was found and reopened. The application is made
     * active and holds the idle token before the reopen.
     */
    private boolean reopenChildByName(String s)
    {
        Component component = getChildByName(s);
        if(component != null)
        {
            getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
            getApplicationProxy().reserveIdleToken(true);

            highlited = false;
            reOpenChild(component.getName());

            return true;
        } else
        {
            return false;
        }
    }

    /**
     * The return value is inverted: false means a child was found and closed.
     */
    private boolean closeChildByName(String s)
    {
        Component component = getChildByName(s);
        if(component != null)
        {
            closeChild(component.getName());
            return false;
        } else
        {
            return true; // no child of this type present
        }
    }

	protected Hashtable myCalls;
	private Hashtable myFeatureSets;

    /**
     * Rebuilds the displayed call list from newCallOrder. When newCallOrder is null, nothing
     * changes except that isMyCallOrderValid is set to true.
     */
    private void updateCallList()
    {
        List list = new DoublyLinkedList();
	// Starts as valid. Any entry with no call data or a blank caller name clears it, which blocks
	// every candidate-list refresh below.
	isMyCallOrderValid = true;

	if ( newCallOrder != null ) {
	    if (TraceDefaults.checkLevel(Level.DEBUG))
	    	TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", "go thru newCallOrder - begin");

	    for(int i=0; i<newCallOrder.length; i++) {

			// Each entry of newCallOrder is a call number that getCallName maps to its key in
			// myCalls.
			Object mpDisp = myCalls.get(getCallName(newCallOrder[i].intValue()));
			CallComponentFeature feature6962 = (CallComponentFeature)((CallList6962ItemDisplay)mpDisp).getFeature(); 
			CallFeature callInfo = (CallFeature)feature6962.getData();
			CallControlState state = CallControlState.getState(feature6962.getState());
            String callerName = "";
			boolean removeFlag = false;

		if (callInfo != null) {
		    if(callInfo.getCallType() == CallType.INBOUND) {
				// Prefers the party name and falls back to the number when the name is empty. For
				// example, name "" and number "1234" gives "1234". Call types other than inbound
				// and outbound leave the name empty, which marks the order invalid.
				callerName = callInfo.getCallingParty().partyName.equals("") ? callInfo.getCallingParty().partyNumber : callInfo.getCallingParty().partyName;
	   	    } else if(callInfo.getCallType() == CallType.OUTBOUND ) {
				callerName = callInfo.getCalledParty().partyName.equals("") ? callInfo.getCalledParty().partyNumber : callInfo.getCalledParty().partyName;
	    	}
			if (TraceDefaults.checkLevel(Level.DEBUG)){
				TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", ("newCallOrder["+i+"] :: name = "+callerName));
			}

	    // a remote call shown under the phrase 152 may be dropped from the list
            if ( (state == CallControlState.REMOTEHOLD) || (state == CallControlState.REMOTEINUSE) ) {

                String gcid = callInfo.getGCID();
        		// The comparison ignores case, so the caller name matches the phrase text in any
        		// capitalisation.
        		if (callerName.equalsIgnoreCase(PhraseTags.getPhraseText(152))){
					removeFlag = isNeedRemove(gcid);
				}
	        }

		    if ( callerName.trim().equals("") ) {
				isMyCallOrderValid = false;
		    }

		} else {
			if (TraceDefaults.checkLevel(Level.DEBUG)){
				TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", ("newCallOrder["+i+"] :: callinfo is null!"));
			}
			isMyCallOrderValid = false;
		}

			// The entry is added first and then removed if flagged. Because myCallOrder points at
			// this same list, the removal shows up there too.
			list.add(mpDisp);
				myCallOrder = list;
			if(removeFlag){
				list.remove(mpDisp);
			}
	    }
		// With an empty order the loop never assigns myCallOrder, so it is set here to the empty
		// list.
		if ( newCallOrder.length == 0 ) {
			myCallOrder = list;
		}
			isMyCallOrderChecked = true;
		// Only candidate-list types 3 to 7 fall through to setList. Any other type returns early
		// and leaves the shown list untouched.
		if(isShowingCandidateCallsList())
		{
			if(OverviewModel6962.getTypeOfCandidateCallsList() == 4)
			{
				if(isMyCallOrderValid)
				{
					if (TraceDefaults.checkLevel(Level.DEBUG))
				        TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", "updateCandidateCallsList() for remote calls");
					// When lineKeyBargeProp is 1, only remote-held calls are offered. If there are
					// none, the candidate list is closed.
					if(lineKeyBargeProp == 1) {
						List remoteHeldCallerList = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD);
						if(remoteHeldCallerList != null) {
						  	updateCandidateCallsList(remoteHeldCallerList);
						} else {
							removeCandidateCallsList(true);
						}
					} else {
					    updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
	    		    }
        		}
			} else if(OverviewModel6962.getTypeOfCandidateCallsList() == 7 || OverviewModel6962.getTypeOfCandidateCallsList() == 6)
			{
			 	if(isMyCallOrderValid)
			 	{
					if (TraceDefaults.checkLevel(Level.DEBUG))
        			TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", "updateCandidateCallsList() for remote calls");
    	            updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
  		        }
			}else if(OverviewModel6962.getTypeOfCandidateCallsList() == 3){

			    if ( isMyCallOrderValid && lineModelTool.getCallerListByState(myCallOrder, CallControlState.RINGIN)!= null)
				{
					List localPickupCallerList = lineModelTool.getCallerListForLocalPickup(myCallOrder);
					// A local-pickup list that has grown beyond the resume candidates replaces the
					// list, which is recreated as type 5.
					if(localPickupCallerList.size() > myCandidateCalls.size())
					{
						if (TraceDefaults.checkLevel(Level.DEBUG))
		                	TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", "re-createCandidateCallsList [RESUME -> PICKUP]");
		       	    	removeCandidateCallsList(true);
	                    createCandidateCallsList(localPickupCallerList, 5);
    	        	}

          	    }

			}else if(OverviewModel6962.getTypeOfCandidateCallsList() == 5)
			{
			    if( isMyCallOrderValid && lineModelTool.getCallerListByState(myCallOrder, CallControlState.RINGIN)!= null)
				{
					List localPickupCallerList = lineModelTool.getCallerListForLocalPickup(myCallOrder);
					// The list is refreshed only when new pickup candidates appeared. A shrinking
					// list is left as it is.
					if(localPickupCallerList.size() > myCandidateCalls.size())
					{
						if (TraceDefaults.checkLevel(Level.DEBUG))
	                		TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", "updateCandidateCallsList() for local pickup!");
		                updateCandidateCallsList(localPickupCallerList);

					}
              	}
			} else {
				return;
			}
		}

		// Shows the sorted copy. The unsorted list is kept for the change check below.
		setList(sortCallList(list));

		if (lineModelTool.isCallListChanged(getList().look(),list)){
			TraceDefaults.traceInterface.error("", "", "### call list changed, reset the whole list");
			// With fewer than two entries, the unsorted list replaces the sorted one.
			if(list.size() < 2)
				setList(list);
			if(TraceDefaults.checkLevel(Level.INFO))
			{
		            String tmptxt = "<== Line Model: " + this.getName() + " Call List Changed";
		            if(TraceDefaults.decide(tmptxt))
		            TraceDefaults.traceInterface.info(getClass().getName(), "?", tmptxt);
			}

		}
	}

    }

	private IPropertyListener thePropertyListener = new MyPropertyListener();

	/**
	 * Branches test name prefixes in order, so a name matching two prefixes takes the first
	 * branch. Branches that return skip the final notifyParentModel(3146005).
	 */
	public final void childRemoved(int i, Object obj, Object obj1)
    {
        String s = (String)obj1;
		if(s.startsWith(CallerList6962.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            activate();
        }
		else
        if(s.startsWith(PrecedenceList.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            activate();
        }
		else
        if(s.startsWith(CallControlFeatureListUI.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            activate();
        }
		else
        if(s.startsWith(FacCmcFactory.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            activate();
        }
		else
        if(s.startsWith(CallItemAuthorizationUI.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            activate();
		}
		else if(s.startsWith(CallerDetails.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            activate();
		}
		else if(s.startsWith(RemoteCallList.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            activate();
		}
		else if(s.startsWith(RemoteCallDetail.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            activate();
		}
		else
        if(s.startsWith(ConferenceFactory.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            // The conference state is cleared before checking for a pending overlay. A pending
            // overlay gets control through the parent instead of this line activating.
            OverviewModel6962.showConferenceModel(-1);

            if(OverviewModel6962.isShowingCandidateCallsList()) {
                notifyParentModel(3146009, this, getName());
                return;
            } else
            if(OverviewModel6962.isShowingConfirmDialog()) {
                notifyParentModel(3146016, this, getName());
                return;
            } else
            if(OverviewModel6962.isShowingCrossLinePrompts()) {
                notifyParentModel(3146017, this, getName());
                return;
            } else
                activate();
        }
		else
        if(s.startsWith(TransferFactory.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            OverviewModel6962.showTransferModel(-1);
            if(OverviewModel6962.isShowingCandidateCallsList()) {
                notifyParentModel(3146009, this, getName());
                return;
            } else if(OverviewModel6962.isShowingConfirmDialog()) {
                notifyParentModel(3146016, this, getName());
                return;
            } else if(OverviewModel6962.isShowingCrossLinePrompts()) {
                notifyParentModel(3146017, this, getName());
                return;
            } else if(OverviewModel.isShowingTransferInfoModel()){
				return;
			}
			else if(opened){
                activate();
		    }

        }
		else
        if(s.startsWith(TransferInfo.getName()))
        {
            removeChild(s);
            Skin.WINDOW_TRANSFER.hide();
            OverviewModel6962.showTransferInfoModel(false);

            notifyParentModel(3146502, this, getName());
        }
		else
        if(s.startsWith(CandidateCallsList.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            // The type is read before showCandidateCallsList(-1, 0) resets it.
            int lastTypeOfCandidateCallsList = OverviewModel6962.getTypeOfCandidateCallsList();

            OverviewModel6962.showCandidateCallsList(-1, 0);
            if(OverviewModel6962.isShowingConferenceModel()) {
                notifyParentModel(3146018, this, getName());
                return;
            } else
            if(OverviewModel6962.isShowingTransferModel()) {
                notifyParentModel(3146019, this, getName());
                return;
			} else if(OverviewModel.isShowingTransferInfoModel()) {
				return;
            } else {
				int allList[] = OverviewModel6962.allCalls.getCountOfAllCall();
				// The line activates itself only when it holds every call (allList[0]) and the
				// closed list was not type 7.
				if((myCallOrder.size() == allList[0]) && (lastTypeOfCandidateCallsList != 7)) {
					if (TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "there is no call on other lines, activate myself");
				    activate();
				} else if(!activateFlag) {
					if (TraceDefaults.checkLevel(Level.DEBUG))
				       TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is false, notify OVERVIEW_REQUEST_6962");
		            notifyParentModel(3146503, this, getName());
		            return;
	    	    } else {

					if (TraceDefaults.checkLevel(Level.DEBUG))
			    	    TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is true, activate myself");
					// When not opened, the parent is asked instead of activating directly.
					if(opened) activate(); else notifyParentModel(3146496, this, getName());
				}

			}

        }
		else
        if(s.startsWith(ConfirmDialog.getName()))
        {

            removeChild(s);
            Skin.WINDOW_MODE.hide();
            OverviewModel6962.showConfirmDialog(-1);
            if(OverviewModel6962.isShowingConferenceModel()) {
                notifyParentModel(3146018, this, getName());
                return;
			} else if(OverviewModel6962.isShowingTransferModel()) {
                notifyParentModel(3146019, this, getName());
                return;
			} else if(OverviewModel.isShowingTransferInfoModel()) {
				return;
			} else {
				activate();
			}

        }
        else
        if(s.startsWith(CrossLinePrompts.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            OverviewModel6962.showCrossLinePrompts(-1);
            if(OverviewModel6962.isShowingConferenceModel()) {
                notifyParentModel(3146018, this, getName());
                return;
			} else if(OverviewModel6962.isShowingTransferModel()) {
                notifyParentModel(3146019, this, getName());
                return;
			} else if(!activateFlag) {
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is false, notify OVERVIEW_REQUEST_6962");
                notifyParentModel(3146503, this, getName());
                return;
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG))
		    	    TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is true, activate myself");

				activate();
			}
		}
		else
        if(s.startsWith(BargeConfirmDialog.getName()))
        {
            removeChild(s);
            Skin.WINDOW_MODE.hide();
            OverviewModel6962.showBargeConfirmDialog(-1);
            if(OverviewModel6962.isShowingConferenceModel()) {
                notifyParentModel(3146018, this, getName());
                return;
			} else if(OverviewModel6962.isShowingTransferModel()) {
                notifyParentModel(3146019, this, getName());
                return;
			} else if(!activateFlag) {
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is false, notify OVERVIEW_DEMAND");
				// The weight is reset before handing back to the parent, so it starts from -1 on
				// the next activation.
				weight = -1;
        	    weightInitTime = -1;
				notifyParentModel(3146502, this, getName());
				return;
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG))
				    TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is true, activate myself");

				activate();
			}
        }
        else
        if(s.startsWith("Forward"))
        {
            removeChild(s);
            // The mode window is hidden only while the application has focus.
            if(getApplicationProxy().isAppInFocus())
                Skin.WINDOW_MODE.hide();
            activate();
        }
        notifyParentModel(3146005);
    }

    protected void pauseMe()
    {
    }

    protected void resumeMe()
    {
    }

    protected final void forwardInvoked()
    {
        Component component = new ForwardComponent(new ForwardComponent.ForwardData(lineCommandSink, lineInstance), getApplicationProxy());
        addChild(component);
        openChild(component.getName());
        // The flag is cleared only after the forward component has been opened.
        hasPressedFwdAll = false;
    }

	/**
	 * Timer events for any timer other than theTimer are ignored. Clearing theTimer after it fires
	 * or is cancelled marks no timer as pending.
	 */
	private final class MyTimerListener implements ITimerListener
    {
        public final void timerFired(Timer timer)
        {
            if(timer.equals(theTimer))
            {
                // When the timer fires, the call list is rebuilt and focus is set using the
                // current autoCallSelect value.
                updateCallListAndSetFocus(autoCallSelect);
                theTimer = null;
            }
        }

        public final void timerCanceled(Timer timer)
        {
            if(timer.equals(theTimer))
                theTimer = null;
        }
    }

	private MultiCallProperty mcp;
	private String lastFocusCallName = "";
	/**
	 * Call numbers in display order. Null means no order has been received yet.
	 */
	private Integer newCallOrder[];
	/**
	 * The same list instance that updateCallList builds and shows.
	 */
	private List myCallOrder;
	private List myCandidateCalls;
	private int lineKeyBargeProp;
	protected boolean hasPressedFwdAll;
	private VolumebarProperty volumebar = null;
	private boolean isMyCallOrderChecked = false;
	private boolean isMyCallOrderValid = false;
	private BooleanValue call_preservation_changed = new BooleanValue();

}
