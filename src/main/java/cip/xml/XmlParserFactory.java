package cip.xml;

/**
 * Creates parsers.
 */
public final class XmlParserFactory
{
    private XmlParserFactory()
    {
    }

    /**
     * Create a parser that reads the one kind of document <i>factory</i> names.
     */
    public static XmlParserIF createParser(XmlDocumentFactory factory)
    {
        return new XmlParser(factory);
    }
}
