package cip.push;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.xml.XmlDocument;

/**
 * Listener of pushed XML objects of the classes it registered with the XmlRegistry
 * (XmlRegistryEntry). It answers each object through the pending element.
 */
public interface IXmlListener extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against. Messages from any
     * other family are ignored.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_XML_LISTENER;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * An object of a registered class was pushed.
     *
     * @param object the pushed object.
     * @param pendingElement the response to answer through.
     */
    public void xmlPushed(XmlDocument object, PendingElement pendingElement);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IXmlListener listener;

        public Dispatcher(IXmlListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IXmlListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_XML_PUSHED :
                        listener.xmlPushed((XmlDocument) paramMessage.getParam1(),
                                (PendingElement) paramMessage.getParam2());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IXmlListener {

        private static final short ID_XML_PUSHED = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void xmlPushed(XmlDocument object, PendingElement pendingElement) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_XML_PUSHED, object, pendingElement));
        }
    }
}
