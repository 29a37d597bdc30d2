package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;

/**
 * A service URI configured on a line key: the service's name is the label, invoking the key runs
 * the URI (the call agent hands it to the URI registry).
 */
public class UriFeature extends Feature {

    private final int instance;
    private final int position;
    private final String uri;

    private IFeatureListener listener;

    /**
     * @param label the service name.
     * @param instance the line key instance (1-based).
     * @param position the ordinal position of the key.
     * @param uri the URI run on invocation.
     */
    UriFeature(String label, int instance, int position, String uri) {
        super(label, true, 0, null);
        this.instance = instance;
        this.position = position;
        this.uri = uri;
    }

    void setListener(IFeatureListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener, the invocation is dropped.
     */
    protected void onInvoke(int reason) {
        if (listener != null) {
            listener.featureInvoked(this, reason);
        }
    }

    public int getInstance() {
        return instance;
    }

    public int getPosition() {
        return position;
    }

    public String getUri() {
        return uri;
    }
}
