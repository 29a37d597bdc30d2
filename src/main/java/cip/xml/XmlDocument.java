package cip.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * An element that can stand alone as an XML document: the root element of what the parser
 * reads, or a part of a document kept on its own (such as the phone services of the device
 * configuration, kept in an XmlProperty). It keeps the XML it was read from.
 */
public abstract class XmlDocument extends XmlElement
{
    private Element source;

    /**
     * @param pathName The name and path of the document element.
     */
    protected XmlDocument(XmlPathName pathName)
    {
        super(pathName);
    }

    /**
     * Return the XML text this document was read from (without an XML declaration), or an
     * empty string if it was not read by the parser.
     */
    public String xmlToString()
    {
        Element element = source;
        if (element == null) {
            return "";
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter text = new StringWriter();
            synchronized (element.getOwnerDocument()) {
                transformer.transform(new DOMSource(element), new StreamResult(text));
            }
            return text.toString();
        } catch (TransformerException e) {
            return "";
        }
    }

    public void dispose()
    {
        super.dispose();
        source = null;
    }

    final void setSource(Element source)
    {
        this.source = source;
    }
}
