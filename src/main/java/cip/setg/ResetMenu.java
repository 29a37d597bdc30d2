/*
 * Factory for the Reset Setting entry: the list row is an ExtMenuItemDisplay, and opening it
 * builds a Component whose ResetModel drives a ResetFullDisplay through a GuiControl and ItemView.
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
import cip.go4.ResetFullDisplay;

public class ResetMenu extends MenuItemFactory {
  protected String getNamePrefix() {
    return "Reset Setting";
  }

  /**
   * data and title are not used; itemName names both the model and the controller.
   */
  public Component createItem(Object data, String title, TaskComponent.ApplicationProxy applicationProxy, ComponentFeature feature) {
    ResetFullDisplay display = new ResetFullDisplay(applicationProxy.getDrawInfo(), feature);
    GuiControl control = new GuiControl(display);
    ItemView view = new ItemView(control);
    ResetModel model = new ResetModel(itemName, feature);
    return new Component(model, view, new ComponentController(itemName), applicationProxy);
  }

  public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature feature) {
    return new ExtMenuItemDisplay(itemName, drawInfo, feature);
  }
}
