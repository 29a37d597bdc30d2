package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener of what the screen of the application in focus shows: the item in focus, its data and
 * the line in focus. The displays tell every listener that the application manager keeps
 * (ApplicationManager.getAppGuiLstnrs).
 */
public interface IApplicationGuiListener extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against. Messages from any
     * other family are ignored.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_APPLICATION_GUI;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /** Another item of the screen has the focus. */
    public void inFocusItemChanged();

    /** The data of the item in focus changed (text entered, value changed). */
    public void inFocusItemDataChanged();

    /**
     * Another line has the focus.
     *
     * @param line the index of the line in focus.
     */
    public void inFocusLineChanged(int line);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IApplicationGuiListener listener;

        public Dispatcher(IApplicationGuiListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IApplicationGuiListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_ITEM_CHANGED :
                        listener.inFocusItemChanged();
                        break;
                    case Proxy.ID_ITEM_DATA_CHANGED :
                        listener.inFocusItemDataChanged();
                        break;
                    case Proxy.ID_LINE_CHANGED :
                        listener.inFocusLineChanged(((Integer) paramMessage.getParam1()).intValue());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IApplicationGuiListener {

        private static final short ID_ITEM_CHANGED = 1;
        private static final short ID_ITEM_DATA_CHANGED = 2;
        private static final short ID_LINE_CHANGED = 3;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void inFocusItemChanged() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ITEM_CHANGED));
        }

        public void inFocusItemDataChanged() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ITEM_DATA_CHANGED));
        }

        public void inFocusLineChanged(int line) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_LINE_CHANGED, new Integer(line)));
        }
    }
}
