package cip.accessories;

/**
 * An accessory as the accessory list (AccessoryListProperty) holds it: its device ID and the time
 * of its last change. The subclasses add what their kind of accessory reports.
 */
public abstract class AccessoryDevice {

    private int deviceID;
    private long timeStamp;

    protected AccessoryDevice(int deviceID, long timeStamp) {
        this.deviceID = deviceID;
        this.timeStamp = timeStamp;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    void setValues(int deviceID, long timeStamp) {
        this.deviceID = deviceID;
        this.timeStamp = timeStamp;
    }

    /** Takes the values of <i>dev</i>, a device of the same kind. */
    abstract void setValues(AccessoryDevice dev);

    /** Returns a copy of this device, or null for a device that is never copied. */
    abstract AccessoryDevice getCopy();

    /** Names a BTDevice.CLASS_* value for traces. */
    static String classToString(int deviceClass) {
        switch (deviceClass) {
            case BTDevice.CLASS_HEADSET :
                return "headset";
            case BTDevice.CLASS_KEYBOARD :
                return "keyboard";
            case BTDevice.CLASS_MOUSE :
                return "mouse";
            case BTDevice.CLASS_SMARTPHONE :
                return "smartphone";
            case BTDevice.CLASS_COMPUTER :
                return "computer";
            default :
                return "class " + deviceClass;
        }
    }

    /** Names a device status for traces (8 connected, 9 disconnected, 10 and 11 failures). */
    static String statusToString(int status) {
        switch (status) {
            case 8 :
                return "connected";
            case 9 :
                return "disconnected";
            case 10 :
                return "connect failed";
            case 11 :
                return "disconnect failed";
            default :
                return "status " + status;
        }
    }

    public String toString() {
        return "deviceID: " + deviceID + "\ntimeStamp: " + timeStamp;
    }
}
