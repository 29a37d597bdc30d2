package cip.g3.r2d;

import cip.props.Property;
import cip.util.StringTokenizer;
import cip.util.TimeFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;

/**
 * The energywise power-save schedule (property "device.settings.energywise.config"): the days on
 * which the phone may be powered down, the power-on and power-off times ("HH:mm", 24 hour), the
 * idle timeout after which the phone powers down again outside the power-on time, and whether the
 * power-down alert is audible. The power-on time runs from the on time to the off time, across
 * midnight when the off time is earlier; equal times mean the phone is never powered down.
 */
public final class EWProperty extends Property {
    /**
     * Name under which this property is stored and looked up.
     */
    public static final String PROPERTY_NAME = "device.settings.energywise.config";
    private static final int PROPERTY_VERSION = 1;
    /**
     * The alert runs this long (ms) before a power-down.
     */
    private static final long ALERT_PERIOD = 600000L;
    private static final String TIME_DEFAULT = "00:00";

    /** Values of isWhichPowerPeriod. */
    public static final int POWER_ON_PERIOD = 0;
    public static final int POWER_OFF_ALERT_PERIOD = 1;
    public static final int POWER_OFF_PERIOD = 2;

    /**
     * Day flags indexed by Calendar.DAY_OF_WEEK; index 0 is unused
     */
    private boolean[] daysEnabled = new boolean[8];
    private String powerOnTime = TIME_DEFAULT;
    private String powerOffTime = TIME_DEFAULT;
    /** Milliseconds. */
    private long idleTimeout;
    private boolean enableAudibleAlert;
    /**
     * Set when the schedule changes; whoever reschedules its timers clears it.
     */
    private boolean ewTimeChanged = false;

    /**
     * Sets the schedule. daysText lists the enabled days as digits 1 (Sunday) to 7 (Saturday),
     * for example "2,3,4,5,6"; idleTimeoutMinutes is in minutes.
     */
    public void setValues(String daysText, String onTime, String offTime, int idleTimeoutMinutes, boolean audibleAlert) {
        boolean[] days = new boolean[8];
        if (daysText != null) {
            for (int i = 0; i < daysText.length(); i++) {
                char c = daysText.charAt(i);
                if (c >= '1' && c <= '7') {
                    days[c - '0'] = true;
                }
            }
        }
        String on = (onTime == null || parseMinutes(onTime) < 0) ? TIME_DEFAULT : onTime;
        String off = (offTime == null || parseMinutes(offTime) < 0) ? TIME_DEFAULT : offTime;
        if (!on.equals(powerOnTime) || !off.equals(powerOffTime) || !java.util.Arrays.equals(days, daysEnabled)) {
            ewTimeChanged = true;
        }
        daysEnabled = days;
        powerOnTime = on;
        powerOffTime = off;
        idleTimeout = idleTimeoutMinutes * 60000L;
        enableAudibleAlert = audibleAlert;
        setPropertyChanged();
    }

    public void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(daysEnabled.length);
        for (int i = 0; i < daysEnabled.length; i++) {
            output.writeBoolean(daysEnabled[i]);
        }
        output.writeUTF(powerOnTime);
        output.writeUTF(powerOffTime);
        output.writeLong(idleTimeout);
        output.writeBoolean(enableAudibleAlert);
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        boolean[] days = new boolean[8];
        int length = input.readInt();
        for (int i = 0; i < length; i++) {
            boolean b = input.readBoolean();
            if (i < days.length) {
                days[i] = b;
            }
        }
        daysEnabled = days;
        powerOnTime = input.readUTF();
        powerOffTime = input.readUTF();
        idleTimeout = input.readLong();
        enableAudibleAlert = input.readBoolean();
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    /**
     * True when power-down is scheduled on at least one day.
     */
    public boolean isEnabled() {
        for (int i = 1; i < daysEnabled.length; i++) {
            if (daysEnabled[i]) {
                return true;
            }
        }
        return false;
    }

    public boolean isEWEnabled() {
        return isEnabled();
    }

    public boolean isEnabledToday() {
        return daysEnabled[Calendar.getInstance(TimeFormat.getTimeZone()).get(Calendar.DAY_OF_WEEK)];
    }

    /**
     * The enabled days as digits 1 (Sunday) to 7 separated by commas; days null means this
     * property's days.
     */
    public String getDaysEnablePSPStr(boolean[] days) {
        boolean[] d = (days == null) ? daysEnabled : days;
        StringBuffer buffer = new StringBuffer();
        for (int i = 1; i < d.length && i < 8; i++) {
            if (d[i]) {
                if (buffer.length() > 0) {
                    buffer.append(',');
                }
                buffer.append(i);
            }
        }
        return buffer.toString();
    }

    public String getPowerOnTime() {
        return powerOnTime;
    }

    public String getPowerOffTime() {
        return powerOffTime;
    }

    /** Idle timeout in ms. */
    public long getIdleTimeout() {
        return idleTimeout;
    }

    /** Idle timeout in ms. */
    public long getIdleDuration() {
        return idleTimeout;
    }

    public long getIdleDurationMinutes() {
        return idleTimeout / 60000L;
    }

    public boolean getEnableAudibleAlert() {
        return enableAudibleAlert;
    }

    /** The alert period before a power-down, in ms. */
    public long getAlertPeriod() {
        return ALERT_PERIOD;
    }

    public boolean getEWTimeChanged() {
        return ewTimeChanged;
    }

    public void setEWTimeChanged(boolean changed) {
        ewTimeChanged = changed;
    }

    /**
     * Milliseconds until the next power-on time of the configured schedule (0 when none is
     * configured).
     */
    public static long getDurationToOn() {
        if (!Property.propertyExists(PROPERTY_NAME)) {
            return 0;
        }
        return getDurationFromNow(((EWProperty) Property.getProperty(PROPERTY_NAME)).powerOnTime);
    }

    public long getDurationToOnInSeconds() {
        return getDurationToOn() / 1000L;
    }

    /**
     * Milliseconds until the next power-off time.
     */
    public long getDurationToOff() {
        return getDurationFromNow(powerOffTime);
    }

    /**
     * True inside the power-on time, and always on a day without power-down or when the two times
     * are equal.
     */
    public boolean isWithinPowerOnTime() {
        int on = parseMinutes(powerOnTime);
        int off = parseMinutes(powerOffTime);
        if (!isEnabledToday() || on == off) {
            return true;
        }
        Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (on < off) {
            return minute >= on && minute < off;
        }
        return minute >= on || minute < off;
    }

    /**
     * Which part of the schedule now is in: POWER_ON_PERIOD, POWER_OFF_ALERT_PERIOD (the alert
     * period before the off time) or POWER_OFF_PERIOD.
     */
    public int isWhichPowerPeriod() {
        if (!isWithinPowerOnTime()) {
            return POWER_OFF_PERIOD;
        }
        if (isEnabledToday() && !powerOnTime.equals(powerOffTime) && getDurationToOff() <= ALERT_PERIOD) {
            return POWER_OFF_ALERT_PERIOD;
        }
        return POWER_ON_PERIOD;
    }

    public boolean isWithinPowerOnTime(int whichPowerPeriod) {
        return whichPowerPeriod == POWER_ON_PERIOD;
    }

    public boolean isWithinPowerOffTime(int whichPowerPeriod) {
        return whichPowerPeriod == POWER_OFF_PERIOD;
    }

    public boolean isWithinPowerOffAlertTime(int whichPowerPeriod) {
        return whichPowerPeriod == POWER_OFF_ALERT_PERIOD;
    }

    /**
     * Minutes after midnight of an "HH:mm" time, or -1 when the text is no such time.
     */
    private static int parseMinutes(String timeText) {
        StringTokenizer tokens = new StringTokenizer(timeText, ":");
        if (tokens.countTokens() != 2) {
            return -1;
        }
        try {
            int hour = Integer.parseInt(((String) tokens.nextToken()).trim());
            int minute = Integer.parseInt(((String) tokens.nextToken()).trim());
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return -1;
            }
            return hour * 60 + minute;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Milliseconds from now until the clock next reads timeText, later today or tomorrow; 0 during
     * that minute or for a text that is no time.
     */
    private static long getDurationFromNow(String timeText) {
        int minutes = parseMinutes(timeText);
        if (minutes < 0) {
            return 0;
        }
        Calendar now = Calendar.getInstance(TimeFormat.getTimeZone());
        long nowMs = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) * 60000L
                + now.get(Calendar.SECOND) * 1000L + now.get(Calendar.MILLISECOND);
        long duration = minutes * 60000L - nowMs;
        if (duration <= -60000L) {
            duration += 86400000L;
        }
        return duration < 0 ? 0 : duration;
    }

    public String toString() {
        return "days=" + getDaysEnablePSPStr(null) + " powerOnTime=" + powerOnTime + " powerOffTime=" + powerOffTime
                + " idleTimeout=" + idleTimeout + " audibleAlert=" + enableAudibleAlert;
    }
}
