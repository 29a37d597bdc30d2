package cip.xml;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Child elements that are elements of their own: each one found becomes an instance of the
 * given XmlElement subclass (built through its constructor taking an XmlPathName) and is read
 * with its own node map. They are read with XmlElement.getElement and getElements.
 */
public final class ComplexElementFactory extends XmlNodeFactory
{
    private final Class elementClass;
    private final int min;
    private final int max;

    /**
     * @param name         The child element name.
     * @param elementClass The XmlElement subclass built for each child.
     * @param min          The least number of children; fewer fail the parse.
     * @param max          The most number of children; later ones are ignored.
     */
    public ComplexElementFactory(String name, Class elementClass, int min, int max)
    {
        super(name, min > 0);
        this.elementClass = elementClass;
        this.min = min;
        this.max = max;
    }

    void create(XmlElement owner, Element source, XmlParser parser)
        throws XmlParserException
    {
        Vector children = parser.getChildElements(source, getName());
        if (children.size() < min) {
            throw new XmlParserException(owner.getPathName() + ": " + children.size() + " "
                                         + getName() + " elements, at least " + min + " needed");
        }
        for (int i = 0; i < children.size() && i < max; i++) {
            XmlElement element = parser.createElement(elementClass,
                new XmlPathName(owner.getPathName(), getName()), (Element)children.elementAt(i));
            owner.addElement(getName(), element);
        }
    }
}
