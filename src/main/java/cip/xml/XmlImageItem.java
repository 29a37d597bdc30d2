package cip.xml;

/**
 * An image of an XmlImageListObject: the file names of its thumbnail and of the image.
 */
public final class XmlImageItem extends XmlElement
{
    private static final String IMAGE = "Image";
    private static final String URL = "URL";

    public XmlImageItem(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return new XmlNodeFactory[] {
            new StringValue.AttributeFactory(IMAGE, false, 0, 256, ""),
            new StringValue.AttributeFactory(URL, false, 0, 256, "")
        };
    }

    /**
     * Return the thumbnail's file name.
     */
    public String getImage()
    {
        return getStringAttribute(IMAGE);
    }

    /**
     * Return the image's file name.
     */
    public String getUrl()
    {
        return getStringAttribute(URL);
    }
}
