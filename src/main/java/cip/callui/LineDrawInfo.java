package cip.callui;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;

/**
 * Draw factory providing the information that is
 * specific to the Line's needs.
 *
 */
public final class LineDrawInfo implements DrawFactoryIF {
    /**
     * Single shared instance, since the constructor is private.
     */
    public static final DrawFactoryIF drawInfo = new LineDrawInfo();

    private LineDrawInfo() {
    }

    public Object getDrawInformation() {
        // Define the bounding rectangle
        return new DrawInformation(cip.g3.r2d.Skin.WINDOW_LINE.getClientRect(), cip.g3.r2d.Skin.WINDOW_LINE);
    }

    /*
         @method getWindowWidth
         @syntax public int getWindowWidth()
         @desc This method returns the width of the window.

         @returns The width of the window

         @end method
     */
    public int getWindowWidth() {
        // Read from the line window's client rectangle on each call rather than cached.
        return cip.g3.r2d.Skin.WINDOW_LINE.getClientRect().getWidth();
    }

    /*
         @method getWindowHeight
         @syntax public int getWindowHeight()
         @desc This method returns the height of the window.

         @returns The height of the window

         @end method
     */
    public int getWindowHeight() {
        return cip.g3.r2d.Skin.WINDOW_LINE.getClientRect().getHeight();
    }

    public Object getModeBundle() {
        // The ModeBundle class is resolved by name on first use and kept in modeBundleClass for
        // later calls.
        return cip.g3.r2d.Skin.getBundle(
        modeBundleClass != null ? modeBundleClass : (modeBundleClass = classForName("cip.g3.r2d.ResourceBundle$ModeBundle")), BUNDLE_ID);
    }

    public Object getIconBundle() {
        return null;
    }

    /*
         @method getBundleId
         @syntax public int getBundleId()
         @desc This method returns the id of the bundle.

         @returns The id of the bundle.

         @end method
     */
    public int getBundleId() {
        // The same id 7 is passed to every Skin.getBundle lookup in this class. OverviewDrawInfo
        // uses 6.
        return BUNDLE_ID;
    }

    public Object getIconBundle(int softkeyWidth) {
        return null;
    }
    
    public Object getDynamicFeatureBundle() {
    	return null;
    }

    //
    // Data Members
    //
    private static final int BUNDLE_ID = 7; // Id of bundle

    static Class modeBundleClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class becomes an unchecked NoClassDefFoundError that keeps the original
            // exception as its cause, so callers need no checked handling.
            NoClassDefFoundError ncdfe = new NoClassDefFoundError();
            throw (NoClassDefFoundError)ncdfe.initCause(ex);
        }
    }
}
