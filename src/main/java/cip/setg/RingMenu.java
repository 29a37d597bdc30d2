/*
 * Factory for the line rings menu. Its list entry uses a plain ExtMenuItemDisplay. Opening the
 * entry wires a MenuFullDisplay, a GuiControl and a MenuView to a RingMenuModel built from the
 * MenuItems passed as data, and wraps them all in one Component.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.go4.MenuView;

public final class RingMenu extends MenuItemFactory {
  protected String getNamePrefix() {
    return "RINGMENU";
  }

  public Component createItem(Object dataTo, String parentName,
                              TaskComponent.ApplicationProxy applicationProxy,
                              ComponentFeature feature) {

    MenuFullDisplay menuCdw =
        new MenuFullDisplay(applicationProxy.getDrawInfo(), feature);
    GuiControl guiControl = new GuiControl(menuCdw);

    MenuView menuView = new MenuView(guiControl);

    // dataTo must be a MenuItems, although RingMenuModel replaces it with its own per-line list in
    // its constructor.
    MenuModel menuModel = new RingMenuModel(itemName,
                                             (MenuItems) dataTo, parentName, menuView, feature);

    // The controller carries the same itemName as the model, so both refer to this entry.
    Component component = new Component(menuModel,
                                             menuView, new ComponentController(itemName),
                                             applicationProxy);

    return component;
  }

  public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory,
                                           ComponentFeature feature) {

    ExtMenuItemDisplay dis = new ExtMenuItemDisplay(itemName, drawFactory,
        feature);
    return dis;
  }
}
