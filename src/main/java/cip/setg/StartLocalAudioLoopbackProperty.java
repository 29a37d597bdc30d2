/*
 * A boolean property used to start a local audio loopback test, registered under NAME on first
 * use. getProp creates and registers it with value false if it is missing. startLocalAudioLoopback
 * sets it to true, and reset sets it back to false.
 */
package cip.setg;

import cip.props.BooleanProperty;
import cip.props.Property;

public final class StartLocalAudioLoopbackProperty extends cip.props.BooleanProperty
{
    public static final String NAME = "device.settings.audio.diag.start.local.audio.loopback";
    public static final boolean INIT_VALUE = false;

    public StartLocalAudioLoopbackProperty(boolean initialValue)
    {
        super(initialValue);
    }

    public static void reset()
    {
        final StartLocalAudioLoopbackProperty prop = getProp();
        prop.setValue(false);
    }

    public static void startLocalAudioLoopback()
    {
        final StartLocalAudioLoopbackProperty prop = getProp();
        // If the value is already true it is set to false first, so each start takes the value
        // from false to true again.
        if (prop.getValue() == true)
        {
            prop.setValue(false);
        }
        prop.setValue(true);
    }

    public static StartLocalAudioLoopbackProperty getProp()
    {
        if (!Property.propertyExists(NAME))
        {
            Property.addProperty(NAME, new StartLocalAudioLoopbackProperty(INIT_VALUE), false);
        }
        return (StartLocalAudioLoopbackProperty)Property.getProperty(NAME);
    }

}
