package cip.props;

import cip.logger.Level;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A property holding an XML document, such as the phone services of the device configuration.
 * It keeps the document's XML text, which is what it stores, and the document itself, which
 * getParsedItem returns; a document read back from the store is parsed again when it is first
 * asked for.
 */
public class XmlProperty extends Property {

    /** Root element name and class of the document, to parse the text again. */
    private String rootName = "";
    private String documentClassName = "";

    /** The document, or null until the text is parsed again. */
    private XmlDocument parsedItem;

    public XmlProperty() {
        super();
        setPersistentValue("", false);
    }

    public XmlProperty(XmlDocument document) {
        this();
        setDocument(document, false);
    }

    /** Returns the document; same as getParsedItem. */
    public XmlDocument getValue() {
        return getParsedItem();
    }

    /**
     * Returns the document, or null if the property holds none (or its text no longer parses).
     */
    public synchronized XmlDocument getParsedItem() {
        if (parsedItem == null) {
            String text = (String) getPersistentValue();
            if (text != null && text.length() > 0) {
                try {
                    XmlDocumentFactory factory = new XmlDocumentFactory(rootName, Class.forName(documentClassName));
                    parsedItem = new XmlParser(factory).parseString(text, true);
                } catch (ClassNotFoundException e) {
                    trace(e.toString());
                } catch (XmlParserException e) {
                    trace(e.getMessage());
                }
            }
        }
        return parsedItem;
    }

    /**
     * Sets the document; a document with other XML text marks the property changed and tells
     * the listeners.
     *
     * @return true if the XML text changed.
     */
    public boolean setValue(XmlDocument document) {
        return setDocument(document, true);
    }

    private boolean setDocument(XmlDocument document, boolean notify) {
        String text = "";
        synchronized (this) {
            if (document != null) {
                text = document.xmlToString();
                rootName = document.getPathName().getName();
                documentClassName = document.getClass().getName();
            }
        }
        boolean changed = setPersistentValue(text, notify);
        synchronized (this) {
            parsedItem = document;
        }
        return changed;
    }

    /** A new XML text drops the document, which is then parsed from the text. */
    public boolean setPersistentValue(Object value, boolean notify) {
        synchronized (this) {
            if (!String.valueOf(value).equals(getPersistentValue())) {
                parsedItem = null;
            }
        }
        return super.setPersistentValue(value, notify);
    }

    /** Written as the root element name, the document class name and the XML text. */
    public void readAttributes(DataInput input) throws EOFException, IOException {
        String root = input.readUTF();
        String className = input.readUTF();
        byte[] bytes = new byte[input.readInt()];
        input.readFully(bytes);
        synchronized (this) {
            rootName = root;
            documentClassName = className;
        }
        setPersistentValue(new String(bytes, "UTF-8"), false);
    }

    public void writeAttributes(DataOutput output) throws IOException {
        String root;
        String className;
        synchronized (this) {
            root = rootName;
            className = documentClassName;
        }
        output.writeUTF(root);
        output.writeUTF(className);
        byte[] bytes = String.valueOf(getPersistentValue()).getBytes("UTF-8");
        output.writeInt(bytes.length);
        output.write(bytes);
    }

    public int getClassVersion() {
        return 1;
    }

    private void trace(String message) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "getParsedItem", getName() + ": " + message);
        }
    }
}
