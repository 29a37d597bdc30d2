package cip.mmgr;

import cip.props.IntegerProperty;

/**
 * Whether the system advertises the G.722 codec (device.settings.mediamanager.systemg722): 1
 * enabled, 0 disabled.
 */
public class SystemG722AdvertiseProperty extends IntegerProperty {

    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    public SystemG722AdvertiseProperty() {
        super(getDefaultValue());
    }

    public static int getDefaultValue() {
        return ENABLED;
    }

    public boolean isEnabled() {
        return getValue() == ENABLED;
    }

    /** Sets the value; the caller commits it. */
    public void setPropertyValue(int value) {
        setValue(value);
    }
}
