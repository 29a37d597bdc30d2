/*
 * Turns each of the four IVieo calls into a ParamMessage of family 7729 and back. A Proxy call
 * builds a message from a short ID and up to two parameters and hands it to the proxy's sink. The
 * Dispatcher checks the message's family, casts it to ParamMessage and calls the receiver's method
 * for that ID, casting the parameters back. The Proxy's ID constants are what tie the two sides
 * together, so a method added on one side needs the same ID on the other.
 */
package cip.vieo;

import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The media manager's side towards the video endpoint (Vieo): the endpoint's listener subscribes,
 * and the media manager passes the calls' changes on to it.
 */
public interface IVieo extends Interface {

    /**
     * The Dispatcher takes only messages of this family.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // The Dispatcher compares this ID, which differs from IVieoListener's 7728, so
            // messages of one interface are ignored by the other's dispatcher.
            return 7729;
        }

        // Lets the message system wrap any sink in this interface's Proxy.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * The subscriber is an IVieoListener proxy, so the receiver's calls on it travel back as
     * IVieoListener messages through that proxy's sink.
     */
    public void subscribe(IVieoListener.Proxy proxy);

    public void unsubscribe(IVieoListener.Proxy proxy);

    public void callStateChanged(CallHandle callHandle, CallControlState callControlState);

    public void callInfoChanged(CallHandle callHandle, CallFeature callFeature);

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        private final IVieo receiver;

        public Dispatcher(IVieo receiver) {
            this.receiver = receiver;
        }

        public void sinkMessage(Message message) {
            sinkMessage(receiver, message);
        }

        /**
         * Static, so a receiver can dispatch a message without building a Dispatcher. A message of
         * another family returns with no effect, and an ID with no case passes through the switch
         * doing nothing.
         */
        public static void sinkMessage(IVieo receiver, Message message) {
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            ParamMessage msg = (ParamMessage) message;
            switch (msg.getID()) {
                case Proxy.ID_SUBSCRIBE: {
                    receiver.subscribe((IVieoListener.Proxy) msg.getParam1());
                    break;
                }
                case Proxy.ID_UNSUBSCRIBE: {
                    receiver.unsubscribe((IVieoListener.Proxy) msg.getParam1());
                    break;
                }
                case Proxy.ID_CALL_STATE_CHANGED: {
                    // The parameters are read in the order the Proxy wrote them: handle first,
                    // state second.
                    receiver.callStateChanged((CallHandle) msg.getParam1(), (CallControlState) msg.getParam2());
                    break;
                }
                case Proxy.ID_CALL_INFO_CHANGED: {
                    receiver.callInfoChanged((CallHandle) msg.getParam1(), (CallFeature) msg.getParam2());
                    break;
                }
            }
        }
    }

    /* Proxy */

    public final static class Proxy extends InterfaceProxy implements IVieo {

        /**
         * Each ID must be unique in this family and match a case in the Dispatcher, or the call is
         * silently dropped.
         */
        private final static short ID_SUBSCRIBE = 1;
        private final static short ID_UNSUBSCRIBE = 2;
        private final static short ID_CALL_STATE_CHANGED = 3;
        private final static short ID_CALL_INFO_CHANGED = 4;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void subscribe(IVieoListener.Proxy proxy) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, proxy));
        }

        public void unsubscribe(IVieoListener.Proxy proxy) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, proxy));
        }

        public void callStateChanged(CallHandle callHandle, CallControlState callControlState) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATE_CHANGED, callHandle, callControlState));
        }

        public void callInfoChanged(CallHandle callHandle, CallFeature callFeature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_INFO_CHANGED, callHandle, callFeature));
        }

    }
}
