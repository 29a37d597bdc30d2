/*
 * Carries string-item text and font updates as messages. Proxy wraps each argument in a
 * SyncParamMessage with this family and an event ID. Dispatcher matches the family, picks the
 * listener method by ID, casts param1 back and calls it on a weakly held listener, then sets the
 * message.
 */
package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IStringItemListener extends Interface {
   public static final MessageFamily FAMILY = new MessageFamily() {
      public short getID() {
         return PackageConstants.MESSAGE_FAMILY_MIDP_STRING_ITEM;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   public void setText_sync(java.lang.String text);

   public void setFont_sync(javax.microedition.lcdui.Font font);

   public static final class Dispatcher implements MessageSink {

      /**
       * Held weakly; once the listener is collected, messages are dropped and never set.
       */
      private final java.lang.ref.WeakReference listenerRef;

      public Dispatcher(IStringItemListener listener) {
         this.listenerRef = new java.lang.ref.WeakReference(listener);
      }

      public void sinkMessage(Message event) {
         IStringItemListener listener = (IStringItemListener)this.listenerRef.get();
         if (listener != null) {
            sinkMessage(listener, event);
         }
      }

      private static void sinkMessage(IStringItemListener listener, Message event) {
         if (event.getFamily().getID() == FAMILY.getID()) {
            final ParamMessage pE = (ParamMessage)event;
            // Here ID 2 means setFont, while in the list family ID 2 means delete; the family test
            // above keeps them apart.
            switch (event.getID()) {
            case Proxy.ID_SET_TEXT_EVENT:
               listener.setText_sync((java.lang.String)pE.getParam1());
               break;
            case Proxy.ID_SET_FONT_EVENT:
               listener.setFont_sync((javax.microedition.lcdui.Font)pE.getParam1());
               break;
            }
            // Follows the listener call, so the message is set only after setText_sync or
            // setFont_sync has returned.
            if (pE instanceof SyncParamMessage) {
               ((SyncParamMessage)pE).set();
            }
         }
      }
   }

   public static final class Proxy extends SynchronousProxy implements IStringItemListener {

      private static final short ID_SET_TEXT_EVENT = 1;
      private static final short ID_SET_FONT_EVENT = 2;

      public Proxy(final MessageSink sink) {
         super(sink);
      }

      public void setText_sync(final java.lang.String text) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_TEXT_EVENT, text));
      }

      public void setFont_sync(final javax.microedition.lcdui.Font font) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_FONT_EVENT, font));
      }
   }

}
