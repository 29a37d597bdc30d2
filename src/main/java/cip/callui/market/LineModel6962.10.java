package cip.callui.market;

import cip.app.Feature;
import cip.app.INotifier;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallNumberHandle;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.DynamicFeatureProperty;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.callagent.ILineListener;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callui.CallComponentFeature;
import cip.callui.CallControlFeatureListUI;
import cip.callui.FocusCallInfoIF;
import cip.callui.PredialModel;
import cip.callui.TraceDefaults;
import cip.callui.model.CallerDetails;
import cip.callui.model.CallerDetailsModel;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.DisplayTask;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.setg.DrawInfo;
import cip.sipcc.ObservedCallList;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Model of one line's calls. myCalls maps a call name to its display item, and myCallOrder holds
 * the items in the order their calls began. The displayed list is always built by sorting
 * myCallOrder.
 */
public class LineModel6962 extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF {

	private int lineInstance;
	protected Hashtable myCalls;
	private List myCallOrder;
	private ItemComponentInterface view;
	/**
	 * -1 means no original connected call. Whenever it is cleared, the copy in OverviewModel6962
	 * is cleared too, so the two stay in step.
	 */
	private int originalConnectedCallId = -1;
	private StringBuffer dialBuffer = new StringBuffer(24);
	private MultiCallProperty mcp;
	private final INotifier notifier;
	private CallNumberHandle callHandle;
	private boolean demandFocus = true;
	private boolean callEnded = false;
	private String lastFocusCallName = "";
	private List myCandidateCalls;
	public boolean callerInfoException = false;
	/**
	 * -1 means none. Set in callEnd when the ended call's name was private, and checked again in
	 * callBegin.
	 */
	private int privacyNameId = -1;
	private boolean rolloverConf = false;
	private boolean rolloverXfer = false;
	protected LineModelTool lineModelTool = null;

	protected class MyLineListener implements ILineListener {

		public void featureChanged(Feature feature) {
			setLabel(feature.getLabel(), false);
			setState(feature.getState(), false);
			setData(feature, false);
			getFeature().changed();
			onLineFeatureChanged((LineFeature) feature);
		}

		/**
		 * Subscribes a per-call listener before building the feature, then registers the item with
		 * the view and stores it under its name. If the line property cannot be read, the error is
		 * only traced at debug level and the call keeps its default display options.
		 */
		public final void callCreated(CallNumberHandle callNumber, ICall call) {
			String ciName = getCallName(callNumber.callNumber);
			ICallListener.Dispatcher dispatcher = new ICallListener.Dispatcher(
					new MyCallListener6962());
			ICallListener.Proxy proxy = (ICallListener.Proxy) getApplicationProxy().subscribe(
					ICallListener.FAMILY, dispatcher);
			call.subscribe(proxy);
			CallComponentFeature ccf = new CallComponentFeature(ciName,
					(ICall.Proxy) call,
					proxy,
					callNumber.getExternalAppId(),
					callNumber.getUseExternalAppUI(),
					callNumber);
			CallList6962ItemDisplay call6962 = new CallList6962ItemDisplay(ciName,
					DrawInfo.drawInfo,
					ccf,
					LineModel6962.this);
			call6962.register(view);
			myCalls.put(call6962.getName(), call6962);
			// Get the property of this line
			// From the property get the display options
			try {
				LineProperty lp =
					(LineProperty) SystemManager.getPropertyManager().getProperty(
							LineProperty.createPropertyName(lineInstance));
				ccf.setDisplayOptions(lp.getDisplayOriginalDialedNumber(),
						lp.getDisplayRedirectedDialedNumber(),
						lp.getDisplayCallingLineId(),
						lp.getDisplayCallingNameId());
			} catch (PropertyException pe) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
				}
			}
		}

		public void callDisposed(CallNumberHandle callNumber) {
			CallList6962ItemDisplay call = getCall(callNumber);
			if (call != null) {
				myCalls.remove(call);

				myCallOrder.remove(call);
				// Clearing the overview copy as well stops it from pointing at a call id that has
				// been disposed.
				if (originalConnectedCallId == callNumber.getValue()) {
					originalConnectedCallId = -1;
					OverviewModel6962.clearOriginalConnectedCallId();
				}
				disposeCall(getCallName(callNumber.callNumber));
			}
		}

		public void callBegin(CallNumberHandle callhandle) {
			callHandle = callhandle;
			// Consult calls are captured up front for the rollover check at the end of this
			// method.
			CallHandle cConsultCall = ObservedCallList.getConfConsultCall();
			CallHandle tConsultCall = ObservedCallList.getTrsfConsultCall();

			// Notification off when a new call arrives
			if (notifier.isAlertOn()) {
				Module module = SystemManager.getModule("display");
				if (notifier.getAlertType() == 1 &&
						module != null) {
					((DisplayTask)module).setHideEWAlertByCall(true);
				}
				notifier.hideAlertNotification();
			}
			if (CallerDetailsModel.isDetailsModel) {
				notifyParentModel(3146053, this, getName());
			}

			// Focus stays with the external app only if that app is active, the call uses its UI
			// (flag 1) and the app id is non-empty. Otherwise the phone UI takes focus.
			if (SystemManager.getApplicationManager().
				getCurrentActiveExternalAppId().equals(
					callhandle.getExternalAppId()) &&
				callhandle.getUseExternalAppUI() == 1 &&
				!callhandle.getExternalAppId().equals("")) {
				demandFocus = false;
			} else {
				demandFocus = true;
			}

			myCallOrder.add(myCalls.get(getCallName(callhandle.callNumber.intValue())));

			// Set only when the second call joins. Nothing here ever clears it.
			if (myCallOrder.size() == 2) {
				callerInfoException = true;
			}
			CallList6962ItemDisplay call = getCall(callhandle);
			if (call != null) {
				callEnded = false;
				call.setCallReferenceForAuto(callhandle.getValue());
				call.setStartTime(System.currentTimeMillis());
				CallComponentFeature ccf = (CallComponentFeature) call.getFeature();
				// Update the CallControl
				ccf.setCallHandle(callhandle);
			}
			notifyParentModel(3146497, getName());

			TraceDefaults.traceInterface.error("", "",
					"### reset call list 6962, newSize=" + myCallOrder.size());

			List sortedList = sortCallList(myCallOrder);
			setList(sortedList);
			mcp.setTotalCallNo(getTotalCallExceptConsultCall(),
					lineInstance);

			getCallFeature(callhandle);
			// Caller info is re-shown only when the beginning call has the value last recorded as
			// private, this line has focus, and no predial is under way.
			if (privacyNameId != -1 &&
					privacyNameId == callhandle.getValue() &&
					(isFocusLine() && !PredialModel.isPreDial)) {
				System.out.println("#######################Call Begin1");
				notifyParentModel(3146496, this, getName());
			}
			// Remember a pending conference or transfer rollover
			boolean isConferenceFap = ((BooleanProperty) Property.getProperty(
					"device.settings.config.vendorconfig.newcallrollover")).getValue();
			if (isConferenceFap) {
				if (OverviewModel.getInstance().getInvokedFeatureRollover() != null
						&& OverviewModel.getInstance().getlineCommandSinkRollover() != null) {
					if (cConsultCall != null && cConsultCall != callhandle) {
						rolloverConf = true;
					} else if (isConferenceFap && tConsultCall != null && tConsultCall != callhandle) {
						rolloverXfer = true;
					}
				}
			}
		}

		/**
		 * A null handle is ignored after tracing. Otherwise the rollover info, alert and
		 * conference flags are settled before the item is made dormant and removed.
		 */
		public void callEnd(CallNumberHandle callhandle, int onhookReason, boolean nameIsPrivacy) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd",
					"onhookReason : " + onhookReason);
			TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd",
					"DynamicFeatureItemDisplay.getLineIdOfDpark() : " +
					DynamicFeatureItemDisplay.getLineIdOfDpark());

			if (callhandle == null) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "callEnd",
						"callHandle == null");
				return;
			}
			OverviewModel6962.setLineIdOfReActivateConfModel(-1);
			OverviewModel6962.setLineIdOfReActivateTransModel(-1);

			// Clear the saved rollover info when its call ends
			BooleanProperty conferenceFap =
					(BooleanProperty) Property.getProperty(
					"device.settings.config.vendorconfig.newcallrollover");
			if (conferenceFap.getValue()) {
				CallComponentFeature cConsultFeature = OverviewModel.
						getInstance().getInvokedFeatureRollover();
				if (cConsultFeature != null &&
						cConsultFeature.getCallHandle() == callhandle) {
					OverviewModel.getInstance().saveInfoRollover(null, null);
				}
			}

			Module module = SystemManager.getModule("display");
			if (module != null &&
					((DisplayTask)module).getHideEWAlertByCall() &&
					((DisplayTask)module).canPowerOffBasedOnLineCallStates()) {
				((DisplayTask)module).restoreEWAlert();
			}

			boolean isNoticeOff = false;
			boolean routeToTopOfPS = false;

			// isConfComplete must be read here, before it is cleared just below. After a completed
			// conference, the call-ended notice is suppressed for every call except the original
			// connected one.
			if (OverviewModel6962.isConfComplete() &&
					originalConnectedCallId > -1 &&
					originalConnectedCallId != callhandle.getValue()) {
				isNoticeOff = true;
			}

			if (OverviewModel6962.isConfComplete()) {
				OverviewModel6962.setConfComplete(false);
			}

			callHandle = callhandle;
			// Call disposed and need hide it on the screen
			notifyParentModel(3146498, getName());

			if (notifier.isToastOn() && notifier.getToastType() == 1) {
				CallComponentFeature callFeature = getCallFeature(callhandle);
				if (callFeature != null) {
					CallFeature cFeature = (CallFeature) callFeature.getData();
					if (cFeature != null) {
						ShowIncomingCallToast(cFeature, getCall(callhandle));
					}
				}
			}

			// Reason 50 while the directed park feature is in use counts as a successful transfer.
			// The park line id is reset so the success is shown only once.
			if (onhookReason == 50 &&
					DynamicFeatureItemDisplay.getLineIdOfDpark() > -1 &&
					DynamicFeatureProperty.propertyExists(
					DynamicFeatureProperty.createPropertyName(
					DynamicFeatureItemDisplay.getLineIdOfDpark()))) {

				DynamicFeatureProperty dfp = (DynamicFeatureProperty)
						DynamicFeatureProperty.getProperty(
						DynamicFeatureProperty.createPropertyName(
						DynamicFeatureItemDisplay.getLineIdOfDpark()));
				DynamicFeature df = dfp.getDynamicFeature();
				if (df != null && df.getState() == DirectedCallParkStates.IN_USE.getId()) {
					DynamicFeatureItemDisplay.setLineIdOfDpark(-1);
					showTransferSuccess();
				}
			}

			// Set the call to be dormant state
			CallList6962ItemDisplay callToBeRemoved = (CallList6962ItemDisplay)
					myCalls.get(getCallName(callhandle.callNumber));

			String fname = "";
			if (callToBeRemoved != null) {
				callToBeRemoved.setDormant();
				callToBeRemoved.setStartTime(-1L);
				// Update the CallControl
				CallComponentFeature ccf = (CallComponentFeature) callToBeRemoved.
						getFeature();
				ccf.setCallHandle(callhandle);
				// When the original connected call ends, the screen goes back to the top. The
				// transfer flag is cleared whether or not the transfer succeeded, and success is
				// shown only for reason 50.
				if (originalConnectedCallId == callhandle.getValue()) {
					originalConnectedCallId = -1;
					OverviewModel6962.clearOriginalConnectedCallId();
					routeToTopOfPS = true;
					boolean transfershomm = ((BooleanProperty) Property.getProperty(
						"device.settings.config.sipprofile.xfronhookenabled")).
						getValue();

					if (OverviewModel6962.isTransferComplete() || transfershomm) {
						OverviewModel6962.setTransferComplete(false);
						if (onhookReason == 50) {
							showTransferSuccess();
						} else {
							TraceDefaults.traceInterface.info(getClass().getName(), "callEnd",
							"Transfer failed! onhookReason: " + onhookReason);
						}
						notifyParentModel(3146036, this, getName());
					}
				}

				fname = callToBeRemoved.getName();
				// No ended notice for reasons 50, 54 or 55, or after a completed conference. The
				// one exception is reason 50 on the original connected call under SRST.
				if (onhookReason != 50 &&
						onhookReason != 54 &&
						onhookReason != 55 &&
						!isNoticeOff) {
					showCallEnded(callToBeRemoved);
				} else if (onhookReason == 50 &&
						routeToTopOfPS && OverviewModel6962.isSRST) {
					showCallEnded(callToBeRemoved);
				}
				// The item is removed before the total and the list are rebuilt, so both exclude
				// it.
				myCallOrder.remove(callToBeRemoved);

				callerListPerformAction(3146518,
						callToBeRemoved);
				CallComponentFeature feature = callToBeRemoved.getCallComponentFeature();

				if (feature.isFacCmcFinished()) {
					feature.setFacCmcFinished(false);
				}

				// The return value tells whether the ended call was a candidate, which decides
				// whether the open popups need updating.
				boolean containsInCandidate = myCandidateCalls.remove(feature);
				mcp.setTotalCallNo(getTotalCallExceptConsultCall(), lineInstance);

				if (OverviewModel6962.isShowingCandidateCallsList() ||
						OverviewModel6962.isShowingConfirmDialog() ||
						OverviewModel6962.isShowingCrossLinePrompts()) {
					if (OverviewModel6962.isShowingCandidateCallsList()) {
						if (routeToTopOfPS) {
							notifyParentModel(3146006, this, getName());
						} else {
							if (containsInCandidate) {
								// Update Candidate Calls List by removing the ended call
								if (myCandidateCalls.size() >= 1) {
									if (OverviewModel6962.getTypeOfCandidateCallsList() == 5 &&
											lineModelTool.getCallerListByState(myCallOrder,
											CallControlState.RINGIN) == null) {
										List list = new DoublyLinkedList();
										list.addAll(myCandidateCalls);
										updateCandidateCallsList(list);
									} else {
										List list = new DoublyLinkedList();
										list.addAll(myCandidateCalls);
										updateCandidateCallsList(list);
									}
								} else {
									// No more candidate calls, so remove the popup
									removeCandidateCallsList(false);
								}
							}
						}
					} else if (OverviewModel6962.isShowingConfirmDialog()) {
						List list = sortCallList(myCallOrder);
						setList(list);
						if (containsInCandidate || routeToTopOfPS) {
							removeConfirmDialog();
						}
					} else if (OverviewModel6962.isShowingCrossLinePrompts()) {
						List list = sortCallList(myCallOrder);
						setList(list);
						if (routeToTopOfPS) {
							notifyParentModel(3146008, this, getName());
						}
					}
				} else {
					List list = sortCallList(myCallOrder);
					setList(list);
				}
				// Set only when the ended call was found in myCalls.
				callEnded = true;
			}

			dialBuffer.setLength(0);
			Enumeration children = getChildren();

			// The remembered focus name is forgotten when no calls remain or when the focused call
			// is the one that ended.
			if (myCallOrder.size() < 1) {
				lastFocusCallName = "";
			} else if (lastFocusCallName.equals(fname)) {
				lastFocusCallName = "";
			}

			// Only the first child is told about the end.
			if (children.hasMoreElements()) {
				Component child = (Component) children.nextElement();
				if (child.getName().startsWith(CallControlFeatureListUI.getName())) {
					child.getModel().performAction(3145984, null, callhandle);
				} else if (child.getName().startsWith(CallerDetails.getName())) {
					child.getModel().performAction(3145987, null, null);
				}
			}
			CallComponentFeature ccf = getCallFeature(callhandle);
			if (ccf != null) {
				// A private name records this value for a later callBegin. A non-private end
				// clears the record only when the values match.
				if (nameIsPrivacy) {
					privacyNameId = callhandle.getValue();
				} else {
					if (privacyNameId == callhandle.getValue()) {
						privacyNameId = -1;
					}
				}
			}
			OverviewModel6962.isMeetMe = false;
		}

	}
}
