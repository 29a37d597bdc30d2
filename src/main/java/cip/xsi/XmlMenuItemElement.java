package cip.xsi;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * One item of a menu: the name shown (Name, up to 64 characters) and the URL run when the item
 * is chosen (URL, up to 256 characters). Both are optional and default to "".
 */
public class XmlMenuItemElement extends XmlElement {

    private static final String NAME = "Name";
    private static final String URL = "URL";

    public XmlMenuItemElement(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.ElementFactory(NAME, false, 0, 64, ""),
                new StringValue.ElementFactory(URL, false, 0, 256, "")
            });
    }

    /**
     * Returns the name of the item, "" if none.
     */
    public final String getName() {
        try {
            return getStringElement(NAME);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Returns the URL of the item, "" if none.
     */
    public final String getUrl() {
        try {
            return getStringElement(URL);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
