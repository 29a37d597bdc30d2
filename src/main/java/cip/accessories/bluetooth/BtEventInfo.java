package cip.accessories.bluetooth;

/**
 * An event of the Bluetooth stack, as jniNativeBt.btGetEvent delivers it: its type, the service
 * link it concerns, the service class of that link, a status (0 for success) and the parameters of
 * the event (a BtDeviceInfo for a discovered device; the subclasses carry the hands-free events).
 */
public class BtEventInfo {

    /**
     * The event types. Type.get maps the number in eventType to its Type.
     */
    public static final class Type {

        private static final Type[] ALL = new Type[12];

        public static final Type BT_EVENT_DEVICE_FOUND = new Type(0, "BT_EVENT_DEVICE_FOUND");
        public static final Type BT_EVENT_DISCOVERY_COMPLETE = new Type(1, "BT_EVENT_DISCOVERY_COMPLETE");
        public static final Type BT_EVENT_PAIR_COMPLETE = new Type(2, "BT_EVENT_PAIR_COMPLETE");
        public static final Type BT_EVENT_SVC_LINK_CONNECT_IND = new Type(3, "BT_EVENT_SVC_LINK_CONNECT_IND");
        public static final Type BT_EVENT_SVC_LINK_DISCONNECT_IND = new Type(4, "BT_EVENT_SVC_LINK_DISCONNECT_IND");
        public static final Type BT_EVENT_AUDIO_CONNECTED = new Type(5, "BT_EVENT_AUDIO_CONNECTED");
        public static final Type BT_EVENT_AUDIO_DISCONNECTED = new Type(6, "BT_EVENT_AUDIO_DISCONNECTED");
        public static final Type BT_EVENT_HFG = new Type(7, "BT_EVENT_HFG");
        public static final Type BT_EVENT_HFU = new Type(8, "BT_EVENT_HFU");

        private final int value;
        private final String name;

        private Type(int value, String name) {
            this.value = value;
            this.name = name;
            ALL[value] = this;
        }

        /** Returns the type numbered <i>value</i>, or null for an unknown number. */
        public static Type get(int value) {
            return (value >= 0 && value < ALL.length) ? ALL[value] : null;
        }

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }
    }

    /** The number of the event's Type. */
    public int eventType;
    /** The service link the event concerns, -1 for none. */
    public int slId;
    /** The service class of the link (4382 headset, 4383 hands-free), 0 if none. */
    public int svcClass;
    /** 0 for success. */
    public int status;

    private Object params;

    public BtEventInfo(Type type, int slId, int svcClass, int status, Object params) {
        this.eventType = type.getValue();
        this.slId = slId;
        this.svcClass = svcClass;
        this.status = status;
        this.params = params;
    }

    public Object getParams() {
        return params;
    }

    public String toString() {
        return Type.get(eventType) + " slId=" + slId + " svcClass=" + svcClass + " status=" + status
                + (params != null ? " " + params : "");
    }
}
