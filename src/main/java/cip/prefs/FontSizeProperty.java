/*
 * Stores the font size adjustment as an integer property. Its constructors, setValue and
 * readAttributes keep the value at -1, 0 or 1. setValue passes each change to
 * QtProvider.setFontSizeAdjust before storing it. toString names the value with the same phrase
 * texts the menu items use.
 */
package cip.prefs;

import cip.comp.QtProvider;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public class FontSizeProperty extends IntegerProperty {
    public static final int TINY_FONT_SIZE_ADJUST = -4;
    public static final int SMALL_FONT_SIZE_ADJUST = -1;
    public static final int REGULAR_FONT_SIZE_ADJUST = 0;
    public static final int LARGE_FONT_SIZE_ADJUST = 1;
    public static final int HUGE_FONT_SIZE_ADJUST = 4;
    public static final String PROPERTY_NAME = "device.preferences.fontsize";

    /**
     * Any value other than -1 or 1 is stored as 0. The persistent value is set without informing
     * QtProvider.
     */
    public FontSizeProperty(int value){
        setPersistentValue(value == SMALL_FONT_SIZE_ADJUST ? new Integer(SMALL_FONT_SIZE_ADJUST) :
                        (value == LARGE_FONT_SIZE_ADJUST ? new Integer(LARGE_FONT_SIZE_ADJUST) : new Integer(REGULAR_FONT_SIZE_ADJUST)));
    }

    public FontSizeProperty(){
        setPersistentValue(new Integer(REGULAR_FONT_SIZE_ADJUST));
    }

    /**
     * Example: setValue(4) becomes 0. If the current value is already 0, nothing is sent to
     * QtProvider, and the method returns true without calling the superclass.
     */
    public boolean setValue(int value) {
        value = (value == SMALL_FONT_SIZE_ADJUST ? SMALL_FONT_SIZE_ADJUST :
                      (value == LARGE_FONT_SIZE_ADJUST ? LARGE_FONT_SIZE_ADJUST : REGULAR_FONT_SIZE_ADJUST));
        if (value != getValue()) {
            QtProvider.setFontSizeAdjust(value);
            return super.setValue(value);
        }
        return true;
    }

    public int getClassVersion() {
        return 1;
    }

    /**
     * Reads one int and routes it through setValue, so a stored value is normalized and sent to
     * QtProvider.
     */
    public void readAttributes(DataInput in) throws EOFException, IOException {
        setValue(in.readInt());
    }


    //--------------- Methods inherited from Object -------------------------

    public String toString() {
        // -1 and 0 map to their own phrases. 1, the only other value setValue allows, uses the
        // third phrase.
        return (getValue() == SMALL_FONT_SIZE_ADJUST ? PhraseTags.getPhraseText(3898) :
                (getValue() == REGULAR_FONT_SIZE_ADJUST ? PhraseTags.getPhraseText(3903) : PhraseTags.getPhraseText(3900)));
    }
}
