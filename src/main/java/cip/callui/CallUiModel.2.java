package cip.callui;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.callagent.CallFeaturesProperty;
import cip.callhist.ICallHistory;
import cip.callhist.ICallHistoryListener;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.l10n.PhraseTags;
import cip.prefs.DateTimeSettingModel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.qt.JniNativeQtApi;
import cip.sec.CertificateProperty;
import cip.setg.StatusProperty;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.sys.Timer;
import java.util.HashMap;
import java.util.Map;

/**
 * Call UI component model that ties the line list, simplified call view and header to device
 * properties, hook switch resources, call history and feature events.
 */
public class CallUiModel extends SLComponentModel implements IPropertyListener,
		IResourceListener, ICallHistoryListener, IFeatureListener
{
	private IPropertyListener.Proxy propertyListener;
	private ICallHistoryListener.Proxy callHistLsnrProxy;
	private LineListModel lineListModel = null;
	private SimplifiedCallModel simplifiedCallModel = null;
	private Header header = null;
	public IntegerProperty theActiveFilter = null;
	private Map filteredSessions = null;
	private ResourceReservation onHookSwitchReservation;
	private ResourceReservation offHookSwitchReservation;
	private IResourceListener.Proxy hookSwitchReservationProxy;
	private IFeatureListener.Proxy featureProxy;
	private ICallHistory iCallHistory;
	private AppStatusModel appStatusModel;
	/**
	 * Timers start as Timer.NULL_TIMER rather than null so cancel and getIsRunning can be called
	 * before a real timer is assigned.
	 */
	private Timer durationTimer = Timer.NULL_TIMER;
	private Timer endCallTimer = Timer.NULL_TIMER;
	private ITimerListener.Proxy timerProxy;
	private INotifier iNotifier;
	private IntegerProperty incomingCallToastTimer;
        BooleanProperty fullyRegisteredProperty;
        IntegerProperty activeCallCountProperty;
        BooleanProperty callPreservationProperty;
        CallFeaturesProperty callFeaturesProp = null;
        CertificateProperty micInstallProp = null;
        IntegerProperty certProp = null;  

        BooleanProperty automaticDatetimeProp;
        BooleanProperty timeFormatProp;
        BooleanProperty automaticTimeZoneProp;
        DateTimeSettingModel dateTimeSettings;
        StringProperty dateFormatProperty;
	BooleanProperty dateTimeMenuUpdate = null;
	BooleanProperty cameraShutterStateProp = null;
	private IntegerProperty wlanExceededMediumTime = null;
	private Map endedSessions;
	private HashMap sessionsWithNotifications;
	private BooleanProperty allCallsOnPrimary = null;
	private BooleanProperty revertToAllCalls = null;
	private Timer softkeyDelayTimer = Timer.NULL_TIMER;
	private Timer idlePhoneTimer = Timer.NULL_TIMER;
	private Timer expandViewTimer = Timer.NULL_TIMER;
	private BooleanProperty prompt4Barge = null;
	private BooleanProperty accessAppsProperty = null;
	private IntegerProperty actionableAlertProperty = null;
	private LongProperty selectedFilterProperty = null;
	StringProperty ntpIPTempAddr1;
	StringProperty ntpIPTempAddr2;
	IntegerProperty viewIdProperty;
	BooleanProperty isLineExpandProperty;
	/**
	 * Filled lazily the first time the matching service is looked up; null until then.
	 */
	static Class class$cip$callhist$ICallHistory;
	static Class class$cip$app$INotifier;

	/**
	 * Order matters: child models initialize first, then properties are created or looked up, then
	 * reservations, timers and services are attached.
	 */
	protected void initialize()
	{
                JniNativeQtApi.setsettingAppOpen(false);
		lineListModel.initialize();
		simplifiedCallModel.initialize();
		// Focus starts on the header with no entry selected (-1).
		focusElement = "HEADER";
		setSelectedIndex(-1);
		// The actionable incoming call alert is set to 1 only when that vendor property exists.
		if(Property.propertyExists("device.settings.config.vendorconfig.actionableincomingcallalert"))
		{
			actionableAlertProperty = (IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.actionableincomingcallalert");
			if(actionableAlertProperty != null)
			{
				actionableAlertProperty.setValue(1);
			}
		}
		// The transfer-complete property is created with a false default when absent, so the
		// listener added next always has a property to attach to.
		if(!SystemManager.getPropertyManager().propertyExists("device.prefs.transfercomplete"))
		{
			BooleanProperty property = new BooleanProperty(false);
			SystemManager.getPropertyManager().addProperty(property, "device.prefs.transfercomplete", false);
		}
		SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.transfercomplete");
		if(SystemManager.getPropertyManager().propertyExists("device.prefs.linefilter.selectedindex"))
		{
			selectedFilterProperty = (LongProperty)SystemManager.getPropertyManager().getProperty("device.prefs.linefilter.selectedindex");
		}
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.fullyregistered");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.sessionui.activefilter");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.messages.*");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.forward.*");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.callcount");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.vendorconfig.allcallsonprimary");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.linefilter.selectedindex");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.linefilter*");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.callfeaturesenabled");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.accessories.bt.hfuconnected");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.vendorconfig.accessapps");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.vendorconfig.scanningmode");
		SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.privacy");
		SystemManager.getPropertyManager().addListener(this, "device.callagent.phoneidle");
		// The dndcontrol listener is added only when that property exists; dispose applies the
		// same check before removing it.
		if(SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		// Get-or-create: an existing view id is reused, otherwise one starts at 0; either way this
		// model listens on it directly rather than through propertyListener.
		if(!SystemManager.getPropertyManager().propertyExists("device.sessionui.viewid"))
		{
			viewIdProperty = new IntegerProperty(0);
			SystemManager.getPropertyManager().addProperty(viewIdProperty, "device.sessionui.viewid", true);
		} else
		{
			viewIdProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.sessionui.viewid");
		}
		SystemManager.getPropertyManager().addListener(this, "device.sessionui.viewid");
		// Same get-or-create rule for the line-expand flag, defaulting to false.
		if(!SystemManager.getPropertyManager().propertyExists("device.sessionui.islineexpand"))
		{
			isLineExpandProperty = new BooleanProperty(false);
			SystemManager.getPropertyManager().addProperty(isLineExpandProperty, "device.sessionui.islineexpand", true);
		} else
		{
			isLineExpandProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.sessionui.islineexpand");
		}
		SystemManager.getPropertyManager().addListener(this, "device.sessionui.islineexpand");
		if(SystemManager.getPropertyManager().propertyExists("device.settings.isheadsetdefaultaudio"))
		{
			// The header is pushed its starting value only when it already exists; the listener
			// below is registered even when header is null, so later changes still arrive.
			if(header != null)
			{
				header.setHeadsetMode(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio")).getValue());
				notifyUpdateToView(1006);
			}
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.isheadsetdefaultaudio");
		}
		if(SystemManager.getPropertyManager().propertyExists("device.settings.isdevicedefaultaudio"))
		{
			if(header != null)
			{
				header.setDeviceMode(((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.isdevicedefaultaudio")).getValue());
				notifyUpdateToView(1006);
			}
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.isdevicedefaultaudio");
		}
		if(SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.mutestate"))
		{
			if(header != null)
			{
				header.setMuteState(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue());
				notifyUpdateToView(1021);
			}
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.mediamanager.mutestate");
		}
		if(SystemManager.getPropertyManager().propertyExists("device.prefs.ringeroff"))
		{
			if(header != null)
			{
				header.setRingerEnabled(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.ringeroff")).getValue());
				notifyUpdateToView(1023);
			}
			SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.ringeroff");
		}		
		SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.exceededmediumtime");		
		// A missing date/time menu update flag is created with a default of true.
		if(!SystemManager.getPropertyManager().propertyExists("device.settings.config.datietime.update"))
		{
			dateTimeMenuUpdate = new BooleanProperty(true);
			SystemManager.getPropertyManager().addProperty(dateTimeMenuUpdate,"device.settings.config.datietime.update",true);
		}else{
			dateTimeMenuUpdate =(BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datietime.update");
		}
   
		// Both temporary NTP address properties default to an empty string when first created.
		if(!SystemManager.getPropertyManager().propertyExists("device.settings.config.datetimesetting.ntpaddrtemp1"))
		{
			ntpIPTempAddr1 = new StringProperty("");
			SystemManager.getPropertyManager().addProperty(ntpIPTempAddr1, "device.settings.config.datetimesetting.ntpaddrtemp1", "");
		} else
		{
			ntpIPTempAddr1 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datetimesetting.ntpaddrtemp1");
		}
		if(!SystemManager.getPropertyManager().propertyExists("device.settings.config.datetimesetting.ntpaddrtemp2"))
		{
			ntpIPTempAddr2 = new StringProperty("");
			SystemManager.getPropertyManager().addProperty(ntpIPTempAddr2, "device.settings.config.datetimesetting.ntpaddrtemp2", "");
		} else
		{
			ntpIPTempAddr2 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datetimesetting.ntpaddrtemp2");
		}
		// These lookups come after the get-or-create steps above.
		theActiveFilter = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter");
		fullyRegisteredProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
		activeCallCountProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount");
		callPreservationProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
		allCallsOnPrimary = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.allcallsonprimary");
		revertToAllCalls = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.reverttoallcalls");
		callFeaturesProp = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
		cameraShutterStateProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate");
		wlanExceededMediumTime = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.exceededmediumtime");
		featureProxy = (IFeatureListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);
		// Both hook switch reservations are created here but not requested until after their
		// listener proxy exists below.
		onHookSwitchReservation = SystemManager.getResource("onhookswitch").createReservation(this, 31);
		offHookSwitchReservation = SystemManager.getResource("offhookswitch").createReservation(this, 31);
		hookSwitchReservationProxy = (IResourceListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IResourceListener.Dispatcher(this), IResourceListener.FAMILY);
		onHookSwitchReservation.setRequested(true);
		offHookSwitchReservation.setRequested(true);
		TraceDefaults.debug(getClass().getName(), "initialize", (new StringBuffer()).append("offHookSwitchReservation:").append(offHookSwitchReservation).toString());
		// The timer proxy must exist before durationTimer is built, because the timer is
		// constructed with it.
		timerProxy = (ITimerListener.Proxy)proxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener));
		// durationTimer starts as Timer.NULL_TIMER, so the first initialize always builds the
		// timer; a timer that is still running is kept rather than replaced by a second one.
		if(!durationTimer.getIsRunning())
		{
			durationTimer = new Timer(timerProxy, 1000L, 0, "OneSecondTimer");
		}
		// Call history events are delivered through a queue-manager proxy that dispatches back to
		// this model.
		callHistLsnrProxy = (ICallHistoryListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new ICallHistoryListener.Dispatcher(this), ICallHistoryListener.FAMILY);
		// Each service lookup resolves the interface Class on first use and caches it in the
		// static field for later calls.
		iCallHistory = (ICallHistory)SystemManager.getService(class$cip$callhist$ICallHistory != null ? class$cip$callhist$ICallHistory : (class$cip$callhist$ICallHistory = class$("cip.callhist.ICallHistory"))).getInterface(class$cip$callhist$ICallHistory != null ? class$cip$callhist$ICallHistory : (class$cip$callhist$ICallHistory = class$("cip.callhist.ICallHistory")));
		iCallHistory.addCallHistoryListener(callHistLsnrProxy);
		iNotifier = (INotifier)SystemManager.getService(class$cip$app$INotifier != null ? class$cip$app$INotifier : (class$cip$app$INotifier = class$("cip.app.INotifier"))).getInterface(class$cip$app$INotifier != null ? class$cip$app$INotifier : (class$cip$app$INotifier = class$("cip.app.INotifier")));
		sessionsWithNotifications = new HashMap();
		appStatusModel.initialize();
		incomingCallToastTimer = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.toast.incomingcalltoasttimer");
		prompt4Barge = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.promptForBarge");
		micInstallProp =(CertificateProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.micinstalled");
		certProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.micinstalledState");
		// The certificate state is copied and committed only when both security properties exist;
		// otherwise certProp keeps its stored value.
		if(micInstallProp != null && certProp != null){
			certProp.setValue(micInstallProp.getCertificateValue());
			certProp.commit();
		}
		// micInstallProp is null-checked before toString so a missing property skips the status
		// message instead of throwing.
		if(micInstallProp!=null && (micInstallProp.toString()).equals(PhraseTags.getPhraseText(758)))
		{
			StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
			statusProperty.persistValue(PhraseTags.getPhraseText(7237));
		}	
		automaticDatetimeProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.automaticdatetime");
		timeFormatProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.timeformat");
		automaticTimeZoneProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.automatictimezone");
		dateFormatProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.prefs.serverdateformat");
		dateTimeSettings = new DateTimeSettingModel();
		accessAppsProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.accessapps");
		JniNativeQtApi.setApplicationAccess(accessAppsProperty.getValue());
		JniNativeQtApi.setTakeAction(true);
	}

	/**
	 * Tears down in roughly the reverse order of initialize: child models, listeners, call
	 * history, reservations, proxies, collections, then timers.
	 */
	protected void dispose()
	{
		// The status bar message is blanked first so no text from this component remains after it
		// closes.
		QtProvider.setStatusBarMessage("");
		lineListModel.dispose();
		simplifiedCallModel.dispose();
		appStatusModel.dispose();
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.sessionui.activefilter");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.messages.*");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.forward.*");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.vendorconfig.allcallsonprimary");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.fipsstatus");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.linefilter.selectedindex");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.linefilter*");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.isheadsetdefaultaudio");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.callfeaturesenabled");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.accessories.bt.hfuconnected");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.transfercomplete");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.vendorconfig.accessapps");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.vendorconfig.scanningmode");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.privacy");
		SystemManager.getPropertyManager().removeListener(this, "device.callagent.phoneidle");
		SystemManager.getPropertyManager().removeListener(this, "device.sessionui.viewid");
		if(SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
			SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		// The proxy is unregistered before both references are dropped.
		iCallHistory.removeCallHistoryListener(callHistLsnrProxy);
		callHistLsnrProxy = null;
		iCallHistory = null;
		actionableAlertProperty = null;
		selectedFilterProperty = null;
		// Requests are withdrawn before the reservations are disposed, reversing the order used in
		// initialize.
		onHookSwitchReservation.setRequested(false);
		offHookSwitchReservation.setRequested(false);
		onHookSwitchReservation.dispose();
		offHookSwitchReservation.dispose();
		getApplicationProxy().getQueueManager().removeProxy(featureProxy);
		getApplicationProxy().getQueueManager().removeProxy(hookSwitchReservationProxy);
		filteredSessions.clear();
		endedSessions.clear();
		sessionsWithNotifications.clear();
		// Each timer is cancelled before its reference is dropped so it cannot fire into a
		// disposed model.
		durationTimer.cancel();
		durationTimer = null;
		softkeyDelayTimer.cancel();
		softkeyDelayTimer = null;
		idlePhoneTimer.cancel();
		idlePhoneTimer = null;
		endCallTimer.cancel();
		endCallTimer = null;
		timerProxy.dispose();
		// expandViewTimer is null-checked here, while the timers above are cancelled without a
		// check.
		if(expandViewTimer != null)
		{
			expandViewTimer.cancel();
			expandViewTimer = null;
		}
		activeCallCountProperty = null;
		allCallsOnPrimary = null;
		revertToAllCalls = null;
		callFeaturesProp = null;
	}

	protected void deactivated()
	{
		super.deactivated();
	}

	protected void activated(int i)
	{
		super.activated(i);
	}
	
	/**
	 * Opens the call detail screen for the selected session, at most one CallDetail child at a
	 * time.
	 */
	private void openShowDetail()
	{
		SessionItemModel item = (SessionItemModel)getSelectedEntry();
		// Embrace lines never open a detail screen.
		if(item != null && item.getIsEmbraceLine())
		{
			return;
		}
		if(item != null && getChild("CallDetail") == null)
		{
			// Any alert is closed before the detail child is added and opened.
			closeAlert();
			CallDetailModel callDetailModel = new CallDetailModel(item, lineListModel);
			new SLComponentView(callDetailModel, new CallDetailFullDisplay(""));
			addChild(callDetailModel);
			openChild(callDetailModel.getName());
		}
	}
}
