package cip.setg;

import cip.props.IntegerProperty;

/**
 * Whether the configuration allows personalization pushes (backgrounds and ring tones)
 * (device.settings.config.personalization): ENABLED (1) allows them, DISABLED (0) does not.
 */
public class PersonalizationProperty extends IntegerProperty {

    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    public PersonalizationProperty() {
        super(DISABLED);
    }

    public PersonalizationProperty(int value) {
        super(value);
    }
}
