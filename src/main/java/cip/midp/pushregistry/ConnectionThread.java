package cip.midp.pushregistry;

import cip.util.Condition;

/**
 * Do not set this thread as a daemon! This thread requires a clean exit so that
 * it can set the deactivateCondition.
 */
public abstract class ConnectionThread extends Thread
{

   /**
    * The ConnectionEntry that owns this thread
    */
   protected final ConnectionEntry connectionEntry;
   /**
    * Condition flag set when this ServerThread
    * exits.
    */
   protected final Condition deactivateCondition;
   // String that is used to filter incoming packets
   protected final String filter;

   /**
    * The subclass must set the condition when run ends. ConnectionEntry.deactivate blocks on it
    * while holding the entry's lock.
    */
   public ConnectionThread(String threadName, ConnectionEntry connectionEntry, Condition deactivateCondition, String filter)
   {
      super(threadName);
      this.connectionEntry = connectionEntry;
      this.deactivateCondition = deactivateCondition;
      this.filter = filter;
   }
}
