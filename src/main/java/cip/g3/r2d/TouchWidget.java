package cip.g3.r2d;

import cip.sys.MessageQueueManager;

/**
 *
 * The TouchWidget class is a transparent area, optionally drawn with a black outline,
 * that senses user's touches and passes the messages (down, up, move, release)
 * on to the parent display through ISelectorListener.
 *
 */
public class TouchWidget extends Widget implements SelectorIF, ISelectorListener {
	
	// Size of the border rectangle's outline
	private static final int RECT_LINE_WIDTH = 1;

	// Selector Listener for TouchWidget
	private ISelectorListener.Proxy selectorProxy;

	// TouchDisplay (Parent)
	private TouchWidget2DisplayIF touchDisplay;
	
	/**
	 * Constructor for creating a touch sensitive widget that renders nothing by itself.
	 * @param touchDisplay Touch Display interface for the parent display
	 * @param parent WidgetWindow parent WidgetWindow for this TouchWidget.
	 * @param rect Rect for this Widget.
	 * @param location Point  for this Widget.
	 */
	public TouchWidget( 
		TouchWidget2DisplayIF touchDisplay, 
		WidgetWindow parent, 
		Rect rect,
		Point location) 
	{
		super( touchDisplay, parent, rect, null, location );
		this.touchDisplay = touchDisplay; 
		
	}
	
	/**
	 * This widget draws nothing; use renderOutline to draw its outline.
	 */
	public void render( boolean updateWindow )
	{	
	}
	
	/**
	 * Renders the rectangle outline of the TouchWidget.
	 */
	public void renderOutline( boolean updateWindow )
	{				
		// render the outline around the widget's rectangle
		parent.getSurface().drawRect(rect, relativeLocation, PaletteEntry.BLACK, RECT_LINE_WIDTH, 0);
	
		// notify parent that the it should render this widget's rectangle
		if ( updateWindow ) {
			parent.invalidate( rect, relativeLocation );
		}
	}

    /**
     * This TouchWidget does not want to be re-rendered.
     */
	public void render( )
	{
	}


	/**
	 * Sets the rectangle of this widget
	 * @param rect the new rectangle for this widget
	 */
	public void setRect(Rect rect)
	{
		// Only the rect is stored here; nothing is redrawn or invalidated.
		this.rect = rect;
	}	
	
	/**
	 * Override for getting a TouchWidget Proxy, since special messages are
	 * needed to be handled from the parent display.
	 * @return Proxy The Selector Proxy for this TouchWidget.
	 */
	public ISelectorListener.Proxy getSelectorProxy()
	{
		// The proxy is created on first request and reused. It stays null, and null is returned,
		// while the display has no queue manager, so a later call tries again.
		if ( selectorProxy == null ) {
			MessageQueueManager queueManager = touchDisplay.getQueueManager();
			if ( queueManager != null ) {
				selectorProxy = (ISelectorListener.Proxy)queueManager.createProxy( 
					new ISelectorListener.Dispatcher( this ), ISelectorListener.FAMILY);
			}
		}
		return selectorProxy;
	}


	/**
	 * Dispose of this Widget. This must remove any Proxy's that have been created
	 * through <code>getSelectorProxy()</code>.
	 */
	public void dispose()
	{
		// Removes the proxy made by getSelectorProxy, if there is one, before the base dispose.
		if ( selectorProxy != null ) 
			touchDisplay.getQueueManager().removeProxy( selectorProxy );
		super.dispose();
	}
	
    /**
	 * Send a button down message back to the parent display.
     * @param pointerId An identifier for this click.
     * @param point The press location.
     */
    public void selectorDown(int pointerId, Point point){
		// pointerId is not forwarded, so the display receives only the point.
		touchDisplay.down(point);
    }

    /**
     * Send a button up message back to the parent display.
     * @param pointerId An identifier for this click.
     * @param point The release location.
     */
    public void selectorUp(int pointerId, Point point){
		touchDisplay.up(point);
    }

    /**
     * Send the drag action to the parent display.
     * @param point The new location of the pointer for the drag.
     */
    public void selectorMoved(Point point){
		touchDisplay.moved(point);
    }

    /**
     * Send a selector release action to the parent display.
     */
    public void selectorReleased(){
		touchDisplay.released();
    }
}
