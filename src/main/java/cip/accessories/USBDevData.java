package cip.accessories;

import cip.app.Feature;
import cip.go4.Features;

/**
 * A USB accessory entry. A key expansion module (KEMDevData) is one, with its instance number
 * (1 for the first module, 0 while none is assigned).
 */
public class USBDevData extends AccDevData {

    protected USBDevice device;
    protected boolean isKEM = false;
    protected int instance = 0;
    protected boolean isActive = false;

    private static Feature[] usbFList = new Feature[2];

    static {
        usbFList[0] = Features.createApplicationFeature(Features.EXIT, 0);
        usbFList[1] = Features.createApplicationFeature(Features.DETAILS, 0);
    }

    public USBDevData(USBDevice device) {
        this.device = device;
        isActive = device.getStatus() == 1 || device.getStatus() == 3;
    }

    public int getInstanceNum() {
        return instance;
    }

    public String getManufacturerName() {
        return device.getManufacturerName();
    }

    public int getDeviceId() {
        return device.getDeviceID();
    }

    public int getDeviceType() {
        return 2;
    }

    public String getName() {
        return device.getProductName();
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isCiscoKEM() {
        return isKEM;
    }

    /** Takes the new snapshot; true if its status changed. */
    public boolean update(AccessoryDevice m) {
        int prevStatus = device.getStatus();
        device = (USBDevice) m;
        isActive = device.getStatus() == 1 || device.getStatus() == 3;
        return prevStatus != device.getStatus();
    }

    public Feature[] getFeatures() {
        return usbFList;
    }
}
