package cip.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads XML into XmlDocument objects. The root element name picks the document class among the
 * supported objects the parser was made with; each element then reads the nodes its node map
 * names, and complex child elements are built the same way, down the tree.
 * <p>
 * The parser keeps its DOM builder and the node maps of the classes it built; clearCaches
 * releases them. A parser reads one document at a time.
 */
public class XmlParser implements XmlParserIF
{
    private final XmlDocumentFactory[] supportedObjects;

    /** Node maps by element class, for the documents read since the last clearCaches. */
    private final Hashtable nodeMaps = new Hashtable();

    private DocumentBuilder builder;

    /** Whether names are matched with case, for the document being read. */
    private boolean caseSensitive = true;

    /**
     * @param supportedObjects The documents this parser reads, by root element name.
     */
    public XmlParser(XmlDocumentFactory[] supportedObjects)
    {
        this.supportedObjects = supportedObjects;
    }

    /**
     * @param supportedObject The one document this parser reads.
     */
    public XmlParser(XmlDocumentFactory supportedObject)
    {
        this(new XmlDocumentFactory[] { supportedObject });
    }

    public synchronized XmlDocument parse(InputStream input, boolean caseSensitive)
        throws XmlParserException
    {
        if (input == null) {
            throw new XmlParserException("no input");
        }
        return read(new InputSource(input), caseSensitive);
    }

    public synchronized XmlDocument parseString(String xml, boolean caseSensitive)
        throws XmlParserException
    {
        if (xml == null) {
            throw new XmlParserException("no input");
        }
        return read(new InputSource(new StringReader(xml)), caseSensitive);
    }

    /**
     * The string is already decoded from <i>encoding</i>, so it is read as it is.
     */
    public XmlDocument parseString(String xml, boolean caseSensitive, String encoding)
        throws XmlParserException
    {
        return parseString(xml, caseSensitive);
    }

    public synchronized void clearCaches()
    {
        nodeMaps.clear();
        builder = null;
    }

    private XmlDocument read(InputSource input, boolean caseSensitive)
        throws XmlParserException
    {
        Document dom;
        try {
            dom = getBuilder().parse(input);
        } catch (SAXException e) {
            throw new XmlParserException("not well formed: " + e.getMessage());
        } catch (IOException e) {
            throw new XmlParserException("read failed: " + e.getMessage());
        }
        this.caseSensitive = caseSensitive;
        Element root = dom.getDocumentElement();
        for (int i = 0; i < supportedObjects.length; i++) {
            XmlDocumentFactory factory = supportedObjects[i];
            if (nameMatches(root.getTagName(), factory.getName())) {
                XmlElement document = createElement(factory.getDocumentClass(),
                                                    new XmlPathName(factory.getName()), root);
                if (!(document instanceof XmlDocument)) {
                    throw new XmlParserException(factory.getDocumentClass().getName() + " is no XmlDocument");
                }
                return (XmlDocument)document;
            }
        }
        throw new XmlParserException("unsupported document " + root.getTagName());
    }

    private DocumentBuilder getBuilder() throws XmlParserException
    {
        if (builder == null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(false);
                factory.setValidating(false);
                factory.setIgnoringComments(true);
                factory.setCoalescing(true);
                try {
                    // Entity expansion is limited, external entities are not read,
                    // and a DOCTYPE naming an external DTD is not fetched.
                    factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (ParserConfigurationException e) {
                    // not supported by this implementation; the DTD is then read
                }
                builder = factory.newDocumentBuilder();
                builder.setErrorHandler(new ErrorHandler() {
                    public void warning(SAXParseException e) {
                    }
                    public void error(SAXParseException e) throws SAXException {
                        throw e;
                    }
                    public void fatalError(SAXParseException e) throws SAXException {
                        throw e;
                    }
                });
            } catch (ParserConfigurationException e) {
                throw new XmlParserException("no XML parser: " + e.getMessage());
            }
        }
        return builder;
    }

    /**
     * Build an element of <i>elementClass</i> from <i>source</i>.
     */
    XmlElement createElement(Class elementClass, XmlPathName pathName, Element source)
        throws XmlParserException
    {
        XmlElement element;
        try {
            Constructor constructor = elementClass.getDeclaredConstructor(new Class[] { XmlPathName.class });
            constructor.setAccessible(true);
            element = (XmlElement)constructor.newInstance(new Object[] { pathName });
        } catch (InvocationTargetException e) {
            throw new XmlParserException(pathName + ": " + e.getTargetException());
        } catch (Exception e) {
            throw new XmlParserException(pathName + ": cannot create " + elementClass.getName() + ": " + e);
        }
        XmlNodeFactory[] nodeMap = (XmlNodeFactory[])nodeMaps.get(elementClass);
        if (nodeMap == null) {
            nodeMap = element.getXmlNodeMap();
            nodeMaps.put(elementClass, nodeMap);
        }
        for (int i = 0; i < nodeMap.length; i++) {
            nodeMap[i].create(element, source, this);
        }
        if (element instanceof XmlDocument) {
            ((XmlDocument)element).setSource(source);
        }
        return element;
    }

    /**
     * Return the value of the attribute <i>name</i> of <i>source</i>, or null.
     */
    String getAttributeText(Element source, String name)
    {
        NamedNodeMap attributes = source.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (nameMatches(attribute.getNodeName(), name)) {
                return attribute.getNodeValue();
            }
        }
        return null;
    }

    /**
     * Return the text of the first child element <i>name</i> of <i>source</i>, or null.
     */
    String getElementText(Element source, String name)
    {
        Vector children = getChildElements(source, name);
        return children.isEmpty() ? null : ((Element)children.firstElement()).getTextContent();
    }

    /**
     * Return the child elements <i>name</i> of <i>source</i>, in document order.
     */
    Vector getChildElements(Element source, String name)
    {
        Vector found = new Vector();
        NodeList nodes = source.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && nameMatches(node.getNodeName(), name)) {
                found.addElement(node);
            }
        }
        return found;
    }

    private boolean nameMatches(String found, String name)
    {
        return caseSensitive ? found.equals(name) : found.equalsIgnoreCase(name);
    }
}
