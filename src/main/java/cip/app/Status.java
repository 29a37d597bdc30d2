package cip.app;

/**
 * The status line of an application: a text the frame shows while the application has the
 * focus. An application gets one from ApplicationEnvironment.createStatus and sets it with
 * setStatus.
 */
public interface Status {

    /**
     * Returns the text of the status.
     */
    public String getText();

    /**
     * Sets the text of the status.
     */
    public void setText(String text);
}
