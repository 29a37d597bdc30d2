/*
 * Carries the five IVieoListener calls as ParamMessages of family 7728. A Proxy turns a call into
 * a message holding a short ID and its arguments, then passes it to its sink. The Dispatcher,
 * built around a receiver, drops messages of other families and calls the method whose case
 * matches the ID. enable and disable carry no parameters; makeCall carries two, and each call
 * request carries a CallHandle.
 */
package cip.vieo;

import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Hears the video endpoint (Vieo) attached to the phone: it is enabled or disabled, and asks to
 * make, end or answer a call.
 */
public interface IVieoListener extends Interface {

    /**
     * The Dispatcher takes only messages of this family.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // Compared against the incoming message's family, so this must stay distinct from
            // IVieo's 7729.
            return 7728;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            // Lets the message system build this interface's Proxy over a given sink.
            return new Proxy(sink);
        }
    };

    public void enable();

    public void disable();

    /** Makes a call of <i>type</i> to <i>uri</i>. */
    public void makeCall(int type, String uri);

    public void endCall(CallHandle callHandle);

    public void answerCall(CallHandle callHandle);

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        private final IVieoListener receiver;

        public Dispatcher(IVieoListener receiver) {
            this.receiver = receiver;
        }

        public void sinkMessage(Message message) {
            sinkMessage(receiver, message);
        }

        /**
         * Static, so a receiver can handle a message directly. A message of this family that is
         * not a ParamMessage fails at the cast; an unknown ID does nothing.
         */
        public static void sinkMessage(IVieoListener receiver, Message message) {
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            ParamMessage msg = (ParamMessage) message;
            switch (msg.getID()) {
                case Proxy.ID_ENABLE: {
                    receiver.enable();
                    break;
                }
                case Proxy.ID_DISABLE: {
                    receiver.disable();
                    break;
                }
                case Proxy.ID_MAKE_CALL: {
                    // The Proxy boxes the call type into an Integer, so it is unboxed here; param2
                    // holds the URI.
                    receiver.makeCall(((Integer) msg.getParam1()).intValue(), (String) msg.getParam2());
                    break;
                }
                case Proxy.ID_END_CALL: {
                    receiver.endCall((CallHandle) msg.getParam1());
                    break;
                }
                case Proxy.ID_ANSWER_CALL: {
                    receiver.answerCall((CallHandle) msg.getParam1());
                    break;
                }
            }
        }
    }

    /* Proxy */

    public final static class Proxy extends InterfaceProxy implements IVieoListener {

        /**
         * Each ID names one method within this family and must match a case in the Dispatcher, or
         * the call is silently dropped.
         */
        private final static short ID_ENABLE = 1;
        private final static short ID_DISABLE = 2;
        private final static short ID_MAKE_CALL = 3;
        private final static short ID_END_CALL = 4;
        private final static short ID_ANSWER_CALL = 5;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void enable() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ENABLE));
        }

        public void disable() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISABLE));
        }

        public void makeCall(int type, String uri) {
            // ParamMessage parameters are objects, so the int type travels as an Integer.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MAKE_CALL, new Integer(type), uri));
        }

        public void endCall(CallHandle callHandle) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_END_CALL, callHandle));
        }

        public void answerCall(CallHandle callHandle) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ANSWER_CALL, callHandle));
        }

    }
}
