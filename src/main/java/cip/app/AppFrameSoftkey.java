package cip.app;

/**
 * An entry of the frame's softkey menu: the phrase id of its label and its description.
 */
public class AppFrameSoftkey {

    private final int label;
    private final String description;

    /**
     * @param label the phrase id of the label.
     * @param description the description.
     */
    public AppFrameSoftkey(int label, String description) {
        this.label = label;
        this.description = description;
    }

    public int getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }
}
