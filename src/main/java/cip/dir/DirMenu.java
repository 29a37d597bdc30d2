/*
 * Builds a directory menu component: a request-style full display is used when provType is "1" or
 * "2", and a plain menu display otherwise. The display is wrapped in a GuiControl and MenuView,
 * and that view is paired with a DirMenuModel and a controller. List rows use the standard
 * MenuItemDisplay.
 */
package cip.dir;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.g3.r2d.FireboxFullDisplay;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;
import cip.go4.RequestFullDisplay;

public final class DirMenu extends MenuItemFactory {

    @Override
    protected String getNamePrefix() {
        return "MENU";
    }


    /**
     * data must be a DirItemData; any other type fails the cast.
     */
    public Component createItem(Object data, String name, TaskComponent.ApplicationProxy tc, ComponentFeature cf) {
        FireboxFullDisplay fd;

        if (((DirItemData) data).provType.equals("1") || ((DirItemData) data).provType.equals("2")) {
            fd = new RequestFullDisplay(tc.getDrawInfo(), cf, true);
        } else {

            fd = new MenuFullDisplay(tc.getDrawInfo(), cf);
        }
        GuiControl cc = new GuiControl(fd);
        MenuView mv = new MenuView(cc);

         return new Component(new DirMenuModel(itemName,((DirItemData) data).url, ((DirItemData) data).menu, mv, cf), mv, new ComponentController(itemName), tc);
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF draw, ComponentFeature cf) {

        return new MenuItemDisplay(itemName, draw, cf);
    }
}
