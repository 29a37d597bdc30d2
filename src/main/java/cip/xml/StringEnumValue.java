package cip.xml;

import cip.util.StringEnum;

/**
 * Enumerated nodes: a value is the constant of the valid set whose id the text names. The id is
 * matched exactly first, then ignoring case; white space around it is ignored.
 */
public final class StringEnumValue
{
    private StringEnumValue()
    {
    }

    static StringEnum check(String text, StringEnum[] valid)
    {
        String id = text.trim();
        for (int i = 0; i < valid.length; i++) {
            if (valid[i].getId().equals(id)) {
                return valid[i];
            }
        }
        for (int i = 0; i < valid.length; i++) {
            if (valid[i].getId().equalsIgnoreCase(id)) {
                return valid[i];
            }
        }
        throw new IllegalArgumentException("not a valid value");
    }

    /**
     * A child element naming a constant; read with XmlElement.getStringEnumElement.
     */
    public static final class ElementFactory extends XmlValueFactory
    {
        private final StringEnum[] valid;

        public ElementFactory(String name, boolean required, StringEnum[] valid)
        {
            this(name, required, valid, null);
        }

        public ElementFactory(String name, boolean required, StringEnum[] valid, StringEnum defaultValue)
        {
            super(name, false, required, defaultValue);
            this.valid = valid;
        }

        Object toValue(String text)
        {
            return check(text, valid);
        }
    }

    /**
     * An attribute naming a constant; read with XmlElement.getStringEnumAttribute.
     */
    public static final class AttributeFactory extends XmlValueFactory
    {
        private final StringEnum[] valid;

        public AttributeFactory(String name, boolean required, StringEnum[] valid)
        {
            this(name, required, valid, null);
        }

        public AttributeFactory(String name, boolean required, StringEnum[] valid, StringEnum defaultValue)
        {
            super(name, true, required, defaultValue);
            this.valid = valid;
        }

        Object toValue(String text)
        {
            return check(text, valid);
        }
    }
}
