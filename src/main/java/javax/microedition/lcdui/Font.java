package javax.microedition.lcdui;

import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.midp.midletsuite.FinalizeObject;

import java.lang.ref.WeakReference;
import java.util.Vector;

/** Represents a font.
 * Fonts created through {@link #getFont(int, int, int) getFont} are cached
 * and shared, so a <code>Font</code> object is immutable.
 * */
public final class Font {
	/** Field for the style of the font */
	public static final int STYLE_PLAIN = 0;
	/** Field for the style of the font */
	public static final int STYLE_BOLD = 1;
	/** Field for the style of the font */
	public static final int STYLE_ITALIC = 2;
	/** Field for the style of the font */
	public static final int STYLE_UNDERLINED = 4;
	/** Field for the size of the font */
	public static final int SIZE_SMALL = 8;
	/** Field for the size of the font */
	public static final int SIZE_MEDIUM = 0;
	/** Field for the size of the font */
	public static final int SIZE_LARGE = 16;
	/** Field for the face of the font */
	public static final int FACE_SYSTEM = 0;
	/** Field for the face of the font */
	public static final int FACE_MONOSPACE = 32;
	/** Field for the face of the font */
	public static final int FACE_PROPORTIONAL = 64;
	/** Field for the font type */
	public static final int FONT_STATIC_TEXT = 0;
	/** Field for the font type */
	public static final int FONT_INPUT_TEXT = 1;

	/** Implementation specific height of Large font. */
	private static int MIDP_LARGE_FONT_SIZE = -1;
	/** Implementation specific height of Medium font. */
	private static int MIDP_MEDIUM_FONT_SIZE = -1;
	/** Implementation specific height of Small font. */
	private static int MIDP_SMALL_FONT_SIZE = -1;

	/** Default height of Small MIDP font in this implementation */
	private static final int SMALL_FONT_SIZE_DEFAULT = 12;
	/** StaticText font is going to be used to draw Static texts, such as those in
	 *  Form, Alert, etc.
	 */
	private static Font MY_STATIC_TEXT_FONT;

	/** Input text font is going to be used to draw textbox content, menus, etc.
	 * It is created with the Large font size.
	 */
	private static Font MY_INPUT_TEXT_FONT;

	/**
	 * The constructor that wraps an r2d font never assigns face, so the fonts from getFont(int)
	 * keep this default and report FACE_SYSTEM.
	 */
	private int face = FACE_SYSTEM;
	private int style;
	private int size;
	/**
	 * Every metric below is read from this r2d font, so it must be set before the object is handed
	 * out.
	 */
	cip.g3.r2d.Font theR2dFont;

	/***********************************************************************
	 * Constructors
	 *********************************************************************/

	/** Returns the font used for the given kind of text.
	 * @param fontType one of {@link #FONT_STATIC_TEXT FONT_STATIC_TEXT} or
	 * {@link #FONT_INPUT_TEXT FONT_INPUT_TEXT}
	 * @return the font for the given kind of text
	 * @throws IllegalArgumentException If <code>fontType</code> is not a supported value.
	 */
	public static Font getFont( int fontType ) {
		// Only the two font-type constants are accepted; every other value is rejected before any
		// font is built.
		if( ( fontType != FONT_INPUT_TEXT ) && ( fontType != FONT_STATIC_TEXT ) ) {
			throw new IllegalArgumentException( "Invalid Font specifier" );
		} else {
			// Initialize the static text font when first requested
			if( fontType == FONT_STATIC_TEXT ) {
				if( MY_STATIC_TEXT_FONT == null ) {
					// Use StaticText font: TItle Font is used in r2d
					MY_STATIC_TEXT_FONT = new Font( FONT_STATIC_TEXT,
							Skin.FONT_TITLE );
				}
				return MY_STATIC_TEXT_FONT;
			} else {
				// This font is built with SIZE_LARGE, and its style bits come from the style names
				// of the skin's menu-item font.
				if( MY_INPUT_TEXT_FONT == null ) {
					// Use InputText font: menuItem font is used in r2d
					MY_INPUT_TEXT_FONT = new Font( SIZE_LARGE,
							Skin.FONT_MENUITEM );
				}
				return MY_INPUT_TEXT_FONT;
			}
		}
	}

	/** Return the requested font object.
	 * The parameters, face, style and size, are taken as *only* hints from the application.
	 * @param face one of {@link #FACE_SYSTEM}, {@link #FACE_MONOSPACE}, or {@link #FACE_PROPORTIONAL};
	 * @param style one of {@link #STYLE_PLAIN STYLE_PLAIN}, or any combination of {@link #STYLE_BOLD},{@link #STYLE_ITALIC} or {@link #STYLE_UNDERLINED}, ie "{@link #STYLE_BOLD STYLE_BOLD} | {@link #STYLE_ITALIC STYLE_ITALIC}".
	 * @param size one of {@link #SIZE_SMALL SIZE_SMALL}, {@link #SIZE_MEDIUM SIZE_MEDIUM},or {@link #SIZE_LARGE SIZE_LARGE}.
	 * @throws IllegalArgumentException If the face, style or size are not supported values. Please refer to each field's description for more details.
	 */
	public static Font getFont( int face, int style, int size ) {
		// INVARIANT START: check parameters
		if( face != FACE_SYSTEM && face != FACE_MONOSPACE
				&& face != FACE_PROPORTIONAL ) {
			throw new IllegalArgumentException( "Invalid Font Face" );
		}
		// Any OR of bold (1), italic (2) and underlined (4) lies in 0..7, so a range check covers
		// every combination. For example, 1|4 = 5 passes and 8 fails.
		if( style < STYLE_PLAIN || style > 7 ) {
			throw new IllegalArgumentException( "Invalid Font Style" );
		}	
		// SIZE_MEDIUM is 0, so a zero size is valid and means medium.
		if( size != SIZE_SMALL && size != SIZE_MEDIUM && size != SIZE_LARGE ) {
			throw new IllegalArgumentException( "Invalid Font Size" );
		}

		// invariant satisfied so just create a Font; the face is always the system face
		Font fontFound = null;
		// The requested face is ignored. A FACE_MONOSPACE request and a FACE_SYSTEM request with
		// the same style and size share one instance.
		int faceParsed = FACE_SYSTEM;
		// This must run before any Font(face, style, size) is built, because that constructor
		// reads the pixel heights. Before this call they are still the -1 sentinel.
		setMIDPFontSizes();
		// Lookup and insertion happen under one lock, so two callers cannot both miss and add
		// duplicate entries.
		synchronized( fontCache ) {
			for( int fontsChecked = 0; fontsChecked < fontCache.size(); fontsChecked++ ) {

				WeakReference weakReference = ( WeakReference ) fontCache.elementAt( fontsChecked );
				Font curFont = (Font) weakReference.get();
				if( curFont != null ) {
					// A font built with STYLE_UNDERLINED stores its style with that bit cleared. A
					// request that includes the underline bit therefore never matches here, and
					// each such request adds a new entry.
					if( curFont.getFace() == faceParsed
							&& curFont.getStyle() == style
							&& curFont.getSize() == size ) {
						fontFound = curFont;
						break;
					}
				} else {
					// drop cleared references from the cache
					fontCache.remove( weakReference );
					// The Vector shifts later entries down after the removal. Stepping back makes
					// the next pass re-examine the slot that moved into this index.
					fontsChecked--;
				}
			}

			if( fontFound == null ) {
				Font theFont = new Font( faceParsed, style, size );
				// A weak reference lets a font no longer used by the application be collected. Its
				// cleared entry is dropped on a later lookup.
				fontCache.add( new WeakReference( theFont ) );
				return theFont;
			}
			return fontFound;
		}
	}

	/** Returns the default font of the system.
	 *  This method returns always the same instance.*/
	public static Font getDefaultFont() {
		// The default font is the shared static-text font, so repeated calls return the same
		// instance.
		return getFont( FONT_STATIC_TEXT );
	}

	/** Returns the styles of the font. The style is a combination of
	 * {@link #STYLE_BOLD STYLE_BOLD},
	 * {@link #STYLE_ITALIC STYLE_ITALIC} or
	 * {@link #STYLE_UNDERLINED STYLE_UNDERLINED}.
	 * {@link #STYLE_PLAIN STYLE_PLAIN} is specified by the absence of the other style
	 * constants.
	 * @return the style of this <code>Font</code>.
	 */
	public int getStyle() {
		return style;
	}

	/** Gets the size of this <code>Font</code> object.
	 * @return the size of this <code>Font</code> object.
	 */
	public int getSize() {
		return size;
	}

	/** Return the face of this <code>Font</code>.
	 * @return the face ({@link #FACE_SYSTEM FACE_SYSTEM},
	 * {@link #FACE_MONOSPACE FACE_MONOSPACE}, or
	 * {@link #FACE_PROPORTIONAL FACE_PROPORTIONAL}) of this
	 * <code>Font</code>.
	 */
	public int getFace() {
		return face;
	}

	/** Return true if the specified style is plain.
	 * @return true if this is a plain font.
	 * @see #STYLE_BOLD
	 * @see #STYLE_ITALIC
	 * @see #STYLE_PLAIN
	 * @see #getStyle
	 */
	public boolean isPlain() {
		return style == STYLE_PLAIN;
	}

	/** Returns true if the font style includes {@link #STYLE_BOLD STYLE_BOLD}.
	 * @return true if this is font includes a bold style.
	 * @see #STYLE_BOLD
	 * @see #STYLE_ITALIC
	 * @see #STYLE_PLAIN
	 * @see #getStyle
	 */
	public boolean isBold() {
		return ( style & STYLE_BOLD ) != 0;
	}

	/** Returns true if the font style includes {@link #STYLE_ITALIC STYLE_ITALIC}.
	 * @return true if this is font includes an italic style.
	 * @see #STYLE_BOLD
	 * @see #STYLE_ITALIC
	 * @see #STYLE_PLAIN
	 * @see #getStyle
	 */
	public boolean isItalic() {
		return ( style & STYLE_ITALIC ) != 0;
	}

	/** Returns true if the font style includes {@link #STYLE_UNDERLINED}.
	 * @return true if this is font includes an underline style.
	 * @see #STYLE_BOLD
	 * @see #STYLE_ITALIC
	 * @see #STYLE_PLAIN
	 * @see #getStyle
	 */
	public boolean isUnderlined() {
		return ( style & STYLE_UNDERLINED ) != 0;
	}

	/** Return the height of this <code>Font</code> from the highest accent of a
	 * character in the <code>Font</code> to the lowest descent.
	 * @return the height of this <code>Font</code>
	 */
	public int getHeight() {
		// The vertical advance is used unchanged, unlike the ascent, which is converted from 16.16
		// fixed point.
		return theR2dFont.getVerticalAdvance();
	}

	/** Returns the baseline position of the font. It is the distance from the top of the
	 * bounding box of a text element to the baseline of the text. This value
	 * may be used to align text elements drawn in different font or size.
	 * @return the baseline position of the font.
	 */
	public int getBaselinePosition() {
		// the ascent is a 16.16 fixed point value, round it up
		return ( theR2dFont.getAscent() + 65535 ) >> 16;
	}

	/** Returns the advance width of a character in the font.
	 * Note that the advance width may not be the exact width of the character bounds.
	 * Therefore, this method should not be used to calculate the exact bounds of the character in the font.
	 * To calculate the width of a UTF-16 character array, use the {@link #charsWidth charsWidth} function.
	 * @param ch The Unicode character being measured.
	 * @return The total advance width for showing the character in this <code>Font</code>.
	 */
	public int charWidth( char ch ) {
		// If measuring throws anything, or yields a null extent, the width stays at the x of
		// Size.ZERO_ZERO.
		int width = Size.ZERO_ZERO.getX();
		// Convert a character into a string as a parameter for the getExtent method
		try {
			// The r2d font measures strings only, so the character is wrapped in a one-element
			// string.
			Size theSize = theR2dFont.getExtent( new String( new char[] { ch } ) );
			if( null != theSize ) {
				width = theSize.getX();
			}
		} catch( Throwable throwable ) {
			// Do nothing
		}
		return width;
	}

	/** Returns the total advance width for showing the UTF-16 character array in this <code>Font</code>.
	 * @param chars Array of Unicode characters being measured.
	 * @param offset The first character in the data.
	 * @param length The number of characters in the data.
	 * @return The total width for showing the character array in this <code>Font</code>.
	 * @exception NullPointerException If chars is null.
	 * @exception ArrayIndexOutOfBoundsException If offset and length specify an invalid range.
	 */
	public int charsWidth( char[] chars, int offset, int length ) {
		if( chars == null ) {
			throw new NullPointerException( "Character array cannot be null" );
		}
		// Comparing against chars.length - length avoids the int overflow of offset + length. For
		// example, offset 1 with length Integer.MAX_VALUE is rejected instead of wrapping
		// negative. length is checked for being negative first.
		if( length < 0 || offset < 0 || offset > chars.length - length ) {
			throw new ArrayIndexOutOfBoundsException(
					"Invalid offset or length" );
		}

		// Unlike charWidth, nothing here catches failures from the r2d font; they reach the
		// caller.
		return theR2dFont.getExtent( new String( chars, offset, length ) ).getX();
	}

	/** Returns the total advance width for showing the String in this <code>Font</code>.
	 * @param str The String to be measured.
	 * @return The total advance width for rendering the String in this <code>Font</code>.
	 * @exception NullPointerException If the String is null.
	 */
	public int stringWidth( String str ) {
		if( str == null ) {
			throw new NullPointerException( "String cannot be null" );
		}
		return theR2dFont.getExtent( str ).getX();
	}

	/** Returns the total advance width for showing a substring of a String in this <code>Font</code>.
	 * @param str The String to be measured.
	 * @param offset The offset of the first character.
	 * @param len The length of the substring
	 * @return The total advance width for rendering the substring in this <code>Font</code>.
	 * @exception NullPointerException If the String is null.
	 * @exception StringIndexOutOfBoundsException If offset and length specify an invalid range.
	 */
	public int substringWidth( String str, int offset, int len ) {
		if( str == null ) {
			throw new NullPointerException( "String cannot be null" );
		}
		// Same overflow-safe test as charsWidth. len 0 with offset equal to str.length() is
		// allowed and measures an empty string.
		if( len < 0 || offset < 0 || offset > str.length() - len ) {
			throw new StringIndexOutOfBoundsException(
					"Invalid offset or length" );
		}

		return theR2dFont.getExtent( str.substring( offset, offset + len ) ).getX();
	}

	/** Creates a new instance of a Font wrapping the given r2d font.
	 * The style is taken from the styles of the r2d font.
	 */
	private Font( int fontSize, cip.g3.r2d.Font r2dFont ) {
		size = fontSize;
		theR2dFont = r2dFont;
		new FinalizeObject( this, fontCache );

		// Style bits are rebuilt from the r2d style names. "uberbold" also counts as bold, and
		// names that are not recognised are ignored.
		String[] style = r2dFont.getStyles();
		for( int i = 0; i < style.length; i++ ) {
			String theStyle = style[ i ];
			if( theStyle.equals( "bold" ) || theStyle.equals( "uberbold" ) ) {
				this.style |= Font.STYLE_BOLD;
			} else if( theStyle.equals( "italic" ) ) {
				this.style |= Font.STYLE_ITALIC;
			} else if( theStyle.equals( "underlined" ) ) {
				this.style |= Font.STYLE_UNDERLINED;
			}
		}
	}

	/** Creates a new instance of a Font.
	 * This constructor maps the style and size to a Unicode r2d font.
	 */
	private Font( int face, int style, int size ) {
		// Maps the MIDP size constant to a pixel height. setMIDPFontSizes must already have run;
		// otherwise the height would be -1.
		int r2dSize = MIDP_MEDIUM_FONT_SIZE;
		switch( size ) {
		case SIZE_SMALL:
			r2dSize = MIDP_SMALL_FONT_SIZE;
			break;
		case SIZE_LARGE:
			r2dSize = MIDP_LARGE_FONT_SIZE;
			break;
		case SIZE_MEDIUM:
		default:
			r2dSize = MIDP_MEDIUM_FONT_SIZE;
			break;
		}

		// Convert the contents of style into a string of styles for RDCH
		String styleString = "";
		// Builds a comma-terminated list. For example, bold|italic gives "bold,italic," and plain
		// gives an empty list.
		if( ( style & Font.STYLE_BOLD ) != 0 ) {
			styleString += "bold,";
		}
		if( ( style & Font.STYLE_ITALIC ) != 0 ) {
			styleString += "italic,";
		}
		// Discard Underlined style if passed.
		style &= ~Font.STYLE_UNDERLINED;

		// DISCARD face parameter. We only have associated it with skins.

		theR2dFont = cip.g3.r2d.Font.getFont( "Unicode.font", r2dSize,
				styleString );
		new FinalizeObject( this, fontCache );
		// The face argument is never used; every font built here reports FACE_SYSTEM.
		this.face = FACE_SYSTEM;
		// The stored style no longer contains STYLE_UNDERLINED, so isUnderlined() is false for
		// these fonts.
		this.style = style;
		this.size = size;
	}

	/***********************************************************************
	 * Static
	 *********************************************************************/

	/** The cache of font objects */
	private static final Vector fontCache = new Vector();

	/** Set the default MIDP Font sizes. */
	private static void setMIDPFontSizes() {
		// If font sizes already set, just return.
		if( ( MIDP_LARGE_FONT_SIZE != -1 ) && ( MIDP_MEDIUM_FONT_SIZE != -1 )
				&& ( MIDP_SMALL_FONT_SIZE != -1 ) ) {
			// -1 marks a size not yet read from the skin. Once all three are set, the skin is not
			// queried again.
			return;
		}

		cip.g3.r2d.Font rdchSmallFont = Skin.getFont( "small", null );
		cip.g3.r2d.Font rdchMedFont = Skin.FONT_TITLE;
		cip.g3.r2d.Font rdchLargeFont = Skin.FONT_MENUITEM;

		// Medium and large use the title and menu-item skin fonts, the same ones behind the two
		// getFont(int) fonts. Only small falls back to SMALL_FONT_SIZE_DEFAULT when the skin has
		// no "small" font.
		MIDP_SMALL_FONT_SIZE = (rdchSmallFont != null) ? rdchSmallFont.getHeight() : SMALL_FONT_SIZE_DEFAULT;
		MIDP_MEDIUM_FONT_SIZE = rdchMedFont.getHeight();
		MIDP_LARGE_FONT_SIZE = rdchLargeFont.getHeight();
	}

}
