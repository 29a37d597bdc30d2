package cip.comp;

import cip.util.StringEnum;

/**
 * An input item whose text is split into fields (editStr) that are edited one at a time. The
 * subclass splits the text into the fields (initEditStr, restoreEditStr) and joins them for
 * display (getDisplayValue). While the item is edited, its data string is the field being edited.
 */
public abstract class SegmentalInputItemModel extends InputItemModel implements SegmentalInputIF {

    /** Change flags of the field index and of the field texts. */
    protected static final int FIELD_EDITING_INDEX = 0x200;
    protected static final int FIELD_EDITING_STRINGS = 0x400;

    /** The texts of the fields; null until the text is split. */
    protected String[] editStr = null;

    /** The index of the field being edited. */
    protected int editingIndex = 0;

    /** The separator shown between the fields, and the characters the text is split at. */
    protected String unitSeparator;
    protected String segmentSeparators;

    /**
     * @param id the id of the item.
     * @param index its position in the list.
     * @param inputMode the input mode of the keypad.
     * @param unitSeparator the separator shown between the fields.
     * @param segmentSeparators the characters the text is split at; the date and time items,
     *        which split at fixed characters, pass here the text they start with, their data.
     */
    public SegmentalInputItemModel(String id, int index, StringEnum inputMode, String unitSeparator,
                                   String segmentSeparators) {
        super(id, index, inputMode, null, true);
        this.type = ListItemType.TYPE_SEGMENTAL_INPUT;
        this.unitSeparator = unitSeparator;
        this.segmentSeparators = segmentSeparators;
        this.data = segmentSeparators;
    }

    /**
     * Splits the text of the item into the fields and starts editing at the first.
     */
    public abstract void initEditStr();

    /**
     * Splits the given text into the fields.
     */
    public abstract void restoreEditStr(String value);

    /**
     * Editing starts with the text split into its fields.
     */
    public void reset() {
        initEditStr();
    }

    /**
     * @return whether every field holds text.
     */
    public boolean isInputValid() {
        if (editStr == null) {
            return false;
        }
        for (int i = 0; i < editStr.length; i++) {
            if (editStr[i] == null || editStr[i].length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * While the item is edited, the data set is the text of the field being edited; otherwise it
     * is the whole text, which is split again when editing starts.
     */
    public void setData(Object value) {
        if (editStr != null && editable && editingIndex < editStr.length) {
            setEditingString(value == null ? "" : value.toString());
            changeMask |= FIELD_VALUE;
        } else {
            editStr = null;
            super.setData(value);
        }
    }

    /**
     * @return the text of the field being edited once the text is split, else the whole text.
     */
    public String getDataString() {
        if (editStr != null && editingIndex < editStr.length) {
            return getEditingString();
        }
        return super.getDataString();
    }

    /**
     * @return the fields joined by the unit separator, or the text before it is split.
     */
    public String getDisplayValue() {
        if (editStr == null) {
            return super.getDisplayValue();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < editStr.length; i++) {
            if (i > 0 && unitSeparator != null) {
                sb.append(unitSeparator);
            }
            sb.append(editStr[i] == null ? "" : editStr[i]);
        }
        return sb.toString();
    }

    public int getCount() {
        return editStr == null ? 0 : editStr.length;
    }

    public int getEditingIndex() {
        return editingIndex;
    }

    public void setEditingIndex(int editingIndex) {
        this.editingIndex = editingIndex;
        changeMask |= FIELD_EDITING_INDEX;
    }

    public String getEditingString() {
        return editStr[editingIndex];
    }

    public void setEditingString(String aString) {
        editStr[editingIndex] = aString;
        changeMask |= FIELD_EDITING_STRINGS;
    }

    /**
     * Moves editing to the field, with the cursor and the selection at the end of its text.
     */
    public void changeEditingField(int field) {
        if (editStr != null && field >= 0 && field < editStr.length && field != editingIndex) {
            setEditingIndex(field);
            setCursorPosition(getEditingString() == null ? 0 : getEditingString().length());
            setSelectionEnd(getCursorPosition());
        }
    }

    protected java.util.List getAllAttrsInJson() {
        java.util.List attrs = super.getAllAttrsInJson();
        attrs.add(QtProvider.makeJsonAttribute("editingIndex", editingIndex));
        return attrs;
    }

    protected java.util.List getChangedAttrsInJson() {
        java.util.List attrs = super.getChangedAttrsInJson();
        if ((changeMask & FIELD_EDITING_INDEX) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("editingIndex", editingIndex));
        }
        if ((changeMask & FIELD_EDITING_STRINGS) != 0 && (changeMask & FIELD_VALUE) == 0) {
            attrs.add(QtProvider.makeJsonAttribute("value", getValue()));
        }
        return attrs;
    }
}
