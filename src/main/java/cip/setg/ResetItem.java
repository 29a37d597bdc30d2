/*
 * Factory for the confirmation item shown during a reset: createItem wires a ResetFullDisplay,
 * built with its extra flag set, into a GuiControl and ItemView and pairs that view with a
 * ShowResetAllModel inside a new Component.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;
import cip.go4.ResetFullDisplay;
import cip.go4.ResetSettingsItemDisplay;

public class ResetItem extends MenuItemFactory {
  /**
   * Feature payload built by ResetSettingsItemModel.createEraseMenu, which passes modal false,
   * index 1 and the step number 5, 6 or 7 as state.
   */
  public static final class MyData {
    final Integer state;

    final boolean modal;

    final int index;

    public MyData(boolean modal, int index, int state) {
      this.state = new Integer(state);
      this.modal = modal;
      this.index = index;
    }
  }

  protected String getNamePrefix() {
    return "Reset All";
  }

  /**
   * data and title are ignored; the model and the controller both take this factory's itemName.
   */
  public Component createItem(Object data, String title, TaskComponent.ApplicationProxy applicationProxy, ComponentFeature feature) {
    ResetFullDisplay display = new ResetFullDisplay(applicationProxy.getDrawInfo(), feature, true);
    GuiControl control = new GuiControl(display);
    ItemView view = new ItemView(control);
    ShowResetAllModel model = new ShowResetAllModel(itemName, feature);
    return new Component(model, view, new ComponentController(itemName), applicationProxy);
  }

  public ListItemDisplay createItemDisplay(DrawFactoryIF drawInfo, ComponentFeature feature) {
    return new ResetSettingsItemDisplay(itemName, drawInfo, feature);
  }
}
