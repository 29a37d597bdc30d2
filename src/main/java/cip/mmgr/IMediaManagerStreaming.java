/*
 * Carries tone and microphone requests as messages. The Proxy turns each call into a ResultMessage
 * with its arguments in numbered slots, passes it to the sink and waits for the outcome. On the
 * other side the Dispatcher reads the slots back, calls the receiver and stores its int result or
 * declared exception in the message. The custom tone call fills seven slots, so its slot numbers
 * and box types on the two sides must be kept in step with particular care. A message of another
 * family is ignored by the Dispatcher.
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
 * The media manager's tone and stream service.
 */
public interface IMediaManagerStreaming extends Interface {

    /**
     * The Dispatcher takes only messages of this family.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // Must stay distinct from the family ids of the other media manager interfaces, 7682
            // and 7684 to 7686.
            return 7683;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /** Plays a tone described by its frequencies, amplitudes and cadence. */
    public int startCustomTone(short channel, short[] freqs, int volume, short[] ontime, short[] offtime, ToneDirection toneDirection, boolean speaker) throws MediaManagerException, MethodCanceledException;

    public int stopTone(ToneType toneType, int channel) throws MediaManagerException, MethodCanceledException;

    /** Sets the microphone muted or not, and whether the mute key may change it. */
    public int setMicMode(boolean mute, boolean muteFeautreAvailable) throws MediaManagerException, MethodCanceledException;

    /**
     * A call that waits for its answer: the Dispatcher stores the result (or the exception the
     * receiver threw) and the Proxy returns (or throws) it.
     */
    public final static class ResultMessage extends ParamMessage {

        /**
         * Each call builds a new ResultMessage and so gets its own result; one result serves one
         * message.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();

        public ResultMessage(Object source, short id) {
            super(FAMILY, source, id);
        }
    }

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        private final IMediaManagerStreaming receiver;

        public Dispatcher(IMediaManagerStreaming receiver) {
            this.receiver = receiver;
        }

        /**
         * Passes the receiver given at construction to the static form below.
         */
        public void sinkMessage(Message message) {
            sinkMessage(receiver, message);
        }

        public static void sinkMessage(IMediaManagerStreaming receiver, Message message) {
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            // Every message of this family is handled as a ParamMessage, so the family check above
            // must come first.
            ParamMessage msg = (ParamMessage) message;
            switch (msg.getID()) {
                case Proxy.ID_START_CUSTOM_TONE: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // Slot order is channel, freqs, volume, ontime, offtime, direction,
                        // speaker, matching the Proxy. The channel comes back as a Short and the
                        // volume as an Integer, so boxing the channel as an Integer on the Proxy
                        // side would fail this cast.
                        rm.result.setResult(new Integer(receiver.startCustomTone(((Short) msg.getParam1()).shortValue(), (short[]) msg.getParam2(), ((Integer) msg.getParam3()).intValue(), (short[]) msg.getParam4(), (short[]) msg.getParam5(), (ToneDirection) msg.getParam6(), ((Boolean) msg.getParam7()).booleanValue())));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_STOP_TONE: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // Here the channel is an int boxed as Integer, unlike the short channel of
                        // startCustomTone.
                        rm.result.setResult(new Integer(receiver.stopTone((ToneType) msg.getParam1(), ((Integer) msg.getParam2()).intValue())));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_SET_MIC_MODE: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // Slot 1 is mute and slot 2 is whether the mute feature is available, both
                        // boxed as Boolean.
                        rm.result.setResult(new Integer(receiver.setMicMode(((Boolean) msg.getParam1()).booleanValue(), ((Boolean) msg.getParam2()).booleanValue())));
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

    public final static class Proxy extends InterfaceProxy implements IMediaManagerStreaming {

        private final static short ID_START_CUSTOM_TONE = 1;
        private final static short ID_STOP_TONE = 2;
        /**
         * Ids restart at 1 in each interface; the family id, not these values, keeps them apart
         * from other interfaces' ids.
         */
        private final static short ID_SET_MIC_MODE = 3;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public int startCustomTone(short channel, short[] freqs, int volume, short[] ontime, short[] offtime, ToneDirection toneDirection, boolean speaker) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_START_CUSTOM_TONE);
            // The channel is boxed as a Short to match the Dispatcher's cast.
            msg.setParam(1, new Short(channel));
            msg.setParam(2, freqs);
            msg.setParam(3, new Integer(volume));
            msg.setParam(4, ontime);
            msg.setParam(5, offtime);
            msg.setParam(6, toneDirection);
            msg.setParam(7, new Boolean(speaker));
            // After handing the message on, the caller waits in waitComplete below before reading
            // anything.
            getSink().sinkMessage(msg);
            // If waitComplete reports false, 0 is returned and any stored result or exception is
            // not read.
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
            // A result that is neither exception must be an Integer; null gives 0.
            return result == null ? 0 : ((Integer) result).intValue();
        }

        public int stopTone(ToneType toneType, int channel) throws MediaManagerException, MethodCanceledException {
            // stopTone puts the tone type in slot 1 as an object and the channel in slot 2, boxed
            // as Integer.
            ResultMessage msg = new ResultMessage(this, ID_STOP_TONE);
            msg.setParam(1, toneType);
            msg.setParam(2, new Integer(channel));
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

        public int setMicMode(boolean mute, boolean muteFeautreAvailable) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_SET_MIC_MODE);
            msg.setParam(1, new Boolean(mute));
            msg.setParam(2, new Boolean(muteFeautreAvailable));
            getSink().sinkMessage(msg);
            // setMicMode follows the same pattern: it returns 0 when waitComplete reports false,
            // and otherwise returns the stored Integer or rethrows the stored exception.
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
