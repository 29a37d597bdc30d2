package cip.callui.market;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallInfoIF;
import cip.callagent.CallNumberHandle;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callui.CallComponentFeature;
import cip.callui.FocusCallInfoIF;
import cip.callui.InputModeProperty;
import cip.callui.TraceDefaults;
import cip.callui.model.CallerList6962;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.callui.model.TransInfoModel;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.comp.ListItemInterface;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.srvc.XsiModel;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Model of one line. It holds its calls keyed by "Call-n", the order in which they are shown, the
 * call that has focus, and the line timer.
 */
public class LineModel6962 extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF
{
    //========================================================================================
    // Static fields. 
    //========================================================================================
    /**
     * Static array of the features shown for a call in the ringin state.
     */
    private static Feature[] ringinFeatureSet = null;

    /**
     * Static array of the features shown for a call in the remoteinuse state.
     */
    public static Feature[] remoteinuseFeatureSet = null;
    /**
     * The weight of this line.
     */ 
    private int weight = -1;

    /**
     * The time at which the weight was initially set.
     */
    private long weightInitTime = -1;

    /**
     * When <code>false</code>, the active call is cleared when the line is deactivated.
     * Defaults to <code>true</code>.
     */
    private boolean autoCallSelect = true; 

    /**
     * The line instance.
     */
    private int lineInstance;
  
    /**
     * The hashtable within which we store the call items, keyed by call name.
     */
    protected Hashtable myCalls;

    /**
     * The order of the calls view
     */
    private List myCallOrder;  //Call Group的排序
   
    /**
     * The listener proxy used by the line <code>Timer</code>.
     */
    private ITimerListener.Proxy timerProxy;
  
    /**
     * A property indicating whether input mode is numeric or alpha-numeric.
     */
    private InputModeProperty inputModeProperty;

    /**
     * Whether the line is forwarded. When the line is activated while it is not
     * forwarded and forward all has been pressed, forwardInvoked() is called.
     */
    protected boolean isForwarded = false;
    protected boolean hasPressedFwdAll = false;
    // names of the conference and transfer children
    private String conferenceName;
    private String transferName;
    // title of the task bar
    private String taskTitle = "";
    /**
     * Copy of the dial buffer of the highlited call.
     */
    private StringBuffer dialBuffer = new StringBuffer(24);
    /**
     * Label and icon state for a multi-call summary built by getMutlCallDisplayData.
     */
    public class MutlCallDisplayData
    {
        public String label;
        public CallControlState iconType;
        public MutlCallDisplayData(String label, CallControlState cs)
        {
            this.label = label;
            this.iconType = cs;
        }
    }
    /**
     * Returns one label and icon summarising several calls on this line, or null for fewer than
     * two calls or an unmatched mix. The checks run in order and the first match wins.
     */
    public MutlCallDisplayData getMutlCallDisplayData()
    {
        int[] calc = calcCallCount();
        if (calc[0] < 2) return null;
        // Every call is ringing or remote-in-use and at least two ring. For example, 2 ringing and
        // 1 remote-in-use give "incoming calls" with a count of 2.
        if ((calc[5] + calc[7]) == calc[0] && calc[5] > 1)
        {
            return new MutlCallDisplayData(PhraseTags.S_INCOMING_CALLS.toString(calc[5]),
                    CallControlState.RINGIN);
        }
        if (calc[0] == (calc[9] + calc[5])&& calc[9] > 1 )
        {
            return new MutlCallDisplayData(PhraseTags.S_CALLS_ON_HOLD.toString(calc[9]),
                    CallControlState.REMOTEHOLD);
        }

        // This applies only when no call holds the focus serialization, so a locally held call
        // that has focus does not hide behind a summary.
        if (!hasFocusCall() && calc[0] == (calc[8] + calc[9] + calc[7] + calc[5])
                && (calc[8]) > 1)
        {
            return new MutlCallDisplayData(PhraseTags.S_CALLS_ON_HOLD.toString(calc[8]),
                    CallControlState.LOCALHOLD);
        }
        if (calc[0] == calc[7])
        {
            return new MutlCallDisplayData(PhraseTags.S_CALLS_IN_USE.toString(calc[7]),
                    CallControlState.REMOTEINUSE);
        }
        // This mix is remote holds, remote-in-use calls and ringing calls, with at least one of
        // each of the first two. For example, 1 remote hold, 1 remote-in-use and 1 ringing give
        // the phrase with (1, 2).
        if (calc[0]== (calc[9]+calc[7]+calc[5]) && calc[7]>0 && calc[9]>0)// 使用远程代接功能，主线多个呼叫中，部分远程保持，和远程接听状态时显示内容
        {
            int remote_use_calls = calc[9]+calc[7];// 远程呼叫+远程保持的总数
            return new MutlCallDisplayData(PhraseTags.S_OF_S_CALLS_ON_HOLD.toString(
                    calc[9], remote_use_calls),
                    CallControlState.REMOTEHOLD);
        }
        return null;
    }

    private String lastFocusCallName = "";
    private MultiCallProperty mcp;
    private String activeCall = "";
	private Timer theTimer;
   
    /**
     * Activates the line.
     */
    protected void activate()
    {
        updateCallListAndSetFocus(true);
        proxy.controlStatus(theStatus);
        // highlited is false while openMe runs, so unhighlite skips the superclass call during the
        // open. It is set back to true afterwards.
        highlited = false;
        openMe();
        highlited = true;
        ((LineProperty)SystemManager.getPropertyManager()
            .getProperty(LineProperty.createPropertyName(lineInstance)))
                .getLineFeature().setLineActive(true);
        // Forwarding is started here only when forward all was pressed and the line is not already
        // forwarded.
        if ((isForwarded == false) && (hasPressedFwdAll == true))
        {
           forwardInvoked();
        }
        // If candidate list is present, raise it
        if (isShowingCandidateCallsList())
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "activate", "reopen CandidateCallsList");
            reopenChildByName(CandidateCallsList.getName());
        }
    }

    private String lineLabel = "";
    private String toastTitle = "";
    private String toastContent = "";
    private AnimatedGraphic[] toastAnimatedGraphic = null;
    // flag for rollover conf/xf to active when a new call comes in
    private boolean rolloverConf = false;
    private boolean rolloverXfer = false;
    protected LineModelTool lineModelTool = null;

    /**
     * Called when the line has been activated.
     *@param type
     */
    protected void activated(int type)
    {
        // Status is controlled only while the line is highlited.
        if (highlited) // 如果为激活状态 则控制状态
            proxy.controlStatus(theStatus);
        opened = true;
        // The rollover flags are cleared only when the new-call rollover setting is on. Conference
        // wins over transfer if both are set.
        if (((BooleanProperty)Property.getProperty(
            "device.settings.config.vendorconfig.newcallrollover")).getValue())
        {
            if (rolloverConf)
            {
                conferenceInvokedRollover();
            } else if (rolloverXfer)
            {
                transferInvokedRollover();
            }
            rolloverConf = false;
            rolloverXfer = false;
        }
    }

    /**
     * Deactivates the line.
     */
    protected final void deactivated()
    {
        // Children go before the line is marked inactive and its list is replaced.
        // super.deactivated runs last.
        removeChildren();
        // cancel pending timer event, on deactivate
        if (theTimer != null)
            theTimer.cancel();
        // activeCall survives deactivation only while autoCallSelect is true, so a later activate
        // can restore it.
        if (autoCallSelect == false)
        {
            activeCall = "";
        }
        lostAllCallSerialization();
        ((LineProperty)SystemManager.getPropertyManager()
            .getProperty(LineProperty.createPropertyName(lineInstance))).getLineFeature().setLineActive(false);
        setList(new DoublyLinkedList());
        super.deactivated();
    }
    
    /**
     * Removes all children except for the special children&#151;
     * the XsiModel, TransInfoModel, CandidateCallsListModel, ConfirmDialogModel
     * and CrossLinePromptsModel children.
     */
    protected final void removeChildren()
    {
        Object o;
        Enumeration children = _controller.getChildren();
        while ( children.hasMoreElements())
        {
           o = children.nextElement();
           // go to the next if it's one of the special children
           if (( ((Component)o).getModel() instanceof XsiModel )  ||
               ( ((Component)o).getModel() instanceof TransInfoModel)  || 
               ( ((Component)o).getModel() instanceof CandidateCallsListModel) ||
               ( ((Component)o).getModel() instanceof ConfirmDialogModel) ||
               ( ((Component)o).getModel() instanceof CrossLinePromptsModel))
           {
           } 
           else 
           {
               // List items always hide the window mode. Other components hide it only while the
               // application has focus.
               if ( o instanceof ListItemInterface)
               {
                   removeChild(((ListItemInterface)o).getName());
                   Skin.WINDOW_MODE.hide();
               } 
               else 
               {
                   removeChild((Component)o);
                   if ( getApplicationProxy().isAppInFocus())
                      Skin.WINDOW_MODE.hide();
               }
           }
        }
    }
    
    /**
     * Handles the timer. The interval is what is left of 10 seconds since the
     * last user interaction, or 100 milliseconds if that time has passed.
     * Then we either reset the interval or start the timer.
     */
    private void handleTimer()
    {
        // Time left of the 10 s since the last user interaction. For example, an interaction 3000
        // ms ago gives 7000 ms, and one 12000 ms ago gives -2000, which the next line raises to
        // 100 ms.
        long interval = (10000L
                - (System.currentTimeMillis() - OverviewModel6962.getLastUserInteraction()));
                
        long l = interval > 0 ? interval : 100L;
        // An existing timer is reused rather than replaced, so only one timer per line is pending.
        if (theTimer != null)
        {
            theTimer.setInterval(l, 1);
        }
        else
        {
            theTimer = new Timer(timerProxy, l, 1, "LineModel6962");
        }
    }
    
    /**
     * Resets the timer interval and defers the user interaction.
     */
    protected final void userInteraction()
    {
        // Without a pending timer only the interaction is deferred.
        if (theTimer != null)
        {
            theTimer.setInterval(10000L);
        }
        deferUserInteraction();
    }


    /**
     * Called when the line is highlited ("focused").
     * It retrieves the features assigned to the highlited call and creates
     * the line status string.  Finally, it sets the dynamic features in the overview
     * model based on the features defined for the status.
     * @param highlitedName Specifies which call is being highlited.
     * @see cip.comp.ComponentModel#highlite
     */
    protected void highlite(String highlitedName)
    {
        // While the candidate calls list is shown, focus goes to it and none of this call's state
        // is applied.
        if (OverviewModel6962.isShowingCandidateCallsList()) // the candidate calls list takes the focus instead
        {
           if (TraceDefaults.checkLevel(Level.DEBUG)) 
               TraceDefaults.traceInterface.debug(getClass().getName(), "highlite", "activate candidate calls list instead");
           notifyParentModel(3146032, null);
        }
        else
        {
           TraceDefaults.traceInterface.error("", "", new StringBuffer().append("Highlited Name: ").
               append(highlitedName).append(" ").append(this).toString());
           highlited = true;
           proxy.controlStatus(theStatus);       
           this.highlitedName = highlitedName;
           // The selected call is 1-based. A call third in sorted order (index 2) gives 3, and an
           // unknown call (-1) gives 0.
           mcp.setSelectedCall(getCallListItemNumber(highlitedName) + 1);
           mcp.setTotalCallNo(getTotalCallExceptConsultCall(), lineInstance);
           mcp.setFocusLine(lineInstance);
           CallComponentFeature cFeature = getCallFeature(highlitedName);
           setStatus(createStatus(cFeature.getStatus()));
           if ((CallControlState.getState(cFeature.getState())) ==
                      CallControlState.RINGIN && 
                 (ringinFeatureSet!= null))
           {
              int temp = 0;
              // All calls on every line are scanned, not just this line's calls.
              ListIterator it = OverviewModel6962.allCalls.getAllCalls().listIterator();//找出所有呼叫列表中是否存在RINGIN状态呼叫
               while (it.hasNext())
               {
                   CallList6962ItemDisplay item = (CallList6962ItemDisplay)it.next();
                   CallComponentFeature cf = (CallComponentFeature) item.getFeature();
                   if ( (CallControlState.getState(cf.getState())) ==
                      CallControlState.RINGIN )
                   {
                       temp++;
                   }                                                                                                         
               }
               // Any ringing call puts the details feature first. For example, a ringin set of 3
               // features becomes an array of 4 with details at index 0.
               if (temp > 0)// a ringing call exists: put the details feature first
              {
                 Feature[] fs = new Feature[ringinFeatureSet.length+1];  
                 Feature cancelFeature = Features.createApplicationFeature(
                     Features.DETAILS, 1016);
                 cancelFeature.setEnabled(true);
                 fs[0] = cancelFeature;
                 for (int i = 1; i < fs.length; i++)
                 {
                    fs[i] = ringinFeatureSet[i-1];
                 }
                 setDynamicFeatures(fs);                                                               
              }
              else
              {
                 setDynamicFeatures(ringinFeatureSet);
              }
           }else if ((CallControlState.getState(cFeature.getState())) ==
                   CallControlState.REMOTEINUSE)
          {
              // Key events are started for a remote-in-use call, so keypad digits reach
              // processKeyDownEvent.
              startKeyEvents();
              if (remoteinuseFeatureSet != null)
              {
                  setDynamicFeatures(remoteinuseFeatureSet);
              }else
              {
                  if (TraceDefaults.checkLevel(Level.DEBUG)) 
                     TraceDefaults.traceInterface.debug(getClass().getName(),
                            "highlite", "remoteinuseFeatureSet is null");
              }
       
          }
           else
           {
              setDynamicFeatures(cFeature.getDynamicFeatures());
           }
           // A copy is stored so that updateCallListAndSetFocus can refocus this call on the next
           // activation.
           lastFocusCallName = new String(highlitedName);
           // Reaching CONNECTED clears the stored missed-call page state and commits it.
           if ((CallControlState.getState(cFeature.getState())) ==
                      CallControlState.CONNECTED)
           {
               if (getMissedPageState())
               { 
                   setMissedPageState(false);// if present connected, delete missed-call  page.
               }
           }
        }
        
    }

    private boolean getMissedPageState()
    {
        boolean state = false;
        state = (((BooleanProperty)SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.miscallpagestate")).getValue());
        return state;
    }

    /**
     * commit is needed so the new value is stored in the property and not only set in memory.
     */
    private void setMissedPageState(boolean state)
    {
        BooleanProperty tmp = (BooleanProperty)SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.miscallpagestate");
         tmp.setValue(state);
         tmp.commit();
        
    }

    /**
     * Called when the line is unhighlited.
     * It calls the superclass unhighlite method if the line is highlited.
     * @param nextHighliteName Passed on to the superclass
     * @see cip.comp.ComponentModel#unhighlite
     */
    protected final void unhighlite(String nextHighliteName)
    {
        // Nothing happens when the line is not highlited.
        if (highlited)
        {
           super.unhighlite(nextHighliteName);
        }         
    }

    /**
     * Enables the model to retrieve a the numerical value of an item in the call list. 
     * In other words, we cannot guarantee that call one will always be item 0 in the 
     * call list. So we provide a method to give us the 'real' number.
     * @param name A string that represents the call id.
     * @return The call list item number.
     */
    protected final int getCallListItemNumber(String name)
    {
        // The position is counted in the weight-sorted order, not the order in which calls were
        // added. The result is -1 when there is no order list, no call holds the focus
        // serialization, or the name is unknown or absent.
        int i = 0;
        if ((myCallOrder != null) && hasFocusCall())
        {
            final CallComponentFeature callFeature = getCallFeature(name);
            if (callFeature == null) {
                return -1;
            }
           
            // sort the calls by state weight
            List tmp = sortCallList(myCallOrder);
            ListIterator it = tmp.listIterator();

            while (it.hasNext())
            {
                CallList6962ItemDisplay item = (CallList6962ItemDisplay)it.next();
                if (item.getName().equals(name))
                   return i;
                i++;    
            }
            i = -1;
        }
        else {
            i = -1;
        }
        return i;
    }

    /**
     * Retrieves the total number of calls on this line.
     * @return The total call counter.
     */
    protected final int getTotalCallExceptConsultCall()
    {
        // Index 0 of calcCallCount, which counts every non-null call on the line.
        return calcCallCount()[0];
    }
   
    /**
     * Retrieves the weight of this line.
     * @return The weight.
     */
    public final int getWeight()
    {
        return weight;
    }

    /**
     * get the initial time when weight initially set
     * @return The initial time of the weight.
     */
    public final long getWeightInitTime()
    {
        return weightInitTime;
    }

    /**
     * Used to construct a well formed component name for this model.
     * @param i This integer is used to identify the line instance.
     * @return Returns a string used as the line's name.
     */
    public static final String getName(int i)
    {
        // For example, 3 gives "Line-3".
        return new StringBuffer().append("Line-").append(i).toString();
    }
 
    /**
     * Used to construct a well formed component name for this model.
     * @param i This integer is used to identify the call instance.
     * @return Returns a string used as the call's name.
     * @see cip.callui.market.LineModel6962#getName
     */
    protected static final String getCallName(int i)
    {
        // For example, 1 gives "Call-1", the key format used in myCalls and by isHighlitedCall.
        return new StringBuffer().append("Call-").append(i).toString();
    }

    /**
     * Retrieves the state of the focused call, looking first at a showing
     * conference or transfer child.
     * @return The focus call state, or INACTIVE if no call is highlited.
     */
    public final CallControlState getFocusCallState()
    {
        // A showing conference child is asked before a transfer child, and either overrides the
        // highlited call.
        if (OverviewModel6962.isShowingConferenceModel() && getChild(conferenceName) != null)
        {
            return ((FocusCallInfoIF)getChild(conferenceName).getModel()).getFocusCallState();
        }
        if (OverviewModel6962.isShowingTransferModel() && getChild(transferName) != null)
        {
            return ((FocusCallInfoIF)getChild(transferName).getModel()).getFocusCallState();
        }
        // A null or empty highlited name gives INACTIVE.
        if (highlitedName != null && !highlitedName.equals(""))
        {
            return CallControlState.getState(getCallFeature(highlitedName).getState());
        }
        return CallControlState.INACTIVE;
    }

    private void disposeAllCalls()
    {
        // The keys are copied to an array first, so the loop walks that snapshot rather than the
        // table while calls are disposed.
        Object[] names = myCalls.keySet().toArray();
        for (int i = 0; i < names.length; i++)
        {
            disposeCall((String)names[i]);
        }
    }

    private void disposeCall(String name)
    {
        CallComponentFeature cFeature = getCallFeature(name);
        // An unknown name is ignored. Both listener subscriptions go before the call is disposed.
        if (cFeature != null)
        {
            cFeature.getCallCommandProxy().unsubscribe(cFeature.getCallListenerProxy());
            getApplicationProxy().unsubscribe(cFeature.getCallListenerProxy());
            getCall(name).dispose();
        }
    }

    protected void updateData(Object data, int type)
    {
        // The dial buffer of the highlited call is copied into dialBuffer, which getDialString
        // returns.
        String buffer = getCallFeature(highlitedName).getDialBuffer();
        dialBuffer.setLength(0);
        dialBuffer.append(buffer);
    }

    protected void processAddCharEvent(String s)
    {
        // The buffer is copied before dialing, so dialBuffer holds the digits before this
        // character. s must be non-empty, and only its first character is dialed.
        String buffer = getCallFeature(highlitedName).getDialBuffer();
        dialBuffer.setLength(0);
        dialBuffer.append(buffer);
        getCallFeature(highlitedName).getCallCommandProxy().dialCharacter(s.charAt(0));
    }

    protected final void processKeyDownEvent(KeypadKey key)
    {
        // Only digits, '*' and '#' are passed to the parent, and only when every call is
        // remote-in-use, the list is non-empty, and this is both the primary and the focus line.
        if ((Character.isDigit(key.value) || key.value == '*' || key.value == '#') && isAllRemoveInuse()
                && myCallOrder.size() > 0 && isPrimaryLine() && isFocusLine())
        {
            notifyParentModel(3146547, this, key);
        }
    }

    /**
     * activeCall takes precedence over lastFocusCallName and is consumed (reset to "") once used.
     * lastFocusCallName is used only when no call has focus. The call list is refreshed in every
     * case.
     */
    private void updateCallListAndSetFocus(boolean setFocus)
    {
        if (setFocus)
        {
            if (hasFocusCall())
            {
                if (!activeCall.equals(""))
                {
                    setCallSerialization(activeCall);
                    mcp.setTotalCallNo(getTotalCallExceptConsultCall());
                    notifyHighliteThisToView(activeCall);
                    activeCall = "";
                }
            }
            else if (!activeCall.equals(""))
            {
                setCallSerialization(activeCall);
                mcp.setTotalCallNo(getTotalCallExceptConsultCall());
                // An open candidate calls list keeps the highlight. activeCall is still cleared
                // below.
                if (!OverviewModel6962.isShowingCandidateCallsList())
                {
                    notifyHighliteThisToView(activeCall);
                }
                else if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallListAndSetFocus",
                            "cannot override active dialog!");
                }
                activeCall = "";
            }
            else if (!lastFocusCallName.equals(""))
            {
                setCallSerialization(lastFocusCallName);
                mcp.setTotalCallNo(getTotalCallExceptConsultCall());
                notifyHighliteThisToView(lastFocusCallName);
            }
        }
        updateCallList();
    }

    public boolean useNumeric()
    {
        return inputModeProperty.isNumeric();
    }

    public final CallList6962ItemDisplay getCall(CallNumberHandle callNumberHandle)
    {
        return (CallList6962ItemDisplay)myCalls.get(getCallName(callNumberHandle.callNumber));
    }

    public final CallList6962ItemDisplay getCall(int callNumber)
    {
        return (CallList6962ItemDisplay)myCalls.get(getCallName(callNumber));
    }

    protected final CallList6962ItemDisplay getCall(String name)
    {
        return (CallList6962ItemDisplay)myCalls.get(name);
    }

    protected final CallComponentFeature getCallFeature(String name)
    {
        CallList6962ItemDisplay call = getCall(name);
        if (call != null)
        {
            return (CallComponentFeature)call.getFeature();
        }
        return null;
    }

    protected final CallComponentFeature getCallFeature(int callNumber)
    {
        CallList6962ItemDisplay call = getCall(callNumber);
        if (call != null)
        {
            return (CallComponentFeature)call.getFeature();
        }
        return null;
    }

    protected final CallComponentFeature getCallFeature(CallNumberHandle callNumberHandle)
    {
        CallList6962ItemDisplay call = getCall(callNumberHandle);
        if (call != null)
        {
            return (CallComponentFeature)call.getFeature();
        }
        return null;
    }

    /**
     * Called when the line feature changes. Does nothing here.
     */
    protected void onLineFeatureChanged(LineFeature lineFeature) {}

    /**
     * Lights the line LED for the changed call feature.
     * @param fromCallHandle Specifies which call has changes being done to it
     * @param cFeature The CallFeature
     */
    protected void onCallFeatureChanged(CallNumberHandle fromCallHandle,CallFeature cFeature)
    {
        // The LED is lit from the whole call order. fromCallHandle is not used.
        lineModelTool.lightLineLed(myCallOrder, cFeature);
    }
    /**
     * Called when a call is highlited. Does nothing here.
     * @param call Specifies which call is being highlited
     */
    protected void onCallHighlite(String call){}
    /**
     * Called when a call is unhighlited. Does nothing here.
     * @param call Specifies which call is being unhighlited
     */
    protected void onCallUnhighlite(String call){}
    /**
     * Helper method that tries to compare a CallNumberHandle to the name of the highlited call.
     * @param callNumberHandle Specifies which call is being highlited
     */
    protected final boolean isHighlitedCall(CallNumberHandle callNumberHandle)
    {
        if (highlitedName==null)
            return false;
        else // e.g. compare two stirngs "Call-1".equals("Call-1")
            return highlitedName.equals(getCallName(callNumberHandle.callNumber));
    }

    /**
     * Retrieves the line instance.
     * @return The line instance.
     */
    public int getLineInstance()
    {
        return lineInstance;
    }
    /**
     * Retrieves the line label.
     * @return The line label.
     */
    public String getLineLabel()
    {
        return lineLabel;
    }
    public String getDialString()
    {
        return dialBuffer.toString();
    }
    /**
     * Retrieves the toast title.
     * @return The toastTitle.
     */
    public String getToastTitle()
    {
        return toastTitle;
    }
    /**
     * Retrieves the toast contents.
     * @return The toastContent.
     */    
    public String getToastContent()
    {
        return toastContent;
    }
    /**
     * Retrieves the toast dynamic features.
     * @return The toastDynamicFeatures.
     */
    public Feature[] getToastDynamicFeatures()
    {
        return getDynamicFeatures();
    }
    /**
     * Retrieves the toast animated graphic.
     * @return The toastAnimatedGraphic.
     */
    public AnimatedGraphic[] getToastAnimatedGraphic()
    {
        return toastAnimatedGraphic;
    }
    /**
     * Sets the toast title.
     */
    public void setToastTitle(String title)
    {
        toastTitle = title;
    }
    /**
     * Sets the toast content.
     */
    public void setToastContent(String title)
    {
        toastContent = title;
    }
    /**
     * Sets the toast animated graphic.
     */
    public void setToastAnimatedGraphic(AnimatedGraphic[] animGraphic)
    {
        toastAnimatedGraphic = animGraphic;
    }
    /**
     * Constructs the taskbar for the component.
     */
    public void setTaskBar()
    {
        // the taskbar is not set while the LSC is showing
        if (!OverviewModel6962.isShowingLSC)
            setTaskBar(createTask(taskTitle, null, null));
    }
    /** 
     * Counts the calls on this line: index 0 holds the total, the other
     * indices the number of calls per call state.
    */
    public int [] calcCallCount() 
    {
        // Slot 0 is the total and each other slot counts one state: 1 OFFHOOK, 2 DIALING, 3
        // PROCEEDING, 4 RINGOUT, 5 RINGIN, 6 CONNECTED, 7 REMOTEINUSE, 8 LOCALHOLD, 9 REMOTEHOLD,
        // 10 HOLDREVERTED, 11 INACTIVE, 12 WHISPER. Callers index by these numbers, so the mapping
        // must not change.
        int[] retval=new int[13];
        CallInfoIF[] infos=lineModelTool.getCallListOnLine();
        // With no call list every slot stays zero, so callers see a total of 0.
        if(infos == null) return retval;         
        for(int i=0;i<infos.length;i++)
        {
           // Null entries are skipped and not counted in the total. A call in any other state
           // counts in slot 0 but in no state slot.
           if(infos[i] == null) continue; 
           retval[0]++;        
           CallControlState callState=CallControlState.getState(infos[i].getCallFeature().getState());
           if(callState ==  CallControlState.LOCALHOLD)
              retval[8]++;
           else if(callState ==  CallControlState.REMOTEHOLD)
              retval[9]++;
           else if(callState ==  CallControlState.REMOTEINUSE)
              retval[7]++;
           else if(callState == CallControlState.RINGIN)
              retval[5] ++;   
           else if(callState == CallControlState.HOLDREVERTED)
              retval[10]++;
           else if(callState == CallControlState.CONNECTED)
              retval[6]++;           
           else if(callState == CallControlState.RINGOUT)
             retval[4]++;
           else if(callState == CallControlState.OFFHOOK)
             retval[1]++;
           else if(callState == CallControlState.DIALING)
             retval[2]++;
           else if(callState == CallControlState.PROCEEDING)
             retval[3]++; 
           else if(callState == CallControlState.WHISPER)
              retval[12]++;
           else if (callState == CallControlState.INACTIVE)
              retval[11]++;
        }
        return retval;
    }
    
    /**
     * return true, if the total calls of current line >1 and just show all calls of this line
    */
    public boolean needShowListAfterPressSoftkey(CallControlFeature actionfeature) 
    {
        int[] calc=calcCallCount();
        if(calc[0] < 2) return false;
        // Only RESUME can open the list. For example, 2 local holds and 1 ringing call with no
        // focused call give true.
        if(actionfeature.equals(CallControlFeature.RESUME))
        {
            // 恢复对当前焦点直接恢复
            // 新增对改线路所有呼叫为保持状态 出现呼叫选择界面
            if(!hasFocusCall() && calc[0] == calc[8]+calc[9]+calc[7]+calc[5]
             && calc[8] > 1)
            {
                return true;
            }
            else if(calc[0] == (calc[9]+calc[7])&& calc[9] > 1 && lineModelTool.getLineKeyBarge() != 1)
            {
                return true;
            }
        }
        return false;
    }
    
    protected void callerListPerformAction(int event, Object data)
    {
        Component caller = getChildByName(CallerList6962.getName());
        if(null != caller && null != data)
           caller.getModel().performAction(event, this, data);
    }
    
    /**
     * get last focus call name
     * @return last focus call name
     */
    public String getLastFocusCallName()
    {
        return lastFocusCallName;
    }
	
	/**
     * Clears the call serialization of every call on this line.
     */
    private void lostAllCallSerialization()
    {
        // A missing or empty order list leaves nothing to clear.
        if (myCallOrder == null || myCallOrder.size() == 0)
        {
            return;
        }
        ListIterator it = myCallOrder.listIterator();
        while (it.hasNext())
        {
            CallList6962ItemDisplay item = (CallList6962ItemDisplay) it.next();
            item.unCallSerialization();//所有的calls的呼叫状态全部为unCallSerialization
        }
    }
    /**
     * True when any call on the line holds the focus serialization.
     */
    public boolean hasFocusCall()
    {
        if (myCallOrder == null || myCallOrder.size() == 0)
        {
            return false;
        }
        ListIterator it = myCallOrder.listIterator();
        while (it.hasNext())
        {
            CallList6962ItemDisplay item = (CallList6962ItemDisplay) it.next();
            if (item.isCallSerialization()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns true if exactly one call on this line is in the REMOTEINUSE state.
     */
    public boolean hasRemoteinuseCall()
    {
        if (myCallOrder == null || myCallOrder.size() == 0)
        {
            return false;
        }
        List temp = new DoublyLinkedList();
        ListIterator it = myCallOrder.listIterator();
        while (it.hasNext())
        {
            CallList6962ItemDisplay item = (CallList6962ItemDisplay) it.next();
            CallComponentFeature cf = (CallComponentFeature) item.getFeature();
            if (CallControlState.getState(cf.getState()).equals(
                CallControlState.REMOTEINUSE))
            {
                temp.add(cf);
            }
        }
        // True only for exactly one remote-in-use call. Two or more give false.
        if (temp.size() > 0 && temp.size() == 1)
            return true;
        else
            return false;
    }
    public void setCallSerialization(CallNumberHandle callNumberOfAction)
    {
        CallList6962ItemDisplay call = getCall(callNumberOfAction);
        int[] calc=calcCallCount();
        // An unknown handle changes nothing.
        if (call == null)
        {
            return;
        }
        CallComponentFeature cf = (CallComponentFeature) call.getFeature();
        CallControlState curState = CallControlState.getState(cf.getState());
        if (curState == CallControlState.CONNECTED)
        {
            // With more than one call on local hold, every call's serialization is cleared first,
            // so only this connected call keeps it. The other states below add this call without
            // clearing the rest, so several calls can be serialized at once.
            if (calc[8]>1)// more than one call on local hold: clear the serialization of all calls first
            {
                lostAllCallSerialization();
            }
            call.CallSerialization();//当前呼叫的状态设置为CallSerialization();

        } else if (curState == CallControlState.RINGIN)
        {
            call.CallSerialization();

        } else if (curState == CallControlState.OFFHOOK || 
                curState == CallControlState.RINGOUT || curState == CallControlState.PROCEEDING)
        {
            call.CallSerialization();
            
        } else if (curState == CallControlState.LOCALHOLD)
        {
            call.CallSerialization();

        } else if (curState == CallControlState.REMOTEINUSE || curState == CallControlState.REMOTEHOLD)
        {
            call.CallSerialization();
        }else if (curState == CallControlState.HOLDREVERTED)
        {
            call.CallSerialization();
        }
    } 
}
