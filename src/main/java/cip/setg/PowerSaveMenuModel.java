/*
 * Presents power-save settings as a five-entry menu backed by the device.settings.powersave
 * property. initialize reads the property, registers as its listener, and builds entries for on
 * time, on duration, idle timeout, inactive days and the incoming-call flag. propertyChanged
 * pushes fresh values into those same five children by position. dispose disposes the entries,
 * removes the listener and clears the list. Subclasses supply the phrase tag and help ID behind
 * each entry's label.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.comp.ListItemInterface;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.Iterator;
import cip.util.List;
import cip.util.TimeFormat;

abstract class PowerSaveMenuModel extends MenuModel
   implements IPropertyListener
{
   /**
    * Set in initialize and replaced by every changed property. It is null before initialize runs,
    * and getDaysNotActive and getOnWhenIncomingRing both read it.
    */
   ScreenSaveProperty screenSaveProperty;

   public PowerSaveMenuModel(String theText, MenuItems theMenu,
      String myParentMenuName, ItemComponentInterface theTaskComp, Feature setFeat)
   {
      super(theText, theMenu, myParentMenuName, theTaskComp, setFeat,
         1015, 1016);
   }

   @Override
   public void childRemoved(int childType, Object setFeat, Object att)
   {
   }

   @Override
   protected void initialize()
   {
      setStatus(createStatus(statusText));
      // The cast assumes the property registered under this key is a ScreenSaveProperty; anything
      // else throws ClassCastException.
      screenSaveProperty = (ScreenSaveProperty) (SystemManager.getPropertyManager()
         .getProperty("device.settings.powersave"));
      screenSaveProperty.addListener(this);

      // Replaces the menu given to the constructor with a fresh list, so each initialize builds
      // its entries from the current property values.
      theMenu = new MenuItems("PowerSaveConfig");

      // Every entry uses the same EditItem class, loaded on first need and then cached in
      // editItemClass. The order of the adds fixes indexes 0 to 4, which propertyChanged relies
      // on.
      MenuItem menuItem = new MenuItem(PhraseTags.getPhraseText(getOnTimePhraseTag()),
         screenSaveProperty.getOnTime(), (editItemClass == null) ?
         (editItemClass = PowerSaveMenuModel.loadClass("cip.setg.EditItem")) :
         editItemClass, PhraseTags.getPhraseText(646),
         DrawInfo.drawInfo, getOnTimeHelpID());
      theMenu.itemMenuList.add(menuItem);

      menuItem = new MenuItem(PhraseTags.getPhraseText(getOnDurationPhraseTag()),
         screenSaveProperty.getOnDuration(), (editItemClass == null) ?
         (editItemClass = PowerSaveMenuModel.loadClass("cip.setg.EditItem")) :
         editItemClass, PhraseTags.getPhraseText(646),
         DrawInfo.drawInfo, getOnDurationHelpID());
      theMenu.itemMenuList.add(menuItem);

      menuItem =
         new MenuItem(PhraseTags.getPhraseText(getIdleDurationPhraseTag()),
            screenSaveProperty.getIdleTimeout(), (editItemClass == null) ?
            (editItemClass = PowerSaveMenuModel.loadClass("cip.setg.EditItem")) :
            editItemClass, PhraseTags.getPhraseText(646),
            DrawInfo.drawInfo, getIdleDurationHelpID());
      theMenu.itemMenuList.add(menuItem);

      menuItem =
         new MenuItem(PhraseTags.getPhraseText(getDaysNotActivePhraseTag()),
            getDaysNotActive(), (editItemClass == null) ?
            (editItemClass = PowerSaveMenuModel.loadClass("cip.setg.EditItem")) :
            editItemClass, PhraseTags.getPhraseText(646),
            DrawInfo.drawInfo, getDaysNotActiveHelpID());
      theMenu.itemMenuList.add(menuItem);

      menuItem = new MenuItem(
         PhraseTags.getPhraseText(getOnWhenIncomingCallPhraseTag()),
         getOnWhenIncomingRing(), (editItemClass == null) ?
         (editItemClass = PowerSaveMenuModel.loadClass("cip.setg.EditItem")) :
         editItemClass, PhraseTags.getPhraseText(646),
         DrawInfo.drawInfo, getOnWhenIncomingCallHelpID());
      theMenu.itemMenuList.add(menuItem);
   }

   @Override
   protected void dispose()
   {
      // Entries are disposed before the list is cleared; clearing first would leave nothing to
      // iterate.
      Iterator it = theMenu.itemMenuList.listIterator();
      MenuItem item;
      while (it.hasNext())
      {
         item = (MenuItem) it.next();
         item.dispose();
      }
      // Stops listening so a later property change does not try to update children of a disposed
      // menu.
      screenSaveProperty.removeListener(this);
      // Remove children from item menu list.
      theMenu.itemMenuList.clear();
   }

   @Override
   public void propertyAdded(Property property)
   {
      // No implementation needed.
   }

   @Override
   public void propertyRemoved(Property property)
   {
      // No implementation needed.
   }

   @Override
   public void propertyChanged(Property property)
   {
      // Keeps the changed property so the helper methods below read its new values.
      screenSaveProperty = (ScreenSaveProperty) property;

      // Children are addressed by index, so this assumes the list still holds the five entries in
      // the order initialize added them.
      List allChildrenList = getList().get();
      ((ListItemInterface) allChildrenList.get(0))
         .getFeature().setData(screenSaveProperty.getOnTime());
      ((ListItemInterface) allChildrenList.get(1))
         .getFeature().setData(screenSaveProperty.getOnDuration());
      ((ListItemInterface) allChildrenList.get(2))
         .getFeature().setData(screenSaveProperty.getIdleTimeout());
      ((ListItemInterface) allChildrenList.get(3))
         .getFeature().setData(getDaysNotActive());
      ((ListItemInterface) allChildrenList.get(4))
         .getFeature().setData(getOnWhenIncomingRing());
   }

   /**
    * Joins the names of days whose getDaysToDisplay flag is false, separated by ", ". The loop
    * starts at index 1, so index 0 is never considered. Example: only flags 1 and 7 false gives
    * the names for days 1 and 7 joined by ", ". If no day is inactive, phrase 862 is returned
    * instead of an empty string.
    */
   private String getDaysNotActive()
   {
      StringBuffer daysNotActive = new StringBuffer();
      boolean[] daysToDisplay = screenSaveProperty.getDaysToDisplay();
      for (int i = 1; i < daysToDisplay.length; ++i) {
         if (!daysToDisplay[i]) {
            if (daysNotActive.length() != 0) {
               daysNotActive.append(", ");
            }
            daysNotActive.append(TimeFormat.getDayOfWeekName(i));
         }
      }

      if (daysNotActive.length() == 0) {
         daysNotActive.append(PhraseTags.getPhraseText(862));
      }
      return daysNotActive.toString();
   }

   private String getOnWhenIncomingRing()
   {
      // Picks phrase 772 when the display turns on for incoming calls and 773 otherwise.
      return (screenSaveProperty.getDisplayOnWhenIncomingCall() ?
         PhraseTags.getPhraseText(772) :
         PhraseTags.getPhraseText(773));
   }

   protected abstract int getOnTimePhraseTag();

   protected abstract int getOnDurationPhraseTag();

   protected abstract int getIdleDurationPhraseTag();

   protected abstract int getDaysNotActivePhraseTag();

   protected abstract int getOnWhenIncomingCallPhraseTag();

   protected abstract int getOnTimeHelpID();

   protected abstract int getOnDurationHelpID();

   protected abstract int getIdleDurationHelpID();

   protected abstract int getDaysNotActiveHelpID();

   protected abstract int getOnWhenIncomingCallHelpID();



   /**
    * Shared by all instances; once set, every later initialize reuses it.
    */
   static Class editItemClass = null;
   /**
    * Class.forName loads and initializes the class. A missing class is rethrown as
    * NoClassDefFoundError with the original exception as its cause, so callers need no
    * checked-exception handling.
    */
   static Class loadClass(String className) {
      Class result = null;
      try {
         result = Class.forName(className);
      }
      catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
      }
      return result;
   }
}
