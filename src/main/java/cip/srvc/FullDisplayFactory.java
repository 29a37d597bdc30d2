package cip.srvc;

import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLTaskModel;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlImageFileObject;
import cip.xsi.XmlImageObject;
import cip.xsi.XmlInputObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlTextObject;

/**
 * Makes the page (an XsiFullDisplay) for what an XsiModel shows: a response, by its type; an
 * XSI object, by its class; a URI or anything else, the page that waits for its response.
 */
public final class FullDisplayFactory
{
    /** The pages of the Qt UI, by the kind of XSI page. */
    static final String PAGE_XSI = "XsiPage";
    static final String PAGE_TEXT = "XsiText";
    static final String PAGE_MENU = "XsiMenu";
    static final String PAGE_ICON_MENU = "XsiIconMenu";
    static final String PAGE_GRAPHIC_MENU = "XsiGraphicMenu";
    static final String PAGE_IMAGE = "XsiImage";
    static final String PAGE_INPUT = "XsiInput";
    static final String PAGE_DIRECTORY = "XsiDirectory";

    private FullDisplayFactory()
    {
    }

    /**
     * Returns a new page for the content.
     *
     * @param content The response, XSI object, URI or other data the model shows.
     * @param model   The model the page shows.
     * @param proxy   The application of the model.
     */
    public static SLFullDisplay createFullDisplay(Object content, SLComponentModel model, SLTaskModel.ApplicationProxy proxy)
    {
        String pageId;
        if (content instanceof XsiResponse)
        {
            pageId = getPageId(((XsiResponse) content).getResponseType());
        }
        else if (content != null)
        {
            pageId = getPageId(content.getClass());
        }
        else
        {
            pageId = PAGE_XSI;
        }
        return new XsiFullDisplay(pageId);
    }

    /** Returns the page for a response type. */
    private static String getPageId(int responseType)
    {
        switch (responseType)
        {
            case XsiTextResponse.RESPONSE_TYPE:
                return PAGE_TEXT;
            case XsiMenuResponse.RESPONSE_TYPE:
                return PAGE_MENU;
            case XsiIconMenuResponse.RESPONSE_TYPE:
            case XsiIconFileMenuResponse.RESPONSE_TYPE:
                return PAGE_ICON_MENU;
            case XsiGraphicMenuResponse.RESPONSE_TYPE:
            case XsiGraphicFileMenuResponse.RESPONSE_TYPE:
                return PAGE_GRAPHIC_MENU;
            case XsiGraphicResponse.RESPONSE_TYPE:
            case XsiGraphicFileResponse.RESPONSE_TYPE:
                return PAGE_IMAGE;
            case XsiInputResponse.RESPONSE_TYPE:
                return PAGE_INPUT;
            case XsiDirectoryResponse.RESPONSE_TYPE:
                return PAGE_DIRECTORY;
            default:
                return PAGE_XSI;
        }
    }

    /** Returns the page for the class of an XSI object. */
    private static String getPageId(Class xmlClass)
    {
        if (xmlClass == XmlTextObject.class)
        {
            return PAGE_TEXT;
        }
        if (xmlClass == XmlMenuObject.class)
        {
            return PAGE_MENU;
        }
        if (xmlClass == XmlIconMenuObject.class || xmlClass == XmlIconFileMenuObject.class)
        {
            return PAGE_ICON_MENU;
        }
        if (xmlClass == XmlGraphicMenuObject.class || xmlClass == XmlGraphicFileMenuObject.class)
        {
            return PAGE_GRAPHIC_MENU;
        }
        if (xmlClass == XmlImageObject.class || xmlClass == XmlImageFileObject.class)
        {
            return PAGE_IMAGE;
        }
        if (xmlClass == XmlInputObject.class)
        {
            return PAGE_INPUT;
        }
        if (xmlClass == XmlDirectoryObject.class)
        {
            return PAGE_DIRECTORY;
        }
        return PAGE_XSI;
    }
}
