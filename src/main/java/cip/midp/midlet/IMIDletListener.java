/*
 * Declares four MIDlet lifecycle callbacks and carries them as messages. Proxy turns each call
 * into a ParamMessage tagged with FAMILY and a numeric ID and hands it to a MessageSink.
 * Dispatcher, installed as a sink, reads the ID back and calls the same method on its target.
 * FAMILY's createProxy is how a sink gets wrapped in a Proxy.
 */
package cip.midp.midlet;

import cip.midp.lcdui.SynchronousProxy;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IMIDletListener extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return PackageConstants.MESSAGE_FAMILY_MIDP_MIDLET;
        }

        public InterfaceProxy createProxy(MessageSink dst)
        {
            return new Proxy(dst);
        }
    };

    void notifyDestroyed();
    void notifyPaused();

    void resumeRequest();
    void platformRequest(String url);

    final class Dispatcher implements MessageSink
    {
        private final IMIDletListener target;

        public Dispatcher(IMIDletListener target)
        {
            this.target = target;
        }

        public void sinkMessage(Message msg)
        {
            sinkMessage(target, msg);
        }

        private static void sinkMessage(IMIDletListener target, Message msg)
        {
            // Messages of other families and unknown IDs are ignored; within this family every
            // message is cast to ParamMessage before the switch, so a different message type
            // throws ClassCastException.
            if (msg.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)msg;
                switch(msg.getID())
                {
                    case Proxy.ID_NOTIFY_DESTROYED_EVENT:
                        target.notifyDestroyed();
                        break;
                    case Proxy.ID_NOTIFY_PAUSED_EVENT:
                        target.notifyPaused();
                        break;
                    case Proxy.ID_RESUME_REQUEST_EVENT:
                        target.resumeRequest();
                        break;
                    // The URL travels as the message's first parameter, as set by
                    // Proxy.platformRequest.
                    case Proxy.ID_PLATFORM_REQUEST_EVENT:
                        target.platformRequest((String)pm.getParam1());
                        break;
                }
            }
        }
    }

    final class Proxy extends SynchronousProxy implements IMIDletListener
    {
        /**
         * These IDs are the only link between Proxy and the Dispatcher switch; each value must
         * stay unique and match its case there.
         */
        private static final short ID_NOTIFY_DESTROYED_EVENT   = 1;
        private static final short ID_NOTIFY_PAUSED_EVENT      = 2;
        private static final short ID_RESUME_REQUEST_EVENT     = 3;
        private static final short ID_PLATFORM_REQUEST_EVENT   = 4;

        public Proxy(MessageSink dst)
        {
            super(dst);
        }

        public void notifyDestroyed()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DESTROYED_EVENT));
        }

        public void notifyPaused()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_PAUSED_EVENT));
        }

        public void resumeRequest()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESUME_REQUEST_EVENT));
        }

        public void platformRequest( String url )
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PLATFORM_REQUEST_EVENT, url));
        }
    }
}
