package cip.video;

import cip.props.IntegerProperty;

/**
 * The bandwidth allowed for video calls, in kbit/s (device.preferences.video.bandwidth). The
 * debug shell's "show bandwidth" prints it.
 */
public class VideoBandwidthProperty extends IntegerProperty {

    public VideoBandwidthProperty() {
        super();
    }

    public VideoBandwidthProperty(int value) {
        super(value);
    }

    /**
     * @param value a bandwidth in kbit/s.
     * @return the text the debug shell prints for it.
     */
    public String getCommandOutputName(int value) {
        return Integer.toString(value) + " kbps";
    }
}
