package cip.sys;

/**
 * A source of events that keeps listeners per listener interface.
 */
public interface EventSource {

    /**
     * Adds a listener for the given listener interface.
     *
     * @param listener the listener (usually a queue proxy).
     * @param iface the listener interface the listener is added for.
     */
    public void addListener(Interface listener, Class iface);

    /**
     * Removes a listener from the given listener interface.
     *
     * @param listener the listener added before.
     * @param iface the listener interface it was added for.
     */
    public void removeListener(Interface listener, Class iface);
}
