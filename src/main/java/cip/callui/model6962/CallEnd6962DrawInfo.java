/*
 * Supplies fixed layout data for a call-end window: a 396 by 137 area at y 25 using the call-end
 * window skin, mode bundle 13, null feature and icon bundles, and bundle id -1.
 */
package cip.callui.model6962;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;

public class CallEnd6962DrawInfo implements DrawFactoryIF
{
    // Single instance!!
    public static final DrawFactoryIF drawInfo = new CallEnd6962DrawInfo();

    /**
     * Default constructor.
     */
    public CallEnd6962DrawInfo()
    {
    }

    /**
     * Returns the draw information object.
     */
    public Object getDrawInformation()
    {
        // A new DrawInformation is built on every call; its width and height must match
        // getWindowWidth and getWindowHeight.
        return new DrawInformation(new Rect(0,
                                            25,
                                            396,
                                            137),
                                            Skin.WINDOW_CALLEND);
    }

    public Object getModeBundle()
    {
        return Skin.getBundle(ResourceBundle.ModeBundle.class,
                              13);
    }

    public Object getDynamicFeatureBundle()
    {
        return null;
    }

    public int getWindowWidth()
    {
        // Keep in step with the rectangle width in getDrawInformation.
        return 396;
    }

    public int getWindowHeight()
    {
        // Keep in step with the rectangle height in getDrawInformation.
        return 137;
    }

    public int getBundleId()
    {
        return -1;
    }

    public Object getIconBundle()
    {
        return null;
    }

    public Object getIconBundle(int featureSize)
    {
        return null;
    }
}
