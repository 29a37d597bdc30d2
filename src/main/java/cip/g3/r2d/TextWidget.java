package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;

/**
 * Renders a piece of text to the display at a given location, aligned using the 
 * given vertical and horizontal alignment.
 * 
 **/
public class TextWidget extends Widget 
{
	/**
	 * Specify Right alignment
	 */
	public final static int ALIGN_RIGHT = 0; 
	
	/**
	 * Specify Left alignment
	 */
	public final static int ALIGN_LEFT = 1;
	
	/**
	 * Specify Center alignment
	 */
	public final static int ALIGN_CENTER = 2;
	
	/**
	 * Specify Top alignment
	 */
	public final static int ALIGN_TOP = 0;
	
	/**
	 * Specify Bottom alignment
	 */
	public final static int ALIGN_BOTTOM = 1;

	protected Font					font;
	/**
	 * Only ALIGN_RIGHT and ALIGN_CENTER move the text. Any other value, ALIGN_LEFT included, keeps
	 * it at the left edge.
	 */
	int								textHorizontalAlign;
	/**
	 * Only ALIGN_BOTTOM and ALIGN_CENTER move the text down. Any other value, ALIGN_TOP included,
	 * keeps it at the top.
	 */
	int								textVerticalAlign;
	protected PaletteEntry			textColor;
	protected PaletteEntry			backgroundTextColor = PaletteEntry.ALPHAMASK;
	protected String				text;
	protected Rect					rectTextBounds;
	int								realExtentWidth = 0; // the width of the unbounded text
	protected Size					extent;
	/**
	 * While true, getUnboundedExtentWidth measures the text again instead of using the cached
	 * width.
	 */
	private boolean					realExtentInvalid = true; // used to invalidate realExtentWidth
	protected int					textFlags = 0;
	/**
	 * rectWidthDirty forces the next setTextAndCalculateExtent to remeasure even when the text is
	 * unchanged. It is cleared only after that remeasure.
	 */
	protected boolean				rectWidthDirty = false;
	
	/**
	 * Constructor for creating a TextWidget at a specific screen location (relative to its parent)
	 * <BR>The horizontal align and vertical alignment of the text within the surrounding rectangle 
	 * are set using the horizontal and vertical align parameters.
	 * @param wdif Widget2DisplayIF interface for the parent display 
	 * @param parent parent WidgetWindow for this instance
	 * @param rect the rectangle in which to horizontally & vertically align the text
	 * @param text the string of text to display
	 * @param horizontalAlignMode the horizontal layout of the rectangle with respect to the text bounds
	 * @param verticalAlignMode the vertical layout of the rectangle with respect to the text bounds
	 * @param textColor the color of the text
	 * @param font the font of the text
	 */
	public TextWidget( Widget2DisplayIF wdif, WidgetWindow parent, Rect rect, String text, int horizontalAlignMode, int verticalAlignMode, PaletteEntry textColor, Font font )
	{
		super( wdif, parent, rect.getUpperLeft(), rect.getSize() );
        
		// setText runs last because the bounds depend on rect, the font and both alignments.
		this.rect = rect;
		if ( font == null ) this.font = Skin.FONT_TEXT;
		else this.font = font;
		
		textHorizontalAlign = horizontalAlignMode;
		textVerticalAlign = verticalAlignMode;

		this.textColor = textColor;
		// setText can be overridden, and an override runs here before the subclass's own fields
		// are set.
		setText( text );
	}
    /**
     * Set the flags for the text.
     * @param flags
     */
    public void setTextFlags(int flags) {
        this.textFlags = flags;
    }
    public void addTextFlags(int flags) {
        this.textFlags |= flags;
    }
    public void rmTextFlags(int flags) {
        this.textFlags &= ~flags;
    }
     
    /**
     * Set the text color of the widget.
     * @param newTextColor The new color to set.
     */
    public void setTextColor(PaletteEntry newTextColor)
    {
        this.textColor = newTextColor;
    }

    /**
     * Set the text color and background color of the widget.
     * @param newTextColor The new text color to set.
     * @param newBackgroundColor The new background color to set.
     */
    public void setTextColor(PaletteEntry newTextColor, PaletteEntry newBackgroundColor)
    {
        this.textColor = newTextColor;
        this.backgroundTextColor = newBackgroundColor;
        setBatch(4);
    }

    /**
     * Renders this widget.<BR>
	 * Extenders should implement this method and make sure that the
	 * <CODE>parentWindow.invalidate</CODE> function is called so the display
	 * is synchronized.
	 * @param updateWindow boolean parameter indicating whether this widget should cause its
	 * parent window to be invalidated or not
	 */
	public void render( boolean updateWindow )
	{
        
        if (parent!=null) {
            if ( getVisible() ) 
            {   
                renderBackground();
                // Null or empty text draws only the background.
                if (text!=null && text.equals("")==false) {
                    if (clipRect==null) {
                    	// DealCharTooLong supplies the drawn string, so subclasses can shorten it
                    	// without changing text.
                    	parent.getSurface().text( DealCharTooLong(), font, textColor, this.backgroundTextColor, rectTextBounds, relativeLocation,
                    	        r2dBatchFlag+textFlags );
                    }
                    else {
                    	parent.getSurface().text( DealCharTooLong(), font, textColor, this.backgroundTextColor, rectTextBounds, 
                    	        relativeLocation, clipRect, r2dBatchFlag+textFlags );
                    }
                }
            }
            // The parent is invalidated whether or not the widget is visible.
            if(updateWindow){
                getParent().invalidate(rect, relativeLocation );
            }
        }
    }

	public void render( )
	{
		render(true);		
	}

	/**
	 * Set the background (if given), relative location and text.
	 * @param text
	 * @param backgroundWidget
	 * @param relativeLocation
	 */
	public void setText( String text, BackgroundIF backgroundWidget, Point relativeLocation ) 
	{
		setBackground( backgroundWidget );
		super.setRelativeLocation( relativeLocation );
		setText( text );
	}
	
	/**
	 * Sets the string of text to display
	 * @param newText the new string to display
	 */
	public void setText( String newText ) 
	{ 
		// changes its bounds on;y if necessary
		setTextAndCalculateExtent( newText );
	}

	/**
	 * Sets the string of text to display and calculates where it sits within
	 * the defined rectangle.
	 * @param newText the new string to display
	 */
	protected void setTextAndCalculateExtent( String newText ) 
	{
		// A null newText keeps the current text. The extent is remeasured only when the text
		// changed or rectWidthDirty is set, but the bounds below are always recomputed.
		if ( newText != null && ( ! newText.equals( text ) || rectWidthDirty ) ) {
			
			text = newText;

			// recalculate the extents
			setExtent();
			rectWidthDirty = false;
		}
		// extent is still null here when no measurement has happened yet or the font rejected the
		// text.
		if ( extent == null )
		{
		    setExtent();
		    if ( extent == null ) extent = new Size( 0, 0 );
		}
        int leftCoord   = rect.getLeft();
        int topCoord    = rect.getTop();
        int textWidth   = extent.getX();
        int textHeight  = extent.getY();

        // Null or empty text still gets the height of one space, so vertical alignment places an
        // empty field like a line of text.
        if( text == null || text.equals( "" ) )
            textHeight	= getFont().getExtent( " " ).getY();
            
        Size aSize  = getSize();
        int boxWidth    = aSize.getX();
        int boxHeight   = aSize.getY();
                       
        // Text at least as wide as the box is cut to the box width and stays at the left edge,
        // whatever the alignment.
        if( textWidth >= boxWidth ) {
        	textWidth = boxWidth;
        } else {
        	// adjust the rectTextBounds variable accordingly
        	switch( textHorizontalAlign ) {
	        	case ALIGN_RIGHT:
	        		leftCoord += boxWidth - textWidth;
	        		break;
		        case ALIGN_CENTER:
		        	// center the text horizontally by moving the left coordinate
		        	leftCoord += ( boxWidth - textWidth ) / 2;
		        	// This nudge applies when the centred offset rounds to zero. For example, with
		        	// a 100 pixel box and 99 pixel text, (100 - 99) / 2 = 0, so the left edge
		        	// moves by 1.
		        	if ( leftCoord == rect.getLeft() ) leftCoord += 1;
			}	
       }

        if( textHeight >= boxHeight ) {
        	textHeight = boxHeight;
        } else {
        	// adjust the rectTextBounds variable accordingly
        	switch( textVerticalAlign ) {
	        	case ALIGN_BOTTOM:
	        		topCoord += boxHeight - textHeight;
	        		break;
	        	case ALIGN_CENTER:
	        		// center the text vertically
	        		topCoord += ( boxHeight - textHeight ) / 2;
        	}	
        }

		rectTextBounds = new Rect( leftCoord, topCoord, textWidth, textHeight );
	}
	
	/**
	 * Gets the string displayed by this TextWidget.
	 * @return String The String value of this TextWidget.
	 */
	public String getText()
	{
		return text;
	}
	/**
	 * Retreive the Font for this Widget.
	 * @return font this Widget is using.
	 */
	public Font getFont(){
		return this.font;
	}
    /**
     * Set a new Font and recalculate the widget's bounds.
     * @param newFont The new Font to use for rendering this Widget.
     */
    public void setFont(Font newFont){
        if ( newFont != font ) rectWidthDirty = true;
        this.font = newFont;
        
        // force recalculation of extents and bounds.
        setText( text );
    }
	/**
	 * Set a new Font and recalculate the widget's bounds.
     * Call this version of setFont() when the font of the widget
     * changes (to something the same pixel width as the old font)
     * but the string remains the same.
     * This is to force recalculation of extents and bounds.
	 * @param newFont
	 * @param bsetRectWidthDirty
	 */
	public void setFont(Font newFont, boolean bsetRectWidthDirty ){
	    this.rectWidthDirty = bsetRectWidthDirty;
	    // Setting the flag before setFont makes its setText remeasure even though the text is
	    // unchanged.
	    setFont(newFont);
	}
	/**
	 * Dispose of this Widget. Note that this widget is always safe to
	 * dispose.
	 */
	public void dispose()
	{
		super.dispose();
		// release resources here
		text = ""; 
	}
	
	/**
	 * Set both the rectangle and the location of TextWidget.
	 * @param rect The new relative rectangle for this widget.
	 * @param location The new relative location for this widget. 
	 */
	public void setRelativeRectWithLocation( Rect rect, Point location )
	{
		setRect(rect);
		setRelativeLocation( location );
	}

	/**
	 * Set the Rect, based on Display coordinates, of this TextWidget.
	 * Recalculate the extent and text bounds.
	 * @param rect The new Rect for this widget.
	 */
	public void setRect(Rect rect) 
	{
		// set a flag indicating that the width of the rectangle has
		// changed, so the extent of the text must be recalculated
		if ( this.rect.getWidth() != rect.getWidth() ) rectWidthDirty = true;
	
		// changes its bounds on;y if necessary
		this.rect = rect;
		
		// Only a change of width marks the extent dirty. A move or a change of height only
		// recomputes the bounds.
		setTextAndCalculateExtent(text);
	}
	
	/**
	 * Get the width of the text extent without wrapping
	 */
	public int getUnboundedExtentWidth()
	{
	    if (realExtentInvalid) {
	        // This width is measured without a width limit or flags, and cached until setExtent or
	        // setRealExtentInvalid marks it stale.
	        realExtentWidth = font.getExtent( text).getX();
	        realExtentInvalid = false;
	    }
	    return realExtentWidth;
	}
	
	/**
	 * Gets a copy of the text extent, calculating it first if needed.
	 * @return The extent Size of the text.
	 */
	public Size getExtent()
	{
		if ( extent == null ) {
			setExtent();
		}
		// A copy is returned so callers cannot change the cached extent.
		return new Size( extent.getX(), extent.getY() );
	}
	
	public void setExtent()
	{
		if ( text != null && ! text.equals( "" ) ) {
			try {
				// measure the extent of the text as it will be drawn
			    extent = font.getExtent( DealCharTooLong(), rect.getWidth(), this.textFlags );
			}
			catch ( IllegalArgumentException e ) {
				// When the font rejects the text, the previous extent and realExtentInvalid stay
				// as they were.
				return;
			}
			realExtentInvalid = true;
		}
		else {
			extent = new Size( 0, 0 );
			realExtentWidth = 0;
			realExtentInvalid=false; // do not reset this to true since it is fixed at 0
		}
 	}
	
	/**
	 * Returns null for null or empty text, or when the font rejects it. Otherwise the text is
	 * measured with the rect width and the text flags.
	 */
	public byte[] getExtentEx(String text) {
	    byte[] extents = null;
		if ( text != null && ! text.equals( "" )) {
			try {
				extents	= font.getExtentEx( text, rect.getWidth(), this.textFlags );
			}
			catch ( IllegalArgumentException e ) {
				return null;
			}
		}
	    return extents;
	}

	/**
	 * Set the horizontal text alignment
	 * @param mode	One of the ALIGN_* constants
	 */
	public void setHorizontalAlignment( int mode )
	{
		textHorizontalAlign = mode;
		// Changing the alignment sets rectWidthDirty so the extent is remeasured, as it is after a
		// width change.
		rectWidthDirty = true;
		setTextAndCalculateExtent(text);
	}
	
	/**
	 * Set the vertical text alignment
	 * @param mode	One of the ALIGN_* constants
	 */
	public void setVerticalAlignment( int mode )
	{
		textVerticalAlign = mode;
		rectWidthDirty = true;
		setTextAndCalculateExtent(text);
	}
	
	/**
	 * Set the flag that the current real extent should be invalidated to force re-sizing
	 * the next call to getUnboundedExtent()
	 */
	public void setRealExtentInvalid()
	{
	    realExtentInvalid = true;
	}

	/**
	 * Function to get the value of textHorizontalAlign.
	 */
	public int getTextHorizontalAlign()
	{
		return textHorizontalAlign;	
	}
	
	
	/**
	 * Function to get the value of textVerticalAlign.
	 */
	public int getTextVerticalAlign()
	{
		return textVerticalAlign;	
	}
	
	/**
	 * getRectTextBounds
	 * @return rectTextBounds
	 */
	public Rect getRectTextBounds() {
		return rectTextBounds;
	}
    /**
     * Returns the text to draw. Extenders can override this to
     * truncate or wrap the text as necessary.
     * @return String of the character that can be displayed.
     */
    public String DealCharTooLong() {
        return text;
    }
}
