package cip.go4;

import cip.app.Feature;
import cip.comp.DrawInformation;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;

/**
 * Display for a Menu Item that contains data for an Image feature. This class
 * draws a background bubble, an icon on top of it (if one exists) and the
 * thumbnail image of the item.
 * 
 */
public class ImageItemDisplay
	extends
		MenuItemDisplay
{
	protected String value = "";
	private TextWidget itemRef;
	private GraphicWidget itemIcon, itemImage;
	private BackgroundIF icon;
	private BackgroundIF bubble; // hilited or unhilight
	private Rect iconRect = new Rect( Skin.RECT_MENU_ITEM_ICON );
	private Rect hitLocation = new Rect( 0, 0, 0, 0 ); // rectangular hit detection
	private Resource graphicItem;
	/**
	 * Width of one of the two bubble columns, which is half the mode data width.
	 */
	private static final int COLUMN_BUBBLE_WIDTH = Skin.RECT_MODE_DATA.getWidth() / 2;

	public ImageItemDisplay( String name, ItemDrawFactoryIF df, Feature feature )
	{
		super( name, df, feature );
	}

	/**
	 * Mirrors a rect inside its own column for the reversed UI. A rect whose x is at or past 11 +
	 * w lies in the right column, so that column's origin is used. For example, with w = 100 and x
	 * = 150, the origin is 111.
	 */
	protected Rect mirrorRect( Rect r )
	{
		int w = COLUMN_BUBBLE_WIDTH; //bubble width
		int x = 11; //left column X start
		if ( r.getX() >= ( w + x ) ) //is in right column
		{
			x += w;
		}
		x = Skin.mirrorX( r.getX(), r.getWidth(), w, x );
		return new Rect( x, r.getY(), r.getWidth(), r.getHeight() );
	}

	/**
	 * Mirrors across both columns as one area that starts at x 11.
	 */
	protected Rect mirrorLoc( Rect r )
	{
		int w = COLUMN_BUBBLE_WIDTH * 2; //columns width
		int x = Skin.mirrorX( r.getX(), r.getWidth(), w, 11 ); //left column X start
		return new Rect( x, r.getY(), r.getWidth(), r.getHeight() );
	}

	@Override
	public void onDraw()
	{
		Rect r;
		DrawInformation di = getDrawInformation();

		// In the reversed UI the location is mirrored as a whole. Otherwise di.location is used
		// directly, and only a copy of it is passed to drawBubble.
		if ( reverseUI )
			r = mirrorLoc( ( Rect )di.location );
		else
			r = ( Rect )di.location;

		WidgetWindow w = ( WidgetWindow )di.window;
		if ( hasIcon )
		{
			// The icon depends on the current state. onSetLocation sets hasIcon for any non-zero
			// state.
			icon = ( BackgroundIF )getIcon( this.getState() );
			// Widgets are attached to the current draw window on every draw.
			itemIcon.setParent( w );
		}

		if ( showItemNumber() )
		{
			itemRef.setParent( w );
		}
		if ( itemImage != null )
		{
			itemImage.setParent( w );
		}

		
		
		// A focused item gets the selected bubble, and any other item gets the normal one.
		if( haveFocus() )
		{
			bubble = selectedBubble;
		}
		else
		{
			bubble = itemBubble;
		}
		
		
		// draw item background
		r = drawBubble( new Rect( r ), bubble, w );

		// r now holds the bubble rectangle, which has the image height, not the height of the
		// incoming location.
		Point loc = new Point( r.getX(), r.getY() );
		
		if ( showItemNumber() )
		{
			itemRef.setText( Integer.toString( itemNumber ) );
			itemRef.setRelativeLocation( loc );
			itemRef.show();
			itemRef.render( false );
		}
		
		if ( itemIcon != null )
		{
			// For centering: with a bubble height of 60 and an icon height of 20, the icon's y is
			// top + 20.
			itemIcon.setGraphic( icon );
			// icon at the start, vertically centered
			itemIcon.setRelativeLocation( 
					new Point(loc.getX(),
					loc.getY()+(r.getHeight()-itemIcon.getSize().getY())/2)
					  );
			itemIcon.show();
			itemIcon.render( false );
		}

		if ( itemImage != null )
		{
			itemImage.setGraphic( graphicItem );

			itemImage.setRelativeLocation( loc );
			itemImage.show();
			itemImage.render( false );
		}
		// Repaints only the bubble rectangle returned by drawBubble.
		w.invalidate( r );
	}

	// Draw the bubble according to radius info available in Skin
	// (also draw selected as necessary)
	private Rect drawBubble( Rect r, BackgroundIF bubble, WidgetWindow w )
	{
		// With these constant values rad is 0, so each corner blit has zero width.
		boolean showTreeLine = false;
		boolean splitBlit = true; // blit body and right corner separately
		int rad = 0;
 
		Rect bgdSrcRect;
		// The height comes from the image rect, not from r.
		int th = Skin.RECT_MENU_ITEM_IMAGE.getHeight(); // 0 is for images
		if ( showTreeLine )
			th += 0;
			
		int tw = r.getWidth();
		int l = r.getLeft();
		int t = r.getTop();
		Rect bgdDestRect = new Rect( l, t, tw, th );
		// Side effect: contains() tests against the area of the most recent draw.
		hitLocation = new Rect( l, t, tw, th );
		// Separate copy for the caller. Later edits to bgdDestRect don't change it.
		final Rect r_buf = new Rect( l, t, tw, th );

		//UPPER BLIT
		if ( splitBlit )
		{
			bgdSrcRect = new Rect( 0, 0, tw - rad, th );
			bgdDestRect.setWidth( bgdSrcRect.getWidth() );
			bubble
				.render( bgdSrcRect, w.getSurface(), verifyRect( bgdDestRect ).getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0 );

			bgdSrcRect.setWidth( rad );
			// The corner source is the rightmost rad pixels of the bubble image.
			bgdSrcRect.setX( bubble.getWidth() - rad );
			bgdDestRect.setX( l + tw - rad );
			bgdDestRect.setWidth( rad );
			bubble
				.render( bgdSrcRect, w.getSurface(), verifyRect( bgdDestRect ).getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0 );
		}
		else
		{
			bgdSrcRect = new Rect( 0, 0, tw, th );
			bubble.render( bgdSrcRect, w.getSurface(), bgdDestRect.getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0 );
		}

		bgdDestRect.setX( l );
		bgdDestRect.setY( bgdDestRect.getY() + bgdSrcRect.getHeight() - ( showTreeLine ? 1 : 0 ) );
		bgdSrcRect.setHeight( showTreeLine ? 1 : 0 );
		bgdSrcRect.setY( bubble.getSize().getY() - ( showTreeLine ? 1 : 0 ) );
		// The lower part is drawn only when the item's bottom is above the window's client height.
		if ( t + th < w.getClientRect().getHeight() )
		//Lower BLIT
		{
			if ( splitBlit )
			{
				bgdSrcRect = new Rect( 0, bubble.getHeight() - ( showTreeLine ? 1 : 0 ), tw - rad, showTreeLine ? 1 : 0 );
				bgdDestRect.setWidth( bgdSrcRect.getWidth() );
				bubble
					.render( bgdSrcRect, w.getSurface(), verifyRect( bgdDestRect ).getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0 );

				bgdSrcRect.setWidth( rad );
				bgdSrcRect.setX( bubble.getWidth() - rad );
				bgdDestRect.setX( l + tw - rad );
				bgdDestRect.setWidth( rad );
				bubble
					.render( bgdSrcRect, w.getSurface(), verifyRect( bgdDestRect ).getUpperLeft(), Point.ORIGIN, reverseUI ? 2 : 0, 0 );
			}
			else
			{
				bubble.render( bgdSrcRect, w.getSurface(), bgdDestRect.getUpperLeft(), 0 );
			}
		}
		return r_buf;
	}

	@Override
	public DrawInformation getDrawCompleteInformation( DrawInformation di )
	{
		// Moves the shared location down by the image height in place. Whoever reuses di therefore
		// places the next item below this one.
		Rect r = ( Rect )di.location;
		Size s = Skin.RECT_MENU_ITEM_IMAGE.getSize();
		r.setY( r.getY() + s.getY() );
		return di;
	}

	/**
	 * Takes the thumbnail graphic from the feature's image data.
	 * 
	 * @param feature
	 *            Feature object containing data used to fill this MenuItem.
	 */
	@Override
	protected void onFeatureChanged( Feature feature )
	{
		// The display draws its own copy of the thumbnail that the item data shares, so itemDispose
		// leaves the shared one intact. graphicItem is null if createThumbnailGraphicDesc has not
		// run on the feature's data.
		Resource thumbnail = ( Resource )( ( ImageItemData )feature.getData() ).getThumbnailGraphicDesc();
		if ( graphicItem != null )
		{
			graphicItem.dispose();
		}
		graphicItem = ( thumbnail == null ) ? null : thumbnail.copy();
	}

	@Override
	protected void itemInitialize()
	{
		// After itemDispose the copy is taken again.
		if ( graphicItem == null && getFeature() != null )
		{
			onFeatureChanged( getFeature() );
		}
	}

	@Override
	protected void itemDispose()
	{
		// Each widget is nulled after dispose, so a later onSetLocation builds it again.
		if ( itemRef != null )
		{
			itemRef.dispose();
			itemRef = null;
		}
		if ( itemIcon != null )
		{
			itemIcon.dispose();
			itemIcon = null;
		}
		if ( itemImage != null )
		{
			itemImage.dispose();
			itemImage = null;
		}
		if ( graphicItem != null )
		{
			graphicItem.dispose();
			graphicItem = null;
		}
	}


	@Override
	public void itemGainFocus()
	{
		// Feature events are received only while this item has focus.
		theComponent.receiveFeatureEvents( true );
	}

	@Override
	public void itemLoseFocus()
	{
		theComponent.receiveFeatureEvents( false );
	}

	@Override
	public void invoke()
	{
	}

	@Override
	protected void itemHide()
	{
		if ( itemRef != null )
		{
			itemRef.hide( false );
		}
		if ( itemIcon != null )
		{
			itemIcon.hide( false );
		}
		if ( itemImage != null )
		{
			itemImage.hide( false );
		}
	}

	@Override
	protected void itemShow()
	{
		if ( itemRef != null )
		{
			itemRef.show();
		}
		if ( itemIcon != null )
		{
			itemIcon.show();
		}
		if ( itemImage != null )
		{
			itemImage.show();
		}
	}

	@Override
	public boolean contains( Object point )
	{
		// Uses the rectangle from the last drawBubble. Before any draw it is the zero-size initial
		// one.
		return hitLocation.contains( ( Point )point );
	}

	@Override
	protected void onSetLocation()
	{
		// Any non-zero state gets an icon widget, created once and started hidden.
		if ( getState() != 0 )
		{
			hasIcon = true;
			if ( itemIcon == null )
			{
				itemIcon = new GraphicWidget( this, null, verifyRect( this.iconRect ), null, icon, Point.ORIGIN );
				itemIcon.hide( false ); //start hidden
			}
		}
		// The number widget is built only when item numbers are shown. It starts hidden.
		if ( itemRef == null )
			if ( showItemNumber() )
			{
				itemRef =
					new TextWidget(
						this,
						null,
						verifyRect( Skin.RECT_MENU_ITEM_REF ),
						"",
						2,
						2,
						PaletteEntry.WHITE,
						Skin.FONT_MENUITEMNUMBER );
				itemRef.hide( false );
			}
		// The image widget is created once and is not hidden at creation.
		if ( itemImage == null )
		{
			itemImage = new GraphicWidget( this, null, verifyRect( Skin.RECT_MENU_ITEM_IMAGE ), null, null, Point.ORIGIN );
		}
	}
}
