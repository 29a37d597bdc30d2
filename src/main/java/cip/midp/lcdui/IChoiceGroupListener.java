package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Calls on this interface travel as messages of FAMILY. Proxy packs each call and Dispatcher
 * unpacks it, so both must agree on every ID and on the parameter order.
 */
public interface IChoiceGroupListener extends Interface
{
	public void append_sync(String stringPart, Image imagePart);

	public void delete_sync(int elementNum);

	public void deleteAll_sync();

	public void insert_sync(int elementNum, String stringPart,
			Image imagePart);

	public void set_sync(int elementNum, String stringPart,
			Image imagePart);

	public void setSelectedIndex_sync(int elementNum, boolean selected);

	public void setSelectedFlags_sync(boolean[] selectedArray);

	public void setFont_sync(int elementNum, Font font);

	public void setFitPolicy_sync(int fitPolicy);

	/**
	 * The message family of <code>IChoiceGroupListener</code> messages.
	 */
	static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			// Dispatchers compare only this number, so it must differ from the ID of every other
			// message family they can receive.
			return PackageConstants.MESSAGE_FAMILY_MIDP_CHOICE_GROUP;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};
	
	/**
	 * Every method here sends a SyncParamMessage, so the dispatcher calls set() on each one after
	 * the listener method returns.
	 */
	static final class Proxy extends SynchronousProxy implements IChoiceGroupListener
	{
		public Proxy(MessageSink sink)
		{
			super(sink);
		}

		public void append_sync(String stringPart, Image imagePart)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_APPEND_EVENT,
					stringPart, imagePart));
		}

		public void delete_sync(int elementNum)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_DELETE_EVENT,
					new Integer(elementNum)));
		}

		public void deleteAll_sync()
		{
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_DELETE_ALL_EVENT));
		}

		public void insert_sync(int elementNum, String stringPart,
				Image imagePart)
		{
			// The arguments become param1, param2 and param3 in this order (index, string, image).
			// Dispatcher reads them back from the same positions. set_sync uses the same layout,
			// and only the ID tells the two apart.
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_INSERT_EVENT,
					new Integer(elementNum), stringPart, imagePart));
		}

		public void set_sync(int elementNum, String stringPart, Image imagePart)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this, ID_SET_EVENT,
					new Integer(elementNum), stringPart, imagePart));
		}

		public void setSelectedIndex_sync(int elementNum, boolean selected)
		{
			// Messages carry objects, so the int and the boolean are boxed here. The dispatcher
			// casts them back to Integer and Boolean, so the wrapper types on both sides must
			// match.
			sinkMessage(new SyncParamMessage(FAMILY, this,
					ID_SET_SELECTED_INDEX_EVENT, new Integer(elementNum),
					new Boolean(selected)));
		}

		public void setSelectedFlags_sync(boolean[] selectedArray)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this,
					ID_SET_SELECTED_FLAGS_EVENT, selectedArray));
		}

		public void setFont_sync(int elementNum, Font font)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this,
					ID_SET_FONT_EVENT, new Integer(elementNum), font));
		}

		public void setFitPolicy_sync(int fitPolicy)
		{
			sinkMessage(new SyncParamMessage(FAMILY, this,
					ID_SET_FIT_POLICY_EVENT, new Integer(fitPolicy)));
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
		private static final short ID_SET_SELECTED_INDEX_EVENT = 6;

		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_SET_SELECTED_FLAGS_EVENT = 7;

		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_SET_FONT_EVENT = 8;

		/**
		 * Local ID for the corresponding message.
		 */
		private static final short ID_SET_FIT_POLICY_EVENT = 9;
	}

	/**
	 * A message sink which receives messages and dispatches them to
	 * <code>IChoiceGroupListener</code>s.
	 */
	static final class Dispatcher implements MessageSink
	{
		/**
		 * Sole Constructor.
		 * 
		 * @param listener
		 *            The <code>IChoiceGroupListener</code> to send the messages to.
		 */
		public Dispatcher(IChoiceGroupListener listener)
		{
			// The dispatcher holds only a weak reference, so it does not keep the listener alive.
			listenerRef = new WeakReference(listener);
		}

		public void sinkMessage(Message msg)
		{
			// Once the listener has been collected, the message is dropped without dispatch and
			// set() is not called.
			IChoiceGroupListener listener = (IChoiceGroupListener) listenerRef.get();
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
		 *            The <code>IChoiceGroupListener</code>.
		 * 
		 * @param msg
		 *            The <code>Message</code> to dispatch.
		 */
		private static void sinkMessage(IChoiceGroupListener listener, Message msg)
		{
			// Messages of any other family are ignored completely, including the set() step.
			if (msg.getFamily().getID() == IChoiceGroupListener.FAMILY.getID())
			{
				ParamMessage paramMsg = (ParamMessage) msg;
				// These IDs are only unique inside this family. An unknown ID falls through to
				// default and still reaches set().
				switch (msg.getID())
				{
				case Proxy.ID_APPEND_EVENT:
					listener.append_sync((String) paramMsg.getParam1(),
							(Image) paramMsg.getParam2());
					break;
				case Proxy.ID_DELETE_EVENT:
					listener.delete_sync(((Integer) paramMsg.getParam1())
							.intValue());
					break;
				case Proxy.ID_DELETE_ALL_EVENT:
					listener.deleteAll_sync();
					break;
				case Proxy.ID_INSERT_EVENT:
					listener.insert_sync(((Integer) paramMsg.getParam1())
							.intValue(), (String) paramMsg.getParam2(),
							(Image) paramMsg.getParam3());
					break;
				case Proxy.ID_SET_EVENT:
					listener.set_sync(((Integer) paramMsg.getParam1())
							.intValue(), (String) paramMsg.getParam2(),
							(Image) paramMsg.getParam3());
					break;
				case Proxy.ID_SET_SELECTED_INDEX_EVENT:
					listener.setSelectedIndex_sync(((Integer) paramMsg
							.getParam1()).intValue(), ((Boolean) paramMsg
							.getParam2()).booleanValue());
					break;
				case Proxy.ID_SET_SELECTED_FLAGS_EVENT:
					listener.setSelectedFlags_sync((boolean[]) paramMsg
							.getParam1());
					break;
				case Proxy.ID_SET_FONT_EVENT:
					listener.setFont_sync(((Integer) paramMsg.getParam1())
							.intValue(), (Font) paramMsg.getParam2());
					break;
				case Proxy.ID_SET_FIT_POLICY_EVENT:
					listener.setFitPolicy_sync(((Integer) paramMsg
							.getParam1()).intValue());
					break;
				default:
					break;

				}
				// This runs after the switch, so set() happens only once the listener call has
				// returned. If the listener throws, set() is not reached.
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
