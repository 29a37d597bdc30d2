package cip.embracecc;

import cip.accessories.AccDevDataIF;
import cip.accessories.AccessoryData;
import cip.accessories.BTDevData;
import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BtContactProperty;
import cip.accessories.BtPBAPListProperty;
import cip.accessories.BtReturnProperty;
import cip.accessories.bluetooth.BtEventInfo;
import cip.accessories.bluetooth.BtHfuEventInfo;
import cip.accessories.bluetooth.BtUiEventManager;
import cip.accessories.bluetooth.IBtHfuListener;
import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlListenerIF;
import cip.callagent.CallControlServiceIF;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallId;
import cip.callagent.CallPartyId;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.ICallControlBridge;
import cip.callagent.ICtiListener;
import cip.callagent.IManagement;
import cip.callagent.LineHandle;
import cip.callagent.LineProperty;
import cip.callagent.ManagementListenerIF;
import cip.callhist.PBAPCallHistoryProperty;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sipcc.ObservedCall;
import cip.sipcc.SipCcAdapter;
import cip.sipcc.StateHandler;
import cip.sys.InterfaceProxy;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Module singleton for the mobile line. It receives management callbacks and, through a queued
 * proxy, property changes for registration and HFU connection.
 */
final public class EmbraceCcAdapter extends Module implements
		ManagementListenerIF, IPropertyListener {

	/**
	 * Queued proxy onto mBtHfuListener, created in onLoad. processBtHfuEvent dereferences it, so
	 * events must not be processed before the module is loaded.
	 */
	private IBtHfuListener.Proxy mBtHfuProxy = null;
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed adapter, or
	 * null before any exists.
	 */
	private static EmbraceCcAdapter instance;

	/**
	 * Bluetooth service link of the connected phone or computer, passed to every jniNativeBt
	 * command. -1 marks no link (set by btOff and by service disconnect). isKnownServiceLink never
	 * treats -1 as a match.
	 */
	private int serviceLinkId;
	/**
	 * Mobile calls by HFU call index. Index 4 is reserved for the local fake off-hook call that
	 * feature event 2 creates and that has no call on the phone.
	 */
	private ObservedCallList obsCallList = new ObservedCallList();
	/**
	 * Our own number as a party in updateCallInfo. It starts as localized phrase 4535, and
	 * propertyChanged restores that phrase when the HFU connection drops.
	 */
	private String mMobilePhoneNumber = PhraseTags.getPhraseText(4535);
	/**
	 * Last reported battery level. HfuInServiceEvt replays it to management only when it differs
	 * from the initial 6.
	 */
	private int mBatteryLevel = 6;
	/**
	 * Last reported signal level, with the same rule as mBatteryLevel: 6 is not replayed.
	 */
	private int mSignalLevel = 6;
	/**
	 * Set by btOff and cleared by btOn. While it is set, HfuOutOfServiceEvt does not send
	 * mobileDisconnected.
	 */
	private boolean isBtOff = false;

	private IManagement mgmtSink;
	private ICallControl callControlStatusSink;
	private final EmbraceCcListeners embraceCcListeners = new EmbraceCcListeners();
	private FeatureKeyHandler skHandler = new FeatureKeyHandler();

	private final static String moduleName = "EmbraceCcAdapter";

	private CallHandle HOME_CALL_HANDLE = new LineHandle(2);
	/**
	 * headsetOn, hookState and speakerOn are written by their status callbacks and read only by
	 * getMediaAvail.
	 */
	private boolean headsetOn = false;
	private int hookState = HookSwitchFeature.ON_HOOK.getId();
	private boolean speakerOn = false;

	/**
	 * Set true by HfuInServiceEvt and false on out-of-service or loss of registration. It gates
	 * forwarding of signal and battery levels, and btOn's reconnect shortcut.
	 */
	private boolean mMobilePhoneConnectedStatus = false;
	/**
	 * Latch so that startConnectPBAP is triggered once per transition of hfuconnected to true. It
	 * is reset when hfuconnected turns false.
	 */
	private boolean PBAPEnabled = false;

	private String mCallerId = new String();

	private boolean mIsRinger = false;
	private HFUSession hfuSession = null;
	/**
	 * Last value from BT_HFU_EVENT_REPORT_INBAND. A value of 1 selects the in-band ring path,
	 * through hfuSession or the media UI, instead of the local HFP ringer.
	 */
	private int mInBandValue = 0;
	/**
	 * True while the in-band ring is being used. playRingTone and ringerUpdate then skip the local
	 * ringer, and stopRingTone stops the in-band ring instead.
	 */
	private boolean mIsInbandPlaying = false;
	/**
	 * Mirrors the Bluetooth audio link. It is set before HfuCallAudioEvt is posted, so
	 * getConnectedState already reflects the new link when the listener runs.
	 */
	private boolean mIsAudioConnected = false;
	/**
	 * Set by HFUAction event 4504 when a held call is ended with three calls present.
	 * HfuCallRemovedEvt then sends hold-and-accept once and clears it.
	 */
	private boolean mIsHoldAndAccept = false;
	/**
	 * Set by HfuInServiceEvt and cleared by HfuOutOfServiceEvt. featureInvoked with a call handle
	 * ignores every feature while it is false.
	 */
	private boolean mIsBTInService = false;
	/**
	 * Bit mask for the header's mobile indicator: bit 1 is set while the audio link is up and bit
	 * 2 while PBAP data is being fetched. Any nonzero value shows the indicator.
	 */
	private int mobileState = 0;

	private IntegerProperty curDefaultHeadsetProperty;
	BooleanProperty isHeadsetDefaultAudio;
	private int curDefaultHeadset;

	/**
	 * Worker thread for the delayed PBAP connect. startConnectPBAP refuses to start another while
	 * this one is alive.
	 */
	Thread pbapThread = null;
	private volatile boolean moveAudioDelayComplete = true;

	private InterfaceProxy propertyListener;
	/**
	 * Written by the PBAP worker thread on a successful connect and cleared by stopPBAPConnection.
	 * While true, startConnectPBAP returns immediately.
	 */
	private boolean pbapConnected = false;

	/**
	 * Last HFU index from an added or updated call, reset to -1 on removal. Feature 9 writes it
	 * into a trace line.
	 */
	private int callIndex = -1;

	public EmbraceCcAdapter() {
		super();
		instance = this;
	}

	public static EmbraceCcAdapter getInstance() {
		return instance;
	}

	public IBtHfuListener.Proxy getHfuProxy() {
		return mBtHfuProxy;
	}

	@Override
	protected boolean onPreload() {
		boolean result = super.onPreload();

		info("Preloading embrace cc adapter module..");
		return result;
	}

	/**
	 * Sinks are taken from the call-control service and subscribed before the proxies and property
	 * listeners are created, so any callback that arrives finds them ready.
	 */
	@Override
	protected boolean onLoad() {
		info("Loading embrace cc adapter module...");
		Service service = SystemManager
				.getService(CallControlServiceIF.class);
		// Property callbacks go through this queue-manager proxy, so propertyChanged runs on the
		// module's queue rather than on the thread that changed the property.
		propertyListener = getQueueManager().createProxy(
				new IPropertyListener.Dispatcher(this),
				IPropertyListener.FAMILY);
		CallControlServiceIF ccsif = (CallControlServiceIF) service
				.getInterface(CallControlServiceIF.class);

		callControlStatusSink = ccsif.getEmbraceCCApi();
		callControlStatusSink.subscribe(embraceCcListeners);

		mgmtSink = ccsif.getEmbraceMgmtApi();
		mgmtSink.subscribe(this);

		// The feature key handler is registered with the call-control sink before createDefault
		// builds its default key sets.
		StateHandler.addListener(callControlStatusSink, skHandler, null);
		skHandler.addCcListener(callControlStatusSink, null);
		skHandler.createDefault();
		Dialer.getInstance().initialize(getQueueManager());

		// Calls on this proxy reach mBtHfuListener through the module's queue manager, so the
		// listener runs apart from the native event thread.
		this.mBtHfuProxy = (IBtHfuListener.Proxy) getQueueManager()
				.createProxy(
						new IBtHfuListener.Dispatcher(this.mBtHfuListener),
						IBtHfuListener.FAMILY);
		// Bridge proxy handed to the SIP side through getCCBridgeProxy. The SIP adapter uses it to
		// ask this adapter to hold, check or ring mobile calls.
		this.embraceccBridgeProxy = (ICallControlBridge.Proxy) getQueueManager().createProxy(
				new ICallControlBridge.Dispatcher(this.embraceccBridge),
				ICallControlBridge.FAMILY);

		mMobilePhoneConnectedStatus = false;

		debug("use property listener");

		// The registration property is watched by name through the property manager. The HFU
		// connection property is watched through the property's own addListener. onUnload removes
		// both listeners by name.
		SystemManager.getPropertyManager().addListener(
				(IPropertyListener) propertyListener,
				"device.settings.fullyregistered");

		((BooleanProperty) SystemManager.getPropertyManager().getProperty(
				"device.accessories.bt.hfuconnected"))
				.addListener((IPropertyListener) propertyListener);

		return super.onLoad();
	}

	/**
	 * Reverses onLoad: it cleans up the key handler and dialer and removes the two property
	 * listeners. The sink subscriptions are not undone here.
	 */
	@Override
	protected void onUnload() {
		info("Unloading embrace cc adapter module");

		skHandler.cleanup();
		Dialer.getInstance().dispose();

		SystemManager.getPropertyManager().removeListener(
				(IPropertyListener) propertyListener,
				"device.settings.fullyregistered");

		SystemManager.getPropertyManager().removeListener(
				(IPropertyListener) propertyListener,
				"device.accessories.bt.hfuconnected");

		super.onUnload();
	}

	/**
	 * Filters native events for this adapter. Every HFU event passes. Service-link connect and
	 * disconnect pass only with service class 4383. Audio connect and disconnect pass only for the
	 * current serviceLinkId. Example: an audio event on link 3 passes while serviceLinkId is 3,
	 * and fails after btOff has set serviceLinkId to -1.
	 */
	public boolean isSupportedEvent(BtEventInfo event) {

		BtEventInfo.Type eventType = BtEventInfo.Type.get(event.eventType);

		debug("isSupportedEvent", "eventType - " + eventType + ", svcClass = "
				+ event.svcClass + ", serviceLinkId = " + event.slId
				+ ", isKnown: " + isKnownServiceLink(event.slId));

		if (BtEventInfo.Type.BT_EVENT_HFU == eventType
				|| ((BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == eventType ||

				BtEventInfo.Type.BT_EVENT_SVC_LINK_DISCONNECT_IND == eventType)
				&& event.svcClass == 4383)
				|| ((BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == eventType || BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == eventType) && (isKnownServiceLink(event.slId)))) {
			return true;
		}

		return false;
	}

	/**
	 * Returns true only when serviceLink equals serviceLinkId and is not -1, so a link id of -1 is
	 * never known.
	 */
	private boolean isKnownServiceLink(int serviceLink) {

		if (-1 != serviceLink
				&& serviceLinkId == serviceLink) {
			return true;
		} else {
			return false;
		}
	}

	// Handles HFU events as well as service link and audio link events of the
	// hands-free service
	public void processBtHfuEvent(BtEventInfo evtInfo) {
		// Every handled HFU call event is re-posted to mBtHfuProxy instead of being handled here.
		// Call-list changes therefore happen on the module queue. In-band and volume reports are
		// the exceptions and are applied directly.
		BtEventInfo.Type eventType = BtEventInfo.Type.get(evtInfo.eventType);

		debug("processBtHfuEvent", "eventType - " + eventType);

		if (BtEventInfo.Type.BT_EVENT_HFU == eventType) {
			BtHfuEventInfo event = (BtHfuEventInfo) evtInfo;
			BtHfuEventInfo.Type type = event.getType();

			System.out
					.println("processBtHfuEvent:event.slId=" + evtInfo.slId);

			// not registered: only look up the service link, handle nothing but call removal
			if (!((BooleanProperty) SystemManager
					.getPropertyManager()
					.getProperty("device.settings.fullyregistered")).getValue()) {
				// find hand free service link id
				for (int iiI = 0; iiI < AccessoryData.getDeviceListSize(); ++iiI) {
					// Accessory entries whose device type is 8 are cast to BTDevData. The loop
					// does not stop at a match, so the last connected smartphone or computer sets
					// serviceLinkId.
					AccDevDataIF accDevData = AccessoryData.getDeviceAt(iiI);
					if (accDevData != null && accDevData.getDeviceType() == 8) {
						BTDevData btDevData = (BTDevData) accDevData;
						debug(" ", "unregister: query accessory data iiI="
								+ iiI + " bt data= " + btDevData.getName()
								+ " connect = " + btDevData.isConnected()
								+ " is smartphone = "
								+ btDevData.isSmartPhone());

						if (btDevData.isConnected() && (btDevData.isSmartPhone() || btDevData.isComputer())) {
							debug("find connected smartphone, update the inservice status slid = "
									+ (int) btDevData.getServiceLinkId());
							serviceLinkId = (int) btDevData.getServiceLinkId();
							debug("unregister: serviceLinkId = "
									+ serviceLinkId, "");
						}
					}
				}
				// While the device is not fully registered, a removal still goes through so that
				// an existing mobile call can be ended. Every other HFU event is dropped after the
				// link id has been refreshed.
				if (BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_REMOVED != type) {
					return;
				}
			}

			debug("processBtHfuEvent", "HFU EventType - " + type
					+ "serviceLinkId =" + evtInfo.slId);

			if (BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_ADDED == type) {
				BtHfuEventInfo.BtHfuEventParamCallAdded param = (BtHfuEventInfo.BtHfuEventParamCallAdded) event
						.getParams();
				debug("?", "HFU Call Added, " + event.getParams());
				mBtHfuProxy.HfuCallAddedEvt(param.getIndex(), param.getState(),
						param.getLine());
			}
			else if (BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_UPDATED == type) {
				BtHfuEventInfo.BtHfuEventParamCallUpdated param = (BtHfuEventInfo.BtHfuEventParamCallUpdated) event
						.getParams();
				debug("?", "HFU Call Updated, " + event.getParams());
				// An update can carry no number. The listener treats null as "number unchanged"
				// and skips the caller-info refresh.
				if (param.getLine() == null) {
					debug("?", "callNumber is null");

				} else {
					debug("?", "callNumber, " + new String(param.getLine()));
				}
				mBtHfuProxy.HfuCallUpdatedEvt(param.getIndex(),
						param.getState(), param.getLine());
				debug("?", "callNumber end, ");

			} else if (BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_REMOVED == type) {
				BtHfuEventInfo.BtHfuEventParamCallRemoved param = (BtHfuEventInfo.BtHfuEventParamCallRemoved) event
						.getParams();
				debug("?", "HFU Call Removed, " + event.getParams());
				mBtHfuProxy.HfuCallRemovedEvt(param.getIndex());
			} else if (BtHfuEventInfo.Type.BT_HFU_EVENT_SUBSCRIBER_NUMBER == type) {
				debug("processBtHfuEvent", "subsriber number"
						+ event.getParams());
				BtHfuEventInfo.BtHfuEventParamSubscriberNumber param = (BtHfuEventInfo.BtHfuEventParamSubscriberNumber) event
						.getParams();
				// The subscriber number is used as both line name and DN, the label is the
				// connected phone's name, and the type is 3.
				mBtHfuProxy.HfuUpdateLineDn(new String(param.getNumber()),
						new String(param.getNumber()),
						AccessoryData.getConnectedPhoneName(),
						3);
			} else if (BtHfuEventInfo.Type.BT_HFU_EVENT_REPORT_INBAND == type) {
				debug("processBtHfuEvent", "inband ringtone" + event.getParams());

				// The in-band setting is stored at once rather than posted, so later ring
				// decisions use it immediately.
				mInBandValue = ((BtHfuEventInfo.BtHfuEventParamReportValue) event
						.getParams()).getvalue();
			} else if (BtHfuEventInfo.Type.BT_HFU_EVENT_REPORT_STRENGTH == type) {
				debug("processBtHfuEvent", "strength" + event.getParams());

				BtHfuEventInfo.BtHfuEventParamReportValue param = (BtHfuEventInfo.BtHfuEventParamReportValue) event
						.getParams();
				mBtHfuProxy.HfuSignalEvt(param.getvalue());
			} else if (BtHfuEventInfo.Type.BT_HFU_EVENT_REPORT_BATTERY == type) {
				debug("processBtHfuEvent", "battery" + event.getParams());

				BtHfuEventInfo.BtHfuEventParamReportValue param = (BtHfuEventInfo.BtHfuEventParamReportValue) event
						.getParams();
				mBtHfuProxy.HfuBattchgEvt(param.getvalue());
			} else if (BtHfuEventInfo.Type.BT_HFU_EVENT_SET_SPK_VOLUME == type) {
				debug("processBtHfuEvent", "volume value" + event.getParams());

				BtHfuEventInfo.BtHfuEventParamSetVolume param = (BtHfuEventInfo.BtHfuEventParamSetVolume) event
						.getParams();
				MediaControlUI.getInstance().setCurrentVolume(param.getVolume());
			} 
		} else if (BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == eventType) {
			// Only a status of 0 counts as an established link. Other statuses leave the state
			// unchanged.
			if (evtInfo.status == 0) {
				debug("processBtHfuEvent", "service connected, serviceLinkId = "
						+ evtInfo.slId);
				// The link id is stored before events are posted, so HfuInServiceEvt's
				// btHfuRetrieveInfo and later commands use this link.
				serviceLinkId = evtInfo.slId;

				// The link is announced as in service with the default DN phrase and all flags 0.
				// The service flag and the cached battery and signal levels follow, which the
				// listener drops for computers. The volume is then synced to the phone.
				mBtHfuProxy.HfuInServiceEvt(
						0,
						0,
						0,
						PhraseTags
								.getPhraseText(4535));
				mBtHfuProxy.HfuServiceEvt(true);
				mBtHfuProxy.HfuBattchgEvt(mBatteryLevel);
				mBtHfuProxy.HfuSignalEvt(mSignalLevel);
				MediaControlUI.getInstance().syncVolumeToSmartPhone();

			}
		} else if (BtEventInfo.Type.BT_EVENT_SVC_LINK_DISCONNECT_IND == eventType) {
			if (evtInfo.status == 0) {
				debug("processBtHfuEvent", "service disconnected");
				mBtHfuProxy
						.HfuOutOfServiceEvt(0);
				// Clearing the link id makes isSupportedEvent reject later audio events for the
				// old link.
				serviceLinkId = -1;

			}
		} else if (BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == eventType) {
			// Audio is refused while the device is not fully registered, or when a computer link
			// coexists with an active SIP call. The link is torn down and mIsAudioConnected stays
			// as it was.
			if (!((BooleanProperty) SystemManager
					.getPropertyManager()
					.getProperty("device.settings.fullyregistered")).getValue()
					|| ((isComputer() && hasActiveSipCall()))) {
				debug("processBtHfuEvent", "audio connected in non-register state");
				// in non-register state, we can only make audio connected to
				// phone
				btDisconnectAudioLink(serviceLinkId);
			} else {
				debug("processBtHfuEvent", "audio connected");
				mIsAudioConnected = true;
				mBtHfuProxy.HfuCallAudioEvt(true);
			}

		} else if (BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == eventType) {
			// When not registered, disconnection is handled here without posting HfuCallAudioEvt,
			// so the HFU media session is removed but call states are not refreshed.
			if (!((BooleanProperty) SystemManager
					.getPropertyManager()
					.getProperty("device.settings.fullyregistered")).getValue()) {
				mIsAudioConnected = false;

				if (hfuSession != null) {
					hfuSession.stop();
					hfuSession.close();
					SessionManagerImpl.getInstance()
							.removeSession(hfuSession);
					hfuSession = null;
				}
			} else {
				debug("processBtHfuEvent", "audio disconnected");
				mIsAudioConnected = false;
				mBtHfuProxy.HfuCallAudioEvt(false);
			}
		}
	}

	/**
	 * Maps a call attribute to itself for 0–5, 8, 10 and 12, and maps 6 to 2. Any other value is
	 * logged and gives -1. Example: 6 returns 2, and 7 returns -1. createCall clamps a negative
	 * result to 0.
	 */
	static int mapCallAttr(int attr) {
		switch (attr) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
		case 6:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		case 8:
			return 8;
		case 10:
			return 10;
		case 12:
			return 12;
		}
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.tr
					.info(EmbraceCcAdapter.class.getSimpleName(),
							" ",
							new StringBuilder(
									"mapCallAttr: cannot map callAttr callAttr=")
									.append(attr).toString());
		}
		return -1;
	}

	/**
	 * Same as the five-argument form with a global call id of 0, which gives
	 * CallId.UNSPECIFIED_CALL_ID.
	 */
	public void updateCallInfo(ObservedCall call, String clngName, boolean state, int callType) {
		updateCallInfo(call, clngName, state, callType, 0);
	}

	/**
	 * Builds the party ids from one remote number plus our own mobile number, stores them on the
	 * ObservedCall, and pushes callInfo to the sink when state is true. A null clngName returns
	 * before the call type or global id is touched. A callType other than 1 or 2 leaves every
	 * party string empty.
	 */
	public void updateCallInfo(ObservedCall call, String clngName, boolean state, int callType,
			int globalCallId) {
		int callSecurity = 1;
		int callPolicy = 1;
		int index = globalCallId;
		if (clngName == null)
			return;

		call.updateCallType(callType);
		// A global id of 0 means no id. Any other value is turned into a CallId through
		// CallId.getCallId.
		call.setGlobalId((index == 0) ? CallId.UNSPECIFIED_CALL_ID : CallId.getCallId(index));

		String clng_name = "";
		String clng_number = "";
		String alt_clng_number = "";
		String called_name = "";
		String called_number = "";
		String orig_called_name = "";
		String orig_called_number = "";
		String last_redirecting_name = "";
		String last_redirecting_number = "";
		String hunt_pilot_name = "";
		String hunt_pilot_number = "";
		String MlppPrecLevelText = "";
		String MlppPrecLevelRelativeText = "";

		// Example: an inbound call from "5551234" gives clng_number = alt_clng_number = "5551234"
		// and called_number = mMobilePhoneNumber. Outbound swaps the two sides, with our number as
		// calling name and number.
		if (callType == 1) { // inbound
			clng_number = clngName;
			alt_clng_number = clngName;
			called_number = mMobilePhoneNumber;
			if (called_number == null)
				called_number = "";
		} else if (callType == 2) { // outbound
			clng_name = mMobilePhoneNumber;
			clng_number = mMobilePhoneNumber;
			called_number = clngName;
			if (clng_name == null)
				clng_name = "";
			if (clng_number == null)
				clng_number = "";
		}

		if (call.isRemInUse()) {
			MlppPrecLevelText = "";
			MlppPrecLevelRelativeText = "";
		}

		call.setMlppPrecLevelRelative(MlppPrecLevelText,
				MlppPrecLevelRelativeText);

		String calDisplayText = "";

		call.storeCallInfo(call.getCallId(), call.getLineId(), callType,
				clng_name, clng_number, alt_clng_number, called_name,
				called_number, orig_called_name, orig_called_number,
				last_redirecting_name, last_redirecting_number,
				hunt_pilot_name, hunt_pilot_number, index, callSecurity,
				callPolicy, calDisplayText);
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.tr
					.info(EmbraceCcAdapter.class.getSimpleName(),
							" ",
							new StringBuilder("updateCallInfo: clng_name=")
									.append(clng_name).append(" clng_number=")
									.append(clng_number)
									.append(" alt_clng_number=")
									.append(alt_clng_number)
									.append(" called_name=").append(called_name)
									.append(" called_number=")
									.append(called_number)
									.append(" orig_called_name=")
									.append(orig_called_name)
									.append(" orig_called_number=")
									.append(orig_called_number)
									.append(" last_redirecting_name=")
									.append(last_redirecting_name)
									.append(" last_redirecting_number=")
									.append(last_redirecting_number)
									.append(" hunt_pilot_name=")
									.append(hunt_pilot_name)
									.append(" hunt_pilot_number=")
									.append(hunt_pilot_number)
									.append(" call type=").append(callType)
									.append(" callSecurity=")
									.append(callSecurity)
									.append(" callPolicy=").append(callPolicy)
									.append(" calDisplayText=")
									.append(calDisplayText).toString());
		}

		if (callPolicy == 2) {
			call.setChaperone(true);
		} else {
			call.setChaperone(false);
		}

		if (called_name.equalsIgnoreCase(PhraseTags
				.getPhraseText(152))) {
			call.setConferenceCall(true);
		} else {
			call.setConferenceCall(false);
		}

		// The chaperone-conference flag needs all three conditions. Whenever it is cleared,
		// confInvoked is reset as well, so a later conference has to be invoked again.
		if (call.isChaperone() && call.isConfInvoked() && call.isConferenceCall()) {
			call.setChaperoneConf(true);

		} else {
			call.setChaperoneConf(false);
			call.setConfInvoked(false);
		}
		if (state) {
			// A non-dialing call whose called name contains "Monitoring" with the number
			// "anonymous" is reported with an empty called number.
			if (!call.isDialing() && called_name != null && called_name.indexOf("Monitoring") >= 0 && "anonymous".equals(called_number)) {
				called_number = "";
			}
			// callInfo takes the type from the ObservedCall, which updateCallType set above,
			// rather than the raw callType argument.
			callControlStatusSink.callInfo(call.getHandle(), call.getCallType(),
					new CallPartyId(clng_name, clng_number, alt_clng_number),
					new CallPartyId(called_name, called_number),
					new CallPartyId(orig_called_name, orig_called_number),
					new CallPartyId(last_redirecting_name,
							last_redirecting_number), new CallPartyId(
							hunt_pilot_name, hunt_pilot_number),
					call.getGlobalId(), mapCallSecurity(callSecurity),
					calDisplayText, false);
		}
	}

	/**
	 * Returns CallSecurity.UNKNOWN_CALL_SECURITY for every level.
	 */
	public static CallSecurity mapCallSecurity(int level) {
		return CallSecurity.UNKNOWN_CALL_SECURITY;
	}

	public void headSetStatus(boolean headsetOn) {
		this.headsetOn = headsetOn;
	}

	public void hookSwitchStatus(int hookState) {
		this.hookState = hookState;
	}

	public void speakerEnableStatus(boolean speakerOn) {
		this.speakerOn = speakerOn;
	}

	public void speakerStatus(boolean status) {
	}

	/**
	 * Media counts as unavailable only when the speaker is off, the hook state is on-hook and the
	 * headset is off. Any one of them active gives true.
	 */
	public boolean getMediaAvail() {
		if (!speakerOn && hookState == HookSwitchFeature.ON_HOOK.getId() && !headsetOn) {
			return false;
		}
		return true;
	}

	public void callPreservationActive(boolean active) {
	}

	public void availableLines(int lines) {
	}

	/**
	 * Replaces every occurrence, scanning left to right without overlap. Example:
	 * replaceOld("\"555\"", "\"", "") returns "555". A null source returns null. An empty
	 * oldPattern is rejected because indexOf("") matches at start, which would never advance.
	 */
	public static String replaceOld(String source, String oldPattern, String newPattern) {
		if (source == null) {
			return null;
		}
		if (oldPattern.equals("")) {
			throw new IllegalArgumentException("Old pattern must have content.");
		}
		StringBuffer result = new StringBuffer();
		int start = 0;
		int found;
		while ((found = source.indexOf(oldPattern, start)) >= 0) {
			result.append(source.substring(start, found));
			result.append(newPattern);
			start = found + oldPattern.length();
		}
		result.append(source.substring(start));
		return result.toString();
	}

	/**
	 * Unlike the scan in processBtHfuEvent, this returns the first connected smartphone or
	 * computer among type-8 accessories, or -1 when there is none.
	 */
	public int findConnectedPhoneServiceLinkIDFromAccessory() {
		for (int iiI = 0; iiI < AccessoryData.getDeviceListSize(); ++iiI) {
			AccDevDataIF accDevData = AccessoryData.getDeviceAt(iiI);
			if (accDevData != null && accDevData.getDeviceType() == 8) {
				BTDevData btDevData = (BTDevData) accDevData;
				if (btDevData.isConnected() && (btDevData.isSmartPhone() || btDevData.isComputer())) {
					debug("find connected smartphone from accessory slid = "
							+ (int) btDevData.getServiceLinkId());
					return (int) btDevData.getServiceLinkId();
				}
			}
		}
		return -1;
	}

	public void btOn() {
		boolean lineExisted = false;
		isBtOff = false;
		info("###debug bt on called  mMobilePhoneConnectedStatus = "
				+ mMobilePhoneConnectedStatus);
		BluetoothEnabledProperty btProperty = (BluetoothEnabledProperty) SystemManager
				.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
		BluetoothHFUProperty hfuProperty = (BluetoothHFUProperty) SystemManager
				.getPropertyManager().getProperty("device.settings.accessories.bthfu");

		if (!hfuProperty.getEnabled() || !btProperty.getEnabled()) {
			debug("[btOn] - user_enabled_bt:" + btProperty.getUserEnabled()
					+ ",admin_enabled_bt:" + btProperty.getAdminEnabled()
					+ ", bt_enabled:" + btProperty.getEnabled()
					+ ", user_enabled_hfu:" + hfuProperty.getUserEnabled()
					+ ", admin_enabled_hfu:" + hfuProperty.getAdminEnabled()
					+ ", hfu_enabled:" + hfuProperty.getEnabled());
			return;
		}

		if (SystemManager.getPropertyManager().propertyExists(
				LineProperty.createPropertyName(2))) {
			LineProperty lineProperty = (LineProperty) SystemManager
					.getPropertyManager().getProperty(LineProperty.createPropertyName(2));
			if (lineProperty.getLineFeature().getLineType() != 3) {
				error("Second Line is occupied = "
						+ lineProperty.getLineFeature().getLabel());
				return;
			}
			lineExisted = true;
		}

		String mobileLabel = getMobileLabel();
		String mobileDN = getMobileDN();
		debug("###lineExisted = " + lineExisted + " mobile getMobileLabel= "
				+ mobileLabel + " getMobileDN= " + getMobileDN());
		if (!lineExisted) {
			addCallingLine(2, mobileLabel, mobileDN);
		}

		if (lineExisted
				&& ((BooleanProperty) SystemManager
						.getPropertyManager()
						.getProperty("device.settings.fullyregistered")).getValue()
				&& !mMobilePhoneConnectedStatus) {
			for (int iiI = 0; iiI < AccessoryData.getDeviceListSize(); ++iiI) {
				AccDevDataIF accDevData = AccessoryData.getDeviceAt(iiI);
				if (accDevData != null && accDevData.getDeviceType() == 8) {
					BTDevData btDevData = (BTDevData) accDevData;
					debug("query accessory data iiI=" + iiI + " bt data= "
							+ btDevData.getName() + " connect = "
							+ btDevData.isConnected() + " is smartphone = "
							+ btDevData.isSmartPhone());
					if (btDevData.isConnected() && (btDevData.isSmartPhone() || btDevData.isComputer())) {
						serviceLinkId = (int) btDevData.getServiceLinkId();
						debug("find connected smartphone: serviceLinkId = "
								+ serviceLinkId);
						// In-service is posted only when the HFU connection property is already
						// true. When it is false, only serviceLinkId is updated.
						if (((BooleanProperty) SystemManager
								.getPropertyManager()
								.getProperty("device.accessories.bt.hfuconnected")).getValue()) {
							mBtHfuProxy.HfuInServiceEvt(0, 0, 0, mobileDN);
							mBtHfuProxy.HfuServiceEvt(true);
						}
						return;
					}
				}
			}
		}

		debug("###btOn  mIsBTInService= " + mIsBTInService);
		// The re-announcement to management is skipped for computers. btHfuRetrieveInfo still asks
		// the linked device for its details.
		if (mIsBTInService) {
			if (!isComputer()) {
				debug("###btOn  isComputer= false ");
				mgmtSink.mobileConnected(2, 1);
				mgmtSink.updateLineNotify(2, 1, mobileLabel, mobileDN,
						mobileLabel, 3);
			}
			jniNativeBt.btHfuRetrieveInfo(serviceLinkId);
		}
	}

	/**
	 * Forgets the service link and sets isBtOff so that a following out-of-service event does not
	 * report a mobile disconnection.
	 */
	public void btOff() {
		serviceLinkId = -1;
		debug("btOff: serviceLinkId = -1", "");
		isBtOff = true;
		if (Property.propertyExists(LineProperty.createPropertyName(2))
				&& ((LineProperty) Property.getProperty(LineProperty.createPropertyName(2))).getLineType() == 2) {
		}
	}

	private void addCallingLine(int line, String label, String dn) {
		String lineDn = replaceOld(dn, "\"", "");
		if (lineDn == null)
			lineDn = "";
		String dispName = label;
		if (dispName == null)
			dispName = "";
		String lineLabel = label;
		if (lineLabel == null)
			lineLabel = "";

		debug("addCallingLine(): linex dn=" + lineDn + " label=" + lineLabel
				+ " dispName=" + dispName);
		mgmtSink.newLineNotify(line, line - 1, dispName, lineDn, lineLabel,
				true, true, true, true, true, 3);
	}

	private void removeCallingLine(int line) {
		if (mgmtSink != null) {
			mgmtSink.removeLineNotify(line);
		}
	}

	public void setMobileDN(String mMobilePhoneNumber) {
		this.mMobilePhoneNumber = mMobilePhoneNumber;
	}

	public String getMobileDN() {
		return mMobilePhoneNumber;
	}

	public int getmInBandValue() {
		return mInBandValue;
	}

	/**
	 * Phrase 4530 is stored as an empty string, so getMobileLabel falls back to the phrase instead
	 * of persisting it. A null label would throw at equals.
	 */
	public void setMobileLabel(String label) {
		if (label.equals(PhraseTags.getPhraseText(4530))) {
			label = "";
		}
		PropertyHelper.commitStringProperty(
				"device.settings.bt.hfu.mobilephonenumber", label);
	}

	/**
	 * Inverse of setMobileLabel: a missing property or an empty value both give phrase 4530.
	 */
	public String getMobileLabel() {
		String label = PhraseTags.getPhraseText(4530);
		if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.bt.hfu.mobilephonenumber")) {
			label = ((StringProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.bt.hfu.mobilephonenumber")).toString();
			if (label.equals("")) {
				label = PhraseTags.getPhraseText(4530);
			}
		}
		return label;
	}

	private void setMobilePhoneConnectedStatus(boolean mMobilePhoneConnectedStatus) {
		debug("setmobilephone stat : to " + mMobilePhoneConnectedStatus);
		this.mMobilePhoneConnectedStatus = mMobilePhoneConnectedStatus;
	}

	public boolean getMobilePhoneConnectedStatus() {
		return mMobilePhoneConnectedStatus;
	}

	/**
	 * Handler for events posted to mBtHfuProxy. Its methods run on the module queue and share the
	 * adapter's fields with the bridge and call-control listeners.
	 */
	private IBtHfuListener mBtHfuListener = new IBtHfuListener() {
		public void HfuInServiceEvt(int dnUpdateFlag, int dateTimeUpdateFlag,
				int subscriberNumberCallStatus, String subscriberNumber) {
			String connectedPhoneName = AccessoryData.getConnectedPhoneName();
			info("Received HfuAppInServiceEvt:" + "subscriberNumber="
					+ subscriberNumber + " connectedPhoneName= "
					+ connectedPhoneName);

			setMobileDN(subscriberNumber);
			
			// keep the current label when the phone name is unknown
			if (!connectedPhoneName.equals("")) {
				setMobileLabel(connectedPhoneName);
			}

			setMobilePhoneConnectedStatus(true);
			
			if (!isComputer()) {
			mgmtSink.updateLineNotify(2, 1,
					subscriberNumber, subscriberNumber, connectedPhoneName,
					3);

			mgmtSink.mobileConnected(2, 1);

			// A level still at its initial 6 has never been reported, so it is not replayed.
			if (mSignalLevel != 6) {
				mgmtSink.mobileSignalStatus(2,
						1, mSignalLevel);
			}
			if (mBatteryLevel != 6) {
				mgmtSink.mobileBatteryStatus(2,
						1, mBatteryLevel);
			}
			}
			mIsBTInService = true;
			// Committing rather than only setting the value is what notifies property listeners,
			// including this adapter's propertyChanged.
			if (!isComputer()) {
			((BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.accessories.bt.hfuconnected")).setValue(true);
			((BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.accessories.bt.hfuconnected")).commit();
			}
			jniNativeBt.btHfuRetrieveInfo(serviceLinkId);
		}

		// Drops every mobile call through HfuAllCallRemovedEvt and resets in-band, hold-and-accept
		// and in-service state. mobileDisconnected is skipped after btOff. The hfuconnected
		// property is set to false here but not committed.
		public void HfuOutOfServiceEvt(int reason) {
			info("Received HfuAppOutOfServiceEvt: " + " status=" + reason);

			setMobilePhoneConnectedStatus(false);
			if (!isBtOff)
				mgmtSink.mobileDisconnected(
						2, 1);
			HfuAllCallRemovedEvt();
			mInBandValue = 0;
			mIsHoldAndAccept = false;
			mIsBTInService = false;
			info("Received HfuAppOutOfServiceEvt:"
					+ " value ===" +
					((BooleanProperty) SystemManager.getPropertyManager().getProperty(
							"device.accessories.bt.hfuconnected")).getValue());
			((BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.accessories.bt.hfuconnected")).setValue(false);


		}

		// Stamps the active start time and moves the call to connected or remote-in-use, depending
		// on whether the audio link is up. An unknown index is only logged.
		private void activeCall(int call) {
			System.out
					.println(EmbraceCcAdapter.class.getSimpleName() + ": activeCall ");
			// Test, if no call handle for given call, return
			ObservedCall observedCall = obsCallList.get(call);
			if (observedCall == null) {
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.tr.info(EmbraceCcAdapter.class
							.getSimpleName(), " ", new StringBuilder(
							"activeCall=").append(call).toString());
				}
				return;
			}
			long startActiveTime = System.currentTimeMillis();
			System.out.println(" startActiveTime:" + startActiveTime);
			observedCall.setStartActiveTime(startActiveTime);
			observedCall.updateState(getConnectedState());
		}

		// Creates the ObservedCall for a new mobile call, with the start state chosen by
		// callStatus. 5 gives inbound ringing with the ring tone, 1 an outbound call in the
		// connected state, 3 outbound proceeding, 6 inbound ringing with the ringer off, 4
		// outbound ringout, and 2 outbound hold. Any other status creates nothing.
		public void HfuCallAddedEvt(int call, int callStatus, char[] callNumber) {
			// A null number becomes an empty array so that new String(callNumber) below cannot
			// fail.
			if (callNumber == null) {
				callNumber = new char[0];
			}
			info("Received HfuCallAddedEvt: " + " index=" + call + "state="
					+ callStatus + "line=" + new String(callNumber));

			callIndex = call;
			if (callStatus == 5) {
				if (!mIsAudioConnected
						&& mInBandValue == 1) {
				}
				// A local fake off-hook call at index 4 is ended before the incoming call appears,
				// so only one of them is presented.
				if (obsCallList
						.get(4) != null) {
					endCall(4,
							true);
				}
				mCallerId = "";
				playRingTone(true);

				createCall(ObservedCall.STATE_RINGIN,
						1, call);
				obsCallList.get(call).setClngNumber(new String(callNumber));
				updateCallInfo(obsCallList.get(call), new String(callNumber),
						 true, 1,call);
			} else if (callStatus == 1) {
				// A SIP call that is connected with audio on the link is put on hold before the
				// mobile call takes over. Computers skip the hold.
				if (getConnectedState() == ObservedCall.STATE_CONNECTED
						&& !isComputer()) {
					holdSIPCall();
				}
				reqSipToUpdateRinger();

				createCall(getConnectedState(),
						2, call);
				obsCallList.get(call).setClngNumber(new String(callNumber));
				// For a computer with an active SIP call, no caller info is pushed. createCall
				// also leaves the new call's state unapplied in that case.
				if (!isComputer() || !hasActiveSipCall()) {
				updateCallInfo(obsCallList.get(call), new String(callNumber),
							 true, 2,call);
				}
			} else if (callStatus == 3) {
				createCall(ObservedCall.STATE_PROCEED,
						2, call);
				obsCallList.get(call).setClngNumber(new String(callNumber));
				updateCallInfo(obsCallList.get(call), new String(callNumber),
						 true, 2,call);

				if (obsCallList
						.get(4) != null) {
					endCall(4,
							true);
				}
			} else if (callStatus == 6) {
				// For status 6 the SIP ringer is stopped and playRingTone(false) sets the local
				// HFP ringer to silent.
				reqSipToStopRinger();

				playRingTone(false);

				createCall(ObservedCall.STATE_RINGIN,
						1, call);
				obsCallList.get(call).setClngNumber(new String(callNumber));
				updateCallInfo(obsCallList.get(call), new String(callNumber),
						 true, 1,call);

			} else if (callStatus == 4) {
				reqSipToStopRinger();

				createCall(ObservedCall.STATE_RINGOUT,
						2, call);
				obsCallList.get(call).setClngNumber(new String(callNumber));
				updateCallInfo(obsCallList.get(call), new String(callNumber),
						 true, 2,call);

				if (obsCallList
						.get(4) != null) {
					endCall(4,
							true);
				}

			} else if (callStatus == 2) {
				createCall(ObservedCall.STATE_HOLD,
						2, call);
				obsCallList.get(call).setClngNumber(new String(callNumber));
				updateCallInfo(obsCallList.get(call), new String(callNumber),
						 true, 2,call);
			}
		}

		// Status 1 makes the call active, 4 sets ringout and 2 sets hold. After that, any non-null
		// number replaces the stored calling number and re-sends caller info.
		public void HfuCallUpdatedEvt(int call, int callStatus, char[] callNumber) {
			info("Received HfuCallUpdatedEvt: " + " index=" + call + "state="
					+ callStatus);
			callIndex = call;
			if (callStatus == 1) {
				boolean isActiveSipCall = hasActiveSipCall();
				boolean isResumingCall = hasResumingSipCall();

				TraceDefaults.tr.info("EmbraceCcAdapter", "HfuCallUpdatedEvt",
						"isActiveSipCall:" + isActiveSipCall + ","
						+ "isResumingCall:" + isResumingCall
						+ "," + "connectedState:" + getConnectedState());

				ObservedCall observedCall = obsCallList.get(call);

				// With audio on the link and an active SIP call, the SIP call is held first.
				// Otherwise a held mobile call that the SIP side is resuming is fake-held, and the
				// update is dropped so that the SIP call keeps the audio.
				if (getConnectedState() == ObservedCall.STATE_CONNECTED
						&& isActiveSipCall) {
					if (!isComputer()) {
					// try to hold sip call first, if active
					holdSIPCall();
					}
				} else {
					if (observedCall != null && observedCall.isHeld()
							&& isResumingCall) {
						// the sip active call is still active or going to be
						// active soon
						// ignore this update
						
						hfuCallFakeHold(observedCall.getHandle());
						
						TraceDefaults.tr
								.info("EmbraceCcAdapter",
										"HfuCallUpdatedEvt",
										"sip call is still active or active soon. ignore this update.");
						return;
					}
				}

				// If the Bluetooth headset is the current audio path, the HFU media session is
				// stopped. Otherwise it is started for the now active call.
				CallUiModel cuim = CallUi.getCallUIModel();
				if (cuim != null && cuim.isBtHeadsetCurrentAudio()) {
					if (hfuSession != null) {
						hfuSession.stop();
					}
				} else {
					if (hfuSession != null) {
						hfuSession.start();
					}
				}

				activeCall(call);
				stopRingTone();
				reqSipToStopRinger();
			} else if (callStatus == 4) {
				ObservedCall observedCall = obsCallList.get(call);
				if (observedCall!=null) {
					observedCall.updateState(ObservedCall.STATE_RINGOUT);	
				}
				// While a SIP call is active, a ringing-out mobile call starts the HFU media
				// session unless the Bluetooth headset owns the audio.
				if (hasActiveSipCall()) {
					CallUiModel cuim = CallUi.getCallUIModel();
					if (cuim != null && !cuim.isBtHeadsetCurrentAudio() && hfuSession != null ) {
						hfuSession.start();
					}
				}
			} else if (callStatus == 2) {
				ObservedCall observedCall = obsCallList.get(call);
				if (observedCall!=null) {
					observedCall.updateState(ObservedCall.STATE_HOLD);	
				}
			}
			// A changed number sets the numberChanged flag and re-sends caller info with call type
			// 1.
			if (callNumber != null) {
				String number = new String(callNumber);
				System.out.println("HfuCallUpdatedEvt: number was change");
				
				ObservedCall observedCall = obsCallList.get(call);
				if (observedCall!=null) {
					observedCall.setClngNumber(number);
					observedCall.setNumberChanged(true);
					
					updateCallInfo(observedCall,
							number, true,
							1, call);
				}
			}
		}

		// Stops ringing and disposes the call if it is known. A pending hold-and-accept from
		// HFUAction event 4504 is then sent to the phone and cleared.
		public void HfuCallRemovedEvt(int call) {
			info("Received HfuCallRemovedEvt: " + " index=" + call + "index="
					+ call);
			callIndex = -1;
			mCallerId = "";
			if (obsCallList.get(call) != null) {
				stopRingTone();
				endCall(call, true);
			}

			if (mIsHoldAndAccept) {
				jniNativeBt.btHfuHoldAndAcceptCall(serviceLinkId);
				mIsHoldAndAccept = false;
			}
		}

		// Clears the caller id and any ring tone, then ends every observed call and empties the
		// list. This is used for out-of-service, where the phone's calls are gone.
		public void HfuAllCallRemovedEvt() {
			info("Received HfuAllCallRemovedEvt: ");
			callIndex = -1;
			mCallerId = "";
			if (ObservedCallList.getRingInCall() != null) {
				stopRingTone();
			}
			ObservedCallList.endAllCalls();
			obsCallList.cleanup();
		}

		// Enable: creates the HFU media session once (stopping RTP first), holds SIP if any local
		// call exists, stops the HFP ringer, starts media for a computer or for a ringing or
		// active mobile call, and refreshes states. Disable: refreshes states, asks SIP to update
		// its ringer, and removes the session.
		public void HfuCallAudioEvt(boolean enable) {
			info("Received HfuCallAudioEvt:" + " enable = " + enable);
			if (enable) {
				if (hfuSession == null) {
					// stop the rtp stream
					MsRTPHandler.stopRTPSession();
					hfuSession = (HFUSession) SessionManagerImpl.getInstance()
							.createSessionInternal("hfu://");
				}
				// The SIP side is asked to hold if any fake-held, remote-in-use, held or connected
				// call exists, so that the link audio does not mix with a SIP call.
				if (ObservedCallList.getFakeHoldCall() != null || ObservedCallList.getRemInUse() != null
							|| ObservedCallList.getHeldCall() != null || ObservedCallList.getConnectedCall() != null) {
					holdSIPCall();
				}
				debug("hfucallaudioevent");
				JniNativeMsApi.stopHFPRinger(2,
						true);
				if (hfuSession != null) {

					CallUiModel cuim = CallUi.getCallUIModel();
					if (isComputer() && (cuim == null || !cuim.isBtHeadsetCurrentAudio())) {
						hfuSession.start();
					} else if ((ObservedCallList.getRingInCall() != null || ObservedCallList
							.getActiveCall() != null)
							&& (cuim == null || !cuim.isBtHeadsetCurrentAudio())) {
						hfuSession.start();
					}

				}

				// Because mIsAudioConnected is already true, getConnectedState returns connected
				// here, so fake-held and remote-in-use calls move back to connected. Held calls
				// stay held.
				CallHandle holdCall = ObservedCallList.getFakeHoldCall();
				if (holdCall != null) {
					updateCallState(holdCall, getConnectedState());
				}
				
				holdCall = ObservedCallList.getRemInUse();
				if (holdCall != null) {
					updateCallState(holdCall, getConnectedState());
				}
				
				holdCall = ObservedCallList.getHeldCall();
				if (holdCall != null) {
					updateCallState(holdCall, ObservedCall.STATE_HOLD);
				}
			} else {
				CallHandle connectedCall = ObservedCallList.getConnectedCall();
				if (connectedCall != null) {
					updateCallState(connectedCall, getConnectedState());
				}

				CallHandle holdCall = ObservedCallList.getHeldCall();
				if (holdCall != null) {
					updateCallState(holdCall, ObservedCall.STATE_HOLD);
				}

				CallHandle fakeHoldCall = ObservedCallList.getFakeHoldCall();
				// Without the link, getConnectedState returns remote-in-use, so connected and
				// fake-held calls are both shown as in use on the mobile.
				if (fakeHoldCall != null) { // enforce to change to connected
											// state
					updateCallState(fakeHoldCall, getConnectedState());
				}

				reqSipToUpdateRinger();
				if (hfuSession != null) {
					hfuSession.stop();
					hfuSession.close();
					SessionManagerImpl.getInstance()
							.removeSession(hfuSession);
					hfuSession = null;
				}

			}

		}

		public void HfuServiceEvt(boolean ok) {
			info("Received HfuAppServiceEvt: " + " service=" + ok);
			mgmtSink.mobileServiceStatus(2, 1, ok);
		}

		// Computers report no levels. The level is cached even while the phone is not connected,
		// so HfuInServiceEvt can replay it later.
		public void HfuSignalEvt(int level) {
			if (isComputer())
				return;

			info("Received : HfuSignalEvt level=" + level);
			mSignalLevel = level;
			if (getMobilePhoneConnectedStatus()) {
				mgmtSink.mobileSignalStatus(2,
						1, level);
			}
		}

		public void HfuBattchgEvt(int level) {
			if (isComputer())
				return;

			info("Received HfuAppBattchgEvt: " + " level=" + level);
			mBatteryLevel = level;
			if (getMobilePhoneConnectedStatus()) {
				mgmtSink.mobileBatteryStatus(2, 1,
						level);
			}
		}

		public void HfuUpdateLineDn(String name, String dn, String label,
				int type) {
			if (isComputer())
				return;

			info("Received HfuUpdateLineDn: " + " name=" + name + " dn=" + dn
					+ " label= " + label + " type = " + type);
			setMobileDN(dn);
			setMobileLabel(label);
			mgmtSink.updateLineNotify(2, 1,
					name, dn, label, type);
		}

		// Status 0 resumes the HFU media session unless the Bluetooth headset owns the audio.
		// Status 2 stops it. Other values do nothing.
		public void HfuAppCallheldEvt(int status) {
			info("Recieved HfuAppCallheldEvt, callHeld=" + status);

			if (status == 0) {
				CallUiModel cuim = CallUi.getCallUIModel();
				if (cuim == null || !cuim.isBtHeadsetCurrentAudio()) {
					if (hfuSession != null) {
						hfuSession.start();
					}
				}
			} else if (status == 2) {
				if (hfuSession != null) {
					hfuSession.stop();
				}
			}
		}

		public void HfuAppVolumeEvt(int level) {
			info("Received HfuAppVolumeEvt: " + " level=" + level);
		}

		public void HfuAppCallerIdEvt(String number, int type) {
			info("Received HfuAppCallerIdEvt: " + " phoneNumber=" + number
					+ ", type=" + type);
		}
	};
	private ICallControlBridge.Proxy embraceccBridgeProxy;
	/**
	 * Bridge the SIP side calls through embraceccBridgeProxy to make room for a SIP call, query
	 * mobile call states, or pass on ringer decisions.
	 */
	private ICallControlBridge embraceccBridge = new ICallControlBridge() {
		// Makes room for a new SIP call. A connected mobile call is fake-held on a phone; on a
		// computer its audio is dropped and it is marked remote-in-use. A dialing call is ended
		// through HFUAction event 9. Every path returns true, and the timeout is only logged.
		public boolean waitingToStartNewCall(int timeout)
				throws CallControlBridgeException, MethodCanceledException {
			CallHandle connected_call = null;
			CallHandle dialing_call = null;
			debug("waitingToStartNewCall, timeout: " + timeout);

			connected_call = ObservedCallList.getConnectedCall();
			dialing_call = ObservedCallList.getDialoutCall();

			if (connected_call != null || dialing_call != null) {
				// 1. HOLD connected call
				if (connected_call != null) {
					debug("waitingToStartNewCall, hold active call, handle: "
							+ connected_call.getValue());

					if (isComputer()) {
						btDisconnectAudioLink(serviceLinkId);
						updateCallState(
								connected_call, ObservedCall.STATE_REMINUSE);
					} else {
						hfuCallFakeHold(connected_call);
					}

					debug("waitingToStartNewCall, waiting for call to be held, handle: "
							+ connected_call.getValue());
				}

				// 2. end the dialing call
				if (dialing_call != null) {
					HFUAction(9,
							dialing_call);
				}
				return true;
			} else {
				debug("waitingToStartNewCall, no active call or no dial out call");
				return true;
			}
		}

		// The timeout is not used. The result comes straight from the static lookup in
		// ObservedCallList.
		@Override
		public boolean hasActiveCall(int timeout)
				throws CallControlBridgeException, MethodCanceledException {
			return obsCallList != null
					&& ObservedCallList.getActiveCall() != null;
		}

		@Override
		public boolean hasRingInCall(int timeout)
				throws CallControlBridgeException, MethodCanceledException {
			return obsCallList != null
					&& ObservedCallList.getRingInCall() != null;
		}

		@Override
		public boolean hasFakeHoldCall(int timeout)
				throws CallControlBridgeException, MethodCanceledException {
			return obsCallList != null
					&& ObservedCallList.getFakeHoldCall() != null;
		}

		// Returns false for every call, so the SIP side never sees a mobile call as resuming.
		@Override
		public boolean hasResumingCall(int timeout)
				throws CallControlBridgeException, MethodCanceledException {
			return false;
		}

		// Receives the SIP side's ringer decision. The HFP ringer is stopped first, and nothing
		// more happens without a ringing mobile call. With in-band 1 and a session, the session
		// plays the ring and the local ringer is skipped. Example: in-band 0, ringing call,
		// isRinger true gives a stop, then startHFPRinger(2, true).
		@Override
		public boolean ringerUpdate(int timeout, boolean isRinger)
				throws CallControlBridgeException, MethodCanceledException {
			debug("embrace cc update ringer, isRinger: " + isRinger);

			
			JniNativeMsApi.stopHFPRinger(2, true);

			CallHandle call = ObservedCallList.getRingInCall();
			if (call != null) {

				mIsRinger = isRinger;
				if (isRinger == true) {
					if (mInBandValue == 1
							&& hfuSession != null) {
						mIsInbandPlaying = true;
						CallUiModel cuim = CallUi.getCallUIModel();
						if (cuim == null || !cuim.isBtHeadsetCurrentAudio()) {
							hfuSession.start();
						}
					}
					if (mIsInbandPlaying) {
						return true;
					}
				} else {
					if (mInBandValue == 1
							&& hfuSession != null) {
						hfuSession.stop();
					}
				}

				JniNativeMsApi.startHFPRinger(
						2, isRinger);
			}

			return true;
		}

	};

	/**
	 * Call-control commands from the desk phone UI for mobile calls. onLoad subscribes it to the
	 * call-control sink.
	 */
	private final class EmbraceCcListeners implements CallControlListenerIF {

		public EmbraceCcListeners() {
			super();
		}

		/**
		 * Digits are sent as DTMF over the link only for a connected mobile call. Others are
		 * dropped.
		 */
		public void dial(CallHandle call, char key) {
			info("dial():ps  call=" + call + " key=" + key);
			ObservedCall observedCall = obsCallList.get(call);

			if (observedCall != null && observedCall.isConnected()) {
				jniNativeBt.btHfuSendDtmf(serviceLinkId, key);
			}
			return;
		}

		/**
		 * An empty dial string does nothing. The dialer sends the string to the phone on the
		 * current serviceLinkId.
		 */
		public void dial(String dialStr, ICtiListener listener) {
			info("dial(): onhook case dialstr=" + dialStr);
			if (dialStr.length() > 0) {
				Dialer.getInstance().startDialer(serviceLinkId, dialStr,
						listener, callControlStatusSink);
			}
		}

		public void dial(String dialStr, ICtiListener listener,
				CallHandle handle, CallControlState intialState) {
			info("dial(): onhook case dialstr=" + dialStr + " callid="
					+ handle.getValue());
			if (dialStr.length() > 0) {
				Dialer.getInstance().startDialer(serviceLinkId, dialStr,
						listener, intialState, handle, callControlStatusSink);
			}
		}

		public void dialEnbloc(CallHandle call, char key) {
			dial(call, key);
		}

		public void dialEnbloc(String dialStr, ICtiListener listener) {
			dial(dialStr, listener);
		}

		public void dialString(String dialStr, int option) {
		}

		public void dialEnbloc(String dialStr, ICtiListener listener,
				CallHandle handle, CallControlState intialState) {
			dial(dialStr, listener, handle, intialState);
		}

		public void setExternalAppInfo(String appName, int inCallMonitor,
				int bossMode) {
		}

		public String getCurrentAppId() {
			return null;
		}

		public int getAudibleFeedback() {
			return 0;
		}

		public void setAudibleFeedbackInfo(int turnOn) {
		}

		public void setExternalAppSourceForDialer(int useDialer) {
		}

		public void featureInvoked(CallControlFeature feature) {
			info("featureInvoked():Case1featureVal=" + feature);
		}

		private CallHandle selectCallToApplyOffhook(CallHandle hint,
				CallHandle fallback) {
			return null;
		}

		/**
		 * Ends the local fake off-hook call at index 4, if one exists. It has no call on the phone
		 * to end.
		 */
		public void endFakeOffhookCalls() {
			if (obsCallList
					.get(4) != null) {
				endCall(4, true);
			}
		}

		/**
		 * Ignored while the mobile is out of service. On-hook with no handle clears local calls,
		 * and with a handle ends that call. Cancel on index 4 ends it locally. Otherwise the event
		 * id is read from the feature data (0 if none), local preparation runs, and HFUAction
		 * sends the command unless a case returns first.
		 */
		public void featureInvoked(CallHandle call, CallControlFeature feature) {
			info("featureInvoked():Case2  call=" + call + " featureVal="
					+ feature);

			if (mIsBTInService == false) {
				return;
			}
			int eventID = 0;

			if (feature == CallControlFeature.ONHOOK) {
				if (call.equals(CallHandle.NO_CALL_HANDLE)) {
					endFakeOffhookCalls();
					ObservedCallList.endAllActiveCalls(false);
					info("ONHOOK: no call handler");
				} else {
					EmbraceCcAdapter.getInstance().endHfuCall(call);
					info("ONHOOK: have call handler");
				}
				return;
			}
			else if (feature.getLabel().equalsIgnoreCase("Cancel") && ((Integer)call.getCallReference()).intValue() ==  4) {
				// cancel on the fake offhook call
				endCall(4, true);
				return;
			}

			if (feature.getData() != null)
				eventID = ((Integer) feature.getData()).intValue();

			info("eventID = " + eventID);
			switch (eventID) {
			// Event 2 holds SIP, stops the SIP ringer and creates the fake off-hook call at index
			// 4. HFUAction has no case for 2, so nothing is sent to the phone.
			case 2:
				holdSIPCall();
				reqSipToStopRinger();
				createCall(ObservedCall.STATE_OFFHOOK,
						2,
						4);
				break;

			case 9: {
				info("Encall a call:");

				if (ObservedCallList.getRingInCall() != null) {
					stopRingTone();
				}

				ObservedCall observedCall = obsCallList.get(call);
				if (observedCall != null && observedCall.isOffHook()) {
					// Ending the fake off-hook call is local only. HFUAction still runs, but it
					// returns early for index 4.
					if (((Integer)call.getCallReference()).intValue() ==  4) {
						endFakeOffhookCalls();
						break;
					}
					int state = 1;

					if (TraceDefaults.checkLevel(Level.INFO)) {
						TraceDefaults.tr
								.info(EmbraceCcAdapter.class.getSimpleName(),
										" ",
										new StringBuilder()
												.append("CALLEVENT_STATE: call=")
												.append(callIndex)
												.append(" state=")
												.append(state).toString());
					}

					observedCall.updateState(state);
				}
			}
				break;
			// A fake-held call was never held on the phone, so resuming it is local: reconnect the
			// state, restart media and return without HFUAction. A really held call goes on to
			// HFUAction. If the SIP hold fails, nothing is sent.
			case 10:
				if (holdSIPCall()) {
					ObservedCall observedCall = obsCallList.get(call);
					if (observedCall != null && observedCall.isFakeHeld()) {
						reqSipToStopRinger();
						updateCallState(call, getConnectedState());
						CallUiModel cuim = CallUi.getCallUIModel();
						if (cuim == null || !cuim.isBtHeadsetCurrentAudio()) {
							if (hfuSession != null) {
								System.out.println("embrace call unmute");
								hfuSession.start();
							}
						}
						return;
					}
					break;
				}
				TraceDefaults.tr.info(getClass().getName(), "featureInvoke", "sip call hold fail.");
				return;
			case 11:

				info("Answer: 11");
				// More than three tracked calls refuses the answer. Otherwise SIP is held and
				// HFUAction answers, or uses hold-and-accept when another call exists.
				if(obsCallList.getCallNumber() > 3) {
					System.out.print("Max call number, answer is no response");
					return;
				}
				holdSIPCall();
				info("Answer: 22");

				break;
			// Ignore marks the call ignored and silences it locally, muting the in-band session or
			// stopping the ringer. HFUAction has no case for 4500, so the phone keeps the call.
			case 4500:

				System.out.println("Ignore a call:");
				updateCallState(call, ObservedCall.STATE_IGNORED);
				if (mIsInbandPlaying) {
					if (hfuSession != null) {
						System.out.println("mute inband ringtone");
						hfuSession.stop();
						mIsInbandPlaying = false;
					}
				} else {
					stopRingTone();
				}
				break;
			// Decline marks the call ignored and stops ringing. HFUAction then ends the call on
			// the phone, as for event 9.
			case 4501:

				System.out.println("decline a call:");
				updateCallState(call, ObservedCall.STATE_IGNORED);
				stopRingTone();
				break;
			}
			HFUAction(eventID, call);
		}

		public void featureInvoked(Feature feature, int option) {
			info("featureInvoked():Case3 feature=" + feature + " reason="
					+ option);
		}

		public void featureInvoked(LineHandle lineKey, Feature feature,
				int option) {
			info("featureInvoked():Case4 line=" + lineKey.lineInstance
					+ " feature=" + feature + " reason=" + option);

		}

		public void authorizationResponse(CallHandle call,
				AuthorizationFeature authInfo) {
			info("authorizationResponse entered....type=" + authInfo.getAuthType());
		}

		/**
		 * The whole string is passed to the enbloc dialer and the dialer is stopped straight away.
		 * lineType is only logged.
		 */
		public void dialOnLine(String dialStr, ICtiListener listener,
				int lineType) {
			info("dialEnblocOnLine(): onhook case dialstr=" + dialStr
					+ "lineType=" + lineType);
			if (dialStr.length() > 0) {
				Dialer.getInstance().startDialerEnbloc(serviceLinkId, dialStr,
						listener, callControlStatusSink);
				Dialer.getInstance().stopDialer();
			}
		}

	}

	/**
	 * Connected when the Bluetooth audio link is up, remote-in-use when the call continues on the
	 * handset itself.
	 */
	private int getConnectedState() {
		int connectedState;

		if (mIsAudioConnected) {
			connectedState = ObservedCall.STATE_CONNECTED;
		} else {
			connectedState = ObservedCall.STATE_REMINUSE;
		}
		return connectedState;
	}

	public boolean getHFUAudioLinkState() {
		return mIsAudioConnected;
	}

	/**
	 * Applies a state to the call found by handle. An unknown handle is logged and ignored.
	 */
	private void updateCallState(CallHandle call, int state) {
		ObservedCall observedCall = obsCallList.get(call);
		// Test, if no call handle for given call, return
		if (observedCall == null) {
			info("updateCallState:call is null=");
			return;
		}
		info("CALLEVENT_STATE: state=" + state);
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.tr.info(EmbraceCcAdapter.class.getSimpleName(), " ",
					new StringBuilder().append("CALLEVENT_STATE: state=")
							.append(state).toString());
		}
		observedCall.updateState(state);
	}

	public boolean isTheOtherCallInActivedState(CallHandle call) {
		return ObservedCallList.isTheOtherCallInActivedState(call);
	}

	/**
	 * On a computer, ending only drops the audio link when one exists. On a phone, the HFU index
	 * is read from the handle's Integer reference and the end command is sent for it.
	 */
	public void endHfuCall(CallHandle call) {
		// do disconnect phone
		if (isComputer()) {
			// just disconnect audio
			if (mIsAudioConnected) {
				btDisconnectAudioLink(serviceLinkId);
			}
		} else {
			int call_index = (Integer) call.getCallReference();
			jniNativeBt.btHfuEndCall(serviceLinkId, call_index);
		}
	}

	/**
	 * A complete end disposes the call before the state change, so getCallNumber already counts it
	 * as gone. When the count reaches zero, preservation is cleared and the native CC API is told
	 * the HFU calls are finished. Call history is then refetched through getPBAP.
	 */
	public void endCall(int call, boolean complete) {
		info("EmbraceCcAdapter: endCall ");
		ObservedCall observedCall = obsCallList.get(call);
		// Test, if no call handle for given call, return
		int state;
		if (observedCall == null) {
			info("endcall index=" + call);

			return;
		}
		if (complete) {
			obsCallList.dispose(observedCall);
		}
		state = 1;

		observedCall.updateState(state);

		if (obsCallList.getCallNumber() == 0) {
			if (observedCall.isPreserved()) {
				((BooleanProperty) SystemManager.getPropertyManager().getProperty(
						"device.callagent.callpreservationisactive")).setValue(false);
				observedCall.setPreserve(false);
			}
			// this will notify systemmanager to go on
			debug("no more call  notify sip to continue");
			NativeCCAPIDeviceJni.CCAPIDeviceEndHFUCall(NativeCCAPIDeviceJni
					.CCAPIDevicegetDeviceID());
		}
		getPBAP();
	}

	public boolean hasHfuCall() {
		debug("hasHfuCall", " return = "
				+ (obsCallList != null && obsCallList.getCallNumber() != 0));
		return obsCallList != null && obsCallList.getCallNumber() != 0;
	}

	/**
	 * Asks the SIP adapter to make room, with a 1000 timeout. An exception is printed and reported
	 * as false, which callers such as feature 10 treat as failure.
	 */
	private boolean holdSIPCall() {
		try {
			return SipCcAdapter.getInstance().getCCBridgeProxy().waitingToStartNewCall(1000);
		} catch (CallControlBridgeException e) {
			e.printStackTrace();
		} catch (MethodCanceledException e) {
			e.printStackTrace();
		}
		return false;
	}

	public ICallControlBridge.Proxy getCCBridgeProxy() {
		return embraceccBridgeProxy;
	}

	public void propertyChanged(Property property) {
		info("propertyChanged in EmbraceCcAdapater = " + property.getName());

		if (property.getName().equals(
				"device.accessories.bt.hfuconnected")) {
			info("propertyChanged in HFU = "
					+ ((BooleanProperty) property).getValue());
			if (((BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.fullyregistered")).getValue()) {
				if (((BooleanProperty) SystemManager
						.getPropertyManager().getProperty(
								"device.accessories.bt.hfuconnected")).getValue()) {
					// handle label and DN
					EmbraceCcAdapter.this.btOn();
					if (!isComputer()) {
					String oldMobileLabel = getMobileLabel();
					String connectedPhoneName = AccessoryData
							.getConnectedPhoneName();

					if (!oldMobileLabel.equalsIgnoreCase(connectedPhoneName)) {
						debug("propertyChanged update label old mobileLabel= "
								+ oldMobileLabel + " new connectedPhoneName="
								+ connectedPhoneName);

						if (!connectedPhoneName.equals("")) {
							setMobileLabel(connectedPhoneName);
						}
					}

					mgmtSink.updateLineNotify(
							2, 1,
							connectedPhoneName, getMobileDN(),
							connectedPhoneName,
							3);

					BtReturnProperty btPro = (BtReturnProperty) SystemManager
							.getPropertyManager()
							.getProperty("device.settings.accessories.btreturnvalue");
					btPro.setLastConnectedMAC(AccessoryData
							.getConnectedPhoneMAC());
					}
				} else {
					if (!isComputer() && !getMobileDN().equalsIgnoreCase(
							PhraseTags
									.getPhraseText(4535))) {
						setMobileDN(PhraseTags
								.getPhraseText(4535));
						mgmtSink.updateLineNotify(
								2, 1,
								getMobileLabel(), getMobileDN(),
								getMobileLabel(),
								3);
					}
				}
			} else {
				// handle label
				String oldMobileLabel = getMobileLabel();
				String connectedPhoneName = AccessoryData
						.getConnectedPhoneName();
				if (!oldMobileLabel.equalsIgnoreCase(connectedPhoneName)) {
					debug("propertyChanged update label old mobileLabel= "
							+ oldMobileLabel + " new connectedPhoneName="
							+ connectedPhoneName);

					if (!connectedPhoneName.equals("")) {
						setMobileLabel(connectedPhoneName);
					}
				}
			}

			if (PBAPEnabled == false &&
					((BooleanProperty) SystemManager
							.getPropertyManager().getProperty(
									"device.accessories.bt.hfuconnected")).getValue()) {
				PBAPEnabled = true;
				EmbraceCcAdapter.this.startConnectPBAP();
			}

			if ( !(((BooleanProperty) SystemManager
							.getPropertyManager().getProperty(
									"device.accessories.bt.hfuconnected")).getValue())) {
				PBAPEnabled = false;
				getInstance().setHeaderMobileState(
						1, false);
				getInstance().setHeaderMobileState(
						2, false);

				// Setting PBAPSyncing to 1 returns it to the idle value that startConnectPBAP
				// requires, after contacts and call history are cleared.
				BtPBAPListProperty.PBAPSyncing = 1;
				BtContactProperty.getBtContactProperty().clear(false);
				PBAPCallHistoryProperty.getPBAPCallHistoryProperty(
						"device.pbapcalls.all").clear();
				EmbraceCcAdapter.this.stopPBAPConnection();
			}

		} else if (property.getName().equals(
				"device.settings.fullyregistered")) {
			boolean isFullyRegistered = ((BooleanProperty) property)
					.getValue();
			BooleanProperty callPreservation = ((BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.callagent.callpreservationisactive"));
			TraceDefaults.tr.info(getClass().getName(), " ", "fully registered changed = "
					+ isFullyRegistered + " callpreservation = "
					+ callPreservation.getValue());
			// Only when registration is lost and call preservation is inactive are the link audio
			// and indexes 0 to 2 torn down. The fake off-hook index 4 is not visited.
			if (isFullyRegistered == false && callPreservation.getValue() == false) {

				debug("ready to disconnect audio totoal = "
						+ obsCallList.getCallNumber());
				setMobilePhoneConnectedStatus(false);
				EmbraceCcAdapter.this.btDisconnectAudioLink(serviceLinkId);

				for (int call = 0; call < 3; ++call) {
					ObservedCall observedCall = obsCallList
							.get(call);
					if (observedCall != null) {
						debug("disconnect audio " + call);

						obsCallList.dispose(observedCall);
						observedCall.updateState(ObservedCall.STATE_ONHOOK);
					}
				}
			}
		}
	}

	public void propertyAdded(Property property) {
	}

	public void propertyRemoved(Property property) {
	}

	/**
	 * The check and the set of PBAPSyncing to 3 share one synchronized block, so only one fetch
	 * starts while another is running. Computers never fetch. History and contacts are cleared,
	 * then a worker thread sets header bit 2 and requests the four lists.
	 */
	public void getPBAP() {
		synchronized (this) {
			if (isComputer() 
					|| (BtPBAPListProperty.PBAPSyncing == 3)) {
				return;
			}
			BtPBAPListProperty.PBAPSyncing = 3;
		}
		// delete exist call history record
		deleteCallHistoryRecord();

		BtContactProperty ptReal = BtContactProperty.getBtContactProperty();
		ptReal.clear(true);

		new Thread(new Runnable() {
			public void run() {
				info("Ready to get PBAP");
				setHeaderMobileState(
						2, true);
				int ret;
				BtPBAPListProperty.PBAPSyncing = 3;
				ret = jniNativeBt.btGetMissing()
						+ jniNativeBt.btGetIncoming()
						+ jniNativeBt.btGetOutgoing()
						+ jniNativeBt.btGetPhonebook();

				debug("pbap ret = " + ret);
				// A nonzero sum of the four return codes counts as failure: header bit 2 is
				// cleared and syncing goes back to idle. Example: returns of 0, 0, 0, 0 give 0,
				// and the fetch is left running.
				if (ret != 0) {
					// stop status
					setHeaderMobileState(
							2, false);
					BtPBAPListProperty.PBAPSyncing = 1;
				}
			}
		}).start();
	}

	public void stopPBAPConnection() {
		jniNativeBt.btDisconnectPbap();
		pbapConnected = false;
	}

	/**
	 * Starts only when not connected, no connect thread is alive and PBAPSyncing is idle (1). It
	 * sets 2 and, after a three-second delay on a worker thread, connects. Success calls getPBAP;
	 * failure goes back to 1 so a later change can retry.
	 */
	public void startConnectPBAP() {
		if(pbapConnected) {
			return;
		}
		if (pbapThread != null && pbapThread.isAlive()) {
			info("pbapThread alive = " + pbapThread.isAlive());
			return;
		}
		
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.tr.info(getClass().getName(), " ",
					"PBAPSyncing = " + BtPBAPListProperty.PBAPSyncing);
		}
		if (BtPBAPListProperty.PBAPSyncing != 1) {
			return;
		}

		BtPBAPListProperty.PBAPSyncing = 2;
		
		pbapThread = new Thread(new Runnable() {
			public void run() {
				info("sleep 3 s    ! ");
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				info("call btconnectpbap     ! ");
				int ret = jniNativeBt.btConnectPbap();
				info("btconnectpbap  after ! ret = " + ret);
				if (0 == ret) {
					debug("Ready to CAll Get PBAP");
					
					pbapConnected = true;
					getPBAP();
				} else {
					info("btConnectpbap failed ret = " + ret);
					BtPBAPListProperty.PBAPSyncing = 1;
				}
			}
		});
		
		pbapThread.start();
	}

	/**
	 * Header bit 1 follows the audio link, so the indicator is lit while audio is carried over
	 * Bluetooth.
	 */
	void btCreateAudioLink(int serviceLinkId) {
		jniNativeBt.btCreateAudioLink(serviceLinkId);
		setHeaderMobileState(1, true);
	}

	void btDisconnectAudioLink(int serviceLinkId) {
		jniNativeBt.btDisconnectAudioLink(serviceLinkId);
		setHeaderMobileState(1, false);
	}

	public void deleteCallHistoryRecord() {
		PBAPCallHistoryProperty missedCallProperty = PBAPCallHistoryProperty
				.getPBAPCallHistoryProperty("device.pbapcalls.all");
		missedCallProperty.clear();

	}

	/**
	 * type is a bit in mobileState. Example: mobileState 3 with type 1 cleared gives 2, so the
	 * header still shows the mobile. This synchronizes on the adapter, as getPBAP does, but the
	 * header update itself happens outside the lock.
	 */
	public void setHeaderMobileState(int type, boolean sync_contact) {
		info("setMobilestate: setMobilestate..type= " + type
				+ " value = " + sync_contact + " mobileState ="
				+ mobileState);

		synchronized (this) {
			if (sync_contact) {
				mobileState |= type;
			} else {
				mobileState &= ~type;
			}

			CallUi.getCallUIModel().getHeader().setBtMobile(mobileState > 0);
		}
		CallUi.getCallUIModel().updateMobileHeader();
	}

	/**
	 * An active SIP call suppresses the local ringer. With in-band 1 and ringing, the media UI
	 * plays the in-band ring and the HFP ringer is skipped. Otherwise the HFP ringer is set to
	 * mIsRinger. An in-band ring already playing also skips the HFP ringer.
	 */
	void playRingTone(boolean isRinger) {
		boolean isActiveSipCall = hasActiveSipCall();
		
		if (isActiveSipCall) {
			mIsRinger = false;
		} else {
			mIsRinger = isRinger;
		}

		if (!isActiveSipCall && isRinger == true && mInBandValue == 1) {
			mIsInbandPlaying = true;
			MediaControlUI.getInstance().startBTInBandRing();
		}
		if (mIsInbandPlaying){
			return;
		}

		JniNativeMsApi.startHFPRinger(2,
				mIsRinger);

	}
	
	/**
	 * Asks the SIP adapter with a 200 timeout. Any bridge exception is printed and reported as no
	 * active call.
	 */
	private boolean hasActiveSipCall() {
		boolean isActiveSipCall = false;
		
		try {
			isActiveSipCall = SipCcAdapter.getInstance().getCCBridgeProxy().hasActiveCall(200);
		} catch (CallControlBridgeException e) {
			e.printStackTrace();
		} catch (MethodCanceledException e) {
			e.printStackTrace();
		}
		
		return isActiveSipCall;
	}
	
	/**
	 * Same pattern with hasResumingCall: a failure counts as not resuming, so HfuCallUpdatedEvt
	 * then activates the mobile call.
	 */
	private boolean hasResumingSipCall() {
		try {
			return SipCcAdapter.getInstance().getCCBridgeProxy().hasResumingCall(200);
		} catch (CallControlBridgeException e) {
			TraceDefaults.tr.printStackTrace(e);
		} catch (MethodCanceledException e) {
			TraceDefaults.tr.printStackTrace(e);
		}
		
		return false;
	}

	/**
	 * An in-band ring is stopped on its own and returns. Otherwise the HFP ringer is stopped and
	 * the SIP side is asked to update its own ringer.
	 */
	void stopRingTone() {
		if (mIsInbandPlaying) {
			mIsInbandPlaying = false;
			MediaControlUI.getInstance().stopBTInBandRing();

			return;
		}
		System.out.println(" EmbraceCcAdapter: stopRingTone");
		JniNativeMsApi.stopHFPRinger(2,
				true);
		reqSipToUpdateRinger();
	}

	void reqSipToUpdateRinger() {
		ringerUpdateToSIP(true);
	}

	void reqSipToStopRinger() {
		ringerUpdateToSIP(false);
	}

	/**
	 * Sends the ringer decision to the SIP side with a 2000 timeout. Failures are logged and not
	 * passed on.
	 */
	void ringerUpdateToSIP(boolean isRinger) {
		try {
			debug("sip ringer update: " + isRinger);
			SipCcAdapter.getInstance().getCCBridgeProxy().ringerUpdate(2000, isRinger);
		} catch (Exception e) {
			error("update embrace ringer failed due to exception " + e);
		}
	}
	
	/**
	 * Only acts while the audio link is up. The mobile call stays active on the phone but is
	 * marked fake-held locally, and its media is stopped so that the SIP call can take the audio.
	 * Without audio, the call is left as it is.
	 */
	private void hfuCallFakeHold(CallHandle call) {
		info("hfuCallFakeHold: ");

		if (call == null)
			return;
		if (mIsAudioConnected) {
			// mark the call fake held and let the sip call take over the audio
			reqSipToUpdateRinger();

			updateCallState(call, ObservedCall.STATE_FAKEHOLD);
			if (hfuSession != null) {
				hfuSession.stop();
			}
		}
	}

	/**
	 * Turns a feature event id into a native HFU command on serviceLinkId, using the call index
	 * from the handle's reference. A null handle and the fake off-hook index 4 send nothing, and
	 * so does any event id without a case.
	 */
	private void HFUAction(int eventID, CallHandle call) {
		if (call == null)
			return;
		int call_index = (Integer) call.getCallReference();
		ObservedCall observedCall = null;

		info("HFUAction:  index=" + call_index + " event = " + eventID);
		// the fake offhook call has no counterpart on the mobile phone
		if (call_index == 4)
			return;

		switch (eventID) {
		case 1:
			jniNativeBt.btHfuRedial(serviceLinkId);
			break;
		case 3:
			// A swap is requested only with more than one call and a known target.
			if (obsCallList.getCallNumber() > 1 && obsCallList.get(call) != null) {
				jniNativeBt.btHfuSwapCalls(serviceLinkId);
			}
			break;
		case 9:
		case 4501:
			if (isComputer()) {
				if (mIsAudioConnected) {
					btDisconnectAudioLink(serviceLinkId);
				}
			} else if (call_index == 0) {
				// no specific call: end every connected call
				for (int index = 0; index < 3; ++index) {
					observedCall = obsCallList.get(index);
					if (observedCall != null && observedCall.isConnected()) {
						jniNativeBt.btHfuEndCall(serviceLinkId, index);
					}
				}
			} else {
				jniNativeBt.btHfuEndCall(serviceLinkId,
						call_index);
			}
			break;
		case 10:
			observedCall = obsCallList.get(call);
			// Event 10 swaps only when the target is not connected, which brings a held call back.
			if (observedCall != null && !observedCall.isConnected()) {
				jniNativeBt.btHfuSwapCalls(serviceLinkId);
			}
			break;
		case 11:
			if (obsCallList.getCallNumber() > 1) {
				jniNativeBt.btHfuHoldAndAcceptCall(serviceLinkId);
			} else {
				jniNativeBt.btHfuAnswerCall(serviceLinkId,
						call_index);
			}
			break;
		case 4503:

			debug("move audio: mIsAudioConnected="
					+ mIsAudioConnected + "delay stauts = "
					+ moveAudioDelayComplete);

			// Moving audio toggles the link: drop it when connected, create it otherwise. The link
			// events then update states and media.
			if (mIsAudioConnected) {
				btDisconnectAudioLink(serviceLinkId);
			} else {
				btCreateAudioLink(serviceLinkId);
			}
			break;
		case 4504:
			// With fewer than three calls the target is ended. With three, a held target is ended
			// and hold-and-accept is sent after its removal, while an active target is replaced by
			// release-and-accept.
			if (obsCallList.getCallNumber() < 3) {
				jniNativeBt.btHfuEndCall(serviceLinkId,
						call_index);
			} else {
				if (call != null) {
					observedCall = obsCallList.get(call);
					if (observedCall != null) {
						if (observedCall.isHeld()) {
							jniNativeBt.btHfuEndCall(serviceLinkId,
									call_index);
							mIsHoldAndAccept = true;
						} else {
							jniNativeBt
									.btHfuReleaseAndAcceptCall(serviceLinkId);
						}
					}
				}

			}
			break;
		default:
			break;
		}

	}

	/**
	 * state is the initial state and i the call index. direction 1 is inbound, 2 outbound and 3
	 * forward. Any other direction is unknown, or outbound when state is 13.
	 */
	private void createCall(int state, int direction, int i) {
		System.out
				.println(EmbraceCcAdapter.class.getSimpleName() + ": createCall ");

		int line;
		int call;
		int callAttr;
		CallType type;

		line = 2;
		call = i;
			type = CallType.UNKNOWN;
			switch (direction) {
			case 1:
					type = CallType.INBOUND;
					break;
			case 2:
					type = CallType.OUTBOUND;
					break;
			case 3:
				type = CallType.FORWARD;
				break;
			default:
					type = CallType.UNKNOWN;
				if (state == ObservedCall.STATE_REMINUSE) {
						type = CallType.OUTBOUND;
					}
					break;
			}
			callAttr = 0;
		
		System.out.println(EmbraceCcAdapter.class.getSimpleName() + ": createCall ctype="
				+ type);

		ObservedCall observedCall = obsCallList.get(call);
		// Test for existing call with same call handle

		if (observedCall == null) {
			// callAttr is 0 here, and mapCallAttr(0) returns 0. The clamp guards against the -1
			// that mapCallAttr gives for unmapped values.
			int callAttribute = mapCallAttr(callAttr);
			if (callAttribute < 0) {
				callAttribute = 0;
			}
			// Index 0 gets CallId.UNSPECIFIED_CALL_ID, and any other index gets its own CallId.
			observedCall = new ObservedCall(line, call, type, callAttribute,
					call == 0 ? CallId.UNSPECIFIED_CALL_ID
							: CallId.getCallId(call));
			obsCallList.put(call, observedCall);
		} else {
			error("CALLEVENT_CREATED: can not auto create outbound without first receiving CALLEVENT_CREATED");
			if (i != 4) {
				return;
			}
			endCall( 4, true );
			
			int callAttribute = mapCallAttr(callAttr);
			if (callAttribute < 0) {
				callAttribute = 0;
			}
			observedCall = new ObservedCall(line, call, type, callAttribute,
					call == 0 ? CallId.UNSPECIFIED_CALL_ID
							: CallId.getCallId(call));
			obsCallList.put(call, observedCall);
		}
		long startTime = System.currentTimeMillis();
		System.out.println("startTime :" + startTime);
		observedCall.setStartTime(startTime);

		// set call disposition 
		if (type == CallType.INBOUND) {
			observedCall.setDisposition(0);
		} else {
			observedCall.setDisposition(2);
		}
		info("CreateCall: call created on line=" + observedCall.getLineId()
				+ " call=" + observedCall.getCallId() + " calltype="	+ type.toString()
				+ " state=" + state);

		// special handle for computer, when active call presents, computer
		// skip the offhook action, just dial from jabber client
		if (type == CallType.OUTBOUND && isComputer() && state == ObservedCall.STATE_OFFHOOK) {
			info("commputer cannot create call, change to onhook");
			observedCall.updateState(ObservedCall.STATE_ONHOOK);
			obsCallList.dispose(observedCall);
		} else {
			// For a computer with an active SIP call, the call is stored but its state is not
			// applied, so it is not presented over the SIP call.
			if (!isComputer() || !hasActiveSipCall()) {
				observedCall.updateState(state);
			}
		}
	}

	void debug(String tag, String msg) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.tr.debug(getClass().getName(), tag, msg);
		}
	}

	void debug(String msg) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.tr.debug(getClass().getName(), " ", msg);
		}
	}

	void info(String msg) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.tr.info(EmbraceCcAdapter.class.getSimpleName(), " ", msg);
		}
	}

	/**
	 * Errors are written at every trace level, unlike debug and info, which check the level first.
	 */
	void error(String msg) {
		TraceDefaults.tr.error(getClass().getName(), " ", msg);
	}

	public boolean checkEmbraceLineExist() {
		LineProperty lineProperty = null;
		if (SystemManager.getPropertyManager().propertyExists(
					LineProperty.createPropertyName(2))) {
			lineProperty = (LineProperty)SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(2));
			if (lineProperty.getLineFeature().getLineType() == 3) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles only events whose attr is 268435455, and among them only state 13, call
	 * preservation. For indexes 0 to 2, calls that are not connected are dropped, and so are
	 * connected calls on a computer. Connected calls on a phone enter preservation. If none
	 * entered preservation, the native CC API is told to go on.
	 */
	public void onCallEvent(int state, int attr, int globalId) {
		if (attr != 268435455) {
			return;
		}
		switch (state) {
			case 13 /* CC_CALLEVENT_PRESERVATION */ : {
				if (TraceDefaults.checkLevel (Level.INFO)) {
					TraceDefaults.tr.info (EmbraceCcAdapter.class.getSimpleName(), " ", "EMBRACE CALLEVENT_PRESERVATION: call=" + attr);
				}

				BooleanProperty callPreservationActive = (BooleanProperty) SystemManager.getPropertyManager().getProperty ("device.callagent.callpreservationisactive");
				boolean isComputer = isComputer();

				TraceDefaults.tr.info(EmbraceCcAdapter.class.getSimpleName(), "OnCallEvent", "CallPreservation Event. isComputer:" + isComputer);

				for (int i = 0; i < 3; ++i) {
					ObservedCall observedCall = obsCallList.get (i);
					if (observedCall == null) {
						TraceDefaults.tr.info (EmbraceCcAdapter.class.getSimpleName(), " ", "EMBRACE CALLEVENT_PRESERVATION: no observed call for given call i= " + i);
						continue;
					}

					if (!observedCall.isPreserved()) {
						if (!observedCall.isConnected()) {
							if (observedCall.isRingin()) {
								stopRingTone();
							} else if (observedCall.isRingout()) {
								btDisconnectAudioLink (serviceLinkId);
							}

							obsCallList.dispose (observedCall);
							observedCall.updateState (ObservedCall.STATE_ONHOOK);
							// The index is decreased so that the next pass looks at the same index
							// again after the call has been disposed.
							--i;
						} else {
							if (isComputer) {
								btDisconnectAudioLink (serviceLinkId);

								obsCallList.dispose (observedCall);
								observedCall.updateState (ObservedCall.STATE_ONHOOK);
								--i;
								continue;
							}

							TraceDefaults.tr.info (EmbraceCcAdapter.class.getSimpleName(), " ", "EMBRACE CALLEVENT_PRESERVATION: find call = "
									+ observedCall.getClngNumber()
									+ "i =" + i );

							skHandler.selectFeatureKeySet (observedCall.getHandle(), "CALLPRESERVATION", -1);
							callPreservationActive.setValue (true);

							observedCall.setPreserve (true);

							callControlStatusSink.notifyDisplay (PhraseTags.getPhraseText (1318),
																5,
																1);

							if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
								callControlStatusSink.callStatus (observedCall.getHandle(), PhraseTags.getPhraseText (1426));
							}
							else {
								callControlStatusSink.callStatus (observedCall.getHandle(), PhraseTags.getPhraseText (135));
							}
						}
					}
				}

				// The flag is read back after the loop: if no connected call set it, the native CC
				// API is released at once rather than waiting for endCall.
				if (!callPreservationActive.getValue()) {
					info ("no connected call to enter call preservation, continue immediately");
					NativeCCAPIDeviceJni.CCAPIDeviceEndHFUCall(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
				}

				break;
			}
		default:
			break;
		}
	}
	
	/**
	 * False when BtUiEventManager is not available. Otherwise the native stack is asked for the
	 * device type of the current serviceLinkId on each call, so the answer follows whichever link
	 * is stored.
	 */
	public boolean isComputer()
	{
		if(BtUiEventManager.getInstance() == null)
		{
			return false;
		}

		boolean ret = BtUiEventManager.getInstance().isComputer(
				jniNativeBt.btGetDeviceTypeFromID(serviceLinkId));
		debug("isComputer = " + ret + " serviceLInkId= " + serviceLinkId);
		return ret;
	}
}
