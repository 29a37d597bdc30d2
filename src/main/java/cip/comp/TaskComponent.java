package cip.comp;

import cip.app.Application;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.FireBoxTaskBar;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.app.Status;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.Resource;
import cip.sys.EventSource;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSink;

/**
 * The top component of an application: it holds the component tree of the application, gives
 * the input to the view that has the focus, and works for its components through the
 * ApplicationProxy (the environment of the application, its queue, its softkeys and status).
 */
public class TaskComponent extends Component implements MessageSink {

    /** The view that receives the input. */
    public ComponentView theFocusComponent = null;

    private final Application theApplication;
    private final DrawFactoryIF drawInfo;
    private boolean needsToOpen = false;

    /**
     * @param model the model of the top component.
     * @param view its view.
     * @param controller its controller.
     * @param app the application.
     * @param drawInfo the draw factory the displays of the application use.
     */
    public TaskComponent(ComponentModel model, ComponentView view, ComponentController controller, Application app,
                         DrawFactoryIF drawInfo) {
        this(controller, new ApplicationProxy(app, drawInfo));
        setModel(model);
        setView(view);
    }

    private TaskComponent(ComponentController controller, ApplicationProxy proxy) {
        super(controller, proxy);
        this.theApplication = proxy.theApplication;
        this.drawInfo = proxy.drawInfo;
        proxy.task = this;
    }

    public DrawFactoryIF getDrawInfo() {
        return drawInfo;
    }

    /**
     * Input goes to the view that has the focus; without one it is dropped.
     */
    public void sinkMessage(Message message) {
        ComponentView focus = theFocusComponent;
        if (focus != null) {
            focus.inputEvent(message);
        }
    }

    private void giveFocus(ComponentView view) {
        theFocusComponent = view;
        if (needsToOpen) {
            openApp();
        }
    }

    private void removeFocus(ComponentView view) {
        if (theFocusComponent == view) {
            theFocusComponent = null;
        }
    }

    // ------------------------------------------------------------------ application

    /**
     * The application gets the focus: the view opens.
     */
    public void openApp() {
        needsToOpen = false;
        if (getView() != null) {
            getView().openApp();
        }
    }

    /**
     * Called when the application is closing; does nothing here.
     */
    public void closeApp() {
    }

    /**
     * The application comes back: the focus view resumes, or the application opens once a view
     * takes the focus.
     */
    public void resumeApp() {
        if (theFocusComponent != null) {
            theFocusComponent.resumeApp();
        } else {
            needsToOpen = true;
        }
    }

    /**
     * The application yields the focus: the focus view pauses, or the loss is complete at once.
     */
    public void pauseApp() {
        if (theFocusComponent != null) {
            theFocusComponent.pauseApp();
        } else if (theApplication instanceof ComponentApplication) {
            ((ComponentApplication) theApplication).loseFocusComplete();
        }
    }

    /**
     * The application is minimized; does nothing here.
     */
    public void minimizeApp() {
    }

    /**
     * The services a component gets from its application.
     */
    public static final class ApplicationProxy {

        private final Application theApplication;
        private final DrawFactoryIF drawInfo;
        private TaskComponent task;

        ApplicationProxy(Application app, DrawFactoryIF drawInfo) {
            this.theApplication = app;
            this.drawInfo = drawInfo;
        }

        public DrawFactoryIF getDrawInfo() {
            return drawInfo;
        }

        final void giveFocus(ComponentView view) {
            task.giveFocus(view);
        }

        final void removeFocus(ComponentView view) {
            task.removeFocus(view);
        }

        public final ComponentView getTheFocusComponent() {
            return task.theFocusComponent;
        }

        public final int getAppId() {
            return theApplication.getAppId();
        }

        public final String getAppName() {
            return theApplication.getDescriptiveName();
        }

        public ApplicationDataIF getAppData() {
            return theApplication.getAppData();
        }

        public final MessageQueueManager getQueueManager() {
            return theApplication.getQueueManager();
        }

        /**
         * @return a proxy of the application's queue for the sink, or null without a queue.
         */
        public final InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
            if (theApplication.getQueueManager() == null) {
                return null;
            }
            return theApplication.getQueueManager().createProxy(sink, family);
        }

        public final InterfaceProxy subscribe(MessageFamily family, MessageSink sink, EventSource source,
                                              Class listener) {
            InterfaceProxy proxy = subscribe(family, sink);
            if (proxy != null) {
                source.addListener(proxy, listener);
            }
            return proxy;
        }

        public final void unsubscribe(InterfaceProxy proxy) {
            theApplication.getQueueManager().removeProxy(proxy);
        }

        public final void unsubscribe(InterfaceProxy proxy, EventSource source, Class listener) {
            unsubscribe(proxy);
            source.removeListener(proxy, listener);
        }

        public final void controlDynamicFeatures(Feature[] features) {
            theApplication.getEnvironment().setDynamicFeatures(features);
        }

        public final void controlStatus(Status status) {
            theApplication.getEnvironment().setStatus(status);
        }

        /**
         * The task bar of these screens is drawn by the R2d application environment, which the
         * environments of the applications here do not offer; it is not shown.
         */
        public final void controlTaskBar(FireBoxTaskBar taskBar) {
        }

        public final Status createStatus(String label) {
            return theApplication.getEnvironment().createStatus(label);
        }

        public final Status getStatus() {
            return theApplication.getStatus();
        }

        public final FireBoxTaskBar createTask(String label, AnimatedGraphic graphic, Resource icon) {
            return new FireBoxTaskBar(graphic, label, icon);
        }

        /**
         * Notifications are shown by the application environment; a component asks for none.
         */
        public final void startNotification(String text, int timeout, int qosId) {
        }

        public final void startNotification(String text, int timeout, int id, int qosId) {
        }

        public final void startNotificationNoTimeout(String text, int qosId) {
        }

        public final void startNotificationNoTimeout(String text, int id, int qosId) {
        }

        public final void stopNotification(int id) {
        }

        public final boolean isAppInFocus() {
            return theApplication.isInFocus();
        }

        public final void requestAppFocus() {
            theApplication.raise();
        }

        public final void requestAppFocus(int how) {
            theApplication.raise(how);
        }

        /**
         * The application must be a ComponentApplication.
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

        public final void loseFocusComplete() {
            ((ComponentApplication) theApplication).loseFocusComplete();
        }

        public final void reserveIdleToken(boolean idle) {
            theApplication.reserveIdleToken(idle);
        }

        public final void setApplicationActive(boolean active, IApplicationListener.ActiveStateChangeCause cause) {
            theApplication.getEnvironment().setActive(active, cause);
        }

        public final boolean isApplicationActive() {
            return theApplication.getEnvironment().isActive();
        }

        public final void setApplicationState(int state) {
            theApplication.getEnvironment().setApplicationState(state);
        }

        public final Feature getNavigationFeature(NavigationKey key) {
            return theApplication.getNavigationFeature(key);
        }

        public final Feature getKeypadFeature(KeypadKey key) {
            return theApplication.getKeypadFeature(key);
        }
    }
}
