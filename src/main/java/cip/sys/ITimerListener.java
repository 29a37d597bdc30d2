/*
 * Carries timer events across a message queue: a Timer calls the Proxy, which wraps the Timer in a
 * ParamMessage of this FAMILY with a fired or canceled id and hands it to its sink. The Dispatcher
 * on the receiving side checks the family and id and calls the real listener with the Timer cast
 * back. CountDown uses this by wrapping its listener in a Dispatcher and passing it with FAMILY to
 * MessageQueueManager.createProxy, so its beats run on the module's queue thread instead of the
 * timer's.
 */
package cip.sys;

/**
 * Listener of a Timer.
 */
public interface ITimerListener extends Interface {

    /**
     * The id the Dispatcher matches messages against; it must differ from the other families, such
     * as 1536 of IModule.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 1537;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /** The timer's interval has passed. */
    public void timerFired(Timer timer);

    /** The timer was canceled while it ran. */
    public void timerCanceled(Timer timer);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ITimerListener listener;

        public Dispatcher(ITimerListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Static so a message can be routed without a Dispatcher instance; other families and
         * unknown ids cause no call.
         */
        public static void sinkMessage(ITimerListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_TIMER_FIRED :
                        listener.timerFired((Timer) paramMessage.getParam1());
                        break;
                    case Proxy.ID_TIMER_CANCELED :
                        listener.timerCanceled((Timer) paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ITimerListener {

        private static final short ID_TIMER_FIRED = 1;
        private static final short ID_TIMER_CANCELED = 2;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * The Timer goes along as the first parameter so one listener serving several timers can
         * tell which one fired.
         */
        public void timerFired(Timer timer) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TIMER_FIRED, timer));
        }

        public void timerCanceled(Timer timer) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TIMER_CANCELED, timer));
        }
    }
}
