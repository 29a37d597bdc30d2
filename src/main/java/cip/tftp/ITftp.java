package cip.tftp;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The device's TFTP client: fetches a file from the configuration (TFTP) server into a local
 * file of the device's file systems (cip.io.FileSystem) and tells the listener the result.
 * <p>
 * The status the listener gets: 0 the file was fetched (18 when by HTTP); 2 the server does not
 * have it; 7 the server did not answer (timeout); any other value: the transfer failed otherwise
 * (refused by the server, or the local file could not be written).
 */
public interface ITftp extends Interface {

    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 10752;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * Fetch <i>remoteFileName</i> into <i>localFileName</i>; <i>listener</i> gets the result.
     */
    public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener);

    /**
     * @param option Passed false by the callers.
     */
    public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener,
                            boolean option);

    /**
     * @param mode How the file is protected: 0 plain, 1 signed, 2 encrypted (signed).
     */
    public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener,
                            boolean option, int mode);

    /**
     * @param verifyImage true when the fetched file is a signed image to verify.
     * @param imageName   The image the file belongs to.
     */
    public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener,
                            boolean option, boolean verifyImage, String imageName);

    /**
     * Cancel the request of <i>listener</i> for these files; the listener is not told about it.
     */
    public void tftpCancel(String remoteFileName, String localFileName, ITftpListener listener);

    /**
     * Set the temporary (EMCC) TFTP servers.
     *
     * @param emccMode      true while the phone is in EMCC mode, when the temporary servers
     *                      are used.
     * @param localOverride true when the local servers are used even in EMCC mode.
     */
    public void setTempTftpAddress(boolean emccMode, boolean localOverride, String tftp1V4,
                                   String tftp1V6, String tftp2V4, String tftp2V6);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ITftp service;

        public Dispatcher(ITftp service) {
            this.service = service;
        }

        public void sinkMessage(Message message) {
            sinkMessage(service, message);
        }

        public static void sinkMessage(ITftp service, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage m = (ParamMessage) message;
                switch (m.getID()) {
                    case Proxy.ID_REQUEST :
                        service.tftpRequest((String) m.getParam1(), (String) m.getParam2(),
                                            (ITftpListener) m.getParam3());
                        break;
                    case Proxy.ID_REQUEST_OPTION :
                        service.tftpRequest((String) m.getParam1(), (String) m.getParam2(),
                                            (ITftpListener) m.getParam3(),
                                            ((Boolean) m.getParam4()).booleanValue());
                        break;
                    case Proxy.ID_REQUEST_MODE :
                        service.tftpRequest((String) m.getParam1(), (String) m.getParam2(),
                                            (ITftpListener) m.getParam3(),
                                            ((Boolean) m.getParam4()).booleanValue(),
                                            ((Integer) m.getParam5()).intValue());
                        break;
                    case Proxy.ID_REQUEST_IMAGE :
                        service.tftpRequest((String) m.getParam1(), (String) m.getParam2(),
                                            (ITftpListener) m.getParam3(),
                                            ((Boolean) m.getParam4()).booleanValue(),
                                            ((Boolean) m.getParam5()).booleanValue(),
                                            (String) m.getParam6());
                        break;
                    case Proxy.ID_CANCEL :
                        service.tftpCancel((String) m.getParam1(), (String) m.getParam2(),
                                           (ITftpListener) m.getParam3());
                        break;
                    case Proxy.ID_SET_TEMP_ADDRESS :
                        service.setTempTftpAddress(((Boolean) m.getParam1()).booleanValue(),
                                                   ((Boolean) m.getParam2()).booleanValue(),
                                                   (String) m.getParam3(), (String) m.getParam4(),
                                                   (String) m.getParam5(), (String) m.getParam6());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ITftp {

        private static final short ID_REQUEST = 1;
        private static final short ID_REQUEST_OPTION = 2;
        private static final short ID_REQUEST_MODE = 3;
        private static final short ID_REQUEST_IMAGE = 4;
        private static final short ID_CANCEL = 5;
        private static final short ID_SET_TEMP_ADDRESS = 6;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REQUEST, remoteFileName,
                                                   localFileName, listener));
        }

        public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener,
                                boolean option) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REQUEST_OPTION, remoteFileName,
                                                   localFileName, listener, Boolean.valueOf(option)));
        }

        public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener,
                                boolean option, int mode) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REQUEST_MODE, remoteFileName,
                                                   localFileName, listener, Boolean.valueOf(option),
                                                   new Integer(mode)));
        }

        public void tftpRequest(String remoteFileName, String localFileName, ITftpListener listener,
                                boolean option, boolean verifyImage, String imageName) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REQUEST_IMAGE, remoteFileName,
                                                   localFileName, listener, Boolean.valueOf(option),
                                                   Boolean.valueOf(verifyImage), imageName));
        }

        public void tftpCancel(String remoteFileName, String localFileName, ITftpListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CANCEL, remoteFileName,
                                                   localFileName, listener));
        }

        public void setTempTftpAddress(boolean emccMode, boolean localOverride, String tftp1V4,
                                       String tftp1V6, String tftp2V4, String tftp2V6) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_TEMP_ADDRESS,
                                                   Boolean.valueOf(emccMode), Boolean.valueOf(localOverride),
                                                   tftp1V4, tftp1V6, tftp2V4, tftp2V6));
        }
    }
}
