package cip.xml;

import java.util.Iterator;

/**
 * The soft keys of one call state: its id names the state, and its XmlSoftKey elements (softKey)
 * name the key definitions in key order.
 */
public final class XmlSoftKeySet extends XmlElement
{
    private static final String ID = "id";
    private static final String SOFT_KEY = "softKey";

    /** The most keys of a set. */
    private static final int MAX_KEYS = 16;

    public XmlSoftKeySet(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return new XmlNodeFactory[] {
            new StringValue.ElementFactory(ID, false, 1, Integer.MAX_VALUE),
            new ComplexElementFactory(SOFT_KEY, XmlSoftKey.class, 0, MAX_KEYS)
        };
    }

    /**
     * Return the id of the set, or null if it has none.
     */
    public String getId()
    {
        try {
            return getStringElement(ID);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public int getSoftKeyCount()
    {
        return getElements(SOFT_KEY).size();
    }

    /**
     * Return the XmlSoftKey elements, in key order.
     */
    public Iterator getSoftKeyIter()
    {
        return getElements(SOFT_KEY).iterator();
    }
}
