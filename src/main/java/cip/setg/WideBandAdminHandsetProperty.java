package cip.setg;

import cip.props.IntegerProperty;

/**
 * The administrator's setting of the wideband handset
 * (device.settings.config.vendorconfig.handsetwidebandenable), as the configuration gives it:
 * ENABLED (1) turns wideband on; DISABLED (0), the default, and any other value leave it off.
 */
public class WideBandAdminHandsetProperty extends IntegerProperty {

    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    public WideBandAdminHandsetProperty() {
        super(DISABLED);
    }

    public boolean isAdminWidebandHandsetEnabled() {
        return getValue() == ENABLED;
    }

    /** Sets the value of the configuration; a new value is committed. */
    public void setWideBandHandsetValue(byte value) {
        if (setValue(value)) {
            commit();
        }
    }
}
