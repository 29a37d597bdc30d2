package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The tzdata element of the device configuration: the version of the Olson time zone data the
 * phone should have, and the file (fetched by TFTP) that updates it.
 */
public final class XmlTzDataObject extends XmlElement
{
    private static final String TZ_OLSON_VERSION = "tzolsonversion";
    private static final String TZ_UPDATER = "tzupdater";

    public XmlTzDataObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(TZ_OLSON_VERSION, false, 0, 64, ""),
            new StringValue.ElementFactory(TZ_UPDATER, false, 0, 256, "")
        });
    }

    public String getTzOlsonVersion()
    {
        return getStringElement(TZ_OLSON_VERSION);
    }

    public String getTzUpdater()
    {
        return getStringElement(TZ_UPDATER);
    }
}
