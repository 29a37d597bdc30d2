package cip.setg;

import cip.props.IntegerProperty;

/**
 * How fast the phone declares its call manager connection failed, as the configuration gives it:
 * NORMAL (0) or DELAYED (1).
 */
public class DetectCMConnectionFailureProperty extends IntegerProperty {

    public static final int NORMAL = 0;
    public static final int DELAYED = 1;

    public DetectCMConnectionFailureProperty() {
        super(NORMAL);
    }

    public DetectCMConnectionFailureProperty(int value) {
        super(value);
    }
}
