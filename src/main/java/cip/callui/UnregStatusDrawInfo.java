/*
 * Supplies fixed layout data for one skin window: position, width and height all come from
 * Skin.WINDOW_UNREGI, and the mode bundle is looked up by id 14.
 */
package cip.callui;

import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;

/**
 * DrawFactory information for UnregStatusView to be appropriately placed on the appropriate bundle
 */
public class UnregStatusDrawInfo implements DrawFactoryIF
{
    /**
     * A single shared instance; the class holds no state.
     */
    public static final DrawFactoryIF drawInfo = new UnregStatusDrawInfo();
    
    public Object getDrawInformation()
    {
        return new DrawInformation(Skin.WINDOW_UNREGI.getClientRect(), Skin.WINDOW_UNREGI);
    }
    
    public Object getModeBundle()    
    {
        // Uses the same id 14 that getBundleId returns, so both must change together.
        return Skin.getBundle(ResourceBundle.ModeBundle.class, 14);    
    }
    
    public Object getDynamicFeatureBundle()
    {
        // Returns null because this window has no dynamic feature bundle.
        return null;
    }
    
    public int getWindowWidth()
    {
        return Skin.WINDOW_UNREGI.getExtent().getX();
    }
    
    public int getWindowHeight()
    {
        return Skin.WINDOW_UNREGI.getExtent().getY();
    }
    
    public int getBundleId()
    {
        return 14;
    }
}
