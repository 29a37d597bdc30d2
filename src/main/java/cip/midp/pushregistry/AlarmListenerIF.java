package cip.midp.pushregistry;

import java.util.Timer;

/**
 * getAlarmTimer returns a java.util.Timer, not the cip.sys Timer used by AlarmEntry.
 */
public interface AlarmListenerIF
{
   /**
    * Called when the alarm of the given entry goes off.
    */
   public void alarmReceived( AlarmEntry alarmEntry );

   /** @return The alarm timer */
   Timer getAlarmTimer();
}
