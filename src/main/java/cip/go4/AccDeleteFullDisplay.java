/*
 * Shows a full-screen confirmation message for a feature whose data is a Confirmer.MyData. The
 * message is an optional animated icon and one or two text lines over a background. fullInitialize
 * builds every widget hidden, placed below the skin's title area, and picks the background
 * resource. drawBackground, drawTitle and drawContent then paint it, so fullInitialize must run
 * before drawContent, which uses showWidget without a null check. fullOpen registers the display
 * and turns feature events on; fullClose turns them off, and fullHide and fullDispose hide or
 * release whichever widgets were created.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;

public class AccDeleteFullDisplay extends FireboxFullDisplay {

    private String title;
    private TextWidget showWidget; 
    private TextWidget showWidget2; 
    private GraphicWidget titleLeftIconWidget;
    private GraphicWidget titleRightIconWidget;
    private AnimatedGraphicWidget contentIconWidget;
    private BackgroundIF myResource;


    public AccDeleteFullDisplay(DrawFactoryIF driver,
       Feature fe) {
        super(driver, fe);
    }

    /**
     * Header slot 0 gets the title text and left icon, and slot 1 only the right icon, cast to
     * Resource. The title is only set in fullInitialize.
     */
    protected void drawTitle() {
        if (showTitle()) {
            setHeader(title, getData().titleLeftIcon,
                0);
            setHeader(null, (Resource) getData().titleRightIcon,
                1);
        }
    }

    protected void drawBackground() {
        if (showTitle()) {
            // This is the same resource that fullInitialize stored in myResource and gave to the
            // text widgets as their background.
            fullDisplayResource.render(windowSurface, Point.ORIGIN);
        }else {
            backGroundResource.render(windowSurface, Point.ORIGIN);
        }

        // Marks the window for repaint after painting straight onto windowSurface.
        window.invalidate();
    }

    public void drawContent() {
		
        // The animated widget exists only if contentIcon was non-null when fullInitialize ran,
        // since the same check decided whether to build it.
        if (showContentGraphic()) {
            contentIconWidget.setAnimationEnabled(true);
            contentIconWidget.show();
            contentIconWidget.render(false);
        }

        System.out.println("drawCOntent--------showWidgt="+showWidget.getText());
        
        showWidget.show();
        showWidget.render(false);
        
        // the second line is only created when it has text
        if (showWidget2 != null) {
            showWidget2.show();
            showWidget2.render(false);
        }
	
        window.invalidate();
    }


    protected boolean showList() {
		return false;
	}
	
	protected boolean showIcon() {
		return true;
	}
	
	protected boolean showTitle() {
	 	return true;
	}
	/**
	 * True only when the feature data carries a content icon. This decides both whether the
	 * animated widget is built and whether it is drawn.
	 */
	private boolean showContentGraphic() {
		if (getData().contentIcon != null) {
			return true;
		}
		return false;
	}	
	/**
	 * Left empty: the text comes from the feature data through getData, not from this call.
	 */
	public void setFullData(Object value) {
    }
    
	/**
	 * Makes this the component's display and turns feature events on; fullClose turns them off
	 * again.
	 */
	protected void fullOpen() {
		theComponent.set(this);
		theComponent.receiveFeatureEvents(true);
    }
	

    /**
     * Close stops and hides the animation and stops the feature events that fullOpen turned on.
     * The text and title widgets stay as they are until fullHide or fullDispose.
     */
    protected void fullClose() {
        if (contentIconWidget != null) {
            contentIconWidget.setAnimationEnabled(false);
            contentIconWidget.hide();
        }
        theComponent.receiveFeatureEvents(false);
    }

    /**
     * Each widget is null-checked because it may never have been built, for example showWidget2
     * without a second line. The animation is stopped before its widget is hidden.
     */
    protected void fullHide() {
        if (contentIconWidget != null) {
            contentIconWidget.setAnimationEnabled(false);
            contentIconWidget.hide(false);
        }

        if (showWidget != null) {
            showWidget.hide(false);
        }        	   
        if (showWidget2 != null) {
            showWidget2.hide(false);
        }
        if (titleLeftIconWidget != null) {
            titleLeftIconWidget.hide(false);
        }
        if (titleRightIconWidget != null) {
            titleRightIconWidget.hide(false);
        }
    }

    protected void fullShow() {
    }

    protected void fullDispose() {

         // The animation is turned off before the widget is disposed, the same order fullHide and
         // fullClose use.
         if (contentIconWidget != null) {
             contentIconWidget.setAnimationEnabled(false);
             contentIconWidget.dispose();
         }
        
         if (showWidget != null) {
            showWidget.dispose();
        }
        
        if (showWidget2 != null) {
            showWidget2.dispose();
        }
	
         if (titleLeftIconWidget != null) {
             titleLeftIconWidget.dispose();
         }
         if (titleRightIconWidget != null) {
             titleRightIconWidget.dispose();
         }
	
    }


    protected void fullInitialize() {
		Rect contentRect;

        if (showTitle()) {
            myResource = fullDisplayResource;
            contentRect = new Rect(Skin.RECT_MODE_TITLE);
            contentRect.setY(contentRect.getHeight());
        } else {
			myResource =  backGroundResource;
            contentRect = new Rect(window.getClientRect());
		}
		
        contentRect.setX(1);

        contentRect.setY(contentRect.getY() + 2);

        if (showContentGraphic()) {
            System.out.println("showGraphic!!!!!!!!!!!!!!!!!!!!!");
            contentIconWidget = new AnimatedGraphicWidget(this, window,
                contentRect.getUpperLeft(), getData().contentIcon, myResource, 0);
            contentIconWidget.hide(false);
            // This runs only when an icon widget was placed at the content origin, so the text
            // start shifts by 20 from that spot.
            contentRect.deltaLeft(20);
        }

        
        // indent from left, and indent from top a bit
        Rect r = new Rect(verifyRect(Skin.RECT_MODE_TEXT), contentRect.getUpperLeft());



        // subtract the left offset from the available width on this text line
        r.setWidth(r.getWidth() - contentRect.getUpperLeft().getX());

        // add on some height as well
        r.setHeight(r.getHeight() + (Skin.RECT_MODE_TEXT.getHeight() * 2));
		
        String showVAlue=getData().showValue;
		String showValue2="";
        // The alignment code is 2 when isShowValueAlignCenter is set; otherwise it is 0 when
        // reverseUI is true and 1 when false. Example: not centred with reverseUI true gives 0.
        showWidget= new TextWidget(this, window, new Rect(25,50,300,25), showVAlue, getData().isShowValueAlignCenter?2:reverseUI?0:1, 0,  PaletteEntry.BLACK, Skin.FONT_TEXT);
        if(showValue2!="")
            showWidget2= new TextWidget(this, window, new Rect(25,90,300,25), showValue2, getData().isShowValueAlignCenter?2:reverseUI?0:1, 0,  PaletteEntry.BLACK, Skin.FONT_TEXT);
        // The text lines use the same background resource that drawBackground paints.
        showWidget.setBackground(myResource);
        // Created hidden; drawContent shows and renders them.
        showWidget.hide(false);	
        if (showWidget2 != null) {
            showWidget2.setBackground(myResource);
            showWidget2.hide(false);	
        }

        // Copies the feature label for drawTitle to use as the header text.
        title =new String(getFeature().getLabel());

	}
		
	
	/**
	 * The feature's data must be a Confirmer.MyData, or this cast throws ClassCastException.
	 */
	private Confirmer.MyData getData() {
		return (Confirmer.MyData) getFeature().getData();
	}
	

}
