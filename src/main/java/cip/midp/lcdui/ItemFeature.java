package cip.midp.lcdui;

import cip.app.ApplicationFeature;

/**
 * ItemFeature is a Feature used to represent an item. All Items
 * that are displayable on a Form must be abstracted by at least
 * one ItemFeature.
 */
public class ItemFeature extends ApplicationFeature
{
    
   /**
    * Constructor.
    */
   public ItemFeature(String name, boolean isEnabled, int id, Object data)
   {
      // isEnabled is ignored, and the feature is always constructed enabled.
      super(name, true, id, data);
   }

}
