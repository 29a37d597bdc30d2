package cip.g3.r2d;

import cip.callui.TraceDefaults;
import cip.comp.Widget2DisplayIF;
import cip.logger.Level;

/**
 * A Widget that displays an AnimatedGraphic and registers it with the AG only while the widget
 * is visible.
 */

public class AnimatedGraphicWidget extends Widget {
	
  AnimatedGraphic ag; // The reference graphic

  Window target;

  /**
   * 0 means not registered, which matches registerInstance's failure value.
   */
  int handle;  // The handle returned from registerInstance

  /**
	 * Constructor for an animated graphic widget.
	 * 
	 * @param wdif The widget display implementations class, must be not null
	 * @param parent The parent window the AGWidget will go in
	 * @param pt The relative point for this actual AG widget Instance
	 * @param ag The initial AG to use
	 * @param background Background for AG
	 * @param flags Flags for the widget surface
	 */
  public AnimatedGraphicWidget(final Widget2DisplayIF wdif, final WidgetWindow parent,
		final Point pt, final AnimatedGraphic ag, final BackgroundIF background, final int flags) {
		
		// The widget rect is sized from one cell of ag.
		super(wdif, parent, new Rect(pt, ag != null ? ag.getSize() : Size.ZERO_ZERO), background, Point.ORIGIN);
		this.ag = ag;
		
	}

  /**
	 * Sets new background and animated graphic and forces a register if visible
	 * 
	 * @param newAG
	 *            The animated graphic to use for animation
	 * @param bif
	 *            The background to use
	 */
  public void setAG(final AnimatedGraphic newAG, final BackgroundIF bif) {
    super.setBackground(bif);
    setAG( newAG );
  }

  /**
	 * Sets new animated graphic and forces a register if visible
	 * 
	 * @param aGraphic
	 *            The animated graphic to use for animation
	 */
  public void setAG(final AnimatedGraphic aGraphic) {
    
    // The handle belongs to the old graphic, so it is unregistered there before ag is replaced.
    if (handle != 0) {
      ag.unregisterInstance(handle);
      handle = 0;
    }

    synchronized (this) {
	    // Set new AG if okay
	    if (aGraphic != null) {
	      
	      // A null argument keeps the old ag but leaves it unregistered.
	      ag = aGraphic;  
	      
	      // If visible, put (new) AG on the parent surface and keep its handle
	      if (getVisible()) {
	        // The display's queue manager must match any earlier registration of this ag, or
	        // registerInstance throws.
	        handle = ag.registerInstance( new RenderPair(parent.getSurface(), rect.getUpperLeft(), 
	        		background, relativeLocation, backgroundRelative, customRelativeRect), 
	        		display.getQueueManager()
	        );
	      }
	    }
    }
  }

  /**
   * Access the currently animated graphic.
   * 
   * @return The animated graphic.
   */
  public AnimatedGraphic getAG() {
    return ag;
  }

  /**
   * Enable or disable the animation for this graphic
   * 
   * @param enable
   *          False to stop animation, true to restart the interval
   */
  public void setAnimationEnabled(final boolean enable) {
	if (ag != null) {
    ag.enableAnimation(enable);
	}
  }

  /**
   * Sets the background to use for this animated graphic and re-registers if visible.
   * 
   * @param newBackground
   *            The background to use, can be null
   */
  public void setBackground(final BackgroundIF newBackground) {
    // Assigned first so that the new RenderPair picks it up.
    this.background = newBackground;
    if (getVisible()) {
      if (handle != 0) {
        ag.unregisterInstance(handle);
        handle = 0;
      }
      synchronized (this) {
        if (ag != null) {
          handle = ag.registerInstance(new RenderPair(parent.getSurface(), rect.getUpperLeft(),
          		background, relativeLocation, backgroundRelative, customRelativeRect),
          		display.getQueueManager()
          );
        }
      }
    }
  }

  /**
   * Draw the background and animated graphic if visible, otherwise unregister the graphic.
   */
  public void render(boolean invalidate) {
	  
	// Exceptions are logged and never propagated out of render.
	try {
	    if (getVisible()) {
	    	
		      synchronized (this) {
		       
		        // The first visible render registers, which also draws. Later renders redraw
		        // through the handle.
		        if ( handle == 0 ) {
				      handle = ag.registerInstance(new RenderPair(parent.getSurface(), rect.getUpperLeft(), 
			            		background, relativeLocation, backgroundRelative, customRelativeRect), 
			            		display.getQueueManager()
			            );
		        } else {
                    ag.renderInstance( handle );
                }
		      }
	    } else {
	        if (  handle != 0 ) {
	          // getVisible() is false in this branch, so the background is not restored.
	          ag.unregisterInstance( handle, getVisible() );
	          handle = 0;
	        }
	      }
	  } catch ( Exception e ) {
		  if ( TraceDefaults.checkLevel( Level.ERROR )
				  && ( e != null ) ) {
			  TraceDefaults.traceInterface.error( this.getClass().getName(), "?", e.toString() );
			  // Each stack frame is logged with placeholders for missing fields.
			  for ( int i = 0; ( ( e.getStackTrace() != null ) && ( i < e.getStackTrace().length ) ); i++ ) {
				  if ( e.getStackTrace()[i] != null ) {
					  TraceDefaults.traceInterface.error( this.getClass().getName(), "?",
							  "FileName: " + ( ( e.getStackTrace()[i].getFileName() == null ) ? "Unknown File" : e.getStackTrace()[i].getFileName() ) );
					  TraceDefaults.traceInterface.error( this.getClass().getName(), "?",
							  "Class   : " + ( ( e.getStackTrace()[i].getClassName() == null ) ? "Unknown Class" : e.getStackTrace()[i].getClassName() ) );
					  TraceDefaults.traceInterface.error( this.getClass().getName(), "?",
							  "Method  : " + ( ( e.getStackTrace()[i].getMethodName() == null ) ? "Unknown Method" : e.getStackTrace()[i].getMethodName() ) );
					  TraceDefaults.traceInterface.error( this.getClass().getName(), "?",
							  "Line    : " + ( ( e.getStackTrace()[i].getLineNumber() < 0 ) ? 0 : e.getStackTrace()[i].getLineNumber() ) );
				  }
			  }
		  }
	  }
  }

  /**
   * Debugging - get a string containing AGWidget information.
   * 
   * @return The information.
   */
  public String toString() {
    return "AGW: " + ag + " rect: " + rect;
  }

  /**
   * Draw the background and animated graphic.
   */
  public void render() {
    render(true);
  }

  /**
   * Set a new relative location and re-register the animated graphic.
   * 
   * @param pt
   *            The new relative location
   */
  public void setRelativeLocation(final Point pt) {
    super.setRelativeLocation(pt);
    if (getVisible()) {
      synchronized (this) {
        if ( handle != 0 )
        {
          // The background is not restored, and the new pair uses pt instead of the
          // relativeLocation field.
          ag.unregisterInstance(handle, false /* don't restore the background */);
          handle = ag.registerInstance(new RenderPair(parent.getSurface(), rect.getUpperLeft(),
          		background, pt, backgroundRelative, customRelativeRect), 
          		display.getQueueManager()
          );
        }
      }
    }
  }

  /** On disposal, release the animated graphic by unregistering the handle. */
  public void dispose() {

    if (handle != 0)
    {
      ag.unregisterInstance(handle);
      handle = 0;
    }

    super.dispose();
  }
  
  /** Hide animated graphic window. */
  public void hide() {

    if (handle != 0)
    {
      ag.unregisterInstance(handle);
      handle = 0;
    }

    super.hide();
  }
  
  /**
   * Hide the AnimatedGraphic using the given restore parameter.
   * 
   * @param restore
   *            If false, the animated graphic is unregistered without
   *            restoring back ground.
   */
  public void hide(final boolean restore) {

    if (handle != 0)
    {
      ag.unregisterInstance(handle, restore);
      handle = 0;
    }

    super.hide(restore);
  }

	/**
   * Show the AnimatedGraphic.
   * 
   */
  public void show() {
	// Registration is skipped while the widget is not attached.
	registerInstance();
	super.show();
  }

  public void setPoint(Point newPoint) {
    // The rect is rebuilt at the new point, then setBackground re-registers if visible.
    rect = new Rect( newPoint, getSize() );
	setBackground(background);
  }

  /**
   * Whether animation is enabled for the current graphic.
   * 
   * @return true if animation is enabled, false otherwise
   */
  public boolean isAnimationEnabled() {
    return ag.isAnimationEnabled();
  }

  /**
   * Access the handle to the widget.  This is the handle to the RenderPair, not the widget
   *
   * @return The handle
   */
  public int getHandle() {
    return handle;
  }


  /**
   * Register with the animated graphic if not yet registered and the widget is attached.
   */
  private void registerInstance() {
    synchronized (this) {
      // All of these are needed to build the RenderPair.
      if (handle == 0 && parent != null && rect != null && display != null)
      {
				handle = ag.registerInstance(new RenderPair(parent.getSurface(), rect.getUpperLeft(),
            		background, relativeLocation, backgroundRelative, customRelativeRect), 
        			display.getQueueManager()
        			);
      }
    } 
  }
}
