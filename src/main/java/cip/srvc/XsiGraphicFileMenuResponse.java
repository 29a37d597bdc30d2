package cip.srvc;

import cip.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlMenuItemElement;

import java.util.Vector;

/**
 * A menu drawn on an image file (XmlGraphicFileMenuObject): the image of the URL is shown at
 * its location and the MenuItems are chosen by their number.
 */
final class XsiGraphicFileMenuResponse extends XsiMenuResponse
{
    /** The response type of a graphic file menu page. */
    static final int RESPONSE_TYPE = 10;

    XsiGraphicFileMenuResponse(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        super(xsiRequestor, response, xsiDispObject);
    }

    public int getResponseType()
    {
        return RESPONSE_TYPE;
    }

    XmlMenuItemElement[] getMenuItems()
    {
        return ((XmlGraphicFileMenuObject) xsiDispObject).getMenuItems();
    }

    Vector prepareImages()
    {
        XmlGraphicFileMenuObject graphic = (XmlGraphicFileMenuObject) xsiDispObject;
        Vector images = new Vector();
        images.addElement(new XsiGraphicItem(graphic.getLocationX(), graphic.getLocationY(), 0, 0, 0, -1, "",
                                             graphic.getUrl(), ""));
        return images;
    }
}
