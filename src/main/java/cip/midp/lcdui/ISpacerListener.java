/*
 * Carries a single spacer update, setMinimumSize_sync, as a message. Proxy boxes the two sizes
 * into a SyncParamMessage with ID 1 and this family. Dispatcher checks the family, unboxes width
 * from param1 and height from param2, calls the weakly held listener and then sets the message.
 */
package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ISpacerListener extends Interface {
   public static final MessageFamily FAMILY = new MessageFamily() {
      public short getID() {
         return PackageConstants.MESSAGE_FAMILY_MIDP_SPACER;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   public void setMinimumSize_sync(int minWidth, int minHeight);

   public static final class Dispatcher implements MessageSink {

      /**
       * If the listener has been collected, the message is dropped and set() is not called.
       */
      private final java.lang.ref.WeakReference listenerRef;

      public Dispatcher(ISpacerListener listener) {
         this.listenerRef = new java.lang.ref.WeakReference(listener);
      }

      public void sinkMessage(Message event) {
         ISpacerListener listener = (ISpacerListener)this.listenerRef.get();
         if (listener != null) {
            sinkMessage(listener, event);
         }
      }

      private static void sinkMessage(ISpacerListener listener, Message event) {
         if (event.getFamily().getID() == FAMILY.getID()) {
            final ParamMessage pE = (ParamMessage)event;
            switch (event.getID()) {
            case Proxy.ID_SET_MINIMUM_SIZE_EVENT:
               listener.setMinimumSize_sync(((java.lang.Integer)pE.getParam1()).intValue(), ((java.lang.Integer)pE.getParam2()).intValue());
               break;
            }
            // Also runs when the ID is not 1, so an unknown event in this family still gets set.
            if (pE instanceof SyncParamMessage) {
               ((SyncParamMessage)pE).set();
            }
         }
      }
   }

   public static final class Proxy extends SynchronousProxy implements ISpacerListener {

      /**
       * The only event of this family. IDs in other families also start at 1, which works because
       * the family is checked first.
       */
      private static final short ID_SET_MINIMUM_SIZE_EVENT = 1;

      public Proxy(final MessageSink sink) {
         super(sink);
      }

      public void setMinimumSize_sync(final int minWidth, final int minHeight) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_MINIMUM_SIZE_EVENT, new java.lang.Integer(minWidth), new java.lang.Integer(minHeight)));
      }
   }

}
