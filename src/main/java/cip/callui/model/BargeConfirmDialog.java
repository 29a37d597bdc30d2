/*
 * Assembles the barge confirmation component: a full display inside a menu view, a controller and
 * a model, all built from the same feature, whose data must be a MyData.
 */
package cip.callui.model;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFactory;
import cip.comp.ComponentFeature;
import cip.comp.GuiControl;
import cip.comp.TaskComponent;
import cip.go4.MenuView;
import cip.setg.DrawInfo;
import cip.util.List;

public class BargeConfirmDialog extends ComponentFactory {
  public static final String NAME = "BargeConfirmDialog";
  public BargeConfirmDialog() {

  }

  public static String getName(){
    return NAME;
  }

  /**
   * The view and name arguments are not used; the display always takes DrawInfo.drawInfo.
   */
  public Component createItem(Object view, String name, TaskComponent.ApplicationProxy app, ComponentFeature feat) {
    BargeConfirmFullDisplay fullDisplay = new BargeConfirmFullDisplay(DrawInfo.drawInfo, feat);
    ComponentController controller = new ComponentController(NAME);
    MenuView myView = new MenuView(new GuiControl(fullDisplay));
    BargeConfirmModel model=new BargeConfirmModel(NAME, feat);
    return new Component(model, myView, controller, app);
  }

  /**
   * Carries the line model and the call list; both the display and the model cast the feature data
   * to this type.
   */
  public static final class MyData {
    LineModelAreaIF lineModel;
    List callList;
    public MyData(LineModelAreaIF ii, List callList) {
      lineModel = ii;
      this.callList = callList;
    }
  }

}
