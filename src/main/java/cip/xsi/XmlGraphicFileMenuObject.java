/*
 * Declares a menu page drawn over an image file: the inherited displayable nodes, plus a required
 * image URL, an optional position and up to 32 menu items. The getters read those nodes back, and
 * getMenuItems copies the parsed items into an array in document order.
 */
package cip.xsi;

import cip.g3.r2d.Skin;
import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Vector;

/**
 * A menu drawn on an image file: the URL of the image file, where to show it (LocationX,
 * LocationY) and up to 32 MenuItem elements.
 */
public final class XmlGraphicFileMenuObject extends XmlDisplayableObject {

    private static final String URL = "URL";
    private static final String LOCATION_X = "LocationX";
    private static final String LOCATION_Y = "LocationY";
    private static final String MENU_ITEM = "MenuItem";

    public XmlGraphicFileMenuObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        // The URL must be 1 to 256 characters long. LocationX and LocationY range from -1 to the
        // Skin bounds and default to 0. The menu items are built as plain XmlMenuItemElement
        // objects, from 0 to 32 of them.
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.ElementFactory(URL, true, 1, 256),
                new IntegerValue.ElementFactory(LOCATION_X, false, -1, Skin.XSI_IMAGEFILE_MAX_LOCATIONX, 0),
                new IntegerValue.ElementFactory(LOCATION_Y, false, -1, Skin.XSI_IMAGEFILE_MAX_LOCATIONY, 0),
                new ComplexElementFactory(MENU_ITEM, XmlMenuItemElement.class, 0, 32)
            });
    }

    public String getUrl() { return getStringElement(URL); }

    /**
     * A page without LocationX gives 0 here, by the factory default.
     */
    public int getLocationX() { return getIntegerElement(LOCATION_X); }

    public int getLocationY() { return getIntegerElement(LOCATION_Y); }

    /**
     * Returns the menu items in document order.
     */
    public XmlMenuItemElement[] getMenuItems() {
        Vector v = getElements(MENU_ITEM);
        // The array is sized from the vector so that copyInto fills it exactly; an empty menu
        // gives a zero-length array.
        XmlMenuItemElement[] items = new XmlMenuItemElement[v.size()];
        v.copyInto(items);
        return items;
    }
}
