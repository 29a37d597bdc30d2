package cip.xml;

/**
 * The name of an element and the path of element names from the document root down to it, such
 * as "/device/vendorConfig". The parser gives one to each element it creates.
 */
public final class XmlPathName
{
    private final String name;
    private final String path;

    /**
     * Path name of a document root element.
     *
     * @param name The root element name.
     */
    public XmlPathName(String name)
    {
        this.name = name;
        this.path = "/" + name;
    }

    /**
     * Path name of a child element.
     *
     * @param parent The path name of the parent element.
     * @param name   The element name.
     */
    public XmlPathName(XmlPathName parent, String name)
    {
        this.name = name;
        this.path = parent.path + "/" + name;
    }

    /**
     * Return the element name, the last part of the path.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Return the whole path.
     */
    public String toString()
    {
        return path;
    }
}
