package cip.setg;

import cip.props.IntegerProperty;

/**
 * The power source of the phone (device.settings.powerconsumption), as the power manager reports
 * it: ADAPTER (0) or INLINE (1), power over the Ethernet cable.
 */
public class PowerConsumptionProperty extends IntegerProperty {

    public static final int ADAPTER = 0;
    public static final int INLINE = 1;

    public PowerConsumptionProperty() {
        super(ADAPTER);
    }

    public boolean isInlinePowered() {
        return getValue() == INLINE;
    }

    public String toString() {
        return isInlinePowered() ? "inline" : "adapter";
    }
}
