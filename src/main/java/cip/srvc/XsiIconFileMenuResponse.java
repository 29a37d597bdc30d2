package cip.srvc;

import cip.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlMenuItemElement;

import java.util.Vector;

/**
 * A menu page whose items show icons loaded from image files (XmlIconFileMenuObject): each
 * IconItem becomes an image with the URL of its file, registered for its index in
 * XsiMenuIconFactory before the items are built.
 */
final class XsiIconFileMenuResponse extends XsiMenuResponse
{
    /** The response type of an icon file menu page. */
    static final int RESPONSE_TYPE = 11;

    /** Counts the pages, so that each page's icons get names of their own. */
    private static int pageCount = 0;

    XsiIconFileMenuResponse(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        super(xsiRequestor, response, xsiDispObject);
    }

    public int getResponseType()
    {
        return RESPONSE_TYPE;
    }

    XmlMenuItemElement[] getMenuItems()
    {
        return ((XmlIconFileMenuObject) xsiDispObject).getMenuItems();
    }

    /**
     * Registers the icon files of the page and returns them as images.
     */
    Vector prepareImages()
    {
        Vector images = new Vector();
        if (!XsiCapabilities.supportsIcons())
        {
            return images;
        }
        int page = nextPage();
        XmlIconFileMenuObject.IconItem[] icons = ((XmlIconFileMenuObject) xsiDispObject).getIconItems();
        for (int i = 0; i < icons.length; i++)
        {
            int index = icons[i].getIndex();
            String iconId = "xsiiconfile" + page + "_" + index;
            XsiMenuIconFactory.getFactory().setIcon(index, iconId);
            images.addElement(new XsiGraphicItem(0, 0, 0, 0, 0, index, iconId, icons[i].getUrl(), ""));
        }
        return images;
    }

    private static synchronized int nextPage()
    {
        return pageCount++;
    }
}
