package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Form content changes travel as messages of FAMILY, and every proxy method uses a
 * SyncParamMessage.
 */
public interface IFormListener extends Interface
{
	public void append_sync(Item item);

	public void delete_sync(int itemNum);

	public void deleteAll_sync();

	public void insert_sync(int itemNum, Item item);

	public void set_sync(int itemNum, Item item);

	public void setItemStateListener_sync(ItemStateListener
			itemStateListener);

	/**
	 * The message family of <code>IFormListener</code> messages.
	 */
	static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			// Dispatch checks only this number, so it must stay distinct from the IDs of the other
			// families.
			return PackageConstants.MESSAGE_FAMILY_MIDP_FORM;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};
	
	static final class Proxy extends SynchronousProxy implements IFormListener
	{
		public Proxy(MessageSink sink)
		{
			super(sink);
		}

		public void append_sync(Item item)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_APPEND_EVENT,
					item));
		}

		public void delete_sync(int itemNum)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_DELETE_EVENT,
					new Integer(itemNum)));
		}

		public void deleteAll_sync()
		{
			// This message carries no parameters, and the dispatcher reads none for this ID.
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_DELETE_ALL_EVENT));
		}

		public void insert_sync(int itemNum, Item item)
		{
			// itemNum is boxed into param1 and item goes into param2. set_sync uses the same
			// layout, so only the ID tells the two apart.
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_INSERT_EVENT,
					new Integer(itemNum), item));
		}

		public void set_sync(int itemNum, Item item)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_EVENT,
					new Integer(itemNum), item));
		}

		public void setItemStateListener_sync(ItemStateListener
				itemStateListener)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this,
					ID_SET_ITEM_STATE_LISTENER_EVENT, itemStateListener));
		}

		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_APPEND_EVENT = 1;

		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_DELETE_EVENT = 2;

		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_DELETE_ALL_EVENT = 3;

		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_INSERT_EVENT = 4;

		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_SET_EVENT = 5;

		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_SET_ITEM_STATE_LISTENER_EVENT = 6;
	}

	/**
	 * A message sink which receives messages and dispatches them to
	 * <code>IFormListeners</code>.
	 */
	static final class Dispatcher implements MessageSink
	{
		/**
		 * Sole Constructor.
		 * 
		 * @param listener
		 *            The <code>IFormListener</code> to send the messages to.
		 */
		public Dispatcher(IFormListener listener)
		{
			listenerRef = new WeakReference(listener);
		}

		public void sinkMessage(Message msg)
		{
			// Once the listener has been collected, the message is dropped and set() is not
			// called.
			IFormListener listener = (IFormListener) listenerRef.get();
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
		 *            The <code>IFormListener</code>.
		 * 
		 * @param msg
		 *            The <code>Message</code> to dispatch.
		 */
		private static void sinkMessage(IFormListener listener, Message msg)
		{
			if (msg.getFamily().getID() == IFormListener.FAMILY.getID())
			{
				ParamMessage paramMsg = (ParamMessage) msg;
				// An unknown ID falls through to default, and set() still runs afterwards.
				switch (msg.getID())
				{
				case Proxy.ID_APPEND_EVENT:
					listener.append_sync((Item) paramMsg.getParam1());
					break;
				case Proxy.ID_DELETE_EVENT:
					// The Proxy always boxes the index, so for its own messages param1 is a
					// non-null Integer.
					listener.delete_sync(((Integer) paramMsg.getParam1())
							.intValue());
					break;
				case Proxy.ID_DELETE_ALL_EVENT:
					listener.deleteAll_sync();
					break;
				case Proxy.ID_INSERT_EVENT:
					listener.insert_sync(((Integer) paramMsg.getParam1())
							.intValue(), (Item) paramMsg.getParam2());
					break;
				case Proxy.ID_SET_EVENT:
					listener.set_sync(((Integer) paramMsg.getParam1())
							.intValue(), (Item) paramMsg.getParam2());
					break;
				case Proxy.ID_SET_ITEM_STATE_LISTENER_EVENT:
					listener.setItemStateListener_sync((ItemStateListener)paramMsg.getParam1());
					break;
				default:
					break;

				}
				// set() is called only after the listener method has returned.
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
