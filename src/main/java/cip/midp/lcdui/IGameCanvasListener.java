package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import java.lang.ref.WeakReference;

/**
 * This listener has a single call, and its payload is an untyped Object.
 */
public interface IGameCanvasListener extends Interface
{
	public void flushGraphics_sync(Object data);

	/**
	 * The message family of <code>IGameCanvasListener</code> messages.
	 */
	static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			// Dispatch checks only this number, so it must stay distinct from the IDs of the other
			// families.
			return PackageConstants.MESSAGE_FAMILY_MIDP_GAME_CANVAS;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};
	
	static final class Proxy extends SynchronousProxy implements IGameCanvasListener
	{
		public Proxy(MessageSink sink)
		{
			super(sink);
		}
		
		public void flushGraphics_sync(Object data)
		{
			// The data is sent as it is, in a SyncParamMessage, so the dispatcher calls set()
			// after flushGraphics_sync returns.
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_FLUSH_GRAPHICS_EVENT, data));
		}

		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_FLUSH_GRAPHICS_EVENT = 1;
	}

	/**
	 * A message sink which receives messages and dispatches them to
	 * <code>IGameCanvasListeners</code>.
	 */
	static final class Dispatcher implements MessageSink
	{
		/**
		 * Sole Constructor.
		 * 
		 * @param listener
		 *            The <code>IGameCanvasListener</code> to send the
		 *            messages to.
		 */
		public Dispatcher(IGameCanvasListener listener)
		{
			listenerRef = new WeakReference(listener);
		}

		public void sinkMessage(Message msg)
		{
			// Once the listener has been collected, the message is dropped and set() is not
			// called.
			IGameCanvasListener listener = (IGameCanvasListener) listenerRef.get();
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
		 *            The <code>IGameCanvasListener</code>.
		 * 
		 * @param msg
		 *            The <code>Message</code> to dispatch.
		 */
		private static void sinkMessage(
				IGameCanvasListener listener, Message msg)
		{
			if (msg.getFamily().getID() == IGameCanvasListener.FAMILY.getID())
			{
				ParamMessage paramMsg = (ParamMessage) msg;
				switch (msg.getID())
				{
				case Proxy.ID_FLUSH_GRAPHICS_EVENT:
					// There is no cast here, so whatever object the sender passed, including null,
					// reaches the listener unchanged.
					listener.flushGraphics_sync(paramMsg.getParam1());
					break;
				
				default:
					break;

				}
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
