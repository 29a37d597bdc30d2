/*
 * Supplies drawing data through one shared instance: a DrawInformation, and a window width and
 * height taken from the client rectangle of Skin.WINDOW_MODE, plus mode and soft-key bundles
 * fetched from Skin for bundle id 10, the same id getBundleId returns. Bundle classes are loaded
 * by name on first use and cached in static fields.
 */
package cip.vpn;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;

/**
 * This class creates instances of objects that are
 * required by DrawFactory subclasses
 *
 */
public final class DrawInfo implements DrawFactoryIF
{
   public static final DrawFactoryIF drawInfo = new DrawInfo();

   private DrawInfo() {}

   public Object getDrawInformation()
   {
      return new DrawInformation(Skin.WINDOW_MODE.getClientRect(), Skin.WINDOW_MODE);
   }

   public Object getModeBundle()
   {
      // The first call loads the class and stores it in modeBundleClass; later calls reuse the
      // cached Class.
      Class cl = modeBundleClass == null ? ( modeBundleClass = loadClass("cip.g3.r2d.ResourceBundle$ModeBundle") ) : modeBundleClass;
      return Skin.getBundle(cl, 10);
   }

   public Object getIconBundle()
   {
      return null;
   }

   public Object getIconBundle(int skinType)
   {
      return null;
   }

   public Object getDynamicFeatureBundle()
   {
      Class cl = softKeyBundleClass == null ? ( softKeyBundleClass = loadClass("cip.g3.r2d.ResourceBundle$SoftKeyBundle") ) : softKeyBundleClass;
      return (ResourceBundle.SoftKeyBundle)Skin.getBundle(cl, 10);
   }

   public int getWindowWidth()
   {
      return Skin.WINDOW_MODE.getClientRect().getWidth();
   }

   public int getWindowHeight()
   {
      return Skin.WINDOW_MODE.getClientRect().getHeight();
   }

   public int getBundleId()
   {
      return 10;
   }

   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch(ClassNotFoundException k)
      {
         // Rethrows a missing class as an unchecked NoClassDefFoundError, keeping the
         // ClassNotFoundException as its cause.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(k);
      }
   }

   static Class modeBundleClass;
   static Class softKeyBundleClass;
}
