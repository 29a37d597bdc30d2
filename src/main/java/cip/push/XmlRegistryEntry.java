package cip.push;

/**
 * One registration with the XmlRegistry: the listener of the pushed objects of one class. An
 * entry registers itself when it is created and unregisters on dispose.
 */
public class XmlRegistryEntry {

    private final IXmlListener listener;
    private final Class objectClass;

    /**
     * Registers the listener for pushed objects of the class.
     *
     * @param listener the listener (usually a queue proxy).
     * @param objectClass the class of the objects (the parsed root element).
     */
    public XmlRegistryEntry(IXmlListener listener, Class objectClass) {
        this.listener = listener;
        this.objectClass = objectClass;
        XmlRegistry.register(this);
    }

    /**
     * Returns the class of the objects the entry is registered for.
     */
    public final Class getObjectClass() {
        return objectClass;
    }

    /**
     * Removes the registration.
     */
    public void dispose() {
        XmlRegistry.unregister(this);
    }

    /**
     * Hands a pushed object to the listener, which answers through the pending element.
     */
    final void fireEntry(cip.xml.XmlDocument object, PendingElement pendingElement) {
        listener.xmlPushed(object, pendingElement);
    }

    public String toString() {
        return "XmlRegistryEntry(" + objectClass.getName() + ")";
    }
}
