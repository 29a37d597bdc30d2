/*
 * Carries the text of a decoded QR code as a message between threads. Proxy.qrCodeDecoded wraps
 * the text in a ParamMessage of FAMILY with ID_QR_CODE_DECODED and passes it to its sink.
 * Dispatcher.sinkMessage unpacks such a message and calls the real listener's qrCodeDecoded with
 * it. FAMILY.createProxy builds the Proxy, so the caller and the listener meet only through the
 * message.
 */
package cip.edge;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Receiver of the text read from a QR code (an activation code) by the QR code scanner.
 */
public interface IQrCodeHandler extends Interface {

    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 7701;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /** A QR code was read; <i>qrcode</i> is its text. */
    public void qrCodeDecoded(String qrcode);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IQrCodeHandler listener;

        public Dispatcher(IQrCodeHandler listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IQrCodeHandler listener, Message message) {
            // A message of any other family is ignored without error.
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // A message id other than ID_QR_CODE_DECODED falls through the switch and does
                // nothing.
                switch (paramMessage.getID()) {
                    case Proxy.ID_QR_CODE_DECODED :
                        // Param1 holds the text that Proxy.qrCodeDecoded stored, so the cast to
                        // String holds.
                        listener.qrCodeDecoded((String) paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IQrCodeHandler {

        private static final short ID_QR_CODE_DECODED = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void qrCodeDecoded(String qrcode) {
            // The sink, not this proxy, decides when the listener runs.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_QR_CODE_DECODED, qrcode));
        }
    }
}
