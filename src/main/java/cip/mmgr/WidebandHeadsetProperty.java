package cip.mmgr;

import cip.props.BooleanProperty;

/**
 * Whether the analog headset is used as a wideband device
 * (device.settings.mediamanager.widebandheadset).
 */
public class WidebandHeadsetProperty extends BooleanProperty {

    public WidebandHeadsetProperty() {
        super(false);
    }
}
