package cip.srvc;

import cip.app.Feature;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlTextObject;

/**
 * A text page (XmlTextObject): the page shows the text; its default soft keys are Exit and
 * Update (Next with a refresh URL).
 */
final class XsiTextResponse extends XsiResponseAdapter
{
    /** The response type of a text page. */
    static final int RESPONSE_TYPE = 8;

    XsiTextResponse(XsiRequestor xsiRequestor, HttpClientResponse response, XmlDisplayableObject xsiDispObject)
    {
        super(xsiRequestor, response, xsiDispObject);
    }

    public int getResponseType()
    {
        return RESPONSE_TYPE;
    }

    /**
     * Returns the text of the page, "" if there is none.
     */
    String getText()
    {
        if (xsiDispObject instanceof XmlTextObject)
        {
            return ((XmlTextObject) xsiDispObject).getText();
        }
        return "";
    }

    void processResponse()
    {
        super.processResponse();
        clearList();
        setData(getText());
        setDefaultSoftKeys(new Feature[] { feature(Features.EXIT), null });
        sendUpdateEvent();
    }
}
