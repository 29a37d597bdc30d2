/*
 * Listens on an activated UDP push connection and hands accepted datagrams to the owning
 * ConnectionEntry. run first closes any datagram still queued in the Protocol, then loops:
 * receive, check the sender host against the filter, queue the datagram in the Protocol, and call
 * connectionEntry.connectionReceived. A SUCCESS status ends the loop; any other status sleeps and
 * then waits for the next datagram. On leaving the loop, by success or by an exception, the
 * connection is closed and deactivateCondition is set, which ConnectionEntry.deactivate blocks on
 * after closing the connection itself.
 */
package cip.midp.pushregistry;

import cip.logger.Level;
import cip.midp.io.j2me.datagram.DatagramObject;
import cip.midp.io.j2me.datagram.Protocol;
import cip.util.Condition;

import java.io.IOException;

import javax.microedition.io.Datagram;
import javax.microedition.io.UDPDatagramConnection;

/**
 * Do not set this thread as a daemon! This thread requires a clean exit so that
 * it can set the deactivateCondition.
 */
class DatagramConnectionThread
      extends ConnectionThread
{

   /**
    * The connection ConnectionEntry opened; run also casts it to the datagram Protocol to reach
    * its connection queue.
    */
   private final UDPDatagramConnection connection;

   public DatagramConnectionThread(ConnectionEntry connectionEntry, String filter,
                                   UDPDatagramConnection connection, Condition deactivateCondition)
   {
      super("DatagramConnectionThread", connectionEntry, deactivateCondition, filter);
      this.connection = connection;
   }

   /**
    * The condition is set only after the finally block, so a thread waiting in deactivate resumes
    * once this thread has already closed the connection.
    */
   public void run()
   {

      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
         TraceDefaults.traceInterface.debug(
               this.getClass().toString(), "?",
               "Starting DatagramConnectionThread: " + connection);
      }

      // Close any left over DatagramObject in the connectionQueue.
      DatagramObject socketObj = (DatagramObject) ((Protocol) connection).removeQueuedConnection();
      // A datagram still queued when the thread starts is closed rather than delivered.
      if (socketObj != null)
      {
         try
         {
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
               TraceDefaults.traceInterface.notice(
                     this.getClass().toString(), "?",
                     "Closing unhandled PushRegistry DatagramObject on port: " +
                           socketObj.getAddress());
            }

            socketObj.close();

         }
         catch (IOException ex)
         {
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
               TraceDefaults.traceInterface.notice(
                     this.getClass().toString(), "?",
                     "Exception closing DatagramObject: " + ex);
            }

         }
      }

      // A single try wraps the whole loop, so an exception from newDatagram, receive or queueing
      // ends the thread instead of retrying.
      try
      {

         while (true)
         {

            // Block until an incoming datagram is received.
            Datagram datagram = connection.newDatagram(connection.getMaximumLength());

            connection.receive(datagram);

            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
               TraceDefaults.traceInterface.debug(
                     this.getClass().toString(), "?",
                     "Received datagram: " + datagram);
            }

            //queue this connection in the mailbox if filter accepts it
            int status = ConnectionListenerIF.FAILED;
            // The filter is checked first, so rejected datagrams are never queued;
            // connectionReceived runs only when queueConnection accepts the datagram, otherwise
            // status stays FAILED.
            if (datagramPassesFilter(datagram) && ((Protocol)connection).queueConnection(datagram))
            {
               status = connectionEntry.connectionReceived(datagram);
            }

            // Breaking out leaves the finally block to close the connection and the code after it
            // to signal deactivateCondition.
            if (ConnectionListenerIF.SUCCESS == status)
            {
               break;

            }
            else
            {
               if (TraceDefaults.checkLevel(Level.NOTICE))
               {
                  TraceDefaults.traceInterface.notice(
                        this.getClass().toString(), "?",
                        "Datagram filtered, ignoring datagram: " + datagram);
               }
            }

            // An exception from sleep is swallowed, so an interrupted wait just resumes receiving.
            try
            {
               // Registration or push-disabled failures back off 30 seconds; every other
               // non-success status, including FAILED for a filtered datagram, backs off 10
               // seconds.
               if ((ConnectionListenerIF.NOT_REGISTERED == status) ||
                     (ConnectionListenerIF.PUSH_DISABLED == status))
               {
                  if (TraceDefaults.checkLevel(Level.NOTICE))
                  {
                     TraceDefaults.traceInterface.notice(
                           getClass().getName(), "?",
                           "Phone Not registered or Push disabled sleeping for 30 sec");
                  }

                  this.sleep(30000);
               }
               else
               {
                  if (TraceDefaults.checkLevel(Level.NOTICE))
                  {
                     TraceDefaults.traceInterface.notice(
                           getClass().getName(), "?",
                           "General Failure sleeping for 10 sec");
                  }

                  this.sleep(10000);
               }
            }
            catch (Exception ignore)
            {
            }

         }
      }
      catch (Exception ex)
      {
         if (TraceDefaults.checkLevel(Level.DEBUG))
         {
            TraceDefaults.traceInterface.debug(
                  this.getClass().toString(), "?",
                  "Exception in ConnectionEntry thread: " + ex.toString());
         }

      }
      finally
      {
         // This close runs on both the success exit and the exception exit.
         try
         {
            if (connection != null)
            {
               connection.close();
            }
         }
         catch (IOException ex1)
         {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
               TraceDefaults.traceInterface.debug(
                     this.getClass().toString(), "?",
                     "Exception closing serverSocket: " + ex1);
            }

         }
      }

      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
         TraceDefaults.traceInterface.debug(
               this.getClass().toString(), "?",
               "DatagramConnectionThread exiting: " + this);
      }

      // Notify the ConnectionEntry that we have exited.
      deactivateCondition.set();

   }

   boolean datagramPassesFilter(Datagram datagram)
   {
      String datagramHost = datagram.getAddress();

      // parse host from a url like datagram://0.0.0.0:6666
      datagramHost = datagramHost.substring(datagramHost.lastIndexOf('/') + 1, datagramHost.lastIndexOf(':'));

      // '*' accepts the rest of the host, '?' accepts any single character
      for (int i = 0; i < datagramHost.length(); i++)
      {
         if (i == filter.length())
         {
            return false;
         }
         else if (filter.charAt(i) == '*')
         {
            return true;
         }
         else if(datagramHost.charAt(i) == filter.charAt(i)
                 || filter.charAt(i) == '?')
         {
            continue;
         }
         else
         {
            return false;
         }
      }

      // any filter characters beyond the host must be wildcards
      for (int i = datagramHost.length(); filter != null && i < filter.length(); i++)
      {
         if (filter.charAt(i) != '*')
         {
            return false;
         }
      }
      return true;
   }
}
