/*
 * Shows a custom image taken from a GraphicAreaIF in full-screen mode. setFullData disposes the
 * previous image and takes the new one with its position. It then works out the final coordinates
 * and decides whether the title bar and its icons appear. drawContent draws the image and raises
 * the window, but only after setFullData has run. fullDispose releases the image and resets the
 * flags, so data must be set again before the next draw.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;
import cip.l10n.PhraseTags;

//! Provides FullDisplay state for custom graphics displays.
public class GraphicFullDisplay extends FireboxFullDisplay {

	private GraphicAreaIF.GraphicDesc graphicData;
	private Resource image;
	private boolean drawTitleBar = true;
	/**
	 * Coordinate value meaning "center on this axis"; an explicit -1 from the descriptor is read
	 * the same way.
	 */
	private static final int CENTER = -1;
	private int x = CENTER;
	private int y = CENTER;
	private boolean dataSet = false;

	public GraphicFullDisplay(final DrawFactoryIF rFactory, final Feature feature) {
		super(rFactory, feature);
	}

	@Override
	protected boolean showTitle() {
		return true;
	}

	@Override
	protected boolean showIcon() {
		return drawTitleBar;
	}

	@Override
	protected boolean showStateIcon() {
		return drawTitleBar;
	}

	@Override
	public void setTitle(final String s) {
		title.set(s);
		
		// Redraws only when the new title differs from the text already shown; a null title is
		// stored but not displayed.
		if (s != null && !s.equals(titleWidget.getText())) 
		{
			titleWidget.setText(s);
			draw();
		}
	}

	@Override
	protected void drawBackground() {
		backGroundResource.render(windowSurface, Point.ORIGIN);
		if (fullDisplayResource != null) {
			fullDisplayResource.render(Skin.RECT_MODE_TITLE_BAR, windowSurface, Point.ORIGIN, 0);
		}
		window.invalidate();
	}

	@Override
	protected void drawIcon() {
		// The contrast icon is drawn only when the trimmed title equals the localized phrase with
		// tag 778. Its relative x is 6 in a reversed interface and 370 otherwise.
		if (titleWidget.getText().trim().equals(PhraseTags.getPhraseText(778))) {
			if (showIcon()) {
				iconWidget.setRect(iconRect);
				iconWidget.setRelativeLocation(reverseUI ? new Point(6, 2) : new Point(370, 2));
				iconWidget.setGraphic(Skin.RESOURCE_ICON_CONTRAST);
				iconWidget.show();
				iconWidget.render();
			}
		}
	}

	@Override
	protected void drawStateIcon() {
	}

	@Override
	public void drawContent() {
		if (dataSet) {
			if (image != null) {
				image.draw(window.getSurface(), new Point(x, y), Skin.isUserInterfaceReversed() ? 2:0, 0);
			}

			if (drawTitleBar);

			window.setZOrder(true);
			window.show();
			window.setOwner(this);
			if (window.getName().equals("ModeWindowFull")) {
				Skin.WINDOW_MODE.hide();
			}
		}
	}

	@Override
	public void setFullData(final Object data) {
		dataSet = true;
		drawTitleBar = false;
		if (image != null) {
			image.dispose();
			image = null;
		}

		if (data != null) {
			graphicData = ((GraphicAreaIF) data).getGraphic();

			if (graphicData != null) 
			{
				// The descriptor's graphic object must be a Resource, such as those made by
				// GraphicDescFactory.
				image = (Resource) graphicData.graphicData;
				x = graphicData.xAddr;
				y = graphicData.yAddr;

				// If the image is too large to fit on the display, show a stock
				// image instead
				if ((image.getWidth() > window.getClientRect().getWidth()) || (image.getHeight() > window.getClientRect().getHeight())) {
					// An image larger than the client area in either dimension is replaced by a
					// stock image, which is always centered.
					image.dispose();
					image = new Resource("/images/BadImage.png");
					// Overwrite x and y and center the image.
					x = CENTER;
					y = CENTER;
				}
				// Modify x,y for doubled-size images
				if (image.isEnlarged()) 
				{
					// Explicit coordinates double for enlarged images, so 10 becomes 20; CENTER is
					// left as it is.
					if (x != CENTER) {
						x *= 2;
					}
					if (y != CENTER) {
						y *= 2;
					}
				}
				// If x is CENTER center the image on designated x axis
				if (x == CENTER) {
					// A client width of 400 and an image width of 100 give x = 150; an image wider
					// than the client area would give a negative result, which is clamped to 0.
					x = (window.getClientRect().getWidth() - image.getWidth()) / 2;
					if (x < 0) {
						x = 0;
					}
				}

				// If y is CENTER center the image on designated y axis
				if (y == CENTER) {
					y = (window.getClientRect().getHeight() - image.getHeight()) / 2;
					if (y < 0) {
						y = 0;
					}
				}

				// Draw the title bar if appropriate (depends on image y
				// position)
				if (y > Skin.RECT_MODE_TITLE_BAR.getBottom()) 
				{
					// The title bar shows only when the image starts below the title bar's bottom
					// edge; otherwise the title area takes the plain background.
					drawTitleBar = true;
				} 
				else 
				{
					drawTitleBar = false;
					setTitleIconBackground(backGroundResource);
				}
			}
		} 
		else 
		{
			// With null data no image is set, but drawContent still raises and shows the window
			// because dataSet is true.
			drawTitleBar = false;
		}
	}

	@Override
	protected void fullInitialize() {
		if (titleWidget != null) {
			// Title text is inset 6 pixels, mirrored to -6 in a reversed interface.
			titleWidget.setRelativeLocation(new Point(Skin
					.isUserInterfaceReversed() ? -6 : 6, 0));
		}
	}

	@Override
	protected void fullDispose() {
		if (image != null) {
			image.dispose();
			image = null;
		}
		dataSet = false;
		drawTitleBar = false;
		if (window.getName().equals("ModeWindowFull")) {
			window.hide();
		}
	}

	@Override
	protected void fullOpen() {
		theComponent.set(this);

		theComponent.receiveKeypadEvents(true);
		theComponent.receiveNavigationEvents(true);
		theComponent.receiveFeatureEvents(true);
	}

	@Override
	protected void fullClose() {
		theComponent.receiveKeypadEvents(false);
		theComponent.receiveNavigationEvents(false);
		theComponent.receiveFeatureEvents(false);
	}

	@Override
	protected boolean showList() {
		return false;
	}

	@Override
	protected void fullHide() {
		if (window.getName().equals("ModeWindowFull")) {
			window.hide(this);
		}
	}

	@Override
	protected void fullShow() {
	}
}
