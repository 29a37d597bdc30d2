package cip.callui.market;

import cip.app.Feature;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.ILineListener;
import cip.callagent.LineProperty;
import cip.callui.CallComponentFeature;
import cip.callui.CallItemDisplay;
import cip.callui.FocusCallInfoIF;
import cip.callui.TraceDefaults;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ComponentModel;
import cip.debug.utility.WiDebug;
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

public class LineModel extends ComponentModel implements FocusCallInfoIF, LineModelAreaIF {
	protected int lineInstance;

	private Hashtable myCalls;
	protected LineModelTool lineModelTool = null;

	protected List myCallOrder;
	private boolean autoCallSelect = true;
	private Timer theTimer;
	private MultiCallProperty mcp;

	/**
	 * Static, so it is shared by every LineModel, not kept per line.
	 */
	public static boolean show_all_call_list = false;

	private int originalConnectedCallId = -1;

	private Feature[] remoteFeatureSet = null;

	/**
	 * Capability of cross-line Join and Direct Transfer.
	 * 2: always rejected with a warning toast.
	 * 1: rejected with a warning toast unless the line has an original connected call.
	 */
	private int joinAndDirectXferProp;

	private BooleanValue call_preservation_changed = new BooleanValue();

	public String inFocusAppName = "";

	protected class MyLineListener implements ILineListener {

		/**
		 * Reacts to a cross-line key press. Devices without line keys ignore every featureVal.
		 * Values not handled by a case do nothing.
		 */
		public void crossLineFeature(boolean hasConsultedCall, int featureVal) {
			if (DeviceInputCapabilities.numberOfLineKeys() == 0)
				return;

			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature", "featureVal: "+featureVal);

			switch (featureVal) {
			case 5:
				// A list of type 5 already shown for this line is left alone. Any other list is
				// switched rather than created a second time.
				if (OverviewModel.isShowingCandidateCallsList()) {
					if (OverviewModel.getLineIdOfCandidateCallsList() == LineModel.this.lineInstance
							&& OverviewModel.getTypeOfCandidateCallsList() == 5) {
						if (TraceDefaults.checkLevel(Level.DEBUG))
							TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "the candidate calls list is already created on this line");
						return;
					}
					if (TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "remove the existing candidate calls list");
					switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), featureVal);
					return;
				}
				if (OverviewModel.isShowingCrossLinePrompts()) {
					removeCrossLinePrompts(true);
				}
				createCandidateCallsList(lineModelTool.getCallerListForLocalPickup(myCallOrder), featureVal);
				break;
			case 9:
				if (!OverviewModel.isShowingConfirmDialog()) {
					createConfirmDialog((CallComponentFeature) lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD).get(0), featureVal);
				}
				break;
			case 8:
				// Built once on first use and reused for every later press of this kind.
				if (remoteFeatureSet == null) {
					remoteFeatureSet = new Feature[2];
					remoteFeatureSet[0] = Features.createApplicationFeature(Features.NEW_CALL, 1016);
					remoteFeatureSet[1] = Features.createApplicationFeature(Features.CBARGE, 1016);
				}

				setDynamicFeatures(remoteFeatureSet);
				// A barge dialog shown for another line is switched to this line. Pressing the key
				// again on the same line removes it, so the key toggles the dialog.
				if (OverviewModel.isShowingBargeConfirmDialog()) {
					if (OverviewModel.getLineIdOfBargeConfirmDialog() != LineModel.this.lineInstance) {
						switchBargeConfirmDialog(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEINUSE));
					}
					else {
						removeBargeConfirmDialog(false);
					}
				}
				else {
					createBargeConfirmDialog(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEINUSE));
				}
				break;
			case 1: case 2:
				boolean hasOriginalCall = hasOriginalConnectedCall();
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature", " hasOriginalConnectedCall: "+hasOriginalCall + " hasConsultedCall: " + hasConsultedCall);
				if (joinAndDirectXferProp == 2) {
					showNotifyToast(createCrossLineToast(featureVal));
					return;
				} else {
					// Without an original connected call, the feature is only allowed when
					// cross-line join/transfer is enabled and joinAndDirectXferProp is not 1.
					if (!hasOriginalCall && (!FeatureController.isJoinTransferAcrossLineEnabled() || joinAndDirectXferProp == 1)){
						showNotifyToast(createCrossLineToast(featureVal));
						return;
					}

					//calculate how many calls we need to remove from callerList
					int calls_o_be_removed=0;
					int size=myCallOrder.size();
					if (hasOriginalCall)
						calls_o_be_removed++;
					if (hasConsultedCall)
						calls_o_be_removed++;

					// Calls already taken by the original connected call and the consulted call
					// are not candidates. For example, 2 calls with both present leaves 0, so the
					// key press is ignored.
					size -= calls_o_be_removed;
					if (size <= 0){
						//not enough call(s)
						if(TraceDefaults.checkLevel(Level.DEBUG))
							TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "ignore this line key event!");

						// Ends the consultation the user started: the conference consulted call
						// for featureVal 1, the transfer consulted call for featureVal 2.
						if (hasConsultedCall) {
							int consultCallHnd;
							CallComponentFeature consultCall = null;

							if (featureVal == 1) {			// join transfer
								consultCallHnd = CallAgent.getInstance().getConfConsultedCall().getValue();
								consultCall = getCallbyHandleValue(consultCallHnd);
							} else if (featureVal == 2) {	// direct transfer
								consultCallHnd = CallAgent.getInstance().getTrsfConsultedCall().getValue();
								consultCall = getCallbyHandleValue(consultCallHnd);
							}

							if (consultCall != null) {
								consultCall.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
							}
						}

						// Once the consultation is ended, the original connected call is resumed
						// so the line is not left with everything on hold.
						if (hasOriginalCall) {

							CallComponentFeature owner = getCallbyHandleValue(originalConnectedCallId);
							if (owner != null) {
								owner.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
							}
						}
						return;
					}
					
					// Several candidates make the user pick from a list. A single candidate is
					// used directly below.
					List callers = getCallerListForConfTrans();
					if (callers.size() > 1) {
						if (OverviewModel.isShowingCandidateCallsList()) {
							if (OverviewModel.getLineIdOfCandidateCallsList() == LineModel.this.lineInstance
									&& ((OverviewModel.getTypeOfCandidateCallsList() == 1)
									|| (OverviewModel.getTypeOfCandidateCallsList() == 2))) {
								if (TraceDefaults.checkLevel(Level.DEBUG))
									TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "the candidate calls list is already created on this line");
								return;
							}
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "remove the existing candidate calls list");
							removeCandidateCallsList(true);
						}

						//close the conference model or transfer model first
						if (OverviewModel.isShowingConferenceModel()) {
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "close conference model first");
							notifyParentModel(3146023, this, getName());	
						}
						else if (OverviewModel.isShowingTransferModel()) {
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "close transfer model first");
							notifyParentModel(3146024, this, getName());	
						}

						createCandidateCallsList(callers, featureVal);
						return;
					}
					CallComponentFeature remoteCaller = (CallComponentFeature)callers.get(0);

					if (remoteCaller != null) {
						// With an original connected call the user confirms first. Without one,
						// the conference or transfer is completed at once and the overview flag is
						// set.
						if (hasOriginalCall) {	// show confirm dialog
							createConfirmDialog(remoteCaller, featureVal);
						} else {				// complete call directly

							// A list of the same join/transfer kind already shown for this line is
							// kept as it is. Any other list is removed before completing.
							if (OverviewModel.isShowingCandidateCallsList()) {
								if (OverviewModel.getLineIdOfCandidateCallsList() == LineModel.this.lineInstance
										&& ((OverviewModel.getTypeOfCandidateCallsList() == 1)
										|| (OverviewModel.getTypeOfCandidateCallsList() == 2))) {
									if (TraceDefaults.checkLevel(Level.DEBUG))
										TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "the candidate calls list is already created on this line");
									return;
								}
								if (TraceDefaults.checkLevel(Level.DEBUG))
									TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "remove the existing candidate calls list");
								removeCandidateCallsList(true);
							}

							if (featureVal == 1) {
								remoteCaller.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_CONF, 0);
								OverviewModel.setConfComplete(true);
								return;
							}
							if (featureVal == 2) {
								remoteCaller.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_TRSF, 0);
								OverviewModel.setTransferComplete(true);
								return;
							}
						}
					}
				}
				break;				

			case 3:
				// On this line, a list of type 1, 2 or 3 is kept. A list of another type is
				// switched, as is a list shown for another line.
				if (OverviewModel.isShowingCandidateCallsList()) {
					if (OverviewModel.getLineIdOfCandidateCallsList() == LineModel.this.lineInstance) {
						if ((OverviewModel.getTypeOfCandidateCallsList() == 1)
								|| (OverviewModel.getTypeOfCandidateCallsList() == 2)
								|| (OverviewModel.getTypeOfCandidateCallsList() == 3)) {
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "the candidate calls list is already created on this line");
						}
						else {
							if (TraceDefaults.checkLevel(Level.DEBUG))
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "remove the existing candidate calls list");
							switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), featureVal);
						}
						return;
					}
					else {
						if (TraceDefaults.checkLevel(Level.DEBUG))
							TraceDefaults.traceInterface.debug(this.getClass().getName(), "crossLineFeature", "remove the existing candidate calls list");
						switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), featureVal);
					}
				}
				else {
					createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), featureVal);
				}
				break;
			case 4:
				List candidate = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD);
				// A list shown for another line is switched to this line's held calls. On this
				// line the key toggles the list when there are several held calls. A single held
				// call is resumed at once, and an empty result does nothing.
				if (isShowingCandidateCallsList()
						&& OverviewModel.getLineIdOfCandidateCallsList() != LineModel.this.lineInstance) {
					switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD), featureVal);
				}
				else {
					if (candidate.size() > 1) {
						if (isShowingCandidateCallsList()) {						
							removeCandidateCallsList(false);
						}
						else {						
							createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD), featureVal);
						}
					} else if (candidate.size() == 1) {
						CallComponentFeature remoteHolder = (CallComponentFeature)candidate.get(0);
						if (remoteHolder != null) {
							remoteHolder.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
							notifyParentModel(3145731, this, getName());
						}
					}
				}
				break;

			case 7:
				// Same toggle pattern as above, over calls in REMOTEINUSE state.
				if (isShowingCandidateCallsList()
						&& OverviewModel.getLineIdOfCandidateCallsList() != LineModel.this.lineInstance) {
					switchCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEINUSE), featureVal);
				}
				else {
					if (isShowingCandidateCallsList()) {						
						removeCandidateCallsList(false);
					}
					else {						
						createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEINUSE), featureVal);
					}
				}
				break;
				
			case 6:
				// Same toggle pattern as above, over the remote caller list.
				if (isShowingCandidateCallsList()
						&& OverviewModel.getLineIdOfCandidateCallsList() != LineModel.this.lineInstance) {
					switchCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder), featureVal);
				}
				else {
					if (isShowingCandidateCallsList()) {						
						removeCandidateCallsList(false);
					}
					else {						
						createCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder), featureVal);
					}
				}
				break;

			case 10: case 11: case 12: case 13:
				// ask the parent model to close what is still shown for another line
				if (OverviewModel.isShowingCandidateCallsList()
						&& OverviewModel.getLineIdOfCandidateCallsList() != LineModel.this.lineInstance) {
					notifyParentModel(3146006, this, getName());
				}
				if (OverviewModel.isShowingBargeConfirmDialog()
						&& OverviewModel.getLineIdOfBargeConfirmDialog() != LineModel.this.lineInstance) {
					notifyParentModel(3146050, this, getName());	
				}
				if (OverviewModel.isShowingConfirmDialog()
						&& OverviewModel.getLineIdOfBargeConfirmDialog() != LineModel.this.lineInstance) {
					notifyParentModel(3146007, this, getName());	
				}
				if (OverviewModel.isShowingCrossLinePrompts()
						&& OverviewModel.getlineIdOfCrossLinePrompts() != LineModel.this.lineInstance) {
					notifyParentModel(3146008, this, getName());	
				}
				if (OverviewModel.isShowingTransferInfoModel()) {
					notifyParentModel(3146034, this, getName());	
				}
				if (show_all_call_list) {
					notifyParentModel(3145776, this, getName());	
				}
				break;
			}
		}

		/**
		 * featureVal 1 gets one title/message pair; every other value gets the other pair.
		 */
		private final Toast createCrossLineToast(int featureVal) {
			String title = "";
			String message = "";
			Toast toast = new Toast();
			toast.setTitleIcon(Skin.AG_WARNING.copy());
			if (featureVal == 1) {
				title = PhraseTags.getPhraseText(1489);
				message = PhraseTags.getPhraseText(1315);	
			} else {
				title = PhraseTags.getPhraseText(1488);
				message = PhraseTags.getPhraseText(1491);
			}
			toast.setTitle(title);
			toast.setContent(message);
			return toast;
		}
		
		public void notifyInFocusAppName(String appName) {
			System.out.println("########################## in focus app name: "+appName);
			inFocusAppName = appName;
		}
	}

	/**
	 * Keeps per-call display options and cached settings in step with property changes.
	 */
	private final class MyPropertyListener implements IPropertyListener {
		public void propertyChanged(Property prop) {
			// Matches any property under the lines prefix. Each call is given the new display
			// options and marked changed so its display refreshes.
			if (prop.getName().startsWith("device.callagent.lines")) {
				LineProperty linePermitted = (LineProperty)prop;
				Enumeration enumer = myCalls.elements();
				while (enumer.hasMoreElements()) {
					CallComponentFeature callFeat = (CallComponentFeature)((CallItemDisplay)enumer.nextElement()).getFeature();
					callFeat.setDisplayOptions(linePermitted.getDisplayOriginalDialedNumber(),
							linePermitted.getDisplayRedirectedDialedNumber(),
							linePermitted.getDisplayCallingLineId(),
							linePermitted.getDisplayCallingNameId());
					callFeat.changed();
				}
			} else if (prop.getName().equals("device.settings.config.vendorconfig.autocallselect")) {
				autoCallSelect = ((BooleanProperty) prop).getValue();
			} else if (prop.getName().equals("device.callagent.callpreservationisactive")) {
				// Only records the new call preservation state here.
				call_preservation_changed.set(((BooleanProperty) prop).getValue());
			}
		}

		public void propertyRemoved(Property prop) {}

		public void propertyAdded(Property prop) {
			// The multicall property is cached only when it is added. Later reads use this
			// reference.
			if (prop.getName().equals("device.settings.multicall")) {
				mcp = (MultiCallProperty)SystemManager.getPropertyManager().getProperty("device.settings.multicall");
			}
		}
	}

	/**
	 * Only the timer currently held in theTimer is acted on. Firing or cancelling of any other
	 * timer is ignored.
	 */
	private final class MyTimerListener implements ITimerListener {
		public final void timerFired(Timer timer) {
			if (timer.equals(theTimer)) {
				WiDebug.log_brian(this, " ");
				updateCallListAndSetFocus(autoCallSelect);
				// Cleared after use so the next scheduling starts from a null reference.
				theTimer = null;
			}
		}

		public final void timerCanceled(Timer timer) {
			if (timer.equals(theTimer)) {
				WiDebug.log_brian(this, " ");
				theTimer = null;
			}
		}
	}

}
