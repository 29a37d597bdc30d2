package cip.cfg;

import cip.xml.Base64ByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class represents a SRST Info XML object.
 */
public final class XmlSrstInfoObject extends XmlElement
{
    /**
     * The name of the uuid attribute.
     */
    private static final String UUID = "uuid";

    /**
     * The name of the srstOption element.
     */
    private static final String SRST_OPTION = "srstOption";

    /**
     * The first IP address element name.
     */
    private static final String IP_ADDR1 = "ipAddr1";

    /**
     * The first port element name.
     */
    private static final String PORT1 = "port1";

    /**
     * The second IP address element name.
     */
    private static final String IP_ADDR2 = "ipAddr2";

    /**
     * The second port element name.
     */
    private static final String PORT2 = "port2";

    /**
     * The third IP address element name.
     */
    private static final String IP_ADDR3 = "ipAddr3";

    /**
     * The third port element name.
     */
    private static final String PORT3 = "port3";

    /**
     * The first SIP IP address element name.
     */
    private static final String SIP_IPADDR1 = "sipIpAddr1";

    /**
     * The first SIP port element name.
     */
    private static final String SIP_PORT1 = "sipPort1";

    /**
     * The second SIP IP address element name.
     */
    private static final String SIP_IPADDR2 = "sipIpAddr2";

    /**
     * The second SIP port element name.
     */
    private static final String SIP_PORT2 = "sipPort2";

    /**
     * The third SIP IP address element name.
     */
    private static final String SIP_IPADDR3 = "sipIpAddr3";

    /**
     * The third SIP port element name.
     */
    private static final String SIP_PORT3 = "sipPort3";

    /**
     * The is secure element name.
     */
    private static final String IS_SECURE = "isSecure";

    /**
     * The certificate element name.
     */
    private static final String CERTIFICATE = "certificate";

    /**
     * Returns the XML node map.
     *
     * @return The XML node map.
     */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // Each factory's last argument is the default, and each getter below returns the same
        // value when its read fails, so a changed default must be changed in the matching catch
        // too. The superclass entries are kept in front of these.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]
            {
                    new StringValue.AttributeFactory(UUID, false, 0, 64, ""),
                    new StringValue.ElementFactory(SRST_OPTION, false, 0, 33, ""),
                    new StringValue.ElementFactory(IP_ADDR1, false, 0, 20, ""),
                    new IntegerValue.ElementFactory(PORT1, false, 0, Integer.MAX_VALUE, 0),
                    new StringValue.ElementFactory(IP_ADDR2, false, 0, 20, ""),
                    new IntegerValue.ElementFactory(PORT2, false, 0, Integer.MAX_VALUE, 0),
                    new StringValue.ElementFactory(IP_ADDR3, false, 0, 20, ""),
                    new IntegerValue.ElementFactory(PORT3, false, 0, Integer.MAX_VALUE, 0),
                    new StringValue.ElementFactory(SIP_IPADDR1, false, 0, 48, ""),
                    new IntegerValue.ElementFactory(SIP_PORT1, false, 0, Integer.MAX_VALUE, 5060),
                    new StringValue.ElementFactory(SIP_IPADDR2, false, 0, 48, ""),
                    new IntegerValue.ElementFactory(SIP_PORT2, false, 0, Integer.MAX_VALUE, 5060),
                    new StringValue.ElementFactory(SIP_IPADDR3, false, 0, 48, ""),
                    new IntegerValue.ElementFactory(SIP_PORT3, false, 0, Integer.MAX_VALUE, 5060),
                    new StringValue.ElementFactory(IS_SECURE, false, 0, 6, "false"),
                    new Base64ByteArrayValue.ElementFactory(CERTIFICATE, false, 0, 2000, null)
            });
    }

    /**
     * Gets the uuid attribute.
     *
     * @return The uuid attribute.
     */
    public final String getUuid()
    {
        try
        {
            // uuid is the only attribute here; every other field is read as a child element.
            return getStringAttribute(UUID);
        }
        catch (IllegalArgumentException ex)
        {
            // A failed read gives "", the same as the declared default, so callers never get null.
            return "";
        }
    }

    /**
     * Gets the srstOption element.
     *
     * @return The srstOption element.
     */
    public final String getSrstOption()
    {
        try
        {
            return getStringElement(SRST_OPTION);
        }
        catch (IllegalArgumentException ex)
        {
            return "";
        }
    }

    /**
     * Gets the first IP address.
     *
     * @return The first IP address.
     */
    public final String getIpAddr1()
    {
        try
        {
            return getStringElement(IP_ADDR1);
        }
        catch (IllegalArgumentException ex)
        {
            return "";
        }
    }

    /**
     * Gets the first port.
     *
     * @return The first port.
     */
    public final int getPort1()
    {
        try
        {
            return getIntegerElement(PORT1);
        }
        catch (IllegalArgumentException ex)
        {
            // Falls back to 0, the declared default for the non-SIP ports.
            return 0;
        }
    }

    /**
     * Gets the second IP Address.
     *
     * @return The second IP Address.
     */
    public final String getIpAddr2()
    {
        try
        {
            return getStringElement(IP_ADDR2);
        }
        catch (IllegalArgumentException ex)
        {
            return "";
        }
    }

    /**
     * Gets the second port.
     *
     * @return The second port.
     */
    public final int getPort2()
    {
        try
        {
            return getIntegerElement(PORT2);
        }
        catch (IllegalArgumentException ex)
        {
            return 0;
        }
    }

    /**
     * Gets the third IP Address.
     *
     * @return The third IP Address.
     */
    public final String getIpAddr3()
    {
        try
        {
            return getStringElement(IP_ADDR3);
        }
        catch (IllegalArgumentException ex)
        {
            return "";
        }
    }

    /**
     * Gets the third port.
     *
     * @return The third port.
     */
    public final int getPort3()
    {
        try
        {
            return getIntegerElement(PORT3);
        }
        catch (IllegalArgumentException ex)
        {
            return 0;
        }
    }

    /**
     * Gets the first SIP IP address.
     *
     * @return The first SIP IP address.
     */
    public final String getSipIpaddr1()
    {
        try
        {
            return getStringElement(SIP_IPADDR1);
        }
        catch (IllegalArgumentException ex)
        {
            return "";
        }
    }

    /**
     * Gets the first SIP port.
     *
     * @return The first SIP port.
     */
    public final int getSipPort1()
    {
        try
        {
            return getIntegerElement(SIP_PORT1);
        }
        catch (IllegalArgumentException ex)
        {
            // Falls back to 5060, the standard SIP port and the declared default for all three SIP
            // ports.
            return 5060;
        }
    }

    /**
     * Gets the second SIP IP address.
     *
     * @return The second SIP IP address.
     */
    public final String getSipIpaddr2()
    {
        try
        {
            return getStringElement(SIP_IPADDR2);
        }
        catch (IllegalArgumentException ex)
        {
            return "";
        }
    }

    /**
     * Gets the second SIP port.
     *
     * @return The second SIP port.
     */
    public final int getSipPort2()
    {
        try
        {
            return getIntegerElement(SIP_PORT2);
        }
        catch (IllegalArgumentException ex)
        {
            return 5060;
        }
    }

    /**
     * Gets the third SIP IP address.
     *
     * @return The third SIP IP address.
     */
    public final String getSipIpaddr3()
    {
        try
        {
            return getStringElement(SIP_IPADDR3);
        }
        catch (IllegalArgumentException ex)
        {
            return "";
        }
    }

    /**
     * Gets the third SIP port.
     *
     * @return The third SIP port.
     */
    public final int getSipPort3()
    {
        try
        {
            return getIntegerElement(SIP_PORT3);
        }
        catch (IllegalArgumentException ex)
        {
            return 5060;
        }
    }

    /**
     * Gets the secure status.
     *
     * @return The secure status.
     */
    public final String getIsSecure()
    {
        try
        {
            // isSecure is kept as text, not as a boolean, so callers compare strings.
            return getStringElement(IS_SECURE);
        }
        catch (IllegalArgumentException ex)
        {
            // Falls back to "false", matching the declared default.
            return "false";
        }
    }

    /**
     * Gets the certificate.
     *
     * @return The certificate bytes.
     */
    public final byte[] getCertificate()
    {
        try
        {
            return  getByteArrayElement(CERTIFICATE);
        }
        catch (IllegalArgumentException ex)
        {
            // The certificate default is null, so callers must check for null before using the
            // bytes.
            return null;
        }
    }

    /**
     * Constructs the SRST Info object.
     *
     * @param path The path.
     */
    public XmlSrstInfoObject(XmlPathName path)
    {
        super(path);
    }
}
