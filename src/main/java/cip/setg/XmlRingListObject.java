package cip.setg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Vector;

/**
 * The ring list of the configuration server (Ringlist-wb.xml): Ring elements, each an
 * XmlRingItemElement.
 */
public class XmlRingListObject extends XmlDocument
{
    private static final String RING = "Ring";

    public XmlRingListObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(RING, XmlRingItemElement.class, 0, Integer.MAX_VALUE)
        });
    }

    /**
     * Returns the rings, in document order.
     */
    public XmlRingItemElement[] getRingItems()
    {
        Vector rings = getElements(RING);
        XmlRingItemElement[] items = new XmlRingItemElement[rings.size()];
        rings.copyInto(items);
        return items;
    }
}
