/*
 * Factory for the wireless microphone range menu. createItem builds a full-screen menu display, a
 * GuiControl and a MenuView, pairs the view with an RFPowerModel named after this factory, and
 * returns them as a Component with a matching controller.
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
import cip.go4.MenuView;

final public class RFPower
   extends MenuItemFactory
{
   @Override
   protected String getNamePrefix()
   {
      return "RFPower";
   }

   @Override
   public Component createItem(Object passedData, String itemName,
      TaskComponent.ApplicationProxy gui, ComponentFeature app)
   {
      MenuFullDisplay menuDispItem = new MenuFullDisplay(gui.getDrawInfo(), app);
      GuiControl guiCtrlItem = new GuiControl(menuDispItem);
      MenuView itemViewer = new MenuView(guiCtrlItem);
      RFPowerModel itemModel = new RFPowerModel(this.itemName, itemName, itemViewer, app);

      return new Component(itemModel, itemViewer, new ComponentController(
         this.itemName), gui);
   }

   @Override
   public ListItemDisplay createItemDisplay(DrawFactoryIF drawFact, ComponentFeature app)
   {
      // The list label is this fixed string rather than the factory's itemName.
      return new MenuItemDisplay("Wireless Microphone Range", drawFact, app);
   }

}
