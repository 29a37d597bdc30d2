package cip.xml;

import java.util.Iterator;

/**
 * The headset firmware configuration: one element per headset model, named like the root
 * element without its plural "s", each holding model, version and filename elements.
 */
public final class NewXmlCiscoHeadsetsObject extends XmlDocument
{
    public NewXmlCiscoHeadsetsObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(getHeadsetElementName(), NewXmlCiscoHeadsetElement.class, 0,
                                      Integer.MAX_VALUE)
        });
    }

    /**
     * Return the NewXmlCiscoHeadsetElement elements, in document order.
     */
    public Iterator getCiscoHeadsetIter()
    {
        return getElements(getHeadsetElementName()).iterator();
    }

    private String getHeadsetElementName()
    {
        String root = getPathName().getName();
        return root.endsWith("s") ? root.substring(0, root.length() - 1) : root;
    }
}
