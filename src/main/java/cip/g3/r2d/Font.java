/*
 * Wraps a native font handle from R2d and shares instances through a static cache of weak
 * references, matched by name, height and parsed style metrics. getFont turns style names into
 * flags and resolution values, then returns a live matching font or builds a new one, pruning
 * cleared references as it scans. Metric, extent, tab and parse calls pass the handle to R2d;
 * after dispose they receive a handle of zero. Reservations let several users hold one font and
 * dispose it when the last reservation is removed, and getLineBreaks wraps text by measuring
 * extents.
 */
package cip.g3.r2d;

import cip.midp.midletsuite.FinalizeObject;
import cip.util.StringTokenizer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

public final
class Font
	{
	/**
	 * Holds WeakReference entries, so a font no caller still references can be collected; cleared
	 * entries are removed lazily by getFont and dispose. Every access locks this Vector.
	 */
	private static Vector	fontCache = new Vector();

	/**
	 * Selectors for R2d.fontGetMetric; getVerticalAdvance treats the combined results as having 16
	 * fractional bits.
	 */
	public static final int	METRIC_ASCENDER			= 0x0;
	public static final int	METRIC_DESCENDER		= 0x1;
	public static final int	METRIC_LINEGAP			= 0x2;
	public static final int	METRIC_MAX_ADVANCE_WIDTH= 0x3;

	/**
	 * Zero once dispose has run; the constructor throws instead of keeping a zero from the native
	 * layer.
	 */
	private int				handle;
	private int				height;
	private StyleMetrics	styleMetrics;
	private String[]		styles;
	private String			name;
	private int				tabWidth;
	private int				tabTolerance;
	/**
	 * Holds one entry per addReservation call, duplicates and nulls included.
	 */
	private Vector			reservations = new Vector();

	public static final String	STYLE_LIGHT			= "light";
	public static final String	STYLE_NORMAL		= "normal";
	public static final String	STYLE_BOLD			= "bold";
	public static final String	STYLE_UBERBOLD		= "uberbold";
	public static final String	STYLE_ITALIC		= "italic";
	public static final String	STYLE_UNDERLINED	= "underlined";
	public static final String	STYLE_CONDENSED		= "condensed";
	public static final String	STYLE_SBITS			= "sbits";


	public static
	Font getFont( String name, int height, String sstyles )
		{
		// Splits the style list on commas, e.g. "bold,italic" becomes {"bold","italic"}.
		return( getFont( name, height, stringToArray( sstyles ) ) );
		}


	private static
	String[] stringToArray( String sstyles )
		{
		StringTokenizer tokens = new StringTokenizer( sstyles, "," );
		// Sized from countTokens so every token has a slot.
		String[]	  result = new String[ tokens.countTokens() ];
		int			  index = 0;

		while( tokens.hasMoreTokens() )
			{
			result[ index++ ] = (String)tokens.nextToken();
			}

		return( result );
		}


	public static
	Font getFont( String name, int height, String[] styles )
		{
		// Matching compares parsed flags and resolutions, not the style array, so "bold" and
		// "sbits" (both 0x100000), or the same styles in another order, return the same cached
		// font.
		StyleMetrics sm = parseStyles( styles );

		synchronized( fontCache )
			{
			for( int i = 0; i < fontCache.size(); i++ )
				{
				WeakReference	wr = (WeakReference)fontCache.elementAt( i );
				Font		 	f = (Font)wr.get();

				if( f != null )
					{
					if( name.equals( f.getName() ) &&
						(height == f.getHeight()) &&
						(sm.flags == f.styleMetrics.flags) &&
						(sm.hppi == f.styleMetrics.hppi) &&
						(sm.vppi == f.styleMetrics.vppi) )
						{
						return( f );
						}
					}
				else
					{
					// Removing shifts the next entry into slot i, so i steps back to avoid
					// skipping it.
					fontCache.remove( wr );
					i--;
					}
				}

			// If the constructor throws, nothing is added to the cache.
			Font f = new Font( name, height, styles );
			WeakReference wr = new WeakReference( f );
			fontCache.addElement( wr );

			return( f );
			}
		}


	public static final
	void disposeAllFonts()
		{
		synchronized( fontCache )
			{
			// Always takes element 0, because each pass removes it from the Vector.
			while( fontCache.size() > 0 )
				{
				WeakReference	wr = (WeakReference)fontCache.elementAt( 0 );
				Font		 	f = (Font)wr.get();

				// Clearing first means f.dispose() cannot find f by identity; it removes this
				// cleared entry and any others itself, and the remove below is then a no-op. The
				// nested lock works because Java monitors are reentrant.
				wr.clear();

				if( f != null )
					{
					f.dispose();
					}
				fontCache.remove( wr );
				}

			fontCache.clear();
			}
		}


	private
	Font( String name, int height, String[] styles )
		{
		this.name = name;
		this.height = height;
		this.styles = styles;
		// The styles are parsed again here; the array is stored as given, and getStyles returns
		// that same reference.
		styleMetrics = parseStyles( styles );
		handle = R2d.fontCreate( name, height, styleMetrics.hppi, styleMetrics.vppi, styleMetrics.flags );

		if( handle == 0 )
			{
			throw( new IllegalArgumentException( "Font creation failed at native layer" ) );
			}

		// Registration happens only after the handle check, so a failed creation registers
		// nothing.
		new FinalizeObject( this, new Integer( handle ) );
		new FinalizeObject( this, fontCache );
		}


	public
	void dispose()
		{
		// The zero check makes a second dispose call do nothing.
		if( handle != 0 )
			{
			R2d.fontDestroy( handle );
			handle = 0;

			synchronized( fontCache )
				{
				for( int i = 0; i < fontCache.size(); i++ )
					{
					WeakReference wr = (WeakReference)fontCache.elementAt( i );
					Font f = (Font)wr.get();

					if( f != null )
						{
						if( f == this )
							{
							wr.clear();
							fontCache.remove( wr );
							// Returns once this font's entry is gone, so cleared entries after it
							// stay until a later scan.
							return;
							}
						}
					else
						{
						fontCache.remove( wr );
						i--;
						}
					}
				}
			}
		}


	int getMetric( int metricType )
		{
		return( R2d.fontGetMetric( handle, metricType ) );
		}


	public
	int getAscent()
		{
		return( R2d.fontGetMetric( handle, METRIC_ASCENDER ) );
		}


	public
	int getDescent()
		{
		return( R2d.fontGetMetric( handle, METRIC_DESCENDER ) );
		}


	public
	int getLineGap()
		{
		return( R2d.fontGetMetric( handle, METRIC_LINEGAP ) );
		}


	public
	int getVerticalAdvance()
		{
		// Example: a sum of 0xA8000 gives (0xA8000 + 0xFFFF) >> 16 = 11, so any fraction rounds
		// up, while 0xA0000 gives exactly 10.
		int	te = getAscent() - getDescent() + getLineGap();

		return( (te + 0x10000 - 1) >> 16 );
		}


	public
	Size getExtent( String str )
		{
		if( (str == null) )
			{
			throw( new IllegalArgumentException( "Null object passed as String to Font.getExtent( String )" ) );
			}

		// An empty string returns the shared ZERO_ZERO constant without a native call.
		if( str.equals( "" ) )
			{
			return( Size.ZERO_ZERO );
			}

		Size se = R2d.fontTextGetExtent( handle, str );
		// A null native result is also reported as ZERO_ZERO, so callers cannot tell it from an
		// empty string.
		if( null == se )   // Appears to have been an error. Handling that here.
		{
			return( Size.ZERO_ZERO );
		}

		// Returns a new Size built from the coordinates rather than the object R2d returned.
		return( new Size( se.getX(), se.getY() ) );
		}


	public
	Size getExtent( String str, int len )
		{
		if( (str == null) )
			{
			throw( new IllegalArgumentException( "Null object passed as String to Font.getExtent( String, int )" ) );
			}

		if( str.equals( "" ) )
			{
			return( Size.ZERO_ZERO );
			}

		// Same as the one-argument form, but len goes to the native measurement.
		Size se = R2d.fontTextGetExtent( handle, str, len );
		if( null == se )
		{
			return( Size.ZERO_ZERO );
		}

		return( new Size( se.getX(), se.getY() ) );
		}


	public
	Size getExtent( String str, int len, int startX )
		{
		if( (str == null) )
			{
			throw( new IllegalArgumentException( "Null object passed as String to Font.getExtent( String, int )" ) );
			}

		if( str.equals( "" ) )
			{
			return( Size.ZERO_ZERO );
			}

		// Same checks again, with the starting x position also passed to R2d.
		Size se = R2d.fontTextGetExtent( handle, str, len, startX );
		if( null == se )
		{
			return( Size.ZERO_ZERO );
		}

		return( new Size( se.getX(), se.getY() ) );
		}


	public
	byte[] getExtentEx( String str, int offset, int width )
		{
		if( (str == null) )
			{
			throw( new IllegalArgumentException( "Null object passed as String to Font.getExtentEx( String, int, int )" ) );
			}

		if( str.equals( "" ) )
			{
			// Unlike getExtent, an empty string yields null rather than a zero size.
			return( null );
			}

		return( R2d.fontTextGetExtentEx( handle, str, offset, width ) );
		}


	public
	int getHeight()
		{
		return( height );
		}


	public
	String getName()
		{
		return( name );
		}


	public
	String[] getStyles()
		{
		return( styles );
		}


	public
	int getHandle()
		{
		return( handle );
		}


	public
	void setTabDistance( int tabWidth, int tabTolerance )
		{
		this.tabWidth = tabWidth;
		this.tabTolerance = tabTolerance;
		// The values are kept only for toString, and are also set on the native font.
		R2d.fontSetTabDistance( handle, tabWidth, tabTolerance );
		}


	public
	String[] textParse( String str, int length )
		{
		return( R2d.fontTextParse( handle, str, length ) );
		}


	/**
	 * An object can "reserve" the font to prevent it from being deleted until
	 * everything using the font is done with it.
	 *
	 * @param o The reference for the reservation (can be null).
	 */
	public
	void addReservation( Object o )
		{
		// Null and repeated references are accepted; each needs its own removeReservation.
		synchronized( reservations )
			{
			reservations.addElement( o );
			}
		}


	/**
	 * Removes a reservation.
	 * If the number of reservations goes to 0, dispose() is called, marking the
	 * font no longer usable.
	 *
	 * @param o The reference for the reservation (can be null).
	 * See addReservation
	 */
	public
	void removeReservation( Object o )
		{
		synchronized( reservations )
			{
			// removeElement drops only the first equal entry, so a reference added twice needs two
			// removals.
			reservations.removeElement( o );

			// Disposal also happens if the list was already empty or o was never reserved. dispose
			// then takes the fontCache lock while this lock is held.
			if( reservations.size() == 0 )
				{
				// Because getFont shares instances, this disposes the font for every caller
				// holding it.
				dispose();
				}
			}
		}


	public
	String toString()
		{
		StringBuffer retVal = new StringBuffer();
		retVal.append( "Font" );
		retVal.append( " name=" );
		retVal.append( name );
		retVal.append( " size=" );
		retVal.append( height );
		retVal.append( " styleFlags=" );
		retVal.append( styleMetrics.flags );
		retVal.append( " tabWidth=" );
		retVal.append( tabWidth );
		retVal.append( " tabTol=" );
		retVal.append( tabTolerance );
		return( retVal.toString() );
		}


	private static
	StyleMetrics parseStyles( String[] styles )
		{
		int flags = 0;
		boolean condensed = false;

		// Unrecognised names are skipped. Flags are OR'd, so repeats are harmless, and
		// "light,bold" gives 0x180000.
		for( int i = 0; i < styles.length; i++ )
			{
			if( styles[ i ].equals( STYLE_LIGHT ) )
				{
				flags |= 0x80000;
				}
			else if( styles[ i ].equals( STYLE_NORMAL ) )
				{
				flags |= 0;
				}
			else if( styles[ i ].equals( STYLE_BOLD ) )
				{
				flags |= 0x100000;
				}
			else if( styles[ i ].equals( STYLE_UBERBOLD ) )
				{
				flags |= 0x200000;
				}
			else if( styles[ i ].equals( STYLE_ITALIC ) )
				{
				flags |= 0x400000;
				}
			else if( styles[ i ].equals( STYLE_UNDERLINED ) )
				{
				// accepted, but sets no flag
				}
			else if( styles[ i ].equals( STYLE_SBITS ) )
				{
				// Sets the same bit as bold.
				flags |= 0x100000;
				}
			else if( styles[ i ].equals( STYLE_CONDENSED ) )
				{
				condensed = true;
				}
			}

		// Any "condensed" entry switches both resolutions to the Skin condensed values.
		int hppi = condensed == true ? cip.g3.r2d.Skin.FONT_CONDENSED_HPPI :
									   cip.g3.r2d.Skin.FONT_NORMAL_HPPI;
		int vppi = condensed == true ? cip.g3.r2d.Skin.FONT_CONDENSED_VPPI :
									   cip.g3.r2d.Skin.FONT_NORMAL_VPPI;

		return( new StyleMetrics( flags, hppi, vppi ) );
		}


    /**
     * Gets an ArrayList of line breaks for a given string and maximum width.
     *
     * @param text string to get line breaks for
     * @param maxWidth maximum pixel width for each resulting line.
     * @return an ArrayList of String objects, each of which is <= maxWidth in pixel width.
     */
	public
    ArrayList getLineBreaks( String text, int maxWidth )
        {
        ArrayList lineArray = new ArrayList();
        int lastStart = 0;
		int lastDelimiter = -1;
		int lastHyphen = -1;
		char[] textChars = text.toCharArray();

		// Text that fits and has no newline is returned as a single line without scanning.
		if( (getExtent( text ).getX() <= maxWidth) && (text.indexOf( '\n' ) == -1) )
            {
            lineArray.add( text );
            }
        else
            {
            // i is the exclusive end of the current candidate line text[lastStart, i).
            for( int i = 1; i <= textChars.length; i++ )
				{
                if( textChars[ i - 1 ] == ' ' )
					{
                    // Stores the space's own index, so the broken line ends before it and the next
                    // line starts at the space.
                    lastDelimiter = (i-1);
					}
				else if( textChars[ i - 1 ] == '-' )
					{
					// Stores the index after the hyphen, so a break keeps the hyphen on the
					// earlier line.
					lastHyphen = i;
					}
				else if( textChars[ i - 1 ] == '\n' )
					{
					// Break the line right here, no pixel buffer.
					lineArray.add( text.substring( lastStart, i - 1) );
            		// The newline is left out of both lines; the next line starts just after it.
            		lastStart = i;
					}

				// Every character re-measures the whole candidate line through the native layer.
				if( getExtent( text.substring( lastStart, i ) ).getX() > maxWidth )
					{
                    // After a break, lastStart equals lastDelimiter, so the same space cannot
                    // cause an empty break.
                    if( lastDelimiter > lastStart )
                        {
                        lineArray.add( text.substring( lastStart, lastDelimiter ) );
                        lastStart = lastDelimiter;
                        }
					else if( lastHyphen > lastStart && lastHyphen != i )
						{
						lineArray.add( text.substring( lastStart, lastHyphen ) );
						lastStart = lastHyphen;
						}
					else
                        {
						if( lastHyphen == i)
							{
                            System.err.println( "hyphen put us over the edge" );
							}

						// we have a word that is too long, just break it.
						int lastLetter = Math.max( (i - 1), (lastStart + 1) );
                        lineArray.add( text.substring( lastStart, lastLetter ) );
                        lastStart = lastLetter;
                        }
					}
				}

            // We have one more line that needs to be added on.
            lineArray.add( text.substring( lastStart ) );
            }

        // Holds at least one line; the final remainder is always added in the wrapping branch.
        return( lineArray );
        }


	/**
	 * Its three fields form the cache key compared in getFont.
	 */
	static class StyleMetrics
		{
		int	flags;
		int	hppi;
		int	vppi;

		StyleMetrics( int flags, int hppi, int vppi)
			{
			this.flags = flags;
			this.hppi = hppi;
			this.vppi = vppi;
			}
		}
	}
