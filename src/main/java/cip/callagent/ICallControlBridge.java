/*
 * Lets one call control put a yes-or-no question to another through a message sink and block until
 * the reply comes. A Proxy method packs the timeout, and for ringerUpdate also the ringer flag,
 * into a ResultMessage. It hands the message to its sink and then waits on that same message. On
 * the receiving side a Dispatcher matches the family and message ID, calls the same method on its
 * listener, and writes the Boolean reply into the ResultMessage, which wakes the waiting caller.
 * When the listener throws, nothing is written, and the caller runs out its whole timeout.
 */
package cip.callagent;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * Questions one call control asks the other (the phone's call control and the mobile phone's)
 * before it acts: each waits at most <i>timeout</i> milliseconds for the answer, and throws
 * CallControlBridgeException when none comes in time.
 */
public interface ICallControlBridge extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        // The Dispatcher compares only this number, so another family returning the same ID would
        // be dispatched as this one.
        public short getID() {
            return 2572;
        }

        // Senders get a typed ICallControlBridge whose calls turn into messages for the given
        // sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };


    /* Methods */

    public boolean waitingToStartNewCall(int timeout)
            throws CallControlBridgeException, MethodCanceledException;

    public boolean hasActiveCall(int timeout)
            throws CallControlBridgeException, MethodCanceledException;

    public boolean hasRingInCall(int timeout)
            throws CallControlBridgeException, MethodCanceledException;

    public boolean hasFakeHoldCall(int timeout)
            throws CallControlBridgeException, MethodCanceledException;

    public boolean hasResumingCall(int timeout)
            throws CallControlBridgeException, MethodCanceledException;

    /**
     * Makes the same round trip as the queries above, with isRinger carried as Boolean.TRUE or
     * Boolean.FALSE in parameter 2; the result is whatever boolean the listener answers.
     */
    public boolean ringerUpdate(int timeout, boolean isRinger)
            throws CallControlBridgeException, MethodCanceledException;

    /**
     * A message that carries the answer of a method with a result back to the caller, which waits
     * for it.
     */
    static final class ResultMessage extends ParamMessage {

        /**
         * Holds the reply and is also the lock and wait/notify monitor that waitResult and answer
         * share.
         */
        final InterfaceMethodResult result = new InterfaceMethodResult();
        /**
         * Set only by answer, and read and written only while holding the lock on result. Because
         * waitResult tests it before waiting, a reply that arrives before the caller starts to
         * wait is not lost. This happens, for instance, when the sink delivers on the calling
         * thread.
         */
        private boolean answered;

        /**
         * Stores params[0] as parameter 1, params[1] as parameter 2 and so on, which is the
         * numbering the Dispatcher reads back with getParam1 and getParam2.
         */
        ResultMessage(Object source, short id, Object[] params) {
            super(FAMILY, source, id);
            for (int i = 0; i < params.length; i++) {
                setParam(i + 1, params[i]);
            }
        }

        /**
         * Waits at most <i>timeout</i> milliseconds for the answer.
         */
        Object waitResult(int timeout) throws CallControlBridgeException {
            // A fixed deadline, so time spent in earlier wakeups counts against the total: with a
            // timeout of 500 and a wakeup after 200 ms, the next wait lasts 300 ms.
            long end = System.currentTimeMillis() + timeout;
            synchronized (result) {
                while (!answered) {
                    // Recomputed on each pass because wait can return before the deadline with no
                    // answer yet, for example after a spurious wakeup.
                    long left = end - System.currentTimeMillis();
                    // Also keeps the loop from calling wait(0), which in Java waits with no limit;
                    // a timeout of zero or less therefore fails at once unless the answer is
                    // already in.
                    if (left <= 0) {
                        throw new CallControlBridgeException("no answer in " + timeout + " ms");
                    }
                    try {
                        result.wait(left);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early and reaches the caller as the same
                        // exception type as a timeout.
                        throw new CallControlBridgeException("interrupted");
                    }
                }
            }
            return result.getResult();
        }

        /**
         * Called by the Dispatcher. Storing the value, setting the flag and waking waiters happen
         * under one lock, so waitResult sees either no answer or a complete one.
         */
        void answer(Object value) {
            synchronized (result) {
                result.setResult(value);
                answered = true;
                result.notifyAll();
            }
        }
    }

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ICallControlBridge listener;

        public Dispatcher(ICallControlBridge listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Static, so a caller can route a message to any listener without building a Dispatcher. A
         * message of this family that is not a ParamMessage fails the cast below, and an ID the
         * switch does not list is dropped silently.
         */
        public static void sinkMessage(ICallControlBridge listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    // Each case unboxes the Integer timeout from parameter 1, runs the listener's
                    // method, and turns its boolean into a shared Boolean constant for the reply.
                    case Proxy.ID_WAITING_TO_START_NEW_CALL : {
                        Object answer;
                        try {
                            answer = listener.waitingToStartNewCall(((Integer) paramMessage.getParam1()).intValue()) ? Boolean.TRUE : Boolean.FALSE;
                        } catch (CallControlBridgeException e) {
                            // No answer: the caller gives up after its timeout.
                            break;
                        } catch (MethodCanceledException e) {
                            // A cancelled listener method is handled exactly like a failed one:
                            // the case is left without calling answer.
                            break;
                        }
                        // Only a ResultMessage has a caller waiting on it; a plain ParamMessage of
                        // this family is still served, but its answer is discarded.
                        if (paramMessage instanceof ResultMessage) {
                            ((ResultMessage) paramMessage).answer(answer);
                        }
                        break;
                    }
                    case Proxy.ID_HAS_ACTIVE_CALL : {
                        Object answer;
                        try {
                            // The listener receives the caller's timeout unchanged and counts it
                            // from when it runs. The caller's deadline started before sending, so
                            // the caller can give up first.
                            answer = listener.hasActiveCall(((Integer) paramMessage.getParam1()).intValue()) ? Boolean.TRUE : Boolean.FALSE;
                        } catch (CallControlBridgeException e) {
                            // No answer: the caller gives up after its timeout.
                            break;
                        } catch (MethodCanceledException e) {
                            break;
                        }
                        if (paramMessage instanceof ResultMessage) {
                            ((ResultMessage) paramMessage).answer(answer);
                        }
                        break;
                    }
                    case Proxy.ID_HAS_RING_IN_CALL : {
                        Object answer;
                        try {
                            answer = listener.hasRingInCall(((Integer) paramMessage.getParam1()).intValue()) ? Boolean.TRUE : Boolean.FALSE;
                        } catch (CallControlBridgeException e) {
                            // No answer: the caller gives up after its timeout.
                            break;
                        } catch (MethodCanceledException e) {
                            break;
                        }
                        if (paramMessage instanceof ResultMessage) {
                            ((ResultMessage) paramMessage).answer(answer);
                        }
                        break;
                    }
                    case Proxy.ID_HAS_FAKE_HOLD_CALL : {
                        Object answer;
                        try {
                            answer = listener.hasFakeHoldCall(((Integer) paramMessage.getParam1()).intValue()) ? Boolean.TRUE : Boolean.FALSE;
                        } catch (CallControlBridgeException e) {
                            // No answer: the caller gives up after its timeout.
                            break;
                        } catch (MethodCanceledException e) {
                            break;
                        }
                        if (paramMessage instanceof ResultMessage) {
                            ((ResultMessage) paramMessage).answer(answer);
                        }
                        break;
                    }
                    case Proxy.ID_HAS_RESUMING_CALL : {
                        Object answer;
                        try {
                            answer = listener.hasResumingCall(((Integer) paramMessage.getParam1()).intValue()) ? Boolean.TRUE : Boolean.FALSE;
                        } catch (CallControlBridgeException e) {
                            // No answer: the caller gives up after its timeout.
                            break;
                        } catch (MethodCanceledException e) {
                            break;
                        }
                        if (paramMessage instanceof ResultMessage) {
                            ((ResultMessage) paramMessage).answer(answer);
                        }
                        break;
                    }
                    case Proxy.ID_RINGER_UPDATE : {
                        Object answer;
                        try {
                            // Parameter 2 must be a Boolean, as the Proxy's ringerUpdate sends; a
                            // missing or differently typed second parameter throws here.
                            answer = listener.ringerUpdate(((Integer) paramMessage.getParam1()).intValue(), ((Boolean) paramMessage.getParam2()).booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
                        } catch (CallControlBridgeException e) {
                            // No answer: the caller gives up after its timeout.
                            break;
                        } catch (MethodCanceledException e) {
                            break;
                        }
                        if (paramMessage instanceof ResultMessage) {
                            ((ResultMessage) paramMessage).answer(answer);
                        }
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ICallControlBridge {

        /**
         * These IDs are used both by the Proxy senders and by the Dispatcher's switch cases, so a
         * change here reaches both sides; they only need to differ from each other within this
         * family.
         */
        private static final short ID_WAITING_TO_START_NEW_CALL = 1;
        private static final short ID_HAS_ACTIVE_CALL = 2;
        private static final short ID_HAS_RING_IN_CALL = 3;
        private static final short ID_HAS_FAKE_HOLD_CALL = 4;
        private static final short ID_HAS_RESUMING_CALL = 5;
        private static final short ID_RINGER_UPDATE = 6;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public boolean waitingToStartNewCall(int timeout)
                throws CallControlBridgeException, MethodCanceledException {
            // Once a ResultMessage has been answered it stays answered, so each call builds a
            // fresh one; reusing it would make waitResult return the old value at once.
            ResultMessage m = new ResultMessage(this, ID_WAITING_TO_START_NEW_CALL, new Object[] {new Integer(timeout)});
            getSink().sinkMessage(m);
            Object answer = m.waitResult(timeout);
            // The Dispatcher answers only with Boolean.TRUE or Boolean.FALSE, so this cast holds
            // for every reply it produces.
            return ((Boolean) answer).booleanValue();
        }

        public boolean hasActiveCall(int timeout)
                throws CallControlBridgeException, MethodCanceledException {
            ResultMessage m = new ResultMessage(this, ID_HAS_ACTIVE_CALL, new Object[] {new Integer(timeout)});
            getSink().sinkMessage(m);
            Object answer = m.waitResult(timeout);
            return ((Boolean) answer).booleanValue();
        }

        public boolean hasRingInCall(int timeout)
                throws CallControlBridgeException, MethodCanceledException {
            ResultMessage m = new ResultMessage(this, ID_HAS_RING_IN_CALL, new Object[] {new Integer(timeout)});
            getSink().sinkMessage(m);
            Object answer = m.waitResult(timeout);
            return ((Boolean) answer).booleanValue();
        }

        public boolean hasFakeHoldCall(int timeout)
                throws CallControlBridgeException, MethodCanceledException {
            ResultMessage m = new ResultMessage(this, ID_HAS_FAKE_HOLD_CALL, new Object[] {new Integer(timeout)});
            getSink().sinkMessage(m);
            Object answer = m.waitResult(timeout);
            return ((Boolean) answer).booleanValue();
        }

        public boolean hasResumingCall(int timeout)
                throws CallControlBridgeException, MethodCanceledException {
            ResultMessage m = new ResultMessage(this, ID_HAS_RESUMING_CALL, new Object[] {new Integer(timeout)});
            getSink().sinkMessage(m);
            Object answer = m.waitResult(timeout);
            return ((Boolean) answer).booleanValue();
        }

        public boolean ringerUpdate(int timeout, boolean isRinger)
                throws CallControlBridgeException, MethodCanceledException {
            ResultMessage m = new ResultMessage(this, ID_RINGER_UPDATE, new Object[] {new Integer(timeout), isRinger ? Boolean.TRUE : Boolean.FALSE});
            getSink().sinkMessage(m);
            Object answer = m.waitResult(timeout);
            return ((Boolean) answer).booleanValue();
        }

    }
}
