/*
 * Declares an image file page: the inherited displayable nodes, plus a required image URL and an
 * optional position, which three getters read back.
 */
package cip.xsi;

import cip.g3.r2d.Skin;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * An image file page: the URL of the image file and where to show it (LocationX, LocationY, -1
 * to center, 0 when not given).
 */
public final class XmlImageFileObject extends XmlDisplayableObject {

    private static final String URL = "URL";
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";

    public XmlImageFileObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        // The URL must be 1 to 256 characters long. LocationX and LocationY range from -1 to the
        // Skin bounds and read 0 when they are not given.
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.ElementFactory(URL, true, 1, 256),
                new IntegerValue.ElementFactory(LOCATION_X, false, -1, Skin.XSI_IMAGEFILE_MAX_LOCATIONX, 0),
                new IntegerValue.ElementFactory(LOCATION_Y, false, -1, Skin.XSI_IMAGEFILE_MAX_LOCATIONY, 0)
            });
    }

    public String getUrl() { return getStringElement(URL); }

    /**
     * A page with no LocationX element gives 0, the factory default.
     */
    public int getLocationX() { return getIntegerElement(LOCATION_X); }

    public int getLocationY() { return getIntegerElement(LOCATION_Y); }
}
