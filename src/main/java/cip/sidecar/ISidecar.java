/*
 * Carries sidecar key-module and aux headset commands as messages. Proxy turns each interface call
 * into a ParamMessage tagged with FAMILY and a per-method ID, boxing ints and booleans, and hands
 * it to its MessageSink. Dispatcher reverses this: it unboxes the parameters in the same order and
 * calls the matching method of its listener. The two classes must agree on the IDs and the
 * parameter order, so changing one method's signature needs matching edits in both.
 */
package cip.sidecar;

import cip.callagent.CallControlState;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Sidecar interface: the keys of an add-on key module (text, icon and line state of each key,
 * the display) and the aux headset port behind it (DECT link, mute, ringer preference).
 * Keys are numbered from 1.
 */
public interface ISidecar extends Interface {

    /**
     * FAMILY's ID is what the Dispatcher compares each incoming message against.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 8704;
        }

        // Callers get a Proxy that writes every call to the given sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /* Methods */

    public void setText(int key, String text, boolean inverse, boolean bold, boolean focus);

    public void setIcon(int key, int iconId);

    public void setState(int key, CallControlState state, int messageState, int lineType);

    public void displayOff();

    public void stop();

    public void setHeadsetDectLink(boolean linked);

    public void syncHeadsetMute(boolean mute);

    public void auxHeadsetRingerPref(int ringerPref);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ISidecar listener;

        public Dispatcher(ISidecar listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Being static, this can be called by any sink with any listener; a message of another
         * family is skipped without error.
         */
        public static void sinkMessage(ISidecar listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                // The cast assumes each message of this family is a ParamMessage, as Proxy sends;
                // any other Message subclass would throw ClassCastException.
                ParamMessage m = (ParamMessage) message;
                // An ID with no case falls through the switch, and the message is dropped.
                switch (m.getID()) {
                    case Proxy.ID_SET_TEXT :
                        // Parameters are read in Proxy.setText's order: key, text, then inverse,
                        // bold and focus as Booleans; a mismatched type throws ClassCastException.
                        listener.setText(((Integer) m.getParam1()).intValue(), (String) m.getParam2(),
                                ((Boolean) m.getParam3()).booleanValue(), ((Boolean) m.getParam4()).booleanValue(),
                                ((Boolean) m.getParam5()).booleanValue());
                        break;
                    case Proxy.ID_SET_ICON :
                        listener.setIcon(((Integer) m.getParam1()).intValue(), ((Integer) m.getParam2()).intValue());
                        break;
                    case Proxy.ID_SET_STATE :
                        // param2 is the CallControlState object itself, passed without boxing.
                        listener.setState(((Integer) m.getParam1()).intValue(), (CallControlState) m.getParam2(),
                                ((Integer) m.getParam3()).intValue(), ((Integer) m.getParam4()).intValue());
                        break;
                    case Proxy.ID_DISPLAY_OFF :
                        listener.displayOff();
                        break;
                    case Proxy.ID_STOP :
                        listener.stop();
                        break;
                    case Proxy.ID_SET_HEADSET_DECT_LINK :
                        listener.setHeadsetDectLink(((Boolean) m.getParam1()).booleanValue());
                        break;
                    case Proxy.ID_SYNC_HEADSET_MUTE :
                        listener.syncHeadsetMute(((Boolean) m.getParam1()).booleanValue());
                        break;
                    case Proxy.ID_AUX_HEADSET_RINGER_PREF :
                        // The int is passed through unchanged; the listener decides what it means.
                        listener.auxHeadsetRingerPref(((Integer) m.getParam1()).intValue());
                        break;
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ISidecar {

        /**
         * These IDs are the contract between Proxy and Dispatcher within FAMILY, so each must stay
         * unique and match a switch case.
         */
        private static final short ID_SET_TEXT = 1;
        private static final short ID_SET_ICON = 2;
        private static final short ID_SET_STATE = 3;
        private static final short ID_DISPLAY_OFF = 4;
        private static final short ID_STOP = 5;
        private static final short ID_SET_HEADSET_DECT_LINK = 6;
        private static final short ID_SYNC_HEADSET_MUTE = 7;
        private static final short ID_AUX_HEADSET_RINGER_PREF = 8;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void setText(int key, String text, boolean inverse, boolean bold, boolean focus) {
            // Booleans go as the shared Boolean.TRUE and Boolean.FALSE constants and ints as
            // Integer objects, which Dispatcher casts back.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_TEXT, new Integer(key), text,
                    inverse ? Boolean.TRUE : Boolean.FALSE, bold ? Boolean.TRUE : Boolean.FALSE,
                    focus ? Boolean.TRUE : Boolean.FALSE));
        }

        public void setIcon(int key, int iconId) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_ICON, new Integer(key), new Integer(iconId)));
        }

        public void setState(int key, CallControlState state, int messageState, int lineType) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_STATE, new Integer(key), state,
                    new Integer(messageState), new Integer(lineType)));
        }

        public void displayOff() {
            // A method with no arguments sends only the family, the source and the ID.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISPLAY_OFF));
        }

        public void stop() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP));
        }

        public void setHeadsetDectLink(boolean linked) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_HEADSET_DECT_LINK,
                    linked ? Boolean.TRUE : Boolean.FALSE));
        }

        public void syncHeadsetMute(boolean mute) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SYNC_HEADSET_MUTE,
                    mute ? Boolean.TRUE : Boolean.FALSE));
        }

        public void auxHeadsetRingerPref(int ringerPref) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_AUX_HEADSET_RINGER_PREF, new Integer(ringerPref)));
        }
    }
}
