/*
 * Routes line, feature, session and release key presses to the call UI model and the call agent,
 * whether they come from the input manager or from fired "Key:" URIs. A single instance is built
 * by createInstance, and initialize wires it up: it registers three line resources, adds a queued
 * listener proxy to the input manager, caches the active-filter property, creates one URI entry
 * per key and listens to two SIP feature properties. dispose undoes initialize. processLineKey and
 * processSessionKey swap line and session handling when the skin is reversed, and processLine
 * dispatches a press by the line's key type. The active filter is shared by the line-key and
 * dynamic-feature paths, which read it and set it.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHandle;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.SpeedDialFeature;
import cip.callagent.UriFeature;
import cip.cfg.DeviceLines;
import cip.cfg.FeatureID;
import cip.g3.r2d.Skin;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.qt.JniNativeQtApi;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.ILineKeyListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;

import java.util.List;
import java.util.Map;

/**
 * contains the logic to coordinate a key press from userio with sending an action
 * to CallAgent.
 */
public final class LineKeyManager implements ILineKeyListener,
        IFeatureListener, IPropertyListener, IUriListener, ILineResourceManagerDelegate {

    /**
     * Registered with the system in initialize and unregistered in dispose; built with this object
     * as its delegate, so its subscribe, unsubscribe and setFeature calls land in the empty
     * methods below.
     */
    private LineResource lineResource;

    private LineResource speedDialResource;

    private LineResource dynamicFeatureResource;

    /**
     * Listener that featureInvoked hands features to when their data object's class is exactly
     * LineFeature; while it is null, such features are dropped.
     */
    private IFeatureListener lineResourceListener;

    private IFeatureListener speedResourceListener;

    /**
     * Obtained in the constructor from the service registered under the InputManager class.
     */
    private final InputManager inputManager;

    /**
     * Message-queue proxy wrapping this object through ILineKeyListener.Dispatcher; the proxy, not
     * this object, is what gets added to and removed from the input manager.
     */
    private final ILineKeyListener lineKeyListener;

    /**
     * The "device.sessionui.activefilter" property, which holds a line instance number; it is
     * fetched in initialize and cleared to null in dispose, and the line-key and dynamic-feature
     * actions compare against it and set it.
     */
    private IntegerProperty theActiveFilter;

    /**
     * One entry per possible line; slot i-1 is registered as "Key:Line" followed by i.
     */
    private final UriRegistryEntry[] lineUris =
            new UriRegistryEntry[DeviceLines.getMaxLineCount()];

    /**
     * Parallel to lineUris and of the same length; slot i-1 is registered as "Key:Feature"
     * followed by i.
     */
    private final UriRegistryEntry[] featureUris =
            new UriRegistryEntry[DeviceLines.getMaxLineCount()];

    private final UriRegistryEntry[] sessionUris =
            new UriRegistryEntry[CallUiConstants.MAX_SESSION_URIS];

    /**
     * Entry for "Key:Release", which ends the active session when fired.
     */
    private UriRegistryEntry releaseUri;

    /**
     * Read once per press in processLine; when false, intercom line keys, speed-dial keys and the
     * dynamic features listed in isDynamicCallFeature are skipped.
     */
    private CallFeaturesProperty callFeaturesEnabled;

    /**
     * Guards initialize and dispose so each runs its body only once per cycle; dispose resets it
     * so initialize can run again.
     */
    private boolean initialized = false;

    /**
     * Set by the first createInstance call; getInstance returns null until then.
     */
    private static LineKeyManager instance = null;

    private CallUiModel callUiModel = null;

    /**
     * Armed by the key with button id 139 or by setUserInvokeHlog; handleHlogPropertyChanged shows
     * a toast only while it is true and then clears it.
     */
    private boolean userInvokeHlog = false;
    /**
     * Null means no DND state has been reported yet; handleDndStateChanged uses that to skip the
     * toast for the first report, and outOfService sets it back to null.
     */
    private Boolean isDndEnabled = null;
    /**
     * Null until the dndreject property changes; afterwards true only when that property's string
     * form is exactly "true".
     */
    private Boolean isDndRejected = null;

    /**
     * Constructor
     *
     * @param messageQueueManager The message queue manager to use.
     * @param callUiModel  The Call User Interface manager to use.
     */
    private LineKeyManager(final MessageQueueManager messageQueueManager,
                           CallUiModel callUiModel) {
        // Kept for the key-routing calls; other paths in this class reach the model through
        // CallUi.getCallUIModel() instead.
        this.callUiModel = callUiModel;
        // Each resource starts with an empty set of lines to refresh and stays unavailable until
        // initialize registers it and marks it available.
        lineResource = new LineResource("resource.line", false, this, new int[0]);
        speedDialResource =
                new LineResource("resource.speed", false, this, new int[0]);
        dynamicFeatureResource =
                new LineResource("resource.dynamicfeature", false, this,
                        new int[0]);
        // The conditional loads the InputManager class once and caches it in the static field, so
        // the interface lookup below reuses the same Class object.
        final Service service =
                SystemManager.getService(inputManagerClass == null ? inputManagerClass =
                        loadClass("cip.userio.InputManager") : inputManagerClass);
        // Key events from the input manager go through this proxy, which dispatches them back to
        // this object's ILineKeyListener methods.
        lineKeyListener =
                (ILineKeyListener) messageQueueManager.createProxy(
                        new ILineKeyListener.Dispatcher(this),
                        ILineKeyListener.FAMILY);
        inputManager =
                (InputManager) service.getInterface(
                inputManagerClass == null ? inputManagerClass =
                        loadClass("cip.userio.InputManager") : inputManagerClass);
        // Looked up once here; only its current value is read later, on each press.
        callFeaturesEnabled =
                (CallFeaturesProperty)
                SystemManager.getPropertyManager().getProperty(
                        "device.callagent.callfeaturesenabled");
    }

    /**
     * Get the LineKeyManager instance.
     *
     * @return The LineKeyManager instance
     */
    public static LineKeyManager getInstance() {
        // Returns null if createInstance has not run yet.
        return instance;
    }

    /**
     * Creates an instance of the LineKeyManager. A second call to this method returns
     * the existing instance.
     *
     * @param messageQueueManager The message queue manager to use.
     * @param callUiModel  The Call User Interface manager to use.
     */
    public static LineKeyManager createInstance(
                                                final MessageQueueManager messageQueueManager,
                                                CallUiModel callUiModel) {
        // Only the first call builds the object; later calls return it and ignore their arguments.
        if (instance == null) {
            instance = new LineKeyManager(messageQueueManager, callUiModel);
        }
        return instance;
    }

    /**
     * This method initializes the LineKeyManager object. It registers the line
     * resources, listens to line keys from the input manager, updates the call
     * state icon for the active filter, registers the key URIs and listens to
     * the hlog and dnd reject properties.
     */
    public void initialize() {
        // A repeated call does nothing until dispose has cleared the flag; the flag is set first
        // so the body runs once.
        if (!initialized) {
            initialized = true;
            // Register/Acquire resources.
            SystemManager.registerResource(lineResource);
            lineResource.setAvailable(true);
            SystemManager.registerResource(speedDialResource);
            speedDialResource.setAvailable(true);
            SystemManager.registerResource(dynamicFeatureResource);
            dynamicFeatureResource.setAvailable(true);
            // Listen to hardware keys
            inputManager.addListener(lineKeyListener,
                    lineKeyListenerClass == null ? lineKeyListenerClass =
                            loadClass("cip.userio.ILineKeyListener") : lineKeyListenerClass);
            // Store the active filter.
            theActiveFilter =
                    (IntegerProperty)
                    SystemManager.getPropertyManager().getProperty(
                            "device.sessionui.activefilter");
            // Only when a forward property exists for the active filter's line: a forward-all
            // number combined with a call agent that is not ringing, connected, held locally or
            // remotely, or remote-in-use sets native call state 4; otherwise the model recomputes
            // the call-state icon.
            if (SystemManager.getPropertyManager().propertyExists(
                    ForwardProperty.createPropertyName(theActiveFilter.getValue()))) {
                // "".equalsIgnoreCase returns false for null as well as for any non-empty string,
                // so only an empty forward-all number counts as "not forwarding" here.
                if (!"".equalsIgnoreCase(((ForwardProperty)SystemManager.getPropertyManager().getProperty(
                        ForwardProperty.createPropertyName(theActiveFilter.getValue()))).getForwardAllNumber())
                        && !CallAgent.getInstance().isRinging()
                        && !CallAgent.getInstance().isConnected()
                        && !CallAgent.getInstance().isLocalHeld()
                        && !CallAgent.getInstance().isRemoteHeld()
                        && !CallAgent.getInstance().isRemoteInUse()) {
                    JniNativeQtApi.setCallState(4);
                } else {
                    CallUi.getCallUIModel().setCallStateIcon();
                }
            }

            // Create line URI's
            for (int i = 1; i <= lineUris.length; i++) {
                lineUris[i - 1] =
                        new UriRegistryEntry(this, "Key:Line" + i);
                featureUris[i - 1] = new UriRegistryEntry(this, "Key:Feature" + i);
            }
            // Session URI
            for (int i = 1; i <= CallUiConstants.MAX_SESSION_URIS; i++) {
                sessionUris[i - 1] = new UriRegistryEntry(this, "Key:Session" + i);
            }
            // Soft key URIs
            releaseUri = new UriRegistryEntry(this, "Key:Release");
            // A listener is added only if the property exists at this moment; dispose checks
            // existence again before removing it.
            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.hlog")) {
            	SystemManager.getPropertyManager().addListener(this, "device.settings.config.sipprofile.sipcallfeatures.hlog");
            }
            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndreject")) {
            	SystemManager.getPropertyManager().addListener(this, "device.settings.config.sipprofile.sipcallfeatures.dndreject");
            }            
        }
    }

    /**
     * This method disposes all the resources used by LineKeyManager.
     */
    public void dispose() {
        // Does nothing unless initialize has run; the flag is cleared first so a second dispose is
        // a no-op.
        if (initialized) {
            initialized = false;
            // Each resource is marked unavailable before it is unregistered, reversing the order
            // used in initialize.
            lineResource.setAvailable(false);
            SystemManager.unregisterResource(lineResource);
            speedDialResource.setAvailable(false);
            SystemManager.unregisterResource(speedDialResource);
            dynamicFeatureResource.setAvailable(false);
            SystemManager.unregisterResource(dynamicFeatureResource);
            inputManager.removeListener(lineKeyListener);
            // Delete line URI's
            for (int i = 0; i < lineUris.length; i++) {
                lineUris[i].dispose();
                featureUris[i].dispose();
            }
            for (int i = 0; i < sessionUris.length; i++) {
                sessionUris[i].dispose();
            }
            releaseUri.dispose();
            // After this, processLine's line-key path and the dynamic-feature actions that read
            // the active filter need initialize to run again first.
            theActiveFilter = null;
            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.hlog")) {
            	SystemManager.getPropertyManager().removeListener(this, "device.settings.config.sipprofile.sipcallfeatures.hlog");
            }
            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.sipcallfeatures.dndreject")) {
            	SystemManager.getPropertyManager().removeListener(this, "device.settings.config.sipprofile.sipcallfeatures.dndreject");
            }            
        }
    }

    /**
     * Subscriptions are not tracked by this manager; does nothing.
     *
     * @param feedbackListener the listener to subscribe.
     * @param lineResource        the line resource.
     * @param refreshWantedLines the indices of the lines to refresh.
     */
    public void subscribe(final IFeatureListener feedbackListener,
                          final LineResource lineResource, final int[] refreshWantedLines) {
    }

    /**
     * Does nothing.
     */
    public void unsubscribe(final LineResource lineResource) {
    }

    /**
     * Does nothing.
     *
     * @param feature      the feature.
     * @param lineResource the line resource.
     */
    public void setFeature(final Feature feature,
                           final LineResource lineResource) {
    }

    /**
     * Handle line key, feature key, session key and release key URI.
     *
     * @param uri            the uri which is fired.
     * @param pendingElement the pending element through which response is given.
     */
    public void uriFired(final String uri, final PendingElement pendingElement) {
        // Both uriFired overloads end here.
        System.out.println(this.getClass().getName() + " uriFired()" + ", uri="
                + uri);
        // The number after the prefix is parsed as the key value, so "Key:Line3" gives 3, which is
        // sent as a DOWN followed by an UP to simulate a full press.
        if (uri.startsWith("Key:Line")) {
            final int value =
                    Integer.parseInt(uri.substring("Key:Line".length(), uri
                            .length()));
            processLineKey(value, KeyAction.DOWN);
            processLineKey(value, KeyAction.UP);
            pendingElement.addUriResponse(uri, "Success", 0);
        } else if (uri.startsWith("Key:Feature")) {
            final int value =
                    Integer.parseInt(uri.substring("Key:Feature".length(), uri
                            .length()));
            processLineKey(value, KeyAction.DOWN);
            processLineKey(value, KeyAction.UP);
            pendingElement.addUriResponse(uri, "Success", 0);
        } else if (uri.startsWith("Key:Session")) {
            final int value =
                    Integer.parseInt(uri.substring("Key:Session".length(), uri
                            .length()));
            processSessionKey(value, KeyAction.DOWN);
            processSessionKey(value, KeyAction.UP);
            pendingElement.addUriResponse(uri, "Success", 0);
        } else if (uri.startsWith("Key:Release")) {
            SessionItemModel activeSession = CallUi.getCallUIModel().getLineListModel().getActiveSession();
            if (activeSession != null) {
                BooleanProperty dialToneFromReleaseKeyProperty = (BooleanProperty) SystemManager.
                        getPropertyManager().getProperty("device.settings.config.vendorconfig.dialToneFromReleaseKey");
                BooleanProperty callPreservationIsActive = (BooleanProperty) SystemManager.
                        getPropertyManager().getProperty("device.callagent.callpreservationisactive");
                if (dialToneFromReleaseKeyProperty.getValue() && !callPreservationIsActive.getValue() && !activeSession.isProvidDialTonefromReleaseKey()) {
                    activeSession.setProvidDialTonefromReleaseKey(true);
                }
                activeSession.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            }
            // "Success" is reported even when there was no active session to end; a URI matching
            // none of the four prefixes gets no response at all.
            pendingElement.addUriResponse(uri, "Success", 0);
        }
    }

    /**
     * Handle line key, feature key, session key and release key URI.
     *
     * @param uri            the uri which is fired.
     * @param identifier     the identifier which specifies the pending element.
     * @param pendingElement the pending element through which response is given.
     */
    public void uriFired(final String uri, final int identifier,
                         final PendingElement pendingElement) {
        // The identifier is ignored; the response goes through the same pending element as in the
        // two-argument overload.
        uriFired(uri, pendingElement);
    }
    
    /**
     * Dispatches on the property name; changes to any other property are ignored.
     */
    public void propertyChanged(final Property property) {
    	if (property.getName().equals("device.settings.config.sipprofile.sipcallfeatures.hlog")) {
    		handleHlogPropertyChanged(property);
    	} else if (property.getName().equals("device.settings.config.sipprofile.sipcallfeatures.dndreject")) {
    		// Any string other than exactly "true", including "TRUE", counts as not rejected.
    		isDndRejected = "true".equals(property.toString());
    	}
    }
    
    
    /*
     * (non-Javadoc)
     * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
     */
    public void propertyAdded(final Property property) {
    	// ignore
    }

    /*
     * (non-Javadoc)
     * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
     */
    public void propertyRemoved(final Property property) {
        // ignore
    }

     /**
      * Shows a toast with title phrase 4050, text phrase 4049 when the new value's string is
      * "true" or phrase 3193 otherwise, for 3000 ms with type 1. It then disarms the flag so later
      * changes from other sources stay silent.
      */
     private void handleHlogPropertyChanged(final Property property) {

    	//we only display toast when the user presses a key to invoke the feature.
        if (userInvokeHlog) {
	        boolean enabled;
	        String value = property.toString();
	        if ("true".equals(value)) {
	        	enabled = true;
	        } else {
	        	enabled = false;
	        }
	        String title = PhraseTags.getPhraseText(4050);
	        String text = enabled ? PhraseTags.getPhraseText(4049) : PhraseTags.getPhraseText(3193);
	        generateToast(title, text, 3000, 1);	
	        userInvokeHlog = false;
        }
    }

    /**
     * Shows a toast only when a known earlier state differs from the new one; for example, null to
     * true shows nothing, true to false shows phrase 4067 with type 10, and true to true shows
     * nothing. The new state is stored in every case.
     */
    public void handleDndStateChanged(boolean enabled) {
    	/**
		 * we don't display toast initially.
		 */
    	if (isDndEnabled != null && isDndEnabled != enabled) {
    		String title = PhraseTags.getPhraseText(4065);
	        String text = enabled ? PhraseTags.getPhraseText(4066) : PhraseTags.getPhraseText(4067);
	        int toastType = enabled? 9 : 10;
	        generateToast(title, text, 3000, toastType);
    	}
    	isDndEnabled = enabled;    	
    }
    
    /**
     * SLNotification takes the text before the title; the INotifier class is loaded once and
     * cached in the static field, then used for both the service and the interface lookup.
     */
    public void generateToast(String title, String text, int duration, int type) {
        SLNotification notif = new SLNotification(1, duration, text, title, type);
        INotifier notifier = (INotifier)SystemManager.getService(notifierClass == null ? notifierClass = loadClass("cip.app.INotifier") : notifierClass).getInterface(notifierClass == null ? notifierClass = loadClass("cip.app.INotifier") : notifierClass);
        notifier.startToastNotification(notif);
    }

	/**
	 * Lets callers outside this class arm the flag so the next hlog property change produces a
	 * toast.
	 */
	public void setUserInvokeHlog(boolean userInvokeHlog) {
		this.userInvokeHlog = userInvokeHlog;
    }	
	

    /**
     * this method hands the feature to the subscribed resource listener, if
     * there's any and it wants the invocation.
     *
     * @param feature feature which needs to invoked.
     * @param action  the type of action to perform.
     */
    public void featureInvoked(final Feature feature, final int action) {
        // The match uses exact class equality, so subclasses do not match. The data object is
        // tested against LineFeature, but the feature itself is tested against SpeedDialFeature.
        IFeatureListener subscriberListener = null;
        if (feature
                .getData()
                .getClass()
                .equals(lineFeatureClass == null ? lineFeatureClass =
                        loadClass("cip.callagent.LineFeature") : lineFeatureClass)) {
            subscriberListener = lineResourceListener;
        } else if (feature.getClass().equals(
                speedDialFeatureClass == null ? speedDialFeatureClass =
                        loadClass("cip.callagent.SpeedDialFeature") : speedDialFeatureClass)) {
            subscriberListener = speedResourceListener;
        }
        // The condition short-circuits, so the data is cast to Feature and asked wantsInvocation
        // only when a listener was chosen; the data must be a Feature at that point.
        if (subscriberListener != null
                && ((Feature) feature.getData()).wantsInvocation(action)) {
            subscriberListener.featureInvoked(feature, action);
        }
    }

    /**
     * Handle key press events from the input manager for line keys.
     *
     * @param keyValue Key value
     * @param action   For down key this is KeyAction.DOWN; for up key this is KeyAction.UP
     */
    public void processLineKey(final int keyValue, final KeyAction action) {
        // A DOWN gets past this block only when the skin is reversed and the key is within the
        // line count; every other DOWN is logged and returns. An UP is logged here and still
        // forwarded below.
        if (!action.equals(KeyAction.DOWN) || !Skin.isUserInterfaceReversed()
                || keyValue > DeviceLines.getLineCount()) {
            if (action.equals(KeyAction.DOWN)) {
                System.out.println("processLineKey keyValue=" + keyValue
                                + " DOWN"
                );
                return;
            } else if (action.equals(KeyAction.UP)) {
                System.out.println("processLineKey ignore keyValue=" + keyValue
                                + " UP"
                );
            }
        }
        // Worked cases, with a line count of 4: reversed, DOWN key 2 goes to the model's
        // processSessionKey; reversed, DOWN key 6 returns above; not reversed, UP key 2 goes to
        // the model's processLineKey.
        if (Skin.isUserInterfaceReversed()
                && keyValue <= DeviceLines.getLineCount()) {
            callUiModel.processSessionKey(keyValue, action);
        } else {
            callUiModel.processLineKey(keyValue, action);
        }
    }

    /**
     * Handles the action requested for the session keys.
     *
     * @param keyValue session key value
     * @param action   Key action (KeyAction.UP, KeyAction.DOWN)
     */
    public void processSessionKey(final int keyValue, final KeyAction action) {
        // Mirror of processLineKey: a DOWN is logged and always forwarded, while an UP returns
        // here unless the skin is reversed.
        if (!action.equals(KeyAction.UP) || !Skin.isUserInterfaceReversed()) {
            if (action.equals(KeyAction.DOWN)) {
                System.out.println("processSessionKey keyValue=" + keyValue
                                + " DOWN"
                );
            } else if (action.equals(KeyAction.UP)) {
                System.out.println("processSessionKey ignore keyValue=" + keyValue
                                + " UP"
                );
                return;
            }
        }
        // A reversed skin sends session keys to the model's line handling; for example, not
        // reversed, DOWN key 1 goes to processSessionKey(1, DOWN), and UP key 1 returned above.
        if (Skin.isUserInterfaceReversed()) {
            callUiModel.processLineKey(keyValue, action);
        } else {
            callUiModel.processSessionKey(keyValue, action);
        }
    }

    /**
     * Process the actual action the line or speed feature.
     *
     * @param lineInstance the line whose key has been pressed.
     * @param action   the type of action.
     */
    public void processLine(final int lineInstance, final KeyAction action) {
        // A null model for the instance only logs a warning; nothing else changes.
        final LineItemModel line = callUiModel.getLine(lineInstance);
        if (line != null) {
            final Feature feature = line.getFeature();
            TraceDefaults.debug(getClass().getName(), "processLine", "lineType:"
                    + line.getLineKeyType() + ", feature-class:"
                    + feature.getClass().getName());
            // Cleared on every press that finds a line model, before dispatching on the key type.
            CallUi.getCallUIModel().setPhoneNoActiveCalls(false);
            boolean callFeaturesEnbl = callFeaturesEnabled.getValue(); 
            // Key types handled: 0 for line keys, 1 for speed dial, 2 for dynamic features and 3
            // for URIs; anything else invokes the line directly based on the action.
            switch (line.getLineKeyType()) {
                case 0:
                    // line key
                    final LineFeature lineFeature = (LineFeature) feature;
                    // Line type 2 is handled as intercom: it needs call features enabled, and it
                    // closes open child features unless an intercom session already exists on this
                    // same line. It then invokes the line with action 2 on both DOWN and UP.
                    if (lineFeature.getLineType() == 2) {
                    	if (!callFeaturesEnbl) {
                    		return;
                    	}
                        // Need to do some intercom session related things.
                        final SessionItemModel intercomSession =
                                callUiModel.getLineListModel()
                                        .getIntercomSesstion();
                        if (intercomSession != null) {
                            if (intercomSession.getLineInstance() != lineFeature
                                    .getInstance()) {
                                CallUi
                                        .getCallUIModel()
                                        .sendCloseFeatureToChildren(true);
                            }
                        } else {
                            CallUi.getCallUIModel()
                                    .sendCloseFeatureToChildren(true);
                        }
                        line.invoke(2);
                    } else if (lineFeature.getLineType() == 3) {
                        doLineKeyAction(lineFeature);
                        if (!line.isConnected()) {

                            // handle settings restriction
                            int settingAccessMode = 1;
                            if(SystemManager.getPropertyManager().propertyExists(
                                    "device.settings.config.vendorconfig.settingsrestriction")) {
                                settingAccessMode = ((IntegerProperty)
                                            SystemManager.getPropertyManager().getProperty(
                                                    "device.settings.config.vendorconfig.settingsrestriction")).getValue();
                            }

                            if (settingAccessMode == 0) {
                                if (TraceDefaults.checkLevel(Level.WARN)) {
                                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "?",
                                            "settings access is disabled."+
                                            " ignore hfu feature invoke.");
                                }
                                // This return also skips the forward-state refresh below.
                                return;
                            }

                            callUiModel.invokeHFUFeature(line);
                        }
                    } else {
                        doLineKeyAction(lineFeature);
                    }
                    // Each line-key path that did not return refreshes the call-state indicator.
                    // It uses the same rule as initialize, but is keyed by the pressed line's
                    // instance rather than by the active filter.
                    if (SystemManager.getPropertyManager().propertyExists(
        					ForwardProperty.createPropertyName(lineFeature.getInstance()))) {

        	            if (!"".equalsIgnoreCase(((ForwardProperty)SystemManager.getPropertyManager().getProperty(
        					ForwardProperty.createPropertyName(lineFeature.getInstance()))).getForwardAllNumber())
        	        			&& !CallAgent.getInstance().isRinging()
	                			&& !CallAgent.getInstance().isConnected()
	                			&& !CallAgent.getInstance().isLocalHeld()
	                			&& !CallAgent.getInstance().isRemoteHeld()
	                			&& !CallAgent.getInstance().isRemoteInUse()) {
			                JniNativeQtApi.setCallState(4);
					    } else {
					        	CallUi.getCallUIModel().setCallStateIcon();
					    }
        				
	                }
                    break;
                case 1:
                    // speed dial key
                    if (!callFeaturesEnbl) {
                		return;
                	}
                    final SpeedDialFeature speedDialFeature =
                            (SpeedDialFeature) feature;
                    // An unconfigured index of 0 is only logged as an error; the invoke below
                    // still happens on UP.
                    if (speedDialFeature.getSpeedIndx() == 0) {
                        if (TraceDefaults.checkLevel(Level.ERROR)) {
                            TraceDefaults.traceInterface.error(getClass().getName(), "?",
                                    "The speed dial index is not configured.");
                        }
                    } else {
                        TraceDefaults.debug(getClass().getName(), "?",
                                "The speed dial index is "
                                        + speedDialFeature.getSpeedIndx());
                    }
                    // Only the UP edge invokes the speed dial, with action 4; a DOWN only logs.
                    if (action == KeyAction.UP) {
                        callUiModel.getLineListModel().featureInvoked(
                                speedDialFeature, 4);
                    }
                    break;
                case 2:
                    // dynamic feature key
                    final DynamicFeature dynamicFeature =
                            (DynamicFeature) feature;
                    // An empty label combined with feature id 0 marks a key to ignore, per the log
                    // text.
                    if (dynamicFeature.getLabel().equals("")
                            && dynamicFeature.getFeatureId() == 0) {
                        if (TraceDefaults.checkLevel(Level.ERROR)) {
                            TraceDefaults.traceInterface.error(getClass().getName(), "?",
                                    "The key is a PLK in SRST mode, ignore it.");
                        }
                        break;
                    }
                    // With call features disabled, only ids outside the isDynamicCallFeature list
                    // still run; for example, id 139 still runs, while id 22 is skipped.
                    if (callFeaturesEnbl || !isDynamicCallFeature(dynamicFeature
                            .getButtonStimulusId())) {
	                    doDynamicFeatureAction(dynamicFeature);
	                    break;
                    }
                    break;
                case 3:
                    // uri key
                    final UriFeature uriFeature = (UriFeature) feature;
                    // Runs on both DOWN and UP, so a full press executes the URI twice.
                    UriRegistry.executeUri(uriFeature.getUri());
                    break;
                default:
                    // Action 4 is used for UP and 2 for DOWN; any other action does nothing.
                    if (action == KeyAction.UP) {
                        line.invoke(4);
                    } else if (action == KeyAction.DOWN) {
                        line.invoke(2);
                    }
                    break;
            }
        } else {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "processLine",
                    "line item model is null");
        }
    }

    private boolean isDynamicCallFeature(int id) {
    	// The answer id is read from FeatureID at call time, not fixed here; a match is logged at
    	// debug level.
    	if (id == 22
                || id == 2 || id == 21
                || id == FeatureID.getANSWERID() || id == 1
                || id == 127 || id == 128
                || id == 123
                || id == 135 || id == 137
                || id == 126 || id == 4
                ) {
    		TraceDefaults.traceInterface.debug(getClass().getName(),
    			"?", "isDynamicCallFeature id= "+id);
    		return true;
    	}
    	return false;
    }
    public boolean isPlar(final int lineInst) {
        boolean plar = false;
        // Returns false when no line property exists for the instance.
        if (Property.propertyExists(LineProperty.createPropertyName(lineInst))) {
            plar =
                    ((LineProperty) Property
                            .getProperty(LineProperty.createPropertyName(lineInst)))
                            .isPlar();
        }
        return plar;
    }

    private void doLineKeyAction(final LineFeature lineFeature) {
        int lineInst = lineFeature.getInstance();
        // Both consultation handles are read before any state changes, so the early returns below
        // leave the active filter untouched.
        final CallHandle trsfCall =
                CallAgent.getInstance().getTrsfConsultedCall();
        final CallHandle confCall =
                CallAgent.getInstance().getConfConsultedCall();
        final Map sessionsOfConcernedLinekey =
                callUiModel.getLineListModel().getSessionsMap(lineInst);
        // During a pending transfer or conference consultation, pressing a line with no sessions
        // only shows the no-line prompt.
        if (trsfCall != null && sessionsOfConcernedLinekey.size() == 0) {
            CallUi.getCallUIModel().NoLineAvailablePrompt();
            return;
        }
        if (confCall != null && sessionsOfConcernedLinekey.size() == 0) {
            CallUi.getCallUIModel().NoLineAvailablePrompt();
            return;
        }
        // This check and the one after closing child features both see the old filter value,
        // because the filter is only changed further down.
        if (theActiveFilter.getValue() == lineInst) {
            // old active filter is same as line key value:
            // hide the connected video call on this line
            SessionItemModel videoSession =
                    callUiModel.getConnectedVideoSession();
            if (videoSession != null
                    && videoSession.getLineInstance() == lineInst) {
                videoSession.setVideoHidden(true);
            }

        }
        // Whether something was actually closed is kept, to be recorded as feature-canceled on a
        // repeat PLAR press.
        final boolean menuClosed =
                callUiModel.sendCloseFeatureToChildren(true);
        TraceDefaults.traceInterface
                .debug(getClass().getName(), "?",
                        "lineFeature.getPosition()="
                                + lineFeature.getPosition());
        // A repeat press on the active PLAR line is handled only the first time: it sets the
        // key-pressed and filter-not-changed flags and fires a change notice without changing the
        // value. While the flags stay set, further repeats skip this.
        if (theActiveFilter.getValue() == lineInst) {
            if (isPlar(lineInst)) {
                final LineItemModel line =
                        callUiModel.getLineListModel().getLine(lineInst);
                if (line != null && !line.isKeyPressed() && !line.isFilterNotChanged()) {
                    line.setKeyPressed(true);
                    line.setFilterNotChanged(true);
                    line.setFeatureCanceled(menuClosed);
                    theActiveFilter.setPropertyChanged();
                }
            }
        } else {
            // Pressing a different line marks a PLAR line as key-pressed, then makes the line the
            // active filter.
            if (isPlar(lineInst)) {
                final LineItemModel line =
                        callUiModel.getLineListModel().getLine(lineInst);
                if (line != null) {
                    line.setKeyPressed(true);
                }
            }
            theActiveFilter.setValue(lineInst);
        }
        // No existence check is made here, so this property must exist.
        final IntegerProperty sendKeyActionProperty =
                (IntegerProperty)
                SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.sendkeyaction");
        boolean activeCallOnSameLine = false;
        final LineListModel lineListModel =
                CallUi.getCallUIModel().getLineListModel();
        if (lineListModel != null) {
            // Looks for a session on this line in the connected, local-hold or remote-hold state;
            // any other state, such as dialing, does not count.
            final List sessions = lineListModel.getAllSessions();
            for (int i = 0; i < sessions.size(); i++) {
                final SessionItemModel session =
                        (SessionItemModel) sessions.get(i);
                if (session != null
                        && session.getLineInstance() == lineInst
                        && (session.getCallState() == CallControlState.CONNECTED
                                .getId()
                                || session.getCallState() == CallControlState.LOCALHOLD
                                        .getId() || session.getCallState() == CallControlState.REMOTEHOLD
                                .getId())) {
                    activeCallOnSameLine = true;
                    break;
                }
            }
        }
        // With no such session, a sendkeyaction value of 0 opens on-hook dialing with an empty
        // number, and any other value invokes NEW_CALL; for example, with value 1 and only a
        // dialing session on the line, a new call is requested.
        if (!activeCallOnSameLine) {
            if (sendKeyActionProperty.getValue() == 0) {
                callUiModel.openOnHookDialing(false, "");
            } else {
                CallUi.getCallUIModel().getLineListModel().
                        featureInvoked(CallControlFeature.NEW_CALL, 0);
            }
        }
    }

    private void doDynamicFeatureAction(final DynamicFeature dynamicFeature) {
        final int buttonId = dynamicFeature.getButtonStimulusId();
        final int buttonInstance = dynamicFeature.getInstance();
        // The active session is captured once, before any child features are closed, and the cases
        // below use that snapshot.
        final SessionItemModel sessionItem =
                callUiModel.getLineListModel().getActiveSession();
        switch (buttonId) {
            // Ids 21 and 22 go straight to the line list model with action 2.
            case 21:
            case 22:
                callUiModel.getLineListModel().featureInvoked(dynamicFeature,
                        2);
                break;
            case 27:
                // Invoked only when a connected session exists and it is not an intercom session;
                // otherwise the press does nothing.
                final SessionItemModel connectedSessionItem =
                        callUiModel.getLineListModel().getConnectedSession();
                if (connectedSessionItem != null) {
                    if (!CallSessionFilter
                            .isIntercomSession(connectedSessionItem)) {
                        dynamicFeature.invoke();
                    }
                }
                break;
            case 123:
            case 127:
            case 128:
            case 135:
                // The session is ended when it is dialing or intercom, left alone when off-hook,
                // and otherwise has its child features closed. With no active session, child
                // features are simply closed. Either way the feature is then invoked through the
                // line list model.
                if (sessionItem != null) {
                    int callState = sessionItem.getCallState();
                    if (callState == CallControlState.DIALING.getId()
                            || CallSessionFilter.isIntercomSession(sessionItem)) {
                        sessionItem.getCallCommandProxy().featureInvoked(
                                CallControlFeature.END, 0);
                    } else {
                        if (callState == CallControlState.OFFHOOK.getId()) {
                            // nothing to do while the session is off-hook
                        } else {
                            callUiModel.sendCloseFeatureToChildren(
                                    true, false, true);
                        }
                    }
                } else {
                    callUiModel.sendCloseFeatureToChildren(true);
                }
                callUiModel.getLineListModel().featureInvoked(
                        dynamicFeature, 2);
                break;
            case 126:
                // Park runs only for a connected active session, after closing child features;
                // with no active session, or one in another state, nothing happens.
                if (sessionItem != null) {
                    if (sessionItem.getCallState() != CallControlState.CONNECTED
                            .getId()) {
                        return;
                    }
                    callUiModel.sendCloseFeatureToChildren(true,
                            true, true);
                    if (sessionItem.getCallCommandProxy() != null) {
                        sessionItem.getCallCommandProxy().featureInvoked(
                                CallControlFeature.PARK, 0);
                    }
                }
                break;
            case 129:
                // When the close actually closed something, the feature is invoked
                // unconditionally; otherwise it is invoked only with no session, or with one that
                // is inactive or connected.
                boolean isMenuClosed =
                        callUiModel.sendCloseFeatureToChildren(
                                true, false, true);
                if (isMenuClosed) {
                    dynamicFeature.invoke();
                } else if (sessionItem == null
                        || sessionItem.getCallState() == CallControlState.INACTIVE
                                .getId() || sessionItem.getCallState() == CallControlState.CONNECTED
                                .getId()) {
                    dynamicFeature.invoke();
                }
                break;
            case 133:
                // Same state condition as the previous case, but without closing child features
                // first.
                if (sessionItem == null
                        || sessionItem.getCallState() == CallControlState.INACTIVE
                                .getId() || sessionItem.getCallState() == CallControlState.CONNECTED
                                .getId()) {
                    dynamicFeature.invoke();
                }
                break;
            case 140:
                // Unlike the line-key path, this hides the connected video session on any line,
                // not just on the button's instance.
                if (theActiveFilter.getValue() == buttonInstance) {
                    final SessionItemModel videoSession =
                            callUiModel.getConnectedVideoSession();
                    if (videoSession != null) {
                        videoSession.setVideoHidden(true);
                    }
                }
                final boolean alreadyClosed = callUiModel.sendCloseFeatureToChildren(true);
                // A repeat press on the already-active instance clears the selection only if
                // nothing was closed and the app has focus; otherwise the instance becomes the
                // active filter.
                if (theActiveFilter.getValue() == buttonInstance) {
                    if (!alreadyClosed
                            && callUiModel.getApplicationProxy().isAppInFocus()) {
                        callUiModel.clearSelection();
                    }
                } else {
                    theActiveFilter.setValue(buttonInstance);
                }
                break;
            case 142:
                final boolean isVmClosed = callUiModel.sendCloseFeatureToChildren(true);
                if (theActiveFilter.getValue() == buttonInstance) {
                    if (!isVmClosed
                            && callUiModel.getApplicationProxy().isAppInFocus()) {
                        callUiModel.clearSelection();
                    }
                    if (buttonId == 142) {
                        // On a repeat press, listeners of the active filter are re-notified
                        // without any change in value.
                        theActiveFilter.setPropertyChanged();
                    }
                } else {
                    theActiveFilter.setValue(buttonInstance);
                }
                break;
            case 139:
                // Armed before invoking, so the hlog property change this feature triggers shows a
                // toast.
                userInvokeHlog = true;
                dynamicFeature.invoke();
                break;
            default:
                dynamicFeature.invoke();
                break;
        }
    }
    
    public void outOfService() {
    	// Resets both DND states to unknown, so the next DND report is recorded without a toast
    	// and both getters return false until new values arrive.
    	isDndEnabled = null;
    	isDndRejected = null;
    }
    
    public boolean IsDndEnabled() {
    	// Unknown state reads as false.
    	return (isDndEnabled != null) ? isDndEnabled : false;
    }
    
    public boolean IsDndRejected() {
    	// Unknown state reads as false.
    	return (isDndRejected != null) ? isDndRejected : false;
    }

    /**
     * Lazily filled cache of the class, set by the conditional expressions that call loadClass;
     * the four fields below work the same way.
     */
    static Class inputManagerClass;

    static Class lineKeyListenerClass;

    static Class notifierClass;

    static Class lineFeatureClass;

    static Class speedDialFeatureClass;

    /**
     * A missing class surfaces as an unchecked NoClassDefFoundError carrying the original
     * ClassNotFoundException as its cause, so callers need no checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classNotFoundException) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFoundException);
        }
    }
}
