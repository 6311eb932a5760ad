/*
 * Contract for objects that parse date strings into Date values, exposing the pattern, time zone
 * and locale that govern the parsing.
 */
package ext.org.apache.commons.lang3.time;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>Interface for date parsing objects.</p>
 */
public interface DateParser {
    Object parseObject(String source) throws ParseException;

    Object parseObject(String source, ParsePosition pos);

    Date parse(String source) throws ParseException;

    Date parse(String source, ParsePosition pos);

    String getPattern();

    TimeZone getTimeZone();

    Locale getLocale();
}
