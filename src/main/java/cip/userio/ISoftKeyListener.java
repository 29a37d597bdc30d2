/*
 * Carries soft key presses and soft key bar visibility changes between threads as pooled messages.
 * Proxy turns each listener call into a ParamMessage taken from its own pool and hands it to a
 * MessageSink. Dispatcher, on the receiving side, unpacks the message, calls the real listener and
 * releases the message. The message IDs and parameter slots that Proxy writes must match what
 * Dispatcher reads.
 */
package cip.userio;

import cip.logger.Level;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

public interface ISoftKeyListener extends Interface {
   /**
    * Family ID 1794 is shared by Proxy and Dispatcher; Dispatcher ignores any message from another
    * family.
    */
   public static final MessageFamily FAMILY = new MessageFamily() {
          public short getID() {
             return 1794;
          }
           public InterfaceProxy createProxy(MessageSink sink) {
             return new Proxy(sink);
          }
      };
   public void processSoftKey(int softKeyIndex, KeyAction keyAction);
   public void showSoftkeyBar(boolean bShow);

   public static interface Source extends EventSource {
      void addListener(ISoftKeyListener listener);
      void removeListener(ISoftKeyListener listener);
   }
   
   public static final class Proxy extends InterfaceProxy implements ISoftKeyListener {
     private static final short ID_SOFTKEY_EVENT = 1;
     private static final short ID_SHOW_SOFTKEY_BAR_EVENT = 2;
     private static final int DEFAULT_MSG_POOL_SIZE = 4;
     private static final int DEFAULT_MSG_POOL_MAX = 4;
      /**
       * Holds up to four reusable messages; each call takes one, and Dispatcher releases it after
       * delivery.
       */
      private final ObjectPool messagePool = new ObjectPool("ISoftKeyListener", ParamMessage.class, DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);

      public Proxy(MessageSink sink) {
         super(sink);
      }
      
      public void processSoftKey(int softKeyIndex, KeyAction keyAction) {
			// With no free message the event is dropped, and is traced only when INFO tracing is
			// enabled.
			if(messagePool.isEmpty()) {
				if(TraceDefaults.checkLevel(Level.INFO)) {
	    		 TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Can't process Softkey right now: "+messagePool.toString());
	    	 	}
			} else {
				ParamMessage msg = (ParamMessage)messagePool.get();
				msg.setFamily(FAMILY);
				msg.setId(ID_SOFTKEY_EVENT);
				msg.setSource(this);
				// The index is boxed into slot 1 and the action goes into slot 2, matching
				// Dispatcher's getParam1 and getParam2 reads.
				msg.setParam(1, new Integer(softKeyIndex));
				msg.setParam(2, keyAction);
				getSink().sinkMessage(msg);  	
			}
      }

	public void showSoftkeyBar(boolean bShow) {
			if(messagePool.isEmpty()) {
				if(TraceDefaults.checkLevel(Level.INFO)) {
	    		 TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Can't process Softkey right now: "+messagePool.toString());
	    	 	}
			} else {
          ParamMessage msg = (ParamMessage)messagePool.get();
	         msg.setFamily(FAMILY);
	         msg.setId(ID_SHOW_SOFTKEY_BAR_EVENT);
	         msg.setSource(this);
	         msg.setParam(1, new Boolean(bShow));
	         getSink().sinkMessage(msg);
         }
      }

	   /**
	    * Disposes the pool before the base proxy.
	    */
	   public void dispose() {
	   		messagePool.dispose();
	   		super.dispose();
	   	}
   }

   public static final class Dispatcher implements MessageSink {
      private final ISoftKeyListener listener;

      public Dispatcher(ISoftKeyListener listener) {
         this.listener = listener;
      }

      /**
      *	Dispatches a message to the listener and releases it
      * @param message the message to dispatch
      */
      public void sinkMessage(Message message) {
         // Listener exceptions are traced at ERROR and not rethrown, and finally releases the
         // message in every case.
         try {
            sinkMessage(listener, message);
         } catch(Exception e) {
            if(TraceDefaults.checkLevel(Level.ERROR)) {
			    TraceDefaults.traceInterface.error(this.getClass().getName(),"?",e.toString());
            }
         } finally {
            message.release();
         }
      }

      private static void sinkMessage(ISoftKeyListener listener, Message message) {
         // Messages from other families pass through untouched; unknown IDs in this family are
         // ignored by the switch.
         if(message.getFamily().getID() == FAMILY.getID()) {
            ParamMessage pmsg = (ParamMessage) message;
            switch(message.getID()) {
               case Proxy.ID_SOFTKEY_EVENT:
                     listener.processSoftKey(((Integer)pmsg.getParam1()).intValue(), (KeyAction)pmsg.getParam2());
                 break;
              case Proxy.ID_SHOW_SOFTKEY_BAR_EVENT:
              listener.showSoftkeyBar(((Boolean)pmsg.getParam1()).booleanValue());
            }
         }
      }
   }
}
