package cip.midp.io;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses the dates of HTTP headers (RFC 2616 section 3.3.1): RFC 1123
 * ("Sun, 06 Nov 1994 08:49:37 GMT"), RFC 850 ("Sunday, 06-Nov-94 08:49:37 GMT") and ANSI C
 * asctime ("Sun Nov  6 08:49:37 1994") forms, all in GMT.
 */
public final class DateParser
{
    private static final String[] FORMATS = {
        "EEE, dd MMM yyyy HH:mm:ss zzz",
        "EEEE, dd-MMM-yy HH:mm:ss zzz",
        "EEE MMM d HH:mm:ss yyyy"
    };

    private DateParser()
    {
    }

    /**
     * @param date the header value
     * @return the date in milliseconds since the epoch
     * @exception IllegalArgumentException if the value is in none of the forms
     */
    public static long parse(String date)
    {
        if (date == null)
        {
            throw new IllegalArgumentException("No date");
        }
        String text = date.trim();
        for (int i = 0; i < FORMATS.length; i++)
        {
            SimpleDateFormat format = new SimpleDateFormat(FORMATS[i], Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            ParsePosition pos = new ParsePosition(0);
            Date d = format.parse(text, pos);
            if (d != null && pos.getIndex() == text.length())
            {
                return d.getTime();
            }
        }
        throw new IllegalArgumentException("Invalid date: " + date);
    }
}
