package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener of the SL applications of the application manager (SLApplicationManager.addListener):
 * each application registers its application feature under its application id, and launch and
 * close requests for an id go to the listener that keeps these features.
 */
public interface ISLAppsListener extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against. Messages from any
     * other family are ignored.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_SL_APPS;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * Launch the application.
     *
     * @param appId the application id.
     * @param reason why it is launched (passed to its feature).
     * @param data the data it is launched with, or null.
     */
    public void appLaunch(String appId, int reason, Object data);

    /** Close the application. */
    public void appClose(String appId);

    /** An application registered its application feature. */
    public void appRegister(String appId, Feature feature);

    /** An application went away. */
    public void appUnregister(String appId);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ISLAppsListener listener;

        public Dispatcher(ISLAppsListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(ISLAppsListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_LAUNCH :
                        listener.appLaunch((String) paramMessage.getParam1(),
                                ((Integer) paramMessage.getParam2()).intValue(), paramMessage.getParam3());
                        break;
                    case Proxy.ID_CLOSE :
                        listener.appClose((String) paramMessage.getParam1());
                        break;
                    case Proxy.ID_REGISTER :
                        listener.appRegister((String) paramMessage.getParam1(), (Feature) paramMessage.getParam2());
                        break;
                    case Proxy.ID_UNREGISTER :
                        listener.appUnregister((String) paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ISLAppsListener {

        private static final short ID_LAUNCH = 1;
        private static final short ID_CLOSE = 2;
        private static final short ID_REGISTER = 3;
        private static final short ID_UNREGISTER = 4;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void appLaunch(String appId, int reason, Object data) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_LAUNCH, appId, new Integer(reason), data));
        }

        public void appClose(String appId) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CLOSE, appId));
        }

        public void appRegister(String appId, Feature feature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REGISTER, appId, feature));
        }

        public void appUnregister(String appId) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNREGISTER, appId));
        }
    }
}
