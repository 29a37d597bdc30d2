package cip.accessories;

import cip.accessories.bluetooth.jniNativeBt;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * The accessories known to the phone ("device.settings.accessories.accessorylist"): the paired
 * Bluetooth devices, the aux port device and the USB devices, as the accessory managers below the
 * application report them (updateDevice, removeDevice), and the headset type the user picked.
 * <p>
 * connectDevice, disconnectDevice and deleteDevice queue requests; commit hands them to the
 * Bluetooth stack, which answers by changing the list.
 */
public class AccessoryListProperty extends Property {

    public static final int REQUEST_CONNECT = 1;
    public static final int REQUEST_DISCONNECT = 2;
    public static final int REQUEST_DELETE = 3;

    private final Vector devices = new Vector();
    /** Pending requests: pairs of device ID and request. */
    private final Vector requests = new Vector();
    private int headsetType = 0;

    public AccessoryListProperty() {
        super();
    }

    /** Returns the IDs of the devices, in list order. */
    public synchronized int[] getDeviceIDs() {
        int[] ids = new int[devices.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((AccessoryDevice) devices.elementAt(i)).getDeviceID();
        }
        return ids;
    }

    /** Returns the device with ID <i>id</i> (the first, Bluetooth devices before others), or null. */
    public synchronized AccessoryDevice getDevice(int id) {
        AccessoryDevice found = null;
        for (int i = 0; i < devices.size(); i++) {
            AccessoryDevice device = (AccessoryDevice) devices.elementAt(i);
            if (device.getDeviceID() == id && (found == null || device instanceof BTDevice)) {
                found = device;
            }
        }
        return found;
    }

    /** Returns the devices of one type (8 Bluetooth, 1 aux port, 2 USB). */
    public synchronized List getDevices(int type) {
        List list = new Vector();
        for (int i = 0; i < devices.size(); i++) {
            AccessoryDevice device = (AccessoryDevice) devices.elementAt(i);
            if (getType(device) == type) {
                list.add(device);
            }
        }
        return list;
    }

    /** Returns the type of a device: 8 Bluetooth, 1 aux port, 2 USB. */
    static int getType(AccessoryDevice device) {
        if (device instanceof BTDevice) {
            return 8;
        } else if (device instanceof AuxDevice) {
            return 1;
        }
        return 2;
    }

    public synchronized void connectDevice(int id) {
        requests.addElement(new int[] { id, REQUEST_CONNECT });
    }

    public synchronized void disconnectDevice(int id) {
        requests.addElement(new int[] { id, REQUEST_DISCONNECT });
    }

    public synchronized void deleteDevice(int id) {
        requests.addElement(new int[] { id, REQUEST_DELETE });
    }

    public synchronized int getHeadsetType() {
        return headsetType;
    }

    public void setHeadsetType(int headsetType) {
        synchronized (this) {
            if (this.headsetType == headsetType) {
                return;
            }
            this.headsetType = headsetType;
        }
        setPropertyChanged();
    }

    /**
     * Adds <i>device</i>, or replaces the device of the same type and ID, and tells the listeners.
     */
    public void updateDevice(AccessoryDevice device) {
        synchronized (this) {
            int type = getType(device);
            int i = 0;
            for (; i < devices.size(); i++) {
                AccessoryDevice old = (AccessoryDevice) devices.elementAt(i);
                if (getType(old) == type && old.getDeviceID() == device.getDeviceID()) {
                    break;
                }
            }
            if (i < devices.size()) {
                devices.setElementAt(device, i);
            } else {
                devices.addElement(device);
            }
        }
        setPropertyChanged();
    }

    /** Removes the device of <i>type</i> with ID <i>id</i> and tells the listeners. */
    public void removeDevice(int type, int id) {
        boolean removed = false;
        synchronized (this) {
            for (int i = devices.size() - 1; i >= 0; i--) {
                AccessoryDevice old = (AccessoryDevice) devices.elementAt(i);
                if (getType(old) == type && old.getDeviceID() == id) {
                    devices.removeElementAt(i);
                    removed = true;
                }
            }
        }
        if (removed) {
            setPropertyChanged();
        }
    }

    /**
     * Stores the list and hands the queued requests to the Bluetooth stack.
     */
    public boolean commit() {
        boolean stored = super.commit();
        Vector pending;
        synchronized (this) {
            pending = (Vector) requests.clone();
            requests.removeAllElements();
        }
        for (int i = 0; i < pending.size(); i++) {
            int[] request = (int[]) pending.elementAt(i);
            jniNativeBt.btAccessoryRequest(request[0], request[1]);
        }
        return stored;
    }

    /** Returns a copy of the list (a device that is never copied is shared). */
    public synchronized AccessoryListProperty getCopy() {
        AccessoryListProperty copy = new AccessoryListProperty();
        for (int i = 0; i < devices.size(); i++) {
            AccessoryDevice device = (AccessoryDevice) devices.elementAt(i);
            AccessoryDevice deviceCopy = device.getCopy();
            copy.devices.addElement(deviceCopy != null ? deviceCopy : device);
        }
        copy.headsetType = headsetType;
        return copy;
    }

    /** True for another list with equal devices in the same order and the same headset type. */
    public boolean isEqual(Object value) {
        if (!(value instanceof AccessoryListProperty)) {
            return false;
        }
        AccessoryListProperty other = (AccessoryListProperty) value;
        synchronized (this) {
            synchronized (other) {
                if (other.headsetType != headsetType || other.devices.size() != devices.size()) {
                    return false;
                }
                for (int i = 0; i < devices.size(); i++) {
                    if (!devices.elementAt(i).equals(other.devices.elementAt(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Reads the headset type and the Bluetooth devices, as writeAttributes wrote them. */
    public void readAttributes(DataInput in) throws EOFException, IOException {
        int type = in.readInt();
        int count = in.readInt();
        Vector read = new Vector();
        for (int i = 0; i < count; i++) {
            read.addElement(new BTDevice(in.readInt(), in.readUTF(), in.readInt(), in.readInt(), in.readLong(),
                    in.readUTF(), in.readLong()));
        }
        synchronized (this) {
            headsetType = type;
            for (int i = devices.size() - 1; i >= 0; i--) {
                if (devices.elementAt(i) instanceof BTDevice) {
                    devices.removeElementAt(i);
                }
            }
            for (int i = 0; i < read.size(); i++) {
                devices.addElement(read.elementAt(i));
            }
        }
    }

    /** Writes the headset type and the Bluetooth devices. */
    public void writeAttributes(DataOutput out) throws IOException {
        List bt = getDevices(8);
        out.writeInt(getHeadsetType());
        out.writeInt(bt.size());
        for (int i = 0; i < bt.size(); i++) {
            BTDevice device = (BTDevice) bt.get(i);
            out.writeInt(device.getDeviceID());
            out.writeUTF(device.getName());
            out.writeInt(device.getDeviceClass());
            out.writeInt(device.getDeviceStatus());
            out.writeLong(device.getTimeStamp());
            out.writeUTF(device.getDeviceAddr());
            out.writeLong(device.getSLID());
        }
    }

    public int getClassVersion() {
        return 1;
    }

    public synchronized String toString() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < devices.size(); i++) {
            text.append(devices.elementAt(i)).append('\n');
        }
        return text.toString();
    }
}
