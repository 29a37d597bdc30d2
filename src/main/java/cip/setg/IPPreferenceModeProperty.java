package cip.setg;

import cip.props.IntegerProperty;

/**
 * The IP family the phone prefers where both can serve (the configuration's IP preference mode):
 * IPV4 (0) or IPV6 (1).
 */
public class IPPreferenceModeProperty extends IntegerProperty {

    public static final int IPV4 = 0;
    public static final int IPV6 = 1;

    public IPPreferenceModeProperty() {
        super(IPV4);
    }

    public IPPreferenceModeProperty(int value) {
        super(value);
    }
}
