package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;

/**
 * An AnimatedGraphicWindow inserts an AnimatedGraphicWidget into a WidgetWindow.
 */
public class AnimatedGraphicWindow {

  /** The reference AnimatedGraphic */
  private AnimatedGraphic graphic = null;
  
  /** The instance AnimatedGraphicWidget */
  private AnimatedGraphicWidget agw;

  /**
	 * Create an AnimatedGraphicWindow which includes an AnimatedGraphicWidget.
	 * 
	 * @param wdif The widget display implementations class, must be not null
	 * @param name
	 *            The name for debugging
	 * @param target
	 *            The target window.
	 * @param screenBounds
	 *            The bounds relative to the origin of the target.
	 * @param surfFlags
	 *            Surface flags
	 * @param entry
	 *            Palette entry
	 */
  public AnimatedGraphicWindow(final cip.comp.Widget2DisplayIF wdif, final String name,
                                final cip.g3.r2d.WidgetWindow target, final Rect screenBounds,
                                 final int surfFlags, final PaletteEntry entry) {

    agw = new AnimatedGraphicWidget(wdif, target, screenBounds.getUpperLeft(), graphic, Skin.SURFACE_DESKTOP, 0);
  }

  /**
   * Set the animated graphic on the widget.
   * 
   * @param graphic
   *            The animated graphic to use.
   */
  public void setGraphic(final AnimatedGraphic graphic) {
    // Unregisters any current graphic and registers the new one if the widget is visible.
    agw.setAG(graphic);
  }

  /** Dispose the animated graphic window. */
  public void dispose() {
    agw.dispose();
  }

  /** Hide the animated graphic window. */
  public void hide() {
    agw.hide();
  }

  /** Show the animated graphic window. */
  public void show() {
    // show() registers, which draws once. render() then redraws through the handle.
    agw.show();
    agw.render();    
  }
}
