/*
 * Carries DTMF on and off requests as messages. The Proxy puts the key and tone direction in a
 * ResultMessage, sends it through its sink and waits. The Dispatcher calls the receiver and stores
 * the int it returns, or the exception it throws, in the same message, so the Proxy can return or
 * rethrow it. dtmfOff takes no arguments, so its message carries only its id.
 */
package cip.mmgr;

import cip.app.KeypadKey;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * The media manager's DTMF service: a digit sounds while its key is down.
 */
public interface IMediaManagerUserInput extends Interface {

    /**
     * The Dispatcher takes only messages of this family.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // The Dispatcher compares this id, not the family object, so another MessageFamily
            // instance with the same id would pass its check.
            return 7682;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public int dtmfOn(KeypadKey key, ToneDirection toneDirection) throws MediaManagerException, MethodCanceledException;

    public int dtmfOff() throws MediaManagerException, MethodCanceledException;

    /**
     * A call that waits for its answer: the Dispatcher stores the result (or the exception the
     * receiver threw) and the Proxy returns (or throws) it.
     */
    public final static class ResultMessage extends ParamMessage {

        /**
         * The channel back to the caller: set by the Dispatcher, then waited on and read by the
         * Proxy.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();

        public ResultMessage(Object source, short id) {
            super(FAMILY, source, id);
        }
    }

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        private final IMediaManagerUserInput receiver;

        public Dispatcher(IMediaManagerUserInput receiver) {
            this.receiver = receiver;
        }

        public void sinkMessage(Message message) {
            sinkMessage(receiver, message);
        }

        public static void sinkMessage(IMediaManagerUserInput receiver, Message message) {
            // Messages of other families are dropped without any result being stored.
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            ParamMessage msg = (ParamMessage) message;
            switch (msg.getID()) {
                case Proxy.ID_DTMF_ON: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // Both parameters are objects and are passed through unboxed. Slot 1 must
                        // hold a KeypadKey and slot 2 a ToneDirection, as the Proxy sets them.
                        rm.result.setResult(new Integer(receiver.dtmfOn((KeypadKey) msg.getParam1(), (ToneDirection) msg.getParam2())));
                    } catch (MediaManagerException e) {
                        // Only the two declared checked exceptions are caught and stored; a
                        // runtime exception from the receiver propagates out of sinkMessage.
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_DTMF_OFF: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Integer(receiver.dtmfOff()));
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

    public final static class Proxy extends InterfaceProxy implements IMediaManagerUserInput {

        private final static short ID_DTMF_ON = 1;
        /**
         * Must match the case labels in the Dispatcher; a new method needs a new id here and a new
         * case there.
         */
        private final static short ID_DTMF_OFF = 2;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public int dtmfOn(KeypadKey key, ToneDirection toneDirection) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_DTMF_ON);
            msg.setParam(1, key);
            msg.setParam(2, toneDirection);
            getSink().sinkMessage(msg);
            // A false from waitComplete yields 0 without reading the result.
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
            // The exceptions are checked first; anything else is taken as an Integer, with null
            // mapped to 0.
            return result == null ? 0 : ((Integer) result).intValue();
        }

        public int dtmfOff() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_DTMF_OFF);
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
