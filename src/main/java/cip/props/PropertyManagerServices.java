package cip.props;

import java.util.Enumeration;

/**
 * The property tree, as SystemManager.getPropertyManager gives it. Names are dotted paths
 * ("device.settings.modelnumber"); a pattern is a name in which '*' stands for any text
 * ("device.callagent.lines.*", "device.prefs.linefilter*").
 */
public interface PropertyManagerServices {

    /**
     * Returns the property named <i>name</i>.
     *
     * @throws NoSuchPropertyException if there is none.
     * @throws InvalidPropertyNameException if the name is null, empty or holds a blank or '*'.
     */
    Property getProperty(String name);

    boolean propertyExists(String name);

    /** Adds a property that is not persistent. */
    void addProperty(Property property, String name);

    /**
     * Adds <i>property</i> under <i>name</i>, replacing a property of that name. A persistent
     * property gets the value stored for its name in an earlier run, and its committed value is
     * stored for the next one. The listeners whose pattern matches the name are told
     * propertyAdded.
     */
    void addProperty(Property property, String name, boolean persistent);

    /** Removes the property, and its stored value; its listeners are told propertyRemoved. */
    void removeProperty(String name);

    /** Removes <i>property</i> if the tree holds it. */
    void removeProperty(Property property);

    /** Removes every property whose name matches <i>pattern</i>. */
    void removeProperties(String pattern);

    /** Returns the properties whose names match <i>pattern</i>, in the order they were added. */
    Enumeration getProperties(String pattern);

    /**
     * Adds <i>listener</i> to every property whose name matches <i>pattern</i>, now and when one
     * is added later; it is also told when such a property is added or removed.
     */
    void addListener(IPropertyListener listener, String pattern);

    void removeListener(IPropertyListener listener, String pattern);

    /** Removes <i>listener</i> from every pattern and property. */
    void removeListener(IPropertyListener listener);

    /** Writes the committed values of the persistent properties to the persistent store. */
    void flushProperties();
}
