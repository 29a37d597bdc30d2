/*
 * XmlAddOnModuleObject describes one addOnModule element for the XML parser and reads its values
 * back. The node map declares idx and uuid as attributes and deviceType, deviceLine and
 * loadInformation as child elements. Each getter fetches one of these by the same name constant,
 * so a name has to change in both places together. getIdx converts the one-based idx into an index
 * from 0.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * An addOnModule element of the device configuration: a key expansion module, numbered from 1
 * by its idx attribute.
 */
public final class XmlAddOnModuleObject extends XmlElement
{
    private static final String IDX = "idx";
    private static final String UUID = "uuid";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String DEVICE_LINE = "deviceLine";
    private static final String LOAD_INFORMATION = "loadInformation";

    public XmlAddOnModuleObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        // idx and uuid are read from attributes of addOnModule itself, while the other three come
        // from child elements. The factory kinds have to match for the getters to find them.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new IntegerValue.AttributeFactory(IDX, false, 1, 255, 1),
            new StringValue.AttributeFactory(UUID, false, 0, 64, ""),
            new StringValue.ElementFactory(DEVICE_TYPE, false, 0, 64, ""),
            new IntegerValue.ElementFactory(DEVICE_LINE, false, 0, Integer.MAX_VALUE, 0),
            new StringValue.ElementFactory(LOAD_INFORMATION, false, 0, 256, "")
        });
    }

    /**
     * Returns the index of the module, from 0 (idx 1).
     */
    public int getIdx()
    {
        // For example, idx 3 gives 2.
        return getIntegerAttribute(IDX) - 1;
    }

    public String getUuid()
    {
        return getStringAttribute(UUID);
    }

    public String getDeviceType()
    {
        return getStringElement(DEVICE_TYPE);
    }

    public int getDeviceLine()
    {
        return getIntegerElement(DEVICE_LINE);
    }

    public String getLoadInfo()
    {
        return getStringElement(LOAD_INFORMATION);
    }
}
