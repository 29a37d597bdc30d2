/*
 * Carries the application manager's notifications about applications as messages. A Proxy packs
 * each listener call into a ParamMessage of this family, with a numeric ID and the arguments as
 * parameters, and passes it to its MessageSink. Dispatcher, at the receiving end, matches the
 * family, switches on the ID and calls the real listener with the parameters cast back. Primitive
 * arguments are boxed into Boolean and Integer on the way out and unboxed on the way in. Adding a
 * method needs a new ID, a Proxy method and a Dispatcher case.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.StringEnum;

/**
 * Listener of the applications the application manager runs: registration, raising, changes of
 * the active state and of the application state (normal or alerting).
 */
public interface IApplicationListener extends Interface {

    /**
     * FAMILY is how a message is recognised as one of these notifications; its createProxy wraps a
     * sink so that senders can call it as an IApplicationListener.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_APPLICATION;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * Why an application became active or inactive.
     */
    public static final class ActiveStateChangeCause extends StringEnum {

        /** The application became active. */
        public static final ActiveStateChangeCause ACTIVE = new ActiveStateChangeCause("Active");
        /** A feature (soft key) made the application inactive. */
        public static final ActiveStateChangeCause FEATURE_INACTIVE = new ActiveStateChangeCause("FeatureInactive");
        /** A dial feature made the application inactive. */
        public static final ActiveStateChangeCause DIAL_FEATURE_INACTIVE = new ActiveStateChangeCause("DialFeatureInactive");
        /** An application key made the application inactive. */
        public static final ActiveStateChangeCause APPLICATION_KEY_INACTIVE = new ActiveStateChangeCause("ApplicationKeyInactive");
        /** The user left the application (exit). */
        public static final ActiveStateChangeCause EXIT_INACTIVE = new ActiveStateChangeCause("ExitInactive");
        /** A URI made the application inactive. */
        public static final ActiveStateChangeCause URI_INACTIVE = new ActiveStateChangeCause("UriInactive");

        /**
         * Being private, the constructor limits the causes to the six constants declared above.
         */
        private ActiveStateChangeCause(String id) {
            super(id);
        }
    }

    /* Methods */

    /** An application registered with the application manager. */
    public void applicationRegistered(ApplicationEnvironment environment);

    /** An application left the application manager. */
    public void applicationUnregistered(ApplicationEnvironment environment);

    /**
     * The focus moved.
     *
     * @param lowered the environment that had the focus, or null.
     * @param raised the environment that has it now.
     */
    public void applicationRaised(ApplicationEnvironment lowered, ApplicationEnvironment raised);

    /** An application became active or inactive. */
    public void applicationActiveStateChanged(ApplicationEnvironment environment, boolean active,
            ActiveStateChangeCause cause);

    /** A feature was invoked while its application stays inactive. */
    public void applicationStaysInactive(ApplicationEnvironment environment);

    /**
     * The application state changed (Application.STATE_NORMAL or STATE_ALERTING).
     */
    public void applicationStateChanged(ApplicationEnvironment environment, int state);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IApplicationListener listener;

        /**
         * Wraps one listener so it can be registered wherever a MessageSink is expected.
         */
        public Dispatcher(IApplicationListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Static, so a caller can route a message to any listener without building a Dispatcher. A
         * message of another family, or with an ID no case names, is ignored; one of this family
         * is taken to be a ParamMessage.
         */
        public static void sinkMessage(IApplicationListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_REGISTERED :
                        listener.applicationRegistered((ApplicationEnvironment) paramMessage.getParam1());
                        break;
                    case Proxy.ID_UNREGISTERED :
                        listener.applicationUnregistered((ApplicationEnvironment) paramMessage.getParam1());
                        break;
                    case Proxy.ID_RAISED :
                        // The parameter order matches Proxy.applicationRaised: first the lowered
                        // environment, which may be null, then the raised one.
                        listener.applicationRaised((ApplicationEnvironment) paramMessage.getParam1(),
                                (ApplicationEnvironment) paramMessage.getParam2());
                        break;
                    case Proxy.ID_ACTIVE_STATE_CHANGED :
                        // The active flag arrives boxed as a Boolean in the second parameter and
                        // the cause in the third; a different order in Proxy would make these
                        // casts fail.
                        listener.applicationActiveStateChanged((ApplicationEnvironment) paramMessage.getParam1(),
                                ((Boolean) paramMessage.getParam2()).booleanValue(),
                                (ActiveStateChangeCause) paramMessage.getParam3());
                        break;
                    case Proxy.ID_STAYS_INACTIVE :
                        listener.applicationStaysInactive((ApplicationEnvironment) paramMessage.getParam1());
                        break;
                    case Proxy.ID_STATE_CHANGED :
                        // The state arrives as an Integer: a call with state 1 sends new
                        // Integer(1), and intValue turns it back into 1.
                        listener.applicationStateChanged((ApplicationEnvironment) paramMessage.getParam1(),
                                ((Integer) paramMessage.getParam2()).intValue());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IApplicationListener {

        /**
         * Each ID names one method, and Dispatcher's switch reads the values 1 to 6 back, so they
         * must stay unique and the same on both sides.
         */
        private static final short ID_REGISTERED = 1;
        private static final short ID_UNREGISTERED = 2;
        private static final short ID_RAISED = 3;
        private static final short ID_ACTIVE_STATE_CHANGED = 4;
        private static final short ID_STAYS_INACTIVE = 5;
        private static final short ID_STATE_CHANGED = 6;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void applicationRegistered(ApplicationEnvironment environment) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REGISTERED, environment));
        }

        public void applicationUnregistered(ApplicationEnvironment environment) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNREGISTERED, environment));
        }

        public void applicationRaised(ApplicationEnvironment lowered, ApplicationEnvironment raised) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RAISED, lowered, raised));
        }

        public void applicationActiveStateChanged(ApplicationEnvironment environment, boolean active,
                ActiveStateChangeCause cause) {
            // The boolean is wrapped because message parameters are objects; Dispatcher unboxes it
            // again.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ACTIVE_STATE_CHANGED, environment,
                    new Boolean(active), cause));
        }

        public void applicationStaysInactive(ApplicationEnvironment environment) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STAYS_INACTIVE, environment));
        }

        public void applicationStateChanged(ApplicationEnvironment environment, int state) {
            // The state is boxed as an Integer for the same reason, and Dispatcher reads it back
            // with intValue.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATE_CHANGED, environment, new Integer(state)));
        }
    }
}
