/*
 * Turns the call commands into messages and back. Proxy packs each ICall method into a
 * ParamMessage of family 2568, with its own id, and hands it to a sink. Dispatcher unpacks such
 * messages and calls the same method on a real ICall. A screen therefore commands a call through a
 * Proxy, and the messages reach the call through a Dispatcher. Ints and chars travel boxed as
 * Integer and Character and are unboxed on arrival, so the ids and the parameter order must match
 * on both sides.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The commands a screen gives a call: it subscribes to the call's events, invokes the call's
 * features and sends it the keypad keys and dial characters.
 */
public interface ICall extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 2568;
        }

        // Builds a Proxy that sends this family's messages to the given sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };


    /* Methods */

    public void subscribe(ICallListener.Proxy listener);

    public void unsubscribe(ICallListener.Proxy listener);

    public void featureInvoked(Feature feature, int reason);

    public void keyPressed(KeypadKey key);

    public void keyReleased(KeypadKey key);

    public void dialCharacter(char ch);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        /**
         * The real ICall that each decoded message is passed to.
         */
        private final ICall listener;

        public Dispatcher(ICall listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Static form that decodes one message onto any given ICall without needing a Dispatcher
         * object.
         */
        public static void sinkMessage(ICall listener, Message message) {
            // Compares the family ids by value, so a message with any other family id is dropped
            // without effect.
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    // An id without a case passes through the switch and has no effect.
                    case Proxy.ID_SUBSCRIBE : {
                        listener.subscribe((ICallListener.Proxy) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_UNSUBSCRIBE : {
                        listener.unsubscribe((ICallListener.Proxy) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_FEATURE_INVOKED : {
                        // The reason travels boxed in param2. For example, reason 3 arrives as
                        // Integer 3 and is passed on as int 3.
                        listener.featureInvoked((Feature) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    }
                    case Proxy.ID_KEY_PRESSED : {
                        listener.keyPressed((KeypadKey) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_KEY_RELEASED : {
                        listener.keyReleased((KeypadKey) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_DIAL_CHARACTER : {
                        // Unboxes the Character that Proxy.dialCharacter made.
                        listener.dialCharacter(((Character) paramMessage.getParam1()).charValue());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ICall {

        /**
         * These ids are private to Proxy, but Dispatcher reads them as case labels. Each id must
         * stay distinct and in step with its case.
         */
        private static final short ID_SUBSCRIBE = 1;
        private static final short ID_UNSUBSCRIBE = 2;
        private static final short ID_FEATURE_INVOKED = 3;
        private static final short ID_KEY_PRESSED = 4;
        private static final short ID_KEY_RELEASED = 5;
        private static final short ID_DIAL_CHARACTER = 6;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void subscribe(ICallListener.Proxy listener) {
            // The listener proxy rides in param1, where Dispatcher casts it back to
            // ICallListener.Proxy.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
        }

        public void unsubscribe(ICallListener.Proxy listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        public void featureInvoked(Feature feature, int reason) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FEATURE_INVOKED, feature, new Integer(reason)));
        }

        public void keyPressed(KeypadKey key) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_KEY_PRESSED, key));
        }

        public void keyReleased(KeypadKey key) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_KEY_RELEASED, key));
        }

        public void dialCharacter(char ch) {
            // Boxes the char so it can travel as a message parameter. For example, '5' is sent as
            // Character '5' and unboxed by Dispatcher.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DIAL_CHARACTER, new Character(ch)));
        }

    }
}
