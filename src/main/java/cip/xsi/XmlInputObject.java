package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Vector;

/**
 * An input form: the URL the values are sent to and up to 5 InputItem elements, each with the
 * label shown (DisplayName), the query string parameter it fills (QueryStringParam), its
 * initial value (DefaultValue) and the kind of input (InputFlags).
 */
public final class XmlInputObject extends XmlDisplayableObject {

    private static final String URL = "URL";
    private static final String INPUT_ITEM = "InputItem";

    public XmlInputObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.ElementFactory(URL, true, 1, 256),
                new ComplexElementFactory(INPUT_ITEM, InputItem.class, 0, 5)
            });
    }

    /**
     * Returns the URL the values are sent to.
     */
    public String getUrl() { return getStringElement(URL); }

    /**
     * Returns the input items in document order.
     */
    public InputItem[] getInputItems() {
        Vector v = getElements(INPUT_ITEM);
        InputItem[] items = new InputItem[v.size()];
        v.copyInto(items);
        return items;
    }

    /**
     * One field of the form.
     */
    public static final class InputItem extends XmlElement {

        public InputItem(XmlPathName pathName) {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap() {
            return new XmlNodeFactory[] {
                new StringValue.ElementFactory("DisplayName", false, 0, 32, ""),
                new StringValue.ElementFactory("QueryStringParam", true, 1, 32),
                new StringValue.ElementFactory("DefaultValue", false, 0, 255, ""),
                new StringValue.ElementFactory("InputFlags", false, 0, 3, "A")
            };
        }

        public String getDisplayName() { return getStringElement("DisplayName"); }

        public String getQueryStringParam() { return getStringElement("QueryStringParam"); }

        public String getDefaultValue() { return getStringElement("DefaultValue"); }

        /**
         * Returns the kind of input: A (text), T (telephone), N (number), E (equation), U
         * (upper case), L (lower case), followed by P for a password field.
         */
        public String getInputFlags() { return getStringElement("InputFlags"); }
    }
}
