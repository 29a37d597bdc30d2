package cip.callui.market;

import cip.app.Feature;
import cip.app.INotifier;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.callagent.ILineListener;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callui.CallComponentFeature;
import cip.callui.CallDrawInfo;
import cip.callui.CallItemDisplay;
import cip.callui.FocusCallInfoIF;
import cip.callui.TraceDefaults;
import cip.callui.model.CallerDetailsModel;
import cip.callui.model.FacCmcFactory;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.debug.utility.WiDebug;
import cip.g3.r2d.DisplayTask;
import cip.logger.Level;
import cip.msui.VolumebarProperty;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sipcc.ObservedCallList;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.List;
import cip.util.ListIterator;
import java.util.Hashtable;

/**
 * Model of one line: calls are held by name in myCalls and in display order in myCallOrder. A
 * weight of -1 means no weight is set.
 */
public class LineModel extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF {
  private ItemComponentInterface view;
  private Hashtable myCalls;
  protected List myCallOrder;
  private CallNumberHandle callHandle;
  private String lastFocusCallName = "";
  private Integer[] newCallOrder;
  private Timer theTimer;
  protected int lineInstance;
  protected int lineType;
  private String activeCall = "";
  private int weight = -1;
  private long weightInitTime = -1;
  private boolean demandFocus = true;
  private boolean callEnded = false;
  private MultiCallProperty mcp;
  private VolumebarProperty volumebar = null;
  private final INotifier notifier;
  private int originalConnectedCallId = -1;
  private List myCandidateCalls;
  private boolean isMyCallOrderChecked = false;
  private boolean isMyCallOrderValid = false;
  private boolean rolloverConf = false;
  private boolean rolloverXfer = false;
  private Feature[] connectedFeatureSet = null;
  boolean showConferenceFeature = false;
  private int lineKeyBargeProp;
  public String inFocusAppName = "";
  protected LineModelTool lineModelTool = null;

  // Listens to state and activation changes of a single call on this line.
  private final class MyCallListener implements cip.callagent.ICallListener {

    public final void featureChanged(CallNumberHandle handle, Feature feature) {
      if(TraceDefaults.checkLevel(Level.DEBUG)){
        TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
            " callname :: " + getCallName(handle.callNumber.intValue())
            + " label :: " + feature.getLabel() + " state :: "
            + feature.getState()
            + CallControlState.getState(feature.getState()).getName());
      }

      CallComponentFeature localFeat = getCallFeature(handle);
      CallItemDisplay localCall = getCall(handle);

      ((CallComponentFeature)localCall.getFeature()).setCallHandle(handle);

      TraceDefaults.traceInterface.info("LineModel", "?","LineModel----------featureChanged---------state="+volumebar.getState());
      // Any call feature change hides the volume bar.
      if (volumebar.getState()==true){
          volumebar.setState(false);
      }
      localFeat.setLabel(feature.getLabel(), false);
      localFeat.setState(feature.getState(), false);
      localFeat.setData(feature, false);

      CallControlState state = CallControlState.getState(localFeat.getState());
      if(state == CallControlState.HOLDREVERTED){
        localFeat.setIsholdreverted(true);
      }else if(state == CallControlState.CONNECTED){
        localFeat.setIsholdreverted(false);
      }else if(state == CallControlState.INACTIVE){
        if(myCallOrder != null){
          CallItemDisplay first = (CallItemDisplay) myCallOrder.getFirst();
          if(first != null){
            CallComponentFeature firstChildFeat = (CallComponentFeature) first.getFeature();
            if(firstChildFeat != null && firstChildFeat.isIsholdreverted())
              firstChildFeat.setIsholdreverted(false);
          }
        }
      }

      reActivateConfTrans();

      localFeat.changed();
      // The list is reset only when the changed call is not the highlighted one, and never while
      // the focus call is hold-reverted.
      if (!getCall(handle).getName().equals(highlitedName)) {
        if(opened && getMutlCallDisplayData() != null){
          if (getFocusCallState() != CallControlState.HOLDREVERTED) {
            setList(myCallOrder);
          }
        }
      }
      // mcp counts calls from 1, so list index 0 is sent as 1.
      if (isFocusLine()){
        mcp.setSelectedCall(getCallListItemNumber(highlitedName)+1);
      }

      onCallFeatureChanged(handle, (CallFeature)feature);

      if (localFeat.isFacCmcStarted()) {
        Component comp = getChildByName(FacCmcFactory.getName());
        if (comp != null){
          notifyChildModel(3146512, this, feature, comp.getName());
        }
      }

      if(TraceDefaults.checkLevel(Level.DEBUG)){
        TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
            " isMyCallOrderChecked = " + isMyCallOrderChecked
            + " isMyCallOrderValid = " + isMyCallOrderValid);
      }

      callerListPerformAction(3145780,
                              localCall);
      notifyParentModel(3145792, localCall);

      // The barge confirm dialog stays only while this line has at most one call and that call is
      // REMOTEINUSE; any other case removes it.
      if (isShowingBargeConfirmDialog()
          && (myCallOrder.size() > 1 || !CallControlState.REMOTEINUSE.equals(state))) {
        removeBargeConfirmDialog(true);
      }
      else if (OverviewModel.isShowingBargeConfirmDialog()) {
        // A barge dialog owned by another line is reported to the parent instead of being removed
        // here.
        if (OverviewModel.getLineIdOfBargeConfirmDialog() != lineInstance) {
          notifyParentModel(3146050, LineModel.this, getName());
        }
      }

      // The label update and candidate list refresh run only when the call order was checked and
      // found invalid.
      if (isMyCallOrderChecked && !isMyCallOrderValid) {

        // update the ordered calls whose label starts with the changed call's label
        ListIterator it = myCallOrder.listIterator();
        if(myCallOrder.size()>0){
          while (it.hasNext()) {
            CallItemDisplay orderedCall = (CallItemDisplay)it.next();
            CallComponentFeature orderedFeat = (CallComponentFeature) orderedCall.getFeature();
            // Prefix match on the label: a changed call labelled "1" also updates ordered calls
            // labelled "10" or "12", not only the exact one.
            if (orderedFeat.getLabel().startsWith(feature.getLabel())) {
              orderedFeat.setState(feature.getState(), false);
              orderedFeat.setData(feature, false);
            }
          }
        }

        if(isShowingCandidateCallsList()){
          if(TraceDefaults.checkLevel(Level.DEBUG)){
            TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
                "list type = " + OverviewModel.getTypeOfCandidateCallsList());
          }

          if(OverviewModel.getTypeOfCandidateCallsList() == 7 ||
               OverviewModel.getTypeOfCandidateCallsList() == 6){
            CallControlState callState = CallControlState.getState(feature.getState());
            // Only states whose name starts with "REMOTE" refresh these list types.
            if(callState.getName().startsWith("REMOTE")){
              if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
                    "updateCandidateCallsList() for remote calls");
              }
              updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
            }
          }
          else if (OverviewModel.getTypeOfCandidateCallsList() == 4) {
            CallControlState callState = CallControlState.getState(feature.getState());
            if (callState.getName().startsWith("REMOTE")) {
              if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
                    "updateCandidateCallsList() for remote calls");
              }
              // With lineKeyBargeProp 1, only REMOTEHOLD calls are offered, and the candidate list
              // is closed when there are none.
              if(lineKeyBargeProp == 1){
                List connectedCallList = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD);
                if(connectedCallList != null)
                  updateCandidateCallsList(connectedCallList);
                else
                  removeCandidateCallsList(true);
              } else
                updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
            }
          } else if (OverviewModel.getTypeOfCandidateCallsList() == 3) {
            CallControlState callState = CallControlState.getState(feature.getState());
            if (callState == CallControlState.RINGIN) {
              List picoupList = lineModelTool.getCallerListForLocalPickup(myCallOrder);
              // The pickup list replaces the candidates only when it has grown; an equal or
              // smaller list leaves them as shown. myCandidateCalls must be set whenever this list
              // type is showing.
              if(picoupList.size() > myCandidateCalls.size()){
                if(TraceDefaults.checkLevel(Level.DEBUG)){
                  TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
                      "re-CreateCandidateCallsList() [RESUME -> PICKUP]");
                }
                updateCandidateCallsList(picoupList);
              }
            }
          }
          else if (OverviewModel.getTypeOfCandidateCallsList() == 5) {
            CallControlState callState = CallControlState.getState(feature.getState());
            if(callState == CallControlState.RINGIN){
              List picoupList = lineModelTool.getCallerListForLocalPickup(myCallOrder);
              if(picoupList.size() > myCandidateCalls.size()){
                if(TraceDefaults.checkLevel(Level.DEBUG)){
                  TraceDefaults.traceInterface.debug(getClass().getName(),"featureChanged",
                      "updateCandidateCallsList() for local pickup");
                }
                updateCandidateCallsList(picoupList);
              }
            }
          }
        }
      }
      // The check flag is cleared after every call feature change, so each check drives at most
      // one refresh.
      isMyCallOrderChecked = false;

      // With callui in focus a toast is shown; otherwise a ringing call pulls app focus and
      // becomes the active and last-focus call.
      if (inFocusAppName != null && inFocusAppName.equals("callui")) {
        ShowIncomingCallToast((CallFeature)feature, localCall);
      } else if (state == CallControlState.RINGIN) {
        getApplicationProxy().requestAppFocus();

        String callName = getCallName(handle.callNumber);
        if (opened) {
          setCallSerialization(handle);
          notifyHighliteThisToView(callName);
        }

        activeCall = callName;
        lastFocusCallName = callName;
        getFeature().changed();

      }

      // The connected feature set is reapplied only when the conference flag and the call's
      // conference status disagree, for example showConferenceFeature false on a conference call.
      if ( (state == CallControlState.CONNECTED) && (connectedFeatureSet != null) ) {
        if ( (!showConferenceFeature) && (isConferenceCall(handle)) ) {
          selectFeatureSet(handle, connectedFeatureSet);
        } else if ( (showConferenceFeature) && (!isConferenceCall(handle)) ) {
          selectFeatureSet(handle, connectedFeatureSet);
        }
      }
    }


    // -------------------------------------------------------------------------
    //  P U B L I C     M E T H O D S
    // -------------------------------------------------------------------------
    public final void activate(CallNumberHandle handle, boolean userInvoked) {

      String callName = getCallName(handle.callNumber);
      TraceDefaults.traceInterface.error("", "", "### run into activate(), callName="
                                         + callName + " userInvoked=" + userInvoked);

      // The state is read before any change here, and only RINGIN triggers a feature refresh at
      // the end.
      CallControlState state =
      CallControlState.getState( ( (CallFeature)getCallFeature(handle).getData()).
                                getState());

      CallComponentFeature cFeat = (CallComponentFeature) getCall(handle).getFeature();
      cFeat.setCallHandle(handle);

      if (userInvoked) {
        // Focus is requested only when demandFocus is set; callBegin clears it for calls owned by
        // the current external app using its own UI.
        if (demandFocus) {
          getApplicationProxy().requestAppFocus();
        }
        if (opened) {
          setCallSerialization(handle);
          notifyHighliteThisToView(callName);

          handleTimer();
        }

        activeCall = callName;

      }
      else {
        if (opened) {
          // within 10 seconds of the last user interaction the highlight is left to the timer
          if (System.currentTimeMillis() - OverviewModel.getLastUserInteraction() < 10000L && !callEnded) {

            handleTimer();

            activeCall = callName;
          }
          else {
            // Past the 10 second window, any pending timer is cancelled so it cannot change the
            // highlight after this direct request.
            if (theTimer != null) {
              theTimer.cancel();
            }

            TraceDefaults.traceInterface.error("", "",
                "### send request to highlite active call");

            setCallSerialization(handle);
            // Serialization is still updated, but the highlight request is held back so an open
            // candidate list or cross-line prompt keeps the screen.
            if (OverviewModel.isShowingCandidateCallsList()
                || OverviewModel.isShowingCrossLinePrompts()) {
              if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(),"activate",
                    "cannot override active dialog");
              }
            }
            else {
              notifyHighliteThisToView(callName);
            }

            // After a direct highlight, activeCall is left empty, unlike the user and timer paths
            // which store the call name.
            activeCall = "";
          }
        }
        else{
          activeCall = callName;
        }
      }

      lastFocusCallName = callName;

      if (state == CallControlState.RINGIN) {

        getFeature().changed();
      }
    }


  } //end of MyCallListener

  // Receives line-level notifications and creates, begins and disposes the calls of this line.
  protected class MyLineListener implements ILineListener {
    /**
     * While any of these dialogs is open the request is dropped and the stored weight is left
     * unchanged.
     */
    public void activate(boolean demand, int weight,
                         long weightInitTime) {
      //callui should ignore this command if transfer info or transfer confirm/denial or conference dialog is in foucus
      if(OverviewModel.isShowingConferenceModel()
          || OverviewModel.isShowingTransferModel()
          || OverviewModel.isShowingCrossLinePrompts()
          || OverviewModel.isShowingCandidateCallsList()
          || OverviewModel.isShowingTransferInfoModel()
          ){
        if(TraceDefaults.checkLevel(Level.DEBUG)){
          TraceDefaults.traceInterface.debug(getClass().getName(),"activate",
              "cannot override active dialog!");
        }

        return;
      }

      LineModel.this.weight = weight;
      LineModel.this.weightInitTime = weightInitTime;
      // A demanding activation is honoured only when demandFocus is set; otherwise the plain
      // activation notice is sent.
      if (demand && demandFocus) {
        notifyParentModel(3145731, this, getName());
      }
      else {
        notifyParentModel(3145730, this, getName());
      }
    }

    public void deactivate() {
      WiDebug.print(this);
      // -1 is the same unset value the fields start with.
      weight = -1;
      weightInitTime = -1;
      notifyParentModel(3145732, this, getName());
    }

    public void alternate(int weight,long weightInitTime) {

      // Devices without line keys ignore alternation.
      if (DeviceInputCapabilities.numberOfLineKeys() == 0) {
          return;
      }

      System.out.println("[alternate] - opened: " + opened);
      // When the app is open and focused, the weight and the barge line are cleared. Otherwise
      // this line is recorded for barge and gets the weight.
      if (opened && getApplicationProxy().isAppInFocus()) {
        LineModel.this.weight = -1;
        LineModel.this.weightInitTime = -1;
        OverviewModel.setLineIdOfSelectToBarge(-1);
        System.out.println("[alternate] - notify OVERVIEW_DEMAND...");
        notifyParentModel(3145761, this, getName());
      }
      else {
        LineModel.this.weight = weight;
        LineModel.this.weightInitTime = weightInitTime;

        OverviewModel.setLineIdOfSelectToBarge(lineInstance);
        // If another line's barge dialog is showing, the parent gets the barge dialog notice
        // instead of a demanding activation.
        if (OverviewModel.isShowingBargeConfirmDialog() &&
            OverviewModel.getLineIdOfBargeConfirmDialog() != lineInstance) {
          System.out.println("[alternate] - notify OPEN_BARGE_CONFIRM_DIALOG...");
          notifyParentModel(3146051, this, getName());
        }
        else {
          System.out.println("[alternate] - notify ACTIVATE_DEMAND...");
          notifyParentModel(3145731, this, getName());
        }
      }
    }

    public void setLineWeight(int weight, long weightInitTime) {
      LineModel.this.weight = weight;
      LineModel.this.weightInitTime = weightInitTime;
    }

    public void callOrder(ILineListener.CallOrderArray array,
                          boolean completelyReluctant) {

      if (!array.equals(newCallOrder)) {
        newCallOrder = array.callOrderArray;

        // The total is pushed even while cross-line prompts are shown; only the list rebuild
        // waits.
        mcp.setTotalCallNo(getTotalCallExceptConsultCall(), lineInstance);
        if( OverviewModel.isShowingCrossLinePrompts() == false ){
          updateCallList();
        }

        // a ringing call closes the transfer info dialog
        if(OverviewModel.isShowingTransferInfoModel()){
          // Any ringing call on this line closes the transfer info dialog.
          List ringingCalls = lineModelTool.getCallerListByState(myCallOrder, CallControlState.RINGIN);
          if(ringingCalls != null)
            notifyParentModel(3146034);
        }

      }
    }

    public void featureChanged(Feature feature) {
      setLabel(feature.getLabel(), false);
      setState(feature.getState(), false);
      setData(feature, false);


      //pass to myview
      getFeature().changed();

      onLineFeatureChanged((LineFeature) feature);

    }

    public void callCreated(CallNumberHandle handle, ICall call) {

      String callName = getCallName(handle.callNumber);
      TraceDefaults.traceInterface.error("", "",
                                         "### new call created, with callName = "
                                         + callName);
      // Each call gets its own listener, subscribed through the application proxy before the call
      // itself is subscribed.
      MyCallListener callAgent = new MyCallListener();

      ICallListener.Proxy listener = (ICallListener.Proxy)getApplicationProxy()
          .subscribe(ICallListener.FAMILY,
                     new ICallListener.Dispatcher(callAgent));
      call.subscribe(listener);

      CallComponentFeature feature = new CallComponentFeature(callName,
          (ICall.Proxy) call, listener, handle.getExternalAppId(),
          handle.getUseExternalAppUI(), handle);
      CallItemDisplay callBox = new CallItemDisplay(callName,
          CallDrawInfo.drawInfo, feature, LineModel.this);

      callBox.setCallReferenceForAuto(handle.getValue());

      callBox.register(view);
      // Calls are stored by name; getCall and callBegin look them up by the name built from the
      // call number.
      myCalls.put(callBox.getName(), callBox);

      try {
        LineProperty property = (LineProperty) SystemManager.getPropertyManager().
            getProperty(LineProperty.createPropertyName(lineInstance));

        feature.setDisplayOptions(
          property.getDisplayOriginalDialedNumber(),
          property.getDisplayRedirectedDialedNumber(),
          property.getDisplayCallingLineId(),
          property.getDisplayCallingNameId());
      }
      catch(PropertyException e) {
        if(TraceDefaults.checkLevel(Level.DEBUG)){
          TraceDefaults.traceInterface.debug(getClass().getName(),"?",e.getMessage());
        }
      }
    }

    public void callDisposed(CallNumberHandle handle) {

      CallItemDisplay callBox = getCall(handle);
      // An unknown handle is ignored.
      if (callBox != null) {
        myCalls.remove(callBox);
        myCallOrder.remove(callBox);

        // The original connected call id is cleared both here and in OverviewModel so the two stay
        // in step.
        if (originalConnectedCallId == handle.getValue()) {
          originalConnectedCallId = -1;
          OverviewModel.clearOriginalConnectedCallId();
        }

        disposeCall(getCallName(handle.callNumber));
      }
    }

    public void callBegin(CallNumberHandle handle) {
      callHandle = handle;

      CallHandle confConsultCall = ObservedCallList.getConfConsultCall();
      CallHandle trsfConsultCall = ObservedCallList.getTrsfConsultCall();
      // A call start hides any alert. Type 1 first marks the display module to hide it by call.
      if (notifier.isAlertOn()) {
        Module module = SystemManager.getModule("display");
        if(notifier.getAlertType() == 1
        && module != null) {
          ((DisplayTask)module).setHideEWAlertByCall(true);
        }
        notifier.hideAlertNotification();
      }

      if (CallerDetailsModel.isDetailsModel){
        notifyParentModel(3146053, this, getName());
      }

      // demandFocus is false only when the call belongs to the current external app, uses its UI
      // (1) and has a non-empty app id.
      if (SystemManager.getApplicationManager().getCurrentActiveExternalAppId().equals(handle.
          getExternalAppId()) && (handle.getUseExternalAppUI() == 1) && !handle.getExternalAppId().equals(""))
        demandFocus = false;
      else
        demandFocus = true;

      // The call is added to the order before its count is set, so the first call on a line gets
      // 1.
      myCallOrder.add(myCalls.get(getCallName(handle.callNumber.intValue())));
      CallItemDisplay call = getCall(handle);
      if (call != null) {
        callEnded = false;

        call.setNumberOfCalls(myCallOrder.size());
        call.setLineType(lineType);
        call.setCallReferenceForAuto(handle.getValue());

        CallComponentFeature cFeat = (CallComponentFeature) call.getFeature();
        cFeat.setCallHandle(handle);


      }


      // let the manager know that we are active.

      notifyParentModel(3145767, getName());

      TraceDefaults.traceInterface.error("", "",
                                         "### reset call list, newSize=" +
                                         myCallOrder.size());
      setList(myCallOrder);
      //set total call no of LCP.
      mcp.setTotalCallNo(getTotalCallExceptConsultCall(), lineInstance);

      // config the call rollover stuff

      BooleanProperty prop =  (BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover");
      boolean featureRollover = prop.getValue();

      // Conference rollover is checked first; transfer rollover is considered only when no other
      // conference consult call exists.
      if (featureRollover &&
          OverviewModel.getInstance().getInvokedFeatureRollover() != null &&
          OverviewModel.getInstance().getlineCommandSinkRollover() != null) {
        if (confConsultCall != null && confConsultCall != handle){
          rolloverConf = true;
        }else if(featureRollover){
          if (trsfConsultCall != null && trsfConsultCall != handle){
            rolloverXfer = true;
          }
        }
      }
    }
  } // end of MyLineListener

}
