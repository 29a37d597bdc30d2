package cip.msg;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;

/**
 * This final class provides drawing information for messages.
 */
public final class DrawInfo implements DrawFactoryIF {

    /**
     * The singleton instance for this DrawInfo.
     */
	public static final DrawFactoryIF drawInfo = new DrawInfo();

    /*
     * Private constructor to prevent instantiation.
     */
	private DrawInfo() {
	}

    /**
     * Return a DrawInformation object containing information about the 
     * drawing of digital voice messages, built from the client rectangle
     * of the skin's window mode.
     * @return an Object that is specific to a drawing system --- however,
     *    the object returned by this method will be a DrawInformation
     *    instance.
     * @see cip.comp.Component
     */ 
	public Object getDrawInformation() {
		// A new DrawInformation is built on every call from the current window-mode client
		// rectangle.
		return new DrawInformation(Skin.WINDOW_MODE.getClientRect(), Skin.WINDOW_MODE);
	}

    /**
     * Return an Object containing drawing information about a mode.
     * This information will include the coordinates of the mode area
     * on a window.
     * @return an Object containing information about the mode region
     *   on the window.
     * @see cip.app.Feature
     */
	public Object getModeBundle() {
        // The class object is looked up by name on first use and cached in modeBundleClass. The 5
        // is the same bundle id that getBundleId returns.
        return Skin.getBundle(modeBundleClass == null ? (modeBundleClass = classForName("cip.g3.r2d.ResourceBundle$ModeBundle")) : modeBundleClass, 5);
	}
    static Class modeBundleClass;

    /**
     * Return an Object containing descriptive information about the
     * icons for the window.  Always null for messages.
     * @param ii ignored.
     * @return null.
     */
	public Object getIconBundle(int ii) {
		return null;
	}

    /**
     * Return an Object containing descriptive information about the
     * icons for the window.  Always null for messages.
     * @see #getIconBundle(int)
     *
     * @return null.
     */
	public Object getIconBundle() {
		return null;
	}

    /**
     * Return an Object containing information about the bundles for
     * a SoftKeyBundle.
     *
     * @return an Object containing information about a SoftKeyBundle.
     * @see cip.g3.r2d.ResourceBundle.SoftKeyBundle
     */
	public Object getDynamicFeatureBundle() {
        // Same lazy lookup as getModeBundle. The cast throws ClassCastException if the skin
        // returns another bundle type for id 5.
        return (ResourceBundle.SoftKeyBundle)Skin.getBundle(softKeyBundleClass == null ? (softKeyBundleClass = classForName("cip.g3.r2d.ResourceBundle$SoftKeyBundle")) : softKeyBundleClass, 5);
	}
    static Class softKeyBundleClass;

    /**
     * Return the width of the window in pixels.
     *
     * @return the window width in pixels.
     */
	public int getWindowWidth() {
		return Skin.WINDOW_MODE.getClientRect().getWidth();
	}

    /**
     * Return the height of the window in pixels.
     * 
     * @return the window height in pixels.
     */
	public int getWindowHeight() {
		return Skin.WINDOW_MODE.getClientRect().getHeight();
	}

    /**
     * Return an int representing the unique Id of the
     * ResourceBundle as found in the cip.g3.r2d package.  For
     * digital voice messages, this bundle id is 5.
     *
     * @return the bundle id for this window.
     */
	public int getBundleId() {
		// Keep in step with the 5 passed to Skin.getBundle in getModeBundle and
		// getDynamicFeatureBundle.
		return 5;
	}

    /**
     * A missing class is rethrown as NoClassDefFoundError with the original cause, so callers need
     * not handle a checked exception.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
    }
}
