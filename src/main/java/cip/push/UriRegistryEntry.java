package cip.push;

/**
 * One registration of a URI with the UriRegistry: the listener that executes the URI, and
 * whether requests from outside the phone may execute it. An entry registers itself when it is
 * created and unregisters on dispose.
 * <p>
 * The URI is "key:" (every URI of the key that has no entry of its own, such as "Dial:") or
 * "key:service" (one service of the key, such as "Key:Services").
 */
public class UriRegistryEntry {

    private final IUriListener listener;
    private final String uri;

    /**
     * Whether a pushed request from outside the phone may execute the URI. Internally generated
     * requests (UriRegistry.executeUri) may always execute it.
     */
    final boolean allowExternal;

    /**
     * Registers a URI that external requests may execute.
     *
     * @param listener the listener that executes the URI (usually a queue proxy).
     * @param uri the URI, "key:" or "key:service".
     */
    public UriRegistryEntry(IUriListener listener, String uri) {
        this(listener, uri, true);
    }

    /**
     * Registers a URI.
     *
     * @param listener the listener that executes the URI (usually a queue proxy).
     * @param uri the URI, "key:" or "key:service".
     * @param allowExternal whether requests from outside the phone may execute the URI.
     */
    public UriRegistryEntry(IUriListener listener, String uri, boolean allowExternal) {
        this.listener = listener;
        this.uri = uri;
        this.allowExternal = allowExternal;
        UriRegistry.register(uri, this);
    }

    /**
     * Returns the URI this entry was registered with.
     */
    public final String getUri() {
        return uri;
    }

    /**
     * Removes the registration.
     */
    public void dispose() {
        UriRegistry.unRegisterUri(this);
    }

    /**
     * Executes a URI of this entry: the listener answers it through the pending element.
     */
    final void fireEntry(PendingElement pendingElement, String url) {
        listener.uriFired(url, pendingElement);
    }

    /**
     * Executes a URI of this entry with the priority of its execute item.
     */
    final void fireEntry(PendingElement pendingElement, String url, int priority) {
        listener.uriFired(url, priority, pendingElement);
    }

    public String toString() {
        return "UriRegistryEntry(" + uri + ")";
    }
}
