package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A pushed request to preview (play) a ring tone: the URL of the ring file (ringTone).
 * PreviewRingToneHandler carries it out.
 */
public class XmlSetRingTonePreview extends XmlDocument
{
    private static final String RING_TONE = "ringTone";

    public XmlSetRingTonePreview(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(RING_TONE, true, 1, 256)
        });
    }

    public String getRingToneFile()
    {
        return getStringElement(RING_TONE);
    }
}
