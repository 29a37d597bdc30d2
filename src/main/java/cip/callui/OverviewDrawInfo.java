package cip.callui;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.R2d;
import cip.g3.r2d.ResourceBundle;

/**
 * Draw information for how to draw the call overview window.<p>
 *
 * The bounding rectangle is the client rectangle of the root window.
 *
 */
public final class OverviewDrawInfo  implements DrawFactoryIF {
    /**
     * Single shared instance, since the constructor is private.
     */
    public static final DrawFactoryIF drawInfo = new OverviewDrawInfo();

    private OverviewDrawInfo() {
    }

    /**
     * The bounds are the root window's client rectangle, read fresh on each call.
     */
    public Object getDrawInformation() {
        // Define the bounding rectangle
        return new DrawInformation(R2d.windowGetRoot().getClientRect(), R2d.windowGetRoot());
    }

    /**
     * ModeBundle is resolved on first use and cached in this class's own modeBundleClass, separate
     * from the one in LineDrawInfo.
     */
    public Object getModeBundle() {
        return cip.g3.r2d.Skin.getBundle(
            modeBundleClass != null ? modeBundleClass : (modeBundleClass = classForName("cip.g3.r2d.ResourceBundle$ModeBundle")), BUNDLE_ID);
    }

    public Object getIconBundle() {
        return null;
    }

    public Object getIconBundle(int softkeyWidth) {
        return null;
    }

    public Object getDynamicFeatureBundle() {
        // The skin must return a SoftKeyBundle here, or the cast throws ClassCastException. Its
        // class is cached in softKeyBundleClass after the first lookup.
        return ((ResourceBundle.SoftKeyBundle)cip.g3.r2d.Skin.getBundle(
            softKeyBundleClass != null ? softKeyBundleClass : (softKeyBundleClass = classForName("cip.g3.r2d.ResourceBundle$SoftKeyBundle")),
            BUNDLE_ID));
    }

    /*
         @method getWindowWidth
         @syntax public int getWindowWidth()
         @desc This method returns the width of the window.

         @returns The width of the window

         @end method
     */
    public int getWindowWidth() {
        return R2d.windowGetRoot().getClientRect().getWidth();
    }

    /*
         @method getWindowHeight
         @syntax public int getWindowHeight()
         @desc This method returns the height of the window.

         @returns The height of the window

         @end method
     */
    public int getWindowHeight() {
        return R2d.windowGetRoot().getClientRect().getHeight();
    }

    /*
         @method getBundleId
         @syntax public int getBundleId()
         @desc This method returns the id of the bundle.

         @returns The id of the bundle.

         @end method
     */
    public int getBundleId() {
        // The same id 6 is passed to every Skin.getBundle lookup in this class. LineDrawInfo uses
        // 7.
        return BUNDLE_ID;
    }

    //
    // Data Members
    //
    private static final int BUNDLE_ID = 6; // Id of bundle

    
    static Class modeBundleClass;
    static Class softKeyBundleClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // As in LineDrawInfo, ClassNotFoundException surfaces as NoClassDefFoundError with the
            // cause kept.
            NoClassDefFoundError ncdfe = new NoClassDefFoundError();
            throw (NoClassDefFoundError)ncdfe.initCause(ex);
        }
    }
    
}
