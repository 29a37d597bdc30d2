/*
 * Carries image-item updates as messages. Proxy turns each setter call into a SyncParamMessage
 * tagged with this family and an event ID, then hands it to its sink. On the receiving side,
 * Dispatcher checks the family, switches on the ID, casts the parameter back and calls the
 * matching method on a weakly held listener. Proxy's ID constants and Dispatcher's switch must
 * stay in step, since nothing but the ID links them.
 */
package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IImageItemListener extends Interface {
   public static final MessageFamily FAMILY = new MessageFamily() {
      public short getID() {
         return PackageConstants.MESSAGE_FAMILY_MIDP_IMAGE_ITEM;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   public void setImage_sync(javax.microedition.lcdui.Image image);

   public void setAltText_sync(java.lang.String altText);

   public static final class Dispatcher implements MessageSink {

      /**
       * Held weakly so the dispatcher does not keep the listener alive; once the listener is
       * collected, incoming messages are dropped and set() is not called on them.
       */
      private final java.lang.ref.WeakReference listenerRef;

      public Dispatcher(IImageItemListener listener) {
         this.listenerRef = new java.lang.ref.WeakReference(listener);
      }

      public void sinkMessage(Message event) {
         IImageItemListener listener = (IImageItemListener)this.listenerRef.get();
         if (listener != null) {
            sinkMessage(listener, event);
         }
      }

      private static void sinkMessage(IImageItemListener listener, Message event) {
         // Messages of other families are ignored. Within this family every message is assumed to
         // be a ParamMessage, or the cast throws.
         if (event.getFamily().getID() == FAMILY.getID()) {
            final ParamMessage pE = (ParamMessage)event;
            switch (event.getID()) {
            case Proxy.ID_SET_IMAGE_EVENT:
               listener.setImage_sync((javax.microedition.lcdui.Image)pE.getParam1());
               break;
            case Proxy.ID_SET_ALT_TEXT_EVENT:
               listener.setAltText_sync((java.lang.String)pE.getParam1());
               break;
            }
            // Runs after the switch, so it follows the listener call and also happens for an ID
            // that no case matches.
            if (pE instanceof SyncParamMessage) {
               ((SyncParamMessage)pE).set();
            }
         }
      }
   }

   public static final class Proxy extends SynchronousProxy implements IImageItemListener {

      private static final short ID_SET_IMAGE_EVENT = 1;
      private static final short ID_SET_ALT_TEXT_EVENT = 2;

      public Proxy(final MessageSink sink) {
         super(sink);
      }

      public void setImage_sync(final javax.microedition.lcdui.Image image) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_IMAGE_EVENT, image));
      }

      public void setAltText_sync(final java.lang.String altText) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_ALT_TEXT_EVENT, altText));
      }
   }

}
