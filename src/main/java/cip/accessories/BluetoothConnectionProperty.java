package cip.accessories;

import cip.props.IntegerProperty;

/**
 * The Bluetooth connection status that the Bluetooth application publishes
 * (BluetoothConnectionProperty.PROPERTY_NAME).
 */
public class BluetoothConnectionProperty extends IntegerProperty {

    public static final String PROPERTY_NAME = "device.accessories.bt.connectionstatus";

    public BluetoothConnectionProperty() {
        super();
    }

    public BluetoothConnectionProperty(int value) {
        super(value);
    }
}
