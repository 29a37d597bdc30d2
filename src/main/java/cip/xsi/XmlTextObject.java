package cip.xsi;

import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A text page: the displayable fields and a Text element of up to 4000 characters.
 */
public final class XmlTextObject extends XmlDisplayableObject {

    private static final String TEXT = "Text";

    /** The longest text a page shows. */
    private static final int MAX_TEXT = 4000;

    public XmlTextObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.ElementFactory(TEXT, false, 0, MAX_TEXT, "")
            });
    }

    /**
     * Returns the text of the page, "" if none.
     */
    public String getText() {
        try {
            return getStringElement(TEXT);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
