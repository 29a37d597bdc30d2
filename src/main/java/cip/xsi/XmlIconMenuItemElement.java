package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A menu item with an icon: the index of its icon (IconIndex, 0 to 9, -1 when not given).
 */
public final class XmlIconMenuItemElement extends XmlMenuItemElement {

    private static final String ICON_INDEX = "IconIndex";

    public XmlIconMenuItemElement(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new IntegerValue.ElementFactory(ICON_INDEX, false, -1, 9, -1)
            });
    }

    /**
     * Returns the index of the item's icon, -1 if none.
     */
    public int getIconIndex() {
        try {
            return getIntegerElement(ICON_INDEX);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
