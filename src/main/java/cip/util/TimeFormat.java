package cip.util;

import cip.app.Application;
import cip.app.SLApplicationManager;
import cip.cfg.TimeDateProperty;
import cip.l10n.PhraseTags;
import cip.prefs.DateTimeSettingModel;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The TimeFormat class contains various overloaded functions for returning a
 * particular date/time format as defined by the clients regional time/date
 * settings.
 */
public class TimeFormat {
    /**
     * number of milliseconds in 1/2 second
     */
    public final static int HALF_SECOND = 500;

    /**
     * number of milliseconds in 1 second
     */
    public final static int ONE_SECOND = 1000;

    /**
     * number of milliseconds in 1 minute
     */
    public final static int ONE_MINUTE = ONE_SECOND * 60;
    /**
     * number of milliseconds in an hour
     */
    public final static int ONE_HOUR = ONE_MINUTE * 60;
    /**
     * number of milliseconds in a day
     */
    public final static int ONE_DAY = ONE_HOUR * 24;

    /**
     * interface that allows for the localisation of this class
     */
    public interface TimeLocalizableIF {
    	
    	/**
    	 * Callers pass Calendar constants: days run from Calendar.SUNDAY to SATURDAY (1-7) and
    	 * months from Calendar.JANUARY to DECEMBER (0-11).
    	 */
    	public String getDayName(int day);
    	public String getAbbrevDayName(int day);
    	public String getMonthName(int month);
    	public String getAbbrevMonthName(int month);
    	public String getNDays(int n);
        public String getDay(int day);
    	public String getAm();
    	public String getPm();
    	public String getAmLong();
    	public String getPmLong();
    	/**
    	 * dayDate holds either a weekday name or a formatted numeric date.
    	 */
    	public String onDayAt(String dayDate, String time);
    	public String todayAt(String time);
    	public String yesterdayAt(String time);
    	
    }
    
    /**
     * time zone used to calculate the date/time. Defaults to GMT.
     */
    private static TimeZone tz = TimeZone.getTimeZone("GMT");
    /**
     * date field separator
     */
    private static char dateFieldSeperator = '/';
    /**
     * field separator
     */
    private static char fieldSeparator = ' ';
    /**
     * comma separator
     */
    private static char commaSeparator = ',';
    /**
     * order of the date fields (day,month,year)
     */
    private static int[] dateFieldOrder = { Calendar.MONTH,
            Calendar.DAY_OF_MONTH, Calendar.YEAR };
    /**
     * flag used to indicate whether the properties specify to use military time
     */
    public static boolean useMilitaryTime = false;

    /**
     * Name of the timezone, e.g. Europe/London
     */
    private static String configTimeZoneName = "";
    /**
     * Taken once when the class is loaded; these values never follow the clock afterwards.
     */
    static Calendar callCal = Calendar.getInstance();
    static int callDay = callCal.get(Calendar.DAY_OF_MONTH);
    static int callMonth = callCal.get(Calendar.MONTH);
    static int callYear = callCal.get(Calendar.YEAR);
    static String calMon = Integer.toString(callMonth);
    static String calDay = Integer.toString(callDay);
    /**
     * Replaced by formatRelativeDateString(long, boolean, boolean) with the last date part it
     * builds.
     */
    public static String formattedDate = (callMonth + 1)
            + "" + dateFieldSeperator + callDay;
    /**
     * Stays null until the six-argument formatTimeString(Date, ...) runs; while it is null, cal
     * keeps its own zone in the Calendar formatter.
     */
    static BooleanProperty automaticTimeZoneProp;
    /**
     * The default localizer is used until setTimeLocalizer replaces it. Values outside the
     * Calendar ranges give "???".
     */
    private static TimeLocalizableIF localizer = new TimeLocalizableIF() {
    	
    	public String getDayName(int day) {

    		switch (day) {
    		case Calendar.SUNDAY: return "Sunday";
    		case Calendar.MONDAY: return "Monday";
    		case Calendar.TUESDAY: return "Tuesday";
    		case Calendar.WEDNESDAY: return "Wednesday";
    		case Calendar.THURSDAY: return "Thursday";
    		case Calendar.FRIDAY: return "Friday";
    		case Calendar.SATURDAY: return "Saturday";
    		}
    		// Any value outside 1 to 7 ends up here.
    		return "???";
    	}
    	
    	public String getAbbrevDayName(int day) {

    		switch (day) {
    		case Calendar.SUNDAY: return "Sun";
    		case Calendar.MONDAY: return "Mon";
    		case Calendar.TUESDAY: return "Tue";
    		case Calendar.WEDNESDAY: return "Wed";
    		case Calendar.THURSDAY: return "Thu";
    		case Calendar.FRIDAY: return "Fri";
    		case Calendar.SATURDAY: return "Sat";
    		}
    		return "???";
    	}
    	
    	public String getMonthName(int month) {

    		switch (month) {
    		case Calendar.JANUARY: return "January";
    		case Calendar.FEBRUARY: return "February";
    		case Calendar.MARCH: return "March";
    		case Calendar.APRIL: return "April";
    		case Calendar.MAY: return "May";
    		case Calendar.JUNE: return "June";
    		case Calendar.JULY: return "July";
    		case Calendar.AUGUST: return "August";
    		case Calendar.SEPTEMBER: return "September";
    		case Calendar.OCTOBER: return "October";
    		case Calendar.NOVEMBER: return "November";
    		case Calendar.DECEMBER: return "December";
    		}
    		// Month indexes are zero-based, so 12 or -1 ends up here.
    		return "???";
    	}
    	
    	public String getAbbrevMonthName(int month) {

    		switch (month) {
    		case Calendar.JANUARY: return "Jan";
    		case Calendar.FEBRUARY: return "Feb";
    		case Calendar.MARCH: return "Mar";
    		case Calendar.APRIL: return "Apr";
    		case Calendar.MAY: return "May";
    		case Calendar.JUNE: return "Jun";
    		case Calendar.JULY: return "Jul";
    		case Calendar.AUGUST: return "Aug";
    		case Calendar.SEPTEMBER: return "Sept";
    		case Calendar.OCTOBER: return "Oct";
    		case Calendar.NOVEMBER: return "Nov";
    		case Calendar.DECEMBER: return "Dec";
    		}
    		return "???";
    	}
    	
    	public String getNDays(int n) {

    		if(n == 1) {
    			return "1 Day";
    		} else {
    			return n + " " + "Days";
    		}  			
    		
    	}

    	public String getDay(int day) {
    		
    		// The number is followed by one space; for example, 5 gives "5 ".
    		return day + " ";
    	}
    	

    	// The single-letter markers are used when the long form is not asked for. The long ones
    	// are used by formatTimeString(Calendar) and whenever useUpperCaseMeridian is true.
    	public String getAm() {
    		return "A";
    	}

    	public String getPm() {
    		return "P";
    	}
    	
    	public String getAmLong() {
    		return "AM";
    	}

    	public String getPmLong() {
    		return "PM";
    	}
    	
    	public String onDayAt(String day, String time) {
    		return "On " + day + " at " + time;
    	}
    	
    	public String todayAt(String time) {
    		return "Today" + " at " + time;
    	}
    	
    	public String yesterdayAt(String time) {
    		return "Yesterday" + " at " + time;
    	}
    	
    	
    };
    
	/**
	 * sets the localizer used for day, month and am/pm names
	 * 
	 * @param localizer
	 */
	public static void setTimeLocalizer(TimeLocalizableIF localizer) {
		// Must not be null, because every name and marker lookup calls it directly.
		TimeFormat.localizer = localizer;
	}

    /**
     * resets the time/date info to the defaults
     */
    public static void setTimeDateInfo() {

        // set the default time zone to GMT
        tz = TimeZone.getTimeZone("GMT");
        // default set field separator to '/'
        dateFieldSeperator = '/';
        // default date fields to MM/DD/YYYY
        dateFieldOrder[0] = Calendar.MONTH;
        // Writes into the current array in place, so an array previously passed to a setter is
        // changed as well.
        dateFieldOrder[1] = Calendar.DAY_OF_MONTH;
        dateFieldOrder[2] = Calendar.YEAR;
        useMilitaryTime = false;

    }

    /**
     * sets the timezone
     */
    public static void setTimeDateInfo(TimeZone tz) {

        TimeFormat.tz = tz;

    }

    /**
     * sets the timezone and the time/date info
     */
    public static void setTimeDateInfo(TimeZone tz, char dateFieldSep,
            int[] dateFields, boolean useMilitaryFlag) {

        TimeFormat.tz = tz;

        TimeFormat.dateFieldSeperator = dateFieldSep;

        // Keeps the caller's array itself rather than a copy, so later changes to that array
        // change the formatting. It must hold three entries, each MONTH, DAY_OF_MONTH or YEAR; any
        // other value formats as an empty field.
        TimeFormat.dateFieldOrder = dateFields;

        TimeFormat.useMilitaryTime = useMilitaryFlag;

    }

    /**
     * sets the time/date info
     * 
     */
    public static void setTimeDateInfo(char dateFieldSep, int[] dateFields,
            boolean useMilitaryFlag) {

        TimeFormat.dateFieldSeperator = dateFieldSep;

        TimeFormat.dateFieldOrder = dateFields;

        TimeFormat.useMilitaryTime = useMilitaryFlag;

    }

    /**
     * Sets the displayable value of the time zone from the synchronised device
     * prefs
     * 
     * @param timeZoneName The name of the time zone to display e.g.
     *            Europe/London
     */
    public static void setConfigTimeZoneName(String timeZoneName) {
        configTimeZoneName = timeZoneName;
    }

    /**
     * retrieve the time zone set, the default is GMT
     * 
     * @return TimeZone object
     */
    public static TimeZone getTimeZone() {
        return tz;
    }

    /**
     * Format for military time
     * 
     * @return boolean
     */
    public static boolean isMilitaryTime() {
        return useMilitaryTime;
    }

    /**
     * retrieve the name of the day of the week
     */

    public static String getDayOfWeekName(int day) {
        // day runs from Calendar.SUNDAY (1) to SATURDAY (7).
        return localizer.getDayName(day);
    }
    
    /**
     * retrieve the abbreviated name of the day of the week
     * 
     * @param day
     *            day integer (using the Calendar integer definition)
     * @return day of week string
     */

    public static String getAbbrevDayOfWeekName(int day) {
        return localizer.getAbbrevDayName(day);
    }

    /**
     * retrieve the name of the month
     */

    public static String getMonthName(int month) {
        return localizer.getMonthName(month);
    }

    
    /**
     * retrieve the abbreviated name of the month
     */

    public static String getAbbrevMonthName(int month) {
        return localizer.getAbbrevMonthName(month);
    }

    
    /**
     * retrieve the localized text for a day number
     */
    public static String getDay(int nday) {
    	return localizer.getDay(nday);
    }

    
    /**
     * retrieve the number of days in the current calendar year
     * 
     * @return number of days
     */
    public static int getDaysInYear() {
        Calendar cal = Calendar.getInstance(getTimeZone());
        int year = cal.get(Calendar.YEAR);
        // Gregorian leap rule: a year divisible by 4 is a leap year unless it is divisible by 100
        // and not by 400. The year is taken as it currently stands in tz.
        if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
            return 366;
        }
        return 365;
    }

    /**
     * retrieve the epoch time (milliseconds since 1970 from a date passed as
     * parameters)
     * 
     * @param year
     *            year
     * @param month
     *            month value (1-12)
     * @param day
     *            day of the month
     * @param hr
     *            hour(24hr format)
     * @param min
     *            minute
     * @param sec
     *            seconds
     * @param ms
     *            milliseconds
     * 
     * @return long
     */
    public static long getEpochFromDate(int year, int month, int day, int hr,
            int min, int sec, int ms) {
        // Create an instance of a calendar object
        Calendar cal = Calendar.getInstance();
        // Set the timezone
        cal.setTimeZone(tz);
        // set the date and time parameters
        cal.set(Calendar.MONTH, month - 1);
        // Every date and time field is set, so the result depends only on the arguments and tz.
        // The month was converted from 1-12 to Calendar's 0-11 above. Out-of-range values roll
        // over under the default lenient calendar; for example, day 32 of a 31-day month becomes
        // the 1st of the next month.
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.HOUR_OF_DAY, hr);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        cal.set(Calendar.MILLISECOND, ms);

        // Milliseconds since the epoch for the wall-clock time given, as read in tz.
        return cal.getTime().getTime();
    }

    /**
     * returns the name of the timezone, e.g. Europe/London
     * 
     * @return String
     */
    public static String getConfigTimeZoneName() {
        return configTimeZoneName;
    }

    /**
     * formats the milliseconds into a string format
     * 
     * @param runTime
     *            long time in milliseconds
     * @return formatted string
     */
    public static String formatCounterString(long runTime) {

        String runTimeStr = "";

        // ONE_DAY is 86,400,000 ms. For example, a runTime of 90,061,000 gives a dayCnt of 1 and a
        // remainder of 3,661,000, which is shown as "1 Day 1:01:01".
        int dayCnt = (int) (runTime / TimeFormat.ONE_DAY);
        if (dayCnt == 1) {
            // runTime minus the day in milliseconds
            long secs = (runTime - dayCnt * TimeFormat.ONE_DAY);
            runTimeStr = localizer.getNDays(dayCnt) + " "
                    + formatTimerString(new Date(secs));
        } else if (dayCnt > 1) {
            // Gives the same remainder as the branch above, but worked out through whole seconds,
            // so any sub-second part is dropped. The timer shows whole seconds in any case.
            long secs = (runTime / 1000) - dayCnt * 86400;
            secs = secs * 1000;
            runTimeStr = localizer.getNDays(dayCnt)
                    + " " + formatTimerString(new Date(secs));
        } else {
            // Under one day, and also any negative runTime that truncates to zero days, no day
            // count is written.
            runTimeStr = formatTimerString(new Date(runTime));
        }

        return runTimeStr;
    }

    /**
     * create a readable format for the long date value
     * 
     * @param time
     *            long value to convert
     * @return formatted string
     */
    public static String formatTimeString(long time) {
        return formatTimeString(new Date(time));
    }

    /**
     * format the date stamp from long integer format to readable format
     * 
     * @param dataStamp
     *            Date
     * @return formatted string
     */
    public static String formatTimeString(Date dataStamp) {
        return formatTimeString(dataStamp, true);
    }

    /**
     * format the numerical date value so that it's 1 , displays 01 in the
     * string
     * 
     * @param dateType
     *            (MONTH,DAY_OF_MONTH,YEAR)
     * @param cal
     *            calendar object
     * @return
     */
    private static String outputMonthDayYear(int dateType, Calendar cal) {
        return outputMonthDayYear(dateType, cal, true);
    }

    /**
     * format the numerical date value so that it's 1 , displays 01 in the
     * string
     * 
     * @param dateType
     *            (MONTH,DAY_OF_MONTH,YEAR)
     * @param shortYear
     *            display the short year format of '00'
     * @param cal
     *            calendar object
     * @return
     */
    private static String outputMonthDayYear(int dateType, Calendar cal,
            boolean shortYear) {

        // Any dateType other than MONTH, DAY_OF_MONTH or YEAR yields an empty string.
        int dateValue = 0;
        StringBuffer strBuf = new StringBuffer();
        switch (dateType) {
        case Calendar.MONTH:
            // need to add 1 to month value since month values are 0-11
            dateValue = cal.get(Calendar.MONTH) + 1;
            // check if month value is a single digit (less than 10)
            if (dateValue < 10) {
                strBuf.append('0');
                strBuf.append(dateValue);
            } else {
                strBuf.append(dateValue);
            }
            break;
        case Calendar.DAY_OF_MONTH:
            dateValue = cal.get(Calendar.DAY_OF_MONTH);
            // check if day value is a single digit (less than 10)
            if (dateValue < 10) {
                strBuf.append('0');
                strBuf.append(dateValue);
            } else {
                strBuf.append(dateValue);
            }

            break;
        case Calendar.YEAR:
            String yearOutput = Integer.toString(cal.get(Calendar.YEAR));
            if (shortYear) {
                // Keeps everything after the first two characters, so a four-digit year keeps its
                // last two digits. A year written with fewer than two digits makes substring
                // throw.
                strBuf.append(yearOutput.substring(2));
            } else {
                strBuf.append(yearOutput);
            }
            break;
        }
        return strBuf.toString();
    }

    /**
     * format the numerical date value so that it's 1 , displays 01 in the
     * string-- this version outputs the month as a name.
     * 
     * @param dateType
     *            (MONTH,DAY_OF_MONTH,YEAR)
     * @param shortYear
     *            true for the full month name, false for the abbreviated one
     * @param cal
     *            calendar object
     * @return
     */
    private static String outputLongMonthDayYear(int dateType, Calendar cal,
            boolean shortYear) {

        int dateValue = 0;
        StringBuffer strBuf = new StringBuffer();
        switch (dateType) {
        case Calendar.MONTH:
            // The month stays zero-based because it goes straight to the name lookup, which takes
            // Calendar.JANUARY to DECEMBER (0-11).
            dateValue = cal.get(Calendar.MONTH);
            // Here the flag chooses the month name: true gives the full name and false the
            // abbreviation. The year is always written in full.
            if (shortYear) {
                strBuf.append(getMonthName(dateValue));
            } else {
                strBuf.append(getAbbrevMonthName(dateValue));
            }
            break;
        case Calendar.DAY_OF_MONTH:
            dateValue = cal.get(Calendar.DAY_OF_MONTH);
            // check if day value is a single digit (less than 10)
            if (dateValue < 10) {
                strBuf.append('0');
                strBuf.append(dateValue);
            } else {
                strBuf.append(dateValue);
            }

            break;
        case Calendar.YEAR:
            String yearOutput = Integer.toString(cal.get(Calendar.YEAR));
            strBuf.append(yearOutput);
            break;
        }
        return strBuf.toString();
    }

    /**
     * Format the date timestamp from long integer format to readable format,
     * the example would be could be 09:11:01 01/12/2004
     * 
     * @param dateStampOrig
     *            Date
     * @param includeSeconds
     *            flag to denote whether to include seconds
     * @return formatted date time string
     */
    public static String formatTimeDateString(Date dateStampOrig,
            boolean includeSeconds) {
        String strDate = "";

        // Get the instance for updating the timezone
        Calendar cal = Calendar.getInstance();

        // The instant is kept, so the fields read below come out in tz whatever default zone the
        // instance was created in. The time part is formatted separately, in the same tz.
        cal.setTime(dateStampOrig);
        cal.setTimeZone(tz);

        /* Add the time */
        strDate = formatTimeString(dateStampOrig, includeSeconds);

        /* Add the date */
        strDate = strDate
                + fieldSeparator
                + outputMonthDayYear(dateFieldOrder[0], cal)
                + dateFieldSeperator
                + outputMonthDayYear(dateFieldOrder[1], cal)
                + dateFieldSeperator
                + outputMonthDayYear(dateFieldOrder[2], cal);

        return strDate;
    }

    /**
     * Format the date timestamp from long integer format to readable format,
     * the example would be could be 01/12/2004 09:11:01
     * 
     * @param dateStampOrig
     *            Date
     * @param includeSeconds
     *            flag to denote whether to include seconds
     * @return formatted date time string
     */
    public static String formatDateTimeString(Date dateStampOrig,
            boolean includeSeconds) {
        String strDate = "";

        // Get the instance for updating the timezone
        Calendar cal = Calendar.getInstance();

        cal.setTime(dateStampOrig);
        cal.setTimeZone(tz);

        /* Add the date */

        strDate = outputMonthDayYear(dateFieldOrder[0], cal) + dateFieldSeperator
                + outputMonthDayYear(dateFieldOrder[1], cal) + dateFieldSeperator
                + outputMonthDayYear(dateFieldOrder[2], cal);

        /* add time */
        strDate = strDate
                + fieldSeparator
                + formatTimeString(dateStampOrig, includeSeconds);

        return strDate;
    }

    /**
     * format the date timestamp from long integer format to readable format,
     * the example would be could be 01/12/2004
     * 
     * @param dataStamp
     * @return formatted date string
     */
    public static final String formatDateString(Date dataStamp) {
        return formatDateString(dataStamp, true);
    }

    /**
     * The zone is given here, but the field order and separator are still the shared ones.
     */
    public static final String formatDateString(Date dateStamp, TimeZone tz) {
        return formatDateString(dateStamp, true, tz);
    }

    /**
     * format the date timestamp from long integer format to readable format,
     * the example would be could be 01/12/2004
     * 
     * @param dataStamp
     * @param shortYear
     *            display the short year format of '00'
     * @return formatted date string
     */
    public static final String formatDateString(Date dataStamp,
            boolean shortYear, TimeZone tz) {
        return formatDateString(dataStamp, shortYear, false, tz);
    }

    /**
     * format the date timestamp from long integer format to readable format,
     * the example would be could be 01/12/2004
     * 
     * @param dataStamp
     * @param shortYear
     *            display the short year format of '00'
     * @return formatted date string
     */
    public static final String formatDateString(Date dataStamp,
            boolean shortYear) {
        return formatDateString(dataStamp, shortYear, false);
    }

    /**
     * format the date timestamp from long integer format to readable format,
     * the example could be 01/12/2004 or :: 01/12
     * 
     * @param dataStamp
     * @param shortYear
     *            display the short year format of '00'
     * @param displayMonthDay
     *            flag to indicate whether to display just the Month/Day (leaves
     *            out the year)
     * @return formatted date string
     */
    public static final String formatDateString(Date dataStamp,
            boolean shortYear, boolean displayMonthDay) {
        return formatDateString(dataStamp, shortYear, displayMonthDay,
                dateFieldOrder, dateFieldSeperator);
    }

    /**
     * format the date timestamp from long integer format to readable format,
     * the example could be 01/12/2004 or :: 01/12
     * 
     * @param dataStamp
     * @param shortYear
     *            display the short year format of '00'
     * @param displayMonthDay
     *            flag to indicate whether to display just the Month/Day (leaves
     *            out the year)
     * @return formatted date string
     */
    public static final String formatDateString(Date dataStamp,
            boolean shortYear, boolean displayMonthDay, TimeZone tz) {
        return formatDateString(dataStamp, shortYear, displayMonthDay,
                dateFieldOrder, dateFieldSeperator, tz);
    }

    /**
     * format the date timestamp from long integer format to readable format,
     * the example could be 01/12/2004 or :: 01/12
     * 
     * @param dataStamp
     * @param shortYear
     *            display the short year format of '00'
     * @param displayMonthDay
     *            flag to indicate whether to display just the Month/Day (leaves
     *            out the year)
     * @return formatted date string
     */
    public static final String formatDateString(Date dataStamp,
            boolean shortYear, boolean displayMonthDay, int[] dateFields,
            char dateFieldSep) {
        String strDate = "";

        // Get the instance for updating the timezone
        Calendar cal = Calendar.getInstance();

        cal.setTime(dataStamp);
        cal.setTimeZone(tz);

        // For month and day only, YEAR entries are skipped, each field kept is followed by the
        // separator, and the last separator is then cut off. For example, the order day, month,
        // year with '/' gives "05/03/", which becomes "05/03". If every entry is YEAR, the string
        // is empty and substring(0, -1) throws.
        if (displayMonthDay) {
            for (int i = 0; i < 3; ++i) {
                /* Add the date */
                if (dateFields[i] != Calendar.YEAR) {
                    strDate = strDate
                            + outputMonthDayYear(dateFields[i], cal,
                                    shortYear) + dateFieldSep;
                }
            }
            strDate = strDate.substring(0, strDate.length() - 1);
        } else {
            /* Add the date */
            strDate = outputMonthDayYear(dateFields[0], cal, shortYear)
                    + dateFieldSep + outputMonthDayYear(dateFields[1], cal,
                            shortYear) + dateFieldSep
                    + outputMonthDayYear(dateFields[2], cal, shortYear);
        }

        return strDate;
    }

    /**
     * format the date timestamp from long integer format to readable format,
     * the example could be 01/12/2004 or :: 01/12
     * 
     * @param dataStamp
     * @param shortYear
     *            display the short year format of '00'
     * @param displayMonthDay
     *            flag to indicate whether to display just the Month/Day (leaves
     *            out the year)
     * @return formatted date string
     */
    public static final String formatDateString(Date dataStamp,
            boolean shortYear, boolean displayMonthDay, int[] dateFields,
            char dateFieldSep, TimeZone tz) {
        String strDate = "";

        // Get the instance for updating the timezone
        Calendar cal = Calendar.getInstance();

        cal.setTime(dataStamp);
        cal.setTimeZone(tz);

        if (displayMonthDay) {
            for (int i = 0; i < 3; ++i) {
                /* Add the date */
                if (dateFields[i] != Calendar.YEAR) {
                    strDate = strDate
                            + outputMonthDayYear(dateFields[i], cal,
                                    shortYear) + dateFieldSep;
                }
            }
            // Same trimming as the overload without a zone, but this one reads the fields in the
            // given zone instead of the shared tz.
            strDate = strDate.substring(0, strDate.length() - 1);
        } else {
            /* Add the date */
            strDate = outputMonthDayYear(dateFields[0], cal, shortYear)
                    + dateFieldSep + outputMonthDayYear(dateFields[1], cal,
                            shortYear) + dateFieldSep
                    + outputMonthDayYear(dateFields[2], cal, shortYear);
        }

        return strDate;
    }

    /**
     * format the date timestamp from long integer format to readable format,
     * the formatting of the date relies on settings/customizations on the
     * device side this displays dates as follows: Feb 28, 2005 or February 28,
     * 2005
     * 
     * @param dateStamp
     * @param shortMon
     *            true for the full month ("february"), false for the short
     *            month ("feb")
     * @return formatted date string
     */
    public static final String formatLongDateString(Date dateStamp,
            boolean shortMon) {

        Calendar cal = Calendar.getInstance();

        cal.setTime(dateStamp);
        cal.setTimeZone(tz);

        return formatLongDateString(cal, shortMon);

    }

    /**
     * format the date timestamp from long integer format to readable format,
     * the formatting of the date relies on settings/customizations on the
     * device side this displays dates as follows: Feb 28, 2005 or February 28,
     * 2005
     * 
     * @param cal
     *            calendar object to use for formatting the date
     * @param shortMon
     *            true for the full month ("february"), false for the short
     *            month ("feb")
     * @return formatted date string
     */
    public static final String formatLongDateString(Calendar cal,
            boolean shortMon) {

        String firstField = outputLongMonthDayYear(dateFieldOrder[0], cal,
                shortMon);
        String secondField = outputLongMonthDayYear(dateFieldOrder[1], cal,
                shortMon);
        String thirdField = outputLongMonthDayYear(dateFieldOrder[2], cal,
                shortMon);
        // check the order of the fields, if month first then add a ','
        // otherwise don't
        if (dateFieldOrder[0] == Calendar.MONTH) {
            // Puts a comma before the year only when the month comes first, as in "Mar 05, yyyy";
            // any other order gives plain spaces, as in "05 Mar yyyy". The day is zero-padded
            // here, and formatLocalisedDate removes that padding.
            return firstField + fieldSeparator + secondField + commaSeparator
                    + fieldSeparator + thirdField;
        } else {
            return firstField + fieldSeparator + secondField + fieldSeparator
                    + thirdField;
        }

    }

    /**
     * create a readable format for the Date object
     * 
     * @param dataStamp
     *            Date
     * @return formatted string
     */
    public static String formatTimeString(Date dataStamp, boolean includeSeconds) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(dataStamp);
        // Uses tz, the short marker and no padding.
        cal.setTimeZone(getTimeZone());
        return formatTimeString(cal, includeSeconds, false, "");
    }

    /**
     * create a readable format for the Date object
     * 
     * @param dataStamp
     *            Date
     * @return formatted string
     */
    public static String formatTimeString(Date dataStamp,
            boolean includeSeconds, boolean isLongForm, String padStr) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(dataStamp);
        cal.setTimeZone(getTimeZone());
        String strDate = formatTimeString(cal, includeSeconds, isLongForm,
                padStr);

        return strDate;
    }

    /**
     * create a readable format for the Date object, this version displays the
     * time in the given time zone
     * 
     * @param dataStamp
     *            Date
     * @return formatted string
     */
    public static String formatTimeString(Date dataStamp,
            boolean includeSeconds, boolean isLongForm, boolean militaryTime,
            String padStr, TimeZone timeZone) {

        // Refreshes the shared property that the five-argument Calendar formatter reads. From then
        // on, if it is true, that formatter resets cal to tz, so the timeZone argument below only
        // takes effect while it is false.
        automaticTimeZoneProp = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.prefs.automatictimezone");
        Calendar cal = Calendar.getInstance();
        cal.setTime(dataStamp);
        cal.setTimeZone(timeZone);
        String strDate = formatTimeString(cal, includeSeconds, isLongForm,
                militaryTime, padStr);

        return strDate;
    }

    /**
     * create a readable format for the Date object, this version displays the
     * time in the configured time zone
     * 
     * @param dataStamp
     *            Date
     * @return formatted string
     */
    public static String formatTimeString(Date dataStamp,
            boolean includeSeconds, boolean isLongForm, boolean militaryTime,
            String padStr) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(dataStamp);
        cal.setTimeZone(getTimeZone());
        String strDate = formatTimeString(cal, includeSeconds, isLongForm,
                militaryTime, padStr);

        return strDate;
    }

    /**
     * create a readable format for the Calendar object, without padding
     */
    public static String formatTimeString(Calendar cal, boolean includeSeconds,
            boolean useUpperCaseMeridian) {
        return formatTimeString(cal, includeSeconds, useUpperCaseMeridian, "");
    }

    /**
     * create a readable format for the Calendar object
     * 
     * @param cal
     *            calendar object
     * @return formatted string
     */
    public static String formatTimeString(Calendar cal, boolean includeSeconds,
            boolean useUpperCaseMeridian, String padStr) {

        // The 24-hour choice comes from the shared useMilitaryTime flag.
        return formatTimeString(cal, includeSeconds, useUpperCaseMeridian,
                useMilitaryTime, padStr);
    }

    /**
     * create a readable format for the Date object use the 'military time'
     * specified or not
     * 
     * @param cal
     *            calendar object
     * @param includeSeconds
     *            flag to denote whether to include seconds
     * @param milTime
     *            boolean flag, true to use military time
     * @return formatted string
     */
    public static String formatTimeString(Calendar cal, boolean includeSeconds,
            boolean useUpperCaseMeridian, boolean milTime, String padStr) {

        String strDate = "";
        // tzCal holds the present moment in tz and nowCal holds it in the default zone; neither
        // one is the time being formatted.
        Calendar tzCal = Calendar.getInstance(tz);
        int tzDayOfMonth = tzCal.get(Calendar.DAY_OF_MONTH);
        int tzMonth = tzCal.get(Calendar.MONTH) + 1;
        int tzYear = tzCal.get(Calendar.YEAR);
        Calendar nowCal = Calendar.getInstance();
        int nowDayOfMonth = nowCal.get(Calendar.DAY_OF_MONTH);
        int nowMonth = nowCal.get(Calendar.MONTH) + 1;
        int nowYear = nowCal.get(Calendar.YEAR);

        // Only when the shared property has been loaded by the six-argument overload and is true.
        // This changes the zone of the caller's own Calendar, and it overrides any zone that
        // overload was given.
        if (automaticTimeZoneProp != null && automaticTimeZoneProp.getValue()) {
            cal.setTimeZone(tz);
        }
        int hr = 0;
        if (milTime) {
            hr = cal.get(Calendar.HOUR_OF_DAY);
        } else {
            hr = cal.get(Calendar.HOUR);
        }
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);

        /* Format the hour */
        if (milTime) {
            if (hr < 10) {
                strDate = "0" + hr;
            } else {
                strDate = Integer.toString(hr);
            }
        } else {
            /* Check the hour value for 12 hour format (0 -> 12) */
            if (hr == 0) {
                // HOUR runs 0-11, so both the midnight and noon hours are shown as 12. For
                // example, 13:05 gives "1:05" and 00:05 gives "12:05". The 12-hour hour is never
                // zero-padded, while the 24-hour hour is: 9:05 gives "09:05".
                hr = 12;
            }
            strDate = Integer.toString(hr);
        }

        /* Format the minutes */
        if (min < 10) {
            strDate = strDate + ":0" + min;
        } else {
            strDate = strDate + ":" + min;
        }

        if (includeSeconds) {
            if (sec < 10) {
                strDate = strDate + ":0" + sec;
            } else {
                strDate = strDate + ":" + sec;
            }
        }

        if (!milTime) {
            // Both branches write the same marker, chosen the same way; the only difference is
            // that padStr goes before it in this branch. This test compares the present date in tz
            // with the present date in the default zone, not the date held in cal, so padStr
            // appears only while the two zones agree on today's date.
            if ((tzYear == nowYear) && (tzMonth == nowMonth)
                    && (tzDayOfMonth == nowDayOfMonth)) {
                strDate = strDate + padStr;

                if (useUpperCaseMeridian) {
                    // The marker comes from HOUR_OF_DAY, so hours 12 to 23 count as PM.
                    if (cal.get(Calendar.HOUR_OF_DAY) >= 12) {
                        strDate = strDate + ' ' + localizer.getPmLong();
                    } else {
                        strDate = strDate + ' ' + localizer.getAmLong();
                    }
                } else if (cal.get(Calendar.HOUR_OF_DAY) >= 12) {
                        strDate = strDate + ' ' + localizer.getPm();
                } else {
                        strDate = strDate + ' ' + localizer.getAm();
                }

            } else {
                if (cal.get(Calendar.HOUR_OF_DAY) >= 12) {
                    if (useUpperCaseMeridian) {
                        strDate = strDate + ' ' + localizer.getPmLong();
                    } else {
                        strDate = strDate + ' ' + localizer.getPm();
                    }
                } else {
                    if (useUpperCaseMeridian) {
                        strDate = strDate + ' ' + localizer.getAmLong();
                    } else {
                        strDate = strDate + ' ' + localizer.getAm();
                    }
                }
            }
        }

        return strDate;
    }

    /**
     * create a readable format for the Date object based on how many days to
     * the current date
     * 
     * @param dataStamp
     *            Date
     * @return formatted string
     */
    public static String formatRelativeDateString(long dataStamp) {
        return formatRelativeDateString(dataStamp, false);
    }

    /**
     * create a readable format for the Date object based on how many days to
     * the current date
     * 
     * @param dataStamp
     *            Date
     * @param thirdPartyFormat
     *            use the long am/pm form with padding for the time
     * @return formatted string
     */
    public static String formatRelativeDateString(long dataStamp,
            boolean thirdPartyFormat) {
        // Buckets: today gives the time, yesterday gives yesterdayAt, two to six days back gives
        // the weekday, and anything else, including future dates, gives the numeric date.
        String strDate = "";
        Calendar cal = null;
        
        // Get the current month, day of the month and year
        Calendar tzCal = Calendar.getInstance(tz);
        int tzDayOfMonth = tzCal.get(Calendar.DAY_OF_MONTH);
        int tzMonth = tzCal.get(Calendar.MONTH);
        int tzYear = tzCal.get(Calendar.YEAR);

        // create date passed to calculate the number of days
        cal = Calendar.getInstance();
        Date dateForDisplay = new Date(dataStamp);
        cal.setTime(dateForDisplay);
        cal.setTimeZone(tz);
        // The date of dataStamp in tz, which is compared below with the present date in tz.
        int nowDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int nowMonth = cal.get(Calendar.MONTH);
        int nowYear = cal.get(Calendar.YEAR);

        /* Check if the calendar is today */
        if ((tzYear == nowYear) && (tzMonth == nowMonth)
                && (tzDayOfMonth == nowDayOfMonth)) {
            // A stamp on today's date in tz always gets the default time form, whatever
            // thirdPartyFormat says.
            strDate = localizer.todayAt(formatTimeString(dataStamp));
        } else {
            /* Check if the date is yesterday */
            dateForDisplay.setTime(dataStamp + TimeFormat.ONE_DAY);
            // Moving the stamp forward one day and matching today means the stamp fell on
            // yesterday. A stamp later than today never matches here or in the loop below, so it
            // always ends up in the full-date form.
            cal.setTime(dateForDisplay);
            nowDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            nowMonth = cal.get(Calendar.MONTH);
            nowYear = cal.get(Calendar.YEAR);
            if ((tzYear == nowYear) && (tzMonth == nowMonth)
                    && (tzDayOfMonth == nowDayOfMonth)) {
                if (thirdPartyFormat) {
                    strDate = localizer.yesterdayAt(formatTimeString(
                            new Date(dataStamp), false, true, " "));
                } else {
                    // The default form goes through formatTimeString(Date), so it includes seconds
                    // and uses the short marker. The third-party form above drops seconds and uses
                    // the long marker.
                    strDate = localizer.yesterdayAt(formatTimeString(dataStamp));
                }
            } else {
                /* Check if the date occurs within the 7 days range */
                int daysOffset = 2;
                // Offsets 2 to 6 cover stamps two to six days back and name the weekday. Leaving
                // the loop without a match leaves daysOffset at 7, which the check after the loop
                // depends on.
                for (; daysOffset < 7; daysOffset++) {
                    dateForDisplay.setTime(dataStamp + (TimeFormat.ONE_DAY)
                            * daysOffset);
                    cal.setTime(dateForDisplay);
                    nowDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                    nowMonth = cal.get(Calendar.MONTH);
                    nowYear = cal.get(Calendar.YEAR);

                    if ((tzYear == nowYear) && (tzMonth == nowMonth)
                            && (tzDayOfMonth == nowDayOfMonth)) {
                        // recreate the calendar for the original time stamp
                        Date tempDate = new Date(dataStamp);
                        // cal was moved forward by the loop, and the weekday must come from the
                        // stamp itself.
                        cal = Calendar.getInstance();
                        cal.setTime(tempDate);
                        cal.setTimeZone(tz);
                        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                        if (thirdPartyFormat) {
                            strDate = localizer.onDayAt(
                                    getDayOfWeekName(dayOfWeek),
                                    formatTimeString(cal, false, true, " "));
                        } else {
                            strDate = localizer.onDayAt(
                                    getDayOfWeekName(dayOfWeek),
                                    formatTimeString(dataStamp));
                        }
                        break;
                    }
                }
                if (daysOffset == 7) {
                    // if it falls outside the 7-day range then just display
                    // the actual date as the format condition
                    Date tempDate = new Date(dataStamp);
                    cal = Calendar.getInstance();
                    cal.setTime(tempDate);
                    cal.setTimeZone(tz);
                    // Falls back to the full numeric date in the configured order, with a
                    // two-digit year.
                    strDate = outputMonthDayYear(dateFieldOrder[0], cal)
                            + dateFieldSeperator
                            + outputMonthDayYear(dateFieldOrder[1], cal)
                            + dateFieldSeperator
                            + outputMonthDayYear(dateFieldOrder[2], cal);
                    if (thirdPartyFormat) {
                        strDate = localizer.onDayAt(strDate, formatTimeString(
                                cal, false, true, " "));
                    } else {
                        strDate = localizer.onDayAt(strDate, formatTimeString(
                                dataStamp));
                    }
                }
            }
        }

        return strDate;
    }

    /**
     * create a readable format for the Date object: the time for today,
     * otherwise the date formatted according to the device date settings
     * 
     * @param dataStamp
     *            Date
     * @return formatted string
     */
    public static String formatRelativeDateString(long dataStamp,
            boolean thirdPartyFormat, boolean formatAsDate) {
        String strDate = "";
        Calendar cal = null;

        // These are the device date and time settings read for this call; the automatic flag
        // selects between the manual DateFormat and the server format.
        TimeDateProperty timeDateProp = new TimeDateProperty();
        DateTimeSettingModel setting = new DateTimeSettingModel();
        BooleanProperty ifAutomatic = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.prefs.automaticdatetime");
        BooleanProperty timeFormatProp = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty("device.prefs.timeformat");
        StringProperty serverDateFormatProp = (StringProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.prefs.serverdateformat");
        Application foregroundApp = ((SLApplicationManager) SystemManager
                .getApplicationManager()).getApplicationInFocus();

        setting.readDateTimeProps();

        // Get the current month, day of the month and year
        Calendar tzCal = Calendar.getInstance(tz);
        int tzDayOfMonth = tzCal.get(Calendar.DAY_OF_MONTH);
        int tzMonth = tzCal.get(Calendar.MONTH) + 1;
        int tzYear = tzCal.get(Calendar.YEAR);

        // create date passed to calculate the number of days
        cal = Calendar.getInstance();
        Date dateForDisplay = new Date(dataStamp);
        cal.setTime(dateForDisplay);
        cal.setTimeZone(tz);
        int nowDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int nowMonth = cal.get(Calendar.MONTH) + 1;
        int nowYear = cal.get(Calendar.YEAR);

        /* Check if the calendar is today */
        if ((tzYear == nowYear) && (tzMonth == nowMonth)
                && (tzDayOfMonth == nowDayOfMonth)) {

            // Today's stamp gives the time alone, without seconds, with the long marker after a
            // space padding.
            return formatTimeString(dateForDisplay, false, true, " ");

        } else {

            Date tempDate = new Date(dataStamp);
            cal = Calendar.getInstance();
            cal.setTime(tempDate);
            cal.setTimeZone(tz);

            // ifAutomatic, timeFormatProp, serverDateFormatProp and foregroundApp are used without
            // null checks, so the properties and an application in focus must exist.
            if (!ifAutomatic.getValue()) {
                strDate = formatDateMonthString(setting.dateTimeproperties
                        .getProperty("DateFormat"), dataStamp);
                // Overwrites the shared useMilitaryTime flag, which every later call that does not
                // pass its own flag will use.
                useMilitaryTime = timeFormatProp.getValue();
            } else {
                // A format containing "A" anywhere selects 12-hour time, but only the last
                // character is removed, so the "A" must be the final character. For example,
                // "D/M/YA" becomes "D/M/Y". The device time-format property is written as a side
                // effect.
                String format = serverDateFormatProp.getValue();
                // a trailing "A" marks the 12 hour time format
                if (format.indexOf("A") != -1) {
                    timeFormatProp.setValue(false);
                    format = format.substring(0, format.length() - 1);
                } else {
                    timeFormatProp.setValue(true);
                }
                timeDateProp.setDateTemplateWithoutTZ(format);

                // formatDateMonthString has no case for "YYYY-MM-DD", so this format yields the
                // month-first form.
                if (format.equals("Y-M-D")) {
                    format = "YYYY-MM-DD";
                } else {
                    format = setting.getAutomaticDateFormat(format);
                }
                useMilitaryTime = timeFormatProp.getValue();
                strDate = formatDateMonthString(format, dataStamp);
            }

        }
        formattedDate = strDate;
        // Uses the useMilitaryTime value set just above. This point is reached only through the
        // else branch, so cal is always the recreated calendar.
        String timeForm = formatTimeString(cal, false, true, " ");

        // In the "callui" application only the date part is returned; elsewhere the time follows,
        // separated by fieldSeparator.
        if (foregroundApp.getShortName().equals("callui")) {
            return strDate;
        } else {
            return strDate + fieldSeparator + timeForm;
        }
    }

    public static String getDateString(long dataStamp) {
        Calendar cal = null;
        // Get the current month, day of the month and year
        Calendar tzCal = Calendar.getInstance(tz);
        int tzDayOfMonth = tzCal.get(Calendar.DAY_OF_MONTH);
        int tzMonth = tzCal.get(Calendar.MONTH);
        int tzYear = tzCal.get(Calendar.YEAR);

        // create date passed to calculate the number of days
        cal = Calendar.getInstance();
        Date dateForDisplay = new Date(dataStamp);
        cal.setTime(dateForDisplay);
        cal.setTimeZone(tz);
        int nowDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int nowMonth = cal.get(Calendar.MONTH);
        int nowYear = cal.get(Calendar.YEAR);

        /* Check if the calendar is today */
        if ((tzYear == nowYear) && (tzMonth == nowMonth)
                && (tzDayOfMonth == nowDayOfMonth)) {

            // Phrase 4722 is used for a stamp on today's date in tz, 4723 for the day before, and
            // the weekday name for two to six days back.
            return PhraseTags.getPhraseText(4722);

        } else {
            /* Check if the date is yesterday */
            dateForDisplay.setTime(dataStamp + TimeFormat.ONE_DAY);
            cal.setTime(dateForDisplay);
            nowDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            nowMonth = cal.get(Calendar.MONTH);
            nowYear = cal.get(Calendar.YEAR);
            if ((tzYear == nowYear) && (tzMonth == nowMonth)
                    && (tzDayOfMonth == nowDayOfMonth)) {

                return PhraseTags.getPhraseText(4723);

            } else {
                /* Check if the date occurs within the 7 days range */
                for (int daysOffset = 2; daysOffset < 7; daysOffset++) {
                    dateForDisplay.setTime(dataStamp + (TimeFormat.ONE_DAY)
                            * daysOffset);
                    cal.setTime(dateForDisplay);
                    nowDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                    nowMonth = cal.get(Calendar.MONTH);
                    nowYear = cal.get(Calendar.YEAR);

                    if ((tzYear == nowYear) && (tzMonth == nowMonth)
                            && (tzDayOfMonth == nowDayOfMonth)) {
                        // recreate the calendar for the original time stamp
                        Date tempDate = new Date(dataStamp);
                        cal = Calendar.getInstance();
                        cal.setTime(tempDate);
                        cal.setTimeZone(tz);
                        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                        return getDayOfWeekName(dayOfWeek);
                    }
                }
                
                // recreate the calendar for the original time stamp
                Date tempDate = new Date(dataStamp);
                cal = Calendar.getInstance();
                cal.setTime(tempDate);
                cal.setTimeZone(tz);
                // Beyond six days, this is the long date with an abbreviated month and the year
                // removed. formatLocalisedDate throws if the year is not exactly four digits.
                return formatLocalisedDate(formatLongDateString(cal,false));
            }    
        }
    }

    public static String getTimeString(long dataStamp) {

        Date date = new Date(dataStamp);
        
        // The time is read in GMT, unless the automatic time-zone property is true; in that case
        // formatTimeString switches this calendar to tz.
        Calendar dateInPast = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        dateInPast.setTime(date);
        
        // The calendar's zone does not affect getTime(); this is simply the present instant.
        Date now = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
        long ONE_DAY = 24 * 60 * 60 * 1000;
        
        long stampTime = date.getTime();
        long nowTime = now.getTime();

        if (stampTime > nowTime && (stampTime - nowTime) > ONE_DAY) {
            date = null;
        }
        if (null != date) {
            // Set Calendar to 1/1/1970, only the time is wanted
            dateInPast.set(Calendar.YEAR, 1970);
            dateInPast.set(Calendar.MONTH, 0);
            dateInPast.set(Calendar.DAY_OF_MONTH, 1);
            // Makes the calendar resolve the pending field changes before it is read.
            dateInPast.getTime();
        }
        
        //returns 1:12 am, include the am/pm and ':'
        return (formatTimeString(dateInPast, false, true, " "));
    }

    /**
     * Expects text shaped like formatLongDateString output, with one space-separated token of
     * exactly four digits. It returns the day and month without the year and without the day's
     * leading zero, and throws IllegalArgumentException when no such token exists.
     */
    static String formatLocalisedDate(String unformattedDate) {
        int yearIndex = getYearIndex(unformattedDate);
        if(yearIndex == -1) {
            throw new IllegalArgumentException("Date string does not contain 4 digit year");
        }
        String formattedDateBuffer;
        if(yearIndex == 0) {
            int endOfYearIndex = unformattedDate.indexOf(' ', yearIndex);
            if(endOfYearIndex == -1) {
                throw new IllegalArgumentException("Date string does not contain 4 digit year (endOfyearIndex)");
            }
            // The year came first, so everything after the first space is kept. For example, "yyyy
            // Mar 05" becomes "Mar 05".
            formattedDateBuffer = unformattedDate.substring(endOfYearIndex+1);
            formattedDateBuffer = formattedDateBuffer.trim();
        } else{
            // remove the comma before the year
            int commaIndex = unformattedDate.indexOf(",");
            if(commaIndex != -1) {
            	unformattedDate = unformattedDate.substring(0, commaIndex).concat(unformattedDate.substring(commaIndex +1, unformattedDate.length()));
            }
            // yearIndex was measured before the comma was removed, so this cut lands one character
            // past the day and keeps the space that separated it from the year; trim() drops that
            // space. For example, "Mar 05, yyyy" gives a yearIndex of 8, the text becomes "Mar 05
            // yyyy", the cut gives "Mar 05 ", and trim leaves "Mar 05".
            formattedDateBuffer = unformattedDate.substring(0,yearIndex-1);
            formattedDateBuffer = formattedDateBuffer.trim();
        }
        
        // remove the leading zero of the day
        int firstSpaceIndex = formattedDateBuffer.indexOf(' ');
        // Strips the day's zero padding when the day starts the text or follows the first space.
        // For example, "Mar 05" becomes "Mar 5" and "05 Mar" becomes "5 Mar"; "Mar 10" is left
        // alone. An empty remainder makes charAt(0) throw StringIndexOutOfBoundsException.
        if(formattedDateBuffer.charAt(0) == '0' || formattedDateBuffer.charAt(firstSpaceIndex+1) == '0') {
        	int zeroIndex = formattedDateBuffer.indexOf("0");
        	if(zeroIndex != -1) {
        		formattedDateBuffer = formattedDateBuffer.substring(0, zeroIndex).concat(formattedDateBuffer.substring(zeroIndex + 1, formattedDateBuffer.length()));
        	}	
        }
        return formattedDateBuffer;
    }
    
     /**
      * Returns the start index of the first space-separated token of exactly four digits, or -1. A
      * token carrying punctuation, such as "05,", never counts, and consecutive spaces give empty
      * tokens that are skipped.
      */
     static  int getYearIndex(String unformattedDate) {
         int unformattedDateLength = unformattedDate.length();
         int loopIndex = 0;
         while(loopIndex < unformattedDateLength){
             int endIndex = unformattedDate.indexOf(" ",loopIndex);
             if(endIndex == -1) {
                 endIndex = unformattedDate.length();
             }
             String subString = unformattedDate.substring(loopIndex,endIndex);
             if(isYear(subString)) {
                 return loopIndex;
             }
             loopIndex = endIndex + 1;
         }
         return -1;
     }
     
    /**
     * Only an exact length of 4 counts. Character.isDigit also accepts digits from other scripts.
     */
    private static boolean isYear(String test){
        if(test == null) {
            return false;
        }
        int length = test.length();
        if(length != 4) {
            return false;
        }
        char[] testChars = new char[length];
        test.getChars(0,length,testChars,0);
        for(int i=0; i<length; i++){
            if(!Character.isDigit(testChars[i])) {
                return false;
            }
        }
        return true;
    }
    
    

    /**
     * create a readable format for the Calendar object.
     * 
     * @param cal
     *            calendar object
     * @return formatted string
     */
    public static String formatTimeString(Calendar cal) {

        String strDate = "";

        // Reads cal in its own zone, ignoring tz and the automatic time-zone property. The hour is
        // zero-padded and the long marker follows fieldSeparator, so 13:05 gives "01:05 PM".
        int hr = cal.get(Calendar.HOUR);
        if (hr == 0) {
            hr = 12;
        }
        int min = cal.get(Calendar.MINUTE);

        /* Format the hour */
        if (hr < 10) {
            strDate = "0" + Integer.toString(hr);
        } else {
            strDate = Integer.toString(hr);
        }

        /* Format the minutes */
        if (min < 10) {
            strDate = strDate + ":0" + Integer.toString(min);
        } else {
            strDate = strDate + ":" + Integer.toString(min);
        }

        strDate = strDate + fieldSeparator;

        /* Format the am/pm string */
        if (cal.get(Calendar.HOUR_OF_DAY) >= 12) {
            strDate = strDate + localizer.getPmLong();
        } else {
            strDate = strDate + localizer.getAmLong();
        }

        return strDate;

    }

    /**
     * generates a timer string from a big date object
     * 
     * @param dataStamp
     *            timestamp date object (uses 1970/1/1 as the base date)
     * @return
     */
    public static String formatTimerString(Date dataStamp) {
        // getTime() is milliseconds since the epoch, so a Date only works here when it was built
        // from a duration, as formatCounterString builds it.
        return formatTimerString(dataStamp.getTime(), false);
    }

    /**
     * creates a time format for a timer of the format hh:mm:ss from a time
     * in milliseconds
     * 
     * @param dataStamp
     *            timestamp date object (uses 1970/1/1 as the base date)
     * @return formatted string
     */
    public static String formatTimerString(Date dataStamp, boolean minutesOnly) {
        return formatTimerString(dataStamp.getTime(), minutesOnly);
    }

    /**
     * creates a time format for a timer of the format hh:mm:ss from a time
     * in milliseconds
     * 
     * @param time
     *            time in long format
     * @return formatted string
     */
    public static String formatTimerString(long time) {
        return formatTimerString(time, false);
    }

    /**
     * creates a time format for a timer of the format hh:mm:ss from a time
     * in milliseconds
     * 
     * @param time
     *            time in long format
     * @param minutesOnly
     *            flag to denote whether to leave out the seconds from the
     *            formatted string
     * @return formatted string
     */
    public static String formatTimerString(long time, boolean minutesOnly) {

        // Hours 1 to 99 give "h:mm" plus ":ss" unless minutesOnly is set. For example, 3,725,000
        // ms gives "1:02:05". From 100 to 999 hours only "hours:" is written, and above 999 hours
        // ">999:" is written.
        StringBuffer durationStrBuf = new StringBuffer();

        // number of milliseconds in a hour
        long hours = (time / ONE_HOUR);
        long remainder = (time - (hours * ONE_HOUR));
        // number of milliseconds in a minute
        long minutes = remainder / ONE_MINUTE;
        // number of milliseconds in second
        long seconds = (remainder - (minutes * ONE_MINUTE)) / ONE_SECOND;

        if (hours > 0 && hours <= 999) {

            // more than 99 hours only shows the hours (ex: '120:')
            if (hours > 99) {
                durationStrBuf.append(hours + ":");
            } else {
                durationStrBuf.append(hours);

                if (minutes < 10) {
                    // put an extra 0 in front of the value
                    durationStrBuf.append(":0" + minutes);
                } else {
                    durationStrBuf.append(":" + minutes);
                }

                // leave out seconds when only minutes are wanted
                if (!minutesOnly) {
                    if (seconds < 10) {
                        durationStrBuf.append(":0" + seconds);
                    } else {
                        durationStrBuf.append(":" + seconds);
                    }
                }
            }

        } else if (hours > 999) {
            durationStrBuf.append(">999:");

        } else if (minutes > 0) {

            // Under one hour, seconds are always written and minutesOnly has no effect. For
            // example, 125,000 ms gives "2:05" and 45,000 ms gives "45".
            durationStrBuf.append(minutes);

            if (seconds < 10) {
                // put an extra 0 in front of the value
                durationStrBuf.append(":0" + seconds);
            } else {
                durationStrBuf.append(":" + seconds);
            }

        } else {
            // just seconds..
            durationStrBuf.append(seconds);
        }

        return durationStrBuf.toString();
    }

    /**
     * creates a time format for a timer of the format h:mm:ss from a time
     * in milliseconds
     * 
     * @param time
     *            time in long format
     * @param minutesOnlyFlag
     *            flag to denote whether to leave out the seconds from the
     *            formatted string
     * @return formatted string
     */
    public static String formatDurationString2(long time,
            boolean minutesOnlyFlag) {

        boolean minutesOnly = minutesOnlyFlag;
        StringBuffer durationStrBuf = new StringBuffer();

        // number of milliseconds in a hour
        long hours = (time / ONE_HOUR);
        long remainder = (time - (hours * ONE_HOUR));
        // number of milliseconds in a minute
        long minutes = remainder / ONE_MINUTE;
        // number of milliseconds in second
        long seconds = (remainder - (minutes * ONE_MINUTE)) / ONE_SECOND;

        // Hours are not padded, as in "9:26:05". More than 99 hours gives "<hours>+", for example
        // "100+". Under one hour the result is "m:ss", with "0:ss" below a minute; for example,
        // 5,000 ms gives "0:05". minutesOnly only applies when there are hours.
        if (hours > 0 && hours <= 99) {

            // h:mm:ss format (ex: '99:26:05')
            durationStrBuf.append(hours);

            if (minutes < 10) {
                // put an extra 0 in front of the value
                durationStrBuf.append(":0" + minutes);
            } else {
                durationStrBuf.append(":" + minutes);
            }

            // leave out seconds when only minutes are wanted
            if (!minutesOnly) {
                if (seconds < 10) {
                    durationStrBuf.append(":0" + seconds);
                } else {
                    durationStrBuf.append(":" + seconds);
                }
            }

        } else if (hours > 99) {
            // '100+'
            durationStrBuf.append(hours + "+");

        } else {
            // minutes
            if (minutes > 0) {
                durationStrBuf.append(minutes);
            } else {
                durationStrBuf.append("0");
            }
            if (seconds < 10) {
                // put an extra 0 in front of the value
                durationStrBuf.append(":0" + seconds);
            } else {
                durationStrBuf.append(":" + seconds);
            }
        }

        return durationStrBuf.toString();
    }

    public static String formatDurationString3(long time,
            boolean minutesOnlyFlag) {

        boolean minutesOnly = minutesOnlyFlag;
        StringBuffer durationStrBuf = new StringBuffer();

        // number of milliseconds in a hour
        long hours = (time / ONE_HOUR);
        long remainder = (time - (hours * ONE_HOUR));
        // number of milliseconds in a minute
        long minutes = remainder / ONE_MINUTE;
        // number of milliseconds in second
        long seconds = (remainder - (minutes * ONE_MINUTE)) / ONE_SECOND;

        // Same as formatDurationString2, except that hours and minutes are zero-padded: 34,000,000
        // ms gives "09:26:40", and 5,000 ms gives "00:05".
        if (hours > 0 && hours <= 99) {

            // hh:mm:ss format (ex: '09:26:05')
            if (hours < 10) {
                // put an extra 0 in front of the value
                durationStrBuf.append("0" + hours);
            } else {
                durationStrBuf.append(hours);
            }

            if (minutes < 10) {
                // put an extra 0 in front of the value
                durationStrBuf.append(":0" + minutes);
            } else {
                durationStrBuf.append(":" + minutes);
            }

            // leave out seconds when only minutes are wanted
            if (!minutesOnly) {
                if (seconds < 10) {
                    durationStrBuf.append(":0" + seconds);
                } else {
                    durationStrBuf.append(":" + seconds);
                }
            }

        } else if (hours > 99) {
            // '100+'
            durationStrBuf.append(hours + "+");

        } else {
            // minutes
            if (minutes > 0 && minutes < 10) {
                durationStrBuf.append("0" + minutes);
            } else if (minutes >= 10) {
                durationStrBuf.append(minutes);
            } else {
                durationStrBuf.append("00");
            }
            if (seconds < 10) {
                // put an extra 0 in front of the value
                durationStrBuf.append(":0" + seconds);
            } else {
                durationStrBuf.append(":" + seconds);
            }
        }

        return durationStrBuf.toString();
    }

    /**
     * creates a time format for a timer of the format hh:mm:ss from a time
     * in milliseconds
     * 
     * @param time
     *            time in long format
     * @return formatted string
     */
    public static String formatDurationString(long time) {

        // Always hh:mm:ss, with at least two hour digits. For example, 3,725,000 ms gives
        // "01:02:05" and 360,000,000 ms (100 hours) gives "100:00:00".
        if (time < 0) {
            return "00:00:00";
        }

        StringBuffer hourStr = new StringBuffer();
        StringBuffer minutesStr = new StringBuffer();
        StringBuffer secondsStr = new StringBuffer();

        // number of milliseconds in a hour
        long hours = (time / ONE_HOUR);
        if (hours > 999) {
            return ">999:59:59";
        }

        long remainder = (time - (hours * ONE_HOUR));
        // number of milliseconds in a minute
        long minutes = remainder / ONE_MINUTE;
        // number of milliseconds in second
        long seconds = (remainder - (minutes * ONE_MINUTE)) / ONE_SECOND;

        if (hours == 0) {
            hourStr.append("00");
        } else if (hours < 10) {
            hourStr.append("0" + hours);
        } else {
            hourStr.append(hours);
        }

        if (minutes == 0) {
            minutesStr.append("00");
        } else if (minutes < 10) {
            minutesStr.append("0" + minutes);
        } else {
            minutesStr.append(minutes);
        }

        if (seconds == 0) {
            secondsStr.append("00");
        } else if (seconds < 10) {
            secondsStr.append("0" + seconds);
        } else {
            secondsStr.append(seconds);
        }

        return hourStr.toString() + ':' + minutesStr.toString() + ':'
                + secondsStr.toString();

    }

    public static String formatTime(int time) {
        String strDate = "";
        // time is in seconds, not milliseconds. The hour part appears only from 3600 upwards: 3725
        // gives "01:02:05" and 125 gives "02:05".
        int second = time % 60;
        int minute = (time / 60);
        if (minute > 59) {
            int hour = (minute / 60);
            minute = minute % 60;
            if (hour < 10) {
                strDate = "0" + hour + ":";
            } else {
                strDate = "" + hour + ":";
            }
        }
        if (minute < 10) {
            strDate += "0" + minute + ":";
        } else {
            strDate += "" + minute + ":";
        }

        if (second < 10) {
            strDate += "0" + second;
        } else {
            strDate += "" + second;
        }

        return strDate;
    }

    /*
     * Purpose: To format a given date as day and month according to the
     * specified date format.
     * 
     * @param date format and epoch time
     * 
     * @return formatted day/month string
     */
    public static String formatDateMonthString(String dateFormat, long epochTime) {

        String retDate = null;
        String year = "";
        String day = "";
        String month = "";
        Date date = new Date(epochTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.setTimeZone(tz);
        // Only day and month are used, both in tz; the year is not part of the result.
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int monthInt = cal.get(Calendar.MONTH) + 1;
        cal.get(Calendar.YEAR);
        day = Integer.toString(dayOfMonth);
        month = Integer.toString(monthInt);
        if (day.length() < 2) {
            day = "0" + day;

        }
        if (month.length() < 2) {
            month = "0" + month;
        }

        // dateFormat must not be null and is compared without regard to case. Only the two
        // day-first names put the day first, so "d/m/y" for the 5th of March gives "05/03". Any
        // other text, including the month-first names, gives "03/05".
        if (dateFormat.toUpperCase().equals("DD/MM/YYYY")
                || dateFormat.toUpperCase().equals("D/M/Y")) {
            // The separator is always the shared dateFieldSeperator, whatever separator dateFormat
            // contains.
            retDate = day + "" + dateFieldSeperator + month;

        } else if (dateFormat.toUpperCase().equals("MM/DD/YYYY")
                || (dateFormat.toUpperCase().equals("M/D/Y"))) {
            retDate = month + "" + dateFieldSeperator + day;

        } else {
            retDate = month + "" + dateFieldSeperator + day;
        }

        return retDate;
    }

    /**
     * TimeZoneDisplayName is the GMT offset name of the time zone, e.g.
     * GMT+5:30, or GMT when the offset is below one hour.
     * 
     */
    public static String getTimeZoneDisplayName() {
        String strTime = "";
        // Initialize GMT
        TimeZone gmtZone = TimeZone.getTimeZone("GMT");
        int offset = 0;

        // The raw offset leaves out any daylight-saving shift.
        offset = getTimeZone().getRawOffset();

        // The offset is in milliseconds. Convert it into negative plus sign, and hours and minutes
        String sign = (offset >= 0) ? "+" : "-";
        // remove everything except the positive value
        String hrStr = offset / (60 * 60 * 1000) + "";
        // Integer division truncates toward zero, so -5.5 hours gives "-5". The minus is removed
        // because the sign is added separately.
        if (hrStr.indexOf("-") != -1) {
            hrStr = hrStr.substring(hrStr.indexOf("-") + 1, hrStr.length());
        }
        String minStr = Math.abs(offset / (60 * 1000) % 60) + "";

        if (minStr.length() < 2) {
            minStr = minStr + "0";
        }

        // When the whole-hour part is zero, the result is plain "GMT"; a -30 minute offset, for
        // example, gives "GMT". A +19,800,000 ms offset gives "GMT+5:30", and +3,600,000 gives
        // "GMT+1:00".
        if (!(hrStr.equals("0") || hrStr.equals("00"))) {
            strTime = sign + hrStr + ":" + minStr;
            strTime = gmtZone.getID() + strTime;

        } else {
            strTime = gmtZone.getID();
        }

        return strTime;
    }

}
