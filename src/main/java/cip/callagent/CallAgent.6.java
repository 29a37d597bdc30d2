package cip.callagent;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.cfg.DeviceOtherCapabilities;
import cip.http.MicroServletRegistry;
import cip.logger.Level;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.sessionmgr.JniNativeMsApi;
import cip.sidecar.ISidecar;
import cip.sys.IReset;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.xml.XmlQueryStringFrameable;
import java.util.Enumeration;

/**
 * Call-agent module. It holds the lines, the ringer arbitrator and the listener list. It hands its
 * inner MyListeners object out as the call control service, so the service, property and
 * management callbacks below all run there.
 */
public final class CallAgent extends Module implements ICallAgent, IPatternListener, ICti, CallAgentServiceIF, IFeatureListener, IRingerArbitrator, IRingerArbitratorListener, XmlQueryStringFrameable, CallAgentInfoIF {
    private CallFeatureList featureList = new CallFeatureList();
    private CallControlListenerIF callControlListener;
    private ManagementListenerIF mgmtApi;
    private ICallAgent.Proxy theCallAgentProxy;
    private IReset resetService;
    private boolean isRegistered = false;
    private final ListenerManager listenerManager = new ListenerManager(ICallAgentListener.class);
    private ICti.Proxy ctiProxy;
    private IFeatureListener.Proxy featureProxy;
    private final RingerArbitrator ringerArbitrator = new RingerArbitrator();
    private BooleanProperty headsetActiveProperty;
    private IntegerProperty hookswitchStateProperty;
    private BooleanProperty speakerEnabled;
    private boolean isWhispering = false;
    private final LineList theLines = new LineList();
    private final MyListeners myListeners = new MyListeners();
    private final MyLocalFeatureManager myLocalFeatureManager = new MyLocalFeatureManager();

    /**
     * One object serves as service, property listener and call control/management callback.
     * getInterface below returns it for CallControlServiceIF, and the other interfaces resolve to
     * proxies or the arbitrator.
     */
    private final class MyListeners implements Service, IPropertyListener, Interface, ICallControl, IManagement {
        public void notifyDisplay(String text, int param1, int param2) {
            Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).notifyDisplay(text, param1, param2);
            }
        }

        public void notifyDisplay(String text, int param1) {
            Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).notifyDisplay(text, param1);
            }
        }

        public void notifyDisplay(String text, int param1, int param2, int param3) {
            Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).notifyDisplay(text, param1, param2, param3);
            }
        }

        public void notifyClear(int param) {
            Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).notifyClear(param);
            }
        }

        public void callMediaInfo(CallHandle callHandle, int mediaInfo) {
            // The placeholder handle belongs to no line, so there is nothing to look up. Any other
            // handle is resolved first to its line, then to the call on that line.
            if (!(callHandle.equals(CallHandle.NO_CALL_HANDLE))) {
                theLines
                        .get(callHandle)        // get the line
                        .get(callHandle)        // get the call from the line
                        .setCallMediaInfo(mediaInfo);  // set the call's media info
            }
        }

        public Interface getInterface(Class cls) {
            // The checks run in order and the first match wins. A class that extends several of
            // these interfaces gets the earliest one. Anything unmatched falls through to the
            // Module lookup.
            if (ICallAgent.class.isAssignableFrom(cls)) {
                return theCallAgentProxy;
            } else if (ICti.class.isAssignableFrom(cls)) {
                return ctiProxy;
            } else if (CallControlServiceIF.class.isAssignableFrom(cls)) {
                return myListeners;
            } else if (RingControlIF.class.isAssignableFrom(cls)) {
                return ringerArbitrator;
            } else {
                return CallAgent.super.getInterface(cls);
            }
        }

        /**
         * Receives notification that a Property's value has changed.
         */

        public void propertyChanged(Property property) {
            // A streaming failure only forces call termination while not registered. A registered
            // agent ignores it.
            if (property.getName().equals("device.mediamanager.streamingfailure")) {
                if (!isRegistered)
                    if (((BooleanProperty) property).getValue() == true) {
                        waitForCallTermination(null);
                    }
            } else if (property.getName().equals("device.mediamanager.headsetstate")) {
                boolean headsetActive = ((BooleanProperty) property).getValue();
                // The headset state reaches the management listener only once one is set. Local
                // features and the media manager are updated either way.
                if (mgmtApi != null) {
                    mgmtApi.headSetStatus(headsetActive);
                }
                myLocalFeatureManager.headsetStateChanged(headsetActive);
                // Media manager failures are only traced. The property change itself stands and no
                // retry follows.
                try {
                    getMediaManager().mediaFeaturesAvailable();
                } catch (MediaManagerException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception!" + e.toString());
                } catch (MethodCanceledException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception: " + e.toString());
                }
            } else if (property.getName().equals("device.mediamanager.hookswitchstate")) {
                mgmtApi.hookSwitchStatus(((IntegerProperty) property).getValue());
            } else if (property.getName().equals("device.settings.config.vendorconfig.speakerenable")) {
                mgmtApi.speakerEnableStatus((((BooleanProperty) property).getValue()));
                try {
                    getMediaManager().mediaFeaturesAvailable();
                } catch (MediaManagerException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception!" + e.toString());
                } catch (MethodCanceledException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception: " + e.toString());
                }
            } else if (property.getName().equals("device.mediamanager.speakeractive")) {
                mgmtApi.speakerStatus(((BooleanProperty) property).getValue());
            } else if (property.getName().equals("device.settings.config.vendorconfig.headsetenable")) {
                try {
                    getMediaManager().mediaFeaturesAvailable();
                } catch (MediaManagerException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception!" + e.toString());
                } catch (MethodCanceledException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Media Manager Exception: " + e.toString());
                }
            } else if (property.getName().equals("device.settings.config.speeddialapplied")) {

                // This property acts as a one-shot trigger. Resetting it to false after the update
                // lets the next true fire again. The false value it produces is ignored by this
                // check.
                if (((BooleanProperty) property).getValue()) {
                    updateSpeedDialLines();
                    PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied",
                            false, false);
                }
            } else if (property.getName().equals("device.prefs.camerashutterstate")) {
                boolean shutterState = ((BooleanProperty) property).getValue();
                JniNativeMsApi.setCameraShutterState(shutterState);
                // Video mute is the inverse of the shutter state. It is written only when that
                // property exists, since getProperty is not guarded otherwise.
                if (SystemManager.getPropertyManager().propertyExists(
                        "device.settings.mediamanager.videomutestate")) {
                    ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                            "device.settings.mediamanager.videomutestate")).setValue(!shutterState);
                }
                Call call = getConnectedCall();
                // The shutter state is passed on only when a connected call exists.
                if (call != null) {
                    call.setShutterState(shutterState);
                }
            }
        }

        public void propertyAdded(Property property) {
            // Only this one name is forwarded. Additions of any other property are ignored.
            if (property.getName().equals("device.settings.config.addon.kem.active.count")) {
                propertyChanged(property);  // forward kem count to same handling as a change
            }
        }

        public void propertyRemoved(Property property) {
        }

        public void subscribe(CallControlListenerIF listener) {
            // Only one listener is held. A new subscribe replaces the previous one.
            callControlListener = listener;
        }

        public void unsubscribe(CallControlListenerIF listener) {
            // Clears the held listener whatever argument is passed, even a different listener.
            callControlListener = null;
        }

        public void inService() {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "callagent inService()");
            // The no-argument form registers with 1 line and 2 speed dials.
            inService(1, 2);
        }

        public void inService(int numberOfLines, int numberOfSpeedDials) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "callagent inService(1,2)");
            cleanupCcConnection();
            // This listener snapshot is used for the whole method, including the final available()
            // call. Listeners added while inService runs are not told about either transition.
            Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).unavailable();
            }
            // We first get all the old features that we need to clear and send the notification
            // to ui. Then we need to delete them.
            try {
                // Old features are disposed to the UI before their properties are removed below,
                // because the feature objects are read from those properties. Reversing the order
                // would leave nothing to dispose.
                Enumeration lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
                while (lines.hasMoreElements()) {
                    LineProperty lineProperty = (LineProperty) lines.nextElement();
                    for (int i = 0; i < ifLst.length; i++) {
                        ((ICallAgentListener) ifLst[i]).disposeLine(lineProperty.getLineFeature());
                    }
                }
            } catch (PropertyException e) {
                // A failure in one property group is only traced. The next group is still
                // processed.
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                Enumeration speedDials = SystemManager.getPropertyManager().getProperties("device.callagent.speeddials.*");
                while (speedDials.hasMoreElements()) {
                    SpeedDialProperty speedProperty = (SpeedDialProperty) speedDials.nextElement();
                    for (int i = 0; i < ifLst.length; i++) {
                        ((ICallAgentListener) ifLst[i]).disposeSpeed(speedProperty.getSpeedDialFeature());
                    }
                }
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                Enumeration uris = SystemManager.getPropertyManager().getProperties("device.callagent.uri.*");
                while (uris.hasMoreElements()) {
                    UriProperty uriProperty = (UriProperty) uris.nextElement();
                    for (int i = 0; i < ifLst.length; i++) {
                        ((ICallAgentListener) ifLst[i]).disposeDynamicFeature(uriProperty.getUriFeature());
                    }
                }
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                Enumeration dynamics = SystemManager.getPropertyManager().getProperties("device.callagent.dynamicfeatures.*");
                while (dynamics.hasMoreElements()) {
                    DynamicFeatureProperty dynamicFeatureProperty = (DynamicFeatureProperty) dynamics
                            .nextElement();
                    for (int i = 0; i < ifLst.length; i++) {
                        ((ICallAgentListener) ifLst[i]).disposeDynamicFeature(dynamicFeatureProperty
                                .getDynamicFeature());
                    }
                }
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }

            // mgmtApi and the three status properties must already be set. They are read here
            // without a null check.
            mgmtApi.headSetStatus(headsetActiveProperty.getValue());
            mgmtApi.hookSwitchStatus(hookswitchStateProperty.getValue());
            mgmtApi.speakerEnableStatus(speakerEnabled.getValue());
            try {
                getMediaManager().mediaFeaturesAvailable();
            } catch (MediaManagerException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Media Manager Exception!" + e.toString());
            } catch (MethodCanceledException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Media Manager Exception: " + e.toString());
            }

            CtiAppManager.getInstance().initialize(getQueueManager());
            featureList.initialize();

            // The line limit is set before old line properties are removed and new lines arrive.
            theLines.setMaxLines(numberOfLines);

            // Delete all the old features

            try {
                SystemManager.getPropertyManager().removeProperties("device.callagent.lines.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                SystemManager.getPropertyManager().removeProperties("device.callagent.speeddials.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                SystemManager.getPropertyManager().removeProperties("device.callagent.messages.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                SystemManager.getPropertyManager().removeProperties("device.callagent.uri.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            try {
                SystemManager.getPropertyManager().removeProperties("device.callagent.dynamicfeatures.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
            }
            myLocalFeatureManager.disposeLocalFeatures();

            // Message feature 0 is rebound to the feature proxy after the message properties were
            // removed above.
            MessageProperty.getInstance(0).getMessageFeature().setListener(
                    featureProxy);
            // Registration is marked before listeners hear available(). From here the
            // streaming-failure handler stops acting.
            isRegistered = true;
            resetService.noReset();

            // Notify the listeners
            for (int i = 0; i < ifLst.length; i++) {
                ((ICallAgentListener) ifLst[i]).available();
            }
            // Uses the persistent value of the setting, not its current runtime value.
            enableFeature(((Boolean) SystemManager.getPropertyManager().getProperty(
                    "device.callagent.callfeaturesenabled").getPersistentValue()).booleanValue());
        }

        public void outOfService() {
            TraceDefaults.debug(this.getClass().getName(), "?", "CallAgent.outOfService()");
            // Teardown runs only when the system state is 3. In any other state this returns with
            // everything left in place.
            if (((IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.system.systemstate")).getValue() != 3) {
                return;
            }
            // Remove any CallInfo micro servlets
            Enumeration enum1 = MicroServletRegistry.getSingleton().getAllPaths();
            while (enum1.hasMoreElements()) {
                String path = (String) enum1.nextElement();
                // Prefix match, so every CallInfo path and any sub-path is unregistered.
                if (path.startsWith("/CGI/Java/CallInfo")) {
                    MicroServletRegistry.getSingleton().remove(path);
                }
            }

            // Find the media manager and close any open channels.
            try {
                // DTMF and tones are stopped before the streaming check, so this happens in both
                // branches.
                getMediaManagerUserInput().dtmfOff();
                getMediaManagerStreaming().stopTone(ToneType.STOP, 0);
                TraceDefaults.debug(this.getClass().getName(), "?", " Streaming state is " + isStreamingCall());
                if (!isStreamingCall()) {
                    // Without streaming, the call and channels are closed only if the active call
                    // is off hook. The feature display is cleared in every case.
                    if (isActiveCallOffHook()) {
                        getMediaManager().endCall();
                        getMediaManager().closeAllChannels();
                    }
                    getMediaManager().mediaFeaturesUnavailable(); // Clean up the display
                } else {            // media manager used for streaming
                    // With streaming, media is torn down only when the single receive stream is
                    // the whisper one. Any other stream keeps playing.
                    if (getMediaManager().getNumberOfActiveRxStreams() == 1 &&
                            theLines.isWhispering()) {  //confirm only whisper stream is rx
                        getMediaManager().endCall();
                        getMediaManager().closeAllChannels();
                        getMediaManager().mediaFeaturesUnavailable(); // Clean up the display
                    }
                }
            } catch (MediaManagerException e) {
                TraceDefaults.debug(this.getClass().getName(), "?", "Media Manager Exception!"
                        + e.toString());
            } catch (MethodCanceledException e) {
                TraceDefaults.debug(this.getClass().getName(), "?",
                        "Media Manager Exception: openIngressChannel" + e.toString());
            }

            // The sidecar is stopped only on devices with KEM support and only when the service
            // returns an interface.
            if (DeviceOtherCapabilities.supportKEM()) {
                ISidecar sidecar = (ISidecar) SystemManager.getService(ISidecar.class)
                        .getInterface(ISidecar.class);
                if (sidecar != null) {
                    sidecar.stop();
                }
            }

            ringerArbitrator.stopRing(0);

            theLines.outOfService();

            // Cleared after the lines go out of service. From now on a streaming failure triggers
            // waitForCallTermination.
            isRegistered = false;

            // Listeners stay "available" and the application enabler stays on while streaming or
            // while the EMRace line still has calls.
            if ((isStreamingCall() == false) && !isEmraceHasCalls()) {
                Interface[] ifLst = listenerManager.getListeners(ICallAgentListener.class);

                // Notify the listeners
                for (int i = 0; i < ifLst.length; i++) {
                    ((ICallAgentListener) ifLst[i]).unavailable();

                }
                // Entry 0 is disabled under the same condition as the unavailable() notification.
                ApplicationEnabler.getInstance().setEnabled(0, false);
            }

            // Notify the call history logger
            CallHistoryLogger.getLogger().outOfService();
        }



        /*
         * Returns true if the EMRace caller line has calls, otherwise false.
         */
        boolean isEmraceHasCalls() {
            // Only line index 2 is checked, and only when its line type is 3. Any other line or
            // type counts as having no calls.
            if (getLine(2) != null) {
                if (getLine(2).getLineFeature().getLineType() == 3) {
                    if (getLine(2).getAllCalls().length > 0) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
