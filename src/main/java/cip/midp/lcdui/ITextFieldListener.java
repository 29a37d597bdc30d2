/*
 * Carries text-field edits as messages between a Proxy and a Dispatcher. Each Proxy method boxes
 * its int arguments and packs them, in call order, into a SyncParamMessage with this family and an
 * event ID, then passes it to its sink. Dispatcher holds the listener weakly, checks the family
 * and switches on the ID. It then unpacks the parameters in the same order, calls the matching
 * method and sets the message afterwards.
 */
package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ITextFieldListener extends Interface {
   public static final MessageFamily FAMILY = new MessageFamily() {
      public short getID() {
         return PackageConstants.MESSAGE_FAMILY_MIDP_TEXT_FIELD;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   public void delete_sync(int offset, int length);

   public void insert_sync(java.lang.String text, int position);

   public void setString_sync(java.lang.String text);

   public void setMaxSize_sync(int maxSize);

   public void setConstraints_sync(int constraints);

   public void setInitialInputMode_sync(java.lang.String characterSubset);

   public static final class Dispatcher implements MessageSink {

      /**
       * Held weakly, so a collected listener drops messages with no call and no set().
       */
      private final java.lang.ref.WeakReference listenerRef;

      public Dispatcher(ITextFieldListener listener) {
         this.listenerRef = new java.lang.ref.WeakReference(listener);
      }

      public void sinkMessage(Message event) {
         ITextFieldListener listener = (ITextFieldListener)this.listenerRef.get();
         if (listener != null) {
            sinkMessage(listener, event);
         }
      }

      private static void sinkMessage(ITextFieldListener listener, Message event) {
         if (event.getFamily().getID() == FAMILY.getID()) {
            // Every message of this family is cast to ParamMessage before its ID is examined.
            final ParamMessage pE = (ParamMessage)event;
            switch (event.getID()) {
            case Proxy.ID_DELETE_EVENT:
               // offset is param1 and length param2. delete_sync(2, 5) arrives as Integer(2),
               // Integer(5) and is unboxed in that order.
               listener.delete_sync(((java.lang.Integer)pE.getParam1()).intValue(), ((java.lang.Integer)pE.getParam2()).intValue());
               break;
            case Proxy.ID_INSERT_EVENT:
               // Here the string comes first and the position second, the reverse of the list
               // family's insert, so each proxy and dispatcher pair must be changed together.
               listener.insert_sync((java.lang.String)pE.getParam1(), ((java.lang.Integer)pE.getParam2()).intValue());
               break;
            case Proxy.ID_SET_STRING_EVENT:
               listener.setString_sync((java.lang.String)pE.getParam1());
               break;
            case Proxy.ID_SET_MAX_SIZE_EVENT:
               listener.setMaxSize_sync(((java.lang.Integer)pE.getParam1()).intValue());
               break;
            case Proxy.ID_SET_CONSTRAINTS_EVENT:
               listener.setConstraints_sync(((java.lang.Integer)pE.getParam1()).intValue());
               break;
            case Proxy.ID_SET_INITIAL_INPUT_MODE_EVENT:
               listener.setInitialInputMode_sync((java.lang.String)pE.getParam1());
               break;
            }
            // Also reached for an unknown ID within this family, so such a message is still set.
            if (pE instanceof SyncParamMessage) {
               ((SyncParamMessage)pE).set();
            }
         }
      }
   }

   public static final class Proxy extends SynchronousProxy implements ITextFieldListener {

      /**
       * IDs 1 to 6 are read by the Dispatcher switch above; keep both in step.
       */
      private static final short ID_DELETE_EVENT = 1;
      private static final short ID_INSERT_EVENT = 2;
      private static final short ID_SET_STRING_EVENT = 3;
      private static final short ID_SET_MAX_SIZE_EVENT = 4;
      private static final short ID_SET_CONSTRAINTS_EVENT = 5;
      private static final short ID_SET_INITIAL_INPUT_MODE_EVENT = 6;

      public Proxy(final MessageSink sink) {
         super(sink);
      }

      public void delete_sync(final int offset, final int length) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_DELETE_EVENT, new java.lang.Integer(offset), new java.lang.Integer(length)));
      }

      /**
       * Packs the text as param1 and the boxed position as param2, matching the dispatcher's
       * casts.
       */
      public void insert_sync(final java.lang.String text, final int position) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_INSERT_EVENT, text, new java.lang.Integer(position)));
      }

      public void setString_sync(final java.lang.String text) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_STRING_EVENT, text));
      }

      public void setMaxSize_sync(final int maxSize) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_MAX_SIZE_EVENT, new java.lang.Integer(maxSize)));
      }

      public void setConstraints_sync(final int constraints) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_CONSTRAINTS_EVENT, new java.lang.Integer(constraints)));
      }

      public void setInitialInputMode_sync(final java.lang.String characterSubset) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_INITIAL_INPUT_MODE_EVENT, characterSubset));
      }
   }

}
