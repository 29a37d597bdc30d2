package cip.cfg;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The configuration service, served by the ConfigManager module: deletes the downloaded device
 * configuration, fetches the configuration again after a trust list change, and fetches the
 * default headset configuration.
 */
public interface IConfig extends Interface {

    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 3072;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * Delete the device configuration.
     *
     * @param resetPsnt true on a full reset: the configuration file kept in flash, the persistent
     *                  time and the edge data are deleted too; false removes the configuration
     *                  properties (device.settings.config.*).
     */
    public void deleteConfig(boolean resetPsnt);

    /**
     * The trust list (CTL) changed: fetch the configuration file again, with the name the trust
     * list now asks for.
     */
    public void updateCtlFile();

    /**
     * Fetch the default headset configuration file from the configuration server.
     */
    public void updateHeadsetConfigFile();

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IConfig listener;

        public Dispatcher(IConfig listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IConfig listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_DELETE_CONFIG :
                        listener.deleteConfig(((Boolean) paramMessage.getParam1()).booleanValue());
                        break;
                    case Proxy.ID_UPDATE_CTL_FILE :
                        listener.updateCtlFile();
                        break;
                    case Proxy.ID_UPDATE_HEADSET_CONFIG_FILE :
                        listener.updateHeadsetConfigFile();
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IConfig {

        private static final short ID_DELETE_CONFIG = 1;
        private static final short ID_UPDATE_CTL_FILE = 2;
        private static final short ID_UPDATE_HEADSET_CONFIG_FILE = 3;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void deleteConfig(boolean resetPsnt) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DELETE_CONFIG, Boolean.valueOf(resetPsnt)));
        }

        public void updateCtlFile() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_CTL_FILE));
        }

        public void updateHeadsetConfigFile() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_HEADSET_CONFIG_FILE));
        }
    }
}
