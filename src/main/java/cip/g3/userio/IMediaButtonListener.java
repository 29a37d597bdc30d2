/*
 * Passes media-key events as messages instead of direct calls. A caller holding a Proxy, made by
 * FAMILY.createProxy, calls one of the nine key methods. The Proxy packs the call into a
 * ParamMessage of FAMILY with that method's short ID and the KeyAction, and hands it to its sink.
 * A Dispatcher wrapping the real listener takes such a message, checks its family ID, switches on
 * the message ID and calls the matching method, so the ID constants in Proxy are the only link
 * between the two sides.
 */
package cip.g3.userio;

import cip.logger.Level;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener for the media keys: speaker, headset, mute, volume and the USB headset keys. Proxy
 * turns calls into messages, and Dispatcher turns them back into calls.
 */
public interface IMediaButtonListener extends Interface {
    /**
     * Dispatcher compares a message's family ID with this one and ignores messages of any other
     * family.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        // Family IDs must differ between families: Dispatcher checks only this number before
        // casting and switching, so a message of another family with the same number would be
        // dispatched here.
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_MEDIA;
        }

        // The returned Proxy sends every call to sink; no listener runs until a Dispatcher, or
        // another sink, handles the messages.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * Each media key has a method of its own, so the key travels as the message ID and the only
     * argument is the KeyAction.
     */
    public void speaker(KeyAction keyAction);

    public void headset(KeyAction keyAction);

    public void mute(KeyAction keyAction);

    public void volumeUp(KeyAction keyAction);

    public void volumeDown(KeyAction keyAction);

    public void usbMute(KeyAction keyAction);

    public void usbVolumeUp(KeyAction keyAction);

    public void usbVolumeDown(KeyAction keyAction);

    public void usbHeadset(KeyAction keyAction);

    /**
     * Registration takes only the listener, with no event family argument as in
     * IInputListener.Source.
     */
    public static interface Source extends EventSource {
        void addListener(IMediaButtonListener listener);
        void removeListener(IMediaButtonListener listener);
    }

    /**
     * Sends each listener call to the sink as a ParamMessage.
     */
    public static final class Proxy extends InterfaceProxy implements IMediaButtonListener {
        /**
         * One ID per method, 1 to 9, and Dispatcher switches on the same constants: usbMute sends
         * 6, and case 6 calls usbMute. A new method needs an unused ID and a matching case, or its
         * messages are dropped.
         */
        private static final short ID_SPEAKER = 1;
        private static final short ID_HEADSET = 2;
        private static final short ID_MUTE = 3;
        private static final short ID_VOLUMEUP = 4;
        private static final short ID_VOLUMEDOWN = 5;
        private static final short ID_USBMUTE = 6;
        private static final short ID_USBVOLUMEUP = 7;
        private static final short ID_USBVOLUMEDOWN = 8;
        private static final short ID_USBHEADSET = 9;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * keyAction becomes param1, and the message goes to the sink at once; which thread then
         * runs the listener depends on that sink.
         */
        public void speaker(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SPEAKER, keyAction));
        }

        public void headset(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HEADSET, keyAction));
        }

        public void mute(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MUTE, keyAction));
        }

        public void volumeUp(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_VOLUMEUP, keyAction));
        }

        public void volumeDown(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_VOLUMEDOWN, keyAction));
        }

        public void usbMute(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_USBMUTE, keyAction));
        }

        public void usbVolumeUp(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_USBVOLUMEUP, keyAction));
        }

        public void usbVolumeDown(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_USBVOLUMEDOWN, keyAction));
        }

        public void usbHeadset(KeyAction keyAction) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_USBHEADSET, keyAction));
        }
    }

    /**
     * Unpacks messages from Proxy and calls the wrapped listener on the thread that sinks the
     * message.
     */
    public static final class Dispatcher implements MessageSink {
        private final IMediaButtonListener listener;

        public Dispatcher(IMediaButtonListener listener) {
            this.listener = listener;
        }

        /**
         * Exceptions from the listener are traced at ERROR and not rethrown.
         */
        public void sinkMessage(Message message) {
            // Catching Exception covers a ClassCastException from a malformed message as well as
            // anything the listener throws, so neither reaches the caller of sinkMessage; Errors
            // still propagate.
            try {
                sinkMessage(listener, message);
            } catch (Exception e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    // Only the exception's toString is traced; its stack trace is not.
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", e.toString());
                }
            }
        }

        private static void sinkMessage(IMediaButtonListener listener, Message message) {
            // Messages of another family, and unknown IDs, are ignored.
            if (message.getFamily().getID() == FAMILY.getID()) {
                // The cast comes after the family check; a message of this family that is not a
                // ParamMessage throws here and is traced by the caller.
                ParamMessage pmsg = (ParamMessage) message;
                // An ID outside 1 to 9 matches no case and is ignored.
                switch (message.getID()) {
                case Proxy.ID_SPEAKER:
                    // A null keyAction sent by the Proxy arrives here as null.
                    listener.speaker((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_HEADSET:
                    listener.headset((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_MUTE:
                    listener.mute((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_VOLUMEUP:
                    listener.volumeUp((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_VOLUMEDOWN:
                    listener.volumeDown((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_USBMUTE:
                    listener.usbMute((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_USBVOLUMEUP:
                    listener.usbVolumeUp((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_USBVOLUMEDOWN:
                    listener.usbVolumeDown((KeyAction) pmsg.getParam1());
                    break;
                case Proxy.ID_USBHEADSET:
                    listener.usbHeadset((KeyAction) pmsg.getParam1());
                    break;
                }
            }
        }
    }
}
