/*
 * Builds menu components from directory item data. Each created item is a Component whose
 * SrvcMenuModel receives the item's url and menu. It is drawn in a MenuFullDisplay that is wrapped
 * by a GuiControl and an XsiView, and each list entry is drawn by a MenuItemDisplay.
 */
package cip.srvc;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.dir.DirItemData;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;

/**
 * Creates menus for Site Service items.
 */
public final class SrvcMenu extends MenuItemFactory {
    protected String getNamePrefix() {
        return "MENU";
    }

    /**
     * data must be a DirItemData, or the casts throw ClassCastException; itemName comes from the
     * base factory and names both the model and the controller.
     */
    public Component createItem(final Object data, final String name, final TaskComponent.ApplicationProxy ap,
            final ComponentFeature cf) {
        // Create MenuFullDisplay for contents of menu
        final MenuFullDisplay d = new MenuFullDisplay(ap.getDrawInfo(), cf);

        // Create view for menu
        final GuiControl control = new GuiControl(d);
        final XsiView view = new XsiView(control);

        return new Component(new SrvcMenuModel(itemName, ((DirItemData) data).url, ((DirItemData) data).menu, view, cf),
                view, new ComponentController(itemName), ap);
    }

    public ListItemDisplay createItemDisplay(final DrawFactoryIF df, final ComponentFeature cf) {

        return new MenuItemDisplay(itemName, df, cf);
    }
}
