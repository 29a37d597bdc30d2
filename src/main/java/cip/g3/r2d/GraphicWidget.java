package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;

/**
 * Draws a graphic over the background, cut to the smaller of the widget rect and the graphic size.
 */
public class GraphicWidget extends Widget
	{
	BackgroundIF	graphic;
	Rect			clientRect;

	/**
	 * Create a GraphicWidget.
	 * @param cd - the controlling client
	 * @param graphic - the graphic to draw over the background
	 */
	public
	GraphicWidget( Widget2DisplayIF cd, WidgetWindow parent, Rect rect, BackgroundIF background,
				   BackgroundIF graphic, Point relativePoint )
		{
		super( cd, parent, rect, background, relativePoint );
		setGraphic( graphic );
		}


	/**
	 * Just render the widget.
	 */
	public
	void render()
		{
		render( true );
		}


	/**
	 * Render the widget.
	 * @param invalidate - if true, invalidate the widget.  if false, don't.
	 *
	 * Checks to see if the widget can render itself, then renders the
	 * background and the graphic.
	 */
	public
	void render( boolean invalidate )
		{
		// Without a parent nothing is drawn or invalidated.
		if( parent != null )
			{
			if( getVisible() == true )
				{
				renderBackground();

				if( graphic != null )
					{
					// The clip rect only selects which render overload is used.
					if( clipRect != null )
						{
						graphic.render( clientRect, parent.getSurface(), rect.getUpperLeft(), relativeLocation,
										Skin.isUserInterfaceReversed()?2:0, 0, clipRect, r2dBatchFlag );
						}
					else
						{
						graphic.render( clientRect, parent.getSurface(),
										rect.getUpperLeft(), relativeLocation,
										Skin.isUserInterfaceReversed()?2:0, r2dBatchFlag );
						}
					}
				}

			if( invalidate == true )
				{
				getParent().invalidate( rect, relativeLocation );
				}
			}
		}


	protected
	void renderBackground()
		{
		if( (background != null) && (parent != null) )
			{
			if( relativeLocation != null )
				{
				if( clipRect != null )
					{
					// When set, customRelativeRect replaces rect as the area passed to the
					// background.
					background.render( customRelativeRect == null ? rect : customRelativeRect, parent.getSurface(),
									rect.getUpperLeft(), relativeLocation, clipRect, r2dBatchFlag );
					}
				else
					{
					background.render( customRelativeRect == null ? rect : customRelativeRect, parent.getSurface(),
									rect.getUpperLeft(), relativeLocation, r2dBatchFlag );
					}
				}
			else
				{
				// With no relativeLocation, the clipped call passes Point.ORIGIN in its place.
				if( clipRect != null )
					{
					background.render( customRelativeRect == null ? rect : customRelativeRect,
					    			   parent.getSurface(),
									   rect.getUpperLeft(),
									   Point.ORIGIN,
									   clipRect,
									   r2dBatchFlag );
					}
				else
					{
					background.render( customRelativeRect == null ? rect : customRelativeRect, parent.getSurface(),
									   rect.getUpperLeft(), r2dBatchFlag );
					}
				}
			}
		}


	/**
	 * Sets the graphic to be used in this GraphicWidget.
	 * @param newGraphic - the new BackgroundIF
	 */
	public
	void setGraphic( BackgroundIF newGraphic )
		{
		graphic = newGraphic;
		setClientRect();
		}


	/**
	 * Gets the graphic used in this GraphicWidget.
	 * @return this widget's graphic.
	 */
	public
	BackgroundIF getGraphic()
		{
		return( graphic );
		}


	public
	void setRect( Rect rect, boolean rerender )
		{
		// The background is drawn before rect changes, so it covers the old position.
		if( rerender == true )
			{
			renderBackground();
			}

		this.rect = rect;
		setClientRect();
		}


	private
	void setClientRect()
		{
		// A null graphic leaves clientRect as it was. render skips a null graphic anyway.
		if( graphic != null )
			{
			// Example: a 100x40 rect and an 80x60 graphic give clientRect 80x40 at the origin.
			clientRect = new Rect( Point.ORIGIN,
								   new Size( (rect.getSize().getX() <= graphic.getWidth() ? rect.getSize().getX() : graphic.getWidth() ),
											 (rect.getSize().getY() <= graphic.getHeight() ? rect.getSize().getY() : graphic.getHeight()) ) );
			}
		}
	}
