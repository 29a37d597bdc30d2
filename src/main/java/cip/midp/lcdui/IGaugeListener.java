package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import java.lang.ref.WeakReference;

/**
 * Both gauge calls travel as SyncParamMessage, so each one gets set() after it is dispatched.
 */
public interface IGaugeListener extends Interface
{
	
	public void setValue_sync(int value);

	public void setMaxValue_sync(int maxValue);
	

	/**
	 * The message family of <code>IGaugeListener</code> messages.
	 */
	static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			// Dispatch checks only this number, so it must stay distinct from the IDs of the other
			// families.
			return PackageConstants.MESSAGE_FAMILY_MIDP_GAUGE;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};
	
	static final class Proxy extends SynchronousProxy implements IGaugeListener
	{
		public Proxy(MessageSink sink)
		{
			super(sink);
		}
		
		public void setValue_sync(int value)
		{
			// The value is boxed as an Integer. Nothing checks its range here, so any int is
			// passed on to the listener.
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_VALUE_EVENT, new Integer(value)));
		}
		
		public void setMaxValue_sync(int maxValue)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_MAX_VALUE_EVENT, new Integer(maxValue)));
		}
		
		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_SET_VALUE_EVENT = 1;
		
		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_SET_MAX_VALUE_EVENT = 2;
	}

	/**
	 * A message sink which receives messages and dispatches them to
	 * <code>IGaugeListeners</code>.
	 */
	static final class Dispatcher implements MessageSink
	{
		/**
		 * Sole Constructor.
		 * 
		 * @param listener
		 *            The <code>IGaugeListener</code> to send the messages to.
		 */
		public Dispatcher(IGaugeListener listener)
		{
			listenerRef = new WeakReference(listener);
		}

		public void sinkMessage(Message msg)
		{
			// Once the listener has been collected, the message is dropped and set() is not
			// called.
			IGaugeListener listener = (IGaugeListener) listenerRef.get();
			if (listener != null)
			{
				sinkMessage(listener, msg);
			}
		}

		/**
		 * Sinks a given message (<code>msg</code>) and routes it to
		 * <code>listener</code>.
		 * 
		 * @param listener
		 *            The <code>IGaugeListener</code>.
		 * 
		 * @param msg
		 *            The <code>Message</code> to dispatch.
		 */
		private static void sinkMessage(
				IGaugeListener listener, Message msg)
		{
			if (msg.getFamily().getID() == IGaugeListener.FAMILY.getID())
			{
				ParamMessage paramMsg = (ParamMessage) msg;
				switch (msg.getID())
				{
				case Proxy.ID_SET_VALUE_EVENT:
					// This cast relies on the Proxy having boxed the value as an Integer.
					listener.setValue_sync(((Integer)paramMsg.getParam1()).intValue());
					break;
				
				case Proxy.ID_SET_MAX_VALUE_EVENT:
					listener.setMaxValue_sync(((Integer)paramMsg.getParam1()).intValue());
					break;
				
				default:
					break;

				}
				// set() runs only after the listener call has returned.
				if(paramMsg instanceof SyncParamMessage)
				{
					((SyncParamMessage)paramMsg).set();
				}
			}
		}

		/**
		 * The weak reference to the listener. We hold a weak reference, because
		 * we do not want to stop the garbage collector from working!
		 */
		private final WeakReference listenerRef;
	}
}
