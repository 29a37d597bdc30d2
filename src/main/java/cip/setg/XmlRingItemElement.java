package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A ring of the ring list of the configuration server (XmlRingListObject): the name shown for
 * it (DisplayName) and its file on the server (FileName).
 */
public class XmlRingItemElement extends XmlElement
{
    private static final String DISPLAY_NAME = "DisplayName";
    private static final String FILE_NAME = "FileName";

    public XmlRingItemElement(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(DISPLAY_NAME, true, 1, 256),
            new StringValue.ElementFactory(FILE_NAME, true, 1, 256)
        });
    }

    public String getDisplayName()
    {
        return getStringElement(DISPLAY_NAME);
    }

    public String getFileName()
    {
        return getStringElement(FILE_NAME);
    }
}
