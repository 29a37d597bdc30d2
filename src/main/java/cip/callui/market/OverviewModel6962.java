/*
 * Extends the call UI overview with a missed-call and voicemail page, a single focused line held
 * in topLine6962, and per-line data built from the LineItemDisplay6962 children. One property
 * listener watches the missed-call history, the MWI status bytes and the history-check flag. It
 * refreshes MyLineitemsData through updateMCVMInfo and then opens, redraws or closes the
 * missed-call child, whose shown state persists in the MISSCALL_PAGE_STATE property.
 * onMyPerformAction receives HMVC events from line models and moves the focus between lines,
 * caller lists, the call-ended page and the dialer. topLine6962 uses "" for no focused line and
 * "Overview" for an overview request; any other value is a child name, which is why most methods
 * test both values before calling getChild.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.app.IApplicationGuiListener;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallInfoIF;
import cip.callagent.CallNumberHandle;
import cip.callagent.DynamicFeature;
import cip.callagent.ICallAgent;
import cip.callagent.ILine;
import cip.callagent.LineFeature;
import cip.callui.CallUiHmvcEvents;
import cip.callui.Dialer;
import cip.callui.FocusCallInfoIF;
import cip.callui.LineComponentFeature;
import cip.callui.PredialModel;
import cip.callui.TraceDefaults;
import cip.callui.model.BargeConfirmDialog;
import cip.callui.model.CallEnded;
import cip.callui.model.CallEndedModel;
import cip.callui.model.CallerList6962;
import cip.callui.model.UnregStatus;
import cip.callui.model6962.MissedCallVMFactory;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.debug.utility.WiDebug;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.setg.FIPSStatusFactory;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.toast.ToastAreaIF;

import java.util.Enumeration;
import java.util.Hashtable;

public final class OverviewModel6962 extends OverviewModel
	implements ITimerListener, IResourceListener, IFeatureListener, IPropertyListener, FocusCallInfoIF, ToastAreaIF {

	/**
	 * Created only in onPropertyChanged, wrapping the current MyLineitemsData; openMCVM reads it
	 * and hands it to the missed-call factory.
	 */
	public ComponentFeature mcvm;
	/**
	 * One entry per LineItemDisplay6962 child, in child order, sized by checkLineCount. It stays
	 * null until the first updateMCVMInfo, and slots not filled by a matching child stay null.
	 */
	private MissedCallVMFactory.MyData[] MyLineitemsData = null;
	/**
	 * Name of the line child in focus, or "" for none, or "Overview" after an overview demand;
	 * compared by value everywhere.
	 */
	private String topLine6962 = "";
	private ByteArrayProperty voiceMail;
	/**
	 * Static and shared by all instances: set when missed calls or voicemail should bring up the
	 * missed-call page, cleared when the page is removed or nothing is left to show.
	 */
	public static boolean isMCVM = false;
	private BooleanProperty checkModeProperty;
	/**
	 * History length seen at the last change, used to tell a new missed call (growth) from a
	 * deletion (shrink).
	 */
	public static int history_calls = 0;
	/**
	 * Sum of the missed-call counts of all line displays, rewritten by setAllLineMissedCallCount
	 * before each use.
	 */
	public static int AllLine_missed_call_cnt = 0;
	/**
	 * Set by handleCreateLine when line data already exists, so the next onselectFeatureSet6962
	 * re-syncs MyLineitemsData with the new set of lines.
	 */
	public boolean hasupdateMyLineitemsDataInfo = false;
	/**
	 * Feature of the line created at position 0; updateFirstLine signals it, and disposeLine
	 * clears it for instance 1.
	 */
	private ComponentFeature firstLineFeature6962 = null;
	/**
	 * Line position of recent missed calls: -1 before any, the common position while all fall on
	 * one line, 0 once they differ.
	 */
	public static int preinstance = -1;
	protected boolean hasPressedFwdAll = false;
	public static final String MISSCALL_PAGE_STATE = "device.settings.config.miscallpagestate";
	/**
	 * predial runs only while one of these three flags is set, and resets all three. iskeyfrommcvm
	 * is set by SET_MCVM_TO_DIAL_FLAG_6962 and iskeyfromRIU by RETURN_TO_DIAL_6962.
	 */
	public boolean iskeyfromcallui = false;
	public boolean iskeyfrommcvm = false;
	public boolean iskeyfromRIU = false;
	/**
	 * False means the next onselectFeatureSet6962 pushes its feature set to every line;
	 * setRemoteInuseFeatureSet sets it after pushing.
	 */
	private boolean hasupdateRemoteInuseFeatureSet = false;
	private static final String UNPROVISIONED = PhraseTags.getPhraseText(1056);

	public OverviewModel6962(ICallAgent callAgent, Feature info) {
		super(callAgent, info);
	}

	/**
	 * One listener for all three watched properties; propertyChanged picks the branch by property
	 * name, and the volume bar is matched by identity.
	 */
	private IPropertyListener myPropertyListener = new IPropertyListener() {

		public void propertyAdded(Property property) {

		}

		public void propertyRemoved(Property property) {

		}

		public void propertyChanged(Property property) {
			// Three outcomes. An empty history closes the page. Growth marks a new call: 3 to 4
			// attributes history entry 0 to a line. An unchanged length of 50 is also taken as a
			// new call. Any other shrink or equal length only clears the page state.
			if (property.getName().equals("device.calls.missed")) {
				if (history.getCalls().length == 0) {
					history_calls = 0;
					if (isMCVM && isMCVMprompts()) {
						setMissedPageState(false);
						onPropertyChanged();
						// removeVMpage acts only while isMCVM is true, which the test above
						// guarantees here.
						removeVMpage();
					}
				} else if (history.getCalls().length > history_calls || (history.getCalls().length == history_calls && history.getCalls().length == 50)) {
					history_calls = history.getCalls().length;
					isMCVM = true;
					// check=true makes updateMCVMInfo attribute the newest history entry to its
					// line and add one to that line's count.
					updateMCVMInfo(true);
					onPropertyChanged();
				} else {
					history_calls = history.getCalls().length;
					isMCVM = false;
					setMissedPageState(false);
					onPropertyChanged();
				}
			} else if ((property.getName()).equals("device.settings.config.sipprofile.local.mwistatus")) {
				// The voicemail bytes are indexed by line, so nothing is done until every call
				// agent line has a line display child.
				int lineCount = checkLineCount();
				if (lineCount == 0 || lineCount != CallAgent.getInstance().getAllLines().length) {
					WiDebug.print(this, "lineCount = 0, RETURN");
					return;
				}
				boolean hasVM = false;
				for (int i = 0; i < lineCount; i++) {
					// A byte of 1 at index i marks voicemail on the i-th line; hasVM is only ever
					// raised here, never cleared.
					if (voiceMail.getValue()[i] == 1)
						hasVM = true;
				}
				if (hasVM)
					isMCVM = true;
				// check=false refreshes counts and voicemail flags without attributing a history
				// entry.
				updateMCVMInfo(false);
				onPropertyChanged();
				int vm_allcnt = 0;
				// Total voicemail count over all lines, used with the total missed count to decide
				// whether the page still has content.
				if (MyLineitemsData.length == 0) {
					vm_allcnt = 0;
				} else {
					for (int i = 0; i < MyLineitemsData.length; i++) {
						vm_allcnt += MyLineitemsData[i].vm_cnt;
					}
				}
				setAllLineMissedCallCount();
				int MissedCallCount = AllLine_missed_call_cnt;
				// Only the first missed-call child is notified, and the method returns either way.
				// onactivated_MCVM below runs only when no page child exists.
				Enumeration children = getChildren();
				while (children.hasMoreElements()) {
					Component child = (Component) children.nextElement();
					if (child.getName().startsWith(MissedCallVMFactory.getName())) {
						if (MissedCallCount == 0 && vm_allcnt == 0) {
							isMCVM = false;
							setMissedPageState(false);
							// Nothing missed and no voicemail left: the page is asked to close and
							// the persisted state is cleared.
							child.getModel().performAction(CallUiHmvcEvents.CLOSE_6962_MCVM, this, MyLineitemsData);
							return;
						} else {
							child.getModel().performAction(CallUiHmvcEvents.NOTIFY_MV_REDRAW_6962, this, MyLineitemsData);
							return;
						}
					}
				}
				onactivated_MCVM();
			}
			else if (property.getName().equals("device.settings.histroycheck")) {
				// Checking the history zeroes the missed count on every line display and then
				// takes down a shown missed-call page.
				Enumeration chi = getChildren();
				Component component;
				LineItemDisplay6962 lineitem = null;
				while (chi.hasMoreElements()) {
					component = (Component)chi.nextElement();
					if (component.getView().getControl().getItemDisplay().getClass() == 
							( lineItemDisplay6962Class == null ? (lineItemDisplay6962Class = loadClass("cip.callui.market.LineItemDisplay6962")) : lineItemDisplay6962Class)) {
						lineitem = (LineItemDisplay6962) component.getView().getControl().getItemDisplay();
						lineitem.missed_call = 0;
						lineitem.clearMissedCallCountOnLine();
					}
				}
				if (isMCVM && isMCVMprompts()) {
					setMissedPageState(false);
					onPropertyChanged();
					removeVMpage();
				}
			}
			else if (property.equals(volumebar) && !volumebar.getState() && isCallEndPageShow) {
				getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
				isCallEndPageShow = false;
			}
		}
	};

	protected void onInitialize() {
		// Each property lookup has its own try, so one missing property does not stop the listener
		// from being added to the others.
		try {
			history = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.missed");
			history.addListener(myPropertyListener);
		} catch (PropertyException e1) {
			System.out.println("### Failed to found CallHistoryProperty excep: " + e1.getMessage());
		}

		try {
			voiceMail = (ByteArrayProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus");
			voiceMail.addListener(myPropertyListener);
		} catch (PropertyException e1) {
			System.out.println("### Failed to found  SipPropertyNames MWI_STATUS excep: " + e1.getMessage());
		}
		try {
			checkModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.histroycheck");
			checkModeProperty.addListener(myPropertyListener);
		} catch (PropertyException e1) {
			System.out.println("### Failed to found  CallHistory.CALL_HISTORY_CHECK_MODE excep: " + e1.getMessage());
		}
		// Creates the page-state flag once per property manager and sets it to false, so
		// getMissedPageState and setMissedPageState always find it afterwards.
		if (!SystemManager.getPropertyManager().propertyExists(MISSCALL_PAGE_STATE)) {
			BooleanProperty missCallState = new BooleanProperty();
			try {
				SystemManager.getPropertyManager().addProperty(missCallState, MISSCALL_PAGE_STATE, true);
				setMissedPageState(false);
			} catch (PropertyException e) {
				if (TraceDefaults.checkLevel(Level.INFO))
					TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add property: " + MISSCALL_PAGE_STATE);
			}
		}
		// Seeds the length baseline so the first history change compares against the length at
		// startup, not zero.
		history_calls = history.getCalls().length;
	}

	/**
	 * Removes the shared listener from all three properties; the page-state property is left in
	 * place.
	 */
	protected void onDispose() {
		try {
			CallHistoryProperty missedCallsProp = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.missed");
			missedCallsProp.removeListener(myPropertyListener);
			if (voiceMail != null)
				voiceMail.removeListener(myPropertyListener);
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(getClass().getName(), "?", e.toString());
		}
		try {
			checkModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.histroycheck");
			checkModeProperty.removeListener(myPropertyListener);
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(getClass().getName(), "?", e.toString());
		}
	}

	/**
	 * Class objects filled lazily through loadClass on first use; the checks compare classes with
	 * ==, so only exact classes match, not subclasses.
	 */
	static Class lineItemDisplay6962Class;
	static Class lineFeatureClass;
	static Class speedDialFeatureClass;
	static Class dynamicFeatureClass;

	public final void featureInvoked (Feature feature, int invocationFlags) {
		TraceDefaults.traceInterface.debug(getClass().getName(), "UE featureInvoked6962()", "got featureInvoked msg");
		// Branches are tried in order: line feature data, speed dial, busy lamp field dynamic
		// feature, then anything else goes to the call agent. The input-mode and barge checks
		// after the chain run whatever branch was taken.
		if (feature.getData() != null&&feature.getData().getClass() == (lineFeatureClass==null ? (lineFeatureClass =loadClass("cip.callagent.LineFeature") ): lineFeatureClass)) {
			userInteraction();
			// Pressing a line key clears the persisted missed-page state before the line feature
			// runs.
			if (getMissedPageState())
				setMissedPageState(false);
			((LineFeature)feature.getData()).invoke(invocationFlags);
		}
		else if (feature.getClass() == (speedDialFeatureClass==null ? (speedDialFeatureClass =loadClass("cip.callagent.SpeedDialFeature") ): speedDialFeatureClass)) {
			// A speed dial or busy lamp field press first removes a shown candidate calls list,
			// then lets the item display handle the invocation.
			if (OverviewModel.isShowingCandidateCallsList())
				performAction( CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST , null, null);

			((SpeedItemDisplay)feature.getManager()).invoke( invocationFlags );
		}
		else if (feature.getClass() == (dynamicFeatureClass==null ? (dynamicFeatureClass =loadClass("cip.callagent.DynamicFeature") ): dynamicFeatureClass) && ((DynamicFeature)feature).getFeatureId() == DynamicFeature.BUSY_LAMP_FIELD.intValue() ) {
			if (OverviewModel.isShowingCandidateCallsList())
				performAction( CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST , null, null);

			((DynamicFeatureItemDisplay)feature.getManager()).invoke( invocationFlags );
		}
		else {
			userInteraction();
			if (CallControlFeature.CALL_FWD_ALL.equals(feature)) {
				notifyChildModel(CallUiHmvcEvents.NOTIFY_FORWARD_OPEN, this.getName(), new Boolean(isForwarded), LineModel6962.getName(1));
			}
			else if (CallControlFeature.MEET_ME_CONF.equals(feature)) {
				isMeetMe = true;
			}
			// Always forwarded with invocation flags 0, not the flags received.
			callAgentCmdSink.featureInvoked (feature, 0);
		}

		if (feature.getData() != null) {
			// ALPHA commits input mode 1 and NUMERIC commits mode 0; a label equal to phrase 181
			// tells every child to open the barge view.
			if (feature.getData().equals(Features.ALPHA)) {
				inputModeProperty.setInputMode(1);
				inputModeProperty.commit();
			}
			else if (feature.getData().equals(Features.NUMERIC)) {
				inputModeProperty.setInputMode(0);
				inputModeProperty.commit();
			}
			else if (feature.getLabel().equals(PhraseTags.getPhraseText(181))) {
				notifyAllChildren(CallUiHmvcEvents.NOTIFY_BARGE_OPEN, this.getName(), null);
			}
		}
	}

	/**
	 * Each call builds a new feature holding a reference to the current array, so later in-place
	 * changes to MyLineitemsData show through it.
	 */
	public void onPropertyChanged() {
		mcvm = new ComponentFeature("MissedCallVM",true,0,"");
		mcvm.setData(MyLineitemsData);
	}

	/**
	 * Opens the page only if some line has a missed call or voicemail; otherwise it clears isMCVM
	 * and the persisted state instead. Opening makes the app inactive, reserves the idle token,
	 * adds and opens the factory child, then persists true.
	 */
	protected void openMCVM() {
		int vm_have = 0;
		for (int i = 0;i<MyLineitemsData.length;i++) {
			if (MyLineitemsData[i].has_voicemail)
				vm_have ++;
		}
		setAllLineMissedCallCount();
		if (AllLine_missed_call_cnt==0&&vm_have==0) {
			isMCVM = false;
			setMissedPageState(false);
		} else {
			MissedCallVMFactory factory = new MissedCallVMFactory();
			mcvm.setData(MyLineitemsData);
			Component model = factory.createItem(factory, "", getApplicationProxy(), mcvm);
			getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
			getApplicationProxy().reserveIdleToken(true);

			setAllLineMissedCallCount();
			addChild(model);
			openChild(model.getName());
			setMissedPageState(true);
		}
	}

	/**
	 * isMCVM is cleared before the loop, so a second call does nothing; every missed-call child is
	 * told to close, with all current calls as data.
	 */
	public void removeVMpage() {
		if (isMCVM) {
			isMCVM = false;
			Enumeration children = getChildren();
			while (children.hasMoreElements()) {
				Component child = (Component) children.nextElement();
				if (child.getName().startsWith(MissedCallVMFactory.getName())) {
					child.getModel().performAction(CallUiHmvcEvents.CLOSE_6962_MCVM, this, allCalls.getAllCalls());
				}
			}
		}
	}

	/**
	 * Recomputes the missed total first, then redraws only the first missed-call child and makes
	 * the app inactive while holding the idle token.
	 */
	public void reopenVMpage() {
		Enumeration children = getChildren();
		setAllLineMissedCallCount();
		while (children.hasMoreElements()) {
			Component child = (Component) children.nextElement();
			if (child.getName().startsWith(MissedCallVMFactory.getName())) {
				child.getModel().performAction(CallUiHmvcEvents.NOTIFY_MV_REDRAW_6962, this, MyLineitemsData);
				getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
				getApplicationProxy().reserveIdleToken(true);
				return;
			}
		}
	}

	/**
	 * Same per-line reset as the history-check branch, without closing the missed-call page.
	 */
	public void clearMissedcallCount(){
		Enumeration chi = getChildren();
		Component component;
		LineItemDisplay6962 lineitem = null;
		while (chi.hasMoreElements()) {
			component = (Component)chi.nextElement();
			if (component.getView().getControl().getItemDisplay().getClass() == 
				( lineItemDisplay6962Class == null ? (lineItemDisplay6962Class = loadClass("cip.callui.market.LineItemDisplay6962")) : lineItemDisplay6962Class)) {
				lineitem = (LineItemDisplay6962) component.getView().getControl().getItemDisplay();
				lineitem.missed_call = 0;
				lineitem.clearMissedCallCountOnLine();
			}
		}
	}

	/**
	 * Defers to the base highlight only when no cross-line prompt or FIPS model is up, and the
	 * missed-call page is not shown unless isSRST is set.
	 */
	protected void highlite( String analysisQualifiedNumber){
		if(!isShowingCrossLinePrompts() && !isShowingFIPSModel() && (!isMCVM || isSRST)){
			UnregStatus uregChild = getUregChild();
			if (uregChild != null){
				// While unregistered, the unregistered window is shown and highlighting stops;
				// once registered, the window is hidden and the stale status child removed.
				if (!registerState.look()){
					Skin.WINDOW_UNREGI.show();
					return;
				}
				else{
					Skin.WINDOW_UNREGI.hide();
					removeChild(uregChild.getName());
				}
			}
			super.highlite(analysisQualifiedNumber);
			startKeyEvents();
		}else{
			if (TraceDefaults.checkLevel(Level.DEBUG)){
				TraceDefaults.traceInterface.debug(getClass().getName(), "highlite", "cannot override active dialog!");
			}
		}
	}

	/**
	 * Matches children by name prefix, so any child created by MissedCallVMFactory counts.
	 */
	public boolean isMCVMprompts() {
		Enumeration children = getChildren();
		while (children.hasMoreElements()) {
			Component child = (Component) children.nextElement();
			if (child.getName().startsWith(MissedCallVMFactory.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Picks what gets focus, in priority order: clear a stale unregistered child, a candidate
	 * calls list, cross-line prompts, transfer info, predial, FIPS status, the missed-call page,
	 * then the focused line or the overview.
	 */
	protected final void activated (int invocationFlags) {
		UnregStatus uregChild = getUregChild();
		if (uregChild != null){
			if (registerState.look()){
				Skin.WINDOW_UNREGI.hide();
				removeChild(uregChild.getName());
			}
		}
		if (isShowingCandidateCallsList()) {
			LineContainer activeDialogLine = getActiveDialogLine(CandidateCallsList.getName());
			if (activeDialogLine != null) {
				if (TraceDefaults.checkLevel(Level.DEBUG)){
					TraceDefaults.traceInterface.debug(getClass().getName(), "activated", "activate candidate calls list instead");
				}
				getLineModelFromLineContainer(activeDialogLine).performAction(CallUiHmvcEvents.ACTIVATE_CANDIDATECALLS_LIST, null, this.getName());
			}
		}
		else {
			if(isShowingCrossLinePrompts()){
				if (TraceDefaults.checkLevel(Level.DEBUG)){
					TraceDefaults.traceInterface.debug(getClass().getName(), "activated", "cannot override active dialog!");
				}
			}
			else if(isShowingTransferInfoModel()) {
				// the transfer info dialog keeps the focus
			}
			else if (PredialModel.isPreDial) {
				reopenPredialChildByName(dialerName);
			} else {
				if (isShowingFIPSModel()){
					reopenChildByName(FIPSStatusFactory.getName());
				}
				else {
					if(isMCVM && isMCVMprompts()) {
						reopenVMpage();
					} else {
						// With no focused line the base activation runs. Otherwise the focused
						// line is reopened unless the all-call list or call-ended page owns the
						// screen.
						if (topLine6962.equals("") || topLine6962.equals("Overview")) {
							super_activated(invocationFlags);
							if (highlited) {
								updateFirstLine();
							}
						} else {
							getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
							updateChildren(true);
							if (!LineModel6962.show_all_call_list&&!isShowingCallEnded()) {
								openChild(topLine6962);
							}
						}
						onactivated();
						onactivated_MCVM();
					}
				}
			}
		}
	}

	/**
	 * Opens the page only when isMCVM is set, there are no calls or every call is remote in use,
	 * predial and call-ended are not shown, and every line is idle.
	 */
	protected void onactivated_MCVM() {
		if (isMCVM ) {
			if (!getAllLinecall() || hasAllLineRemoteInusecall()) {
				if (PredialModel.isPreDial||isShowingCallEnded()||!checkAllLineWeight()){
					// the missed call page must not cover these screens
				}
				else{
					openMCVM();
				}
			}
		}
	}

	/**
	 * These two methods are a pair: clearing the flag makes the next onselectFeatureSet6962 push
	 * its feature set to the lines again.
	 */
	void onUpdateRemoteInuseFeatureSet6962() {
		hasupdateRemoteInuseFeatureSet = false;
	}
	void onClearRemoteInuseFeatureSet6962() {
		hasupdateRemoteInuseFeatureSet = true;
	}

	/**
	 * Pushes the remote-in-use feature set if pending, then re-syncs MyLineitemsData when lines
	 * were created. If the persisted page state says the page was up, it is reopened once all
	 * lines are idle.
	 */
	protected void onselectFeatureSet6962(Feature[] featureSet) {
		if (!hasupdateRemoteInuseFeatureSet) {
			setRemoteInuseFeatureSet(featureSet);
		}
		int lineCount = checkLineCount();
		if (lineCount==0||lineCount!=CallAgent.getInstance().getAllLines().length) 
			return;
		if (hasupdateMyLineitemsDataInfo) {
			if (MyLineitemsData!=null) {
				// Same line count: compare and rebuild only on a mismatch. Different count:
				// rebuild straight away.
				if (lineCount==MyLineitemsData.length) {
					compareMyLineitemsDataInfo(lineCount);
				} else {
					updateMyLineitemsDataInfo(lineCount);
				}
			}
			// The pending flag is kept while the page state is true, so the reopen test below can
			// still see it.
			if (!getMissedPageState())
				hasupdateMyLineitemsDataInfo = false;
		}

		if (isMCVMprompts()) {
			return;
		} 
		if (getMissedPageState() && checkAllLineWeight() && hasupdateMyLineitemsDataInfo ) {
			isMCVM = true;
			onactivated_MCVM();
			hasupdateMyLineitemsDataInfo = false;
		}
	}

	protected void onCheckRemoteinuseLine() {
		if (topLine6962.equals("") && hasRemoteInusecall()) {
			topLine6962 =  LineModel6962.getName(1);
		} 
	}

	/**
	 * Refreshes missed counts and voicemail state per line. The first call builds the array from
	 * the line displays in child order; later calls match entries by line instance. Lines whose
	 * count differs from the call agent's leave it untouched.
	 */
	public void updateMCVMInfo(boolean check) {
		Enumeration children = getChildren();
		Component component = null;
		LineItemDisplay6962 item_display = null;
		int lineCount = 0;
		lineCount = checkLineCount();
		if (lineCount==0||lineCount!=CallAgent.getInstance().getAllLines().length) 
			return;
		byte miss_call_cnt = 0;
		int vm_cnt = 0;
		boolean has_voicemail = false;
		if (MyLineitemsData==null) {
			int line_no = 0;
			int count = 0;
			MyLineitemsData = new MissedCallVMFactory.MyData[lineCount];
			while (children.hasMoreElements()) {
				component = (Component)children.nextElement();
				if (component.getView().getControl().getItemDisplay().getClass() == 
						( lineItemDisplay6962Class == null ? (lineItemDisplay6962Class = loadClass("cip.callui.market.LineItemDisplay6962")) : lineItemDisplay6962Class)) {
					item_display = (LineItemDisplay6962) component.getView().getControl().getItemDisplay();
					line_no = ((LineModel6962)component.getModel()).getLineInstance();
					MyLineitemsData[count] = new MissedCallVMFactory.MyData(line_no, item_display);
					miss_call_cnt = item_display.getMissedCallCount();
					MyLineitemsData[count].missed_call_cnt = miss_call_cnt;
					if (check) { 
						// The newest history entry (index 0) is mapped to position+1 by its DN.
						// Example: a DN shown at position 0 gives 1, so the entry with line_no 1
						// gets the displayed count plus one and the caller number and name.
						String callNumber = history.getCall(0).getDn();
						String callment = history.getCall(0).getCallingPartyNumber();
						String callname = history.getCall(0).getCallingPartyName();
						int position = checkDnPosition(callNumber);
						if (MyLineitemsData[count].line_no==position) {
							comparelineInstanceOfMissedCall(position);
							MyLineitemsData[count].missed_call_cnt = miss_call_cnt + 1;
							MyLineitemsData[count].missed_caller_dn = callment;
							MyLineitemsData[count].missed_caller_id = callname;
							// The stored DN is replaced by the display's DN only when it differs,
							// ignoring case, from the missed call's DN.
							if (!MyLineitemsData[count].dn.equalsIgnoreCase(callNumber))
								MyLineitemsData[count].dn =item_display.getDn();
						}
					}
					has_voicemail = item_display.hasVoiceMail();
					MyLineitemsData[count].has_voicemail = has_voicemail;
					vm_cnt = item_display.getVoiceMailCount();
					MyLineitemsData[count].vm_cnt = vm_cnt;
					count++;
				}
			}
		}
		else {
			String dn;
			int line_no;
			while (children.hasMoreElements()) {
				component = (Component)children.nextElement();
				if (component.getView().getControl().getItemDisplay().getClass() == 
						( lineItemDisplay6962Class == null ? (lineItemDisplay6962Class = loadClass("cip.callui.market.LineItemDisplay6962")) : lineItemDisplay6962Class)) {
					item_display = (LineItemDisplay6962) component.getView().getControl().getItemDisplay();
					line_no = ((LineModel6962)component.getModel()).getLineInstance();
					dn = item_display.getDn();
					miss_call_cnt = item_display.getMissedCallCount();

					// Entries are matched by line instance; null slots from a short build are
					// skipped, and the search stops at the first match.
					for (int i = 0; i < lineCount; i++) {
						if (MyLineitemsData[i] == null) {
							if (TraceDefaults.checkLevel(Level.DEBUG)) {
								TraceDefaults.traceInterface.debug(getClass().getName(), "updateMCVMInfo", "------lineCount -"+lineCount);
								TraceDefaults.traceInterface.debug(getClass().getName(), "updateMCVMInfo", "----MyLineitemsData length -"+MyLineitemsData.length);
							}
							continue;
						}
						else if (MyLineitemsData[i].line_no==line_no) {
							MyLineitemsData[i].has_voicemail = item_display.hasVoiceMail();
							MyLineitemsData[i].vm_cnt = item_display.getVoiceMailCount();
							MyLineitemsData[i].missed_call_cnt = miss_call_cnt;
							if (check) { 
								String callNumber = history.getCall(0).getDn();
								String callment = history.getCall(0).getCallingPartyNumber();
								String callname = history.getCall(0).getCallingPartyName();
								int position = checkDnPosition(callNumber);
								if (MyLineitemsData[i].line_no == position) {
									comparelineInstanceOfMissedCall(position);
									MyLineitemsData[i].missed_call_cnt = miss_call_cnt + 1;
									MyLineitemsData[i].missed_caller_dn = callment;
									MyLineitemsData[i].missed_caller_id = callname;
									if (!MyLineitemsData[i].dn.equalsIgnoreCase(callNumber))
										MyLineitemsData[i].dn = dn;
								}
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Tracks whether recent missed calls share a line. Example: positions 2 then 2 keep 2, a later
	 * 3 gives 0. Once at 0, any nonzero position keeps it at 0, and position 0 itself is ignored.
	 */
	public void comparelineInstanceOfMissedCall(int position) {
		if (position==0)
			return;
		else if (preinstance==-1)
			preinstance = position;
		else if (preinstance==position)
			setlineInstanceOfMissedCall(position);
		else
			setlineInstanceOfMissedCall(0);
	}

	public static int getlineInstanceOfMissedCall() {
		return preinstance;
	}

	public static void setlineInstanceOfMissedCall(int lineount) {
		preinstance = lineount;
	}

	/**
	 * A null or empty set is ignored and leaves the flag unchanged; otherwise each line container
	 * is notified and the flag is set.
	 */
	public void setRemoteInuseFeatureSet( Feature[] featureSet ) {
		if (featureSet!=null && featureSet.length > 0 ) {
			Enumeration e = this.getChildren();
			while(e.hasMoreElements()) {
				Object o = e.nextElement();
				if (o instanceof LineContainer) {
					notifyChildModel(CallUiHmvcEvents.NOTIFY_REMOTEFEATURESET6962,  this.getName(), featureSet, ((LineContainer)o).getName());
				}
			}

			hasupdateRemoteInuseFeatureSet = true;
		}
	}

	/**
	 * Rebuilds the array at the new size from the current line displays. Voicemail data is carried
	 * over by DN, ignoring case, and missed-call data by line instance. Slots beyond the number of
	 * matching children stay null.
	 */
	protected void updateMyLineitemsDataInfo(int lineInuse) {
		if (lineInuse==0) return;
		int count = 0;
		Enumeration children = getChildren();
		Component component = null;
		LineItemDisplay6962 item_display = null;
		MissedCallVMFactory.MyData newMyLineitemsData[] = null; 
		newMyLineitemsData = new MissedCallVMFactory.MyData[lineInuse];
		while (children.hasMoreElements()) {
			component = (Component)children.nextElement();
			if (component.getView().getControl().getItemDisplay().getClass()== 
					( lineItemDisplay6962Class == null ? (lineItemDisplay6962Class =loadClass("cip.callui.market.LineItemDisplay6962")) : lineItemDisplay6962Class)) {
				item_display = (LineItemDisplay6962) component.getView().getControl().getItemDisplay();
				int line_no = ((LineModel6962)component.getModel()).getLineInstance();
				newMyLineitemsData[count] = new MissedCallVMFactory.MyData(line_no, item_display);

				for (int j = 0;j < MyLineitemsData.length ;j++) {
					if (MyLineitemsData[j] == null) {
						if (TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.traceInterface.debug(getClass().getName(), "updateMyLineitemsDataInfo", "------lineCount -"+lineInuse);
							TraceDefaults.traceInterface.debug(getClass().getName(), "updateMyLineitemsDataInfo", "----MyLineitemsData length -"+MyLineitemsData.length);
						}
						continue;
					}
					if (newMyLineitemsData[count].dn.equalsIgnoreCase(MyLineitemsData[j].dn)) { 
						newMyLineitemsData[count].has_voicemail = MyLineitemsData[j].has_voicemail;
						newMyLineitemsData[count].vm_cnt = MyLineitemsData[j].vm_cnt;
					}
					if (newMyLineitemsData[count].line_no == MyLineitemsData[j].line_no) {
						newMyLineitemsData[count].missed_call_cnt = MyLineitemsData[j].missed_call_cnt;
						newMyLineitemsData[count].missed_caller_dn = MyLineitemsData[j].missed_caller_dn;
						newMyLineitemsData[count].missed_caller_id = MyLineitemsData[j].missed_caller_id;
					}
				}
				count++;
			}
		}
		// The old array is replaced, not resized; holders of the previous reference, such as mcvm,
		// keep the old array.
		MyLineitemsData= null;
		MyLineitemsData = new MissedCallVMFactory.MyData[lineInuse];
		System.arraycopy(newMyLineitemsData,0,MyLineitemsData,0,lineInuse);
	}

	/**
	 * Counts lines whose instance and DN both appear in the old data. Example: two lines, one
	 * renumbered, gives 1 against 2, so the whole array is rebuilt.
	 */
	protected void compareMyLineitemsDataInfo(int lineInuse) {
		if (lineInuse==0)
			return;
		int count = 0;
		int getLineCount = 0;
		boolean update = false;
		Enumeration children = getChildren();
		Component component = null;
		LineItemDisplay6962 item_display = null;
		MissedCallVMFactory.MyData newMyLineitemsData[] = null; 
		newMyLineitemsData = new MissedCallVMFactory.MyData[lineInuse];
		while (children.hasMoreElements()) {
			component = (Component)children.nextElement();
			if (component.getView().getControl().getItemDisplay().getClass() ==
					( lineItemDisplay6962Class == null ? (lineItemDisplay6962Class =loadClass("cip.callui.market.LineItemDisplay6962")) : lineItemDisplay6962Class))  {
				item_display = (LineItemDisplay6962) component.getView().getControl().getItemDisplay();
				int line_no = ((LineModel6962)component.getModel()).getLineInstance();
				newMyLineitemsData[count] = new MissedCallVMFactory.MyData(line_no, item_display);
				line_no = newMyLineitemsData[count].line_no;
				String dn = newMyLineitemsData[count].dn;
				for (int j = 0;j < MyLineitemsData.length ;j++) {
					if (line_no == MyLineitemsData[j].line_no &&
						MyLineitemsData[j].dn.equalsIgnoreCase(dn)) {
						getLineCount++;
						break;
					}
				}
				count++;
			}
		}
		if (getLineCount!=lineInuse)
			update = true;
		if (update)
			updateMyLineitemsDataInfo(lineInuse);
	}

	/**
	 * Reads the persisted flag created in onInitialize; it tells whether the missed-call page was
	 * last shown.
	 */
	private boolean getMissedPageState(){
		return ((BooleanProperty) SystemManager.getPropertyManager().getProperty(MISSCALL_PAGE_STATE)).getValue();
	}

	private void  setMissedPageState(boolean status){
		BooleanProperty boolState = (BooleanProperty) SystemManager.getPropertyManager().getProperty(MISSCALL_PAGE_STATE);
		// The value is committed so it persists through the property manager and not just in
		// memory.
		boolState.setValue(status);
		boolState.commit();
	}

	/**
	 * Sums the missed-call counts of the line displays into the static total; openMCVM and the MWI
	 * branch read it right after calling this.
	 */
	private void setAllLineMissedCallCount(){
		Enumeration children = getChildren();
		Component component = null;
		LineItemDisplay6962 item_display = null;
		int all_line_missed_call = 0;
		while (children.hasMoreElements()) {
			component = (Component)children.nextElement();
			if (component.getView().getControl().getItemDisplay().getClass() == 
					( lineItemDisplay6962Class == null ? (lineItemDisplay6962Class = loadClass("cip.callui.market.LineItemDisplay6962")) : lineItemDisplay6962Class)) {
				item_display = (LineItemDisplay6962) component.getView().getControl().getItemDisplay();
				all_line_missed_call = all_line_missed_call + item_display.getMissedCallCount();
			}
		}
		AllLine_missed_call_cnt = all_line_missed_call;
	}

	protected void predial(String analysisQualifiedNumber) {
		// Synchronized on this model so two key paths cannot create two dialers at once.
		synchronized (this) {
			if(iskeyfromcallui||iskeyfrommcvm||iskeyfromRIU){
				if (onhookDialAvailable) {
					taskBarDisplay("");
					Component component = new Dialer(getApplicationProxy(), analysisQualifiedNumber, hasRemoteInusecall());
					dialerName = component.getName();
					Rect[] rects = Skin.getLineLocations();
					Skin.WINDOW_LINE.setRect(rects[0]);
					addChild(component);
					openChild(component.getName());
					if (hasRemoteInusecall() && getChild(LineModel6962.getName(1)).getModel().isOpened()) {
						closeChild(LineModel6962.getName(1));
					}
					getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
					getApplicationProxy().reserveIdleToken(true);
				}
				// The source flags are cleared even when on-hook dialing is unavailable, so one
				// key press enables at most one attempt.
				iskeyfromcallui = false;
				iskeyfrommcvm = false;
				iskeyfromRIU = false;
			}
		}
	}

	protected void openHighestPriorityLine() {
		openLine (getHighestPriorityLine());
	}

	/**
	 * Returns null when there are no line containers. Because the test is !lessThan, the later of
	 * two equally ranked lines wins.
	 */
	public LineContainer getHighestPriorityLine() {
		LineContainer higherLine = null;
		Enumeration children = getChildren();
		while (children.hasMoreElements()) {
			Object o = children.nextElement();
			if (o instanceof	LineContainer) {
				LineContainer c = (LineContainer)o;
				if (higherLine == null) {
					higherLine	= c;
				} else if (!c.lessThan(higherLine)) {
					higherLine	= c;
				}
			}
		}
		return higherLine;
	}

	private void openLine(LineContainer c) {
		if (getOffhookLine()==null && c!=null && c.getWeight() == -1 &&
			!(getMissedPageState())&&!(PredialModel.isPreDial)&&hasRemoteInusecall()){
			getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
			openChild(LineModel6962.getName(1));
			topLine6962 = LineModel6962.getName(1);
			notifyLineChanged(topLine6962);
			return;
		}
		// Stage two: a busy line becomes the top line, and a different line that was focused
		// before is closed first.
		if (c!=null && c.getWeight() != -1) {
			if ((!topLine6962.equals(c.getName())) &&!(topLine6962.equals(""))&&!(topLine6962.equals("Overview"))) {
				String oldTopLine = topLine6962;
				topLine6962 = c.getName();
				closeChild(oldTopLine);
			}
			getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);

			openChild(c.getName());
			topLine6962 = c.getName();
		}

		// Stage three: no line or an idle line clears the focus, makes the app inactive, releases
		// the idle token and gives up app focus.
		if (c==null || c.getWeight() == -1) {
			topLine6962 = "";
			getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
			getApplicationProxy().reserveIdleToken(false);
			if (getApplicationProxy().isAppInFocus()) {
				getApplicationProxy().requestLoseAppFocus(
						IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
			}
		}

		notifyLineChanged(topLine6962);
	}

	protected final void onMyPerformAction(int action, Object oldData, Object newData) {
		WiDebug.print(this, "type = " + Integer.toHexString(action));
		switch (action) {
		  // The first line is refreshed only while a real line has focus.
		  case CallUiHmvcEvents.NOTIFY_UPDATE_LINE_ONE_6962: {
			  if (!topLine6962.equals("") && !topLine6962.equals("Overview")) {
				  updateFirstLine();
			  }
			  break;
		  }

		  // the line in focus has no more calls: move to the next line by priority
		  case CallUiHmvcEvents.DEACTIVATE_DEMAND_6962: {

			  // While the all-call list, call-ended or transfer info screen is up, only the next
			  // top line is chosen; nothing is opened, so the screen on top stays.
			  if (LineModel6962.show_all_call_list || isShowingCallEnded() || isShowingTransferInfoModel()) {
				  if (((String)newData).equals(topLine6962)) {
					  topLine6962 = "";
					  LineContainer c = getHighestPriorityLine();
					  if (c != null && c.getWeight() != -1) {
						  topLine6962 = c.getName();
					  }
					  if (c==null || c.getWeight() == -1) {
						  topLine6962 = "";
					  }
					  if (isShowingTransferInfoModel()) {
						  closeChild((String) newData);
					  }
					  if (c.getWeight() == -1 && !isMCVM && hasRemoteInusecall()) {
						  topLine6962 = LineModel6962.getName(1) ;
					  }
				  }
				  break;
			  }

			  // The normal path acts only if the sender is the focused line: close it, open the
			  // next by priority, and go idle with navigation re-enabled if none is left.
			  if(((String)newData).equals(topLine6962)) {
				  topLine6962 = "";

				  if(getChild((String)newData).getModel().isOpened()){
					  closeChild((String)newData);
				  }

				  openHighestPriorityLine();
				  if (topLine6962.equals("")){
					  getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
					  getApplicationProxy().reserveIdleToken(false);
					  getApplicationProxy().getNavigationFeature(
						  NavigationKey.UP).setEnabled(true);
					  getApplicationProxy().getNavigationFeature(
						  NavigationKey.DOWN).setEnabled(true);
				  }

				  notifyLineChanged(topLine6962);
			  }
			  break;
		  }

		  case CallUiHmvcEvents.ACTIVATE_DEMAND_6962: {
			  WiDebug.log_brian(this, "ACTIVATE_DEMAND newData= " + (String)newData);
			  // changeFocus 0 moves the focus at once, and destroyDialer true removes any open
			  // dialer.
			  updateTopLineChanged((String)newData,0,true);

			  getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
			  getApplicationProxy().getNavigationFeature(
			  NavigationKey.UP).setEnabled(true);
			  getApplicationProxy().getNavigationFeature(
			  NavigationKey.DOWN).setEnabled(true);

			  getApplicationProxy().requestAppFocus();
			  getApplicationProxy().reserveIdleToken(true);
			  break;
		  }

		  // Adds or removes the line's current call through the callBegin and callEnd overrides,
		  // which also update the all-call list.
		  case CallUiHmvcEvents.ADD_ALL_CALL_LIST_6962: {
			  LineModel6962 lineModel = (LineModel6962) getChild((String) newData).getModel();
			  Hashtable myCalls = lineModel.getMyCalls();
			  callBegin(lineModel.getCallHandle(), myCalls);
			  break;
		  }

		  case CallUiHmvcEvents.DEL_ALL_CALL_LIST_6962: {
			  LineModel6962 lineModel = (LineModel6962) getChild((String) newData).getModel();
			  Hashtable myCalls = lineModel.getMyCalls();
			  callEnd(lineModel.getCallHandle(), myCalls);
			  break;
		  }

		  case CallUiHmvcEvents.OPEN_ALL_CALL_LIST_6962: {
			  WiDebug.log_percy(this, "OPEN_ALL_CALL_LIST_6962");
			  // The list gets the feature and all current calls. The top line is closed but
			  // topLine6962 keeps its name, so the line can be reopened later.
			  MenuItems items = new MenuItems("AllCallerList");
			  CallerList6962 sourceModel = new CallerList6962();
			  ComponentFeature f = new ComponentFeature("All Caller List", true, 0,
					  new CallerList6962.MyData((CallControlFeature) newData,allCalls.getAllCalls(), 2, 0, ""));

			  Component component2;
			  component2 = sourceModel.createItem( items, "",
					  getApplicationProxy(), f );
			  getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
			  getApplicationProxy().reserveIdleToken(true);
			  highlited = false;
			  closeChild(topLine6962);
			  addChild(component2);
			  openChild(component2.getName());
			  break;
		  }

		  case CallUiHmvcEvents.OVERVIEW_DEMAND_6962: {
			  if (((String)newData).equals(topLine6962)){
				  topLine6962 = "Overview";
				  closeChild((String)newData);
				  getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
			  }
			  getApplicationProxy().reserveIdleToken(false);
			  if (getOffhookLine() != null)
				  openLine(getOffhookLine());
			  else {
				  openLine(getHighestPriorityLine());
			  }
			  if (topLine6962.equals("") && hasRemoteInusecall() && !isMCVM)
				  topLine6962 = LineModel6962.getName(1);
			  notifyLineChanged(topLine6962);
			  break;
		  }

		  case CallUiHmvcEvents.OVERVIEW_REQUEST_6962: {
			  String lineName = (String) newData;
			  // A line with no calls left clears the focus; the named line is then closed if open,
			  // and the offhook or best line is opened.
			  if (checklinecall(lineName)) {
				  topLine6962 = "";
			  }
			  if (!lineName.equals(topLine6962)) {
				  if (getChild(lineName).getModel().isOpened()) {
					  closeChild(lineName);
				  }
				  getApplicationProxy().setApplicationActive(false,
						  IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
			  }
			  getApplicationProxy().reserveIdleToken(false);
			  if (getOffhookLine() != null)
				  openLine(getOffhookLine());
			  else
				  openLine(getHighestPriorityLine());
			  notifyLineChanged(topLine6962);
			  break;
		  }

		  // show the call ended page, or update it when it is already shown
		  case CallUiHmvcEvents.UPDATE_CALL_ENDED_6962: {
			  // Skipped when the network is unavailable, no data came, or an unregistered page is
			  // up. A new call-ended page closes the top line; an existing page is only updated.
			  if (!isNetworkUnavailble && newData != null && getUregChild() == null) {
				  try {
					  if (!isShowingCallEnded()) {
						  Component component = new CallEnded(proxy, newData);
						  getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
						  getApplicationProxy().reserveIdleToken(true);
						  highlited = false;
						  boolean hasCallEndedName;
						  // A page without a name is not added; showCallEnded then gets -1 instead
						  // of the call's line instance.
						  if (component != null && component.getName() != null && !component.getName().equals("")) {
							  hasCallEndedName = true;
							  showCallEnded(((CallEnded.MyData) newData).lineInstance);
						  } else {
							  hasCallEndedName = false;
							  showCallEnded(-1);
						  }
						  closeChild(topLine6962);
						  if (hasCallEndedName) {
							  addChild(component);
							  openChild(component.getName());
						  }
					  } else {
						  showCallEnded(((CallEnded.MyData) newData).lineInstance);
						  getCallEnded().getModel().performAction(CallUiHmvcEvents.UPDATE_CALL_ENDED, null, newData);
					  }
				  } catch (Exception ex) {
					  // Logs the file, class and method of each stack frame so a failure is
					  // traceable without rethrowing.
					  if (TraceDefaults.checkLevel(Level.ERROR))
						  for (int j = 0; j < ex.getStackTrace().length; j++) {
							  TraceDefaults.traceInterface.error(getClass().getName(), "?", "FileName: " + ex.getStackTrace()[j].getFileName());
							  TraceDefaults.traceInterface.error(getClass().getName(), "?", "Class : " + ex.getStackTrace()[j].getClassName());
							  TraceDefaults.traceInterface.error(getClass().getName(), "?", "Method: " + ex.getStackTrace()[j].getMethodName());
						  }
				  }
			  }
			  break;
		  }

		  case CallUiHmvcEvents.CLOSE_ALL_CALL_LIST_6962: {
			  // Both events go to the caller list child, if one exists.
			  callerListPerformAction(CallUiHmvcEvents.CLOSE_ALL_CALL_LIST_6962, newData);
			  break;
		  }

		  case CallUiHmvcEvents.ALL_CALL_LIST_CHANGED_6962: {
			  callerListPerformAction(CallUiHmvcEvents.CALLER_LIST_UPDATE_ONE_CALL_6962, newData);
			  break;
		  }

		  case CallUiHmvcEvents.ACTIVATE_REQUEST_6962: {
			  // Example: auto focus off and a busy line in focus gives -1, so nothing moves. An
			  // empty or idle top line overrides this with 0, for an immediate move. Any other
			  // case keeps 1.
			  int changeFocus=1;
			  if(!autoChangeLineFocus && !getTopLine().equals("Overview")){
				  changeFocus=-1;
			  }
			  if(getTopLine().equals("") || checkLineWeight(getTopLine()) ){
				  changeFocus=0;
			  }
			  WiDebug.log_brian(this, "ACTIVATE_REQUEST changeFocus" + changeFocus);

			  // Only a request from the line that currently ranks highest can move the focus.
			  if(changeFocus!=-1 && ((String)newData).equals(getHighestPriorityLine().getName())){
				  updateTopLineChanged((String)newData,changeFocus,false);
			  }

			  if(changeFocus==0){
				  getApplicationProxy().requestAppFocus();
				  getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
				  getApplicationProxy().reserveIdleToken(true);
			  }
			  getApplicationProxy().getNavigationFeature(
			  NavigationKey.UP).setEnabled(true);
			  getApplicationProxy().getNavigationFeature(
			  NavigationKey.DOWN).setEnabled(true);
			  break;
		  }

		  case CallUiHmvcEvents.UPDATE_RINGIN_SOFTKEY_ON_FOCUS_LINE_6962: {
			  LineContainer c = getHighestPriorityLine();
			  // The softkeys are set on the highest-priority line, but not when the sender's own
			  // model is that line.
			  if ((c != null) && !c.getModel().equals(oldData)) {
				  ((LineModel6962)c.getModel()).setRinginSoftkeySet((Feature[])newData);
			  }
			  break;
		  }

		  // a key pressed on the missed call page is passed on to the dialer
		  case CallUiHmvcEvents.RETURN_MCVM_TO_DIAL_6962: {
			  TraceDefaults.traceInterface.debug(getClass().getName(), "RETURN_MCVM_TO_DIAL_6962", "iskeyfrommcvm=" + iskeyfrommcvm);
			  isMCVM = true;
			  removeVMpage();
			  System.out.println("#######RETURN_MCVM_TO_DIAL_6962");
			  if (iskeyfrommcvm) {
				  System.out.println("#######RETURN_MCVM_TO_DIAL_6962(123)");
				  // The index is mapped to a key name: 11 gives "0", 12 gives "11", and any other
				  // value keeps its own number, so 5 gives "5".
				  int keyIndex = ((Integer) newData).intValue();
				  if (keyIndex == 11) {
					  processKeyDownEvent(KeypadKey.getKey(String.valueOf(keyIndex - 11)));
				  } else if (keyIndex == 12) {
					  processKeyDownEvent(KeypadKey.getKey(String.valueOf(keyIndex - 1)));
				  } else {
					  processKeyDownEvent(KeypadKey.getKey(String.valueOf(keyIndex)));
				  }
			  }
			  break;
		  }

		  case CallUiHmvcEvents.RETURN_TO_DIAL_6962: {
			  // Marks the key as coming from the remote-in-use line so predial accepts it.
			  iskeyfromRIU = true;
			  processKeyDownEvent((KeypadKey) newData);
			  break;
		  }

		  case CallUiHmvcEvents.NOTIFY_FORWARD_OPEN_6962: {
			  hasPressedFwdAll = true;
			  break;
		  }

		  case CallUiHmvcEvents.MISSEDCALLVMPAGE_CHECK: {
			  // Restores a page that the persisted state says was shown, unless dialing is in
			  // progress or the page is already present.
			  if (getMissedPageState() && !PredialModel.isPreDial) {
				  if (!isMCVMprompts()) {
					  isMCVM = true;
					  onactivated_MCVM();
				  }
			  }
			  break;
		  }

		  case CallUiHmvcEvents.SET_MCVM_TO_DIAL_FLAG_6962: {
			  System.out.println("#######SET_MCVM_TO_DIAL_FLAG_6962");
			  iskeyfrommcvm = true;
			  TraceDefaults.traceInterface.debug(getClass().getName(), "SET_MCVM_TO_DIAL_FLAG_6962", "SET_MCVM_TO_DIAL_FLAG_6962=" + iskeyfrommcvm);
			  break;
		  }

		  case CallUiHmvcEvents.MISSEDCALLVMPAGE_REMOVE: {
			  if (isMCVMprompts()) {
				  removeVMpage();
			  }
			  break;
		  }

		  case CallUiHmvcEvents.OPEN_CROSSLINE_BARGE_CONFIRM_DIALOG_6962: {
			  // A barge confirm dialog still open on some line is removed before the focus moves
			  // to the new line.
			  if (isShowingBargeConfirmDialog()) {
				  LineContainer activeDialogLine = getActiveDialogLine(BargeConfirmDialog.getName());
				  if (activeDialogLine != null) {
					  getLineModelFromLineContainer(activeDialogLine).performAction(CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG, null, this.getName());
				  }
			  }
			  updateTopLineChanged((String)newData,0,true);
			  getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
			  getApplicationProxy().getNavigationFeature(NavigationKey.UP).setEnabled(true);
			  getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setEnabled(true);
			  getApplicationProxy().requestAppFocus();
			  getApplicationProxy().reserveIdleToken(true);
			  break;
		  }

		  default:
			  break;
		}
	}

	/**
	 * True only for an existing line, matched ignoring case, whose weight is -1; weight -1 is the
	 * idle test used throughout this class.
	 */
	public boolean checkLineWeight(String lineName) {
		if ("".equals(lineName)) {
			return false;
		}
		Enumeration children = getChildren();
		while (children.hasMoreElements()) {
			Object o = children.nextElement();
			if (o instanceof LineContainer) {
				LineContainer c = (LineContainer) o;
				if (c.getName().equalsIgnoreCase(lineName) && c.getWeight() == -1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Compares idle line containers with the line display count; with zero lines the result is
	 * false, so the page never opens without lines.
	 */
	public boolean checkAllLineWeight() {
		if (checkLineCount() == 0) {
			return false;
		}
		Enumeration children = getChildren();
		int idleLines = 0;
		while (children.hasMoreElements()) {
			Object o = children.nextElement();
			if (o instanceof LineContainer && ((LineContainer) o).getWeight() == -1) {
				idleLines++;
			}
		}
		return idleLines == checkLineCount();
	}

	/**
	 * True when the named line, matched ignoring case, has nothing in its call order.
	 */
	public boolean checklinecall(String lineName) {
		Enumeration children = getChildren();
		while (children.hasMoreElements()) {
			Object o = children.nextElement();
			if (o instanceof LineContainer) {
				LineContainer c = (LineContainer) o;
				if (c != null && ((LineModel6962) c.getModel()).getName().equalsIgnoreCase(lineName)
						&& ((LineModel6962) c.getModel()).getMyCallOrder().size() == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Looks only at line instance 1. It is true when that line has a nonzero count at index 0 of
	 * calcCallCount and index 7 equals it.
	 */
	public boolean hasRemoteInusecall() {
		Enumeration children = getChildren();
		while (children.hasMoreElements()) {
			Object o = children.nextElement();
			if (o instanceof LineContainer) {
				LineContainer c = (LineContainer) o;
				if (c != null && ((LineModel6962) c.getModel()).getLineInstance() == 1) {
					int[] callCount = ((LineModel6962) c.getModel()).calcCallCount();
					int remoteInuseCount = callCount[7];
					int allCount = callCount[0];
					if (allCount > 0 && remoteInuseCount == allCount) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * True only when calls exist and each is counted in the REMOTEINUSE state; with no calls it is
	 * false.
	 */
	public static boolean hasAllLineRemoteInusecall() {
		int remoteInuseCount = OverviewModel.getNumActiveCallsOnAllLines(CallControlState.REMOTEINUSE);
		CallInfoIF[] allCallsOnAllLines = CallAgent.getInstance().getAllCallsOnAllLines();
		if (allCallsOnAllLines.length > 0) {
			return allCallsOnAllLines.length == remoteInuseCount;
		}
		return false;
	}

	/**
	 * Counts children whose item display is exactly LineItemDisplay6962; MyLineitemsData is sized
	 * by this count.
	 */
	public int checkLineCount() {
		int lineCount = 0;
		Enumeration children = getChildren();
		while (children.hasMoreElements()) {
			if (((Component) children.nextElement()).getView().getControl().getItemDisplay().getClass() ==
					( lineItemDisplay6962Class == null ? (lineItemDisplay6962Class = loadClass("cip.callui.market.LineItemDisplay6962")) : lineItemDisplay6962Class)) {
				lineCount++;
			}
		}
		return lineCount;
	}

	/**
	 * Returns display position plus one for the first DN match, ignoring case, or 0 when none
	 * matches; position 0 gives 1.
	 */
	public int checkDnPosition(String dn) {
		WiDebug.print(this);
		Enumeration children = getChildren();
		while (children.hasMoreElements()) {
			Component component = (Component) children.nextElement();
			if (component.getView().getControl().getItemDisplay().getClass() ==
					( lineItemDisplay6962Class == null ? (lineItemDisplay6962Class = loadClass("cip.callui.market.LineItemDisplay6962")) : lineItemDisplay6962Class)) {
				LineItemDisplay6962 lineItem = (LineItemDisplay6962) component.getView().getControl().getItemDisplay();
				if (dn.equalsIgnoreCase(lineItem.getDn())) {
					return lineItem.getPosition() + 1;
				}
			}
		}
		return 0;
	}

	public CallEnded getCallEnded() {
		// Holds callEndChildLookup while scanning, and returns the first CallEnded child or null.
		synchronized (callEndChildLookup) {
			Enumeration children = getChildren();
			while (children.hasMoreElements()) {
				Object o = children.nextElement();
				if (o instanceof CallEnded) {
					return (CallEnded) o;
				}
			}
			return null;
		}
	}

	/**
	 * Returns the first line container with a child whose name starts with dialogName, or null.
	 */
	protected LineContainer getActiveDialogLine(String dialogName) {
		Enumeration children = getChildren();
		boolean found = false;
		while (children.hasMoreElements()) {
			Object o = children.nextElement();
			if (o instanceof LineContainer) {
				LineContainer c = (LineContainer) o;
				if (c != null) {
					Enumeration lineChildren = ((LineModel6962) c.getModel()).getChildren();
					while (lineChildren.hasMoreElements()) {
						if (((Component) lineChildren.nextElement()).getName().startsWith(dialogName)) {
							found = true;
							break;
						}
					}
					if (found) {
						return c;
					}
				}
			}
		}
		return null;
	}

	public void callBegin(CallNumberHandle handle, Hashtable calls) {
		// A beginning call takes the page down unless every call is remote in use and no line is
		// offhook; an offhook line also clears the persisted state.
		if (isMCVMprompts() && (!hasAllLineRemoteInusecall() || getOffhookLine() != null)) {
			removeVMpage();
			if (getOffhookLine() != null) {
				setMissedPageState(false);
			}
		}
		super.callBegin(handle, calls);
	}

	/**
	 * The base callEnd is not called: the call leaves allCalls and the caller list here, and FIPS
	 * status opens once no calls remain.
	 */
	public void callEnd(CallNumberHandle handle, Hashtable calls) {
		allCalls.callEnd(handle, calls);
		isDialing = false;
		callerListPerformAction(CallUiHmvcEvents.CALLER_LIST_DELETE_ONE_CALL_6962, calls.get(getCallName(handle.callNumber)));
		if (CallAgent.getInstance().getAllCallsOnAllLines().length == 0) {
			openFIPS();
		}
	}

	/**
	 * Prefix match, first hit; used for the dialer and FIPS children, whose names carry a suffix.
	 */
	private Component getChildByName(String name) {
		Enumeration children = getChildren();
		while (children.hasMoreElements()) {
			Component child = (Component) children.nextElement();
			if (child.getName().startsWith(name)) {
				return child;
			}
		}
		return null;
	}

	public boolean getAllLinecall() {
		return CallAgent.getInstance().getAllCallsOnAllLines().length > 0;
	}

	/**
	 * Used for FIPS status: opens with the app marked inactive by feature.
	 */
	private boolean reopenChildByName(String name) {
		Component child = getChildByName(name);
		if (child != null) {
			getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
			getApplicationProxy().reserveIdleToken(true);
			highlited = false;
			openChild(child.getName());
			return true;
		}
		return false;
	}

	/**
	 * Used for the dialer: it marks the app active and uses reOpenChild rather than openChild.
	 */
	private boolean reopenPredialChildByName(String name) {
		Component child = getChildByName(name);
		if (child != null) {
			getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
			getApplicationProxy().reserveIdleToken(true);
			highlited = false;
			reOpenChild(child.getName());
			return true;
		}
		return false;
	}

	private void updateTopLineChanged(String newTopLine,int changeFocus,boolean destroyDialer) {
		TraceDefaults.traceInterface.debug(getClass().getName(), "UE updateTopLineChanged7861()", "got newTopLine msg:"+newTopLine);
		TraceDefaults.traceInterface.debug(getClass().getName(), "UE updateTopLineChanged7861()", "got topLine6962 msg:"+topLine6962);

		// While the all-call list or call-ended page is shown, the new line is only recorded, for
		// those screens to open when they close.
		if (LineModel6962.show_all_call_list || isShowingCallEnded()) {
			this.topLine6962 = newTopLine;
			return;
		}
		if (this.topLine6962.equalsIgnoreCase(LineModel6962.getName(1)) && hasPressedFwdAll) {
			this.topLine6962 = "";
			hasPressedFwdAll = false;
		}
		if(!this.topLine6962.equals(newTopLine)){
			// changeFocus -1 never moves the focus, 1 waits while the user was recently active
			if(changeFocus!=0 && (changeFocus==-1 || (System.currentTimeMillis() - getLastUserInteraction())<10000L)){
				// With changeFocus 1 and the last interaction 3000 ms ago, the timer is set to
				// 7000 ms and the change waits; -1 returns without a timer.
				if(changeFocus!=-1){
					if(theTimer != null) {
						theTimer.setInterval(10000L - (System.currentTimeMillis() - getLastUserInteraction()), 1);
					} else {
						theTimer = new Timer(timerProxy, 10000L - (System.currentTimeMillis() - getLastUserInteraction()), 1, "OverviewModel" );
					}
				}
				return;
			}

			if(theTimer != null)
				theTimer.cancel();

			// The focus changes only with no dialer open or when the dialer is to be removed.
			if (dialerName.equals("")  || destroyDialer){
				boolean isClose = false;
				if ((!topLine6962.equals("") && (!topLine6962.equals("Overview")))) {
					String oldTopLine = topLine6962;
					topLine6962 = newTopLine;
					WiDebug.log_brian(this, "oldTopLine = " + oldTopLine + ", topLine = " + topLine6962);
					closeChild(oldTopLine);
					isClose = true;
				}
				if(destroyDialer){
					removeChild(dialerName);
					dialerName="";
				}

				topLine6962 = newTopLine;

				highlited = false;
				notifyLineChanged(topLine6962);

				// The new line is opened here only if no old line was closed and the app has
				// focus.
				if(!isClose && getApplicationProxy().isAppInFocus()) {
					updateChildren(true);
					openChild(topLine6962);
				}
			}
		}
	}

	protected OverviewModel.MyCallAgentListener getCallAgentLinstener(){
		return new MyCallAgentListener6962();
	}

	protected class MyCallAgentListener6962 extends MyCallAgentListener{

		protected MyCallAgentListener6962() {
			super();
		}

		public void createLine(int position, LineFeature lineFeature, Feature lineFeatureState, ILine line) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "createLine(7861)", "createLine message");
			handleCreateLine(position, lineFeature, lineFeatureState, line);
		}

		/**
		 * Removes the line's child and list item and tells the view; the first-line feature is
		 * dropped with instance 1.
		 */
		public final void disposeLine(LineFeature lineFeature) {
			removeChild(LineContainer.getName(lineFeature.getInstance()));
			removeListItem(LineContainer.getName(lineFeature.getInstance()));
			notifyView(CallUiHmvcEvents.REMOVE_LINE, lineFeature);
			if (lineFeature.getInstance() == 1) firstLineFeature6962 = null;
		}

		/**
		 * Requests app focus unless cross-line prompts are up, and holds the idle token only while
		 * a real line has focus.
		 */
		public void activate(boolean restart) {
			if (OverviewModel.isShowingCrossLinePrompts()) {
				if (TraceDefaults.checkLevel(Level.DEBUG)){
					TraceDefaults.traceInterface.debug(getClass().getName(), "activate", "cannot override active dialog!");
				}
			}
			else {
				getApplicationProxy().requestAppFocus();

				if(! topLine6962.equals("") && !topLine6962.equals("Overview")) {
					getApplicationProxy().reserveIdleToken(true);
				}
			}
		}

	}

	/**
	 * Delegates to the focused line's model; with no focused line the state is INACTIVE.
	 */
	public final CallControlState getFocusCallState() {

		if(!topLine6962.equals("")  && !(topLine6962.equals("Overview"))){
			return ((FocusCallInfoIF)getChild(topLine6962).getModel()).getFocusCallState();
		}

		return CallControlState.INACTIVE;
	}

	public String getTopLine() {
		return topLine6962;
	}

	/**
	 * Resumes or pauses each line display; activated passes true before opening the top line.
	 */
	protected void updateChildren(boolean enable) {
		Enumeration children = getChildren();
		Component c = null;
		LineItemDisplay6962 lineItem = null;
		while (children.hasMoreElements()) {
			c = (Component)children.nextElement();
			if (c.getView().getControl().getItemDisplay().getClass() == 
					( lineItemDisplay6962Class == null ? (lineItemDisplay6962Class= loadClass("cip.callui.market.LineItemDisplay6962")) : lineItemDisplay6962Class)) {
				lineItem = (LineItemDisplay6962) c.getView().getControl().getItemDisplay();
				if (enable) {
					lineItem.resumeMe();
				} else {
					lineItem.pauseMe();
				}
			}
		}
	}

	protected void updateFirstLine() {
		if (firstLineFeature6962 != null)
			firstLineFeature6962.changed();
	}

	public int notifyLineChanged(String newData) {
		// Listeners get line instance 1 when no real line has focus. A real line also takes down
		// FIPS status.
		int inFocusLineInstance = 1;
		if(!newData.equals("")&&!newData.equals("Overview")) {
			inFocusLineInstance = ((LineModel6962)(getChild(newData).getModel())).getLineInstance();
			removeFIPS();
		}

		Interface[] lstrs = SystemManager.getApplicationManager().getAppGuiLstnrs();
		for(int i = 0;i<lstrs.length;i++){
			((IApplicationGuiListener)lstrs[i]).inFocusLineChanged(inFocusLineInstance);
		}

		return inFocusLineInstance;
	}

	/**
	 * The last child whose name starts with the caller list name wins; nothing is sent when there
	 * is no list or the data is null.
	 */
	protected void callerListPerformAction(int action, Object data) {
		Component callerList = null;
		Enumeration children = getChildren();
		while (children.hasMoreElements()) {
			Component child = (Component)children.nextElement();
			if (child.getName().startsWith(CallerList6962.getName()))
				callerList = child;
		}
		if (callerList!=null && data!=null) {
			ComponentModel callerListModel = callerList.getModel();
			callerListModel.performAction(action, this, data);
		}
	}

	protected void handleCallEnded(Object model, String _callendname) {
		// The call-ended window is hidden and its child removed in every case. Focus is only
		// reworked when no other dialog or list is shown.
		try {
			Skin.WINDOW_CALLEND.hide();
			removeChild(_callendname);
			synchronized(synchObjectForCallEnded) {
				if (!isShowingCandidateCallsList() && 
					!isShowingConfirmDialog() && 
					!isShowingCrossLinePrompts() && 
					!isShowingBargeConfirmDialog() && 
					!isShowingTransferModel() &&
					!isShowingTransferModel()&& 
					!isShowingTransferInfoModel() &&
					!isShowingConferenceModel() &&
					!isShowingCallerList())  {
					activate();
					KeypadKey key = null;
					// The pressed key is only taken when the close type is 2; otherwise it stays
					// null.
					if (2 == ((CallEndedModel)model).getCloseType()) {
						key = ((CallEndedModel)model).getPressedKey();
					}

					// With no line focused and no predial key, the app goes idle. While the volume
					// bar is up, focus loss waits for the listener's volume bar branch.
					if (topLine6962.equals("") && !isPredialKey(key)) {
						getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
						getApplicationProxy().reserveIdleToken(false);
						getApplicationProxy().getNavigationFeature(NavigationKey.UP).setEnabled(true);
						getApplicationProxy().getNavigationFeature(NavigationKey.DOWN).setEnabled(true);
						if (getApplicationProxy().isAppInFocus()) {
							if (volumebar.getState()) {
								isCallEndPageShow = true;
							}
							else {
								getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			if (TraceDefaults.checkLevel(Level.ERROR))
				for (int j = 0; j < ex.getStackTrace().length; j++) {
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "FileName: " + ex.getStackTrace()[j].getFileName());
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "Class : " + ex.getStackTrace()[j].getClassName());
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "Method: " + ex.getStackTrace()[j].getMethodName());
				}
		}
	}

	protected void handleFullRegister (Property prop) {
		TraceDefaults.traceInterface.debug(getClass().getName(), "UE INFO handleFullRegister()", "got handleFullRegister msg");

		// The locks make identical reports alternate. Example: true with registerLock 0 calls
		// fullRegisterTrue and sets 1, the next true only resets 0, and a third true calls it
		// again.
		boolean registered = ((BooleanProperty)prop).getValue();
		registerState.set(registered);
		if(registerState.look()){
			unRegisterLock = 0;
			if (registerLock == 0) {
				fullRegisterTrue();
				registerLock = 1;
			}
			else
				registerLock = 0;
		}
		else {
			registerLock = 0;
			if (unRegisterLock == 0) {
				// Unregistering while a line has focus only clears the flags; fullRegisterFalse is
				// not called and unRegisterLock stays 0.
				if ((!topLine6962.equals("")) &&(!topLine6962.equals("Overview"))){
					isRegistered = false;
					onhookDialAvailable = false;
					lineIdOfTransferModel=-1;
				}
				else {
					fullRegisterFalse();
					unRegisterLock = 1;
				}
			}
			else
				unRegisterLock = 0;
		}
	}

	protected void unregistered(boolean restart) {
		// The focused line is closed and listeners told before the dialer is removed; then the
		// best line is reopened.
		if(!topLine6962.equals("")) {
			closeChild(topLine6962);
			topLine6962 = "";
			notifyLineChanged(topLine6962);
		}

		if(!dialerName.equals("")) {
			removeChild(dialerName);
			dialerName = "";
			openHighestPriorityLine();
		}
		boolean preserveState = false;
		try {
			// When call preservation is active, the unregistered page is skipped; a failed lookup
			// leaves preservation off.
			preserveState = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).getValue();
		} catch (Exception e) {
			TraceDefaults.traceInterface.info("OverviewModel", "?", "unregistered----------e=" + e);
		}
		if (!preserveState) {

			String regDetail = "";
			final boolean networkUnavailble = isNetworkUnavailble();
			// The detail text is chosen in order: network unavailable, released or duplicated IP
			// (empty text), unprovisioned, then the general phrase.
			if(networkUnavailble) {
				regDetail = PhraseTags.getPhraseText(1403);
			} else if (isIpAddressReleased() || isIPAddressDuplicated()) {
				regDetail = "";
			} else if (isUnprovisioned()) {
				regDetail = PhraseTags.getPhraseText(1056);
			} else {
				regDetail = PhraseTags.getPhraseText(1401);
			}

			openUnregStatusPage(regDetail);
		}
		Component c = null;
		if(isShowingCallEnded()) {
			c = getCallEnded();
			if (c!=null)
				c.getModel().performAction( CallUiHmvcEvents.CLOSE_CALL_ENDED, null, this );
		}
		statusDisplay("");

		// A one-element array holding null is passed to clear the dynamic features.
		Feature[] emptyFeaturePool = new Feature[1];
		emptyFeaturePool[0]=null;
		setDynamicFeatures(emptyFeaturePool);

		getApplicationProxy().setApplicationActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		// Line, speed dial and dynamic feature reservations are all withdrawn while unregistered.
		lineReservation.setRequested(false);
		speedDialReservation.setRequested(false);
		dynamicFeatureReservation.setRequested(false);

		if(theTimer != null)
			theTimer.cancel();

		if(restart){
			notifyView(CallUiHmvcEvents.UNREGISTERED);
		}

		OverviewContainer.unregisterKeyPadListener(null);
	}

	protected ComponentModel getLineModelFromLineContainer(LineContainer child) {
		return (LineModel6962)child.getModel();
	}

	public void handleCreateLine(int lineNumber, LineFeature lineFeature, Feature lineFeatureState, ILine line)
	{
		ComponentFeature f;

		// The line feature is wrapped with invocation flags 6; the display, container and view are
		// wired both ways before the view is told about the new line.
		f = new LineComponentFeature(lineFeature.getLabel(), true, lineFeature.getState(), lineFeature);
		f.setInvocationFlags(6);
		WiDebug.print(this, "model = 6962 createLine position = " + lineNumber);
		LineItemDisplay6962 lineitem = new LineItemDisplay6962(lineFeatureState, f, lineNumber);
		LineContainer lc=new LineContainer(getApplicationProxy(), line, f, lineFeature,lineitem);
		lineitem.setLineContainer(lc);

		addChild (lc);

		lineitem.register(lc.getView());
		notifyView(CallUiHmvcEvents.ADD_LINE_6962, lineitem);

		// Position 0 supplies the first-line feature that updateFirstLine later signals.
		if (lineNumber == 0) firstLineFeature6962 = f;
		f.changed();
		// The all-calls container is created and added once, with the first line.
		if(!allCallsCCreated) {
			allCalls=new AllCallsContainer(getApplicationProxy());
			addChild(allCalls);
			allCallsCCreated=true;
		}

		// With existing data the next feature-set update re-syncs it; without data a stale
		// persisted page state is cleared. A shown page is then closed either way.
		if(MyLineitemsData!=null) {
			hasupdateMyLineitemsDataInfo = true;
		} else {
			if (getMissedPageState())
				setMissedPageState(false);
		}

		if (isMCVMprompts()) {
			removeVMpage();
		}
	}

	// resolves a class by name for the item display class checks
	static Class loadClass(String className) {
		// A missing class is rethrown as NoClassDefFoundError carrying the original exception as
		// its cause, so callers need no checked handler.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
