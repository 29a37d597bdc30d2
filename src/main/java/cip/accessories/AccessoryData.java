package cip.accessories;

import cip.cfg.DeviceLines;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * The accessory entries the screens show, kept in step with the accessory list
 * ("device.settings.accessories.accessorylist"): a new device gets an entry (BTDevData,
 * AuxDevData, KEMDevData or USBDevData), a changed one updates its entry, a removed one loses it,
 * and the accessory and Bluetooth lists are told (AccessoryUIHandler). Toasts start once the
 * accessories present at start have their entries.
 */
public class AccessoryData {

    private static final String LIST_NAME = "device.settings.accessories.accessorylist";

    private static final Vector entries = new Vector();
    private static boolean initialized = false;

    private static final IPropertyListener listListener = new IPropertyListener() {
        public void propertyChanged(Property property) {
            synchronize((AccessoryListProperty) property);
        }

        public void propertyAdded(Property property) {
        }

        public void propertyRemoved(Property property) {
        }
    };

    private AccessoryData() {
    }

    /**
     * Creates the accessory list if there is none, follows its changes and makes the entries of
     * the accessories it holds. Called again, it does nothing.
     */
    public static void initialize() {
        synchronized (entries) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (!pm.propertyExists(LIST_NAME)) {
            pm.addProperty(new AccessoryListProperty(), LIST_NAME, false);
        }
        AccessoryListProperty list = (AccessoryListProperty) pm.getProperty(LIST_NAME);
        list.addListener(listListener);
        synchronize(list);
        AccessoryUIHandler.enableToasts();
    }

    /** Brings the entries in step with <i>list</i>. */
    static synchronized void synchronize(AccessoryListProperty list) {
        // By type, as a Bluetooth device and another may share an ID (getDevice finds the first).
        Vector devices = new Vector(list.getDevices(8));
        devices.addAll(list.getDevices(1));
        devices.addAll(list.getDevices(2));
        Vector present = new Vector();
        for (int i = 0; i < devices.size(); i++) {
            AccessoryDevice device = (AccessoryDevice) devices.elementAt(i);
            present.addElement(device);
            int type = AccessoryListProperty.getType(device);
            AccDevDataIF entry = find(type, device.getDeviceID());
            if (entry != null) {
                if (entry.update(device)) {
                    debug("synchronize", "changed " + entry.getName());
                    if (type == 8) {
                        AccessoryUIHandler.updateBtData(entry);
                    } else {
                        AccessoryUIHandler.refreshAccListItem(entry);
                    }
                }
            } else {
                entry = create(device);
                entries.addElement(entry);
                debug("synchronize", "added " + entry.getName());
                if (type == 8) {
                    AccessoryUIHandler.addBtMenuItem(entry);
                } else {
                    AccessoryUIHandler.addAccMenuItem(entry);
                }
            }
        }
        for (int i = entries.size() - 1; i >= 0; i--) {
            AccDevDataIF entry = (AccDevDataIF) entries.elementAt(i);
            if (entry instanceof AddBTDevData || isPresent(entry, present)) {
                continue;
            }
            entries.removeElementAt(i);
            debug("synchronize", "removed " + entry.getName());
            if (entry.getDeviceType() == 8) {
                AccessoryUIHandler.removeBtMenuItem(entry);
            } else {
                AccessoryUIHandler.removeAccMenuItem(entry);
            }
        }
    }

    private static boolean isPresent(AccDevDataIF entry, Vector present) {
        for (int i = 0; i < present.size(); i++) {
            AccessoryDevice device = (AccessoryDevice) present.elementAt(i);
            if (AccessoryListProperty.getType(device) == entry.getDeviceType()
                    && device.getDeviceID() == entry.getDeviceId()) {
                return true;
            }
        }
        return false;
    }

    private static AccDevDataIF find(int type, int id) {
        for (int i = 0; i < entries.size(); i++) {
            AccDevDataIF entry = (AccDevDataIF) entries.elementAt(i);
            if (entry.getDeviceType() == type && entry.getDeviceId() == id) {
                return entry;
            }
        }
        return null;
    }

    private static AccDevDataIF create(AccessoryDevice device) {
        if (device instanceof BTDevice) {
            return new BTDevData((BTDevice) device);
        } else if (device instanceof AuxDevice) {
            return new AuxDevData((AuxDevice) device);
        } else if (((USBDevice) device).getDeviceClass() == USBDevice.CLASS_KEM) {
            return new KEMDevData((USBDevice) device);
        }
        return new USBDevData((USBDevice) device);
    }

    public static int getDeviceListSize() {
        initialize();
        return entries.size();
    }

    /** Returns entry <i>index</i>, or null past the end. */
    public static AccDevDataIF getDeviceAt(int index) {
        initialize();
        try {
            return (AccDevDataIF) entries.elementAt(index);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /** Puts the "add a Bluetooth device" entry into the list (true) or takes it out (false). */
    public static void addBTAccBtn(boolean add) {
        initialize();
        AddBTDevData button = AddBTDevData.getInstance();
        synchronized (entries) {
            if (add && !entries.contains(button)) {
                entries.addElement(button);
            } else if (!add) {
                entries.removeElement(button);
            }
        }
    }

    /** Shows the connected or disconnected toast of accessory <i>name</i>. */
    public static void genToast(String name, boolean connected) {
        AccessoryUIHandler.genToast(name, connected);
    }

    /** Shows a toast with <i>title</i> and <i>text</i>. */
    public static void genToast(String title, String text) {
        AccessoryUIHandler.genToast(title, text);
    }

    /** Returns the number of active key expansion modules. */
    public static int getKEMCount() {
        int count = 0;
        for (int i = 0; i < entries.size(); i++) {
            AccDevDataIF entry = (AccDevDataIF) entries.elementAt(i);
            if (entry.isCiscoKEM() && entry.isActive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gives a new key expansion module the lowest instance number (1 up to the supported maximum)
     * that no other module has; leaves it 0 if all are taken.
     */
    static void updateAccessoryInstance(USBDevData kem) {
        for (int n = 1; n <= DeviceLines.getMaxKEMSupported(); n++) {
            boolean taken = false;
            for (int i = 0; i < entries.size(); i++) {
                Object entry = entries.elementAt(i);
                if (entry != kem && entry instanceof USBDevData && ((USBDevData) entry).isKEM
                        && ((USBDevData) entry).instance == n) {
                    taken = true;
                }
            }
            if (!taken) {
                kem.instance = n;
                return;
            }
        }
    }

    /**
     * Marks the entry of the headset in use, named as MediaControl.getCurrentHeadset names it:
     * the address of a Bluetooth headset, the number of a USB headset, or "" when neither is in
     * use (then the aux port headset is marked).
     */
    public static void setDefaultHeadset(String headset) {
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.elementAt(i);
            if (entry instanceof BTDevData) {
                BTDevData bt = (BTDevData) entry;
                bt.setCheckMark(bt.isHeadset() && headset.length() > 0 && headset.equals(bt.getMac()));
            } else if (entry instanceof AuxDevData) {
                ((AuxDevData) entry).setCheckMark(headset.length() == 0);
            } else if (entry instanceof USBDevData) {
                USBDevData usb = (USBDevData) entry;
                usb.setCheckMark(!usb.isKEM && headset.equals(Integer.toString(usb.getDeviceId())));
            }
        }
    }

    private static BTDevData getConnected(boolean smartPhone) {
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.elementAt(i);
            if (entry instanceof BTDevData && ((BTDevData) entry).isConnected()) {
                BTDevData bt = (BTDevData) entry;
                if (smartPhone ? bt.isSmartPhone() : bt.isHeadset()) {
                    return bt;
                }
            }
        }
        return null;
    }

    public static boolean bIsNoBtSmartPhoneConnected() {
        return getConnected(true) == null;
    }

    public static boolean bIsNoBtHeadsetConnected() {
        return getConnected(false) == null;
    }

    /** Returns the display name of the connected mobile phone, "" if none is connected. */
    public static String getConnectedPhoneName() {
        initialize();
        BTDevData phone = getConnected(true);
        return phone == null ? "" : phone.getDisplayName();
    }

    /** Returns the address of the connected mobile phone, "" if none is connected. */
    public static String getConnectedPhoneMAC() {
        initialize();
        BTDevData phone = getConnected(true);
        return phone == null ? "" : phone.getMac();
    }

    /**
     * Returns the service link of the first connected Bluetooth device of <i>deviceClass</i>
     * (BTDevice.CLASS_ALL for any), 0 if there is none.
     */
    public static long getConnectedSLID(int deviceClass) {
        initialize();
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.elementAt(i);
            if (entry instanceof BTDevData) {
                BTDevData bt = (BTDevData) entry;
                long slid = bt.getConnectedSLID();
                if (slid != 0 && (deviceClass == BTDevice.CLASS_ALL || bt.btDevice.getDeviceClass() == deviceClass)) {
                    return slid;
                }
            }
        }
        return 0L;
    }

    private static void debug(String method, String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("AccessoryData", method, message);
        }
    }
}
