package cip.props;

import cip.logger.Level;
import cip.sys.SystemManager;

/**
 * Shortcuts for the typed properties of the property tree.
 * <ul>
 * <li>create...Property(name, default, forced[, persistent]): adds the property with the default
 * when it does not exist (persistent unless told otherwise); when it exists, a forced call sets
 * and commits the default, otherwise the value is kept.</li>
 * <li>commit...Property(name, value[, force]): sets and commits the value of an existing
 * property and returns true if the value changed; with force, the listeners are told even when
 * it did not.</li>
 * <li>get.../set...PropertyValue: read or set (without commit) the value of an existing
 * property.</li>
 * </ul>
 * A missing property or one of another type is traced; the getters then return false, 0 or "".
 */
public final class PropertyHelper {

    private PropertyHelper() {
    }

    /* create */

    public static void createStringProperty(String name, String defaultValue, boolean forced) {
        createStringProperty(name, defaultValue, forced, true);
    }

    public static void createStringProperty(String name, String defaultValue, boolean forced, boolean persistent) {
        if (!create(name, new StringProperty(defaultValue), persistent) && forced) {
            commitStringProperty(name, defaultValue);
        }
    }

    public static void createBooleanProperty(String name, boolean defaultValue, boolean forced) {
        createBooleanProperty(name, defaultValue, forced, true);
    }

    public static void createBooleanProperty(String name, boolean defaultValue, boolean forced, boolean persistent) {
        if (!create(name, new BooleanProperty(defaultValue), persistent) && forced) {
            commitBooleanProperty(name, defaultValue);
        }
    }

    public static void createIntegerProperty(String name, int defaultValue, boolean forced) {
        createIntegerProperty(name, defaultValue, forced, true);
    }

    public static void createIntegerProperty(String name, int defaultValue, boolean forced, boolean persistent) {
        if (!create(name, new IntegerProperty(defaultValue), persistent) && forced) {
            commitIntegerProperty(name, defaultValue);
        }
    }

    public static void createByteProperty(String name, byte defaultValue, boolean forced) {
        createByteProperty(name, defaultValue, forced, true);
    }

    public static void createByteProperty(String name, byte defaultValue, boolean forced, boolean persistent) {
        if (!create(name, new ByteProperty(defaultValue), persistent) && forced) {
            commitByteProperty(name, defaultValue);
        }
    }

    /** Adds <i>property</i> under <i>name</i> if there is none; returns false if one exists. */
    private static boolean create(String name, Property property, boolean persistent) {
        PropertyManagerServices manager = SystemManager.getPropertyManager();
        if (manager.propertyExists(name)) {
            return false;
        }
        manager.addProperty(property, name, persistent);
        return true;
    }

    /* commit */

    public static boolean commitStringProperty(String name, String value) {
        return commitStringProperty(name, value, false);
    }

    public static boolean commitStringProperty(String name, String value, boolean force) {
        StringProperty property = (StringProperty) find(name, StringProperty.class);
        return property != null && commit(property, property.setValue(value), force);
    }

    public static boolean commitBooleanProperty(String name, boolean value) {
        return commitBooleanProperty(name, value, false);
    }

    public static boolean commitBooleanProperty(String name, boolean value, boolean force) {
        BooleanProperty property = (BooleanProperty) find(name, BooleanProperty.class);
        return property != null && commit(property, property.setValue(value), force);
    }

    public static boolean commitIntegerProperty(String name, int value) {
        return commitIntegerProperty(name, value, false);
    }

    public static boolean commitIntegerProperty(String name, int value, boolean force) {
        IntegerProperty property = (IntegerProperty) find(name, IntegerProperty.class);
        return property != null && commit(property, property.setValue(value), force);
    }

    public static boolean commitByteProperty(String name, byte value) {
        return commitByteProperty(name, value, false);
    }

    public static boolean commitByteProperty(String name, byte value, boolean force) {
        ByteProperty property = (ByteProperty) find(name, ByteProperty.class);
        return property != null && commit(property, property.setValue(value), force);
    }

    private static boolean commit(Property property, boolean changed, boolean force) {
        if (changed) {
            property.commit();
        } else if (force) {
            property.commitPropertyAndNotify();
        }
        return changed;
    }

    /**
     * Sets and commits a string property, adding it (persistent) with the value when it does not
     * exist.
     */
    public static void editStringProperty(String name, String value) {
        if (create(name, new StringProperty(value), true)) {
            return;
        }
        commitStringProperty(name, value);
    }

    /* provisional values */

    /**
     * Sets the provisional value of a property.
     *
     * @return false if the property is missing or its validator refused the value.
     */
    public static boolean setProvisionalValue(String name, Object value) {
        Property property = find(name, Property.class);
        return property != null && property.getProvisionalIF().setProvisionalValue(value);
    }

    /** Commits the provisional value of a string property, if it has one. */
    public static void commitProvisionalStringProperty(String name) {
        Property property = find(name, StringProperty.class);
        if (property != null) {
            property.getProvisionalIF().commitProvisionalValue();
        }
    }

    /* get and set */

    public static boolean getBooleanPropertyValue(String name) {
        BooleanProperty property = (BooleanProperty) find(name, BooleanProperty.class);
        return property != null && property.getValue();
    }

    public static int getIntegerPropertyValue(String name) {
        IntegerProperty property = (IntegerProperty) find(name, IntegerProperty.class);
        return property != null ? property.getValue() : 0;
    }

    public static String getStringPropertyValue(String name) {
        StringProperty property = (StringProperty) find(name, StringProperty.class);
        return property != null ? property.getValue() : "";
    }

    public static void setBooleanPropertyValue(String name, boolean value) {
        BooleanProperty property = (BooleanProperty) find(name, BooleanProperty.class);
        if (property != null) {
            property.setValue(value);
        }
    }

    public static void setStringPropertyValue(String name, String value) {
        StringProperty property = (StringProperty) find(name, StringProperty.class);
        if (property != null) {
            property.setValue(value);
        }
    }

    /** Returns the property if it exists and is of <i>type</i>; otherwise traces and returns null. */
    private static Property find(String name, Class type) {
        PropertyManagerServices manager = SystemManager.getPropertyManager();
        String problem;
        if (manager.propertyExists(name)) {
            Property property = manager.getProperty(name);
            if (type.isInstance(property)) {
                return property;
            }
            problem = "is a " + property.getClass().getName() + ", not a " + type.getName();
        } else {
            problem = "does not exist";
        }
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn("cip.props.PropertyHelper", "find", name + " " + problem);
        }
        return null;
    }
}
