/*
 * Draws the full-screen prompt in a window: fullInitialize builds a text widget and one animated
 * icon widget per supplied graphic, and drawContent then fills the area with black and renders
 * them. fullInitialize must run before drawContent because the text widget it creates is
 * dereferenced there. Show and hide are passed straight to the window.
 */
package cip.callui.model6962;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.Surface;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;

public class MissedVMFullDisplay extends FireboxFullDisplay
{
    
    private TextWidget text = null;
    private AnimatedGraphicWidget icon[] = null ;   
    private Surface windowSurface;
     
    private String toastTitle = "" ;
    private String toastContent = "" ;
    private Feature[] toastDynamicFeatures=null;
    private AnimatedGraphic[] toastAnimatedGraphic=null;
    
    public MissedVMFullDisplay(DrawFactoryIF factory, Feature feature)
    {
        super(factory, feature);
    }

    public void setFullData(Object data)
    {
    }
    

   

    public void drawContent()
    {
    	// here we paint the toast
    	DrawInformation drawInfo = getDrawInformation();
        // The draw location is cast to Rect; only its size is used, since the background is drawn
        // from the window origin.
        Rect toast = (Rect)drawInfo.location;
 
        windowSurface = window.getSurface();

        Rect toastBackground = new Rect(  0,                // x start
                                          0,                // y start
                                          toast.getWidth(), // width
                                          toast.getHeight());// height
        
        Point foo = new Point(0,0);
        
        windowSurface.drawRect(toastBackground,
                               foo,
        		               PaletteEntry.BLACK, 
                               4,
                               0);
        
        // Compares references with the "" literal; the field's initial value is that same interned
        // literal, so an unset content selects the fallback text.
        if(toastContent != "")
        {   
            text.setText(toastContent);
        }
        else
        	text.setText("Missed VM Testing");
        	
        text.render(false);
        
        if( icon != null ) {
        	// The loop bound comes from toastAnimatedGraphic, whose length matches icon because
        	// fullInitialize creates both together.
        	for(int i = 0;i<toastAnimatedGraphic.length;i++) {    
        		icon[i].render(false);
        	}
        }
        
        // Prints diagnostics to standard output on every draw.
        System.out.println(" Missed VM Testing ");
        System.out.println(" text = "+text.getText());
        System.out.println(" toast width = "+toast.getWidth());
        System.out.println(" toast Height = "+toast.getHeight());
    }

    protected void fullInitialize()
    {
        DrawInformation drawInfo = getDrawInformation();
        Rect toast = (Rect)drawInfo.location;
        
        // The text sits in a fixed rectangle at x 25, y 5, 270 wide and 23 high, regardless of the
        // toast size.
        text = new TextWidget( this,
        					   (WidgetWindow)drawInfo.window,
                               new Rect(25, 5, 270, 23),
                                 toastContent,
                               1,
                               0,Skin.COLOR_LINE_FOREGROUND, Skin.FONT_OVERVIEW );
        
        // Icons are created only when graphics were supplied, and every icon is placed at the same
        // point (3, 3).
        if(toastAnimatedGraphic!=null)
        {
	        icon = new AnimatedGraphicWidget[toastAnimatedGraphic.length];
	        for(int i = 0;i<toastAnimatedGraphic.length;i++) {
		        icon[i] = new AnimatedGraphicWidget(this, 
		    										(WidgetWindow)drawInfo.window,
		        									new Point(3, 3), 
		        									toastAnimatedGraphic[i],
		        									Skin.SURFACE_DESKTOP, 
		        									0);
	        }
	    }
    }

    /**
     * Disposal only hides the window, the same as fullHide.
     */
    protected void fullDispose()
    {
    	window.hide();
    }

    protected void fullOpen()
    {
    }

    protected void fullClose()
    {
    }

    protected void fullHide()
    {
    	  window.hide();
    }

    protected void fullShow()
    {
    	 window.show(true);  
    }
}
