/*
 * Builds the port configuration screen as a component. createItem wires a full-screen menu display
 * into a GuiControl and an ItemView. It then creates a PortConfigModel from the fields of the
 * OptionItemData passed in. Model, view and a controller named after this factory are bundled into
 * one Component, and the list entry for the screen is a setting-style display.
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
import cip.go4.MenuItemFactory;
import cip.go4.SettingItemDisplay;

final public class PortConfig
   extends MenuItemFactory
{

   @Override
   protected String getNamePrefix()
   {
      return "PORTCONFIG";
   }

   @Override
   public boolean needComponent(Object passedData)
   {
      // Returns true for any passedData, including null.
      return true;
   }

   @Override
   public Component createItem(Object passedData, String itemName,
      TaskComponent.ApplicationProxy gui, ComponentFeature app)
   {
      MenuFullDisplay menuDispItem = new MenuFullDisplay(gui.getDrawInfo(), app);
      GuiControl guiCtrlItem = new GuiControl(menuDispItem);
      ItemView itemViewer = new ItemView(guiCtrlItem);
      // passedData must be an OptionItemData, or each cast throws ClassCastException.
      // this.itemName (the factory's name) and the itemName parameter are separate values, and
      // both are passed to the model.
      PortConfigModel itemModel =
         new PortConfigModel(this.itemName, ((OptionItemData) passedData).menu,
            ((OptionItemData) passedData).parentMenuName,
            ((OptionItemData) passedData).propertyName, itemName, itemViewer, app);
      return new Component(itemModel, itemViewer, new ComponentController(
         this.itemName), gui);
   }

   @Override
   public ListItemDisplay createItemDisplay(DrawFactoryIF drawFact,
      ComponentFeature app)
   {
      return new SettingItemDisplay(this.itemName, drawFact, app);
   }

}
