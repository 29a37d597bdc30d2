/*
 * Maps the dateTimeSetting XML element onto three text children: the date template, the time zone
 * name and the Olson time zone. getXmlNodeMap declares them, and the getters read them back by
 * name through the inherited getStringElement. Each constant is both the child's XML tag and its
 * lookup key.
 */
package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * The dateTimeSetting element of the device pool: the date template and the time zone (by its
 * name and as an Olson time zone).
 */
public final class XmlDateTimeSettingObject extends XmlElement
{
    private static final String DATE_TEMPLATE = "dateTemplate";
    private static final String TIME_ZONE = "timeZone";
    private static final String OLSON_TIME_ZONE = "olsonTimeZone";

    public XmlDateTimeSettingObject(XmlPathName pathName)
    {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap()
    {
        // Appends these factories to those of the superclass instead of replacing them, so nodes
        // the base element declares are still handled.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(DATE_TEMPLATE, false, 0, 32, "M/D/YA"),
            new StringValue.ElementFactory(TIME_ZONE, false, 0, 128, "Greenwich Standard Time"),
            new StringValue.ElementFactory(OLSON_TIME_ZONE, false, 0, 128, "")
        });
    }

    public String getDateTemplate()
    {
        return getStringElement(DATE_TEMPLATE);
    }

    public String getTimezone()
    {
        return getStringElement(TIME_ZONE);
    }

    public String getOlsonTimeZone()
    {
        return getStringElement(OLSON_TIME_ZONE);
    }
}
