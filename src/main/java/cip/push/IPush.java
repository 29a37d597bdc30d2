package cip.push;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The push service: executes push requests (execute objects and other pushed XML objects) and
 * tells each request's IPushListener when its response is complete.
 */
public interface IPush extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against. Messages from any
     * other family are ignored.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_PUSH;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * Queues a request for execution.
     *
     * @param pushElement the request, the response it fills and the listener to tell.
     */
    public void pushRequest(PushElement pushElement);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IPush listener;

        public Dispatcher(IPush listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IPush listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_PUSH_REQUEST :
                        listener.pushRequest((PushElement) paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IPush {

        private static final short ID_PUSH_REQUEST = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void pushRequest(PushElement pushElement) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PUSH_REQUEST, pushElement));
        }
    }
}
