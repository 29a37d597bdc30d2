package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * The two _sync calls travel as SyncParamMessage, while invalidateParentLayout travels as a plain
 * ParamMessage.
 */
public interface IDateFieldListener extends Interface
{
	public void setDate_sync(Date date);

	public void setInputMode_sync(int mode);
	
	public void invalidateParentLayout();

	/**
	 * The message family of <code>IDateFieldListener</code> messages.
	 */
	static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			// Dispatch checks only this number, so it must stay distinct from the IDs of the other
			// families.
			return PackageConstants.MESSAGE_FAMILY_MIDP_DATE_FIELD;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};
	
	static final class Proxy extends SynchronousProxy implements IDateFieldListener
	{
		public Proxy(MessageSink sink)
		{
			super(sink);
		}
		
		public void setDate_sync(Date date)
		{
			// The date is forwarded as it is, including null, and is cast back to Date on
			// dispatch.
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_DATE_EVENT, date));
		}
		
		public void setInputMode_sync(int mode)
		{
			// The mode is boxed as an Integer, and the dispatcher unboxes it through an Integer
			// cast.
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_INPUT_MODE_EVENT, new Integer(mode)));
		}

		public void invalidateParentLayout()
		{
			// This is a plain ParamMessage, so unlike the two _sync calls the dispatcher does not
			// call set() for it.
			sinkMessage(new ParamMessage(FAMILY, this, ID_INVALIDATE_PARENT_LAYOUT_EVENT));
		}


		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_SET_DATE_EVENT = 1;


		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_SET_INPUT_MODE_EVENT = 2;
		
		
		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_INVALIDATE_PARENT_LAYOUT_EVENT = 3;

	}

	/**
	 * A message sink which receives messages and dispatches them to
	 * <code>IDateFieldListeners</code>.
	 */
	static final class Dispatcher implements MessageSink
	{
		/**
		 * Sole Constructor.
		 * 
		 * @param listener
		 *            The <code>IDateFieldListener</code> to send the messages to.
		 */
		public Dispatcher(IDateFieldListener listener)
		{
			listenerRef = new WeakReference(listener);
		}

		public void sinkMessage(Message msg)
		{
			// Once the listener has been collected, the message is dropped and set() is not
			// called.
			IDateFieldListener listener = (IDateFieldListener) listenerRef.get();
			if (listener != null)
			{
				sinkMessage(listener,
						msg);
			}
		}

		/**
		 * Sinks a given message (<code>msg</code>) and routes it to
		 * <code>listener</code>.
		 * 
		 * @param listener
		 *            The <code>IDateFieldListener</code>.
		 * 
		 * @param msg
		 *            The <code>Message</code> to dispatch.
		 */
		private static void sinkMessage(
				IDateFieldListener listener, Message msg)
		{
			if (msg.getFamily().getID() == IDateFieldListener.FAMILY.getID())
			{
				ParamMessage paramMsg = (ParamMessage) msg;
				switch (msg.getID())
				{
				case Proxy.ID_SET_DATE_EVENT:
					listener.setDate_sync((Date)paramMsg.getParam1());
					break;
					
				case Proxy.ID_SET_INPUT_MODE_EVENT:
					listener.setInputMode_sync(((Integer)paramMsg.getParam1()).intValue());
					break;
					
				case Proxy.ID_INVALIDATE_PARENT_LAYOUT_EVENT:
					listener.invalidateParentLayout();
					break;
					
				default:
					break;

				}
				// set() is reached only after the listener call returns, and only for the _sync
				// messages.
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
