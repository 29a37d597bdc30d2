/*
 * Carries a request from a headset as a BtEventInfo whose base type is always BT_EVENT_HFG, plus
 * its own Type naming the request. The data of a request rides in the inherited params object. The
 * nested classes describe an outgoing call (action, memory, digits) and a DTMF tone.
 */
package cip.accessories.bluetooth;

/**
 * A hands-free audio gateway event (BT_EVENT_HFG): what a connected headset asks of the phone
 * (answer, hang up, dial, DTMF, hold and accept ...).
 */
public class BtHfgEventInfo extends BtEventInfo {

    /**
     * Unlike BtEventInfo.Type, these constants have no number, so they cannot be looked up and are
     * compared by identity.
     */
    public static final class Type {

        public static final Type BT_HFG_EVENT_ANSWER = new Type("BT_HFG_EVENT_ANSWER");
        public static final Type BT_HFG_EVENT_HANGUP = new Type("BT_HFG_EVENT_HANGUP");
        public static final Type BT_HFG_EVENT_OUTGOING = new Type("BT_HFG_EVENT_OUTGOING");
        public static final Type BT_HFG_EVENT_DTMF = new Type("BT_HFG_EVENT_DTMF");
        public static final Type BT_HFG_EVENT_HOLD_AND_ACCEPT = new Type("BT_HFG_EVENT_HOLD_AND_ACCEPT");
        public static final Type BT_HFG_EVENT_RELEASE_AND_ACCEPT = new Type("BT_HFG_EVENT_RELEASE_AND_ACCEPT");
        public static final Type BT_HFG_EVENT_JOIN = new Type("BT_HFG_EVENT_JOIN");
        public static final Type BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ = new Type("BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ");

        private final String name;

        private Type(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /** An outgoing call request: redial, dial a memory (speed dial) or dial a number. */
    public static class BtHfgEventParamOutgoing {

        public static final class Action {
            public static final Action BT_HFG_EVENT_OUTGOING_REDIAL = new Action("REDIAL");
            public static final Action BT_HFG_EVENT_OUTGOING_MEMORY_DIAL = new Action("MEMORY_DIAL");
            public static final Action BT_HFG_EVENT_OUTGOING_DIAL_NUMBER = new Action("DIAL_NUMBER");

            private final String name;

            private Action(String name) {
                this.name = name;
            }

            public String toString() {
                return name;
            }
        }

        private final Action action;
        private final int memory;
        /**
         * May be null; getDialNumber hands out this same array, not a copy.
         */
        private final char[] dialNumber;

        public BtHfgEventParamOutgoing(Action action, int memory, char[] dialNumber) {
            this.action = action;
            this.memory = memory;
            this.dialNumber = dialNumber;
        }

        public Action getAction() {
            return action;
        }

        public int getMemory() {
            return memory;
        }

        public char[] getDialNumber() {
            return dialNumber;
        }

        public String toString() {
            // A null number prints as an empty string.
            return action + " memory=" + memory + " number=" + (dialNumber == null ? "" : new String(dialNumber));
        }
    }

    /** A DTMF digit to send on the streaming call. */
    public static class BtHfgEventParamDTMF {
        private final int tone;

        public BtHfgEventParamDTMF(int tone) {
            this.tone = tone;
        }

        public int getTone() {
            return tone;
        }

        public String toString() {
            // The tone is printed as a character, so tone 35 shows as tone=#.
            return "tone=" + (char) tone;
        }
    }

    private final Type type;

    public BtHfgEventInfo(Type type, int slId, Object params) {
        // The base fields are fixed: type BT_EVENT_HFG, service class 4382 and status 0, so every
        // such event reads as a success on the headset class. Only slId and params come from the
        // caller.
        super(BtEventInfo.Type.BT_EVENT_HFG, slId, 4382, 0, params);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public String toString() {
        // For example, an answer on link 2 prints BT_HFG_EVENT_ANSWER BT_EVENT_HFG slId=2
        // svcClass=4382 status=0.
        return type + " " + super.toString();
    }
}
