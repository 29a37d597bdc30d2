package cip.comp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.go4.Features;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.StringEnum;

/**
 * A page that is a menu: a list of items, made by the factory methods createListItem and
 * createInputItem, whose items are bound to properties by name.
 * <p>
 * SELECT performs the default action of the selected item, BACK closes the menu (the application,
 * for a menu without parent) and EXIT closes the application; other features go to the parent.
 */
public abstract class SLMenuModel extends SLComponentModel implements SLMenuModelIF {

    public SLMenuModel(String name) {
        super(name);
    }

    public SLMenuModel(String name, Feature feature) {
        super(name, feature);
    }

    /**
     * A menu whose list is set from outside needs no initialization of its own.
     */
    protected void initialize() {
    }

    /**
     * @param name the name of the property, or null or "" for none.
     * @return the property, or null for no name.
     */
    public Property getProperty(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        return SystemManager.getPropertyManager().getProperty(name);
    }

    /**
     * Makes a list item bound to the named property; its data is the value of the property.
     *
     * @param type the ListItemType of the item.
     * @param id the id of the item.
     * @param index its position in the list.
     * @param label the label shown for it.
     * @param labelValue the value shown when it has no property.
     * @param propertyName the name of its property, or null.
     * @param enabled whether it is enabled.
     * @param editable whether it is editable.
     */
    public ListItemModel createListItem(int type, String id, int index, String label, String labelValue,
                                        String propertyName, boolean enabled, boolean editable) {
        ListItemModel item = new ListItemModel(type, id, index, label, labelValue, getProperty(propertyName),
            enabled, editable);
        if (item.getProperty() != null) {
            item.setData(item.getPropertyValue());
            item.clearChangeMask();
        }
        return item;
    }

    /**
     * Makes an input item bound to the named property.
     *
     * @param data the text it starts with; with null or empty text, the value of the property.
     * @param inputMode the input mode of the keypad (a KateProperty.KATE_ mode).
     * @param propertyName the name of its property, or null.
     */
    public InputItemModel createInputItem(String id, int index, String label, String data, StringEnum inputMode,
                                          String propertyName, boolean resetOnInputStart,
                                          boolean reverseUpDirection) {
        return createInputItem(id, index, label, data, inputMode, propertyName, resetOnInputStart,
            reverseUpDirection, false);
    }

    public InputItemModel createInputItem(String id, int index, String label, String data, StringEnum inputMode,
                                          String propertyName, boolean resetOnInputStart,
                                          boolean reverseUpDirection, boolean autoSelectAllOnInputStart) {
        Property property = getProperty(propertyName);
        if ((data == null || data.length() == 0) && property != null) {
            data = null;
        }
        return new InputItemModel(id, index, label, data, inputMode, property, resetOnInputStart,
            reverseUpDirection, autoSelectAllOnInputStart);
    }

    /**
     * Makes the items the list of the menu; each item gets its position as index.
     */
    public void setMenuItems(Object[] items) {
        List list = new DoublyLinkedList();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof ListItemModel) {
                ((ListItemModel) items[i]).setIndex(i);
            }
            list.add(items[i]);
        }
        setList(list);
    }

    public void setMenuItems(List items) {
        setMenuItems(items.toArray());
    }

    /**
     * Sends the whole menu to the view again.
     */
    protected void updateWholeMenu() {
        if (isInitialized()) {
            notifyUpdateToView();
        }
    }

    /**
     * SELECT performs the default action; BACK closes the menu, or the application for a menu
     * without parent; EXIT closes the application. Other features go to the parent.
     */
    protected void featureInvoked(Feature feature, int eventType) {
        Object data = feature.getData();
        if (Features.SELECT.equals(data)) {
            performDefaultAction();
        } else if (Features.BACK.equals(data) && hasParent()) {
            removeMe();
        } else if (Features.BACK.equals(data) || Features.EXIT.equals(data)) {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } else {
            deferFeature(feature, eventType);
        }
    }

    /**
     * A menu item opens nothing unless the subclass says so.
     */
    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }
}
