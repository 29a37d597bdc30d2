/*
 * Carries list updates as messages. Proxy packs each call's arguments into a SyncParamMessage
 * tagged with this family and an event ID, boxing ints and booleans. Dispatcher unpacks them by ID
 * and calls the same method on a weakly held listener. Parameter positions are fixed per event:
 * for example, insert and set carry index, string and image as params 1 to 3, so Proxy and
 * Dispatcher must agree on both the ID and the order. For any message of this family, a
 * SyncParamMessage is set once the listener has returned.
 */
package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IListListener extends Interface {
   public static final MessageFamily FAMILY = new MessageFamily() {
      public short getID() {
         return PackageConstants.MESSAGE_FAMILY_MIDP_LIST;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   public void append_sync(java.lang.String stringPart, javax.microedition.lcdui.Image imagePart);

   public void delete_sync(int elementNum);

   public void deleteAll_sync();

   public void insert_sync(int elementNum, java.lang.String stringPart, javax.microedition.lcdui.Image imagePart);

   public void set_sync(int elementNum, java.lang.String stringPart, javax.microedition.lcdui.Image imagePart);

   public void setSelectCommand_sync(javax.microedition.lcdui.Command command);

   public void setSelectedIndex_sync(int elementNum, boolean selected);

   public void setSelectedFlags_sync(boolean[] selectedArray);

   public void setFont_sync(int elementNum, javax.microedition.lcdui.Font font);

   public void setFitPolicy_sync(int fitPolicy);

   public static final class Dispatcher implements MessageSink {

      /**
       * With a weak reference, a collected listener means the message is dropped silently and
       * set() is never called on it.
       */
      private final java.lang.ref.WeakReference listenerRef;

      public Dispatcher(IListListener listener) {
         this.listenerRef = new java.lang.ref.WeakReference(listener);
      }

      public void sinkMessage(Message event) {
         IListListener listener = (IListListener)this.listenerRef.get();
         if (listener != null) {
            sinkMessage(listener, event);
         }
      }

      private static void sinkMessage(IListListener listener, Message event) {
         // Only this family is handled; anything else is ignored, with no cast and no set().
         if (event.getFamily().getID() == FAMILY.getID()) {
            final ParamMessage pE = (ParamMessage)event;
            switch (event.getID()) {
            case Proxy.ID_APPEND_EVENT:
               // The string and the image are passed on as they arrive; either may be null, since
               // casting null succeeds.
               listener.append_sync((java.lang.String)pE.getParam1(), (javax.microedition.lcdui.Image)pE.getParam2());
               break;
            case Proxy.ID_DELETE_EVENT:
               listener.delete_sync(((java.lang.Integer)pE.getParam1()).intValue());
               break;
            case Proxy.ID_DELETE_ALL_EVENT:
               // deleteAll carries no parameters, so nothing is read from the message.
               listener.deleteAll_sync();
               break;
            case Proxy.ID_INSERT_EVENT:
               // param1 is the boxed index, param2 the string and param3 the image. For elementNum
               // 3 the proxy packs Integer(3) first, and this line unboxes it back to 3.
               listener.insert_sync(((java.lang.Integer)pE.getParam1()).intValue(), (java.lang.String)pE.getParam2(), (javax.microedition.lcdui.Image)pE.getParam3());
               break;
            case Proxy.ID_SET_EVENT:
               listener.set_sync(((java.lang.Integer)pE.getParam1()).intValue(), (java.lang.String)pE.getParam2(), (javax.microedition.lcdui.Image)pE.getParam3());
               break;
            case Proxy.ID_SET_SELECT_CMD_EVENT:
               listener.setSelectCommand_sync((javax.microedition.lcdui.Command)pE.getParam1());
               break;
            case Proxy.ID_SET_SELECTED_INDEX_EVENT:
               // The index comes back from an Integer in param1 and the selection flag from a
               // Boolean in param2.
               listener.setSelectedIndex_sync(((java.lang.Integer)pE.getParam1()).intValue(), ((java.lang.Boolean)pE.getParam2()).booleanValue());
               break;
            case Proxy.ID_SET_SELECTED_FLAGS_EVENT:
               // The array is passed on as the reference held in param1, not rebuilt element by
               // element.
               listener.setSelectedFlags_sync((boolean[])pE.getParam1());
               break;
            case Proxy.ID_SET_FONT_EVENT:
               listener.setFont_sync(((java.lang.Integer)pE.getParam1()).intValue(), (javax.microedition.lcdui.Font)pE.getParam2());
               break;
            case Proxy.ID_SET_FIT_POLICY_EVENT:
               listener.setFitPolicy_sync(((java.lang.Integer)pE.getParam1()).intValue());
               break;
            }
            // Placed after the switch so it follows whichever listener method ran, and also runs
            // for an unmatched ID.
            if (pE instanceof SyncParamMessage) {
               ((SyncParamMessage)pE).set();
            }
         }
      }
   }

   public static final class Proxy extends SynchronousProxy implements IListListener {

      /**
       * IDs 1 to 10, one per method. The Dispatcher switch reads them, so renumbering only one
       * side misroutes calls.
       */
      private static final short ID_APPEND_EVENT = 1;
      private static final short ID_DELETE_EVENT = 2;
      private static final short ID_DELETE_ALL_EVENT = 3;
      private static final short ID_INSERT_EVENT = 4;
      private static final short ID_SET_EVENT = 5;
      private static final short ID_SET_SELECT_CMD_EVENT = 6;
      private static final short ID_SET_SELECTED_INDEX_EVENT = 7;
      private static final short ID_SET_SELECTED_FLAGS_EVENT = 8;
      private static final short ID_SET_FONT_EVENT = 9;
      private static final short ID_SET_FIT_POLICY_EVENT = 10;

      public Proxy(final MessageSink sink) {
         super(sink);
      }

      public void append_sync(final java.lang.String stringPart, final javax.microedition.lcdui.Image imagePart) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_APPEND_EVENT, stringPart, imagePart));
      }

      public void delete_sync(final int elementNum) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_DELETE_EVENT, new java.lang.Integer(elementNum)));
      }

      public void deleteAll_sync() {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_DELETE_ALL_EVENT));
      }

      public void insert_sync(final int elementNum, final java.lang.String stringPart, final javax.microedition.lcdui.Image imagePart) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_INSERT_EVENT, new java.lang.Integer(elementNum), stringPart, imagePart));
      }

      public void set_sync(final int elementNum, final java.lang.String stringPart, final javax.microedition.lcdui.Image imagePart) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_EVENT, new java.lang.Integer(elementNum), stringPart, imagePart));
      }

      public void setSelectCommand_sync(final javax.microedition.lcdui.Command command) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_SELECT_CMD_EVENT, command));
      }

      public void setSelectedIndex_sync(final int elementNum, final boolean selected) {
         // Both primitives are boxed because message parameters are objects; Dispatcher unboxes
         // them in the same order.
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_SELECTED_INDEX_EVENT, new java.lang.Integer(elementNum), new java.lang.Boolean(selected)));
      }

      public void setSelectedFlags_sync(final boolean[] selectedArray) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_SELECTED_FLAGS_EVENT, selectedArray));
      }

      public void setFont_sync(final int elementNum, final javax.microedition.lcdui.Font font) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_FONT_EVENT, new java.lang.Integer(elementNum), font));
      }

      public void setFitPolicy_sync(final int fitPolicy) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_FIT_POLICY_EVENT, new java.lang.Integer(fitPolicy)));
      }
   }

}
