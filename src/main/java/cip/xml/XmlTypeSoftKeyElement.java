package cip.xml;

import java.util.Iterator;

/**
 * The soft key definitions of a soft key template (NewXmlSoftKeyDef elements softKeyDef).
 */
public final class XmlTypeSoftKeyElement extends XmlElement
{
    private static final String SOFT_KEY_DEF = "softKeyDef";

    public XmlTypeSoftKeyElement(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return new XmlNodeFactory[] {
            new ComplexElementFactory(SOFT_KEY_DEF, NewXmlSoftKeyDef.class, 0, Integer.MAX_VALUE)
        };
    }

    public int getSoftKeyDefCount()
    {
        return getElements(SOFT_KEY_DEF).size();
    }

    /**
     * Return the NewXmlSoftKeyDef elements, in document order.
     */
    public Iterator getSoftKeyDefIter()
    {
        return getElements(SOFT_KEY_DEF).iterator();
    }
}
