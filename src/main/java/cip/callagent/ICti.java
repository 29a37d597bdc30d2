/*
 * Sends dialing requests to the call agent as one-way messages through a sink. Each Proxy method
 * boxes its int arguments as Integer, packs them with a method ID into a ParamMessage and returns
 * without waiting. On the receiving side the Dispatcher checks the family, switches on the ID and
 * calls the same overload on its listener. Overloads that share a name each get their own ID,
 * because the Dispatcher picks the method by ID and not by parameter types. register hands over an
 * ICtiListener.Proxy, which is itself a message sender.
 */
package cip.callagent;

import cip.push.PendingElement;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The dialing service of the call agent for other applications (computer telephony): place a
 * call on the off-hook line, a line named by its directory number or instance, and tell what to
 * do with the call in progress (CtiDispatchFeature). The result comes back to the registered
 * ICtiListener.
 */
public interface ICti extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        // The Dispatcher matches on this value alone; 2564 differs from the other families in this
        // package.
        public short getID() {
            return 2564;
        }

        // Senders get a Proxy, so each call becomes a message posted to sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * What to do with the call in progress before the new one is placed.
     */
    public static final class CtiDispatchFeature {
        public static final CtiDispatchFeature CALL_DISPATCH_HOLD = new CtiDispatchFeature("HOLD");
        public static final CtiDispatchFeature CALL_DISPATCH_END = new CtiDispatchFeature("END");
        public static final CtiDispatchFeature CALL_DISPATCH_CONFRENCE = new CtiDispatchFeature("CONFERENCE");
        public static final CtiDispatchFeature CALL_DISPATCH_TRANSFER = new CtiDispatchFeature("TRANSFER");

        /**
         * Used only by toString; it plays no part in equality.
         */
        private final String name;

        private CtiDispatchFeature(String name) {
            this.name = name;
        }

        /**
         * Gives the readable name, for example "HOLD" for CALL_DISPATCH_HOLD.
         */
        public String toString() {
            return name;
        }
    }


    /* Methods */

    public void register(ICtiListener.Proxy listener);

    /**
     * Like register, takes an ICtiListener.Proxy, so anything sent to that listener goes out as
     * messages through the proxy's own sink.
     */
    public void unregister(ICtiListener.Proxy listener);

    public void call(String destination);

    /**
     * Overloads with the same number of parameters, such as call(String, CtiDispatchFeature) and
     * call(String, String), are told apart only by their message IDs.
     */
    public void call(String destination, ICti.CtiDispatchFeature feature);

    public void call(String lineDN, String destination);

    /**
     * lineInstance is boxed as an Integer in parameter 1, and the Dispatcher unboxes it before
     * calling this overload.
     */
    public void call(int lineInstance, String number);

    public void call(String lineDN, String destination, ICti.CtiDispatchFeature feature);

    public void callEnbloc(String dialString);

    public void callEnbloc(String dialString, ICti.CtiDispatchFeature feature);

    public void callEnbloc(String dn, String dialString);

    public void callEnbloc(int line, String dialString);

    public void callEnbloc(String dn, String dialString, ICti.CtiDispatchFeature feature);

    public void callEnblocOnLine(int lineId, String dialString);

    /**
     * isExternalAppUI and audibleFeedback are ints, and each is boxed as an Integer in its own
     * parameter slot.
     */
    public void externalAppCall(String destinationAddress, String externalAppId, int isExternalAppUI, int audibleFeedback);

    public void externalAppCall(String destinationAddress, int lineInstance, String externalAppId, int isExternalAppUI, int audibleFeedback);

    public void externalAppQuickCall(String destinationAddress, int lineInstance, String externalAppId, int isExternalAppUI, int audibleFeedback);

    /**
     * Five arguments, read back from slots one to five; the Dispatcher only casts popElement to
     * PendingElement and does not look inside it.
     */
    public void externalAppSendDigits(String dtmfSequence, String externalAppId, int audibleFeedback, String requestId, PendingElement popElement);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ICti listener;

        public Dispatcher(ICti listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Each case casts the parameters back in the order the matching Proxy method stored them.
         * An ID missing from the switch is ignored, a wrongly typed parameter throws
         * ClassCastException, and nothing goes back to the sender.
         */
        public static void sinkMessage(ICti listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    case Proxy.ID_REGISTER : {
                        listener.register((ICtiListener.Proxy) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_UNREGISTER : {
                        listener.unregister((ICtiListener.Proxy) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_CALL : {
                        listener.call((String) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_CALL_2 : {
                        listener.call((String) paramMessage.getParam1(), (ICti.CtiDispatchFeature) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_CALL_3 : {
                        listener.call((String) paramMessage.getParam1(), (String) paramMessage.getParam2());
                        break;
                    }
                    // Has the same two-parameter shape as ID_CALL_3 but with an Integer first,
                    // which is why it has a separate ID.
                    case Proxy.ID_CALL_4 : {
                        listener.call(((Integer) paramMessage.getParam1()).intValue(), (String) paramMessage.getParam2());
                        break;
                    }
                    // lineDN, destination and the dispatch feature are read from slots one to
                    // three.
                    case Proxy.ID_CALL_5 : {
                        listener.call((String) paramMessage.getParam1(), (String) paramMessage.getParam2(), (ICti.CtiDispatchFeature) paramMessage.getParam3());
                        break;
                    }
                    case Proxy.ID_CALL_ENBLOC : {
                        listener.callEnbloc((String) paramMessage.getParam1());
                        break;
                    }
                    // The dispatch feature in slot 2 sets this apart from ID_CALL_ENBLOC_3, whose
                    // slot 2 is a String.
                    case Proxy.ID_CALL_ENBLOC_2 : {
                        listener.callEnbloc((String) paramMessage.getParam1(), (ICti.CtiDispatchFeature) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_CALL_ENBLOC_3 : {
                        listener.callEnbloc((String) paramMessage.getParam1(), (String) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_CALL_ENBLOC_4 : {
                        listener.callEnbloc(((Integer) paramMessage.getParam1()).intValue(), (String) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_CALL_ENBLOC_5 : {
                        listener.callEnbloc((String) paramMessage.getParam1(), (String) paramMessage.getParam2(), (ICti.CtiDispatchFeature) paramMessage.getParam3());
                        break;
                    }
                    // Same argument types as ID_CALL_ENBLOC_4, yet dispatched to callEnblocOnLine,
                    // so the two stay distinct only through their IDs.
                    case Proxy.ID_CALL_ENBLOC_ON_LINE : {
                        listener.callEnblocOnLine(((Integer) paramMessage.getParam1()).intValue(), (String) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_EXTERNAL_APP_CALL : {
                        listener.externalAppCall((String) paramMessage.getParam1(), (String) paramMessage.getParam2(), ((Integer) paramMessage.getParam3()).intValue(), ((Integer) paramMessage.getParam4()).intValue());
                        break;
                    }
                    // Unlike ID_EXTERNAL_APP_CALL, the Integer line instance sits in slot 2, which
                    // pushes the app id and both int flags one slot later.
                    case Proxy.ID_EXTERNAL_APP_CALL_2 : {
                        listener.externalAppCall((String) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue(), (String) paramMessage.getParam3(), ((Integer) paramMessage.getParam4()).intValue(), ((Integer) paramMessage.getParam5()).intValue());
                        break;
                    }
                    // Same parameter layout as ID_EXTERNAL_APP_CALL_2; only the ID selects
                    // externalAppQuickCall instead.
                    case Proxy.ID_EXTERNAL_APP_QUICK_CALL : {
                        listener.externalAppQuickCall((String) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue(), (String) paramMessage.getParam3(), ((Integer) paramMessage.getParam4()).intValue(), ((Integer) paramMessage.getParam5()).intValue());
                        break;
                    }
                    case Proxy.ID_EXTERNAL_APP_SEND_DIGITS : {
                        listener.externalAppSendDigits((String) paramMessage.getParam1(), (String) paramMessage.getParam2(), ((Integer) paramMessage.getParam3()).intValue(), (String) paramMessage.getParam4(), (PendingElement) paramMessage.getParam5());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ICti {

        /**
         * IDs 1 to 17, one per interface method, each overload included. Sender and switch both
         * use these constants, so changing a value here changes both at once.
         */
        private static final short ID_REGISTER = 1;
        private static final short ID_UNREGISTER = 2;
        private static final short ID_CALL = 3;
        private static final short ID_CALL_2 = 4;
        private static final short ID_CALL_3 = 5;
        private static final short ID_CALL_4 = 6;
        private static final short ID_CALL_5 = 7;
        private static final short ID_CALL_ENBLOC = 8;
        private static final short ID_CALL_ENBLOC_2 = 9;
        private static final short ID_CALL_ENBLOC_3 = 10;
        private static final short ID_CALL_ENBLOC_4 = 11;
        private static final short ID_CALL_ENBLOC_5 = 12;
        private static final short ID_CALL_ENBLOC_ON_LINE = 13;
        private static final short ID_EXTERNAL_APP_CALL = 14;
        private static final short ID_EXTERNAL_APP_CALL_2 = 15;
        private static final short ID_EXTERNAL_APP_QUICK_CALL = 16;
        private static final short ID_EXTERNAL_APP_SEND_DIGITS = 17;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void register(ICtiListener.Proxy listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REGISTER, listener));
        }

        public void unregister(ICtiListener.Proxy listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNREGISTER, listener));
        }

        /**
         * Each sender returns as soon as the sink takes the message.
         */
        public void call(String destination) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL, destination));
        }

        public void call(String destination, ICti.CtiDispatchFeature feature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_2, destination, feature));
        }

        public void call(String lineDN, String destination) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_3, lineDN, destination));
        }

        public void call(int lineInstance, String number) {
            // Boxing the line instance here matches the intValue unboxing in the Dispatcher.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_4, new Integer(lineInstance), number));
        }

        public void call(String lineDN, String destination, ICti.CtiDispatchFeature feature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_5, lineDN, destination, feature));
        }

        public void callEnbloc(String dialString) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_ENBLOC, dialString));
        }

        public void callEnbloc(String dialString, ICti.CtiDispatchFeature feature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_ENBLOC_2, dialString, feature));
        }

        public void callEnbloc(String dn, String dialString) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_ENBLOC_3, dn, dialString));
        }

        public void callEnbloc(int line, String dialString) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_ENBLOC_4, new Integer(line), dialString));
        }

        public void callEnbloc(String dn, String dialString, ICti.CtiDispatchFeature feature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_ENBLOC_5, dn, dialString, feature));
        }

        public void callEnblocOnLine(int lineId, String dialString) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_ENBLOC_ON_LINE, new Integer(lineId), dialString));
        }

        public void externalAppCall(String destinationAddress, String externalAppId, int isExternalAppUI, int audibleFeedback) {
            // Four slots: destination, app id, then the two ints boxed as Integer.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_EXTERNAL_APP_CALL, destinationAddress, externalAppId, new Integer(isExternalAppUI), new Integer(audibleFeedback)));
        }

        public void externalAppCall(String destinationAddress, int lineInstance, String externalAppId, int isExternalAppUI, int audibleFeedback) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_EXTERNAL_APP_CALL_2, destinationAddress, new Integer(lineInstance), externalAppId, new Integer(isExternalAppUI), new Integer(audibleFeedback)));
        }

        public void externalAppQuickCall(String destinationAddress, int lineInstance, String externalAppId, int isExternalAppUI, int audibleFeedback) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_EXTERNAL_APP_QUICK_CALL, destinationAddress, new Integer(lineInstance), externalAppId, new Integer(isExternalAppUI), new Integer(audibleFeedback)));
        }

        public void externalAppSendDigits(String dtmfSequence, String externalAppId, int audibleFeedback, String requestId, PendingElement popElement) {
            // Mixed types in slots one to five; their order here must match the casts in the
            // Dispatcher's ID_EXTERNAL_APP_SEND_DIGITS case.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_EXTERNAL_APP_SEND_DIGITS, dtmfSequence, externalAppId, new Integer(audibleFeedback), requestId, popElement));
        }

    }
}
