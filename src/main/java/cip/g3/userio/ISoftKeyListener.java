/*
 * Carries soft-key events through the message system instead of direct calls. Code holding a Proxy
 * calls processSoftKey, and the proxy fills a pooled ParamMessage with the key index and action,
 * stamps it with FAMILY and sends it to its MessageSink. A Dispatcher on the receiving side checks
 * the family, unpacks the same two parameters, calls the wrapped listener and then releases the
 * message. FAMILY links both ends: its ID marks and filters the messages, and createProxy builds
 * the sending side.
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
import cip.util.ObjectPool;

public interface ISoftKeyListener extends Interface {
    void processSoftKey(int softKeyIndex, KeyAction keyAction);

    MessageFamily FAMILY = new MessageFamily() {

        public short getID() {
            // Dispatcher filters on this ID.
            return PackageConstants.MESSAGE_FAMILY_SOFTKEY;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }

    };

    public static interface Source extends EventSource {
        public abstract void addListener(ISoftKeyListener listener);

        public abstract void removeListener(ISoftKeyListener listener);
    }

    /**
     * Sending half. Each instance owns a pool of four messages, and an event that arrives while
     * none is free is dropped and only traced at INFO level.
     */
    static final class Proxy extends InterfaceProxy implements ISoftKeyListener {
        private static final short ID_SOFTKEY_EVENT = 1;
        private static final int DEFAULT_MSG_POOL_SIZE = 4;
        private static final int DEFAULT_MSG_POOL_MAX = 4;
        private final ObjectPool messagePool;

        public Proxy(MessageSink sink) {
            super(sink);
            // The ParamMessage class is looked up once and cached in
            // ClassLookup.paramMessageClass, so every later proxy reuses it.
            messagePool = new ObjectPool("ISoftKeyListener",
                    ClassLookup.paramMessageClass != null ? ClassLookup.paramMessageClass
                            : (ClassLookup.paramMessageClass = ClassLookup
                                    .classForName("cip.sys.ParamMessage")), DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);
        }

        public void processSoftKey(int softKeyIndex, KeyAction keyAction) {
            if (!messagePool.isEmpty()) {
                ParamMessage paramMessage = (ParamMessage) messagePool.get();
                paramMessage.setFamily(ISoftKeyListener.FAMILY);
                paramMessage
                        .setId(ID_SOFTKEY_EVENT);
                paramMessage.setSource(this);
                // Parameter 1 must be an Integer and parameter 2 a KeyAction, because the
                // Dispatcher casts them back in that order.
                paramMessage.setParam(1, new Integer(softKeyIndex));
                paramMessage.setParam(2, keyAction);
                getSink().sinkMessage(paramMessage);
            } else if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                        (new StringBuffer()).append("Can't process Softkey right now: ")
                                .append(messagePool.toString()).toString());
            }
        }

        public void dispose() {
            messagePool.dispose();
        }

    }

    /**
     * Receiving half. The message is released even when the listener throws, and listener
     * exceptions are traced at ERROR level rather than passed on.
     */
    static final class Dispatcher implements MessageSink {

        public void sinkMessage(Message message) {
            try {
                sinkMessage(listener, message);
            } catch (Exception exception) {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", exception
                            .toString());
            } finally {
                message.release();
            }
        }

        private static void sinkMessage(ISoftKeyListener isoftkeylistener, Message message) {
            // Messages of any other family are ignored, though the caller still releases them.
            if (message.getFamily().getID() == ISoftKeyListener.FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                Integer softKeyIndex = (Integer) paramMessage.getParam1();
                KeyAction keyAction = (KeyAction) paramMessage.getParam2();
                isoftkeylistener.processSoftKey(softKeyIndex.intValue(), keyAction);
            }
        }

        private final ISoftKeyListener listener;

        public Dispatcher(ISoftKeyListener isoftkeylistener) {
            listener = isoftkeylistener;
        }
    }

}
