/*
 * Carries a report from a connected phone as a BtEventInfo whose base type is always BT_EVENT_HFU,
 * plus its own Type naming the report. The nested classes are the parameter objects such reports
 * can carry in the inherited params: a call added, updated or removed, a subscriber number, a
 * single reported value or a volume. Receivers tell reports apart by getType and cast getParams to
 * the class they expect.
 */
package cip.accessories.bluetooth;

/**
 * A hands-free unit event (BT_EVENT_HFU): what a connected mobile phone reports about its calls,
 * its subscriber number, in-band ringing, signal, battery and speaker volume.
 */
public class BtHfuEventInfo extends BtEventInfo {

    /**
     * These constants have no number and are compared by identity; the private constructor keeps
     * these eight the only instances.
     */
    public static final class Type {

        public static final Type BT_HFU_EVENT_CALL_ADDED = new Type("BT_HFU_EVENT_CALL_ADDED");
        public static final Type BT_HFU_EVENT_CALL_UPDATED = new Type("BT_HFU_EVENT_CALL_UPDATED");
        public static final Type BT_HFU_EVENT_CALL_REMOVED = new Type("BT_HFU_EVENT_CALL_REMOVED");
        public static final Type BT_HFU_EVENT_SUBSCRIBER_NUMBER = new Type("BT_HFU_EVENT_SUBSCRIBER_NUMBER");
        public static final Type BT_HFU_EVENT_REPORT_INBAND = new Type("BT_HFU_EVENT_REPORT_INBAND");
        public static final Type BT_HFU_EVENT_REPORT_STRENGTH = new Type("BT_HFU_EVENT_REPORT_STRENGTH");
        public static final Type BT_HFU_EVENT_REPORT_BATTERY = new Type("BT_HFU_EVENT_REPORT_BATTERY");
        public static final Type BT_HFU_EVENT_SET_SPK_VOLUME = new Type("BT_HFU_EVENT_SET_SPK_VOLUME");

        private final String name;

        private Type(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /** A call appeared on the phone: its index, its state and its number. */
    public static class BtHfuEventParamCallAdded {
        private final int index;
        private final int state;
        /**
         * May be null; the getter hands out this same array.
         */
        private final char[] line;

        public BtHfuEventParamCallAdded(int index, int state, char[] line) {
            this.index = index;
            this.state = state;
            this.line = line;
        }

        public int getIndex() {
            return index;
        }

        public int getState() {
            return state;
        }

        public char[] getLine() {
            return line;
        }

        public String toString() {
            // A null line prints as an empty string.
            return "index=" + index + " state=" + state + " line=" + (line == null ? "" : new String(line));
        }
    }

    /** A call on the phone changed its state. */
    public static class BtHfuEventParamCallUpdated extends BtHfuEventParamCallAdded {
        /**
         * This class extends BtHfuEventParamCallAdded, so an instanceof test for CallAdded is also
         * true for an update. Test for CallUpdated first when the two must be told apart; the
         * fields and toString are shared.
         */
        public BtHfuEventParamCallUpdated(int index, int state, char[] line) {
            super(index, state, line);
        }
    }

    /** A call on the phone ended. */
    public static class BtHfuEventParamCallRemoved {
        private final int index;

        public BtHfuEventParamCallRemoved(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public String toString() {
            return "index=" + index;
        }
    }

    /** The phone's own number. */
    public static class BtHfuEventParamSubscriberNumber {
        private final char[] number;

        public BtHfuEventParamSubscriberNumber(char[] number) {
            this.number = number;
        }

        public char[] getNumber() {
            return number;
        }

        public String toString() {
            // Expects a non-null number, because new String on a null array throws
            // NullPointerException; the call classes check for null.
            return "number=" + new String(number);
        }
    }

    /** A reported value: in-band ringing (0/1), signal strength or battery level. */
    public static class BtHfuEventParamReportValue {
        private final int value;

        public BtHfuEventParamReportValue(int value) {
            this.value = value;
        }

        public int getvalue() {
            return value;
        }

        public String toString() {
            return "value=" + value;
        }
    }

    /** The speaker volume the phone asks for. */
    public static class BtHfuEventParamSetVolume {
        private final int volume;

        public BtHfuEventParamSetVolume(int volume) {
            this.volume = volume;
        }

        public int getVolume() {
            return volume;
        }

        public String toString() {
            return "volume=" + volume;
        }
    }

    private final Type type;

    public BtHfuEventInfo(Type type, int slId, Object params) {
        // The base fields are fixed: type BT_EVENT_HFU, service class 4383 and status 0. Only slId
        // and params come from the caller.
        super(BtEventInfo.Type.BT_EVENT_HFU, slId, 4383, 0, params);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public String toString() {
        // For example, the removal of call 1 on link 0 prints BT_HFU_EVENT_CALL_REMOVED
        // BT_EVENT_HFU slId=0 svcClass=4383 status=0 index=1.
        return type + " " + super.toString();
    }
}
