package cip.props;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener of properties: told when a property it listens to changes, and when a property whose
 * name matches the pattern it gave the property manager is added or removed. A module usually
 * registers a Proxy built by its queue manager, so the calls reach it on its own thread.
 */
public interface IPropertyListener extends Interface {

    /**
     * The Dispatcher compares each incoming message against this ID and ignores the messages of
     * other families.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 1280;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /** The property changed its value. */
    void propertyChanged(Property property);

    /** The property was added to the property tree. */
    void propertyAdded(Property property);

    /** The property was removed from the property tree. */
    void propertyRemoved(Property property);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IPropertyListener listener;

        public Dispatcher(IPropertyListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IPropertyListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_PROPERTY_CHANGED :
                        listener.propertyChanged((Property) paramMessage.getParam1());
                        break;
                    case Proxy.ID_PROPERTY_ADDED :
                        listener.propertyAdded((Property) paramMessage.getParam1());
                        break;
                    case Proxy.ID_PROPERTY_REMOVED :
                        listener.propertyRemoved((Property) paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IPropertyListener {

        private static final short ID_PROPERTY_CHANGED = 1;
        private static final short ID_PROPERTY_ADDED = 2;
        private static final short ID_PROPERTY_REMOVED = 3;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void propertyChanged(Property property) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROPERTY_CHANGED, property));
        }

        public void propertyAdded(Property property) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROPERTY_ADDED, property));
        }

        public void propertyRemoved(Property property) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROPERTY_REMOVED, property));
        }
    }
}
