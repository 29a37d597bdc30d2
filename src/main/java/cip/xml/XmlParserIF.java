package cip.xml;

import java.io.InputStream;

/**
 * Turns XML text into the XmlDocument its root element names.
 */
public interface XmlParserIF
{
    /**
     * Read a document from <i>input</i>; the stream is not closed.
     *
     * @param caseSensitive false matches element and attribute names ignoring case.
     * @throws XmlParserException if the text cannot be turned into a supported document.
     */
    public XmlDocument parse(InputStream input, boolean caseSensitive) throws XmlParserException;

    /**
     * Read a document from a string.
     */
    public XmlDocument parseString(String xml, boolean caseSensitive) throws XmlParserException;

    /**
     * Read a document from a string that was decoded from text in <i>encoding</i>.
     */
    public XmlDocument parseString(String xml, boolean caseSensitive, String encoding)
        throws XmlParserException;

    /**
     * Release what the parser keeps between documents.
     */
    public void clearCaches();
}
