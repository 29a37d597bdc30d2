package cip.comp;

import cip.app.Application;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.NavigationKey;
import cip.app.Notification;
import cip.app.Status;
import cip.logger.Level;
import cip.push.IPushListener;
import cip.sys.EventSource;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSink;
import cip.xsi.XsiApplication;

/**
 * Class that models behavior and services that all Applications provide.
 */
public abstract class SLTaskModel extends SLComponentModel implements MessageSink {

    /** the Component that has control **/
    public SLComponentModel theFocusModel = null;

    private Application theApplication;

    private boolean needsToOpen = false;

    private Notification[] notification = new Notification[6];

    // object that identifies the application
    protected Object appId = null;

    public ApplicationProxy proxy;

    private boolean areFeaturesDisabled = false;

    private String lastAction = "";

    public final void setView(SLTaskView newView) {
        super.setView(newView);
    }

    public final SLComponentView getView() {
        return super.getView();
    }

    /**
     * The proxy is created before it is passed to the superclass, so the component sees a non-null
     * proxy from construction on.
     */
    public SLTaskModel(Application app) {
        super(app.getDescriptiveName());
        theApplication = app;
        appId = new Integer(app.getAppId());
        proxy = new ApplicationProxy(this);
        super.setApplicationProxy(proxy);
    }

    /**
     * This method will remove model and its view from the containment heirarchy.
     */
    public void disposeHierarchy() {

        disposeHierarchyControl();
    }

    /**
     * The listener is added to the source only when a proxy was created; callers get null when
     * there is no queue manager.
     */
    private final InterfaceProxy subscribe(MessageFamily family, MessageSink sink, EventSource source, Class listener) {
        InterfaceProxy theProxy = subscribe(family, sink);
        if (theProxy != null) {
            source.addListener(theProxy, listener);
        }
        return theProxy;
    }

    private final InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
        InterfaceProxy theProxy;
        // Without a queue manager no proxy is created and null is returned.
        if (theApplication.getQueueManager() != null) {
            theProxy = theApplication.getQueueManager().createProxy(sink, family);
        } else {
            theProxy = null;
        }

        return theProxy;
    }

    /**
     * Removes the proxy from the queue manager first, then detaches it from the event source.
     */
    private final void unsubscribe(InterfaceProxy theProxy, EventSource source, Class listener) {
        unsubscribe(theProxy);
        source.removeListener(theProxy, listener);
    }

    private final void unsubscribe(InterfaceProxy theProxy) {
        if (theApplication.getQueueManager() != null) {
            theApplication.getQueueManager().removeProxy(theProxy);
        }
    }

    /**
     * Records the component that receives input from sinkMessage.
     */
    private final void giveFocus(SLComponentModel model) {

        theFocusModel = model;

        // An open deferred by resumeApp can run now that there is a focus model
        if (needsToOpen == true) {

            openApp();
        }
    }

    /**
     * Clears the focus only if the caller still holds it, so a late removal from an earlier focus
     * owner leaves the current one in place.
     */
    private final void removeFocus(SLComponentModel model) {
        if (theFocusModel == model) {
            theFocusModel = null;
        }
    }

    /**
     * While features are disabled, a new set is marked provisionally disabled, and the set it
     * replaces has its provisional state cleared. The environment receives the new set in both
     * branches.
     */
    private final void controlDynamicFeatures(Feature[] features) {
        if (areFeaturesDisabled == true) {
            // Features are disabled, so keep the new ones provisionally disabled
            if (features != null) {
                for (int i = 0; i < features.length; i++) {
                    if (features[i] != null) {
                        features[i].setProvisionalEnabled(false, true);
                    }
                }
            }
            // Clear the provisional state of the previous features
            Feature[] oldFeatures = theApplication.getEnvironment().getDynamicFeatures();
            if (oldFeatures != null) {
                for (int i = 0; i < oldFeatures.length; i++) {
                    if (oldFeatures[i] != null) {
                        oldFeatures[i].clearProvisionalEnabled(true);
                    }
                }
            }
            theApplication.getEnvironment().setDynamicFeatures(features);
        } else {
            theApplication.getEnvironment().setDynamicFeatures(features);
        }
    }

    private final void setSoftkeyBarVisibility(boolean visible) {
        theApplication.getEnvironment().showSoftkeyBar(visible);
    }

    private final void controlStatus(Status newStatus) {
        theApplication.getEnvironment().setStatus(newStatus);
    }

    private final void startNotification(String notificationString, int timeout, int id, int qosId) {
        if (qosId > 6 || qosId < 0) {
            // out of range, fall back to slot 5
            int anId = 5;
        }
    }

    private final void startNotification(String notificationString, int timeout, int qosId) {
        if (qosId > 6 || qosId < 0) {
            // out of range, fall back to slot 5
            int anId = 5;
        }
    }

    private final void startNotificationNoTimeout(String notificationString, int id, int qosId) {
        if (qosId > 6 || qosId < 0) {
            // out of range, fall back to slot 5
            int anId = 5;
        }
    }

    private final void startNotificationNoTimeout(String notificationString, int qosId) {
        if (qosId > 6 || qosId < 0) {
            // out of range, fall back to slot 5
            int anId = 5;
        }
    }

    /**
     * Ids outside 0..5 clear slot 5; for example, id 9 or -1 clears slot 5.
     */
    private final void stopNotification(int id) {
        int anId;
        if (id >= 6 || id < 0) {
            // asking for too many ids so just return 5
            anId = 5;
        } else {
            // return the id asked for
            anId = id;
        }

        notification[anId] = null;
    }

    /**
     * Input goes only to the focus model; with no focus model the message is dropped after an
     * optional trace.
     */
    public void sinkMessage(Message message) {
        if (theFocusModel != null) {
            if (TraceDefaults.checkLevel(Level.NOTICE) == true) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "detect key", "model:" + theFocusModel.getName());
            }
            theFocusModel.inputEvent(message);
        } else {
            if (TraceDefaults.checkLevel(Level.NOTICE) == true) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "detect key", "Focus Model not found");
            }
        }
    }

    public void initialize() {
        super.initializeControl();
    }
    
    public void dispose() {
        super.disposeControl();
    }

    /**
     * Class that the ComponentApplication uses to wake up this Application.
     */
    public void resumeApp() {
        // if we have a focus rep invoke its resume
        if (theFocusModel != null) {
            theFocusModel.getView().resumeApp();

        } else {

            // The open is deferred until giveFocus supplies a focus model.
            needsToOpen = true;
        }
    }

    /**
     * Called when the application is closing.
     * This method does nothing. It is overridden
     * by applications that need to do some work when they are closing.
     */
    public void closeApp() {

    }

    /**
     * Class that the ComponentApplication will call on an Application object, when it
     * has determined that the Application has focus and can be launched if not
     * already launched.
     */
    public void openApp() {

        // Turn off the need open flag
        needsToOpen = false;
    }

    /**
     * Class that the ComponentApplication will call on an Application object, when it
     * has decided that the application should yield its focus.
     */

    public void pauseApp() {

        // if we have a focus rep invoke its pause
        if (theFocusModel != null) {
            theFocusModel.getView().pauseApp();

        } else {
            // No focus rep, so report the focus loss as complete directly

            ((ComponentApplication) theApplication).loseFocusComplete();
        }
    }

    /**
     * Class that the ComponentApplication will call on an Application object, when it
     * should perform a minimize operation.
     * This method does nothing. This need to be overridden by subclasses
     * that support the minimize feature
     */
    public void minimizeApp() {

    }

    /**
     * Class that disables features from use.
     */
    public void disableFeatures() {
        // Set a flag to indicate that features have been disabled
        areFeaturesDisabled = true;

        // Mark all dynamic features as provisionally disabled
        Feature[] features = theApplication.getDynamicFeatures();
        // The flag set above also makes controlDynamicFeatures disable feature sets supplied
        // later. Null slots are skipped.
        for (int i = 0; i < features.length; i++) {
            if (features[i] != null) {
                features[i].setProvisionalEnabled(false, true);
            }
        }
        // Now make the call in the Environment
        theApplication.getEnvironment().setDynamicFeatures(features);
    }

    /**
     * Class that enables feature use.
     */
    public void enableFeatures() {
        // Set a flag to indicate that features have been enabled
        areFeaturesDisabled = false;

        // Clear the provisional state of all dynamic features
        Feature[] features = theApplication.getDynamicFeatures();
        // Clearing the flag stops controlDynamicFeatures from disabling later feature sets.
        for (int i = 0; i < features.length; i++) {
            if (features[i] != null) {
                features[i].clearProvisionalEnabled(true);
            }
        }
        // Now make the call in the Environment
        theApplication.getEnvironment().setDynamicFeatures(features);
    }

    /**
     * Class that resets feature use back to non-modified state.
     */
    public void resetFeatures() {

        // Clears the provisional state but leaves areFeaturesDisabled unchanged, so later feature
        // sets are still disabled if the flag is set.
        if (theApplication != null) {
            // Found all active features and mark them as cleared
            Feature[] features = theApplication.getDynamicFeatures();
            if (features != null) {
                for (int i = 0; i < features.length; i++) {
                    if (features[i] != null) {
                        features[i].clearProvisionalEnabled(true);
                    }
                }
            }
            // Now make the call in the Environment
            if (theApplication.getEnvironment() != null) {
                theApplication.getEnvironment().setDynamicFeatures(features);
            }
        }
    }

    void selectedInfo() {
    }

    /**
     * With no focus model, the result is filled with empty strings, zeros and a null.
     */
    public void getModeInfo(ModeInfoIF result) {

        if (theFocusModel != null) {

            theFocusModel.getModeInfo(result);
        } else {
            result.modeInfoRequest("", "", 0, 0, 0, null);
        }
    }

    /**
     * Inner class: theApplication and lastAction are read straight from the enclosing model, which
     * is the same object as appComponent because the constructor passes this.
     */
    public final class ApplicationProxy {
        SLTaskModel appComponent;

        ApplicationProxy(SLTaskModel appComponent) {
            this.appComponent = appComponent;
        }

        /**
         * The last action is stored on the task model, so every holder of this proxy sees the same
         * value.
         */
        public final void setLastAction(String action) {
            lastAction = action;
        }

        public final String getLastAction() {
            return lastAction;
        }

        public final void controlStatus(Status status) {
            appComponent.controlStatus(status);
        }

        public final void controlDynamicFeatures(Feature[] features) {
            appComponent.controlDynamicFeatures(features);
        }

        public final void showSoftkeyBar(boolean visible) {
            appComponent.setSoftkeyBarVisibility(visible);
        }

        /**
         * Package-private, so only code in this package can move the focus.
         */
        final void giveFocus(SLComponentModel model) {
            appComponent.giveFocus(model);
        }

        final void removeFocus(SLComponentModel model) {
            appComponent.removeFocus(model);
        }

        public final SLComponentModel getTheFocusComponent() {
            return appComponent.theFocusModel;
        }

        public final int getAppId() {
            return theApplication.getAppId();
        }

        public ApplicationDataIF getAppData() {
            return theApplication.getAppData();
        }

        public final String getAppName() {
            return theApplication.getDescriptiveName();
        }

        public final String getModuleName() {
            return theApplication.getShortName();
        }

        public IPushListener getPushListener() {
            return theApplication.getPushListener();
        }

        public final InterfaceProxy subscribe(MessageFamily family, MessageSink sink, EventSource source, Class listener) {
            return appComponent.subscribe(family, sink, source, listener);
        }

        public final InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
            return appComponent.subscribe(family, sink);
        }

        public final void unsubscribe(InterfaceProxy theProxy, EventSource source, Class listener) {
            appComponent.unsubscribe(theProxy, source, listener);
        }

        public final void unsubscribe(InterfaceProxy theProxy) {
            appComponent.unsubscribe(theProxy);
        }

        public final void startNotification(String notificationString, int timeout, int qosId) {
            appComponent.startNotification(notificationString, timeout, qosId);
        }

        public final void startNotification(String notificationString, int timeout, int id, int qosId) {
            appComponent.startNotification(notificationString, timeout, id, qosId);
        }

        public final void startNotificationNoTimeout(String notificationString, int qosId) {
            appComponent.startNotificationNoTimeout(notificationString, qosId);
        }

        public final void startNotificationNoTimeout(String notificationString, int id, int qosId) {
            appComponent.startNotificationNoTimeout(notificationString, id, qosId);
        }

        public final void stopNotification(int id) {
            appComponent.stopNotification(id);
        }

        public final Status createStatus(String status) {
            return theApplication.getEnvironment().createStatus(status);
        }

        public final Status getStatus() {
            return theApplication.getStatus();
        }

        public final boolean isAppInFocus() {
            return theApplication.isInFocus();
        }

        public final boolean isAppExiting() {
            return theApplication.getEnvironment().isBeingClosed();
        }

        public final void requestAppFocus() {

            theApplication.raise();
        }

        public final void requestAppFocus(int newState) {

            theApplication.raise(newState);
        }

        /**
         * Requires the application to be a ComponentApplication; otherwise the cast throws
         * ClassCastException. The same applies to the other ComponentApplication casts.
         */
        public final void requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause cause) {
            ((ComponentApplication) theApplication).requestToLoseFocus(cause);
        }

        public final void requestCloseApp(IApplicationListener.ActiveStateChangeCause cause) {

            ((ComponentApplication) theApplication).requestToClose(cause);
        }

        public final void requestMinimizeApp() {

            ((ComponentApplication) theApplication).requestToMinimize();
        }

        public final void reserveIdleToken(boolean val) {

            // appComponent.theApplication is the same object as theApplication.
            appComponent.theApplication.reserveIdleToken(val);
        }

        public final void setApplicationActive(boolean val, IApplicationListener.ActiveStateChangeCause cause) {

            theApplication.getEnvironment().setActive(val, cause);

        }

        public final boolean isApplicationActive() {

            return theApplication.getEnvironment().isActive();

        }

        public final void setApplicationState(int state) {
            theApplication.getEnvironment().setApplicationState(state);
        }

        public final void loseFocusComplete() {
            ((ComponentApplication) theApplication).loseFocusComplete();

        }

        final void gainFocusComplete() {
            ((ComponentApplication) theApplication).gainFocusComplete();

        }

        public final MessageQueueManager getQueueManager() {
            return theApplication.getQueueManager();
        }

        public final Feature getNavigationFeature(NavigationKey key) {
            return theApplication.getNavigationFeature(key);
        }

        public final Feature getKeypadFeature(KeypadKey key) {
            return theApplication.getKeypadFeature(key);
        }

        /**
         * @return the XSI external Application Id
         */
        public final String getExternalAppId() {
            // Returns "" rather than null when the application is not an XsiApplication or its id
            // is null or empty.
            String retVal = "";

            if (theApplication instanceof XsiApplication) {
                XsiApplication xsiApplication = (XsiApplication) theApplication;

                if (xsiApplication.getExternalAppId() != null &&
                        xsiApplication.getExternalAppId().length() > 0) {
                    retVal = xsiApplication.getExternalAppId();
                }
            }

            return retVal;
        }

        /**
         * @param appId Set the XSI external Application Id
         */
        public final void setExternalAppId(String appId) {
            // Calls on applications that are not XsiApplication are ignored.
            if (theApplication instanceof XsiApplication) {
                ( (XsiApplication) theApplication).setExternalAppId(appId);

            }
        }

        /**
         * @return true if the XSI external Application Id has been set
         */
        public final boolean isExternalAppIdSet() {
            // Always false for applications that are not XsiApplication.
            boolean retVal = false;

            if (theApplication instanceof XsiApplication) {
                retVal = ( (XsiApplication) theApplication).isExternalAppIdSet();
            }

            return retVal;
        }

    }

}
