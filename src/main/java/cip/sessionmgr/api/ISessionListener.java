package cip.sessionmgr.api;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import com.cisco.sessionapi.SessionEvent;

/**
 * Hears the events of media sessions (ringer files, tones, RTP streams). The session manager
 * sends each event to the listeners of its session and to the listeners added with a filter.
 */
public interface ISessionListener extends Interface {

    /**
     * The Dispatcher takes only messages of this family.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 7712;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /** An event of a session: 300 the file has been played, 1 and 2 an RTP stream opened and closed. */
    public void sessionUpdate(SessionEvent e);

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        private final ISessionListener receiver;

        public Dispatcher(ISessionListener receiver) {
            this.receiver = receiver;
        }

        public void sinkMessage(Message message) {
            sinkMessage(receiver, message);
        }

        public static void sinkMessage(ISessionListener receiver, Message message) {
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            ParamMessage msg = (ParamMessage) message;
            switch (msg.getID()) {
                case Proxy.ID_SESSION_UPDATE: {
                    receiver.sessionUpdate((SessionEvent) msg.getParam1());
                    break;
                }
            }
        }
    }

    /* Proxy */

    public final static class Proxy extends InterfaceProxy implements ISessionListener {

        private final static short ID_SESSION_UPDATE = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void sessionUpdate(SessionEvent e) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SESSION_UPDATE, e));
        }

    }
}
