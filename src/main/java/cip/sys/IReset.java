/*
 * Carries reset requests, registration control and reset-listener subscriptions across a message
 * sink instead of as direct calls. Proxy turns each method call into a ParamMessage tagged with
 * FAMILY and a short id, puts any argument in param1 or param2, and hands the message to its sink.
 * Dispatcher does the reverse: it checks the family id, switches on the message id and calls the
 * same method on the real IReset. The id constants in Proxy and the cases and casts in Dispatcher
 * must stay paired, because a mismatch drops or misroutes a call without notice.
 */
package cip.sys;

/**
 * Reset interface.
 */
public interface IReset extends Interface {

    /**
     * Dispatcher compares family ids, not family objects, so any message whose family reports 1541
     * is decoded as a reset message.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 1541;
        }

        // Gives callers a Proxy that turns every IReset call into a message sent to sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    public void loadUpdateResetRequest();

    public void rebootRequest();

    public void factoryResetRequest();

    public void hardResetRequest();

    public void softResetRequest();

    public void powerDownResetRequest();

    public void stopRegistration();

    public void startRegistration();

    public void pauseRegistration();

    public void dualStackPhoneResetRequest(int ipMode);

    public void dhcpRequest(ResetService.DhcpOptions options);

    public void resetReady();

    public void resetComplete();

    public void noReset();

    public void subscribe(IResetListener listener);

    public void unsubscribe(IResetListener listener);

    /**
     * Subscribes a listener; with <i>factoryResetAck</i> true a factory reset waits until the
     * listener calls factoryResetComplete.
     */
    public void subscribe(IResetListener listener, boolean factoryResetAck);

    /** The listener has done its part of a factory reset. */
    public void factoryResetComplete(IResetListener listener);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        /**
         * The real implementation that receives the decoded calls.
         */
        private final IReset listener;

        public Dispatcher(IReset listener) {
            this.listener = listener;
        }

        /**
         * Instance entry point for a queue. The static overload below can be called directly with
         * any IReset implementation.
         */
        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IReset listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                // Every message of this family is assumed to be a ParamMessage, and any other
                // Message type carrying this family id fails here with ClassCastException.
                ParamMessage paramMessage = (ParamMessage) message;
                // Id 9 has no case, and unknown ids are dropped without notice.
                switch (paramMessage.getID()) {
                    case Proxy.ID_HARD_RESET_REQUESTED :
                        listener.hardResetRequest();
                        break;
                    case Proxy.ID_SOFT_RESET_REQUESTED :
                        listener.softResetRequest();
                        break;
                    case Proxy.ID_DHCP_REQUESTED :
                        // param1 holds whatever Proxy.dhcpRequest was given, so it is null when
                        // the caller passed null.
                        listener.dhcpRequest((ResetService.DhcpOptions) paramMessage.getParam1());
                        break;
                    case Proxy.ID_RESET_COMPLETE :
                        listener.resetComplete();
                        break;
                    case Proxy.ID_STOP_REGISTRATION :
                        listener.stopRegistration();
                        break;
                    case Proxy.ID_START_REGISTRATION :
                        listener.startRegistration();
                        break;
                    case Proxy.ID_PAUSE_REGISTRATION :
                        listener.pauseRegistration();
                        break;
                    case Proxy.ID_RESET_READY :
                        listener.resetReady();
                        break;
                    case Proxy.ID_SUBSCRIBE :
                        listener.subscribe((IResetListener) paramMessage.getParam1());
                        break;
                    case Proxy.ID_UNSUBSCRIBE :
                        listener.unsubscribe((IResetListener) paramMessage.getParam1());
                        break;
                    case Proxy.ID_NO_RESET :
                        listener.noReset();
                        break;
                    case Proxy.ID_FACTORY_RESET_REQUESTED :
                        listener.factoryResetRequest();
                        break;
                    case Proxy.ID_LOAD_UPDATE_RESET_REQUESTED :
                        listener.loadUpdateResetRequest();
                        break;
                    case Proxy.ID_DUAL_STACK_RESET_REQUESTED_IPV4 :
                        // Ids 15 and 16 decode to ipMode 0 and 1. Proxy.dualStackPhoneResetRequest
                        // holds the matching encoding.
                        listener.dualStackPhoneResetRequest(0);
                        break;
                    case Proxy.ID_DUAL_STACK_RESET_REQUESTED_IPV6 :
                        listener.dualStackPhoneResetRequest(1);
                        break;
                    case Proxy.ID_POWERDOWN_RESET_REQUESTED :
                        listener.powerDownResetRequest();
                        break;
                    case Proxy.ID_REBOOT_REQUESTED :
                        listener.rebootRequest();
                        break;
                    case Proxy.ID_SUBSCRIBE_ACK :
                        // param2 is the Boolean that Proxy.subscribe(listener, boolean) boxes. A
                        // message carrying a null or non-Boolean param2 would throw here while
                        // unboxing.
                        listener.subscribe((IResetListener) paramMessage.getParam1(),
                                ((Boolean) paramMessage.getParam2()).booleanValue());
                        break;
                    case Proxy.ID_FACTORY_RESET_COMPLETE :
                        listener.factoryResetComplete((IResetListener) paramMessage.getParam1());
                        break;
                }
            }
        }

    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IReset {

        // Msg / Evt Id's
        private static final short ID_HARD_RESET_REQUESTED = 1;
        /**
         * These ids are shared with the Dispatcher switch. Each must stay unique within this
         * family and match the case that decodes it, and id 9 is not assigned.
         */
        private static final short ID_SOFT_RESET_REQUESTED = 2;
        private static final short ID_DHCP_REQUESTED = 3;
        private static final short ID_RESET_COMPLETE = 4;
        private static final short ID_STOP_REGISTRATION = 5;
        private static final short ID_START_REGISTRATION = 6;
        private static final short ID_PAUSE_REGISTRATION = 7;
        private static final short ID_RESET_READY = 8;
        private static final short ID_SUBSCRIBE = 10;
        private static final short ID_UNSUBSCRIBE = 11;
        private static final short ID_NO_RESET = 12;
        private static final short ID_FACTORY_RESET_REQUESTED = 13;
        private static final short ID_LOAD_UPDATE_RESET_REQUESTED = 14;
        private static final short ID_DUAL_STACK_RESET_REQUESTED_IPV4 = 15;
        private static final short ID_DUAL_STACK_RESET_REQUESTED_IPV6 = 16;
        private static final short ID_POWERDOWN_RESET_REQUESTED = 17; 
        private static final short ID_REBOOT_REQUESTED = 18;
        private static final short ID_SUBSCRIBE_ACK = 19;
        private static final short ID_FACTORY_RESET_COMPLETE = 20;
        
        /**
         * sink is passed to InterfaceProxy, and every method below reaches it again through
         * getSink().
         */
        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * Each no-argument method sends only FAMILY, this proxy and its id. The call returns once
         * sinkMessage returns, and nothing comes back to the caller because every method here is
         * void.
         */
        public void loadUpdateResetRequest() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_LOAD_UPDATE_RESET_REQUESTED));
        }

        public void rebootRequest() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REBOOT_REQUESTED));
        }   

        public void factoryResetRequest() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FACTORY_RESET_REQUESTED));
        }

        public void hardResetRequest() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HARD_RESET_REQUESTED));
        }

        public void softResetRequest() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SOFT_RESET_REQUESTED));
        }

        public void powerDownResetRequest() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_POWERDOWN_RESET_REQUESTED));
        }

        public void stopRegistration() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_REGISTRATION));
        }

        public void pauseRegistration() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PAUSE_REGISTRATION));
        }

        public void startRegistration() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_START_REGISTRATION));
        }

        /**
         * ipMode is folded into two ids. 0 sends id 15 and every other value sends id 16, so a
         * caller passing 2 reaches the implementation as 1.
         */
        public void dualStackPhoneResetRequest(int ipMode) {
            if (ipMode == 0) {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DUAL_STACK_RESET_REQUESTED_IPV4));
            } else {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DUAL_STACK_RESET_REQUESTED_IPV6));
            }
        }


        /**
         * options travels as param1 and is cast back by the dispatcher's id 3 case.
         */
        public void dhcpRequest(ResetService.DhcpOptions options) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DHCP_REQUESTED, options));
        }

        public void resetReady() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_READY));
        }

        public void resetComplete() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_COMPLETE));
        }

        /**
         * The listener object itself is the payload in param1, decoded by the id 10 case.
         * unsubscribe does the same with id 11.
         */
        public void subscribe(IResetListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
        }

        public void unsubscribe(IResetListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        public void noReset() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NO_RESET));
        }

        /**
         * The flag is boxed to the shared Boolean constants, so param2 from this method is never
         * null, and the id 19 case unboxes it.
         */
        public void subscribe(IResetListener listener, boolean factoryResetAck) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE_ACK, listener,
                    factoryResetAck ? Boolean.TRUE : Boolean.FALSE));
        }

        /**
         * Carries the listener in param1 for the id 20 case, so the receiving side can tell which
         * listener finished.
         */
        public void factoryResetComplete(IResetListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FACTORY_RESET_COMPLETE, listener));
        }
    }
}
