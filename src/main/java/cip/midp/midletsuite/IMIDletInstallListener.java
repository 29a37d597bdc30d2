package cip.midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Call-back interface used during MIDlet suite installation
 * to prompt the user and to report progress.
 *
 */
public interface IMIDletInstallListener extends Interface {
    // Create singleton FAMILY obj, and define messages this interface allows
    static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // Family number checked by Dispatcher; install requests use the separate family of
            // IMIDletInstall.
            return PackageConstants.MESSAGE_FAMILY_MIDP_INSTALLER_LISTENER;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new IMIDletInstallListener.Proxy(sink);
        }
    };

    /**
     * Installer status values
     */
    public static final int STATUS_COMPARING_INSTALLED_VERSION_WITH_CONFIG_VERSION = 0;
    public static final int STATUS_DOWNLOADING_JAD = 1;
    public static final int STATUS_DOWNLOADING_JAR = 2;
    public static final int STATUS_VERIFYING_SUITE = 3;
    public static final int STATUS_STORING_SUITE = 4;
    public static final int STATUS_SENDING_INSTALL_NOTIFY = 5;
    /**
     * No constant here takes the values 6 or 7.
     */
    public static final int STATUS_INSTALL_ERROR = 8;
    public static final int STATUS_INSTALL_CANCELLED = 9;
    public static final int STATUS_SENDING_DELETE_NOTIFY = 10;
    public static final int STATUS_INSTALL_COMPLETE = 11;

    /**
     * Prompt the user during installation
     * @param state Current install state
     */
    public void promptUser(InstallState state);

    /**
     * Update UI status regarding a specific MIDlet suite
     * @param progressID Current progress (stage) on the MIDlet suite
     *        (One of STATUS_* values as defined above)
     * @param serviceObj Service object of the MIDlet suite
     */
    public void updateStatus(int progressID, XmlServiceObject serviceObj);

    /**
     * Signal that installation of MIDlet suite is complete
     * @param suite Newly installed/updated MIDlet suite
     * @param serviceObj Service object of the MIDlet suite
     */
    public void installComplete(MIDletSuite suite, XmlServiceObject serviceObj);

    /**
     * Nested static class providing a dispatcher to convert Messages into method
     * calls on implementations of IMIDletInstallListener.
     */
    static final class Dispatcher implements MessageSink {

        /**
         * Wraps an implementation so it can receive the messages that Proxy produces.
         */
        public Dispatcher(IMIDletInstallListener listener) {
            this.listener = listener;
        }

        /**
         * Implementation of MessageSink interface
         * @param message Incoming messages to convert to method calls
         */
        public void sinkMessage(Message message) {
            // Delegates to the static helper, which does the family check and the method mapping.
            sinkMessage(listener, message);
        }

        /**
         * Convert incoming messages into method calls on the specified
         * implementation of IMIDletInstallListener.
         * @param listener Implementation to call methods on
         * @param message Message to convert
         */
        private static void sinkMessage(IMIDletInstallListener listener,
                Message message) {
            // Messages from other families are dropped, and unknown IDs fall through the switch.
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage command = (ParamMessage) message;
                switch (message.getID()) {
                    case Proxy.ID_PROMPT_USER_EVENT:
                        listener.promptUser((InstallState)command.getParam1());
                        break;
                    case Proxy.ID_UPDATE_STATUS_EVENT:
                        // The progress ID arrives boxed as an Integer from Proxy.updateStatus; a
                        // null would throw on unboxing.
                        listener.updateStatus(((Integer)command.getParam1()).intValue(), (XmlServiceObject)command.getParam2());
                        break;
                    case Proxy.ID_INSTALL_COMPLETE_EVENT:
                        listener.installComplete((MIDletSuite)command.getParam1(), (XmlServiceObject)command.getParam2());
                        break;
                }
            }
        }
        private final IMIDletInstallListener listener;
    }

    /**
     * Proxy class used to pass messages to a MessageQueueManager
     */
    static final class Proxy extends InterfaceProxy implements IMIDletInstallListener {
        /**
         * Every call on this proxy becomes a ParamMessage handed to the given sink.
         */
        public Proxy(MessageSink sink) {
            super(sink);
        }

        // Define proxy methods (methods from interface)
        public void promptUser(InstallState state) {
            // The InstallState object itself is passed on, so the receiver can answer through
            // continueInstall or abortInstall.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROMPT_USER_EVENT, state));
        }

        // Define proxy methods (methods from interface)
        public void updateStatus(int progressID, XmlServiceObject serviceObj) {
            // The int is boxed because message parameters are objects.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_STATUS_EVENT, new Integer(progressID), serviceObj));
        }

        // Define proxy methods (methods from interface)
        public void installComplete(MIDletSuite suite, XmlServiceObject serviceObj) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_INSTALL_COMPLETE_EVENT, suite, serviceObj));
        }

        // Map messages to methods
        private static final short ID_PROMPT_USER_EVENT         = 0x1;
        private static final short ID_UPDATE_STATUS_EVENT       = 0x2;
        /**
         * These IDs must match the cases in Dispatcher and stay distinct within this family.
         */
        private static final short ID_INSTALL_COMPLETE_EVENT    = 0x3;
    }
}
