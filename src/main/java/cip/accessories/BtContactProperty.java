package cip.accessories;

import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Contacts read from a mobile phone's phone book (each a String[] of name and number). There are
 * two: the contacts of the phone connected now (getBtContactProperty) and the contacts saved from
 * a phone, with its name, its address and the date they were saved (getBtSavedContactProperty),
 * which persist.
 */
public class BtContactProperty extends Property {

    private static final String CONTACTS_NAME = "device.accessories.bt.contacts";
    private static final String SAVED_CONTACTS_NAME = "device.accessories.bt.savedcontacts";

    private final Vector contacts = new Vector();
    private String savedName = "";
    private String savedDate = "";
    private String mac = "";

    public BtContactProperty() {
        super();
    }

    private static BtContactProperty get(String name, boolean persistent) {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        synchronized (BtContactProperty.class) {
            if (!pm.propertyExists(name)) {
                pm.addProperty(new BtContactProperty(), name, persistent);
            }
        }
        return (BtContactProperty) pm.getProperty(name);
    }

    /** Returns the contacts of the phone connected now. */
    public static BtContactProperty getBtContactProperty() {
        return get(CONTACTS_NAME, false);
    }

    /** Returns the saved contacts. */
    public static BtContactProperty getBtSavedContactProperty() {
        return get(SAVED_CONTACTS_NAME, true);
    }

    /** Returns the contacts, each a String[] of name and number. */
    public List getContact() {
        return contacts;
    }

    public synchronized String getSavedName() {
        return savedName;
    }

    public synchronized String getSavedDate() {
        return savedDate;
    }

    /** Returns the address of the phone the contacts come from. */
    public synchronized String getMAC() {
        return mac;
    }

    /** Removes the contacts and what they came from. */
    public synchronized void clear() {
        contacts.removeAllElements();
        savedName = "";
        savedDate = "";
        mac = "";
    }

    /** Removes the contacts; with <i>notify</i> true the listeners are told. */
    public void clear(boolean notify) {
        clear();
        if (notify) {
            setPropertyChanged();
        }
    }

    /** Removes the saved contacts from the persistent store. */
    public void deleteSavedFile() {
        clear();
        commit();
    }

    public synchronized void readAttributes(DataInput in) throws EOFException, IOException {
        contacts.removeAllElements();
        savedName = in.readUTF();
        savedDate = in.readUTF();
        mac = in.readUTF();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            contacts.addElement(new String[] { in.readUTF(), in.readUTF() });
        }
    }

    public synchronized void writeAttributes(DataOutput out) throws IOException {
        out.writeUTF(savedName);
        out.writeUTF(savedDate);
        out.writeUTF(mac);
        out.writeInt(contacts.size());
        for (int i = 0; i < contacts.size(); i++) {
            String[] contact = (String[]) contacts.elementAt(i);
            out.writeUTF(contact[0]);
            out.writeUTF(contact[1]);
        }
    }

    public int getClassVersion() {
        return 1;
    }
}
