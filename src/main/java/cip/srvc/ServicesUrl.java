package cip.srvc;

import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 * The URL that a setting holds, such as the services or directories URL of the configuration:
 * it is read from the named string property each time it is asked for ("" when the property
 * does not exist).
 */
public class ServicesUrl extends Url {

    private final String propertyName;

    /**
     * @param propertyName The name of the string property that holds the URL.
     */
    public ServicesUrl(String propertyName) {
        super(readProperty(propertyName));
        this.propertyName = propertyName;
    }

    private static String readProperty(String propertyName) {
        if (propertyName == null || !SystemManager.getPropertyManager().propertyExists(propertyName)) {
            return "";
        }
        Property property = SystemManager.getPropertyManager().getProperty(propertyName);
        if (property instanceof StringProperty) {
            String value = ((StringProperty) property).getValue();
            return (value == null) ? "" : value;
        }
        return "";
    }

    /**
     * Returns the URL the property holds now.
     */
    public String getUrl() {
        return readProperty(propertyName);
    }

}
