package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;

import java.util.StringTokenizer;

/**
 * An input item for an IPv4 address, edited as its four numbers. The address is the value of its
 * property.
 */
public class IPv4ItemModel extends SegmentalInputItemModel {

    private static final int FIELDS = 4;
    private static final int FIELD_DIGITS = 3;

    /**
     * @param id the id of the item.
     * @param index its position in the list.
     * @param label the label shown for it.
     * @param property the property holding the address.
     */
    public IPv4ItemModel(String id, int index, String label, Property property) {
        super(id, index, KateProperty.KATE_IPV4ADDR, ".", ".");
        this.type = ListItemType.TYPE_IPV4_ADDR;
        this.label = label;
        this.property = property;
        this.data = property != null ? getPropertyValue() : "";
    }

    /**
     * Splits the value of the property (or the text, without property) into the four numbers and
     * starts editing at the first, which is selected.
     */
    public void initEditStr() {
        restoreEditStr(property != null ? getPropertyValue() : super.getDataString());
    }

    /**
     * Splits the address into the four numbers and starts editing at the first, which is selected.
     * Missing numbers are empty.
     */
    public void restoreEditStr(String value) {
        editStr = new String[FIELDS];
        StringTokenizer st = new StringTokenizer(value == null ? "" : value, segmentSeparators);
        for (int i = 0; i < FIELDS; i++) {
            editStr[i] = st.hasMoreTokens() ? st.nextToken().trim() : "";
        }
        setEditingIndex(0);
        setCursorPosition(editStr[0].length());
        setSelectionEnd(editStr[0].length());
        changeMask |= FIELD_EDITING_STRINGS | FIELD_VALUE;
    }

    /**
     * @return the address as typed: the four numbers joined by dots.
     */
    public String getIPAddress() {
        return getDisplayValue();
    }

    public int getAllowedMaxChars() {
        return FIELD_DIGITS;
    }

    /**
     * @return whether each of the four numbers is from 0 to 255.
     */
    public boolean isInputValid() {
        if (!super.isInputValid()) {
            return false;
        }
        for (int i = 0; i < editStr.length; i++) {
            try {
                int n = Integer.parseInt(editStr[i]);
                if (n < 0 || n > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
}
