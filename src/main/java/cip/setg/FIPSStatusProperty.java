package cip.setg;

import cip.props.IntegerProperty;

/**
 * The state of the FIPS self tests of the phone (device.settings.config.fipsstatus); FAILED (3)
 * opens the FIPS status screen.
 */
public class FIPSStatusProperty extends IntegerProperty {

    public static final int NOT_RUN = 0;
    public static final int FAILED = 3;

    public FIPSStatusProperty() {
        super(NOT_RUN);
    }

    public FIPSStatusProperty(int value) {
        super(value);
    }
}
