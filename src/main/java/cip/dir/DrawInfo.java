/*
 * A stateless singleton drawing factory: it supplies the window-mode client area, draw information
 * and skin bundles, and Directories passes it to its overview container and menu items. Every
 * bundle and the bundle id use the value 2.
 */
package cip.dir;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;

public final class DrawInfo implements DrawFactoryIF {
  public static final DrawFactoryIF drawInfo = new DrawInfo();

  private DrawInfo() {}

  /**
   * A new DrawInformation is built on every call from the current window-mode client rect.
   */
  public Object getDrawInformation() { return new DrawInformation(Skin.WINDOW_MODE.getClientRect(), Skin.WINDOW_MODE); }
  public Object getModeBundle()      { return Skin.getBundle(modeBundleClass==null ? (modeBundleClass = loadClass("cip.g3.r2d.ResourceBundle$ModeBundle")) : modeBundleClass,
					2); }
  public Object getIconBundle() { return null; }
  public Object getIconBundle( int composition )  {  return null; }
  /**
   * The SoftKeyBundle class is loaded once and cached, then used to fetch the soft-key bundle from
   * the skin.
   */
  public Object getDynamicFeatureBundle() { return (ResourceBundle.SoftKeyBundle)Skin.getBundle(softKeyBundleClass==null ? (softKeyBundleClass = loadClass("cip.g3.r2d.ResourceBundle$SoftKeyBundle")) : softKeyBundleClass, 2); }
  public int getWindowWidth()        { return Skin.WINDOW_MODE.getClientRect().getWidth(); }
  public int getWindowHeight()       { return Skin.WINDOW_MODE.getClientRect().getHeight(); }
  public int getBundleId() { return 2; }

  static Class modeBundleClass;
  static Class softKeyBundleClass;

  /**
   * Turns a missing class into a NoClassDefFoundError that is thrown unchecked, just as in
   * Directories.
   */
  static Class loadClass( String name ) {
    try {
      return Class.forName(name);
    } catch( ClassNotFoundException e ) { rethrow(new NoClassDefFoundError().initCause(e)); }
    return null;
  }
   
  private static <T extends Throwable> RuntimeException rethrow( Throwable t ) throws T { throw (T)t; }
}
