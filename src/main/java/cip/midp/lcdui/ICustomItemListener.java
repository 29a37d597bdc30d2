package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import java.lang.ref.WeakReference;

/**
 * Carries item repaint and invalidate requests to the listener as messages of FAMILY.
 */
public interface ICustomItemListener extends Interface
{

	/**
	 * <code>repaint()</code> message.
	 */
	public void repaint();

	/**
	 * <code>invalidate()</code> message.
	 */
	public void invalidate();

	/**
	 * The message family of <code>ICustomItemListener</code> messages.
	 */
	static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			// Dispatch checks only this number, so it must stay distinct from the IDs of the other
			// families.
			return PackageConstants.MESSAGE_FAMILY_MIDP_CUSTOM_ITEM;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};

	/**
	 * Contains the proxy implementation for the <code>ICustomItemListener</code> interface.
	 */
	static final class Proxy extends SynchronousProxy implements
			ICustomItemListener
	{
		public Proxy(MessageSink sink)
		{
			super(sink);
		}

		/**
		 * This is sent as a plain ParamMessage, not a SyncParamMessage, so the dispatcher never
		 * calls set() for it. invalidate works the same way.
		 */
		public void repaint()
		{
			sinkMessage(new ParamMessage(FAMILY, this, ID_REPAINT_EVENT));
		}

		public void invalidate()
		{
			sinkMessage(new ParamMessage(FAMILY, this, ID_INVALIDATE_EVENT));
		}

		/**
		 * Local ID of the <code>repaint()</code> message.
		 */
		private static final short ID_REPAINT_EVENT = 1;

		/**
		 * Local ID of the <code>invalidate()</code> message.
		 */
		private static final short ID_INVALIDATE_EVENT = 2;
	}

	/**
	 * A message sink which receives messages and dispatches them to
	 * <code>ICustomItemListener</code>s.
	 */
	static final class Dispatcher implements MessageSink
	{
		/**
		 * Sole Constructor.
		 * 
		 * @param listener
		 *            The <code>ICustomItemListener</code> to send the messages to.
		 */
		public Dispatcher(ICustomItemListener listener)
		{
			listenerRef = new WeakReference(listener);
		}

		public void sinkMessage(Message msg)
		{
			// Once the listener has been collected, the message is dropped without dispatch.
			ICustomItemListener listener = (ICustomItemListener) listenerRef.get();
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
		 *            The <code>ICustomItemListener</code>.
		 * 
		 * @param msg
		 *            The <code>Message</code> to dispatch.
		 */
		private static void sinkMessage(ICustomItemListener listener, Message msg)
		{
			if (msg.getFamily().getID() == ICustomItemListener.FAMILY.getID())
			{
				ParamMessage paramMsg = (ParamMessage) msg;
				switch (msg.getID())
				{
				case Proxy.ID_REPAINT_EVENT:
					listener.repaint();
					break;
				case Proxy.ID_INVALIDATE_EVENT:
					listener.invalidate();
					break;
				default:
					break;
				}
				// This is false for messages built by this Proxy, because it uses plain
				// ParamMessage. Only a SyncParamMessage of this family that arrives here gets
				// set().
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
