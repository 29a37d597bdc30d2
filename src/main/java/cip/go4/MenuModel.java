package cip.go4;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;
import cip.util.ListValue;

/**
 * The model of a menu: a list of MenuItems (theMenu). Activating the menu shows its items;
 * choosing an item (the Select softkey, or the item itself through the view) opens the component
 * that the item's factory makes, as a child of the menu. Exit leaves the menu: it is removed from
 * its parent, or, at the top, the application is closed.
 */
public class MenuModel extends ComponentModel {

    /** The event that tells the view to show the top of the list. */
    static final int SCROLL_TO_HOME_EVENT = 0x500001;

    /** The items of the menu. */
    protected MenuItems theMenu;

    /** The status text shown while the menu is up. */
    protected String statusText;

    /** The view the item displays report to. */
    protected ItemComponentInterface theComponent;

    /** Help ids of the Select and Exit softkeys. */
    protected int selectHelpId;
    protected int exitHelpId;

    /** Whether the items can be chosen. */
    protected boolean selectable;

    public MenuModel(String name, MenuItems menu, String statusText, ItemComponentInterface view, Feature feature) {
        this(name, menu, statusText, view, feature, 0, 0);
    }

    public MenuModel(String name, MenuItems menu, String statusText, ItemComponentInterface view, Feature feature,
                     int selectHelpId, int exitHelpId) {
        this(name, menu, statusText, view, feature, selectHelpId, exitHelpId, true);
    }

    /**
     * @param name the name of the model.
     * @param menu the items.
     * @param statusText the status text.
     * @param view the view the item displays report to.
     * @param feature the feature of the menu.
     * @param selectHelpId help id of the Select softkey.
     * @param exitHelpId help id of the Exit softkey.
     * @param selectable false for a menu whose items only show information.
     */
    public MenuModel(String name, MenuItems menu, String statusText, ItemComponentInterface view, Feature feature,
                     int selectHelpId, int exitHelpId, boolean selectable) {
        super(name, feature);
        this.theMenu = menu == null ? new MenuItems(name) : menu;
        this.statusText = statusText;
        this.theComponent = view;
        this.selectHelpId = selectHelpId;
        this.exitHelpId = exitHelpId;
        this.selectable = selectable;
    }

    protected void initialize() {
        setStatus(createStatus(statusText));
        setDynamicFeatures(getFeatures());
    }

    /**
     * Disposes the items of the menu.
     */
    protected void dispose() {
        for (Iterator it = theMenu.itemMenuList.listIterator(); it.hasNext();) {
            ((MenuItem) it.next()).dispose();
        }
    }

    /**
     * @return Select (when the items can be chosen) and Exit.
     */
    protected Feature[] getFeatures() {
        Feature exit = Features.createApplicationFeature(Features.EXIT, exitHelpId);
        if (!selectable) {
            return new Feature[] {exit};
        }
        return new Feature[] {Features.createApplicationFeature(Features.SELECT, selectHelpId), exit};
    }

    /**
     * Select opens the highlighted item, Exit and Back leave the menu.
     */
    protected void featureInvoked(Feature feature, int eventType) {
        Object data = feature.getData();
        if (Features.SELECT.equals(data)) {
            activateHighlited();
        } else if (Features.EXIT.equals(data) || Features.BACK.equals(data)) {
            if (getParent() != null) {
                removeMe();
            } else {
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            }
        }
    }

    /**
     * Shows the items of the menu and opens it.
     */
    protected void activate() {
        createMenuList();
        super.activate();
    }

    /**
     * Opens the component of the item at the index, as a child of this menu.
     */
    protected void activate(int index) {
        if (!selectable) {
            return;
        }
        Object o = getListItem(index);
        if (!(o instanceof MenuItem)) {
            return;
        }
        MenuItem item = (MenuItem) o;
        item.setApplicationProxy(getApplicationProxy());
        item.setMenu(this);
        Component component = item.getItemComponent(getApplicationProxy());
        if (getChild(component.getName()) == null) {
            addChild(component);
        }
        openChild(component.getName());
    }

    /**
     * Opens the item last highlighted (the first one if none was).
     */
    void activateHighlited() {
        activate(highlitedName == null ? 0 : getListItemNumber(highlitedName));
    }

    /**
     * The component of an item was closed: the item makes a new one when chosen again, and the
     * menu is shown again.
     */
    public void childRemoved(int index, Object child, Object childName) {
        MenuItem item = childName instanceof String ? getMenuItem((String) childName) : null;
        if (item != null) {
            item.clearComponent();
        }
        super.childRemoved(index, child, childName);
    }

    /**
     * @return the item of the name, in the list shown or in the menu, or null.
     */
    protected MenuItem getMenuItem(String itemName) {
        if (itemName == null) {
            return null;
        }
        Object o = getListItem(itemName);
        if (o instanceof MenuItem) {
            return (MenuItem) o;
        }
        for (Iterator it = theMenu.itemMenuList.listIterator(); it.hasNext();) {
            MenuItem item = (MenuItem) it.next();
            if (itemName.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * @return the elements shown, the items of the menu.
     */
    protected ListValue getElements() {
        return getList();
    }

    /**
     * Makes the items of the menu the elements shown.
     */
    protected void createMenuList() {
        List list = new DoublyLinkedList();
        for (Iterator it = theMenu.itemMenuList.listIterator(); it.hasNext();) {
            MenuItem item = (MenuItem) it.next();
            item.setApplicationProxy(getApplicationProxy());
            item.setMenu(this);
            item.register(theComponent);
            list.add(item);
        }
        setList(list);
    }

    /**
     * Shows the menu again after its items changed.
     */
    protected void updateMenuModel() {
        createMenuList();
    }

    /**
     * Disposes the elements shown and empties the list.
     */
    protected void clearList() {
        Object[] items = getList().look().toArray();
        setList(new DoublyLinkedList(), false);
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof MenuItem) {
                ((MenuItem) items[i]).dispose();
            }
        }
    }

    /**
     * Tells the view to show the top of the list.
     */
    protected void notifyScrollToHomeToView() {
        notifyView(SCROLL_TO_HOME_EVENT);
    }
}
