package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The capfList element of the device configuration: the CAPF server.
 */
public final class XmlCapfListObject extends XmlElement
{
    private static final String CAPF = "capf";

    public XmlCapfListObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(CAPF, XmlCapInfoObject.class, 0, 1)
        });
    }

    /**
     * Returns the CAPF server, or null.
     */
    public XmlCapInfoObject getCapf()
    {
        return (XmlCapInfoObject) getElement(CAPF);
    }
}
