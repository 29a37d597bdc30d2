/*
 * Carries a line's missed-call count as a message. Proxy packs a missedCallUpdate call into a
 * ParamMessage of this family, boxing both ints, and hands it to its sink. Dispatcher unpacks such
 * a message and calls the listener. Both sides must agree on the family id and on message id 1.
 */
package cip.callhist;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener of the call history service: hears the number of missed calls of a line.
 */
public interface ICallHistoryListener extends Interface {

    /**
     * Dispatcher compares a message's family id with 9217 to pick out messages for this listener;
     * createProxy builds the sending side on a given sink.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 9217;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * @param lineInstance the line instance.
     * @param count the number of missed calls of the line.
     */
    public void missedCallUpdate(int lineInstance, int count);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ICallHistoryListener listener;

        public Dispatcher(ICallHistoryListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(ICallHistoryListener listener, Message message) {
            // Messages of other families are ignored, and so are message ids other than 1.
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_MISSED_CALL_UPDATE :
                        // The params are cast back in the order Proxy boxed them: line instance
                        // first, then count.
                        listener.missedCallUpdate(((Integer) paramMessage.getParam1()).intValue(),
                                ((Integer) paramMessage.getParam2()).intValue());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ICallHistoryListener {

        private static final short ID_MISSED_CALL_UPDATE = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void missedCallUpdate(int lineInstance, int count) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MISSED_CALL_UPDATE, new Integer(lineInstance),
                    new Integer(count)));
        }
    }
}
