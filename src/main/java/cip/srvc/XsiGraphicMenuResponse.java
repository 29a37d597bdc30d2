package cip.srvc;

import cip.http.HttpClientResponse;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlParserException;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlMenuItemElement;

import java.util.Vector;

/**
 * A menu drawn on an image the page carries as a bitmap (XmlGraphicMenuObject): the image is
 * shown at its location and the MenuItems are chosen by their number.
 */
final class XsiGraphicMenuResponse extends XsiMenuResponse
{
    /** The response type of a graphic menu page. */
    static final int RESPONSE_TYPE = 3;

    XsiGraphicMenuResponse(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        super(xsiRequestor, response, xsiDispObject);
    }

    public int getResponseType()
    {
        return RESPONSE_TYPE;
    }

    XmlMenuItemElement[] getMenuItems()
    {
        return ((XmlGraphicMenuObject) xsiDispObject).getMenuItems();
    }

    /**
     * Returns the image of the page; a bitmap whose data do not fit its size is left out.
     */
    Vector prepareImages()
    {
        XmlGraphicMenuObject graphic = (XmlGraphicMenuObject) xsiDispObject;
        Vector images = new Vector();
        try
        {
            XmlGraphicItem item = new XmlGraphicItem(graphic.getWidth(), graphic.getHeight(), graphic.getDepth(), graphic.getData());
            images.addElement(new XsiGraphicItem(graphic.getLocationX(), graphic.getLocationY(), item.width, item.height,
                                                 item.depth, -1, "", "", XsiGraphicItem.toHex(item.bitStream)));
        }
        catch (XmlParserException e)
        {
            TraceDefaults.warn(getClass().getName(), "prepareImages", e.getMessage());
        }
        return images;
    }
}
