/*
 * Maps the networkLocaleInfo XML element onto two text children, name and version, which
 * getXmlNodeMap declares and the getters read back through getStringElement under the same
 * constant names.
 */
package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The networkLocaleInfo element of the device configuration: the network locale's name and
 * version.
 */
public final class XmlNetworkLocaleObject extends XmlElement
{
    private static final String NAME = "name";
    private static final String VERSION = "version";

    public XmlNetworkLocaleObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        // The superclass's factories are kept, and these two are added after them.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(NAME, false, 0, 64, ""),
            new StringValue.ElementFactory(VERSION, false, 0, 64, "")
        });
    }

    public String getName()
    {
        return getStringElement(NAME);
    }

    public String getVersion()
    {
        return getStringElement(VERSION);
    }
}
