package cip.callui;
import cip.app.Application;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.SLApplicationManager;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.LineProperty;
import cip.callagent.PrivacySetting;
import cip.callhist.ICallHistoryListener;
import cip.cfg.DeviceLines;
import cip.comp.ListItemModel;
import cip.comp.QtProvider;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.l10n.PhraseTags;
import cip.prefs.AllCallsFilterManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.setg.OutOfRangeUtility;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.IResourceListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallUiModel extends SLComponentModel implements IPropertyListener, IResourceListener, ICallHistoryListener, IFeatureListener
{
    private StringBuffer content1 = null;

    private LineListModel lineListModel = null;

    private SimplifiedCallModel simplifiedCallModel = null;

    private Feature[] homeFeatureSet = new Feature[0];

    public IntegerProperty theActiveFilter = null;

    private boolean messageLedOn = false;

    private boolean ringingLED = false;

    private Map filteredSessions = null;

    private Map endedSessions;

    private BooleanProperty revertToAllCalls = null;

    private AppStatusModel appStatusModel;

    private boolean isHoldEventPending = false;

    BooleanProperty fullyRegisteredProperty;
    BooleanProperty callPreservationProperty;

    private Timer endCallTimer = Timer.NULL_TIMER;

    private int viewID = 0;

    public Feature[] newFeatureSet = null;

    private boolean isProvidDialTonefromReleaseKey = false;

    private IntegerProperty actionableAlertProperty = null;

    private int maxToggleSRSTStatus = 3;
    /**
     * The status-line counter runs from 0 to maxToggleDateTimeStatus, here 3 + 4 = 7. Values 0 to
     * 3 show the idle prompt and values 4 to 7 show date and time, so each lasts four one-second
     * ticks in an eight-tick cycle.
     */
    private int maxToggleDateTimeStatus = maxToggleSRSTStatus + 4;

    private int srstDateTimeDisplayCounter = 0;

    protected void processConfKey()
    {
        if (isVvmTrapCallConnected())
        {
            warn("processConfKey()", "VVM's trap call can't support to invoke conference.");
            return;
        }

        // Send the keypress to the first child
        if (!sendCallControlKeyToChildren(0))
        {
            SessionItemModel session = lineListModel.getConnectedSession();
            if (session != null)
            {
                if (session.isIntercomCall())
                {
                    warn("processConfKey()", "Intercom call can't support to invoke conference.");
                    return;
                }

                session.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);
                
                /**
                 * The active session filter needs to change when focus is moved out of a locally created session
                *  (i.e. a conference session) to an xferred session.      
                */
                selecteSessionItem(session);
            }
        }
    }

    protected void processHoldKey()
    {
        int callState;
        SessionItemModel session = null;
        List sessions = null;

        if (isVvmTrapCallConnected())
        {
            warn("processHoldKey()","vvm's trap call can't be held.");
            return;
        }

        if (isHoldEventPending)
        {
            warn("processHoldKey", "ignore the hold key since there is pending hold event");
            return;
        }

        // While this flag is set, a hold key arriving before this method finishes is ignored. No
        // return sits between here and the reset at the end.
        isHoldEventPending = true;

        session = (SessionItemModel) getSelectedEntry();

        // A single selected session with no children toggles hold and resume. Otherwise the
        // children get the key, and then the first CONNECTED call is put on hold.
        if (session != null && !hasChildren())
        {
            // Don't put an intercom call on hold.
            if ( !session.isIntercomCall() )
            {
                callState = session.getCallState();
                if (callState == CallControlState.CONNECTED.getId())
                {

                    session.getCallCommandProxy().featureInvoked(CallControlFeature.HOLD, 0);
                }

                else if ((callState == CallControlState.LOCALHOLD.getId())
                      || (callState == CallControlState.REMOTEHOLD.getId())
                      || (callState == CallControlState.PARKED.getId()))
                {
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
                }
            }
        }

        else
        {
            // Send the keypress to the first child
            if (hasChildren())
            {
                sendCallControlKeyToChildren(2);
            }

            // find if there is another CONNECTED call to place on hold.
            sessions = lineListModel.getSessionsByState(CallControlState.CONNECTED.getId());
            if (!sessions.isEmpty())
            {
                session = (SessionItemModel) sessions.get(0);
                if ( !session.isIntercomCall() )
                {
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.HOLD, 0);
                    // Reselect only when the held session is in the filtered list. Otherwise
                    // selecteSessionItem would find no index for it.
                    if (filteredSessions.containsKey(new Integer(session.getCallNumber())))
                    {
                        selecteSessionItem(session);
                    }
                }
            }
        }

        isHoldEventPending = false;
    }

    protected void processReleaseKey()
    {
        SessionItemModel selSession = lineListModel.getActiveSession();
        if (selSession == null)
        {
            return;
        }
        
        // The call ends only when privacy is not full and a command proxy exists. Otherwise the
        // release key does nothing.
        if (selSession.getCallFeature() != null && 
                selSession.getCallFeature().getCallPrivacy() != PrivacySetting.PRIVACY_FULL
                && selSession.getCallCommandProxy() != null)
        {
            // Marking the session makes handleEndCallTimer start a new call once it is removed.
            // This happens only with the vendor setting on, call preservation off, and the session
            // not already marked.
            if(((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.dialToneFromReleaseKey")).getValue()
                    && callPreservationProperty.getValue() == false
                    && !selSession.isProvidDialTonefromReleaseKey())
            {
                selSession.setProvidDialTonefromReleaseKey(true);
                isProvidDialTonefromReleaseKey = true;
            }

            selSession.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
        }
    }

    /**
     * The active session filter needs to change when focus is moved out of a locally created session
     *  (i.e. a conference session) to an xferred session. 
     */
    private void selecteSessionItem(SessionItemModel session)
    {
        int line = session.getLineInstance();
        // Check if the session on line can be shown on current filter
        // If it is not, then change the active filter so we can show it
        if ( !areAllCallsShownOnCurrentFilter() && (line != theActiveFilter.getValue()) )
        {
            theActiveFilter.setValue(line);
        }

        // If alerting call aren't displayed, show them.
        //
        if( isActiveFilterAlertingCalls() &&
            !filteredSessions.containsValue(session) )
        {
            theActiveFilter.setValue(line);
        }
        
        // Check if the session on line has been shown on current filter
        //
        if ( filteredSessions.containsValue(session))
        {
            focusElement = "LIST";
            setSelectedIndex(session.getIndex());
        }
    }

    public void setSelectedIndex(int selectedIndex)
    {
        if (selectedIndex >= 0)
        {
            // If the next session is not active, go down until you find one
            //  that is, stopping at the last session.
            if(selectedIndex < filteredCallSessionSize() && !((SessionItemModel)getListItem(selectedIndex)).isSelectable())
            {
                while (selectedIndex < filteredCallSessionSize()-1)
                {
                    selectedIndex++;
                    if( ((SessionItemModel)getListItem(selectedIndex)).isSelectable() )
                    {
                        break;
                    }
                }
            }
        }

        super.setSelectedIndex(selectedIndex);

        // An empty selection brings back the header prompt.
        if (selectedIndex == -1)
        {
             simplifiedCallModel.restoreHeaderPrompt();
        }
        
        CallUi.getCallUIEventThread().enqueue(createAllSessionLedRunnable());
    }

    private void handleOneSecondTimer()
    {
        OutOfRangeUtility outOfRangeUtility = OutOfRangeUtility.getOutOfRangeUtility();
        Application application = ((SLApplicationManager) SystemManager.getApplicationManager()).getApplicationInFocus();
        boolean newCallAlertCalled = (CallUi.getCallUIModel().childExists("NewCall"));
        boolean ActionLbleCalled = (CallUi.getCallUIModel().childExists("ActionableNewCallAlert"));

        updateDateTimeMenu();

        // This branch runs when calls are active, except when the only active call goes with the
        // phone being off hook.
        if ( ((CallAgent.getInstance().getNumActiveCallsOnAllLines()) > 0) &&
            !((CallAgent.getInstance().getNumActiveCallsOnAllLines() == 1) &&
            (CallAgent.getInstance().isOffHook())))
        {
            // The prompt is written only while callui is in focus in view 0 with no NewCall or
            // ActionableNewCallAlert child. Otherwise the status bar is cleared, except for the
            // lock screen and Bluetooth apps, which are left alone.
            if ( (viewID == 0) &&
                 (application.getShortName().equals("callui")) &&
                 (newCallAlertCalled == false) &&
                 (ActionLbleCalled == false) )
            {
                        QtProvider.setStatusBarMessage(PhraseTags.getPhraseText(7286));
                        setPrompt(PhraseTags.getPhraseText(7286));
                        srstDateTimeDisplayCounter = 0;
            }

            else if ( !application.getShortName().equals("Cisco/LockScreenApp") &&
                      !application.getShortName().equals("Cisco/Bluetooth") )
            {
                QtProvider.setStatusBarMessage("");
            }
        }

        else if ((getCallForwardStatus() == true) && (content1 != null))
        {
            if ( ((viewID == 0) || (viewID == 1 )) &&
                 (application.getShortName().equals("callui")) &&
                 (newCallAlertCalled == false) &&
                 (ActionLbleCalled == false) )
            {
                QtProvider.setStatusBarMessage(content1.toString());
                setPrompt(content1.toString());
                srstDateTimeDisplayCounter = 0;
            }

            else if ( !application.getShortName().equals("Cisco/LockScreenApp") &&
                      !application.getShortName().equals("Cisco/Bluetooth") )
            {
                QtProvider.setStatusBarMessage("");
            }
        }

        else if (FeatureKeyHandler.getInstance().getCcmMode() == 1)
        {
            // Only ccm mode 1 alternates between the idle prompt and date/time. The other idle
            // case always shows date/time.
            if (srstDateTimeDisplayCounter <= maxToggleSRSTStatus )
            {

                if ( (viewID == 0) &&
                     (application.getShortName().equals("callui")) &&
                     (newCallAlertCalled == false) &&
                     (ActionLbleCalled == false) )
                {
                    StringProperty idleprompt = (StringProperty)SystemManager.getPropertyManager().getProperty("device.callagent.idleprompt");
                    QtProvider.setStatusBarMessage(idleprompt.getValue());
                    setPrompt(idleprompt.getValue());
                }

                else if ( !application.getShortName().equals("Cisco/LockScreenApp") &&
                          !application.getShortName().equals("Cisco/Bluetooth") )
                {
                    QtProvider.setStatusBarMessage("");
                }
            }

            else if (srstDateTimeDisplayCounter <= maxToggleDateTimeStatus )
            {
                if ( (viewID == 0) &&
                     (application.getShortName().equals("callui")) &&
                     (newCallAlertCalled == false) &&
                     (ActionLbleCalled == false) )
                {
                    QtProvider.setStatusBarMessage(getDateTimeString());
                    setPrompt(getDateTimeString());
                }
                else if ( !application.getShortName().equals("Cisco/LockScreenApp") &&
                          !application.getShortName().equals("Cisco/Bluetooth") )
                {
                    QtProvider.setStatusBarMessage("");
                }
            }

            // Wrap only after the last date/time tick. With the values above, the counter goes
            // 0,1,…,7 and then back to 0. Other branches reset it to 0, so the cycle restarts with
            // the idle prompt.
            if (srstDateTimeDisplayCounter == maxToggleDateTimeStatus )
            {
                srstDateTimeDisplayCounter = 0;
            }
            else
            {
               srstDateTimeDisplayCounter++;
            }
         }
        else
        {
            if ( (viewID == 0) &&
                 (application.getShortName().equals("callui")) &&
                 (newCallAlertCalled == false) &&
                 (ActionLbleCalled == false) )
            {
                QtProvider.setStatusBarMessage(getDateTimeString());
                setPrompt(getDateTimeString());
                srstDateTimeDisplayCounter = 0;
            }

            else if ( !application.getShortName().equals("Cisco/LockScreenApp") &&
                      !application.getShortName().equals("Cisco/Bluetooth") )
            {
                if ( (viewID == 1) &&
                     (application.getShortName().equals("callui")) &&
                     (newCallAlertCalled == false) &&
                     (ActionLbleCalled == false) )
                {
                    QtProvider.setStatusBarMessage(getDateTimeString());
                }
                else
                {
                    QtProvider.setStatusBarMessage("");
                }
            }
        }

        // The out-of-range LED runs only while fully registered. When the wlan preference exists,
        // it also needs wlan enabled and a signal above 0.
        if (fullyRegisteredProperty.getValue() == false)
        {
            outOfRangeUtility.stopLed();
        }
        if(SystemManager.getPropertyManager().propertyExists("device.prefs.wlandisabled"))
        {
            BooleanProperty wlandisabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.wlandisabled");
            IntegerProperty lanSignal = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.signal");
            if(wlandisabled.getValue() == false && lanSignal.getValue() > 0)
            {
                if (fullyRegisteredProperty.getValue())
                    outOfRangeUtility.startLed();
            }
            else
            {
                outOfRangeUtility.stopLed();
            }

            // A registered phone that sees wlan signal while wlan is marked disabled re-enables
            // the preference and commits it.
            if(fullyRegisteredProperty.getValue() == true && wlandisabled.getValue() && lanSignal.getValue() > 0)
            {
                wlandisabled.setValue(false);
                wlandisabled.commit();
            }
        }
        else if(fullyRegisteredProperty.getValue())
        {
            outOfRangeUtility.startLed();
        }

        // When registration is lost, the message and ringing LEDs are switched off once. The flags
        // stop the native call repeating on every tick.
        if ((fullyRegisteredProperty.getValue() == false) && (messageLedOn == true))
        {
            JniNativeMsApi.setMediaLED(0, 3);
            messageLedOn = false;
        }
        if (ringingLED && !fullyRegisteredProperty.getValue())
        {
            JniNativeMsApi.setMediaLED(0, 2);
            ringingLED = false;
        }

        if (!isPhoneIdle())
        {
            // Dont keep updating the view.
            // check whether the state is valid to maintain the session timers.
            //

            if (getSessionTimersCount() > 0)
            {
                notifyUpdateToView(1010);
            }
        }

        if (appStatusModel.getVisible())
        {
            appStatusModel.oneSecTick();
        }

        // Pass the one-second tick on to the CallUI children
        Object[] children = getChildrenObjects();
        // Only children implementing CallUiChildIF receive the tick. Others are skipped.
        for (int i = 0; i < children.length; i++)
        {
            SLComponentModel child = (SLComponentModel) children[i];
            if(child instanceof CallUiChildIF)
            {
                ((CallUiChildIF)child).oneSecondTick();
            }
        }

    }


    private void handleIdlePhoneTimer()
    {
        // The home screen is restored only when the phone is idle, no call is active on any line,
        // and no NewCall child is open.
        if ( (((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.phoneidle")).getValue()) &&
            (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) && !childExists("NewCall" ))
        {
            setHomeScreen(0);
        }

    }

    private void handleSoftkeyDelayTimer()
    {
        if (isRegistered())
        {
            if(viewID == 0)
            {
                setDynamicFeatures(getHomeScreenFeatures());
            }
            else if (viewID == 1)
            {
                homeFeatureSet = this.newFeatureSet;
                setSelectedFeature();
            }
        }
    }


    private boolean isSessionShouldClose(SessionItemModel session)
    {
       // Close the session once it is INACTIVE
       if( (session != null) && (session.getCallState() == CallControlState.INACTIVE.getId()) )
       {
           return true;
       }
       return false;
    }


    private void handleEndCallTimer()
    {
        long millisec = System.currentTimeMillis();
        long sleepTime;
        Long oldestEndTime;
        SessionItemModel session = null;
        boolean autoDismiss = false;

        Set set = endedSessions.entrySet();

        // Remove each ended session 1 second after it was ended.
        synchronized(endedSessions)
        {
            // handle the removal in a loop so that if more than 1 entry
            // was added per second this can remove all of them within a single run
            Iterator i = set.iterator();
            // This loop relies on endedSessions iterating in ascending end-time order. It stops at
            // the first entry younger than 1000 ms, so later entries are never checked early.
            while(i.hasNext())
            {
                Map.Entry me = (Map.Entry) i.next();
                Long t = (Long) me.getKey();
                // Stop looping if the next ended session isn't yet to it's removal time
                if(millisec - t < 1000)
                    break;
                Integer oldestSessionEnded = (Integer) me.getValue();

                session = (SessionItemModel)getLineListModel().getSession(oldestSessionEnded);

                if (isSessionShouldClose(session))
                {
                    getLineListModel().removeSessionFromLine(oldestSessionEnded);
                }

                if (filteredSessions.containsKey(oldestSessionEnded))
                {
                    autoDismiss = true;
                }
                else if (session != null)
                {
                    updateFilterState(session.getLineInstance());
                }

                i.remove();

            }

            // With nothing left to remove, the timer is cancelled and replaced by NULL_TIMER. The
            // next ended session can then start a fresh one.
            if(endedSessions.isEmpty())
            {
                endCallTimer.cancel();
                endCallTimer = Timer.NULL_TIMER;
            }
            else
            {
                // Schedule the next run for when the oldest remaining entry turns one second old.
                // For example, an entry that ended 400 ms ago gives 400 + 1000 − 1000… more
                // simply, oldest + 1000 − now = 600 ms.
                oldestEndTime = (Long)endedSessions.keySet().iterator().next();
                sleepTime = oldestEndTime + 1000 - System.currentTimeMillis();

                // More than 1000 ms means the stored end time is later than the current clock.
                // That entry is removed now instead of waiting, and the timer retries after 100
                // ms.
                if(sleepTime > 1000)
                {
                    Integer oldestSessionEnded = (Integer) endedSessions.get(oldestEndTime);

                    session = (SessionItemModel)getLineListModel().getSession(oldestSessionEnded);

                    if (isSessionShouldClose(session))
                    {
                        getLineListModel().removeSessionFromLine(oldestSessionEnded);
                    }

                    if (filteredSessions.containsKey(oldestSessionEnded))
                    {
                        autoDismiss = true;
                    }
                    endedSessions.remove(oldestEndTime);

                    sleepTime = 100;
                }
                // A zero or negative delay is raised to 100 ms so the timer always gets a positive
                // interval.
                if(sleepTime <= 0)
                    sleepTime = 100;

                endCallTimer.setInterval(sleepTime, 1);
            }
        }

        // session holds the last entry looked at in this run, or null if none was due.
        revertToAllCalls(session);

        if (autoDismiss)
        {
            filterSessionList();
        }

        // A session ended by the release key with dial tone enabled gets a new call right after it
        // is removed. The flag is cleared first so this happens only once per session. Filter 1 is
        // forced when the always-use-prime-line setting is on.
        if (session != null)
        {
            if (session.isProvidDialTonefromReleaseKey())
            {
                session.setProvidDialTonefromReleaseKey(false);
                isProvidDialTonefromReleaseKey = false;
                if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.alwaysuseprimeline")).getValue() == true)
                {
                    if (theActiveFilter.getValue() != 1)
                    {
                        theActiveFilter.setValue(1);
                    }
                }
                getLineListModel().featureInvoked(CallControlFeature.NEW_CALL, 0);
            }
        }
    }


    /*
     * Check if any call timer is displayed in the screen
     */

    public static boolean isTimerDisplayed(int callState){
    // These states show no call timer. Every other state counts as showing one.
    if (callState == CallControlState.RINGOUT.getId()
            || callState == CallControlState.RINGIN.getId()
            || callState == CallControlState.PROCEEDING.getId()
            || callState == CallControlState.INACTIVE.getId()
            || callState == CallControlState.OFFHOOK.getId()
            || callState == CallControlState.DIALING.getId()
            || callState == CallControlState.REMOTEINUSE.getId()
            || callState == CallControlState.REMOTEHOLD.getId()){
        return false;
    }
    return true;
    }

    /*
     * This returns the number of intance of timer that can be running.
     * if the return value is > 0, then it is needed to signal UI to update itself every second.
     */
    int getSessionTimersCount()
    {
        // Scan downward over at most one entry per line. The result is one plus the index of the
        // highest data-type-4 session that shows a timer, or 0 if there is none. For example, with
        // 4 lines, 6 items and a timer only at item 1, the result is 2.
        int index = Math.min(DeviceLines.getLineCount(), getSize());
        SessionItemModel session = null;
        while (index > 0)
        {
            session = (SessionItemModel)getListItem(index-1);
            if (session != null && session.getDataType() == 4 &&
                    isTimerDisplayed(session.getCallState()))
            {
                break;
            }
            index--;
        }
        return index;
    }

    protected int filteredCallSessionSize()
    {
        int size = 0;
        synchronized(filteredSessions)
        {
            for (Integer id: (Set<Integer>)filteredSessions.keySet())
            {
                // Counting stops at the first of the ids 536870912 to 536870915, so only keys
                // ahead of them in map order are counted. The comparison is by value because
                // Integer id is unboxed against an int literal.
                if ((id == 536870912) ||
                    (id == 536870913) ||
                    (id == 536870914) ||
                    (id == 536870915))
                {
                    break;
                }
                size++;
            }
        }
        return size;
    }

    /**
     * Determine the line instance on the display to dial with.
     * This line will be the default line used for new calls.
     * @return int -  the line instance.
     */
    public int getLineIndexToDialWith()
    {
       int index = 0;
       if (lineListModel.isActiveFilterAllCalls() ||
           lineListModel.isActiveFilterAlertingCalls())
       {
           // For now, return index 0 if in all calls view,
           index = 0;
       }
       else
       {
           index = theActiveFilter.getValue();
       }
       return index;
    }

    public String getCallSessionPrompt()
    {
        return simplifiedCallModel.getCallSessionPrompt();
    }

    public void updateCallSessionPrompt()
    {
        notifyUpdateToView(1003);
    }

    public void onItemSelected(ListItemModel selModel)
    {
        if (selModel instanceof SessionItemModel)
        {
            simplifiedCallModel.updateCallSessionPrompt((SessionItemModel)selModel);
        }
    }

    /**
     * If we're in All Calls mode, or Alerting Calls mode, or if CallSessionFilter.isAllCallsOnPrimary
     * is true and the active filter is the primary, then all calls are being shown.
     * @return true if all calls are shown.
     */
    public boolean areAllCallsShownOnCurrentFilter()
    {
        // Filter value 1 counts as showing all calls only when
        // CallSessionFilter.isAllCallsOnPrimary is true.
        return isActiveFilterAllCalls() ||
               isActiveFilterAlertingCalls() ||
               (CallSessionFilter.isAllCallsOnPrimary() && (theActiveFilter.getValue() == 1));
    }

    public boolean isActiveFilterAllCalls()
    {
        return lineListModel.isActiveFilterAllCalls();
    }

    public boolean isActiveFilterAlertingCalls()
    {
        return lineListModel.isActiveFilterAlertingCalls();
    }

    public boolean isLine_BLF_SD(int line)
    {
        return lineListModel.isLine_BLF_SD(line);
    }

    private int mapSessionIdToButtonIndex(Integer sessionId)
    {
        if (filteredSessions.containsKey(sessionId))
        {
                int line=0,firstVisible=-1;

                Object[] augSessionsArray = filteredSessions.keySet().toArray();
                firstVisible = this.getView().getFirstVisibleIndex();

                if (firstVisible < 0)
                {
                    return -1;
                }

                // The id corresponds to the index into the currently visible buttons
                for(line = 0; line<DeviceLines.getLineCount() &&
                            ((firstVisible + line) < (augSessionsArray.length)) ; line++)
                {
                    if(augSessionsArray[firstVisible+line].equals(sessionId))
                        return line;
                }
        }
        return -1;
    }

    /*
        Decides whether a ringing or reverted session needs a new call notification.
   */
   private boolean isNewCallNotificationNeeded(SessionItemModel session, boolean inFiltered,
                                               boolean isIncomingCallAlert)
   {
      // Only ringing or reverted sessions that are not hidden are considered. An incoming-call
      // alert then wins over every later check.
      if (!(session.getCallState() == CallControlState.RINGIN.getId() ||
          session.getCallState() == CallControlState.HOLDREVERTED.getId() ||
          session.getCallState() == CallControlState.PARKREVERTED.getId()) ||
          isSessionHidden(session))
      {
        return false;
      }

      //we know the call should show, and it should show ASAP.  Return true immediately.
      if (isIncomingCallAlert)
      {
          return true;
      }

      //1st, is the session's LINE shown by the all calls filter?  if not, skip the notification.
      LineProperty lineProperty = (LineProperty)Property.getProperty(LineProperty.createPropertyName(session.getLineInstance()));

      // A line excluded by the all-calls filter never gets a notification, even when CallUi is out
      // of focus.
      if (!(AllCallsFilterManager.getInstance().showAlertNotification(lineProperty.getDn())))
      {
          notice("isNewCallNotificationNeeded", "Line is not in filter, not displaying notification");
          return false;
      }

      if (!getApplicationProxy().isAppInFocus())
      {
            notice("isNewCallNotificationNeeded", "CallUi is not in focus, poping up notification");
            return true; // we're not in focus, pop up immediately
      }
      else // CallUi is in focus;
      {
         if (getChildrenObjects().length > 0)
         {
            // We need to scan through the object array
            Object[] list =  getChildrenObjects();
            // Any child that is not an alert forces a popup. Alert-only children fall through to
            // the checks below.
            for (int i=0; i < list.length; i++)
            {
                if (!((list[i]) instanceof SLAlertModel))
                {
                   notice("isNewCallNotificationNeeded", "CallUi has child, poping up notification");
                   return true;
                }
             }
         }
         else
         {
            if (getApplicationProxy().isAppInFocus())
            {
               notice("isNewCallNotificationNeeded", "CallUi is in focus, not displaying notification");
            }
            if (getChildrenObjects().length == 0)
            {
               notice("isNewCallNotificationNeeded", "CallUi has no children, not displaying notification");
            }
         }
      }

      //If Actionable Incoming Call Alert is set for all calls,
      //poping up notification
      if (actionableAlertProperty.getValue() == 1)
      {
          notice("isNewCallNotificationNeeded", "Actionable Incoming Call Alert configured as Show for all Incoming Call. poping up notification");
        return true;
      }

      if (inFiltered)
      {
         if (session.getLineInstance() != theActiveFilter.getValue() &&
             !areAllCallsShownOnCurrentFilter())
         {
             notice("isNewCallNotificationNeeded", "Session.Line is NOT the active filter, poping up notification");
             return true;
         }

         //Go through the list of sessions and find if there are enough entries to fill up buttons
         //If the incoming session has attached an idlecall (i.e. call being conferenced) we'll
         // decrement one to actualdispbuttons since we don't want to occupy two button indices.

         if (CallSessionFilter.isExpandedSession(session))
         {
             // if we have size - 1 where we have 1 idle call then we need 1 more index.
             if ((filteredCallSessionSize()) >= (DeviceLines.getLineCount() - 1))
             {
                 notice("isNewCallNotificationNeeded", "Filter has sessions on every session key, poping up notification");
                 return true;
             }
         }
         else
         {
             if ((filteredCallSessionSize()) >= DeviceLines.getLineCount())
             {
                 notice("isNewCallNotificationNeeded", "Filter has sessions on every session key, poping up notification");
                 return true;
             }
         }
      }
      else //not in filter
      {
          // map the session id to the button index. If it's not already on a button
          // we should pop up immediately.
          int button = mapSessionIdToButtonIndex(new Integer(session.getCallNumber()));
          // A session outside the filtered list that sits on no visible button pops up at once.
          if (button < 0)
          {
              notice("isNewCallNotificationNeeded", "Session already processed by call state, poping up notification");
              return true;
          }
        }
        return false;
  }
}
