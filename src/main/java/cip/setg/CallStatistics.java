/*
 * Factory for the call statistics menu. createItem wraps a PhoneInfoFullDisplay in a GuiControl
 * and MenuView, adds a CallStatisticsModel and a ComponentController named by the inherited
 * itemName, and returns them as one Component. createItemDisplay gives the extended menu row shown
 * in the parent menu.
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
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuView;
import cip.go4.PhoneInfoFullDisplay;

public final class CallStatistics extends MenuItemFactory
{
  protected String getNamePrefix()
  {
    return "CALLSTATS";
  }

  public Component createItem(Object aData, String status, TaskComponent.ApplicationProxy appProxy,
    ComponentFeature aFeature)
  {
    final PhoneInfoFullDisplay fullDisplay = new PhoneInfoFullDisplay(appProxy.getDrawInfo(),     aFeature);

    final GuiControl fullController = new GuiControl(fullDisplay);
    final MenuView view = new MenuView(fullController);
    // aData must be a MenuItems, or the cast throws ClassCastException; the status and feature go
    // to the model unchanged.
    final CallStatisticsModel model = new CallStatisticsModel(itemName, (MenuItems)aData, status,   view, aFeature);
    final ComponentController controller = new ComponentController(itemName);

    return new Component(model, view, controller, appProxy);
  }

  public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory, ComponentFeature aFeature)
  {
      return new ExtMenuItemDisplay(itemName, drawFactory, aFeature);
  }
}
