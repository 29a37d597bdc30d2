/*
 * Carries the call that tells a requester its push response is complete across a message sink.
 * Proxy.pushResponse wraps the PushElement as param1 of a ParamMessage of this family with ID 1
 * and passes it to its sink. Dispatcher reverses this: it checks the family ID and message ID,
 * then calls the wrapped listener.
 */
package cip.push;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener of a push request: told once the response to the request is complete.
 */
public interface IPushListener extends Interface {

    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_PUSH_LISTENER;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * The response of a request is complete.
     *
     * @param pushElement the request; getPushResponse() holds the response.
     */
    public void pushResponse(PushElement pushElement);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IPushListener listener;

        public Dispatcher(IPushListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IPushListener listener, Message message) {
            // Messages of any other family are ignored, as are unknown message IDs in the switch.
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_PUSH_RESPONSE :
                        // The cast holds because Proxy.pushResponse puts the PushElement in
                        // param1.
                        listener.pushResponse((PushElement) paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IPushListener {

        /**
         * Dispatcher matches on this value, so both sides must keep it the same. It only has to be
         * distinct within this family, because the family ID is checked first.
         */
        private static final short ID_PUSH_RESPONSE = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void pushResponse(PushElement pushElement) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PUSH_RESPONSE, pushElement));
        }
    }
}
