/*
 * Carries alert setter calls across a message sink: Proxy packs each call into a SyncParamMessage
 * tagged with this interface's family and a per-method ID, and Dispatcher unpacks it and calls the
 * same method on the real listener. Dispatcher holds the listener weakly, so messages arriving
 * after it has been collected are dropped. The Proxy IDs and the dispatcher's switch must stay in
 * step.
 */
package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

public interface IAlertListener extends Interface {
    /**
     * The family ID routes messages to this interface; createProxy gives callers a Proxy bound to
     * the given dispatcher.
     */
    public static final MessageFamily FAMILY =
            new MessageFamily() {
                public short getID() {
                    return PackageConstants.MESSAGE_FAMILY_MIDP_ALERT;
                }

                public InterfaceProxy createProxy(MessageSink dispatcher) {
                    return new Proxy(dispatcher);
                }
            };

    public void setTimeout_sync(int timeout);

    public void setType_sync(AlertType type);

    public void setString_sync(String aStr);

    public void setImage_sync(Image anImg);

    public void setIndicator_sync(Gauge anInd);

    public static final class Proxy extends SynchronousProxy implements IAlertListener {

        /**
         * Message IDs within the family; the dispatcher's switch matches on these same constants.
         */
        private static final short ID_SET_TIMEOUT_EVENT = 1;
        private static final short ID_SET_TYPE_EVENT = 2;
        private static final short ID_SET_STRING_EVENT = 3;
        private static final short ID_SET_IMAGE_EVENT = 4;
        private static final short ID_SET_INDICATOR_EVENT = 5;

        public Proxy(MessageSink dispatcher) {
            super(dispatcher);
        }

        public void setTimeout_sync(int timeout) {
            // The int timeout travels boxed as an Integer and is unboxed on dispatch.
            sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_TIMEOUT_EVENT, new Integer(timeout)));
        }

        public void setType_sync(AlertType type) {
            sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_TYPE_EVENT, type));
        }

        public void setString_sync(String aStr) {
            sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_STRING_EVENT, aStr));
        }

        public void setImage_sync(Image anImg) {
            sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_IMAGE_EVENT, anImg));
        }

        public void setIndicator_sync(Gauge anInd) {
            sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_INDICATOR_EVENT, anInd));
        }
    }

    public static final class Dispatcher implements MessageSink {

        private final WeakReference listenerRef;

        public Dispatcher(IAlertListener listener) {
            this.listenerRef = new WeakReference(listener);
        }

        /**
         * If the listener has been collected, the message is dropped and never marked set.
         */
        public void sinkMessage(Message msg) {
            IAlertListener listener = (IAlertListener) listenerRef.get();
            if (listener != null) {
                sinkMessage(listener, msg);
            }
        }

        private static void sinkMessage(IAlertListener listener, Message msg) {
            // Messages of another family are ignored; within this family an unknown ID calls
            // nothing, but the message is still marked.
            if (msg.getFamily().getID() == FAMILY.getID()) {
                ParamMessage pmsg = (ParamMessage) msg;
                switch (msg.getID()) {
                    case Proxy.ID_SET_TIMEOUT_EVENT:
                        listener.setTimeout_sync(((Integer) pmsg.getParam1()).intValue());
                        break;
                    case Proxy.ID_SET_TYPE_EVENT:
                        listener.setType_sync((AlertType) pmsg.getParam1());
                        break;
                    case Proxy.ID_SET_STRING_EVENT:
                        listener.setString_sync((String) pmsg.getParam1());
                        break;
                    case Proxy.ID_SET_IMAGE_EVENT:
                        listener.setImage_sync((Image) pmsg.getParam1());
                        break;
                    case Proxy.ID_SET_INDICATOR_EVENT:
                        listener.setIndicator_sync((Gauge) pmsg.getParam1());
                        break;
                }
                // set() runs only after the listener method has returned, and only for synchronous
                // messages.
                if (pmsg instanceof SyncParamMessage) {
                    ((SyncParamMessage) pmsg).set();
                }
            }
        }
    }
}
