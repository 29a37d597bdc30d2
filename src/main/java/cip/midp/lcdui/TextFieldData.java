/*
 * Holds the state of one text field in a form: label, text, size limit, constraint flags, pending
 * character and input mode alias. It is marked editable at construction and derives its starting
 * input mode from the constraints. createItemDisplay turns it into a TextFieldDisplay whose
 * ComponentFeature carries this object as its data.
 */
package cip.midp.lcdui;

import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;

import javax.microedition.lcdui.Item;

public class TextFieldData extends ItemData {

    public String text;
    public int maxSize;
    public int constraints;
    /**
     * '\0' means no character is pending.
     */
    public char currentCharacter = '\0';
    /**
     * Set by the constructor through setInputModeForConstraints, so it is never null after
     * construction unless setInputMode is given null.
     */
    public String inputMode;
    public String[] supportedInputModes = {"UCB_BASIC_LATIN", "IS_LATIN_DIGITS",
            "MIDP_UPPERCASE_LATIN", "MIDP_LOWERCASE_LATIN"};

    public TextFieldData(String itemLabel, String text, int maxSize, int constraints, Item uiComponent) {
        super(uiComponent, itemLabel);
        this.text = text;
        this.maxSize = maxSize;
        this.constraints = constraints;
        this.isEditable = true;
        setInputModeForConstraints(constraints);
    }

    public final void setInputModeForConstraints(int constraints) {
        // Switches on the low 16 bits only. So 0x10002 starts in digit mode, the same as
        // plain 2.
        switch (constraints & 0xFFFF) {
        case 3:
        case 2:
        case 5:
            inputMode = "IS_LATIN_DIGITS";
            break;
        default:
            inputMode = "UCB_BASIC_LATIN";
            break;
        }
    }

    
    /**
     * Exact, case-sensitive match; any alias outside the four listed returns false.
     */
    public final boolean isSupportedInputMode(String inputModeAlias) {
        for (int i = 0; i < supportedInputModes.length; i++) {
            if (supportedInputModes[i].equals(inputModeAlias)) {
                return true;
            }
        }
        return false;
    }
    
    public final boolean isInputModeDigit(String inputModeAlias) {
        if (inputModeAlias.equals("IS_LATIN_DIGITS")) {
            return true;
        } else {
            return false;
        }        
    }
    
    /**
     * Accepts any alias without checking it against supportedInputModes.
     */
    public final void setInputMode(String inputModeAlias) {
        inputMode = inputModeAlias;
    }

    /**
     * Returns 0 for UCB_BASIC_LATIN and any alias not listed; a null inputMode throws
     * NullPointerException.
     */
    public final int getStateIdForCurrentInputMode() {
        if(inputMode.equals("IS_LATIN_DIGITS")) 
        {
            return InputModeFeature.IS_LATIN_DIGITS_STATE.getId();
        } 
        
        if(inputMode.equals("MIDP_UPPERCASE_LATIN")) 
        {
            return InputModeFeature.MIDP_UPPERCASE_LATIN_STATE.getId();
        }

        if(inputMode.equals("MIDP_LOWERCASE_LATIN")) 
        {
            return InputModeFeature.MIDP_LOWERCASE_LATIN_STATE.getId();
        }

        return 0;

    }

    public FormItemDisplay createItemDisplay(DrawFactoryIF factory) {
        // Each call creates a new display with its own feature; the name is built from the
        // "TextField" prefix.
        return new TextFieldDisplay(createItemName("TextField"), factory, new ComponentFeature(label, true, 0, this));
    }
}
