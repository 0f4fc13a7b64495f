package ctrip.base.ui.ctcalendar;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarDayUtil {

    /**
     * Counts the days from a to b with both ends included (the 10th to the 14th gives 5, the
     * 14th to the 10th gives -5, one day gives 1); a null side gives 0.
     */
    public static int daysBetween(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return 0;
        }
        int diff = (int) (dayNumber(b) - dayNumber(a));
        return diff >= 0 ? diff + 1 : diff - 1;
    }

    private static long dayNumber(Calendar c) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / 86400000L;
    }
}
