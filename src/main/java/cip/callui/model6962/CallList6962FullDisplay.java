package cip.callui.model6962;

import cip.app.Feature;
import cip.callui.market.MyListWidget6962;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.go4.MenuFullDisplay;

public class CallList6962FullDisplay extends MenuFullDisplay
{
    
    /**
     * Constructor.
     * 
     * @param dfif 
     *            interface that defines the size of the display.
     * @param feature 
     *            the feature that started this component.
     */
    public  CallList6962FullDisplay(DrawFactoryIF dfif, Feature feature)
    {
        super(dfif, feature);
        // This replaces the widget set up by the superclass, so it must follow the super call.
        theWidget = new MyListWidget6962(this);
    }

    /** Override to prevent title from displaying */
    protected boolean showTitle()
    {
       return false;
    }
    
    protected void drawBackground()
    {
        backGroundResource.render(windowSurface, Point.ORIGIN);
        if (fullDisplayResource != null)
        {
            fullDisplayResource.render(Skin.RECT_LINE_TITLE_BAR,
                                       windowSurface,
                                       Point.ORIGIN,
                                       0);
        }
    }
    
    protected void fullInitialize()
    {
        // We need to know the title rectangle (only the window size would be
        // known) to know the exact rectangle where the menuwidget will be rendered 
        setTitleRect(verifyRect(Skin.RECT_LINE_TITLE));
    }
    
    protected Rect getStartingLocation()
    {
        // The list starts 14 below the top and leaves 11 on the right and 12 at the bottom. For
        // example, a 396 by 137 client area gives 385 by 111.
        return verifyRect(new Rect(0,
                      14,
                      window.getClientRect().getWidth() - 11,
                      window.getClientRect().getHeight() - 14 - 11 - 1));
    }

    /**
     * A fixed vertical shift of 28 for the scroll bar of this list.
     */
    public int SCROLL_BAR_Y_6962_List_Shift()
    {
    	return 28;
    }
    
 

}
