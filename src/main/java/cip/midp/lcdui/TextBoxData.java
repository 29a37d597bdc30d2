/*
 * Holds a text box's state: title, text, size limit, constraint flags and the current input mode
 * alias. The constructor derives the starting mode from the constraints.
 * getStateIdForCurrentInputMode maps the alias to an InputModeFeature state id for the screen's
 * feature state.
 */
package cip.midp.lcdui;

public class TextBoxData extends DisplayableData{

    public String text;
    public int maxSize;
    private int constraints;
    public String inputMode = "UCB_BASIC_LATIN";
    public String[] supportedInputModes = {"UCB_BASIC_LATIN", "IS_LATIN_DIGITS", "MIDP_UPPERCASE_LATIN", "MIDP_LOWERCASE_LATIN"};

    public TextBoxData(String title, String text, int maxSize, int constraints)
    {       
        this.title = title;
        this.text = text;
        this.maxSize = maxSize;
        this.constraints = constraints;
        setInputModeForConstraints(constraints);
    }

    public final void setInputModeForConstraints(int constraints) {
        // Only the low 16 bits choose the mode, and types 2, 3 and 5 start in digits. For example,
        // 0x10005 masks to 5 and gives IS_LATIN_DIGITS, while 0 or 4 give UCB_BASIC_LATIN.
        switch (constraints & 0xffff) {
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
     * Exact, case-sensitive match against the list. A null alias returns false because
     * equals(null) is false.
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
     * Stores any alias without checking it against supportedInputModes.
     */
    public final void setInputMode(String inputModeAlias) {
        inputMode = inputModeAlias;
    }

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

        // UCB_BASIC_LATIN and any unlisted alias map to 0.
        return 0;

    }

    public int getConstraints() {
        return constraints;
    }
    /**
     * Leaves inputMode alone; setInputModeForConstraints must be called separately to re-derive
     * it.
     */
    public void setConstraints(int constraints) {
        this.constraints = constraints;
    }
    
}
