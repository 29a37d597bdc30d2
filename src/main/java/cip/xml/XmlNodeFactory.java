package cip.xml;

import org.w3c.dom.Element;

/**
 * Describes one kind of node an element may hold, a child element or an attribute, and builds
 * its value while the element is parsed. An element lists its node factories in getXmlNodeMap;
 * nodes of the source that no factory names are ignored.
 */
public abstract class XmlNodeFactory
{
    private final String name;
    private final boolean required;

    XmlNodeFactory(String name, boolean required)
    {
        this.name = name;
        this.required = required;
    }

    /**
     * Return the element or attribute name this factory reads.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Return true if the node must be present.
     */
    public final boolean isRequired()
    {
        return required;
    }

    /**
     * Return the node map made of the nodes of <i>first</i> followed by those of <i>second</i>,
     * as a subclass extends the map of its superclass. Either array may be empty.
     */
    public static XmlNodeFactory[] combine(XmlNodeFactory[] first, XmlNodeFactory[] second)
    {
        XmlNodeFactory[] all = new XmlNodeFactory[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /**
     * Read this node from <i>source</i> and store its value in <i>owner</i>.
     *
     * @throws XmlParserException if a required node is missing or invalid.
     */
    abstract void create(XmlElement owner, Element source, XmlParser parser)
        throws XmlParserException;
}
