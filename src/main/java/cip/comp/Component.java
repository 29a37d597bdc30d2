package cip.comp;

/**
 * A node of the component tree of an application: a model (data and behaviour), a view (its
 * displays) and a controller (its name and its place in the tree), all working for the
 * application through its proxy.
 */
public class Component implements ComponentViewInformation {

    private final ComponentController controller;
    private final TaskComponent.ApplicationProxy appProxy;
    private ComponentModel model;
    private ComponentView view;
    private boolean isInitialized = false;

    /**
     * A component whose model and view are set later (setModel, setView).
     */
    public Component(ComponentController controller, TaskComponent.ApplicationProxy appProxy) {
        this.controller = controller;
        this.appProxy = appProxy;
        controller.setComponent(this);
    }

    public Component(ComponentModel model, ComponentView view, ComponentController controller,
                     TaskComponent.ApplicationProxy appProxy) {
        this(controller, appProxy);
        setModel(model);
        setView(view);
    }

    /**
     * @return the name of the component, the name of its controller.
     */
    public String getName() {
        return controller.getName();
    }

    public ComponentController getController() {
        return controller;
    }

    public TaskComponent.ApplicationProxy getApplicationProxy() {
        return appProxy;
    }

    public ComponentModel getModel() {
        return model;
    }

    public void setModel(ComponentModel model) {
        this.model = model;
        if (model != null) {
            model.setApplicationProxy(appProxy);
            controller.setModel(model);
        }
    }

    public ComponentView getView() {
        return view;
    }

    public void setView(ComponentView view) {
        this.view = view;
        if (view != null) {
            view.setApplicationProxy(appProxy);
            controller.setView(view);
        }
    }

    /**
     * @return the control of the view's displays.
     */
    public ComponentItemInterface getWidget() {
        return view.getControl();
    }

    /**
     * @return the parent component, or null for the top of the tree.
     */
    public Component getParent() {
        ComponentController parent = controller.getParent();
        return parent == null ? null : parent.getComponent();
    }

    /**
     * Initializes the view, then the model; repeated calls do nothing.
     */
    public void initialize() {
        if (!isInitialized) {
            isInitialized = true;
            if (view != null) {
                view.initialize();
            }
            if (model != null) {
                model.initializeControl();
            }
        }
    }

    /**
     * Disposes the model and the view; the children are only detached.
     */
    public void dispose() {
        if (isInitialized) {
            isInitialized = false;
            if (model != null) {
                model.disposeControl();
            }
            if (view != null) {
                view.dispose();
            }
        }
    }

    /**
     * Disposes the children, then this component.
     */
    public void disposeHierarchy() {
        Object[] children = controller.getChildrenObjects();
        for (int i = 0; i < children.length; i++) {
            Component child = (Component) children[i];
            child.disposeHierarchy();
            controller.removeChild(child.getName());
        }
        dispose();
    }

    public boolean isInitialized() {
        return isInitialized;
    }
}
