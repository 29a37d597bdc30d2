/*
 * Defines the call history service so that it can be called through messages. Proxy turns each
 * method call into a ParamMessage of FAMILY that carries a short id and at most one parameter, and
 * hands it to a MessageSink; Dispatcher does the reverse, reading the id and calling the same
 * method on a real implementation. The ids in Proxy and the cases in Dispatcher must stay paired
 * one to one. Int arguments travel boxed as Integer and are unboxed again on the dispatching side.
 */
package cip.callhist;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The call history service: keeps the number of missed calls of each line and tells its
 * listeners of it.
 */
public interface ICallHistory extends Interface {

    /**
     * The family id marks a message as belonging to this interface; Dispatcher acts only on
     * messages whose family has this same id.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 9216;
        }

        // Gives callers a Proxy bound to the sink, through which every method becomes a message.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /** Clears the call history. */
    public void clear();

    /** Tells the listeners of every line that has missed calls how many. */
    public void missedCallNotify();

    /** Removes the call of the id from the history. */
    public void removeCall(Integer id);

    /** Sets the missed calls of a line to none and tells the listeners. */
    public void clearMissedCallCount(int lineIndex);

    /**
     * The listener object itself is carried in the message as its parameter.
     */
    public void addCallHistoryListener(ICallHistoryListener listener);

    public void removeCallHistoryListener(ICallHistoryListener listener);

    /** Sets the missed calls of a line to none, telling no listener. */
    public void clearMissedCall(int lineInstance);

    /** Copies the missed calls of a line to the next line. */
    public void moveMissedCallBackward(int lineInstance);

    /** Copies the missed calls of the next line to a line. */
    public void moveMissedCallForward(int lineInstance);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        /**
         * The real implementation that receives the calls decoded from messages.
         */
        private final ICallHistory listener;

        public Dispatcher(ICallHistory listener) {
            this.listener = listener;
        }

        /**
         * Delegates to the static form, which code holding an implementation but no Dispatcher can
         * call directly.
         */
        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(ICallHistory listener, Message message) {
            // Families are compared by id, not by object, and messages of any other family are
            // passed over without action.
            if (message.getFamily().getID() == FAMILY.getID()) {
                // The cast relies on every message of this family being a ParamMessage, which
                // holds for all the messages Proxy builds.
                ParamMessage paramMessage = (ParamMessage) message;
                // An id with no case falls through the switch and nothing is called.
                switch (paramMessage.getID()) {
                    case Proxy.ID_CLEAR :
                        listener.clear();
                        break;
                    case Proxy.ID_MISSED_CALL_NOTIFY :
                        listener.missedCallNotify();
                        break;
                    case Proxy.ID_REMOVE_CALL :
                        listener.removeCall((Integer) paramMessage.getParam1());
                        break;
                    case Proxy.ID_CLEAR_MISSED_CALL_COUNT :
                        // The boxed Integer is unwrapped here; a null parameter would throw
                        // NullPointerException.
                        listener.clearMissedCallCount(((Integer) paramMessage.getParam1()).intValue());
                        break;
                    case Proxy.ID_ADD_LISTENER :
                        listener.addCallHistoryListener((ICallHistoryListener) paramMessage.getParam1());
                        break;
                    case Proxy.ID_REMOVE_LISTENER :
                        listener.removeCallHistoryListener((ICallHistoryListener) paramMessage.getParam1());
                        break;
                    case Proxy.ID_CLEAR_MISSED_CALL :
                        listener.clearMissedCall(((Integer) paramMessage.getParam1()).intValue());
                        break;
                    case Proxy.ID_MOVE_MISSED_CALL_BACKWARD :
                        listener.moveMissedCallBackward(((Integer) paramMessage.getParam1()).intValue());
                        break;
                    case Proxy.ID_MOVE_MISSED_CALL_FORWARD :
                        listener.moveMissedCallForward(((Integer) paramMessage.getParam1()).intValue());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ICallHistory {

        /**
         * Ids 1 to 9 are unique within the family; changing one here without the matching
         * Dispatcher case would route the message to the wrong method or to none.
         */
        private static final short ID_CLEAR = 1;
        private static final short ID_MISSED_CALL_NOTIFY = 2;
        private static final short ID_REMOVE_CALL = 3;
        private static final short ID_CLEAR_MISSED_CALL_COUNT = 4;
        private static final short ID_ADD_LISTENER = 5;
        private static final short ID_REMOVE_LISTENER = 6;
        private static final short ID_CLEAR_MISSED_CALL = 7;
        private static final short ID_MOVE_MISSED_CALL_BACKWARD = 8;
        private static final short ID_MOVE_MISSED_CALL_FORWARD = 9;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void clear() {
            // Calls without arguments build a message that has an id and no parameter.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CLEAR));
        }

        public void missedCallNotify() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MISSED_CALL_NOTIFY));
        }

        public void removeCall(Integer id) {
            // The Integer id is sent as given, without copying or boxing.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOVE_CALL, id));
        }

        public void clearMissedCallCount(int lineIndex) {
            // The int is boxed because a message parameter is an object; the Dispatcher unboxes it
            // again.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CLEAR_MISSED_CALL_COUNT, new Integer(lineIndex)));
        }

        public void addCallHistoryListener(ICallHistoryListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ADD_LISTENER, listener));
        }

        public void removeCallHistoryListener(ICallHistoryListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOVE_LISTENER, listener));
        }

        public void clearMissedCall(int lineInstance) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CLEAR_MISSED_CALL, new Integer(lineInstance)));
        }

        public void moveMissedCallBackward(int lineInstance) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOVE_MISSED_CALL_BACKWARD, new Integer(lineInstance)));
        }

        public void moveMissedCallForward(int lineInstance) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOVE_MISSED_CALL_FORWARD, new Integer(lineInstance)));
        }
    }
}
