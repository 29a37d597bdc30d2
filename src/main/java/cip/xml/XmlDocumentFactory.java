package cip.xml;

/**
 * Binds the name of a document's root element to the XmlDocument subclass that the parser
 * builds for it. The subclass needs a constructor taking an XmlPathName; it need not be public.
 */
public class XmlDocumentFactory
{
    private final String name;
    private final Class documentClass;

    /**
     * @param name          The root element name.
     * @param documentClass The XmlDocument subclass built for it.
     */
    public XmlDocumentFactory(String name, Class documentClass)
    {
        this.name = name;
        this.documentClass = documentClass;
    }

    /**
     * Return the root element name.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Return the XmlDocument subclass built for the root element.
     */
    public final Class getDocumentClass()
    {
        return documentClass;
    }
}
