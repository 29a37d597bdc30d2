/*
 * A single shared DrawFactoryIF instance, drawInfo, that reports the window's client-area size and
 * resource bundles for a fixed bundle id. The mode and softkey bundle classes are loaded by name
 * on first request and cached in static fields, so later calls skip the lookup. Both icon-bundle
 * methods return null.
 */
package cip.setg;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;

/**
 * DrawInfo provides information about the UI of a page/screen
 *
 */
public final class DrawInfo implements DrawFactoryIF
{
    /**
     * The constructor is private, so drawInfo is the only instance.
     */
    private DrawInfo()
    {
    }

    public Object getDrawInformation()
    {
        // Builds a new DrawInformation on every call from the current window mode and its client
        // rectangle.
        return new DrawInformation(Skin.WINDOW_MODE.getClientRect(), Skin.WINDOW_MODE);
    }

    public Object getModeBundle()
    {
        // Mode Bundles
        final Class clazz = (modeBundleClass == null) ? (modeBundleClass = loadClass("cip.g3.r2d.ResourceBundle$ModeBundle")) : modeBundleClass;

        return Skin.getBundle(clazz, bundleId);
    }

    public Object getIconBundle()
    {
        return null;
    }

    /**
     * Returns null.
     */
    public Object getIconBundle(int size)
    {
        return null;
    }

    public Object getDynamicFeatureBundle()
    {
        // Dynamic Feature Bundles
        final Class clazz = (softKeyBundleClass == null) ? (softKeyBundleClass = loadClass("cip.g3.r2d.ResourceBundle$SoftKeyBundle")) : softKeyBundleClass;

        // The bundle is looked up with the class cached above and bundleId, then cast to the
        // softkey bundle type.
        return (ResourceBundle.SoftKeyBundle) Skin.getBundle(clazz, bundleId);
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
        return bundleId;
    }

    public static final DrawFactoryIF drawInfo = new DrawInfo();

    /**
     * Every bundle lookup in this class uses this single id.
     */
    private static final int bundleId = 1;

    /**
     * Both fields stay null until the first bundle request and hold the loaded class after that.
     */
    static Class modeBundleClass, softKeyBundleClass;
    
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            // Converts the checked ClassNotFoundException into an Error that keeps it as the
            // cause, so bundle getters need not declare it.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
