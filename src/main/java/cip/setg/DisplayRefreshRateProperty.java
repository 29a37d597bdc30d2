package cip.setg;

import cip.props.IntegerProperty;

/**
 * The refresh rate of the display in frames per second, as the configuration gives it.
 */
public class DisplayRefreshRateProperty extends IntegerProperty {

    public static final int DEFAULT_RATE = 60;

    public DisplayRefreshRateProperty() {
        super(DEFAULT_RATE);
    }

    public DisplayRefreshRateProperty(int value) {
        super(value);
    }
}
