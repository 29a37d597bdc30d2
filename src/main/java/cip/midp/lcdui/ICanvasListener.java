/*
 * Carries canvas repaint and full-screen requests across a message sink: Proxy packs each call
 * into a ParamMessage of this interface's family, and Dispatcher calls the matching method on a
 * weakly held listener, dropping messages once that listener has been collected.
 */
package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import java.lang.ref.WeakReference;

public interface ICanvasListener extends Interface {
    public static final MessageFamily FAMILY =
            new MessageFamily() {
                public short getID() {
                    return PackageConstants.MESSAGE_FAMILY_MIDP_CANVAS;
                }

                public InterfaceProxy createProxy(MessageSink dispatcher) {
                    return new Proxy(dispatcher);
                }
            };

    public void repaint();

    public void setFullScreenMode(boolean mode);

    public static final class Proxy extends SynchronousProxy implements ICanvasListener {

        private static final short ID_REPAINT_EVENT = 1;
        private static final short ID_SET_FULL_SCREEN_MODE = 2;

        public Proxy(MessageSink dispatcher) {
            super(dispatcher);
        }

        public void repaint() {
            // Sent as a plain ParamMessage, not a SyncParamMessage, so the dispatcher's set() step
            // does not apply to it.
            sinkMessage(new ParamMessage(FAMILY, this, ID_REPAINT_EVENT));
        }

        public void setFullScreenMode(boolean mode) {
            // The flag travels boxed as a Boolean and is unboxed on dispatch.
            sinkMessage(new ParamMessage(FAMILY, this, ID_SET_FULL_SCREEN_MODE, new Boolean(mode)));
        }
    }

    public static final class Dispatcher implements MessageSink {

        private final WeakReference listenerRef;

        public Dispatcher(ICanvasListener listener) {
            this.listenerRef = new WeakReference(listener);
        }

        public void sinkMessage(Message msg) {
            ICanvasListener listener = (ICanvasListener) listenerRef.get();
            if (listener != null) {
                sinkMessage(listener, msg);
            }
        }

        private static void sinkMessage(ICanvasListener listener, Message msg) {
            // Other families are ignored; an unknown ID within this family calls nothing.
            if (msg.getFamily().getID() == FAMILY.getID()) {
                ParamMessage pmsg = (ParamMessage) msg;
                switch (msg.getID()) {
                    case Proxy.ID_REPAINT_EVENT:
                        listener.repaint();
                        break;
                    case Proxy.ID_SET_FULL_SCREEN_MODE:
                        listener.setFullScreenMode(((Boolean) pmsg.getParam1()).booleanValue());
                        break;
                }
                // Only synchronous messages are marked set, after the listener call; this Proxy
                // sends none.
                if (pmsg instanceof SyncParamMessage) {
                    ((SyncParamMessage) pmsg).set();
                }
            }
        }
    }
}
