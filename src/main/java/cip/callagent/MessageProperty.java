package cip.callagent;

import cip.props.Property;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * The property device.callagent.messages.N: the messages key of line instance N (0: the voice
 * mail summary of the phone). It is created on first use and not stored: the call control
 * reports the counts again after a restart.
 */
public class MessageProperty extends Property {

    private static final String PREFIX = "device.callagent.messages.";

    private final MessageFeature messageFeature;

    private MessageProperty(int instance) {
        messageFeature = new MessageFeature("", instance);
    }

    /**
     * The name of the property of line instance <i>instance</i>.
     */
    public static String createPropertyName(int instance) {
        return PREFIX + instance;
    }

    /**
     * The property of line instance <i>instance</i>; it is created, without messages, when it
     * does not exist yet.
     */
    public static synchronized MessageProperty getInstance(int instance) {
        String name = createPropertyName(instance);
        if (!SystemManager.getPropertyManager().propertyExists(name)) {
            SystemManager.getPropertyManager().addProperty(new MessageProperty(instance), name, false);
        }
        return (MessageProperty) SystemManager.getPropertyManager().getProperty(name);
    }

    public MessageFeature getMessageFeature() {
        return messageFeature;
    }

    /**
     * The call control reported a count: the listeners hear of a change.
     */
    public void setMessageCount(int index, int count) {
        if (messageFeature.setMessageCount(index, count)) {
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
        return messageFeature.getInstance() + " " + messageFeature.getMessageCount() + "/"
                + messageFeature.getMessageStatus();
    }
}
