/*
 * Defines the installer service interface and its message transport. Proxy turns each call into a
 * ParamMessage of the installer family sent to a sink, and Dispatcher turns such a message back
 * into a call on a real implementation. The message IDs in Proxy tie each method to its switch
 * case in Dispatcher. The boolean uninstall flag travels boxed as a Boolean and is unboxed on
 * dispatch.
 */
package cip.midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.srvc.Url;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Interface to install/uninstall MIDlet suites
 *
 */
public interface IMIDletInstall extends Interface {

    /**
     * Install the MIDlet suite at the given URL.
     * @param url URL to jad/jar to install
     * @param listener Listener for update notifications
     */
    public void installMIDletSuite(Url url, IMIDletInstallListener listener);
    /**
     * Takes an already parsed service object; the proxy sends it under the retry-install message
     * ID.
     */
    public void installMIDletSuite(XmlServiceObject xmlObj);

    /**
     * Uninstall given MIDlet suite
     * @param midlet MIDlet suite to uninstall
     */
    public void uninstallMIDletSuite(MIDletSuite midlet, boolean verbose);

    // Create singleton FAMILY obj, and define messages this interface allows
    static final MessageFamily FAMILY = new MessageFamily() {
        // Dispatcher compares a message's family ID with this value and ignores messages of any
        // other family.
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_MIDP_INSTALLER;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new IMIDletInstall.Proxy(sink);
        }
    };

    static final class Dispatcher implements MessageSink {
        public Dispatcher(IMIDletInstall listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message msg) {
            Dispatcher.sinkMessage(listener, msg);
        }

        public static void sinkMessage(IMIDletInstall listener,
                Message msg) {
            if (msg.getFamily().getID() == FAMILY.getID()) {
                ParamMessage command = (ParamMessage) msg;
                // Messages whose ID matches none of the cases are dropped silently. The casts
                // assume the params were built by Proxy, in the same order.
                switch (msg.getID()) {
                    case Proxy.ID_INSTALL_MIDLETSUITE:
                        listener.installMIDletSuite((Url)command.getParam1(),
                                (IMIDletInstallListener)command.getParam2());
                        break;
                    case Proxy.ID_RETRY_INSTALL_MIDLETSUITE:
                        listener.installMIDletSuite((XmlServiceObject)command.getParam1());
                        break;
                    case Proxy.ID_UNINSTALL_MIDLETSUITE:
                        listener.uninstallMIDletSuite((MIDletSuite)command.getParam1(),
                                ((Boolean)command.getParam2()).booleanValue());
                        break;
                }
            }
        }
        private final IMIDletInstall listener;
    }

    static final class Proxy extends InterfaceProxy implements IMIDletInstall {
        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void installMIDletSuite(Url url, IMIDletInstallListener listener) {
            getSink().sinkMessage(new ParamMessage
                (FAMILY, this, ID_INSTALL_MIDLETSUITE, url, listener));
        }

        public void uninstallMIDletSuite(MIDletSuite midlet, boolean retry) {
            getSink().sinkMessage(new ParamMessage
                (FAMILY, this, ID_UNINSTALL_MIDLETSUITE, midlet, new Boolean(retry)));
        }

        public void installMIDletSuite(XmlServiceObject xmlObj) {
            getSink().sinkMessage(new ParamMessage
                (FAMILY, this, ID_RETRY_INSTALL_MIDLETSUITE, xmlObj));
        }

        /**
         * These IDs must stay distinct within the family and match the cases in Dispatcher.
         * Changing one on only one side routes calls to the wrong method or drops them.
         */
        private static final short ID_INSTALL_MIDLETSUITE       = 1;
        private static final short ID_UNINSTALL_MIDLETSUITE     = 2;
        private static final short ID_RETRY_INSTALL_MIDLETSUITE = 3;
    }
}
