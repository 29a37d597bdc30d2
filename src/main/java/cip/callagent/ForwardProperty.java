package cip.callagent;

import cip.props.Property;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * The property device.callagent.forward.N: the numbers line instance N forwards its calls to,
 * for all calls, when busy and on no answer, as the call control reports them. An empty number
 * means no forwarding of that kind. It is not stored: the call control reports the forwarding
 * again after a restart.
 */
public class ForwardProperty extends Property {

    private static final String PREFIX = "device.callagent.forward.";

    private final int instance;
    private String forwardAllNumber = "";
    private String forwardBusyNumber = "";
    private String forwardNoAnsNumber = "";

    private ForwardProperty(int instance) {
        this.instance = instance;
    }

    /**
     * The name of the property of line instance <i>instance</i>.
     */
    public static String createPropertyName(int instance) {
        return PREFIX + instance;
    }

    /**
     * The property of line instance <i>instance</i>; it is created, without forwarding, when it
     * does not exist yet.
     */
    public static synchronized ForwardProperty getInstance(int instance) {
        String name = createPropertyName(instance);
        if (!SystemManager.getPropertyManager().propertyExists(name)) {
            SystemManager.getPropertyManager().addProperty(new ForwardProperty(instance), name, false);
        }
        return (ForwardProperty) SystemManager.getPropertyManager().getProperty(name);
    }

    /** The line instance. */
    public int getInstance() {
        return instance;
    }

    public String getForwardAllNumber() {
        return forwardAllNumber;
    }

    public String getForwardBusyNumber() {
        return forwardBusyNumber;
    }

    public String getForwardNoAnsNumber() {
        return forwardNoAnsNumber;
    }

    /** Each setter tells the listeners when the number changes; null counts as empty. */
    public void setForwardAllNumber(String number) {
        number = number == null ? "" : number;
        if (!number.equals(forwardAllNumber)) {
            forwardAllNumber = number;
            setPropertyChanged();
        }
    }

    public void setForwardBusyNumber(String number) {
        number = number == null ? "" : number;
        if (!number.equals(forwardBusyNumber)) {
            forwardBusyNumber = number;
            setPropertyChanged();
        }
    }

    public void setForwardNoAnsNumber(String number) {
        number = number == null ? "" : number;
        if (!number.equals(forwardNoAnsNumber)) {
            forwardNoAnsNumber = number;
            setPropertyChanged();
        }
    }

    public void readAttributes(DataInput input) {
    }

    public void writeAttributes(DataOutput output) {
    }

    public int getClassVersion() {
        return 1;
    }

    public String toString() {
        return forwardAllNumber + "," + forwardBusyNumber + "," + forwardNoAnsNumber;
    }
}
