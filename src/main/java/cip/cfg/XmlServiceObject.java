package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * One configured phone service (a phoneService element of the phone services of the device
 * configuration): its name, URL, vendor and version elements, and its type and category
 * attributes. The type is "0" for a services context application, "1" for a directories one and
 * "2" for a messages one; the category "0" marks an internal (XML) application.
 */
public class XmlServiceObject extends XmlElement {

    private static final String NAME = "name";
    private static final String URL = "url";
    private static final String VENDOR = "vendor";
    private static final String VERSION = "version";
    private static final String TYPE = "type";
    private static final String CATEGORY = "category";

    public XmlServiceObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.ElementFactory(NAME, false, 0, 256, ""),
                new StringValue.ElementFactory(URL, false, 0, 1024, ""),
                new StringValue.ElementFactory(VENDOR, false, 0, 256, ""),
                new StringValue.ElementFactory(VERSION, false, 0, 256, ""),
                new StringValue.AttributeFactory(TYPE, false, 0, 16, "0"),
                new StringValue.AttributeFactory(CATEGORY, false, 0, 16, "0")
            });
    }

    public String getName() {
        return getStringElement(NAME);
    }

    public String getUrl() {
        return getStringElement(URL);
    }

    public String getVendor() {
        return getStringElement(VENDOR);
    }

    public String getVersion() {
        return getStringElement(VERSION);
    }

    /**
     * Returns the service type: "0" services, "1" directories, "2" messages.
     */
    public String getServiceType() {
        return getStringAttribute(TYPE);
    }

    /**
     * Returns the service category; "0" is an internal (XML) application.
     */
    public String getCategory() {
        return getStringAttribute(CATEGORY);
    }
}
