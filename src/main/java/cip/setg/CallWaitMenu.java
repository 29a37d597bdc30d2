/*
 * Factory for the call waiting settings menu. createItem wraps a MenuFullDisplay in a GuiControl
 * and MenuView, adds a CallWaitMenuModel and a ComponentController named by the inherited
 * itemName, and returns them as one Component. createItemDisplay supplies the plain menu row for
 * the parent menu.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;

public final class CallWaitMenu extends MenuItemFactory
{
  protected String getNamePrefix()
  {
    return "CALLWAITMENU";
  }

  public Component createItem(Object aData, String status, TaskComponent.ApplicationProxy appProxy, ComponentFeature aFeature)
  {
    final MenuFullDisplay fullDisplay = new MenuFullDisplay(appProxy.getDrawInfo(), aFeature);

    final GuiControl controller = new GuiControl(fullDisplay);
    final MenuView view = new MenuView(controller);
    // aData must be a MenuItems for the cast, although the model replaces this submenu with its
    // own per-line rows.
    final CallWaitMenuModel model = new CallWaitMenuModel(this.itemName, (MenuItems)aData, status, view, aFeature);

    final ComponentController componentController = new ComponentController(itemName);

    return new Component(model, view, componentController, appProxy);
  }

  public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory, ComponentFeature aFeature)
  {
    return new MenuItemDisplay(this.itemName, drawFactory, aFeature);
  }
}
