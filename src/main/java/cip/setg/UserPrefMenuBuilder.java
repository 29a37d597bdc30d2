/*
 * Builds the user-preferences menu into one static MenuItems list that createMenus clears and
 * refills and getMenus returns. A ring entry appears only when the ring-locale property exists and
 * equals the default. It links straight to a ring screen when exactly one line of type 1 is
 * configured, and to a ring submenu otherwise. Contrast, sidetone and backlight entries are always
 * added, and Bluetooth is added only when the device supports it and the property is
 * admin-enabled. Each item factory class is loaded by name on first use and cached in a static
 * field.
 */
package cip.setg;

import cip.accessories.BluetoothEnabledProperty;
import cip.callagent.LineProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.RadioButtonFeature;
import cip.go4.SubMenuFeature;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

import java.util.Enumeration;

public class UserPrefMenuBuilder
{
   /**
    * This list is static, so every builder instance rebuilds the same list and callers holding it
    * from getMenus see later rebuilds.
    */
   private static MenuItems theUserPrefMenu =
      new MenuItems("UserPrefs");

   private final String ringFile = "Ringlist-wb.xml";
   /**
    * Holds the count of type-1 lines from the latest createMenus call; the count starts again from
    * zero on each call.
    */
   private int LineNum;

   /**
    * Only RINGLOCALE_DEFAULT produces a ring entry below; any other value, or a property that
    * could not be read, omits it.
    */
   public static final int RINGLOCALE_DEFAULT    = 0;
   public static final int RINGLOCALE_JAPAN      = 1;

   public UserPrefMenuBuilder()
   {
      LineNum = 0;
   }


   public void createMenus(boolean firstTime, String vendor)
   {
      LineProperty callAgent;
      Enumeration enumLine = null;
      IntegerProperty ringLocaleProperty = null;

      PropertyManagerServices theMgr = SystemManager.getPropertyManager();

      // Count how many lines of type 1 are configured
      try
      {
         // On a property error enumLine stays null, so LineNum stays 0.
         enumLine = theMgr.getProperties("device.callagent.lines.*");
      }
      catch (PropertyException ex)
      {
         enumLine=null;
      }

      try
      {
         // On failure the message is printed and the property stays null, which suppresses the
         // ring entry.
         ringLocaleProperty = (IntegerProperty)
               theMgr.getProperty("device.settings.config.vendorconfig.ringlocale");
      }
      catch (PropertyException ex)
      {
         System.out.println("### Failed to get ringLocaleProperty excep: "+
               ex.getMessage() );
      }

      LineNum = 0;
      if ( enumLine != null )
      {
         while (enumLine.hasMoreElements())
         {
             callAgent = (LineProperty) enumLine.nextElement();
             // Every element is cast to LineProperty and only line type 1 is counted; for example,
             // lines of types 1, 2 and 1 give LineNum 2, which leads to the ring submenu.
             if(callAgent.getLineFeature().getLineType() ==
                 1 )
             {
                  LineNum +=1;
             }
         }
      }

      // The list is cleared before it is refilled, so repeated calls do not duplicate entries.
      theUserPrefMenu.itemMenuList.clear();

      MenuItem item;
      // A null property short-circuits here before getValue() is called.
      if ( (ringLocaleProperty != null) &&
           (ringLocaleProperty.getValue() == RINGLOCALE_DEFAULT)
         )
      {
         // with only one line go straight to the ring
         if (LineNum == 1)
         {
           // Settings->UsrPrefer->Rings
           item = new MenuItem(SubMenuFeature.SUBMENU_STATE,
                         PhraseTags.getPhraseText(1451),
                         new RingData(0, 0, ringFile), ringClass == null ?
                               (ringClass = loadClass("cip.setg.Ring")) : ringClass,
                               PhraseTags.getPhraseText(662), cip.g3.menuapp.DrawInfo.drawInfo,
                                    1024);

           // This path is taken with exactly one counted line: the item opens the Ring factory
           // directly with a RingData.
           theUserPrefMenu.itemMenuList.add(item);
         }
         else
         {
          // Zero counted lines also end up here, so the ring submenu appears even when no type-1
          // line exists.
          item = new MenuItem(SubMenuFeature.SUBMENU_STATE,
               PhraseTags.getPhraseText(1451),
               new MenuItems("Rings"), ringMenuClass == null ?
                     (ringMenuClass = loadClass("cip.setg.RingMenu")) : ringMenuClass,
                           "", cip.g3.menuapp.DrawInfo.drawInfo, 1022);
          theUserPrefMenu.itemMenuList.add(item);
        }
      }

      // Settings->UserPrefer->Contrast
      item = new MenuItem(SubMenuFeature.SUBMENU_STATE,
            PhraseTags.getPhraseText(778),
            new EditItem.MyData("device.settings.contrast",
                 "Contrast", "UserPrefs"), linearGraphClass == null ?
                            (linearGraphClass = loadClass("cip.setg.LinearGraph")) : linearGraphClass,
                                 PhraseTags.getPhraseText(363), cip.g3.menuapp.DrawInfo.drawInfo,
                                      1175);

      // Contrast is always added; it edits device.settings.contrast through the LinearGraph
      // factory.
      theUserPrefMenu.itemMenuList.add(item);
      PropertyManagerServices propMgr = SystemManager.getPropertyManager();
      // The Bluetooth entry needs both the device capability and the property's admin-enabled
      // flag.
      BluetoothEnabledProperty btEnabledProperty =
            (BluetoothEnabledProperty) propMgr.getProperty( "device.settings.accessories.bluetooth");
      // Settings->UserPrefer->Bluetooth
      if(DeviceOtherCapabilities.supportsBt() &&
            btEnabledProperty.getAdminEnabled())
      {
         item = new MenuItem(SubMenuFeature.SUBMENU_STATE,
               PhraseTags.getPhraseText(1285),
               new MenuItems("Bluetooth"), btMenuClass == null ?
                     (btMenuClass = loadClass("cip.setg.BtMenu")) : btMenuClass, "", cip.g3.menuapp.DrawInfo.drawInfo,
                           1069);
         theUserPrefMenu.itemMenuList.add(item);
      }

      // Settings->UserPrefer->Sidetone
      MenuItems sideTone = createToneConfig(
            "device.settings.config.vendorconfig.sidetonelevel", vendor);
      // The sidetone item binds the four radio options from createToneConfig to the sidetonelevel
      // property through OptionItemData.
      item = new MenuItem(SubMenuFeature.SUBMENU_STATE,
            PhraseTags.getPhraseText(1452),
            new OptionItemData(sideTone, "device.settings.config.vendorconfig.sidetonelevel",
                  "UserPrefs"), sidetoneConfigClass == null ?
                        (sidetoneConfigClass = loadClass("cip.setg.SidetoneConfig")) : sidetoneConfigClass,
                              PhraseTags.getPhraseText(646), cip.g3.menuapp.DrawInfo.drawInfo,
                              1091);


      theUserPrefMenu.itemMenuList.add(item);
      // Settings->UserPrefer->Backlight
      item = new MenuItem(SubMenuFeature.SUBMENU_STATE,
            PhraseTags.getPhraseText(1453),
            new MenuItems("Backlight"), backlightMenuClass == null ?
                  (backlightMenuClass = loadClass("cip.setg.BacklightMenu")) : backlightMenuClass,
                        PhraseTags.getPhraseText(381), cip.g3.menuapp.DrawInfo.drawInfo,
                        1100);
      // Backlight is always added last, so the entries appear in the order rings, contrast,
      // Bluetooth, sidetone, backlight.
      theUserPrefMenu.itemMenuList.add(item);
   }


   /**
    * Builds four radio options that all start unselected, with data values 1, 0, 2 and 4 in that
    * display order; display position and value differ.
    */
   private MenuItems createToneConfig(String dataProperty, String vendor)
   {
      MenuItems items = new MenuItems("Tone");
      MenuItem item;

      // Radio options for the sidetone level
      item = new MenuItem(RadioButtonFeature.UNSELECTED_STATE,
                  PhraseTags.getPhraseText(948),
                  new Integer(1), noActViaKeyPadItemClass == null ?
                              (noActViaKeyPadItemClass = loadClass("cip.setg.NoActViaKeyPadItem")) : noActViaKeyPadItemClass,
                                          "", cip.g3.menuapp.DrawInfo.drawInfo, 1121);

      items.itemMenuList.add(item);

      item = new MenuItem(RadioButtonFeature.UNSELECTED_STATE,
                  PhraseTags.getPhraseText(1104),
                  new Integer(0), noActViaKeyPadItemClass == null ?
                              (noActViaKeyPadItemClass = loadClass("cip.setg.NoActViaKeyPadItem")) : noActViaKeyPadItemClass,
                                            "", cip.g3.menuapp.DrawInfo.drawInfo, 1122);

      items.itemMenuList.add(item);

      item = new MenuItem(RadioButtonFeature.UNSELECTED_STATE,
                  PhraseTags.getPhraseText(947),
                  new Integer(2), noActViaKeyPadItemClass == null ?
                              (noActViaKeyPadItemClass = loadClass("cip.setg.NoActViaKeyPadItem")) : noActViaKeyPadItemClass,
                                            "", cip.g3.menuapp.DrawInfo.drawInfo, 1123);

      items.itemMenuList.add(item);

      item = new MenuItem(RadioButtonFeature.UNSELECTED_STATE,
                  PhraseTags.getPhraseText(1304),
                  new Integer(4), noActViaKeyPadItemClass == null ?
                              (noActViaKeyPadItemClass = loadClass("cip.setg.NoActViaKeyPadItem")) : noActViaKeyPadItemClass,
                                            "", cip.g3.menuapp.DrawInfo.drawInfo, 1124);

      items.itemMenuList.add(item);

      return items;
   }


   /**
    * Returns the shared static list itself, whose contents change on each createMenus call.
    */
   public MenuItems getMenus()
   {
      return theUserPrefMenu;
   }


   /**
    * Cached classes of the menu item factories.
    */
   static Class ringClass, ringMenuClass, linearGraphClass, btMenuClass,
                sidetoneConfigClass, backlightMenuClass, noActViaKeyPadItemClass;


   /**
    * A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as its
    * cause; callers store the result in the static fields, so each name is resolved once while the
    * load succeeds.
    */
   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException ex)
      {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
      }
   }
}
