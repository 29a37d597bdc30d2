package cip.xml;

import java.util.Iterator;

/**
 * The soft key sets of a soft key template (XmlSoftKeySet elements softKeySet).
 */
public final class XmlSoftKeySetsElement extends XmlElement
{
    private static final String SOFT_KEY_SET = "softKeySet";

    public XmlSoftKeySetsElement(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return new XmlNodeFactory[] {
            new ComplexElementFactory(SOFT_KEY_SET, XmlSoftKeySet.class, 0, Integer.MAX_VALUE)
        };
    }

    public int getSoftKeySetsCount()
    {
        return getElements(SOFT_KEY_SET).size();
    }

    /**
     * Return the XmlSoftKeySet elements, in document order.
     */
    public Iterator getSoftKeySetIter()
    {
        return getElements(SOFT_KEY_SET).iterator();
    }
}
