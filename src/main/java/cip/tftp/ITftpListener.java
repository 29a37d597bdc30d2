package cip.tftp;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener of the TFTP client (ITftp): told when a requested file has been fetched, or why it
 * was not.
 */
public interface ITftpListener extends Interface {

    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 10753;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * A request ended.
     *
     * @param remoteFileName The file asked of the server.
     * @param localFileName  The local file it was written to.
     * @param status         0 when the file was fetched by TFTP, 18 when by HTTP; any other
     *                       value is an error (see ITftp).
     */
    public void tftpRequest(String remoteFileName, String localFileName, int status);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ITftpListener listener;

        public Dispatcher(ITftpListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(ITftpListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_TFTP_REQUEST :
                        listener.tftpRequest((String) paramMessage.getParam1(),
                                             (String) paramMessage.getParam2(),
                                             ((Integer) paramMessage.getParam3()).intValue());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ITftpListener {

        private static final short ID_TFTP_REQUEST = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void tftpRequest(String remoteFileName, String localFileName, int status) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST, remoteFileName,
                                                   localFileName, new Integer(status)));
        }
    }
}
