package cip.app;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

/**
 * A feature of an application: invoking it tells its listener (usually the queue proxy of the
 * application's IFeatureListener), which then handles the invocation on the application's own
 * thread. Without a listener an invocation does nothing.
 */
public class ApplicationFeature extends Feature implements XmlFrameable {

    /** The default key edge a feature is invoked on: key down. */
    private static final int INVOKE_DOWN = 2;

    private IFeatureListener listener;

    /**
     * Whether the softkey of this feature is shown without an icon.
     */
    private boolean notIconSK;

    /**
     * Creates a feature invoked on key down.
     *
     * @param label the label shown for it.
     * @param enabled whether it is enabled.
     * @param state the id of its State, 0 for none.
     * @param data the data it carries.
     */
    public ApplicationFeature(String label, boolean enabled, int state, Object data) {
        super(label, enabled, state, data);
    }

    /**
     * Creates a feature invoked on key down, with a help index.
     */
    public ApplicationFeature(String label, boolean enabled, int state, Object data, int helpIndex) {
        super(label, INVOKE_DOWN, enabled, state, data, helpIndex, -1);
    }

    /**
     * Creates a feature invoked on the given key edges.
     *
     * @param invocationFlags the key edges it is invoked on (see Feature).
     */
    public ApplicationFeature(String label, int invocationFlags, boolean enabled, int state, Object data) {
        super(label, invocationFlags, enabled, state, data, 0, -1);
    }

    /**
     * Creates a feature invoked on the given key edges, with a help index.
     */
    public ApplicationFeature(String label, int invocationFlags, boolean enabled, int state, Object data,
            int helpIndex) {
        super(label, invocationFlags, enabled, state, data, helpIndex, -1);
    }

    /**
     * Creates a feature invoked on key down, with a help index, a softkey type (see setSKType)
     * and a feature code.
     */
    public ApplicationFeature(String label, boolean enabled, int state, Object data, int helpIndex, int skType,
            int code) {
        super(label, INVOKE_DOWN, enabled, state, data, helpIndex, code);
        setSKType(skType);
    }

    /**
     * Sets the listener told of each invocation, or null for none.
     */
    public void setListener(IFeatureListener listener) {
        this.listener = listener;
    }

    public IFeatureListener getListener() {
        return listener;
    }

    /**
     * Sets whether the softkey of this feature is shown without an icon.
     *
     * @return this feature.
     */
    public ApplicationFeature setNotIconSK(boolean notIconSK) {
        this.notIconSK = notIconSK;
        return this;
    }

    /**
     * Tells the listener, if there is one.
     */
    protected void onInvoke(int reason) {
        final IFeatureListener theListener = listener;
        if (theListener != null) {
            theListener.featureInvoked(this, reason);
        }
    }

    /**
     * Writes the feature as a Feature element holding its label.
     */
    public void toXml(FileWriter file) {
        new XmlFrameableImpl() {
            protected void printTagName(FileWriter file) {
                file.print("Feature");
            }

            protected void printValue(FileWriter file) {
                file.print(getLabel());
            }
        }.toXml(file);
    }
}
