package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;

/**
 * An input item for an IPv6 address, typed in hexadecimal mode. The address is the value of its
 * property.
 */
public class IPv6ItemModel extends InputItemModel {

    /** The longest IPv6 address text: eight groups of four digits and seven colons. */
    private static final int MAX_CHARS = 39;

    public IPv6ItemModel(String id, int index, String label, Property property) {
        super(id, index, KateProperty.KATE_HEX, property);
        this.type = ListItemType.TYPE_IPV6_ADDR;
        this.label = label;
        setAllowedMaxChars(MAX_CHARS);
    }
}
