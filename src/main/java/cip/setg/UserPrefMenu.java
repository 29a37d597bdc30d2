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
import cip.go4.MenuItems;
import cip.go4.MenuView;

/**
 * Factory used to create the actual Model and View
 *   <BR>
 */
public final class UserPrefMenu extends MenuItemFactory
{
   /**
    * Override to insert your name here
    */
   protected String getNamePrefix()
   {
      return "User Preferences";
   }


   /**
    * Called to create a Component
    *
    * @param itemsObj menu items to show
    * @param title name used for default title
    * @param app The ApplicationBase owning this screen
    * @param feature Associated feature used to activate screen
    * @return Component
    */
   public Component createItem(Object itemsObj,
                               String title,
                               TaskComponent.ApplicationProxy app,
                               ComponentFeature feature)
   {
      MenuFullDisplay theDisplay = new MenuFullDisplay(app.getDrawInfo(), feature);
      GuiControl menuGuiCntrl = new GuiControl(theDisplay);
      MenuView theView = new MenuView(menuGuiCntrl);
      UserPrefMenuModel theModel = new UserPrefMenuModel(
            itemName, (MenuItems)itemsObj, title, theView, feature);

      return new Component(theModel,theView,new ComponentController(itemName),
            app);
   }


   /**
    * Called when list item is about to be displayed to user
    *
    * @param draw draw interface to write to
    * @param feature feature for list item in question
    */
   public ListItemDisplay createItemDisplay(DrawFactoryIF draw,
                                            ComponentFeature feature)
   {
      return new MenuItemDisplay(itemName, draw, feature);
   }
}
