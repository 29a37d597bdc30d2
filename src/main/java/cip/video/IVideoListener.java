package cip.video;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

/**
 * The service of the phone's video camera, registered under this interface with the system
 * manager. A user of the camera (the QR code scan of the activation screen) takes its proxy
 * with SystemManager.getService(IVideoListener.class).getInterface(IVideoListener.class).
 */
public interface IVideoListener extends Interface {

    /**
     * The Dispatcher takes only messages of this family.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 7744;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        private final IVideoListener receiver;

        public Dispatcher(IVideoListener receiver) {
            this.receiver = receiver;
        }

        public void sinkMessage(Message message) {
            sinkMessage(receiver, message);
        }

        /**
         * Takes only messages of FAMILY; the family has no message yet.
         */
        public static void sinkMessage(IVideoListener receiver, Message message) {
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
        }
    }

    /* Proxy */

    public final static class Proxy extends InterfaceProxy implements IVideoListener {

        public Proxy(MessageSink sink) {
            super(sink);
        }
    }
}
