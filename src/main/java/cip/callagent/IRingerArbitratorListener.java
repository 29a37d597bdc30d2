/*
 * Carries the ringer arbitrator's ring start and stop notices as queued messages. The Proxy turns
 * each call into a ParamMessage of this family, with the method's ID and the priority boxed as an
 * Integer in param1, and hands it to its sink. The Dispatcher, sitting on the receiving side,
 * checks the family, switches on the ID and calls the listener with the unboxed priority.
 */
package cip.callagent;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Tells who listens to the ringer arbitrator which ring request now sounds and when it stops.
 */
public interface IRingerArbitratorListener extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 2571;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            // Each call builds a new Proxy bound to the given sink.
            return new Proxy(sink);
        }
    };


    /* Methods */

    public void ringStarted(int priority);

    public void ringStopped(int priority);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IRingerArbitratorListener listener;

        public Dispatcher(IRingerArbitratorListener listener) {
            this.listener = listener;
        }

        /**
         * Delegates to the static form, which callers holding only a listener can use without a
         * Dispatcher.
         */
        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IRingerArbitratorListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                // Assumes every message of this family is a ParamMessage; any other kind would
                // throw ClassCastException.
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    case Proxy.ID_RING_STARTED : {
                        // An ID matching no case falls through the switch and calls nothing.
                        listener.ringStarted(((Integer) paramMessage.getParam1()).intValue());
                        break;
                    }
                    case Proxy.ID_RING_STOPPED : {
                        listener.ringStopped(((Integer) paramMessage.getParam1()).intValue());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IRingerArbitratorListener {

        /**
         * These IDs must match the Dispatcher's cases: ringStopped(3) sends ID 2 with Integer 3,
         * which dispatches back to ringStopped(3).
         */
        private static final short ID_RING_STARTED = 1;
        private static final short ID_RING_STOPPED = 2;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void ringStarted(int priority) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RING_STARTED, new Integer(priority)));
        }

        public void ringStopped(int priority) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RING_STOPPED, new Integer(priority)));
        }

    }
}
