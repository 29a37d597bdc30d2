package cip.callui;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.CursorWidget;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.KateWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.WidgetWindow;

public final class CallItemDisplay extends ListItemDisplay implements KateWidget2DisplayIF,
        ScrollableDisplayIF
{
  private KateWidget itemWidget;
  private AnimatedGraphicWidget callStateWidget;
  private GraphicWidget precedence;
  private CursorWidget cursor;
  /**
   * This is shared by all instances. It must be set before any batchComplete that has invalidate
   * set.
   */
  private static WidgetWindow lineWindow = null;

  private BackgroundIF currentSelectedBubble;
  private BackgroundIF currentUnSelectedBubble;

  private Point currentOffset = null;

  private BackgroundIF currentBubble;
  private String callerName = "";
  private BackgroundIF precedenceGraphic;

  private GraphicWidget leftIcon = null;
  private GraphicWidget rightIcon = null;
  private GraphicWidget dialIcon = null;
  private boolean useAlpha = true;
  private boolean reverseUI = false;

  private int lineInstance;
  private Rect CallRect;

  private boolean isPrecedence = false;
  private int lineType;

  /** Draw display around a call. */
  final class CollectPinCodeBubble implements DrawDisplayItemIF
  {
    /**
     * These copy the outer widget references once, when the bubble is built. Reassigning the outer
     * fields later does not reach this bubble.
     */
    private KateWidget myDialedDigits = itemWidget;
    private AnimatedGraphicWidget myCallStateWidget = callStateWidget;
    private CursorWidget myCursor = cursor;
    private GraphicWidget myPrecedence = precedence;
    
    /**
     * In the inline precedence layout the precedence icon spans x 25 to 45, so the number moves
     * from x 28 to x 50. In the stacked layout the state icon goes up to y 5 and precedence sits
     * below it at y 29.
     */
    final Rect RECT_CB_CALL_STATE = new Rect( 3, 17, 20, 20);
    final Rect RECT_CB_CALL_DIALED_NUMBER = new Rect( 28, 17, 164, 20);
    final Rect RECT_CB_CALL_DIALED_NUMBER_1 = new Rect( 50, 17, 164, 20);
    final Rect RECT_CB_CALL_STATE_1= new Rect( 3, 5, 20, 20); 
    final Rect RECT_CB_CALL_PRECEDENCE= new Rect( 3, 29, 20, 20);
    final Rect RECT_CB_CALL_PRECEDENCE_1= new Rect( 25, 17, 20, 20);
    /**
     * The three- and four-line layout mirrors the others: the number spans x 4 to 164 and the
     * icons sit on the right at x 173.
     */
    final Rect RECT_CB_CALL_STATE_34line = new Rect( 173, 17, 20, 20);
    final Rect RECT_CB_CALL_DIALED_NUMBER_34line = new Rect( 4, 17, 160, 20);
    final Rect RECT_CB_CALL_STATE_1_34line= new Rect( 173, 5, 20, 20);
    final Rect RECT_CB_CALL_PRECEDENCE_34line= new Rect( 173, 29, 20, 20);    

    /**
     * CallRect must be set before this bubble is constructed, or this throws. The size is fixed
     * from then on and is not updated if CallRect changes.
     */
    private final Size mySize = new Size(CallRect.getWidth(), CallRect.getHeight());
    private boolean invalidate = true;

    public CollectPinCodeBubble()
    {
      setMode();

      myDialedDigits.setText(callerName);
      
      if (lineType == 2)
      myCallStateWidget.setAG( Skin.AG_INTERCOM_ONHOOK_WHITE_LINE);
      else
      myCallStateWidget.setAG( Skin.AG_OFFHOOK_SELECTED_LINE );  
      
      myPrecedence.setGraphic( precedenceGraphic);
      
      setRect();     

      //draw bubble
      drawBubble(mySize, false);
      // setBackground and setForeground both read currentBubble as it stands after drawBubble.
      setBackground();
      setForeground();

      show();
      render();
      callerNameChanged();
      // This makes the next batchComplete invalidate the line window once.
      invalidate = true;
    }

    public void setRect()
    {
      if( lineInstance < 3)
      {
      // In this layout the precedence icon sits inline, so only the number's rectangle depends on
      // isPrecedence. The state icon stays at RECT_CB_CALL_STATE.
      if((Skin.SNOOPY_MODEL == 2122)||(Skin.MODEL_XX4X_SHOW_XX2X))
      {  	  
    	myCallStateWidget.setPoint( verifyRect(RECT_CB_CALL_STATE).getUpperLeft());
        myPrecedence.setRect( verifyRect(RECT_CB_CALL_PRECEDENCE_1), false);
        myDialedDigits.setHorizontalAlignment( getAlignment12() );
        
        if(isPrecedence)
        {
         myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER_1));	
        } else
         {myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER));
         }
         
       }else
       {
    	  if( isPrecedence)
    	  {
    		  myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_1).getUpperLeft());
    	  }else
    	  {
    		  myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE).getUpperLeft());
    	  }
        myPrecedence.setRect( verifyRect( RECT_CB_CALL_PRECEDENCE), false);        
        myDialedDigits.setHorizontalAlignment(1);
        myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER));    
       }
      } else
      {
        myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER_34line));
        myDialedDigits.setHorizontalAlignment( 0);
        if( isPrecedence)
        {
          myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_1_34line).getUpperLeft());
        }	else
        {
          myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_34line).getUpperLeft());
        }	

        myPrecedence.setRect( verifyRect( RECT_CB_CALL_PRECEDENCE_34line), false);
      }
      // This runs after the layout above, so reverseUI overrides the state widget's background
      // offset in every layout.
      if ( reverseUI )
        myCallStateWidget.setBackgroundRelativeRect( Skin.RECT_CB_CALL_STATE );

      // The cursor is repositioned after the digits rectangle may have moved.
      myCursor.setPoint( false);
    }

    public String getLabel() { return myDialedDigits.getText(); }

    private void setBackground()
    {
      myDialedDigits.setBackground( currentBubble);
      myCallStateWidget.setBackground( currentBubble);
      myCursor.setBackground( currentBubble);
      myPrecedence.setBackground( currentBubble);
      // The side icons are touched only when useAlpha() is true. setLocation, hide, show and
      // dispose use the same gate.
      if ( useAlpha())
      {
        leftIcon.setBackground( currentBubble );
        rightIcon.setBackground( currentBubble );
        dialIcon.setBackground( currentBubble );
      }
    }

    private void setForeground()
    {
      // This compares references. A bubble that is neither the selected nor the unselected one
      // leaves the text colour as it was.
      if( currentBubble == currentSelectedBubble )
        myDialedDigits.setTextColor( PaletteEntry.WHITE );
      else if ( currentBubble == currentUnSelectedBubble )
        myDialedDigits.setTextColor( PaletteEntry.BLACK );
    }

    public void focusChanged()
    {
      drawBubble(mySize, false);
      setBackground();
      setForeground();
      render();
      invalidate = true;
    }

    public void callRefrenceChanged()
    {
    }

    public void stateChanged()
    {
      myCallStateWidget.render();
    }

    public void dialedDigitsChanged()
    {
      drawDialIcon();          
      drawLeftIcon();
      drawRightIcon();
      myDialedDigits.setText( callerName);
      myDialedDigits.render(); 
      myCursor.setPoint(false);
      myCursor.render(false);
      
    }

    public void callerNameChanged()
    {
    	drawDialIcon();          
        drawLeftIcon();
        drawRightIcon();
        myDialedDigits.setText( callerName);
        myDialedDigits.render(); 
        myCursor.setPoint(false);
        myCursor.render(false);    	
    }

    public void callerNumberChanged()
    {
     
    }

    public void callerSecureChanged()
    {
     
    }

    public void redirectedNumberChanged() 
    { 
      
    }

    public void dialedNumberChanged() 
    { 
      
    }

    /**
     * This repeats the placement rules of setRect, because the precedence flag moves the state
     * icon or the number.
     */
    public void precedenceChanged() 
    { 
      myPrecedence.setGraphic( precedenceGraphic);
      if( lineInstance < 3)
      {
      	if((Skin.SNOOPY_MODEL == 2122)||(Skin.MODEL_XX4X_SHOW_XX2X))
      	{
         myPrecedence.setRect( verifyRect(RECT_CB_CALL_PRECEDENCE_1), false);  
      	 if( isPrecedence)
         {
          myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER_1));
     
         } else
          {myDialedDigits.setRect( verifyRect( RECT_CB_CALL_DIALED_NUMBER));
          }	      
        }else
        	{
        	  	if( isPrecedence)
        	    {
        	  		myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_1).getUpperLeft());
        	   	} else
        	    {
        	        myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE).getUpperLeft());
        	    }
               myPrecedence.setRect( verifyRect( RECT_CB_CALL_PRECEDENCE), false);
        	}
        
      }else
      {
        if( isPrecedence)
        {
          myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_1_34line).getUpperLeft());
        } 	else
        {
          myCallStateWidget.setPoint( verifyRect( RECT_CB_CALL_STATE_34line).getUpperLeft());
        }	
        myPrecedence.setRect( verifyRect( RECT_CB_CALL_PRECEDENCE_34line), false);  
      }

      myCursor.setPoint( false);
      myPrecedence.render();
      myCallStateWidget.render();  
    
    }

    public void stateLabelChanged() 
    { 
    }

    protected void setLocation()
    {
      myDialedDigits.setRelativeLocation( currentOffset );
      myCallStateWidget.setRelativeLocation( currentOffset );

      if ( useAlpha())
      {
        leftIcon.setRelativeLocation( currentOffset );
        rightIcon.setRelativeLocation( currentOffset );
        dialIcon.setRelativeLocation( currentOffset );
      }
    }

    public void locationChanged()
    {
    }

    public void timerChanged(long time) 
    { 
    	
    }

    public void render() 
    {
      drawDialIcon();          
      drawLeftIcon();
      drawRightIcon();
      myDialedDigits.render(false);
      myCursor.render(false);
      // The precedence icon is drawn and shown only when isPrecedence is true, but hide always
      // hides it.
      if( isPrecedence)
      myPrecedence.render(false);
      
    }

    public void dispose() 
    { 
      myDialedDigits = null;
      myCallStateWidget = null;
      
      if ( useAlpha())
      {
      // These are the outer class's own fields, not copies. Clearing them affects the whole
      // CallItemDisplay.
      leftIcon = null;
      rightIcon = null;
      dialIcon = null;
      }
      
      myCursor = null;  
  
      myPrecedence = null;
     
    }

    public void hide() 
    { 
      myDialedDigits.hide(false);
      myCallStateWidget.hide(false);
      if ( useAlpha() )
      {
      leftIcon.hide( false );
      rightIcon.hide( false );
      dialIcon.hide( false );
      }
      myCursor.hide(false);
      myPrecedence.hide(false);
    
    }

    public void show() 
    { 
        myDialedDigits.show();
        myCallStateWidget.show();
        if ( useAlpha() )
        {
        leftIcon.show();
        rightIcon.show();
        dialIcon.show();
        }
        myCursor.show();
        if( isPrecedence)
        myPrecedence.show();
        
    }

    public void batchBegin()
    {
      // batchBegin and batchEnd pass the same value. Keep the two equal.
      R2d.batchBegin( 536870912);
    }

    public void batchComplete()
    {
      R2d.batchEnd( 536870912);
      // lineWindow is static and shared by every call item. It is invalidated only when this
      // bubble flagged a change since the last batch.
      if ( invalidate )
      {
        lineWindow.invalidate();
        invalidate = false;
      }
    }

    public Size getSize() { return mySize; }

    public void labelChanged() 
    { 
      
    }

    public void callInfoChanged()
    {
    	drawDialIcon();          
        drawLeftIcon();
        drawRightIcon();
        myDialedDigits.setText( callerName);
        myDialedDigits.render(); 
        myCursor.setPoint(false);
        myCursor.render(false);	
    }
  }

  // interface by which inner classes know what kind of call item they are drawing
  private interface DrawDisplayItemIF
  {
    public void focusChanged();
    public void callRefrenceChanged();
    public void stateChanged();
    public void dialedDigitsChanged();
    public void callerNameChanged();
    public void callerNumberChanged();
    public void callerSecureChanged();
    public void redirectedNumberChanged();
    public void dialedNumberChanged();
    public void precedenceChanged();
    public void stateLabelChanged();
    public void callInfoChanged();
    public void locationChanged();
    public void timerChanged( long time);
    public void labelChanged();
    public void render();
    public void dispose();
    public void setRect();
    public void hide();
    public void show();
    public void batchBegin();
    public void batchComplete();
    public Size getSize();
    public String getLabel();
  }
}
