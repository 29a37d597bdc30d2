/*
 * Template for power-save menu factories. createItem builds the full-screen menu display,
 * GuiControl and MenuView, then hands them to the subclass's createMenuImpl, which creates the
 * model and returns the Component. The list entry is a plain menu item display labelled with the
 * factory's item name.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuFullDisplay;
import cip.go4.MenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuView;

public abstract class PowerSaveMenu extends MenuItemFactory
{
   protected String getNamePrefix() {
      return "PowerSaveMenu";
   }

   public Component createItem(Object passedData, String itemName,
      TaskComponent.ApplicationProxy gui, ComponentFeature app) {
      MenuFullDisplay menuDispItem = new MenuFullDisplay(gui.getDrawInfo(), app);
      GuiControl guiCtrlItem = new GuiControl(menuDispItem);
      MenuView itemViewer = new MenuView(guiCtrlItem);

      return createMenuImpl(passedData, itemName, gui, app, itemViewer);
   }

   public ListItemDisplay createItemDisplay(DrawFactoryIF drawFact, ComponentFeature app) {
      return new MenuItemDisplay(this.itemName, drawFact, app);
   }

   /**
    * Receives the MenuView that createItem has already wired to the display, ready to pair with a
    * model in the returned Component.
    */
   protected abstract Component createMenuImpl(Object passedData, String itemName,
         TaskComponent.ApplicationProxy gui, ComponentFeature app, MenuView itemViewer);
}
