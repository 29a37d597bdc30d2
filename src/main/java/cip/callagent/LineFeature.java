package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.cfg.FeatureID;

/**
 * The feature of a line key: the line's instance, position, directory numbers and type. Its state
 * is the state of the line. Invoking it presses the line key.
 */
public class LineFeature extends Feature {

    /**
     * The feature id of a line key in the line key configuration.
     */
    public static final Integer LINE_FEATURE_ID = new Integer(FeatureID.FEATURE_LINE);

    private final int instance;
    private final int position;
    private String dn;
    private final String fullyQualifiedDn;
    private final int lineType;
    private boolean lineActive;

    private IFeatureListener listener;

    /**
     * @param label the label of the line key.
     * @param instance the line instance (1-based).
     * @param position the ordinal position of the line key.
     * @param dn the directory number of the line.
     * @param fullyQualifiedDn the fully qualified directory number (the line name).
     * @param lineType the line type (2 intercom, 3 Embrace line).
     */
    LineFeature(String label, int instance, int position, String dn, String fullyQualifiedDn, int lineType) {
        super(label, true, 0, null);
        this.instance = instance;
        this.position = position;
        this.dn = dn;
        this.fullyQualifiedDn = fullyQualifiedDn;
        this.lineType = lineType;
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

    public int getLineType() {
        return lineType;
    }

    public String getDn() {
        return dn;
    }

    /**
     * Changes the directory number and tells the manager.
     */
    public void setDn(String dn) {
        this.dn = dn;
        changed();
    }

    public String getFullyQualifiedDn() {
        return fullyQualifiedDn;
    }

    /**
     * Marks whether the line's screen is the active one.
     */
    public void setLineActive(boolean lineActive) {
        this.lineActive = lineActive;
    }
}
