package cip.sys;

/**
 * A provider of interfaces, registered with the SystemManager under the interface class it serves.
 */
public interface Service {

    /**
     * Returns the interface given by <i>iface</i>, or null if this service does not offer it.
     */
    Interface getInterface(Class iface);
}
