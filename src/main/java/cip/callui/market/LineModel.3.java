package cip.callui.market;

import cip.app.IApplicationListener;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallType;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callagent.LineProperty;
import cip.callui.CallComponentFeature;
import cip.callui.CallControlFeatureListUI;
import cip.callui.CallItemAuthorizationUI;
import cip.callui.CallItemDisplay;
import cip.callui.FocusCallInfoIF;
import cip.callui.InputModeProperty;
import cip.callui.TraceDefaults;
import cip.callui.model.BargeConfirmDialog;
import cip.callui.model.CallerDetails;
import cip.callui.model.CallerList;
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
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.debug.utility.WiDebug;
import cip.g3.r2d.Skin;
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
import java.util.Hashtable;

public class LineModel extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF {

	private Hashtable myCalls;

	private Hashtable myFeatureSets;

	protected List myCallOrder;
	private String lastFocusCallName = "";
	/**
	 * Call numbers, mapped to keys of myCalls through getCallName.
	 */
	private Integer[] newCallOrder;
	private final ILine lineCommandSink;
	private InterfaceProxy lineEventProxy;// event subscription
	private ITimerListener.Proxy timerProxy;
	protected int lineInstance;
	/**
	 * -1 both at construction and after dispose, or after the barge dialog closes without
	 * activateFlag.
	 */
	private int weight = -1;
	private long weightInitTime = -1;
	private InputModeProperty inputModeProperty;
	private IPropertyListener thePropertyListener = new MyPropertyListener();
	private MultiCallProperty mcp;
	private VolumebarProperty volumebar = null;

	private boolean activateFlag;
	/**
		flag for this line associated with forward call processing
	*/
	protected boolean isForwarded;
	/**
		flag for forward call processing, cleared when the forward
		component is invoked
	*/
	protected boolean hasPressedFwdAll;

	private List myCandidateCalls;

	private boolean isMyCallOrderChecked = false;
	private boolean isMyCallOrderValid = false;

	private boolean rolloverConf = false;
	private boolean rolloverXfer = false;
	private int lineKeyBargeProp;
	protected LineModelTool lineModelTool = null;
	private BooleanValue call_preservation_changed = new BooleanValue();

	/**
	 * Runs the delayed call list update and tracks whether theTimer is still pending.
	 */
	private final class MyTimerListener implements ITimerListener {

		public final void timerFired(Timer aTimer) {
			// Only the current timer counts; an older timer firing or being cancelled is ignored.
			// Clearing theTimer marks that no timer is pending.
			if (aTimer.equals(theTimer)) {
				WiDebug.log_brian(this, " ");
				updateCallListAndSetFocus(autoCallSelect);
				theTimer = null;
			}
		}

		public final void timerCanceled(Timer aTimer) {
			if (aTimer.equals(theTimer)) {
				WiDebug.log_brian(this, " ");
				theTimer = null;
			}
		}
	}

	/**
	 * Returns true only when the child existed. The application is made active and the idle token
	 * reserved before the child is reopened.
	 */
	private boolean reopenChildByName(String childName) {
		Component child = getChildByName(childName);
		if (child != null) {
			getApplicationProxy().setApplicationActive(
				true,
				IApplicationListener.ActiveStateChangeCause.ACTIVE);
			getApplicationProxy().reserveIdleToken(true);
			highlited = false; // set to false so reOpenChild will cause an update to highlited
			reOpenChild(child.getName());
			return true;
		}
		return false;
	}

	/**
	 * Returns false when the child was found and closed, and true when none exists. This is the
	 * reverse of reopenChildByName.
	 */
	private boolean closeChildByName(String childName) {
		Component child = getChildByName(childName);
		if (child != null) {
			closeChild(child.getName());
			return false;
		}
		return true;
	}

	/**
	 * Updates the call list to the current calls.
	 */
	private void updateCallList() {
		List newcallorder = new DoublyLinkedList();

		// Starts valid and becomes invalid if any call has no data or resolves to a blank name. It
		// is set to true even when newCallOrder is null, in which case nothing else changes.
		isMyCallOrderValid = true;
		if (newCallOrder != null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"updateCallList",
					"go thru newCallOrder - begin");
			}
			for (int i = 0; i < newCallOrder.length; i++) {
				// Every entry of newCallOrder must name a call present in myCalls, since tmpItem
				// is cast and dereferenced without a null check.
				Object tmpItem =
					myCalls.get(getCallName(newCallOrder[i].intValue()));
				WiDebug.log_brian(
					this,
					"CallName= "
						+ getCallName(newCallOrder[i].intValue()));

				CallFeature callinfo =
					(CallFeature) ((CallComponentFeature) ((CallItemDisplay) tmpItem)
						.getFeature())
						.getData();
				if (callinfo != null) {
					// The party name is used, or the number when the name is empty. Calls that are
					// neither INBOUND nor OUTBOUND keep "" and so mark the order invalid. For
					// example, an inbound call with name "" and number "  " trims to "" and is
					// invalid.
					String n = "";
					if (callinfo.getCallType() == CallType.INBOUND) {
						n =
							callinfo.getCallingParty().partyName.equals("")
								? callinfo.getCallingParty().partyNumber
								: callinfo.getCallingParty().partyName;
					} else if (callinfo.getCallType() == CallType.OUTBOUND) {
						n =
							callinfo.getCalledParty().partyName.equals("")
								? callinfo.getCalledParty().partyNumber
								: callinfo.getCalledParty().partyName;
					}
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(
							getClass().getName(),
							"updateCallList",
							"newCallOrder["
								+ i
								+ "] :: name = "
								+ n);
					}
					if (n.trim().equals("")) {
						isMyCallOrderValid = false;
					}
				} else {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(
							getClass().getName(),
							"updateCallList",
							"newCallOrder["
								+ i
								+ "] :: callinfo is null!");
					}
					isMyCallOrderValid = false;
				}
				newcallorder.add(tmpItem);
			}
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"updateCallList",
					"go thru newCallOrder - end");
			}
			// Replaced before the candidate list refresh, because the lineModelTool lookups below
			// read myCallOrder.
			myCallOrder = newcallorder;

			/*
			 * check if current myCallList is valid,
			 * if not, the CandidateCallsList will be not allowed to create or re-create
			*/
			isMyCallOrderChecked = true;

			// Only candidate list types 3 through 7 are refreshed here. For any other type the
			// method returns before setList, so the shown call list keeps its old contents.
			if (isShowingCandidateCallsList()) {
				if (OverviewModel.getTypeOfCandidateCallsList() == 7
					|| OverviewModel.getTypeOfCandidateCallsList() == 6) {
					if (isMyCallOrderValid) {
						if (TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.traceInterface.debug(
								getClass().getName(),
								"updateCallList",
								"updateCandidateCallsList() for remote calls");
						}
						updateCandidateCallsList(
							lineModelTool.getRemoteCallerList(myCallOrder));
					}
				} else
					if (OverviewModel.getTypeOfCandidateCallsList() == 4) {
					if (isMyCallOrderValid) {
						if (TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.traceInterface.debug(
								getClass().getName(),
								"updateCallList",
								"updateCandidateCallsList() for remote calls");
						}
						// With lineKeyBargeProp equal to 1 only calls in REMOTEHOLD are offered. A
						// null result means none remain, so the candidate list is removed rather
						// than emptied.
						if (lineKeyBargeProp == 1) {
							List refinedList =
								lineModelTool.getCallerListByState(
									myCallOrder,
									CallControlState.REMOTEHOLD);
							if (refinedList != null) {
								updateCandidateCallsList(refinedList);
							} else {
								// Must have dropped, so remove it now
								removeCandidateCallsList(true);
							}
						} else {
							updateCandidateCallsList(
								lineModelTool.getRemoteCallerList(myCallOrder));
						}
					}
				} else
					if (OverviewModel.getTypeOfCandidateCallsList() == 3) {
					if (isMyCallOrderValid
						&& lineModelTool
							.getCallerListByState(
								myCallOrder,
								CallControlState.RINGIN)
							!= null) {
						List tmpList =
							lineModelTool.getCallerListForLocalPickup(
								myCallOrder);
						// The pickup list is rebuilt only when it has grown past the shown
						// candidate list, so a shorter list is left as is. myCandidateCalls must
						// be non-null while a list of this type is showing.
						if (tmpList.size() > myCandidateCalls.size()) {
							if (TraceDefaults.checkLevel(Level.DEBUG)) {
								TraceDefaults.traceInterface.debug(
									getClass().getName(),
									"updateCallList",
									"re-createCandidateCallsList [RESUME -> PICKUP]");
							}
							updateCandidateCallsList(tmpList);
						}
					}
				} else
					if (OverviewModel.getTypeOfCandidateCallsList() == 5) {
					if (isMyCallOrderValid
						&& lineModelTool
							.getCallerListByState(
								myCallOrder,
								CallControlState.RINGIN)
							!= null) {
						List tmpList =
							lineModelTool.getCallerListForLocalPickup(
								myCallOrder);
						// As for type 3, the list is refreshed only when it grows, and only while
						// some call is in RINGIN.
						if (tmpList.size() > myCandidateCalls.size()) {
							if (TraceDefaults.checkLevel(Level.DEBUG)) {
								TraceDefaults.traceInterface.debug(
									getClass().getName(),
									"updateCallList",
									"updateCandidateCallsList() for local pickup!");
							}
							updateCandidateCallsList(tmpList);
						}
					}
				} else {
					return;
				}
			}

			// The list is first set without a reset. A full setList reset follows only when
			// lineModelTool reports a change and fewer than two calls remain.
			setList(newcallorder, false);
			if (lineModelTool
				.isCallListChanged(getList().look(), newcallorder)) {
				TraceDefaults.traceInterface.error(
					"",
					"",
					"### call list changed, reset the whole list");
				if (newcallorder.size() < 2)
					setList(newcallorder);
				if (TraceDefaults.checkLevel(Level.INFO)) {
					String itemMsg =
						"<== Line Model: " + getName() + " Call List Changed";
					if (TraceDefaults.decide(itemMsg))
						TraceDefaults.traceInterface.info(
							getClass().getName(),
							"?",
							itemMsg);
				}
			}
		}
	}

	protected final void initialize() {
		// Create timer proxy and subscribe to updates
		timerProxy =
			(ITimerListener.Proxy) getApplicationProxy().subscribe(
				ITimerListener.FAMILY,
				new ITimerListener.Dispatcher(
					new MyTimerListener()));

		lineEventProxy =
			getApplicationProxy().subscribe(
				ILineListener.FAMILY,
				new ILineListener.Dispatcher(getLineListener()));

		// The proxy from subscribe is also registered with the line, so line events reach
		// getLineListener(). dispose undoes both registrations.
		lineCommandSink.subscribe((ILineListener.Proxy) lineEventProxy);

		try {
			Property property =
				SystemManager.getPropertyManager().getProperty(
					LineProperty.createPropertyName(
						lineInstance));
			property.addListener(thePropertyListener);
			// Called once by hand so the current value is applied without waiting for a change.
			thePropertyListener.propertyChanged(property);
		} catch (PropertyException pe) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"?",
					pe.getMessage());
			}
		}
		inputModeProperty =
			(InputModeProperty) SystemManager.getPropertyManager().getProperty(
				"device.system.modules.callui.dialinputmode");

		try {
			Property property =
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.autocallselect");
			property.addListener(thePropertyListener);
			thePropertyListener.propertyChanged(property);
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(
					getClass().getName(),
					"?",
					e.getMessage());
			}
		}

		try {
			// mcp and volumebar stay null when their property cannot be read; the failure is only
			// printed.
			mcp =
				(MultiCallProperty) SystemManager
					.getPropertyManager()
					.getProperty(
					"device.settings.multicall");
		} catch (PropertyException pe) {
			System.out.println(
				"### Failed to get MultiLineProperty excep: "
					+ pe.getMessage());
		}

		try {
			volumebar =
				(VolumebarProperty) SystemManager
					.getPropertyManager()
					.getProperty("device.settings.volumebar");
		} catch (PropertyException pe) {
			System.out.println(
				"### Failed to get VolumebarProperty excep: "
					+ pe.getMessage());
		}
		try {
			Property property =
				SystemManager.getPropertyManager().getProperty(
					"device.callagent.callpreservationisactive");

			property.addListener(thePropertyListener);
			// Only the current value is copied here. A failure to get the property is ignored and
			// leaves call_preservation_changed unchanged.
			call_preservation_changed.set(
				((BooleanProperty) property).getValue());
			call_preservation_changed.get();
		} catch (PropertyException e) {
		}

	} //LineModel::initialize


	/**
	 * initialize subscribes the listener returned here; subclasses can override it to supply their
	 * own.
	 */
	protected MyLineListener getLineListener() {
		return new MyLineListener();
	}

	/**
	 * Resets weight and weightInitTime to -1, their values at construction, and clears the calls
	 * before the subscriptions are dropped.
	 */
	protected final void dispose() {
		weight = -1;
		weightInitTime = -1;
		disposeAllCalls();
		myCalls.clear();
		myCallOrder.clear();
		myFeatureSets.clear();
		lastFocusCallName = "";

		// Remove subscriptions
		getApplicationProxy().unsubscribe(timerProxy);
		getApplicationProxy().unsubscribe(lineEventProxy);
		lineCommandSink.unsubscribe((ILineListener.Proxy) lineEventProxy);

		// Each listener removal has its own try, so one failing property does not stop the others.
		try {
			SystemManager.getPropertyManager().removeListener(
				thePropertyListener,
				LineProperty.createPropertyName(lineInstance));
		} catch (PropertyException pe) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"?",
					pe.getMessage());
			}
		}
		try {
			SystemManager.getPropertyManager().removeListener(
				thePropertyListener,
				"device.settings.config.vendorconfig.autocallselect");
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(
					getClass().getName(),
					"?",
					e.getMessage());
			}
		}

		try {
			SystemManager.getPropertyManager().removeListener(
				thePropertyListener,
				"device.settings.multicall");
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"?",
					e.getMessage());
			}
		}

		try {
			SystemManager.getPropertyManager().removeListener(
				thePropertyListener,
				"device.callagent.callpreservationisactive");
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"?",
					e.getMessage());
			}
		}

	}

	public final void childUpdate(int id, Object parent, Object child) {
	}

	public final void childRemoved(int id, Object parent, Object child) {
		String ChildName = (String) child;

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(
				getClass().getName(),
				"childRemoved",
				"child name = " + ChildName);
		}

		if (ChildName.startsWith(CallerList.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else
			if (ChildName.startsWith(PrecedenceList.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName.startsWith(CallControlFeatureListUI.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName.startsWith(FacCmcFactory.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName.startsWith(CallItemAuthorizationUI.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName == "toast") {
			// nothing to do for the toast
		} else if (ChildName.startsWith(CallerDetails.getName())) {
			removeChild(ChildName);
			// CallerDetails and Forward hide the window only while the application is in focus;
			// the other children always hide it.
			if (getApplicationProxy().isAppInFocus()) {
				Skin.WINDOW_MODE.hide();
			}
			activate();
		} else if (ChildName.startsWith(RemoteCallList.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName.startsWith(RemoteCallDetail.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			activate();
		} else if (ChildName.startsWith(ConferenceFactory.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			OverviewModel.showConferenceModel(-1);
			// The early returns in these branches skip the final 3146004 notification; the parent
			// is told which dialog is still showing instead.
			if (OverviewModel.isShowingCandidateCallsList()) {
				notifyParentModel(
					3146009,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingConfirmDialog()) {
				notifyParentModel(
					3146016,
					this,
					this.getName());
				return;
			} else
				if (OverviewModel.isShowingCrossLinePrompts()) {
				notifyParentModel(
					3146017,
					this,
					this.getName());
				return;
			} else if (opened) {
				activate(); // local call
			}
		} else if (ChildName.startsWith(TransferFactory.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			OverviewModel.showTransferModel(-1);
			if (OverviewModel.isShowingCandidateCallsList()) {
				notifyParentModel(
					3146009,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingConfirmDialog()) {
				notifyParentModel(
					3146016,
					this,
					this.getName());
				return;
			} else
				if (OverviewModel.isShowingCrossLinePrompts()) {
				notifyParentModel(
					3146017,
					this,
					this.getName());
				return;
			} else
				if (OverviewModel.isShowingTransferInfoModel()) {
				return;
			} else if (opened) {
				activate(); // local call
			}
		} else
			if (ChildName.startsWith(TransferInfo.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_TRANSFER.hide();
			OverviewModel.showTransferInfoModel(false);
			notifyParentModel(3145761, this, getName());
		} else if (ChildName.startsWith(CandidateCallsList.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			// Read the type before showCandidateCallsList(-1, 0) hides the list, because the check
			// below needs the type that was showing.
			int prevType = OverviewModel.getTypeOfCandidateCallsList();
			OverviewModel.showCandidateCallsList(-1, 0); // hide it
			if (OverviewModel.isShowingConferenceModel()) {
				notifyParentModel(
					3146018,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingTransferModel()) {
				notifyParentModel(
					3146019,
					this,
					getName());
				return;
			} else
				if (OverviewModel.isShowingTransferInfoModel()) {
				return;
			} else
				if (
					myCallOrder.size() == CallAgent.getInstance().getAllCallsOnAllLines().length
						&& prevType != 7) {
				// Reached when this line holds every call on all lines and the list that closed
				// was not of type 7.
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"there is no call on other lines, activate myself");
				}
				activate();
			} else if (!activateFlag) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is false, notify OVERVIEW_REQUEST");
				}

				notifyParentModel(
					3146033,
					this,
					getName());
				return;
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is true, activate myself");
				}

				if (opened) {
					activate();
				} else {
					notifyParentModel(
						3145731,
						this,
						getName());
				}
			}

		} else if (ChildName.startsWith(ConfirmDialog.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			OverviewModel.showConfirmDialog(-1); // no showing
			if (OverviewModel.isShowingConferenceModel()) {
				notifyParentModel(
					3146018,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingTransferModel()) {
				notifyParentModel(
					3146019,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingTransferInfoModel()) {
				return;
			} else { // no conferenceModel nor transferModel
				activate(); // local call
			}
		} else if (ChildName.startsWith(CrossLinePrompts.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			OverviewModel.showCrossLinePrompts(-1);
			if (OverviewModel.isShowingConferenceModel()) {
				notifyParentModel(
					3146018,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingTransferModel()) {
				notifyParentModel(
					3146019,
					this,
					getName());
				return;
			} else if (!activateFlag) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is false, notify OVERVIEW_REQUEST");
				}

				notifyParentModel(
					3146033,
					this,
					getName());
				return;
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is true, activate myself");
				}
				activate();
			}
		} else
			if (ChildName.startsWith(BargeConfirmDialog.getName())) {
			removeChild(ChildName);
			Skin.WINDOW_MODE.hide();
			OverviewModel.showBargeConfirmDialog(-1);
			if (OverviewModel.isShowingConferenceModel()) {
				notifyParentModel(
					3146018,
					this,
					getName());
				return;
			} else if (OverviewModel.isShowingTransferModel()) {
				notifyParentModel(
					3146019,
					this,
					getName());
				return;
			} else
				if (!activateFlag) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is false, notify OVERVIEW_DEMAND");
				}
				// Unlike the other branches, closing the barge dialog without activateFlag also
				// resets weight and weightInitTime to -1.
				WiDebug.print(this);
				weight = -1;
				weightInitTime = -1;
				notifyParentModel(
					3145761,
					this,
					getName());
				return;
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(
						getClass().getName(),
						"childRemoved",
						"activateFlag is true, activate myself");
				}
				activate(); // local call
			}
		} else
			if (ChildName.startsWith("Forward")) {
			removeChild(ChildName);
			if (getApplicationProxy().isAppInFocus()) {
				Skin.WINDOW_MODE.hide();
			}
			activate();
		}

		// Sent for every branch that does not return early, including the toast case and names
		// that match no branch.
		notifyParentModel(3146004);
	}

	public final void pauseMe() {
	}

	public final void resumeMe() {
	}

	/**
	 * Opens a forward component for this line.
	 */
	protected final void forwardInvoked() {
		// Opens the forward component, then clears hasPressedFwdAll so the next activate does not
		// open another one.
		final Component c =
			new ForwardComponent(
				new ForwardComponent.ForwardData(
					lineCommandSink,
					lineInstance),
				getApplicationProxy());
		addChild(c);
		openChild(c.getName());
		hasPressedFwdAll = false;
	}

	/**
	 * Refreshes the call list and focus first. highlited is false while openMe runs and true after
	 * it. Then the line is marked active, a pending forward is opened, and a showing candidate
	 * list is reopened.
	 */
	protected void activate() {
		updateCallListAndSetFocus(true);
		proxy.controlStatus(theStatus);
		highlited = false;
		openMe();

		highlited = true;
		((LineProperty) SystemManager.getPropertyManager().getProperty(
			LineProperty.createPropertyName(
				lineInstance))).getLineFeature().setLineActive(
			true);

		// A pending forward request is opened only when the line is not already forwarded.
		if (!isForwarded && hasPressedFwdAll) {
			forwardInvoked();
		}

		if (isShowingCandidateCallsList())
			{
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"activate",
					"reopen CandidateCallsList");
			}
			reopenChildByName(CandidateCallsList.getName());
		}
	}

	protected void activated(int depth) {
		if (highlited)
			proxy.controlStatus(theStatus);
		opened = true;

		// Rollover flags are consumed only when newcallrollover is true. Conference takes
		// precedence over transfer, and both flags are cleared afterwards. When the property is
		// false the flags stay set.
		if (((BooleanProperty) Property
			.getProperty("device.settings.config.vendorconfig.newcallrollover"))
			.getValue()
			== true) {
			if (rolloverConf) {
				conferenceInvokedRollover();
			} else if (rolloverXfer == true) {
				transferInvokedRollover();
			}
			rolloverConf = false;
			rolloverXfer = false;
		}

	}

}
