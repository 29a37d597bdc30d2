package cip.comp;

/**
 * An entry of a menu: its data, its status text, its feature, and the class of the factory
 * (a ComponentFactory) that makes its component and displays. The factory is made on first use;
 * the component, once made by the subclass, is kept until clearComponent.
 */
public class Item {

    /** The data of the entry. */
    public Object data;

    /** The feature of the entry, shared with its displays. */
    public ComponentFeature feature;

    /** The status text of the entry. */
    protected String status;

    /** The component of the entry, null until made. */
    protected Component menuComponent;

    private final Class viewClass;
    private ComponentFactory itemFactory;
    private boolean isDisposed = false;

    /**
     * @param data the data of the entry.
     * @param viewClass the class of its ComponentFactory.
     * @param status its status text.
     * @param feature its feature.
     */
    public Item(Object data, Class viewClass, String status, ComponentFeature feature) {
        this.data = data;
        this.viewClass = viewClass;
        this.status = status;
        this.feature = feature;
    }

    /**
     * An entry whose feature is labelled with the status text.
     *
     * @param state the id of the feature's state.
     */
    public Item(Object data, Class viewClass, String status, int state) {
        this(data, viewClass, status, new ComponentFeature(status, true, state, data));
    }

    /**
     * @return the factory of the entry, made from its class on first use.
     */
    public ComponentFactory getItemFactory() {
        if (itemFactory == null) {
            try {
                itemFactory = (ComponentFactory) viewClass.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalStateException(viewClass.getName() + ": " + e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(viewClass.getName() + ": " + e);
            }
        }
        return itemFactory;
    }

    /**
     * Disposes the component of the entry, which is made again when next needed.
     */
    public void clearComponent() {
        if (menuComponent != null) {
            menuComponent.disposeHierarchy();
            menuComponent = null;
        }
    }

    public void dispose() {
        clearComponent();
        isDisposed = true;
    }

    public boolean isDisposed() {
        return isDisposed;
    }
}
