package cip.srvc;

import cip.app.Feature;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.xml.XmlGraphicItem;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlImageObject;

import java.util.Vector;

/**
 * An image page (XmlImageObject): the bitmap the page carries is shown at its location. Its
 * default soft keys are Exit and Update (Next with a refresh URL).
 */
final class XsiGraphicResponse extends XsiResponseAdapter
{
    /** The response type of an image page. */
    static final int RESPONSE_TYPE = 2;

    XsiGraphicResponse(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        super(xsiRequestor, response, xsiDispObject);
    }

    public int getResponseType()
    {
        return RESPONSE_TYPE;
    }

    /**
     * Shows the image; a bitmap whose data do not fit its size shows nothing.
     */
    void processResponse()
    {
        if (xsiDispObject == null)
        {
            return;
        }
        super.processResponse();
        clearList();
        XmlImageObject image = (XmlImageObject) xsiDispObject;
        Vector images = new Vector();
        XmlGraphicItem item = image.getGraphicItem();
        if (item != null)
        {
            images.addElement(new XsiGraphicItem(image.getLocationX(), image.getLocationY(), item.width, item.height,
                                                 item.depth, -1, "", "", XsiGraphicItem.toHex(item.bitStream)));
        }
        setImages(images);
        update(XsiModel.FIELD_IMAGE_DATA);
        setDefaultSoftKeys(new Feature[] { feature(Features.EXIT), null });
    }
}
