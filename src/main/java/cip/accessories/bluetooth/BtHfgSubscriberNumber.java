package cip.accessories.bluetooth;

/**
 * One of the phone's own numbers, as the audio gateway sends it to a headset: the number type, the
 * digits and the service the number serves.
 */
public class BtHfgSubscriberNumber {

    public static final class Service {
        public static final Service VOICE = new Service(4, "VOICE");
        public static final Service FAX = new Service(5, "FAX");

        private final int value;
        private final String name;

        private Service(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }
    }

    public final int type;
    public final char[] number;
    public final Service service;

    public BtHfgSubscriberNumber(int type, char[] number, Service service) {
        this.type = type;
        this.number = number;
        this.service = service;
    }

    public String toString() {
        return "BtHfgSubscriberNumber[" + type + "," + new String(number) + "," + service + "]";
    }
}
