package cip.callagent;
import cip.app.ApplicationFeature;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.app.State;
import cip.cfg.XmlServicesObject;
import cip.logger.Level;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneType;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.props.StringProperty;
import cip.srvc.Url;
import cip.sys.IReset;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.SystemManager;

/**
 * Call agent module. The inner listener class turns platform notifications into Line objects, line
 * and feature properties, and callbacks to registered ICallAgentListener instances.
 */
public final class CallAgent extends Module implements ICallAgent, IPatternListener, ICti, CallAgentServiceIF, IFeatureListener, IRingerArbitrator, IRingerArbitratorListener, cip.xml.XmlQueryStringFrameable, CallAgentInfoIF {

    /**
     * Passed to every Line created in newLineNotify.
     */
    private CallControlListenerIF callControlListener;
    private IReset resetService;
    /**
     * Holds ICallAgentListener instances. Lines and features notify the listeners present at the
     * time of each event.
     */
    private final ListenerManager listenerManager = new ListenerManager(ICallAgentListener.class);
    private IFeatureListener.Proxy featureProxy;
    /**
     * Lines created before the platform sends remoteInUseBusy see this default of true.
     */
    private boolean remoteInUseBusy = true;
    private static boolean useSpeakerConfiguration = false;
    private final LineList theLines = new LineList();
    /**
     * Local feature notifications are handed to this manager without change.
     */
    private final MyLocalFeatureManager myLocalFeatureManager = new MyLocalFeatureManager();
    private SoftkeyHandlerIF softkeyHandler;
    /**
     * Listener for Call Agent
     */
    private final class MyListeners implements cip.sys.Service, IPropertyListener, Interface, ICallControl, IManagement {

        /**
         * Maps each reset type to a reset-service call, and reset types not listed here are
         * ignored. For a dual-stack failure, the failed stack's index is reported first (IPv4 is
         * 0, IPv6 is 1). The other stack's index is then checked.
         */
        public void resetRequest(IManagement.ResetType resetType) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", new StringBuffer("CallAgent received a ResetRequest [").append(resetType).append("]").toString());
            }
            if (resetType == IManagement.ResetType.HARD_RESET) {
                resetService.hardResetRequest();
            } else if (resetType == IManagement.ResetType.SOFT_RESET) {
                resetService.softResetRequest();
            } else if (resetType == IManagement.ResetType.PRIMARY_SOCKET_CLOSED) {
                resetService.pauseRegistration();
            } else if (resetType == IManagement.ResetType.IPV4_STACK_FAILURE_ON_DUAL_PHONE) {
                resetService.dualStackPhoneResetRequest(0);
                // Media is closed and the agent reset only when the other stack allows it
                if (canDualStackResetProceed(1)) {
                    closeAllChannels();
                    doReset();
                }
            } else if (resetType == IManagement.ResetType.IPV6_STACK_FAILURE_ON_DUAL_PHONE) {
                resetService.dualStackPhoneResetRequest(1);
                // Media is closed and the agent reset only when the other stack allows it
                if (canDualStackResetProceed(0)) {
                    closeAllChannels();
                    doReset();
                }

            }
        }

        /**
         * The order is DTMF off, stop tones, end the call, then close channels. An exception at
         * any step skips the steps after it. It is only traced at DEBUG and is never rethrown, so
         * the reset continues with doReset() either way.
         */
        private void closeAllChannels() {
            try {
                getMediaManagerUserInput().dtmfOff();
                getMediaManagerStreaming().stopTone(ToneType.STOP, 0);
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuffer(" Streaming state is ").append(CallAgent.this.isStreamingCall()).toString());
                }

                getMediaManager().endCall();
                getMediaManager().closeAllChannels();
            } catch (MediaManagerException exp) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuffer("Media Manager Exception!").append(exp.toString()).toString());
                }
            } catch (MethodCanceledException exp) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", new StringBuffer("Media Manager Exception: openIngressChannel").append(exp.toString()).toString());
                }
            }
        }

        /**
         * Registers the call-info servlet for this line number before the instance is validated,
         * so it happens even when the line is then ignored. For an existing line, the intercom
         * (2), type 1 and type 3 branches may update in place and return. Any other case replaces
         * the stored Line with a new one.
         */
        public void newLineNotify(int lineNumber, int i, String s, String s1, String s2, boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean privated, int lineType) {
            /*
            ** register the call info servlet for this line number
            */
            cip.http.MicroServletRegistry.getSingleton().register("/CGI/Java/CallInfo" + lineNumber, CallInfoServlet.class.getName());
            if (CallAgent.this.theLines.validLineInstance(lineNumber)) {
                //We have to update the line property when new line configuration is received.
                AbstractLine line = CallAgent.this.theLines.get(lineNumber);
                if (null != line) {
                    if (lineType == 2) {
                        //the intercom line exists already: only its label is updated
                        LineFeature feature = ((Line) line).getLineFeature();
                        LineProperty property = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineNumber));
                        // If the line's feature differs from the one held by the property, only
                        // the label is not updated here. Control falls through and the line is
                        // rebuilt as a new Line.
                        if (feature.equals(property.getLineFeature())) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(toString(), "newLineNotify", new StringBuffer("intercom line label change to ").append(s2).append(" instance ").append(lineNumber).append(" DN ").append(s1).toString());
                            }
                            property.setLabel(s2);
                            return;
                        }
                    } else if (lineType == 1) {
                        int ccmMode = cip.sipcc.FeatureKeyHandler.getInstance().getCcmMode();
                        // In CCM mode 1 an existing type-1 line is kept as is. In any other mode
                        // it is recreated below.
                        if (ccmMode == 1) {
                            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                                TraceDefaults.traceInterface.notice(toString(), "newLineNotify", "the line has been created");
                            }
                            return;
                        }
                    } else if (lineType == 3 && SystemManager.getPropertyManager().propertyExists(LineProperty.createPropertyName(lineNumber))) {
                        //in case of Embrace line update, we need to update the property
                        LineProperty property = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineNumber));
                        // The in-place update applies only when the stored property is also type
                        // 3. A line whose type changed to 3 is rebuilt instead.
                        if (property.getLineFeature().getLineType() == 3) {
                            property.setDn(s1);
                            property.setLabel(s2);
                            property.setFullyQualifiedDn(s);
                            TraceDefaults.traceInterface.info(toString(), "newLineNotify", new StringBuffer("Embrace Line update: dn=").append(s1).append(",label=").append(s2).append(",name=").append(s).toString());
                            return;
                        }
                    }
                }
                // The Line takes the current remoteInUseBusy value at creation. Later calls to
                // remoteInUseBusy() only change the field, so lines created earlier keep the old
                // value.
                Line l = new Line(lineNumber, i, s, s1, s2, flag, flag1, flag2, flag3, callControlListener, getQueueManager(), CallAgent.this.remoteInUseBusy, privated, lineType);
                theLines.add(l, lineNumber);
                // Every listener registered at this moment is subscribed to the new Line.
                Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
                for (int j = 0; j < callAgentListener.length; j++) {
                    l.subscribe((ICallAgentListener) callAgentListener[j]);
                }
            }
        }

        /**
         * Forward types other than all, busy and no-answer are ignored. The number is stored
         * exactly as received.
         */
        public void lineForwardNotify(int lineNumber, IManagement.CallForwardType forwardType, String forwardNumber) {
            ForwardProperty forwardProperty = ForwardProperty.getInstance(lineNumber);
            if (forwardType == IManagement.CallForwardType.CALL_FORWARD_ALL) {
                forwardProperty.setForwardAllNumber(forwardNumber);
            } else if (forwardType == IManagement.CallForwardType.CALL_FORWARD_BUSY) {
                forwardProperty.setForwardBusyNumber(forwardNumber);
            } else if (forwardType == IManagement.CallForwardType.CALL_FORWARD_NO_ANSWER) {
                forwardProperty.setForwardNoAnsNumber(forwardNumber);
            }
        }

        /**
         * Sets the message count at index i for the given line.
         */
        public void lineMessageNotify(int lineNumber, int i, int messageCount) {
            MessageProperty.getInstance(lineNumber).setMessageCount(i, messageCount);
        }

        /**
         * A speed dial was defined on the phone.
         */
        public void newSpeedNotify(int lineNumber, int i, String s, String s1, int index) {
            // Line number 0 is ignored. The property name is derived from lineNumber, so a second
            // speed dial for the same number replaces the first one's feature.
            if (lineNumber != 0) {
                SpeedDialFeature sdFeature = new SpeedDialFeature(s1, lineNumber, i, s, index);
                sdFeature.setListener(CallAgent.this.featureProxy);
                String propertyName = SpeedDialProperty.createPropertyName(lineNumber);
                Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
                // An existing property gets the new feature and listeners get setSpeedFeature.
                // Otherwise a property is added and listeners get createSpeed with the ordinal i.
                if (SystemManager.getPropertyManager().propertyExists(propertyName)) {
                    SpeedDialProperty sdp = (SpeedDialProperty) SystemManager.getPropertyManager().getProperty(propertyName);
                    sdp.setFeature(sdFeature);
                    for (int i1 = 0; i1 < listeners.length; i1++) {
                        ((ICallAgentListener) listeners[i1]).setSpeedFeature(sdFeature);
                    }
                } else {
                    SpeedDialProperty sdp = new SpeedDialProperty(lineNumber, i, sdFeature);

                    SystemManager.getPropertyManager().addProperty(sdp, propertyName, true);
                    for (int i1 = 0; i1 < listeners.length; i1++) {
                        ((ICallAgentListener) listeners[i1]).createSpeed(i, sdFeature);
                    }
                }
            }
        }

        public void newFeatureStatNotify(int index, int ordinalPosition, String name, int featureType, int attribute, State status, int targetInstance, int notifyFlags, int summary) {
            // An index of 0 creates no feature property. The softkey handler below is still
            // consulted for every notification, including index 0.
            if (index != 0) {
                DynamicFeature dynamicFeature =
                        new DynamicFeature(name, index, ordinalPosition, attribute, featureType, status.getId(),
                        targetInstance, notifyFlags, summary);
                dynamicFeature.setListener(CallAgent.this.featureProxy);
                Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
                // A missing property is detected by NoSuchPropertyException. In that case the
                // property is created, and listeners get createDynamicFeature instead of
                // setDynamicFeature.
                try {
                    DynamicFeatureProperty dfp = (DynamicFeatureProperty) SystemManager.getPropertyManager().getProperty(DynamicFeatureProperty.createPropertyName(index));
                    dfp.setFeature(dynamicFeature);
                    for (int i = 0; i < listeners.length; i++) {
                        ((ICallAgentListener) listeners[i]).setDynamicFeature(dynamicFeature);
                    }
                } catch (NoSuchPropertyException x) {
                    DynamicFeatureProperty dynamicFeatureProperty = new DynamicFeatureProperty(ordinalPosition, dynamicFeature);
                    SystemManager.getPropertyManager().addProperty(dynamicFeatureProperty, DynamicFeatureProperty.createPropertyName(index), false);
                    for (int i = 0; i < listeners.length; i++) {
                        ((ICallAgentListener) listeners[i]).createDynamicFeature(ordinalPosition, dynamicFeature);
                    }
                }
            }
            // When the softkey handler returns a feature set for this status, that set is
            // selected. A null return leaves the current set unchanged.
            if (softkeyHandler != null) {
                ApplicationFeature feature[] = softkeyHandler.featureStat(attribute, name, status);
                if (feature != null) {
                    selectFeatureSet(feature);
                }
            }
        }

        public void newLocalFeatureNotify(int index, int attribute, int featureType, State status) {
            myLocalFeatureManager.newLocalFeatureNotify(index, attribute, featureType, status);
        }

        /**
         *
         * Define a dynamic feature that uris service/xml or a MIDP
         * @param index
         * @param ordinalPosition
         * @param uriName service name
         * @param uri
         */
        public void newUriStatNotify(int index, int ordinalPosition, String uriName, String uri) {
            // An index of 0 is ignored. When provisioning is external, a URI whose path ends in
            // ".jad" is dropped and no property is created for it.
            if (index != 0) {
                //With external provisioning, midlets are ignored here.
                if (XmlServicesObject.isExternalProvisioning() && Url.getPath(uri).endsWith(".jad")) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(toString(), "newUriStatNotify", new StringBuffer("Midlet ").append(uri).append(" for service URL ").append(uriName).append(" in external provisioning - ignoring").toString());
                    }
                    return;
                }
                UriFeature uriFeature = new UriFeature(uriName, index, ordinalPosition, uri);
                uriFeature.setListener(CallAgent.this.featureProxy);
                Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
                // Same create-or-update pattern as dynamic features. URI features reuse the
                // listeners' dynamic-feature callbacks.
                try {
                    UriProperty uriProperty = (UriProperty) SystemManager.getPropertyManager().getProperty(UriProperty.createPropertyName(index));
                    uriProperty.setFeature(uriFeature);
                    for (int i = 0; i < listeners.length; i++) {
                        ((ICallAgentListener) listeners[i]).setDynamicFeature(uriFeature);
                    }
                } catch (NoSuchPropertyException x) {
                    UriProperty uriProperty = new UriProperty(ordinalPosition, uriFeature);
                    SystemManager.getPropertyManager().addProperty(uriProperty, UriProperty.createPropertyName(index), true);
                    for (int i = 0; i < listeners.length; i++) {
                        ((ICallAgentListener) listeners[i]).createDynamicFeature(ordinalPosition, uriFeature);
                    }
                }
            }
        }

        /**
         * Notify the module of whether remote in use should be treated as
         * busy.
         */
        public void remoteInUseBusy(boolean isBusy) {
            CallAgent.this.remoteInUseBusy = isBusy;
        }

        /*
         * Change registration state of line.
         */
        public void changeLineNotify(int line, boolean hookstate) {

            if (CallAgent.this.theLines == null) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "theLines in CallAgent.changeLineNotify  is NULL\n");
                }
            } else {
                // Both null and Line.NULL_LINE count as no line, so only a real Line gets the
                // registration state.
                if (CallAgent.this.theLines.get(line) == null || CallAgent.this.theLines.get(line) == Line.NULL_LINE) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.error(getClass().getName(), "?", new StringBuffer("Get the line for lineInstance: ").append(line).append(" is NULL\n").toString());
                    }
                } else {
                    ((Line) CallAgent.this.theLines.get(line)).registered(hookstate);
                }
            }
        }

        /**
         * Listeners dispose of the line's feature before the property is removed. A missing
         * property ends the method, and that is traced only at DEBUG.
         */
        public void removeLineNotify(int instance) {
            try {
                LineProperty lp = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(instance));
                Interface listeners[] = listenerManager.getListeners(ICallAgentListener.class);
                for (int i = 0; i < listeners.length; i++) {
                    ((ICallAgentListener) listeners[i]).disposeLine(lp.getLineFeature());
                }
                LineProperty.removeProperty(lp.getName());
            } catch (cip.props.PropertyException pex) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", pex.getMessage());
                }
            }
        }

        /**
         * Stores the call control protocol; the version is not used.
         */
        public void callControlProtocol(String protocol, String version) {
            ((StringProperty) cip.sys.SystemManager.getPropertyManager().getProperty("device.callagent.protocol")).setValue(protocol);
        }

        /**
         * Whether the platform supports abbreviated dialing
         */
        public void supportsAbbreviatedDial(boolean supportsAbbreviatedDial) {
            ((cip.props.BooleanProperty) cip.sys.SystemManager.getPropertyManager().getProperty("device.callagent.abbreviateddial")).setValue(supportsAbbreviatedDial);
        }

        /**
         * Tells if the platform supports Unicode for call display and entity names.
         */
        public void supportsUnicode(boolean supportsUnicode) {
            ((cip.props.BooleanProperty) cip.sys.SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported")).setValue(supportsUnicode);
        }

        /**
         * The field is static, so this setting is shared by every CallAgent instance.
         */
        public void useSpeakerConfiguration(boolean useSpeakerConfig) {
            useSpeakerConfiguration = useSpeakerConfig;
        }

        public void mobileConnected(int lineInstance, int ordinalPosition) {
            System.out.println("mobileConnected " + "instance = " + lineInstance + "oridinalPosition = " + ordinalPosition);

            // A NULL_LINE instance ends the call without notifying anyone. Each listener is then
            // updated through the Line, one call per listener.
            if (CallAgent.this.theLines.get(lineInstance) == Line.NULL_LINE) {

                return;
            }

            Line l = (Line)CallAgent.this.theLines.get(lineInstance);
            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.UpdateMobileConnected(lineInstance, ordinalPosition, (ICallAgentListener) callAgentListener[j]);
                }
            }
        }

        public void mobileDisconnected(int lineInstance, int ordinalPosition) {
            System.out.println("mobileDisconnected " + "instance = " + lineInstance + "oridinalPosition = " + ordinalPosition);

            if (CallAgent.this.theLines.get(lineInstance) == Line.NULL_LINE) {

                return;
            }

            Line l = (Line)CallAgent.this.theLines.get(lineInstance);
            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.UpdateMobileDisconnected(lineInstance, ordinalPosition, (ICallAgentListener) callAgentListener[j]);
                }
            }

        }

        /**
         * The int parameter named Level hides the imported Level class within this method.
         * Level.DEBUG and similar would not compile here without the qualified cip.logger.Level.
         */
        public void mobileBatteryStatus (int lineInstance, int ordinalPosition, int Level) {
            System.out.println("mobileBatteryStatus " + "instance = " + lineInstance + "oridinalPosition = " + ordinalPosition + "Level="+Level);



            if (CallAgent.this.theLines.get(lineInstance) == Line.NULL_LINE) {

                return;
            }

            Line l = (Line)CallAgent.this.theLines.get(lineInstance);
            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.UpdateMobileBattery(lineInstance, ordinalPosition, Level, (ICallAgentListener) callAgentListener[j]);
                }
            }

        }

        public void updateLineNotify(int lineNumber, int i, String s, String s1, String s2, int lineType) {

            System.out.println("updateLineNotify  " + "instance = " + lineNumber + "oridinalPosition = " + i + " name=" + s + " dn=" + s1 + " label= " + s2);

            if (CallAgent.this.theLines.get(lineNumber) == Line.NULL_LINE) {

                return;
            }

            // Label and DN are changed on the existing feature object. The name s and lineType are
            // only passed on to the listeners.
            Line l = (Line)CallAgent.this.theLines.get(lineNumber);
            LineFeature feature = l.getLineFeature();
            feature.setLabel(s2);
            feature.setDn(s1);

            // Stores the same Line again under the same instance number.
            theLines.add(l, lineNumber);

            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.updateLineDn(lineNumber, i,  s, s1, s2, lineType, (ICallAgentListener) callAgentListener[j]);
                }
            }

        }

        /**
         * The int parameter named Level hides the imported cip.logger.Level class within this
         * method.
         */
        public void mobileSignalStatus(int lineInstance, int ordinalPosition, int Level) {

            System.out.println("mobileSignalStatus " + "instance = " + lineInstance + "oridinalPosition = " + ordinalPosition + "Level="+Level);

            if (CallAgent.this.theLines.get(lineInstance) == Line.NULL_LINE) {

                return;
            }
            Line l = (Line)CallAgent.this.theLines.get(lineInstance);

            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.UpdateMobileSingal(lineInstance, ordinalPosition, Level, (ICallAgentListener) callAgentListener[j]);
                }
            }

        }

        public void mobileServiceStatus(int lineInstance, int ordinalPosition, boolean inService) {

            System.out.println("mobileServiceStatus " + "instance = " + lineInstance + "oridinalPosition = " + ordinalPosition +"service="+inService);


            if (CallAgent.this.theLines.get(lineInstance) == Line.NULL_LINE) {

                return;
            }
            Line l = (Line)CallAgent.this.theLines.get(lineInstance);

            Interface[] callAgentListener = listenerManager.getListeners(ICallAgentListener.class);
            for (int j = 0; j < callAgentListener.length; j++) {
                System.out.println("i =" + j);

                if (l != null) {
                    l.UpdateMobileService(lineInstance, ordinalPosition, inService, (ICallAgentListener) callAgentListener[j]);
                }
            }

        }
    }
}
