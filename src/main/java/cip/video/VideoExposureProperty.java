package cip.video;

import cip.props.IntegerProperty;

/**
 * The exposure of the video camera (device.preferences.video.exposure). The media manager reads
 * it for the camera; the exposure preview page edits it and saves (commit) or reverts it.
 */
public class VideoExposureProperty extends IntegerProperty {

    /** The exposure the media manager uses when the property does not exist. */
    public static final int DEFAULT_EXPOSURE = 8;

    public VideoExposureProperty() {
        super(DEFAULT_EXPOSURE);
    }

    public VideoExposureProperty(int value) {
        super(value);
    }

    /**
     * Goes back to the value of the last commit and tells the listeners, so the preview follows.
     */
    public void revertValue() {
        revert();
        notifyChanged();
    }
}
