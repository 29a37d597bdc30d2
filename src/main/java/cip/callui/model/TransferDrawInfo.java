package cip.callui.model;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.Skin;

/**
 * Provides drawing information/resources for the Transfer/Conference xfentry window.
 */
public final class TransferDrawInfo implements DrawFactoryIF {

    /**
     * Creates a TransferDrawInfo. Use the shared {@link #drawInfo} instance.
     */
    private TransferDrawInfo() {
    }

    /**
     * Gets DrawInformation for the transfer window client area.
     */
    public Object getDrawInformation() {
        // A new DrawInformation is built on every call, always from the WINDOW_TRANSFER client
        // rect.
        return new DrawInformation(Skin.WINDOW_TRANSFER.getClientRect(), Skin.WINDOW_TRANSFER);
    }

    /**
     * Gets the ModeBundle.
     */
    public Object getModeBundle() {
        // The ModeBundle class is looked up by name once and then reused from modeBundleClass. If
        // the class is missing, this fails with NoClassDefFoundError.
        return Skin.getBundle(modeBundleClass == null ? (modeBundleClass = loadClass("cip.g3.r2d.ResourceBundle$ModeBundle")) : modeBundleClass, 12);
    }

    /**
     * Gets the IconBundle.
     * @return <code>null</code>
     */
    public Object getIconBundle() {
        return null;
    }
    /**
     * Gets the IconBundle for the given mode.
     * @param mode
     * @return <code>null</code>
     */
    public Object getIconBundle(int mode) {
        return null;     
    }
    /**
     * Gets the feature bundle.
     * @return <code>null</code>
     */
    public Object getDynamicFeatureBundle() {
        return null;
    }

    /**
     * Gets the window width for xfentry.
     */
    public int getWindowWidth() {
        // Width and height come from the same client rect as getDrawInformation, so they always
        // match the drawn area.
        return Skin.WINDOW_TRANSFER.getClientRect().getWidth();
    }

    /**
     * Gets the window height for xfentry.
     */
    public int getWindowHeight() {
        return Skin.WINDOW_TRANSFER.getClientRect().getHeight();
    }

    /** The singleton instance of TransferDrawInfo. */
    public static final DrawFactoryIF drawInfo = new TransferDrawInfo();
    static Class modeBundleClass; //Cached class

    public int getBundleId() {
        return -1;
    }

    /** Loads a class by name, failing with NoClassDefFoundError if it is missing. */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The ClassNotFoundException is kept as the cause, so the missing class name still
            // appears in the stack trace.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
