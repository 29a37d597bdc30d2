package cip.setg;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.push.PendingElement;

final class UserPrefMenuModel extends MenuModel
{
   /**
    * In response to a <code>PendingElement</code> for some menu items, this
    * method invokes the exit feature.
    */
   public void uriFired( String uri, PendingElement e)
   {
      featureInvoked(Features.createApplicationFeature(Features.EXIT), 0);
   }


   /**
    * Re-directs to the version that doesn't take an index.
    */
   public void uriFired(String uri, int index, PendingElement e)
   {
      uriFired(uri, e);
   }


   protected void initialize()
   {
      super.initialize();
   }

   protected void dispose()
   {
      super.dispose();
   }


   public void pauseMe()
   {
      super.pauseMe();
   }


   public void resumeMe()
   {
      super.resumeMe();
   }


   /**
    * Constructor
    */
   public UserPrefMenuModel(String name, MenuItems itemsObj, String title,
                            ItemComponentInterface theComponent,
                            ComponentFeature feature)
   {
      super(name, itemsObj, title, theComponent, feature);
   }


   /**
    * Called when feature invoked
    *
    * @param feature feature invoked
    * @param index index of item
    */
   protected void featureInvoked(Feature feature, int index)
   {
      if((feature.getData()).equals(Features.EXIT) )
      {
         removeMe();
      }
      else
      {
         super.featureInvoked(feature, index);
      }
   }


   protected void activate()
   {
      super.activate();
   }


   protected void deactivated()
   {
      super.deactivated();
   }
}
