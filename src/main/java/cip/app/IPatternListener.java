package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener of a key pattern registered with the pattern service (PatternIF): told when the
 * keys pressed make up the pattern.
 */
public interface IPatternListener extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against. Messages from any
     * other family are ignored.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_PATTERN;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * The keys pressed matched the pattern.
     *
     * @param pattern the pattern as it was registered, such as "**#**".
     */
    public void patternMatched(String pattern);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IPatternListener listener;

        public Dispatcher(IPatternListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IPatternListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_PATTERN_MATCHED :
                        listener.patternMatched((String) paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IPatternListener {

        private static final short ID_PATTERN_MATCHED = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void patternMatched(String pattern) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PATTERN_MATCHED, pattern));
        }
    }
}
