/*
 * Exposes the CAPF server's phone port and its IPv4 and IPv6 node names, each read straight from a
 * child element registered in getXmlNodeMap.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A capf element of the device configuration: the CAPF server's port and addresses.
 */
public final class XmlCapInfoObject extends XmlElement
{
    private static final String PHONE_PORT = "phonePort";
    private static final String PROCESS_NODE_NAME = "processNodeName";
    private static final String PROCESS_NODE_NAME_IPV6 = "processNodeNameIPv6";

    public XmlCapInfoObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        // 3804 is the value the phonePort factory carries; the getters below add no defaulting of
        // their own.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new IntegerValue.ElementFactory(PHONE_PORT, false, 0, 65535, 3804),
            new StringValue.ElementFactory(PROCESS_NODE_NAME, false, 0, 256, ""),
            new StringValue.ElementFactory(PROCESS_NODE_NAME_IPV6, false, 0, 256, "")
        });
    }

    public int getPhonePort()
    {
        return getIntegerElement(PHONE_PORT);
    }

    public String getProcessNodeName()
    {
        return getStringElement(PROCESS_NODE_NAME);
    }

    /**
     * Returns the processNodeNameIPv6 text as parsed, without the trim that getCallAgents applies
     * to the call manager element of the same name.
     */
    public String getIPv6Addr()
    {
        return getStringElement(PROCESS_NODE_NAME_IPV6);
    }
}
