package cip.go4;

/**
 * Extended edit display information: shown value, content label and
 * maximum edit value length.
 */
public interface ExtEditDisplayModeInformation extends EditDisplayModelInformation {

    /**
     * Shown instead of value when non-empty and Kate is off.
     */
    public String showValue();

    public String contentLabel();

    public int getMaxEditValuelength();
}
