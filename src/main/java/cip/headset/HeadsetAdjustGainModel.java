package cip.headset;

/**
 * The microphone gain page of the vendor headset: levels 0 to HeadsetController.HEADSET_GAIN_MAX,
 * each step sent to the headset.
 */
public class HeadsetAdjustGainModel extends HeadsetAdjustModel {

    public HeadsetAdjustGainModel(String title, HeadsetController headsetController) {
        super(title, headsetController, headsetController.getMicGain(), HeadsetController.HEADSET_GAIN_MAX);
    }

    /**
     * Saves the chosen value as the microphone gain.
     */
    protected void saveSettings(int value) {
        headsetController.setMicGain(value);
    }
}
