package ext.org.apache.commons.lang3.time;

import java.util.Date;

/**
 * The relocated DateFormatUtils; each call goes on to Apache Commons Lang 3.
 */
public class DateFormatUtils {
    public static String format(Date date, String pattern) {
        return org.apache.commons.lang3.time.DateFormatUtils.format(date, pattern);
    }

    public static String format(long millis, String pattern) {
        return org.apache.commons.lang3.time.DateFormatUtils.format(millis, pattern);
    }

    public static String formatUTC(long millis, String pattern) {
        return org.apache.commons.lang3.time.DateFormatUtils.formatUTC(millis, pattern);
    }
}
