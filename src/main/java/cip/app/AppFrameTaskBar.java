package cip.app;

import cip.callagent.LineProperty;
import cip.callui.model.MultiCallProperty;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TaskBarButtonWidget;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.TimerWidget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Hashtable;

/**
 * Task bar shown in the title bar of the application frame.
 */
final class AppFrameTaskBar implements ITimerListener, IApplicationListener { 
    
    // mirrors the rect horizontally for right-to-left display
    protected Rect mirrorRect( Rect originRect ) {       
        // Only x is recomputed, reflected across the title bar's width; y, width and height are
        // copied into a new Rect, so the caller's rectangle is not changed.
        int right = Skin.RECT_MODE_TITLE_BAR.getWidth();
        int mirrorX = Skin.mirrorX( originRect.getX(), originRect.getWidth(), right, 0);
        return new Rect( mirrorX, originRect.getY(), originRect.getWidth(), originRect.getHeight() );
    }
    
	/**
	 * In a reversed interface the caller gets a mirrored copy; otherwise the same instance comes
	 * back untouched.
	 */
	protected Rect verifyRect(Rect verifiedRect) {
	    if ( reverseUI ) {
	        return mirrorRect( verifiedRect );
	    } else {
	        return verifiedRect;
	    }
	}
	
	/**
	 * Relative offsets flip sign in x when reversed, so (50, 0) becomes (-50, 0) while y is kept;
	 * without reversal the same Point is returned.
	 */
	protected Point verifyRelativePoint(Point verifiedPoint ) {
		int x = verifiedPoint.getX();
		if ( reverseUI ) {
			return new Point( -x, verifiedPoint.getY() );
		}
		else {
		    return verifiedPoint;
		}
	}
	
    /**
     * Name of the application parameter that TaskItem reads to get its ordinal.
     */
    private static final String PARAM_ORDINAL_POSITION = "taskbarOrder";
    /**
     * Ordinal given to an application whose "taskbarOrder" parameter is missing or is not an
     * IntegerProperty.
     */
    private final int ORDINAL_POSITION_UNDEFINED = -1;    

    private final AppFrame appFrame;
    private final WidgetWindow parentWindow;
    private MessageQueueManager queueManager;
    /*
     * Need a table and list. The table allows us to maintain a map between
     * application environments and their related task bar items, whereas the
     * list maintains the display order.
     */
    private static final Hashtable itemList = 
            new Hashtable( 20 );
    /**
     * Both collections are static, so every instance shares them, and dispose on any instance
     * clears them for all.
     */
    private static final List orderedList = 
            new DoublyLinkedList();
    
    private TimerWidget clock;
    private TextWidget noticeInformation;
    private TextWidget deviceRefrence; 
    private TextWidget deviceRefrence_upper_left;
    private boolean showmulticall = false;   
    private ITimerListener.Proxy timerProxy;    
    private Timer currentTimer = Timer.NULL_TIMER;
    private boolean labelVisible = true;
    /**
     * Period handed to the cycle Timer created in reorderTaskBar.
     */
    private static final int CYCLE_TIMER = 6000;
    /**
     * Subtracted from the bar width when sizing the number widgets.
     */
    private final int TASK_BAR_ICON_WIDTH = 11;
    /**
     * Initial clock width and the initial x offset of the number, which starts just past the
     * clock.
     */
    private final int TASK_BAR_TIMER_WIDTH = 240;
    /**
     * Space kept free at the far end when the number is sized in the normal layout.
     */
    private final int TASK_BAR_RIGHTMAGIN_WIDTH = 3;
    private String noticeStr = "";
    private AnimatedGraphic rightIcon =  null;
    private Resource btIcon = null;
    private Resource oldBtIcon = null;
    private Resource hdstIcon = null;
    private String dnStr = "";
    private String lineStr = "";
    private LineProperty dn;
    private MultiCallProperty mcp;
    private AnimatedGraphicWidget loaderIconWidget;
    private GraphicWidget btIconWidget = null;
    private GraphicWidget hdstIconWidget = null;       
    private boolean showBTIcon = false;
    private boolean showHdstIcon = false;
    private boolean reverseUI = false;
    BackgroundIF background;
    
    /**
     * Constructor
     * @param queueManager queue manager object
     */
    AppFrameTaskBar( AppFrame appFrame, MessageQueueManager queueManager,
            WidgetWindow parentWindow ) {
        this.appFrame = appFrame;
        this.parentWindow = parentWindow;
        this.queueManager = queueManager;
        // Read once here, so later mirroring uses the orientation in effect at construction.
        reverseUI = Skin.isUserInterfaceReversed();        
        // Timers are created with this proxy rather than with this object, so their callbacks
        // arrive through the queue manager's dispatcher; dispose removes the proxy again.
        timerProxy = (ITimerListener.Proxy)queueManager.createProxy(
                new ITimerListener.Dispatcher( this ), ITimerListener.FAMILY );
        try {
            SystemManager.getPropertyManager().addListener
                    (thePropertyListener, LineProperty.createPropertyName(1));                  
        }catch(Exception e) {        
             dnStr = "";
        }
        // getTaskBarNumber reads the property again itself and also assigns dn; any failure leaves
        // the number empty.
        try {
            dn = (LineProperty) SystemManager.getPropertyManager().getProperty (
                    LineProperty.createPropertyName(1));
            dnStr = getTaskBarNumber();
        }catch(Exception e) {        
            dnStr = "";
        }

        try {

            // On failure mcp stays null, which is why dispose checks it before removing the
            // listener.
            mcp =
                (MultiCallProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.multicall");
            mcp.addListener(thePropertyListener);

        } catch (Exception e) {
        }

        // The clock starts at the bar origin with a width of 240; its real position and width are
        // set on each layout.
        clock = new TimerWidget
                ( appFrame, parentWindow, new Rect( Skin.RECT_TASK_BAR.getX(),
                Skin.RECT_TASK_BAR.getY(), TASK_BAR_TIMER_WIDTH, 
                Skin.RECT_TASK_BAR.getHeight()),
                0L, reverseUI ? 0 : 1, 2,
                PaletteEntry.WHITE, Skin.FONT_TASKBAR, 0);
        clock.setTextFlags( 25165824 );
        clock.setBackgroundRelative(true);
        clock.setBackground(Skin.SURFACE_DESKTOP);
        // Each widget is hidden right after creation; reorderTaskBar decides what becomes visible.
        clock.hide(false);
                
        noticeInformation = new TextWidget( appFrame, parentWindow,
                Skin.RECT_TASK_BAR, noticeStr,
                2, 2,
                PaletteEntry.WHITE, Skin.FONT_TEXT );
        noticeInformation.setBackgroundRelative(true);
        noticeInformation.setBackground(Skin.SURFACE_DESKTOP);  
        noticeInformation.hide(false);
      
        // Sized as the bar width minus 240 minus 11 and placed 240 to the right, so on a bar 480
        // wide the number starts at 240 and is 229 wide until the first layout.
        deviceRefrence = new TextWidget(appFrame, parentWindow,
                new Rect(Skin.RECT_TASK_BAR.getX(),
                         Skin.RECT_TASK_BAR.getY(), 
                         Skin.RECT_TASK_BAR.getWidth() - TASK_BAR_TIMER_WIDTH -
                         TASK_BAR_ICON_WIDTH, Skin.RECT_TASK_BAR.getHeight()),
                dnStr, reverseUI ? 1 : 0, 
                2, 
                PaletteEntry.WHITE, Skin.FONT_TEXT );
        deviceRefrence.setTextFlags(58720256);
        deviceRefrence.setBackgroundRelative(true);
        deviceRefrence.setRelativeLocation(new Point( TASK_BAR_TIMER_WIDTH, 0 ) );
        deviceRefrence.setBackground(Skin.SURFACE_DESKTOP);  
        deviceRefrence.hide(false);
        
        // Same size as the number but at the relative origin; it is shown only on the skin model
        // compared with 6162, and only while a multicall count is being shown.
        deviceRefrence_upper_left = new TextWidget(appFrame, parentWindow,
                new Rect(Skin.RECT_TASK_BAR.getX(),
                         Skin.RECT_TASK_BAR.getY(),
                         Skin.RECT_TASK_BAR.getWidth() - TASK_BAR_TIMER_WIDTH -
                         TASK_BAR_ICON_WIDTH, Skin.RECT_TASK_BAR.getHeight()),
                dnStr,
                 reverseUI ? 0 : 1,
                2,
                PaletteEntry.WHITE, Skin.FONT_TEXT);
        deviceRefrence_upper_left.setTextFlags(92274688);
        deviceRefrence_upper_left.setBackgroundRelative(true);
        deviceRefrence_upper_left.setRelativeLocation(new Point(  0 , 0 ) );
        deviceRefrence_upper_left.setBackground(Skin.SURFACE_DESKTOP);
        deviceRefrence_upper_left.hide(false);
        
        // The loader starts with no animation; reorderTaskBar gives it a copy of rightIcon when
        // the loading notice is shown.
        loaderIconWidget =new AnimatedGraphicWidget(
            appFrame, parentWindow, reverseUI ? Skin.POINT_LOADER_ICON_MIRROR : Skin.POINT_LOADER_ICON,
            Skin.AG_NOICON, Skin.SURFACE_DESKTOP, 
            0);
        
        loaderIconWidget.hide(false);
        
        // Created at the bar origin, mirrored when reversed; both icons are repositioned on each
        // layout.
        btIconWidget = new GraphicWidget(appFrame,parentWindow,
                verifyRect(new Rect( 0,0,20,20 )),Skin.SURFACE_DESKTOP,null, new Point(4,2));
        btIconWidget.setBackgroundRelative(true);
        btIconWidget.hide(false);  
        
        hdstIconWidget = new GraphicWidget(appFrame, parentWindow,
                                           verifyRect(new Rect(0, 0, 20, 20)),
                                           Skin.SURFACE_DESKTOP, null,
                                           new Point(4, 2));
        hdstIconWidget.setBackgroundRelative(true);
        hdstIconWidget.hide(false);
        
    }
    
    /**
     * Disposes of this object.
     */
    public void dispose()
    {
        /*
         * Need to dispose of the items in both the table and the list ...
         * remove from the table first then the list.
         */

        itemList.clear(); 

        /*
         * Following the removal from the table, iterate through the list
         * entries and invoke the dispose() method which disposes of the
         * task item's widget.
         */
        for( ListIterator it = orderedList.listIterator(); 
                it.hasNext(); )
            ((TaskItem)it.next()).dispose();
        // Each item's widget has already been disposed by the loop, so clearing the list drops the
        // last references to the task items.
        orderedList.clear();

        // Undoes the two registrations made in the constructor; the multicall one exists only if
        // the property lookup succeeded.
        SystemManager.getPropertyManager().removeListener( thePropertyListener, LineProperty.createPropertyName( 1 ) );
        if( mcp != null )
            mcp.removeListener( thePropertyListener );
        deviceRefrence.dispose();
        deviceRefrence = null;          
        deviceRefrence_upper_left.dispose();
        deviceRefrence_upper_left=null;
        noticeInformation.dispose();
        noticeInformation = null;
        clock.dispose();
        clock = null; 
        loaderIconWidget.dispose();
        loaderIconWidget = null;
        btIconWidget.dispose();
        btIconWidget = null;
        hdstIconWidget.dispose();
        hdstIconWidget = null;
        // A pending cycle timer is cancelled, and currentTimer goes back to NULL_TIMER so that
        // later equality checks see no timer.
        queueManager.removeProxy( timerProxy );
        timerProxy = null; 
            if( !currentTimer.equals( Timer.NULL_TIMER ) ) {
              currentTimer.cancel();
              currentTimer = Timer.NULL_TIMER;
            }
    }

    public void applicationRegistered( ApplicationEnvironment appEnv ) {
        
        if( cip.callui.TraceDefaults.checkLevel( Level.INFO ) )
            cip.callui.TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
                    new StringBuffer( "AppFrameTaskBar: applicationRegistered: " )
                    .append( appEnv ).toString() );
        
        Application app = appEnv.getApplication();
        // Each button starts hidden; TaskItem.setActive later shows or hides it when the
        // application's active state changes.
        TaskBarButtonWidget tbbw = new TaskBarButtonWidget( 
                appFrame, parentWindow, Skin.RECT_TASK_BAR_TAB, 
                Skin.SURFACE_DESKTOP, Point.ORIGIN, app, false, false );
        tbbw.hide( false ); /* Default to hidden */
        
        // The TaskItem constructor reads the ordinal from the application's parameter, so the
        // ordinal is fixed from here on.
        TaskItem taskItem = new TaskItem(app,tbbw);

        /*
         * Now, the fun part - ordering. Iterate through list and add task item
         * according to its ordinal position, i.e., its specific positional
         * position in the list.
         */
        // Add TaskItem to table
        itemList.put( appEnv, taskItem );
        // Locate and identity index to add the item.
        ListIterator it = orderedList.listIterator();
        // The scan moves past items with a smaller ordinal while more items follow, then calls
        // addBefore if items remain after the one just read, or add once the last item has been
        // read; an empty list just gets the item added.
        if( it.hasNext() /* list already contains elements */ ) {
            while( it.hasNext() ) {
                TaskItem ti = (TaskItem)it.next();
                
                if( (ti.getOrdinal() < taskItem.getOrdinal()) &&
                    it.hasNext() )
                    continue;
                if( it.hasNext() )
                    // Add item prior to current item in list pointed to by
                    // list iterator. 
                    it.addBefore( taskItem );
                else
                    // Reached an end ... add the task item.
                    it.add( taskItem );
                break;
            }
        }else
            // List is empty add the element
            it.add( taskItem );        
        // Laid out again only when no notice is set; otherwise the new button appears on the next
        // layout.
        setTask();    			
    }
    
    public void setTask( FireBoxTaskBar fireBoxTaskBar ) {
        // Same lock as setTask(), so a layout started from icon updates never interleaves with one
        // started from application events.
        synchronized (this) {  
            // The icon is compared by reference, so a new AnimatedGraphic object triggers a layout
            // even if it looks the same.
            if ( !fireBoxTaskBar.getNoticeStr().equals( noticeStr ) ||
                  fireBoxTaskBar.getRightIcon() != rightIcon ) {
                noticeStr = fireBoxTaskBar.getNoticeStr(); 
                rightIcon = fireBoxTaskBar.getRightIcon();    
                    
                reorderTaskBar();
            }
                 
            // The single icon value drives three cases: the selected headset resource shows the
            // headset icon, the plain headset resource hides it, and anything else goes to the
            // Bluetooth handling; the Bluetooth state is left alone in both headset cases.
            if ( Skin.RESOURCE_ICON_HEADSET_SELECTED == fireBoxTaskBar.getBtIcon()) {     
               showHdstIcon = true;
               
               hdstIcon = fireBoxTaskBar.getBtIcon();
                          
               reorderTaskBar();                    
            } else if ( Skin.RESOURCE_ICON_HEADSET == fireBoxTaskBar.getBtIcon()) {     
               showHdstIcon = false;
               hdstIcon = null;  
               reorderTaskBar();  
            } else {
               // The previous icon is remembered before btIcon is replaced by the new value, or
               // null if none was sent.
               oldBtIcon = btIcon;
               btIcon =null;
               if ( fireBoxTaskBar.getBtIcon() != null ) {
                   btIcon = fireBoxTaskBar.getBtIcon();    
               }
                   
               if ( btIcon != null ) {     
                   // The plus resource hides the Bluetooth icon and forgets both the current and
                   // the remembered icon, so a later null cannot bring it back.
                   if ( Skin.RESOURCE_ICON_BLUETOOTH_PLUS == btIcon ) { 
                       showBTIcon = false;
                       btIcon = null;
                       oldBtIcon = null;
                       reorderTaskBar();                                
                   }  else {
                       showBTIcon = true;   
                       reorderTaskBar();   
                       // Recorded after the layout, so that a later null restores this icon.
                       oldBtIcon = btIcon;
                   }
               } else {                  
                   // A null icon keeps the one shown before: with A displayed, a null leaves
                   // oldBtIcon as A, btIcon is set back to A and it stays visible; only with
                   // nothing remembered is the icon hidden.
                   if ( oldBtIcon != null ) {
                       btIcon = oldBtIcon;      
                       showBTIcon = true;
                       reorderTaskBar();  
                   } else {                                                 
                       showBTIcon = false; 
                       reorderTaskBar();              
                   }
               } 
            }
        }
    }
    
    public void setTask() {
       synchronized (this) {
         // While a notice is set, application events do not redraw the bar; only
         // setTask(FireBoxTaskBar) lays it out then.
         if ( noticeStr.equals( "" ) ) {   
             reorderTaskBar();    
         } 
       }
    }
    
    public void applicationUnregistered( ApplicationEnvironment appEnv ) {
        
        if( cip.callui.TraceDefaults.checkLevel( Level.INFO ) )
            cip.callui.TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
                    new StringBuffer( "AppFrameTaskBar: applicationUnregistered: " )
                    .append( appEnv ).toString() );
        
        // Looked up before removal so the item can be taken out of the display list and its widget
        // disposed; the table entry goes last.
        TaskItem ti = (TaskItem)itemList.get( appEnv );
        orderedList.remove( ti );
        ti.dispose();
        ti = null;
        itemList.remove( appEnv );

        setTask();
    }

    public void applicationRaised( ApplicationEnvironment appEnvLowered,
                                   ApplicationEnvironment appEnvRaised )
    {
        if( cip.callui.TraceDefaults.checkLevel( Level.INFO ) )
            cip.callui.TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
                    new StringBuffer( "AppFrameTaskBar: applicationLowered: " )
                    .append( (appEnvLowered == null) ?
                        "NONE" : appEnvLowered.toString() ).append( "\r\n" )
                    .append( "AppFrameTaskBar: applicationRaised: " )
                    .append( appEnvRaised ).toString() );

        // The lowered environment is null when nothing was raised before, as the trace output
        // shows with "NONE".
        if( appEnvLowered != null ) {
            TaskItem tiLowered = (TaskItem)itemList.get( appEnvLowered );
            tiLowered.setFocus( false );
        }
        
        TaskItem tiRaised = (TaskItem)itemList.get( appEnvRaised );
        tiRaised.setFocus( true );
        
        setTask();
    }

    public void applicationActiveStateChanged( ApplicationEnvironment appEnv, 
                                               boolean active, 
                                               ActiveStateChangeCause cause ) {
        if( cip.callui.TraceDefaults.checkLevel( Level.INFO ) )
            cip.callui.TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
                    new StringBuffer( "AppFrameTaskBar: applicationActiveStateChanged (" )
                    .append( active ).append( "): " ).append( appEnv ).toString() );
        
        TaskItem ti = (TaskItem)itemList.get( appEnv );
        // Showing or hiding the button changes which items take up space, so the bar is laid out
        // again.
        ti.setActive( active );
        setTask();
    }

    /**
     * Nothing in the bar depends on this event.
     */
    public void applicationStaysInactive( ApplicationEnvironment appEnv ) { }
    
    public void applicationStateChanged( ApplicationEnvironment appEnv, 
                                         int newstate ) {
        if( cip.callui.TraceDefaults.checkLevel( Level.INFO ) )
            cip.callui.TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
                    new StringBuffer( "AppFrameTaskBar: applicationStateChanged (" )
                    .append( newstate ).append( "): " ).append( appEnv ).toString() );
        
        TaskItem ti = (TaskItem)itemList.get( appEnv );
        // A state of 1 turns alerting on and any other value turns it off; the bar is not laid out
        // again for this.
        ti.setAlerting( newstate );
    }
    
    /**
     * Responsible for calculating and invoking application task bar items in 
     * a relative displacement for display on the application frame title bar.
     */
    private void reorderTaskBar() {   
	    		
	    // Every pass first hides the clock, the number, the loader and both icons, so only what
	    // this layout chooses is shown afterwards.
	    clock.hide(false);
        deviceRefrence.hide(false);   
        loaderIconWidget.hide( false );
        btIconWidget.hide( false );
        hdstIconWidget.hide( false );
        // The clock's natural text width becomes the width of its slot for the whole layout.
        int timerRectWidth  = clock.getUnboundedExtentWidth();

        // The upper-left label is hidden only on the skin model compared with 6162, the only model
        // that uses it.
        if ( Skin.SNOOPY_MODEL == 6162 ) {  
        	deviceRefrence_upper_left.hide(false);
        }  
        
        // The notice widget is hidden only when there is no notice; otherwise the notice branch
        // below shows it again.
        if( noticeStr.equals("") )  {
        	  noticeInformation.hide(false);
        } else{         
          	if( rightIcon != null ) {
          	}  
        }  
        
        // locate and identity index to add the item.
        ListIterator it = orderedList.listIterator();
        // noticeX adds up the widths of active buttons and becomes the left edge for everything
        // after them; with active buttons 40 and 36 wide they sit at 0 and 40 and noticeX ends at
        // 76, while inactive items take no space.
        int noticeX = 0;
        while( it.hasNext() )  {
            TaskItem ti = (TaskItem)it.next();
            if(ti.isActive() )  { 
                ti.widget.setRelativeLocation(new Point( noticeX, 0 ) );
            	noticeX += ti.widget.getRelativeRect().getWidth();          
                ti.widget.render( false );                                            	
            } 
        }
        
        // set the refrence number with default length
  	    deviceRefrence.setText( dnStr );  	  		
    	// Room left after the buttons, the clock, the full number, a 20 px reserve and each shown
    	// icon plus 4; a bar 480 wide with noticeX 76, clock 60, number 200 and one 16 px
    	// Bluetooth icon leaves 480-76-60-200-20-20=104, so the number fits.
    	int extentWidth = Skin.RECT_TASK_BAR.getWidth() - noticeX   - 
                      timerRectWidth - deviceRefrence.getUnboundedExtentWidth() -
                      20 - (( showBTIcon ? ( btIcon.getWidth() + 4 ) : 0 ) +
                                            ( showHdstIcon  ? ( hdstIcon.getWidth() + 4 ) : 0));   	
    	if( extentWidth < 0 ) {     		
              // Budget for a shortened number: the same sum without the number's width, minus a
              // further 6 when no icon is shown or 2 when at least one is.
              int curWidth = Skin.RECT_TASK_BAR.getWidth() -
                               noticeX - timerRectWidth - 20 -
                               (( showBTIcon ? ( btIcon.getWidth() + 4 ) : 0 ) +
                               ( showHdstIcon  ? ( hdstIcon.getWidth() + 4 ) : 0)) - 
                               ( (( !showBTIcon ) && ( !showHdstIcon)) ? 6 : 2);
              // The temporary widget exists only to measure the width of "..." in the task-bar
              // font, and is disposed right after.
              TextWidget tmpWidget = new TextWidget( appFrame, parentWindow, 
                     new Rect( Skin.RECT_TASK_BAR.getX(),
                			         Skin.RECT_TASK_BAR.getY(), 
                			         Skin.RECT_TASK_BAR.getWidth() - timerRectWidth 
                			         - TASK_BAR_ICON_WIDTH, Skin.RECT_TASK_BAR.getHeight()),
                			     dnStr, 
                                  0, 
                                  2,
                                  PaletteEntry.WHITE, 
                                  Skin.FONT_TEXT );
                  tmpWidget.hide(false); 
                  tmpWidget.setText( "..." );
                  int tmpWidth = tmpWidget.getUnboundedExtentWidth();
                  tmpWidget.dispose();
                  // Characters are added while the ellipsis plus the current prefix still fit:
                  // with a budget of 100, an ellipsis 12 wide and 10 px characters, an 8-character
                  // prefix gives 92 and continues, a 9-character prefix gives 102 and stops, so i
                  // ends at 9.
                  int i = 0;
                  String str = deviceRefrence.getText();
                  deviceRefrence.setText("");
                  while ( curWidth >= ( tmpWidth + deviceRefrence.getUnboundedExtentWidth() ) ) {
                  	 i++;                     
                  	 deviceRefrence.setText( str.substring(0,i) );
                  }
                  // One character is dropped from the last prefix tried, giving 8 characters plus
                  // "..." in the example; if even the ellipsis alone exceeded the budget, i stays
                  // 0 and the text becomes "...".
                  str = str.substring(0, Math.max( i - 1, 0 )) + "...";
                  deviceRefrence.setText( str );                    
                  // Resetting to 0 sends the layout below into the normal branch with the
                  // shortened number.
                  extentWidth = 0;
    	  }   
    	
          // With a notice, the text starts right after the buttons and the clock, number and icons
          // stay hidden from the start of this pass.
          if ( !noticeStr.equals("") ) {
    	      noticeInformation.setText( noticeStr );
    	      noticeInformation.setRelativeRectWithLocation(Skin.RECT_TASK_BAR, 
    			                                            new Point( noticeX, 0 ));
    	      noticeInformation.show();
    	      noticeInformation.render( false ); 		  
            // The loader animation runs only when an icon was supplied and the notice is the one
            // phrase compared here; the widget gets a copy, so rightIcon itself is kept for the
            // reference comparison in setTask.
            if ( rightIcon != null && noticeStr.equals( PhraseTags.getPhraseText(1401) ) ) {
              loaderIconWidget.setAG(rightIcon.copy() );
          	  loaderIconWidget.show();
          	  loaderIconWidget.render( false );
            }
          	
        } else if ( extentWidth >= 0 ) {   
        	if( !currentTimer.equals( Timer.NULL_TIMER ) ) {
                currentTimer.cancel();
                currentTimer = Timer.NULL_TIMER;  
        	}

        // The headset icon sits right after the 2 px gap that follows the tabs.
        if( showHdstIcon  ) {
                hdstIconWidget.hide( false );
                // Placed at y 2 and 2 px after the last button.
                hdstIconWidget.setRelativeLocation( new Point( noticeX + 2, 2 ) );
                hdstIconWidget.setGraphic( hdstIcon );              
                clock.hide( false ); 
                hdstIconWidget.show( ); 
                hdstIconWidget.render( false );               
        }    		
    		// From here noticeX is the start of the icon row, so the Bluetooth icon, the clock and
    		// the number are all measured from the point after the gap.
    		noticeX += 2;  
    		// Gap after each shown icon when placing the clock and number: 3 when the
    		// connected-selected Bluetooth icon is shown, otherwise 1, and it applies after both
    		// icons.
    		int interval = 1;
        if( showBTIcon  &&  ( btIcon == Skin.RESOURCE_ICON_BLUETOOTH_CONNECTED_SELECTED ) ) {
        	 interval = 3;              
        }
                
        if( showBTIcon  ) {                  
                btIconWidget.hide( false );               
                clock.hide( false );
                // With a headset shown, the Bluetooth icon moves past it by its width plus 4: with
                // noticeX 78 and a 16 px headset icon it lands at 98.
                if( showHdstIcon )
                        btIconWidget.setRelativeLocation( new Point( noticeX + ( showHdstIcon ? ( hdstIcon.getWidth() + 4 ) : 0 ),
                                                                     2 ) );
                else
                        btIconWidget.setRelativeLocation( new Point( noticeX, 2 ) );
                btIconWidget.setGraphic( btIcon );            
                btIconWidget.show( );
                btIconWidget.render( false );
        }                       
    	    
            if ( Skin.SNOOPY_MODEL == 6162 ) {
                if ( showmulticall ) {
                  // In multicall mode the upper-left label takes the clock's slot at the same
                  // position, and the clock stays hidden.
                  deviceRefrence_upper_left.setRelativeRectWithLocation(
                                            verifyRect(new Rect(Skin.RECT_TASK_BAR.getX(),
                                                     Skin.RECT_TASK_BAR.getY(),
                                                     timerRectWidth,
                                                     Skin.RECT_TASK_BAR.getHeight())),
                                            verifyRelativePoint(new Point(noticeX +
                            (showBTIcon ? (btIcon.getWidth() + interval) : 0) +
                            ( showHdstIcon ? ( hdstIcon.getWidth() + interval ) : 0), 0)));
                } else {
        	        clock.setRelativeRectWithLocation( 
        	                                           	verifyRect( new Rect( Skin.RECT_TASK_BAR.getX(),
        	                                           	        				  Skin.RECT_TASK_BAR.getY(),
        	                                           	        				  timerRectWidth,
        	                                           	        				  Skin.RECT_TASK_BAR.getHeight() )),
                        verifyRelativePoint(
                            new Point(
                                noticeX +
                                    (showBTIcon ? (btIcon.getWidth() + interval) : 0) +
                                    (showHdstIcon ? (hdstIcon.getWidth() + interval) : 0), 0)));
                }
            } else {
                // The clock's slot is as wide as its text and starts after the icons and their
                // gaps: noticeX 78, one 16 px Bluetooth icon and a gap of 1 put it at 95; both
                // rectangle and offset are mirrored when the interface is reversed.
                clock.setRelativeRectWithLocation(
                    verifyRect(
                        new Rect(Skin.RECT_TASK_BAR.getX(),
                                 Skin.RECT_TASK_BAR.getY(), timerRectWidth,
                                 Skin.RECT_TASK_BAR.getHeight())),
                    verifyRelativePoint(
                        new Point(
                            noticeX +
                                (showBTIcon ? (btIcon.getWidth() + interval) : 0) +
                                (showHdstIcon ? (hdstIcon.getWidth() + interval) : 0), 0)));
            }    		  	
    	    // The number fills what remains after the clock: on a bar 480 wide, with noticeX 78,
    	    // clock 60 and one 16 px icon with a gap of 1, it is 480-78-3-60-17=322 wide and
    	    // starts at 78+60+17=155.
    	    deviceRefrence.setRelativeRectWithLocation(
                         verifyRect(new Rect(Skin.RECT_TASK_BAR.getX(),
                                  Skin.RECT_TASK_BAR.getY(),
                                  (Skin.RECT_TASK_BAR.getWidth() -
                                   noticeX -
                                   TASK_BAR_RIGHTMAGIN_WIDTH -
                                   timerRectWidth -
                                   (showBTIcon ?
                                    (btIcon.getWidth() + interval) : 0) -
                                   ( showHdstIcon ? ( hdstIcon.getWidth() + interval ) : 0 )),
                                  Skin.RECT_TASK_BAR.getHeight())),
                         verifyRelativePoint(new Point( noticeX + timerRectWidth  +
                                  (showBTIcon ? (btIcon.getWidth() + interval) : 0) +
                                  ( showHdstIcon ? ( hdstIcon.getWidth() + interval ) :0 ),
                                  0 ) ) );
            // Shows whichever of the clock and the upper-left label took the slot above.
            if ( Skin.SNOOPY_MODEL == 6162 ) {
                if ( showmulticall ) {
                  deviceRefrence_upper_left.show();
                  deviceRefrence_upper_left.render( false );
                } else {
    		    clock.show();
            	clock.render( false );
                }
            } else {
    		    clock.show();
            	clock.render( false );
            }
        	// The loader is hidden again so it cannot linger from an earlier notice, and
        	// labelVisible is reset to true.
        	loaderIconWidget.hide( false );
    	     deviceRefrence.show();  
    	     deviceRefrence.render( false );
    		 labelVisible = true;
        } else {
        	if( currentTimer.equals( Timer.NULL_TIMER ) ) {
                currentTimer = new Timer( timerProxy, 
                            CYCLE_TIMER, "AppFrameTaskBar.reorderTaskBar" );
            }   
         	if( labelVisible ) { 
        		clock.setRelativeRectWithLocation(verifyRect(new Rect(Skin.RECT_TASK_BAR.getX(),
                                                  Skin.RECT_TASK_BAR.getY(), 
                                                  Skin.RECT_TASK_BAR.getWidth() - noticeX -
                                                  TASK_BAR_ICON_WIDTH,
                                                  Skin.RECT_TASK_BAR.getHeight())),
                                                  verifyRelativePoint( new Point(noticeX,0 )) );  
       		    clock.show();          		      
       		    clock.render( false );
        	} else {  

            	// set the refrence number into the timer area
        	    // process multi-call situation
	    		
        	    if ( Skin.SNOOPY_MODEL == 6162 ) {
                    if ( showmulticall ) {
                      deviceRefrence_upper_left.setRelativeRectWithLocation(verifyRect(
                                                new Rect(Skin.RECT_TASK_BAR.getX(),
                                                         Skin.RECT_TASK_BAR.getY(),
                                                         Skin.RECT_TASK_BAR.getWidth() -
                                                         noticeX -
                                                         TASK_BAR_ICON_WIDTH,
                                                         Skin.RECT_TASK_BAR.getHeight())),
                                                  verifyRelativePoint(new Point( noticeX,0 )) );
                      deviceRefrence_upper_left.show();
                      deviceRefrence_upper_left.render( false );
                    }
                }

          	     deviceRefrence.setRelativeRectWithLocation(
                                              verifyRect(new Rect(Skin.RECT_TASK_BAR.getX(),
                                             Skin.RECT_TASK_BAR.getY(),
                                             Skin.RECT_TASK_BAR.getWidth() -
                                             noticeX -
                                             TASK_BAR_ICON_WIDTH,
                                             Skin.RECT_TASK_BAR.getHeight())),verifyRelativePoint(new Point( noticeX, 0 )) );
       		     loaderIconWidget.hide( false );                   
           	     deviceRefrence.show();  
      	         deviceRefrence.render( false );
            }                    
        }  
    	// One invalidation of the whole bar rectangle covers every widget moved in this pass.
    	parentWindow.invalidate(Skin.RECT_TASK_BAR);  
    	// Records the icon that was laid out; setTask(FireBoxTaskBar) uses it to restore the icon
    	// when a null arrives.
    	oldBtIcon = btIcon;

    }          
    
    /**
     * Implements the ITimerListener interface. Method is called on 
     * App Frame's thread context as a result of a scheduled 'cycle'
     * timer.
     */
    public void timerFired( Timer timer )
    {
        // The flag picks the clock or the number, and the bar is laid out again to show it.
        labelVisible = !labelVisible;
        setTask();
    }

    /**
     * Cancellation needs no action here; the timer field is reset where the timer is cancelled.
     */
    public void timerCanceled( Timer timer ) { return; }
    
    /**
     * This class represents a tray item in the application frame title bar.
     *
     */
    class TaskItem {
        private Application application;
        TaskBarButtonWidget widget;
        int ordinal = 0;

        public TaskItem( Application app, TaskBarButtonWidget widget ){ 
            this.application = app;
            this.widget = widget;
            // Obtain the ordinal position of the task item.
            Property param = app.getParameter( PARAM_ORDINAL_POSITION );
            // Anything other than an IntegerProperty, including a missing parameter, gives -1.
            ordinal = (param != null && param instanceof IntegerProperty) ?
                      ((IntegerProperty)param).getValue() : 
                      ORDINAL_POSITION_UNDEFINED;
        }

        /**
         * Active and focus state come from the application, not the widget; reorderTaskBar uses
         * this value to decide which buttons take space.
         */
        public boolean isActive() {
            return application.isActive();
        }
        
        public boolean isAlerting() {
            if( application.getState() == 1 )
                return true;
            return false;
        }
        
        public boolean hasFocus() {
            return application.isInFocus();
        }
        
        public int getOrdinal() {
            return ordinal;
        }
        
        /**
         * Uses the same state value 1 as isAlerting to mean alerting.
         */
        public void setAlerting( int state ) {
            if( state == 1 )
                widget.setAlerting( true );
            else
                widget.setAlerting( false );
        }

        public void setFocus( boolean active ) {
            widget.setFocus( active );
        }
         
        public void dispose() {
            widget.dispose();
        }

        /**
         * The only place a button's visibility follows the application, driven by
         * applicationActiveStateChanged.
         */
        public void setActive( boolean active ) {
            if( active )
                widget.show();
            else
                widget.hide();
        }
        
        public void show() {
            widget.show();
        }

        public void hide() {
            widget.hide();
        }
    } 
    
    public String getTaskBarNumber() {
        String fullyQualified = "";
        String displayNumber = "";

        if (SystemManager.getPropertyManager().propertyExists(LineProperty.createPropertyName(1))) {
         dn = (LineProperty) SystemManager.getPropertyManager().getProperty (LineProperty.createPropertyName(1));
         fullyQualified = dn.getFullyQualifiedDn();
         displayNumber = dn.getDn();
        }
        // A fully qualified number of "+15550100" wins over a plain "100"; an empty fully
        // qualified number falls back to the plain one.
        if (!fullyQualified.equals ("")) {
            return fullyQualified;
        } else {
            return displayNumber;
        }       
     }
    
    private IPropertyListener thePropertyListener = new IPropertyListener() {

        public void propertyChanged( Property property ) {
            if( property.getName().equals(
                        LineProperty.createPropertyName( 1 )) ) {
                try {
                    dn = (LineProperty) SystemManager.getPropertyManager().
                        getProperty( LineProperty.createPropertyName( 1 ) );
                    // The fully qualified number is preferred, with a fallback to the plain one.
                    dnStr = getTaskBarNumber();
                    
                } catch(PropertyException pe) {
                    dnStr = "";
                } 
                // After dispose the widget is null, so a late callback updates only the string and
                // skips the layout.
                if( deviceRefrence != null ) {
                	deviceRefrence.setText( dnStr ); 
        	    	setTask();
            	}
            }else if( property.getName().startsWith("device.settings.multicall") ) {				
				try {    			    			    			    					
					mcp = (MultiCallProperty)SystemManager.getPropertyManager().getProperty( "device.settings.multicall" );					
				    if ( Skin.SNOOPY_MODEL == 6162 ) {                    
                        // On this model more than 2 calls with a selected call show
                        // "selected/total", so call 2 of 3 shows "2/3", while the upper-left label
                        // names the focused line.
                        if ( ( mcp.getTotalCallNo() > 2 ) && ( mcp.getSelectedCall() > 0 ) ) {                          
                          dnStr = mcp.getSelectedCall() +"/"+ mcp.getTotalCallNo();
                          deviceRefrence.setText( dnStr );                         
                          dn = (LineProperty)SystemManager.getPropertyManager().getProperty( LineProperty.createPropertyName( mcp.getFocusLine() ) );
                          lineStr = dn.getFullyQualifiedDn();                          
                          // The focused line's plain number is used when it has no fully qualified
                          // number.
                          if (lineStr.equals("")) {
                              lineStr = PhraseTags.All_CALL_FOR.toString(dn.getDn());
                          } else {
                              lineStr = PhraseTags.All_CALL_FOR.toString(dn.getFullyQualifiedDn());
                          }
                          deviceRefrence_upper_left.setText( lineStr );
                          showmulticall = true;
                        } else {
                          dnStr = getTaskBarNumber();
                          deviceRefrence.setText( dnStr );
                          // Clearing the flag makes the next layout show the clock instead of the
                          // upper-left label.
                          showmulticall = false;
                        }
                        setTask();
                    }else {
                        if (mcp.getTotalCallNo ()> 1
                            && mcp.getSelectedCall () > 0){
                                if (mcp.getSelectedCall() != -1) {
                                  dnStr = PhraseTags.getPhraseText(1356) + " "
                                              + PhraseTags.dofd.toString( mcp.getSelectedCall(),
                                                      mcp.getTotalCallNo() );
                                }                           
                        }else {
                            dnStr = getTaskBarNumber();
                        }
                        deviceRefrence.setText( dnStr );
                        setTask();
                    }
                } catch( PropertyException pe ) {
                	dnStr = "";
                }
            }
        }

        public void propertyRemoved( Property property ) {           
            if( property.getName().equals(
                LineProperty.createPropertyName( 1 )) ) {
                dnStr = "";  
                if( deviceRefrence != null ) {
                	deviceRefrence.setText( dnStr ); 
        	    	setTask();
            	}
            }
       }

       public void propertyAdded( Property property ) {
           if( property.getName().equals(
                        LineProperty.createPropertyName( 1 )) ) {
                try {
                    dn = (LineProperty) SystemManager.getPropertyManager().
                        getProperty( LineProperty.createPropertyName( 1 ) );
                    dnStr = getTaskBarNumber();
                } catch(PropertyException pe) {
                	dnStr = "";  
                } 
                if( deviceRefrence != null ) {
                	deviceRefrence.setText( dnStr ); 
        	    	setTask();
            	}
            }
      }                           
    };	        
}
