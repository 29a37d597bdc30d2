package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A menu page: the displayable fields and up to 100 MenuItem elements.
 */
public final class XmlMenuObject extends XmlDisplayableObject {

    private static final String MENU_ITEM = "MenuItem";

    public XmlMenuObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new ComplexElementFactory(MENU_ITEM, XmlMenuItemElement.class, 0, 100)
            });
    }

    /**
     * Returns the menu items in document order.
     */
    public XmlMenuItemElement[] getMenuItems() {
        java.util.Vector v = getElements(MENU_ITEM);
        XmlMenuItemElement[] items = new XmlMenuItemElement[v.size()];
        v.copyInto(items);
        return items;
    }
}
