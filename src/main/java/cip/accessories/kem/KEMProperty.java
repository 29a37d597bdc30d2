package cip.accessories.kem;

import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The state of one key expansion module ("device.accessories.kem" + n, n from 0): its status (0
 * offline, 1 online, 2 upgrading, 3 not registered), the name of its load and its identity
 * (KEMUDI). getInstance creates the property of a module the first time it is asked for.
 */
public class KEMProperty extends Property {

    private static final String PROPERTY_NAME = "device.accessories.kem";

    /** The identity of a module: class, description, name, version and serial number. */
    public static class KEMUDI {
        private String clazz = "";
        private String description = "";
        private String name = "";
        private String version = "";
        private String serialNumber = "";

        public String getClazz() {
            return clazz;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public String getSerialNumber() {
            return serialNumber;
        }
    }

    private int status = 0;
    private String loadName = "";
    private final KEMUDI udi = new KEMUDI();

    public KEMProperty() {
        super();
    }

    /** Returns the property of module <i>index</i> (0 for the first), creating it if needed. */
    public static KEMProperty getInstance(int index) {
        String name = PROPERTY_NAME + index;
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        synchronized (KEMProperty.class) {
            if (!pm.propertyExists(name)) {
                pm.addProperty(new KEMProperty(), name, false);
            }
        }
        return (KEMProperty) pm.getProperty(name);
    }

    public synchronized int getStatus() {
        return status;
    }

    public boolean isOnline() {
        return getStatus() == 1;
    }

    public synchronized String getLoadName() {
        return loadName;
    }

    public KEMUDI getKEMUDI() {
        return udi;
    }

    public synchronized void readAttributes(DataInput in) throws EOFException, IOException {
        status = in.readInt();
        loadName = in.readUTF();
        udi.clazz = in.readUTF();
        udi.description = in.readUTF();
        udi.name = in.readUTF();
        udi.version = in.readUTF();
        udi.serialNumber = in.readUTF();
    }

    public synchronized void writeAttributes(DataOutput out) throws IOException {
        out.writeInt(status);
        out.writeUTF(loadName);
        out.writeUTF(udi.clazz);
        out.writeUTF(udi.description);
        out.writeUTF(udi.name);
        out.writeUTF(udi.version);
        out.writeUTF(udi.serialNumber);
    }

    public int getClassVersion() {
        return 1;
    }

    public synchronized String toString() {
        return "status=" + status + " load=" + loadName + " udi=" + udi.getName() + " " + udi.getVersion();
    }
}
