/*
 * Turns ILine calls into messages and back again. Proxy wraps a MessageSink and packs each call's
 * arguments with a short method ID into a ParamMessage of family 2566. Dispatcher takes such a
 * message, checks the family ID, picks the method by the message ID and calls it on a real ILine
 * with the arguments cast and unboxed. FAMILY.createProxy builds the Proxy for a given sink. The
 * Proxy ID constants also serve as the Dispatcher's case labels, so both ends share one numbering.
 */
package cip.callagent;

import cip.app.Feature;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The commands a screen gives a line: it subscribes to the line's events.
 */
public interface ILine extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 2566;
        }

        // Lets the messaging layer build a sending ILine from a sink, knowing only the family.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };


    /* Methods */

    public void subscribe(ILineListener.Proxy listener);

    /**
     * Takes the same ILineListener.Proxy that was passed to subscribe.
     */
    public void unsubscribe(ILineListener.Proxy listener);

    /**
     * The int reason is boxed as an Integer and travels as the second parameter, after the
     * Feature.
     */
    public void featureInvoked(Feature feature, int reason);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ILine listener;

        public Dispatcher(ILine listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(ILine listener, Message message) {
            // Families are matched by numeric ID rather than by object identity. Messages of any
            // other family fall through without effect.
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    // An ID with no case here is ignored, so each new Proxy method needs a
                    // matching case.
                    case Proxy.ID_SUBSCRIBE : {
                        listener.subscribe((ILineListener.Proxy) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_UNSUBSCRIBE : {
                        listener.unsubscribe((ILineListener.Proxy) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_FEATURE_INVOKED : {
                        // Param2 must be a non-null Integer, or unboxing throws
                        // NullPointerException. For example, featureInvoked(f, 4) sends Integer 4,
                        // which comes back here as 4.
                        listener.featureInvoked((Feature) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ILine {

        /**
         * Each ID must be unique within this family. Java rejects duplicate case labels, so
         * reusing a number in the Dispatcher switch fails to compile.
         */
        private static final short ID_SUBSCRIBE = 1;
        private static final short ID_UNSUBSCRIBE = 2;
        private static final short ID_FEATURE_INVOKED = 3;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void subscribe(ILineListener.Proxy listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
        }

        public void unsubscribe(ILineListener.Proxy listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        public void featureInvoked(Feature feature, int reason) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FEATURE_INVOKED, feature, new Integer(reason)));
        }

    }
}
