package cip.comp;

/**
 * An input item made of fields that are edited one at a time, such as the parts of a date or of
 * an address. LEFT and RIGHT move between the fields.
 */
public interface SegmentalInputIF {

    /**
     * @return the number of fields.
     */
    public int getCount();

    /**
     * @return the index of the field being edited.
     */
    public int getEditingIndex();

    /**
     * @return the text of the field being edited.
     */
    public String getEditingString();

    /**
     * Makes the field with the index the one being edited.
     */
    public void changeEditingField(int field);
}
