package cip.accessories.kem;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Key expansion module interface: page keys pressed through a URI (Key:Kem<n>Page<p>, kemID from
 * 0) and the backlight brightness of a module (linkId). The KEM manager registers it as a service
 * and as an input listener of the InputManager.
 */
public interface IKeyExpansionModule extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 8706;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    public void pressPageKey(int kemID, int page);

    public void setBrightness(int linkId, int brightness);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IKeyExpansionModule listener;

        public Dispatcher(IKeyExpansionModule listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IKeyExpansionModule listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage m = (ParamMessage) message;
                switch (m.getID()) {
                    case Proxy.ID_PRESS_PAGE_KEY :
                        listener.pressPageKey(((Integer) m.getParam1()).intValue(), ((Integer) m.getParam2()).intValue());
                        break;
                    case Proxy.ID_SET_BRIGHTNESS :
                        listener.setBrightness(((Integer) m.getParam1()).intValue(), ((Integer) m.getParam2()).intValue());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IKeyExpansionModule {

        private static final short ID_PRESS_PAGE_KEY = 1;
        private static final short ID_SET_BRIGHTNESS = 2;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void pressPageKey(int kemID, int page) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PRESS_PAGE_KEY, new Integer(kemID), new Integer(page)));
        }

        public void setBrightness(int linkId, int brightness) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_BRIGHTNESS, new Integer(linkId), new Integer(brightness)));
        }
    }
}
