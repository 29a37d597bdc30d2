/*
 * Model for a directory menu loaded through XsiModel that, when given a MenuItems set, lists those
 * entries first and hands later list positions to the parent. initialize binds each menu item to
 * this model and component, installs the list and an EXIT soft key, then runs the parent's setup.
 * newFeatureSet is a three-slot soft key array shared by initialize, setClearSoftKey,
 * resetClearSoftKey and childRemoved, with slot 1 toggled for CLEAR. Several permissions follow
 * the external provisioning flag.
 */
package cip.dir;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServicesObject;
import cip.comp.Component;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.srvc.Url;
import cip.srvc.XsiModel;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

public final class DirMenuModel extends XsiModel {

    private final MenuItems theMenu;
    /**
     * Slot 0 holds EXIT after initialize, slot 1 holds CLEAR or null, and slot 2 stays null.
     */
    private Feature[] newFeatureSet = new Feature[3];

    public DirMenuModel( String name, Url url, MenuItems menu, ItemComponentInterface theComponent, Feature parentFeature) {

        super(name, url, theComponent, parentFeature);
        theMenu = menu;

    }

    public boolean displayErrors() {
        return false;
    }

    /**
     * With external provisioning any response type is accepted; otherwise only ids 5, 4, 13 and
     * 12.
     */
    public boolean isValidResponseType(int id) {

        if (XmlServicesObject.isExternalProvisioning()) {
            return true;
        } else {
            return id == 5
                    || id == 4
                    || id == 13
                    || id == 12;

        }
    }

    protected void featureInvoked(Feature feature, int cause) {

        // Features are compared by identity here, so only the shared Features constants match.
        if (feature.getData() == Features.SELECT) {
            activate(getListItemNumber(highlitedName));
        } else if (feature.getData() == Features.CLEAR) {
            Object currentItem = getListItem(highlitedName);

            if (currentItem instanceof MenuItem && ((MenuItem) currentItem).data instanceof String) {
            }
        } else if (feature.getData() == Features.EXIT) {
            removeMe();
        } else {
            super.featureInvoked(feature, cause);
        }
    }


    /**
     * data is taken as the item's name. When it names a menu item and a menu is set, the soft keys
     * are restored, the item's component is cleared, the item is highlighted again and the menu
     * reopened; otherwise the parent handles the removal.
     */
    public void childRemoved(int itemNumber, Object item, Object data) {
        String indexName = (String) data;
        MenuItem menuItem = getMenuItem(indexName);
        if (menuItem != null && theMenu != null) {
            setDynamicFeatures(newFeatureSet);
            menuItem.clearComponent();
            notifyHighliteThisToView(indexName);
            openMe();
        } else {
            super.childRemoved(itemNumber, item, data);
        }
    }

    /**
     * Indexes below the menu's own item count are handled here, and indexes from that count up to
     * the list size go to the parent. For example, with 3 menu items in a 5-row list, idx 4 goes
     * to the parent, idx 1 is handled here, and idx 5 or -1 does nothing.
     */
    protected final void activate(int idx) {

        if (theMenu == null) {
            super.activate(idx);
            return;
        }

        List list = theList.look();
        if (idx >= theMenu.itemMenuList.size() && idx < list.size()) {
            super.activate(idx);
            return;
        } else if (idx >= 0 && idx < theMenu.itemMenuList.size()) {
            MenuItem item = (MenuItem) list.get(idx);
            MenuItemFactory itemFactory = (MenuItemFactory) item.getItemFactory();
            // This item invokes the message feature of property 0 and closes the application
            // instead of opening a child.
            if (item.data.equals("Application:Cisco/Voicemail")) {
                MessageProperty prop = (MessageProperty) SystemManager.getPropertyManager().getProperty(MessageProperty.createPropertyName(0));
                prop.getMessageFeature().invoke();
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                return;
            }
            // Soft keys are cleared before the child opens; childRemoved puts newFeatureSet back.
            setDynamicFeatures(nullFeatureSet);
            // When the factory reports that no component is needed, one is taken from the item and
            // added as a child before opening; otherwise the child is opened by the item's name.
            if (!itemFactory.needComponent(item.data)) {
                Component itemComponent = item.getItemComponent(getApplicationProxy());
                addChild(itemComponent);
                openChild(itemComponent.getName());

            } else {
                openChild(item.getName());
            }
        }
    }


    /**
     * Soft keys and the list are set up first; the parent's initialize runs last.
     */
    protected void initialize() {

        newFeatureSet[0] = Features.createApplicationFeature(Features.EXIT, 2058);
        newFeatureSet[1] = null;
        newFeatureSet[2] = null;
        setDynamicFeatures(newFeatureSet);

        if (theMenu != null && theMenu.getMenuList().size() > 0) {
            ListIterator iter = theMenu.itemMenuList.listIterator();
            List theList = new DoublyLinkedList();
            iter = theMenu.itemMenuList.listIterator();
            List newList = new DoublyLinkedList();
            while (iter.hasNext()) {
                MenuItem item = (MenuItem) iter.next();

                item.setApplicationProxy(getApplicationProxy());
                item.setMenu(this);
                // Each item is bound to this model's proxy, to this menu and to the component,
                // then appended in its original order.
                item.register(theComponent);

                newList.add(item);
            }
            setList(newList);
        }



        super.initialize();
    }

    public void pauseMe() {
        // Stops proxy notification 1 before the parent pauses.
        getApplicationProxy().stopNotification(1);
        super.pauseMe();
    }

    public void resumeMe() {
        super.resumeMe();
    }

    protected String getDefaultPrompt() {

        return PhraseTags.getPhraseText(349);
    }

    /**
     * Fills slot 1 with CLEAR and republishes the whole array, keeping EXIT in slot 0.
     */
    protected void setClearSoftKey() {

        newFeatureSet[1] = Features.createApplicationFeature(Features.CLEAR, 2056);
        setDynamicFeatures(newFeatureSet);
    }

    protected void resetClearSoftKey() {

        newFeatureSet[1] = null;
        setDynamicFeatures(newFeatureSet);
    }

    protected boolean allowAlternateFeatures() {
        return XmlServicesObject.isExternalProvisioning();
    }

    protected boolean allowNewFeatures() {
        return XmlServicesObject.isExternalProvisioning();
    }

    public boolean allowExpiration() {
        return XmlServicesObject.isExternalProvisioning();
    }

    protected boolean retainFocus() {
        return true;
    }
}
