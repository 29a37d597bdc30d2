/*
 * Describes a graphic menu: an image (Width, Height, Depth, optional hex Data and location), a
 * WindowMode attribute and a list of MenuItem child elements. getXmlNodeMap declares the node
 * factories for these, appended to those inherited from XmlDisplayableObject, and the getters read
 * the values back. Optional values fall back to defaults when their lookup throws
 * IllegalArgumentException, while Width, Height and Depth let that exception propagate.
 */
package cip.xsi;

import cip.g3.r2d.Skin;
import cip.xml.ComplexElementFactory;
import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringEnumValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlGraphicMenuObject extends XmlDisplayableObject {

    private final static int DEFAULT_LOCATION_X = 0;
    private final static int DEFAULT_LOCATION_Y = 0;

    private final static String LOCATION_X = "LocationX";
    private final static String LOCATION_Y = "LocationY";
    private final static String WINDOW_MODE = "WindowMode";

    private final static String WIDTH = "Width";
    private final static String HEIGHT = "Height";
    private final static String DEPTH = "Depth";
    private final static String DATA = "Data";
    
    private final static String MENU_ITEM = "MenuItem";

	public XmlGraphicMenuObject( final XmlPathName pathName ) {
		super( pathName );
	}
	
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// Depth is given the literal 2 where XmlImageObject uses Skin.XSI_IMAGE_MAX_DEPTH.
		// LocationX and LocationY get the same default constants their getters fall back to.
		// MenuItem children are built as XmlMenuItemElement, the type getMenuItems expects them to
		// be.
		final XmlNodeFactory[] image = new XmlNodeFactory[] {
				new IntegerValue.ElementFactory( WIDTH, true, 1, Skin.XSI_IMAGE_MAX_WIDTH ), 
				new IntegerValue.ElementFactory( HEIGHT, true, 1, Skin.XSI_IMAGE_MAX_HEIGHT ),
				new IntegerValue.ElementFactory( DEPTH, true, 1, 2 ),
				new HexByteArrayValue.ElementFactory( DATA, false, 0, Skin.XSI_IMAGE_MAX_DATA_SIZE, null, true ), 
				new IntegerValue.ElementFactory( LOCATION_X, false, -1, Skin.XSI_IMAGE_MAX_LOCATIONX, DEFAULT_LOCATION_X ),
				new IntegerValue.ElementFactory( LOCATION_Y, false, -1, Skin.XSI_IMAGE_MAX_LOCATIONY, DEFAULT_LOCATION_Y ),
				new StringEnumValue.AttributeFactory( WINDOW_MODE, false, VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL ),
				new ComplexElementFactory( MENU_ITEM, XmlMenuItemElement.class,  
						0, 12  )
			};
				
		// Inherited factories come first, so the nodes declared by XmlDisplayableObject stay part
		// of this object's map.
		return XmlNodeFactory.combine(
				super.getXmlNodeMap(), image
			);

	}

	public final int getLocationX() {
		try {
			return getIntegerElement( LOCATION_X );
		} catch( final IllegalArgumentException iae ) {
			// Any IllegalArgumentException from the lookup yields DEFAULT_LOCATION_X, which is 0.
			return DEFAULT_LOCATION_X;
		}
	}

	public final int getLocationY() {
		try {
			return getIntegerElement( LOCATION_Y );
		} catch( final IllegalArgumentException iae ) {
			return DEFAULT_LOCATION_Y;
		}
	}

	public final String getWindowMode() {
		try {
			return getStringEnumAttribute( WINDOW_MODE ).toString();
		} catch( final IllegalArgumentException iae ) {
			// Falls back to the literal "Normal" rather than ENUM_WINDOWMODE_NORMAL, so this
			// fallback matches the declared attribute default only if the two strings agree.
			return "Normal";
		}
	}

	public final int getWidth() { return getIntegerElement( WIDTH ); }

	public final int getHeight() { return getIntegerElement( HEIGHT ); }

	public final int getDepth() { return getIntegerElement( DEPTH ); }

	public final byte[] getData() { 
		try {
			return getByteArrayElement( DATA ); 
		} catch( final IllegalArgumentException iae ) {
			// On failure a new zero-filled array of the maximum data size is returned, so callers
			// get a full-size buffer instead of an exception.
			return new byte[Skin.XSI_IMAGE_MAX_DATA_SIZE];
		}	
	}

	/**
	 * return the number of menu items
	 */
	public final int getMenuItemCount() {
			return getElements( MENU_ITEM ).size();		
	}

	
	/**
	 * return the list of menu items configured
	 * @return XmlMenuItemElement[]
	 */
	public final XmlMenuItemElement[] getMenuItems() {
		// toArray yields an Object[]. System.arraycopy then copies it into a typed array, checking
		// each element and throwing ArrayStoreException for any element that is not an
		// XmlMenuItemElement.
		final Object[] o = getElements( MENU_ITEM ).toArray();
		
		final XmlMenuItemElement[] e = new XmlMenuItemElement[o.length];
		
		System.arraycopy( o, 0, e, 0, o.length );
	
		return e;
	}	
}
