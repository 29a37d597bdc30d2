package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;

/**
 * An input item for a secret typed as text; it shows a star for each character.
 */
public class StringPasswordModel extends InputItemModel {

    public StringPasswordModel(String id, int index, Property property) {
        this(id, index, property, false);
    }

    /**
     * @param resetOnInputStart whether the text is cleared when editing starts.
     */
    public StringPasswordModel(String id, int index, Property property, boolean resetOnInputStart) {
        super(id, index, KateProperty.KATE_ALPHA, property, resetOnInputStart);
    }

    /**
     * @return a star for each character, or the echo text once submitted.
     */
    public String getDisplayValue() {
        return mask(this, super.getDisplayValue());
    }

    /**
     * Masks the text of the item, unless it is the echo text shown after submit.
     */
    static String mask(InputItemModel item, String shown) {
        if (!shown.equals(item.getDataString())) {
            return shown;
        }
        StringBuffer sb = new StringBuffer(shown.length());
        for (int i = 0; i < shown.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
