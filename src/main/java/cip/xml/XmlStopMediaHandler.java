package cip.xml;

import cip.push.PendingElement;

/**
 * Reads a stop-media push (XmlStopMediaObject) for the media manager and answers errors.
 */
public class XmlStopMediaHandler
{
    private final String stopMediaId;

    /**
     * @param document The pushed XmlStopMediaObject.
     * @param pe       The pending element of the push.
     */
    public XmlStopMediaHandler(XmlDocument document, PendingElement pe)
    {
        stopMediaId = (document instanceof XmlStopMediaObject)
                      ? ((XmlStopMediaObject) document).getMediaStreamId() : "";
    }

    /**
     * Returns the id of the streams to stop, "" for all.
     */
    public String getStopMediaId()
    {
        return stopMediaId;
    }

    /**
     * Answers the push with an error.
     */
    public void sendErrorResponse(PendingElement pe, String text, int httpStatus)
    {
        pe.addXmlRspObject(new XmlPersonalizationErrRsp("InvalidRequest", text), 3, httpStatus);
    }
}
