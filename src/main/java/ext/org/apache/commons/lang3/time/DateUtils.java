package ext.org.apache.commons.lang3.time;

import java.util.Date;

/**
 * The relocated DateUtils; each call goes on to Apache Commons Lang 3.
 */
public class DateUtils {
    public static boolean isSameInstant(Date date1, Date date2) {
        return org.apache.commons.lang3.time.DateUtils.isSameInstant(date1, date2);
    }
}
