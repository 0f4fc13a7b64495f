// Stand-in for the foundation library's date helpers.
package ctrip.foundation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    public static Calendar getCurrentCalendar() {
        return CtripTime.getCurrentCalendar();
    }

    /**
     * Format 2 is date and time to the second; any other format is the date alone.
     */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int format) {
        if (calendar == null) {
            return "";
        }
        String pattern = format == 2 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
