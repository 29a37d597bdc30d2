package cip.srvc;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlMenuObject;

import java.util.ListIterator;
import java.util.Vector;

/**
 * A menu page (XmlMenuObject): one list item for each MenuItem; choosing one runs its URL. Its
 * default soft keys are Select, Update (Next with a refresh URL) and Exit. The pages that add
 * images or icons to a menu extend it.
 *
 * @see MenuResponse
 */
class XsiMenuResponse extends XsiResponseAdapter implements MenuIF
{
    /** The response type of a menu page. */
    static final int RESPONSE_TYPE = 4;

    /** The menu the items were built into. */
    private MenuIF menu = MenuResponse.NULL_MENU_RESPONSE;

    XsiMenuResponse(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        super(xsiRequestor, response, xsiDispObject);
    }

    public int getResponseType()
    {
        return RESPONSE_TYPE;
    }

    /**
     * True when the URL or any URI of its macro is a Dial:, DialLine: or SendDigits: URI.
     */
    static boolean containsDialUri(String urlValue)
    {
        if (urlValue == null || urlValue.equals(""))
        {
            return false;
        }
        XsiMacro macro = new XsiMacro(urlValue);
        if (!macro.isValid())
        {
            return false;
        }
        ListIterator uris = macro.getUriList().listIterator();
        while (uris.hasNext())
        {
            String uri = (String) uris.next();
            if (uri.startsWith("Dial:") || uri.startsWith("DialLine:") || uri.startsWith("SendDigits:"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the menu items of the page.
     */
    XmlMenuItemElement[] getMenuItems()
    {
        if (xsiDispObject instanceof XmlMenuObject)
        {
            return ((XmlMenuObject) xsiDispObject).getMenuItems();
        }
        return new XmlMenuItemElement[0];
    }

    /**
     * Returns the images the page shows besides its items (XsiGraphicItem), or null for none.
     * Icon menus register their icons here, before the items are built.
     */
    Vector prepareImages()
    {
        return null;
    }

    /**
     * Builds the items into the list, then shows the title, prompt and soft keys of the page.
     */
    void processResponse()
    {
        if (xsiDispObject == null)
        {
            return;
        }
        Vector images = prepareImages();
        clearList();
        new MenuResponse(getMenuItems(), xsiDispObject.getTitle(), xsiDispObject.getPrompt(), this);
        super.processResponse();
        if (images != null)
        {
            setImages(images);
            update(XsiModel.FIELD_IMAGE_DATA);
        }
        setDefaultSoftKeys(new Feature[] { feature(Features.SELECT), null, feature(Features.EXIT) });
        update(SLComponentModel.FIELD_REPLACE_LIST);
    }

    /**
     * Select runs the URL of the selected item; everything else goes to the base.
     */
    void featureInvoked(Feature entryFeat, int softkeyListType)
    {
        if (entryFeat.getData() == Features.SELECT)
        {
            activate(getSelectedIndex());
        }
        else
        {
            super.featureInvoked(entryFeat, softkeyListType);
        }
    }

    public void setMenuReference(MenuResponse menuResponse)
    {
        menu = menuResponse;
    }

    public void activate(int index)
    {
        menu.activate(index);
    }

    public ListItemModel getActivatedItem()
    {
        return menu.getActivatedItem();
    }

    public void childRemoved(String childName)
    {
        menu.childRemoved(childName);
    }

    public void initialize()
    {
        menu.initialize();
    }

    public void dispose()
    {
        menu.dispose();
        menu = MenuResponse.NULL_MENU_RESPONSE;
        super.dispose();
    }

    public boolean menuFeatureInvoked(Feature feature, int featureIndex)
    {
        return menu.menuFeatureInvoked(feature, featureIndex);
    }

    public void onItemSelected(Object item)
    {
        menu.onItemSelected(item);
    }

    public boolean isDialableItemSelected(int selectedIndex)
    {
        return menu.isDialableItemSelected(selectedIndex);
    }
}
