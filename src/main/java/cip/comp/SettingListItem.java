/*
 * Menu item factory for setting entries: createItem builds a component from a full menu display
 * wrapped in an item view, with a model that cannot be opened. createItemDisplay supplies the
 * matching list display, and item names use the SETTINGLISTITEM prefix.
 */
package cip.comp;

import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemFactory;
import cip.setg.ItemView;

public class SettingListItem extends MenuItemFactory {
    protected String getNamePrefix() {
        return "SETTINGLISTITEM";
    }

    public boolean needComponent(Object data) {
        return true;
    }

    /**
     * The data and name arguments go unused; the model and controller are named with itemName
     * instead.
     */
    public Component createItem(final Object data,
                                final String name,
                                final TaskComponent.ApplicationProxy proxy,
                                final ComponentFeature feature) {
        final MenuFullDisplay display =
            new MenuFullDisplay(proxy.getDrawInfo(), feature);
        final ItemView itemView = new ItemView(new GuiControl(display));

        UnOpenableModel model = new UnOpenableModel(itemName, feature);
        return new Component(model, itemView, new ComponentController(itemName), proxy);
    }

    public ListItemDisplay createItemDisplay(final DrawFactoryIF drawFactory,
                                             final ComponentFeature feature) {
        // List display for the same feature that createItem wraps in a component.
        return new ExtMenuItemDisplay(itemName, drawFactory, feature);
    }
}
