/*
 * Carries character-key events across a message queue: a call on Proxy becomes a ParamMessage of
 * FAMILY tagged with its method's ID, and the sink later hands it to a Dispatcher, which checks
 * the family, switches on the ID and calls the wrapped listener. Proxy's IDs and the Dispatcher's
 * cases must match, or the call is dropped without a trace.
 */
package cip.g3.userio;

import cip.logger.Level;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener for character keys: a typed character, or backspace. Proxy turns calls into messages,
 * and Dispatcher turns them back into calls.
 */
public interface ICharKeyListener extends Interface {
    /**
     * The family ID lets the Dispatcher skip messages of other families, and createProxy lets a
     * queue manager build a Proxy for its sink.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_CHAR_KEY;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public void processCharacter(char c);

    public void backspace();

    public static interface Source extends EventSource {
        void addListener(ICharKeyListener listener);
        void removeListener(ICharKeyListener listener);
    }

    /**
     * Sends each listener call to the sink as a ParamMessage.
     */
    public static final class Proxy extends InterfaceProxy implements ICharKeyListener {
        /**
         * The Dispatcher switches on these values, so changing one means changing its case too.
         */
        private static final short ID_PROCESSCHARACTER = 1;
        private static final short ID_BACKSPACE = 2;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void processCharacter(char c) {
            // The char travels boxed as param1; the Dispatcher casts it back to Character, so the
            // type must stay Character.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROCESSCHARACTER, new Character(c)));
        }

        public void backspace() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_BACKSPACE));
        }
    }

    public static final class Dispatcher implements MessageSink {
        private final ICharKeyListener listener;

        public Dispatcher(ICharKeyListener listener) {
            this.listener = listener;
        }

        /**
         * Exceptions from the listener are traced at ERROR and not rethrown.
         */
        public void sinkMessage(Message message) {
            try {
                sinkMessage(listener, message);
            } catch (Exception e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", e.toString());
                }
            }
        }

        private static void sinkMessage(ICharKeyListener listener, Message message) {
            // Messages of another family, and unknown IDs, are ignored.
            if (message.getFamily().getID() == FAMILY.getID()) {
                // Both Proxy methods send a ParamMessage, so the cast holds; a plain Message of
                // this family would throw ClassCastException, which the public sinkMessage catches
                // and traces.
                ParamMessage pmsg = (ParamMessage) message;
                switch (message.getID()) {
                case Proxy.ID_PROCESSCHARACTER:
                    listener.processCharacter(((Character) pmsg.getParam1()).charValue());
                    break;
                case Proxy.ID_BACKSPACE:
                    listener.backspace();
                    break;
                }
            }
        }
    }
}
