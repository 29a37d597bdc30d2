package cip.xml;

import org.w3c.dom.Element;

/**
 * A node whose value is read from text: a child element holding only text, or an attribute.
 * <p>
 * A missing optional node, or an optional node whose text is not a valid value, takes the
 * default value; without a default it stays unset and its getter throws
 * IllegalArgumentException. A missing or invalid required node fails the parse.
 */
abstract class XmlValueFactory extends XmlNodeFactory
{
    private final boolean attribute;
    private final Object defaultValue;

    XmlValueFactory(String name, boolean attribute, boolean required, Object defaultValue)
    {
        super(name, required);
        this.attribute = attribute;
        this.defaultValue = defaultValue;
    }

    /**
     * Convert the node text to the value.
     *
     * @throws IllegalArgumentException if the text is not a valid value.
     */
    abstract Object toValue(String text);

    final void create(XmlElement owner, Element source, XmlParser parser)
        throws XmlParserException
    {
        String text = attribute ? parser.getAttributeText(source, getName())
                                : parser.getElementText(source, getName());
        Object value = null;
        if (text != null) {
            try {
                value = toValue(text);
            } catch (IllegalArgumentException e) {
                if (isRequired()) {
                    throw new XmlParserException(owner.getPathName() + ": invalid " + getName()
                                                 + " \"" + text + "\" (" + e.getMessage() + ")");
                }
            }
        } else if (isRequired()) {
            throw new XmlParserException(owner.getPathName() + ": missing " + getName());
        }
        if (value == null) {
            value = defaultValue;
        }
        if (value != null) {
            owner.setValue(attribute, getName(), value);
        }
    }
}
