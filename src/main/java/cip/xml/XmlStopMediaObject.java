package cip.xml;

/**
 * A push asking the phone to stop media streams: one mediaStream element whose id attribute
 * names them ("receive:-1", "send:-1" or "sendReceive:-1"; empty for all).
 */
public class XmlStopMediaObject extends XmlDocument
{
    static final String MEDIA_STREAM = "mediaStream";

    public XmlStopMediaObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(MEDIA_STREAM, MediaStreamId.class, 0, 1)
        });
    }

    /**
     * Returns the id of the streams to stop, "" for all.
     */
    public String getMediaStreamId()
    {
        XmlElement stream = getElement(MEDIA_STREAM);
        return (stream == null) ? "" : stream.getStringAttribute("id");
    }

    /**
     * The mediaStream element: its id.
     */
    public static final class MediaStreamId extends XmlElement
    {
        public MediaStreamId(XmlPathName pathName)
        {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap()
        {
            return new XmlNodeFactory[] {
                new StringValue.AttributeFactory("id", false, 0, 64, "")
            };
        }
    }
}
