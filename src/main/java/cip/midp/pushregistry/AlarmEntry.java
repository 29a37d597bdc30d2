package cip.midp.pushregistry;

import cip.logger.Level;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midletsuite.FinalizeObject;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemThread;
import cip.sys.SystemThreadGroup;
import cip.sys.Timer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Entry in the Alarm queue
 */
public class AlarmEntry extends RegistryEntry implements ITimerListener
{

   /**
    * We may not know the name of the midlet
    * that owns this alarm so it is required that
    * this value be set during de-serialization.
    */
   private String midletName;
   /**
    * The time for the alarm
    */
   private long alarmTime;
   /**
    * The listener that should be fired
    * when the alarm goes off.
    */
   private AlarmListenerIF listener;
   /**
    * Proxy object for the listener
    */
   private ITimerListener.Proxy timerListenerProxy;
   /**
    * Timer that fires when the alarm goes off
    */
   private Timer alarmTimer = null;

   /**
    * Set only after the timer has been armed without an exception. Repeated activate or deactivate
    * calls do nothing while the flag already has the wanted value.
    */
   private boolean isActive;

   /**
    * In milliseconds, compared against Date.getTime(). An alarm delivered 60 seconds or more after
    * its scheduled time is dropped instead of sent.
    */
   static final long MAX_TIMER_AGE = 60000;

   /*
    * Required no args constructor
    * for serialization.
    */
   public AlarmEntry()
   {
      // Fields stay unset until load fills them. No timer or proxy is created on this path.
      super();
   }

   /**
    * Construct a AlarmEntry
    *
    * @param midletName name of midlet
    * @param alarmTime  time for the alarm
    */
   AlarmEntry( String midletName, long alarmTime )
   {
      this.midletName = midletName;
      this.alarmTime = alarmTime;

      // Setup callback with object alarmTimer info
      MessageQueueManager queueManager = getQueueManager();
      // Only a thread in a midlet's SystemThreadGroup with MIDletInfo yields a queue. Without one,
      // no proxy or timer is created and alarmTimer stays null.
      if ( queueManager != null )
      {
         // Timer callbacks reach this entry through a proxy made on the midlet's message queue,
         // not by a direct reference.
         timerListenerProxy =
               ( ITimerListener.Proxy ) queueManager.createProxy(
               new ITimerListener.Dispatcher(
               this ), ITimerListener.FAMILY );

         alarmTimer = new Timer( timerListenerProxy, "AlarmTimer" );
         // Registers the timer with FinalizeObject against this entry, in the same way as the
         // queue and proxy below.
         new FinalizeObject( this, alarmTimer );

         // This will cause the associated thread
         // to exit when the object is garbage
         // collected.
         new FinalizeObject( this, queueManager, timerListenerProxy );
      }
   }

   /**
    * Return the MessageQueueManager for the current midlet.
    *
    * @return the message queue, or null if the current thread has none
    */
   private MessageQueueManager getQueueManager()
   {
      MessageQueueManager result = null;
      // Threads that are not SystemThreads, or whose group carries no MIDletInfo, give null.
      if ( Thread.currentThread() instanceof SystemThread )
      {
         SystemThread pThread = ( SystemThread ) Thread.currentThread();
         MIDletInfo mInfo = ( MIDletInfo ) ( ( SystemThreadGroup ) pThread.getThreadGroup() ).getData();

         if ( mInfo != null )
         {
            result = mInfo.messageQueue;
         }

      }
      return result;
   }

   /**
    * Load from DataInputStream
    */
   public void load( DataInputStream dis ) throws IOException
   {
      // Must read in the same order save writes: name, time, then the marker string, which is
      // discarded.
      midletName = dis.readUTF();
      alarmTime = dis.readLong();
      dis.readUTF(); // The end of line marker.

   }

   /**
    * Save to DataOutputStream
    */
   void save( DataOutputStream dos ) throws IOException
   {
      // The trailing marker is written as a UTF string and is consumed by load.
      dos.writeUTF( midletName );
      dos.writeLong( alarmTime );
      dos.writeUTF( "\r\n" );
   }

   /**
    * @return name of midlet
    */
   String getMIDletClassName()
   {
      return midletName;
   }

   /**
    * @return the time for the alarm
    */
   long getAlarmTime()
   {
      return alarmTime;
   }

   /**
    * Start the alarm and remember the listener to notify.
    */
   synchronized boolean activate( Object listenerObj )
   {
      // Already armed: the earlier listener is kept and success is reported.
      if ( isActive )
      {
         return true;
      }

      listener = ( AlarmListenerIF ) listenerObj;

      try
      {
         // Milliseconds until the alarm. For example, alarmTime 1,000,000 and now 940,000 gives a
         // 60,000 ms interval. If the result is zero or less, no interval is set, but the entry
         // still becomes active.
         long timeout = getAlarmTime() - new Date().getTime();

         if ( timeout > 0 )
         {
            alarmTimer.setInterval( timeout, 1 );
         }

         isActive = true;
      }
      catch ( Exception ex )
      {
         // Any failure, including the case with no timer, leaves isActive false, so false is
         // returned.
         TraceDefaults.traceInterface.printStackTrace( ex );
      }

      return isActive;
   }

   /**
    * Notify the listener unless the alarm is too old.
    */
   private void alarmReceived()
   {
      // Lateness at delivery. Scheduled at 1,000,000 and fired at 1,030,000 gives 30,000, which is
      // under the limit, so it is sent. Fired at 1,060,000 it is suppressed. The entry is removed
      // in either case.
      if ( ( new Date().getTime() - getAlarmTime() ) < MAX_TIMER_AGE )
      {
         if ( TraceDefaults.checkLevel( Level.DEBUG ) )
         {
            TraceDefaults.traceInterface.debug(
               getClass().toString(), "?",
               "Sending Alarm event to listener ..." );
         }
         listener.alarmReceived( this );
      }
      else
      {
         if ( TraceDefaults.checkLevel( Level.NOTICE ) )
         {
            TraceDefaults.traceInterface.notice(
               getClass().toString(), "?",
               "Alarm event suppressed - exceeds MAX_TIMER_AGE" );
         }
      }

      // One time only ...
      removeMe();
   }

   /**
    * Stop the alarm.
    */
   synchronized void deactivate()
   {
      if ( !isActive )
      {
         return;
      }

      if ( alarmTimer != null )
      {
         alarmTimer.cancel();
      }
      alarmTimer = null;

      isActive = false;
   }

   /**
    * @return true if the registry entry is active
    */
   boolean isActive()
   {
      return isActive;
   }


   public String toString()
   {
      return new StringBuffer(
         ).append( "ConnectionEntry (" ).append( alarmTime ).append(
         ')' ).toString();
   }

   /**
    * Notify listener that an alarm has been received
    *
    * @see ITimerListener
    */
   public void timerFired( Timer timer )
   {
      // Reached through the queue proxy. alarmReceived then removes this entry, so each alarm
      // fires once.
      alarmReceived();
   }

   /**
    * Notify listener that an alarm listener was cancelled.
    *
    * @see ITimerListener
    */
   public void timerCanceled( Timer timer )
   {
      // Nothing to do
   }

}
