/*
 * Holds the device's time zone, date field order, date separator and 12/24-hour choice, and pushes
 * them to TimeFormat and to native device properties. setTimeZone turns a configured name into a
 * time zone ID, either through the static knownTimeZones table or by using the name directly.
 * setTime writes epoch seconds to a native time property, records how far the clock moved, and
 * then republishes the format data and a native zone string built by getNativeTimeZoneString.
 * writeAttributes and readAttributes store the zone name, separator, military flag and field order
 * in a fixed order. The Olson flag, the first-set flag and the zone table are static, so all
 * instances share them.
 */
package cip.cfg;

import cip.logger.Level;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.util.TimeFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Controls setting time, date and timezone values.
 */
public final class TimeDateProperty extends Property {
    public static final String PROPERTY_NAME = "device.config.timedate";
    public static final String LASTTIMEZONE = "device.config.lasttimezone";
    /**
     * Static, so it is shared by all instances. Only setTzOlsonFormat changes it.
     */
    private static boolean isTzOlsonFormat = false;
    /**
     * These are not final. getOlsonTimeZone compares incoming names against them with equals, so
     * "GMT+0" and "GMT-0" become "GMT" and "ROC" becomes "Asia/Taipei".
     */
    private static String GMT_PLUS_0_TZ = "GMT+0";
    private static String GMT_MINUS_0_TZ = "GMT-0";
    private static String GMT_TZ = "GMT";
    private static String ROC_TZ = "ROC";
    private static String TAIPEI_TZ = "Asia/Taipei";
    /**
     * setDateTemplate looks up the character at template position 1 in this string with indexOf,
     * so only '/', '-' and '.' are accepted as separators.
     */
    private static final String legalDateSeperators = "/-.";
    /**
     * Used by setTime for two checks. It decides whether a requested time differs enough from the
     * clock to be applied, and whether the clock jump measured across the commit is large enough
     * to record.
     */
    private static final int MAX_DRIFT_MILLIS = 10000;
    /**
     * Static and shared by every instance. The first setTime call in the process passes the drift
     * check whatever the difference, and the flag is set only at the end of a completed update.
     */
    private static boolean hasSetTime = false;

    /**
     * Parsed by setDateTemplate as month, day, year in that order, '/' as separator, and a
     * trailing 'A' that selects 12-hour time.
     */
    private static final String DEFAULT_DATE_TEMPLATE = "M/D/YA";
    /**
     * Also a key of knownTimeZones mapping to "GMT", which is the entry setDefaultTimezone
     * resolves through setTimeZone.
     */
    private static final String DEFAULT_TIMEZONE = "Greenwich Standard Time";

    /**
     * getCurrentTimeZone passes this string to TimeZone.getTimeZone on every call. setTimeZone and
     * readAttributes replace it, and writeAttributes stores it first.
     */
    private String CURRENT_TIMEZONE_NAME = DEFAULT_TIMEZONE;
    /**
     * Changes only when setDateTemplate or setDateTemplateWithoutTZ accepts a separator.
     * writeAttributes does not store it, so readAttributes leaves it unchanged. isEqual compares
     * against it.
     */
    private String currentDateTemplate = DEFAULT_DATE_TEMPLATE;
    private char dateFieldSeperator = '/';
    /**
     * Holds Calendar field constants in display order. The setDateTemplate methods overwrite slots
     * 0 to 2 in place, so they need an array of at least length three. getDateFieldOrder hands out
     * this array itself.
     */
    private int[] dateFieldOrder = { Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.YEAR };
    private boolean useMilitaryTime = false;

    /**
     * This field and the two below are looked up by property name the first time setTime or
     * setNativeTimeZone needs them, and then kept.
     */
    private LongProperty timeShiftProperty;

    private StringProperty nativeTimeZoneProperty;

    private StringProperty nativeTimeProperty;

    /**
     * Maps display names to Java time zone IDs.
     */
    public static Hashtable knownTimeZones = new Hashtable();

    static {
        // includes call manager default entry
        knownTimeZones.put("Call Manager Time", "GMT");

        // Hashtable.put replaces the value of a key that is already present, so if a key were
        // repeated, only the last entry for it would take effect.
        knownTimeZones.put("Dateline Standard Time", "Etc/GMT-12");
        knownTimeZones.put("Samoa Standard Time", "Pacific/Apia");
        knownTimeZones.put("Hawaiian Standard Time", "Pacific/Honolulu");
        knownTimeZones.put("Hawaii Standard Time", "Pacific/Honolulu");
        knownTimeZones.put("Alaskan Standard/Daylight Time", "America/Anchorage");
        knownTimeZones.put("Pacific Standard/Daylight Time", "America/Los_Angeles");
        knownTimeZones.put("Mexico Pacific Standard/Daylight Time", "America/Tijuana");
        knownTimeZones.put("Mexico Mountain Standard/Daylight Time", "America/Mazatlan");
        knownTimeZones.put("US Mountain Standard Time", "America/Phoenix");
        knownTimeZones.put("Mountain Standard/Daylight Time", "America/Denver");
        knownTimeZones.put("Central Standard/Daylight Time", "America/Chicago");
        knownTimeZones.put("Mexico Standard/Daylight Time", "America/Mexico_City");
        knownTimeZones.put("Mexico Standard Time", "America/Regina");
        knownTimeZones.put("Canada Central Standard Time", "America/Regina");
        knownTimeZones.put("Central America Standard Time", "America/Regina");
        knownTimeZones.put("SA Pacific Standard Time", "America/Lima");
        knownTimeZones.put("Eastern Standard/Daylight Time", "America/New_York");
        knownTimeZones.put("US Eastern Standard Time", "America/Cayman");
        knownTimeZones.put("Venezuela Standard Time", "America/Caracas");
        knownTimeZones.put("Atlantic Standard/Daylight Time", "America/Halifax");
        knownTimeZones.put("SA Western Standard Time", "America/La_Paz");
        knownTimeZones.put("Pacific SA Daylight Time", "America/Santiago");
        knownTimeZones.put("Central Brazillian Daylight Time", "America/Manaus");
        knownTimeZones.put("Newfoundland Standard/Daylight Time", "America/St_Johns");
        knownTimeZones.put("Montevideo Daylight Time", "America/Montevideo");
        knownTimeZones.put("E. South America Standard/Daylight Time", "America/Sao_Paulo");
        knownTimeZones.put("America Standard/Daylight Time", "America/Sao_Paulo");
        knownTimeZones.put("Argentina Standard/Daylight Time", "America/Buenos_Aires");
        knownTimeZones.put("SA Eastern Standard Time", "America/Buenos_Aires");
        knownTimeZones.put("Greenland Daylight Time", "America/Godthab");
        knownTimeZones.put("Mid-Atlantic Standard/Daylight Time", "America/Noronha");
        knownTimeZones.put("Azores Standard/Daylight Time", "Atlantic/Azores");
        knownTimeZones.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
        knownTimeZones.put("GMT Standard/Daylight Time", "Europe/London");
        knownTimeZones.put("British Summer Time", "Europe/London");
        knownTimeZones.put("Greenwich Standard Time", "GMT");
        knownTimeZones.put("Standard Time", "GMT");
        knownTimeZones.put("W. Europe Standard/Daylight Time", "Europe/Amsterdam");
        knownTimeZones.put("W.Central Africa Standard Time", "Africa/Luanda");
        knownTimeZones.put("Namibia Daylight Time", "Africa/Windhoek");
        knownTimeZones.put("GTB Standard/Daylight Time", "Europe/Athens");
        knownTimeZones.put("GFT Standard/Daylight Time", "Europe/Athens");
        knownTimeZones.put("Egypt Standard/Daylight Time", "Africa/Cairo");
        knownTimeZones.put("E. Europe Standard/Daylight Time", "Europe/Minsk");
        knownTimeZones.put("Romance Standard/Daylight Time", "Europe/Brussels");
        knownTimeZones.put("Central Europe Standard/Daylight Time", "Europe/Prague");
        knownTimeZones.put("South Africa Standard Time", "Africa/Harare");
        knownTimeZones.put("Jerusalem Standard/Daylight Time", "Asia/Jerusalem");
        knownTimeZones.put("Israel Standard/Daylight Time", "Asia/Jerusalem");
        knownTimeZones.put("E.Europe Daylight Time", "Europe/Bucharest");
        knownTimeZones.put("FLE Standard Time", "Europe/Helsinki");
        knownTimeZones.put("Jerusalem Standard Time", "Asia/Jerusalem");
        knownTimeZones.put("Arabic Daylight Time", "Asia/Baghdad");
        knownTimeZones.put("E. Africa Standard Time", "Africa/Nairobi");
        knownTimeZones.put("Saudi Arabia Standard Time", "Asia/Riyadh");
        knownTimeZones.put("Russian Standard/Daylight Time", "Europe/Moscow");
        knownTimeZones.put("Iran Standard/Daylight Time", "Asia/Tehran");
        knownTimeZones.put("Caucasus Standard/Daylight Time", "Asia/Baku");
        knownTimeZones.put("Azerbaijan Daylight Time", "Asia/Baku");
        knownTimeZones.put("Arabian Standard Time", "Asia/Muscat");
        knownTimeZones.put("Afghanistan Standard Time", "Asia/Kabul");
        knownTimeZones.put("West Asia Standard Time", "Asia/Karachi");
        knownTimeZones.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
        knownTimeZones.put("India Standard Time", "Asia/Calcutta");
        knownTimeZones.put("Sri Lanka Standard Time", "Asia/Colombo");
        knownTimeZones.put("Nepal Standard Time", "Asia/Katmandu");
        knownTimeZones.put("Central Asia Standard Time", "Asia/Dhaka");
        knownTimeZones.put("N. Central Asia Standard/Daylight Time", "Asia/Novosibirsk");
        knownTimeZones.put("Myanmar Standard Time", "Asia/Rangoon");
        knownTimeZones.put("SE Asia Standard Time", "Asia/Jakarta");
        knownTimeZones.put("Bangkok Standard Time", "Asia/Jakarta");
        knownTimeZones.put("North Asia Daylight Time", "Asia/Krasnoyarsk");
        knownTimeZones.put("North Asia East Daylight Time", "Asia/Irkutsk");
        knownTimeZones.put("China Standard/Daylight Time", "Asia/Shanghai");
        knownTimeZones.put("Taipei Standard Time", "Asia/Taipei");
        knownTimeZones.put("Singapore Standard Time", "Asia/Singapore");
        knownTimeZones.put("W. Australia Standard Time", "Australia/Perth");
        knownTimeZones.put("Tokyo Standard Time", "Asia/Seoul");
        knownTimeZones.put("Yakutsk Standard Time", "Asia/Yakutsk");
        knownTimeZones.put("Cen. Australia Standard/Daylight Time", "Australia/Adelaide");
        knownTimeZones.put("AUS Central Standard Time", "Australia/Darwin");
        knownTimeZones.put("E. Australia Standard Time", "Australia/Brisbane");
        knownTimeZones.put("Brisbane Time", "Australia/Brisbane");
        knownTimeZones.put("AUS Eastern Standard/Daylight Time", "Australia/Sydney");
        knownTimeZones.put("Sydney Standard/Daylight Time", "Australia/Sydney");
        knownTimeZones.put("West Pacific Standard Time", "Pacific/Guam");
        knownTimeZones.put("Tasmania Standard/Daylight Time", "Australia/Hobart");
        knownTimeZones.put("Vladivostok Standard/Daylight Time", "Asia/Vladivostok");
        knownTimeZones.put("Central Pacific Standard Time", "Pacific/Noumea");
        knownTimeZones.put("Fiji Standard Time", "Pacific/Majuro");
        knownTimeZones.put("New Zealand Standard/Daylight Time", "Pacific/Auckland");
        knownTimeZones.put("Tonga Standard Time", "Pacific/Tongatapu");

        // CM defaults
        knownTimeZones.put("Midway Island", "Pacific/Midway");
        // Shorter city and region names that map to Java zone IDs. Some values are fixed offsets
        // rather than region IDs.
        knownTimeZones.put("Hawaii", "US/Hawaii");
        knownTimeZones.put("Alaska", "US/Alaska");
        knownTimeZones.put("Pacific Time", "US/Pacific");
        knownTimeZones.put("Tijuana", "America/Tijuana");
        knownTimeZones.put("Arizona", "US/Arizona");
        knownTimeZones.put("Chihuahua", "America/Chihuahua");
        knownTimeZones.put("Mountain Time", "US/Mountain");
        knownTimeZones.put("Central America", "US/Central");
        knownTimeZones.put("Central Time", "CST");
        knownTimeZones.put("Mexico City", "America/Mexico_City");
        knownTimeZones.put("Saskatchewan", "Canada/Saskatchewan");
        knownTimeZones.put("Bogota", "America/Bogota");
        knownTimeZones.put("Eastern Time", "US/Eastern");
        knownTimeZones.put("Venezuela", "America/Caracas");
        knownTimeZones.put("Atlantic Time (Barbados)", "America/Barbados");
        knownTimeZones.put("Atlantic Time (Canada)", "Canada/Atlantic");
        knownTimeZones.put("Manaus", "America/Manaus");
        knownTimeZones.put("Newfoundland", "Canada/Newfoundland");
        knownTimeZones.put("Brasilia", "Brazil/East");
        knownTimeZones.put("Buenos Aires", "America/Argentina/Buenos_Aires");
        // Etc/GMT IDs use the POSIX sign convention, so "Etc/GMT+3" is three hours behind UTC, and
        // "Etc/GMT-5" further down is five hours ahead.
        knownTimeZones.put("Greenland", "Etc/GMT+3");
        knownTimeZones.put("Montevideo", "America/Montevideo");
        knownTimeZones.put("Santiago", "America/Santiago");
        knownTimeZones.put("Mid-Atlantic", "Etc/GMT+2");
        knownTimeZones.put("Azores", "Atlantic/Azores");
        knownTimeZones.put("Cape Verde Islands", "Atlantic/Cape_Verde");
        knownTimeZones.put("Casablanca", "GMT0:00");
        knownTimeZones.put("London", "Europe/London");
        knownTimeZones.put("Dublin", "Europe/Dublin");
        knownTimeZones.put("Amsterdam", "Europe/Amsterdam");
        knownTimeZones.put("Berlin", "Europe/Berlin");
        knownTimeZones.put("Belgrade", "Europe/Belgrade");
        knownTimeZones.put("Brussels", "Europe/Brussels");
        knownTimeZones.put("Sarajevo", "Europe/Sarajevo");
        knownTimeZones.put("W. Africa Time", "CET");
        knownTimeZones.put("Windhoek", "Africa/Windhoek");
        knownTimeZones.put("Amman", "Asia/Amman");
        // The key starts with a space, so containsKey matches it only when the space is included.
        // The same holds for " Istanbul" and " Karachi".
        knownTimeZones.put(" Jordan", "Asia/Amman");
        knownTimeZones.put("Athens", "Europe/Athens");
        knownTimeZones.put(" Istanbul", "Europe/Athens");
        knownTimeZones.put("Beirut", "Asia/Beirut");
        knownTimeZones.put("Lebanon", "Asia/Beirut");
        knownTimeZones.put("Cairo", "Africa/Cairo");
        knownTimeZones.put("Harare", "Africa/Harare");
        knownTimeZones.put("Helsinki", "Europe/Helsinki");
        knownTimeZones.put("Jerusalem", "Asia/Jerusalem");
        knownTimeZones.put("Baghdad", "Asia/Baghdad");
        knownTimeZones.put("Kuwait", "Asia/Kuwait");
        knownTimeZones.put("Minsk", "Europe/Minsk");
        knownTimeZones.put("Moscow", "Europe/Moscow");
        knownTimeZones.put("Nairobi", "Africa/Nairobi");
        knownTimeZones.put("Tehran", "Asia/Tehran");
        knownTimeZones.put("Baku", "Asia/Baku");
        knownTimeZones.put("Dubai", "Asia/Dubai");
        knownTimeZones.put("Tbilisi", "Asia/Tbilisi");
        knownTimeZones.put("Yerevan", "Asia/Yerevan");
        knownTimeZones.put("Kabul", "Asia/Kabul");
        knownTimeZones.put("Islamabad", "Asia/Karachi");
        knownTimeZones.put(" Karachi", "Asia/Karachi");
        knownTimeZones.put("Ural'sk", "Etc/GMT-5");
        knownTimeZones.put("Yekaterinburg", "Asia/Yekaterinburg");
        knownTimeZones.put("Kolkata", "Asia/Kolkata");
        knownTimeZones.put("Sri Lanka", "Asia/Colombo");
        knownTimeZones.put("Kathmandu", "Asia/Kathmandu");
        knownTimeZones.put("Astana", "Etc/GMT-6");
        knownTimeZones.put("Yangon", "Asia/Rangoon");
        // TimeZone.getTimeZone understands custom IDs of the form GMT+hh:mm, which gives a fixed
        // offset of seven hours with no daylight time.
        knownTimeZones.put("Bangkok", "GMT+7:00");
        knownTimeZones.put("Krasnoyarsk", "Asia/Krasnoyarsk");
        knownTimeZones.put("Beijing", "Etc/GMT-8");
        knownTimeZones.put("Hong Kong", "Asia/Hong_Kong");
        knownTimeZones.put("Irkutsk", "Asia/Irkutsk");
        knownTimeZones.put("Kuala Lumpur", "Asia/Kuala_Lumpur");
        knownTimeZones.put("Perth", "Australia/Perth");
        knownTimeZones.put("Taipei", "Asia/Taipei");
        knownTimeZones.put("Seoul", "Asia/Seoul");
        knownTimeZones.put("Tokyo", "Asia/Tokyo");
        knownTimeZones.put("Osaka", "Asia/Tokyo");
        knownTimeZones.put("Yakutsk", "Asia/Yakutsk");
        knownTimeZones.put("Adelaide", "Australia/Adelaide");
        knownTimeZones.put("Darwin", "Australia/Darwin");
        knownTimeZones.put("Brisbane", "Australia/Brisbane");
        knownTimeZones.put("Guam", "Pacific/Guam");
        knownTimeZones.put("Hobart", "Australia/Hobart");
        knownTimeZones.put("Magadan", "Asia/Magadan");
        knownTimeZones.put("Sydney", "Australia/Sydney");
        knownTimeZones.put("Canberra", "Australia/Sydney");
        knownTimeZones.put("Vladivostok", "Asia/Vladivostok");
        knownTimeZones.put("Auckland", "Pacific/Auckland");
        knownTimeZones.put("Fiji", "Pacific/Fiji");
        knownTimeZones.put("Marshall Islands", "Pacific/Majuro");
        knownTimeZones.put("Tonga", "Pacific/Tongatapu");
    }

    /**
     * Reads the current value from a DataInput (usually from the flash).
     * 
     * @param input
     *            stream containing the current value
     * @throws IOException Exception from error reading values. 
     * @throws EOFException Exception from error reading values. 
     */
    public void readAttributes(DataInput input) throws IOException, EOFException {
        // The reads must mirror writeAttributes exactly: UTF zone name, char separator, boolean
        // military flag, int count, and then that many ints. Any change to one method must be made
        // in the other.
        CURRENT_TIMEZONE_NAME = input.readUTF();
        dateFieldSeperator = input.readChar();
        useMilitaryTime = input.readBoolean();
        // The array is sized from the stored count. A count of 0 gives an empty array, which
        // setDateTemplate would later index past, and a negative count throws
        // NegativeArraySizeException.
        dateFieldOrder = new int[input.readInt()];
        for (int i = 0; i < dateFieldOrder.length; i++) {
            dateFieldOrder[i] = input.readInt();
        }
        // Pushes the restored values to TimeFormat so that formatting matches them. The native
        // time zone property and the JVM default zone are not touched here.
        TimeFormat.setTimeDateInfo(getCurrentTimeZone(), getDateFieldSeperator(), getDateFieldOrder(),
                useMilitaryTime());
    }

    /**
     * Writes the value of this Property that will be persistent in case of power outage
     * 
     * @param output
     *            stream that will be written to the flash
     * @throws IOException Exception from error saving values. 
     */
    public void writeAttributes(DataOutput output) throws IOException {
        // The write order defines the stored layout that readAttributes depends on. The date
        // template string itself is not written, only the separator and field order derived from
        // it.
        output.writeUTF(CURRENT_TIMEZONE_NAME);
        output.writeChar(dateFieldSeperator);
        output.writeBoolean(useMilitaryTime);
        output.writeInt(dateFieldOrder.length);
        for (int i = 0; i < dateFieldOrder.length; i++) {
            output.writeInt(dateFieldOrder[i]);
        }
    }

    /**
     * Set time zone names to be treated as Olson time zone IDs.
     * 
     * @param isTz
     *            New value for format.
     */
    public static void setTzOlsonFormat(boolean isTz) {
        // The flag is static, so it changes how every instance's later setTimeZone calls resolve
        // names.
        isTzOlsonFormat = isTz;
    }

    /**
     * Retrieves an int[] containing the ordering of the date fields -- Year,
     * Month and Day.
     * <p>
     * Each position contains the corresponding field for the j'th item in the
     * date field, so -- {Calendar.Year, Calendar.Month, Calendar.Date} means a
     * date format of YY/MM/DD.
     * 
     * @return the order of the date fields.
     */
    private int[] getDateFieldOrder() {
        // Returns the internal array, not a copy, so a change by the receiver would change this
        // object's field order.
        return dateFieldOrder;
    }

    /**
     * Retrieves the field seperator for dates. /,-, or . should be returned.
     * 
     * @return the date field seperator
     */
    private char getDateFieldSeperator() {
        return dateFieldSeperator;
    }

    /**
     * Should time be displayed with military or regular notation?
     * 
     * @return boolean true if it should be military
     */
    private boolean useMilitaryTime() {
        return useMilitaryTime;
    }

    /**
     * Returns a string giving the details of the timezone. Used only when
     * setting the time.
     * 
     * @return the native timezone string
     */
    private String getNativeTimeZoneString() {
        // Builds a string of the form "TZ=<std name><offset>" and, for zones with daylight time,
        // appends "<dst name><offset>,<start>,<end>". The offsets are formatted by
        // TimeFormat.formatTimerString.
        StringBuffer result = new StringBuffer();
        TimeZone tz = getCurrentTimeZone();

        // timezone name, tzoffset
        result.append("TZ=" + getDisplayName(tz.getDisplayName(false, TimeZone.SHORT)));
        int offset = tz.getRawOffset();
        // The sign is inverted as in POSIX TZ strings. For example, America/New_York has a raw
        // offset of -18000000 ms, which gives '+' followed by formatTimerString(18000000, true).
        result.append((offset < 0) ? '+' : '-');
        result.append(TimeFormat.formatTimerString(Math.abs(offset), true));

        // optional DST timezone name, dstoffset, and DST rule
        if (tz.useDaylightTime()) {
            result.append(getDisplayName(tz.getDisplayName(true, TimeZone.SHORT)));
            // The end scan starts at the first daylight day, so the result is the first
            // standard-time day after daylight time begins.
            int startDay = getDayOfDstStart();
            int endDay = getDayOfDstEnd(startDay);
            // Sets a calendar in this zone to the day after the first daylight day and reads its
            // DST_OFFSET. For New York, -18000000 plus 3600000 gives -14400000, written as '+'
            // with 14400000.
            Calendar tmp = Calendar.getInstance(tz);
            tmp.set(Calendar.DAY_OF_YEAR, startDay + 1);
            offset = tz.getRawOffset() + tmp.get(Calendar.DST_OFFSET);
            result.append((offset < 0) ? '+' : '-');
            result.append(TimeFormat.formatTimerString(Math.abs(offset), true));
            // day-of-year values are written decremented by one
            result.append("," + (startDay - 1));
            result.append("," + (endDay - 1));
        }
        return result.toString();
    }

    /**
     * Returns a display name for the given time zone: "GMT" if the original
     * name starts with "GMT" and its 4th character is '+' or '-', otherwise
     * the original name.
     */
    private String getDisplayName(String originalName) {
        // For example, "GMT+05:30" and "GMT-08:00" return "GMT". Plain "GMT" fails the length
        // check and is returned unchanged, as is "EST". A null name is returned as null.
        if (originalName != null && originalName.startsWith("GMT") && originalName.length() > 3
                && (originalName.charAt(3) == '+' || originalName.charAt(3) == '-')) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "getDisplayName",
                    "The display name for this time zone start with GMT");
            return "GMT";
        } else {
            return originalName;
        }
    }

    /**
     * Sets the date and time, along with the native timezone information.
     * 
     * @param time
     *            the new time
     */
    public void setTime(long time) {
        // The clock is read before the native commit, so both the drift check and the measured
        // shift use the time from before the clock was changed.
        long orig = System.currentTimeMillis();
        
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "setTime()", 
                    " currentTime = " + orig + 
                    " time = " + time +
                    " (time-currenttime) = " + (time-orig));
        }
        
        // Avoid setting time in small increment of less than 10 seconds
        if (Math.abs((orig-time)) > MAX_DRIFT_MILLIS || !hasSetTime) {
            if (nativeTimeProperty == null) {
                // Both lookups run only on the first update and are cast to the expected property
                // types.
                nativeTimeProperty = (StringProperty) Property.getProperty("device.settings.config.time");
            }
            
            if (timeShiftProperty == null) {
                timeShiftProperty = (LongProperty) Property.getProperty("device.settings.config.timeshift");
            }
            
            // The native property takes whole seconds as a string. Integer division truncates, so
            // 1700000123456 ms is written as "1700000123".
            nativeTimeProperty.setValue(Long.toString(time / 1000));
            nativeTimeProperty.commit();
            // after setting the time of the system, we need to record the time shift
            long timeShift = System.currentTimeMillis() - orig;

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "setTime()", "time shift = " + timeShift);
            }

            // If the clock visibly jumped by more than 10 s, the measured jump is stored.
            // Otherwise the shift is computed as time minus orig. For example, for a 60 s forward
            // set, either branch records about 60000.
            if (Math.abs(timeShift) > MAX_DRIFT_MILLIS) {
                timeShiftProperty.setValue(timeShift);
            }
            else {
                timeShiftProperty.setValue(time-orig);    
                if (TraceDefaults.checkLevel(Level.NOTICE)) {    
                    TraceDefaults.traceInterface.notice(this.getClass().getName(), "setTime()", "nativeTimeProperty.commit() failed, timeshift = " + (time-orig));
                }
            }
            
            // Republishes the format data and the native zone string after the clock change.
            // hasSetTime is set last, so an exception before this point leaves it false and the
            // next call is not filtered by drift.
            TimeFormat.setTimeDateInfo(getCurrentTimeZone(), getDateFieldSeperator(), getDateFieldOrder(),
                    useMilitaryTime());
            setNativeTimeZone();
            setPropertyChanged();
            hasSetTime = true;
        }
    }

    /**
     * Sets and commits the native time zone String.
     */
    private void setNativeTimeZone() {
        // Unlike setTime, this checks the lookup result, so if the property does not exist the
        // native zone is silently not updated.
        if (nativeTimeZoneProperty == null) {
            nativeTimeZoneProperty = (StringProperty) Property.getProperty("device.settings.config.timezone");
        }
        if (nativeTimeZoneProperty != null) {
            nativeTimeZoneProperty.setValue(getNativeTimeZoneString());
            nativeTimeZoneProperty.commit();
        }
    }

    /**
     * Tests for an exact key in the shared table, including case and any leading space.
     */
    public boolean bcontainTimeZone(String tz) {
        return knownTimeZones.containsKey(tz);
    }

    /**
     * Sets the TimeZone for this attribute and also for the underlying device layer.
     * 
     * @param tz
     *            The timezone name being set
     */
    public void setTimeZone(String tz) {
        // A name missing from the table is used as a time zone ID for this call only. Later
        // calls still look up table keys unless Olson mode was set through setTzOlsonFormat.
        boolean useOlson = isTzOlsonFormat || !knownTimeZones.containsKey(tz);
        if (!useOlson && !knownTimeZones.containsKey(tz)) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Could not find timezone: " + tz);
            }
            throw new IllegalArgumentException();
        }

        if (!useOlson) {
            // Maps a display name to its ID. For example, "Eastern Time" becomes "US/Eastern" and
            // "Greenwich Standard Time" becomes "GMT".
            CURRENT_TIMEZONE_NAME = (String) knownTimeZones.get(tz);
        }
        else {
            // The name is kept as an ID, with only the GMT and ROC aliases rewritten. For example,
            // "ROC" becomes "Asia/Taipei" and "Europe/Paris" stays as it is.
            CURRENT_TIMEZONE_NAME = getOlsonTimeZone(tz);
        }
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "setTimeZone tz:"+ tz+" ctz:" + CURRENT_TIMEZONE_NAME);
        }

        // TimeFormat receives the name as the caller gave it, not the resolved ID in
        // CURRENT_TIMEZONE_NAME.
        TimeFormat.setConfigTimeZoneName(tz);
        TimeFormat.setTimeDateInfo(getCurrentTimeZone(), getDateFieldSeperator(), getDateFieldOrder(),
                useMilitaryTime());
        // The native zone string is built from the newly resolved zone, so this must follow the
        // assignment above.
        setNativeTimeZone();
        // Replaces the JVM-wide default, so every Calendar or formatter created later without an
        // explicit zone in this process uses the new zone.
        TimeZone.setDefault(getCurrentTimeZone());

        setPropertyChanged();
    }

    public TimeZone getCurrentTimeZone() {
        // Creates a fresh TimeZone from the stored ID on each call. TimeZone.getTimeZone returns
        // GMT for an ID it does not recognise.
        return TimeZone.getTimeZone(CURRENT_TIMEZONE_NAME);
    }

    /**
     * Sets the date template, e.g. "M/D/YA": the field letters M, D and Y at
     * positions 0, 2 and 4, one of "/-." as separator at position 1, and a
     * trailing 'A' for 12-hour time (anything else selects military time).
     * 
     * @param template
     *            the string template
     */
    public void setDateTemplate(String template) {
        // The fields are parsed before the separator is checked, so a template with a bad
        // separator throws after dateFieldOrder has already been overwritten. Templates shorter
        // than five characters throw StringIndexOutOfBoundsException.
        dateFieldOrder[0] = getCalendarField(Character.toUpperCase(template.charAt(0)));
        dateFieldOrder[1] = getCalendarField(Character.toUpperCase(template.charAt(2)));
        dateFieldOrder[2] = getCalendarField(Character.toUpperCase(template.charAt(4)));

        if (legalDateSeperators.indexOf(template.charAt(1)) != -1) {
            currentDateTemplate = template;
            dateFieldSeperator = template.charAt(1);
        }
        else {
            throw new IllegalArgumentException();
        }
        // Only the last character matters. "M/D/YA" ends in 'A' and selects 12-hour time. "D.M.Y"
        // gives DAY_OF_MONTH, MONTH, YEAR with '.' and military time, because its last character
        // is 'Y'.
        useMilitaryTime = Character.toUpperCase(template.charAt(template.length() - 1)) != 'A';

        setPropertyChanged();
        TimeFormat.setTimeDateInfo(getCurrentTimeZone(), getDateFieldSeperator(), getDateFieldOrder(),
                useMilitaryTime());
    }
    
    /**
     * Parses the same way as setDateTemplate, but calls the TimeFormat overload that takes no time
     * zone, so only the date and clock settings are republished.
     */
    public void setDateTemplateWithoutTZ(String template) {
        dateFieldOrder[0] = getCalendarField(Character.toUpperCase(template.charAt(0)));
        dateFieldOrder[1] = getCalendarField(Character.toUpperCase(template.charAt(2)));
        dateFieldOrder[2] = getCalendarField(Character.toUpperCase(template.charAt(4)));
        if (legalDateSeperators.indexOf(template.charAt(1)) != -1) {
            currentDateTemplate = template;
            dateFieldSeperator = template.charAt(1);
        }
        else {
            throw new IllegalArgumentException();
        }
        useMilitaryTime = Character.toUpperCase(template.charAt(template.length() - 1)) != 'A';
        setPropertyChanged();
        TimeFormat.setTimeDateInfo(getDateFieldSeperator(), getDateFieldOrder(),
                useMilitaryTime());
    }

    /** Resets date format to default */
    public void setDefaultDateTemplate() {
        // Runs the full setDateTemplate path with "M/D/YA", including the TimeFormat update.
        setDateTemplate(DEFAULT_DATE_TEMPLATE);
    }

    /** Resets timezone to default */
    public void setDefaultTimezone() {
        // Goes through setTimeZone, so this also commits the native zone, replaces the JVM default
        // and marks the property changed.
        setTimeZone(DEFAULT_TIMEZONE);
    }

    public int getClassVersion() {
        return 1;
    }

    /**
     * Callers uppercase the character first, so 'd', 'm' and 'y' work too. Any other letter throws
     * IllegalArgumentException.
     */
    private int getCalendarField(char position) {
        switch (position) {
        case 'D':
            return Calendar.DAY_OF_MONTH;

        case 'M':
            return Calendar.MONTH;

        case 'Y':
            return Calendar.YEAR;

        default:
            throw new IllegalArgumentException();
        }

    }

    /**
     * Gets the first day of the year that is in DST, -1 if none is found, or
     * 0 if the time zone uses no daylight time.
     */
    private int getDayOfDstStart() {
        // Steps through every day of the year, keeping the calendar's current time of day, and
        // returns the first day on which the zone is in daylight time. For a zone whose daylight
        // time spans the new year, this is day 1.
        TimeZone tz = getCurrentTimeZone();
        if (getCurrentTimeZone().useDaylightTime()) {
            Calendar tmp = Calendar.getInstance(tz);
            int yearDays = TimeFormat.getDaysInYear();
            for (int ii = 1; ii <= yearDays; ii++) {
                tmp.set(Calendar.DAY_OF_YEAR, ii);
                if (tz.inDaylightTime(tmp.getTime()))
                    return ii;
            }
            return -1;
        }
        else
            return 0;
    }

    /**
     * Scans from startDay up to one before TimeFormat.getDaysInYear and returns the first day not
     * in daylight time. It returns -1 if daylight time lasts through the scanned range, and 0 for
     * zones without daylight time.
     */
    private int getDayOfDstEnd(int startDay) {
        TimeZone tz = getCurrentTimeZone();
        if (tz.useDaylightTime()) {
            Calendar tmp = Calendar.getInstance(tz);
            int yearDays = TimeFormat.getDaysInYear();
            for (int ii = startDay; ii < yearDays; ii++) {
                tmp.set(Calendar.DAY_OF_YEAR, ii);
                if (!tz.inDaylightTime(tmp.getTime()))
                    return ii;
            }
            return -1;
        }
        else {
            return 0;
        }
    }

    /*
     * Compares a configured value with the current date template, or the
     * timezone it maps to with the current timezone.
     */
    public boolean isEqual(Object val) {
        // A String is equal if it is the current date template, or a table key whose ID equals
        // CURRENT_TIMEZONE_NAME. For example, "Eastern Time" matches when the zone is
        // "US/Eastern". Names not in the table and non-String values give false.
        boolean result = false;
        if (val instanceof String) {
            if (currentDateTemplate.equals(val)) {
                result = true;
            }
            else if (knownTimeZones.containsKey(val)) {
                if (((String) knownTimeZones.get(val)).equals(CURRENT_TIMEZONE_NAME)) {
                    result = true;
                }
            }
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "isEqual", "prop.name=" + getName()
                    + ", date.tmplate=" + currentDateTemplate + ", timezone=" + CURRENT_TIMEZONE_NAME
                    + ", cfg.file.val=" + val + (result ? ", equal" : ", not equal"));
        }
        return result;
    }

    private String getOlsonTimeZone(String name) {
        // Only these exact aliases are rewritten. Every other name, including "GMT+1", is returned
        // unchanged.
        if (GMT_MINUS_0_TZ.equals(name) || GMT_PLUS_0_TZ.equals(name)) {
            name = GMT_TZ;
        }
        else if (ROC_TZ.equals(name)) {
            name = TAIPEI_TZ;
        }

        return name;
    }

    public String getDefaultDateTemplate() {
        // Returns the most recently accepted template, not DEFAULT_DATE_TEMPLATE.
        return currentDateTemplate;
    }

    public Hashtable getKnownTimeZones() {
        // Returns the shared static table itself, so any change by a caller affects every instance
        // and every later setTimeZone lookup.
        return knownTimeZones;
    }
}
