package cip.accessories.bluetooth;

/**
 * A device found by discovery: its name, its address (6 bytes) and its device class (the
 * BTDevice.CLASS_* values).
 */
public class BtDeviceInfo {

    private final String name;
    private final byte[] addr;
    private final int deviceClass;

    public BtDeviceInfo(String name, byte[] addr, int deviceClass) {
        this.name = name;
        this.addr = addr;
        this.deviceClass = deviceClass;
    }

    public String getName() {
        return name;
    }

    public byte[] getAddr() {
        return addr;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public String toString() {
        return name;
    }
}
