package cip.srvc;

import cip.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlMenuItemElement;

import java.util.Vector;

/**
 * A menu page whose items show icons the page carries as bitmaps (XmlIconMenuObject): each
 * IconItem becomes an image the Qt UI knows by a name of its own, registered for its index in
 * XsiMenuIconFactory before the items are built.
 */
final class XsiIconMenuResponse extends XsiMenuResponse
{
    /** The response type of an icon menu page. */
    static final int RESPONSE_TYPE = 5;

    /** Counts the pages, so that each page's icons get names of their own. */
    private static int pageCount = 0;

    XsiIconMenuResponse(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        super(xsiRequestor, response, xsiDispObject);
    }

    public int getResponseType()
    {
        return RESPONSE_TYPE;
    }

    XmlMenuItemElement[] getMenuItems()
    {
        return ((XmlIconMenuObject) xsiDispObject).getMenuItems();
    }

    /**
     * Registers the icons of the page and returns them as images.
     */
    Vector prepareImages()
    {
        Vector images = new Vector();
        if (!XsiCapabilities.supportsIcons())
        {
            return images;
        }
        int page = nextPage();
        XmlIconMenuObject.IconItem[] icons = ((XmlIconMenuObject) xsiDispObject).getIconItems();
        for (int i = 0; i < icons.length; i++)
        {
            int index = icons[i].getIndex();
            String iconId = "xsiicon" + page + "_" + index;
            XsiMenuIconFactory.getFactory().setIcon(index, iconId);
            images.addElement(new XsiGraphicItem(0, 0, icons[i].getWidth(), icons[i].getHeight(), icons[i].getDepth(),
                                                 index, iconId, "", XsiGraphicItem.toHex(icons[i].getData())));
        }
        return images;
    }

    private static synchronized int nextPage()
    {
        return pageCount++;
    }
}
