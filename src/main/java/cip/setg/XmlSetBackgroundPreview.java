package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A pushed request to preview a background: the URL of the image (image). PreviewBgModel shows
 * it.
 */
public class XmlSetBackgroundPreview extends XmlDocument
{
    private static final String IMAGE = "image";

    public XmlSetBackgroundPreview(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(IMAGE, true, 1, 256)
        });
    }

    public String getImageFile()
    {
        return getStringElement(IMAGE);
    }
}
