package cip.video;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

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

    /**
     * Asks the camera for an image, written to the file <i>path</i>.
     */
    public void captureImage(String path);

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        private final IVideoListener receiver;

        public Dispatcher(IVideoListener receiver) {
            this.receiver = receiver;
        }

        public void sinkMessage(Message message) {
            sinkMessage(receiver, message);
        }

        public static void sinkMessage(IVideoListener receiver, Message message) {
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            ParamMessage msg = (ParamMessage) message;
            switch (msg.getID()) {
                case Proxy.ID_CAPTURE_IMAGE: {
                    receiver.captureImage((String) msg.getParam1());
                    break;
                }
            }
        }
    }

    /* Proxy */

    public final static class Proxy extends InterfaceProxy implements IVideoListener {

        private final static short ID_CAPTURE_IMAGE = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void captureImage(String path) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CAPTURE_IMAGE, path));
        }
    }
}
