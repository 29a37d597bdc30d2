package cip.xml;

import cip.util.StringEnum;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An element read from XML. A subclass names the nodes it holds in getXmlNodeMap, and the parser
 * fills them in when it builds the element; the getters then read them by name. A getter throws
 * IllegalArgumentException when the node was not given (and has no default) or holds another
 * type of value.
 */
public abstract class XmlElement extends XmlObject
{
    private final XmlPathName pathName;

    /** Values of the child elements holding text, by element name. */
    private final Hashtable elementValues = new Hashtable();

    /** Values of the attributes, by attribute name. */
    private final Hashtable attributeValues = new Hashtable();

    /** Vectors of the complex child elements, by element name. */
    private final Hashtable children = new Hashtable();

    /**
     * @param pathName The name and path of this element.
     */
    protected XmlElement(XmlPathName pathName)
    {
        this.pathName = pathName;
    }

    /**
     * Return the name and path of this element.
     */
    public final XmlPathName getPathName()
    {
        return pathName;
    }

    /**
     * Return the nodes this element holds. A subclass combines the map of its superclass with
     * its own (XmlNodeFactory.combine); this one holds none.
     */
    protected XmlNodeFactory[] getXmlNodeMap()
    {
        return new XmlNodeFactory[0];
    }

    public final String getStringElement(String name)
    {
        return (String)get(elementValues, name, String.class);
    }

    public final int getIntegerElement(String name)
    {
        return ((Integer)get(elementValues, name, Integer.class)).intValue();
    }

    public final byte[] getByteArrayElement(String name)
    {
        return (byte[])get(elementValues, name, byte[].class);
    }

    public final StringEnum getStringEnumElement(String name)
    {
        return (StringEnum)get(elementValues, name, StringEnum.class);
    }

    public final String getStringAttribute(String name)
    {
        return (String)get(attributeValues, name, String.class);
    }

    public final int getIntegerAttribute(String name)
    {
        return ((Integer)get(attributeValues, name, Integer.class)).intValue();
    }

    public final StringEnum getStringEnumAttribute(String name)
    {
        return (StringEnum)get(attributeValues, name, StringEnum.class);
    }

    /**
     * Return the first complex child element named <i>name</i>, or null if there is none.
     */
    public final XmlElement getElement(String name)
    {
        Vector v = (Vector)children.get(name);
        return (v == null || v.isEmpty()) ? null : (XmlElement)v.firstElement();
    }

    /**
     * Return the complex child elements named <i>name</i>, in document order; empty if there
     * are none.
     */
    public final Vector getElements(String name)
    {
        Vector v = (Vector)children.get(name);
        return v == null ? new Vector() : (Vector)v.clone();
    }

    /**
     * Return the element name.
     */
    public String toString()
    {
        return pathName.getName();
    }

    /**
     * Dispose of this element and its child elements.
     */
    public void dispose()
    {
        for (Enumeration e = children.elements(); e.hasMoreElements();) {
            Vector v = (Vector)e.nextElement();
            for (int i = 0; i < v.size(); i++) {
                ((XmlElement)v.elementAt(i)).dispose();
            }
        }
        children.clear();
        elementValues.clear();
        attributeValues.clear();
    }

    final void setValue(boolean attribute, String name, Object value)
    {
        (attribute ? attributeValues : elementValues).put(name, value);
    }

    final void addElement(String name, XmlElement element)
    {
        Vector v = (Vector)children.get(name);
        if (v == null) {
            v = new Vector();
            children.put(name, v);
        }
        v.addElement(element);
    }

    private Object get(Hashtable table, String name, Class type)
    {
        Object value = table.get(name);
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(pathName + ": no " + name);
        }
        return value;
    }
}
