/*
 * Factory that opens the per-kind reset confirmation. createItem builds a
 * ResetSettingsFullDisplay, wraps it in a GuiControl and MenuView, and hands the view and feature
 * to a ResetSettingsItemModel, which reads the reset kind from the feature's MyData.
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
import cip.go4.ResetSettingsFullDisplay;

public class ResetSettingsMenu extends MenuItemFactory {
  /**
   * Payload carrying the reset kind; ResetModel creates it with 2, 3 or 4.
   */
  public static final class MyData {
    final Integer state;


    public MyData(int state) {
      this.state = new Integer(state);
    }
  }


  protected String getNamePrefix() {
    return null;
  }

  /**
   * data is cast to MenuItems, so it must be null or a MenuItems; ResetModel passes null.
   */
  public Component createItem(Object data, String title, TaskComponent.ApplicationProxy applicationProxy, ComponentFeature feature) {
    ResetSettingsFullDisplay display = new ResetSettingsFullDisplay(applicationProxy.getDrawInfo(), feature);
    GuiControl control = new GuiControl(display);
    MenuView view = new MenuView(control);
    ResetSettingsItemModel model = new ResetSettingsItemModel(itemName, (MenuItems) data, title, view, feature);
    return new Component(model, view, new ComponentController(itemName), applicationProxy);
  }

  public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature feature) {
    return new ExtMenuItemDisplay(itemName, drawInfo, feature);
  }
}
