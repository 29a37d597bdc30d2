/*
 * Carries one-way notifications from a call to the object that presents it, as messages through a
 * sink. Each Proxy method wraps its arguments in a ParamMessage tagged with a method ID, boxing
 * char and boolean, and returns at once with no reply. A Dispatcher checks the family of each
 * message it receives, switches on the ID and calls the matching method on its listener, casting
 * the parameters back in the same order. Proxy and Dispatcher share the ID constants, so a new
 * method needs an ID, a Proxy sender and a Dispatcher case added together.
 */
package cip.callagent;

import cip.app.Feature;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * What a call tells the screen that shows it: status text, softkeys, feature lists, the digits
 * being dialed, and changes of its feature.
 */
public interface ICallListener extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        // The Dispatcher matches incoming messages on this value alone; it differs from the IDs of
        // the other two families in this package, 2572 and 2564.
        public short getID() {
            return 2569;
        }

        // Senders get a Proxy, so each of their calls becomes a message posted to sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };


    /* Methods */

    public void callStatus(CallNumberHandle call, String status);

    public void selectFeatureSet(CallNumberHandle call, Feature[] featureSet);

    public void selectFeatureList(CallNumberHandle call, CallControlFeatureList featureList);

    public void presentAuthorizationRequest(CallNumberHandle call, AuthorizationFeature feature);

    public void startDigitIntercept(CallNumberHandle call);

    public void stopDigitIntercept(CallNumberHandle call);

    /**
     * The char travels boxed as a Character in parameter 2.
     */
    public void addDialCharacter(CallNumberHandle call, char ch);

    public void addDialString(CallNumberHandle call, String str);

    public void removeDialCharacter(CallNumberHandle call);

    public void featureChanged(CallNumberHandle call, Feature feature);

    /**
     * userInvoked travels as Boolean.TRUE or Boolean.FALSE in parameter 2.
     */
    public void activate(CallNumberHandle call, boolean userInvoked);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ICallListener listener;

        public Dispatcher(ICallListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Casts each parameter to the type the Proxy put there; a ParamMessage of this family
         * built with other types throws ClassCastException. Unknown IDs fall through with no
         * effect, and no case sends anything back.
         */
        public static void sinkMessage(ICallListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    // In this family parameter 1 is always the call handle, and parameter 2 holds
                    // the method's second argument if it has one.
                    case Proxy.ID_CALL_STATUS : {
                        listener.callStatus((CallNumberHandle) paramMessage.getParam1(), (String) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_SELECT_FEATURE_SET : {
                        listener.selectFeatureSet((CallNumberHandle) paramMessage.getParam1(), (Feature[]) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_SELECT_FEATURE_LIST : {
                        listener.selectFeatureList((CallNumberHandle) paramMessage.getParam1(), (CallControlFeatureList) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_PRESENT_AUTHORIZATION_REQUEST : {
                        listener.presentAuthorizationRequest((CallNumberHandle) paramMessage.getParam1(), (AuthorizationFeature) paramMessage.getParam2());
                        break;
                    }
                    // One-argument messages: only parameter 1 is read.
                    case Proxy.ID_START_DIGIT_INTERCEPT : {
                        listener.startDigitIntercept((CallNumberHandle) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_STOP_DIGIT_INTERCEPT : {
                        listener.stopDigitIntercept((CallNumberHandle) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_ADD_DIAL_CHARACTER : {
                        // Unboxing assumes a non-null Character, which the Proxy always supplies.
                        listener.addDialCharacter((CallNumberHandle) paramMessage.getParam1(), ((Character) paramMessage.getParam2()).charValue());
                        break;
                    }
                    case Proxy.ID_ADD_DIAL_STRING : {
                        listener.addDialString((CallNumberHandle) paramMessage.getParam1(), (String) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_REMOVE_DIAL_CHARACTER : {
                        listener.removeDialCharacter((CallNumberHandle) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_FEATURE_CHANGED : {
                        listener.featureChanged((CallNumberHandle) paramMessage.getParam1(), (Feature) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_ACTIVATE : {
                        listener.activate((CallNumberHandle) paramMessage.getParam1(), ((Boolean) paramMessage.getParam2()).booleanValue());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ICallListener {

        /**
         * IDs 1 to 11, one per interface method; the Dispatcher's switch uses these same
         * constants.
         */
        private static final short ID_CALL_STATUS = 1;
        private static final short ID_SELECT_FEATURE_SET = 2;
        private static final short ID_SELECT_FEATURE_LIST = 3;
        private static final short ID_PRESENT_AUTHORIZATION_REQUEST = 4;
        private static final short ID_START_DIGIT_INTERCEPT = 5;
        private static final short ID_STOP_DIGIT_INTERCEPT = 6;
        private static final short ID_ADD_DIAL_CHARACTER = 7;
        private static final short ID_ADD_DIAL_STRING = 8;
        private static final short ID_REMOVE_DIAL_CHARACTER = 9;
        private static final short ID_FEATURE_CHANGED = 10;
        private static final short ID_ACTIVATE = 11;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void callStatus(CallNumberHandle call, String status) {
            // Returns as soon as the sink takes the message; whether the listener runs now or
            // later depends on the sink.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATUS, call, status));
        }

        public void selectFeatureSet(CallNumberHandle call, Feature[] featureSet) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_SET, call, featureSet));
        }

        public void selectFeatureList(CallNumberHandle call, CallControlFeatureList featureList) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_LIST, call, featureList));
        }

        public void presentAuthorizationRequest(CallNumberHandle call, AuthorizationFeature feature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PRESENT_AUTHORIZATION_REQUEST, call, feature));
        }

        public void startDigitIntercept(CallNumberHandle call) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_START_DIGIT_INTERCEPT, call));
        }

        public void stopDigitIntercept(CallNumberHandle call) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_DIGIT_INTERCEPT, call));
        }

        public void addDialCharacter(CallNumberHandle call, char ch) {
            // Boxed because message parameters are objects; the Dispatcher unboxes it with
            // charValue.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ADD_DIAL_CHARACTER, call, new Character(ch)));
        }

        public void addDialString(CallNumberHandle call, String str) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ADD_DIAL_STRING, call, str));
        }

        public void removeDialCharacter(CallNumberHandle call) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOVE_DIAL_CHARACTER, call));
        }

        public void featureChanged(CallNumberHandle call, Feature feature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FEATURE_CHANGED, call, feature));
        }

        public void activate(CallNumberHandle call, boolean userInvoked) {
            // Uses the shared Boolean constants instead of a new object per call; the Dispatcher
            // reads the value back with booleanValue.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ACTIVATE, call, userInvoked ? Boolean.TRUE : Boolean.FALSE));
        }

    }
}
