package cip.go4;

import cip.util.StringEnum;

/**
 * ConfTransFullDisplay.setFullData casts its argument to this type. From it the display reads the
 * value, the Kate flag and the input mode.
 */
public interface EditDisplayModelInformation
    extends FullDisplayModelInformation {

    /**
     * Get the edited value from the full display.
     *
     * @return the value displayed by the full display.
     */
    public String getEditedValue();

    /**
     * Get the input mode for edit widget
     *
     * @return StringEnum
     */
    public StringEnum getInputMode();

    /**
     * Use kate for edit widget
     *
     * @return boolean
     */
    public boolean useKate();
}
