package cip.prefs;

import cip.props.IntegerProperty;

/**
 * Contrast of the screen (device.preferences.contrastproperty), in tenths: the UI is given the
 * value divided by ten.
 */
public class ContrastProperty extends IntegerProperty
{
    public ContrastProperty(int value)
    {
        super(value);
    }
}
