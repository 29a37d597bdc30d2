/*
 * Describes a displayable image: Width, Height, Depth, optional hex Data, a WindowMode attribute
 * and an optional location. These are declared as node factories appended to those inherited from
 * XmlDisplayableObject. Getters read the values back, and the optional ones fall back to defaults
 * when their lookup throws IllegalArgumentException. getGraphicItem combines Width, Height, Depth
 * and Data into one XmlGraphicItem and caches it in a field, so after the first success later
 * calls return the same instance.
 */
package cip.xsi;

import cip.g3.r2d.Skin;
import cip.logger.Level;
import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringEnumValue;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

public final class XmlImageObject extends XmlDisplayableObject {

    private final static int DEFAULT_LOCATION_X = 0;
    private final static int DEFAULT_LOCATION_Y = 0;

    private final static String LOCATION_X = "LocationX";
    private final static String LOCATION_Y = "LocationY";

    private final static String WINDOW_MODE = "WindowMode";

    private final static String WIDTH = "Width";
    private final static String HEIGHT = "Height";
    private final static String DEPTH = "Depth";
    private final static String DATA = "Data";
    
    /**
     * Cache filled by getGraphicItem; it stays null until a construction succeeds.
     */
    private XmlGraphicItem graphicItem;

    /**
     * Same image nodes as XmlGraphicMenuObject, except that Depth takes Skin.XSI_IMAGE_MAX_DEPTH
     * where that class passes 2, and no MenuItem child is declared.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new IntegerValue.ElementFactory( WIDTH, true, 1, Skin.XSI_IMAGE_MAX_WIDTH ),
                new IntegerValue.ElementFactory( HEIGHT, true, 1, Skin.XSI_IMAGE_MAX_HEIGHT ),
                new IntegerValue.ElementFactory( DEPTH, true, 1, Skin.XSI_IMAGE_MAX_DEPTH ),
                new HexByteArrayValue.ElementFactory( DATA, false, 0, Skin.XSI_IMAGE_MAX_DATA_SIZE, null, true ),
                new StringEnumValue.AttributeFactory( WINDOW_MODE, false, VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL ),
                new IntegerValue.ElementFactory( LOCATION_X, false, -1, Skin.XSI_IMAGE_MAX_LOCATIONX, DEFAULT_LOCATION_X ),
                new IntegerValue.ElementFactory( LOCATION_Y, false, -1, Skin.XSI_IMAGE_MAX_LOCATIONY, DEFAULT_LOCATION_Y )
            }
        );
    }

    public final int getLocationX() {
        try {
            return getIntegerElement( LOCATION_X );
        } catch( final IllegalArgumentException iae ) {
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
            // Returns a zero-filled buffer of the maximum data size instead of propagating the
            // exception, so getGraphicItem receives this buffer for an image whose Data lookup
            // fails.
            return new byte[Skin.XSI_IMAGE_MAX_DATA_SIZE];
        }
    }
    
    public final byte[] getTitleData() {
        // The string returned by getTitle() is used as the element name to look up. Unlike
        // getData, any IllegalArgumentException here is not caught.
        return getByteArrayElement(getTitle());
    }    

    public final byte[] getPromptData() {
        // Same lookup as getTitleData, keyed by the string returned by getPrompt().
        return getByteArrayElement(getPrompt());
    }
    
    /**
     * Lazily builds the graphic item; stays null if the image data cannot be parsed.
     */
    public XmlGraphicItem getGraphicItem() {
        // When construction throws XmlParserException the field stays null. Each later call
        // therefore retries the build and again returns null if it still fails.
        if(graphicItem == null) {
            try {	
                graphicItem = new XmlGraphicItem(
                    getWidth(),
                    getHeight(),
                    getDepth(),
                    getData()
                );
            } catch (XmlParserException e) {
                // The warning is emitted only when tracing is enabled at DEBUG level; otherwise
                // the failure shows only as the null result.
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.warn(
                        this.getClass().getName(),
                        "?",
                        "Error creating XmlGraphicItem"
                    );
                }
            }
        }
        return graphicItem;
    }

    public XmlImageObject( final XmlPathName pathName ) {
        super( pathName );
    }
}
