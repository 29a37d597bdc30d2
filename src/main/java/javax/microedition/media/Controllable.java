package javax.microedition.media;

/**
 * An object that hands out Controls.
 */
public interface Controllable {

    /**
     * @return the controls of the object (empty if none)
     */
    public Control[] getControls();

    /**
     * @param controlType the class name of the control, for example "VolumeControl"
     * @return the control, or null if the object does not support it
     */
    public Control getControl(String controlType);
}
