package cip.comp;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The controller of a component: it names the component, binds its model and view, and keeps
 * its place in the component tree (the parent controller and the child components, by name).
 * Events between model and view go through it.
 */
public class ComponentController {

    private final String name;
    private ComponentModel model;
    private ComponentView view;
    private Component component;
    private ComponentController parent;
    private final Hashtable children = new Hashtable();

    /**
     * @param name the name of the component.
     */
    public ComponentController(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ComponentModel getModel() {
        return model;
    }

    public void setModel(ComponentModel model) {
        this.model = model;
        if (model != null) {
            model.setController(this);
        }
    }

    public ComponentView getView() {
        return view;
    }

    public void setView(ComponentView view) {
        this.view = view;
        if (view != null) {
            view.setController(this);
        }
    }

    public Component getComponent() {
        return component;
    }

    void setComponent(Component component) {
        this.component = component;
    }

    // ------------------------------------------------------------------ tree

    public ComponentController getParent() {
        return parent;
    }

    public void setParent(ComponentController parent) {
        this.parent = parent;
    }

    /**
     * Adds the child component under its name; a child of the same name is replaced.
     */
    public void addChild(Component child) {
        children.put(child.getName(), child);
        child.getController().setParent(this);
    }

    /**
     * @return the child removed, or null when there is none of that name.
     */
    public Component removeChild(String childName) {
        Component child = (Component) children.remove(childName);
        if (child != null && child.getController().getParent() == this) {
            child.getController().setParent(null);
        }
        return child;
    }

    public Component getChild(String childName) {
        return (Component) children.get(childName);
    }

    public boolean isChild(String childName) {
        return children.containsKey(childName);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * @return the child components.
     */
    public Enumeration getChildren() {
        return children.elements();
    }

    /**
     * @return the child components at this moment, so that children can be removed meanwhile.
     */
    Object[] getChildrenObjects() {
        synchronized (children) {
            return children.values().toArray();
        }
    }

    // ------------------------------------------------------------------ events

    /**
     * Passes an event of the view to the model.
     */
    void notifyModel(int eventId, Object source, Object data) {
        if (model != null) {
            model.performAction(eventId, source, data);
        }
    }

    /**
     * Passes an event of the model to the view.
     */
    void notifyView(int eventId, Object source, Object data) {
        if (view != null) {
            view.myPerformAction(eventId, source, data);
        }
    }
}
