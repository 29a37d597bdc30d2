package cip.midp.pushregistry;

import cip.logger.Level;
import cip.midp.io.j2me.MidpConnectionBase;
import cip.util.Condition;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.UDPDatagramConnection;

/**
 * Entry in the push connection registry
 */
public class ConnectionEntry extends RegistryEntry
{
   /**
    * The Server thread instance
    */
   protected ConnectionThread serverThread;

   /**
    * save writes name, uri and filter in this order, and load reads them back in the same order.
    */
   protected String midletName;

   protected String uri;

   /**
    * Passed to the server thread. The datagram thread matches it against the sender host using '*'
    * and '?'.
    */
   protected String filter;

   /**
    * Indicates this connection has been activated
    */
   protected boolean isActive = false;

   /**
    * Condition flag set when this ServerThread
    * exits.
    */
   protected Condition deactivateCondition;

   /**
    * The listener that should be fired
    * when a connection is received.
    */
   protected ConnectionListenerIF listener;
   protected Connection serverConnection;

   /**
    * Required no args constructor
    */
   public ConnectionEntry()
   {
      // Fields are filled later by load.
      super();
   }

   /**
    * Construct an connection listener for push notification.
    *
    * @param midlet  midlet class name
    * @param URL     connection url
    * @param filter  filter string for connection url
    */
   public ConnectionEntry( String midlet, String URL, String filter )
      throws javax.microedition.io.ConnectionNotFoundException,
             IllegalArgumentException
   {
      // Nothing is checked here. The URI is validated only when activate opens it.
      midletName = midlet;
      uri = URL;
      this.filter = filter;
   }

   /**
    * @return the connection url for this entry
    */
   String getUri()
   {
      return uri;
   }

   /**
    * @return the filter text for this entry
    */
   String getFilter()
   {
      return filter;
   }

   /**
    * @return the name of the midlet
    */
   String getMIDletClassName()
   {
      return midletName;
   }

   /**
    * Save to DataOutputStream
    */
   void save( DataOutputStream dos ) throws IOException
   {
      dos.writeUTF( midletName );
      dos.writeUTF( uri );
      dos.writeUTF( filter );
      dos.writeUTF( "\r\n" );
   }

   /**
    * Load from DataInputStream
    */
   void load( DataInputStream dis ) throws IOException
   {
      // Must match the field order in save exactly, including the marker.
      midletName = dis.readUTF();
      uri = dis.readUTF();
      filter = dis.readUTF();
      dis.readUTF(); // The end of line marker.
   }

   /**
    * Open the server connection and start a thread
    * listening on it.
    *
    * @param listenerObj
    * @return boolean true if the connection was activated.
    * @throws ConnectionNotFoundException
    * @throws IOException
    * @throws IllegalArgumentException
    */
   synchronized boolean activate( Object listenerObj )
      throws javax.microedition.io.ConnectionNotFoundException,
             java.io.IOException, IllegalArgumentException
   {
      // Replaced even when already active, so a repeat call rebinds the listener without reopening
      // the connection.
      listener = ( ConnectionListenerIF ) listenerObj;

      if ( isActive )
      {
         return true;
      }

      // Open the server connection
      serverConnection = Connector.open( getUri(),
                                         Connector.READ,
                                         false);


      // The opened connection must be a MidpConnectionBase for this cast.
      boolean isValid =
            ( ( MidpConnectionBase ) serverConnection ).isSupportedPushConnection( getUri() );
      if ( !isValid )
      {
         // Closed before throwing so a rejected URI does not keep the connection open.
         serverConnection.close();
         throw new IllegalArgumentException(
            "Invalid URI syntax: " + getUri() );
      }

      // Setup the condition we will signal when the this
      // ServerThread exists.
      deactivateCondition = new Condition( false );

      // Stays null for any connection that is neither a server socket nor a UDP datagram
      // connection. That case is rejected below.
      serverThread = null;

      /*
       * Pick the thread matching the connection type.
       */
      if ( serverConnection instanceof ServerSocketConnection )
      {
         serverThread =
               new SocketConnectionThread( this, filter, (ServerSocketConnection)
                                           serverConnection,
                                           deactivateCondition );
      }

      // Not an else: a connection of both types would get the datagram thread.
      if (serverConnection instanceof UDPDatagramConnection)
      {
          serverThread = new DatagramConnectionThread(this,filter,(UDPDatagramConnection)serverConnection,deactivateCondition);
      }

      if ( serverThread == null )
      {
         try
         {
            // Clearing it makes hasQueuedConnections return false.
            serverConnection.close();
            serverConnection = null;
         }
         catch ( IOException ignore )
         {
            // ignore
         }
         throw new ConnectionNotFoundException(
            "Connection not supported by PushRegistry: " + getUri() );
      }

      // Start the ServerThread
      serverThread.start();

      if ( TraceDefaults.checkLevel( Level.INFO ) )
      {
         TraceDefaults.traceInterface.info(
            getClass().toString(), "?",
            "ConnectionEntry activated: " + getUri() );
      }

      // Reached only after the thread started. Any exception above leaves the entry inactive.
      isActive = true;

      return isActive;
   }

   /**
    * Close the server connection and wait until
    * the server thread has exited.
    */
   synchronized void deactivate()
   {
      if ( !isActive )
      {
         return;
      }

      if ( serverConnection != null )
      {
         try
         {
            // Closing comes before the wait. The server thread sets the condition only when its
            // loop ends, and a blocking receive keeps it in the loop while the connection is open.
            serverConnection.close();
         }
         catch ( IOException ioe )
         {
            TraceDefaults.traceInterface.error(
               getClass().toString(), "?",
               "Error deactivating ConnectionEntry " +
               getUri() + ":" + ioe.toString() );
         }
      }

      // Block until this ServerThread exits.
      if ( deactivateCondition != null )
      {
         if ( TraceDefaults.checkLevel( Level.DEBUG ) )
         {
            TraceDefaults.traceInterface.debug(
               getClass().toString(), "?",
               "Waiting on deactivateCondition " +
               getUri() + " ..." );
         }
         // The wait happens while holding this entry's lock, so isActive and activate on other
         // threads block until the server thread exits.
         deactivateCondition.waitTrue();

         if ( TraceDefaults.checkLevel( Level.DEBUG ) )
         {
            TraceDefaults.traceInterface.debug(
               getClass().toString(), "?",
               "deactivateCondition " + getUri() +
               " set." );
         }
      }
      else
      {
         TraceDefaults.traceInterface.error(
            getClass().toString(), "?",
            "Error deactivateCondition == null: " + getUri() );
      }

      if ( TraceDefaults.checkLevel( Level.INFO ) )
      {
         TraceDefaults.traceInterface.info(
            getClass().toString(), "?",
            "Push Registry connection deactivated: " +
            getUri() );
      }

      // Cleared so the next activate opens a fresh connection and thread.
      serverConnection = null;
      serverThread = null;
      deactivateCondition = null;

      isActive = false;
   }

   /**
    * @return true if this ConnectionEntry is active
    */
   protected synchronized boolean isActive()
   {
      return isActive;
   }

   /**
    * A Connection as been received. Notify the listener.
    *
    * @return 0 if the firing successful
    */
   protected int connectionReceived( Object connection )
   {
      // FAILED when no listener is bound. The connection argument is not passed on; the listener
      // receives this entry.
      int result = ConnectionListenerIF.FAILED;

      if ( listener != null )
      {
         result = listener.connectionReceived( this );
      }

      return result;
   }

   public String toString()
   {
      return new StringBuffer().append( "ConnectionEntry[" ).append(
         midletName ).append( ", " ).append( uri ).append( ", " ).append(
         filter ).append( ']' ).toString();
   }

   /**
    * Check if connection has pending data for server
    *
    * @return true if a connection is queued
    */
   public boolean hasQueuedConnections()
   {
      boolean result = false;
      // Only the cip server socket and datagram Protocol classes report queued data. Other types,
      // or null, give false.
      if ( serverConnection instanceof cip.midp.io.j2me.serversocket.Protocol )
      {
         cip.midp.io.j2me.serversocket.Protocol cServer;
         cServer =
               ( cip.midp.io.j2me.serversocket.Protocol )
               serverConnection;

         result = cServer.hasQueuedConnection();
      }
      else if ( serverConnection instanceof cip.midp.io.j2me.datagram.Protocol )
      {
         result = ((cip.midp.io.j2me.datagram.Protocol)serverConnection).hasQueuedConnection();
      }

      return result;
   }
}
