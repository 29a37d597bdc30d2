package cip.g3.r2d;

/**
 * Interface for backgrounds that can be rendered onto surfaces behind widgets.
 */

public interface BackgroundIF {
	
  /**
   * Draw the background onto a surface.
   * 
   * @param s
   *          The surface to render the background on.
   * @param newPt
   *          The new coordinate
   */
  public void render(final Surface s, final Point newPt);
  
  /**
   * Draw the background onto a surface with the given tint style.
   *  
   * @param s
   *          The surface to render the background on.
   * @param newPt
   *          The new coordinate
   * @param tintStyle the tint style
   */
  public void render(final Surface s, final Point newPt, final int tintStyle);

  /**
	 * Render the background to a surface at a position.
	 * 
	 * @param rect Rect specifying what subrect to render
	 * @param from surface to render on
	 * @param newPt position to blit to in the target
     * @param tintStyle how to tint the bitmap within the background.
	 */
  public void render(final Rect rect, final Surface from, final Point newPt, final int tintStyle);
 
  /**
	 * Render the background to a surface at a position.
	 * 
	 * @param rect Rect specifying what subrect to render
	 * @param from surface to render on
	 * @param newPt position to blit to in the target
	 * @param ref a relative point
     * @param tintStyle how to tint the bitmap within the background.
	 */
  public void render(final Rect rect, final Surface from, final Point newPt, 
      final Point ref, final int tintStyle);
 
  /**
	 * Render the background to a surface at a position.
	 *
	 * @param rect
	 *            Rect specifying what subrect to render
     * @param from surface to render on
     * @param newPt position to blit to in the target
     * @param ref a relative point
     * @param iSrcSurfaceMask surface mask to render based off 
     * @param tintStyle how to tint the bitmap within the background.
	 */
  public void render(final Rect rect, final Surface from, final Point newPt, 
      final Point ref, final int iSrcSurfaceMask,  final int tintStyle);

  /**
	 * Render the background to a surface at a position with a clip rect.
	 *
	 * @param rect
	 *            Rect specifying what subrect to render
     * @param from surface to render on
     * @param newPt position to blit to in the target
     * @param ref a relative point
     * @param iSrcSurfaceMask surface mask to render based off 
     * @param tintStyle how to tint the bitmap within the background.
     * @param rClip the clip rect
     * @param iClipStyle the style of the clip to use
	 */
  public void render(final Rect rect, final Surface from, final Point newPt, 
      final Point ref, final int iSrcSurfaceMask,  final int tintStyle,
      final Rect rClip, final int iClipStyle);
 
  /**
	 * Render the background to a surface at a position with a clip rect.
	 *
	 * @param rect
	 *            Rect specifying what subrect to render
     * @param from surface to render on
     * @param newPt position to blit to in the target
     * @param ref a relative point
     * @param rClip the clip rect
     * @param iClipStyle the style of the clip to use
	 */
  public void render(final Rect rect, final Surface from, final Point newPt, 
      final Point ref, final Rect rClip, final int iClipStyle );
 
  /**
   * Access the width of this background instance.
   * 
   * @return The width.
   */
  public int getWidth();

  /**
   * Access the height of this background instance.
   * 
   * @return The height.
   */
  public int getHeight();

  /**
   * Return the current rect of the background in use.
   * 
   * @return the rect area
   */
  public Rect getRect();

  /**
   * Return the current Size of the background.
   * 
   * @return the size
   */
  public Size getSize();

  /** Dispose this background */
  public void dispose();
  
  /**
   * get the internal key 
   * @return the handle
   */
  public int getHandle();
  
  /**
   * get the pixel data of a subrect within the background.
   * 
   * @param sub
   *          Subrect to get pixels of
   * 
   * @return the pixel values 
   */
 public int[] getPixels(Rect sub);
  
}
