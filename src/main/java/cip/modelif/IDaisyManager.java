/*
 * Carries the two voice-path calls of the daisy-chain interface as messages. Proxy turns
 * startVoice and stopVoice into ParamMessages of family 8705 and hands them to its sink.
 * Dispatcher turns such messages back into calls on a listener. The ids in Proxy are the contract
 * both sides share.
 */
package cip.modelif;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Daisy-chain manager interface: the media manager tells a daisy-chained unit when the voice path
 * of a call starts and stops.
 */
public interface IDaisyManager extends Interface {

    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // The family id that Dispatcher compares against; a message of any other family is
            // ignored.
            return 8705;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    public void startVoice();

    public void stopVoice();

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IDaisyManager listener;

        public Dispatcher(IDaisyManager listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Static so that a class implementing IDaisyManager can route messages without a
         * Dispatcher instance; a message id other than 1 or 2 falls through the switch and does
         * nothing.
         */
        public static void sinkMessage(IDaisyManager listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                switch (((ParamMessage) message).getID()) {
                    case Proxy.ID_START_VOICE :
                        listener.startVoice();
                        break;
                    case Proxy.ID_STOP_VOICE :
                        listener.stopVoice();
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IDaisyManager {

        /**
         * Private to Proxy, yet the enclosing interface lets Dispatcher read them, so a
         * renumbering here changes both sides together.
         */
        private static final short ID_START_VOICE = 1;
        private static final short ID_STOP_VOICE = 2;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void startVoice() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_START_VOICE));
        }

        public void stopVoice() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_VOICE));
        }
    }
}
