package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * The addOnModules element of the device configuration: the key expansion modules.
 */
public final class XmlAddOnModulesObject extends XmlElement
{
    private static final String ADD_ON_MODULE = "addOnModule";

    public XmlAddOnModulesObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(ADD_ON_MODULE, XmlAddOnModuleObject.class, 0,
                                      DeviceLines.getMaxKEMSupported())
        });
    }

    /**
     * Returns the modules (XmlAddOnModuleObject), in document order.
     */
    public Iterator getAddOnModeIter()
    {
        return getElements(ADD_ON_MODULE).iterator();
    }
}
