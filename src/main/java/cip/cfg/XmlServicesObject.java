package cip.cfg;

import cip.props.Property;
import cip.props.XmlProperty;
import cip.sys.SystemManager;
import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * The phone services of the device configuration (the phoneServices element), kept in the
 * property device.settings.config.phoneservices: the provisioning type, whether the services
 * are reached over HTTPS, and the configured services. The provisioning type is "0" when the menus list the configured services only, "1"
 * when they use the external services URL only, and "2" when they use both.
 */
public class XmlServicesObject extends XmlDocument {

    private static final String PHONE_SERVICES_PROPERTY = "device.settings.config.phoneservices";

    private static final String PROVISIONING = "provisioning";
    private static final String PHONE_SERVICE = "phoneService";
    private static final String USE_HTTPS = "useHTTPS";

    public XmlServicesObject(XmlPathName pathName) {
        super(pathName);
    }

    protected XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.ElementFactory(PROVISIONING, false, 1, 1, "0"),
                new StringValue.AttributeFactory(USE_HTTPS, false, 0, 5, "false"),
                new ComplexElementFactory(PHONE_SERVICE, XmlServiceObject.class, 0, Integer.MAX_VALUE)
            });
    }

    /**
     * Returns the provisioning type: "0", "1" or "2".
     */
    public String getProvisioningType() {
        return getStringElement(PROVISIONING);
    }

    /**
     * Returns "true" if the services are reached over HTTPS (the useHTTPS attribute).
     */
    public String getProtocol() {
        return getStringAttribute(USE_HTTPS);
    }

    /**
     * Returns the configured services (XmlServiceObject), in document order.
     */
    public Iterator getServiceIter() {
        return getElements(PHONE_SERVICE).iterator();
    }

    /**
     * Returns true if the external services URL is in use: the phone services hold no document,
     * or their provisioning type is not "0".
     */
    public static boolean isExternalProvisioning() {
        if (!SystemManager.getPropertyManager().propertyExists(PHONE_SERVICES_PROPERTY)) {
            return true;
        }
        Property property = SystemManager.getPropertyManager().getProperty(PHONE_SERVICES_PROPERTY);
        if (!(property instanceof XmlProperty)) {
            return true;
        }
        Object services = ((XmlProperty) property).getParsedItem();
        if (!(services instanceof XmlServicesObject)) {
            return true;
        }
        return !((XmlServicesObject) services).getProvisioningType().equals("0");
    }
}
