/*
 * Singleton DrawFactoryIF that gives MIDlet components one shared window and their skin bundles.
 * The window covers the root window's client rect and is created on first use, and the window
 * sizes and draw information come from it. The bundle Class objects are looked up once and then
 * reused.
 */
package cip.midp.lcdui;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.R2d;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.g3.r2d.WidgetWindow;

public final class DrawInfo implements DrawFactoryIF {

    public static final DrawFactoryIF drawInfo = new DrawInfo();
    private static WidgetWindow          midletWindow = null;
    static Class modeBundleClass, softKeyBundleClass;

    private DrawInfo() {
    }

    public Object getDrawInformation(){
        return new DrawInformation(getMidletWindow().getClientRect(),
                                   getMidletWindow());
    }

    public Object getModeBundle() {
         Class clazz = modeBundleClass == null ?
        		 		(modeBundleClass = classForName("cip.g3.r2d.ResourceBundle$ModeBundle")) :
        		 			modeBundleClass;
        // Bundles are fetched with the id 3, the same value getBundleId returns.
        return Skin.getBundle(clazz, 3);
    }

    public Object getIconBundle() {
        return null;
    }

    public Object getDynamicFeatureBundle() {
         Class clazz = softKeyBundleClass == null ?
                (softKeyBundleClass = classForName("cip.g3.r2d.ResourceBundle$SoftKeyBundle")) :
                    softKeyBundleClass;
        return (ResourceBundle.SoftKeyBundle)Skin.getBundle(clazz, 3);
    }

    public Object getIconBundle(int mode) {
        return null;
    }

    public int getWindowWidth() {
        return getMidletWindow().getClientRect().getWidth();
    }

    public int getWindowHeight() {
        return getMidletWindow().getClientRect().getHeight();
    }

    public int getBundleId() {
        return 3;
    }

    /**
     * Synchronized so callers on different threads share a single lazily created window.
     */
    private synchronized WidgetWindow getMidletWindow() {

        if (midletWindow == null)
            midletWindow =
                new WidgetWindow("MIDletWindow", R2d.windowGetRoot(),
                                 R2d.windowGetRoot().getClientRect(),
                                 0);
        return midletWindow;
    }

    /**
     * A missing bundle class is reported as a NoClassDefFoundError, with the
     * ClassNotFoundException as its cause.
     */
    static Class classForName(String clName) {
	try {
	    return Class.forName(clName);
	} catch (ClassNotFoundException ex) {
	    throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }
}
