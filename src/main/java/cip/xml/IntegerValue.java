/*
 * Turns element or attribute text into a range-checked Integer for the XML node map. Both
 * factories hand the text to check with their own bounds, and differ only in the flag they pass to
 * XmlValueFactory (false for an element, true for an attribute) and in whether a default value is
 * supplied.
 */
package cip.xml;

/**
 * Integer nodes: a value is a decimal integer from <i>min</i> to <i>max</i>; white space around
 * the digits is ignored.
 */
public final class IntegerValue
{
    private IntegerValue()
    {
    }

    static Integer check(String text, int min, int max)
    {
        int value;
        try {
            // Trimming first lets " 42 " parse as 42; text outside the int range also fails here
            // and is reported as not an integer.
            value = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not an integer");
        }
        // Both bounds are inclusive: with 0..100, 100 passes and 101 fails.
        if (value < min || value > max) {
            throw new IllegalArgumentException("not in " + min + ".." + max);
        }
        return new Integer(value);
    }

    /**
     * A child element holding an integer; read with XmlElement.getIntegerElement.
     */
    public static final class ElementFactory extends XmlValueFactory
    {
        private final int min;
        private final int max;

        public ElementFactory(String name, boolean required, int min, int max)
        {
            // A null default means the node has no default value.
            super(name, false, required, null);
            this.min = min;
            this.max = max;
        }

        public ElementFactory(String name, boolean required, int min, int max, int defaultValue)
        {
            // The default is boxed here and given to XmlValueFactory as it is, without going
            // through check.
            super(name, false, required, new Integer(defaultValue));
            this.min = min;
            this.max = max;
        }

        Object toValue(String text)
        {
            return check(text, min, max);
        }
    }

    /**
     * An attribute holding an integer; read with XmlElement.getIntegerAttribute.
     */
    public static final class AttributeFactory extends XmlValueFactory
    {
        private final int min;
        private final int max;

        public AttributeFactory(String name, boolean required, int min, int max)
        {
            super(name, true, required, null);
            this.min = min;
            this.max = max;
        }

        public AttributeFactory(String name, boolean required, int min, int max, int defaultValue)
        {
            super(name, true, required, new Integer(defaultValue));
            this.min = min;
            this.max = max;
        }

        Object toValue(String text)
        {
            return check(text, min, max);
        }
    }
}
