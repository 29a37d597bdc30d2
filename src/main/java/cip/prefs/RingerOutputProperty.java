/*
 * Holds where the ringer output is routed as a persisted integer, mapping inputs 0, 1 and 2 to
 * headset, speaker and headset-plus-speaker. The value constructor and setValue both map any other
 * input to speaker. The no-argument constructor starts at headset.
 */
package cip.prefs;

import cip.props.IntegerProperty;

/**
 * This property holds where the ringer output is routed:
 * headset, speaker, or headset and speaker.
 * Unknown values are normalized to speaker.
 */
public class RingerOutputProperty extends IntegerProperty
{
    
    public static final int PROPERTY_HEADSET = 0;
    public static final int PROPERTY_SPEAKER = 1;
    public static final int PROPERTY_HEADSET_SPEAKER = 2;

    public RingerOutputProperty(int value)
    {
        // Speaker is the fallback, so an input such as 5 or -1 is stored as 1.
        int normalizedValue = PROPERTY_SPEAKER;

        if (value == 0)
        {
            normalizedValue = PROPERTY_HEADSET;
        }
        else if (value == 1)
        {
            normalizedValue = PROPERTY_SPEAKER;
        }
        else if (value == 2)
        {
            normalizedValue = PROPERTY_HEADSET_SPEAKER;
        }

        setPersistentValue(new Integer(normalizedValue));
    }

    public RingerOutputProperty()
    {
        setPersistentValue(new Integer(PROPERTY_HEADSET));
    }

    public int getClassVersion()
    {
        return 1;
    }

    public boolean setValue(int value)
    {
        int normalizedValue = PROPERTY_SPEAKER;

        if (value == 0)
        {
            normalizedValue = PROPERTY_HEADSET;
        }
        else if (value == 1)
        {
            normalizedValue = PROPERTY_SPEAKER;
        }

        else if (value == 2)
        {
            normalizedValue = PROPERTY_HEADSET_SPEAKER;
        }

        // An unchanged value returns true without calling super.setValue. For example, if the
        // current value is 1, then setValue(7) normalizes to 1 and writes nothing.
        if (normalizedValue != getValue())
        {
            return super.setValue(normalizedValue);
        }
        return true;
    }
}
