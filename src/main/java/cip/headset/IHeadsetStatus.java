package cip.headset;

/**
 * Shows the state of the vendor headset to the user: the firmware configuration reports its
 * result to the headset application through it (-1 or 0: the headset needs setting up, 1: the
 * headset is being upgraded).
 *
 * @see Headset#updateStatus(int)
 * @see HeadsetFirmwareConfig
 */
public interface IHeadsetStatus {

    void updateStatus(int status);
}
