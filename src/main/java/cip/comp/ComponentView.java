package cip.comp;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeypadFeature;
import cip.app.KeypadKey;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSink;
import cip.util.Condition;

/**
 * The view of a component: it drives the item and full displays through its control, takes the
 * input of the component while it has the focus (keys and features), and passes events to the
 * model (notifyModel) and from it (myPerformAction). The displays register it as their component.
 */
public abstract class ComponentView implements ItemComponentInterface {

    /** The control of the view's displays. */
    protected Component2ControlIF theControl;

    protected TaskComponent.ApplicationProxy appProxy;

    /** Whether the full display is open. */
    protected boolean isOpen = false;

    private ComponentController controller;
    private boolean disposeAll = true;
    private boolean isInitialized = false;
    private boolean isReceivingFeatureEvents = true;
    private boolean isReceivingNavigation = true;
    private boolean isReceivingKeypad = true;

    /** Passes the features invoked on the view to the model. */
    protected final IFeatureListener featureListener = new IFeatureListener() {
        public void featureInvoked(Feature feature, int eventType) {
            ComponentModel model = getModel();
            if (model != null) {
                model.featureInvoked(feature, eventType);
            }
        }
    };

    public ComponentView(Component2ControlIF control) {
        theControl = control;
    }

    /**
     * A view whose displays are both empty.
     */
    public ComponentView() {
        this(new GuiControl());
    }

    protected abstract void onInitialize();

    protected abstract void onDispose();

    public Component2ControlIF getControl() {
        return theControl;
    }

    public ComponentModel getModel() {
        return controller == null ? null : controller.getModel();
    }

    public TaskComponent.ApplicationProxy getApplicationProxy() {
        return appProxy;
    }

    void setApplicationProxy(TaskComponent.ApplicationProxy proxy) {
        appProxy = proxy;
    }

    void setController(ComponentController controller) {
        this.controller = controller;
    }

    /**
     * @param disposeAll whether dispose also disposes the full display; if not, only the item
     *        display goes.
     */
    public void setDisposeAll(boolean disposeAll) {
        this.disposeAll = disposeAll;
    }

    public IFeatureListener getFeatureListener() {
        return featureListener;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Whether the keypad keys go to the displays as digits.
     */
    public boolean useNumeric() {
        return true;
    }

    // ------------------------------------------------------------------ life cycle

    /**
     * Registers the view with its displays and initializes them; repeated calls do nothing.
     */
    public void initialize() {
        if (!isInitialized) {
            isInitialized = true;
            theControl.register(this);
            theControl.initialize();
            onInitialize();
        }
    }

    public void dispose() {
        if (isInitialized) {
            isInitialized = false;
            onDispose();
            if (disposeAll) {
                theControl.dispose(isOpen, null);
            } else {
                theControl.disposeItem();
            }
            isOpen = false;
            if (appProxy != null) {
                appProxy.removeFocus(this);
            }
        }
    }

    /**
     * Whether the full display may be opened.
     */
    protected boolean openWindow() {
        return true;
    }

    /**
     * Whether the full display may be closed.
     */
    protected boolean closeWindow() {
        return true;
    }

    /**
     * Whether the item display is hidden while the full display is open.
     */
    protected boolean hideItemOnOpen() {
        return true;
    }

    /**
     * Opens the full display; the view gets the input focus and the model is activated.
     */
    protected void processOpen() {
        if (openWindow()) {
            if (hideItemOnOpen()) {
                theControl.hide();
            }
            theControl.open(true);
            isOpen = true;
            if (appProxy != null) {
                appProxy.giveFocus(this);
            }
            notifyGetToModel();
            ComponentModel model = getModel();
            if (model != null) {
                model.processFullyOpened();
            }
        }
    }

    /**
     * Closes the full display and gives up the input focus.
     */
    protected void processClose() {
        if (closeWindow()) {
            theControl.close(true, new Condition(true));
            isOpen = false;
            if (appProxy != null) {
                appProxy.removeFocus(this);
            }
        }
    }

    /**
     * Opens the full display again after a pause.
     */
    protected void processResume() {
        theControl.resumeApp(true);
        isOpen = true;
        if (appProxy != null) {
            appProxy.giveFocus(this);
        }
    }

    /**
     * The application comes back to the front.
     */
    public void resumeApp() {
        processResume();
    }

    /**
     * The application opens on this view.
     */
    public void openApp() {
        processOpen();
    }

    /**
     * The model pauses and the full display goes back.
     */
    protected void pauseMe() {
        pause();
    }

    /**
     * The application goes to the back.
     */
    protected void pauseApp() {
        pause();
    }

    private void pause() {
        ComponentModel model = getModel();
        if (model != null) {
            model.pauseMe();
        }
        theControl.pauseApp(new Condition(true));
    }

    /**
     * A child of the component opened its full display over this one.
     */
    protected void processChildOpened() {
        onChildOpened();
    }

    protected void onChildOpened() {
    }

    /**
     * Tells the model that it has the focus again.
     */
    public void notifyGetToModel() {
        ComponentModel model = getModel();
        if (model != null) {
            model.activated(0);
        }
    }

    // ------------------------------------------------------------------ input

    /**
     * Takes an input message while the view has the focus: keypad and navigation features go to
     * the displays, other features to the model.
     */
    public void inputEvent(Message message) {
        if (message.getFamily().getID() == IFeatureListener.FAMILY.getID()) {
            new IFeatureListener.Dispatcher(new IFeatureListener() {
                public void featureInvoked(Feature feature, int eventType) {
                    if (feature.getClass() == KeypadFeature.class) {
                        if (isReceivingKeypad) {
                            invokeKeyPadFeature(feature, eventType);
                        }
                    } else if (feature.getClass() == NavigationFeature.class) {
                        if (isReceivingNavigation) {
                            invokeNavigationFeature(feature, eventType);
                        }
                    } else if (isReceivingFeatureEvents) {
                        featureListener.featureInvoked(feature, eventType);
                    }
                }
            }).sinkMessage(message);
        }
    }

    /**
     * Keypad keys (2 down, 4 up, 8 repeat) go to the full display while digits are used.
     */
    protected void invokeKeyPadFeature(Feature feature, int eventType) {
        if (!useNumeric()) {
            return;
        }
        KeypadKey key = ((KeypadFeature) feature).getKey();
        switch (eventType) {
            case 2:
                theControl.processKeyDown(key);
                break;
            case 4:
                theControl.processKeyUp(key);
                break;
            case 8:
                theControl.processKeyRepeat(key);
                break;
            default:
                break;
        }
    }

    protected void invokeNavigationFeature(Feature feature, int eventType) {
        processNavigationKey(((NavigationFeature) feature).getKey());
    }

    /**
     * Moves the selection of the full display's list.
     */
    protected void processNavigationKey(NavigationKey key) {
        if (key == NavigationKey.UP) {
            theControl.previous();
        } else if (key == NavigationKey.DOWN) {
            theControl.next();
        } else if (key == NavigationKey.LEFT) {
            theControl.left();
        } else if (key == NavigationKey.RIGHT) {
            theControl.right();
        } else if (key == NavigationKey.UP_LEFT) {
            theControl.previousLeft();
        } else if (key == NavigationKey.UP_RIGHT) {
            theControl.previousRight();
        } else if (key == NavigationKey.DOWN_LEFT) {
            theControl.nextLeft();
        } else if (key == NavigationKey.DOWN_RIGHT) {
            theControl.nextRight();
        } else if (key == NavigationKey.SELECT) {
            theControl.navSelect();
        }
    }

    /**
     * Adds a typed character to the full display.
     */
    public void addCharacter(String character) {
        theControl.addCharacter(character);
    }

    // ------------------------------------------------------------------ events

    /**
     * Passes an event to the model.
     */
    protected void notifyModel(int eventId) {
        notifyModel(eventId, null);
    }

    protected void notifyModel(int eventId, Object data) {
        if (controller != null) {
            controller.notifyModel(eventId, this, data);
        }
    }

    /**
     * Takes an event of the model.
     *
     * @param eventId the id of the event.
     * @param source what sent it.
     * @param data its data.
     */
    protected void myPerformAction(int eventId, Object source, Object data) {
    }

    // ------------------------------------------------------------------ ItemComponentInterface

    /**
     * An item of the display was selected (true) or deselected.
     */
    public void select(boolean doSelect, String name) {
        ComponentModel model = getModel();
        if (model != null) {
            if (doSelect) {
                model.highlite(name);
            } else {
                model.unhighlite(name);
            }
        }
    }

    public void set(Object item) {
        ComponentModel model = getModel();
        if (model != null) {
            model.setFullData(item);
        }
    }

    public void receiveFeatureEvents(boolean receive) {
        isReceivingFeatureEvents = receive;
    }

    public void receiveNavigationEvents(boolean receive) {
        isReceivingNavigation = receive;
    }

    public void receiveKeypadEvents(boolean receive) {
        isReceivingKeypad = receive;
    }

    public void openMe() {
        processOpen();
    }

    public void activate() {
        ComponentModel model = getModel();
        if (model != null) {
            model.activate();
        }
    }

    public void locationChanged(String event) {
    }

    /**
     * The full display is shown; the model is active.
     */
    public void openWindowComplete() {
        notifyGetToModel();
    }

    public void notifyParentDrawBottomLine() {
    }

    public InterfaceProxy subscribe(MessageFamily messageFamily, MessageSink messageSink) {
        return appProxy == null ? null : appProxy.subscribe(messageFamily, messageSink);
    }

    public void unsubscribe(InterfaceProxy interfaceProxy) {
        if (appProxy != null) {
            appProxy.unsubscribe(interfaceProxy);
        }
    }

    public MessageQueueManager getQueueManager() {
        return appProxy == null ? null : appProxy.getQueueManager();
    }
}
