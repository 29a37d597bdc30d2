package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Vector;

/**
 * An execute object: a list of ExecuteItem elements, each naming a URI for the phone to execute
 * with a priority. It may be empty.
 */
public final class XmlExecuteObject extends XmlDocument {

    private static final String EXECUTE_ITEM = "ExecuteItem";

    public XmlExecuteObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new ComplexElementFactory(EXECUTE_ITEM, XmlExecuteItemElement.class, 0, Integer.MAX_VALUE)
            });
    }

    /**
     * Returns the execute items in document order; empty if there are none.
     */
    public XmlExecuteItemElement[] getExecuteItems() {
        Vector items = getElements(EXECUTE_ITEM);
        XmlExecuteItemElement[] result = new XmlExecuteItemElement[items.size()];
        items.copyInto(result);
        return result;
    }
}
