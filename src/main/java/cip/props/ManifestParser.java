package cip.props;

import cip.logger.Level;
import cip.sys.SystemManager;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Imports a property manifest, a class-path resource, into the current property manager. A
 * manifest declares the properties that must exist before their readers run:
 *
 * <pre>
 * &lt;manifest&gt;
 *   &lt;property name="device.settings.modelnumber" type="string" value="8851"/&gt;
 *   &lt;property name="device.settings.network.hostname" type="string" value="SEP..." persistent="true"/&gt;
 * &lt;/manifest&gt;
 * </pre>
 *
 * <code>type</code> is boolean, integer, long, byte, string, bytearray (hex digits), stringlist
 * (entries separated by commas), or the full name of a Property class with a public constructor
 * without arguments. <code>value</code> is the default in the text form of the type's
 * fromString; without it the class's own default stays. <code>persistent</code> ("true" or
 * "false", default false) keeps the committed value across restarts.
 */
public class ManifestParser {

    /**
     * Reads the manifest <i>resourceName</i> and adds the properties it declares.
     *
     * @param keepExisting true leaves a property that already exists as it is (for example with
     *        the value buildTree read from the persistent store); false sets and commits the
     *        manifest's value on it.
     */
    public ManifestParser(String resourceName, boolean keepExisting) {
        InputStream in = ManifestParser.class.getResourceAsStream("/" + resourceName);
        if (in == null) {
            error("no manifest resource " + resourceName);
            return;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(in);
            NodeList entries = document.getDocumentElement().getElementsByTagName("property");
            for (int i = 0; i < entries.getLength(); i++) {
                importProperty((Element) entries.item(i), keepExisting);
            }
        } catch (Exception e) {
            error(resourceName + ": " + e);
        } finally {
            try {
                in.close();
            } catch (java.io.IOException e) {
            }
        }
    }

    private void importProperty(Element entry, boolean keepExisting) {
        String name = entry.getAttribute("name");
        String type = entry.getAttribute("type");
        String value = entry.hasAttribute("value") ? entry.getAttribute("value") : null;
        boolean persistent = "true".equalsIgnoreCase(entry.getAttribute("persistent"));
        PropertyManagerServices manager = SystemManager.getPropertyManager();
        try {
            if (manager.propertyExists(name)) {
                if (!keepExisting && value != null) {
                    Property property = manager.getProperty(name);
                    property.fromString(value);
                    property.commit();
                }
                return;
            }
            Property property = create(type);
            if (value != null) {
                property.fromString(value);
            }
            manager.addProperty(property, name, persistent);
        } catch (Exception e) {
            error(name + ": " + e);
        }
    }

    /** Creates an empty property of a manifest type. */
    private static Property create(String type) throws Exception {
        if (type.equals("boolean")) {
            return new BooleanProperty();
        } else if (type.equals("integer")) {
            return new IntegerProperty();
        } else if (type.equals("long")) {
            return new LongProperty();
        } else if (type.equals("byte")) {
            return new ByteProperty();
        } else if (type.equals("string")) {
            return new StringProperty();
        } else if (type.equals("bytearray")) {
            return new ByteArrayProperty();
        } else if (type.equals("stringlist")) {
            return new StringListProperty();
        } else if (type.indexOf('.') > 0) {
            return (Property) Class.forName(type).newInstance();
        }
        throw new PropertyFormatException("unknown type " + type);
    }

    private static void error(String message) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error("cip.props.ManifestParser", "ManifestParser", message);
        }
    }
}
