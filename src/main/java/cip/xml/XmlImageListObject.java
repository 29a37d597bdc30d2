package cip.xml;

import java.util.Iterator;

/**
 * A list of background images offered by the configuration server: ImageItem elements, each
 * naming a thumbnail (attribute Image) and the image (attribute URL).
 */
public final class XmlImageListObject extends XmlDocument
{
    private static final String IMAGE_ITEM = "ImageItem";

    public XmlImageListObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(IMAGE_ITEM, XmlImageItem.class, 0, Integer.MAX_VALUE)
        });
    }

    public int getImageItemCount()
    {
        return getElements(IMAGE_ITEM).size();
    }

    /**
     * Return the XmlImageItem elements, in document order.
     */
    public Iterator getImageItemIter()
    {
        return getElements(IMAGE_ITEM).iterator();
    }
}
