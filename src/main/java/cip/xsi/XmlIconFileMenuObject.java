package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Vector;

/**
 * A menu page with icon files: up to 100 MenuItem elements that name an icon by IconIndex, and
 * up to 10 IconItem elements that give the URL of each icon's image file (Index, URL).
 */
public final class XmlIconFileMenuObject extends XmlDisplayableObject {

    private static final String MENU_ITEM = "MenuItem";
    private static final String ICON_ITEM = "IconItem";

    public XmlIconFileMenuObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new ComplexElementFactory(MENU_ITEM, XmlIconMenuItemElement.class, 0, 100),
                new ComplexElementFactory(ICON_ITEM, IconItem.class, 0, 10)
            });
    }

    /**
     * Returns the menu items in document order.
     */
    public XmlMenuItemElement[] getMenuItems() {
        Vector v = getElements(MENU_ITEM);
        XmlMenuItemElement[] items = new XmlMenuItemElement[v.size()];
        v.copyInto(items);
        return items;
    }

    /**
     * Returns the icons in document order.
     */
    public IconItem[] getIconItems() {
        Vector v = getElements(ICON_ITEM);
        IconItem[] items = new IconItem[v.size()];
        v.copyInto(items);
        return items;
    }

    /**
     * One icon: its index and the URL of its image file.
     */
    public static final class IconItem extends XmlElement {

        public IconItem(XmlPathName pathName) {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap() {
            return new XmlNodeFactory[] {
                new IntegerValue.ElementFactory("Index", true, 0, 9),
                new StringValue.ElementFactory("URL", true, 1, 256)
            };
        }

        public int getIndex() { return getIntegerElement("Index"); }

        public String getUrl() { return getStringElement("URL"); }
    }
}
