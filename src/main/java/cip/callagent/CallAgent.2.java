package cip.callagent;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplication;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.app.PatternIF;
import cip.cfg.DeviceOtherCapabilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.sidecar.ISidecar;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.xml.XmlQueryStringFrameable;
import java.util.Vector;

public final class CallAgent extends Module implements ICallAgent, IPatternListener, ICti, CallAgentServiceIF,
        IFeatureListener, IRingerArbitrator, IRingerArbitratorListener, XmlQueryStringFrameable, CallAgentInfoIF {

    // The CallAgent and Transport Interfaces
    private CallControlListenerIF callControlListener;
    private ManagementListenerIF mgmtApi;
    private Device2ServerTransportIF d2sTrans;

    // callAgent stuff - pattern manager, feature manager, lines...
    private ICallAgent.Proxy theCallAgentProxy;
    private IRingerArbitrator.Proxy theRingerArbitratorProxy;
    private IPatternListener.Proxy patternListener;
    private IPropertyListener.Proxy propertyListener;

    private PatternIF patternManager;

    private IReset resetService;

    private boolean isRegistered = false;
    private boolean callPreserved = false;

    private final ListenerManager listenerManager =
            new ListenerManager(ICallAgentListener.class);

    private ICti.Proxy ctiProxy;
    private IFeatureListener.Proxy featureProxy;

    private ICallControl.Proxy callControlProxy;

    private IManagement.Proxy managmentProxy;

    private IResetListener.Proxy resetProxy;

    private ResetService.ResetStatusData resetData;

    private final RingerArbitrator ringerArbitrator = new RingerArbitrator();
    private IRingerArbitratorListener.Proxy ringerListener;

    private IApplicationListener.Proxy appListener;

    private IMediaManager mediaManager = null;
    private IMediaManagerUserInput mediaManagerUserInput;
    private IMediaManagerStreaming mediaManagerStreaming;


    private final LineList theLines = new LineList();

    // Uri registry entries for the user data prefixes, handled by theListener
    private final UriRegistryEntry userDataUri = new UriRegistryEntry(theListener, "UserData:");
    private final UriRegistryEntry userCallDataUri = new UriRegistryEntry(theListener, "UserCallData:");
    private final UriRegistryEntry userDataSoftkeyUri = new UriRegistryEntry(theListener, "UserDataSoftKey:");
    private final UriRegistryEntry userCallDataSoftkeyUri = new UriRegistryEntry(theListener, "UserCallDataSoftKey:");

    private final MyLocalFeatureManager myLocalFeatureManager = new MyLocalFeatureManager();

    private static CallAgent instance;

    private SoftkeyHandlerIF softkeyHandler;

    /**
     * The lookup is done on first use and cached. Later calls reuse the same interface without
     * asking SystemManager again.
     */
    private IMediaManager getMediaManager() {
        if (mediaManager == null) {
            mediaManager = (IMediaManager)
                    SystemManager.getService(IMediaManager.class).
                    getInterface(IMediaManager.class);
        }
        return mediaManager;
    }

    private IMediaManagerStreaming getMediaManagerStreaming() {
        if (mediaManagerStreaming == null) {
            mediaManagerStreaming = (IMediaManagerStreaming)
                    SystemManager.getService(IMediaManagerStreaming.class).
                    getInterface(IMediaManagerStreaming.class);
        }
        return mediaManagerStreaming;
    }

    private IMediaManagerUserInput getMediaManagerUserInput() {
        if (mediaManagerUserInput == null) {
            mediaManagerUserInput = (IMediaManagerUserInput)
                    SystemManager.getService(IMediaManagerUserInput.class).
                    getInterface(IMediaManagerUserInput.class);
        }
        return mediaManagerUserInput;
    }

    /**
     * Releases resources when the module is unloaded
     */
    protected void onUnload() {
        // Application 0 is unregistered and this object disposed before the services and listeners
        // are released.
        ApplicationEnabler.getInstance().unregisterApplication(0);
        dispose();

        patternManager.unRegisterPattern("**#**", patternListener);

        SystemManager.unregisterService(ICti.class);
        SystemManager.unregisterService(ICallAgent.class);
        SystemManager.unregisterService(RingControlIF.class);
        SystemManager.unregisterService(CallControlServiceIF.class);
        if(DeviceOtherCapabilities.supportKEM()){
      	  // The KEM count listener is removed only on devices that support KEM.
      	  SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.config.addon.kem.active.count");
        }
        SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.fullyregistered");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.mediamanager.streamingfailure");
        // These listeners are removed only when their property exists.
        if(SystemManager.getPropertyManager().propertyExists("device.settings.config.speeddialapplied")){
            SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.config.speeddialapplied");
        }

        if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
            SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.camerashutterstate");	
        }

        // Unsubscribe from the reset service before removing its proxy from the queue manager.
        resetService.unsubscribe(resetProxy);
        getQueueManager().removeProxy(resetProxy);

        getQueueManager().removeProxy(patternListener);

        getQueueManager().removeProxy(propertyListener);
        getQueueManager().removeProxy(theCallAgentProxy);
        getQueueManager().removeProxy(theRingerArbitratorProxy);
        getQueueManager().removeProxy(callControlProxy);
        getQueueManager().removeProxy(managmentProxy);
        getQueueManager().removeProxy(ctiProxy);
        getQueueManager().removeProxy(featureProxy);

        // Release the ringer arbitrator and the application listener
        ringerArbitrator.removeListener(ringerListener);
        getQueueManager().removeProxy(ringerListener);
        ringerArbitrator.dispose();

        IApplication ia = (IApplication) SystemManager.getService(IApplication.class).getInterface(IApplication.class);
        // The application listener is unsubscribed before its proxy is removed.
        ia.unsubscribe(appListener);
        getQueueManager().removeProxy(appListener);

        userDataUri.dispose();
        userCallDataUri.dispose();
        userDataSoftkeyUri.dispose();
        userCallDataSoftkeyUri.dispose();

        CallHistoryLogger.getLogger().dispose(getQueueManager());

        // Make sure we unregister ourself with the traceManager
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showline);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showlinefilter);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showlinefiltersall);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showcall);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showfeature);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showtimer);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_dial);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_show_more_softkey_state);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindow);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindowfocus);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindowdetail);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiwindowexpanded);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showphinfo);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuiheader);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showuitoast);
        // The superclass unload runs last, after every registration made by this module has been
        // released.
        super.onUnload();
    }

// CallAgentService

    public void subscribe(ICallAgentListener.Proxy listener) {
        // The listener is also handed to theLines. unsubscribe only removes it from
        // listenerManager.
        listenerManager.add(listener, ICallAgentListener.class);
        theLines.subscribe(listener);
    }

    public void unsubscribe(ICallAgentListener.Proxy listener) {
        listenerManager.remove(listener, ICallAgentListener.class);
    }

    void setSoftkeyHandler(SoftkeyHandlerIF softkeyHandler) {
        this.softkeyHandler = softkeyHandler;
    }

    SoftkeyHandlerIF getSoftkeyHandler() {
        return this.softkeyHandler;
    }

    public void createCall() {
        callControlListener.featureInvoked(CallControlFeature.NEW_CALL);
    }

    public int findIntercomLine() {
        Vector allLines = theLines.getAllLines();
        Line l = null;
        int intercomLineInstance = 0;
        if (Property.propertyExists("device.settings.config.vendorconfig.thumbbutton2")) {
            String thumbButton = ((StringProperty)(Property.getProperty("device.settings.config.vendorconfig.thumbbutton2"))).getValue();
            if (thumbButton != null && thumbButton.length() >= 5) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "", "thumb button is set to " + thumbButton);
                // The fifth character of the thumb button value gives the intercom line instance.
                // For example, a value whose fifth character is '3' gives 3. A non-digit character
                // gives whatever Character.getNumericValue returns, such as -1, which matches no
                // line.
                intercomLineInstance = Character.getNumericValue(thumbButton.charAt(4));
            } else {
                TraceDefaults.traceInterface.notice(getClass().getName(), "", "thumb button is not configured");
                intercomLineInstance = 0;
            }
        }
        for (int index = 0; index < allLines.size(); index++) {
            l = (Line) allLines.elementAt(index);
            if (l != null) {
                if (l.getLineFeature().getLineType() == 2) {
                    int theInstance = l.getLineFeature().getInstance();
                    if (theInstance == intercomLineInstance)
                        return theInstance;
                }
            }
        }
        // 0 is returned both when no type-2 line matches and when the matching line's instance is
        // 0, so callers cannot tell those apart.
        return 0;
    }

    public boolean isCmeIntercom(int instance) {
        boolean isPresent = false;
        if (Property.propertyExists("device.settings.config.vendorconfig.thumbbutton2")) {
            String thumbButton = ((StringProperty) (Property.getProperty("device.settings.config.vendorconfig.thumbbutton2"))).getValue();
            if (thumbButton != null && thumbButton.length() >= 5) {
            	// Uses the same fifth-character rule as findIntercomLine. The result is false when
            	// the property is absent, null or shorter than five characters.
            	if (Character.getNumericValue(thumbButton.charAt(4)) == instance) {
                    isPresent = true;
                }
            }
        }
        return isPresent;
    }

    public Line findAvailableLine(int instance) {
        Vector allLines = theLines.getAllLines();
        Line l = null;
        // Only instance values from 0 to the list size are accepted; anything else returns null
        // before either scan. An instance equal to the size skips the first scan and goes straight
        // to the wrap-around.
        if (instance < 0 || instance > allLines.size())
            return null;
        boolean lineIsFound = false;

        // First pass starts at list position instance, not at the start. It takes the first type-1
        // line whose instance differs from the requested one and whose MNC limit is not reached.
        for (int index = instance; index < allLines.size(); index++) {
            l = (Line) allLines.elementAt(index);
            if (l != null) {
                int lineinstance = l.getLineFeature().getInstance();
                if (lineinstance != instance) {
                	if (l.getLineFeature().getLineType() == 1) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(), "?","l.getLineFeature().getInstance() = " + l.getLineFeature().getInstance() + "getMncReached=" +JPlatUi.getMncReached(l.getLineFeature().getInstance()));
                        }
                        if( JPlatUi.getMncReached( l.getLineFeature().getInstance()) == false ){
                            lineIsFound =  true;
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "?"," found a line have not mnc calls , line" + l.getLineFeature().getInstance());
                            }

                            break;
                        }
                    }
                }
            }
        }
        if (lineIsFound == false) {
            // Second pass wraps to the start of the list and stops before position instance - 1.
            // It runs only when the first pass found nothing, with the same line-type and MNC
            // tests.
            for (int index = 0; index < instance - 1; index++) {
                l = (Line) allLines.elementAt(index);
                if (l != null) {
                    int lineinstance = l.getLineFeature().getInstance();
                    if (lineinstance != instance) {
                    	if (l.getLineFeature().getLineType() == 1) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(getClass().getName(), "?","l.getLineFeature().getInstance() = " + l.getLineFeature().getInstance() + "getMncReached=" +JPlatUi.getMncReached(l.getLineFeature().getInstance()));
                            }
                            if( JPlatUi.getMncReached( l.getLineFeature().getInstance()) == false ){
                                lineIsFound =  true;
                                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug(getClass().getName(), "?"," found a line have not mnc calls , line" + l.getLineFeature().getInstance());
                                }
                                break;

                            }
                        }
                    }
                }
            }
        }
        // l still holds the last line examined even when nothing matched, so the result must come
        // from lineIsFound and not from l being non-null.
        if (lineIsFound)
            return l;
        else
            return null;

    }
    public int findAvailableLineInstance(int instance) {
        // -1 means no line was found. A valid instance is never returned as -1 here.
        Line l = findAvailableLine(instance);
        if (l != null) {
            return l.getLineFeature().getInstance();
        } else
            return -1;

    }
     public int findAvailableLineAndCall(int instance) {
    	  Line l = findAvailableLine(instance);
    	  if(l != null){
    		  // A new call is started only when a line was found; otherwise nothing is invoked and
    		  // -1 is returned.
    		  callControlListener.featureInvoked(new LineHandle(l.getLineFeature().getInstance()), CallControlFeature.NEW_CALL);
    		  return l.getLineFeature().getInstance();
    	  }
    	  return -1;
    }

// IFeatureListener

    public void featureInvoked(Feature feature, final int softkeyIndex) {

        // MessageFeatures activate all listeners before being passed on to call control
        if (feature.getClass() == MessageFeature.class) {
            Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++)
                ((ICallAgentListener) listeners[i]).activate(true);
            // Message features reach call control whether or not the line is registered.
            callControlListener.featureInvoked(feature, softkeyIndex);
            return;
        } else if (feature.getClass() == LocalFeature.class) {
            // Local features are handled here and never depend on registration.
            myLocalFeatureManager.featureInvoked(feature, softkeyIndex);
            return;
        }

        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "The isRegisted is: " + isRegistered);
        if (isRegistered) {
            if (feature.getClass() == UriFeature.class) {
                UriRegistry.executeMacro(((UriFeature) feature).getUri());
                return;
            } else {
                processCallControlFeature(feature, softkeyIndex);
            }
        } else { //line is not registered
            // While unregistered, an Embrace line still receives the feature. The reset check runs
            // afterwards in either case.
            if (EmbraceCcAdapter.getInstance() != null) {
                if (EmbraceCcAdapter.getInstance().checkEmbraceLineExist()) {
                    callControlListener.featureInvoked(CallHandle.NO_CALL_HANDLE, (CallControlFeature) feature);
                }
            }

            waitForCallTermination(feature);
        }
    }

    /**
     * Passes the feature to the softkey handler if it owns it, otherwise to call control.
     * @param feature the feature that was invoked
     * @param softkeyIndex index of the invoked softkey
     */
    private void processCallControlFeature(Feature feature, final int softkeyIndex) {
        // softkeyHandler may be null; in that case everything goes to call control.
        if (softkeyHandler != null && softkeyHandler.ownFeature(feature)) {
                softkeyHandler.featureInvoked(feature, softkeyIndex);
        } else {
            if (feature instanceof CallControlFeature) {
                // Call control features are sent with no call handle, and the softkey index is not
                // passed on.
                callControlListener.featureInvoked(CallHandle.NO_CALL_HANDLE, (CallControlFeature) feature);
            } else {
                callControlListener.featureInvoked(feature, softkeyIndex);
            }
        }
    }

    /**
     * Wait for current call termination and then reset the phone
     * @param feature of the call
     */
    private void waitForCallTermination(Feature feature) {
    	// Nothing happens unless a reset has been requested or registration is paused. Otherwise
    	// the feature is dropped while unregistered.
    	if (resetData != null && (resetData.isResetRequested() || resetData.isRegistrationPaused())) {
            int resetServiceDiedState = 0;
            boolean resetCall;
            // A null feature, an on-hook event or END ends the call and triggers the reset. Any
            // other feature leaves the call running.
            if (feature == null) {
                resetCall = true;
            } else if (feature.getClass() == HookSwitchFeature.class) {
                if (feature.getState() == HookSwitchFeature.ON_HOOK.getId())
                    resetCall = true;
                else
                    resetCall = false;
            } else {
                resetCall = feature.equals(CallControlFeature.END);
            }

            if (resetCall) {
                // Media manager failures are only logged, so the remaining teardown and the reset
                // still run.
                try {
                    getMediaManager().endCall();
                    getMediaManager().closeAllChannels();
                    getMediaManager().mediaFeaturesUnavailable();
                } catch (MediaManagerException mme) {
                    TraceDefaults.debug(getClass().getName(), "?",
                            "Media Manager Exception!" + mme.toString());
                } catch (MethodCanceledException e) {
                    TraceDefaults.debug(getClass().getName(), "?",
                            "Media Manager Exception: openIngressChannel" + e.toString());
                }
                // The preservation flag is cleared before the lines go out of service, so the
                // property and the management listener never report a preserved call after the
                // reset.
                callPreserved = false;
                setCallPreservationStatus();
                if(DeviceOtherCapabilities.supportKEM()){
                    ISidecar sidecar = (ISidecar)SystemManager.getService(ISidecar.class);
        	sidecar.stop();
                }
                theLines.outOfService();
                Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
                for (int j = 0; j < listeners.length; j++) {
                    ((ICallAgentListener) listeners[j]).unavailable(); // kill key
                }
                // Application 0 is disabled only after listeners were told the lines are
                // unavailable. doReset is always the last step.
                ApplicationEnabler.getInstance().setEnabled(0, false);
                doReset();
            }
        }
    }

    /**
     * Sets the call preservation status property and reports it to the management listener
     */
    private void setCallPreservationStatus() {
        // The property and the management listener always receive the same value.
        BooleanProperty bp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.callagent.callpreservationisactive");
        bp.setValue(callPreserved);
        mgmtApi.callPreservationActive(callPreserved);
    }

    /**
     * Passes the selected feature set to all listeners
     */
    public void featuresChanged(ApplicationFeature[] features) {
        Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
        for (int j = 0; j < listeners.length; j++)
            ((ICallAgentListener) listeners[j]).selectFeatureSet(features);
    }

    /**
     * Registers the Device2Server transport
     */
    public void registerDevice2ServerTransport(Device2ServerTransportIF d2sTrans) {
        this.d2sTrans = d2sTrans;
    }

    private void handleReset() {
        // Resets immediately when no line is busy. A pending power-down reset on low battery also
        // resets during an active call.
        if(!isActiveCall() || lowBatteryToPowerOff()) {
        	doReset();
        }
    }

    private boolean isActiveCall() {
        return !theLines.isIdle();
    }

    private boolean lowBatteryToPowerOff() {
        IntegerProperty ip = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.energywise.systemshutdown");
        int energywisevalue = ip.getValue();
        boolean pwrdownreset =resetData!= null && resetData.isPowerDownResetRequested();
        
        // Both conditions are required: energywise system shutdown must be nonzero and a
        // power-down reset must have been requested.
        return (energywisevalue != 0 && pwrdownreset);
    }

    private boolean isActiveCallOffHook() {
        return theLines.isWhispering() || theLines.isOffHook();
    }

    /* (non-Javadoc)
     * @see cip.callagent.CallAgentInfoIF#isConnected()
     */
    public boolean isConnected() {
        return theLines.isConnected();
    }
}
