package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * One item of an execute object: the URI to execute (URL attribute, required, up to 256
 * characters) and its priority (Priority attribute, 0 to 2, 0 if not given).
 */
public final class XmlExecuteItemElement extends XmlElement {

    private static final String URL = "URL";
    private static final String PRIORITY = "Priority";

    public XmlExecuteItemElement(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[] {
            new StringValue.AttributeFactory(URL, true, 1, 256),
            new IntegerValue.AttributeFactory(PRIORITY, false, 0, 2, 0)
        };
    }

    /**
     * Returns the URI to execute.
     */
    public String getUrl() {
        return getStringAttribute(URL);
    }

    /**
     * Returns the priority of the item, 0 to 2.
     */
    public int getPriority() {
        return getIntegerAttribute(PRIORITY);
    }
}
