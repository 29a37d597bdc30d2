package cip.xml;

/**
 * A push asking the phone to start a media stream: one mediaStream element (the stream's
 * type, codec, mode, address and port, with the receiveVolume and onStopped attributes).
 * XmlStartMediaHandler reads and answers it.
 */
public class XmlStartMediaObject extends XmlDocument
{
    static final String MEDIA_STREAM = "mediaStream";

    public XmlStartMediaObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(MEDIA_STREAM, MediaStream.class, 1, 1)
        });
    }

    /**
     * Returns the stream asked for.
     */
    public MediaStream getMediaStream()
    {
        return (MediaStream) getElement(MEDIA_STREAM);
    }

    /**
     * The stream: type (audio), codec (G.711u, G.711a, G.722 or G.729), mode (receive or send),
     * address (the far end, or a multicast group) and port; the volume to play it at (0 to
     * 100, -1 when not given) and the Notify: URI to run when it stops.
     */
    public static final class MediaStream extends XmlElement
    {
        public MediaStream(XmlPathName pathName)
        {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap()
        {
            return new XmlNodeFactory[] {
                new StringValue.ElementFactory("type", false, 0, 16, "audio"),
                new StringValue.ElementFactory("codec", true, 1, 16),
                new StringValue.ElementFactory("mode", true, 1, 16),
                new StringValue.ElementFactory("address", false, 0, 64, ""),
                new IntegerValue.ElementFactory("port", true, 1, 65535),
                new IntegerValue.AttributeFactory("receiveVolume", false, 0, 100, -1),
                new StringValue.AttributeFactory("onStopped", false, 0, 256, "")
            };
        }

        public String getType() { return getStringElement("type"); }

        public String getCodec() { return getStringElement("codec"); }

        public String getMode() { return getStringElement("mode"); }

        public String getAddress() { return getStringElement("address"); }

        public int getPort() { return getIntegerElement("port"); }

        public int getReceiveVolume() { return getIntegerAttribute("receiveVolume"); }

        public String getOnStopped() { return getStringAttribute("onStopped"); }
    }
}
