/*
 * Bar widget that holds a value clamped between a minimum and a maximum and shows it as one image
 * per value. On each render it blanks a fixed area of the parent surface; when visible, it loads
 * the image named after the current value and draws it at a fixed point that moves when the
 * interface is reversed.
 */
package cip.g3.r2d;

import cip.comp.Widget2DisplayIF;
import cip.go4.GraphicAreaIF;
import cip.go4.GraphicDescFactory;

public class GraphicBarWidget extends Widget
	{
	private int			min		= 0;
	private int			max		= 0;
	private int			current	= 0;
	private Resource	image;
	private int			image_x;
	private int			image_y;
	private GraphicAreaIF.GraphicDesc	data	= null;


	public
	GraphicBarWidget( Widget2DisplayIF cd, WidgetWindow parent, Rect rect, BackgroundIF background,
		Point relativePoint, int minValue, int maxValue, int value )
		{
		super( cd, parent, rect, background, relativePoint );
		setMin( minValue );
		setMax( maxValue );
		setValue( value );
		}


	private
	GraphicAreaIF.GraphicDesc getGraphicData()
		{
		// Pads values below 10 to two digits, so 7 becomes "/images/Volume_07.png" and 12 becomes
		// "Volume_12.png".
		String	numberString = new String();
		int		value = current;

		if( value < 10 )
			{
			numberString += "0" + value;
			}
		else
			{
			numberString += value;
			}

		String	filename = numberString + ".png";
		String	fullPath = "/images/Volume_" + filename;

		// x is 90 when the interface is reversed and 35 otherwise; y is always 46.
		int x = Skin.isUserInterfaceReversed() == true ? 90 : 35;

		GraphicAreaIF.GraphicDesc retVal = new GraphicAreaIF.GraphicDesc( x, 46, GraphicDescFactory.createGraphicDesc( fullPath ) );

		return( retVal );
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
	 * @param invalidate - if true, invalidate the widget.
	 * If false, execute native display functions but do not invalidate
	 *
	 * Clears the bar area, then draws the image for the current value
	 * if the widget is visible.
	 */
	public
	void render( boolean invalidate )
		{
		// Runs even when the widget is hidden, so a hidden bar still blanks this area.
		parent.getSurface().fill( PaletteEntry.WHITE, new Rect( 0, 25, 396, 109 ), 0 );

		if( getVisible() == true )
			{
			data = getGraphicData();
			if( data == null )
			{
				return;
			}

			image = (Resource)data.graphicData;
			image_x = data.xAddr;
			image_y = data.yAddr;

			if( image != null )
				{
				image.draw( parent.getSurface(), new Point( image_x, image_y ),
					Skin.isUserInterfaceReversed() ? 2 : 0, 0 );
				}
			}

		if( invalidate == true )
			{
			parent.invalidate( rect, relativeLocation );
			}
		}


	public
	void setMin( int min )
		{
		// An invalid minimum falls back to the current value. In the constructor all three start
		// at 0, so arguments (5, 10, 7) leave min at 0, then max becomes 10 and the value 7.
		if( (min <= max) && (min <= current) )
			{
			this.min = min;
			}
		else
			{
			this.min = current;
			}
		}


	public
	void setMax( int max )
		{
		if( (max >= min) && (max >= current) )
			{
			this.max = max;
			}
		else
			{
			this.max = current;
			}
		}


	public
	void setValue( int value )
		{
		if( (value >= min) && (value <= max) )
			{
			current = value;
			}
		else
			{
			// Values outside the range are clamped to the nearer bound.
			if( value < min )
				{
				current = min;
				}

			if( value > max )
				{
				current = max;
				}
			}
		}
	}
