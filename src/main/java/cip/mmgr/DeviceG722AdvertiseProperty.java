package cip.mmgr;

import cip.props.IntegerProperty;

/**
 * Whether this phone advertises the G.722 codec (device.settings.mediamanager.deviceg722): 0 as
 * the system setting says, 1 disabled, 2 enabled.
 */
public class DeviceG722AdvertiseProperty extends IntegerProperty {

    public static final int DEFAULT_TO_SYSTEM = 0;
    public static final int DISABLED = 1;
    public static final int ENABLED = 2;

    public DeviceG722AdvertiseProperty() {
        super(getDefaultValue());
    }

    public static int getDefaultValue() {
        return DEFAULT_TO_SYSTEM;
    }

    public boolean isEnabled() {
        return getValue() == ENABLED;
    }

    public boolean isDefaultToSystem() {
        return getValue() == DEFAULT_TO_SYSTEM;
    }

    /** Sets the value; the caller commits it. */
    public void setPropertyValue(int value) {
        setValue(value);
    }
}
