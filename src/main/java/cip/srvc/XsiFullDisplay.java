package cip.srvc;

import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;

import java.util.Vector;

/**
 * The page of an XSI response in the Qt UI: besides the title, prompt and list of its model it
 * sends the text of a text page and the images of an image or icon page (XsiGraphicItem, as
 * JSON). A display that its model replaces by one for another kind of page closes directly.
 *
 * @see FullDisplayFactory
 */
public class XsiFullDisplay extends SLFullDisplay
{
    /** The slot of the page that holds the text of a text page. */
    static final int TEXT_SLOT = 0;
    /** The slot of the page that holds the images, as JSON. */
    static final int IMAGE_SLOT = 1;
    /** The slot of the page that holds whether the page closes directly. */
    static final int CLOSE_DIRECTLY_SLOT = 2;

    /** "true" when the page closes directly, without a transition. */
    private String closeDirectly = "false";

    public XsiFullDisplay(String pageId)
    {
        super(pageId);
    }

    /**
     * @param closeDirectly "true" to close the page directly, without a transition.
     */
    public void setCloseDirectly(String closeDirectly)
    {
        this.closeDirectly = (closeDirectly == null) ? "false" : closeDirectly;
        QtProvider.setPreserveString(getPageId(), this.closeDirectly, CLOSE_DIRECTLY_SLOT);
    }

    public String getCloseDirectly()
    {
        return closeDirectly;
    }

    protected void setData()
    {
        sendText();
        sendImages();
        super.setData();
    }

    public void update(int field)
    {
        if (field == XsiModel.FIELD_IMAGE_DATA)
        {
            if (isVisible())
            {
                sendImages();
            }
        }
        else
        {
            super.update(field);
        }
    }

    /** Sends the text of a text page: the data of the model when it is text. */
    private void sendText()
    {
        SLComponentModel model = view.getModel();
        if (FullDisplayFactory.PAGE_TEXT.equals(getPageId())
                && model instanceof XsiModel && ((XsiModel) model).getData() instanceof String)
        {
            QtProvider.setPreserveString(getPageId(), (String) ((XsiModel) model).getData(), TEXT_SLOT);
        }
    }

    /** Sends the images of the model as a JSON array. */
    private void sendImages()
    {
        SLComponentModel model = view.getModel();
        if (!(model instanceof XsiModel))
        {
            return;
        }
        Vector images = ((XsiModel) model).getImages();
        int count = (images == null) ? 0 : images.size();
        String[] objects = new String[count];
        for (int i = 0; i < count; i++)
        {
            XsiGraphicItem item = (XsiGraphicItem) images.elementAt(i);
            objects[i] = QtProvider.makeJsonObject(new String[] {
                QtProvider.makeJsonAttribute("locationX", item.getLocationX()),
                QtProvider.makeJsonAttribute("locationY", item.getLocationY()),
                QtProvider.makeJsonAttribute("width", item.getWidth()),
                QtProvider.makeJsonAttribute("height", item.getHeight()),
                QtProvider.makeJsonAttribute("depth", item.getDepth()),
                QtProvider.makeJsonAttribute("iconIndex", item.getIconIndex()),
                QtProvider.makeJsonAttribute("iconId", item.getIconId()),
                QtProvider.makeJsonAttribute("url", item.getUrl()),
                QtProvider.makeJsonAttribute("rawData", item.getRawData())
            });
        }
        QtProvider.setPreserveString(getPageId(), QtProvider.makeJsonArray(objects), IMAGE_SLOT);
    }
}
