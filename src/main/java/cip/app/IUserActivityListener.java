package cip.app;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.userio.KeyAction;

/**
 * Listener of user activity: every key, touch or hook event the input manager sees, mapped to
 * one of the activity types below. The input manager offers the Source as the service
 * cip.app.IUserActivity.
 */
public interface IUserActivityListener extends Interface {

    /** Keypad (DTMF) keys. */
    public static final Integer ACTIVITY_TYPE_DTMF = new Integer(1);
    /** Navigation keys. */
    public static final Integer ACTIVITY_TYPE_NAV = new Integer(2);
    /** Line keys. */
    public static final Integer ACTIVITY_TYPE_LINE = new Integer(3);
    /** Application keys. */
    public static final Integer ACTIVITY_TYPE_G04 = new Integer(4);
    /** Soft keys. */
    public static final Integer ACTIVITY_TYPE_SOFTKEY = new Integer(5);
    /** Media keys (volume, mute, speaker, headset). */
    public static final Integer ACTIVITY_TYPE_MEDIA = new Integer(6);
    /** The hook switch. */
    public static final Integer ACTIVITY_TYPE_HOOK = new Integer(7);
    /** Fixed feature keys. */
    public static final Integer ACTIVITY_TYPE_FIXED_FEATURE = new Integer(8);
    /** The display (touch). */
    public static final Integer ACTIVITY_TYPE_DISPLAY = new Integer(10);
    /** Paging. */
    public static final Integer ACTIVITY_TYPE_PAGING = new Integer(16);

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against. Messages from any
     * other family are ignored.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_USER_ACTIVITY;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    /**
     * The user did something.
     *
     * @param activityType one of the ACTIVITY_TYPE_ values (or the input type, if it has none).
     * @param value the key or event value.
     * @param keyAction the key action.
     */
    public void userActive(Integer activityType, Integer value, KeyAction keyAction);

    /**
     * The source of user activity.
     */
    public static interface Source extends EventSource {

        public void addListener(IUserActivityListener listener);

        public void removeListener(IUserActivityListener listener);
    }

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IUserActivityListener listener;

        public Dispatcher(IUserActivityListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IUserActivityListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                    case Proxy.ID_USER_ACTIVE :
                        listener.userActive((Integer) paramMessage.getParam1(), (Integer) paramMessage.getParam2(),
                                (KeyAction) paramMessage.getParam3());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IUserActivityListener {

        private static final short ID_USER_ACTIVE = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void userActive(Integer activityType, Integer value, KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_USER_ACTIVE, activityType, value, keyAction));
        }
    }
}
