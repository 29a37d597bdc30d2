/*
 * Carries Display operations across a message boundary. Proxy turns each IDisplayListener call
 * into a ParamMessage tagged with this family and a local ID, boxing int arguments, and hands it
 * to its MessageSink. Dispatcher does the reverse: it checks the family, switches on the local ID,
 * unboxes the parameters and calls the matching method on a weakly held listener. FAMILY links the
 * two sides, since its ID is what Dispatcher matches and its createProxy builds the Proxy for a
 * given sink.
 */
package cip.midp.lcdui;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

public interface IDisplayListener extends Interface
{
	public void callSerially(Runnable r);

	public void flashBacklight(int duration);
	
	public void setCurrent(Displayable nextDisplayable);
	
	public void setCurrent(Alert alert, Displayable nextDisplayable);

	public void setCurrentItem(Item item);

	
	/**
	 * The message family of <code>IDisplayListener</code> messages.
	 */
	static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			return PackageConstants.MESSAGE_FAMILY_MIDP_DISPLAY;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};

	static final class Proxy extends SynchronousProxy implements
			IDisplayListener
	{
		public Proxy(MessageSink sink)
		{
			super(sink);
		}

		public void callSerially(Runnable r)
		{
			// Built as a plain ParamMessage rather than a SyncParamMessage, so the dispatcher's
			// completion signal does not apply to it.
			sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_SERIALLY_EVENT,
					r));
		}

		public void flashBacklight(int duration)
		{
			// The int is boxed because message parameters are objects; Dispatcher unboxes it with
			// intValue().
			sinkMessage(new ParamMessage(FAMILY, this,
					ID_FLASH_BACKLIGHT_EVENT, new Integer(duration)));
		}

		public void setCurrent(Displayable nextDisplayable)
		{
			sinkMessage(new ParamMessage(FAMILY, this, ID_SET_CURRENT_DISP_EVENT, nextDisplayable));
		}

		public void setCurrent(Alert alert, Displayable nextDisplayable)
		{
			// The alert goes in as param1 and nextDisplayable as param2, the same order Dispatcher
			// reads them back in.
			sinkMessage(new ParamMessage(FAMILY, this,
					ID_SET_CURRENT_ALERT_EVENT, alert, nextDisplayable));
		}

		public void setCurrentItem(Item item)
		{
			sinkMessage(new ParamMessage(FAMILY, this,
					ID_SET_CURRENT_ITEM_EVENT, item));
		}

		/**
		 * Local IDs for the corresponding messages.
		 */
		private static final short ID_CALL_SERIALLY_EVENT = 1;

		/**
		 * These IDs are the switch keys in Dispatcher, so each must stay unique and keep its
		 * meaning on both sides.
		 */
		private static final short ID_FLASH_BACKLIGHT_EVENT = 2;

		private static final short ID_SET_CURRENT_DISP_EVENT = 3;

		private static final short ID_SET_CURRENT_ALERT_EVENT = 4;

		private static final short ID_SET_CURRENT_ITEM_EVENT = 5;
	}

	/**
	 * A message sink which receives messages and dispatches them to
	 * <code>IDisplayListener</code>s.
	 */
	static final class Dispatcher implements MessageSink
	{
		/**
		 * Sole Constructor.
		 * 
		 * @param listener
		 *            The <code>IDisplayListener</code> to send the messages to.
		 */
		public Dispatcher(IDisplayListener listener)
		{
			// Held weakly, so the dispatcher does not keep the listener reachable.
			listenerRef = new WeakReference(listener);
		}

		public void sinkMessage(Message msg)
		{
			IDisplayListener listener = (IDisplayListener) listenerRef.get();
			// Once the listener has been collected, the message is dropped and set() is not
			// called.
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
		 *            The <code>IDisplayListener</code>.
		 * 
		 * @param msg
		 *            The <code>Message</code> to dispatch.
		 */
		private static void sinkMessage(IDisplayListener listener, Message msg)
		{
			// Messages of any other family are ignored entirely, with no completion signal.
			if (msg.getFamily().getID() == IDisplayListener.FAMILY.getID())
			{
				// Assumes every message of this family is a ParamMessage; any other Message type
				// would throw ClassCastException here.
				ParamMessage paramMsg = (ParamMessage) msg;
				switch (msg.getID())
				{
				case Proxy.ID_CALL_SERIALLY_EVENT:
					listener.callSerially((Runnable) paramMsg.getParam1());
					break;

				case Proxy.ID_FLASH_BACKLIGHT_EVENT:
					listener.flashBacklight(((Integer) paramMsg.getParam1())
							.intValue());
					break;

				case Proxy.ID_SET_CURRENT_DISP_EVENT:
					listener.setCurrent((Displayable) paramMsg.getParam1());
					break;

				case Proxy.ID_SET_CURRENT_ALERT_EVENT:
					listener.setCurrent((Alert) paramMsg.getParam1(),
							(Displayable) paramMsg.getParam2());
					break;

				case Proxy.ID_SET_CURRENT_ITEM_EVENT:
					listener.setCurrentItem((Item) paramMsg.getParam1());
					break;
				// Unknown IDs call nothing but still reach the completion step below.
				default:
					break;
				}
				// Completion is signalled only after the listener method returns, and only for
				// SyncParamMessage instances.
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
