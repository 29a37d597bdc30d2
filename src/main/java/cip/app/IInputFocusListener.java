package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener of an application's input focus. The application manager tells the application when
 * it is getting the focus, has got it, has lost it, did not get it, or was minimized. An
 * application that loses the focus answers with Application.yieldFocus or noYieldFocus.
 */
public interface IInputFocusListener extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against. Messages from any
     * other family are ignored.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_INPUT_FOCUS;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /** The application is about to get the focus. */
    public void gettingFocus(ApplicationEnvironment environment);

    /** The application has got the focus. */
    public void gotFocus(ApplicationEnvironment environment);

    /**
     * The application is losing the focus.
     *
     * @param lostCause the focus type of the change (Application.DEMAND_FOCUS or REQUEST_FOCUS).
     */
    public void lostFocus(ApplicationEnvironment environment, int lostCause);

    /** The application did not get the focus it was raised for. */
    public void noGotFocus(ApplicationEnvironment environment);

    /** The application was minimized. */
    public void minimized(ApplicationEnvironment environment);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IInputFocusListener listener;

        public Dispatcher(IInputFocusListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IInputFocusListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                ApplicationEnvironment environment = (ApplicationEnvironment) paramMessage.getParam1();
                switch (paramMessage.getID()) {
                    case Proxy.ID_GETTING_FOCUS :
                        listener.gettingFocus(environment);
                        break;
                    case Proxy.ID_GOT_FOCUS :
                        listener.gotFocus(environment);
                        break;
                    case Proxy.ID_LOST_FOCUS :
                        listener.lostFocus(environment, ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    case Proxy.ID_NO_GOT_FOCUS :
                        listener.noGotFocus(environment);
                        break;
                    case Proxy.ID_MINIMIZED :
                        listener.minimized(environment);
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IInputFocusListener {

        private static final short ID_GETTING_FOCUS = 1;
        private static final short ID_GOT_FOCUS = 2;
        private static final short ID_LOST_FOCUS = 3;
        private static final short ID_NO_GOT_FOCUS = 4;
        private static final short ID_MINIMIZED = 5;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void gettingFocus(ApplicationEnvironment environment) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_GETTING_FOCUS, environment));
        }

        public void gotFocus(ApplicationEnvironment environment) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_GOT_FOCUS, environment));
        }

        /**
         * The cause travels boxed as param2.
         */
        public void lostFocus(ApplicationEnvironment environment, int lostCause) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_LOST_FOCUS, environment, new Integer(lostCause)));
        }

        public void noGotFocus(ApplicationEnvironment environment) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NO_GOT_FOCUS, environment));
        }

        public void minimized(ApplicationEnvironment environment) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MINIMIZED, environment));
        }
    }
}
