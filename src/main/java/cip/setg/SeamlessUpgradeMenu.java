/*
 * Factory for the upgrade status menu. Its list entry is a plain ExtMenuItemDisplay. Opening the
 * entry joins a SeamlessFullDisplay, a GuiControl and a MenuView to a SeamlessUpgradeModel inside
 * one Component. MyData carries an animated graphic for the right side of the title.
 */
package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.g3.r2d.AnimatedGraphic;
import cip.go4.ExtMenuItemDisplay;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.go4.MenuView;
import cip.go4.SeamlessFullDisplay;

public class SeamlessUpgradeMenu extends MenuItemFactory {

    protected String getNamePrefix() {
        return null;
    }

    public Component createItem(Object context, String title, TaskComponent.ApplicationProxy applicationProxy, ComponentFeature componentFeature) {
        SeamlessFullDisplay menuCdw = new SeamlessFullDisplay(applicationProxy.getDrawInfo(), 
                                                  componentFeature);
    GuiControl guiControl = new GuiControl(menuCdw);

    MenuView menuView = new MenuView(guiControl);

    // context must be a MenuItems; the model swaps in its own menu built from the upgrade service
    // status, and title is passed on as the model's title.
    MenuModel menuModel = new SeamlessUpgradeModel(itemName, 
                                              (MenuItems)context, title, 
                                              menuView, componentFeature);

    
    Component component = new Component(menuModel, menuView, 
                                        new ComponentController(itemName), 
                                        applicationProxy);
    return component;
    }

    public ListItemDisplay createItemDisplay(DrawFactoryIF drawFactoryIF, ComponentFeature componentFeature) {
         ExtMenuItemDisplay dis = 
          new ExtMenuItemDisplay(itemName, drawFactoryIF, componentFeature);
      return dis;
    }

  public static final class MyData {
    /**
     * The field is public and not final, so the icon can be reassigned after construction.
     */
    public AnimatedGraphic titleRightIcon;

    public MyData (AnimatedGraphic trs) {
        this.titleRightIcon = trs;
    }
  }
	
}
