/*
 * Delivers one notification, ringerCompleted, as a message that expects no answer. The Proxy wraps
 * the request in a ParamMessage and passes it to its sink, and the Dispatcher calls the receiver
 * with it. There is no ResultMessage, so the Proxy returns as soon as sinkMessage does and reports
 * nothing back.
 */
package cip.mmgr;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Hears that the ringer of a MediaRingerRequest has been played to its end or stopped.
 */
public interface IMediaRingerRequestListener extends Interface {

    /**
     * The Dispatcher takes only messages of this family.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 7686;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public void ringerCompleted(MediaRingerRequest request);

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        private final IMediaRingerRequestListener receiver;

        public Dispatcher(IMediaRingerRequestListener receiver) {
            this.receiver = receiver;
        }

        public void sinkMessage(Message message) {
            sinkMessage(receiver, message);
        }

        public static void sinkMessage(IMediaRingerRequestListener receiver, Message message) {
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            ParamMessage msg = (ParamMessage) message;
            switch (msg.getID()) {
                case Proxy.ID_RINGER_COMPLETED: {
                    // No result is stored and nothing is caught here. Slot 1 must hold a
                    // MediaRingerRequest, or the cast fails.
                    receiver.ringerCompleted((MediaRingerRequest) msg.getParam1());
                    break;
                }
            }
        }
    }

    /* Proxy */

    public final static class Proxy extends InterfaceProxy implements IMediaRingerRequestListener {

        private final static short ID_RINGER_COMPLETED = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void ringerCompleted(MediaRingerRequest request) {
            // The request goes in as the message's first parameter through the four-argument
            // constructor, and the Dispatcher reads it back with getParam1.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RINGER_COMPLETED, request));
        }

    }
}
