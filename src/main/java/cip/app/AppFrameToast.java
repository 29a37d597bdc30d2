/*
 * Draws and manages a bordered popup on the Skin.WINDOW_TOAST surface with a title, an optional
 * title icon, up to three text lines and up to three animated graphics. Callers fill it through
 * the setters and then call show(). Order matters: setTitleIcon before setTitle, and setTitle
 * before setContent and setAniGraphic, because each later call reads state the earlier one set. A
 * positive timeout hides it through a timer. A key press from the user-activity service can also
 * hide it, and hide() resets the per-toast state. Every rectangle and point passes through the
 * mirror helpers, so layouts flip when the interface is reversed.
 */
package cip.app;

import cip.comp.Widget2DisplayIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.g3.r2d.Surface;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.userio.KeyAction;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.toast.Toast;

/**
 * Implement the toast features.
 */
public class AppFrameToast {

  /**
   * Creates the timer proxy and later removes it, so timer callbacks arrive through this manager's
   * queue.
   */
  private MessageQueueManager queueManager;
  /**
   * Seconds. A positive value arms the timer in show(), -1 cancels a running timer, and 0 leaves
   * the timer as it is.
   */
  private int timeOut = 0;
  private ITimerListener.Proxy timerProxy;
  private Timer timer = null;
  /**
   * Cleared to 0 by hide(). A value of 4 lets line activity on the same line instance leave the
   * toast up.
   */
  public int type = 0;
  public boolean toastOn = false; //whether a toast was showed on screen
  private int toast_heigh = 0;
  private int toast_width = 0;
  private Surface toast_surface;
  /**
   * Keeps the caller's array as passed, and getContent returns it.
   */
  private String [] content_str;

  /** To label the toast which the line instance belonged to, where there is no really line instance value */
  private int lineInstance; 

  /** to get DTMF, HOOK events , so that if one of these events happened, hide the toast */
  private IUserActivityListener.Source source;
  
  /**
   * Both icon flags are reset to false by hide(), so each new toast must set them again.
   */
  private boolean hasContentIcon = false;
  private boolean hasTitleIcon = false;
  
  /**
   * Only stored and read back, and reset to 0 by hide().
   */
  private int incomingCallNumber = 0;
    
  private TextWidget title = null;
  private AnimatedGraphicWidget titleIcon = null;
  /**
   * Exactly three line widgets, so setContent skips any entry past index 2.
   */
  private TextWidget [] content = new TextWidget [3];
  private AnimatedGraphicWidget []ani_graphic = new AnimatedGraphicWidget [3];
  
  /**
   * Line layout used when the title is blank.
   */
  private final static Rect[] CONTENT_RECT_1 = { Skin.RECT_TOAST_WO_TITLE_ICON_LINE_1, 
                                                   Skin.RECT_TOAST_WO_TITLE_ICON_LINE_2, 
                                                   Skin.RECT_TOAST_WO_TITLE_ICON_LINE_3 };
  /**
   * Line layout used with a non-blank title and content icons.
   */
  private final static Rect[] CONTENT_RECT_2 = { Skin._RECT_TOAST_WO_TITLE_ICON_LINE_1, 
                                                     Skin._RECT_TOAST_WO_TITLE_ICON_LINE_2, 
                                                     Skin._RECT_TOAST_WO_TITLE_ICON_LINE_3 };
  /**
   * Line layout used with a non-blank title and no content icons.
   */
  private final static Rect[] CONTENT_RECT_WO_CONTENT_ICON = { Skin.RECT_TOAST_WO_CONTENT_ICON_1, 
                                                     Skin.RECT_TOAST_WO_CONTENT_ICON_2, 
                                                     Skin.RECT_TOAST_WO_CONTENT_ICON_3 } ;
  
  /**
   * Icon slots used when the title is blank, and ICON_RECT_2 when it is not.
   */
  private final static Rect[] ICON_RECT_1 = {  Skin.RECT_TOAST_WO_TITLE_ICON_1,
		  										Skin.RECT_TOAST_WO_TITLE_ICON_2,
		  										Skin.RECT_TOAST_WO_TITLE_ICON_3};
  private final static Rect[] ICON_RECT_2 = { Skin._RECT_TOAST_WO_TITLE_ICON_1,
		  										Skin._RECT_TOAST_WO_TITLE_ICON_2,
		  										Skin._RECT_TOAST_WO_TITLE_ICON_3 };
  
  /**
   * TITLERECT1 starts at x 32 to leave room for a title icon, and TITLERECT2 starts at x 11 when
   * there is none.
   */
  private final static Rect TITLERECT1 = new Rect( 32 , 1 , 296 , 24 );
  private final static Rect TITLERECT2 = new Rect( 11 , 1 , 317 , 24 );
  
  /**
   * Read once in the constructor, so a later change to the interface direction does not move
   * existing widgets.
   */
  private boolean reverseUI ;
  
  
  
  	/**
  	 * Keeps y and size and asks Skin.mirrorX for a new x within a fixed parent width of 328.
  	 */
  	protected Rect mirrorRect(Rect rect) {
		
  		int widgetDisplayParentWidth = 328;
  		
		int mirroredX = Skin.mirrorX(rect.getX(), rect.getWidth(), 	widgetDisplayParentWidth , 0);
		
		return new Rect(mirroredX, rect.getY(), rect.getWidth(), rect.getHeight());
	}

	/**
	 * Returns the same Rect when not reversed, and a new mirrored Rect otherwise.
	 */
	protected Rect verifyRect(Rect rect) {
		Rect verifiedRect   = rect ;		
		if (reverseUI)
			verifiedRect = mirrorRect(rect) ;
		return  verifiedRect ;  
	}
  	
	/**
	 * When reversed, x becomes 330 - x - 20, so the title icon point (11,1) becomes (299,1).
	 */
	protected Point verifyPoint(Point pt) {
		Point verifiedPoint   = pt ;		
		if (reverseUI)
			verifiedPoint = new Point(330 - pt.getX() - 20, pt.getY());
		return  verifiedPoint ;  
	}

  
  private IUserActivityListener theUserActivityListener = new IUserActivityListener() {
      /**
       * Called when there is user activity; hides the toast on most key presses.
       *@param activityType the kind of user activity, LINE/DTMF/DISPLAY ...
       *@param instance the instanceId of the line the activity belongs to
       *@param key the key action
       */
      public final void userActive (Integer activityType, Integer instance, KeyAction key) {
    	  	// Display activity never affects the toast.
    	  	if (activityType.intValue() != IUserActivityListener.ACTIVITY_TYPE_DISPLAY.intValue()){
    	  		// A DTMF key release clears both forward flags on Toast and leaves the toast
    	  		// visible.
    	  		if( (Toast.isForwardLoop||Toast.isForwardExceed)
    	  		      && activityType.intValue() == IUserActivityListener.ACTIVITY_TYPE_DTMF.intValue() && key.equals(KeyAction.UP)){
    	  		  	Toast.isForwardLoop = false;
    	  		  	Toast.isForwardExceed = false;
    	  		}else if( (activityType.intValue() != IUserActivityListener.ACTIVITY_TYPE_LINE.intValue() || 
    	  		                  lineInstance != instance.intValue() || type != 4 ) && key == KeyAction.DOWN  && toastOn){
    	  			// Reached on a key press while the toast is shown. It is skipped only for line
    	  			// activity on this toast's line instance while type is 4.
    	  			hide();
    	  		}
    	  	}	
      }
  };

  /**
   * Class caches filled lazily by loadClass on first use and shared by all instances.
   */
  static Class iUserActivityClass;
  static Class sourceClass;
  static Class iUserActivityListenerClass;
  static Class modeBundleClass;
  public AppFrameToast(Widget2DisplayIF widgetDisplay , MessageQueueManager queueManager , WidgetWindow window, String resourceName, int modality) {
  	this.queueManager = queueManager;
  	reverseUI = Skin.isUserInterfaceReversed();
    // Sizes are read before initialWidget, which uses toast_width for the title width. The white
    // fill and black frame are drawn after the widgets are created.
    toast_heigh = Skin.WINDOW_TOAST.getSurface().getHeight();
    toast_width = Skin.WINDOW_TOAST.getSurface().getWidth();
    toast_surface = Skin.WINDOW_TOAST.getSurface();
    initialWidget(widgetDisplay);    
    toast_surface.fill(PaletteEntry.WHITE);
    toast_surface.drawRect( new Rect(0 , 0 , toast_width ,toast_heigh) , new Point(0,0) , PaletteEntry.BLACK , 4 , 0);

    //to get DTMF, HOOK events , so that if one of these events happened, hide the toast
    try {
       // If the service lookup or registration fails, the error is only traced at debug level and
       // source may stay null, so dispose skips the removal.
       source = (IUserActivityListener.Source)SystemManager.getService( (iUserActivityClass == null) ? (iUserActivityClass = loadClass("cip.app.IUserActivity")) : iUserActivityClass ).
       getInterface( (sourceClass == null) ? (sourceClass = loadClass("cip.app.IUserActivityListener$Source")) : sourceClass );
       source.addListener( theUserActivityListener , (iUserActivityListenerClass == null) ? (iUserActivityListenerClass = loadClass("cip.app.IUserActivityListener")) : iUserActivityListenerClass);
   } catch ( Exception e ) {
     if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
       cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(),"?", e.getMessage());
   }
   
    
    /**
   * Implemented from ITimerListener.
   * 
   * Hides the toast when its display timeout expires.
   */
    ITimerListener timerListener = new ITimerListener() {
      
      // Ignores any timer other than the current field, then cancels it and hides the toast.
      public void timerFired( Timer timer ) {

            if( !timer.equals( AppFrameToast.this.timer ) ) return;
            timer.cancel();
            hide();
        }
      
      public void timerCanceled( Timer timer ) {
        /* unused */
      }
    };
    
    timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(timerListener), ITimerListener.FAMILY);
    // Created once and reused by every show().
    timer = new Timer(timerProxy,"AppFrameToast.timer");
  }
 
 /**
  * The position depends on hasTitleIcon, so setTitleIcon must come first.
  */
 public void setTitle(String titleStr)  { 
	 title.setText(titleStr);
	 
	 if (hasTitleIcon)
		 title.setRect ( verifyRect(TITLERECT1));
	 else
		 title.setRect ( verifyRect(TITLERECT2));

 }
  
  public void setContent(String []contentStrs) { setContent(contentStrs,false); }  
  
  public void setContent(String []contentStrs, boolean fixOK)
  {
    content_str = contentStrs;
    Rect [] CONTENT_RECT;
    if (content_str != null)
    {
      toast_surface.fill(PaletteEntry.WHITE , new Rect (1 , 1 , toast_width - 2, toast_heigh - 2) , 0); ///eraser the past Content
      
      if (hasTitleIcon){
    	  titleIcon.show(); 
    	  titleIcon.render();
      }
      else
    	  titleIcon.hide(false);
      
      // A blank title, even one of spaces only, gets no separator line at y 27 and moves the lines
      // to CONTENT_RECT_1.
      if (!title.getText().trim().equals(""))
      {
        toast_surface.drawLine(1 , 27 , toast_width - 1, 27 ,1 , PaletteEntry.BLACK , 0);  ///draw the title line
        title.render(false);
        CONTENT_RECT = hasContentIcon ? CONTENT_RECT_2 : CONTENT_RECT_WO_CONTENT_ICON ;
      }
      else
        CONTENT_RECT = CONTENT_RECT_1;
            
      for (int i = 0; i < content_str.length; i++)
      {
        if ( (content_str[i] != null) && (!content_str[i].equals("")) && i < 3)
        {
          content[i].setRect( verifyRect(CONTENT_RECT[i] ));
          content[i].setText(content_str[i]);
          if (fixOK && (i < content_str.length - 1))		//not store the whole string in the content_str string array, to make sure that the line 
        	  content[i].rmTextFlags ( R2d.getDefaultEllipsis() );  //like "perform manual emergency call ..." is not abridged ':..' according to one space of the four
          else
        	  content[i].addTextFlags ( R2d.getDefaultEllipsis() ) ;
          content[i].render ( false );
        }
      }
    }
  }
  
  public String getTitle()
  {
    return title.getText();
  }
   
  public String [] getContent()
  {
    return content_str;
  }
  
  /**
   * The slot layout follows the current title text, so call setTitle first. A null entry leaves
   * that slot as it was.
   */
  public void setAniGraphic(AnimatedGraphic [] ani_graphic_list)
  {
	  Rect [] ICON_RECT;
	  if (ani_graphic_list != null)
	  {
		  if (!title.getText().trim().equals("")) ICON_RECT = ICON_RECT_2;
		  else ICON_RECT = ICON_RECT_1;

		  for (int i = 0; i < ani_graphic_list.length; i++)
		  {
			  if (ani_graphic_list[i] != null)
			  {
				  // Uses the upper-left corner of the slot rectangle after mirroring.
				  ani_graphic[i].setPoint( verifyRect(ICON_RECT[i]).getUpperLeft());
				  ani_graphic[i].setAG(ani_graphic_list[i]);
				  ani_graphic[i].show();
				  ani_graphic[i].render();
			  }
		  }
	  }
  }
  
  public void setType(int type) {this.type = type;}
  public void setTimeOut(int timeout) { this.timeOut = timeout;}
  
  public void show()
  { 
    
    Skin.WINDOW_TOAST.setZOrder(true); 

    Skin.WINDOW_TOAST.show();
    // The interval is given in milliseconds, so a timeout of 5 becomes 5000.
    if(timer != null && timeOut > 0)
    {
      timer.setInterval(timeOut * 1000);
    }
    else if (timer != null && timer.getIsRunning() && timeOut == -1)
    	timer.cancel();
    toastOn = true;           
  }
  
  /**
   * Title and line text are not cleared here; only the flags, type, line instance and call number
   * are reset.
   */
  public void hide() 
  {  
      if (timer != null && timer.getIsRunning())
        timer.cancel();
      
      titleIcon.hide(false);
      for (int i = 0; i < ani_graphic.length; i++)
      {
        if (ani_graphic[ i ] != null)
          ani_graphic[i].hide( false );
      }
      
      Skin.WINDOW_TOAST.hide();
      
      toastOn = false; 
      hasContentIcon = false;
      hasTitleIcon = false;
      this.type = 0;
      this.lineInstance = 0;
      incomingCallNumber = 0;
  }
  
  /**
   * Disposes all allocated objects associated with this toast.
   */
  void dispose() {
    // Unregisters only if the constructor obtained the activity source.
    if (source != null)
      source.removeListener( theUserActivityListener , (iUserActivityListenerClass == null) ? (iUserActivityListenerClass = loadClass("cip.app.IUserActivityListener")) : iUserActivityListenerClass);
    if (titleIcon != null) {
      titleIcon.dispose();
      titleIcon = null;
    }
    if (title != null) {
      title.dispose();
      title = null;
    }
    for (int i = 0; i < 3; i++)
    {
      if (content[i] != null) {
        content[i].dispose();
        content[i] = null;
      }
    }
    for (int i = 0; i<ani_graphic.length; i++)
    {
      ani_graphic[i].dispose();
      ani_graphic[i]=null;
    }
    // Removes the proxy before cancelling the timer; both are set to null so the timer is not
    // reused.
    queueManager.removeProxy( timerProxy );
    timerProxy = null;
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }    
  }

  /**
   * Sets up the widget here.
   * @param widgetDisplay the WidgetDisplay we are running on
   */
  private void initialWidget(Widget2DisplayIF widgetDisplay) {
    BackgroundIF selected = ((ResourceBundle.ModeBundle)Skin.getBundle((modeBundleClass == null) ? (modeBundleClass = loadClass("cip.g3.r2d.ResourceBundle$ModeBundle")) : modeBundleClass, 6)).selected;
    // Starts at the mirrored point (11,1) with a copy of the no-icon graphic and stays hidden
    // until setContent finds a title icon.
    titleIcon = new AnimatedGraphicWidget( widgetDisplay , Skin.WINDOW_TOAST, verifyPoint (new Point(11,1)) ,
                                              Skin.AG_NOICON.copy(), selected, 0 ); 
    titleIcon.hide(false);
    	    	
    // Placed 21 pixels right of the icon's x, so when not reversed an icon at x 11 puts the title
    // at x 32, as TITLERECT1 does. setTitle later replaces this rectangle, and alignment is 0 when
    // reversed and 1 otherwise.
    title = new TextWidget( widgetDisplay , Skin.WINDOW_TOAST, new Rect(titleIcon.getRect().getX() + 20 + 1 ,
                                                                    titleIcon.getRect().getY() ,
                                                                    toast_width - 2 - titleIcon.getRect().getWidth(),
                                                                    24
                                                                   ) ,
                            "", reverseUI ?0 : 1 , 2 , Skin.COLOR_LINE_FOREGROUND ,
                            Skin.FONT_TEXT);
    title.addTextFlags ( R2d.getDefaultEllipsis() ) ; 
                           
    Rect [] RECT = CONTENT_RECT_1 ;
    // Lines start at CONTENT_RECT_1 without mirroring. setContent repositions each line before
    // drawing it.
    for (int i = 0; i < 3; i++)
    {
      content[i] = new TextWidget( widgetDisplay , Skin.WINDOW_TOAST, RECT[i] , "",reverseUI ?0 : 1 , 0 , Skin.COLOR_LINE_FOREGROUND,
                                      Skin.FONT_TEXT);
      content[i].addTextFlags ( R2d.getDefaultEllipsis() ) ;
    }
    
    for (int i = 0; i<ani_graphic.length; i++){
        // Placeholder point and graphic, kept hidden until setAniGraphic places and shows each
        // slot.
        ani_graphic[i] = new AnimatedGraphicWidget( widgetDisplay , Skin.WINDOW_TOAST , new Point(20,17) , Skin.AG_OFFHOOK ,
                                                     selected , 0 );
      ani_graphic[i].hide(false);
    }
  }
  
  public void setLineInstance(int lineInstance) { this.lineInstance = lineInstance; }
  
  public void setHasContentIcon(boolean hasContentIcon) { this.hasContentIcon = hasContentIcon;  }
  
  public AnimatedGraphicWidget getTitleIcon() { return titleIcon;  }
  
  /**
   * Sets the graphic only; setContent shows and renders it. Null swaps in a copy of the no-icon
   * graphic and clears hasTitleIcon.
   */
  public void setTitleIcon(AnimatedGraphic ani_graphic)
  {
	  if (ani_graphic!=null){
		  hasTitleIcon = true;
		  this.titleIcon.setAG(ani_graphic);
	  }else{
		  hasTitleIcon=false;
		  this.titleIcon.setAG(Skin.AG_NOICON.copy());
	  }
  }
  
  public void setIncomingCallNumber(int number) {this.incomingCallNumber = number;}
  
  public int getIncomingCallNumber(){return this.incomingCallNumber;}

  /**
   * Wraps the checked ClassNotFoundException in a NoClassDefFoundError with the original cause, so
   * callers need no catch.
   */
  static Class loadClass(String name) {
    try {
       return Class.forName(name);
    }catch(ClassNotFoundException ex) {
      throw (NoClassDefFoundError)new NoClassDefFoundError( ).initCause( ex );
    }
  }
}
