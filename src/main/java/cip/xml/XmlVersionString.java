package cip.xml;

/**
 * The XML declaration written in front of an XML answer.
 */
public final class XmlVersionString
{
    private static final String VERSION = "<?xml version=\"1.0\"?>\n";

    /**
     * Return the declaration.
     */
    public String xmlToString()
    {
        return VERSION;
    }
}
