/*
 * A single shared factory supplies drawing information for the 6962 window skin: its client
 * rectangle and width and height. It loads the mode bundle on demand. It offers no icon or dynamic
 * feature bundles, and its bundle id is -1.
 */
package cip.callui.model6962;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.Skin;

public final class DrawInfo implements DrawFactoryIF {



    public static final DrawFactoryIF drawInfo = new DrawInfo();
    /**
     * Holds the mode bundle class once it has first been loaded.
     */
    static Class modeBundleClass;


    private DrawInfo() {
    }


    public Object getDrawInformation() {
        return new DrawInformation(Skin.WINDOW_6962.getClientRect(), Skin.WINDOW_6962);
    }

    public Object getModeBundle() {

        // The class is looked up on the first call and reused after that; the bundle is fetched
        // with id 7 each time.
        return Skin.getBundle(null == modeBundleClass
                    ? (modeBundleClass = classForName("cip.g3.r2d.ResourceBundle$ModeBundle"))
                    : modeBundleClass, 7);
    }

    public Object getIconBundle() {
        return null;
    }

    public Object getIconBundle(int i) {
        return null;
    }
    public Object getDynamicFeatureBundle(){
        return null;
    }

    public int getWindowWidth() {
        return Skin.WINDOW_6962.getClientRect().getWidth();
    }

    public int getWindowHeight() {
        return Skin.WINDOW_6962.getClientRect().getHeight();
    }

    public int getBundleId() {
        return -1;
    }

    /**
     * A ClassNotFoundException is rethrown as a NoClassDefFoundError with it as the cause.
     */
    static Class classForName(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
