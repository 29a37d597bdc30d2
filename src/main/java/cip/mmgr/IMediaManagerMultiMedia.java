/*
 * Carries ringer start and stop requests as messages. The Proxy packs each call into a
 * ResultMessage, hands it to a MessageSink and waits on the message's result. On the receiving
 * side the Dispatcher unpacks the message, calls the real receiver and stores either the return
 * value or the thrown exception back in that same message. The id the Proxy sets selects the
 * Dispatcher's branch, and the parameter slot the Proxy fills is the one the Dispatcher reads, so
 * both sides must change together. FAMILY ties the two together: createProxy builds a Proxy over a
 * sink, and the Dispatcher drops any message of another family.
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
 * The media manager's ringer and multimedia service.
 */
public interface IMediaManagerMultiMedia extends Interface {

    /**
     * The Dispatcher takes only messages of this family.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // Must differ from the ids of the other media manager families, because the Dispatcher
            // tells messages apart by this value first.
            return 7684;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public int startRinger(MediaRingerRequest ringerSettings) throws MediaManagerException, MethodCanceledException;

    public int stopRinger(MediaRingerRequest ringerSettings) throws MediaManagerException, MethodCanceledException;

    /**
     * A call that waits for its answer: the Dispatcher stores the result (or the exception the
     * receiver threw) and the Proxy returns (or throws) it.
     */
    public final static class ResultMessage extends ParamMessage {

        /**
         * Shared by both sides: the Dispatcher writes into it, and the Proxy waits on it and reads
         * it. It holds either an Integer or one of the two declared exceptions.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();

        public ResultMessage(Object source, short id) {
            super(FAMILY, source, id);
        }
    }

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        private final IMediaManagerMultiMedia receiver;

        public Dispatcher(IMediaManagerMultiMedia receiver) {
            this.receiver = receiver;
        }

        public void sinkMessage(Message message) {
            sinkMessage(receiver, message);
        }

        public static void sinkMessage(IMediaManagerMultiMedia receiver, Message message) {
            // Message ids restart at 1 in every interface, so without this check a message of
            // another family with id 1 would be taken for startRinger.
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            ParamMessage msg = (ParamMessage) message;
            switch (msg.getID()) {
                case Proxy.ID_START_RINGER: {
                    // A message with this id must be a ResultMessage; any other ParamMessage fails
                    // this cast.
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // The int is boxed because the result slot holds an Object, and the Proxy
                        // unboxes it again. Only the two declared exceptions are caught, so a
                        // runtime exception from the receiver leaves sinkMessage and no result is
                        // stored.
                        rm.result.setResult(new Integer(receiver.startRinger((MediaRingerRequest) msg.getParam1())));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_STOP_RINGER: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Integer(receiver.stopRinger((MediaRingerRequest) msg.getParam1())));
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

    public final static class Proxy extends InterfaceProxy implements IMediaManagerMultiMedia {

        private final static short ID_START_RINGER = 1;
        private final static short ID_STOP_RINGER = 2;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public int startRinger(MediaRingerRequest ringerSettings) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_START_RINGER);
            msg.setParam(1, ringerSettings);
            getSink().sinkMessage(msg);
            // If waitComplete reports false, the call returns 0 without looking at the result.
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
            // A stored exception has already been rethrown above, in the caller's thread. A null
            // result also gives 0.
            return result == null ? 0 : ((Integer) result).intValue();
        }

        public int stopRinger(MediaRingerRequest ringerSettings) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_STOP_RINGER);
            msg.setParam(1, ringerSettings);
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

    }
}
