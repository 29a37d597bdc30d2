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

/**
 * Listener for soft-key events. Proxy turns each call into a pooled message for a sink, and
 * Dispatcher turns such messages back into calls on one listener.
 */
public interface ISoftKeyListener extends Interface {
    void processSoftKey(int i, KeyAction keyaction);

    MessageFamily FAMILY = new MessageFamily() {

        public short getID() {
            // Dispatcher filters on this ID.
            return PackageConstants.MESSAGE_FAMILY_SOFTKEY;
        }

        public InterfaceProxy createProxy(MessageSink messagesink) {
            return new Proxy(messagesink);
        }

    };

    public static interface Source extends EventSource {
        public abstract void addListener(ISoftKeyListener isoftkeylistener);

        public abstract void removeListener(ISoftKeyListener isoftkeylistener);
    }

    static final class Proxy extends InterfaceProxy implements ISoftKeyListener {
        private static final short ID_SOFTKEY_EVENT = 1;
        private static final int DEFAULT_MSG_POOL_SIZE = 4;
        private static final int DEFAULT_MSG_POOL_MAX = 4;
        private final ObjectPool messagePool;

        public Proxy(MessageSink messagesink) {
            super(messagesink);
            // The pool holds up to four ParamMessage objects. The class object is looked up once
            // and cached in ClassLookup.
            messagePool = new ObjectPool("ISoftKeyListener",
                    ClassLookup.paramMessageClass != null ? ClassLookup.paramMessageClass
                            : (ClassLookup.paramMessageClass = ClassLookup
                                    .classForName("cip.sys.ParamMessage")), 4, 4);
        }

        public void processSoftKey(int i, KeyAction keyaction) {
            // When every pooled message is in use, the soft-key event is dropped. It is traced
            // only at INFO, and the caller is never told.
            if (!messagePool.isEmpty()) {
                ParamMessage parammessage = (ParamMessage) messagePool.get();
                parammessage.setFamily(ISoftKeyListener.FAMILY);
                parammessage
                        .setId((short) 1);
                parammessage.setSource(this);
                // The key index is boxed here because Dispatcher reads param 1 back as an Integer
                // and param 2 as a KeyAction.
                parammessage.setParam(1, new Integer(i));
                parammessage.setParam(2, keyaction);
                getSink().sinkMessage(parammessage);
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

    static final class Dispatcher implements MessageSink {

        public void sinkMessage(Message message) {
            try {
                sinkMessage(listener, message);
            } catch (Exception exception) {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", exception
                            .toString());
            } finally {
                // Release runs in finally, so the message is released even when the listener
                // throws.
                message.release();
            }
        }

        private static void sinkMessage(ISoftKeyListener isoftkeylistener, Message message) {
            // Messages of any other family are ignored. They are still released by the caller.
            if (message.getFamily().getID() == ISoftKeyListener.FAMILY.getID()) {
                ParamMessage parammessage = (ParamMessage) message;
                Integer integer = (Integer) parammessage.getParam1();
                KeyAction keyaction = (KeyAction) parammessage.getParam2();
                isoftkeylistener.processSoftKey(integer.intValue(), keyaction);
            }
        }

        private final ISoftKeyListener listener;

        public Dispatcher(ISoftKeyListener isoftkeylistener) {
            listener = isoftkeylistener;
        }
    }

}
