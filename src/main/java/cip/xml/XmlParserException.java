package cip.xml;

/**
 * Thrown when XML text cannot be turned into an object: it is not well formed, its root element
 * is not a supported document, a required node is missing or a value is out of its range.
 */
public class XmlParserException extends Exception
{
    public XmlParserException(String message)
    {
        super(message);
    }
}
