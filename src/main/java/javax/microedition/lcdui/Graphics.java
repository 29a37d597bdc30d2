package javax.microedition.lcdui;

import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Size;
import cip.g3.r2d.Surface;
import cip.g3.r2d.Window;

/** 
 * Implements a graphics context
 * Has methods for handling color, clipping, draworing figures, drawing and
 * manipulation images & drawing Text
 */
public class Graphics
{
    //=========================================
    // Constants
    //=========================================
    /**
     * Flag to center an object or part of an object horizontally.  
     */
    public static final int HCENTER = 1;
    /**
     * Flag to center an object or part of an object vertically.  
     */
    public static final int VCENTER = 2;
    /**
     * Flag to align an object or part of an object to the left.  
     */
    public static final int LEFT = 4;
    /**
     * Flag to align an object or part of an object to the right.  
     */
    public static final int RIGHT = 8;
    /**
     * Flag to align an object or part of an object to the top.  
     */
    public static final int TOP = 16;
    /**
     * Flag to align an object or part of an object to the bottom.  
     */
    public static final int BOTTOM = 32;
    /**
     * Flag to align an object or part of an object to the baseline.  
     */
    public static final int BASELINE = 64;

    // Reference for Image Anchor
    final int ILLEGAL_IMAGE_ANCHOR[] = new int[] {
	HCENTER | LEFT,
	HCENTER | RIGHT,
	LEFT | RIGHT,
	HCENTER | LEFT | RIGHT,
	TOP | BOTTOM,};

    // Reference for String Anchor
    final int ILLEGAL_STRING_ANCHOR[] = new int[] {
	VCENTER,
	BOTTOM | BASELINE,
	TOP | BOTTOM | BASELINE,
	TOP | BASELINE,};

    // Reference for Region Anchor
    final int ILLEGAL_REGION_ANCHOR[] = new int[] {
	TOP | BOTTOM,
	BOTTOM | BASELINE,
	TOP | BASELINE,
	TOP | BOTTOM | BASELINE,
	HCENTER | LEFT,
	HCENTER | RIGHT,
	LEFT | RIGHT,
	HCENTER | LEFT | RIGHT,

    };

    /**
     * Indicates the style for solid line. Used for setting the stroke style.
     * @see #setStrokeStyle
     * @see #getStrokeStyle
     */
    public static final int SOLID = 0;
    /**
     * Indicates the style for dotted line. Used for setting the stroke style.
     * @see #setStrokeStyle
     * @see #getStrokeStyle
     */
    public static final int DOTTED = 1;         

    private PaletteEntry theColor = PaletteEntry.BLACK;

    private Rect clipRect;
    private Rect surfaceRect;  //Bounds of the drawable area
    private Rect systemClipRect;
    private Rect actualClipRect;
    private Rect tempRect;
    /**
     * Scratch objects reused by every drawing call instead of allocating per call. They are only
     * touched while r2dLock is held, and the internal drawing methods rely on their callers
     * holding it.
     */
    private Point tempPoint, tempPoint2, tempPoint3;

    /**
     * Non-null only for contexts created from a Window. copyArea uses it to tell display contexts
     * apart.
     */
    Window window = null;
    Surface theSurface = null;
    private int transX = 0;
    private int transY = 0;
    private Font currentFont = Font.getDefaultFont();
    private int strokeStyle = SOLID;

    /* Lock Object for Synchronizing Graphics operations */
    private static final Object r2dLock = new Object();

    /**
     * There is no underlying graphics object.
     * @return always null
     */
    Graphics getGraphics()
    {
	return(null);
    }

    /**
     * Draws the outline of a circular or elliptical arc covering the specified rectangle, using the current color and stroke style.
     * @param x The x coordinate of the upper-left corner of the arc to be drawn.
     * @param y The y coordinate of the upper-left corner of the arc to be drawn.
     * @param width The width of the arc to be drawn.
     * @param height The height of the arc to be drawn.
     * @param startAngle The beginning angle.
     * @param arcAngle The angular extent of the arc, relative to the starting angle.
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
	// A zero or negative size draws nothing and raises no error. The same guard appears on the
	// other sized shapes.
	if((width > 0) && (height > 0))
	{
	    synchronized(r2dLock)
	    { internalArc(x, y, width, height, startAngle, arcAngle, false); }
	}
    }

    /**
     * Fills a triangular area bounded by the specified three points with the current color. 
     *@param x1 The x coordinate of the first corner point of the triangle,.
     * @param y1 The y coordinate of the first corner point of the triangle.
     *@param x2 The x coordinate of the second corner point of the triangle.
     * @param y2 The y coordinate of the second corner point of the triangle.
     *@param x3 The x coordinate of the third corner point of the triangle.
     * @param y3 The y coordinate of the ithird corner point of the triangle.
     */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
	// There is no size guard here, so degenerate triangles are passed to the surface as they are.
	synchronized(r2dLock)
	{ internalTriangle(x1, y1, x2, y2, x3, y3, true); }
    }

    /**
     * Fills a circular or elliptical arc covering the specified rectangle, using the current color.
     * @see #fillTriangle
     * @param x The x coordinate of the upper-left corner of the arc to be filled.
     *@param y The y coordinate of the upper-left corner of the arc to be filled.
     *@param width The width of the arc to be filled.
     *@param height The height of the arc to be filled.
     *@param startAngle The beginning angle.
     *@param arcAngle The angular extent of the arc, relative to the starting angle.
     */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {

	if((width > 0) && (height > 0))
	{
	    synchronized(r2dLock)
	    { 	
		internalArc(x, y, width, height, startAngle, arcAngle, true); 
	    }
	}
    }

    /**
     * Fills the specified rounded corner rectangle with the current color.
     * @param x The x coordinate of the upper-left corner of the rectangle to be filled.
     *@param y The y coordinate of the upper-left corner of the rectangle to be filled.
     *@param width The width of the rectangle to be filled.
     *@param height The height of the rectangle to be filled.
     *@param arcWidth The horizontal diameter of the arc at the four corners.
     *@param arcHeight The vertical diameter of the arc at the four corners.
     *@see #clipRect
     */
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
	if((width > 0) && (height > 0))
	{
	    synchronized(r2dLock)
	    { 
		internalRoundRect(x, y, width, height, arcWidth, arcHeight, true); 
	    }
	}
    }
    /** 
     * Draws a line between the coordinates <CODE>x1, y1</CODE> and <CODE>x2, y2</CODE> using the current color and the stroke style 
     * @param x1 - the x coordinate of one end of the line.
     * @param y1 - the y coordinate of the same end of the line.
     * @param x2 - the x coordinate of the other end of the line.
     * @param y2 - the y coordinate of the other end of the line.
     * @see #setColor(int) for details about color representation.
     * @see #getStrokeStyle
     * @see #setStrokeStyle
     */
    public void drawLine(int x1, int y1, int x2, int y2)
    {
	// There is no length guard here. A zero-length line is still handed to the surface.
	synchronized(r2dLock)
	{
	    //Surface line style: 0 solid, 8 dotted
	    theSurface.drawLineWithClip(x1 + transX, y1 + transY, x2 + transX, y2 + transY, theColor, 1, actualClipRect, (strokeStyle == SOLID) ? 0 : 8);
	}
    }

    /**Draws the outline of the specified rectangle using the current color and stroke style. 
     * @see #fillRect - to fill rectangles
     * @param x The x coordinate of the upper-left corner of the rectangle to be drawn.
     * @param y The y coordinate of the upper-left corner of the rectangle to be drawn.
     *@param width The width of the rectangle to be drawn.
     *@param height The height of the rectangle to be drawn.
     */
    public void drawRect(int x, int y, int width, int height)
    {
	if((width > 0) && (height > 0))
	{
	    synchronized(r2dLock)
	    { internalRect(x, y, width, height, false); }
	}
    }
    /**Fills the specified rectangle with the current color.
     * @see #drawRect - to draw rectangle outlines
     * @param x The x coordinate of the upper-left corner of the rectangle to be filled.
     * @param y The y coordinate of the upper-left corner of the rectangle to be filled.
     *@param width The width of the rectangle to be filled.
     *@param height The height of the rectangle to be filled.
     */
    public void fillRect(int x, int y, int width, int height)
    {
	if((width > 0) && (height > 0))
	{
	    synchronized(r2dLock)
	    { internalRect(x, y, width, height, true); }
	}

    }

    /**
     * Draws the outline of the specified rounded corner rectangle using the current color and stroke style.
     *@param x The x coordinate of the upper-left corner of the rectangle to be drawn.
     *@param y The y coordinate of the upper-left corner of the rectangle to be drawn.
     *@param width The width of the rectangle to be drawn.
     *@param height The height of the rectangle to be drawn.
     *@param arcWidth The horizontal diameter of the arc at the four corners.
     *@param arcHeight The vertical diameter of the arc at the four corners.
     */
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) 
    {
	if((width > 0) && (height > 0))
	{
	    synchronized(r2dLock)
	    { internalRoundRect(x, y, width, height, arcWidth, arcHeight, false); }	
	}
    }

    /**
     *     Draws the specified image by using the anchor point. The image 
     *     can be drawn in different positions relative to the anchor point
     *     by passing the appropriate position constants. See below:
     *              <BR><code>drawImage(image, x, y, Graphics.RIGHT | Graphics.BOTTOM);</code><BR>
     *     
     *  BASELINE is not a valid anchor for calls to drawImage().
     *@param image  The specified image to be drawn.
     *@param x The x coordinate of the anchor point.
     *@param y The y coordinate of the anchor point.
     *@param anchor The anchor point for positioning the image.
     *@throws IllegalArgumentException if anchor is not a legal value
     *@throws NullPointerException if image is null
     *@see javax.microedition.lcdui.Image
     */
    public void drawImage(Image image, int x, int y, int anchor)
    {
	/* Exception Conditions */
	if (image == null)
	{ throw new NullPointerException("Image cannot be null"); }
	// Any anchor with bit 64 or a higher bit set is rejected here, which covers BASELINE in any
	// combination. The list below only rejects exact matches.
	if (anchor >= BASELINE)
	{
	    throw new IllegalArgumentException("Invalid image anchor : " 
	    + anchor);
	}
	for (int i=0; i<ILLEGAL_IMAGE_ANCHOR.length; i++)
	{
	    if (anchor == ILLEGAL_IMAGE_ANCHOR[i])
	    {  
		throw new IllegalArgumentException("Invalid image anchor : " 
		+ anchor);
	    }
	}

	// BOTTOM takes precedence over VCENTER because of the else-if. An anchor of 0 moves nothing
	// and acts like TOP | LEFT.
	synchronized(r2dLock) 
	{
	    /* Setting position*/
	    if  ((anchor & BOTTOM) != 0)
	    { y -= image.getHeight(); }
	    else if ((anchor & VCENTER) != 0)
	    { y -= (image.getHeight())/2; }

	    // RIGHT takes precedence over HCENTER in the same way.
	    if  ((anchor & RIGHT) != 0)
	    { x -= image.getWidth(); }
	    else if ((anchor & HCENTER) != 0 )
	    { x -= (image.getWidth())/2; }

	    // The image rectangle is expressed in surface coordinates so it can be intersected with
	    // actualClipRect, which is stored that way.
	    tempRect.set(x + transX, y + transY, image.theImage.getWidth(), image.theImage.getHeight());
	    //Intersect the image rect with the current clip rect
	    tempRect.intersectWith(actualClipRect);

	    // Nothing of the image lies inside the clip, so nothing is rendered.
	    if((tempRect.getWidth() == 0) || (tempRect.getHeight() == 0))
	    { return; } //Area completely clipped from the image

	    //Recalculate the source and destination points for the image
	    //since a clip exists
	    int srcX = tempRect.getX();
	    int srcY = tempRect.getY();


	    // The top-left corner of the visible part is also where it lands on the surface.
	    tempPoint.set(srcX, srcY); //The destination Point in the surface

	    //Move the source Rect to it's new position
	    //Take into account the destination's x,y and the current transX,Y.
	    //The x,y's position must be taken into account because the destination
	    //position must also be accounted for
	    tempRect.moveX(-x - transX);
	    // Shift the clipped rectangle back into image coordinates by removing the image origin on
	    // the surface. For example, with x = 10, transX = 5 and a clip starting at surface x 20,
	    // the rectangle starts at 20, the destination point is 20 and the source column becomes 20
	    // - 15 = 5.
	    tempRect.moveY(-y - transY);

	    //Now render the image the source tempRect
	    image.theImage.render(tempRect, theSurface, tempPoint, 0);        
	}
    }

    /**
     * Draws a character at the specified location using the current color and font. 
     * The position is relative to the anchor point provided. 
     *
     *@param character The specified character to be drawn.
     *@param x The x coordinate of the anchor point.
     *@param y The y coordinate of the anchor point.
     *@param anchor The anchor point for positioning the text.
     *@see #drawChars - to draw a text represented in a character array 
     *@see #drawString - to draw a text represented in a string 
     *@see #drawSubstring - to draw a text represented in a string 
     *@throws IllegalArgumentException if anchor is not a legal value
     */
    public void drawChar(char character, int x, int y, int anchor)
    {
	synchronized(r2dLock)
	{ 
	    char c[] = new char[1];
	    c[0] = character;
	    // Single characters go through drawString, so they follow the same anchor rules. The
	    // nested lock is taken by the same thread.
	    drawString(new String(c), x, y, anchor);
	}
    }

    /**
     * Draws the specified characters using the current color and font.
     *<br>The position is relative to the anchor point provided. 
     *<br>The character array is indexed by offset. 
     *<br><code>drawChars(data, offset, length, x, y, anchor)
     * is identical to <br>drawString((new String(data, offset, length)), x, y, anchor);
     * </code>
     *@throws IllegalArgumentException if anchor is not a legal value
     *@param data the array of characters to be drawn
     *@param offset the start offset in the data
     *@param length the number of characters to be drawn
     *@param x the x coordinate of the anchor point
     *@param y the y coordinate of the anchor point
     *@param anchor the anchor point for positioning the text
     *@throws ArrayIndexOutOfBoundsException if offset < 0; offset+length > data.length; or length < 0;
     *@see #drawString(java.lang.String, int, int, int) - to draw a text represented in a string 
     *@see #drawSubstring(java.lang.String, int, int, int, int, int) - to draw a part of a string 
     */
    public void drawChars(char[] data, int offset, int length, int x, int y, int anchor)
    {
	// A null data array throws NullPointerException from the length read, before anything is
	// drawn.
	if((offset < 0) || (length < 0) || (offset + length > data.length))
	{ throw new ArrayIndexOutOfBoundsException("Invalid offset or length"); }

	synchronized(r2dLock)
	{ drawString(new String(data, offset, length), x, y, anchor); }
    }

    /**Draws the specified String using the current font and color.
     *<br>The position of the String is relative to the anchor point.
     * @param str the String to be drawn
     * @param offset zero-based index of first character in the substring
     * @param len length of the substring 
     * @param x the x coordinate of the anchor point
     * @param y the y coordinate of the anchor point
     * @param anchor the anchor point for positioning the text
     *@throws StringIndexOutOfBoundsException if offset < 0 ; offset+len > str.length(); or len < 0
     *@throws IllegalArgumentException if anchor is not a legal value
     *@see #drawChars
     *@see #drawString
     */
    public void drawSubstring(String str, int offset, int len, int x, int y, int anchor)
    {
	// A negative len makes the end index fall below offset, which String.substring rejects with
	// the same exception type.
	if((offset < 0) || (offset + len > str.length()))
	{ throw new StringIndexOutOfBoundsException("Invalid offset or length"); }

	synchronized(r2dLock)
	{ drawString(str.substring(offset, offset + len), x, y, anchor); }
    }

    /**
     * Draws the specified String using the current font and color. 
     * The position is relative to the anchor point provided.
     * @param str the String to be drawn
     * @param x the x coordinate of the anchor point
     * @param y the y coordinate of the anchor point
     * @param anchor the anchor point for positioning the text
     * @throws NullPointerException in case null is passed for the str parameter
     * @throws IllegalArgumentException if anchor is not a legal value
     * @see #drawChars - to draw a text represented in a character array 
     */
    public void drawString(String str, int x, int y, int anchor)
    {
	synchronized(r2dLock)
	{
	    // This check runs before the anchor checks, so a null string reports NullPointerException
	    // even when the anchor is also illegal.
	    if (str == null) {
		throw new NullPointerException("String cannot be null");
	    }
	    /* Checking Legal Value of Anchor */
	    for (int i=0; i<ILLEGAL_IMAGE_ANCHOR.length; i++)
	    {
		if(ILLEGAL_IMAGE_ANCHOR[i] == anchor)
		{
		    throw new IllegalArgumentException("Illegal anchor : " + anchor);
		}
	    }

	    for (int i = 0; i < ILLEGAL_STRING_ANCHOR.length; i++)
	    {
		if(ILLEGAL_STRING_ANCHOR[i] == anchor)
		{ throw new IllegalArgumentException("Illegal anchor : " + anchor); }
	    }
	    /* End Checking Legal Anchor */

	    Size size = currentFont.theR2dFont.getExtent(str);
	    int width = size.getX(); //Width of the text rectangle
	    int height = size.getY(); //Height of the text rectangle
	    // Italic text is widened by a third of the font height. For example, a 12 pixel font adds
	    // 4 pixels, so RIGHT and HCENTER anchoring account for the slant.
	    if(currentFont.isItalic())
	    { width = width + (currentFont.getHeight()/3); }
	    /* Setting the coordinate based on the anchor */
	    if ((anchor & VCENTER) != 0) 
	    { throw new IllegalArgumentException("Vertical centering not allowed for drawing Strings"); }

	    // BASELINE is turned into a top position by moving up by the font's baseline offset.
	    // BOTTOM moves up by the full font height.
	    if ((anchor & BOTTOM) != 0)
	    { y -= currentFont.getHeight(); }
	    else if ((anchor & BASELINE) != 0)
	    {
		/* Here, the anchor is BASELINE			 */
		/* We need to translate the baseline position to the Top of Box  */
		y -= currentFont.getBaselinePosition();
	    }

	    if ((anchor & RIGHT) != 0)
	    { x -= width; }
	    else if ((anchor & HCENTER) != 0)
	    { x -= width/2; }

	    // Text is placed in surface coordinates with the clip applied by the surface.
	    Rect textRect = new Rect(x + transX, y + transY, width, height);
	    theSurface.text(str, currentFont.theR2dFont, theColor, PaletteEntry.WHITE, textRect, Point.ORIGIN, actualClipRect, 0);
	}
    }

    /**
     * Copies the contents of a rectangular area of this graphics context
     * to the destination point, positioned by the anchor.
     * @param x_src the x coordinate of the upper-left corner of the source area
     * @param y_src the y coordinate of the upper-left corner of the source area
     * @param width the width of the source area
     * @param height the height of the source area
     * @param x_dest the x coordinate of the destination anchor point
     * @param y_dest the y coordinate of the destination anchor point
     * @param anchor the anchor point for positioning the copied region
     * @throws IllegalStateException if this graphics context draws on the display
     * @throws IllegalArgumentException if the source area exceeds the surface
     */
    public void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor)
    {
	synchronized(r2dLock)
	{
	    // A context created from a Window draws to the display, and copying from it is refused.
	    // Only off-screen surfaces can be copied.
	    if (window != null)
	    { throw new IllegalStateException("Method not allowed on Display device"); }
	    // The source bounds are checked in surface coordinates, after adding the translation,
	    // against the whole surface and not against the clip.
	    if ((x_src + transX < 0) || (y_src + transY < 0) ||
	    (x_src + transX + width > theSurface.getWidth()) ||
	    (y_src + transY + height > theSurface.getHeight()))
	    { throw new IllegalArgumentException("Source copy area exceeds size of Graphic object"); }

	    // The source area is turned into an image and drawn like any image, so drawImage's anchor
	    // checks and clipping apply. The destination gets the translation added again inside
	    // drawImage. The nested lock is taken by the same thread, which Java monitors allow.
	    drawImage(Image.createImage(theSurface, x_src + transX, y_src + transY, width, height), x_dest, y_dest, anchor);
	}
    }

    /**
     * Copies a region of the specified source image to the given location,
     * applying the given transform and anchor.
     * @param src the source image
     * @param aSrcX_Top the x coordinate of the upper-left corner of the source region
     * @param aSrcY_Top the y coordinate of the upper-left corner of the source region
     * @param aWidth the width of the source region
     * @param aHeight the height of the source region
     * @param aTransform the transform to apply (0 to 7)
     * @param aDestX_Top the x coordinate of the destination anchor point
     * @param aDestY_Left the y coordinate of the destination anchor point
     * @param aAnchor the anchor point for positioning the region
     * @throws NullPointerException if src is null
     * @throws IllegalArgumentException if the region exceeds the image, the transform is invalid or the anchor is illegal
     */
    public void drawRegion(Image src, 
    int aSrcX_Top, int aSrcY_Top, 
    int aWidth, int aHeight, 
    int aTransform, int aDestX_Top, int aDestY_Left, 
    int aAnchor)
    {
	if (src == null)
	    throw new NullPointerException("Src cannot be null");
	// The region is checked against the image's own coordinates. Translation and clip do not apply
	// to the source.
	if (aSrcX_Top < 0 || aSrcY_Top < 0 || aSrcX_Top + aWidth > src.getWidth() || aSrcY_Top + aHeight > src.getHeight())
	    throw new IllegalArgumentException("Region to be copied exceeds the bounds of the source image");
	if (aTransform < 0 || aTransform > 7)
	    throw new IllegalArgumentException("Invalid image transform value");
	// Anchors are checked against the illegal list only for transform 0. For other transforms the
	// anchor is passed to render unchecked.
	if (aTransform == 0)
        {
	    // Invalid anchor
	    for (int i = 0; i < ILLEGAL_REGION_ANCHOR.length; i++)
	    {
		if (aAnchor == ILLEGAL_REGION_ANCHOR[i])
		    throw new IllegalArgumentException("Illegal anchor : " + aAnchor);
	    }
	    if ((aSrcX_Top == 0) && (aSrcY_Top == 0) &&
	    (aDestX_Top == 0) && (aDestY_Left == 0) &&
	    (aWidth == 1) && (aHeight == 1) &&
	    (aAnchor == 0))
		throw new IllegalArgumentException("Illegal anchor : " + aAnchor);
        }

	synchronized(r2dLock)
	{
	    // Only the destination is translated. The anchor and transform are resolved by render
	    // against the clip.
	    src.theImage.render(new Rect(aSrcX_Top, aSrcY_Top, aWidth, aHeight), theSurface, 
	    new Point(aDestX_Top + transX, aDestY_Left + transY), Point.ORIGIN, aTransform, aAnchor, actualClipRect, 0);
	}
    }

    /**
     * Draws a block of RGB pixels taken from rgbData, beginning at offset and
     * advancing by scanlength between rows, with its upper-left corner at x, y.
     * @param rgbData the pixel data
     * @param offset index of the first pixel
     * @param scanlength distance between the starts of consecutive rows
     * @param x the x coordinate of the upper-left corner of the drawn area
     * @param y the y coordinate of the upper-left corner of the drawn area
     * @param width the width of the drawn area
     * @param height the height of the drawn area
     * @param processAlpha whether the alpha bits are used
     * @throws NullPointerException if rgbData is null
     */
    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
    {
	if(rgbData == null)
	{
	    throw new NullPointerException("rgbData cannot be null");
	}
	// An empty area returns silently. A null array is still reported first.
	if((width <= 0) || (height <= 0))
	{ return; }
	synchronized(r2dLock)
	{
	    //Copy the requested block into a tightly packed buffer
	    int realRGB[] = new int[width * height];
	    int srcPos = offset; // position in the input buffer
	    int destPos = 0;     // position in the output buffer
	    for (int i = 0; i < height; i++) //row
	    {
		for (int j = 0; j < width; j++) //column
		{
		    realRGB[destPos++] = rgbData[srcPos++];	      
		}
		// Skip from the end of the copied row to the start of the next one. For example, offset 2,
		// scanlength 10 and width 4 copy indexes 2..5 and then 12..15. An index outside rgbData
		// throws ArrayIndexOutOfBoundsException from the array access.
		srcPos += scanlength - width;
	    }
	    Image newImage = Image.createRGBImage(realRGB, width, height, processAlpha);   

	    /*The new Image's bounds currently start at (0,0).
	     * To stick with the behaviour of drawImage, the actual rgb
	     * data must be deposited at x,y specified
	     */
	    drawImage(newImage, x, y, Graphics.TOP | Graphics.LEFT);

	    //No longer required so dispose it
	    newImage.dispose();
	    newImage = null;
	}
    }

    /**
     * Sets the current color to the sRGB color specified by r, g, and b components.
     *
     * @param red - the red component of the color being set in range 0-255.
     * @param green - the green component of the color being set in range 0-255.
     * @param blue -  the blue component of the color being set in range 0-255.
     * @throws  IllegalArgumentException if any color componenet is outside the range 0-255.
     * @see #getColor 
     * @see #getDisplayColor 
     * @see #getGrayScale 
     * @see #getBlueComponent 
     * @see #getGreenComponent 
     * @see #getRedComponent 
     * @see #setColor(int)
     */
    public void setColor(int red, int green, int blue)
    {
	if(red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255)
	{
	    throw new IllegalArgumentException("Illegal Color Value");
	}
	synchronized(r2dLock)
	{  theColor = new PaletteEntry(255, red, green, blue); }
    }

    /**Sets the font for all subsequent text rendering operations. 
     * @param font font to select for text rendering, or if null, the default font is selected
     * @see #getFont
     */
    public void setFont(Font font)
    {

	// null selects the default font, so currentFont is never null.
	synchronized(r2dLock){  currentFont = (font == null) ? Font.getDefaultFont() : font; }
    }

    /**Gets the current font.
     * After creating a new Graphics object, getFont() returns the default font.
     * @return the current font used in rendering text 
     * @see #setFont
     * @see Font#getDefaultFont
     */
    public Font getFont()
    {
	synchronized(r2dLock)
	{ return(currentFont); }
    }

    /**
     * Sets the current color to the specified color. All subsequent render
     * operations in this graphics context is done with this color. 
     * 
     * @param RGB Color value(0x00RRGGBB).
     * @see #getBlueComponent
     * @see #getColor
     * @see #getDisplayColor
     * @see #getGrayScale
     * @see #getGreenComponent
     * @see #getRedComponent
     * @see #setColor(int,int,int)
     */
    public void setColor( int RGB )
    {
	synchronized(r2dLock)
	{ theColor = new PaletteEntry(255, (RGB >> 16) & 0xff, (RGB >> 8) & 0xff, (RGB) & 0xff ); }
    }

    /**Sets the current gray value to be used in rendering operations. The corresponding sRGB color is (gray, gray, gray)
     * @throws  IllegalArgumentException if the "gray value is outside the 0-255 range"
     * @see #getBlueComponent
     * @see #getColor
     * @see #getDisplayColor
     * @see #getGrayScale
     * @see #getGreenComponent
     * @see #getRedComponent
     * @see #setColor(int,int,int)
     * @see #setColor(int)
     */
    public void setGrayScale(int gray)
    {
	if(gray < 0 || gray > 255)
	{ throw new IllegalArgumentException("Gray value out of range"); }

	synchronized(r2dLock)
	{ theColor = new PaletteEntry(255, gray, gray, gray); }
    }

    /**
     * Gets the current gray value of the color being use for rendering,
     * computed as the average of the red, green and blue components.
     *@return the gray value of the current color ranging from 0 to 255
     *@see #getBlueComponent
     *@see #getColor
     *@see #getDisplayColor
     *@see #getGreenComponent
     *@see #getRedComponent
     *@see #setColor(int,int,int)
     *@see #setColor(int)
     *@see #setGrayScale(int)
     */
    public int getGrayScale()
    {
	synchronized(r2dLock)
	{
	    int color = theColor.color();
	    // Integer average of the three components, rounded down. For example, pure red (255, 0, 0)
	    // gives 85.
	    return(( ((color >> 16) & 0xff ) + ((color >> 8) & 0xff) + (color & 0xff))/3);
	}
    }

    /**
     * Returns the current color in 0x00RRGGBB format.
     *
     * @return current color value
     *@see #getBlueComponent
     *@see #getDisplayColor
     *@see #getGrayScale
     *@see #getGreenComponent
     *@see #getRedComponent
     *@see #setColor(int,int,int)
     *@see #setColor(int)
     *@see #setGrayScale(int)
     */
    public int getColor()
    {
	synchronized(r2dLock)
	{ return(theColor.color() & 0xffffff); }
    }


    /**
     * Obtains the color that will be displayed if the specified color is requested.
     *@return the corresponding color in 0x00RRGGBB format.
     *@param color color to be displayed in 0x00RRGGBB format
     *@see #getBlueComponent
     *@see #getColor
     *@see #getGrayScale
     *@see #getGreenComponent
     *@see #getRedComponent
     *@see #setColor(int,int,int)
     *@see #setColor(int)
     *@see #setGrayScale(int)
     */
    public int getDisplayColor(int color)
    {

	synchronized(r2dLock)
	{   
	    // Bits per component kept; with 8 every component is kept in full
	    int x = 8;
	    int y = (1 << x) - 1;
	    y <<= 8-x; 
	    return(color & (y | (y<<8) | (y<<16)));
	}
    }

    /**
     * Gets the red component of the current color.  
     *@return value in the range (0-255) of red component of the color of the current graphics context.
     *@see #getBlueComponent
     *@see #getColor
     *@see #getDisplayColor
     *@see #getGrayScale
     *@see #getGreenComponent
     *@see #setColor(int,int,int)
     *@see #setColor(int)
     *@see #setGrayScale(int)
     */
    public int getRedComponent()
    { 
	synchronized(r2dLock)
	{ return((theColor.color() >> 16) & 0xff ); }
    }

    /**Gets the green component of the current color.
     * @return  value in the range (0-255) of green component of the color of the current graphics context.
     *@see #getBlueComponent
     *@see #getColor
     *@see #getDisplayColor
     *@see #getGrayScale
     *@see #getRedComponent
     *@see #setColor(int,int,int)
     *@see #setColor(int)
     *@see #setGrayScale(int)
     */
    public int getGreenComponent()
    {
	synchronized(r2dLock)
	{ return((theColor.color() >> 8) & 0xff ); }
    }

    /**Gets the blue component of the current color.
     * @return value in the range (0-255) of blue component of the color of the current graphics context.
     *@see #getColor
     *@see #getDisplayColor
     *@see #getGrayScale
     *@see #getGreenComponent
     *@see #getRedComponent
     *@see #setColor(int,int,int)
     *@see #setColor(int)
     *@see #setGrayScale(int)
     */
    public int getBlueComponent()
    { 
	synchronized(r2dLock) 
	{return (theColor.color() & 0xff ); }
    }

    /**
     * Sets the current clip to the rectangle specified by the given 
     * coordinates. Rendering operations have no effect outside of the 
     * clipping area.
     *@param x coordinate of the upper left corner of the clip rectangle
     *@param y coordinate of the upper left corner of the clip rectangle
     *@param width  width of the clip
     *@param height height of the clip
     *@see #clipRect
     */
    public void setClip(int x, int y, int width, int height)
    {
	synchronized(r2dLock)
	{
	    // The clip is stored in surface coordinates with the current translation already added. A
	    // later translate() does not move it. For example, setClip(0, 0, w, h) followed by
	    // translate(10, 0) makes getClipX() return -10.
	    clipRect.set(x + transX, y + transY, width, height); //Add the translation offset automatically
	    // The effective clip is the requested clip intersected with the drawable bounds and then
	    // with the system clip. So the clip getters can report a smaller area than the one
	    // requested.
	    Rect.intersectRects(clipRect, surfaceRect, actualClipRect); 
	    actualClipRect	.intersectWith(systemClipRect); 
	}
    }

    /**
     * Intersects the current clip with the specified rectangle. The resulting clipping area is the intersection of the current clipping area and the specified rectangle. This method can only be used to make the current clip smaller. To set the current clip larger, use the setClip method. Rendering operations have no  effect outside of 	* the clipping area.
     *
     *@param  x   The x coordinate of the upper-left corner of the rectangle to 		  be clipped.
     *@param  y   The y coordinate of the upper-left corner of the rectangle to 		  be clipped.
     *@param  width  The width of the rectangle to be clipped.
     *@param height The height of the rectangle to be clipped.
     *@see Graphics#setClip
     */
    public void clipRect(int x, int y, int width, int height)
    { 
	// Negative sizes are clamped to 0 before intersecting, so the clip becomes empty.
	if(width < 0)
	{ width = 0; }
	if(height < 0)
	{ height = 0; }
	synchronized(r2dLock)
	{
	    tempRect.set(x + transX, y + transY, width, height);
	    // Intersecting with the stored request, not replacing it, means this call can only shrink
	    // the clip. Only setClip can enlarge it.
	    clipRect.intersectWith(tempRect);
	    Rect.intersectRects(clipRect, surfaceRect, actualClipRect); 
	    actualClipRect	.intersectWith(systemClipRect); 	
	}
    }

    /**
     * Gets the x offset of the current clipping area. When drawing operations are performed,  only the pixels within the current clipping area are modified,.
     * 
     * @see Graphics#setClip
     */

    public int getClipX()
    { 
	// Translation is subtracted so the value is in the caller's coordinates, the same ones passed
	// to setClip.
	synchronized(r2dLock)
	{ return (actualClipRect.getX() - transX); }
    }

    /**
     * Gets the y offset of the current clipping area. When drawing operations are performed,  only the pixels within the current clipping area are modified,.
     * 
     * @see Graphics#setClip
     */
    public int getClipY()
    { 
	synchronized(r2dLock)
	{ return (actualClipRect.getY() - transY); }
    }

    /**
     * Gets the width of the current clipping area. When drawing operations are performed, only the pixels within the current clipping area are modified,.
     * 
     * @see Graphics#setClip
     */
    public int getClipWidth()
    { 
	synchronized(r2dLock)
	{ return (actualClipRect.getWidth()); }
    }

    /**
     * Gets the height of the current clipping area. When drawing operations are performed,  only the pixels within the current clipping area are modified,.
     * 
     * @see Graphics#setClip
     */
    public int getClipHeight()
    { 
	synchronized(r2dLock)
	{ return (actualClipRect.getHeight()); }
    }

    /**
     * Translates the coordinate system of the graphics context by (x, y). The new translation will be (current translation x + x,  current translation y + y).
     * Subsequent rendering operations on the graphics context will use the new translation.
     */
    public void translate(int x, int y)
    { 
	synchronized(r2dLock)
	{
	    // The translation accumulates, and it affects only coordinates passed in after this call.
	    transX += x;
	    transY += y;
	}
    }

    /**
     * Gets the X translation of this graphics context.
     *@return the X coordinate representing the graphics context's current origin.
     *@see #translate
     */
    public synchronized int getTranslateX()
    {
	synchronized(r2dLock)
	{ return(transX); }
    }

    /**
     * Gets the Y translation of this graphics context.
     *@return the Y coordinate representing the graphics context's current origin.
     *@see #translate
     */
    public int getTranslateY()
    {
	synchronized(r2dLock)
	{ return(transY); }
    }

    /**
     * Sets the stroke style used for drawing lines, arcs, rectangles, and rounded rectangles. It can be either SOLID or DOTTED.
     * @param stroke new stroke style value
     * @see #getStrokeStyle
     * @throws IllegalArgumentException if style is not SOLID or DOTTED 
     */
    public void setStrokeStyle(int stroke)
    {
	// Only SOLID and DOTTED are accepted, and the drawing methods map them to surface styles 0 and
	// 8.
	if(!((stroke == SOLID) || (stroke == DOTTED)))
	{ throw new IllegalArgumentException("Stroke style must be either SOLID or DOTTED"); }

	synchronized(r2dLock)
	{ strokeStyle = stroke; }
    }

    /**
     * Gets the stroke style used in drawing operations.
     * @return style value indicating current stroke style (SOLID or DOTTED).
     * @see #setStrokeStyle 
     */	
    public int getStrokeStyle()
    {
	synchronized(r2dLock)
	{ return(strokeStyle); }
    }

    //The Pvt Interface To Above public methods

    Graphics(Window window)
    {

	this.window = window;
	this.theSurface = window.getSurface();
	initialize();
    }

    Graphics(Surface surface)
    {
	this.window = null;
	theSurface = surface;
	initialize();
    }

    private void initialize()
    {
	// A window draws only in its client area. A plain surface is drawable over its full size.
	surfaceRect =(window == null) ?
	new Rect(0, 0, theSurface.getWidth(), theSurface.getHeight()) : 
	window.getClientRect();

	// Each clip rectangle starts as the drawable bounds, so a new context can draw everywhere.
	clipRect = new Rect(surfaceRect);
	actualClipRect = new Rect(surfaceRect);
	systemClipRect = new Rect(surfaceRect);
	tempRect = new Rect();
	tempPoint = new Point(0,0);
	tempPoint2= new Point(0,0);
    }


    void setSystemClipRect(Rect sysClipRect)
    { 

	// The rectangle passed in is kept as is, and the effective clip is recomputed from the stored
	// request right away.
	systemClipRect = sysClipRect;
	Rect.intersectRects(clipRect, surfaceRect, actualClipRect);
	actualClipRect.intersectWith(systemClipRect); 
    }

    void setClipRect(Rect theRect)
    { 
	// The caller's rectangle is in translated coordinates, so the translation is added here, as
	// setClip does.
	clipRect.set(theRect.getX() + transX, theRect.getY() + transY, theRect.getWidth(), theRect.getHeight());
	Rect.intersectRects(clipRect, surfaceRect, actualClipRect); 
	actualClipRect.intersectWith(systemClipRect);  
    }

    /**
     * This is the live effective clip in surface coordinates. Changing the returned object changes
     * the clip used by drawing.
     */
    Rect getClipRect()
    { return actualClipRect; }

    /**
     * Callers hold r2dLock, because this uses the shared tempPoint.
     */
    private final void internalArc(int x, int y, int width, int height, int startAngle, int arcAngle, boolean fill)
    {
	//Determine the fillstyle: 4 filled, 0 solid, 8 dotted
	int fillStyle = fill == true ? 4 : (strokeStyle == SOLID) ? 0 : 8;
	//Set the translated coordinates for the x, y coordinates
	tempPoint.set(x + transX + (width>>1), y + transY + (height>>1)); //Centre of the bounding rectangle

	// Calculate r2dStartAngle & r2dEndAngle.
	int r2dStartAngle = (startAngle < 0) ? 360 + startAngle : startAngle;
	int r2dEndAngle = 0;
	// A negative extent sweeps backwards, so the requested start becomes the end and the start
	// moves back by the extent, wrapping below 0. For example, startAngle 30 with arcAngle -60
	// gives a start of 330 and an end of 30.
	if (arcAngle < 0)
	{
	    r2dEndAngle = r2dStartAngle;
	    r2dStartAngle += arcAngle;
	    if (r2dStartAngle < 0)
	    {
		r2dStartAngle = 360 + r2dStartAngle;
	    }
	    System.out.println ("Swapping r2dStartAngle and r2dEndAngle \n\r");
	}
	else
	{
	    r2dEndAngle = startAngle + arcAngle;
	}
	theSurface.drawArcWithClip(tempPoint, width, height, r2dStartAngle, r2dEndAngle, theColor, actualClipRect, fillStyle);
    }

    /**
     * Callers hold r2dLock, because this uses the shared temporary points.
     */
    private final void internalTriangle(int x1, int y1, int x2, int y2, int x3, int y3, boolean fill)
    {
	//Determine the fillstyle: 4 filled, 0 solid, 8 dotted
	int fillStyle = fill == true ? 4 : 
	(strokeStyle == SOLID) ? 0 : 8;
	if(null == tempPoint){ tempPoint = new Point(0,0);}
	if(null == tempPoint2){ tempPoint = new Point(0,0);}
	// tempPoint3 is not created in initialize, so it is created on first use here.
	if(null == tempPoint3){ tempPoint3 = new Point(0,0);}

	tempPoint.set(x1 + transX, y1 + transY);
	tempPoint2.set(x2 + transX, y2 + transY);
	tempPoint3.set(x3 + transX, y3 + transY);

	theSurface.drawTriangleWithClip(tempPoint, tempPoint2, tempPoint3, theColor, actualClipRect, fillStyle);
    }

    /**
     * Callers hold r2dLock, because this uses the shared tempRect.
     */
    private final void internalRect(int x, int y, int width, int height, boolean fill)
    {
	//Determine the fillstyle: 4 filled, 0 solid, 8 dotted
	int fillStyle = fill == true ? 4 : 
	(strokeStyle == SOLID) ? 0 : 8;
	tempRect.set(x + transX, y + transY, width, height); //Add the translation offset automatically
	theSurface.drawRectWithClip(tempRect, theColor, 1, actualClipRect, fillStyle);
    }

    private final void internalRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, boolean fill)
    {
	// Same style codes as the other shapes: 4 filled, 0 solid, 8 dotted.
	int fillStyle = fill == true ? 4 : 
	(strokeStyle == SOLID) ? 0 : 8;
	tempRect.set(x + transX, y + transY, width, height);
	theSurface.drawRoundRectWithClip(tempRect, arcWidth, arcHeight, theColor, 1, actualClipRect, fillStyle);
    }

}
