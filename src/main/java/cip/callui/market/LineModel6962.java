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

public class LineModel6962 extends ComponentModel implements
		FocusCallInfoIF, LineModelAreaIF {
	
	/**
	 * Matches the initial weight of -1, meaning no weight assigned yet.
	 */
	private static final int NO_WEIGHT = -1;

	/**
	 * The line model weight.
	 * 
	 */
	private int weight = -1;
	private long weightInitTime = -1L;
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
	private Hashtable myFeatureSets;
	private Integer[] newCallOrder;
	private List myCallOrder;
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
	private InputModeProperty inputModeProperty;
	private IPropertyListener thePropertyListener = new MyPropertyListener();
	protected boolean isForwarded;
	protected boolean hasPressedFwdAll;
	private int lineKeyBargeProp;

	private int originalConnectedCallId = -1;
	private String originalCconnectedCallLabel;

	/**
	 * Static, so the setting is shared by every line model.
	 */
	public static boolean show_all_call_list = false;

	private int lineType;
	private String conferenceName;
	private String transferName;
	private String taskTitle = "";
	/**
	 * Static fields are shared across all lines, not held per line.
	 */
	private static boolean isRecording = false;
	private static Feature[] ringinFeatureSet = null;
	private StringBuffer dialBuffer = new StringBuffer(24);
	private MultiCallProperty mcp;

	// Toast notification system
	private final INotifier notifier;

	private static final int MAX_RINGIN_CALLS = 96;
	private CallNumberHandle callHandle;
	private boolean demandFocus = true;
	private boolean callEnded = false;
	private String lastFocusCallName = "";
	private String activeCall = "";

	/**
	 * 10 * 1000 = 10000, a hundred times the 100 of the instant interval.
	 */
	private static final int USER_TIME_INTERVAL = 10 * 1000;
	private static final int INSTANT_TIME_INTERVAL = 100;

	private Timer theTimer;
	private List myCandidateCalls;
	private Feature[] resumeFeatureSet = null;
	private int joinAndDirectXferProp;
	private boolean activateFlag;
	private Feature[] remoteFeatureSet = null;
	private boolean isRinginCallIncrease = false;
	private VolumebarProperty volumebar = null;
	private boolean isMyCallOrderChecked = false;
	private boolean isMyCallOrderValid = false;
	private Feature[] connectedFeatureSet = null;
	boolean showConferenceFeature = false;
	private String lineLabel = "";
	private String toastTitle = "";
	private String toastContent = "";
	private AnimatedGraphic[] toastAnimatedGraphic = null;
	public boolean callerInfoException = false;
	public boolean callerNextPrevious = false;
	private int privacyNameId = -1;
	private boolean rolloverConf = false;
	private boolean rolloverXfer = false;
	protected LineModelTool lineModelTool = null;
	private BooleanValue call_preservation_changed = new BooleanValue();
	public String inFocusAppName = "";

	public static Feature[] remoteinuseFeatureSet = null;
	private Component conferenceComponent;

	/**
	 * Indices into a per-state call-count array. They must stay contiguous from 0.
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
	 * This is the array length, one past the last index: 12 + 1 = 13.
	 */
	public static final int STATIS_TYPE_NUM = 13;

	static Class class$cip$app$INotifier;

	static Class class$cip$setg$Item;

	static Class class$cip$callui$market$ConfirmDialog;

	static Class class$cip$callui$model$CallerDetails;

	public LineModel6962(ILine lineCommandSink, LineFeature lineFeature,
			ComponentFeature componentFeature, ItemComponentInterface view) {
		// The component name comes from the line instance, so each line's model has its own name.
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
		// A null or empty configured label falls back to the line's DN for the title.
		if (lineFeature.getLabel() != null && !lineFeature.getLabel().equals(""))
			lineLabel = lineFeature.getLabel();
		else
			lineLabel = lineFeature.getDn();
		this.setTitle(lineLabel);
		this.lineCommandSink = lineCommandSink;

		// The INotifier Class is looked up by name on first use and cached in the static field, so
		// both the service lookup and getInterface use the same Class and later instances skip the
		// lookup.
		notifier = (INotifier) SystemManager.getService(
				LineModel6962.class$cip$app$INotifier == null ? LineModel6962.class$cip$app$INotifier = 
					   LineModel6962.class$("cip.app.INotifier")
			    : LineModel6962.class$cip$app$INotifier
				).getInterface(LineModel6962.class$cip$app$INotifier == null ? LineModel6962.class$cip$app$INotifier = 
				 LineModel6962.class$("cip.app.INotifier")
			     : LineModel6962.class$cip$app$INotifier);
		 
		// Both config values are read once at construction. Later property changes are not seen by
		// this instance.
		joinAndDirectXferProp = ((JoinAndDirectXferProperty) SystemManager
		           .getPropertyManager().getProperty(
		                    "device.settings.config.joinanddirecttransfer"))
		                    .getValue();
		 
		// whether the line key can be barged
		lineKeyBargeProp = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linekeybarge")).getValue();
		lineModelTool = new LineModelTool(lineFeature);
	}

	/**
	 * Matches by identity against the call's current dynamic features. It is false when the call
	 * has no dynamic features or the feature is absent.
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
	 * Conference needs a connected call. If several calls are connected, the last one in call
	 * order is the target. Nothing happens when no call is connected.
	 */
	private final void conferenceInvoked() {

		CallComponentFeature toConf = null;

		List callList = new DoublyLinkedList();

		boolean multiCall = false;

		// no conference on line type 2
		if(lineType == 2) {
			return;
		} 
		
        // Any pending conference reactivation for a line is dropped before a new conference
        // starts.
        OverviewModel6962.setLineIdOfReActivateConfModel(-1);
        
		// Collect the calls and find the connected one

		ListIterator iter = myCallOrder.listIterator();
		if (myCallOrder.size() > 0) {
			int state = 0;
			while (iter.hasNext()) {
				CallComponentFeature callComponentFeature = (CallComponentFeature) ((CallList6962ItemDisplay) iter
						.next()).getFeature();
				callList.add(callComponentFeature);
				// save connected call

				state = CallControlState.getState(callComponentFeature.getState());

				if ((CallControlState.CONNECTED == state)) {
					toConf = callComponentFeature;

	                // Once the MNC limit is reached on this line, the conference goes straight to
	                // the connected call and the method returns. No conference component is built,
	                // and the remaining calls are never collected.
	                if (JPlatUi.getMncReached(lineInstance))
	                {
	                    toConf.getCallCommandProxy().featureInvoked(
	                    			CallControlFeature.CONFERENCE, 0);

	                    // The rollover setting is read on every invocation, so a change takes
	                    // effect without rebuilding the model.
	                    if (((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.newcallrollover")).getValue()) {
	                    	// Store focused item as rollover when doing conf or transfer
	                    	OverviewModel.getInstance().saveInfoRollover(toConf, lineCommandSink);
	                    	setOriginalConnectedCallInfo(toConf);
	                    }
	    
	                    return;
	                }
	                
					
					// This is set only when the MNC limit was not reached, so the component below
					// is built only on that path.
					multiCall = true;
					// In SRST the original connected call is not recorded for conference. Transfer
					// always records it.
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
			
			OverviewModel6962.setConfComplete(false);
		    ConferenceFactory f = new ConferenceFactory();
			
			ComponentFeature componentFeature = new ComponentFeature(
					"Conference", true, 0, "");
			Component c = f.createItem(new ConferenceFactory.MyData(callList,
					toConf, lineCommandSink, lineInstance, false, null), "",
					getApplicationProxy(), componentFeature);

			// In SRST at most one conference component is kept. The previous one is removed only
			// if it is not showing and is still a child. It is never opened here.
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
			// The child must be added before openChild, because openChild finds it by name.
			addChild(c);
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
	 * Consumes the call and line sink saved for rollover. Clearing the saved pair with nulls makes
	 * it usable once. The call list is null here, and the saved line sink is passed instead.
	 */
	private final void conferenceInvokedRollover() 
	{
		// performs the conference on the call saved for rollover

        ILine oculColast = null;
        CallComponentFeature toConfRollover = null;
		
		toConfRollover = OverviewModel.getInstance().getInvokedFeatureRollover();		
		oculColast = OverviewModel.getInstance().getlineCommandSinkRollover();	
		
		// Rollover data is read before this check, but for line type 2 it is left saved, not
		// cleared.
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
	 * Records the connected call's handle and a display label for the conference/transfer screens.
	 * The label is the party name, or the party number when the name is empty. Inbound calls use
	 * the calling party and outbound calls the called party. For any other call type the previous
	 * label is kept.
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
	 * Same call collection as conference. The target is the last connected call. Nothing happens
	 * when no call is connected or on line type 2.
	 */
	private final void transferInvoked() {

		CallComponentFeature toConf = null;
		List callList = new DoublyLinkedList();
		boolean multiCall = false;
		
		// no transfer on line type 2
		if(lineType == 2){
			return;
		}

		OverviewModel6962.setLineIdOfReActivateTransModel(-1);

		// Collect the calls and find the connected one

		ListIterator iter = myCallOrder.listIterator();
		if (myCallOrder.size() > 0) 
		{
			int state = 0;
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
	                // When the MNC limit is reached, the transfer is sent directly to the
	                // connected call and no transfer component is built.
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
	 * Consumes the saved rollover call once, the same way conference rollover does, and opens a
	 * transfer component for it.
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

					int state = CallControlState.getState(callComponentFeature.getState());
					if ( (CallControlState.RINGOUT == state) ) 
					{
						ringOutFeature = callComponentFeature;
					}
				}
			}

			// Without a ring-out call, the reactivation stays pending for a later attempt.
			if (ringOutFeature != null && ringOutFeature.isFacCmcFinished()) 
			{
				// Transfer is checked first, so if the line is marked for both, only the transfer
				// model is rebuilt.
				if (OverviewModel6962.isReActivateTransModel(lineInstance)) {
					// The mark is cleared before the component is built, so each reactivation
					// happens once.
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
	 * A null toast, or one with null content, is dropped without notification.
	 */
	protected void showNotifyToast(Toast toast) {
		if (toast != null && toast.getContent() != null) {
			notifier.startToastNotification(toast);
		}
	}

}
