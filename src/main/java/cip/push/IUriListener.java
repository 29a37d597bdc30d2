package cip.push;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener of a URI that a UriRegistryEntry registered: the push service fires the entry when a
 * request names its URI. The listener answers each URI through the PendingElement it is given
 * (PendingElement.addUriResponse).
 */
public interface IUriListener extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against. Messages from any
     * other family are ignored.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_URI_LISTENER;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * A URI registered by the listener was executed.
     *
     * @param uri the whole URI, as it was executed.
     * @param pendingElement where the answer to the URI goes.
     */
    public void uriFired(String uri, PendingElement pendingElement);

    /**
     * A URI registered by the listener was executed with a priority (http URIs of an execute
     * object carry the priority of their item).
     *
     * @param uri the whole URI, as it was executed.
     * @param priority the priority of the execute item.
     * @param pendingElement where the answer to the URI goes.
     */
    public void uriFired(String uri, int priority, PendingElement pendingElement);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IUriListener listener;

        public Dispatcher(IUriListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IUriListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_URI_FIRED :
                        listener.uriFired((String) paramMessage.getParam1(),
                                (PendingElement) paramMessage.getParam2());
                        break;
                    case Proxy.ID_URI_FIRED_PRIORITY :
                        listener.uriFired((String) paramMessage.getParam1(),
                                ((Integer) paramMessage.getParam2()).intValue(),
                                (PendingElement) paramMessage.getParam3());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IUriListener {

        private static final short ID_URI_FIRED = 1;
        private static final short ID_URI_FIRED_PRIORITY = 2;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void uriFired(String uri, PendingElement pendingElement) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_URI_FIRED, uri, pendingElement));
        }

        /**
         * The priority travels boxed as param2.
         */
        public void uriFired(String uri, int priority, PendingElement pendingElement) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_URI_FIRED_PRIORITY, uri,
                    new Integer(priority), pendingElement));
        }
    }
}
