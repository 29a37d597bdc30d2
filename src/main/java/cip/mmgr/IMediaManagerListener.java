/*
 * Carries media-manager events across a message channel: Proxy turns each listener call into a
 * ParamMessage tagged with FAMILY and a short call code, then passes it to a MessageSink.
 * Dispatcher takes such messages and makes the matching call on a real listener, unboxing the
 * parameters. FAMILY joins the two sides, since createProxy builds a Proxy over any sink. Proxy
 * and Dispatcher must agree on each call code and on the position and boxed type of every
 * argument.
 */
package cip.mmgr;

import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Hears what the media manager plays: streams that start and stop, ringers and tones.
 */
public interface IMediaManagerListener extends Interface {

    /**
     * The Dispatcher takes only messages of this family.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // Dispatcher compares against this ID, so any message whose family reports a different
            // ID is dropped.
            return 7680;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            // Gives generic code an IMediaManagerListener whose calls all turn into messages sent
            // to the given sink.
            return new Proxy(sink);
        }
    };

    /** A stream of <i>callHandle</i> started. */
    public void startStream(CallHandle callHandle, int streamId, int streamType, String localHost, String remoteHost, short txPayload, short rxPayload, int txPacketSize, int rxPacketSize, int bufferSize, int txSocket, int rxSocket);

    public void stopStream(CallHandle callHandle, int streamId);

    public void startRinger(int tone, int duration, int volume);

    public void stopRinger();

    public void startTone(int tone, int duration, int volume);

    public void stopTone(int tone, int duration);

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        /**
         * The listener that receives every decoded call; it is fixed at construction.
         */
        private final IMediaManagerListener receiver;

        public Dispatcher(IMediaManagerListener receiver) {
            this.receiver = receiver;
        }

        public void sinkMessage(Message message) {
            // Delegates to the static form, so code that already holds a listener can dispatch
            // without building a Dispatcher.
            sinkMessage(receiver, message);
        }

        public static void sinkMessage(IMediaManagerListener receiver, Message message) {
            // Families are matched by ID rather than by object identity, so another MessageFamily
            // instance that reports the same ID is also accepted.
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            // Assumes every message of this family is a ParamMessage; any other kind fails here
            // with a ClassCastException.
            ParamMessage msg = (ParamMessage) message;
            // An unknown call code matches no case and is ignored without error.
            switch (msg.getID()) {
                case Proxy.ID_START_STREAM: {
                    // Indices 0 to 11 follow the argument order of Proxy.startStream. Indices 5
                    // and 6 hold Shorts, so reading them as Integer would throw.
                    Object[] args = (Object[]) msg.getParam1();
                    receiver.startStream((CallHandle) args[0], ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(), (String) args[3], (String) args[4], ((Short) args[5]).shortValue(), ((Short) args[6]).shortValue(), ((Integer) args[7]).intValue(), ((Integer) args[8]).intValue(), ((Integer) args[9]).intValue(), ((Integer) args[10]).intValue(), ((Integer) args[11]).intValue());
                    break;
                }
                case Proxy.ID_STOP_STREAM: {
                    receiver.stopStream((CallHandle) msg.getParam1(), ((Integer) msg.getParam2()).intValue());
                    break;
                }
                case Proxy.ID_START_RINGER: {
                    receiver.startRinger(((Integer) msg.getParam1()).intValue(), ((Integer) msg.getParam2()).intValue(), ((Integer) msg.getParam3()).intValue());
                    break;
                }
                case Proxy.ID_STOP_RINGER: {
                    receiver.stopRinger();
                    break;
                }
                case Proxy.ID_START_TONE: {
                    receiver.startTone(((Integer) msg.getParam1()).intValue(), ((Integer) msg.getParam2()).intValue(), ((Integer) msg.getParam3()).intValue());
                    break;
                }
                case Proxy.ID_STOP_TONE: {
                    receiver.stopTone(((Integer) msg.getParam1()).intValue(), ((Integer) msg.getParam2()).intValue());
                    break;
                }
            }
        }
    }

    /* Proxy */

    public final static class Proxy extends InterfaceProxy implements IMediaManagerListener {

        /**
         * These codes identify the calls on the message channel and must stay distinct. Dispatcher
         * can read them although they are private because it is nested in the same top-level
         * interface.
         */
        private final static short ID_START_STREAM = 1;
        private final static short ID_STOP_STREAM = 2;
        private final static short ID_START_RINGER = 3;
        private final static short ID_STOP_RINGER = 4;
        private final static short ID_START_TONE = 5;
        private final static short ID_STOP_TONE = 6;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void startStream(CallHandle callHandle, int streamId, int streamType, String localHost, String remoteHost, short txPayload, short rxPayload, int txPacketSize, int rxPacketSize, int bufferSize, int txSocket, int rxSocket) {
            // The twelve arguments are boxed into one Object array carried as the first parameter.
            // Dispatcher reads them back by index, so their order here must not change.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_START_STREAM, new Object[] {callHandle, new Integer(streamId), new Integer(streamType), localHost, remoteHost, new Short(txPayload), new Short(rxPayload), new Integer(txPacketSize), new Integer(rxPacketSize), new Integer(bufferSize), new Integer(txSocket), new Integer(rxSocket)}));
        }

        public void stopStream(CallHandle callHandle, int streamId) {
            // The two arguments travel as the first and second parameters, in the order Dispatcher
            // reads them.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_STREAM, callHandle, new Integer(streamId)));
        }

        public void startRinger(int tone, int duration, int volume) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_START_RINGER, new Integer(tone), new Integer(duration), new Integer(volume)));
        }

        public void stopRinger() {
            // No parameters are sent, because the call code alone is enough for Dispatcher to call
            // stopRinger.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_RINGER));
        }

        public void startTone(int tone, int duration, int volume) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_START_TONE, new Integer(tone), new Integer(duration), new Integer(volume)));
        }

        public void stopTone(int tone, int duration) {
            // Only tone and duration are sent; Dispatcher unboxes both as Integer.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_TONE, new Integer(tone), new Integer(duration)));
        }

    }
}
