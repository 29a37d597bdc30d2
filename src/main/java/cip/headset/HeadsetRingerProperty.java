package cip.headset;

import cip.props.IntegerProperty;

/**
 * The user's choice of how a vendor headset rings (device.preferences.headsetringer): the value
 * is the ringer preference sent to the headset (HeadsetController.setRingerPref). With
 * RINGER_ALWAYS_DISABLED the headset never rings, so the phone does not offer it the local ring
 * feature.
 */
public class HeadsetRingerProperty extends IntegerProperty {

    /** The headset rings as the phone's ringer settings say. */
    public static final int RINGER_DEFAULT = 0;
    /** The headset always rings. */
    public static final int RINGER_ALWAYS_ENABLED = 1;
    /** The headset never rings. */
    public static final int RINGER_ALWAYS_DISABLED = 2;

    public HeadsetRingerProperty() {
        super(RINGER_DEFAULT);
    }

    public HeadsetRingerProperty(int value) {
        super(value);
    }

    /**
     * @return true when the headset never rings.
     */
    public boolean alwaysDisabled() {
        return getValue() == RINGER_ALWAYS_DISABLED;
    }
}
