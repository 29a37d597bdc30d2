package cip.callagent;

import cip.app.ApplicationFeature;

/**
 * A feature of the call control: a softkey such as End, Answer or Hold that the call control
 * carries out for a call or a line. The fixed features are shared constants; the softkey template
 * reader (FeatureKeyHandler) gives each its label and the event id of the template as data, and
 * makes a dynamic feature (createDynamicFeature) for each event the constants do not cover.
 * <p>
 * A feature is named by its feature id: the event id it carries as data, else the id it was made
 * with. Two call control features are equal when their feature ids are, so a copy of a constant
 * equals the constant.
 */
public class CallControlFeature extends ApplicationFeature {

    /** The id of a dynamic feature, which takes its id from its data. */
    private static final int DYNAMIC_ID = 0;

    public static final CallControlFeature REDIAL = new CallControlFeature(1);
    public static final CallControlFeature NEW_CALL = new CallControlFeature(2);
    public static final CallControlFeature HOLD = new CallControlFeature(3);
    public static final CallControlFeature TRANSFER = new CallControlFeature(4);
    public static final CallControlFeature CALL_FWD_ALL = new CallControlFeature(5);
    public static final CallControlFeature CALL_FWD_BUSY = new CallControlFeature(6);
    public static final CallControlFeature CALL_FWD_NO_ANS = new CallControlFeature(7);
    public static final CallControlFeature BACKSPACE = new CallControlFeature(8);
    public static final CallControlFeature END = new CallControlFeature(9);
    public static final CallControlFeature RESUME = new CallControlFeature(10);
    public static final CallControlFeature ANSWER = new CallControlFeature(11);
    public static final CallControlFeature INFO = new CallControlFeature(12);
    public static final CallControlFeature CONFERENCE = new CallControlFeature(13);
    public static final CallControlFeature PARK = new CallControlFeature(14);
    public static final CallControlFeature JOIN = new CallControlFeature(15);
    public static final CallControlFeature MEET_ME_CONF = new CallControlFeature(16);
    public static final CallControlFeature PICKUP = new CallControlFeature(17);
    public static final CallControlFeature GROUP_PICKUP = new CallControlFeature(18);
    public static final CallControlFeature CALLBACK = new CallControlFeature(20);
    public static final CallControlFeature BARGE = new CallControlFeature(21);
    public static final CallControlFeature MCID = new CallControlFeature(27);
    public static final CallControlFeature DIRTRFR = new CallControlFeature(28);
    /** Select: the template reader gives it the event id 29 as data. */
    public static final CallControlFeature SELECT = new CallControlFeature(29);
    public static final CallControlFeature CALL_DETAIL = new CallControlFeature(30);
    public static final CallControlFeature CBARGE = new CallControlFeature(32);
    public static final CallControlFeature ABBRDIAL = new CallControlFeature(71);
    public static final CallControlFeature RECORD = new CallControlFeature(74);
    public static final CallControlFeature PRECEDENCE_LEVEL = new CallControlFeature(105);
    /** The precedence levels offered for an MLPP call, events 106 to 110. */
    public static final CallControlFeature PRECEDENCE_PRIORITY_FEAT = new CallControlFeature(106);
    public static final CallControlFeature PRECEDENCE_OVERRIDE_FEAT = new CallControlFeature(107);
    public static final CallControlFeature PRECEDENCE_FLASH_FEAT = new CallControlFeature(108);
    public static final CallControlFeature PRECEDENCE_FLASH_OVERRIDE_FEAT = new CallControlFeature(109);
    public static final CallControlFeature PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT = new CallControlFeature(110);
    public static final CallControlFeature ACTIVE_CALLS = new CallControlFeature(10003);
    public static final CallControlFeature EXIT = new CallControlFeature(10008);

    /**
     * Features that no softkey template names: the screens invoke them on a call themselves.
     */
    public static final CallControlFeature COMPLETE_CONF = new CallControlFeature(20001);
    public static final CallControlFeature COMPLETE_TRSF = new CallControlFeature(20002);
    public static final CallControlFeature CANCEL_XFRCONF = new CallControlFeature(20003);
    public static final CallControlFeature DND = new CallControlFeature(20004);
    public static final CallControlFeature IDIVERT = new CallControlFeature(20005);
    public static final CallControlFeature OFFHOOK = new CallControlFeature(20006);
    public static final CallControlFeature ONHOOK = new CallControlFeature(20007);
    /** Ignore and end-and-answer a call of a mobile phone line. */
    public static final CallControlFeature HFU_IGNORE = new CallControlFeature(20008);
    public static final CallControlFeature HFU_ENDANSWER = new CallControlFeature(20009);

    private final int id;
    /** The id of the system application whose feature this is (the upper half of the event id). */
    private int systemAppId;

    /**
     * Creates a feature without label, enabled, with no state and no data.
     *
     * @param id the feature id.
     */
    protected CallControlFeature(int id) {
        super("", true, 0, null);
        this.id = id;
    }

    /**
     * Creates a feature for an event of the softkey template that has no constant: its feature
     * id is the event id the template reader sets as its data.
     */
    public static CallControlFeature createDynamicFeature() {
        return new CallControlFeature(DYNAMIC_ID);
    }

    /**
     * The event id the feature carries as data, else the id it was made with.
     */
    public int getFeatureId() {
        Object data = getData();
        if (data instanceof Integer) {
            return ((Integer) data).intValue();
        }
        return id;
    }

    public int getSystemAppId() {
        return systemAppId;
    }

    public void setSystemAppId(int systemAppId) {
        this.systemAppId = systemAppId;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        return other instanceof CallControlFeature && ((CallControlFeature) other).getFeatureId() == getFeatureId();
    }

    public int hashCode() {
        return getFeatureId();
    }

    public String toString() {
        return "CallControlFeature " + getFeatureId() + " " + getLabel();
    }
}
