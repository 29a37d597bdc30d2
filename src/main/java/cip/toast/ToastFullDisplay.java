/*
 * Draws the toast window for a feature whose data implements ToastAreaIF. fullInitialize reads the
 * title, content, dynamic features and icons from that data and falls back to empty values when a
 * read throws. It then builds a text widget and one icon widget per graphic. drawContent paints a
 * black rectangle, sets the text and renders the widgets. Hide, show and dispose all act on the
 * window inherited from FireboxFullDisplay.
 */
package cip.toast;

import cip.app.Feature;
import cip.callui.TraceDefaults;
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
import cip.logger.Level;

public class ToastFullDisplay extends FireboxFullDisplay
{
     private TextWidget text = null;
     private AnimatedGraphicWidget[] icon = null;
     private Surface           windowSurface;

     /**
      * These defaults hold until fullInitialize reads the feature data, and it restores them when
      * a read fails.
      */
     private String toastTitle = "";
     private String toastContent = "";
     private Feature[] toastDynamicFeatures = null;
     private AnimatedGraphic[] toastAnimatedGraphic = null;

    public ToastFullDisplay(DrawFactoryIF drawFactoryIF, Feature f)
    {
        super(drawFactoryIF, f);
	}

	public void setFullData(Object data)
	{
	    
	}

	public void drawContent()
	{
		// A black rectangle the size of the location is drawn at the window origin, beneath the
		// text and icons rendered after it.
		Rect rect = (Rect)getDrawInformation().location;
		windowSurface = window.getSurface();
		windowSurface.drawRect(new Rect( 0, 0, rect.getWidth(), rect.getHeight()), new Point(0, 0),
                PaletteEntry.BLACK, 4, 0); 

		// Empty content falls back to a fixed placeholder. text must already exist, so
		// fullInitialize has to run before drawContent.
		if(!"".equals(toastContent))
		{
		    this.text.setText(toastContent);
		}
		else
		{
	      this.text.setText("Toast Testing");
		}
		this.text.render(false);
		
		if(icon != null)
		{
            // icon is non-null only after fullInitialize builds it from toastAnimatedGraphic, so
            // the two arrays have the same length here.
            for(int i = 0; i < toastAnimatedGraphic.length;i++)
            {
                this.icon[i].render(false);
            }
		}
		
		System.out.println( " Toast Testing ");
		System.out.println(" text = " + this.text.getText());
		System.out.println(" toast width = " + rect.getWidth());
		System.out.println(" toast Height = " + rect.getHeight());
		
	}

	protected void fullInitialize()
	{
         System.out.println("number = " + ((ToastAreaIF)getFeature().getData()).getToastContent());
	     // If any of the four reads fails, all four fields are reset, so a partial read never
	     // leaves mixed values.
	     try
	       {
          	  // get toast data
			  toastTitle = ((ToastAreaIF)getFeature().getData()).getToastTitle();
              toastContent = ((ToastAreaIF) getFeature().getData()).getToastContent();
              toastDynamicFeatures = ((ToastAreaIF) getFeature().getData()).getToastDynamicFeatures();
              toastAnimatedGraphic = ((ToastAreaIF)getFeature().getData()).getToastAnimatedGraphic();
	        }
	        catch (Exception e)
	        {
	              if(TraceDefaults.checkLevel(Level.DEBUG))
	              {
	                 TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
	              } 
	        
	            toastTitle = "";
	            toastContent = "";
	            toastDynamicFeatures = null;
	            toastAnimatedGraphic = null;
	        }
	        
		DrawInformation drawInform = getDrawInformation ();
		Rect rect = (Rect)drawInform.location;
		
		// The text widget is created even when the content is empty, because drawContent always
		// sets its text and renders it.
		text = new TextWidget(this, (WidgetWindow)drawInform.window, 
		              new Rect(25,5,270,23), toastContent, 1, 0,
		                       Skin.COLOR_LINE_FOREGROUND, Skin.FONT_OVERVIEW);
		
		if (toastAnimatedGraphic != null)
        {
            // One widget is made per graphic, and all of them are placed at the same point in the
            // window.
            icon = new AnimatedGraphicWidget[toastAnimatedGraphic.length];

            for (int i = 0; i < toastAnimatedGraphic.length; i++)
            {
                icon[i] = new AnimatedGraphicWidget(this, (WidgetWindow) drawInform.window, new Point(3, 3),
                        toastAnimatedGraphic[i], Skin.SURFACE_DESKTOP,0);
            }
        }
	}

	protected void fullDispose()
	{
		// Disposing only hides the window, which is what fullHide also does.
		this.window.hide();
	}

	protected void fullOpen()
	{
	}

	protected void fullClose()
	{
	}

	protected void fullHide()
	{
		this.window.hide();
	}

	protected void fullShow()
	{
	    this.window.show(true);
	}
	
	
}
