/*
 * Validates text nodes by length only, using element and attribute factories that share one static
 * check and differ only in the flag they pass to XmlValueFactory.
 */
package cip.xml;

/**
 * Text nodes: a value is the text as written, between <i>min</i> and <i>max</i> characters long.
 */
public final class StringValue
{
    private StringValue()
    {
    }

    /**
     * Both bounds are inclusive, length is counted in Java chars, and the text is neither trimmed
     * nor altered. For min 1 and max 3, "abcd" fails with "length 4 not in 1..3", and an empty
     * string passes only when min is 0.
     */
    static String check(String text, int min, int max)
    {
        if (text.length() < min || text.length() > max) {
            throw new IllegalArgumentException("length " + text.length() + " not in " + min + ".." + max);
        }
        return text;
    }

    /**
     * A child element holding text; read with XmlElement.getStringElement.
     */
    public static final class ElementFactory extends XmlValueFactory
    {
        private final int min;
        private final int max;

        /**
         * The shorter constructor passes a null default value.
         */
        public ElementFactory(String name, boolean required, int min, int max)
        {
            this(name, required, min, max, null);
        }

        public ElementFactory(String name, boolean required, int min, int max, String defaultValue)
        {
            // The false here marks a child element; AttributeFactory passes true in the same
            // position.
            super(name, false, required, defaultValue);
            this.min = min;
            this.max = max;
        }

        Object toValue(String text)
        {
            return check(text, min, max);
        }
    }

    /**
     * An attribute holding text; read with XmlElement.getStringAttribute.
     */
    public static final class AttributeFactory extends XmlValueFactory
    {
        private final int min;
        private final int max;

        public AttributeFactory(String name, boolean required, int min, int max)
        {
            this(name, required, min, max, null);
        }

        public AttributeFactory(String name, boolean required, int min, int max, String defaultValue)
        {
            super(name, true, required, defaultValue);
            this.min = min;
            this.max = max;
        }

        Object toValue(String text)
        {
            return check(text, min, max);
        }
    }
}
