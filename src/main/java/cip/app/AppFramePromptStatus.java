package cip.app;

import cip.comp.Widget2DisplayIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.AnimatedGraphicWindowResource;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.logger.Level;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

/**
 * STATUS OF PROMPT .
 * 
 * This class contains status information for the prompt area within the
 * application framework. The status information consists of left and right hand
 * animated graphics as well as the text for the current prompt. Each of them is
 * shown through a shared resource that is requested while there is something
 * to display.
 */

final class AppFramePromptStatus implements IResourceListener {
  /** The name of this text area */
  private final String name;
  /** Reservation for the icon in the upper left-hand corner of the feature */
  private final ResourceReservation leftIconReservation;
  /** Reservation on the text / data for display */
  private final ResourceReservation textReservation;
  /** Reservation for the icon in the upper right-hand corner of the feature */
  private final ResourceReservation rightIconReservation;
  
  /** Cached upper-left-hand icon */
  private AnimatedGraphic leftIcon;
  /** Animated graphic Widget */
  private AnimatedGraphicWidget leftAgw;
  /**
   * Widget of the right-hand icon resource, assigned each time that reservation is granted.
   */
  private AnimatedGraphicWidget rightAgw;
  /** Cached upper-right-hand icon */
  private AnimatedGraphic rightIcon;
  /** The widget that manages the display text. */
  private TextWidget textWidget;
  /** The last prompt */
  private static String lastPrompt = "";

   /**
    * True when the skin mirrors the interface. setLeftIcon and setRightIcon then swap
    * reservations, and the text alignment argument becomes 0 instead of 1.
    */
   private boolean reverseUI = false;

  /**
   * Creates prompt widgets and reservations for the indicated window.
   * 
   * @param widgetDisplay
   * @param window
   * @param name
   * @param modality
   */
  AppFramePromptStatus( Widget2DisplayIF widgetDisplay, WidgetWindow window,
      String name, int modality ) {
    this.name = name;
    // if interface is reversed, reverse positions (and text alignment as well)
    reverseUI = Skin.isUserInterfaceReversed() ;
   
    // Each reservation names this object as its listener, so grants and revocations for all three
    // resources arrive in the callbacks below.
    leftIconReservation = SystemManager.getResource(
        "application.prompt.icon.left").createReservation( this, modality );
    
    rightIconReservation = SystemManager.getResource(
        "application.prompt.icon.right").createReservation(
        this, modality );

    textReservation = SystemManager.getResource( "application.prompt.text" )
        .createReservation( this, modality );

    // The text widget exists before any grant and starts with empty text. Its alignment argument
    // is 0 when reversed and 1 otherwise.
    textWidget = new TextWidget( widgetDisplay, window, new Rect(
        Skin.RECT_PROMPT ), "", reverseUI ? 0 : 1, 
				2,
        Skin.COLOR_LINE_FOREGROUND, Skin. FONT_PROMPT	);
    textWidget.setBackground( Skin.SURFACE_DESKTOP );
    // If text is larger than widget, add ellipsis to text widget
    textWidget.setTextFlags(R2d.getDefaultEllipsis());

  }

  /**
   * Displays the appframe prompt status line.
   */
  void show() {
  }

  /**
   * Hides the appframe prompt status line.
   */
  void hide() {
  }

  /**
   * Disposes all allocated objects associated with the AppFrame prompt status.
   */
  void dispose() {
    // Cached graphics and the text widget are released before the reservations. textWidget is set
    // to null so that a later setText logs and returns.
    if( leftIcon != null ) {
      leftIcon.dispose();
      leftIcon = null;
    } 
    
    if( rightIcon != null ) {
      rightIcon.dispose();
      rightIcon = null;
    }
    
    if( textWidget != null ) {
      textWidget.dispose();
      textWidget = null;
    }

    leftIconReservation.dispose();
    textReservation.dispose();
    rightIconReservation.dispose();
  }

  /**
   * Called when a resource becomes available; only traces the event.
   */
  public void resourceAdded( ResourceReservation reservation, Resource resource ) {
    
    // Only traces the event; display starts in reservationGranted.
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "resourceAdded ( " + resource.getName() + " )");
  }

  public void resourceRemoved( ResourceReservation reservation,
      Resource resource ) {
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "resourceRemoved ( " + resource.getName() + " )");
  }

  /**
   * Receives a callback when a resource is granted to the prompt.
   * 
   */
  public void reservationGranted( ResourceReservation reservation,
      Resource resource ) {
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "reservationGranted ( " + resource.getName() + " )");

    // The reservation object decides which widget receives the resource; the text reservation
    // needs no widget handover.
    if (reservation.equals(leftIconReservation)) {
      // Locks the same object as setIcon, so a graphic cached there while ungranted is seen here
      // when the grant arrives.
      synchronized (leftIconReservation) {
        leftAgw = ((AnimatedGraphicWindowResource) resource).getWidget();
        if (TraceDefaults.checkLevel(Level.INFO))
          TraceDefaults.traceInterface.info(getClass().getName(), "?",
              "reservationGranted - setAG.left ( \"" + leftIcon + "\" )");
        // Shows whatever graphic setIcon cached, which may have been set long before the grant.
        leftAgw.setAG(leftIcon);
        leftAgw.show();
      }
    } else if (reservation.equals(rightIconReservation)) {
      synchronized (rightIconReservation) {
        rightAgw = ((AnimatedGraphicWindowResource) resource)
            .getWidget();
        if (TraceDefaults.checkLevel(Level.INFO))
          TraceDefaults.traceInterface.info(getClass().getName(), "?",
              "reservationGranted - setAG.right ( \"" + rightIcon + "\" )");
        rightAgw.setAG(rightIcon);
        rightAgw.show();
      }
    } else if (reservation.equals(textReservation)) {
      // The text is already held by textWidget, so a text grant only shows the widget again.
      synchronized (textReservation) {
        if (TraceDefaults.checkLevel(Level.INFO))
          TraceDefaults.traceInterface.info(getClass().getName(), "?",
              "reservationGranted - render ( \"" + textWidget.getText() + "\" )");
        textWidget.show();
      }
    }
  } // END reservationGranted(..)

  /**
   * Receives a callback when a resource is taken away from the prompt.
   * 
   */
  public void reservationRevoked( ResourceReservation reservation,
      Resource resource, boolean preemptive ) {
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "reservationRevoked ( " + resource.getName() + " )");

    // The widget is hidden before yield so nothing of this prompt stays shown once the resource is
    // handed back.
    if( reservation.equals( leftIconReservation ) ) {
      leftAgw.hide();
    } 
    
    else if( reservation.equals( rightIconReservation ) ) {
      rightAgw.hide();
    } 
    
    else if( reservation.equals( textReservation ) ) {
      textWidget.hide();
    }

    reservation.yield();
  } // END reservationRevoked(..)

  // ***********************************************************************
  // textual management operations
  // ***********************************************************************
  
  /**
   * Sets the text or data to be displayed.
   * 
   * @param text
   *            The new text to be displayed in the text widget.
   */
  void setText( String text ) {
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "setText ( \"" + text + "\" )");

    // Reached after dispose, which sets textWidget to null.
    if( textWidget == null ) {
      TraceDefaults.traceInterface.crit( getClass().getName(), "setText",
          "textWidget is NULL" );
      return;
    }

    // Keeps the read of the old text and the write of the new one together.
    synchronized( textWidget ) {
      String oldText = textWidget.getText();
      // A null argument never equals the old text, so it always resets the widget to empty.
      if(!oldText.equals(text)) {
        textWidget.setText( text == null ? "" : text );
        if(textReservation.isGranted()) {
          if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "setText - render ( \"" + text + "\" )");
        }
      } 
      // The resource is requested exactly when text is non-null and not empty.
      textReservation.setRequested( text == null ? false : text.length() > 0);
    }
  }

  
  // ***********************************************************************
  // animated graphic management operations
  // ***********************************************************************
  
  /**
   * Sets the animated graphic to be displayed in the upper-left-hand corner of
   * the prompt feature.
   * 
   * @param animatedGraphic
   *            The new animated graphic to be displayed.
   */
  void setLeftIcon( AnimatedGraphic animatedGraphic ) {
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "setLeftIcon ( " + animatedGraphic + " )");

    
    // Fields and reservations follow screen position, not the caller's side. When reversed, the
    // "left" graphic is stored in rightIcon and shown through the right reservation.
    if (reverseUI)
    	setIcon(animatedGraphic, rightIconReservation, true);
    else		
    	setIcon(animatedGraphic, leftIconReservation, false);
  }

  /**
   * Sets the animated graphic to be displayed in the upper-right-hand corner of
   * the prompt feature.
   * 
   * @param animatedGraphic
   *            The new animated graphic to be displayed.
   */
  void setRightIcon( AnimatedGraphic animatedGraphic ) {
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "setRightIcon ( " + animatedGraphic + " )");

    
    if (reverseUI)
    	setIcon(animatedGraphic, leftIconReservation, false);
    else
    	setIcon(animatedGraphic, rightIconReservation, true);
     
  }

  /**
   * Private method to set the actual icon.
   */
  private void setIcon( AnimatedGraphic animatedGraphic,
      ResourceReservation reservation, boolean rightIcon ) {
    // Same lock as reservationGranted, so caching the graphic and handing it to a granted widget
    // cannot interleave with a grant.
    synchronized( reservation ) {

      // Callers pass true together with rightIconReservation and false with leftIconReservation,
      // keeping each field paired with its reservation.
      if(rightIcon) {
        this.rightIcon = animatedGraphic;
      } else {
        this.leftIcon = animatedGraphic;
      }

      // While not granted, the graphic is only cached and is applied in reservationGranted.
      if( reservation.isGranted() ) {
        AnimatedGraphicWindowResource resource = (AnimatedGraphicWindowResource) reservation.getResource();
        if(TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.traceInterface.info( getClass().getName(), "?",
            "setIcon - setAG ( " + animatedGraphic + " )" );
        resource.getWidget().setAG( animatedGraphic );
      }

      // A null graphic withdraws the request; any other graphic requests the resource.
      reservation.setRequested( (animatedGraphic == null ? false : true) );
    }
  }

  
  // ***********************************************************************
  // standard support operations
  // ***********************************************************************
  
  /**
   * Standard toString method returns the name of this object.
   */
  public String toString() {
    return "PromptStatusData (" + name + ")";
  }

  /**
   * Returns the current prompt.
   * 
   * @return the current prompt.
   */
  public final String getPrompt() {
    return textWidget.getText();
  }

  /**
   * Convenience method to notify the AppFrame that the datum that this status
   * object manages has changed.
   * 
   * This is synonymous to the Listener model except the limitation of a single
   * listener is enforced.
   */
  private final void notifyDataChange( String newPromptValue ) {
    // lastPrompt is static, so the last forwarded value is shared by every instance. Only a value
    // differing from it reaches AppFrame.promptChanged.
    if( newPromptValue == null ) {
      throw new NullPointerException( "Null String Argument" );
    }
    if( lastPrompt.equals( newPromptValue ) ) {
      return;
    } else {
      lastPrompt = newPromptValue;
    }
    AppFrame.promptChanged( newPromptValue );
  }

  
}
