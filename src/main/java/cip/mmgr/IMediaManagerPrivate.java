/*
 * Carries four media manager calls as messages. Three are callbacks that take at most two ints and
 * return an int, and the fourth is a query that returns a MediaCapabilities.CapabilityList. Each
 * Proxy method packs its arguments into a ResultMessage, hands it to the sink and waits on the
 * message's result. The Dispatcher unpacks the same slots, calls the receiver and stores either
 * the return value or a declared exception in that message, which the Proxy then returns or
 * rethrows. The Proxy's id constants pick the Dispatcher's branch, so ids and parameter slots on
 * both sides must stay in step.
 */
package cip.mmgr;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * The media manager's entries for its native media service: a ringer has been played, an
 * ICMP unreachable came, the DSP started, and the media capabilities.
 */
public interface IMediaManagerPrivate extends Interface {

    /**
     * The Dispatcher takes only messages of this family.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 7685;
        }

        // Lets the messaging layer build a caller-side Proxy for this family over any sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public int ringerDoneCallback(int priority, int id) throws MediaManagerException, MethodCanceledException;

    public int icmpUnreachableCallback() throws MediaManagerException, MethodCanceledException;

    public int dspStartedCallback() throws MediaManagerException, MethodCanceledException;

    public MediaCapabilities.CapabilityList getMediaCapabilityList() throws MediaManagerException, MethodCanceledException;

    /**
     * A call that waits for its answer: the Dispatcher stores the result (or the exception the
     * receiver threw) and the Proxy returns (or throws) it.
     */
    public final static class ResultMessage extends ParamMessage {

        /**
         * Written by the Dispatcher and read by the Proxy after waitComplete. It holds an Integer,
         * a CapabilityList or a declared exception.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();

        public ResultMessage(Object source, short id) {
            super(FAMILY, source, id);
        }
    }

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        private final IMediaManagerPrivate receiver;

        public Dispatcher(IMediaManagerPrivate receiver) {
            this.receiver = receiver;
        }

        public void sinkMessage(Message message) {
            sinkMessage(receiver, message);
        }

        /**
         * Static so a receiver can be dispatched to without a Dispatcher instance; the instance
         * method above just passes its own receiver here.
         */
        public static void sinkMessage(IMediaManagerPrivate receiver, Message message) {
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            ParamMessage msg = (ParamMessage) message;
            // An id with no case, such as 0 or 5, does nothing and stores no result.
            switch (msg.getID()) {
                case Proxy.ID_RINGER_DONE_CALLBACK: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // Parameters come back in the order the Proxy set them: slot 1 is the
                        // priority and slot 2 the id, both boxed as Integer. A different box type
                        // would fail the cast.
                        rm.result.setResult(new Integer(receiver.ringerDoneCallback(((Integer) msg.getParam1()).intValue(), ((Integer) msg.getParam2()).intValue())));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_ICMP_UNREACHABLE_CALLBACK: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Integer(receiver.icmpUnreachableCallback()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_DSP_STARTED_CALLBACK: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Integer(receiver.dspStartedCallback()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_GET_MEDIA_CAPABILITY_LIST: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // Unlike the other cases, the value is stored as returned, without boxing,
                        // so the Proxy casts it straight back to CapabilityList.
                        rm.result.setResult(receiver.getMediaCapabilityList());
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
            }
        }
    }

    /* Proxy */

    public final static class Proxy extends InterfaceProxy implements IMediaManagerPrivate {

        /**
         * These are private, yet the Dispatcher's switch can use them because both classes are
         * nested in the same interface. They are compile-time constants, as case labels require.
         */
        private final static short ID_RINGER_DONE_CALLBACK = 1;
        private final static short ID_ICMP_UNREACHABLE_CALLBACK = 2;
        private final static short ID_DSP_STARTED_CALLBACK = 3;
        private final static short ID_GET_MEDIA_CAPABILITY_LIST = 4;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public int ringerDoneCallback(int priority, int id) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_RINGER_DONE_CALLBACK);
            // Primitives are boxed because a message carries only objects; the Dispatcher unboxes
            // them with matching casts.
            msg.setParam(1, new Integer(priority));
            msg.setParam(2, new Integer(id));
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = msg.result.getResult();
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            if (result instanceof MethodCanceledException) {
                throw (MethodCanceledException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        /**
         * With no arguments, the message carries only its id, and the Dispatcher reads no
         * parameters for it.
         */
        public int icmpUnreachableCallback() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_ICMP_UNREACHABLE_CALLBACK);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = msg.result.getResult();
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            if (result instanceof MethodCanceledException) {
                throw (MethodCanceledException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        public int dspStartedCallback() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_DSP_STARTED_CALLBACK);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = msg.result.getResult();
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            if (result instanceof MethodCanceledException) {
                throw (MethodCanceledException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        public MediaCapabilities.CapabilityList getMediaCapabilityList() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_GET_MEDIA_CAPABILITY_LIST);
            getSink().sinkMessage(msg);
            // Returns null rather than 0 when waitComplete reports false, since this method
            // returns an object.
            if (!msg.result.waitComplete()) {
                return null;
            }
            Object result = msg.result.getResult();
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            if (result instanceof MethodCanceledException) {
                throw (MethodCanceledException) result;
            }
            // A null result passes through this cast as null.
            return (MediaCapabilities.CapabilityList) result;
        }

    }
}
