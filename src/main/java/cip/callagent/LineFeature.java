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
    private String fullyQualifiedDn;
    private final int lineType;
    private boolean lineActive;

    private IFeatureListener listener;
    /** The line whose state this feature reports. */
    private Line line;
    private boolean mobileConnected;
    private int mobileBattery;
    private int mobileSignal;
    private boolean mobileInService;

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

    void setFullyQualifiedDn(String fullyQualifiedDn) {
        this.fullyQualifiedDn = fullyQualifiedDn;
        changed();
    }

    /**
     * Marks whether the line's screen is the active one.
     */
    public void setLineActive(boolean lineActive) {
        this.lineActive = lineActive;
    }

    void setLine(Line line) {
        this.line = line;
    }

    /**
     * The info of the line's call with the highest weight state, NULL_CALL_INFO without calls.
     */
    public CallInfo getTopCall() {
        Call top = line == null ? null : line.getTopCall();
        return top == null ? CallInfo.NULL_CALL_INFO : top.getCallInfo();
    }

    public boolean isRegistered() {
        return line != null && line.isRegistered();
    }

    public boolean getIsConnected() {
        return line != null && line.hasState(CallControlState.CONNECTED);
    }

    public boolean getIsWhispering() {
        return line != null && line.isWhispering();
    }

    public boolean getIsRinging() {
        return line != null && line.hasState(CallControlState.RINGIN);
    }

    public boolean getIsOffHook() {
        return line != null && line.isOffHook();
    }

    public boolean getIsDialing() {
        return line != null && line.hasState(CallControlState.DIALING);
    }

    public boolean getIsHoldReverted() {
        return line != null && line.hasState(CallControlState.HOLDREVERTED);
    }

    public boolean getIsParkReverted() {
        return line != null && line.hasState(CallControlState.PARKREVERTED);
    }

    /** True while a held or parked call of the line has come back. */
    public boolean getIsReverted() {
        return getIsHoldReverted() || getIsParkReverted();
    }

    public boolean getIsConfConsulted() {
        return line != null && line.isConfConsulted();
    }

    public boolean getIsTrsfConsulted() {
        return line != null && line.isTrsfConsulted();
    }

    public int getHeldCallCountForLine() {
        return line == null ? 0 : line.getHeldCallCount();
    }

    /**
     * The status of the mobile phone on a mobile phone line (type 3), as the line reports it.
     */
    void setMobileStatus(boolean connected, int battery, int signal, boolean inService) {
        mobileConnected = connected;
        mobileBattery = battery;
        mobileSignal = signal;
        mobileInService = inService;
        changed();
    }

    public boolean getMobileConnected() {
        return mobileConnected;
    }

    public int getMobileBattery() {
        return mobileBattery;
    }

    public int getMobileSignal() {
        return mobileSignal;
    }

    public boolean getMobileInService() {
        return mobileInService;
    }
}
