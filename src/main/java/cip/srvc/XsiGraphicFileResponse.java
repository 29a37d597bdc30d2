package cip.srvc;

import cip.app.Feature;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlImageFileObject;

import java.util.Vector;

/**
 * An image file page (XmlImageFileObject): the image of the URL is shown at its location. Its
 * default soft keys are Exit and Update (Next with a refresh URL).
 */
final class XsiGraphicFileResponse extends XsiResponseAdapter
{
    /** The response type of an image file page. */
    static final int RESPONSE_TYPE = 9;

    XsiGraphicFileResponse(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        super(xsiRequestor, response, xsiDispObject);
    }

    public int getResponseType()
    {
        return RESPONSE_TYPE;
    }

    void processResponse()
    {
        if (xsiDispObject == null)
        {
            return;
        }
        super.processResponse();
        clearList();
        XmlImageFileObject image = (XmlImageFileObject) xsiDispObject;
        Vector images = new Vector();
        images.addElement(new XsiGraphicItem(image.getLocationX(), image.getLocationY(), 0, 0, 0, -1, "",
                                             image.getUrl(), ""));
        setImages(images);
        update(XsiModel.FIELD_IMAGE_DATA);
        setDefaultSoftKeys(new Feature[] { feature(Features.EXIT), null });
    }
}
