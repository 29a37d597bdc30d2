/*
 * Base model for a settings item whose value is picked from a radio-style menu through a
 * provisional value that is later committed or reverted. An EDIT, or a SELECT while closed, fills
 * the item list from theMenu and opens it. A SELECT while open stores the highlighted entry's
 * feature data as the provisional value and switches to SELECT, SAVE and CANCEL softkeys. SAVE
 * commits and CANCEL reverts, and both close the menu. Subclasses decide through isSelectedItem
 * which entry matches the value, and reorderMenu applies that decision to every entry's radio
 * state.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.RadioButtonFeature;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

abstract class OptionItemModel extends ItemModel {
    protected MenuItems theMenu;
    private ItemComponentInterface theComponent;

    /**
     * theMenu must be assigned before reorderMenu runs, because reorderMenu walks theMenu's items
     * to set their radio states.
     */
    OptionItemModel(String name, MenuItems theMenu, String window, String propertyPathName, String label, ItemComponentInterface theComponent, Feature feature, boolean checkLock) {
        super(name, propertyPathName, window, label, feature, checkLock);
        this.theMenu = theMenu;
        this.theComponent = theComponent;
        this.reorderMenu();
    }

    /**
     * Loads the current value into the model, then subscribes the shared property listener to the
     * lock property. dispose removes that same listener, so the two calls must stay paired.
     */
    protected void initialize() {
        super.initialize();
        this.setData(this.getValue());
        this.lockProperty.addListener(this.thePropertyListener);
    }

    protected void dispose() {
        super.dispose();
        this.lockProperty.removeListener(this.thePropertyListener);
    }

    /**
     * Dispatch depends on the feature's data and on opened. For example, a SELECT with opened
     * false skips the first branch. It then fails the second test, because SELECT is set and the
     * menu is not opened, so it reaches the last branch, which activates and opens the menu. EDIT
     * reaches that branch too.
     */
    protected void featureInvoked(Feature feature, int invokedFeatId) {
        if (feature.getData().equals(Features.SELECT) && this.opened) {
            MenuItem menu1 = (MenuItem)this.getListItem(this.highlitedName);
            Object newValue = menu1.getFeature().getData();
            this.getItemProperty().getProvisionalIF().setProvisionalValue(newValue);
            SettingsMediatorFactory.getMediator().modified(true);
            this.setDynamicFeatures(new Feature[]{Features.createApplicationFeature(Features.SELECT, 1015), null, Features.createApplicationFeature(Features.SAVE, 1046), Features.createApplicationFeature(Features.CANCEL, 1047)});
            this.reorderMenu();
        } else if (!feature.getData().equals(Features.EDIT) && (!feature.getData().equals(Features.SELECT) || this.opened)) {
            if (feature.getData().equals(Features.SAVE)) {
                SettingsMediatorFactory.getMediator().modified(false);
                if (this.getItemProperty().getProvisionalIF().hasProvisionalValue()) {
                    this.getItemProperty().getProvisionalIF().commitProvisionalValue();
                }

                this.closeMe();
            } else if (feature.getData().equals(Features.CANCEL)) {
                SettingsMediatorFactory.getMediator().modified(false);
                // Reverting drops the provisional value, so the radio states are rebuilt to match
                // the stored value before the menu closes.
                this.getItemProperty().getProvisionalIF().revertProvisionalValue();
                this.reorderMenu();
                this.closeMe();
            } else if (feature.getData().equals(Features.EXIT) && this.opened) {
                this.closeMe();
            } else if (feature.getData().equals(Features.EXIT)) {
                this.deferFeature(feature, invokedFeatId);
            } else {
                super.featureInvoked(feature, invokedFeatId);
            }
        } else {
            this.activate();
            this.setMaxFeatures();
            this.openMe();
        }

    }

    protected void setMaxFeatures() {
        this.setDynamicFeatures(new Feature[]{Features.createApplicationFeature(Features.SELECT, 1015), null, Features.createApplicationFeature(Features.EXIT, 1016)});
    }

    /**
     * The first softkey slot stays empty while the lock property is true and requireUnlock is set,
     * so SELECT is not offered on a locked item.
     */
    protected void setMinFeatures() {
        this.setDynamicFeatures(new Feature[]{!this.lockProperty.getValue() || !this.requireUnlock ? Features.createApplicationFeature(Features.SELECT, 1015) : null, null, Features.createApplicationFeature(Features.EXIT, 1016)});
    }

    protected void activated(int index) {
        super.activated(index);
        MenuItem menu = (MenuItem)this.getListItem(index);
        this.highlite(menu.getName());
        this.setMaxFeatures();
    }

    /**
     * Status text is set only when the item is found and its text is non-empty; otherwise
     * setStatus is not called.
     */
    protected void highlite(String name) {
        super.highlite(name);
        MenuItem menuItem = (MenuItem)this.getListItem(name);
        if (menuItem != null) {
            String statusText = menuItem.getStatusText();
            if (statusText.length() > 0) {
                this.setStatus(this.createStatus(statusText));
            }
        }

    }

    /**
     * Builds a fresh list from theMenu, initializing each item's display and registering the item
     * with the component. The list is installed with setList before the base activation runs.
     */
    protected void activate() {
        ListIterator listIterator = this.theMenu.itemMenuList.listIterator();
        List ownerList = new DoublyLinkedList();

        while(listIterator.hasNext()) {
            MenuItem menuItem = (MenuItem)listIterator.next();
            menuItem.getItemDisplay().initialize();
            menuItem.register(this.theComponent);
            ownerList.add(menuItem);
        }

        this.setList(ownerList);
        super.activate();
    }

    /**
     * Only each entry's radio state changes here; the entries keep their order in theMenu.
     */
    private void reorderMenu() {
        ListIterator listIterator = this.theMenu.itemMenuList.listIterator();

        while(listIterator.hasNext()) {
            MenuItem menuItem = (MenuItem)listIterator.next();
            if (this.isSelectedItem(menuItem)) {
                menuItem.setState(RadioButtonFeature.SELECTED_STATE);
            } else {
                menuItem.setState(RadioButtonFeature.UNSELECTED_STATE);
            }
        }

    }

    protected void processPropertyChanged() {
        this.reorderMenu();
    }

    protected abstract boolean isSelectedItem(MenuItem item);

    /**
     * Disposes each MenuItem built by activate, then empties the list. deactivated runs this
     * before the base deactivation.
     */
    protected void clearList() {
        ListIterator listIterator = this.theList.look().listIterator();

        while(listIterator.hasNext()) {
            Object next = listIterator.next();
            if (next instanceof MenuItem) {
                ((MenuItem)next).dispose();
            }
        }

        this.theList.get().clear();
    }

    protected void deactivated() {
        this.clearList();
        super.deactivated();
    }
}
