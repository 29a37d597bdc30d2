package cip.comp;

import cip.app.FireBoxTaskBar;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.Status;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.Resource;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSink;
import cip.util.Condition;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.ListValue;

import java.util.Enumeration;

/**
 * The model of a component: its data and behaviour. What its displays show (label, title,
 * prompt, state, list elements, full data) is held by its feature, a ComponentFeature shared with
 * the displays, which are told of each change. The model reaches the other components through
 * its controller: it adds, opens, closes and removes child components and sends events to its
 * parent, children and view.
 * <p>
 * A component is activated to take the softkeys (dynamic features) and status of the
 * application; activate opens its view, and activated is called once the view is open.
 */
public abstract class ComponentModel {

    protected Feature[] dynamicFeatureSet = new Feature[0];
    protected Status theStatus;
    protected boolean highlited = false;
    protected boolean opened = false;
    protected String highlitedName = null;
    protected boolean isModelReceivingKeypad = false;

    protected TaskComponent.ApplicationProxy proxy;
    protected ComponentController _controller;

    /** The elements of the list, those of the feature. */
    protected ListValue theList;

    /** What the displays show; shared with them. */
    protected ComponentFeature feature;

    protected boolean isInitialized = false;

    private final String name;

    private final IFeatureListener featureListener = new IFeatureListener() {
        public void featureInvoked(Feature invoked, int eventType) {
            ComponentModel.this.featureInvoked(invoked, eventType);
        }
    };

    public ComponentModel(String name) {
        this(name, new ComponentFeature("", false, 0, null));
    }

    /**
     * @param name the name of the model.
     * @param feature the feature holding what the displays show; a feature that is no
     *        ComponentFeature is copied into one.
     */
    public ComponentModel(String name, Feature feature) {
        this.name = name;
        if (feature instanceof ComponentFeature) {
            this.feature = (ComponentFeature) feature;
        } else if (feature == null) {
            this.feature = new ComponentFeature("", false, 0, null);
        } else {
            this.feature = new ComponentFeature(feature.getLabel(), feature.getEnabled(), feature.getState(),
                feature.getData());
        }
        theList = this.feature.getElements();
    }

    protected abstract void initialize();

    protected abstract void featureInvoked(Feature feature, int eventType);

    public String getName() {
        return name;
    }

    public ComponentFeature getFeature() {
        return feature;
    }

    public IFeatureListener getFeatureListener() {
        return featureListener;
    }

    public final TaskComponent.ApplicationProxy getApplicationProxy() {
        return proxy;
    }

    void setApplicationProxy(TaskComponent.ApplicationProxy proxy) {
        this.proxy = proxy;
    }

    void setController(ComponentController controller) {
        _controller = controller;
    }

    public ComponentView getView() {
        return _controller == null ? null : _controller.getView();
    }

    protected final boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Runs initialize once.
     */
    final void initializeControl() {
        if (!isInitialized) {
            initialize();
            isInitialized = true;
        }
    }

    /**
     * Runs dispose once the model is initialized.
     */
    final void disposeControl() {
        if (isInitialized) {
            isInitialized = false;
            deactivated();
            dispose();
        }
    }

    protected void dispose() {
    }

    protected void pauseMe() {
    }

    protected void resumeMe() {
    }

    // ------------------------------------------------------------------ display data

    public String getLabel() {
        return feature.getLabel();
    }

    public void setLabel(String label) {
        feature.setLabel(label);
    }

    /**
     * @param notify whether the displays are told.
     */
    protected void setLabel(String label, boolean notify) {
        feature.setLabel(label, notify);
    }

    public String getTitle() {
        return feature.getTitle();
    }

    public void setTitle(String title) {
        feature.setTitle(title);
    }

    public void setPrompt(String prompt) {
        feature.setPrompt(prompt);
    }

    public int getState() {
        return feature.getState();
    }

    public void setState(int state) {
        feature.setState(state);
    }

    /**
     * @param notify whether the displays are told.
     */
    protected void setState(int state, boolean notify) {
        feature.setState(state, notify);
    }

    protected void setData(Object data) {
        feature.setData(data);
    }

    /**
     * @param notify whether the displays are told.
     */
    protected void setData(Object data, boolean notify) {
        feature.setData(data, notify);
    }

    /**
     * Sets the data of the full display.
     */
    protected void setFullData(Object data) {
        feature.setFullData(data);
    }

    /**
     * Tells the displays to show the model again.
     */
    protected final void notifyUpdateToView() {
        feature.changed();
    }

    // ------------------------------------------------------------------ list

    /**
     * @return the elements of the list, those of the feature.
     */
    public ListValue getList() {
        return theList;
    }

    /**
     * Makes the list the elements shown.
     */
    protected void setList(List list) {
        setList(list, true);
    }

    /**
     * @param notify whether the displays are told.
     */
    protected void setList(List list, boolean notify) {
        theList.set(list);
        if (notify) {
            feature.changed();
        }
    }

    /**
     * @return the element of the name, or null.
     */
    public Object getListItem(String itemName) {
        ListIterator li = getList().look().listIterator();
        while (li.hasNext()) {
            Object o = li.next();
            if (o instanceof ListItemInterface && itemName.equals(((ListItemInterface) o).getName())) {
                return o;
            }
        }
        return null;
    }

    /**
     * @return the element at the index, or null.
     */
    public Object getListItem(int index) {
        try {
            return getList().look().get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * @return the index of the element of the name, or -1.
     */
    protected int getListItemNumber(String itemName) {
        int i = 0;
        ListIterator li = getList().look().listIterator();
        while (li.hasNext()) {
            Object o = li.next();
            if (o instanceof ListItemInterface && itemName.equals(((ListItemInterface) o).getName())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Removes the element of the name from the list.
     */
    protected void removeListItem(String itemName) {
        Object item = getListItem(itemName);
        if (item != null) {
            theList.removeElement(item);
            feature.changed();
        }
    }

    // ------------------------------------------------------------------ features and status

    public Feature[] getDynamicFeatures() {
        return dynamicFeatureSet;
    }

    /**
     * The softkeys of the component; they go to the application while it is highlighted.
     */
    protected void setDynamicFeatures(Feature[] features) {
        dynamicFeatureSet = features;
        if (highlited) {
            proxy.controlDynamicFeatures(dynamicFeatureSet);
        }
    }

    public Status getStatus() {
        return theStatus;
    }

    public void setStatus(Status status) {
        theStatus = status;
        if (highlited) {
            proxy.controlStatus(theStatus);
        }
    }

    protected final Status createStatus(String label) {
        return proxy.createStatus(label);
    }

    /**
     * @return a task bar with the text and icons.
     */
    protected FireBoxTaskBar createTask(String label, AnimatedGraphic graphic, Resource icon) {
        return proxy.createTask(label, graphic, icon);
    }

    /**
     * Shows the task bar for the application.
     */
    protected void setTaskBar(FireBoxTaskBar taskBar) {
        proxy.controlTaskBar(taskBar);
    }

    protected InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
        return proxy.subscribe(family, sink);
    }

    protected MessageQueueManager getQueueManager() {
        return proxy.getQueueManager();
    }

    // ------------------------------------------------------------------ activation

    /**
     * The component takes the softkeys and status of the application and opens its view.
     */
    protected void activate() {
        proxy.controlStatus(theStatus);
        proxy.controlDynamicFeatures(dynamicFeatureSet);
        openMe();
    }

    /**
     * @param entry the entry to select.
     */
    protected void activate(int entry) {
        activate();
    }

    /**
     * The view is open: the component is highlighted and opened.
     *
     * @param entry the entry selected.
     */
    protected void activated(int entry) {
        highlited = true;
        proxy.controlStatus(theStatus);
        proxy.controlDynamicFeatures(dynamicFeatureSet);
        opened = true;
    }

    protected void deactivated() {
        highlited = false;
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }

    protected void highlite(String itemName) {
        highlited = true;
        proxy.controlStatus(theStatus);
        proxy.controlDynamicFeatures(dynamicFeatureSet);
        highlitedName = itemName;
    }

    protected void unhighlite(String itemName) {
        highlited = false;
        highlitedName = "";
    }

    protected void openMe() {
        ComponentView view = getView();
        if (view != null) {
            view.processOpen();
            Component parent = getParent();
            if (parent != null && parent.getView() != null) {
                parent.getView().processChildOpened();
            }
        }
    }

    protected void closeMe() {
        ComponentView view = getView();
        if (view != null) {
            view.processClose();
        }
    }

    /**
     * Takes the full display off the screen, leaving the component as it is.
     */
    protected final void hideApp() {
        getView().getControl().closeWindow(new Condition(true));
    }

    /**
     * Puts the full display back on the screen.
     */
    protected final void showApp() {
        getView().getControl().openWindow(true);
    }

    /**
     * Called when the full display is opened and the component activated.
     */
    protected void processFullyOpened() {
    }

    protected void userInteraction() {
    }

    protected final void deferUserInteraction() {
        Component parent = getParent();
        if (parent != null && parent.getModel() != null) {
            parent.getModel().userInteraction();
        }
    }

    /**
     * Passes a feature the component does not handle to its parent.
     */
    protected final void deferFeature(Feature invoked, int eventType) {
        Component parent = getParent();
        if (parent != null && parent.getModel() != null) {
            parent.getModel().featureInvoked(invoked, eventType);
        }
    }

    public final void startKeyEvents() {
        isModelReceivingKeypad = true;
    }

    public final void stopKeyEvents() {
        isModelReceivingKeypad = false;
    }

    protected final void addCharacter(String character) {
        getView().getControl().addCharacter(character);
    }

    protected final void backspace() {
        getView().getControl().backspace();
    }

    protected final void forward() {
        getView().getControl().forward();
    }

    protected final void backward() {
        getView().getControl().backward();
    }

    protected final void deleteCharacter() {
        getView().getControl().deleteCharacter();
    }

    protected final void notifyHighliteThisToView(String itemName) {
        getView().select(true, itemName);
    }

    protected final void notifyChildUpdate() {
    }

    // ------------------------------------------------------------------ tree

    /**
     * @return the parent component, or null.
     */
    public final Component getParent() {
        return _controller == null ? null : _controller.getComponent() == null ? null
            : _controller.getComponent().getParent();
    }

    public final Component getChild(String childName) {
        return _controller.getChild(childName);
    }

    public final Enumeration getChildren() {
        return _controller.getChildren();
    }

    public final boolean hasChildren() {
        return _controller.hasChildren();
    }

    /**
     * Adds the child component and initializes it.
     */
    public void addChild(Component child) {
        _controller.addChild(child);
        child.initialize();
    }

    /**
     * Activates the child, which opens its view; this component is no longer highlighted.
     */
    public final void openChild(String childName) {
        Component child = getChild(childName);
        if (child != null) {
            highlited = false;
            child.getModel().activate();
        }
    }

    /**
     * Opens the view of the child again.
     */
    public final void reOpenChild(String childName) {
        Component child = getChild(childName);
        if (child != null) {
            highlited = false;
            child.getView().processResume();
            child.getModel().activated(0);
        }
    }

    public final void closeChild(String childName) {
        Component child = getChild(childName);
        if (child != null) {
            child.getView().processClose();
        }
    }

    /**
     * Disposes the child with its children and removes it; this model is told (childRemoved).
     */
    public void removeChild(Component child) {
        if (child != null) {
            removeChild(child.getName());
        }
    }

    public void removeChild(String childName) {
        Component child = getChild(childName);
        if (child != null) {
            int index = getListItemNumber(childName);
            child.disposeHierarchy();
            _controller.removeChild(childName);
            childRemoved(index, child, childName);
        }
    }

    /**
     * Disposes and removes every child.
     */
    protected final void removeAllChildren() {
        Object[] children = _controller.getChildrenObjects();
        for (int i = 0; i < children.length; i++) {
            removeChild((Component) children[i]);
        }
    }

    /**
     * A child was removed: this component activates again, to take back the softkeys.
     *
     * @param index the index of the child's element in the list, -1 for none.
     * @param child the child component.
     * @param childName the name of the child.
     */
    public void childRemoved(int index, Object child, Object childName) {
        activate();
    }

    /**
     * Removes this component from its parent, which is told.
     */
    protected void removeMe() {
        Component parent = getParent();
        if (parent != null && parent.getModel() != null) {
            parent.getModel().removeChild(_controller.getName());
        }
    }

    public void myRemoveMe() {
        removeMe();
    }

    protected final void removeMeWithFeedBack() {
        removeMe();
    }

    /**
     * Removes this component from its parent, which is not told.
     */
    protected final void removeMeWithoutFeedBack() {
        Component parent = getParent();
        if (parent != null) {
            Component me = parent.getController().removeChild(_controller.getName());
            if (me != null) {
                me.disposeHierarchy();
            }
        }
    }

    /**
     * A softkey of a Confirmer opened by this component was pressed; nothing is done here.
     *
     * @param confirmer the model of the Confirmer.
     */
    public void confrimerSoftkeyFeatureInvoked(Feature invoked, int eventType, ComponentModel confirmer) {
    }

    /**
     * A softkey of a JudgeConfirmer opened by this component was pressed; nothing is done here.
     */
    public void judgeConfrimerSoftkeyFeatureInvoked(Feature invoked, int eventType, ComponentModel confirmer) {
    }

    // ------------------------------------------------------------------ events

    /**
     * Takes an event from another component or from the view.
     */
    public final void performAction(int eventId, Object source, Object data) {
        myPerformAction(eventId, source, data);
    }

    /**
     * Handles an event; none is handled here.
     *
     * @param eventId the id of the event.
     * @param source what sent it.
     * @param data its data.
     */
    protected void myPerformAction(int eventId, Object source, Object data) {
    }

    protected final void notifyParentModel(int eventId) {
        notifyParentModel(eventId, this, null);
    }

    protected final void notifyParentModel(int eventId, Object data) {
        notifyParentModel(eventId, this, data);
    }

    protected final void notifyParentModel(int eventId, Object source, Object data) {
        Component parent = getParent();
        if (parent != null && parent.getModel() != null) {
            parent.getModel().performAction(eventId, source, data);
        }
    }

    protected final void notifyChildModel(int eventId, Object source, Object data, String childName) {
        Component child = getChild(childName);
        if (child != null && child.getModel() != null) {
            child.getModel().performAction(eventId, source, data);
        }
    }

    protected final void notifyAllChildren(int eventId, Object source, Object data) {
        Object[] children = _controller.getChildrenObjects();
        for (int i = 0; i < children.length; i++) {
            Component child = (Component) children[i];
            if (child.getModel() != null) {
                child.getModel().performAction(eventId, source, data);
            }
        }
    }

    /**
     * Passes an event to the view.
     */
    protected final void notifyView(int eventId) {
        notifyView(eventId, null);
    }

    protected final void notifyView(int eventId, Object data) {
        if (_controller != null) {
            _controller.notifyView(eventId, this, data);
        }
    }
}
