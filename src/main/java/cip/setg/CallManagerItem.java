/*
 * Factory for the call manager list menu. createItem wraps a BLFFullDisplay in a GuiControl and
 * MenuView, adds a CallManagerItemModel and a ComponentController named by the inherited itemName,
 * and joins them into one Component. createItemDisplay supplies the plain menu row that stands for
 * this item in its parent menu.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;
import cip.srvc.BLFFullDisplay;

public final class CallManagerItem extends MenuItemFactory
{
  protected String getNamePrefix()
  {
    return "CALLMANAGERITEM";
  }

  public Component createItem(Object aData, String status, TaskComponent.ApplicationProxy appProxy,
    ComponentFeature aFeature)
  {
    final BLFFullDisplay fullDisplay = new BLFFullDisplay(appProxy.getDrawInfo(), aFeature);

    final GuiControl fullController = new GuiControl(fullDisplay);
    final MenuView view = new MenuView(fullController);
    // aData is handed on, but the model's constructor takes its title from the feature label and
    // reads the call manager list itself.
    final CallManagerItemModel model = new CallManagerItemModel(itemName, view, status,
      aData, aFeature);
    final ComponentController controller = new ComponentController(itemName);

    return new Component(model, view, controller, appProxy);
  }

  public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactory, ComponentFeature aFeature)
  {
    return new MenuItemDisplay(itemName, drawFactory, aFeature);
  }
}
