package cip.appstatus;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TimerWidget;
import cip.g3.r2d.Window;
import cip.go4.GraphicAreaIF;
import cip.logger.Level;
import cip.sys.MessageQueueManager;

public class AppStatusFullDisplay extends FireboxFullDisplay
{
	//The image to display
	private GraphicAreaIF.GraphicDesc graphicData;
	private Resource image;
	private int x = -1;
	private int y = -1;
		
	//bounding boxes
	private Rect titleRect;
	
	// countdown timer shown beside the title
	private TimerWidget timerWidget;
	private boolean timerEnabled = false;
	private final MessageQueueManager messageQueueManager;
	private boolean needsDynamicSizing = false;
	
	//image info
	private int imgWidth = 0;
	private int imgHeight = 0;
	
	//new rectangle placement and size
	private static final int allowedImgHgt = Skin.RECT_STATUS_WINDOW.getHeight() - 
													Skin.RECT_STATUS_TITLE.getHeight(); 

	private Rect newRect = null;
	private Rect newImgRect = null;
	private Point newPoint = null;
	
	//Constant offsets so cips appear in the same place every time
	private static final int WIDTH_BUFFER = 3;
	private static final int HEIGHT_BUFFER = 2;
	private static final int HEIGHT_DELTA = 1;
	
	
	/**
	 * Both the height limit for images and the side of the smallest dynamic box. If the window is
	 * 60 high and the title 20, allowedImgHgt is 40 and this is 38.
	 */
	private static final int MIN_IMAGE_HEIGHT_OR_WIDTH = allowedImgHgt - HEIGHT_BUFFER;
	
/**
 * 
 * @param drawFactory draw information factory
 * @param feature feature shown by this display
 * @param messageQueueManager queue manager of the application
 */
    public AppStatusFullDisplay(DrawFactoryIF drawFactory, Feature feature, MessageQueueManager messageQueueManager)
    {
    	    	
    	// perform super class initialization
		super(drawFactory, feature);
		
		// queue manager for timer widget
		this.messageQueueManager = messageQueueManager;
		
	}

   	/** mirrorRect method
     * allows sub-classes to mirrow a rectangle relative to right margin
     * computed relative to window rect for the distance from the left margin
     * to the right margin in original rectangle
     * @param rect Rect to be mirrored
     * @return Rect as mirrored relative to the right margin
     */
    protected Rect mirrorRect(Rect rect)
    {
		int mirrorRight = Skin.RECT_STATUS_WINDOW.getWidth();
		int mirrorLeft = Skin.mirrorX(rect.getX(), rect.getWidth(), mirrorRight, 0);
		return(new Rect(
						mirrorLeft,
						rect.getY(),
						rect.getWidth(),
						rect.getHeight()));
    }


	/**
	 * image must have been set by setFullData; fullClose and fullDispose set it to null.
	 */
	public void drawContent()
	{
		// draw the image
		image.render(newImgRect, windowSurface, newPoint, 0);
		window.invalidate();
	}
	
	public void setFullData(Object source)
	{
		// get data from source
		graphicData = ((GraphicAreaIF)source).getGraphic();
		
		// size the window to the image when there is neither title text nor timer
		AppStatusIF asif = ((AppStatusIF)source);
		// getText must not return null. The window is sized to the image only when there is no
		// title text and the timer is zero or below.
		if (asif.getText().equals("") && asif.getTimer() <= 0)
		{
			needsDynamicSizing = true;
		}
		else
		{
			needsDynamicSizing = false;
		}
		setTitle(asif.getText());

		if (!needsDynamicSizing)
		{		
			// create title rectangle relative to location with or without timer
			titleRect = new Rect((asif.getTimer() != 0 ? verifyRect(Skin.RECT_STATUS_TITLE) : verifyRect(Skin.RECT_STATUS_TITLE_NO_TIMER)));
			titleRect.deflate(2);
			setTitleRect(titleRect);
						
			// The timer is scaled by 1000 for the widget seed; a timer of 5 gives a seed of 5000.
			long timerValue = new Long(new Integer(asif.getTimer()).longValue() * 1000);
			// The widget exists only if fullInitialize ran while dynamic sizing was off.
			if (timerWidget != null)
			{
				// if no timer hide timer widget
				if (timerValue == 0)
				{
					timerEnabled = false;
					timerWidget.hide(true);
				}
				// start timer running and show
				else
				{
					timerEnabled = true;
					timerWidget.setSeed(timerValue);
					timerWidget.show();
				}
			}
		}
		else
		{
			timerEnabled = false;
			timerWidget.hide();
			titleWidget.hide();
		}	
		
		// test to see if data valid to draw
		if (graphicData != null)
		{
			// if prior image exits discard it
			if (image != null)
			{
				// The previous image is disposed before it is replaced.
				image.dispose();
			}
			
			// stash image received and prepare to use it
			image = (Resource) graphicData.graphicData;
			// Must run after image is assigned, since it reads the image size. x and y change only
			// here, so a null graphic keeps the previous position.
			calculateNewImage();
		}
	
		// trace message
		if (TraceDefaults.checkLevel(Level.INFO))
		{
			TraceDefaults.traceInterface.info(getClass().getName(), "?", " Incoming image height and width are " + imgHeight + " and " + imgWidth  + " X is " + x + " and Y is " + y + " New image height and width are " + imgHeight + " and " + imgWidth);
		}
		
		// calculate final size of rectangle and location of point
		calculateNewRectangle();
		calculateNewPoint();
	}
	
	private void calculateNewImage()
	{
		//Positions start at upper left 0,0 or -1,-1
		x = graphicData.xAddr;
		y = graphicData.yAddr;
		
		//Get image info
		imgWidth = image.getWidth();
		imgHeight = image.getHeight();
		
		int defWidth = Skin.RECT_STATUS_WINDOW.getWidth();
		int maxImgWidth = defWidth - WIDTH_BUFFER;
		
		//If image is too big, let's display a bad image rendition
		if ((imgWidth > defWidth) || (imgHeight > MIN_IMAGE_HEIGHT_OR_WIDTH))
		{
			// An image wider than the window or taller than MIN_IMAGE_HEIGHT_OR_WIDTH is replaced
			// by a placeholder, and the placeholder's size is used from here on.
			image.dispose();
			image = new Resource("/images/BadImage.png");
			newImgRect = image.getRect();
			imgWidth = newImgRect.getWidth();
			imgHeight = newImgRect.getHeight();
		} 
		else if ((imgWidth > maxImgWidth) && (imgWidth <= defWidth))
		{
			// A width just over the limit is clipped rather than rejected. With a window 100 wide,
			// maxImgWidth is 97, so a 99-wide image is drawn 97 wide starting at column 1.
			newImgRect = new Rect(1, 0, maxImgWidth, imgHeight);
			imgWidth = maxImgWidth;
		}
		else
		{
			newImgRect = image.getRect();
		}
	}
	
	private void calculateNewRectangle()
	{
		if (!needsDynamicSizing)
		{
			newRect = windowSurface.getRect();
		}
		else
		{
			int bRX = 0, bRY = 0;
			int dynStatBY = Skin.RECT_MODE_WINDOW.getBottom();	
			if (x > 0)
			{
				// An explicit positive x keeps the full window width and allowedImgHgt height,
				// placed just above the mode window bottom.
				bRY = dynStatBY - allowedImgHgt + HEIGHT_DELTA;
				newRect = new Rect(bRX, bRY, Skin.RECT_STATUS_WINDOW.getWidth(), allowedImgHgt);
			}
			else if ((imgHeight < MIN_IMAGE_HEIGHT_OR_WIDTH) && (imgWidth < MIN_IMAGE_HEIGHT_OR_WIDTH))
			{
				bRY = dynStatBY - MIN_IMAGE_HEIGHT_OR_WIDTH - HEIGHT_DELTA;
				// Small images get a fixed minimum box. With a value of 38 the box is 41 by 40,
				// and its top is 39 above the mode window bottom.
				newRect = new Rect(bRX, bRY, MIN_IMAGE_HEIGHT_OR_WIDTH + WIDTH_BUFFER, MIN_IMAGE_HEIGHT_OR_WIDTH + HEIGHT_BUFFER);
			}
			else
			{
				bRY = dynStatBY - imgHeight - HEIGHT_DELTA;
				newRect = new Rect(bRX, bRY, imgWidth + WIDTH_BUFFER, imgHeight + HEIGHT_BUFFER);	
			}
		}
	}

	private void calculateNewPoint()
	{
		int finalX = x;
		int finalY = y;
		// Zero coordinates are moved to 1, while -1 means centre on that axis.
		if (x == 0) finalX = 1;
		if (y == 0) finalY = 1;
		
		if (needsDynamicSizing && (x <= 0))
		{
			if ((imgWidth < MIN_IMAGE_HEIGHT_OR_WIDTH) && (imgHeight < MIN_IMAGE_HEIGHT_OR_WIDTH))
			{
				// Centres a small image in the minimum square. With a value of 38, a 20-wide image
				// starts at x 9.
				finalX = (MIN_IMAGE_HEIGHT_OR_WIDTH - imgWidth) / 2;
				finalY = (MIN_IMAGE_HEIGHT_OR_WIDTH - imgHeight) / 2;		
			}
			else
			{
				if (x == -1) 
				{
					finalX = (newRect.getWidth() - imgWidth) / 2;
				}
				if (y == -1) 
				{
					finalY = (newRect.getHeight() - imgHeight) / 2;
				}
			}
			newPoint = new Point(finalX,finalY);	
		}
		else
		{	
			// Centring uses the full window width and the image area below the title; showTitle is
			// always true on this path, so the title height is added.
			if (x == -1) finalX = (Skin.RECT_STATUS_WINDOW.getWidth() - imgWidth) / 2;
			if (y == -1) finalY = (allowedImgHgt - imgHeight) / 2;
			
			//If we need to render title, make sure it comes below it
			finalY = showTitle() ? finalY + Skin.RECT_STATUS_TITLE.getHeight() : finalY;
			newPoint = new Point(finalX, finalY);
		}
		
		// trace
		if (TraceDefaults.checkLevel(Level.INFO))
		{
			// Logs the raw x and y, not the adjusted values.
			TraceDefaults.traceInterface.info(getClass().getName(), "?", " Calculated image location coordinates X is " + x  + " and Y is " + y);
		}
	}
	
	protected boolean showTitle()
	{
		if (!needsDynamicSizing)
		{
			return(true);
		}
		return(false);
	}

	protected boolean showIcon()
	{
		return(false);
	}

	protected void fullOpen()
	{
		
	}

	//close out status display, release the image
	protected void fullClose()
	{
		// let resources loose for when window closes
		if (image != null)
		{
			image.dispose();
			image = null;
		}
	}

	protected boolean showList()
	{
		return(false);
	}

	protected void fullHide()
	{

	}

	protected void fullShow()
	{
		
	}
	
	protected void fullInitialize()
	{
		// The timer widget is created at most once, and only when dynamic sizing is off at
		// initialization.
		if (!needsDynamicSizing)
		{
			Rect timerRect = new Rect(Skin.RECT_STATUS_TIMER);
			timerRect.deflate(2);
			if (timerWidget == null)
			{
				timerWidget = new TimerWidget(this,
					                          window,
					                          verifyRect(timerRect),
					                          new Long(0),
					                          2,
					                          2,
					                          PaletteEntry.BLACK,
					                          Skin.FONT_TITLE,
					                          2);
                
				// Stays hidden until setFullData seeds a nonzero timer.
				timerWidget.hide(false);
			}
			
			// The override also sets the timer widget background, which is why the widget is
			// created first.
			setTitleIconBackground(backGroundResource);
		}
	}

	protected void fullDispose()
    {
		if (timerWidget != null)
		{
			timerWidget.dispose();
			timerWidget = null;
		}

		if (image != null)
		{
			image.dispose();
			image = null;
		}
    }

    /** hideWidgets method
      */
     protected void hideWidgets()
     {
 		// call super class
		super.hideWidgets();
		
		// hide timer widget
		if (timerWidget != null)
		{
			timerWidget.hide(false);
		}
     }
 		
    /** showWidgets method
      */
    protected void showWidgets()
    {
		// call super class
		super.showWidgets();
		
		// show timer widget only when the timer is enabled
		if (timerWidget != null && timerEnabled)
		{
			timerWidget.show();
		}
    }
    
   	/** setTitleIconBackground method
  	  */
    protected void setTitleIconBackground(BackgroundIF background)
    {
		// call super class
		super.setTitleIconBackground(background);
		
		// change background of timer widget
		timerWidget.setBackground(background);
    }


    /** drawBackground method
      */
      protected void drawBackground()
      {
		// draw background
		backGroundResource.render(windowSurface, Point.ORIGIN);
		
		// draw outline
		Window window = Skin.WINDOW_STATUS;
		
		// setup final real estate for status window
		if (!needsDynamicSizing)
		{
			// use the full status window rectangle
			window.setRect(Skin.RECT_STATUS_WINDOW);
			
			windowSurface.drawRect(
							windowSurface.getRect(),
							Point.ORIGIN,
							PaletteEntry.BLACK,
							1,
							0);
		}
		else
		{	
			// mark new window rectangle as defined
			window.setRect(newRect);
			// In dynamic mode the shared status window takes newRect, and the outline is drawn on
			// its client rect.
			windowSurface.drawRect(
							window.getClientRect(),
							Point.ORIGIN,
							PaletteEntry.BLACK,
							1,
							0);
		}
		this.window.invalidate();
    }
	
	public void featureChanged(Feature feature)
	{
		// Any feature change re-reads all data from its source.
		setFullData(((ComponentFeature)feature).getFullData());

	}

	public MessageQueueManager getQueueManager()
	{
		return(messageQueueManager);
	}
}
