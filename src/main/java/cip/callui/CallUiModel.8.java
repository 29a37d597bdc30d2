package cip.callui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.app.SLApplicationManager;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.ForwardProperty;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.callhist.ICallHistoryListener;
import cip.cfg.DeviceLines;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.prefs.AllCallsFilterProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.pwrman.PowerManagerJni;
import cip.qt.JniNativeQtApi;
import cip.setg.FIPSStatusProperty;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.InputManager;
import cip.video.VideoFullScreenModel;

/**
 * Session UI model that routes navigation keys by view and keeps headers, soft keys, line items
 * and timers in step with property changes.
 */
public class CallUiModel extends SLComponentModel
  implements IPropertyListener, IResourceListener, ICallHistoryListener , IFeatureListener {

  CallNumberHandle callHandle = null;
  CallFeature callFeature = null;

  private Header header = null;

  public IntegerProperty theActiveFilter = null;

  private boolean registered = false;

  private AppStatusModel appStatusModel;
  private ITimerListener.Proxy timerProxy;

  IntegerProperty activeCallCountProperty;
  BooleanProperty callPreservationProperty;
  private IntegerProperty wlanExceededMediumTime = null;

  private int viewID = 0;

  private int DELAY_TIME_INTERVAL = 50;
  private Timer idlePhoneTimer = Timer.NULL_TIMER;
  private int EXPAND_TIME_INTERVAL = 8000;
  private Timer expandViewTimer = Timer.NULL_TIMER;

  IntegerProperty viewIdProperty;
  BooleanProperty isLineExpandProperty;
  private boolean privacy_Flag=false;

  /**
   * Re-selects the active filter's line if it has a connected session; otherwise it moves the
   * native list and shows the home feature set. Either way the session list is filtered by that
   * line.
   */
  protected void updateSoftKeyAndCallListOfLastConnectedSession()
  {
    int activeFilter = theActiveFilter.getValue();
    if(isConnectedLine(activeFilter)) {
        selectLine(activeFilter);
    } else {
        // Line filters run one above the native line index, since the handlers below pass index +
        // 1. So filter - 2 is the native index just before the active line; filter 3 passes 1.
        JniNativeQtApi.getNextIndex(activeFilter - 2);
        setDynamicFeatures(getHomeFeaturesSet());
    }
    filterSessionListByLineIndex(activeFilter);
  }

  /**
   * The feature must be a NavigationFeature, because every handler casts it. Any viewID other than
   * 0 or 1 ignores the key, but the reset at the end still runs.
   */
  protected void invokeNavigationFeature(Feature feature, int eventType) {
    TraceDefaults.debug(this.getClass().getName(), "invokeNavigationFeature",
        "viewID:" + viewID
        + ", isLineExpanded:" + CallUi.getCallUIModel().isLineExpandState()
        + ", calls#:" + CallAgent.getInstance().getNumActiveCallsOnAllLines()
        + ", ringin:" + CallAgent.getInstance().isRinging()
        + ", holdReverted:" + CallAgent.getInstance().isHoldReverted()
        + ", parkReverted:" + CallAgent.getInstance().isParkReverted()
        + ", parked-calls#:" + (CallAgent.getInstance().getCallsByState(CallControlState.PARKED).length > 0)
        + ", more-softkey-state:" + isMoreSoftListState()
    );
    switch(viewID) {
      case 0: //Navigation on HomeScreen
        navigateOnHomeView(feature, eventType);
        break;
      case 1: //Navigation on CallScreen
        // The call view is used while any call is active, ringing, hold- or park-reverted, or
        // parked. Otherwise the full line view is used. While the more-softkey list is shown, the
        // base class handles the key in both cases.
        if(CallAgent.getInstance().getNumActiveCallsOnAllLines() > 0 ||
            CallAgent.getInstance().isRinging() ||
            CallAgent.getInstance().isHoldReverted() ||
            CallAgent.getInstance().isParkReverted() ||
            CallAgent.getInstance().getCallsByState(CallControlState.PARKED).length > 0)
        {
          if(isMoreSoftListState())
            super.invokeNavigationFeature(feature, eventType);
          else
            navigateOnCallView(feature, eventType);
        }
        else
        {
          if(isMoreSoftListState())
            super.invokeNavigationFeature(feature, eventType);
          else
            navigateOnFullLineView(feature, eventType);
        }
        break;
      default:
        break;
    }
    //Reset previously enabled calls when the line view is not expanded.
    if(!CallUi.getCallUIModel().isLineExpandState())
      setPhoneNoActiveCalls(false);
  }

  private void navigateOnHomeView(Feature feature, int eventType) {
    TraceDefaults.debug(this.getClass().getName(), "navigateOnHomeView","enter");
    NavigationKey key = ((NavigationFeature)feature).getKey();
    if(key == NavigationKey.SELECT) {
      BooleanProperty darkState =
          (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.lcddarkstate");

      // If the screen is dark, do not handle select key event.
      if (!darkState.getValue()){
        // Select acts only on event type 4, which the traces call key-up, and only once
        // registered.
        if(eventType == 4 && registered)
        {
          setHomeScreen(1);

          //Create the dialing screen if the phone is off hook or waiting for digits
          if (callHandle != null &&
                (CallAgent.getInstance().isOffHook() || callHandle.isWaitingForDigits()) &&
                !CallAgent.getInstance().isRingout() &&
                !callHandle.isInterdigitTimeout() &&
                !childExists("NewCall"))
          {
                    // The NewCall check above stops a second dialing screen from opening for the
                    // same off-hook state.
                    launchOffhookDial(callHandle, callFeature.getCode());
          }
        }
      }
    }
    else
    {
      //Map the wheel navigation to the pointer navigation
      InputManager inputManager =
        (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);
      if(key == NavigationKey.LEFT)
      {
        // Type 2 is forwarded as 2 and type 4 as 1. Any other event type is dropped. The same
        // mapping is used for each direction below.
        if(eventType == 2)
          inputManager.processKeyAndTouchEvents(4,4,2,-1,-1);
        else if(eventType == 4)
          inputManager.processKeyAndTouchEvents(4,4,1,-1,-1);
      }
      else if(key == NavigationKey.RIGHT)
      {
        if(eventType == 2)
          inputManager.processKeyAndTouchEvents(4,3,2,-1,-1);
        else if(eventType == 4)
          inputManager.processKeyAndTouchEvents(4,3,1,-1,-1);
      }
      else if(key == NavigationKey.DOWN)
      {
        if(eventType == 2)
          inputManager.processKeyAndTouchEvents(4,1,2,-1,-1);
        else if(eventType == 4)
          inputManager.processKeyAndTouchEvents(4,1,1,-1,-1);
      }
      else if(key == NavigationKey.UP)
      {
        if(eventType == 2)
          inputManager.processKeyAndTouchEvents(4,6,2,-1,-1);
        else if(eventType == 4)
          inputManager.processKeyAndTouchEvents(4,6,1,-1,-1);
      }
    }
  }

  /**
   * Expanded and collapsed line views differ. Collapsed, Up/Down/Select fall to the base class;
   * expanded, they move between lines and restart the expand timer.
   */
  private void navigateOnCallView(Feature feature, int eventType){
    NavigationKey key = ((NavigationFeature)feature).getKey();
    boolean isLineExpanded  = CallUi.getCallUIModel().isLineExpandState();
    TraceDefaults.debug(this.getClass().getName(), "navigateOnCallView","isLineExpanded:" + isLineExpanded);
    if(key == NavigationKey.LEFT)
    {
      if(eventType == 4) {
        // The timer may hold NULL_TIMER or null. After it is cancelled it is dropped to null, so
        // Right always builds a fresh one.
        if(expandViewTimer != null && expandViewTimer.getIsRunning()){
          expandViewTimer.cancel();
          expandViewTimer = null;
        }
        if(!isLineExpanded) {
          JniNativeQtApi.go2HomeScreen(0);
        }
        else {
           updateSoftKeyAndCallListOfLastConnectedSession();
           JniNativeQtApi.setLineExpand(false);
        }
      }
    }
    else if(key == NavigationKey.RIGHT)
    {
      // Right acts on any event type, not only key-up. Repeated presses restart the running 8000
      // ms timer instead of adding a second one.
      if(!isLineExpanded){
        JniNativeQtApi.setLineExpand(true);
        if(expandViewTimer != null && expandViewTimer.getIsRunning()){
          expandViewTimer.setInterval(EXPAND_TIME_INTERVAL);
        }
        else {
          expandViewTimer = new Timer(timerProxy, EXPAND_TIME_INTERVAL, 1, "expandViewTimer");
        }
      }
    }
    else if(key == NavigationKey.DOWN)
    {
      if(eventType == 4) {
        if(!isLineExpanded){
          super.invokeNavigationFeature(feature, eventType);
        }
        else{
          // Moving between lines keeps the expanded view open for another full interval.
          resetExpandTimer();
          int lineIndex = QtProvider.getLineIndex();
          int retint = JniNativeQtApi.getNextIndex(lineIndex);
          // The index is read again after the native call because that call moves it. The return
          // value is only traced.
          int lineIndex1 = QtProvider.getLineIndex();
          TraceDefaults.debug(this.getClass().getName(), "navigateOnCallView.down","isLineExpanded:" + isLineExpanded +", prevLineIndex:" + lineIndex + ", newLineIndex:" + lineIndex1+", retValue:"+retint);
          // The native index is converted to a line filter number; native index 0 is line 1.
          updateSoftKeysAndCallList(lineIndex1+1);
        }
      }
    }
    else if(key == NavigationKey.UP)
    {
      if(eventType == 4) {
        if(!isLineExpanded){
          super.invokeNavigationFeature(feature, eventType);
        }
        else{
          resetExpandTimer();
          int lineIndex = QtProvider.getLineIndex();
          int retint = JniNativeQtApi.getPrevIndex(lineIndex);
          int lineIndex1 = QtProvider.getLineIndex();
          TraceDefaults.debug(this.getClass().getName(), "navigateOnCallView.up","isLineExpanded:" + isLineExpanded +", prevLineIndex:" + lineIndex + ", nextLineIndex:" + lineIndex1+", retValue:"+retint);
          updateSoftKeysAndCallList(lineIndex1+1);
        }
      }
    }
    else if(key == NavigationKey.SELECT)
    {
      if(!isLineExpanded){
        super.invokeNavigationFeature(feature, eventType);
      }
      else{
          // Qt::Key_Enter
          JniNativeQtApi.sendKeyEvent(16777221);
       }
    }
  }

  /**
   * Full line view with no calls. Left returns home, Up/Down move the line focus, and Right does
   * nothing.
   */
  private void navigateOnFullLineView(Feature feature, int eventType)
  {
    NavigationKey key = ((NavigationFeature)feature).getKey();
    if(key == NavigationKey.LEFT)
    {
      if(eventType == 4) {
        updateFocusOfSelectedLine();
        JniNativeQtApi.go2HomeScreen(0);
      }
    }
    else if(key == NavigationKey.RIGHT)
    {
      //Right key is not handled in the full line view
    }
    else if(key == NavigationKey.DOWN)
    {
      if(eventType == 4) {
        int lineIndex = QtProvider.getLineIndex();
        int retint = JniNativeQtApi.getNextIndex(lineIndex);
        int lineIndex1 = QtProvider.getLineIndex();
          TraceDefaults.debug(this.getClass().getName(), "navigateOnFullLineView","[Nav-Down key-up] LineIndex:" + lineIndex +", retValue:"+retint+", newLineIndex:"+lineIndex1);
          fullLineViewUpdateSoftKeys(lineIndex1+1);
      }
    }
    else if(key == NavigationKey.UP)
    {
      if(eventType == 4) {
                int lineIndex = QtProvider.getLineIndex();
                int retint = JniNativeQtApi.getPrevIndex(lineIndex);
                int lineIndex1 = QtProvider.getLineIndex();
            TraceDefaults.debug(this.getClass().getName(), "navigateOnFullLineView","[Nav-Up key-up] LineIndex:" + lineIndex +", retValue:"+retint+", newLineIndex:"+lineIndex1);
            fullLineViewUpdateSoftKeys(lineIndex1+1);
      }
    }
    else if(key == NavigationKey.SELECT)
    {
      int lineIndex = QtProvider.getLineIndex();
      InputManager inputManager =
        (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);
      // Select is sent as a type-3 event carrying the line number (index + 1), with the same
      // press/release mapping as the home view.
      if(eventType == 2)
        inputManager.processKeyAndTouchEvents(3,lineIndex+1,2,-1,-1);
      else if(eventType == 4)
        inputManager.processKeyAndTouchEvents(3,lineIndex+1,1,-1,-1);
    }
  }

  private boolean videoOrConsultationChildExists(){
    //check to see if a transfer/conference complete or Video window exists.
    Object[] objs = this.getChildrenObjects();
    for (int i = 0; i < objs.length; i++)
    {
      if ( objs[i] instanceof TransferCompleteModel ||
           objs[i] instanceof ConferenceCompleteModel ||
           objs[i] instanceof VideoFullScreenModel )
      {
        return true;

      }
    }
    return false;
  }

  private boolean videoWindowExists(){
    //check to see if Video window exists.
    Object[] objs = this.getChildrenObjects();
    for (int i = 0; i < objs.length; i++)
    {
      if ( objs[i] instanceof VideoFullScreenModel )
      {
        return true;

      }
    }
    return false;
  }


  protected boolean videoWindowHighlited(){
    //check to see if Video window is highlighted.
    Object[] objs = this.getChildrenObjects();
    // This is true only when the full-screen video is the sole child. With a transfer or
    // conference window present as well, it is false.
    if(objs.length == 1 && objs[0] instanceof VideoFullScreenModel){ //only one child and it's Full Screen video
      return true;
    }
    return false;
  }

  private void updateSoftKeys(int viewId){
    // Soft keys are refreshed only on entering view 1 with no calls. The call view updates its own
    // soft keys while calls exist.
    if(viewId == 1 && CallAgent.getInstance().getNumActiveCallsOnAllLines() <= 0)
      updateFocusOfSelectedLine(); //update soft keys when entering to full line view
    return;
  }

  private void updateExpandTimer(boolean isLineExpanded){
    // Collapsing the line view cancels a pending expand timeout, so it cannot fire on an already
    // collapsed view.
    if(isLineExpanded == false && expandViewTimer != null && expandViewTimer.getIsRunning()){
      expandViewTimer.cancel();
      expandViewTimer = null;
    }
    return;
  }

  /**
   * Dispatches by property name, and only the first matching branch runs. The prefix branches for
   * messages, forward and linefilter depend on names that earlier branches do not match.
   */
  public void propertyChanged( Property prop ) {
      if ( prop.getName().equals( (Object)"device.sessionui.activefilter" ) ) {
        debug( "propertyChanged", "ACTIVE_FILTER:" + theActiveFilter.getValue() );
        updateHeader(theActiveFilter.getValue());      //Update Header on change.
        selectLine(theActiveFilter.getValue());


        // The refilter flag is set before filtering, so alerting calls on the new line are
        // filtered again.
        if(isActiveFilterAlertingCalls()) {
          this.setRefilterNeeded();
        }
        filterSessionList();
        LineItemModel curItem = CallUi.getCallUIModel().getLine(theActiveFilter.getValue());
        if(curItem != null) {
          curItem.setFilterNotChanged(false);
          curItem.setFeatureCanceled(false);
        }
        toggleVideoOnLine(false);
      } else if ( prop.getName().equals( (Object)"device.settings.config.timeshift" ) ) {
            appStatusModel.timeShifted(((LongProperty)prop).getValue());
        }
        else if ( prop.getName().startsWith( "device.callagent.messages" ) ) {
            // figure out which line.
            MessageFeature mf = ((MessageProperty)prop).getMessageFeature();
            int index = mf.getInstance();
            // Instance 0 is the voicemail summary. Instances 1 to the maximum line count are
            // lines, and larger instances are ignored.
            if ( index == 0) { // voicemail summary
                boolean messageStatus = mf.getMessageStatus() > 0;
                updateMessageLED(messageStatus);
            }
            else {
                if (index <= DeviceLines.getMaxLineCount() ) { // be sure this is a line (none voicemail summary)
                    LineItemModel item = getLine(index);
                    if ( item != null ) { // be sure this is a valid line.
                         boolean ms = item.getMessageWaiting();
                         // The waiting flag and the LED change only when the flag differs from the
                         // feature's active state. This avoids redundant LED updates.
                         if ( ms != (mf.getState() == MessageFeature.STATE_ACTIVE.getId()) ) {
                             boolean newms = !ms;
                             item.setMessageWating(newms);
                             updateMessageLED();
                         }
                         int count = item.getMessagesWaitingCount();
                         // An inactive feature counts as zero messages, whatever count it reports.
                         int messageStatus = 0;
                         if(mf.getState() == MessageFeature.STATE_ACTIVE.getId())
                             messageStatus = mf.getMessageCount();
                         if(count != messageStatus )
                         {
                             item.setMessagesWaitingCount(messageStatus);
                             updateLine(index);
                         }
                         if(theActiveFilter.getValue() == index) {
                             filterSessionList();
                         }
                     }
                 }
             }
        }
        else if (prop.getName().startsWith("device.callagent.forward")) {
            ForwardProperty fp = (ForwardProperty)prop;
            int index = fp.getInstance();

            // Instance 0 passes this range check as well; it is used only if getLine returns an
            // item for it.
            if((index <= DeviceLines.getMaxLineCount()) &&
                (index >= 0)) {
                LineItemModel item = getLine(index);
                if(item != null) {
                    String n = fp.getForwardAllNumber();
                    if(n != null && n.length() > 0)
                        item.setCallForwardAll(true);
                    else
                        item.setCallForwardAll(false);

                    // Each line has its own view update code; line 2 sends 256258.
                    notifyUpdateToView(256256+index);
                    // Dial line 0 is treated as line 1, so a forward change on line 1 also
                    // refreshes the header and soft keys in that case.
                    if( (getLineIndexToDialWith() == index) ||
                        (getLineIndexToDialWith() == 0 && index == 1) ) {
                        filterSessionList();
                        updateHeader(index);
                        refreshSoftkeys();
                        notifyDisplayCfwdAllWithNoToast(index);
                    }
                }
            }

        }
        else if ( prop.getName().equals( (Object)"device.callagent.callcount" ) )
        {
          //Send focus to the idle app on incoming or outgoing call.
          if(((SLApplicationManager)SystemManager.getApplicationManager()).isIdleAppInFocus() && activeCallCountProperty.getValue() > 0)
          {
            getApplicationProxy().requestAppFocus();
          }


          //If there are no active calls and the Idle app is in focus, release tokens.
          //Don't release tokens if Call Preservation is set.
          if(activeCallCountProperty.getValue() == 0 && getApplicationProxy().isAppInFocus() &&
             !callPreservationProperty.getValue())
          {
            releaseIdleToken();
          }
          else
          {
            //If there are active calls and the Idle app is in focus, reserve tokens.
            if(activeCallCountProperty.getValue() > 0 && getApplicationProxy().isAppInFocus())
            {
              reserveIdleToken();
            }
          }
        }
        else if ( prop.getName().equals( (Object)"device.settings.config.vendorconfig.allcallsonprimary" ) ) {
            if( theActiveFilter.getValue() == 1) {
                updateHeader(theActiveFilter.getValue());
            }
        }else if( prop.getName().equals((Object)"device.callagent.callfeaturesenabled") ) {
            filterSessionList();
        }
        else if ( prop.getName().equals( (Object)"device.settings.config.fipsstatus") ) {
            FIPSStatusProperty fips_prop = (FIPSStatusProperty)prop;
            debug("", "detect fips status changed to " + fips_prop.getValue()) ;
            if (fips_prop.getValue() == 3) // FIPS failed
                createFipsFailedAlert();
        }
        else if ( prop.getName().equals( (Object)"device.prefs.linefilter.selectedindex" ) ||
                  ((prop.getName().startsWith("device.prefs.linefilter")) &&
                  (((AllCallsFilterProperty)prop).getFilterIndex() ==
                      ((LongProperty)SystemManager.getPropertyManager().getProperty("device.prefs.linefilter.selectedindex")).getValue()))) {
            refreshFeaturekeys();
        }
        else if (prop.getName().equals( "device.settings.isheadsetdefaultaudio" ) ) {
            header.setHeadsetMode(((BooleanProperty)prop).getValue());
            notifyUpdateToView(1006);
        }
        else if (prop.getName().equals( "device.settings.isdevicedefaultaudio" ) ) {
            header.setDeviceMode(((IntegerProperty)prop).getValue());
            notifyUpdateToView(1006);
        }
        else if (prop.getName().equals( "device.settings.mediamanager.mutestate" ) ) {
            header.setMuteState(((BooleanProperty)prop).getValue());
            notifyUpdateToView(1021);
        }
        else if (prop.getName().equals( "device.prefs.ringeroff" ) ) {
            header.setRingerEnabled(((BooleanProperty)prop).getValue());
            notifyUpdateToView(1023);
        }
        else if (prop.getName().equals( "device.settings.fullyregistered" ) ) {
            if ( ((BooleanProperty)prop).getValue() ) {
              inService();
              PowerManagerJni.pmpSet_WiFi_Phone_Idle_Mode(1);
              PowerManagerJni.pmpSet_WiFi_Phone_Idle_Mode(5);
            } else {
              setRegistered(false);
            }
            //Dont display idle home screen if call preservation is set
            if(callPreservationProperty.getValue() == false) {
                setHomeScreen(0);
            }
        }
        else if(prop.getName().equals( (Object)"device.accessories.bt.hfuconnected" )) {
    		if(bIsEmbraceLineSelected())
            {
    			refreshSoftkeys();
            }
        }
        else if(prop.getName().equals( (Object)"device.settings.wlan.exceededmediumtime" )) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "propertyChanged",
            		"Wlan Exceeded Medium Time - status = " + wlanExceededMediumTime.getValue());
        }
        else if(prop.getName().equals( (Object)"device.prefs.transfercomplete"))
        {
          if(((BooleanProperty)prop).getValue())
          {
            INotifier notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
            StringBuffer buffer = new StringBuffer("<b style='font-size:24px'>");
            buffer.append(PhraseTags.getPhraseText(7046));
            notifier.startToastNotification(new SLNotification(1, 3000, buffer.toString(),"",7));

            // Resetting and committing false makes the toast show once per completed transfer and
            // lets the next one fire again.
            prop.setValue(new Boolean(false));
            prop.commit();
          }
        }
        else if(prop.getName().equals((Object)"device.settings.config.vendorconfig.accessapps")) {
            JniNativeQtApi.setApplicationAccess(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.accessapps")).getValue());
        }
        else if(prop.getName().equals( (Object)"device.settings.config.vendorconfig.scanningmode" ) ) {
          int scanningmode = ((IntegerProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.scanningmode" )).getValue();
          IntegerProperty scanMode = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.scanMode");
          // The scanning mode value is copied into the scanMode property and committed, so both
          // stay equal.
          scanMode.setValue(scanningmode);
          scanMode.commit();
        }
        else if(prop.getName().equals((Object)"device.settings.config.sipprofile.sipcallfeatures.privacy")) {
            INotifier notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
            boolean enable = ((BooleanProperty)prop).getValue();
             // The flag mirrors the committed privacy setting, and a toast reports each change.
             if(enable) privacy_Flag =true;
               else if(enable==false) privacy_Flag =false;
            String privacyStateMsg = enable ? PhraseTags.getPhraseText(7343) : PhraseTags.getPhraseText(7344);
            notifier.startToastNotification(new SLNotification(1, 3000, privacyStateMsg,privacyStateMsg,4));
        }
        else if(prop.getName().equals( (Object)"device.callagent.phoneidle" ) ) {
            //start timer only when all the call get disconnected.
            if(((BooleanProperty)prop).getValue() &&
                    CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
                // Only one idle timer runs at a time. It is started for 200 ms
                // (DELAY_TIME_INTERVAL * 4) only when no calls remain on any line.
                if(idlePhoneTimer == Timer.NULL_TIMER || !idlePhoneTimer.getIsRunning()) {
                    idlePhoneTimer = new Timer(timerProxy,  (DELAY_TIME_INTERVAL * 4), 1, "idlePhoneTimer");
                }
            }
        } else if(prop.getName().equals( (Object)"device.sessionui.viewid" )) {
          updateSoftKeys(viewIdProperty.getValue());
        }else if(prop.getName().equals( (Object)"device.sessionui.islineexpand" )) {
          updateExpandTimer(isLineExpandProperty.getValue());
        }
        else if(prop.getName().equals( (Object)"device.settings.config.sipprofile.sipcallfeatures.dndcontrol" )) {
			refreshDNDHeader(((BooleanProperty)prop).getValue());
          }

    }

    public void propertyAdded(Property prop) {
    }

    public void propertyRemoved(Property prop) {
    }

 }
