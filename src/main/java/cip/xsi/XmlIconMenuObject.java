package cip.xsi;

import cip.g3.r2d.Skin;
import cip.xml.ComplexElementFactory;
import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Vector;

/**
 * A menu page with icons: up to 100 MenuItem elements that name an icon by IconIndex, and up to
 * 10 IconItem elements that give each icon (Index, Width, Height, Depth and the hex Data of
 * the bitmap).
 */
public final class XmlIconMenuObject extends XmlDisplayableObject {

    private static final String MENU_ITEM = "MenuItem";
    private static final String ICON_ITEM = "IconItem";

    public XmlIconMenuObject(XmlPathName pathName) {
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
     * One icon: its index and bitmap.
     */
    public static final class IconItem extends XmlElement {

        public IconItem(XmlPathName pathName) {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap() {
            return new XmlNodeFactory[] {
                new IntegerValue.ElementFactory("Index", true, 0, 9),
                new IntegerValue.ElementFactory("Width", true, 1, Skin.XSI_IMAGE_MAX_WIDTH),
                new IntegerValue.ElementFactory("Height", true, 1, Skin.XSI_IMAGE_MAX_HEIGHT),
                new IntegerValue.ElementFactory("Depth", true, 1, Skin.XSI_IMAGE_MAX_DEPTH),
                new HexByteArrayValue.ElementFactory("Data", true, 0, Skin.XSI_IMAGE_MAX_DATA_SIZE, null, true)
            };
        }

        public int getIndex() { return getIntegerElement("Index"); }

        public int getWidth() { return getIntegerElement("Width"); }

        public int getHeight() { return getIntegerElement("Height"); }

        public int getDepth() { return getIntegerElement("Depth"); }

        public byte[] getData() { return getByteArrayElement("Data"); }
    }
}
