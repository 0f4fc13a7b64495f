/*
 * Static day-level comparison and formatting for Calendar values; each compares the year and
 * day-of-year fields each Calendar reports, so the time of day is ignored, and null input gives
 * false or an empty string.
 */
package ctrip.base.ui.ctcalendar.v2;

import java.util.Calendar;
import java.util.Locale;

public class CtripCalendarUtil {

    public static boolean calendarsIsSameDay(Calendar a, Calendar b) {
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether a's day comes before b's day, whatever the times of day. */
    public static boolean dayBeforeOtherByDay(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return false;
        }
        // The year decides first, so day 365 of one year comes before day 1 of the next.
        if (a.get(Calendar.YEAR) != b.get(Calendar.YEAR)) {
            return a.get(Calendar.YEAR) < b.get(Calendar.YEAR);
        }
        return a.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR);
    }

    /** Two nulls count as the same. */
    public static boolean calendarsIsSameDayOrObject(Calendar a, Calendar b) {
        return a == b || calendarsIsSameDay(a, b);
    }

    public static String calendar2yyyyMMdd(Calendar c) {
        if (c == null) {
            // A null day formats as an empty string rather than failing.
            return "";
        }
        // Calendar.MONTH counts from 0, hence the +1; zero-padding keeps eight digits, so month
        // index 2 and day 5 end in 0305.
        return String.format(Locale.US, "%04d%02d%02d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
