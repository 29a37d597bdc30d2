package cip.callui.market;

import cip.app.Feature;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.ILineListener;
import cip.callagent.LineProperty;
import cip.callui.CallComponentFeature;
import cip.callui.FocusCallInfoIF;
import cip.callui.TraceDefaults;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ComponentModel;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sipcc.FeatureController;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.toast.Toast;
import cip.util.BooleanValue;
import cip.util.List;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Call-list model for one line: tracks this line's calls, reacts to line-key cross-line features,
 * and keeps display options and auto call select in step with device properties.
 */
public class LineModel6962 extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF {
  public String inFocusAppName = "";

  private int lineInstance;

  /**
   * Hashtable of the calls that we know about,
   * holding the <code>CallList6962ItemDisplay</code> instances.
   */
  protected Hashtable myCalls;

  /**
   * Order of the calls on this line.
   */
  private List myCallOrder;

  // handle of the originally connected call
  private int originalConnectedCallId = -1;

  // when set, the call list is updated whenever a call, conference or transfer ends
  public static boolean show_all_call_list = false;

  // Multiple Calls parameter
  private MultiCallProperty mcp;

  /**
   * Flag to determine if the Focus should be moved to the line.
   */
  private boolean demandFocus = true;

  /**
   * Timer after which the call list and focus are updated.
   */
  private Timer theTimer;

  /**
   * Join and direct transfer setting: 2 disables cross-line conference and
   * transfer, 1 allows them only with an original connected call.
   */
  private int joinAndDirectXferProp;

  /**
   * A feature set used for BARGE and NEW_CALL cross-line features.
   */
  private Feature[] remoteFeatureSet = null;

  /**
   * Helper that selects the calls of this line by state.
   */
  protected LineModelTool lineModelTool = null;

  /**
   * Whether call preservation is active.
   */
  private BooleanValue call_preservation_changed = new BooleanValue();

  /**
   * Handles cross-line features and focus changes for this line.
   */
  protected class MyLineListener implements ILineListener {
    /**
     * Entry point for line-key cross-line features. featureVal 1 is conference, 2 transfer, 3
     * locally held, 4 remotely held, 5 local pickup, 6 remote callers, 7 remote in-use and 8
     * barge; 10 to 13 clean up after a call ends. Unknown values do nothing.
     */
    public void crossLineFeature(boolean hasConsultedCall, int featureVal) {
      // Devices without line keys never run any cross-line feature.
      if (DeviceInputCapabilities.numberOfLineKeys() == 0) {
        return;
      }

      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                           "featureVal: "
                                           + featureVal);
      }

      switch (featureVal) {
        case 1 : // conference
        case 2 : { // transfer
          boolean hasOriginalCall = hasOriginalConnectedCall();
          if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                               " hasOriginalConnectedCall: "
                                               + hasOriginalCall
                                               + " hasConsultedCall: "
                                               + hasConsultedCall);
          }

          // A setting of 2 blocks cross-line conference and transfer even when an original
          // connected call exists, so it is checked first.
          if (joinAndDirectXferProp == 2) {
            showNotifyToast(createCrossLineToast(featureVal));
            return;
          }

          // Without an original call, the feature goes ahead only if join/transfer across lines is
          // enabled and the setting is not 1 (original call required).
          if (!hasOriginalCall && (!FeatureController.isJoinTransferAcrossLineEnabled()
                                             || joinAndDirectXferProp == 1)) {
            showNotifyToast(createCrossLineToast(featureVal));
            return;
          }

          // Counts this line's calls other than the original and consulted ones. For example, 2
          // calls with both flags set leaves 0, so there is nothing to pick on this line.
          int ownCallCount = myCallOrder.size();
          if (hasOriginalCall) {
            ownCallCount--;
          }
          if (hasConsultedCall) {
            ownCallCount--;
          }
          // With nothing to pick, the key undoes the pending feature: the consulted call is ended,
          // then the original call is resumed.
          if (ownCallCount <= 0) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
              TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                 "ignore this line key event!");
            }
            // hasConsultedCall: feature should be End
            if (hasConsultedCall) {
              CallComponentFeature temp = null;
              // The consulted call comes from the conference or the transfer slot, depending on
              // which feature is pending.
              if(featureVal==1){
            	  temp = getCallbyHandleValue(
            			  CallAgent.getInstance().getConfConsultedCall().getValue());
              }else{
            	  temp = getCallbyHandleValue(
            	            CallAgent.getInstance().getTrsfConsultedCall().getValue());
              }
              if (temp != null) {
                temp.getCallCommandProxy().featureInvoked(
                    CallControlFeature.END, 0);
              }
            }
            if (hasOriginalCall) {
              CallComponentFeature temp = getCallbyHandleValue(originalConnectedCallId);
              if (temp != null) {
                temp.getCallCommandProxy().featureInvoked(
                    CallControlFeature.RESUME, 0);
              }
            }
            return;
          }

          // collect the calls available for conference or transfer
          List calls = getCallerListForConfTrans();

          // Several candidates need a list to choose from. A single candidate is used directly.
          if (calls.size() > 1) {
            // close previous candidate calls list
            if (OverviewModel6962.isShowingCandidateCallsList()) {
              // A conference or transfer list already open on this line is left as it is. A list
              // from another line or of another type is replaced.
              if (OverviewModel6962.getLineIdOfCandidateCallsList() == lineInstance
                  && (OverviewModel6962.getTypeOfCandidateCallsList() == 1
                      || OverviewModel6962.getTypeOfCandidateCallsList() == 2)) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                     "the candidate calls list is already created on this line");
                }
                return;
              } else {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                     "remove the existing candidate calls list");
                }
                removeCandidateCallsList(true);
              }
            }

            // close conference or transfer model if exist
            if (OverviewModel6962.isShowingConferenceModel()) {
              if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                   "close conference model first");
              }
              // The open conference or transfer model is closed before the candidate list is
              // created, so both are never shown together.
              notifyParentModel(3146023, this, getName());
            } else if (OverviewModel6962.isShowingTransferModel()) {
              if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                   "close transfer model first");
              }
              notifyParentModel(3146024, this, getName());
            }

            createCandidateCallsList(calls, featureVal);
          } else {
            CallComponentFeature feature = (CallComponentFeature) calls.get(0);
            if (feature != null) {
              // if there is an original call then put up a confirm dialog
              // if there is not an original call then directly complete ConfXfer
              if (hasOriginalCall) {
                // With an original call the user confirms first. Without one, the consult
                // completes at once.
                createConfirmDialog(feature, featureVal);
              } else {
                if (OverviewModel6962.isShowingCandidateCallsList()) {
                  if (OverviewModel6962.getLineIdOfCandidateCallsList() == lineInstance
                      && (OverviewModel6962.getTypeOfCandidateCallsList() == 1
                          || OverviewModel6962.getTypeOfCandidateCallsList() == 2)) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                      TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                         "the candidate calls list is already created on this line");
                    }
                    return;
                  } else {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                      TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                         "remove the existing candidate calls list");
                    }
                    removeCandidateCallsList(true);
                  }
                }

                if (featureVal == 1) {
                  feature.getCallCommandProxy().featureInvoked(
                      CallControlFeature.COMPLETE_CONF, 0);
                  OverviewModel6962.setConfComplete(true);
                } else if (featureVal == 2) {
                  feature.getCallCommandProxy().featureInvoked(
                      CallControlFeature.COMPLETE_TRSF, 0);
                  OverviewModel6962.setTransferComplete(true);
                }
              }
            }
          }
          break;
        }
        // An existing list of type 1, 2 or 3 on this line counts as already shown, so a conference
        // or transfer list also blocks this one.
        case 3 : { // locally held calls
          if (OverviewModel6962.isShowingCandidateCallsList()) {
            if (OverviewModel6962.getLineIdOfCandidateCallsList() == lineInstance
                && (OverviewModel6962.getTypeOfCandidateCallsList() == 1
                    || OverviewModel6962.getTypeOfCandidateCallsList() == 2
                    || OverviewModel6962.getTypeOfCandidateCallsList() == 3)) {
              if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                   "the candidate calls list is already created on this line");
              }
              return;
            } else {
              if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                   "remove the existing candidate calls list");
              }
              removeCandidateCallsList(true);
            }
          }

          // The focus request is sent only while demandFocus is set.
          if (demandFocus) {
            notifyParentModel(3146496, this, getName());
          }
          createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD),
                                   featureVal);
          break;
        }
        case 4 : { // remotely held calls
          List heldCalls = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD);

          // A list open on another line is switched to this line's remotely held calls. A list on
          // this line is toggled off by a second press.
          if (isShowingCandidateCallsList()
              && OverviewModel6962.getLineIdOfCandidateCallsList() != lineInstance) {
            switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder,
                                                               CallControlState.REMOTEHOLD), featureVal);
          } else if (heldCalls.size() > 1) {
            // Toggle off the candidate pickup list because it is showing
            // and this is considered to be an "off" event.
            if (isShowingCandidateCallsList()) {
              removeCandidateCallsList(false);
              return;
            }
            if (demandFocus) {
              notifyParentModel(3146496, this, getName());
            }
            createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD),
                                     featureVal);
          } else if (heldCalls.size() == 1) {
            // A single remotely held call is resumed without a list, and focus is requested
            // whether or not demandFocus is set.
            CallComponentFeature heldCall = (CallComponentFeature)heldCalls.get(0);
            // resume the held call
            if (heldCall != null) {
              heldCall.getCallCommandProxy().featureInvoked(
                  CallControlFeature.RESUME, 0);
              notifyParentModel(3146496, this, getName());
            }
          }
          break;
        }
        case 5 : { // local pickup
          // Only a local-pickup list (type 5) on this line counts as already shown. Cross-line
          // prompts are removed only when no candidate list is open.
          if (OverviewModel6962.isShowingCandidateCallsList()) {
            if (OverviewModel6962.getLineIdOfCandidateCallsList() == lineInstance
                && OverviewModel6962.getTypeOfCandidateCallsList() == 5) {
              if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                   "the candidate calls list is already created on this line");
              }
              return;
            } else {
              if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                   "remove the existing candidate calls list");
              }
              removeCandidateCallsList(true);
            }
          } else if (OverviewModel6962.isShowingCrossLinePrompts()) {
            removeCrossLinePrompts(true);
          }

          createCandidateCallsList(lineModelTool.getCallerListForLocalPickup(myCallOrder), featureVal);
          break;
        }
        case 6 : { // remote callers
          // Same three-way behaviour as remote in-use below: switch the list from another line,
          // close this line's list, or create one.
          if (isShowingCandidateCallsList()
              && OverviewModel6962.getLineIdOfCandidateCallsList() != lineInstance) {
            switchCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder), featureVal);
          } else if (isShowingCandidateCallsList()) {
            removeCandidateCallsList(false);
          } else {
            createCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder), featureVal);
          }
          break;
        }
        case 7 : { // remote in-use calls
          if (isShowingCandidateCallsList()
              && OverviewModel6962.getLineIdOfCandidateCallsList() != lineInstance) {
            switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder,
                                                                     CallControlState.REMOTEINUSE), featureVal);
          } else if (isShowingCandidateCallsList()) {
            removeCandidateCallsList(false);
          } else {
            createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder,
                                                                     CallControlState.REMOTEINUSE), featureVal);
          }
          break;
        }
        case 8 : { // barge
          // A barge dialog that is already showing is handed to the parent instead of being opened
          // again.
          if (!OverviewModel6962.isShowingBargeConfirmDialog()) {
            // The NEW_CALL/CBARGE feature pair is built once and reused on later barge presses.
            if (remoteFeatureSet == null) {
              remoteFeatureSet = new Feature[2];
              remoteFeatureSet[0] = Features.createApplicationFeature(
                  Features.NEW_CALL, 1016);
              remoteFeatureSet[1] = Features.createApplicationFeature(
                  Features.CBARGE, 1016);
            }

            setDynamicFeatures(remoteFeatureSet);
            createBargeConfirmDialog(lineModelTool.getCallerListByState(myCallOrder,
                                                                     CallControlState.REMOTEINUSE));
          }
          else {
            notifyParentModel(3146050, LineModel6962.this, getName());
          }
          break;
        }
        case 9 : {
          if (!OverviewModel6962.isShowingConfirmDialog()) {
            List selected = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD);

            // The confirm dialog uses the first remotely held call on this line.
            createConfirmDialog((CallComponentFeature)selected.get(0), featureVal);
          }
          break;
        }
        case 10 :
        case 11 :
        case 12 :
        case 13 : {
          // Once a call, conference or transfer ends, a confirm dialog or candidate list owned by
          // another line is closed.
          if (OverviewModel6962.isShowingConfirmDialog()
              && OverviewModel6962.getLineIdOfBargeConfirmDialog() != lineInstance) {
            notifyParentModel(3146007, this, getName());
          }
          if (OverviewModel.isShowingCandidateCallsList()
              && OverviewModel.getLineIdOfCandidateCallsList() != lineInstance) {
            notifyParentModel(3146006, this, getName());
          }
          // update the call list whenever a call, conference or transfer ends
          if (show_all_call_list ) {
            notifyParentModel(3146516, this, getName());
          }
          break;
        }
        default : {
        }
      }
    }

    /**
     * A featureVal of 1 gets the conference phrases. Any other value gets the transfer phrases.
     */
    private final Toast createCrossLineToast(int featureVal) {
      Toast toast = new Toast();

      String tmp="";
      toast.setTitleIcon(Skin.AG_WARNING.copy());
      if (featureVal == 1) {
        tmp = PhraseTags.getPhraseText(1489);
        toast.setContent(PhraseTags.getPhraseText(1315));
      } else {
        tmp = PhraseTags.getPhraseText(1488);
        toast.setContent(PhraseTags.getPhraseText(1491));
      }

      toast.setTitle(tmp);
      return toast;
    }

    /**
     * Records the focused application name in the public inFocusAppName field.
     */
    public void notifyInFocusAppName(String focusedAppName) {
      System.out.println("########################## in focus app name: " + focusedAppName);
      inFocusAppName = focusedAppName;
    }
  } // End of MyLineListener


  private final class MyPropertyListener implements IPropertyListener{
    public void propertyChanged(Property p) {
      // Any property under the lines prefix is treated as a LineProperty. Its display options are
      // pushed to every call item on this line.
      if ( p.getName().startsWith(
               "device.callagent.lines")) {
        LineProperty lp = (LineProperty) p;

        // For all the call items in this line, update the displays based on
        // Property
        Enumeration e = myCalls.elements();
        while (e.hasMoreElements()) {
          CallList6962ItemDisplay cli = (CallList6962ItemDisplay)e.nextElement();
          CallComponentFeature feat = (CallComponentFeature) cli.getFeature();

          feat.setDisplayOptions(
              lp.getDisplayOriginalDialedNumber(),
              lp.getDisplayRedirectedDialedNumber(),
              lp.getDisplayCallingLineId(),
              lp.getDisplayCallingNameId());

          // changed() is called after the options are set, so each item redraws with the new
          // settings.
          feat.changed();
        }
      }
      else if (p.getName().equals("device.settings.config.vendorconfig.autocallselect")) {
        // The new value takes effect at the next timer-driven call list update.
        autoCallSelect = ((BooleanProperty) p).getValue();
      }
      else if (p.getName().equals("device.callagent.callpreservationisactive")) {
        call_preservation_changed.set(((BooleanProperty)p).getValue());
      }
    }

    public void propertyAdded(Property property) {
      String name = property.getName();
      // The multicall property is reread when it is added, so mcp stays null until then.
      if (name.equals("device.settings.multicall")) {
        mcp = (MultiCallProperty) SystemManager
            .getPropertyManager().getProperty("device.settings.multicall");
      }
    }

    public void propertyRemoved(Property property) {
    }
  } // End of MyPropertyListener

  /**
   * Auto call select defaults to on until the vendor config property reports otherwise.
   */
  private boolean autoCallSelect = true;

  /**
   * Timer handler that updates the call list and focus when the timer fires.
   */
  private final class MyTimerListener implements ITimerListener {
    public final void timerFired(Timer t) {
      // Events from a timer that is no longer current are ignored. Clearing theTimer after the
      // update marks that no update is pending.
      if (t.equals(theTimer)) {
        // Update the call list
        updateCallListAndSetFocus(autoCallSelect);
        theTimer = null;
      }
    }

    /**
     * A cancel only clears the reference when it concerns the current timer.
     */
    public final void timerCanceled(Timer t) {
      if (t.equals(theTimer)) {
        theTimer = null;
      }
    }
  } // End of MyTimerListener

}
