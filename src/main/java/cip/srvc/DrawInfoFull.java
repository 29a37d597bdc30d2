/*
 * Supplies the same set of drawing settings as the windowed variant, but for full screen: the
 * client rectangle and size come from Skin.WINDOW_MODE_F, and the mode and soft key bundles are
 * loaded with id 11. The depth is 1-bit monochrome and no icon bundle is returned. A single
 * instance is reached through drawInfo.
 */
package cip.srvc;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;

/**
 * Draw information for full screen windows.
 */
public final class DrawInfoFull implements DrawFactoryIF {

    private DrawInfoFull() {
    }

    public static final DrawFactoryIF drawInfo = new DrawInfoFull();

    public Object getDrawInformation() {
        return new DrawInformation(Skin.WINDOW_MODE_F.getClientRect(), Skin.WINDOW_MODE_F);
    }

    public Object getModeBundle() {
        return Skin.getBundle(ResourceBundle.ModeBundle.class, 11);
    }

    public Object getIconBundle() {
        return null;
    }

    public Object getIconBundle(int bundleType) {
        return null;
    }

	public Object getDynamicFeatureBundle()
	{
		return (ResourceBundle.SoftKeyBundle) Skin.getBundle(ResourceBundle.SoftKeyBundle.class, 11);
	}

    public int getWindowWidth() {
        return Skin.WINDOW_MODE_F.getClientRect().getWidth();
    }

    public int getWindowHeight() {
        return Skin.WINDOW_MODE_F.getClientRect().getHeight();
    }

    public int getWindowColorBitDepth() {
        return 1;
    }

    public boolean isWindowColor() {
        return false;
    }

    /**
     * Keep this in step with the 11 passed to Skin.getBundle in getModeBundle and
     * getDynamicFeatureBundle.
     */
    public int getBundleId() {
        return 11;
    }
}
