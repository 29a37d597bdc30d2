package cip.callui;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;

/**
 * Draw factory of the call items of the older call screens: a call is drawn in the line window,
 * with the mode bundle of the line.
 */
public final class CallDrawInfo implements DrawFactoryIF
{
    /**
     * One shared instance serves every call item.
     */
    public static final DrawFactoryIF drawInfo = new CallDrawInfo();

    private static final int BUNDLE_ID = 7;

    private CallDrawInfo()
    {
    }

    public Object getDrawInformation()
    {
        return new DrawInformation(Skin.WINDOW_LINE.getClientRect(), Skin.WINDOW_LINE);
    }

    public Object getModeBundle()
    {
        return Skin.getBundle(ResourceBundle.ModeBundle.class, BUNDLE_ID);
    }

    public Object getDynamicFeatureBundle()
    {
        return null;
    }

    public int getWindowWidth()
    {
        return Skin.WINDOW_LINE.getClientRect().getWidth();
    }

    public int getWindowHeight()
    {
        return Skin.WINDOW_LINE.getClientRect().getHeight();
    }

    public int getBundleId()
    {
        return BUNDLE_ID;
    }
}
