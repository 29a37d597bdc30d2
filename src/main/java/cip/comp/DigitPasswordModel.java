package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;

/**
 * An input item for a secret made of digits, such as a PIN; it shows a star for each digit.
 */
public class DigitPasswordModel extends InputItemModel {

    public DigitPasswordModel(String id, int index, Property property) {
        this(id, index, property, false);
    }

    /**
     * @param resetOnInputStart whether the digits are cleared when editing starts.
     */
    public DigitPasswordModel(String id, int index, Property property, boolean resetOnInputStart) {
        super(id, index, KateProperty.KATE_NUMERIC, property, resetOnInputStart);
    }

    public String getDisplayValue() {
        return StringPasswordModel.mask(this, super.getDisplayValue());
    }
}
