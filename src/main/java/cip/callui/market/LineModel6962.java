/*
 * Keeps the call-screen model for one phone line: one item display per call, stored under "Call-n"
 * names in myCalls, an ordered myCallOrder that is pushed to the view, and the softkey sets chosen
 * for each call state. Line events (call created, begun, ended or disposed, call order, focus
 * requests) arrive through MyLineListener, per-call events (feature changes, status text, feature
 * sets, dial digits) through one MyCallListener6962 per call, and softkeys through featureInvoked
 * and myPerformAction. From these it opens and closes child components such as conference,
 * transfer, candidate-call lists, confirm dialogs, caller details and FAC/CMC prompts, and it
 * coordinates with the static showing-flags of OverviewModel6962. initialize must run before
 * events arrive, since it subscribes the proxies and fetches inputModeProperty and mcp; dispose
 * undoes those subscriptions.
 */
package cip.callui.market;

import cip.app.Feature;
import cip.app.INotifier;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallInfo;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallType;
import cip.callagent.ILine;
import cip.callagent.JoinAndDirectXferProperty;
import cip.callagent.LineFeature;
import cip.callui.CallComponentFeature;
import cip.callui.FocusCallInfoIF;
import cip.callui.InputModeProperty;
import cip.callui.model.ConferenceFactory;
import cip.callui.model.LineModelAreaIF;
import cip.callui.model.MultiCallProperty;
import cip.callui.model.TransferFactory;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.AnimatedGraphic;
import cip.msui.VolumebarProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sipcc.JPlatUi;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.toast.Toast;
import cip.util.BooleanValue;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import java.util.Hashtable;
import cip.app.IApplicationListener;
import cip.callagent.CallAgent;
import cip.callui.TraceDefaults;
import cip.callui.model.CallerList6962;
import cip.callui.model.ConferenceModel;
import cip.callui.model.PrecedenceList;
import cip.comp.Component2ControlIF;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.setg.DrawInfo;
import cip.setg.Item;
import cip.callagent.ILineListener;
import cip.callagent.LineProperty;
import cip.callui.CallControlFeatureListUI;
import cip.callui.CallItemAuthorizationUI;
import cip.callui.model.BargeConfirmDialog;
import cip.callui.model.CallerDetails;
import cip.callui.model.FacCmcFactory;
import cip.callui.model.ForwardComponent;
import cip.callui.model.RemoteCallDetail;
import cip.callui.model.RemoteCallList;
import cip.callui.model.TransferInfo;
import cip.g3.r2d.Skin;
import cip.props.PropertyException;
import java.util.Enumeration;
import cip.app.KeypadKey;
import cip.callagent.CallInfoIF;
import cip.callui.model.TransInfoModel;
import cip.comp.ListItemInterface;
import cip.srvc.XsiModel;
import cip.callagent.CallPrecedence;
import cip.callui.PredialModel;
import cip.callagent.CallHandle;
import cip.callui.model.CallEnded;
import cip.g3.r2d.DisplayTask;
import cip.sys.Module;
import cip.callagent.ICallListener;
import java.util.Arrays;
import java.util.Comparator;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeatureList;
import cip.cfg.DeviceInputCapabilities;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.DynamicFeatureProperty;
import cip.callagent.ICall;
import cip.callui.CallUiHmvcEvents;
import cip.callui.model.CallerDetailsModel;
import cip.sipcc.ObservedCallList;
import cip.sipcc.FeatureController;

public class LineModel6962 extends ComponentModel implements
		FocusCallInfoIF, LineModelAreaIF {
	
	/**
	 * Same value that weight and weightInitTime are reset to by dispose, the line listener's
	 * deactivate and alternate, and by removal of the barge confirm dialog.
	 */
	private static final int NO_WEIGHT = -1;

	/**
	 * The line model weight.
	 * 
	 */
	private int weight = -1;
	/**
	 * Time value passed together with the weight by the line listener; -1L means no weight is set.
	 * It is always reset together with weight.
	 */
	private long weightInitTime = -1L;
	/**
	 * When <code>false</code>, the active call is cleared when the line is deactivated.
	 * Defaults to <code>true</code>.
	 */
	private boolean autoCallSelect = true;

	/**
	 * The LineFeature's instance number.
	 * 
	 */
	private int lineInstance;

	/**
	 * The line command sink
	 * 
	 */
	private final ILine lineCommandSink;

	/**
	 * Used to map call handles to our state models.
	 *  
	 */
	protected Hashtable myCalls;
	/**
	 * Maps a CallControlState to the softkey array last chosen for that state by selectFeatureSet,
	 * after null and blank entries are dropped; read by getDynamicFeatures(CallControlState) and
	 * cleared by dispose.
	 */
	private Hashtable myFeatureSets;
	/**
	 * Call numbers from the last callOrder event, in the order the call agent wants;
	 * updateCallList turns each number into "Call-n" and looks it up in myCalls. Stays null until
	 * the first callOrder event, and updateCallList does nothing to myCallOrder while it is null.
	 */
	private Integer[] newCallOrder;
	/**
	 * Ordered CallList6962ItemDisplay items of this line. callBegin appends, callEnd and
	 * callDisposed remove, and updateCallList replaces the whole list with a fresh one, so never
	 * cache this reference across those calls.
	 */
	private List myCallOrder;
	/**
	 * View that every call item created in callCreated registers with.
	 */
	private ItemComponentInterface view;

	/**
	 * The interface proxy for model calls to the TimerListener interface.
	 *  
	 */
	private ITimerListener.Proxy timerProxy;

	/**
	 * The interface proxy for model calls to the LineListener interface.
	 *  
	 */
	private InterfaceProxy lineEventProxy;
	/**
	 * A property indicating whether input mode is numeric or alpha-numeric.
	 */
	private InputModeProperty inputModeProperty;
	/**
	 * One listener instance serves the line property, the autocallselect setting and the
	 * call-preservation flag; MyPropertyListener tells them apart by property name.
	 */
	private IPropertyListener thePropertyListener = new MyPropertyListener();
	/**
	 * Set from the Boolean of a NOTIFY_FORWARD_OPEN action; activate opens the forward component
	 * only while this is false and hasPressedFwdAll is true.
	 */
	protected boolean isForwarded = false;
	/**
	 * Set by NOTIFY_FORWARD_OPEN and cleared by forwardInvoked, so a pending forward request opens
	 * the forward component at most once per activation.
	 */
	protected boolean hasPressedFwdAll = false;
	/**
	 * Read once in the constructor from the line-key barge setting. When it is 1, the
	 * remote-resume candidate list is limited to remote-held calls instead of every remote call.
	 */
	private int lineKeyBargeProp;

	/**
	 * Handle value of the call that was connected when a conference or transfer started; -1 means
	 * none. It is mirrored in OverviewModel and reset when that call ends or is disposed.
	 */
	private int originalConnectedCallId = -1;
	/**
	 * Display text of the original connected call: the party name, or the party number when the
	 * name is empty.
	 */
	private String originalCconnectedCallLabel;

	/**
	 * Static, so shared by every line model. Set when the all-call list is opened from this class
	 * and tested by the end-of-feature cases of crossLineFeature, which then ask the parent to
	 * close the list.
	 */
	public static boolean show_all_call_list = false;

	/**
	 * Line type read from the LineFeature. Type 2 disables conference and transfer here and
	 * selects a separate softkey layout in selectFeatureSet.
	 */
	private int lineType;
	/**
	 * Name of the last conference child created; getFocusCallState asks that child for the focus
	 * state while a conference is showing.
	 */
	private String conferenceName;
	/**
	 * Name of the last transfer child created; used like conferenceName by getFocusCallState.
	 */
	private String transferName;
	/**
	 * Taskbar text: the latest status message while a FAC/CMC entry is running, empty otherwise.
	 */
	private String taskTitle = "";
	/**
	 * Static, so one flag for all lines: set when a call status shows phrase 1153 and cleared when
	 * a later empty status resets that call's label.
	 */
	private static boolean isRecording = false;
	/**
	 * Static ring-in softkey set, shared by all lines; the latest one stored wins for every line.
	 */
	private static Feature[] ringinFeatureSet = null;
	/**
	 * Copy of the dial buffer of the highlited call.
	 */
	private StringBuffer dialBuffer = new StringBuffer(24);
	/**
	 * Multi-call property used to publish the selected call, the call total and the focus line.
	 * Fetched in initialize and fetched again when that property is added later.
	 */
	private MultiCallProperty mcp;

	// Toast notification system
	private final INotifier notifier;

	/**
	 * Same bound as the literal 96 that ShowIncomingCallToast uses both as array size and as its
	 * "no match" index.
	 */
	private static final int MAX_RINGIN_CALLS = 96;
	/**
	 * Handle from the latest callBegin or callEnd; handleCallDetail uses it to fetch a state
	 * label.
	 */
	private CallNumberHandle callHandle;
	/**
	 * Flag to determine if the Focus should be moved to the line.
	 */
	private boolean demandFocus = true;
	/**
	 * True after callEnd removed an item, false again on callBegin. While true, an inactive-call
	 * activation highlights at once instead of waiting out the user-interaction delay.
	 */
	private boolean callEnded = false;
	/**
	 * Name of the call that last had focus; empty when none. callEnd clears it when that call ends
	 * or the line has no calls left.
	 */
	private String lastFocusCallName = "";
	/**
	 * Call name waiting to be highlighted the next time the line takes focus;
	 * updateCallListAndSetFocus consumes it and resets it to empty.
	 */
	private String activeCall = "";

	/**
	 * Same 10-second span that handleTimer, userInteraction and the call listener's activate use
	 * as literals.
	 */
	private static final int USER_TIME_INTERVAL = 10 * 1000;
	/**
	 * Same 100 ms minimum that handleTimer uses as a literal when the 10-second span has already
	 * passed.
	 */
	private static final int INSTANT_TIME_INTERVAL = 100;

	/**
	 * Timer after which the call list and focus are updated.
	 */
	private Timer theTimer;
	/**
	 * Calls shown in the open candidate list or confirm dialog, kept in ascending call-id order by
	 * ascendingInsert. callEnd removes ended calls from it to decide whether the list must be
	 * refreshed or closed.
	 */
	private List myCandidateCalls;
	/**
	 * Remote-hold softkeys reduced to RESUME and NEW_CALL by selectFeatureSet; returned by
	 * getDynamicFeatures for REMOTEHOLD.
	 */
	private Feature[] resumeFeatureSet = null;
	/**
	 * Join and direct transfer setting: 2 disables cross-line conference and
	 * transfer, 1 allows them only with an original connected call.
	 */
	private int joinAndDirectXferProp;
	/**
	 * Set through needActivateAfterRemovingChild before a child is removed; childRemoved reads it
	 * to choose between activating this line and asking the parent for the overview.
	 */
	private boolean activateFlag;
	/**
	 * A feature set used for BARGE and NEW_CALL cross-line features.
	 */
	private Feature[] remoteFeatureSet = null;
	/**
	 * True when the number of ringing calls grew past the number the current toast shows.
	 */
	private boolean isRinginCallIncrease = false;
	/**
	 * Volume bar setting; any call feature change switches the bar off.
	 */
	private VolumebarProperty volumebar = null;
	/**
	 * whether the order of myCallOrder has been checked,
	 * see {@link #isMyCallOrderValid}
	 * */
	private boolean isMyCallOrderChecked = false;
	/**
	 * false if the checked order of myCallOrder was found not to be valid.
	 * */
	private boolean isMyCallOrderValid = false;
	/**Feature set used for connected calls*/
	private Feature[] connectedFeatureSet = null;
	/**
	 * true when the conference features are shown
	 * */
	boolean showConferenceFeature = false;
	/**
	 * Line label, or the directory number when the label is null or empty; also the title of this
	 * model.
	 */
	private String lineLabel = "";
	private String toastTitle = "";
	private String toastContent = "";
	private AnimatedGraphic[] toastAnimatedGraphic = null;
	/**
	 * Cleared when navigating down and set in callBegin when the line reaches exactly two calls.
	 */
	public boolean callerInfoException = false;
	/**
	 * Set by both navigation actions before the control moves.
	 */
	public boolean callerNextPrevious = false;
	/**
	 * Handle value of the last call that ended with a private name; -1 when none. A callBegin with
	 * the same value on the focus line demands activation.
	 */
	private int privacyNameId = -1;
	/**
	 * Set in callBegin when a conference rollover is waiting on a different consult call; consumed
	 * once by activated.
	 */
	private boolean rolloverConf = false;
	/**
	 * Transfer counterpart of rolloverConf, set only when rolloverConf is not.
	 */
	private boolean rolloverXfer = false;
	/**
	 * Helper that selects the calls of this line by state.
	 */
	protected LineModelTool lineModelTool = null;
	/**
	 * Whether call preservation is active.
	 */
	private BooleanValue call_preservation_changed = new BooleanValue();
	/**
	 * Name of the application in focus. "callui" routes ring-in changes to the toast, and any
	 * other non-empty name makes every line activation request a demand.
	 */
	public String inFocusAppName = "";

	/**
	 * Static, shared by all lines: enabled features for remote-in-use calls, rebuilt by
	 * NOTIFY_REMOTEFEATURESET6962 and used by highlite.
	 */
	public static Feature[] remoteinuseFeatureSet = null;
	/**
	 * Last conference child; only SRST mode keeps it so that the next conference can replace it.
	 */
	private Component conferenceComponent;

	/**
	 * Slot numbers of the array returned by calcCallCount: slot 0 holds the total and the others
	 * one count per call state.
	 */
	public static final int INDEX_TOTAL_CALL_COUNT = 0;
	public static final int INDEX_OFFHOOK_CALL_COUNT = 1;
	public static final int INDEX_DIALING_CALL_COUNT = 2;
	public static final int INDEX_PROCEEDING_CALL_COUNT = 3;
	public static final int INDEX_RING_OUT_CALL_COUNT = 4;
	public static final int INDEX_RING_IN_CALL_COUNT = 5;
	public static final int INDEX_CONNECTED_CALL_COUNT = 6;
	public static final int INDEX_REMOTE_IN_USE_CALL_COUNT = 7;
	public static final int INDEX_LOCAL_HOLD_CALL_COUNT = 8;
	public static final int INDEX_REMOTE_HOLD_CALL_COUNT = 9;
	public static final int INDEX_HOLDREVERTED_CALL_COUNT = 10;
	public static final int INDEX_INACTIVE_CALL_COUNT = 11;
	public static final int INDEX_WHISPER_CALL_COUNT = 12;
	/**
	 * Number of slots in the calcCallCount array; calcCallCount allocates 13, which matches this
	 * value.
	 */
	public static final int STATIS_TYPE_NUM = 13;

	/**
	 * Class literals resolved lazily through class$ and cached in these fields on first use.
	 */
	static Class class$cip$app$INotifier;

	static Class class$cip$setg$Item;

	static Class class$cip$callui$market$ConfirmDialog;

	static Class class$cip$callui$model$CallerDetails;

	/**
	 * Builds the model named "Line-n" after the line instance. The join-and-direct-transfer and
	 * line-key-barge settings are read only here, so later changes to those properties do not
	 * reach an existing instance.
	 */
	public LineModel6962(ILine lineCommandSink, LineFeature lineFeature,
			ComponentFeature componentFeature, ItemComponentInterface view) {
		super(LineModel6962.getName(lineFeature.getInstance()),
				componentFeature);

		lineInstance = lineFeature.getInstance();

		lineType = lineFeature.getLineType();

		this.view = view;
		myCalls = new Hashtable();
		myFeatureSets = new Hashtable();
		// to have a list of call items ordered
		myCallOrder = new DoublyLinkedList();
		myCandidateCalls = new DoublyLinkedList();
		// A label that is null or empty falls back to the directory number; the result becomes the
		// model title.
		if (lineFeature.getLabel() != null && !lineFeature.getLabel().equals(""))
			lineLabel = lineFeature.getLabel();
		else
			lineLabel = lineFeature.getDn();
		this.setTitle(lineLabel);
		this.lineCommandSink = lineCommandSink;

		// Looks up the notification service by its interface class; the class literal is resolved
		// once and then reused from the static cache.
		notifier = (INotifier) SystemManager.getService(
				LineModel6962.class$cip$app$INotifier == null ? LineModel6962.class$cip$app$INotifier = 
					   LineModel6962.class$("cip.app.INotifier")
			    : LineModel6962.class$cip$app$INotifier
				).getInterface(LineModel6962.class$cip$app$INotifier == null ? LineModel6962.class$cip$app$INotifier = 
				 LineModel6962.class$("cip.app.INotifier")
			     : LineModel6962.class$cip$app$INotifier);
		 
		// Join-and-direct-transfer setting: crossLineFeature treats 2 as disabled and 1 as allowed
		// only with an original connected call.
		joinAndDirectXferProp = ((JoinAndDirectXferProperty) SystemManager
		           .getPropertyManager().getProperty(
		                    "device.settings.config.joinanddirecttransfer"))
		                    .getValue();
		 
		// whether the line key can be barged
		lineKeyBargeProp = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linekeybarge")).getValue();
		// Helper bound to the same LineFeature; it supplies the call lists by state, LED control
		// and toast text used throughout this class.
		lineModelTool = new LineModelTool(lineFeature);
	}

	/**
	 * Tells whether the given feature object is one of the call's current dynamic features. The
	 * test is by reference, not equals, and a null feature list gives false.
	 */
	private boolean isCallControlFeatureValid(
			CallComponentFeature callComponentFeature,
			CallControlFeature callControlFeature) {
		Feature[] flist = callComponentFeature.getDynamicFeatures();
		boolean found = false;
		if (flist != null) {
			for (int i = 0; !found && i < flist.length; i++) {
				if (callControlFeature == flist[i]) found = true;
			}
		}
		return found;
	}

	/**
	 * Starts a conference from this line. Every call in myCallOrder goes into the list passed to
	 * the conference model, and the last CONNECTED call found becomes the one to conference. When
	 * the line has reached its maximum number of calls, CONFERENCE goes straight to that call and
	 * nothing is opened here. With no connected call nothing happens.
	 */
	private final void conferenceInvoked() {

		CallComponentFeature toConf = null;

		List callList = new DoublyLinkedList();

		boolean multiCall = false;

		// no conference on line type 2
		if(lineType == 2) {
			return;
		} 
		
        // Clears the line id of any pending conference reactivation so that reActivateConfTrans
        // does not reopen an old model.
        OverviewModel6962.setLineIdOfReActivateConfModel(-1);
        
		// Collect the calls and find the connected one

		ListIterator iter = myCallOrder.listIterator();
		if (myCallOrder.size() > 0) {
			CallControlState state = null;
			while (iter.hasNext()) {
				CallComponentFeature callComponentFeature = (CallComponentFeature) ((CallList6962ItemDisplay) iter
						.next()).getFeature();
				callList.add(callComponentFeature);
				// save connected call

				state = CallControlState.getState(callComponentFeature.getState());

				// With several connected calls each one overwrites toConf, so the last in call
				// order is used.
				if ((CallControlState.CONNECTED == state)) {
					toConf = callComponentFeature;

	                // Maximum calls reached: CONFERENCE goes to the call itself; with rollover on,
	                // the call and this line's sink are saved so the conference can continue from
	                // the next line, then the method returns before building any model.
	                if (JPlatUi.getMncReached(lineInstance))
	                {
	                    toConf.getCallCommandProxy().featureInvoked(
	                    			CallControlFeature.CONFERENCE, 0);

	                    if (((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover")).getValue()) {
	                    	// Store focused item as rollover when doing conf or transfer
	                    	OverviewModel.getInstance().saveInfoRollover(toConf, lineCommandSink);
	                    	setOriginalConnectedCallInfo(toConf);
	                    }
	    
	                    return;
	                }
	                
					
					multiCall = true;
					// In SRST mode the original connected call is not recorded here; the
					// OPEN_CONFERENCE_MODEL_IN_SRST action records it later from the conference
					// model.
					if (OverviewModel.isSRST) {
						//No-op
					} else {
						setOriginalConnectedCallInfo(toConf);
					}
				}
				

			}
		}

		// If a connected call exists, bring up conference model.
		if (multiCall) {
			
			// Marks the conference as not complete before the model opens; callEnd uses this flag
			// to decide whether to hide the call-ended notice.
			OverviewModel6962.setConfComplete(false);
		    ConferenceFactory f = new ConferenceFactory();
			
			ComponentFeature componentFeature = new ComponentFeature(
					"Conference", true, 0, "");
			Component c = f.createItem(new ConferenceFactory.MyData(callList,
					toConf, lineCommandSink, lineInstance, false, null), "",
					getApplicationProxy(), componentFeature);

			// SRST keeps one conference child: a previous one is removed when no conference is
			// showing and it is still a child of this line, then the new one is remembered.
			if (OverviewModel.isSRST) {
				if (conferenceComponent != null && !OverviewModel.isShowingConferenceModel() 
						&& conferenceName != null && !conferenceName.equals("")
						&& _controller.isChild(conferenceName))
				{
					removeChild(conferenceComponent);
				}
				conferenceComponent = c;
			}
			
			conferenceName = c.getName();
			addChild(c);
			// In SRST the child is added but not opened; OPEN_CONFERENCE_MODEL_IN_SRST opens it
			// later. Otherwise it is opened now and the overview records this line as showing a
			// conference.
			if (OverviewModel.isSRST) {
				//No-op
            } else {
                // Make conference component visible in call order.
                openChild(c.getName());
                OverviewModel6962.showConferenceModel(lineInstance);
            }
		}

	}

	/**
	 * Continues a conference that was saved for rollover when the original line was full.
	 * activated calls it once after callBegin set rolloverConf. The saved call and the other
	 * line's sink are passed to the model, and the saved info is cleared first so that the
	 * rollover runs only once.
	 */
	private final void conferenceInvokedRollover() 
	{
		// performs the conference on the call saved for rollover

        ILine oculColast = null;
        CallComponentFeature toConfRollover = null;
		
		toConfRollover = OverviewModel.getInstance().getInvokedFeatureRollover();		
		oculColast = OverviewModel.getInstance().getlineCommandSinkRollover();	
		
		// Type 2 lines return before anything happens, so the saved rollover info stays stored.
		if(lineType == 2){
			return;
		}
		if(toConfRollover != null && oculColast != null)
		{
			OverviewModel.getInstance().saveInfoRollover(null, null);
			
			OverviewModel6962.setLineIdOfReActivateConfModel(-1);
			OverviewModel6962.setConfComplete(false);
			ConferenceFactory f = new ConferenceFactory();
			
			ComponentFeature componentFeature = new ComponentFeature(
					"Conference", true, 0, "");
			
			// A null call list with a non-null other-line sink lets the conference model work with
			// the call on the original line.
			Component c = f.createItem(new ConferenceFactory.MyData(null,
					toConfRollover, lineCommandSink,lineInstance, false, oculColast), "",
					getApplicationProxy(), componentFeature);
		
			if (OverviewModel.isSRST) 
			{
				if (conferenceComponent != null && !OverviewModel.isShowingConferenceModel()
						&& conferenceName != null && !conferenceName.equals("")
						&& _controller.isChild(conferenceName))
				{
					removeChild(conferenceComponent);
				}
				conferenceComponent = c;
			}
			
			conferenceName = c.getName();
			  addChild(c);
			if (OverviewModel.isSRST) {
				//No-op
			}
			else {
		    	// Make conference component visible in call order.
		        openChild(c.getName());
		        OverviewModel6962.showConferenceModel(lineInstance);
			}
		}
	}

	/**
	 * Records the given call as the original connected call, both here and in OverviewModel, and
	 * builds its label. Inbound calls use the calling party, outbound calls the called party, each
	 * falling back from name to number; for any other call type the previous label is kept.
	 */
	private void setOriginalConnectedCallInfo(
			CallComponentFeature connectedFeature) {

		CallInfo callInfo;
		CallType callType;

		originalConnectedCallId = connectedFeature.getCallHandle()
				.getValue();
        OverviewModel.setOriginallConnectedCallId(originalConnectedCallId);

		callInfo = ((CallFeature) connectedFeature.getData())
				.getCallInfo();

		callType = ((CallFeature) connectedFeature.getData())
				.getCallType();

		if (callType == CallType.INBOUND) {
		    originalCconnectedCallLabel = callInfo.callingParty.partyName;
            if (originalCconnectedCallLabel.equals("")) {
                originalCconnectedCallLabel = callInfo.callingParty.partyNumber;
            }
		} else if (callType == CallType.OUTBOUND) {
		    originalCconnectedCallLabel = callInfo.calledParty.partyName;
            if (originalCconnectedCallLabel.equals("")) {
                originalCconnectedCallLabel = callInfo.calledParty.partyNumber;
            }
		}
	}

	/**
	 * Transfer counterpart of conferenceInvoked: all calls of the line go to the transfer model
	 * and the last CONNECTED one is the call to transfer. Unlike the conference path there is no
	 * SRST branch, so the original connected call is always recorded and the model always opened.
	 */
	private final void transferInvoked() {

		CallComponentFeature toConf = null;
		List callList = new DoublyLinkedList();
		boolean multiCall = false;
		
		// no transfer on line type 2
		if(lineType == 2){
			return;
		}

		// Clears any pending transfer reactivation for the same reason as the conference case.
		OverviewModel6962.setLineIdOfReActivateTransModel(-1);

		// Collect the calls and find the connected one

		ListIterator iter = myCallOrder.listIterator();
		if (myCallOrder.size() > 0) 
		{
			CallControlState state = null;
			while (iter.hasNext()) {
				CallComponentFeature callComponentFeature = (CallComponentFeature) ((CallList6962ItemDisplay) iter
						.next()).getFeature();
				callList.add(callComponentFeature);

				// save connected call

				state = CallControlState.getState(callComponentFeature.getState());
				// If connected call exists, save connected call object.
				
				if ( (CallControlState.CONNECTED == state) )
				{
					toConf = callComponentFeature;
	                // Maximum calls reached: TRANSFER goes straight to the call and, with rollover
	                // on, the call and sink are saved for the next line before returning.
	                if (JPlatUi.getMncReached(lineInstance) )
	                {
	                    toConf.getCallCommandProxy().featureInvoked(
	                    		CallControlFeature.TRANSFER, 0);
	                    if (((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover")).getValue()) 
	                    {                                               
	                    	// Store focused item as rollover when doing conf or transfer
	                    	OverviewModel6962.getInstance().saveInfoRollover(toConf, lineCommandSink);
	                    	setOriginalConnectedCallInfo(toConf);
	                    }
	                    return;
	                }
	                
					 
					
					multiCall = true;
					setOriginalConnectedCallInfo(toConf);
				}
			}
		}

		if (multiCall) {

			// Marks the transfer as not complete; callEnd later checks this flag when the original
			// call ends.
			OverviewModel6962.setTransferComplete(false);
			TransferFactory f1 = new TransferFactory();

			ComponentFeature componentFeature = new ComponentFeature(
					"Transfer", true, 0, "");

			Component c = f1.createItem(new TransferFactory.MyData(callList,
					toConf, lineCommandSink, lineInstance, false, null), "",
					this.getApplicationProxy(), componentFeature);
			transferName = c.getName();
			addChild(c);
			// Make transfer component visible in call order.
			openChild(c.getName());
			OverviewModel6962.showTransferModel(lineInstance);

		}
	}

	/**
	 * Transfer counterpart of conferenceInvokedRollover: uses the saved call and sink, clears
	 * them, and opens a transfer model for the call on the other line.
	 */
	private final void transferInvokedRollover() 
	{
		// performs the transfer on the call saved for rollover

        ILine oculColast = null;
        CallComponentFeature toConfRollover = null;
		

		toConfRollover = OverviewModel6962.getInstance().getInvokedFeatureRollover();
		oculColast = OverviewModel6962.getInstance().getlineCommandSinkRollover();
		
		if(lineType == 2){
			return;
		}
		if(toConfRollover != null && oculColast != null)
		{
			OverviewModel6962.getInstance().saveInfoRollover(null, null);
		
			OverviewModel6962.setLineIdOfReActivateTransModel(-1);
			
		OverviewModel6962.setTransferComplete(false);
		TransferFactory f1 = new TransferFactory();
	    
		ComponentFeature componentFeature = new ComponentFeature(
				"Transfer", true, 0, "");

	
		Component c = f1.createItem(new TransferFactory.MyData(null,
				toConfRollover, lineCommandSink, lineInstance, false, oculColast), "",
				this.getApplicationProxy(), componentFeature);
	
		transferName = c.getName();
		addChild(c);
		
		// Make transfer component visible in call order.
		openChild(c.getName());
		OverviewModel6962.showTransferModel(lineInstance);
		}
	}
	
	
	// reactivate conference and transfer model
	private final void reActivateConfTrans() {
		if (!OverviewModel6962.isShowingTransferModel() && !OverviewModel6962.isShowingConferenceModel()		
				&& (OverviewModel6962.isReActivateTransModel(lineInstance)
					|| OverviewModel6962.isReActivateConfModel(lineInstance))) {
		
			CallComponentFeature ringOutFeature = null;
			List callList = new DoublyLinkedList();
			ListIterator iter = myCallOrder.listIterator();

			if (myCallOrder.size() > 0) {
				while (iter.hasNext()) {
					CallComponentFeature callComponentFeature = (CallComponentFeature) ((CallList6962ItemDisplay) iter
							.next()).getFeature();
					callList.add(callComponentFeature);

					CallControlState state = CallControlState.getState(callComponentFeature.getState());
					if ( (CallControlState.RINGOUT == state) ) 
					{
						ringOutFeature = callComponentFeature;
					}
				}
			}

			if (ringOutFeature != null && ringOutFeature.isFacCmcFinished()) 
			{
				if (OverviewModel6962.isReActivateTransModel(lineInstance)) {
					OverviewModel6962.setLineIdOfReActivateTransModel(-1);

					TransferFactory f1 = new TransferFactory();

					ComponentFeature componentFeature = new ComponentFeature(
							"Transfer", true, 0, "");

					Component c = f1.createItem(new TransferFactory.MyData(callList,
							ringOutFeature, lineCommandSink, lineInstance, true, null), "",
							this.getApplicationProxy(), componentFeature);

					transferName = c.getName();
					addChild(c);
					// Make transfer component visible in call order.
					openChild(c.getName());
					OverviewModel6962.showTransferModel(lineInstance);
				}  
				else if (OverviewModel6962.isReActivateConfModel(lineInstance)) {
					
					OverviewModel6962.setLineIdOfReActivateConfModel(-1);

					ConferenceFactory f = new ConferenceFactory();

					ComponentFeature componentFeature = new ComponentFeature(
							"Conference", true, 0, "");

					Component c = f.createItem(new ConferenceFactory.MyData(callList,
							ringOutFeature, lineCommandSink, lineInstance, true, null), "",
							this.getApplicationProxy(), componentFeature);
					conferenceName = c.getName();
					addChild(c);
					// Make conference component visible in call order.
					openChild(c.getName());
					OverviewModel6962.showConferenceModel(lineInstance); 
				}
			}				
		}		
		return;
	}

	/**
	 * Ignores a null toast and a toast without content, so callers may pass the result of a
	 * builder without checking it.
	 */
	protected void showNotifyToast(Toast toast) {
		if (toast != null && toast.getContent() != null) {
			notifier.startToastNotification(toast);
		}
	}

	
   /**
    * Entry point for softkeys on the highlighted call, also reached through the CALL_CONTROL_MODEL
    * action. Guards run first: meet-me flag, a highlighted call must exist, missed-call page
    * state, remote-in-use deferral and NEW_CALL debounce. Then special cases either handle the
    * feature and return or fall through. Whatever falls through is sent to the call, followed by
    * any application-feature follow-up chosen by the feature's data object.
    */
   public final void featureInvoked(Feature feature, int i)
   {   	  	
      // The meet-me flag is set or cleared on every invocation, before any early return, so it
      // always reflects the last feature pressed.
      if (feature.equals(CallControlFeature.MEET_ME_CONF))
      {
        OverviewModel6962.isMeetMe = true;    
      }
      else
      {
      	OverviewModel6962.isMeetMe = false;
      }

      CallComponentFeature callFeature = getCallFeature(highlitedName);

      if(callFeature == null){
      	return;
      }
      
      // invoking a feature on the line leaves the missed page state
      if(getMissedPageState())
      {
      	 setMissedPageState(false);
      }
      
      
      // A remote-in-use focus call does not act at once; the feature is handed to deferFeature.
      if( getFocusCallState() == CallControlState.REMOTEINUSE )
      {

          deferFeature( feature, i);
          return;
      }

      // debounce the new call key
      if(feature.equals(CallControlFeature.NEW_CALL))
      {
        // The last press time is shared through OverviewModel and updated even for ignored
        // presses. Example: presses at 0, 500 and 1000 ms give gaps of 500 and 500, so only the
        // first goes through; a press at 1700 ms (gap 700) is accepted.
        long newTime = System.currentTimeMillis();
        long debounceValue = newTime - OverviewModel.oldTimeFlag;
        OverviewModel.oldTimeFlag = newTime;

        // If shorter time then threshold then ignore this invocation
        if(debounceValue <= 600L)
        {
            return;
        }
      }

      // check if "END" is valid feature or not
	  boolean bInvalidEndCall = false;
	  // END is passed on only when that exact feature object is one of the call's dynamic
	  // features; otherwise it is just traced and bInvalidEndCall keeps it from reaching the call
	  // below.
	  if (feature.equals(CallControlFeature.END) &&
	      !isCallControlFeatureValid(callFeature, (CallControlFeature) feature))
	  {
		  bInvalidEndCall = true;
		  if(TraceDefaults.checkLevel(Level.INFO)){
			  TraceDefaults.traceInterface.info(this.toString(), "featureInvoked",
					  "feature=" + feature.toString() + " line=" + lineInstance + " highlited=" + highlitedName
					  + " invalidEndCall=" + bInvalidEndCall);
		  }
	  }
	  else
	  {
		  // the line has reached its maximum number of calls: new call rollover
		  if (JPlatUi.getMncReached(this.lineInstance) && feature.equals( CallControlFeature.NEW_CALL))
		  {
			  // NEW_CALL on a full line never reaches the call. With rollover on, the call agent
			  // looks for another line; a toast is shown when rollover is off or no line was found
			  // (-1).
			  boolean newcallrollover = ((BooleanProperty)
			     (Property.getProperty("device.settings.config.vendorconfig.newcallrollover"))).getValue();
			  TraceDefaults.traceInterface.debug(getClass().getName(), "ue info", "line:" + this.lineInstance + ", new call! rollover: " + newcallrollover);
			  int returnLine = -1;
			  if ( newcallrollover )
			  {
				  // rollover to next available line
				  returnLine = CallAgent.getInstance().findAvailableLineAndCall(lineInstance);
			  } 
			  if ( (newcallrollover && (returnLine == -1) )|| (!newcallrollover) )
			  {
			  	Toast toast = new Toast();
			    toast.setContent(PhraseTags.getPhraseText(1094));
			    showNotifyToast(toast);
			  }
			  return;
		  } else if (JPlatUi.getMncReached(this.lineInstance) && feature.getLabel().equals(CallControlFeature.OFFHOOK.getLabel())) {
			  boolean newcallrollover = ((BooleanProperty)
				     (Property.getProperty("device.settings.config.vendorconfig.newcallrollover"))).getValue();
			  TraceDefaults.traceInterface.debug(getClass().getName(), "ue info", "offhook! rollover: " + newcallrollover + ", line:" + this.lineInstance);
			  boolean iscallindisplay = false;
			  int returnLine = -1;
			  if(((OverviewModel.allCalls.getCountOfAllCall())[4]>0))
			  {
				  iscallindisplay=true;
			  }
			  if ( !iscallindisplay && newcallrollover )
			  {
				  // rollover to next available line
				  returnLine = CallAgent.getInstance().findAvailableLineAndCall(lineInstance);
				  if ( returnLine != -1 ) {
				      return;
				  } 
			  }
		  }
		  else if ((feature.equals(CallControlFeature.CONFERENCE)) ||
		      (feature instanceof CallControlFeature
		       && feature.getData() != null
		       && (((Integer)feature.getData()).intValue() == 104||((Integer)feature.getData()).intValue() == 101)))
		  {
		      conferenceInvoked();

		      return;
		  }
		  else if(feature.equals(CallControlFeature.RESUME))
		  {
		      // RESUME is dropped when the focus call is in HOLDREVERTED state.
		      if(getFocusCallState() == CallControlState.HOLDREVERTED)
		      {
		          return ;
		      }
		  }
		  else if(feature.equals(CallControlFeature.TRANSFER))
		  {
		      transferInvoked();
		      return;
		  }
		  else if(feature instanceof CallControlFeature && feature.getData() != null
		      && ((Integer)feature.getData()).intValue() == 31)
		  {
		      //show allcall list
		      int[] countofall = OverviewModel6962.allCalls.getCountOfAllCall();
		      // Data 31: the all-call list opens only when slot 0 minus slot 3 of the all-calls
		      // count is above 1, for example 3 and 1 give 2; otherwise the feature goes to the
		      // call.
		      if((countofall[0] - countofall[3]) > 1)
		      {
		          show_all_call_list = true;
		          notifyParentModel(CallUiHmvcEvents.OPEN_ALL_CALL_LIST_6962,
		                LineModel6962.this,
		                feature);
		      }
		      else
		          callFeature.getCallCommandProxy().featureInvoked(feature, 0);
		      return;
		  }
		  else
		  if(getFocusCallState() == CallControlState.HOLDREVERTED &&
		      (feature.equals(CallControlFeature.ANSWER) ||
		       feature instanceof CallControlFeature && feature.getLabel().equals(CallControlFeature.OFFHOOK.getLabel())) )
		  {
		      callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
		  }
		  else
		  if(getFocusCallState() == CallControlState.LOCALHOLD && callFeature.isIsholdreverted() &&
		      (feature.equals(CallControlFeature.ANSWER) ||
		       feature instanceof CallControlFeature && feature.getLabel().equals(CallControlFeature.OFFHOOK.getLabel())) )
		  {
		      callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
		  }
		  else
		  if(((LineFeature)getFeature().getData()).getIsReverted() && feature.getData() != null && feature.getData().equals(Features.ANSWER)) {
		      callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
		  } else
		  // answering with more than one counted call shows the call list
		  if( feature.equals(CallControlFeature.ANSWER) ){	
		      // ANSWER opens the all-call list when slot 4 of the all-calls count is above 1,
		      // otherwise it goes to the call; either way the method returns here.
		      if( (OverviewModel6962.allCalls.getCountOfAllCall())[4]>1 ){			
		          show_all_call_list = true;
		          notifyParentModel(CallUiHmvcEvents.OPEN_ALL_CALL_LIST_6962,	
		                LineModel6962.this,
		                feature);			
		      }else{
		          callFeature.getCallCommandProxy().featureInvoked(feature, 0);
		      }		
		      return;
		  }
		  // no join from a held call
		  else if((feature instanceof CallControlFeature) && (feature.getLabel().equals(PhraseTags.getPhraseText(178)) || feature.getLabel().equals(CallControlFeature.JOIN.getLabel())))
		  {
		      // A join pressed on a locally or remotely held call is dropped.
		      CallControlState state = CallControlState.getState(callFeature.getState());
		      if (state.equals(CallControlState.LOCALHOLD) || state.equals(CallControlState.REMOTEHOLD)) {
		          return;
		      }
		  }
	  }

	  // if invalid endcall then prevent the feature from reaching CallComponent
      if (!bInvalidEndCall) {
         // Everything that reached this point goes to the highlighted call first; the application
         // features below then add their own UI work based on the feature's data.
         callFeature.getCallCommandProxy().featureInvoked(feature, 0);

         Object data = feature.getData();
	     if(data != null) {
	         // Alpha sets input mode 1 and numeric mode 0; commit publishes the change to other
	         // listeners of the property.
	         if(data.equals(Features.ALPHA))
	         {
	            inputModeProperty.setInputMode(1);//alpha
	            inputModeProperty.commit();
	         }
	         else if(data.equals(Features.NUMERIC))
	         {
	            inputModeProperty.setInputMode(0);//numeric
	            inputModeProperty.commit();
	         }
	         else if(data.equals(Features.SWAP))
	         {
				// SWAP refreshes the call list first so a call created just before is included,
				// and acts only with exactly two calls: the call that is not highlighted is
				// resumed when held or hold-reverted, or answered when ringing.
				updateCallList();  //for handle new call then swap
				ListIterator iter = myCallOrder.listIterator();
				if(myCallOrder.size() == 2) {
				    while(iter.hasNext()){
				    	CallList6962ItemDisplay call = (CallList6962ItemDisplay) iter.next();
						if(call != getCall(highlitedName)){
						    CallComponentFeature feature2 = (CallComponentFeature)call.getFeature();
						    CallControlState state = CallControlState.getState(feature2.getState());
						    if(state == CallControlState.LOCALHOLD || state == CallControlState.REMOTEHOLD || state == CallControlState.HOLDREVERTED ) {
								feature2.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
						    }else if(state == CallControlState.RINGIN){
						    	feature2.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
						    }
						}
					}
				}
	         }
	         else if(data.equals(Features.CALLLIST))
	         {
				// CALLLIST opens the caller list only with more than one call; highlited is
				// cleared so softkey updates are not pushed while the list owns the screen.
				updateCallList();  //for handle new call then callerlist
				if(myCallOrder.size() > 1){
				    //create a CallerList6962 to display the caller list
					MenuItems menuItems = new MenuItems("CallerList");
				    CallerList6962 callerList = new CallerList6962();
				    ComponentFeature feat = new ComponentFeature("Caller List", true, 0, new CallerList6962.MyData(CallControlFeature.RESUME, myCallOrder, 1, lineInstance, lineLabel));
				    Component callerListItem = callerList.createItem(menuItems, "", getApplicationProxy(), feat);
				    getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
				    getApplicationProxy().reserveIdleToken(true);
				    highlited = false;
				    addChild(callerListItem);
				    openChild(callerListItem.getName());
				}
	         }
	         else if(data.equals(Features.ASSIP))
	         {
				updateCallList();  //for handle new call then assip
				ListIterator iter = myCallOrder.listIterator();
				MenuItems menuItems = new MenuItems("PrecedenceList");
				// The last OFFHOOK call in order is the target of all four precedence entries; it
				// stays null when no call is off-hook.
				CallComponentFeature offhookFeature = null;
				while(iter.hasNext()){
				    CallList6962ItemDisplay call = (CallList6962ItemDisplay) iter.next();
				    CallControlState state = CallControlState.getState(((CallComponentFeature)call.getFeature()).getState());
				    if(state == CallControlState.OFFHOOK){
				        offhookFeature = (CallComponentFeature)call.getFeature();
				    }
				}
				MenuItem menuItem1 = new MenuItem("Precedence-1-Prioirty", offhookFeature, Item.class, "", DrawInfo.drawInfo, 1261);
				menuItems.itemMenuList.add(menuItem1);
				MenuItem menuItem2 = new MenuItem("Precedence-2-Override", offhookFeature, Item.class, "", DrawInfo.drawInfo, 1261);
				menuItems.itemMenuList.add(menuItem2);
				MenuItem menuItem3 = new MenuItem("Precedence-3-Flash", offhookFeature, Item.class, "", DrawInfo.drawInfo, 1261);
				menuItems.itemMenuList.add(menuItem3);
				MenuItem menuItem4 = new MenuItem("Precedence-4-Flash Override", offhookFeature, Item.class, "", DrawInfo.drawInfo, 1261);
				menuItems.itemMenuList.add(menuItem4);
				PrecedenceList precedenceList = new PrecedenceList();
				ComponentFeature feat = new ComponentFeature("Precedence List", true, 0, null);
				Component precedenceListItem = precedenceList.createItem(menuItems, "", getApplicationProxy(), feat);
				getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
				getApplicationProxy().reserveIdleToken(true);
				highlited = false;
				addChild(precedenceListItem);
				openChild(precedenceListItem.getName());
	         }
	         else if(data.equals(Features.DETAILS))
	         {
	            this.handleCallDetail(callFeature);
	         }
	         else if(data.equals(Features.NEW_DELETE))
	         {
	            // The delete key maps to BACKSPACE on the call, submit is sent as the pound key,
	            // and end or cancel map to END.
	            callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.BACKSPACE, 0);
	         }
	         else if(data.equals(Features.SUBMIT))
	         {
	            UriRegistry.executeUri("Key:KeyPadPound");
	         }
	         else if(data.equals(Features.ENDCALL) || data.equals(Features.CANCEL))
	         {
	            callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
	         }
	         else if(data.equals(Features.NEW_CALL))
	         {
	            // NEW_CALL data is forwarded again only in SRST mode.
	            if(OverviewModel6962.isSRST)
	            {
	               callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.NEW_CALL, 0);
	            }
	         }
	     }
      }
   }
   
   /*
    * Handles the actions sent to this line model.
    */
   protected final void myPerformAction(int action, Object source, Object data)
   {   	   
      // Most actions come from children or the parent. The open and close cases find their child
      // by name prefix and only trace when none exists; the remove cases ask the child to remove
      // itself, and childRemoved then restores focus.
      switch(action){
        case CallUiHmvcEvents.CALL_CONTROL_MODEL:
          featureInvoked((CallControlFeature)data, 0);
          // After a softkey, userInteraction pushes any pending focus timer back to the full 10
          // seconds.
          userInteraction();
          break;

      	case CallUiHmvcEvents.NAV_UP:
          callerNextPrevious = true;
          ((Component2ControlIF)data).previous();
          break;

        case CallUiHmvcEvents.NAV_DOWN:
          callerInfoException = false;
          callerNextPrevious = true;
          ((Component2ControlIF)data).next();
          break;

        case CallUiHmvcEvents.NOTIFY_FORWARD_OPEN:
          // The data is unboxed as a Boolean, so this action must carry a Boolean.
          isForwarded = (Boolean)data;
          hasPressedFwdAll = true;
          notifyParentModel(CallUiHmvcEvents.NOTIFY_FORWARD_OPEN_6962);
          break;

        case CallUiHmvcEvents.NOTIFY_BARGE_OPEN:
        {
          // barge into the remote-in-use call
          List remoteInUseCalls = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEINUSE);
          if (remoteInUseCalls != null) {
              ((CallComponentFeature)remoteInUseCalls.get(0)).getCallCommandProxy().featureInvoked(CallControlFeature.CBARGE, 0);
          }
          break;
        }

        case CallUiHmvcEvents.NOTIFY_TRANSFER_FINISHED:
          notifyParentModel(CallUiHmvcEvents.NOTIFY_SHOW_DPARK_TOAST);
          break;

        case CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST:
            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CANDIDATECALLS_LIST");
            }

            // The list is removed without reactivating this line afterwards.
            removeCandidateCallsList(false);

            break;

        case CallUiHmvcEvents.REMOVE_CONFIRM_DIALOG:
           if(TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CONFIRM_DIALOG");
           }
           removeConfirmDialog();    
           break;                  
         
        case CallUiHmvcEvents.REMOVE_CROSSLINE_PROMPTS:
           if(TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CROSSLINE_PROMPTS");
           }
     
           removeCrossLinePrompts(false);
     
           break;

        case CallUiHmvcEvents.OPEN_CANDIDATECALLS_LIST:
            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CANDIDATECALLS_LIST");
            }

            // Reopens the candidate list only if this line owns one.
            if(!reopenChildByName(CandidateCallsList.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + CandidateCallsList.getName());

            break;

        case CallUiHmvcEvents.OPEN_CONFIRM_DIALOG:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CONFIRM_DIALOG");
            }

            if(!reopenChildByName(ConfirmDialog.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConfirmDialog.getName());

            break;

        case CallUiHmvcEvents.OPEN_CROLSSLINE_PROMPTS:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CROLSSLINE_PROMPTS");
            }

            if(!reopenChildByName(CrossLinePrompts.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + CrossLinePrompts.getName());

            break;     

        case CallUiHmvcEvents.OPEN_CONFERENCE_MODEL:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_CONFERENCE_MODEL");
            }

            if(!reopenChildByName(ConferenceFactory.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConferenceFactory.getName());

            break;        

        case CallUiHmvcEvents.OPEN_TRANSFER_MODEL:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle OPEN_TRANSFER_MODEL");
            }

            if(!reopenChildByName(TransferFactory.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + TransferFactory.getName());

            break;        

        case CallUiHmvcEvents.CLOSE_CONFERENCE_MODEL:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_CONFERENCE_MODEL");
            }

            if(!closeChildByName(ConferenceFactory.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + ConferenceFactory.getName());

            break;    

        case CallUiHmvcEvents.CLOSE_TRANSFER_MODEL:

            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_MODEL");
            }

            if(!closeChildByName(TransferFactory.getName()) && TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "this line doesn't have child " + TransferFactory.getName());

            break;    

        // Forwards the activation to the candidate list child so it takes the focus.
        case CallUiHmvcEvents.ACTIVATE_CANDIDATECALLS_LIST:
        {
            if(TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle ACTIVATE_CANDIDATECALLS_LIST");
            }

            Component listItem = getChildByName(CandidateCallsList.getName());

            if(listItem != null)
                listItem.getModel().performAction(CallUiHmvcEvents.ACTIVATE_CANDIDATECALLS_LIST, this, null);

            break;
        }

        case CallUiHmvcEvents.CLOSE_TRANSFER_INFO_MODEL:
           if(TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_INFO_MODEL");
           }
           removeTransInfoDialog();    
           break;

        case CallUiHmvcEvents.REMOVE_TRANSFER_MODEL:
           if(TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle CLOSE_TRANSFER_MODEL");
           }
    
           removeTransferDialog();
    
           break;

        case CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG:
           if(TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_BARGE_CONFIRM_DIALOG");
           }
           // false: the line is not reactivated after the dialog goes away.
           removeBargeConfirmDialog(false);
    
           break;

        case CallUiHmvcEvents.REMOVE_CALLERDETAILS:

         if(TraceDefaults.checkLevel(Level.DEBUG)){
             TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "handle REMOVE_CALLERDETAILS");
         }

         removeCallerDetails();

         break;

        case CallUiHmvcEvents.CALL_ENDED_CLOSED_FOR_TIME_OUT_6962:
          // offer the held calls once a call has ended
          if (needAutoShowListAfterEndCall()) {
              // After an ended call times out, the locally held calls are offered when
              // needAutoShowListAfterEndCall allows it.
              createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD), CandidateCallsList.MyData.LOCAL_RESUME);
          }
          break;

        case CallUiHmvcEvents.NOTIFY_REMOTEFEATURESET6962:
        {
          // keep only the enabled features for the remote-in-use call
          Feature[] features = (Feature[])data;
          // Only enabled, non-null features are kept, packed to the front of an array of the
          // original length. Example: A enabled, B disabled, C enabled gives A, C, null. Null data
          // leaves the old shared set in place.
          if (features != null) {
              remoteinuseFeatureSet = new Feature[features.length];
              int count = 0;
              for (int index = 0; index < features.length; index++) {
                  if (features[index] != null && features[index].getEnabled()) {
                      remoteinuseFeatureSet[count++] = features[index];
                  }
              }
              break;
          }
          TraceDefaults.traceInterface.debug(getClass().getName(), "myPerformAction", "remoteinuseFeatureSet is null");
          break;
        }

        case CallUiHmvcEvents.OPEN_CONFERENCE_MODEL_IN_SRST:
          // SRST conference: the original connected call is taken from the stored conference model
          // before that child is opened.
          setOriginalConnectedCallInfo(((ConferenceModel)conferenceComponent.getModel()).getInvokedFeature());
          this.openChild(conferenceName);
          OverviewModel6962.showConferenceModel(this.lineInstance);  
          break;                        
        //do nothing
        default:
          break;
        }
   }

    /**
     * Subscribes to timer and line events, then hooks the properties this model follows. Each
     * property listener is also called once right away, so the current values apply without
     * waiting for a change. A missing property is only traced or printed, which can leave mcp or
     * volumebar null.
     */
    protected final void initialize()
    {
        timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(new MyTimerListener()));
        lineEventProxy = getApplicationProxy().subscribe(ILineListener.FAMILY, new ILineListener.Dispatcher(getLineListener()));
        // The line sink gets the same proxy the application proxy returned, so line events reach
        // MyLineListener through the application dispatcher.
        lineCommandSink.subscribe((ILineListener.Proxy)lineEventProxy);
        try
        {
            Property property = SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineInstance));
            property.addListener(thePropertyListener);
            thePropertyListener.propertyChanged(property);
        }
        catch(PropertyException e)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
        }
        // Input mode property read by useNumeric and written by the alpha and numeric softkeys.
        inputModeProperty = (InputModeProperty)SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");
        try
        {
            Property property = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.autocallselect");
            property.addListener(thePropertyListener);
            thePropertyListener.propertyChanged(property);
        }
        catch(PropertyException e)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error(getClass().getName(), "?", e.getMessage());
        }
        try
        {
            mcp = (MultiCallProperty)SystemManager.getPropertyManager().getProperty("device.settings.multicall");
        }
        catch(PropertyException ex)
        {
            System.out.println((new StringBuffer()).append("### Failed to get MultiLineProperty excep: ").append(ex.getMessage()).toString());
        }

        // get volumebar setting
        try
        {
        	volumebar = (VolumebarProperty)SystemManager.getPropertyManager().getProperty("device.settings.volumebar");

        }
        catch(PropertyException ex)
        {
            System.out.println((new StringBuffer()).append("### Failed to get VolumebarProperty excep: ").append(ex.getMessage()).toString());
        }

	// track whether call preservation is active
    	try {
		// The call-preservation flag is stored in a BooleanValue so that selectFeatureSet can test
		// both its value and whether it was modified.
		Property property1 = SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
		property1.addListener(thePropertyListener);
		call_preservation_changed.set(((BooleanProperty)property1).getValue());
		call_preservation_changed.get();
	} catch (PropertyException e) {
	}

    }

	/**
	 * Factory for the line listener; subclasses can return their own listener.
	 */
	protected MyLineListener getLineListener(){
		return new MyLineListener();
	}

    /**
     * Undoes initialize: resets the weight, unsubscribes and disposes every call before the tables
     * are cleared, then drops the timer and line subscriptions and the property listeners.
     * Property errors are traced and do not stop the rest of the cleanup.
     */
    protected final void dispose()
    {
        weight = -1;
        weightInitTime = -1;
        disposeAllCalls();
        myCalls.clear();
        myCallOrder.clear();
        myFeatureSets.clear();
        lastFocusCallName = "";
        getApplicationProxy().unsubscribe(timerProxy);
        getApplicationProxy().unsubscribe(lineEventProxy);
        lineCommandSink.unsubscribe((ILineListener.Proxy)lineEventProxy);
        try
        {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, LineProperty.createPropertyName(lineInstance));
        }
        catch(PropertyException e)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
        }
        try
        {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.config.vendorconfig.autocallselect");
        }
        catch(PropertyException e)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error(getClass().getName(), "?", e.getMessage());
        }
        try
        {
            SystemManager.getPropertyManager().removeListener(thePropertyListener, "device.settings.multicall");
        }
        catch(PropertyException ex)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", ex.getMessage());
        }
    }

    /**
     * Returns the first child whose name starts with the given prefix, or null. When several
     * children match, the enumeration order decides.
     */
    private Component getChildByName(String namePrefix)
    {
        for(Enumeration enumeration = getChildren(); enumeration.hasMoreElements();)
        {
            Component component = (Component)enumeration.nextElement();
            if(component.getName().startsWith(namePrefix))
                return component;
        }

        return null;
    }

    /**
     * Reopens a child found by prefix after marking the application active and reserving the idle
     * token. highlited is cleared first, so setDynamicFeatures stores softkeys without pushing
     * them while the child is on top. Returns whether a child was found.
     */
    private boolean reopenChildByName(String childName)
    {
        Component component = getChildByName(childName);
        if(component != null)
        {
            getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
            getApplicationProxy().reserveIdleToken(true);

            highlited = false;
            reOpenChild(component.getName());

            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Closes the first child whose name starts with the given prefix.
     */
    private boolean closeChildByName(String childName)
    {
        Component component = getChildByName(childName);
        if(component != null)
        {
            closeChild(component.getName());
            return false;
        } else
        {
            return true; // no child of this type present
        }
    }

    /**
     * Rebuilds myCallOrder from newCallOrder. Each call number is looked up as "Call-n", and the
     * order is marked invalid when a call has no data or a blank party name. An open candidate
     * list on this line is refreshed according to its type, and finally the view gets the list
     * sorted by start time.
     */
    private void updateCallList()
    {
        List list = new DoublyLinkedList();
	isMyCallOrderValid = true;

	if ( newCallOrder != null ) {
	    if (TraceDefaults.checkLevel(Level.DEBUG))
	    	TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", "go thru newCallOrder - begin");

	    for(int i=0; i<newCallOrder.length; i++) {

			// Every number in newCallOrder is expected to have an item in myCalls.
			Object mpDisp = myCalls.get(getCallName(newCallOrder[i].intValue()));
			CallComponentFeature feature6962 = (CallComponentFeature)((CallList6962ItemDisplay)mpDisp).getFeature(); 
			CallFeature callInfo = (CallFeature)feature6962.getData();
			CallControlState state = CallControlState.getState(feature6962.getState());
            String callerName = "";
			boolean removeFlag = false;

		// The party name shown is the calling party for inbound calls and the called party for
		// outbound ones, each falling back to the number when the name is empty.
		if (callInfo != null) {
		    if(callInfo.getCallType() == CallType.INBOUND) {
				callerName = callInfo.getCallingParty().partyName.equals("") ? callInfo.getCallingParty().partyNumber : callInfo.getCallingParty().partyName;
	   	    } else if(callInfo.getCallType() == CallType.OUTBOUND ) {
				callerName = callInfo.getCalledParty().partyName.equals("") ? callInfo.getCalledParty().partyNumber : callInfo.getCalledParty().partyName;
	    	}
			if (TraceDefaults.checkLevel(Level.DEBUG)){
				TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", ("newCallOrder["+i+"] :: name = "+callerName));
			}

	    // a remote call shown under the phrase 152 may be dropped from the list
            if ( (state == CallControlState.REMOTEHOLD) || (state == CallControlState.REMOTEINUSE) ) {

                // The removal test compares this call's GCID with the other calls of the line
                // through isNeedRemove.
                String gcid = callInfo.getGCID();
        		if (callerName.equalsIgnoreCase(PhraseTags.getPhraseText(152))){
					removeFlag = isNeedRemove(gcid);
				}
	        }

		    // An empty or blank name marks the order invalid, which holds back the candidate-list
		    // refresh below and the label sync in featureChanged.
		    if ( callerName.trim().equals("") ) {
				isMyCallOrderValid = false;
		    }

		} else {
			if (TraceDefaults.checkLevel(Level.DEBUG)){
				TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", ("newCallOrder["+i+"] :: callinfo is null!"));
			}
			isMyCallOrderValid = false;
		}

			// myCallOrder points at the list being built; a flagged item is added and then removed
			// again, so it never stays in the list.
			list.add(mpDisp);
				myCallOrder = list;
			if(removeFlag){
				list.remove(mpDisp);
			}
	    }
		// An empty call order gives an empty list.
		if ( newCallOrder.length == 0 ) {
			myCallOrder = list;
		}
			isMyCallOrderChecked = true;
		// Refreshes the candidate list only when it belongs to this line; its type decides which
		// calls are candidates.
		if(isShowingCandidateCallsList())
		{
			if(OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.REMOTE_RESUME)
			{
				if(isMyCallOrderValid)
				{
					if (TraceDefaults.checkLevel(Level.DEBUG))
				        TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", "updateCandidateCallsList() for remote calls");
					// With line-key barge 1 only remote-held calls are candidates; when none are
					// left the list is removed and the line reactivated.
					if(lineKeyBargeProp == 1) {
						List remoteHeldCallerList = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD);
						if(remoteHeldCallerList != null) {
						  	updateCandidateCallsList(remoteHeldCallerList);
						} else {
							removeCandidateCallsList(true);
						}
					} else {
					    updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
	    		    }
        		}
			} else if(OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.REMOTE_BARGE || OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.REMOTE_PICKUP)
			{
			 	if(isMyCallOrderValid)
			 	{
					if (TraceDefaults.checkLevel(Level.DEBUG))
        			TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", "updateCandidateCallsList() for remote calls");
    	            updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
  		        }
			}else if(OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.LOCAL_RESUME){

			    if ( isMyCallOrderValid && lineModelTool.getCallerListByState(myCallOrder, CallControlState.RINGIN)!= null)
				{
					List localPickupCallerList = lineModelTool.getCallerListForLocalPickup(myCallOrder);
					// A resume list turns into a pickup list once ringing calls give more pickup
					// candidates than the list now shows, for example 3 candidates against 2
					// shown.
					if(localPickupCallerList.size() > myCandidateCalls.size())
					{
						if (TraceDefaults.checkLevel(Level.DEBUG))
		                	TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", "re-createCandidateCallsList [RESUME -> PICKUP]");
		       	    	removeCandidateCallsList(true);
	                    createCandidateCallsList(localPickupCallerList, CandidateCallsList.MyData.LOCAL_PICKUP);
    	        	}

          	    }

			}else if(OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.LOCAL_PICKUP)
			{
			    if( isMyCallOrderValid && lineModelTool.getCallerListByState(myCallOrder, CallControlState.RINGIN)!= null)
				{
					List localPickupCallerList = lineModelTool.getCallerListForLocalPickup(myCallOrder);
					if(localPickupCallerList.size() > myCandidateCalls.size())
					{
						if (TraceDefaults.checkLevel(Level.DEBUG))
	                		TraceDefaults.traceInterface.debug(getClass().getName(), "updateCallList", "updateCandidateCallsList() for local pickup!");
		                updateCandidateCallsList(localPickupCallerList);

					}
              	}
			} else {
				// Any other list type returns here, before the view receives the new list.
				return;
			}
		}

		// The view gets a copy sorted by start time; myCallOrder keeps the call-agent order.
		setList(sortCallList(list));

		// When the helper reports that the shown list differs from the new one, a list of fewer
		// than two calls is pushed as is.
		if (lineModelTool.isCallListChanged(getList().look(),list)){
			TraceDefaults.traceInterface.error("", "", "### call list changed, reset the whole list");
			if(list.size() < 2)
				setList(list);
			if(TraceDefaults.checkLevel(Level.INFO))
			{
		            String tmptxt = "<== Line Model: " + this.getName() + " Call List Changed";
		            if(TraceDefaults.decide(tmptxt))
		            TraceDefaults.traceInterface.info(getClass().getName(), "?", tmptxt);
			}

		}
	}

    }

	/**
	 * Branches test name prefixes in order, so a name matching two prefixes takes the first
	 * branch. Branches that return skip the final notifyParentModel(NOTIFY_UPDATE_LINE_ONE_6962).
	 */
	public final void childRemoved(int index, Object child, Object childName)
    {
        String name = (String)childName;
		// These simple children only need the mode window hidden and the line reactivated.
		if(name.startsWith(CallerList6962.getName()))
        {
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            activate();
        }
		else
        if(name.startsWith(PrecedenceList.getName()))
        {
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            activate();
        }
		else
        if(name.startsWith(CallControlFeatureListUI.getName()))
        {
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            activate();
        }
		else
        if(name.startsWith(FacCmcFactory.getName()))
        {
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            activate();
        }
		else
        if(name.startsWith(CallItemAuthorizationUI.getName()))
        {
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            activate();
		}
		else if(name.startsWith(CallerDetails.getName()))
        {
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            activate();
		}
		else if(name.startsWith(RemoteCallList.getName()))
        {
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            activate();
		}
		else if(name.startsWith(RemoteCallDetail.getName()))
        {
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            activate();
		}
		else
        if(name.startsWith(ConferenceFactory.getName()))
        {
            // After a conference model closes, the showing flag is cleared, then any candidate
            // list, confirm dialog or cross-line prompt still marked as showing is reopened
            // through the parent; only when none is left does the line activate.
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            OverviewModel6962.showConferenceModel(-1);

            if(OverviewModel6962.isShowingCandidateCallsList()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_CANDIDATECALLS_LIST, this, getName());
                return;
            } else
            if(OverviewModel6962.isShowingConfirmDialog()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_CONFIRM_DIALOG, this, getName());
                return;
            } else
            if(OverviewModel6962.isShowingCrossLinePrompts()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_CROLSSLINE_PROMPTS, this, getName());
                return;
            } else
                activate();
        }
		else
        if(name.startsWith(TransferFactory.getName()))
        {
            // Same order of checks as for the conference model. A showing transfer-info model
            // keeps the focus, and the line activates only when it is opened.
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            OverviewModel6962.showTransferModel(-1);
            if(OverviewModel6962.isShowingCandidateCallsList()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_CANDIDATECALLS_LIST, this, getName());
                return;
            } else if(OverviewModel6962.isShowingConfirmDialog()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_CONFIRM_DIALOG, this, getName());
                return;
            } else if(OverviewModel6962.isShowingCrossLinePrompts()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_CROLSSLINE_PROMPTS, this, getName());
                return;
            } else if(OverviewModel.isShowingTransferInfoModel()){
				return;
			}
			else if(opened){
                activate();
		    }

        }
		else
        if(name.startsWith(TransferInfo.getName()))
        {
            // The transfer-info child uses its own window and hands the screen back to the
            // overview.
            removeChild(name);
            Skin.WINDOW_TRANSFER.hide();
            OverviewModel6962.showTransferInfoModel(false);

            notifyParentModel(CallUiHmvcEvents.OVERVIEW_DEMAND_6962, this, getName());
        }
		else
        if(name.startsWith(CandidateCallsList.getName()))
        {
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            // The list type is saved before the overview flag is reset, because the checks below
            // need it.
            int lastTypeOfCandidateCallsList = OverviewModel6962.getTypeOfCandidateCallsList();

            OverviewModel6962.showCandidateCallsList(-1, 0);
            if(OverviewModel6962.isShowingConferenceModel()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_CONFERENCE_MODEL, this, getName());
                return;
            } else
            if(OverviewModel6962.isShowingTransferModel()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_TRANSFER_MODEL, this, getName());
                return;
			} else if(OverviewModel.isShowingTransferInfoModel()) {
				return;
            } else {
				int allList[] = OverviewModel6962.allCalls.getCountOfAllCall();
				// All calls on all lines are on this line and the list was not a remote-barge
				// list, so the line activates itself. Example: 2 calls here and 2 in total.
				if((myCallOrder.size() == allList[0]) && (lastTypeOfCandidateCallsList != CandidateCallsList.MyData.REMOTE_BARGE)) {
					if (TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "there is no call on other lines, activate myself");
				    activate();
				} else if(!activateFlag) {
					if (TraceDefaults.checkLevel(Level.DEBUG))
				       TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is false, notify OVERVIEW_REQUEST_6962");
		            notifyParentModel(CallUiHmvcEvents.OVERVIEW_REQUEST_6962, this, getName());
		            return;
	    	    } else {

					if (TraceDefaults.checkLevel(Level.DEBUG))
			    	    TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is true, activate myself");
					// A line that is not opened asks the parent for activation instead of
					// activating directly.
					if(opened) activate(); else notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND_6962, this, getName());
				}

			}

        }
		else
        if(name.startsWith(ConfirmDialog.getName()))
        {

            // After a confirm dialog, a showing conference or transfer model takes the focus back
            // first.
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            OverviewModel6962.showConfirmDialog(-1);
            if(OverviewModel6962.isShowingConferenceModel()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_CONFERENCE_MODEL, this, getName());
                return;
			} else if(OverviewModel6962.isShowingTransferModel()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_TRANSFER_MODEL, this, getName());
                return;
			} else if(OverviewModel.isShowingTransferInfoModel()) {
				return;
			} else {
				activate();
			}

        }
        else
        if(name.startsWith(CrossLinePrompts.getName()))
        {
            // After cross-line prompts, activateFlag decides between the overview and this line.
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            OverviewModel6962.showCrossLinePrompts(-1);
            if(OverviewModel6962.isShowingConferenceModel()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_CONFERENCE_MODEL, this, getName());
                return;
			} else if(OverviewModel6962.isShowingTransferModel()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_TRANSFER_MODEL, this, getName());
                return;
			} else if(!activateFlag) {
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is false, notify OVERVIEW_REQUEST_6962");
                notifyParentModel(CallUiHmvcEvents.OVERVIEW_REQUEST_6962, this, getName());
                return;
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG))
		    	    TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is true, activate myself");

				activate();
			}
		}
		else
        if(name.startsWith(BargeConfirmDialog.getName()))
        {
            removeChild(name);
            Skin.WINDOW_MODE.hide();
            OverviewModel6962.showBargeConfirmDialog(-1);
            if(OverviewModel6962.isShowingConferenceModel()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_CONFERENCE_MODEL, this, getName());
                return;
			} else if(OverviewModel6962.isShowingTransferModel()) {
                notifyParentModel(CallUiHmvcEvents.OPEN_TRANSFER_MODEL, this, getName());
                return;
			} else if(!activateFlag) {
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is false, notify OVERVIEW_DEMAND");
				// Closing the barge dialog without activation also drops the line weight so that
				// the overview does not give focus back to this line.
				weight = -1;
        	    weightInitTime = -1;
				notifyParentModel(CallUiHmvcEvents.OVERVIEW_DEMAND_6962, this, getName());
				return;
			} else {
				if (TraceDefaults.checkLevel(Level.DEBUG))
				    TraceDefaults.traceInterface.debug(getClass().getName(), "childRemoved", "activateFlag is true, activate myself");

				activate();
			}
        }
        else
        if(name.startsWith("Forward"))
        {
            removeChild(name);
            if(getApplicationProxy().isAppInFocus())
                Skin.WINDOW_MODE.hide();
            activate();
        }
        // Reached by every branch that did not return; tells the parent to refresh this line.
        notifyParentModel(CallUiHmvcEvents.NOTIFY_UPDATE_LINE_ONE_6962);
    }

    protected void pauseMe()
    {
    }

    protected void resumeMe()
    {
    }

    /**
     * Opens the call-forward component for this line. Clearing hasPressedFwdAll keeps activate
     * from opening it a second time.
     */
    protected final void forwardInvoked()
    {
        Component component = new ForwardComponent(new ForwardComponent.ForwardData(lineCommandSink, lineInstance), getApplicationProxy());
        addChild(component);
        openChild(component.getName());
        hasPressedFwdAll = false;
    }

	/**
	 * Reacts only to the timer stored in theTimer, so a fire or cancel from a replaced timer is
	 * ignored.
	 */
	private final class MyTimerListener implements ITimerListener
    {
        public final void timerFired(Timer timer)
        {
            if(timer.equals(theTimer))
            {
                // When the timer fires, the call list is refreshed and the focus is set only if
                // automatic call selection is on; then the timer reference is dropped.
                updateCallListAndSetFocus(autoCallSelect);
                theTimer = null;
            }
        }

        public final void timerCanceled(Timer timer)
        {
            if(timer.equals(theTimer))
                theTimer = null;
        }
    }

    /**
     * Summary label and icon state for a line with several calls.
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
     * Builds the summary shown for two or more calls, or null. The checks run in order and the
     * first match wins. Example: 2 remote-held calls and 1 remote-in-use call fail the earlier
     * checks and give "2 of 3 calls on hold" with the REMOTEHOLD icon.
     */
    public MutlCallDisplayData getMutlCallDisplayData()
    {
        int[] calc = calcCallCount();
        if (calc[INDEX_TOTAL_CALL_COUNT] < 2) return null;
        // All calls are ringing or remote in use, with at least two ringing: shows the ringing
        // count.
        if ((calc[INDEX_RING_IN_CALL_COUNT] + calc[INDEX_REMOTE_IN_USE_CALL_COUNT]) == calc[INDEX_TOTAL_CALL_COUNT] && calc[INDEX_RING_IN_CALL_COUNT] > 1)
        {
            return new MutlCallDisplayData(PhraseTags.S_INCOMING_CALLS.toString(calc[INDEX_RING_IN_CALL_COUNT]),
                    CallControlState.RINGIN);
        }
        // All calls are remote-held or ringing, with at least two remote-held: shows the
        // remote-held count.
        if (calc[INDEX_TOTAL_CALL_COUNT] == (calc[INDEX_REMOTE_HOLD_CALL_COUNT] + calc[INDEX_RING_IN_CALL_COUNT])&& calc[INDEX_REMOTE_HOLD_CALL_COUNT] > 1 )
        {
            return new MutlCallDisplayData(PhraseTags.S_CALLS_ON_HOLD.toString(calc[INDEX_REMOTE_HOLD_CALL_COUNT]),
                    CallControlState.REMOTEHOLD);
        }

        // No serialized focus call, and all calls held, remote or ringing with at least two held
        // locally: shows the local-hold count.
        if (!hasFocusCall() && calc[INDEX_TOTAL_CALL_COUNT] == (calc[INDEX_LOCAL_HOLD_CALL_COUNT] + calc[INDEX_REMOTE_HOLD_CALL_COUNT] + calc[INDEX_REMOTE_IN_USE_CALL_COUNT] + calc[INDEX_RING_IN_CALL_COUNT])
                && (calc[INDEX_LOCAL_HOLD_CALL_COUNT]) > 1)
        {
            return new MutlCallDisplayData(PhraseTags.S_CALLS_ON_HOLD.toString(calc[INDEX_LOCAL_HOLD_CALL_COUNT]),
                    CallControlState.LOCALHOLD);
        }
        if (calc[INDEX_TOTAL_CALL_COUNT] == calc[INDEX_REMOTE_IN_USE_CALL_COUNT])
        {
            return new MutlCallDisplayData(PhraseTags.S_CALLS_IN_USE.toString(calc[INDEX_REMOTE_IN_USE_CALL_COUNT]),
                    CallControlState.REMOTEINUSE);
        }
        if (calc[INDEX_TOTAL_CALL_COUNT]== (calc[INDEX_REMOTE_HOLD_CALL_COUNT]+calc[INDEX_REMOTE_IN_USE_CALL_COUNT]+calc[INDEX_RING_IN_CALL_COUNT]) && calc[INDEX_REMOTE_IN_USE_CALL_COUNT]>0 && calc[INDEX_REMOTE_HOLD_CALL_COUNT]>0)// 使用远程代接功能，主线多个呼叫中，部分远程保持，和远程接听状态时显示内容
        {
            int remote_use_calls = calc[INDEX_REMOTE_HOLD_CALL_COUNT]+calc[INDEX_REMOTE_IN_USE_CALL_COUNT];// 远程呼叫+远程保持的总数
            return new MutlCallDisplayData(PhraseTags.S_OF_S_CALLS_ON_HOLD.toString(
                    calc[INDEX_REMOTE_HOLD_CALL_COUNT], remote_use_calls),
                    CallControlState.REMOTEHOLD);
        }
        return null;
    }
   
    /**
     * Activates the line.
     */
    protected void activate()
    {
        updateCallListAndSetFocus(true);
        proxy.controlStatus(theStatus);
        highlited = false;
        // highlited stays false while openMe runs and is set only afterwards.
        openMe();
        highlited = true;
        ((LineProperty)SystemManager.getPropertyManager()
            .getProperty(LineProperty.createPropertyName(lineInstance)))
                .getLineFeature().setLineActive(true);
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

    /**
     * Called when the line has been activated.
     *@param type
     */
    protected void activated(int type)
    {
        if (highlited) // 如果为激活状态 则控制状态
            proxy.controlStatus(theStatus);
        opened = true;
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
        removeChildren();
        // cancel pending timer event, on deactivate
        if (theTimer != null)
            theTimer.cancel();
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
           if (( ((Object) ((Component)o).getModel()) instanceof XsiModel )  ||
               ( ((Component)o).getModel() instanceof TransInfoModel)  || 
               ( ((Component)o).getModel() instanceof CandidateCallsListModel) ||
               ( ((Component)o).getModel() instanceof ConfirmDialogModel) ||
               ( ((Component)o).getModel() instanceof CrossLinePromptsModel))
           {
           } 
           else 
           {
               // List-item children are removed by name and always hide the mode window; other
               // components hide it only while the application is in focus.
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
        long interval = (10000L
                - (System.currentTimeMillis() - OverviewModel6962.getLastUserInteraction()));
                
        long l = interval > 0 ? interval : 100L;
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
        if (OverviewModel6962.isShowingCandidateCallsList()) // the candidate calls list takes the focus instead
        {
           if (TraceDefaults.checkLevel(Level.DEBUG)) 
               TraceDefaults.traceInterface.debug(getClass().getName(), "highlite", "activate candidate calls list instead");
           notifyParentModel(CallUiHmvcEvents.ACTIVATE_CANDIDATECALLS_LIST, null);
        }
        else
        {
           TraceDefaults.traceInterface.error("", "", new StringBuffer().append("Highlited Name: ").
               append(highlitedName).append(" ").append(this).toString());
           highlited = true;
           proxy.controlStatus(theStatus);       
           this.highlitedName = highlitedName;
           // The selected call is published 1-based; when the call is not found, -1 becomes 0.
           mcp.setSelectedCall(getCallListItemNumber(highlitedName) + 1);
           mcp.setTotalCallNo(getTotalCallExceptConsultCall(), lineInstance);
           mcp.setFocusLine(lineInstance);
           CallComponentFeature cFeature = getCallFeature(highlitedName);
           setStatus(createStatus(cFeature.getStatus()));
           // A ringing highlighted call uses the shared ring-in set. When any call on any line
           // rings, a DETAILS feature is put in front, so a set A, B becomes DETAILS, A, B.
           if ((CallControlState.getState(cFeature.getState())) ==
                      CallControlState.RINGIN && 
                 (ringinFeatureSet!= null))
           {
              int temp = 0;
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
              // A remote-in-use highlighted call starts key events and uses the shared
              // remote-in-use set; when that set is null the softkeys are left unchanged.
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
           // Keeps its own copy of the name as the last focused call.
           lastFocusCallName = new String(highlitedName);
           if ((CallControlState.getState(cFeature.getState())) ==
                      CallControlState.CONNECTED)
           {
               // A connected highlighted call clears the missed-call page state.
               if (getMissedPageState())
               { 
                   setMissedPageState(false);// if present connected, delete missed-call  page.
               }
           }
        }
        
    }

    /**
     * Missed-call page state, kept in a device property.
     */
    private boolean getMissedPageState()
    {
        return (((BooleanProperty)SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.miscallpagestate")).getValue());
    }

    /**
     * Commits the new state so other listeners of the property see it.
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
        return calcCallCount()[INDEX_TOTAL_CALL_COUNT];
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
        return new StringBuffer().append("Call-").append(i).toString();
    }

    /**
     * Retrieves the state of the focused call, looking first at a showing
     * conference or transfer child.
     * @return The focus call state, or INACTIVE if no call is highlited.
     */
    public final CallControlState getFocusCallState()
    {
        if (OverviewModel6962.isShowingConferenceModel() && getChild(conferenceName) != null)
        {
            return ((FocusCallInfoIF)getChild(conferenceName).getModel()).getFocusCallState();
        }
        if (OverviewModel6962.isShowingTransferModel() && getChild(transferName) != null)
        {
            return ((FocusCallInfoIF)getChild(transferName).getModel()).getFocusCallState();
        }
        if (highlitedName != null && !highlitedName.equals(""))
        {
            return CallControlState.getState(getCallFeature(highlitedName).getState());
        }
        return CallControlState.INACTIVE;
    }

    /**
     * Disposes every call from a snapshot of the keys; the table itself is cleared by the caller.
     */
    private void disposeAllCalls()
    {
        Object[] names = myCalls.keySet().toArray();
        for (int i = 0; i < names.length; i++)
        {
            disposeCall((String)names[i]);
        }
    }

    /**
     * Unsubscribes the call's listener proxy from the call and from the application, then disposes
     * the item; the myCalls entry is removed by the caller.
     */
    private void disposeCall(String name)
    {
        CallComponentFeature cFeature = getCallFeature(name);
        if (cFeature != null)
        {
            cFeature.getCallCommandProxy().unsubscribe(cFeature.getCallListenerProxy());
            getApplicationProxy().unsubscribe(cFeature.getCallListenerProxy());
            getCall(name).dispose();
        }
    }

    /**
     * Copies the highlighted call's dial buffer into the line's dialBuffer.
     */
    protected void updateData(Object data, int type)
    {
        String buffer = getCallFeature(highlitedName).getDialBuffer();
        dialBuffer.setLength(0);
        dialBuffer.append(buffer);
    }

    protected void processAddCharEvent(String data)
    {
        // The buffer is copied before dialing, so dialBuffer holds the digits before this
        // character. data must be non-empty, and only its first character is dialed.
        String buffer = getCallFeature(highlitedName).getDialBuffer();
        dialBuffer.setLength(0);
        dialBuffer.append(buffer);
        getCallFeature(highlitedName).getCallCommandProxy().dialCharacter(data.charAt(0));
    }

    /**
     * A digit, star or pound pressed while every call on the primary focus line is remote in use,
     * with at least one call present, asks the parent to return to dialing with that key.
     */
    protected final void processKeyDownEvent(KeypadKey key)
    {
        if ((Character.isDigit(key.value) || key.value == '*' || key.value == '#') && isAllRemoveInuse()
                && myCallOrder.size() > 0 && isPrimaryLine() && isFocusLine())
        {
            notifyParentModel(CallUiHmvcEvents.RETURN_TO_DIAL_6962, this, key);
        }
    }

    /**
     * Chooses the call to highlight, then always refreshes the call list. A pending activeCall
     * comes first; when no call is serialized it is highlighted only if no candidate list is
     * showing, and it is consumed either way. Only with no pending call and no serialized call
     * does the last focused call get highlighted again.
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

    /**
     * True while the dial input mode is numeric; removeDialCharacter uses it to choose how to
     * delete.
     */
    public boolean useNumeric()
    {
        return inputModeProperty.isNumeric();
    }

    /**
     * Finds the item by the handle's call number; null when the line has no such call.
     */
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

    /**
     * Feature of the named call, or null when the name is unknown; the other overloads do the same
     * for numbers and handles.
     */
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
        // Lights the line LED from the call list and the changed call's data; subclasses may add
        // more.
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
        int[] retval=new int[13];
        CallInfoIF[] infos=lineModelTool.getCallListOnLine();
        if(infos == null) return retval;         
        for(int i=0;i<infos.length;i++)
        {
           if(infos[i] == null) continue; 
           retval[INDEX_TOTAL_CALL_COUNT]++;        
           CallControlState callState=CallControlState.getState(infos[i].getCallFeature().getState());
           if(callState ==  CallControlState.LOCALHOLD)
              retval[INDEX_LOCAL_HOLD_CALL_COUNT]++;
           else if(callState ==  CallControlState.REMOTEHOLD)
              retval[INDEX_REMOTE_HOLD_CALL_COUNT]++;
           else if(callState ==  CallControlState.REMOTEINUSE)
              retval[INDEX_REMOTE_IN_USE_CALL_COUNT]++;
           else if(callState == CallControlState.RINGIN)
              retval[INDEX_RING_IN_CALL_COUNT] ++;   
           else if(callState == CallControlState.HOLDREVERTED)
              retval[INDEX_HOLDREVERTED_CALL_COUNT]++;
           else if(callState == CallControlState.CONNECTED)
              retval[INDEX_CONNECTED_CALL_COUNT]++;           
           else if(callState == CallControlState.RINGOUT)
             retval[INDEX_RING_OUT_CALL_COUNT]++;
           else if(callState == CallControlState.OFFHOOK)
             retval[INDEX_OFFHOOK_CALL_COUNT]++;
           else if(callState == CallControlState.DIALING)
             retval[INDEX_DIALING_CALL_COUNT]++;
           else if(callState == CallControlState.PROCEEDING)
             retval[INDEX_PROCEEDING_CALL_COUNT]++; 
           else if(callState == CallControlState.WHISPER)
              retval[INDEX_WHISPER_CALL_COUNT]++;
           else if (callState == CallControlState.INACTIVE)
              retval[INDEX_INACTIVE_CALL_COUNT]++;
        }
        return retval;
    }
    
    /**
     * return true, if the total calls of current line >1 and just show all calls of this line
    */
    public boolean needShowListAfterPressSoftkey(CallControlFeature actionfeature) 
    {
        int[] calc=calcCallCount();
        if(calc[INDEX_TOTAL_CALL_COUNT] < 2) return false;
        if(actionfeature.equals(CallControlFeature.RESUME))
        {
            // 恢复对当前焦点直接恢复
            // 新增对改线路所有呼叫为保持状态 出现呼叫选择界面
            if(!hasFocusCall() && calc[INDEX_TOTAL_CALL_COUNT] == calc[INDEX_LOCAL_HOLD_CALL_COUNT]+calc[INDEX_REMOTE_HOLD_CALL_COUNT]+calc[INDEX_REMOTE_IN_USE_CALL_COUNT]+calc[INDEX_RING_IN_CALL_COUNT]
             && calc[INDEX_LOCAL_HOLD_CALL_COUNT] > 1)
            {
                return true;
            }
            else if(calc[INDEX_TOTAL_CALL_COUNT] == (calc[INDEX_REMOTE_HOLD_CALL_COUNT]+calc[INDEX_REMOTE_IN_USE_CALL_COUNT])&& calc[INDEX_REMOTE_HOLD_CALL_COUNT] > 1 && lineModelTool.getLineKeyBarge() != 1)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Forwards an event to the caller list child when one exists and the data is not null.
     */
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
        // Nothing to clear on an empty or missing list.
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
     * True when any call of the line is marked as the serialized focus call.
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
        // Collects the remote-in-use calls only to count them.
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
        if (temp.size() > 0 && temp.size() == 1)
            return true;
        else
            return false;
    }
    /**
     * Marks the call as the serialized focus call when its state is one of those listed; DIALING,
     * WHISPER and INACTIVE calls stay unmarked. A connected call with more than one call held
     * locally first clears the mark on every call, for example 1 connected and 2 held.
     */
    public void setCallSerialization(CallNumberHandle callNumberOfAction)
    {
        CallList6962ItemDisplay call = getCall(callNumberOfAction);
        int[] calc=calcCallCount();
        if (call == null)
        {
            return;
        }
        CallComponentFeature cf = (CallComponentFeature) call.getFeature();
        CallControlState curState = CallControlState.getState(cf.getState());
        if (curState == CallControlState.CONNECTED)
        {
            if (calc[INDEX_LOCAL_HOLD_CALL_COUNT]>1)// more than one call on local hold: clear the serialization of all calls first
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

    /**
     * Name-based variant: marks the same states but never clears other marks first.
     */
    public void setCallSerialization(String callId) {
        CallList6962ItemDisplay call = getCall(callId);
        if (call == null) {
            return;
        }

        CallControlState callControlState = CallControlState.getState(((CallComponentFeature) call.getFeature()).
                                                                      getState());

        if (callControlState == CallControlState.CONNECTED) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.RINGIN) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.OFFHOOK) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.RINGOUT) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.PROCEEDING) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.LOCALHOLD) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.REMOTEINUSE) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.REMOTEHOLD) {
            call.CallSerialization();
        }
        else if (callControlState == CallControlState.HOLDREVERTED) {
            call.CallSerialization();
        }

    }

    /**
     * Returns the live table; callers see later additions and removals.
     */
    public Hashtable getMyCalls() {
        return myCalls;
    }

    public CallNumberHandle getCallHandle() {
        return callHandle;
    }

    /**
     * Softkeys for a call state. REMOTEINUSE and REMOTEHOLD return copies of the remote and resume
     * sets, or null. Other states come from myFeatureSets with non-null entries moved to the
     * front: A, null, B gives A, B, null. An empty table or an unknown state gives null.
     */
    public Feature[] getDynamicFeatures(CallControlState callState) {
        Feature[] features;

        if (callState == CallControlState.REMOTEINUSE) {
            features = null;
            if (remoteFeatureSet != null) {
                features = new Feature[remoteFeatureSet.length];
                for (int i = 0; i < remoteFeatureSet.length; i++) {
                    features[i] = remoteFeatureSet[i];
                }
            }
            return features;
        }
        else if (callState == CallControlState.REMOTEHOLD) {
            features = null;
            if (resumeFeatureSet != null) {
                features = new Feature[resumeFeatureSet.length];
                for (int i = 0; i < resumeFeatureSet.length; i++) {
                    features[i] = resumeFeatureSet[i];
                }
            }
            return features;
        }

        if (myFeatureSets != null && myFeatureSets.isEmpty() == true) {
            return null;
        }

        features = null;
        Feature fsetFeatures[];

        if (myFeatureSets.containsKey(callState) == true) {
            fsetFeatures = (Feature[]) myFeatureSets.get(callState);
            if (fsetFeatures != null) {
                features = new Feature[fsetFeatures.length]; // List of concrete Features
                int pos = 0;
                for (int i = 0; i < fsetFeatures.length; i++) {
                    if (fsetFeatures[i] != null) {
                        features[pos] = fsetFeatures[i];
                        pos++;
                    }
                }
            }
        }
        return features;
    }

    public ILine getLineCommandSink() {
        return this.lineCommandSink;
    }

    /**
     * Opens the transfer-info child, requests application focus and marks the transfer-info model
     * as showing.
     */
    private void showTransferSuccess() {
        TraceDefaults.traceInterface.debug(getClass().getName(),
                "showTransferSuccess",
                "Show Transfer Success");
        ComponentFeature features = new ComponentFeature("",
                true,
                0,
                null);

        TransferInfo m = new TransferInfo();
        Component child = m.createItem(null,
                                       "",
                                       getApplicationProxy(),
                                       features);
        getApplicationProxy().setApplicationActive(true,
                IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        getApplicationProxy().requestAppFocus();
        getApplicationProxy().reserveIdleToken(true);

        highlited = false;
        addChild(child);
        openChild(child.getName());

        OverviewModel6962.showTransferInfoModel(true);
    }

    /**
     * True only when an original call id is set, a call on this line carries that reference, and
     * the overview holds the same id.
     */
    private final boolean hasOriginalConnectedCall() {
        if (originalConnectedCallId == -1) {
            return false;
        }

        ListIterator iter = myCallOrder.listIterator();
        while (iter.hasNext()) {
            CallList6962ItemDisplay eachCall = (CallList6962ItemDisplay) iter.next();
            if (originalConnectedCallId == eachCall.getCallReferenceForAuto()) {
                if (originalConnectedCallId == OverviewModel6962.getOriginallConnectedCallId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Locally held calls of this line that are not the original connected call and have a
     * non-blank party name; null when there are none. crossLineFeature offers these for conference
     * or transfer.
     */
    private List getCallerListForConfTrans() {

        List callList = new DoublyLinkedList();

        ListIterator itr = myCallOrder.listIterator();

        if (myCallOrder.size() > 0) {

            while (itr.hasNext()) {

                String callerName = "";

                CallList6962ItemDisplay callItem = (CallList6962ItemDisplay) itr.next();
                CallComponentFeature cf = (CallComponentFeature) callItem.getFeature();
                int ref = callItem.getCallReferenceForAuto();
                CallControlState callControlState = CallControlState.getState(cf.getState());

                CallFeature callFeature = (CallFeature) cf.getData();
                if (callFeature != null) {
                    if (callFeature.getCallType() == CallType.INBOUND) {
                        callerName = callFeature.getCallingParty().partyName.equals("")
                                     ? callFeature.getCallingParty().partyNumber
                                     : callFeature.getCallingParty().partyName;
                    }
                    else if (callFeature.getCallType() == CallType.OUTBOUND) {
                        callerName = callFeature.getCalledParty().partyName.equals("")
                                     ? callFeature.getCalledParty().partyNumber
                                     : callFeature.getCalledParty().partyName;
                    }

                    if (callControlState == CallControlState.LOCALHOLD) {
                        if (ref != OverviewModel6962.getOriginallConnectedCallId()
                            && callerName.trim().equals("") != true) {
                            callList.add(cf);
                        }
                    }
                }
            }
            if (callList.size() > 0) {
                return callList;
            }
        }
        return null;
    }

    // Shows, updates or hides the incoming call toast.
    public void ShowIncomingCallToast(CallFeature callFeature, CallList6962ItemDisplay callItems) {
        CallFeature connectNewCallFeature = null;
        int ringin_calls_count = 0;
        int connect_calls_count = 0;
        int toastIncomingNumber = 0;
        // 96 marks "no matching ringing call found"
        int connectIndex = 96;
        int calledPartyIndex = 96;

        String title = "";
        String content = "";

        String[] toastContent = new String[3];

        // Calls on every line, not only this one.
        CallInfoIF[] callInfoIFs = CallAgent.getInstance().getAllCallsOnAllLines();

        TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(0)",
                                           "got callInfoIFs.length:" + callInfoIFs.length);

        int[] callCountArr = calcCallCount();

        LineModelTool.IncomingCallToastInfo[] incomingCallToastInfo = null;
        // The info array has one slot per call for 1 to 96 calls and 96 slots otherwise, including
        // when there are no calls.
        if (callInfoIFs.length > 0 && callInfoIFs.length <= 96) {
            incomingCallToastInfo = new LineModelTool.IncomingCallToastInfo[callInfoIFs.length];
        }
        else {
            incomingCallToastInfo = new LineModelTool.IncomingCallToastInfo[96];
        }

        for (int i = 0; i < callInfoIFs.length; i++) {

            CallFeature ringCallFeature = callInfoIFs[i].getCallFeature();
            CallControlState ringCallControlState = CallControlState.getState(ringCallFeature.getState());

            if (ringCallControlState == CallControlState.RINGIN) {

                String ringinCalledPartyName = ringCallFeature.getCalledParty().partyName;
                String ringinCalledPartyNumber = ringCallFeature.getCalledParty().partyNumber;
                // A ringing call with neither called name nor number is skipped and not counted.
                if (ringinCalledPartyName.trim().equals("") && ringinCalledPartyNumber.trim().equals("")) {
                    continue;
                }
                incomingCallToastInfo[ringin_calls_count] = new LineModelTool.IncomingCallToastInfo(
                        this.lineModelTool.incomingCallToastTextLogic(ringCallFeature),
                        PhraseTags.INCOMING_CALL_ON_S.toString(ringinCalledPartyName.equals("") ? ringinCalledPartyNumber :
                        ringinCalledPartyName),
                        callInfoIFs[i].getCallFeature().getCallDuration().getStateDuration());
                // A calling-number match with the given call picks that entry; a called-number
                // match is kept as the fallback.
                if (callFeature.getCallingParty().partyNumber.equals(
                        ringCallFeature.getCallingParty().partyNumber) ==
                    true) {
                    connectIndex = ringin_calls_count;
                }
                if (callFeature.getCalledParty().partyNumber.equals(ringCallFeature.getCalledParty().partyNumber) ==
                    true) {
                    calledPartyIndex = ringin_calls_count;
                }
                ++ringin_calls_count;
            }
            else if (ringCallControlState == CallControlState.CONNECTED ||
                     ringCallControlState == CallControlState.LOCALHOLD ||
                     ringCallControlState == CallControlState.HOLDREVERTED ||
                     ringCallControlState == CallControlState.REMOTEHOLD ||
                     ringCallControlState == CallControlState.WHISPER) {
                // These states count as connected; any one of them makes the toast take the branch
                // that ignores this line's ring-in count.
                ++connect_calls_count;
            }
        }

        // Fall back to the called-party match, then to the first ringing call
        if (connectIndex == 96) {
            // Example: no calling match but a called match at entry 2 uses entry 2; with neither,
            // entry 0.
            if (calledPartyIndex != 96) {
                connectIndex = calledPartyIndex;
            }
            else {
                connectIndex = 0;
            }
        }
        TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(0)",
                                           "got ringin_calls_count:" + ringin_calls_count);

        if (notifier.isToastOn() == true) {
            toastIncomingNumber = notifier.getToastIncomingCallNumber();
        }

        // Example: the toast shows 1 incoming call and 2 ring now, so the count grew.
        if (toastIncomingNumber < ringin_calls_count) {
            isRinginCallIncrease = true;
        }
        else {
            isRinginCallIncrease = false;
        }
        // Acts when the count grew and this call is ringing, or when it did not grow but a toast
        // is already on.
        if ((isRinginCallIncrease && CallControlState.RINGIN == CallControlState.getState(callFeature.getState())) ||
            (isRinginCallIncrease == false && notifier.isToastOn() == true)) {
            if (connect_calls_count < 1 && OverviewModel.isMeetMe != true &&
                OverviewModel6962.isDialing != true &&
                PredialModel.isPreDial != true) {

                // No connected call, several ringing and this line not the focus line: the toast
                // text is based on this line's own ring-in count.
                if (connect_calls_count == 0 &&
                    ringin_calls_count > 1 && isFocusLine() != true) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(2)",
                                                       "got ringin_calls_count:" + ringin_calls_count);
                    if (OverviewModel6962.isMeetMe) {
                        OverviewModel6962.isMeetMe = false;
                    }
                    boolean hasGraphic = false;
                    CallPrecedence receivedPriority = CallPrecedence.ROUTINE;
                    AnimatedGraphic toastAGT1 = null;
                    Toast toast = new Toast();

                    // slot 5 of the call count array holds the ring-in call count
                    if (callCountArr[INDEX_RING_IN_CALL_COUNT] == 1) {

                        for (int i = 0;
                                     i < incomingCallToastInfo[connectIndex].getIncomingCallToastContent().length;
                                     i++) {
                            if (incomingCallToastInfo[connectIndex].getIncomingCallToastContent()[i] == null) {
                                break;
                            }
                            toastContent[i] = incomingCallToastInfo[connectIndex].getIncomingCallToastContent()[i];
                        }

                        toast.setType(1);

                        CallPrecedence priority = callFeature.getCallPrecedence();

                        if (priority.equals(CallPrecedence.EXEC_OVERRIDE)) {
                            hasGraphic = true;
                            toastAGT1 = Skin.AG_PRIORITY_5;
                        }
                        else if (priority.equals(CallPrecedence.FLASH_OVERRIDE)) {
                            hasGraphic = true;
                            toastAGT1 = Skin.AG_PRIORITY_4;
                        }
                        else if (priority.equals(CallPrecedence.FLASH)) {
                            hasGraphic = true;
                            toastAGT1 = Skin.AG_PRIORITY_3;
                        }
                        else if (priority.equals(CallPrecedence.OVERRIDE)) {
                            hasGraphic = true;
                            toastAGT1 = Skin.AG_PRIORITY_2;
                        }
                        else if (priority.equals(CallPrecedence.PRIORITY)) {
                            hasGraphic = true;
                            toastAGT1 = Skin.AG_PRIORITY_1;
                        }
                        else {
                            hasGraphic = false;
                        }
                    }
                    else {

                        // No ringing call on this line: a type 1 or 2 toast whose first line
                        // matches this call's text is hidden, and nothing new is shown.
                        if (callCountArr[INDEX_RING_IN_CALL_COUNT] == 0) {
                            TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(2.1)",
                                                               "got INDEX_RING_IN_CALL_COUNT:" +
                                                               String.valueOf(callCountArr[INDEX_RING_IN_CALL_COUNT]));

                            String[] toastContentStub = new String[3];
                            toastContentStub = this.lineModelTool.incomingCallToastTextLogic(callFeature);
                            if (notifier.isToastOn() == true &&
                                (notifier.getToastType() == 1 ||
                                 notifier.getToastType() == 2)) {
                                if (toastContentStub[0].equals(notifier.getToastContent()[0])) {
                                    notifier.hideToastNotification();
                                }
                            }
                            return;
                        }
                        TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(2.2)",
                                                           "got INDEX_RING_IN_CALL_COUNT:" +
                                                           String.valueOf(callCountArr[INDEX_RING_IN_CALL_COUNT]));

                        // Several ringing calls on this line give one count line and toast type 2.
                        toastContent[0] = PhraseTags.S_INCOMING_CALLS.toString(String.valueOf(callCountArr[INDEX_RING_IN_CALL_COUNT]));

                        toast.setType(2);

                    }

                    // Display text goes to the second content line; with a connected call and one
                    // ringing call, the first line becomes the calling number and the third the
                    // first info line containing the Fors phrase.
                    if (!callFeature.getCalDisplayText().equals("")) {
                        if (connect_calls_count >= 1 && ringin_calls_count == 1) {
                            toastContent[0] = callFeature.getCallingParty().partyNumber;
                            for (int i = 0;
                                         i < incomingCallToastInfo[connectIndex].getIncomingCallToastContent().length;
                                         i++) {
                                if (incomingCallToastInfo[connectIndex].getIncomingCallToastContent()[i] == null) {
                                    break;
                                }
                                if (incomingCallToastInfo[connectIndex].getIncomingCallToastContent()[i].indexOf(
                                        PhraseTags.Fors.toString("").trim()) >= 0) {
                                    toastContent[2] = incomingCallToastInfo[connectIndex].getIncomingCallToastContent()[
                                            i];
                                    break;
                                }
                            }
                        }
                        toastContent[1] = callFeature.getCalDisplayText();
                    }

                    AnimatedGraphic[] toastAGT = new AnimatedGraphic[1];
                    toastAGT[0] = Skin.AG_RINGIN_TOAST;
                    if (hasGraphic) {
                        toast.setTitleIcon(toastAGT1.copy());
                    }

                    toast.setTitle(incomingCallToastInfo[connectIndex].getIncomingCallToastTitle());
                    toast.setHasContentIcon(true);
                    toast.setAnimatedGraphic(toastAGT);
                    toast.setContent(toastContent);
                    // The timeout comes from the incoming-call toast timer setting.
                    toast.setTimeOut( ( (IntegerProperty) Property.getProperty(
                            "device.settings.config.toast.incomingcalltoasttimer")).getValue());

                    toast.setIncomingCallNumber(callCountArr[INDEX_RING_IN_CALL_COUNT]);
                    if (notifier.isToastOn() == true) {
                        notifier.updateToast(toast);
                    }
                    else {
                        notifier.startToastNotification(toast);
                    }
                }
                else {
                    // Otherwise the type 1 or 2 toast is hidden, but only while no call is
                    // connected.
                    if (connect_calls_count == 0 && notifier.isToastOn() == true &&
                        (notifier.getToastType() == 1 ||
                         notifier.getToastType() == 2)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(3)",
                                                           "got connect_calls_count");
                        notifier.hideToastNotification();
                    }
                }
            }
            else {
                TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(1)",
                                                   "got ringin_calls_count:" + ringin_calls_count);
                if (OverviewModel.isMeetMe) {
                    OverviewModel.isMeetMe = false;
                }
                boolean hasGraphic = false;
                CallPrecedence receivedPriority = CallPrecedence.ROUTINE;
                AnimatedGraphic toastAGT1 = null;
                Toast toast = new Toast();
                // Here the counts across all lines decide: one ringing call uses entry 0 and its
                // precedence icon, several give a count line, none hides the toast and returns.
                if (ringin_calls_count == 1) {

                    for (int i = 0; i < incomingCallToastInfo[0].getIncomingCallToastContent().length; i++) {
                        if (incomingCallToastInfo[0].getIncomingCallToastContent()[i] == null) {
                            break;
                        }
                        toastContent[i] = incomingCallToastInfo[0].getIncomingCallToastContent()[i];
                    }

                    toast.setType(1);

                    CallPrecedence priority = callFeature.getCallPrecedence();

                    if (priority.equals(CallPrecedence.EXEC_OVERRIDE)) {
                        hasGraphic = true;
                        toastAGT1 = Skin.AG_PRIORITY_5;
                    }
                    else if (priority.equals(CallPrecedence.FLASH_OVERRIDE)) {
                        hasGraphic = true;
                        toastAGT1 = Skin.AG_PRIORITY_4;
                    }
                    else if (priority.equals(CallPrecedence.FLASH)) {
                        hasGraphic = true;
                        toastAGT1 = Skin.AG_PRIORITY_3;
                    }
                    else if (priority.equals(CallPrecedence.OVERRIDE)) {
                        hasGraphic = true;
                        toastAGT1 = Skin.AG_PRIORITY_2;
                    }
                    else if (priority.equals(CallPrecedence.PRIORITY)) {
                        hasGraphic = true;
                        toastAGT1 = Skin.AG_PRIORITY_1;
                    }
                    else {
                        hasGraphic = false;
                    }

                }
                else if (ringin_calls_count > 1) {
                    toastContent[0] = PhraseTags.S_INCOMING_CALLS.toString(String.valueOf(ringin_calls_count));

                    toast.setType(2);
                }
                else if (ringin_calls_count == 0) {
                    if (notifier.isToastOn() == true && (notifier.getToastType() == 1 ||
                            notifier.getToastType() == 2)) {
                        notifier.hideToastNotification();
                    }
                    return;
                }

                if (!callFeature.getCalDisplayText().equals("")) {
                    if (connect_calls_count >= 1 && ringin_calls_count == 1) {
                        toastContent[0] = callFeature.getCallingParty().partyNumber;
                        for (int i = 0; i < incomingCallToastInfo[0].getIncomingCallToastContent().length; i++) {
                            if (incomingCallToastInfo[0].getIncomingCallToastContent()[i] == null) {
                                break;
                            }
                            if (incomingCallToastInfo[0].getIncomingCallToastContent()[i].indexOf(PhraseTags.Fors.
                                    toString(
                                    "").trim()) >= 0) {
                                toastContent[2] = incomingCallToastInfo[0].getIncomingCallToastContent()[i];
                                break;
                            }
                        }
                    }
                    toastContent[1] = callFeature.getCalDisplayText();
                }

                AnimatedGraphic[] toastAGT = new AnimatedGraphic[1];
                toastAGT[0] = Skin.AG_RINGIN_TOAST;
                if (hasGraphic) {
                    toast.setTitleIcon(toastAGT1.copy());
                }
                // The title comes from the entry the helper picks as the last ringing call.
                toast.setTitle(lineModelTool.getLastRinginCall(incomingCallToastInfo).getIncomingCallToastTitle());

                toast.setHasContentIcon(true);
                toast.setAnimatedGraphic(toastAGT);
                toast.setContent(toastContent);
                toast.setTimeOut( ( (IntegerProperty) Property.getProperty(
                        "device.settings.config.toast.incomingcalltoasttimer")).getValue());
                toast.setIncomingCallNumber(ringin_calls_count);
                TraceDefaults.traceInterface.debug(getClass().getName(), "ShowIncomingCallToast(1)",
                                                   "got Toast:" + toastContent[0]);
                if (notifier.isToastOn() == true) {
                    notifier.updateToast(toast);
                }
                else {
                    notifier.startToastNotification(toast);
                }
            }
        }
    }

    /**
     * Opens the barge confirm dialog for the given calls and marks it as showing on this line; a
     * null or empty list does nothing.
     */
    private final void createBargeConfirmDialog(List confCallerList) {
        if (confCallerList == null || confCallerList.size() == 0) {
            return;
        }
        BargeConfirmDialog bd = new BargeConfirmDialog();
        ComponentFeature features = new ComponentFeature("",
                true,
                0,
                new BargeConfirmDialog.MyData(this, confCallerList));

        Component child = bd.createItem(null,
                                        "",
                                        getApplicationProxy(),
                                        features);
        getApplicationProxy().setApplicationActive(true,
                IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        getApplicationProxy().requestAppFocus();
        getApplicationProxy().reserveIdleToken(true);

        highlited = false;
        addChild(child);
        openChild(child.getName());

        OverviewModel6962.showBargeConfirmDialog(lineInstance);
    }

    /**
     * Stores whether the line should activate afterwards before asking the dialog to remove
     * itself, because childRemoved reads that flag. The showing flag is cleared even when no
     * dialog child is found.
     */
    private final void removeBargeConfirmDialog(boolean restoreStatus) {
        needActivateAfterRemovingChild(restoreStatus);
        Component bargeConfDiag = getChildByName(BargeConfirmDialog.getName());
        if (bargeConfDiag != null) {
            bargeConfDiag.getModel().performAction(
                    CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG, null, null);
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(),
                        "removeBargeConfirmDialog", "child is null!");
            }
        }
        OverviewModel6962.showBargeConfirmDialog(-1);
    }

    /**
     * Inserts the call before the first candidate with a larger call id, or at the end when none
     * is larger. Example: ids 2, 5, 9 plus 6 give 2, 5, 6, 9; an equal id goes after the existing
     * one.
     */
    private final void ascendingInsert(CallComponentFeature callComponentFeature) {
        if (myCandidateCalls.size() != 0) {
            boolean insert = false;
            ListIterator iter = myCandidateCalls.listIterator();
            while (iter.hasNext()) {
                CallComponentFeature feature = (CallComponentFeature) iter.
                        next();
                CallFeature callFet = (CallFeature) feature.getData();
                CallFeature newCalledFet = (CallFeature) callComponentFeature.
                        getData();
                if (callFet.getCallId().getId() >
                    newCalledFet.getCallId().getId()) {
                    insert = true;
                    break;
                }
            }
            if (insert) {
                if (iter.hasPrevious()) {
                    iter.previous();
                    iter.add(callComponentFeature);
                }
                else {
                    ListIterator aIter = myCandidateCalls.listIterator();
                    aIter.add(callComponentFeature);
                }
            }
            else {
                iter.add(callComponentFeature);
            }
        }
        else {
            myCandidateCalls.add(callComponentFeature);
        }
    }

    /**
     * Ends every call on any line that is still off-hook or dialing, so a resume list does not
     * compete with an unfinished outgoing call.
     */
    private void closeIncompleteCall() {

        CallInfoIF all[] = CallAgent.getInstance().getAllCallsOnAllLines();

        /* End every call on any line that is still off-hook or dialing */

        for (int i = 0; i < all.length; i++) {
            CallControlState state = CallControlState.getState(all[i].
                    getCallFeature().getState());
            if (state == CallControlState.OFFHOOK ||
                state == CallControlState.DIALING) {

                all[i].getCallCmdSink().featureInvoked(CallControlFeature.END,
                        0);
            }
        }

    }


    /**
     * create a list and display. it may be useful for conference and transfer
     */
    private final void createCandidateCallsList(List candidateCalls, int typeFor) {

        MenuItems menuItems = new MenuItems("CandidateCallsList");
        myCandidateCalls.clear();
        for (int i = 0; i < candidateCalls.size(); i++) {
            ascendingInsert((CallComponentFeature) candidateCalls.get(i));
        }
        CandidateCallsList p = new CandidateCallsList();
        ComponentFeature cf = null;
        switch (typeFor) {
            case CandidateCallsList.MyData.CONFERENCE:
                cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, CandidateCallsList.MyData.CONFERENCE));
                break;
            case CandidateCallsList.MyData.TRANSFER:
                cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, CandidateCallsList.MyData.TRANSFER));
                break;
            case CandidateCallsList.MyData.LOCAL_RESUME:
                closeIncompleteCall();
                cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, CandidateCallsList.MyData.LOCAL_RESUME));
                break;
            case CandidateCallsList.MyData.REMOTE_RESUME:
                closeIncompleteCall();
                cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, CandidateCallsList.MyData.REMOTE_RESUME));
                break;
            case CandidateCallsList.MyData.LOCAL_PICKUP:
                cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, CandidateCallsList.MyData.LOCAL_PICKUP));
                break;
            case CandidateCallsList.MyData.REMOTE_PICKUP:
               	cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, CandidateCallsList.MyData.REMOTE_PICKUP));
               	break;
            case CandidateCallsList.MyData.REMOTE_BARGE:
               	cf = new ComponentFeature("", true, 0,
                        new CandidateCallsList.MyData(myCandidateCalls, this, CandidateCallsList.MyData.REMOTE_BARGE));
               	break;
            default:
                break;
        }

        Component childComp = p.createItem(menuItems, "",
                this.getApplicationProxy(), cf);

        this.getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        this.getApplicationProxy().requestAppFocus();
        this.getApplicationProxy().reserveIdleToken(true);
        this.highlited = false;
        this.addChild(childComp);
        this.openChild(childComp.getName());
        OverviewModel6962.showCandidateCallsList(lineInstance, typeFor);
    }

    /**
     * Refills the candidates in id order and sends them to the open list. When the list child is
     * gone, the overview flag is cleared instead.
     */
    private final void updateCandidateCallsList(List candidateCalls) {
        Component child = this.getChildByName(CandidateCallsList.getName());
        if (child != null) {
            myCandidateCalls.clear();
            for (int i = 0; i < candidateCalls.size(); i++) {
                ascendingInsert((CallComponentFeature) candidateCalls.get(i));
            }
            child.getModel().performAction(CallUiHmvcEvents.UPDATE_CANDIDATECALLS_LIST,
                    null, myCandidateCalls);
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "updateCandidateCallsList", "child is null!");
            }
            OverviewModel6962.showCandidateCallsList(-1, 0);
        }
    }

    /**
     * Replaces a candidate list that belongs to another line: the parent removes the old one, then
     * this line opens its own. A list already on this line is left as is.
     */
    private final void switchCandidateCallsList(List candidateCalls, int typeFor) {
        if (OverviewModel6962.getLineIdOfCandidateCallsList() != lineInstance) {
            notifyParentModel(CallUiHmvcEvents.REMOVE_PRE_CANDIDATECALLS_LIST_BEAFORE_OPEN_NEW_CANDIDATECALLS_LIST, this, getName());
            createCandidateCallsList(candidateCalls, typeFor);
        }
    }

    /**
     * Same removal pattern as the barge dialog: activateFlag is set first, then the child removes
     * itself; without a child the overview flag is cleared.
     */
    private final void removeCandidateCallsList(boolean focus) {
        this.needActivateAfterRemovingChild(focus);
        Component child = this.getChildByName(CandidateCallsList.getName());
        if (child != null) {
            child.getModel().performAction(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST, null, null);
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "removeCandidateCallsList", "child is null!");
            }
            OverviewModel6962.showCandidateCallsList(-1, 0);
        }
    }

    /**
     * create a confirm dialog for the target call and display it
     */
    private final void createConfirmDialog(CallComponentFeature target, int typeFor) {
        MenuItems menuItems = new MenuItems("confirmMenu");
        myCandidateCalls.clear();

        String displayName = null;
        CallInfo callInfo = ((CallFeature) target.getData()).getCallInfo();
        CallType callType = ((CallFeature) target.getData()).getCallType();

        if (callType == CallType.INBOUND || callType == CallType.FORWARD) {
            displayName = callInfo.callingParty.partyName;
            if (displayName.equals("")) {
                displayName = callInfo.callingParty.partyNumber;
            }
        } else if (callType == CallType.OUTBOUND) {
            displayName = callInfo.calledParty.partyName;
            if (displayName.equals("")) {
                displayName = callInfo.calledParty.partyNumber;
            }
        }
        String type;
        if (typeFor == 1) {
            type = PhraseTags.DO_YOU_WANT_TO_CONFERENCE.toString(displayName);
        } else if (typeFor == 2) {
            type = PhraseTags.DO_YOU_WANT_TO_TRANSFER_TO.toString(displayName);
        } else if (typeFor == 9) {
            type = PhraseTags.DO_YOU_WANT_TO_RESUME_S.toString(displayName);
        } else {
            type = displayName;
        }

        String[] strList = Skin.FONT_TEXT.textParse(type, Skin.RECT_MENU_ITEM_NAME_NO_ICON.getWidth());

        for (int i = 0; i < strList.length; i++) {
            MenuItem menuItem = new MenuItem(strList[i],
                    target, ConfirmDialog.class, "", DrawInfo.drawInfo, 1261);
            menuItems.itemMenuList.add(menuItem);
        }
        myCandidateCalls.add(target);

        // A showing conference or transfer model is closed through the parent before the dialog
        // opens.
        if (OverviewModel6962.isShowingConferenceModel()) {
            notifyParentModel(CallUiHmvcEvents.CLOSE_CONFERENCE_MODEL, this, getName());
        } else if (OverviewModel6962.isShowingTransferModel()) {
            notifyParentModel(CallUiHmvcEvents.CLOSE_TRANSFER_MODEL, this, getName());

        }
  
        ConfirmDialog p = new ConfirmDialog();
        ComponentFeature cf = null;
        if (typeFor == 1) {
            cf = new ComponentFeature("", true, 0,
                    new ConfirmDialog.MyData(this, 1));
        } else if (typeFor == 2) {
            cf = new ComponentFeature("", true, 0,
                    new ConfirmDialog.MyData(this, 2));
        } else if (typeFor == 9) {
            cf = new ComponentFeature("", true, 0,
                    new ConfirmDialog.MyData(this, 3));
        }

        Component childComp = p.createItem(menuItems, "",
                this.getApplicationProxy(), cf);

        this.getApplicationProxy().setApplicationActive(true,IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        this.getApplicationProxy().requestAppFocus();
        this.getApplicationProxy().reserveIdleToken(true);
        this.highlited = false;
        this.addChild(childComp);
        this.openChild(childComp.getName());
        OverviewModel6962.showConfirmDialog(lineInstance);
    }

    /**
     * Asks the first confirm-dialog child to remove itself.
     */
    private final void removeConfirmDialog() {
        for (Enumeration e = this.getChildren(); e.hasMoreElements();) {
            Component p = (Component) e.nextElement();
            if (!p.getName().startsWith(ConfirmDialog.getName())) {
                continue;
            }
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "removeConfirmDialog", "found out child: " + p.getName());
            }
            p.getModel().performAction(CallUiHmvcEvents.REMOVE_CONFIRM_DIALOG, null, null);
            break;
        }
    }

    private final void removeTransInfoDialog() {
        for (Enumeration e = this.getChildren(); e.hasMoreElements();) {
            Component p = (Component) e.nextElement();
            if (!p.getName().startsWith(TransferInfo.getName())) {
                continue;
            }
            System.out.println("[LineModel.removeTransInfoDialog()], found out child: " + p.getName());
            p.getModel().performAction(CallUiHmvcEvents.CLOSE_TRANSFER_INFO_MODEL, null, null);
            break;
        }
    }

    private final void removeTransferDialog() {
        for (Enumeration e = this.getChildren(); e.hasMoreElements();) {
            Component p = (Component) e.nextElement();
            if (!p.getName().startsWith(TransferFactory.getName())) {
                continue;
            }
            System.out.println("[LineModel.removeTransferDialog()], found out child: " + p.getName());
            p.getModel().performAction(CallUiHmvcEvents.CLOSE_TRANSFER_MODEL, null, null);
            break;
        }
    }

    /**
     * activateFlag is set only when a prompts child is found.
     */
    private final void removeCrossLinePrompts(boolean focus) {
        for (Enumeration e = this.getChildren(); e.hasMoreElements();) {
            Component p = (Component) e.nextElement();
            if (!p.getName().startsWith(CrossLinePrompts.getName())) {
                continue;
            }
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "removeCrossLinePrompts", "found out child: " + p.getName());
            }
            this.needActivateAfterRemovingChild(focus);
            p.getModel().performAction(CallUiHmvcEvents.REMOVE_CROSSLINE_PROMPTS, null, null);
            break;
        }
    }

    // only the first child is checked
    private final void removeCallerDetails() {
        Enumeration e = this.getChildren();
        Component p;
        if (e.hasMoreElements()) {
            p = (Component) e.nextElement();
            if (p.getName().startsWith(CallerDetails.getName())) {
                p.getModel().performAction(CallUiHmvcEvents.CLOSE_CALLER_DETAILS, null, null);
            }
        }
    }

    /**
     * Resume softkeys for remote-held calls, built by selectFeatureSet.
     */
    public Feature[] getResumeFeatureSet() {
        return resumeFeatureSet;
    }

    /**
     * True when any call on this line with the same GCID, compared ignoring case, is CONNECTED or
     * LOCALHOLD. updateCallList uses this to drop a remote entry for a call that is also active
     * here.
     */
    public boolean isNeedRemove(String gcid) {
        CallInfoIF[] allCalloncalllist = lineModelTool.getCallListOnLine();
        int sameCallNum = 0;
        for (int i = 0; i < allCalloncalllist.length; i++) {
            if(allCalloncalllist[i]!=null && allCalloncalllist[i].getCallFeature().getGCID().equalsIgnoreCase(gcid)) {
                CallControlState cs = CallControlState.getState(allCalloncalllist[i].getCallFeature().getState());
                if((cs == CallControlState.CONNECTED) || (cs == CallControlState.LOCALHOLD)) 
                    sameCallNum++;
            }
        }
        if(sameCallNum>0)
            return true;
        else
            return false;
    }

    /**
     * True when every call on the line is remote in use; with no calls both counts are 0, so it is
     * also true.
     */
    public boolean isAllRemoveInuse() {
        int [] callCount = calcCallCount();
        int allCallNum = callCount[INDEX_TOTAL_CALL_COUNT];
        if(callCount[INDEX_REMOTE_IN_USE_CALL_COUNT] == allCallNum)
            return true;
        else
            return false;
    }

    protected final void setDynamicFeatures(Feature[] features) {
        //while a candidate list, cross line prompt or confirm dialog is shown, keep the current softkeys.
        //otherwise, in highlight case, pass them to the proxy
        if (OverviewModel6962.isShowingCandidateCallsList() ||
                OverviewModel6962.isShowingCrossLinePrompts() ||
                OverviewModel6962.isShowingConfirmDialog()) {
            return;
        }
        // The set is remembered and pushed to the softkeys only while the line is highlighted.
        this.dynamicFeatureSet = features;
        if(this.highlited)
            this.proxy.controlDynamicFeatures(features);
    }

    /**
     * True when the given call is ringing but no ringing call on any line belongs to this line
     * instance.
     */
    private boolean hasHiddenCall(CallNumberHandle call) {
        boolean result = false;
        CallComponentFeature curCall = getCallFeature(call);
        if (curCall == null) {
            return result;
        }
        if (curCall.getState() == CallControlState.RINGIN.getId()) {
            CallInfoIF[] calls = CallAgent.getInstance().getAllCallsOnAllLines();
            int ringinCallNum = 0;
            if (calls == null) {
                return result;
            }
            for (int i = 0; i < calls.length; i++) {
                if (calls[i].getCallState() == CallControlState.RINGIN) {
                    if (calls[i].getCallHandle().getLineInstance() == this.lineInstance) {
                        ringinCallNum++;
                    }
                }
            }
            if (ringinCallNum == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True when the focus call rings, or when every call on all lines is either ringing or remote
     * in use and at least one rings. Example: 2 ringing and 1 remote in use out of 3 gives true.
     */
    private boolean needShowRinginSoftkeySet() {
        if (getFocusCallState() == CallControlState.RINGIN ||
                (OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.RINGIN) > 0 &&
                CallAgent.getInstance().getAllCallsOnAllLines().length ==
                OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.RINGIN) +
                OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.REMOTEINUSE))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the ring-in set when the given call is ringing, then shows it unless the phone is
     * dialing or predialing. With exactly one ringing call on all lines, DETAILS is put in front:
     * A, B becomes DETAILS, A, B. With more, the plain set is used. The parent is asked to show it
     * on the focus line when this line is not highlighted.
     */
    public void setRinginSoftkeySet(Feature[] features,
            CallComponentFeature callComp) {
        Feature[] realFeatures;
        if (features != null && features.length > 0 &&
                callComp != null && callComp.getState() == CallControlState.RINGIN.getId()) {
            ringinFeatureSet = new Feature[features.length];
            for (int i = 0; i < features.length; i++) {
                    ringinFeatureSet[i] = features[i];
            }
        }
        if (!OverviewModel6962.isDialing && !PredialModel.isPreDial) {
            if (ringinFeatureSet != null && ringinFeatureSet.length > 0) {
                int count = OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.RINGIN);
                if (count > 0) {
                    if (count == 1) {
                        realFeatures = null;
                        // add the Details softkey in front
                        realFeatures = new Feature[ringinFeatureSet.length + 1];
                        realFeatures[0] = Features.createApplicationFeature(Features.DETAILS,1016);
                        realFeatures[0].setEnabled(true);

                        for (int i = 1; i < realFeatures.length; i++) {
                            realFeatures[i] = ringinFeatureSet[i - 1]; // direct leave the app default softkeys
                        }
                        if (callComp != null) {
                            callComp.setDynamicFeatures(realFeatures);
                        }
                        setDynamicFeatures(realFeatures);
                    } else {
                        if (callComp != null) {
                            callComp.setDynamicFeatures(ringinFeatureSet);
                        }
                        setDynamicFeatures(ringinFeatureSet);
                    }

                    if (!this.highlited && needShowRinginSoftkeySet()) {
                        notifyParentModel(CallUiHmvcEvents.UPDATE_RINGIN_SOFTKEY_ON_FOCUS_LINE_6962, this, ringinFeatureSet);
                    }
                }
            }
        }
    }

    /**
     * Variant without a call: any non-empty set replaces the shared ring-in set, and only the line
     * softkeys are updated.
     */
    public void setRinginSoftkeySet(Feature[] features) {
        Feature[] realFeatures;
        if (features != null && features.length > 0) {
            ringinFeatureSet = new Feature[features.length];
            for (int i = 0; i < features.length; i++) {
                    ringinFeatureSet[i] = features[i];
            }
        }
        if (!OverviewModel6962.isDialing && !PredialModel.isPreDial) {
            if (ringinFeatureSet != null) {
                int count = OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.RINGIN);
                if (count > 0) {
                    if (count == 1) {
                        realFeatures = null;
                        // add the Details softkey in front
                        realFeatures = new Feature[ringinFeatureSet.length + 1];
                        realFeatures[0] = Features.createApplicationFeature(Features.DETAILS,1016);
                        realFeatures[0].setEnabled(true);

                        for (int i = 1; i < realFeatures.length; i++) {
                            realFeatures[i] = ringinFeatureSet[i - 1]; // direct leave the app default softkeys
                        }
                        setDynamicFeatures(realFeatures);
                    } else {
                        setDynamicFeatures(ringinFeatureSet);
                    }
                    if (!this.highlited && needShowRinginSoftkeySet()) {
                        notifyParentModel(CallUiHmvcEvents.UPDATE_RINGIN_SOFTKEY_ON_FOCUS_LINE_6962, this, ringinFeatureSet);
                    }
                }
            }
        }
    }

    /**
     * justify if this line is the focused line
     * when there are no call, the primary line is the focused line.
     * otherwise the focused line is determined by the top line.
     * @return if it is the focused line
     */
    public boolean isFocusLine() {
        String focusedLine = ((OverviewModel6962) this.getParent().getModel()).getTopLine();
        // focus is primary line when it is no call
        if(CallAgent.getInstance().getAllCallsOnAllLines().length == 0) {
            return isPrimaryLine();
        }
        // all calls are on the primary line
        if(lineInstance == 1 && CallAgent.getInstance().getAllCallsOnAllLines().length == myCallOrder.size()) {
            return isPrimaryLine();
        }
        
        /* all calls are on inuse state and no barge line above the first one
         * is selected: focus on primary line
         */
        if(OverviewModel6962.getNumActiveCallsOnAllLines(CallControlState.REMOTEINUSE) ==
        	CallAgent.getInstance().getAllCallsOnAllLines().length && 
        	OverviewModel6962.getLineIdOfSelectToBarge()<2) {
            return isPrimaryLine();
        }
        // otherwise -- focus line as topline.
        if (focusedLine.equals(this.getName())) {
            return true;
        } else if (focusedLine.equals("") || focusedLine.equals("Overview")) {
            return isPrimaryLine();
        } else {
            return false;
        }
    }
    /**
     * Line instance 1 is the primary line.
     */
    private boolean isPrimaryLine() {
        return (lineInstance == 1);
    }

    /**
     * Read by childRemoved when the next child goes away.
     */
    public void needActivateAfterRemovingChild(boolean will) {
        this.activateFlag = will;
    }

    /**
     * True only when the candidate list is showing and belongs to this line.
     */
    private boolean isShowingCandidateCallsList() {
        if (OverviewModel6962.isShowingCandidateCallsList() &&
                OverviewModel6962.getLineIdOfCandidateCallsList() == lineInstance) {
            return true;
        }

        return false;
    }


    /**
     * this function used to justify the call is conference call
     */
    private boolean isConferenceCall(CallHandle call) {
        if(call == null) {
            return false;
        }
        return call.isConferenceCall();
    }

    private boolean isShowingBargeConfirmDialog() {
        if (OverviewModel6962.isShowingBargeConfirmDialog() &&
                OverviewModel6962.getLineIdOfBargeConfirmDialog() == lineInstance) {
            return true;
        }
        return false;
    }

    private boolean isMeetMeConference(CallHandle call) {
        if(call == null) {
            return false;
        }
        return call.isMeetMeConference();
    }

    /**
     * this function used to change the the softkey set when it is conference call.
     */
    private Feature[] updateFeatureSet(CallHandle call, Feature[] srcFeatures) {
        if(isConferenceCall(call) && !isMeetMeConference(call)) {
            Feature[] targetFeatures = new Feature[srcFeatures.length];
            int src = 0;
            int target = 0;
            while(src < srcFeatures.length) {
                targetFeatures[target++] = srcFeatures[src++];
            }
            showConferenceFeature = true;

            return targetFeatures;
        }else {
            Feature[] targetFeatures = new Feature[srcFeatures.length+1];
            targetFeatures[1] = Features.createApplicationFeature(Features.DETAILS);
            //first softkey is application feature, second softkey is details
            int target = 0;
            for (int src = 0; src < srcFeatures.length && target < targetFeatures.length; src++) {
                if(srcFeatures[src] != null ) {
                    if(target==1)
                            target++;
                    if(srcFeatures[src].getLabel().equals(PhraseTags.getPhraseText(179))) {
                        if(++src == srcFeatures.length)
                            break;
                    }
                    targetFeatures[target++] = srcFeatures[src];
                }
            }
            return targetFeatures;
        }
    }

    /**
     * Call of this line whose auto-call reference equals the value; null when none.
     */
    private CallComponentFeature getCallbyHandleValue(int handle) {
        ListIterator li = myCallOrder.listIterator();
        if (myCallOrder.size() > 0) {
            while (li.hasNext()) {
                CallList6962ItemDisplay temp  = (CallList6962ItemDisplay)li.next();
                if (temp.getCallReferenceForAuto()==handle)
                    return (CallComponentFeature)temp.getFeature();
            }
        }
        return null;
    }

    /**
     * Drops null entries and blank labels. Example: A, null and a blank label give A alone. When
     * nothing is left, or the input is empty, the input array is returned unchanged.
     */
    private Feature[] removeNullSoftkey(Feature[] handleFeatureSet) {
        if(null==handleFeatureSet)
            return null;
        if (handleFeatureSet.length > 0)
        {
            int num = 0;
            Feature[] hFeatureSet = new Feature[handleFeatureSet.length];

            for(int i=0; i<handleFeatureSet.length; i++)
            {
                if (handleFeatureSet[i]!=null &&
                    !handleFeatureSet[i].getLabel().trim().equals(""))
                {
                    hFeatureSet[num] = handleFeatureSet[i];
                    num++;
                }
            }
            if (num > 0)
            {
                Feature[] tmpFeatureSet = new Feature[num];
                System.arraycopy(hFeatureSet,0,tmpFeatureSet, 0, num);
                return tmpFeatureSet;
            }
        }
        return handleFeatureSet;
    }
    /**
     *
     * @param item The CallList6962ItemDisplay for the aimed call
     */
    private void showCallEnded(CallList6962ItemDisplay item) {
    	// don't display call-end while still have ringin or hide call
		int[] callcounts = OverviewModel6962.allCalls.getCountOfAllCall();
		int allRinginCallsAndAll = callcounts[6] + callcounts[5];
		if (allRinginCallsAndAll > 0)
					return;
    	
    	// should not display callEnded when alerting is delayed
    	boolean delay = false;
        Module displayTask = SystemManager.getModule("display");
        if (displayTask != null)
        {
            if(((DisplayTask)displayTask).getEWAlertDelayByCallState() &&
               !((DisplayTask)displayTask).getHideEWAlertByCall() &&
               ((DisplayTask)displayTask).canPowerOffBasedOnLineCallStates())
            {
                delay = true; 
            }
            if(((DisplayTask)displayTask).getHideEWAlertByCall() &&
               ((DisplayTask)displayTask).canPowerOffBasedOnLineCallStates())
            {
                delay = true;
            }
            if(delay) return;
        }
    	
        if (OverviewModel6962.isShowingCandidateCallsList() ||
            OverviewModel6962.isShowingConfirmDialog() ||
            OverviewModel6962.isShowingCrossLinePrompts() ||
            OverviewModel6962.isShowingBargeConfirmDialog() ||
            OverviewModel6962.isShowingTransferModel() ||
            OverviewModel6962.isShowingTransferModel() ||
            OverviewModel6962.isShowingTransferInfoModel() ||
            OverviewModel6962.isShowingConferenceModel() ||
            OverviewModel6962.isShowingCallerList()) {
            return;
        }
        CallControlState cs = null;
        if (item != null) {
            CallComponentFeature cf = (CallComponentFeature)item.getFeature();
            if (cf != null) {
                cs = CallControlState.getState(cf.getState());
                if (cs == CallControlState.CONNECTED || cs == CallControlState.LOCALHOLD ||
                    cs == CallControlState.HOLDREVERTED) {
                	
                	String partyName = "";
                    CallFeature callFeature = (CallFeature) cf.getData();
                    CallType callType = callFeature.getCallType();
                    // Forwarded and inbound calls name the calling party, outbound calls the
                    // called party; other types leave the name empty.
                    if(callType == CallType.FORWARD || callType == CallType.INBOUND) {
                         partyName = (callFeature.getCallInfo().callingParty.partyName.equals("") ?
                                 callFeature.getCallInfo().callingParty.partyNumber :
                                     callFeature.getCallInfo().callingParty.partyName);
                    }else if(callType == CallType.OUTBOUND) {
                         partyName = (callFeature.getCallInfo().calledParty.partyName.equals("") ?
                                 callFeature.getCallInfo().calledParty.partyNumber :
                                     callFeature.getCallInfo().calledParty.partyName);
                    }                    
                                                      
                    notifyParentModel(CallUiHmvcEvents.UPDATE_CALL_ENDED_6962, this,
                                      new CallEnded.MyData(partyName, lineInstance, getName()));
                }
            }
        }
    }

    public String getOriginalConnectedCallLabel() {
        return originalCconnectedCallLabel;
    }

    /**
     * Builds the caller-details menu for a call: wrapped remote name, hunt pilot or remote number,
     * display text, alternate number, forwarded-by and forwarded-to lines, state label and call
     * direction. isShowFacCmc is false in this method, so the FAC/CMC line is never used here.
     */
    private void handleCallDetail(CallComponentFeature cf){
        String stateName = "";
        boolean isShowFacCmc = false;
        String fcin = PhraseTags.getPhraseText(70);
        String foc = PhraseTags.getPhraseText(39);

  		boolean displayOriginalDialedNumber = cf.getDisplayOriginalDialedNumber();
		boolean displayRedirectedDialedNumber = cf.getDisplayRedirectedDialedNumber();

        String oNumber,cingNumber,caledNumber,redicetNumber,huntPilotNumber;

        String oName,cingName,caledName,redicetName,huntPilotName;
        CallFeature callData = (CallFeature)cf.getData();
        oNumber = callData.getOriginalParty().partyNumber;
        cingNumber = callData.getCallInfo().callingParty.partyNumber;
        caledNumber = callData.getCallInfo().calledParty.partyNumber;
        redicetNumber = callData.getRedirectParty().partyNumber;
        huntPilotNumber = callData.getHuntPilotParty().partyNumber;

        oName = callData.getOriginalParty().partyName;
        cingName = callData.getCallInfo().callingParty.partyName;
        caledName = callData.getCallInfo().calledParty.partyName;
        redicetName = callData.getRedirectParty().partyName;
        huntPilotName = callData.getHuntPilotParty().partyName;

        // the remote party is the called one for outgoing calls, the calling one otherwise
        String alternateNumber = (callData.getCallType().equals(CallType.OUTBOUND))
                ? callData.getCallInfo().calledParty.alternatePartyNumber
                : callData.getCallInfo().callingParty.alternatePartyNumber;
        // The remote party is the called party for outbound calls and the calling party otherwise.
        String remoteNumber = (callData.getCallType().equals(CallType.OUTBOUND))?caledNumber:cingNumber;
        String remoteName = (callData.getCallType().equals(CallType.OUTBOUND))?caledName:cingName;
        String calDisplayText = callData.getCalDisplayText();

        // a known state prefix is moved from the name to the state line
        if (remoteName == null) {
            remoteName = "";
        } else if (remoteName.startsWith(fcin)) {
            stateName = fcin;
            remoteName = remoteName.substring(fcin.length() + 1);
        } else if (remoteName.startsWith(foc)) {
            stateName = foc;
            remoteName = remoteName.substring(foc.length() + 1);
        }

       CallerDetails.MyData cars = new CallerDetails.MyData(getDynamicFeatures(), cf, isShowFacCmc, remoteName);
       MenuItems menuItems = new MenuItems(CallerDetails.getName());
       MenuItem mItem;

       if(isShowFacCmc){
		 mItem = new MenuItem(PhraseTags.getPhraseText(1407), cf , CallerDetails.class, "", DrawInfo.drawInfo);
	     menuItems.itemMenuList.add(mItem);
       }else{
           String[] modNumber=Skin.FONT_MENUITEM.textParse(remoteName, Skin.RECT_CALLER_DETAILS_TEXT.getWidth()) ;

         if ( modNumber != null && modNumber.length > 0 )
         {
         	for(int i=0; i< modNumber.length ; i++){
         		if((modNumber[i].equals(""))) break;

       		mItem = new MenuItem( modNumber[i], cf , CallerDetails.class, "", DrawInfo.drawInfo);
	        menuItems.itemMenuList.add(mItem);
         	}
         }

         // Without hunt pilot data the remote number is shown; with it, a Fors line made of the
         // pilot name and number.
         if (huntPilotName.equals("") && huntPilotNumber.equals("")) {
             if (remoteNumber != null && !remoteNumber.equals("")) {
                 mItem = new MenuItem(remoteNumber, cf , CallerDetails.class, "", DrawInfo.drawInfo);
                 menuItems.itemMenuList.add(mItem);
             }
         } else {
             String huntText = huntPilotName.equals("") ? PhraseTags.Fors.toString(huntPilotNumber)
                     : PhraseTags.Fors.toString(huntPilotName + " " + huntPilotNumber);
             mItem = new MenuItem(huntText, cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }

         if (calDisplayText != null && !calDisplayText.equals("")) {
             mItem = new MenuItem(calDisplayText, cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }

         if (alternateNumber != null && !alternateNumber.equals("")) {
             String[] lab2i = Skin.FONT_MENUITEM.textParse(PhraseTags.getPhraseText(1340) + ": " + alternateNumber, Skin.RECT_CALLER_DETAILS_TEXT.getWidth()) ;
             for ( int ii=0; ii < lab2i.length && !lab2i[ii].equals(""); ii++ ){
                 mItem = new MenuItem(lab2i[ii], cf , CallerDetails.class, "", DrawInfo.drawInfo);
                 menuItems.itemMenuList.add(mItem);
             }
         }

         if (displayOriginalDialedNumber && (!"".equals(oName) || !"".equals(oNumber))) {
             mItem = new MenuItem(PhraseTags.FORWARDED_BY_S.toString("".equals(oName) ? oNumber : oName), cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }

         if (displayRedirectedDialedNumber && (!"".equals(redicetName) || !"".equals(redicetNumber))) {
             mItem = new MenuItem(PhraseTags.FORWARDED_TO_S.toString("".equals(redicetName) ? redicetNumber : redicetName), cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }

       if(stateName == null || "".equals(stateName)){
    	   // With no state from the name, the label of the call that callHandle points at is used;
    	   // that is the last call begun or ended, which may differ from cf.
    	   stateName = getCall(this.callHandle).getStateLabel();
       }
         // A state text that starts with the Fors phrase is not shown.
         if (stateName != null && !"".equals(stateName) && !stateName.trim().startsWith(PhraseTags.Fors.toString("").trim())) {
             mItem = new MenuItem(stateName, cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }

         // Direction is shown for every state except ringing.
         if (!CallControlState.RINGIN.equals(CallControlState.getState(callData.getState()))) {
             String direction = callData.getCallType().equals(CallType.OUTBOUND) ? PhraseTags.getPhraseText(1341)
                     : PhraseTags.getPhraseText(1343);
             mItem = new MenuItem(direction, cf , CallerDetails.class, "", DrawInfo.drawInfo);
             menuItems.itemMenuList.add(mItem);
         }
       }

        CallerDetails details = new CallerDetails();
        ComponentFeature feature = new ComponentFeature(CallerDetails.getName(),true,0,cars);
        Component item = details.createItem(menuItems, "", getApplicationProxy(), feature);
        getApplicationProxy().setApplicationActive(true, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        getApplicationProxy().reserveIdleToken(true);

        highlited = false;

        this.addChild(item);

        this.openChild(item.getName());
    }

    /**
     * Returns a new list sorted by start time; the given list is not changed.
     */
    private List sortCallList(List list){
		Object listOfIts[] = list.toArray();

		Arrays.sort( listOfIts, new ListData());

		List tempList = new DoublyLinkedList();

		//Copy objects from original list to the temp list
		for(int i=0;i<listOfIts.length;i++){
			tempList.add(listOfIts[i]);

			listOfIts[i] = null;
		}

		listOfIts = null;

		return tempList;
	}


	/**
	 * Orders calls by start time, earliest first. callEnd sets the time of an ended call to -1,
	 * which puts it first.
	 */
	private final class ListData implements Comparator {
		public int compare(Object o1, Object o2){
			return new Long(((CallList6962ItemDisplay)o1).getStartTime()-((CallList6962ItemDisplay)o2).getStartTime()).intValue();
		}
	}

	/**
	 * MyCallListener6962 inner class
	 */
	private final class MyCallListener6962 implements ICallListener {
        /**
         * Handles a focus change for one call. An activated call requests application focus unless
         * an external application UI owns it, and is highlighted now and the timer armed when the
         * line is opened. A deactivated call is deferred by the timer within 10 seconds of user
         * input when no call has ended; otherwise it is highlighted now unless a list or prompt is
         * showing. Either way the call becomes lastFocusCallName.
         */
        public void activate(CallNumberHandle callNumber, boolean bActivate) {

            String callName = getCallName(callNumber.callNumber);

            CallComponentFeature cFeature = (CallComponentFeature)getCall(callNumber).getFeature();
            cFeature.setCallHandle(callNumber);

            if(bActivate){//This is the focus call
                if(demandFocus){
                    getApplicationProxy().requestAppFocus();
                }

                if ( opened ) {
                    setCallSerialization(callNumber);
                    notifyHighliteThisToView(callName);
                    handleTimer();
                }
                activeCall = callName;
            }else{
                if ( opened ) {
                        if(System.currentTimeMillis()-OverviewModel6962.getLastUserInteraction()<10000 && !callEnded){
                        	handleTimer();
                            activeCall = callName;
                        } else {
                        	if (theTimer!=null) {
                        		theTimer.cancel();
                        	}
                            TraceDefaults.traceInterface.error("","","### send request to highlite active call");

                            setCallSerialization(callNumber);
                            if ( !OverviewModel6962.isShowingCandidateCallsList()
                            && !OverviewModel6962.isShowingCrossLinePrompts() ) {
                            	notifyHighliteThisToView(callName);
                            } else if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            	TraceDefaults.traceInterface.debug(getClass().getName(), "activate", "cannot override active dialog");
                            }
                            activeCall = "";
                        }
                }else{
                    activeCall = callName;
                }
            }
            lastFocusCallName = callName;
        }


        /**
         * Digits go to the line's shared buffer, which is then copied whole to the call's feature;
         * startDigitIntercept and callEnd clear it.
         */
        public void addDialCharacter(CallNumberHandle callNumber, char digit) {
            dialBuffer.append(digit);

            CallComponentFeature callFeature = getCallFeature(callNumber);
            callFeature.setDialBuffer(dialBuffer.toString(),true);
        }

        public void addDialString(CallNumberHandle callNumber, String dialString) {
            dialBuffer.append(dialString);

            CallComponentFeature callFeature = getCallFeature(callNumber);
            callFeature.setDialBuffer(dialBuffer.toString(),true);
        }

        /**
         * Puts the status text on the call and rebuilds the line status when the call is
         * highlighted. During FAC/CMC the text becomes the task title; phrases 85 and 86 raise a
         * warning toast with timeout 10, and other text except phrase 132 goes to the FAC/CMC
         * child. Outside FAC/CMC a task title is cleared unless the text is phrase 135 or 343.
         */
        public final void callStatus(CallNumberHandle callNumber, String msg) {
            CallComponentFeature callFeature = getCallFeature(callNumber);
            if(callFeature != null){
                callFeature.setStatus(msg);
                if(opened && isHighlitedCall(callNumber)){
                	setStatus(createStatus(""));
                }
                if(callFeature.isFacCmcStarted()){
                    taskTitle = msg;
                    setTaskBar();
                    if (msg.equals(PhraseTags.getPhraseText(85)) || msg.equals(PhraseTags.getPhraseText(86))) {
                	Toast toast = new Toast();
                	toast.setTitle(msg.equals(PhraseTags.getPhraseText(85)) ? PhraseTags.getPhraseText(1525) : PhraseTags.getPhraseText(1524));
                	toast.setContent(PhraseTags.getPhraseText(1527));
                	toast.setTitleIcon(Skin.AG_WARNING);
                	toast.setTimeOut(10);
                	notifier.startToastNotification(toast);
                    } else if (!msg.equals(PhraseTags.getPhraseText(132)))
                    {
                	Component c = getChildByName(FacCmcFactory.getName());
                	if(c != null){
                            notifyChildModel(CallUiHmvcEvents.FACCMC_CALL_STATUS, this, msg, c.getName());
                        }
                    }
                }else if(!msg.equals(PhraseTags.getPhraseText(135)) &&
                         !msg.equals(PhraseTags.getPhraseText(343)) &&
                        taskTitle.length()>0){
                    taskTitle = "";
                    setTaskBar();
                }
                CallList6962ItemDisplay call = getCall(callNumber);
                if(call!=null){
                    // Phrase 1153 becomes the state label and sets the shared recording flag; an
                    // empty status clears the label once the flag is set.
                    if(msg.equals(PhraseTags.getPhraseText(1153))){
                        call.setStateLabel(msg);
                        isRecording = true;
                    }else if(isRecording && msg.equals("")){
                        call.setStateLabel(msg);
                        isRecording = false;
                    }

                    // Phrase 135 marks the call as preserved and selects the connected feature set
                    // again, which selectFeatureSet turns into a single ENDCALL softkey.
                    if(msg.equals(PhraseTags.getPhraseText(135))){
                        call.setStateLabel(PhraseTags.getPhraseText(1426));
                        callFeature.setPreserved(true);
                        selectFeatureSet(callNumber,
                        		connectedFeatureSet);
                    }
                }
            }
        }
       
        /**
         * Applies a new call feature and then updates everything that depends on it: hold-revert
         * markers, LED, sort order, FAC/CMC child, caller list, parent, barge dialog, conference
         * or transfer reactivation, candidate lists, ring-in focus or toast, and conference
         * softkeys. The steps below run in this order.
         */
        public void featureChanged(CallNumberHandle callNumberhandle, Feature feature)
        {          
        	CallComponentFeature cp=getCallFeature(callNumberhandle);
        	CallList6962ItemDisplay item=getCall(callNumberhandle);
        	
        	((CallComponentFeature)item.getFeature()).setCallHandle(callNumberhandle);
        	
        	TraceDefaults.traceInterface.info("LineModel6962", "?" ,"LineModel6962----------featureChanged---------state="+volumebar.getState());
        	
            // Any call change switches the volume bar off.
            if(volumebar.getState())
            {
            	volumebar.setState(false);
            }
            
            // Label, state and data are set without notifying, so the single changed call below
            // triggers one redraw.
            cp.setLabel(feature.getLabel(),false);
            cp.setState(feature.getState(),false);
            cp.setData(feature,false);
            CallControlState ccs=CallControlState.getState(cp.getState());
            // Entering HOLDREVERTED sets the hold-reverted marker and CONNECTED clears it; the
            // ANSWER and OFFHOOK handling in featureInvoked reads it.
            if(ccs==CallControlState.HOLDREVERTED)
            {
            	cp.setIsholdreverted(true);
            }else if(ccs==CallControlState.CONNECTED)
            {
            	cp.setIsholdreverted(false);
            }else if(ccs==CallControlState.INACTIVE)
            {
            	// An inactive call clears the marker on the first item of myCallOrder, not on the
            	// call that changed.
            	if(myCallOrder!=null)
            	{
            		CallList6962ItemDisplay temp=(CallList6962ItemDisplay)myCallOrder.getFirst();
            		if(temp!=null)
            		{
            			CallComponentFeature cp1=(CallComponentFeature)temp.getFeature();
                		if(cp1!=null && cp1.isIsholdreverted ())
                		{
                			cp1.setIsholdreverted(false);
                		}
            		}
            	}
            }
            cp.changed();

           if(isFocusLine()){
        	  mcp.setSelectedCall(getCallListItemNumber(highlitedName)+1);
           }
            onCallFeatureChanged(callNumberhandle,(CallFeature)feature);
            
            //when the changed call is not the highlighted one, re-sort the call list
            if (!getCall(callNumberhandle).getName().equals(highlitedName)){
            	if (opened) {
            		if(getMutlCallDisplayData() != null && getFocusCallState() != CallControlState.HOLDREVERTED) {
            			setList(sortCallList(myCallOrder));
            		}
            	}
            }
            
            if(cp.isFacCmcStarted())
            {
            	Component c=getChildByName(FacCmcFactory.getName());
            	if(c!=null)
            	{
	            	notifyChildModel(CallUiHmvcEvents.FACCMC_CODE_CHANGED,
	            			             this, feature,c.getName());
            	}
            }
            if(TraceDefaults.checkLevel(Level.DEBUG)){
				TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
						" isMyCallOrderChecked = "+isMyCallOrderChecked+
						" isMyCallOrderValid = "+isMyCallOrderValid);
			}
            
			callerListPerformAction(CallUiHmvcEvents.CALLER_LIST_UPDATE_ONE_CALL_6962,item); 
			//tell the parent model that this line changed
			notifyParentModel(CallUiHmvcEvents.ALL_CALL_LIST_CHANGED_6962,item);
			
//			if the Barge confirm dialog is showing and there are two or more calls, then
//			remove the Barge confirm dialog.
			if(isShowingBargeConfirmDialog()&&(myCallOrder.size()>1||!CallControlState.REMOTEINUSE.equals(ccs))){
				removeBargeConfirmDialog(true);
//			if the Barge confirm dialog is showing in other line, then
//			update the Barge confirm dialog.
			}else if(OverviewModel6962.isShowingBargeConfirmDialog()
						&&OverviewModel6962.getLineIdOfBargeConfirmDialog()!=lineInstance){
				notifyParentModel(CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG,
						LineModel6962.this,LineModel6962.this.getName());
			}
			reActivateConfTrans();
			
			// After updateCallList found a blank name or missing data, state and data are copied
			// to every item whose label starts with the new label, and the candidate list is
			// refreshed for remote or ringing changes.
			if(isMyCallOrderChecked&&!isMyCallOrderValid){
				ListIterator lit=myCallOrder.listIterator();
				if(myCallOrder.size()>0){
					while(lit.hasNext()){
						CallList6962ItemDisplay clid=(CallList6962ItemDisplay)lit.next();
						CallComponentFeature ccf=(CallComponentFeature)clid.getFeature();
						if(ccf.getLabel().startsWith(feature.getLabel())){
							ccf.setState(feature.getState(),false);
							ccf.setData(feature,false);
						}
					}
				}
				
				if(isShowingCandidateCallsList()){
					if(TraceDefaults.checkLevel(Level.DEBUG)){
						TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
								"list type = "+OverviewModel6962.getTypeOfCandidateCallsList());
					}
					
					if(OverviewModel6962.getTypeOfCandidateCallsList()==CandidateCallsList.MyData.REMOTE_BARGE
							||OverviewModel6962.getTypeOfCandidateCallsList()==CandidateCallsList.MyData.REMOTE_PICKUP){
						if(CallControlState.getState
								(feature.getState()).getName().startsWith("REMOTE")){
							if(TraceDefaults.checkLevel(Level.DEBUG)){
								TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
									"updateCandidateCallsList() for remote calls");
							}
							updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
						}
					}else if(OverviewModel6962.getTypeOfCandidateCallsList()==CandidateCallsList.MyData.REMOTE_RESUME){
						if(CallControlState.getState
								(feature.getState()).getName().startsWith("REMOTE")){
							if(TraceDefaults.checkLevel(Level.DEBUG)){
								TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
									"updateCandidateCallsList() for remote calls");
							}
							if(lineKeyBargeProp==1){
								List callerListByState=lineModelTool.getCallerListByState(myCallOrder,
										CallControlState.REMOTEHOLD);
								if(callerListByState!=null){
									updateCandidateCallsList(callerListByState);
								}else{
									removeCandidateCallsList(true);
								}
							}else{
								updateCandidateCallsList(lineModelTool.getRemoteCallerList(myCallOrder));
							}
						}
					}else if(OverviewModel6962.getTypeOfCandidateCallsList()==CandidateCallsList.MyData.LOCAL_RESUME){
						if(CallControlState.getState
								(feature.getState())==CallControlState.RINGIN){
							List tempList=lineModelTool.getCallerListForLocalPickup(myCallOrder);
							if(tempList.size()>myCandidateCalls.size()){
								if(TraceDefaults.checkLevel(Level.DEBUG)){
									TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
										"re-CreateCandidateCallsList() [RESUME -> PICKUP]");
								}
								removeCandidateCallsList(true);
								createCandidateCallsList(tempList,CandidateCallsList.MyData.LOCAL_PICKUP);
							}
						}
					}else if(OverviewModel6962.getTypeOfCandidateCallsList()==CandidateCallsList.MyData.LOCAL_PICKUP){
						if(CallControlState.getState
								(feature.getState())==CallControlState.RINGIN){
							List tempList=lineModelTool.getCallerListForLocalPickup(myCallOrder);
							if(tempList.size()>myCandidateCalls.size()){
								if(TraceDefaults.checkLevel(Level.DEBUG)){
									TraceDefaults.traceInterface.debug(this.getClass().getName(),"featureChanged",
											"updateCandidateCallsList() for local pickup");
								}
								updateCandidateCallsList(tempList);
							}
						}
					}
				}
			}
			// Clearing the checked flag means this sync runs only once after each updateCallList.
			isMyCallOrderChecked=false;
			
			//deal with RINGIN

			if(inFocusAppName!=null&&inFocusAppName.equals("callui"))//check for null first
			ShowIncomingCallToast((CallFeature)feature,item);
			else if(ccs ==CallControlState.RINGIN)
			{
				getApplicationProxy().requestAppFocus();
				if(lastFocusCallName.equals(""))
				{
					String tempName1=getCallName(callNumberhandle.callNumber);
					if(opened)
					{
						setCallSerialization(callNumberhandle);
						notifyHighliteThisToView(tempName1);
					}
					activeCall=tempName1;
					lastFocusCallName=activeCall;
					getFeature().changed();
				}
			}

			//reselect the connected feature set when the shown conference
			//features don't match whether the call is a conference call
			if(ccs == CallControlState.CONNECTED&&connectedFeatureSet!=null)
			if((!showConferenceFeature)&&isConferenceCall(callNumberhandle))
			{
				selectFeatureSet(callNumberhandle, connectedFeatureSet);
			}
			else if(showConferenceFeature&&(!isConferenceCall(callNumberhandle)))
			{
				selectFeatureSet(callNumberhandle, connectedFeatureSet);
			}
		}

		/**
		 * Numeric mode trims the line buffer; alpha mode lets the highlighted item do its own
		 * backspace.
		 */
		public void removeDialCharacter(CallNumberHandle callnumberhandle)
      {
          if (useNumeric())
          {
              if(dialBuffer.length()>0)
              {
                  // The buffer loses its last character. An empty buffer is left unchanged, and
                  // the shortened text is pushed to the feature of the given call.
                  dialBuffer.setLength(dialBuffer.length() - 1);
                  getCallFeature(callnumberhandle).setDialBuffer(dialBuffer.toString(), true);
                  
                  if (TraceDefaults.checkLevel(Level.DEBUG)) {
						String message = "<== Call Model: " + getName () + " "
							 + "removeDialCharacter" + " " 
							 + dialBuffer.toString ();
						if (TraceDefaults.decide(message))
							TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", message);
					}
              }
          } else
          {
              getCall(highlitedName).backspace();
          }
      }
        /**
	     * The call's FeatureSets corresponding to the callState are selected
	     * and set to the call model.
	     * 
	     * The FeatureSets will be set to the Line model to display the softkeys. 
	     *
	     * @param cNh Call number identifying the original call.
	     * @param features Feature array indicating the feature set for the call
	     *        callstate.
	     * 
	     * @see cip.callagent.ICallListener#selectFeatureSet
	     */
        public final void selectFeatureSet(CallNumberHandle cNh, Feature[] features)
        {
        	// Reset on every call, so connectedFeatureSet and showConferenceFeature describe only
        	// the latest selection.
        	LineModel6962.this.connectedFeatureSet = null;
        	LineModel6962.this.showConferenceFeature = false;
        	Feature[] featureSet = null;
        	CallComponentFeature callFeature = getCallFeature(cNh);
            if (callFeature != null)
            {
            	// The cleaned set is stored under the call's current state, and getDynamicFeatures
            	// reads it from there.
            	Feature[] availFeatures = removeNullSoftkey(features);
                //update the table's data
                myFeatureSets.put(CallControlState.getState(callFeature.getState()), availFeatures);
                
                // On an off-hook call while forwarded, the first softkey labelled phrase 105 is
                // relabelled phrase 1366.
                if (OverviewModel.isForwarded && callFeature.getState() == CallControlState.OFFHOOK.getId()) {
                    for (int i = 0; i < availFeatures.length; i++) {
                        if (availFeatures[i] != null &&
                            availFeatures[i].getLabel().equals(PhraseTags.getPhraseText(105))) {
                            availFeatures[i].setLabel(PhraseTags.getPhraseText(1366));
                            break;
                        }
                    }
                }
                // Line type 2 layout. Inbound WHISPER gets DETAILS first with END relabelled
                // phrase 586; CONNECTED gets END relabelled phrase 787 and DETAILS last, for
                // example 3 softkeys giving 4 with DETAILS at index 3. Other states relabel
                // BACKSPACE and END. When ANSWER is present in the WHISPER or other cases, the
                // method returns without applying anything.
                if (LineModel6962.this.lineType == 2 && 
                    (availFeatures != null && availFeatures.length > 0))
                {
                    CallType callType = ((CallFeature)callFeature.getData()).getCallType();
                    int size = availFeatures.length;
                    // Read as (WHISPER and inbound) or CONNECTED, by Java operator precedence.
                    if (callFeature.getState() == CallControlState.WHISPER.getId()
                            && callType == CallType.INBOUND ||
                            callFeature.getState() == CallControlState.CONNECTED.getId())
                        size++;
                    
                    featureSet = new Feature[size];
                    if (size != availFeatures.length)
                    {
                        if (callFeature.getState() == CallControlState.WHISPER.getId()
                            && callType == CallType.INBOUND)
                        {
                            Feature feature = Features.createApplicationFeature(Features.DETAILS, 1016);
                            feature.setEnabled(true);
                            featureSet[0] = feature;
                            
                            for (int i=0; i < availFeatures.length; i++)
                            {
                                if (availFeatures[i] != null && 
                                		availFeatures[i].equals(CallControlFeature.END))
                                {
                                    availFeatures[i].setLabel(PhraseTags.getPhraseText(586));
                                }
                                else if (availFeatures[i] != null && 
                                		availFeatures[i].equals(CallControlFeature.ANSWER))
                                {
                                	return;
                                }
                                featureSet[i+1] = availFeatures[i];
                            }
                        }
                        else
                        {
                            for (int i=0; i < availFeatures.length; i++)
                            {
                                if (availFeatures[i] != null && 
                                		availFeatures[i].equals(CallControlFeature.END))
                                {
                                    availFeatures[i].setLabel(PhraseTags.getPhraseText(787));
                                }
                                featureSet[i] = availFeatures[i];
                            }
                            Feature feature = Features.createApplicationFeature(Features.DETAILS, 1016);
                            feature.setEnabled(true);
                            featureSet[availFeatures.length] = feature;
                        }
                    }
                    else
                    {
                    	for (int i = 0; i < size; i++)
                    	{
                    		if (availFeatures[i] != null && 
                    				availFeatures[i].equals(CallControlFeature.BACKSPACE))
                    		{
                    			availFeatures[i].setSKType(2).setLabel(PhraseTags.getPhraseText(1466));
                    		}
                    		else if (availFeatures[i] != null && 
                    				 availFeatures[i].equals(CallControlFeature.END))
                    		{
                    			availFeatures[i].setLabel(PhraseTags.getPhraseText(586));
                    		}
                    		else if (availFeatures[i] != null && 
                    				 availFeatures[i].equals(CallControlFeature.ANSWER))
                    		{
                    			return;
                    		}
                    		featureSet[i] = availFeatures[i];
                    	}
                    }
                    if (featureSet != null)
                    {
                        callFeature.setDynamicFeatures(featureSet);
                        // If the call is highlited and line is opened,
                        // set the feature of the line.
                        if ((opened) && (isHighlitedCall(cNh)))
                        {
                    		setDynamicFeatures(featureSet);
                        }
                    }
                }
                else
                {
                	// A preserved call, or a change of the preservation flag to true, reduces the
                	// softkeys to a single ENDCALL and clears the preserved mark.
                	if(callFeature.isPreserved() || 
                    		(LineModel6962.this.call_preservation_changed.modified() &&
                    				LineModel6962.this.call_preservation_changed.get())) //for call preservation
                	{
    	            		callFeature.setPreserved(false);
    	        				featureSet = new Feature[1];
    	        				featureSet[0] = Features.createApplicationFeature(Features.ENDCALL);
                            	callFeature.setDynamicFeatures(featureSet);
                                //If the call is high lited and line is opened,
                                // re-set softkeys
                                if ((opened) && (isHighlitedCall(cNh)))
                                {
                                    setDynamicFeatures(featureSet);
                                }
                	}
                	else
                	{
                        // A hold-reverted set that already has phrase 1468 is used as is;
                        // otherwise updateFeatureSet adds DETAILS.
                        if (callFeature.getState() == CallControlState.HOLDREVERTED.getId())
                        {
                        	boolean flag = true;
                        	for (int i = 0; i < availFeatures.length; i++)
                        	{
                        		if (availFeatures[i].getLabel().equals(PhraseTags.getPhraseText(1468)))
                        		{
                        			flag = false;
                        			break;
                        		}
                        	}
                        	if (flag)
                        	{
                        		featureSet = updateFeatureSet(cNh, availFeatures);
                        		callFeature.setDynamicFeatures(featureSet);
                        		//If the call is high lited and line is opened,
                        		// re-set softkeys
                        		if ((opened) && (isHighlitedCall(cNh)))
                        		{
                        			setDynamicFeatures(featureSet);
                        		}   
                        	}
                        	else
                        	{
                        		featureSet = availFeatures;
                        		callFeature.setDynamicFeatures(featureSet);
                        		//If the call is high lited and line is opened,
                        		// re-set softkeys
                        		if ((opened) && (isHighlitedCall(cNh)))
                        		{
                        			setDynamicFeatures(featureSet);
                        		}                                	
                        	}
                        	return;
                        }
                        
	                    else if (callFeature.getState() == CallControlState.CONNECTED.getId() || 
	                               callFeature.getState() == CallControlState.LOCALHOLD.getId())
	                    {
                            // CONNECTED with more than one call reserves 2 extra slots, otherwise
                            // 1. SWAP goes right after the fifth non-null softkey when the line
                            // has exactly two calls and no single remote-in-use call: 6 softkeys
                            // give slots 0 to 4, then SWAP, then the sixth.
                            if (myCallOrder.size() > 1 && 
                            callFeature.getState() == CallControlState.CONNECTED.getId())
	                            featureSet = new Feature[availFeatures.length+2];
                            else
                                featureSet = new Feature[availFeatures.length+1];
                        
                            for (int i = 0,j = 0; i < availFeatures.length && j < featureSet.length; i++)
                            {
                            	if (availFeatures[i] != null)
                            	{
                            		featureSet[j++] = availFeatures[i];
                            	}
                                if (j == 5 && myCallOrder.size() == 2 &&  
	                                callFeature.getState() == CallControlState.CONNECTED.getId() &&
	                                !hasRemoteinuseCall())
	                            {
	                            	featureSet[j++] = Features.createApplicationFeature(Features.SWAP);
	                            }
                            }
                            
	                        // The set of a connected call is kept so that featureChanged and
	                        // callStatus can select it again later.
	                        if (callFeature.getState() == CallControlState.CONNECTED.getId())
	                            connectedFeatureSet = availFeatures;
	                        
                            featureSet = updateFeatureSet(cNh, featureSet);
                            callFeature.setDynamicFeatures(featureSet);
    	                // If the call is high lited and line is opened,
    	                // set the feature of the line.
                        	if ((opened) && (isHighlitedCall(cNh)))
                        	{
                        		setDynamicFeatures(featureSet); 
                        	}
                   }
                   else
                        {
		                    // Remote-in-use: softkeys labelled with phrase 167 are left out of an
		                    // array one shorter than the input. Only the call gets this set; the
		                    // line softkeys come from the shared remote-in-use set.
		                    if (CallControlState.getState(callFeature.getState()) == CallControlState.REMOTEINUSE)
		                    {	
		                        boolean includ = false;
		                    	for (int i = 0; i < availFeatures.length; i++)
		                    	{
		                    	    if (availFeatures[i].getLabel().startsWith(
		                    	            PhraseTags.getPhraseText(167)))
		                    	    {
		                    	        includ = true;
		                    	        break;
		                    	    }
		                    	}
		                    	if (includ)
		                    	{
		                    	    remoteFeatureSet = new Feature[availFeatures.length - 1];
		                    	    
		                    	    for (int i = 0, j = 0; i < availFeatures.length && j < remoteFeatureSet.length; i++)
	                    	        {
		                    	        if (availFeatures[i].getLabel().
		                    	                startsWith(PhraseTags.getPhraseText(167)))
		                    	            continue;
		                    	        else
		                    	            remoteFeatureSet[j++] = availFeatures[i];
	                    	        }
		                    	}
		                    	else
		                    	{
		                    	    remoteFeatureSet = new Feature[availFeatures.length];
		                    	    
		                    	    for (int i = 0; i < availFeatures.length; i++)
		                    	        remoteFeatureSet[i] = availFeatures[i];
		                    	}
		                    	callFeature.setDynamicFeatures(remoteFeatureSet);
	                			return;
		                    }

	                    	// Other states relabel BACKSPACE with phrase 1466; a running FAC/CMC
	                    	// entry replaces the whole set with delete, cancel and submit.
	                    	featureSet = new Feature[availFeatures.length];
	                        for (int i=0; i < availFeatures.length; i++)
	                        {
	                            if (availFeatures[i] != null && 
	                            		availFeatures[i].equals(CallControlFeature.BACKSPACE))
	                            {
	                                availFeatures[i].setLabel(PhraseTags.getPhraseText(1466));
	                            }
	                            featureSet[i] = availFeatures[i];
	                        }
	                        if (callFeature.isFacCmcStarted())
	                        {
	                        	featureSet = new Feature[3];
	                        	featureSet[0] = Features.createApplicationFeature(Features.NEW_DELETE).setSKType(2);
	                        	featureSet[1] = Features.createApplicationFeature(Features.CANCEL);
	                        	featureSet[2] = Features.createApplicationFeature(Features.SUBMIT);
	                        }

	                        if (callFeature.getState() == CallControlState.OFFHOOK.getId())
	                        {
	                            callFeature.setDynamicFeatures(featureSet);
    	                    // If the call is high lited and line is opened,
    	                    // set the feature of the line.
                        	    if ((opened) && (isHighlitedCall(cNh)))
                        	    {
                        	        setDynamicFeatures(featureSet); 
                                }
	                        }
                        	else if (needShowRinginSoftkeySet() &&
                        			!hasHiddenCall(cNh))
                        	{
                        		setRinginSoftkeySet(availFeatures, callFeature);
                        	}
                        	else
                        	{
		                        if (CallControlState.getState(callFeature.getState()) == CallControlState.REMOTEHOLD && 
		                                	  (availFeatures != null && availFeatures.length > 0))
		                	    {
                                    boolean newCall =  false;
		                            for (int i = 0 ; i < availFeatures.length; i++) 
		                            {
									    if (availFeatures[i].getLabel().equals(
											    CallControlFeature.NEW_CALL.getLabel()))
                                        {
                                            newCall= true;
                                            break;
                                        }
		                            }
		                            // The resume set keeps RESUME, plus NEW_CALL when present, so
		                            // it has one or two entries.
		                            if (newCall)
		                                resumeFeatureSet = new Feature[2];
		                            else
		                                resumeFeatureSet = new Feature[1];
		                        
		                            for (int i = 0, j = 0; i < availFeatures.length; i++)
		                            {
		                                if (availFeatures[i].getLabel().
		                                        equals(CallControlFeature.RESUME.getLabel()) ||
		                                    availFeatures[i].getLabel().
		                                        equals(CallControlFeature.NEW_CALL.getLabel()))
		                                {
		                                    resumeFeatureSet[j++] = availFeatures[i];
		                                }
		                            }
		                        }
		                        if (CallControlState.getState(callFeature.getState()).equals(CallControlState.RINGIN) && 
		                                	  (availFeatures != null && availFeatures.length > 0))
		                        {
		                            // A ringing call is ignored while the line counts no ringing
		                            // call; otherwise its set becomes the shared ring-in set.
		                            if (calcCallCount()[INDEX_RING_IN_CALL_COUNT] == 0)
		                            {
		                                return;
		                            }
		                            ringinFeatureSet = new Feature[availFeatures.length];
		                            for (int i = 0; i < availFeatures.length; i++)
		                                ringinFeatureSet[i] = availFeatures[i];
		                        }
	                            callFeature.setDynamicFeatures(availFeatures);
	                		// If the call is high lited and line is opened,
	                		// set the feature of the call.
	                			if ((opened) && (isHighlitedCall(cNh)))
	                			{
	                				setDynamicFeatures(availFeatures); 
	                			}
                        	}
                        }
                    }
                }
            }
        }
        /**
	     * The method will be called by the Call Agent layer when it wishes the
	     * UI to start intercepting digits.
	     * 
	     */
	    public void startDigitIntercept(CallNumberHandle callNumberHandle)
		{
        	if (OverviewContainer.isKeyPadListenerRegistered() && 
        			lineType == 2)
        	{
        			return;
        	}
        	dialBuffer.setLength(0);
            getCallFeature(callNumberHandle).setDialBuffer("", false);
            OverviewContainer.registerKeyPadListener(
                    getCallFeature(callNumberHandle).getCallCommandProxy());
            OverviewContainer.enablePacifier();
            startKeyEvents();
		}
	    
	    /**
	     * The method will be called by the Call Agent layer when it wishes the
	     * UI to stop intercepting digits.
	     * 
	     */
	    public void stopDigitIntercept(CallNumberHandle callNumberHandle)
		{
        	OverviewContainer.unregisterKeyPadListener(
                    getCallFeature(callNumberHandle).getCallCommandProxy());
            OverviewContainer.disablePacifier();
		}
        /**
         * Requests a featureList must be selected and
         * presented to the user.
         * 
         * The featureList is only presented when the line is opened and the
         * call is high litted; otherwise the request is ignored.
         * 
         * @param cNh Call number identifying the original associated call.
         * @param clf featureList containing the ComponentFeatures table. 
         */ 
        public final void selectFeatureList(CallNumberHandle cNh,
                CallControlFeatureList clf)
        {
        	CallComponentFeature callFeature = getCallFeature(cNh);
            if (callFeature != null)
            {
                // If the call is high lited and line is opened,
                // set the feature of the call.
                if (opened) 
                {
                	if (isHighlitedCall(cNh)) 
                	{
                		if (clf == null)
                		{
                			TraceDefaults.traceInterface.debug(
                					getClass().getName(), "?", 
                					"LineModel: selectFeatureList: featureList is null");
                			return;
                		}
                		else if (clf.getFeatureSet() == null)
                		{
                			TraceDefaults.traceInterface.debug(
                					getClass().getName(), "?", 
                					"LineModel: selectFeatureList: feature set is null");
                			return;
                		}
                		// The feature list opens as a child with the call handle and feature so
                		// its choices reach that call.
                		CallControlFeatureListUI featureListUI = 
                			new CallControlFeatureListUI();
                		ComponentFeature featureList = new 
                		ComponentFeature(clf.getLabel(), true, 0, null);
                		Component child = featureListUI.createItem(clf, 
                				getApplicationProxy(), featureList, cNh, callFeature);
                		addChild(child);
                		openChild(child.getName());
                	}
                }
            }
        }
        
    	/**
    	 * Presents the received authorizationFeature to the user.
    	 * 
    	 * FAC/CMC requests open the FAC/CMC dialog, FAC_AUTH_NONE closes it,
    	 * any other request is presented only when the line is opened and the
    	 * call is high litted.
    	 *    	
    	 * @param cNh Call number identifying the original associated call.
    	 * @param item The authorizationFeature to present.
    	 */        	
        public final void presentAuthorizationRequest(CallNumberHandle cNh,
        		AuthorizationFeature item)
        {
        	CallComponentFeature callFeature = getCallFeature(cNh);
        	if (callFeature == null)
        	{
        		return;
        	}
 	    	  
        	if ((item.getAuthType() == AuthorizationFeature.FAC_AUTH_TYPE) ||
        			(item.getAuthType() == AuthorizationFeature.CMC_AUTH_TYPE))
        	{
        		// A FAC or CMC request replaces an open FAC/CMC child. With none open, the
        		// highlighted call first saves its dial number. The dialog is not opened while a
        		// transfer or conference model is showing, but the call is still marked as having
        		// started FAC/CMC.
        		Component child = getChildByName(FacCmcFactory.getName());

        		if (child != null)
        		{
        			removeChild(child);
        		}
        		else
        		{
        			if (LineModel6962.this.highlited) 
        			{
        				getCall(cNh).saveDialNumberFacCmc();
        			}
        		}

        		if (!(OverviewModel6962.isShowingTransferModel() ||
        				OverviewModel6962.isShowingConferenceModel()))
        		{
                    FacCmcFactory facCmcFactory 
                       = new FacCmcFactory();

                    ComponentFeature listTItem = new ComponentFeature(FacCmcFactory.getName(), true, 0, "");

                    Component facCmcChild = facCmcFactory.createItem(
                    			new FacCmcFactory.MyData(callFeature, item), 
                    			"", 
                    			getApplicationProxy(), 
                    			listTItem);
                    
                    addChild(facCmcChild);

                    openChild(facCmcChild.getName());

        		}
        				
        		callFeature.setFacCmcStarted(true);
        	}
        	else if (item.getAuthType() == AuthorizationFeature.FAC_AUTH_NONE)
        	{
        		// FAC_AUTH_NONE ends the FAC/CMC state and clears the task title. An off-hook or
        		// proceeding call is marked finished, which reActivateConfTrans later needs; an
        		// open child is removed and the line activated.
        		callFeature.setFacCmcStarted(false);
        		taskTitle = "";
                setTaskBar();
                
            	//if back button press close the child iff we are showing child
            	Component child = getChildByName(FacCmcFactory.getName());                		
            	
            	if ((OverviewModel6962.isShowingTransferModel() ||
            			OverviewModel6962.isShowingConferenceModel()) &&
            			child == null)
            	{
            		if ((CallControlState.getState(callFeature.getState()) 
                                    == CallControlState.OFFHOOK) ||
                                    (CallControlState.getState(callFeature.getState()) 
                                            == CallControlState.PROCEEDING))
                                   {
                                        callFeature.setFacCmcFinished(true);
                                        callFeature.changed();
                                   }	
            	}
            	
            	
                if (child != null)
                {
                    if ((CallControlState.getState(callFeature.getState()) 
                                == CallControlState.OFFHOOK) ||
                    		(CallControlState.getState(callFeature.getState()) 
                                == CallControlState.PROCEEDING))
                    {
                        callFeature.setFacCmcFinished(true);
                        callFeature.changed();
                    }
      
                    
                    removeChild(child);
                    Skin.WINDOW_MODE.hide();
                    LineModel6962.this.activate();
                }
            	
        	}
        	else
        	{
        		
	    	  // If the call is high litted and line is opened,
	    	  // present an item.
	    	  if (opened) 
	    	  {
	    		  if (isHighlitedCall(cNh)) 
	    		  {
	    			  // Any other authorization type opens its prompt only for the highlighted
	    			  // call of an opened line.
	    			  CallItemAuthorizationUI childUI = 
	    				  new CallItemAuthorizationUI();
	    			  ComponentFeature authorFeature = new 
	    			  ComponentFeature(item.getLabel(), true, 0, null);
	    			  Component child = childUI.createItem(item, 
	    					  item.getSatusLine(), getApplicationProxy(), 
	    					  authorFeature, cNh, callFeature);
	    			  addChild(child);
	    			  openChild(child.getName());
	    		  }
	    	  }
        	}
        }
	}

	/**
	 * Live call-order list; updateCallList may replace it with a new list.
	 */
	public List getMyCallOrder(){
		return myCallOrder;
	}

	public LineModelTool getLineModelTool(){
		return lineModelTool;
	}

	/**
	 * True on the focus line when every call is held, remote or ringing and more than one is held
	 * locally. Example: 2 held locally and 1 ringing gives true; 1 held and 1 connected gives
	 * false.
	 */
	public boolean needAutoShowListAfterEndCall() {
		if (!isFocusLine()) {
			return false;
		}

		int[] callCount = calcCallCount();
		if (!(callCount[INDEX_TOTAL_CALL_COUNT] == callCount[INDEX_LOCAL_HOLD_CALL_COUNT]+
    			callCount[INDEX_REMOTE_HOLD_CALL_COUNT]+
    			callCount[INDEX_REMOTE_IN_USE_CALL_COUNT]+
    			callCount[INDEX_RING_IN_CALL_COUNT]) ||
				callCount[INDEX_LOCAL_HOLD_CALL_COUNT] <= 1) {

			return false;
		}

		return true;
	}

     // Dynamic features of the call, or null if the call is unknown
     public Feature[] getDynamicFeatures(CallNumberHandle ch)
     {
         CallComponentFeature call = getCallFeature(ch);
         if (call != null)
             return call.getDynamicFeatures();
         return null;
     }

	/**
	 * MyLineListener inner class
	 * 
	 * @see setLineWeight        
	 * @see alternate      
	 * @see callOrder 
     */
    protected class MyLineListener implements ILineListener
    {
    	/**
         * Request for the UI to assume the line focus.
         * 
         * notify a line focus parent to show the line with the focus.
         * notify a line model parent to display the line focus.
         * 
         * @param goFullFocus A flag to indicate whether to get full focus.
     	 * @param indexValue The LineWeight set for the focus option.
         * @param initTime The initial time of this line weight. 
         */        
        public void activate(boolean goFullFocus, int indexValue, long initTime)
        {     
        	// We should block the line focus here if we are showing
        	//  conference/transfer
        	if (OverviewModel6962.isShowingConferenceModel() 
        			|| OverviewModel6962.isShowingTransferModel()
        			|| OverviewModel6962.isShowingCrossLinePrompts()
        			|| OverviewModel6962.isShowingCandidateCallsList()
        			|| OverviewModel6962.isShowingTransferInfoModel()
        			)
        	{
        		System.out.println("[LineModel6962.MyLineListener.activate], cannot override active dialog!");
        		return;
        	}
        	// The weight is stored only when the request is not blocked by a showing dialog.
        	LineModel6962.this.weight = indexValue;
        	LineModel6962.this.weightInitTime = initTime;

        	// While another application holds focus, the request is sent as ACTIVATE_DEMAND_6962 whatever
        	// goFullFocus says. A null name falls through to the goFullFocus check. Both paths
        	// then send the call-preservation notification.
        	if(LineModel6962.this.inFocusAppName != null 
        			&& !LineModel6962.this.inFocusAppName.equals("callui") 
        			&& !LineModel6962.this.inFocusAppName.equals(""))
        	{
        		LineModel6962.this.notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND_6962, this, LineModel6962.this.getName());
        	}
        	else
            if (goFullFocus && LineModel6962.this.demandFocus)
            {
                LineModel6962.this.notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND_6962, 
                		this, LineModel6962.this.getName());
            }
            else
            {
                LineModel6962.this.notifyParentModel(CallUiHmvcEvents.ACTIVATE_REQUEST_6962, 
                		this, LineModel6962.this.getName());
            }
            // call preservation
        	LineModel6962.this.notifyParentModel(CallUiHmvcEvents.MISSEDCALLVMPAGE_REMOVE, 
        																			this, LineModel6962.this.getName());
        }
        /**
         * Request for the UI to release the line focus.
         */
        public final void deactivate()
        {           
        	// Drops the weight, then decides whether the line must stay up, then always asks the
        	// parent to check the missed-call page.
        	TraceDefaults.traceInterface.debug(getClass().getName(), "deactivate()", "isRegistered msg"
        	+OverviewModel6962.isRegistered);
        	weight = -1;
            weightInitTime = -1L;
            // The registered primary line with only remote-in-use calls stays up: as focus line it
            // is activated again unless MCVM, the missed-call page or predial is active, in which
            // case it is deactivated. If it is not the focus line, no request is sent.
            if ((isAllRemoveInuse()) && (myCallOrder.size() > 0) && 
               	    isPrimaryLine() && OverviewModel6962.isRegistered)
      	    {
      	    	// only we have call, we are primary line and registered.	
                if (isFocusLine() && !OverviewModel6962.isMCVM &&
                        !getMissedPageState() && !PredialModel.isPreDial)
                {
                    LineModel6962.this.notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND_6962, this, 
                        			    LineModel6962.this.getName());
                }
                else if (isFocusLine())
                {
                    LineModel6962.this.notifyParentModel(CallUiHmvcEvents.DEACTIVATE_DEMAND_6962, 
                		    this, LineModel6962.this.getName());
                }
            }
            else
            {
                LineModel6962.this.notifyParentModel(CallUiHmvcEvents.DEACTIVATE_DEMAND_6962, 
            		    this, LineModel6962.this.getName());
            }
            // call preservation
        	LineModel6962.this.notifyParentModel(CallUiHmvcEvents.MISSEDCALLVMPAGE_CHECK, 
        																		this, LineModel6962.this.getName());
        }
        /**
         * Request for the UI to indicate local focus.
         * 
         * @param indexValue The LineWeight set for a alternate option.
         * @param initTime The initial time of this line weight.
         */
        public void alternate(int indexValue, long initTime)
        {            
        	// Ignored on devices without line keys.
        	if (DeviceInputCapabilities.numberOfLineKeys() == 0)
        	{
        		return;
        	}
        	// An opened line in focus without only remote-in-use calls goes back to the overview
        	// and clears the barge line. Otherwise the line stores the weight, becomes the barge
        	// line, and either opens the cross-line barge dialog when another line shows one, or
        	// demands activation.
        	if ((opened && getApplicationProxy().isAppInFocus()) && 
                    !(opened && isAllRemoveInuse()) )
            {
                weight = -1;
                weightInitTime = -1L;
                OverviewModel6962.setLineIdOfSelectToBarge(-1);
                LineModel6962.this.notifyParentModel(CallUiHmvcEvents.OVERVIEW_DEMAND_6962, this, 
            			    LineModel6962.this.getName());
            }
            else
            {
                weight = indexValue;
                weightInitTime = initTime;
                OverviewModel6962.setLineIdOfSelectToBarge(lineInstance);
            	if(OverviewModel6962.isShowingBargeConfirmDialog() 
            			&& OverviewModel6962.getLineIdOfBargeConfirmDialog() 
            			!= lineInstance)
            	{
            		System.out.println("[alternate] - notify OPEN_CROSSLINE BARGE_CONFIRM DIALOG_6962...");
	            	LineModel6962.this.notifyParentModel(CallUiHmvcEvents.OPEN_CROSSLINE_BARGE_CONFIRM_DIALOG_6962,
	            			this, LineModel6962.this.getName());
            	}
            	else
            	{
            		System.out.println("[alternate] - notify ACTIVATE_DEMAND...");
            		LineModel6962.this.notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND_6962, 
            				this, LineModel6962.this.getName());
            	}
            }
        }
        /**
         * Set the line weight 
         * @param indexValue
         * @param initTime
         */
        public void setLineWeight(int indexValue, long initTime)
        {
        	// Stores the weight without any focus change.
        	weight = indexValue;
        	weightInitTime = initTime;
        }
        /**
         * Enforce an update of arbitrary line related visualization due to
         * an update of the line callOrder.
         *
         * @param cOrder The call index list representing the call order.
         * @param isUpdate unused.
         */      
        public void callOrder(CallOrderArray cOrder,boolean isUpdate)
        {   
        	// A different order is stored, the call total published, and the list rebuilt unless
        	// cross-line prompts are showing. A ringing call then closes a showing transfer-info
        	// model.
        	if (!cOrder.equals(newCallOrder))
        	{
        		// copy call order back to line model
	            newCallOrder = cOrder.callOrderArray;
	            
	            mcp.setTotalCallNo(getTotalCallExceptConsultCall(), lineInstance);
            
	            if (!OverviewModel6962.isShowingCrossLinePrompts()) 
	            {
	            	updateCallList();
	            }
	            
	            if (OverviewModel6962.isShowingTransferInfoModel())
	            {
	            	if(LineModel6962.this.lineModelTool.getCallerListByState(
	            			LineModel6962.this.myCallOrder,CallControlState.RINGIN) != null)
	            	{
	            		LineModel6962.this.notifyParentModel(CallUiHmvcEvents.CLOSE_TRANSFER_INFO_MODEL);
	            	}
	            }
        	}
        }


		/**
		 * Applies the line feature silently, notifies once, then calls the onLineFeatureChanged
		 * hook.
		 */
		public void featureChanged(Feature feature) {
			setLabel(feature.getLabel(), false);
			setState(feature.getState(), false);
			setData(feature, false);
			getFeature().changed();
			onLineFeatureChanged((LineFeature) feature);
		}

		/**
		 * Creates the item for a new call. A per-call listener is subscribed through the
		 * application proxy and then to the call itself, and the item is registered with the view
		 * and stored in myCalls. The call joins myCallOrder only in callBegin, so callCreated must
		 * come first.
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
				// Display options come from the line property; later changes are applied by
				// MyPropertyListener.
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

		/**
		 * Removes the call from the order, clears the original call id when it is this call, then
		 * unsubscribes, disposes and removes the item; an unknown handle does nothing.
		 */
		public void callDisposed(CallNumberHandle callNumber) {
			CallList6962ItemDisplay call = getCall(callNumber);
			if (call != null) {
				myCallOrder.remove(call);
				if (originalConnectedCallId == callNumber.getValue()) {
					originalConnectedCallId = -1;
					OverviewModel6962.clearOriginalConnectedCallId();
				}
				disposeCall(getCallName(callNumber.callNumber));
				myCalls.remove(call.getName());
			}
		}

		/**
		 * Starts showing a call: hides an alert and caller details, decides demandFocus, appends
		 * the item to the order, stamps its start time, notifies the parent and pushes the sorted
		 * list. A private-name call seen before is activated again, and a pending conference or
		 * transfer rollover is remembered for activated.
		 */
		public void callBegin(CallNumberHandle callhandle) {
			callHandle = callhandle;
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
				notifyParentModel(CallUiHmvcEvents.REMOVE_CALLERDETAILS, this, getName());
			}

			// demandFocus is false only when the call's non-empty external application is the
			// active one and uses its own UI.
			if (SystemManager.getApplicationManager().
				getCurrentActiveExternalAppId().equals(
					callhandle.getExternalAppId()) &&
				callhandle.getUseExternalAppUI() == 1 &&
				!callhandle.getExternalAppId().equals("")) {
				demandFocus = false;
			} else {
				demandFocus = true;
			}

			// The item must already be in myCalls from callCreated.
			myCallOrder.add(myCalls.get(getCallName(callhandle.callNumber.intValue())));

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
			notifyParentModel(CallUiHmvcEvents.ADD_ALL_CALL_LIST_6962, getName());

			TraceDefaults.traceInterface.error("", "",
					"### reset call list 6962, newSize=" + myCallOrder.size());

			List sortedList = sortCallList(myCallOrder);
			setList(sortedList);
			mcp.setTotalCallNo(getTotalCallExceptConsultCall(),
					lineInstance);

			getCallFeature(callhandle);
			if (privacyNameId != -1 &&
					privacyNameId == callhandle.getValue() &&
					(isFocusLine() && !PredialModel.isPreDial)) {
				System.out.println("#######################Call Begin1");
				notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND_6962, this, getName());
			}
			// Remember a pending conference or transfer rollover
			boolean isConferenceFap = ((BooleanProperty) Property.getProperty(
					"device.settings.config.vendorconfig.newcallrollover")).getValue();
			if (isConferenceFap) {
				if (OverviewModel.getInstance().getInvokedFeatureRollover() != null
						&& OverviewModel.getInstance().getlineCommandSinkRollover() != null) {
					// A conference consult call other than this one marks a conference rollover;
					// otherwise a transfer consult call other than this one marks a transfer
					// rollover.
					if (cConsultCall != null && cConsultCall != callhandle) {
						rolloverConf = true;
					} else if (isConferenceFap && tConsultCall != null && tConsultCall != callhandle) {
						rolloverXfer = true;
					}
				}
			}
		}

		/**
		 * Ends a call on the UI side: clears reactivation and rollover state, notifies the parent,
		 * updates the toast, shows transfer success or call-ended as needed, removes the item from
		 * the order and candidates, and refreshes any open list, dialog or prompt. Focus names and
		 * the private-name id are updated last. A null handle does nothing.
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

			// After a completed conference, a call other than the original one ends without a
			// call-ended notice.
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
			notifyParentModel(CallUiHmvcEvents.DEL_ALL_CALL_LIST_6962, getName());

			if (notifier.isToastOn() && notifier.getToastType() == 1) {
				CallComponentFeature callFeature = getCallFeature(callhandle);
				if (callFeature != null) {
					CallFeature cFeature = (CallFeature) callFeature.getData();
					if (cFeature != null) {
						ShowIncomingCallToast(cFeature, getCall(callhandle));
					}
				}
			}

			// Onhook reason 50 while a directed park on a line is in use shows transfer success
			// and clears the park line.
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
				// The ended item turns dormant and its start time -1 sorts it first until it is
				// removed below.
				callToBeRemoved.setDormant();
				callToBeRemoved.setStartTime(-1L);
				// Update the CallControl
				CallComponentFeature ccf = (CallComponentFeature) callToBeRemoved.
						getFeature();
				ccf.setCallHandle(callhandle);
				// When the original call ends, lists and dialogs are routed back, and a completed
				// or on-hook transfer shows success for reason 50 or is traced otherwise.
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
						notifyParentModel(CallUiHmvcEvents.REMOVE_TRANSFER_WAITING_MODEL, this, getName());
					}
				}

				fname = callToBeRemoved.getName();
				// The call-ended notice is skipped for reasons 50, 54 and 55 and after a completed
				// conference; in SRST the original call ending with reason 50 still shows it.
				if (onhookReason != 50 &&
						onhookReason != 54 &&
						onhookReason != 55 &&
						!isNoticeOff) {
					showCallEnded(callToBeRemoved);
				} else if (onhookReason == 50 &&
						routeToTopOfPS && OverviewModel6962.isSRST) {
					showCallEnded(callToBeRemoved);
				}
				myCallOrder.remove(callToBeRemoved);

				callerListPerformAction(CallUiHmvcEvents.CALLER_LIST_DELETE_ONE_CALL_6962,
						callToBeRemoved);
				CallComponentFeature feature = callToBeRemoved.getCallComponentFeature();

				if (feature.isFacCmcFinished()) {
					feature.setFacCmcFinished(false);
				}

				// Whether the ended call was a candidate decides if an open list must shrink or
				// close.
				boolean containsInCandidate = myCandidateCalls.remove(feature);
				mcp.setTotalCallNo(getTotalCallExceptConsultCall(), lineInstance);

				if (OverviewModel6962.isShowingCandidateCallsList() ||
						OverviewModel6962.isShowingConfirmDialog() ||
						OverviewModel6962.isShowingCrossLinePrompts()) {
					if (OverviewModel6962.isShowingCandidateCallsList()) {
						if (routeToTopOfPS) {
							notifyParentModel(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST, this, getName());
						} else {
							if (containsInCandidate) {
								// Update Candidate Calls List by removing the ended call
								if (myCandidateCalls.size() >= 1) {
									if (OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.LOCAL_PICKUP &&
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
							notifyParentModel(CallUiHmvcEvents.REMOVE_CROSSLINE_PROMPTS, this, getName());
						}
					}
				} else {
					List list = sortCallList(myCallOrder);
					setList(list);
				}
				callEnded = true;
			}

			dialBuffer.setLength(0);
			Enumeration children = getChildren();

			// The last focus name is cleared when no calls are left or when it named the ended
			// call.
			if (myCallOrder.size() < 1) {
				lastFocusCallName = "";
			} else if (lastFocusCallName.equals(fname)) {
				lastFocusCallName = "";
			}

			// Only the first child is checked, and only a feature list or caller details child is
			// told to close.
			if (children.hasMoreElements()) {
				Component child = (Component) children.nextElement();
				if (child.getName().startsWith(CallControlFeatureListUI.getName())) {
					child.getModel().performAction(CallUiHmvcEvents.CALL_VIEW_CLOSING, null, callhandle);
				} else if (child.getName().startsWith(CallerDetails.getName())) {
					child.getModel().performAction(CallUiHmvcEvents.CLOSE_CALLER_DETAILS, null, null);
				}
			}
			CallComponentFeature ccf = getCallFeature(callhandle);
			if (ccf != null) {
				// A private-name end records the handle value; a normal end clears it when it
				// matches.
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
    /**
     * Handles a cross-line feature key on this line, chosen by featureVal. Devices without line
     * keys ignore it. Conference and transfer may be refused by setting, may end the consult call
     * and resume the original, or open a list, a confirm dialog or complete directly; the other
     * values open or toggle candidate lists, the barge dialog or a resume confirm, or clean up.
     */
    public void crossLineFeature(boolean hasConsultedCall, int featureVal) {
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

          // Setting 2 always refuses with a toast; without an original call the feature is refused
          // when cross-line join and transfer are disabled or the setting is 1.
          if (joinAndDirectXferProp == 2) {
            showNotifyToast(createCrossLineToast(featureVal));
            return;
          }

          if (!hasOriginalCall && (!FeatureController.isJoinTransferAcrossLineEnabled()
                                             || joinAndDirectXferProp == 1)) {
            showNotifyToast(createCrossLineToast(featureVal));
            return;
          }

          // Calls of this line not counting the original and consulted ones. Example: 3 calls,
          // both present, gives 1, so the feature goes on; 0 ends the consulted call and resumes
          // the original.
          int ownCallCount = myCallOrder.size();
          if (hasOriginalCall) {
            ownCallCount--;
          }
          if (hasConsultedCall) {
            ownCallCount--;
          }
          if (ownCallCount <= 0) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
              TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                 "ignore this line key event!");
            }
            // hasConsultedCall: feature should be End
            if (hasConsultedCall) {
              CallComponentFeature temp = null;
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
          if (calls == null) {
            return;
          }

          // Several candidates open a list, replacing another line's list or a running conference
          // or transfer model; one candidate gets a confirm dialog when an original call exists,
          // otherwise the conference or transfer completes at once.
          if (calls.size() > 1) {
            // close previous candidate calls list
            if (OverviewModel6962.isShowingCandidateCallsList()) {
              if (OverviewModel6962.getLineIdOfCandidateCallsList() == lineInstance
                  && (OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.CONFERENCE
                      || OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.TRANSFER)) {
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
              notifyParentModel(CallUiHmvcEvents.CLOSE_CONFERENCE_MODEL, this, getName());
            } else if (OverviewModel6962.isShowingTransferModel()) {
              if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "crossLineFeature",
                                                   "close transfer model first");
              }
              notifyParentModel(CallUiHmvcEvents.CLOSE_TRANSFER_MODEL, this, getName());
            }

            createCandidateCallsList(calls, featureVal);
          } else {
            CallComponentFeature feature = (CallComponentFeature) calls.get(0);
            if (feature != null) {
              // if there is an original call then put up a confirm dialog
              // if there is not an original call then directly complete ConfXfer
              if (hasOriginalCall) {
                createConfirmDialog(feature, featureVal);
              } else {
                if (OverviewModel6962.isShowingCandidateCallsList()) {
                  if (OverviewModel6962.getLineIdOfCandidateCallsList() == lineInstance
                      && (OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.CONFERENCE
                          || OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.TRANSFER)) {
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
        case 3 : { // locally held calls
          if (OverviewModel6962.isShowingCandidateCallsList()) {
            if (OverviewModel6962.getLineIdOfCandidateCallsList() == lineInstance
                && (OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.CONFERENCE
                    || OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.TRANSFER
                    || OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.LOCAL_RESUME)) {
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

          // Local resume list of held calls, with activation demanded first unless an external
          // application owns the UI.
          if (demandFocus) {
            notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND_6962, this, getName());
          }
          createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.LOCALHOLD),
                                   featureVal);
          break;
        }
        case 4 : { // remotely held calls
          List heldCalls = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD);

          // Remote-held calls: several open or toggle off the list, and a single one is resumed
          // directly.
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
              notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND_6962, this, getName());
            }
            createCandidateCallsList(lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD),
                                     featureVal);
          } else if (heldCalls.size() == 1) {
            CallComponentFeature heldCall = (CallComponentFeature)heldCalls.get(0);
            // resume the held call
            if (heldCall != null) {
              heldCall.getCallCommandProxy().featureInvoked(
                  CallControlFeature.RESUME, 0);
              notifyParentModel(CallUiHmvcEvents.ACTIVATE_DEMAND_6962, this, getName());
            }
          }
          break;
        }
        case 5 : { // local pickup
          if (OverviewModel6962.isShowingCandidateCallsList()) {
            if (OverviewModel6962.getLineIdOfCandidateCallsList() == lineInstance
                && OverviewModel6962.getTypeOfCandidateCallsList() == CandidateCallsList.MyData.LOCAL_PICKUP) {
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

          // Local pickup replaces other lists or prompts with the pickup candidates.
          createCandidateCallsList(lineModelTool.getCallerListForLocalPickup(myCallOrder), featureVal);
          break;
        }
        case 6 : { // remote callers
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
          if (!OverviewModel6962.isShowingBargeConfirmDialog()) {
            // Without a remote set, a default of NEW_CALL and CBARGE is built before the barge
            // dialog opens; pressing again while it shows removes it.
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
            notifyParentModel(CallUiHmvcEvents.REMOVE_BARGE_CONFIRM_DIALOG, LineModel6962.this, getName());
          }
          break;
        }
        case 9 : {
          if (!OverviewModel6962.isShowingConfirmDialog()) {
            // Asks to resume the first remote-held call in order.
            List selected = lineModelTool.getCallerListByState(myCallOrder, CallControlState.REMOTEHOLD);

            createConfirmDialog((CallComponentFeature)selected.get(0), featureVal);
          }
          break;
        }
        case 10 :
        case 11 :
        case 12 :
        case 13 : {
          // Cleanup after a call, conference or transfer ends: other lines' dialogs and lists are
          // removed and an open all-call list is closed.
          if (OverviewModel6962.isShowingConfirmDialog()
              && OverviewModel6962.getlineIdOfConfirmDialog() != lineInstance) {
            notifyParentModel(CallUiHmvcEvents.REMOVE_CONFIRM_DIALOG, this, getName());
          }
          if (OverviewModel.isShowingCandidateCallsList()
              && OverviewModel.getLineIdOfCandidateCallsList() != lineInstance) {
            notifyParentModel(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST, this, getName());
          }
          // update the call list whenever a call, conference or transfer ends
          if (show_all_call_list ) {
            notifyParentModel(CallUiHmvcEvents.CLOSE_ALL_CALL_LIST_6962, this, getName());
          }
          break;
        }
        default : {
        }
      }
    }

    /**
     * Warning toast for a refused cross-line feature: featureVal 1 uses the conference phrases,
     * any other value the transfer ones.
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
     * Remembers the focused application name that the activation and toast paths test.
     */
    public void notifyInFocusAppName(String focusedAppName) {
      System.out.println("########################## in focus app name: " + focusedAppName);
      inFocusAppName = focusedAppName;
    }
    }



  /**
   * Applies property changes. A line property updates the display options of every call and
   * redraws it; the other two names update autoCallSelect and the preservation flag.
   */
  private final class MyPropertyListener implements IPropertyListener{
    public void propertyChanged(Property p) {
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

          feat.changed();
        }
      }
      else if (p.getName().equals("device.settings.config.vendorconfig.autocallselect")) {
        autoCallSelect = ((BooleanProperty) p).getValue();
      }
      else if (p.getName().equals("device.callagent.callpreservationisactive")) {
        call_preservation_changed.set(((BooleanProperty)p).getValue());
      }
    }

    public void propertyAdded(Property property) {
      String name = property.getName();
      // The multi-call property is fetched again once it is added, since initialize may have
      // failed to get it.
      if (name.equals("device.settings.multicall")) {
        mcp = (MultiCallProperty) SystemManager
            .getPropertyManager().getProperty("device.settings.multicall");
      }
    }

    public void propertyRemoved(Property property) {
    }
  }

	/**
	 * Resolves a class by name for the cached class literals above. A missing class surfaces as
	 * NoClassDefFoundError with the ClassNotFoundException as its cause.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}

}
