package cip.callui.market;

import cip.app.INotifier;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.DynamicFeatureProperty;
import cip.callagent.ILineListener;
import cip.callui.CallComponentFeature;
import cip.callui.CallControlFeatureListUI;
import cip.callui.CallItemDisplay;
import cip.callui.FocusCallInfoIF;
import cip.callui.TraceDefaults;
import cip.callui.model.CallerDetails;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.g3.r2d.DisplayTask;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.Enumeration;
import java.util.Hashtable;

public class LineModel
extends ComponentModel
implements FocusCallInfoIF, LineModelAreaIF
{

    private StringBuffer dialBuffer = new StringBuffer(24);

    private Hashtable myCalls;

    protected List myCallOrder;

    private CallNumberHandle callHandle;

    private String lastFocusCallName = "";

    protected int lineInstance;

    private boolean callEnded = false;

    private MultiCallProperty mcp;

    private final INotifier notifier;

    private int originalConnectedCallId = -1;

    private List myCandidateCalls;

    protected LineModelTool lineModelTool = null;

    protected class MyLineListener
        implements ILineListener
    {

        /**
         * Call Ended
         *
         * @param handle CallNumberHandle the handle to the call resource
         */
        public void callEnd(CallNumberHandle handle, int onhookReason, boolean callConnected)
        {
            String focusName = "";
            boolean removedOriginalConnectedCall = false;
            TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd", "onhookReason : " + onhookReason);
            TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd", "DynamicFeatureItemDisplay.getLineIdOfDpark() : " + DynamicFeatureItemDisplay.getLineIdOfDpark());
            // Returns before any state is touched, so the reactivated conference/transfer ids, the
            // dial buffer and the children stay as they are.
            if (handle == null)
            {
                TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd", "callHandle == null");
                return;
            }
            // Clear the line ids of the reactivated conference and transfer models.
            OverviewModel.setLineIdOfReActivateConfModel(-1);
            OverviewModel.setLineIdOfReActivateTransModel(-1);

            if (((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover")).
                getValue())
            {
                CallComponentFeature rolloverFeature;

                rolloverFeature = OverviewModel.getInstance().
                    getInvokedFeatureRollover();
                //make sure that this is call rollover feature
                if (rolloverFeature != null)
                {
                    // Reference comparison. The saved rollover info is dropped only when the
                    // invoked rollover feature holds this exact handle.
                    if (rolloverFeature.getCallHandle() == handle)
                    {
                        OverviewModel.getInstance().saveInfoRollover(null, null);
                    }
                }
            }

            // Restore the hidden full-screen alert once the line call states allow it
            Module atmp = SystemManager.getModule("display");
            // The display module may be absent. The alert is restored only when it was hidden by a
            // call and the line call states now allow power-off.
            if (atmp != null && ( (DisplayTask) atmp).getHideEWAlertByCall())
            {
                if ( ( (DisplayTask) atmp).canPowerOffBasedOnLineCallStates())
                {
                    ( (DisplayTask) atmp).restoreEWAlert();
                }
            }

            // The ended call's handle is stored before the parent model is notified.
            LineModel.this.callHandle = handle;
            LineModel.this.notifyParentModel(3145768, LineModel.this.getName());

            // display callerinfo in a toast
            if ( (notifier.isToastOn()) && (notifier.getToastType() == 1))
            {
                CallComponentFeature ccf = getCallFeature(handle);
                if (ccf != null)
                {
                    CallFeature cf = (CallFeature)ccf.getData();
                    if (cf != null)
                    {
                        LineModel.this.ShowIncomingCallToast(cf, getCall(handle));
                    }
                }
            }

            // Directed park success needs all of these: reason 50, a recorded park line id, and an
            // existing dynamic feature property for that line. The stored line id is reset only
            // when the feature is IN_USE; otherwise it stays set for a later call end.
            if (onhookReason == 50
                && DynamicFeatureItemDisplay.getLineIdOfDpark() > -1
                && DynamicFeatureProperty.propertyExists(DynamicFeatureProperty.createPropertyName(DynamicFeatureItemDisplay.getLineIdOfDpark()))
                )
            {
                DynamicFeature dynamicFea = ( (DynamicFeatureProperty) DynamicFeatureProperty.
                    getProperty(DynamicFeatureProperty.createPropertyName(
                        DynamicFeatureItemDisplay.
                        getLineIdOfDpark()))).getDynamicFeature();
                if (dynamicFea != null &&
                    dynamicFea.getState() ==
                    DirectedCallParkStates.IN_USE.getId())
                {
                    DynamicFeatureItemDisplay.setLineIdOfDpark( -1);
                    showTransferSuccess();
                }

            }

            // Find the call item of the ended call
            CallItemDisplay callItem = (CallItemDisplay)
                myCalls.get(getCallName(handle.callNumber));
            boolean wasThirdPartyIdleAlertDisplayed = false;
            // Must be computed before the conference-complete flag is cleared below. An ended call
            // that is not the original connected call while a conference has just completed
            // suppresses the call-ended alert. A value of -1 means no original connected call is
            // recorded.
            if ( (OverviewModel.isConfComplete() && (originalConnectedCallId > -1) &&
                  (originalConnectedCallId != handle.getValue())))
            {
                wasThirdPartyIdleAlertDisplayed = true;
            }

            if (OverviewModel.isConfComplete())
            {
                OverviewModel.setConfComplete(false);
            }

            // With no call item for this call number, the call-order, candidate and prompt
            // handling is skipped. The dial buffer is still cleared and the first child is still
            // told about the end.
            if (callItem != null)
            {
                callItem.setDormant();

                CallComponentFeature feature = (CallComponentFeature)callItem.
                    getFeature();
                feature.setCallHandle(handle);

                // Compared before the id is reset. The result is kept in
                // removedOriginalConnectedCall, which later decides which foreground prompt or
                // list is dismissed.
                if (originalConnectedCallId == handle.getValue())
                {
                    originalConnectedCallId = -1;
                    OverviewModel.clearOriginalConnectedCallId();
                    removedOriginalConnectedCall = true;

                    boolean isEnableXfrOnhook = ((BooleanProperty)Property.getProperty("device.settings.config.sipprofile.xfronhookenabled")).getValue();
                    // The transfer-complete flag is cleared whether the transfer succeeded or not.
                    // Reason 50 is the only one treated as success here; any other reason is just
                    // logged.
                    if (OverviewModel.isTransferComplete() || isEnableXfrOnhook)
                    {
                        OverviewModel.setTransferComplete(false);
                        if (onhookReason == 50)
                        {
                            showTransferSuccess();
                        }
                        else
                        {
                            TraceDefaults.traceInterface.info(getClass().getName(), "callEnd",
                                "Transfer failed! onhookReason: " + onhookReason);
                        }
                        // Notify parent model to hide Crossline prompts.
                        notifyParentModel(3146036, this,
                            LineModel.this.getName());
                    }

                }

                focusName = callItem.getName();

                // no call ended alert when onhookReason is 50, 54 or 55
                if ( (onhookReason != 50) && (onhookReason != 54) && (onhookReason != 55) && (!wasThirdPartyIdleAlertDisplayed))
                {
                    showCallEnded(callItem);
                }
                else if (onhookReason == 50 && removedOriginalConnectedCall && OverviewModel.isSRST)
                {
                    // under SRST the original connected call ended with the transfer,
                    // so the call ended alert is shown as well
                    showCallEnded(callItem);
                }

                // remove the call from the call order
                myCallOrder.remove(callItem);
                // Runs after the call is removed from the call order.
                callerListPerformAction(3145779, callItem);

                // A call that has ended can no longer be a pickup target, so the finished flag is
                // cleared.
                if (feature.isFacCmcFinished())
                {
                    //clear this flag when a call ends, after that, a call is not
                    // target call to be pickup
                    feature.setFacCmcFinished(false);
                }

                // True only if the ended call was one of the candidate calls. That result decides
                // whether the candidate list is rebuilt or removed, or whether the confirm dialog
                // is dismissed.
                boolean removedTargetCall = myCandidateCalls.remove(feature);

                // Recomputed after the call is removed from the call order, so the count no longer
                // includes the ended call.
                mcp.setTotalCallNo(getTotalCallExceptConsultCall(),
                                   lineInstance);
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd",
                        " removedTargetCall = " + removedTargetCall +
                        " removedOriginalConnectedCall = " +
                        removedOriginalConnectedCall +
                        " onhookReason = " + onhookReason);
                }

                // decide which child of the CallControlFeatureListUIs(see the parent model) is on the foreground
                if (!OverviewModel.isShowingCandidateCallsList() && !
                    OverviewModel.isShowingConfirmDialog() && !
                    OverviewModel.isShowingCrossLinePrompts())
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd",
                            "no child is on foreground");
                    }
                    // no child is on foreground
                    setList(myCallOrder); // synchronize the displayed call info
                }

                else if (OverviewModel.isShowingCandidateCallsList()) // the candidate calls list(select a call of the list from candidate) is on foreground now
                {
                    // Ending the original connected call takes precedence. The whole candidate
                    // list goes, even if the call was also a candidate.
                    if (removedOriginalConnectedCall)
                    {
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                        {
                            TraceDefaults.traceInterface.debug(getClass().
                                getName(), "callEnd",
                                "remove candidate calls list!");
                        }
                        notifyParentModel(3146006, this,
                                          LineModel.this.getName());
                    }
                    else if (removedTargetCall)
                    {
                        // While at least one candidate remains, the list is rebuilt from a copy,
                        // so the list given to updateCandidateCallsList is separate from
                        // myCandidateCalls.
                        if (myCandidateCalls.size() >= 1)
                        {
                            // Need to re-create candidate calls list for 'fac cmc' or 'fac cpr'
                            if (OverviewModel.getTypeOfCandidateCallsList() ==
                                5 &&
                                lineModelTool.getCallerListByState(myCallOrder,
                                CallControlState.RINGIN) == null)
                            {
                                if (TraceDefaults.checkLevel(Level.DEBUG))
                                {
                                    TraceDefaults.traceInterface.debug(getClass().
                                        getName(), "callEnd",
                                        "re-createCandidateCallsList [PICKUP -> RESUME]");
                                }
                                List childState = new DoublyLinkedList();
                                childState.addAll(myCandidateCalls);
                                updateCandidateCallsList(childState);
                            }
                            else
                            {
                                List childState = new DoublyLinkedList();
                                childState.addAll(myCandidateCalls);
                                updateCandidateCallsList(childState);
                            }
                        }
                        else
                        {
                            if (TraceDefaults.checkLevel(Level.DEBUG))
                            {
                                TraceDefaults.traceInterface.debug(getClass().
                                    getName(), "callEnd",
                                    "remove candidate calls list!");
                            }
                            removeCandidateCallsList(false);
                        }
                    }
                }

                else if (OverviewModel.isShowingConfirmDialog()) // the confirm dialog is on foreground now
                {
                    setList(myCallOrder); // synchronize the displayed call info

                    // The displayed calls are synchronized first. The dialog is dropped only when
                    // the call it depends on, a candidate or the original connected call, has
                    // ended.
                    if (removedTargetCall || removedOriginalConnectedCall) // the confirm dialog needs to be removed
                    {
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                        {
                            TraceDefaults.traceInterface.debug(getClass().
                                getName(), "callEnd",
                                "remove confirm dialog!");
                        }
                        removeConfirmDialog();
                    }
                }

                else if (OverviewModel.isShowingCrossLinePrompts()) // the crossline prompts is on foreground now
                {
                    setList(myCallOrder); // synchronize the displayed call info

                    // The crossline prompts are dismissed only when the original connected call
                    // has ended; other calls ending just refresh the list.
                    if (removedOriginalConnectedCall)
                    {
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                        {
                            TraceDefaults.traceInterface.debug(getClass().
                                getName(), "callEnd",
                                "remove crossline prompts!");
                        }
                        notifyParentModel(3146008, this,
                                          LineModel.this.getName());
                    }
                }

                // Set only when a call item was found for the ended call.
                callEnded = true;
            }
            dialBuffer.setLength(0); // empty the dialBuffer when a call ends

            Enumeration childStates = getChildren();

            // The remembered focus is cleared when no calls remain, or when it named the call that
            // just ended. focusName keeps its initial value when no call item was found.
            if (myCallOrder.size() < 1)
            {
                lastFocusCallName = "";
            }
            else
            {
                if (lastFocusCallName.equals(focusName))
                {
                    lastFocusCallName = "";
                }
            }

            // let the first child react to the ended call
            if (childStates.hasMoreElements())
            {
                Component component = (Component) (childStates.nextElement());
                String name = component.getName();
                if (name.startsWith(CallControlFeatureListUI.
                                    getName()))
                {
                    component.getModel().performAction(3145984, null,
                                        handle);
                }
                else if (name.startsWith(CallerDetails.getName()))
                {
                    component.getModel().performAction(3145987, null, null);
                }
            }
        }

    } // MyLineListener

}
