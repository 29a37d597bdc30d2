package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;

/**
 * This Widget shows an animated text cursor that tracks the cursor position of a KateWidget.
 */
	
public class CursorWidget extends AnimatedGraphicWidget {
	
  /** The owner of the position  */
  TextPositionRef posRef;
  
  /** The parent text widget */
  KateWidget kate;
  
  /**
   * Read once, after the superclass constructor has sized rect from one cell of AG_CURSOR.
   */
  int cursorWidth = rect.getWidth();
  
  /** The interval at which to flash this cursor */
  public static final int TEXT_CURSOR_INTERVAL = 1;
  
  public static final int DEFAULT_CURSOR_WIDTH = 8;
  
  /**
   * Constructor for the CursorWidget
   * 
   * @param wdif The widget display implementations class, must be not null
   * @param parent The host window the cursor should be added to
   * @param textWidget The text widget the cursor will track
   * @param newPosRef The position referencer that will be tracked by this
   * @param background Background for widget
   */
  public CursorWidget(final Widget2DisplayIF wdif, final WidgetWindow parent, 
                       final KateWidget textWidget, final TextPositionRef newPosRef, 
                       final BackgroundIF background) {
    // Each cursor gets its own copy, so it can register on its own queue manager.
    super(wdif, parent, Point.ORIGIN, Skin.AG_CURSOR.copy(), background, 0);
    posRef = newPosRef;
    kate = textWidget;
  }  
  
  /**
   * Set the Cursor Location to reflect upon the position cursor.  Base on horizontal align of the text
   * @param belowChar Whether to align this cursor below the char
   */
  
  public void setPoint(boolean belowChar) {
	  // horizontal align 0 uses the right aligned placements
	  if (belowChar) {
		  // Horizontal align 0 selects the right-aligned placements.
		  if (kate.getTextHorizontalAlign() == 0) {
		       setPonintBelowCharAlignRight();
		  }
		  else {
		      setPointBelowChar();
		  }
	  } else {
		  if (kate.getTextHorizontalAlign() == 0) {
		      setPointAlignRight();
		  } else {
		      setPoint();
		  }
	  }
  
  }
  /**
   * Place the cursor after the text up to the cursor position, measured from the text start
   */
  public void setPoint() {
	  byte [] extentArray=null;
	  Point set = new Point(  kate.getRelativeLocation(), kate.rectTextBounds.getPosition() );
	  
	  int extentX = 0;
	  if (posRef != null ) {
	 	  
		  if ( kate.getText().equals("")) {
			  set = new Point( set, new Point( 0, kate.getFont().getExtent(" ").getY() ) );
		  }
		  else {
			  extentArray = kate.getExtentEx(kate.DealCharTooLong());
			  int i;
			  // Sums the widths before the cursor, indexed from overlen_pos. With widths {6,8,7}
			  // and the cursor at 2, extentX is 14.
			  for (i=0; i< posRef.cursorPosition - kate.overlen_pos ; i++) {
				  extentX += extentArray[i]; 
			  }
			  
			  int charLen = 0;
			  // Past the last character there is no width to centre on, so the cursor's own width
			  // gives an offset of 0.
			  if ( i > (extentArray.length - 1) ) {
				  charLen = cursorWidth;
			  } else {
				  charLen = (int) extentArray[i];
			  }
			  // Centres the cursor on the character. A char width of 8 and a cursor width of 6
			  // give 1. A character narrower than the cursor shifts it left.
			  int revalcursorWidth = (charLen - cursorWidth) / 2;
			  set = new Point( set, new Point( extentX + revalcursorWidth, kate.getExtent().getY() ) );
		  }
	  }
	  else {
		  if ( kate.getText().equals("")) {
			  set = new Point( set, new Point( 0, kate.getFont().getExtent(" ").getY() ) );
		  }
		  else {
			  set = new Point( set, new Point( kate.getExtent().getX(), kate.getExtent().getY() ) ); 
		  }
	  }
	  setPoint(set);
  }
  
  
  /**
   * Place the cursor below the character at the cursor position, measured from the text start
   */
  public void setPointBelowChar() {
	  byte [] extentArray=null;
	  Point set = new Point(  kate.getRelativeLocation(), kate.rectTextBounds.getPosition() );
	  
	  int extentX = 0;
	  if (posRef != null ) {
		  if ( kate.getText().equals("")) {
	    	  extentX = 0;
			  set = new Point( set, new Point( kate.getExtent().getX(), kate.getFont().getExtent(" ").getY() ) );
	      }
	      else {
			  extentArray = kate.getExtentEx(kate.DealCharTooLong());
			  int i;
			  for (i=0; i< posRef.cursorPosition - kate.overlen_pos ; i++)
				  extentX += extentArray[i]; 
			  
			  int charLen = 0;
			  if (i > (extentArray.length - 1)) {
				  charLen = cursorWidth;
		      }
		      else
		    	  charLen = (int) extentArray[i];
			  // Signed here, so a character narrower than the cursor shifts it left.
			  int revalcursorWidth = (charLen - cursorWidth) / 2;

			  set = new Point( set, new Point( extentX, kate.getExtent().getY() ) );
		 	  
			  // Steps back by the last character's width, then applies the centring offset.
			  set.deltaX( -extentArray[extentArray.length - 1] + revalcursorWidth);
	      }
	    }
		else {
		  if ( kate.getText().equals("")) {
			  set = new Point( set, new Point( kate.getExtent().getX(), kate.getFont().getExtent(" ").getY() ) );
		  }
		  else {
			  set = new Point( set, new Point( kate.getExtent().getX(), kate.getExtent().getY() ) ); 

			  extentArray = kate.getExtentEx(kate.DealCharTooLong());
			  int revalcursorWidth = (extentArray[extentArray.length - 1] - cursorWidth) / 2;
			  set.deltaX( -extentArray[extentArray.length - 1] + revalcursorWidth); 
		  }
		}
		setPoint(set);
  }
  
  /**
   * Place the cursor for right aligned text, measured back from the right end of the text
   */
  public void setPointAlignRight() {
	  byte [] extentArray=null;
	  Point set = new Point(  kate.getRelativeLocation(), kate.rectTextBounds.getUpperRight() );
	  int extentX = 0;
	  
	  if (posRef != null ) {
		  if ( kate.getText().equals("")) {
			  set = new Point( set, new Point( 0, kate.getFont().getExtent(" ").getY() ) );
		  }   
		  else {
			  extentArray = kate.getExtentEx(kate.DealCharTooLong());
			  // Sums widths from the cursor to the end, measured back from the right edge. With
			  // widths {6,8,7} and the cursor at 1, extentX is 15.
			  for (int i=posRef.cursorPosition - kate.overlen_pos; i< extentArray.length; i++)
				  extentX += extentArray[i]; 
			  
			  int charLen = 0;
			  if ((posRef.cursorPosition - kate.overlen_pos) > (extentArray.length - 1)) {
				  charLen = cursorWidth;
		      }
		      else
		    	  charLen = (int) extentArray[posRef.cursorPosition - kate.overlen_pos];
			  // Signed centring offset, the same as in setPointBelowChar.
			  int revalcursorWidth = (charLen - cursorWidth) / 2;
			  set = new Point( set, new Point( -extentX + revalcursorWidth, kate.getExtent().getY() ) ); 
		  }
	  }
	  else {
			  set = new Point( set, new Point( 0, kate.getFont().getExtent(" ").getY() ) );
	  }
	  System.out.println("ppp:: x "+ set.getX()+ "  y: "+ set.getY());
	  setPoint(set);
  }

  /**
   * Place the cursor below the character for right aligned text, measured back from the right end of the text
   */
  public void setPonintBelowCharAlignRight() {
	  byte [] extentArray=null;
	  Point set = new Point(  kate.getRelativeLocation(), kate.rectTextBounds.getUpperRight() );
	  int extentX = 0;
	  
	  if (posRef != null ) {
	    if ( kate.getText().equals("")) {
	    	extentX = 0;
	    	set = new Point( set, new Point( kate.getExtent().getX(), kate.getFont().getExtent(" ").getY() ) );
	    }
	    else {
	      extentArray = kate.getExtentEx(kate.DealCharTooLong());
	      for (int i=posRef.cursorPosition - kate.overlen_pos; i< extentArray.length; i++)
	    	  extentX += extentArray[i]; 
	      
	      int charLen = 0;
	      if ((posRef.cursorPosition - kate.overlen_pos) > (extentArray.length - 1))
	    	  charLen = cursorWidth;
	      else
	    	  charLen = (int) extentArray[posRef.cursorPosition - kate.overlen_pos];
	      int revalcursorWidth = (charLen - cursorWidth) / 2;
	
	      set = new Point( set, new Point( -extentX, kate.getExtent().getY() ) );
	      
	      set.deltaX( -extentArray[extentArray.length - 1] + revalcursorWidth); 
	    }
	  }
	  else {
			  if ( kate.getText().equals("")) {
				  set = new Point( set, new Point( kate.getExtent().getX(), kate.getFont().getExtent(" ").getY() ) );
			  }
			  else {
				  set = new Point( set, new Point( 0, kate.getExtent().getY() ) ); 

				  extentArray = kate.getExtentEx(kate.DealCharTooLong());
				  int revalcursorWidth = (extentArray[extentArray.length - 1] - cursorWidth) / 2;
				  set.deltaX( -extentArray[extentArray.length - 1] + revalcursorWidth); 
			  }
	  }
	  setPoint(set);
  }

  /**
   * Overriden set point to set/modify point, while a check is done whether this new Point has
   * not changed, thus no repaint occurs
   * 
   * @param newPoint
   */
  @Override
  public void setPoint(Point newPoint) {
    
	// move y one pixel down
	newPoint.deltaY( 1);
	  
    // Re-registers only when the position actually changes, so an unchanged cursor is not redrawn.
    if (newPoint.getX() != rect.getX() ||
       newPoint.getY() != rect.getY())
      super.setPoint(newPoint);
  }
}
