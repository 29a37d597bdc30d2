package cip.go4;

/**
 * Immutable after construction. GraphicMenuItemDisplay casts touchArea to a Rect.
 */
public class GraphicMenuItemData
{
	public final String url;			// graphic to draw in menu item
	public final Object touchArea;		// hit area of the image
	
	public GraphicMenuItemData( String url, Object touchArea )
	{
		this.url = url;
		this.touchArea = touchArea;
	}
	
	public String toString()
	{
		return url;
	}

}
