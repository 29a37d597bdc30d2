package cip.xml;

/**
 * Base of the objects the phone sends back as XML, such as the answer to a push request. Unlike
 * an XmlDocument it is built by the phone, not read by the parser.
 */
public abstract class XmlBaseRspObject extends XmlObject
{
    /**
     * Return the XML text of this object.
     */
    public abstract String xmlToString();
}
