package cip.dir;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallInfo;
import cip.callagent.ICti;
import cip.callagent.ICtiListener;
import cip.callagent.ICtiListener.CtiResultCodes;
import cip.callagent.LineFeature;
import cip.callui.CallUi;
import cip.comp.ComponentFeature;
import cip.comp.SLTaskModel;
import cip.comp.TaskComponent;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.MediaResource;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.qt.JniNativeQtApi;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

/**
 * Links a dialer to the off-hook switch reservation, feature events and the CTI service. Results
 * of dial requests come back through callStatus and are passed on to the dialer.
 */
public class DialReservationProxy
	implements	IResourceListener,
	IFeatureListener,
	ICtiListener
{

	/**
	 * These class objects are looked up by name on first use and cached here. loadClass turns a
	 * missing class into NoClassDefFoundError.
	 */
	private static Class iCtiClass = null;
	private static Class lineFeatureClass = null;
	private static Class hookSwitchFeatureClass = null;
	private static Class dialingPropertyClass = null;
	private static Class mediaManagerClass = null;

	private ICtiListener.Proxy			ctiEventProxy = null;
	private InterfaceProxy				reservationEventProxy=null;
	private InterfaceProxy				featureEventProxy=null;

	private ICti						ctiService = null;
	private MediaResource				hookSwitchResource = null;
	private ResourceReservation			hookSwitchReservation =null;

	private boolean						pausing = false;
	private final DialReservationIF		dialer;

	private String                        dialString      = "";

	private SLTaskModel.ApplicationProxy appProxy = null;

	public DialReservationProxy(DialReservationIF dialer,
			SLTaskModel.ApplicationProxy appProxy)
	{
		this.dialer = dialer;
		this.appProxy = appProxy;
	}

	/**
	 * For the screens of the older generation: the dialer subscribes to what the proxy needs.
	 */
	public DialReservationProxy(DialReservationIF dialer,
			TaskComponent.ApplicationProxy appProxy)
	{
		this.dialer = dialer;
	}

	/**
	 * For the screens of the older generation that name the help of the line, speaker and
	 * headset keys, which this proxy does not set.
	 */
	public DialReservationProxy(DialReservationIF dialer, int[] lineHelpIds, int speakerHelpId,
			int headsetHelpId, TaskComponent.ApplicationProxy appProxy)
	{
		this(dialer, appProxy);
	}

	public boolean isPaused()
	{
		return pausing;
	}

	/**
	 * The reservation and the resource and feature subscriptions are created before
	 * setRequested(true). A grant that arrives at once then finds featureEventProxy ready to
	 * attach to the switch. ctiService is set last, so no dial or register method may run before
	 * this returns.
	 */
	public void initialize()
	{
		//Reserve off-hook switch
		hookSwitchReservation = SystemManager.getResource("offhookswitch")
			.createReservation(this, 15);

		reservationEventProxy = dialer.subscribe(
			IResourceListener.FAMILY,
			new IResourceListener.Dispatcher(this));

		// Dispatch events to us when they arrive
		featureEventProxy = dialer.subscribe(
			IFeatureListener.FAMILY,
			new IFeatureListener.Dispatcher(this));

		// Request the off hook switch
		hookSwitchReservation.setRequested(true);

		cip.callui.TraceDefaults.debug(getClass().getName(), "initialize", "hookSwitchReservation:" + hookSwitchReservation);

		// Dispatch events to us when they arrive
		ctiEventProxy = (ICtiListener.Proxy)dialer.subscribe(
			ICtiListener.FAMILY,
			new ICtiListener.Dispatcher(this));

		// Cti service
		ctiService = (ICti)SystemManager.getService(iCtiClass == null ? (iCtiClass = loadClass("cip.callagent.ICti")) : iCtiClass).getInterface(iCtiClass == null ? (iCtiClass = loadClass("cip.callagent.ICti")) : iCtiClass);

	}

	/**
	 * pausing is cleared first so that the revoke which follows an un-request also disposes the
	 * reservation. A reservation that was never granted gets no revoke, so it is disposed here
	 * directly.
	 */
	public void dispose()
	{
		pausing = false;
		if (hookSwitchReservation.isGranted())
		{
			hookSwitchReservation.setRequested(false);
		}
		else
		{
			hookSwitchReservation.dispose();
		}
		// The CTI listener is unregistered before its proxy is unsubscribed from the dialer.
		this.ctiService.unregister(ctiEventProxy);
		dialer.unsubscribe(featureEventProxy);
		dialer.unsubscribe(reservationEventProxy);
		dialer.unsubscribe(ctiEventProxy);
	}

	private void releaseReservations()
	{
		// Release off-hook switch
		hookSwitchReservation.setRequested(false);
	}

	/**
	 * The switch is released, but with pausing set reservationRevoked only yields it and does not
	 * dispose it, so resume can request it again.
	 */
	public void pause()
	{
		pausing=true;
		releaseReservations();
	}

	public void resume()
	{
		pausing=false;
		hookSwitchReservation.setRequested(true);
	}

	public void resourceAdded(ResourceReservation rr, Resource resource) { }

	public void resourceRemoved(ResourceReservation rr, Resource resource) { }

	/**
	 * Only the off-hook switch is handled. Attaching featureEventProxy routes its hook switch
	 * events to featureInvoked.
	 */
	public void reservationGranted(ResourceReservation rr, Resource resource)
	{
		if (resource.getName().equals("offhookswitch"))
		{
			final MediaResource hsw = (MediaResource)resource;
			hsw.subscribe((IFeatureListener)featureEventProxy);
		}
	}

	/**
	 * The switch is yielded on every revoke and disposed unless paused.
	 */
	public void reservationRevoked(ResourceReservation rr, Resource resource, boolean isBeingReplaced)
	{
		if (resource.getName().equals("offhookswitch"))
		{
		  	// Unsubscribe to events
		  	((MediaResource)resource).unsubscribe();

			hookSwitchReservation.yield();
			if (!pausing) hookSwitchReservation.dispose();
		}
	}

	/**
	 * A line key whose data is a LineFeature dials on that key's line. The hook switch dials on
	 * the line chosen by the call UI model. Both checks compare exact classes, so subclasses do
	 * not match.
	 */
	public void featureInvoked(Feature feature, int eventCode)
	{

		// Dial the dial string on the line of a line key
		Object data = feature.getData();
		if ( data != null && data.getClass() == (lineFeatureClass == null ? (lineFeatureClass = loadClass("cip.callagent.LineFeature")) : lineFeatureClass))
		{
			int n = ((LineFeature)data).getInstance();
			dialEnblocOnLine(n, dialString);
		}
		else if ( feature.getClass() == (hookSwitchFeatureClass == null ? (hookSwitchFeatureClass = loadClass("cip.mmgr.HookSwitchFeature")) : hookSwitchFeatureClass))
		{

			// If dial is being performed, just ignore
			// this hook switch feature.

			synchronized  (dialingPropertyClass == null ? (dialingPropertyClass = loadClass("cip.callui.DialingProperty")) : dialingPropertyClass)
			{
			  // The lock is the DialingProperty class object, so the test and the set of the
			  // dialing flag cannot interleave with other code locking the same object. An
			  // off-hook event that arrives while dialing is already true is ignored.
			  if (!cip.callui.DialingProperty.isDialing())
			  {

			    //We are dialing now.
			    cip.callui.DialingProperty.setDialing(true);

			    //We don't have anything to dial.
			    if (dialString.length() < 1)
			    {
			      // An empty dial string counts as nothing to dial.
			      dialer.emptyStrDialed();
			    }
			    else
			    {
			      int line = CallUi.getCallUIModel().getLineIndexToDialWith();
			      cip.callui.TraceDefaults.debug(getClass().getName(), "featureInvoked", "to dial dialString from line " + line);

			      dialEnblocOnLine(line, dialString);
			    }

			  }
			  else
			  {
			    cip.callui.TraceDefaults.debug(getClass().getName(), "featureInvoked", "ignore offhook event during dialing");
			  }
			}
		}
	}

	/**
	 * Returns false when the media manager service is absent or the query throws. The exception is
	 * only traced.
	 */
	public boolean isHeadsetOn()
	{
		IMediaManager mmgr = (IMediaManager) SystemManager.getService((mediaManagerClass == null ? (mediaManagerClass = loadClass("cip.mmgr.IMediaManager")) : mediaManagerClass)).getInterface((mediaManagerClass == null ? (mediaManagerClass = loadClass("cip.mmgr.IMediaManager")) : mediaManagerClass));
		if (mmgr == null)  return false;

		boolean isOn = false;
		try
		{
			isOn = mmgr.isHeadsetOn();
		}
		catch (Exception e)
		{
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.printStackTrace(e);
		}
		return isOn;
	}

	/**
	 * Same fallback as isHeadsetOn: false when there is no service or the query fails.
	 */
	public boolean isSpeakerOn()
	{
		IMediaManager mmgr = (IMediaManager) SystemManager.getService((mediaManagerClass == null ? (mediaManagerClass = loadClass("cip.mmgr.IMediaManager")) : mediaManagerClass)).getInterface((mediaManagerClass == null ? (mediaManagerClass = loadClass("cip.mmgr.IMediaManager")) : mediaManagerClass));
		if (mmgr == null)  return false;

		boolean isOn = false;
		try
		{
			isOn = mmgr.isSpeakerOn();
		}
		catch (Exception e)
		{
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.printStackTrace(e);
		}
		return isOn;
	}

	/**
	 * Maps the CTI result to a dialer callback. Result codes not handled below are ignored.
	 */
	public void callStatus(CtiResultCodes resultCode, CallInfo callInfo, CallControlState callState, String applicationName)
	{
		if (resultCode.equals(CtiResultCodes.OK))
		{
			//let the dialer start up the call activity
			dialer.callComplete();
		}
		else if (resultCode.equals(CtiResultCodes.BUSY))
		{
			// Busy while connected is reported to the dialer with no button. Otherwise the call is
			// placed again with CALL_DISPATCH_END, using the stored dialString and not a string
			// taken from the call.
			if (callState == CallControlState.CONNECTED)
			{
			  	ComponentFeature cf	  = new ComponentFeature("", false, 0, null);
				String callId		  = getCallId(callInfo);
				cip.comp.Component button = null;

				dialer.callBusy(button);
			}
			else
			{
				ICti.CtiDispatchFeature dispatchfeature = ICti.CtiDispatchFeature.CALL_DISPATCH_END;
				this.ctiService.callEnbloc(applicationName, this.dialString, dispatchfeature);
			}
		}
		else if (resultCode.equals(CtiResultCodes.ERROR))
		{
			// On an error with no active call on any line, an active headset or speaker is toggled
			// off by executing its key URI. The headset is checked first, and only one of the two
			// is toggled.
			if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(
				getClass().getName(), "?", "DialReservationProxy::callStatus: ERROR case: getNumActiveCallsOnAllLines: " +
				CallAgent.getInstance().getNumActiveCallsOnAllLines() );

		  //turn Headset/Speaker off if they're on and no call is active
		  if(isHeadsetOn() && CallAgent.getInstance().getNumActiveCallsOnAllLines() <= 0)
		     UriRegistry.executeUri("Key:Headset");
		  else if(isSpeakerOn() && CallAgent.getInstance().getNumActiveCallsOnAllLines() <= 0)
		     UriRegistry.executeUri("Key:Speaker");

			dialer.callError();
		}
		else if (resultCode.equals(CtiResultCodes.ERROR_WHISPER))
		{
			dialer.callError();
		}
	}

	/**
	 * Every dial path registers ctiEventProxy first so that callStatus receives the result of the
	 * request that follows.
	 */
	public void dialUri(String dialString, String sender, int ctifeature, int feedback)
	{
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			  "DialReservationProxy::dialUri--(dialString:" + dialString +
			  "externalAppId:"  + sender  +
			  ",useExternalAppUI:"     + ctifeature  +
			  ",audibleFeedback:" + feedback +
			  ")\n"
			);

    	//the call agent must be registered to receive cti service call status
	    this.ctiService.register(this.ctiEventProxy);

    		// The line comes from the call UI model, not from the caller.
    		int line = CallUi.getCallUIModel().getLineIndexToDialWith();
    		ctiService.externalAppCall(dialString,line,sender,ctifeature,feedback);
	}


	/**
	 * Unlike dialUri, the caller chooses the line.
	 */
	public void quickDialUri(int line, String dialString, String sender, int ctifeature, int feedback)
	{
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			  "DialReservationProxy::dialUri--(dialString:" + dialString +
			  "externalAppId:"  + sender  +
			  ",useExternalAppUI:"     + ctifeature  +
			  ",audibleFeedback:" + feedback +
			  ")\n"
			);

    	//the call agent must be registered to receive cti service call status
	    this.ctiService.register(this.ctiEventProxy);

    	ctiService.externalAppQuickCall(dialString,line,sender,ctifeature,feedback);
	}

	/**
	 * Sends with an empty owner id and no pending element.
	 */
	public void sendDigitsUri(String digits, String sender, int feedback)
	{
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			  "DialReservationProxy::sendDigitsUri--(dialString:" + dialString +
			  "externalAppId:"  + sender  +
			  ",audibleFeedback:" + feedback +
			  ")\n"
			);

    	//the call agent must be registered to receive cti service call status
	    this.ctiService.register(this.ctiEventProxy);

    	ctiService.externalAppSendDigits(digits, sender, feedback, "", null);
	}

	public void sendDigitsUri(String digits, String sender, int feedback, String owner_id, PendingElement pe)
	{
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			  "DialReservationProxy::sendDigitsUri--(dialString:" + dialString +
			  "externalAppId:"  + sender  +
			  ",audibleFeedback:" + feedback +
			  ")\n"
			);

    	//the call agent must be registered to receive cti service call status
	    this.ctiService.register(this.ctiEventProxy);

    		ctiService.externalAppSendDigits(digits, sender, feedback, owner_id, pe);
	}


	/**
	 * The call is placed with CALL_DISPATCH_HOLD.
	 */
	public void dial(String callString)
	{

		//the call agent must be registered to receive cti service call status
		this.ctiService.register(this.ctiEventProxy);

		//call the CTI tell it what we're trying to do
		ICti.CtiDispatchFeature dispatchfeature = ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD;
		this.ctiService.callEnbloc(callString, dispatchfeature);

	}
	public void dial(String callString, String version)
	{

		//the call agent must be registered to receive cti service call status
		this.ctiService.register(this.ctiEventProxy);

		//call the CTI tell it what we're trying to do
		ICti.CtiDispatchFeature dispatchfeature = ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD;
		this.ctiService.callEnbloc(version, callString, dispatchfeature);

	}

	/**
	 * Uses callEnbloc(line, ...), while dialEnblocOnLine uses callEnblocOnLine.
	 */
	public void dial(int line, String callString)
	{

		//the call agent must be registered to receive cti service call status
		this.ctiService.register(this.ctiEventProxy);

		this.ctiService.callEnbloc(line, callString);

	}


	public void dialEnbloc(String callString)
	{

		//the call agent must be registered to receive cti service call status
		this.ctiService.register(this.ctiEventProxy);

		//dial from the line selected by the call UI model
		int line = CallUi.getCallUIModel().getLineIndexToDialWith();
		ctiService.callEnblocOnLine(line, callString);
	}

	public void dialEnbloc(String callString, String version)
	{

		//the call agent must be registered to receive cti service call status
		this.ctiService.register(this.ctiEventProxy);

		//call the CTI tell it what we're trying to do
		ctiService.callEnbloc(version, callString, ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD);

	}

	public void dialEnbloc(int line, String callString)
	{

		//the call agent must be registered to receive cti service call status
		this.ctiService.register(this.ctiEventProxy);

		ctiService.callEnbloc(line, callString);
	}

	public void dialEnblocOnLine(int line, String callString)
	{

		//the call agent must be registered to receive cti service call status
		this.ctiService.register(this.ctiEventProxy);

		ctiService.callEnblocOnLine(line, callString);

		// After dialing, a device whose model number property contains "8821" is sent to the home
		// screen. When the property does not exist, nothing more happens.
		boolean is8821 = false;
		if (cip.props.Property.propertyExists("device.settings.modelnumber"))
	    	is8821 = ((cip.props.StringProperty)cip.props.Property.getProperty("device.settings.modelnumber")).getValue().indexOf("8821") != -1;

		if(is8821)
		{
		    JniNativeQtApi.go2HomeScreen(1);
		}

	}

	public void setDialString(String dialString)
	{
	  this.dialString = dialString;
	}

	/**
	 * Builds caller ID text. Outbound calls use the called party and all others the calling party.
	 * The name is preferred and the number is used when the name is empty, each wrapped by the Tos
	 * or Froms phrase. partyName must not be null.
	 */
	private String getCallId(cip.callagent.CallInfo callInfo)
	{
		String partyName = "", partyNumber = "";

		if (callInfo.callType.equals(cip.callagent.CallType.OUTBOUND))
		{
			partyName = callInfo.calledParty.partyName;
			partyNumber = callInfo.calledParty.partyNumber;
		}
		else
		{
			partyName = callInfo.callingParty.partyName;
			partyNumber = callInfo.callingParty.partyNumber;
		}

		//use the party number when there is no party name
		String callId = "";
		if (partyName.equals(""))
		{
			if (callInfo.callType.equals(cip.callagent.CallType.OUTBOUND))
				callId = PhraseTags.Tos.toString(partyNumber);
			else
				callId = PhraseTags.Froms.toString(partyNumber);

		}
		else
		{
			if (callInfo.callType.equals(cip.callagent.CallType.OUTBOUND))
				callId = PhraseTags.Tos.toString(partyName);
			else
				callId = PhraseTags.Froms.toString(partyName);
		}
		return callId;
	}

	public void register()
	{
		this.ctiService.register(this.ctiEventProxy);
	}

	/**
	 * Fills the cached class fields. A checked ClassNotFoundException becomes an unchecked error
	 * with the original as its cause.
	 */
	static Class loadClass(String className)
	{
	  try
	  {
	    return Class.forName(className);
	  }
	  catch (ClassNotFoundException e)
	  {
	    throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
	  }
	}

}
