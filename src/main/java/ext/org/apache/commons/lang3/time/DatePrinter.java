/*
 * Contract for objects that format dates given as millis, Date or Calendar, pairing each
 * String-returning variant with one that appends to a StringBuffer, and exposing the pattern, time
 * zone and locale used.
 */
package ext.org.apache.commons.lang3.time;

import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>Interface for printing dates.</p>
 */
public interface DatePrinter {
    String format(long millis);

    String format(Date date);

    String format(Calendar calendar);

    StringBuffer format(long millis, StringBuffer buf);

    StringBuffer format(Date date, StringBuffer buf);

    StringBuffer format(Calendar calendar, StringBuffer buf);

    StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos);

    String getPattern();

    TimeZone getTimeZone();

    Locale getLocale();
}
