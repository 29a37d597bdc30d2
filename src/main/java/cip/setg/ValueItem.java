package cip.setg;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.EditItemDisplay;
import cip.go4.MenuItemFactory;

/**
 * Factory for a generic value item displayed using an edit item display
 */
public final class ValueItem extends MenuItemFactory
{
   /**
    * Override to insert your name here
    */
   protected String getNamePrefix()
   {
      return "VALUEITEM";
   }


   /**
    * Called to create a Component
    *
    * @param itemsObj item data
    * @param title name used for default title
    * @param app The ApplicationBase owning this screen
    * @param feature Associated feature used to activate screen
    * @return always null, this item has no screen of its own
    */
   public Component createItem(Object itemsObj,
                               String title,
                               TaskComponent.ApplicationProxy app,
                               ComponentFeature feature)
   {
      return null;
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
      return new EditItemDisplay(itemName, draw, feature);
   }
}
