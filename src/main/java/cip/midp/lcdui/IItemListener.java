/*
 * Carries item updates (commands, label, layout, preferred size, state change) as messages between
 * a Proxy and a Dispatcher. Each Proxy method boxes its arguments into a message with this family
 * and its own event ID, then passes it to the sink. Dispatcher accepts only this family, picks the
 * listener method by ID, and unboxes the parameters in the order they were packed. Unlike the
 * other seven methods, notifyStateChanged is sent as a plain ParamMessage, so Dispatcher does not
 * call set() for it.
 */
package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IItemListener extends Interface {
   public static final MessageFamily FAMILY = new MessageFamily() {
      public short getID() {
         return PackageConstants.MESSAGE_FAMILY_MIDP_ITEM;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   public void addCommand_sync(javax.microedition.lcdui.Command command);

   public void removeCommand_sync(javax.microedition.lcdui.Command command);

   public void setDefaultCommand_sync(javax.microedition.lcdui.Command command);

   public void setItemCommandListener_sync(javax.microedition.lcdui.ItemCommandListener cmdListener);

   public void setLabel_sync(java.lang.String label);

   public void setLayout_sync(int layout);

   public void setPreferredSize_sync(int width, int height);

   public void notifyStateChanged();

   public static final class Dispatcher implements MessageSink {

      /**
       * Held weakly; if the listener has been collected, sinkMessage drops the message and no
       * set() follows.
       */
      private final java.lang.ref.WeakReference listenerRef;

      public Dispatcher(IItemListener listener) {
         this.listenerRef = new java.lang.ref.WeakReference(listener);
      }

      public void sinkMessage(Message event) {
         IItemListener listener = (IItemListener)this.listenerRef.get();
         if (listener != null) {
            sinkMessage(listener, event);
         }
      }

      private static void sinkMessage(IItemListener listener, Message event) {
         if (event.getFamily().getID() == FAMILY.getID()) {
            final ParamMessage pE = (ParamMessage)event;
            // IDs are unique only within this family, which is why the family is checked first;
            // other listener families reuse the same numbers.
            switch (event.getID()) {
            case Proxy.ID_ADD_CMD_EVENT:
               listener.addCommand_sync((javax.microedition.lcdui.Command)pE.getParam1());
               break;
            case Proxy.ID_REMOVE_CMD_EVENT:
               listener.removeCommand_sync((javax.microedition.lcdui.Command)pE.getParam1());
               break;
            case Proxy.ID_SET_DEFAULT_CMD_EVENT:
               listener.setDefaultCommand_sync((javax.microedition.lcdui.Command)pE.getParam1());
               break;
            case Proxy.ID_SET_ITEM_CMD_LISTENER_EVENT:
               listener.setItemCommandListener_sync((javax.microedition.lcdui.ItemCommandListener)pE.getParam1());
               break;
            case Proxy.ID_SET_LABEL_EVENT:
               listener.setLabel_sync((java.lang.String)pE.getParam1());
               break;
            case Proxy.ID_SET_LAYOUT_EVENT:
               // Layout travels as an Integer because message parameters are objects. The proxy
               // always boxes it, so the unboxing here sees a non-null value.
               listener.setLayout_sync(((java.lang.Integer)pE.getParam1()).intValue());
               break;
            case Proxy.ID_SET_PREFERRED_SIZE_EVENT:
               // Width is param1 and height param2, matching the order the proxy packs them;
               // changing either side alone would swap the dimensions.
               listener.setPreferredSize_sync(((java.lang.Integer)pE.getParam1()).intValue(), ((java.lang.Integer)pE.getParam2()).intValue());
               break;
            case Proxy.ID_NOTIFY_STATE_CHANGED_EVENT:
               listener.notifyStateChanged();
               break;
            }
            // A plain ParamMessage, such as the one notifyStateChanged sends, fails this test and
            // is not set.
            if (pE instanceof SyncParamMessage) {
               ((SyncParamMessage)pE).set();
            }
         }
      }
   }

   /**
    * Client side of the interface: every call becomes one message, passed through the inherited
    * sinkMessage to the sink given to the constructor.
    */
   public static final class Proxy extends SynchronousProxy implements IItemListener {

      /**
       * Event IDs 1 to 8 are read by Dispatcher's switch, so a new method needs a new ID here and
       * a matching case there.
       */
      private static final short ID_ADD_CMD_EVENT = 1;
      private static final short ID_REMOVE_CMD_EVENT = 2;
      private static final short ID_SET_DEFAULT_CMD_EVENT = 3;
      private static final short ID_SET_ITEM_CMD_LISTENER_EVENT = 4;
      private static final short ID_SET_LABEL_EVENT = 5;
      private static final short ID_SET_LAYOUT_EVENT = 6;
      private static final short ID_SET_PREFERRED_SIZE_EVENT = 7;
      private static final short ID_NOTIFY_STATE_CHANGED_EVENT = 8;

      public Proxy(final MessageSink sink) {
         super(sink);
      }

      public void addCommand_sync(final javax.microedition.lcdui.Command command) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_ADD_CMD_EVENT, command));
      }

      public void removeCommand_sync(final javax.microedition.lcdui.Command command) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_REMOVE_CMD_EVENT, command));
      }

      public void setDefaultCommand_sync(final javax.microedition.lcdui.Command command) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_DEFAULT_CMD_EVENT, command));
      }

      public void setItemCommandListener_sync(final javax.microedition.lcdui.ItemCommandListener cmdListener) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_ITEM_CMD_LISTENER_EVENT, cmdListener));
      }

      public void setLabel_sync(final java.lang.String label) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_LABEL_EVENT, label));
      }

      public void setLayout_sync(final int layout) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_LAYOUT_EVENT, new java.lang.Integer(layout)));
      }

      public void setPreferredSize_sync(final int width, final int height) {
         sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_PREFERRED_SIZE_EVENT, new java.lang.Integer(width), new java.lang.Integer(height)));
      }

      public void notifyStateChanged() {
         // Has no parameters and is not a SyncParamMessage, so the dispatcher calls
         // notifyStateChanged and skips set().
         sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_STATE_CHANGED_EVENT));
      }
   }

}
