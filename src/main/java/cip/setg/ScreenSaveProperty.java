/*
 * Holds the display power-save schedule: a daily on time, how long the display stays on from then,
 * an idle timeout, and the weekdays the schedule applies to. setValues validates the texts,
 * converts the durations to milliseconds, passes the incoming-call flag to the native power
 * manager and marks the property changed. writeAttributes and readAttributes store and restore the
 * same fields in one fixed order. The scheduling queries getDurationToOn, getDurationToOff and
 * isWithinActiveTime measure from the current clock in the TimeFormat time zone, using
 * getDurationFromNow to find the next occurrence of the on time.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.pwrman.PowerManagerJni;
import cip.util.StringTokenizer;
import cip.util.TimeFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * This class defines the property for screen save. It contains the attributes for screen save, namely the time to turn on the display, the duration to turn on the display, the days of the week to
 * activate the display, and the idle timeout
 */
public final class ScreenSaveProperty extends Property {
    public static final String PROPERTY_NAME = "device.settings.powersave";
    /**
     * Returned by getClassVersion; it is an instance field, not static, so each object holds its
     * own copy.
     */
    private final int          PROPERTY_VERSION     = 4;
    private static final String ON_TIME_DEFAULT          = "00:00";
    private static final String ON_DURATION_DEFAULT      = "00:00";
    private static final String IDLE_TIMEOUT_DEFAULT     = "00:00";
    private static final String DAYS_NOT_ACTIVE_DEFAULT  = "";
    /**
     * Characters setDaysNotActive accepts: the day digits 1 to 7 and the ',' separator, which is
     * then skipped.
     */
    private static final String  dayMask = "1234567,";
    /**
     * Characters isValidTime allows anywhere in a time text; where the colon sits is checked
     * separately.
     */
    private static final String  timeMask = "0123456789:";
    /**
     * Expected length of a time string, for example "06:30"
     */
    private static final int VALID_LENGTH = 5;
    /**
     * Day flags indexed by Calendar.DAY_OF_WEEK; index 0 is unused
     */
    private boolean[] daysToDisplay = new boolean[8];
    /**
     * Milliseconds from the on time until the display goes off, computed from onDurationString by
     * getMillis or read from the stream.
     */
    private long      onDuration;
    /**
     * Idle timeout in milliseconds, as getIdleDuration returns it.
     */
    private long      idleTimeout;
    /**
     * On time as "HH:mm" or "H:mm"; this is the text that is stored and that the scheduling
     * methods parse, and onTimeString always receives the same text.
     */
    private String    onTime = ON_TIME_DEFAULT;
    private String    onTimeString = ON_TIME_DEFAULT;
    /**
     * Display texts returned by getOnDuration and getIdleTimeout; they stay empty until setValues
     * or readAttributes fills them.
     */
    private String    onDurationString = "";
    private String    idleTimeoutString = "";
    private boolean   displayOnWhenIncomingCall = false;

    /**
     * Set the parameters of ScreenSave Property<BR>
     */
    public void setValues(String onDurationText, String onTimeText, String idleTimeoutText, String daysNotActiveText, boolean displayOnWhenIncomingCall) {
        if (TraceDefaults.checkLevel(Level.INFO) == true) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "[ScreenSaveProeprty.setValues()] daysDisplayNotActive:(" + daysNotActiveText + ")" + ", displayOnTime:"
                    + onTimeText + ", displayOnDuration:" + onDurationText + ", displayIdleTimeout:" + idleTimeoutText + ", displayOnWhenIncomingCall:" + displayOnWhenIncomingCall);
        }

        // All seven day flags are rebuilt from scratch, so a day left out of the new text becomes
        // active again.
        setDaysNotActive(daysNotActiveText);
        // Each text that fails isValidTime, null included, is replaced by its "00:00" default,
        // which getMillis turns into 0 ms for the two durations.
        this.onTimeString = isValidTime(onTimeText) ? onTimeText : ON_TIME_DEFAULT;
        this.onTime = this.onTimeString;
        this.onDurationString = isValidTime(onDurationText) ? onDurationText : ON_DURATION_DEFAULT;
        // Example "01:30": (1 * 60 + 30) * 60000 = 5,400,000 ms.
        this.onDuration = getMillis(this.onDurationString);
        this.idleTimeoutString = isValidTime(idleTimeoutText) ? idleTimeoutText : IDLE_TIMEOUT_DEFAULT;
        this.idleTimeout = getMillis(this.idleTimeoutString);
        this.displayOnWhenIncomingCall = displayOnWhenIncomingCall;
        this.displayOnWhenIncomingCall = true;// always turn the display on for incoming calls

        if (this.displayOnWhenIncomingCall == true) {
            // Passes the incoming-call flag to the native power manager as 1 or 0.
            PowerManagerJni.pm_Notify_Setting(0,1);
        }
        else
        {
           PowerManagerJni.pm_Notify_Setting(0,0);
        }
        setPropertyChanged();
    }

    /**
     * Marks the days of the week named in the text ("1,7": 1 is Sunday, 7 Saturday) as not
     * active, every other day as active<BR>
     */

    private void setDaysNotActive(String daysNotActiveText) {
        // Slot 0 is left alone; only slots 1 to 7, the Calendar.DAY_OF_WEEK values, are reset to
        // active.
        for (int i = 1; i < 8; i++) {
            daysToDisplay[i] = true;
        }
        String days = daysNotActiveText == null ? DAYS_NOT_ACTIVE_DEFAULT : daysNotActiveText;
        // Each digit 1 to 7 clears its own slot, while commas, other characters and repeated
        // digits change nothing further. Example "1,7": '1' - '0' = 1 and '7' - '0' = 7, so Sunday
        // and Saturday become inactive.
        for (int i = 0; i < days.length(); i++) {
            char day = days.charAt(i);
            if (dayMask.indexOf(day) >= 0 && day != ',') {
                daysToDisplay[day - '0'] = false;
            }
        }
    }

    /**
     * True for a time "HH:mm" of VALID_LENGTH characters of the time mask, or "H:mm" (the
     * configuration's default idle timeout is "1:00")<BR>
     */
    private static boolean isValidTime(String timeText) {
        // Only the shape is checked: length 4 or 5, exactly one colon, and that colon third from
        // the end, so "6:30" and "06:30" pass while "630" and "123:0" fail. Hour and minute ranges
        // are not checked.
        if (timeText == null || timeText.length() < VALID_LENGTH - 1 || timeText.length() > VALID_LENGTH
                || timeText.indexOf(':') != timeText.length() - 3 || timeText.lastIndexOf(':') != timeText.length() - 3) {
            return false;
        }
        // Every character must be a digit or ':'; "0a:30" fails here.
        for (int i = 0; i < timeText.length(); i++) {
            if (timeMask.indexOf(timeText.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Milliseconds of a valid time "HH:mm" or "H:mm" taken as a duration<BR>
     */
    private static long getMillis(String timeText) {
        // Expects a text that passed isValidTime, so there is exactly one colon and both parts
        // parse. Example "06:30": (6 * 60 + 30) * 60000 = 23,400,000 ms.
        int colon = timeText.indexOf(':');
        return (Integer.parseInt(timeText.substring(0, colon)) * 60L + Integer.parseInt(timeText.substring(colon + 1))) * 60000L;
    }

    /**
     * "HH:mm" of a duration in milliseconds, as getMillis reads it<BR>
     */
    private static String getTimeText(long millis) {
        // Inverse of getMillis, padding hours and minutes to two digits and dropping leftover
        // seconds. Example 5,400,000 ms is 90 minutes, giving "01:30"; a duration set from "1:00"
        // comes back as "01:00".
        long minutes = millis / 60000L;
        return (minutes / 60 < 10 ? "0" : "") + minutes / 60 + ":" + (minutes % 60 < 10 ? "0" : "") + minutes % 60;
    }

    /**
     * Write to stream<BR>
     */
    public void writeAttributes(DataOutput output) throws IOException {
        // This order is the stream format, and readAttributes must read the fields in the same
        // order: idle timeout, on duration, on time, day count, day flags, incoming-call flag.
        output.writeLong(this.idleTimeout);
        output.writeLong(this.onDuration);
        output.writeUTF(this.onTime);
        // The length is written so the reader can size its array; with the default array it is 8,
        // slot 0 included.
        output.writeInt(this.daysToDisplay.length);

        for (int i = 0; i < this.daysToDisplay.length; i++) {
            output.writeBoolean(this.daysToDisplay[i]);
        }

        output.writeBoolean(this.displayOnWhenIncomingCall);
    }

    /**
     * Read from stream.
     */
    public void readAttributes(DataInput input) throws EOFException, IOException {
        // Restores fields only: unlike setValues it neither calls the power manager, marks the
        // property changed, nor validates the on time text.
        this.idleTimeout = input.readLong();
        this.onDuration = input.readLong();
        this.onTime = input.readUTF();
        int length = input.readInt();
        // The array takes the stored length; isOnDay indexes it by DAY_OF_WEEK up to 7, which fits
        // the 8 slots writeAttributes writes.
        this.daysToDisplay = new boolean[length];

        for (int i = 0; i < length; i++) {
            this.daysToDisplay[i] = input.readBoolean();
        }

        this.displayOnWhenIncomingCall = input.readBoolean();
        // the texts shown (getOnDuration, getIdleTimeout) of the stored times
        this.onTimeString = this.onTime;
        this.onDurationString = getTimeText(this.onDuration);
        this.idleTimeoutString = getTimeText(this.idleTimeout);
    }

    /**
     * Get the class version number
     */
    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

      /**
     * Get the idle timeout<BR>
     */
    public long getIdleDuration()
    {
       // Milliseconds, as computed by getMillis or restored from the stream.
       return this.idleTimeout;
    }

    public boolean getDisplayOnWhenIncomingCall()
    {
       return this.displayOnWhenIncomingCall;
    }

    /**
     * Milliseconds from now until the next occurrence of an "HH:mm" time, today or tomorrow, in
     * the TimeFormat time zone. If the text does not split into two parts on ':' the result is 0.
     */
    private static long getDurationFromNow(String timeText) {
        final Calendar rightNow = Calendar.getInstance(TimeFormat.getTimeZone());
        int hour = 0;
        int minute = 0;
        long duration = 0;

        StringTokenizer tokens = new StringTokenizer(timeText, ":");

        int size = tokens.countTokens();

        if (size == 2) {
            String[] tokenStrings = new String[size];

            for (int i = 0; i < size; i++) {
                tokenStrings[i] = (String) tokens.nextToken();
            }

            hour = Integer.parseInt(tokenStrings[0]);
            minute = Integer.parseInt(tokenStrings[1]);

            // An earlier hour wraps to tomorrow. Example now 10:30:20, target "08:15": (24 - 2)
            // hours, then -15 minutes, then -20 seconds gives 21 h 44 m 40 s.
            if (hour < rightNow.get(Calendar.HOUR_OF_DAY)) {
                duration += (24 - (rightNow.get(Calendar.HOUR_OF_DAY) - hour)) * 3600000;
            }
              else if (hour == rightNow.get(Calendar.HOUR_OF_DAY)) {
                if (minute < rightNow.get(Calendar.MINUTE)) {
                    duration += (24 * 3600000);
                }
                else {
                    duration += 0;
                }
            }
            else {
                duration += (hour - rightNow.get(Calendar.HOUR_OF_DAY)) * 3600000;
            }

            // The minute difference may be negative; it is offset against the hour part added
            // above.
            duration += (minute - rightNow.get(Calendar.MINUTE)) * 60000;

            duration -= (rightNow.get(Calendar.SECOND) * 1000);

            // Only a target equal to the current hour and minute, with some seconds already past,
            // goes negative here, so an on time in the current minute yields 0, meaning now.
            if (duration < 0) {
                duration = 0;
            }
        }

        return duration;
    }

    /**
     * Time until the display on time
     */
    public long getDurationToOn() {
        // Returns 0 when the on time falls in the current minute, and also when onTime does not
        // split into two parts.
        return getDurationToOn(this.onTime);
    }

    /* getDurationToOn: in millisecond*/
    private static long getDurationToOn(String timeText) {
        long arrivedTime = 0;

        arrivedTime = getDurationFromNow(timeText);

        return arrivedTime;
    }

    /**
     * Time until the display off time
     */
    public long getDurationToOff() {
        return getDurationToOff(this.onTime, this.onDuration);
    }

    /* getDurationToOff: in millisecond*/
    private static long getDurationToOff(String onTimeText, long duration) {
        long arrivedTime;
        final Calendar onTime = Calendar.getInstance(TimeFormat.getTimeZone());
        final Calendar rightNow = Calendar.getInstance(TimeFormat.getTimeZone());
        // The on time from now minus one day gives the latest on time not after now, and adding
        // the on duration gives the off time. Example now 10:00, on "08:00", 3 h: 22 h - 24 h + 3
        // h puts the off time at 11:00 today.
        final Date offDuration = new Date(onTime.getTime().getTime() + getDurationFromNow(onTimeText) - 86400000L + duration);
        onTime.setTime(offDuration);

        // A future off time gives the plain difference, 1 h in that example; a past one is moved
        // to tomorrow, so with a 1 h duration the off time 09:00 gives 24 h - 1 h = 23 h.
        if (onTime.after(rightNow)) {
            arrivedTime = onTime.getTime().getTime() - rightNow.getTime().getTime();
        }
        else {
            arrivedTime = (24 * 3600000) - (rightNow.getTime().getTime() - onTime.getTime().getTime());
        }

        return arrivedTime;
    }

    public boolean isWithinActiveTime() {
        return isWithinActiveTime(this.onTime, this.onDuration, this.daysToDisplay);
    }

    /* Judge if the current time is a active time: return true or false*/
    private static boolean isWithinActiveTime(String onTimeText, long duration, boolean[] daysToDisplay) {
        final Calendar onTime = Calendar.getInstance(TimeFormat.getTimeZone());
        final Calendar rightNow = Calendar.getInstance(TimeFormat.getTimeZone());

        long timeFromNow = getDurationFromNow(onTimeText);

        if ((timeFromNow == 0) && (isOnDay(onTime.get(Calendar.DAY_OF_WEEK), daysToDisplay) == true)) {// on time is now on an active day
            return true;
        }
         else {
            // Otherwise the window is the one that started at the latest past on time, and the day
            // flag checked is that start's day. Example now Tue 01:00, on "22:00", 4 h: 21 h from
            // now puts the start at Mon 22:00, Monday's flag decides, and the end Tue 02:00 is
            // after now, so the result is true.
            final Date dayOnDate = new Date(onTime.getTime().getTime() + timeFromNow - 86400000L);
            final Date dayOffDate = new Date(dayOnDate.getTime() + duration);

            onTime.setTime(dayOnDate);

            if (isOnDay(onTime.get(Calendar.DAY_OF_WEEK), daysToDisplay) && onTime.before(rightNow)) {
                onTime.setTime(dayOffDate);

                if (onTime.after(rightNow)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isOnDay() {
        // Checks today's flag in the TimeFormat time zone, regardless of the on time.
        Calendar today = Calendar.getInstance(TimeFormat.getTimeZone());

        return isOnDay(today.get(Calendar.DAY_OF_WEEK), this.daysToDisplay);
    }

    private static boolean isOnDay(int dayOfWeek, boolean[] daysToDisplay) {
        // dayOfWeek is a Calendar.DAY_OF_WEEK value from 1 to 7, used directly as the index.
        return daysToDisplay[dayOfWeek];
    }

    /**
     * Get the date string of the time to turn on the display
     */
    String getOnTime() {
        return this.onTime;
    }

    /**
     * Get the date string of the duration to turn on the display
     */
    String getOnDuration() {
        return this.onDurationString;
    }

    /**
     * Get the date string of the idle timeout
     */
    String getIdleTimeout() {
        return this.idleTimeoutString;
    }

    /**
     * Get the names of the days on which the display is not active
     */
    public String getDaysNotActive() {
        String daysNotActive = "";
        // Days[i] holds the phrase for daysToDisplay[i]; slot 0 stays empty so the DAY_OF_WEEK
        // indexing lines up.
        String[] Days = new String[8];
        Days[0] = "";
        Days[1] = PhraseTags.getPhraseText(321);
        Days[2] = PhraseTags.getPhraseText(322);
        Days[3] = PhraseTags.getPhraseText(323);
        Days[4] = PhraseTags.getPhraseText(324);
        Days[5] = PhraseTags.getPhraseText(325);
        Days[6] = PhraseTags.getPhraseText(326);
        Days[7] = PhraseTags.getPhraseText(327);

        // lists the days whose daysToDisplay flag is false
        for (int i = 1; i < Days.length; i++) {
            // Names are joined with ", ": with slots 1 and 7 inactive the result is those two
            // names separated by a comma, and with every day active it is empty.
            if (this.daysToDisplay[i] == false) {
                if (daysNotActive.equals("")) {
                    daysNotActive = daysNotActive.concat(Days[i]);
                }
                  else {
                    daysNotActive = daysNotActive.concat(", " + Days[i]);
                }
            }
        }

        return daysNotActive;
    }

    /**
     * Returns the array itself, not a copy, so changes made through it alter this property without
     * setPropertyChanged.
     */
    boolean[] getDaysToDisplay() {
        return this.daysToDisplay;
    }

    private int translateDay(int dayOfWeek) {
        if (dayOfWeek == Calendar.SUNDAY) {
            return 1;
        }
        else if (dayOfWeek == Calendar.MONDAY) {
            return 2;
        }
        else if (dayOfWeek == Calendar.TUESDAY) {
            return 3;
        }
        else if (dayOfWeek == Calendar.WEDNESDAY) {
            return 4;
        }
        else if (dayOfWeek == Calendar.THURSDAY) {
            return 5;
        }
        else if (dayOfWeek == Calendar.FRIDAY) {
            return 6;
        }
        else {
            return 7;// Calendar.SATURDAY
        }
    }

     public String toString(){
        StringBuffer buffer=new StringBuffer();
        // getDurationToOn reads the clock, so this text differs from call to call.
        buffer.append("Display On Time: "+this.onTimeString+" duration till: "+
                      TimeFormat.formatDurationString(getDurationToOn())+"\n");
        buffer.append("Display On Duration: "+this.onDurationString+"\n");
        buffer.append("Display Idle Timeout: "+this.idleTimeoutString+"\n");
        // Slot 0 matches no case and gets an empty name, so only the seven day slots are printed.
        for (int i = 0; i < this.daysToDisplay.length; i++) {
            String day = "";
            switch (i) {
            case Calendar.SUNDAY:
                day = PhraseTags.getPhraseText(321);
                break;
            case Calendar.MONDAY:
                day = PhraseTags.getPhraseText(322);
                break;
            case Calendar.TUESDAY:
                day = PhraseTags.getPhraseText(323);
                break;
            case Calendar.WEDNESDAY:
                day = PhraseTags.getPhraseText(324);
                break;
            case Calendar.THURSDAY:
                day = PhraseTags.getPhraseText(325);
                break;
            case Calendar.FRIDAY:
                day = PhraseTags.getPhraseText(326);
                break;
            case Calendar.SATURDAY:
                day = PhraseTags.getPhraseText(327);
                break;
            default: day = "";

            }
            if (day.length() > 0) {
                buffer.append(day + ": " + this.daysToDisplay[i] + " \n");
            }
        }
        return buffer.toString();

     }
}
