package cip.callagent;

/**
 * What the call agent tells the call control about the phone: the audio devices and hook
 * switch, whether media is available, call preservation and the number of lines.
 */
public interface ManagementListenerIF {

    public void headSetStatus(boolean headsetOn);

    public void hookSwitchStatus(int hookState);

    public void speakerEnableStatus(boolean speakerOn);

    public void speakerStatus(boolean status);

    public boolean getMediaAvail();

    public void callPreservationActive(boolean active);

    public void availableLines(int lines);
}
