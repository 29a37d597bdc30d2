package cip.comp;

import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * Splits a time string into hours, minutes and, for the three-segment layout, a suffix. Models
 * whose number contains "8821" with the 24-hour format use two segments.
 */
public class TimeItemModel extends SegmentalInputItemModel {


    SLComponentView view;

    BooleanProperty timeFormatProp;

    Property theProperty;

    String modelNumber;

    private final int LENGTH = 2;

    public TimeItemModel(String dataLabel, int propertyId, String inputKey, String format) {
        super(dataLabel, propertyId, KateProperty.KATE_TIME, inputKey, format);

    }


    /**
     * This method is used to initialize the edit string from which the input characters are read
     */
    public void initEditStr() {
        //get the properties instance
        timeFormatProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.timeformat");
        // The model-number property must be a StringProperty, or the cast fails.
        theProperty = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
        modelNumber = ((StringProperty) theProperty).getValue();
        //if the model is 8821 
        if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
            //if the object has not been initialized or its length does not suit the time format
            if (editStr == null || editStr.length != (timeFormatProp.getValue() ? 2 : 3)) {
                //if timeformat is set to 12 hour 
                if (!timeFormatProp.getValue()) {
                    // The array is resized whenever the time format no longer matches its length.
                    editStr = new String[3];
                }//else set the editStr array length to 2
                else {
                    editStr = new String[2];
                }
            }

        } else {
            //if the object has not been initialized
            if (editStr == null) {
                //set the editStr length to 3                          
                editStr = new String[3];
            }

        }

        int charIndex = -1;
        //get the data of this item in a String Buffer
        StringBuffer aBuff = new StringBuffer((String) data);
        //get the index of the colon in the itemdata
        charIndex = aBuff.indexOf(":");
        //pad a single-digit hour with a leading zero
        if (charIndex < 2) {
            // insert(0, 0) adds the text "0", e.g. "9:05 x" becomes "09:05 x".
            aBuff.insert(0, 0);
            charIndex = aBuff.indexOf(":");
        }
        //set the editString properly 
        if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
            if (!timeFormatProp.getValue()) {
                // The colon position is recomputed after padding, e.g. "09:05 x" gives "09", "05"
                // and "x".
                int index = aBuff.indexOf(":");
                editStr[0] = aBuff.substring(0, index);
                index = aBuff.indexOf(" ");
                // The data must contain a space after the minutes; otherwise indexOf returns -1
                // and substring throws.
                editStr[1] = aBuff.substring(editStr[0].length() + 1, index);
                editStr[2] = aBuff.substring(index + 1);

            } else {
                editStr[0] = aBuff.substring(0, charIndex);
                editStr[1] = aBuff.substring(charIndex + 1);
            }
        } else {
            editStr[0] = aBuff.substring(0, charIndex);
            // The 24-hour format shows no marker: its segment stays empty.
            if (aBuff.indexOf(" ") < 0) {
                aBuff.append(' ');
            }
            //index of the first space
            int i = aBuff.indexOf(" ");
            editStr[1] = aBuff.substring(editStr[0].length() + 1, i);

            //set edit string at index 2 equal to the substring starting 1 position after index of first space
            editStr[2] = aBuff.substring(i + 1);
        }

        // Editing starts on the hours segment, with cursor and selection end after its last
        // character.
        setEditingIndex(0);
        //the position of the cursor is at the end of the first string in editStr
        setCursorPosition(editStr[0].length());
        setSelectionEnd(editStr[0].length());

        changeMask |= 0x400;
        changeMask |= 4;

    }

    /**
     * This method rebuilds the edit string from the item data
     */
    public void restoreEditStr(String dataStr) {
        //if the model is 8821 
        if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
            //if the object has not been initialized
            if (editStr == null) {
                //if timeformat is set to 12 hour 
                if (!timeFormatProp.getValue()) {
                    editStr = new String[3];
                }//else set the editStr array length to 2
                else {
                    editStr = new String[2];
                }
            }

        } else {
            //if the object has not been initialized
            if (editStr == null) {
                //set the editStr length to 3                          
                editStr = new String[3];
            }

        }
        // modelNumber and timeFormatProp are set only by initEditStr; before that modelNumber is
        // null and the three-segment layout is used. Unlike initEditStr, no zero padding is done
        // here.
        int charIndex = -1;
        String itemData = (String) data;
        //get the index of the colon in the itemdata
        charIndex = itemData.indexOf(":");
        //set the editString properly based on the time format property
        if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
            if (!timeFormatProp.getValue()) {
                editStr[0] = itemData.substring(0, charIndex);

                //index of the first space
                int i = itemData.indexOf(" ");
                editStr[1] = itemData.substring(editStr[0].length() + 1, i);

                //set edit string at index 2 equal to the substring starting 1 position after index of first space
                editStr[2] = itemData.substring(i + 1);

            } else {
                editStr[0] = itemData.substring(0, charIndex);
                editStr[1] = itemData.substring(charIndex + 1);
            }
        } else {
            editStr[0] = itemData.substring(0, charIndex);
            // The 24-hour format shows no marker: its segment stays empty.
            if (itemData.indexOf(" ") < 0) {
                itemData += " ";
            }

            //index of the first space
            int i = itemData.indexOf(" ");
            editStr[1] = itemData.substring(editStr[0].length() + 1, i);

            //set edit string at index 2 equal to the substring starting 1 position after index of first space
            editStr[2] = itemData.substring(i + 1);
        }

        setEditingIndex(0);
        //the position of the cursor is at the end of the first string in editStr
        setCursorPosition(editStr[0].length());
        setSelectionEnd(editStr[0].length());

        changeMask |= 0x400;
        changeMask |= 4;


    }

    /**
     * This method returns the value of the edit string as a String to display on screen.
     */

    public String getDisplayValue() {
        String dispString = null;
        //if the editstr is not null
        if (editStr != null) {
            //if the model is 8821
            if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
                //if the time format property is set to 12 hours
                if (!timeFormatProp.getValue()) {
                    // Rebuilds the text from its segments, e.g. "09", "05", "x" gives "09:05 x".
                    dispString = editStr[0] + ":" + editStr[1] + " " + editStr[2];

                } else {
                    dispString = editStr[0] + ":" + editStr[1];
                }
            } else {
                dispString = editStr[0] + ":" + editStr[1] + " " + editStr[2];
            }
        } else {
            //if the editStr is null just do the next best thing
            dispString = (String) data;
        }

        return dispString;
    }

    // this implementation allows us to reuse the code written for segmental input model
    // each field allows two characters
    // the number of allowed characters is zero if editingIndex is 3

    public int getAllowedMaxChars() {

        // Each segment takes up to two characters.
        return (editingIndex == 3) ? 0 : LENGTH;

    }

    // this method is overriden in order to make sure that the contents of the editString are valid
    // for a time String

    public boolean isInputValid() {
        //if editStr is null or is of length 0 return false
        if ((editStr[0] == null || editStr[0].length() == 0)
                || (editStr[1] == null || editStr[1].length() == 0)
           ) 
               {
            return false;
        }
        // Non-numeric segments make parseInt throw NumberFormatException.
        int hours = Integer.parseInt(editStr[0]);
        int minutes = Integer.parseInt(editStr[1]);

        if (!timeFormatProp.getValue()) {
            // In the 12-hour format the suffix must be a single space or phrase 998 or 999; a null
            // suffix passes.
            String timeEnhement = editStr[2];

            if (timeEnhement != null && (timeEnhement.equals(" ") == false && timeEnhement.equals(PhraseTags.getPhraseText(998)) == false && timeEnhement.equals(PhraseTags.getPhraseText(999)) == false)) {
                return false;
            }
        }

        // Only upper bounds are checked: 0..23 hours in 24-hour format, 0..12 in 12-hour format,
        // minutes below 60.
        if (timeFormatProp.getValue())
            return ((hours < 24) && (minutes < 60));
        else
            return ((hours < 13) && (minutes < 60));

    }

    /**
     * This method overrides the method defined in InputItemModel, it always returns true , since
     * the editString is to be always reset oninput start.
     */
    public boolean resetOnInputStart() {
        return true;
    }

    /**
     * Get the hour value in 24 hour format .
     */
    public int getHoursIn24() {
        // Returns -1 before the edit string exists.
        if (editStr == null) {
            return -1;
        }

        // Phrase 998 maps hours 1..12 to 13..12, e.g. "03" becomes 15; phrase 999 maps 12 to 0.
        // With two segments the hour is returned as entered.
        if (editStr.length > 2 && editStr[2].equals(PhraseTags.getPhraseText(998))) {
            return Integer.parseInt(editStr[0]) % 12 + 12;
        } else if (editStr.length > 2 && editStr[2].equals(PhraseTags.getPhraseText(999))) {
            return Integer.parseInt(editStr[0]) % 12;
        } else
            return Integer.parseInt(editStr[0]);
    }

    /**
     * Get the hour value as entered.
     */
    public int getHours() {
        if (editStr == null) {
            return -1;
        }
        return Integer.parseInt(editStr[0]);
    }

    /**
     * Get the minute value.
     */
    public int getMinutes() {
        if (editStr == null) {
            return -1;
        }
        return Integer.parseInt(editStr[1]);

    }

    /**
    * Get the String at the indicated index.
    *
    */
    public java.lang.String getEditingString() {
        // editingIndex must be below editStr.length.
        return (editStr[editingIndex]);
    }

    /**
    * Set the String at the indicated index to the supplied value.
    *
    * @param aString java.lang.String
    */
    public void setEditingString(java.lang.String aString) {
        editStr[editingIndex] = aString;
        changeMask |= 0x400;
    }


    /**
     * Return the index of the string currently being edited.
     */
    public int getEditingIndex() {
        return (editingIndex);
    }


    /**
     * Set the index of the string to be edited to the value supplied.
     */
    public void setEditingIndex(int editingIndex) {
        this.editingIndex = editingIndex;
        changeMask |= 0x200;
    }

    public void changeEditingField(int field) {
        // Out-of-range fields and the current field are ignored; otherwise the cursor and
        // selection end move to the end of the new field.
        if ((field >= 0) && (field < editStr.length) && editingIndex != field) {
            setEditingIndex(field);
            setCursorPosition(getEditingString().length());
            setSelectionEnd(getCursorPosition());
        }

    }



}
