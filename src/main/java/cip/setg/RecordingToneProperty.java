package cip.setg;

import cip.props.IntegerProperty;

/**
 * Whether the recording tone is played during recorded calls
 * (device.settings.config.vendorconfig.recordingtone), as the configuration gives it: ENABLED (1)
 * or DISABLED (0), the default.
 */
public class RecordingToneProperty extends IntegerProperty {

    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    public RecordingToneProperty() {
        super(getDefaultValue());
    }

    public static int getDefaultValue() {
        return DISABLED;
    }

    public boolean isEnabled() {
        return getValue() == ENABLED;
    }

    /** Sets the value of the configuration; a new value is committed. */
    public void setRecordingToneValue(byte value) {
        if (setValue(value)) {
            commit();
        }
    }
}
