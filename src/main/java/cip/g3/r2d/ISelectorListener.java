/*
 * Defines selector callbacks and carries them across a message boundary. Proxy turns each call
 * into a ParamMessage tagged with FAMILY and a small ID and passes it to a MessageSink. Dispatcher
 * takes such messages and calls the matching method on its wrapped listener. FAMILY's createProxy
 * builds the sending side for a given sink.
 */
package cip.g3.r2d;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public
interface ISelectorListener extends Interface
	{
	public
	void selectorDown( int selectorId, Point position );


	public
	void selectorUp( int selectorId, Point position );


	public
	void selectorMoved( Point offset );


	public
	void selectorReleased();


	public
	interface Source extends EventSource
		{
		public
		void addListener( ISelectorListener listener );


		public
		void removeListener( ISelectorListener listener );
		}


	public
	static final class Dispatcher implements MessageSink
		{
		private final ISelectorListener listener;


		public
		Dispatcher( ISelectorListener listener )
			{
			this.listener = listener;
			}


		public
		void sinkMessage( Message message )
			{
			sinkMessage( listener, message );
			}


		public static
		void sinkMessage( ISelectorListener listener, Message message )
			{
			// Messages of other families are ignored, and unknown IDs match no case.
			if( message.getFamily().getID() == FAMILY.getID() )
				{
				// The casts depend on Proxy's parameter order: param1 is the Integer selector ID
				// and param2 the Point, except that selectorMoved sends its offset as param1.
				ParamMessage	paramMessage = (ParamMessage)message;

				switch( message.getID() )
					{
					case Proxy.ID_SELECTOR_DOWN:
						listener.selectorDown( ((Integer)paramMessage.getParam1()).intValue(), (Point)paramMessage.getParam2() );
						break;
					case Proxy.ID_SELECTOR_UP:
						listener.selectorUp( ((Integer)paramMessage.getParam1()).intValue(), (Point)paramMessage.getParam2() );
						break;
					case Proxy.ID_SELECTOR_MOVED:
						listener.selectorMoved( (Point)paramMessage.getParam1() );
						break;
					case Proxy.ID_SELECTOR_RELEASED:
						listener.selectorReleased();
						break;
					};
				}
			}
		}


	public final static
	MessageFamily FAMILY = new MessageFamily()
		{
		public
		short getID()
			{
			// Dispatcher compares this ID to decide whether a message belongs here.
			return( 2304 );
			}


		public
		InterfaceProxy createProxy( MessageSink sink )
		    {
		    return( new Proxy( sink ) );
			}
		};


	public final static
	class Proxy extends InterfaceProxy implements ISelectorListener
		{
		/**
		 * Private, but Dispatcher can read them because both classes are nested in the same
		 * top-level type.
		 */
		private static final short ID_SELECTOR_DOWN = 0;
		private static final short ID_SELECTOR_UP = 1;
		private static final short ID_SELECTOR_MOVED = 2;
		private static final short ID_SELECTOR_RELEASED = 3;


		public
		Proxy( MessageSink sink )
			{
			super( sink );
			}


		public
		void selectorDown( int selectorId, Point position )
			{
			// The selector ID is boxed so it can travel as a message parameter.
			getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_SELECTOR_DOWN,
						new Integer( selectorId ), position ) );
			}


		public
		void selectorUp( int selectorId, Point position )
			{
			getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_SELECTOR_UP,
						new Integer( selectorId ), position ) );
			}


		public
		void selectorMoved( Point offset )
			{
			getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_SELECTOR_MOVED,
						offset ) );
			}


		public
		void selectorReleased()
			{
			getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_SELECTOR_RELEASED ) );
			}
		}
	}
