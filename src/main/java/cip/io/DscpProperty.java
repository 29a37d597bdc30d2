package cip.io;

import cip.props.IntegerProperty;

/**
 * The type-of-service byte the phone marks its packets of one kind with (call control,
 * configuration, services). Its text is the DSCP class the byte's upper six bits name: CS0 to
 * CS7, AF11 to AF43 or EF, else the DSCP number.
 */
public class DscpProperty extends IntegerProperty
{
    public DscpProperty(int value)
    {
        super(value);
    }

    public String toString()
    {
        int dscp = (getValue() >> 2) & 0x3F;
        if (dscp == 46) {
            return "EF";
        }
        if ((dscp & 7) == 0) {
            return "CS" + (dscp >> 3);
        }
        int afClass = dscp >> 3;
        int dropPrecedence = (dscp & 7) >> 1;
        if ((dscp & 1) == 0 && afClass >= 1 && afClass <= 4 && dropPrecedence >= 1 && dropPrecedence <= 3) {
            return "AF" + afClass + dropPrecedence;
        }
        return String.valueOf(dscp);
    }

    /**
     * Return the text of the value; the class names are the same in every language.
     *
     * @param localized true for the text shown to the user, false for a fixed identifier.
     */
    public String toString(boolean localized)
    {
        return toString();
    }
}
