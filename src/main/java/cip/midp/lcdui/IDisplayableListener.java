package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Ticker;

/**
 * Every proxy method sends a SyncParamMessage, and the dispatcher calls set() after the listener
 * call returns.
 */
public interface IDisplayableListener extends Interface
{
	public void addCommand_sync(Command cmd);

	public void removeCommand_sync(Command cmd);

	public void setCommandListener_sync(CommandListener l);

	public void setTicker_sync(Ticker ticker);

	public void setTitle_sync(String s);

	/**
	 * The message family of <code>IDisplayableListener</code> messages.
	 */
	static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			// Dispatch checks only this number, so it must stay distinct from the IDs of the other
			// families.
			return PackageConstants.MESSAGE_FAMILY_MIDP_DISPLAYABLE;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};

	/**
	 * Contains the proxy implementation for the <code>IDisplayableListener</code>
	 * interface.
	 */
	static final class Proxy extends SynchronousProxy implements IDisplayableListener
	{
		public Proxy(MessageSink sink)
		{
			super(sink);
		}

		public void addCommand_sync(Command cmd)
		{
			// The command travels as param1. A null command reaches the listener as null, because
			// a cast lets null through.
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_ADD_CMD_EVENT, cmd));
		}

		public void removeCommand_sync(Command cmd)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_REMOVE_CMD_EVENT, cmd));
		}

		public void setCommandListener_sync(CommandListener l)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this,
					ID_SET_CMD_LISTENER_EVENT, l));
		}

		public void setTicker_sync(Ticker ticker)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this,
					ID_SET_TICKER_EVENT, ticker));
		}

		public void setTitle_sync(String s)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this,
					ID_SET_TITLE_EVENT, s));
		}

		/**
		 * Local IDs for the corresponding messages.
		 */
		private static final short ID_ADD_CMD_EVENT = 1;

		/**
		 * These IDs only need to be unique within this family, but each one must match its case in
		 * Dispatcher.sinkMessage.
		 */
		private static final short ID_REMOVE_CMD_EVENT = 2;

		private static final short ID_SET_CMD_LISTENER_EVENT = 3;

		private static final short ID_SET_TICKER_EVENT = 4;

		private static final short ID_SET_TITLE_EVENT = 5;
	}

	/**
	 * A message sink which receives messages and dispatches them to
	 * <code>IDisplayableListener</code>s.
	 */
	static final class Dispatcher implements MessageSink
	{
		/**
		 * Sole Constructor.
		 * 
		 * @param listener
		 *            The <code>IDisplayableListener</code> to send the messages
		 *            to.
		 */
		public Dispatcher(IDisplayableListener listener)
		{
			listenerRef = new WeakReference(listener);
		}

		public void sinkMessage(Message msg)
		{
			IDisplayableListener listener = (IDisplayableListener) listenerRef.get();
			if (listener != null)
			{
				// Once the listener has been collected, the message is dropped and set() is not
				// called.
				sinkMessage(listener, msg);
			}
		}

		/**
		 * Sinks a given message (<code>msg</code>) and routes it to
		 * <code>listener</code>.
		 * 
		 * @param listener
		 *            The <code>IDisplayableListener</code>.
		 * 
		 * @param msg
		 *            The <code>Message</code> to dispatch.
		 */
		private static void sinkMessage(IDisplayableListener listener, Message msg)
		{
			// Messages of any other family are ignored completely, including the set() step.
			if (msg.getFamily().getID() == IDisplayableListener.FAMILY.getID())
			{
				ParamMessage paramMsg = (ParamMessage) msg;
				switch (msg.getID())
				{
				case Proxy.ID_ADD_CMD_EVENT:
					listener.addCommand_sync((Command) paramMsg.getParam1());
					break;
				case Proxy.ID_REMOVE_CMD_EVENT:
					listener.removeCommand_sync((Command) paramMsg.getParam1());
					break;
				case Proxy.ID_SET_CMD_LISTENER_EVENT:
					listener.setCommandListener_sync((CommandListener) paramMsg
							.getParam1());
					break;
				case Proxy.ID_SET_TICKER_EVENT:
					listener
							.setTicker_sync((Ticker) paramMsg.getParam1());
					break;
				case Proxy.ID_SET_TITLE_EVENT:
					listener.setTitle_sync((String) paramMsg.getParam1());
					break;
				default:
					break;
				}
				// set() is called only after the switch, so the listener call has already
				// finished. An unknown ID still reaches this point.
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
