/*
 * Keeps a USB accessory's snapshot fields on top of the id and timestamp held by AccessoryDevice.
 * setValues overwrites them in place from another USBDevice, and getCopy builds a fresh object
 * with the same values. equals compares id, timestamp, status and class but not the two names, so
 * snapshots that differ only in product or manufacturer name count as equal.
 */
package cip.accessories;

/**
 * A USB accessory (a key expansion module among them) as the accessory list holds it: its status
 * (the codes AccessoryUIHandler.genToast names), its class and the names it reports.
 */
public class USBDevice extends AccessoryDevice {

    /** The device class of a key expansion module. */
    public static final int CLASS_KEM = 1;

    private int status;
    private int deviceClass;
    private String productName;
    private String manufacturerName;

    public USBDevice(int deviceID, long timeStamp, int status, int deviceClass, String productName,
            String manufacturerName) {
        super(deviceID, timeStamp);
        this.status = status;
        this.deviceClass = deviceClass;
        this.productName = productName;
        this.manufacturerName = manufacturerName;
    }

    public int getStatus() {
        return status;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public String getProductName() {
        return productName;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    /**
     * The cast is unchecked, so passing any other AccessoryDevice subtype throws
     * ClassCastException; the id and timestamp are set through the superclass.
     */
    void setValues(AccessoryDevice dev) {
        USBDevice usb = (USBDevice) dev;
        super.setValues(usb.getDeviceID(), usb.getTimeStamp());
        status = usb.status;
        deviceClass = usb.deviceClass;
        productName = usb.productName;
        manufacturerName = usb.manufacturerName;
    }

    /**
     * The copy shares the name String references, which is harmless because Strings are immutable.
     */
    AccessoryDevice getCopy() {
        return new USBDevice(getDeviceID(), getTimeStamp(), status, deviceClass, productName, manufacturerName);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof USBDevice)) {
            return false;
        }
        USBDevice usb = (USBDevice) obj;
        return usb.getDeviceID() == getDeviceID() && usb.getTimeStamp() == getTimeStamp() && usb.status == status
                && usb.deviceClass == deviceClass;
    }

    public String toString() {
        return "USBDevice \n" + super.toString() + "\nproduct: " + productName + "\nstatus: " + statusToString(status)
                + "\n";
    }
}
