/*
 * Finds a day's holiday name by building its month-day key and reading a fixed static table, so
 * the year and time of day are ignored and a day with no entry gives null.
 */
package ctrip.base.ui.ctcalendar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Names of the holidays that fall on a fixed day of the year, keyed by "MMdd".
 */
public class CtripHolidayUtil {
    /**
     * getHolidayName is static and does not use this instance.
     */
    private static final CtripHolidayUtil INSTANCE = new CtripHolidayUtil();
    private static final Map<String, String> HOLIDAYS = new HashMap<>();

    static {
        // Keys are a two-digit month followed by a two-digit day.
        HOLIDAYS.put("0101", "\u5143\u65e6");
        HOLIDAYS.put("0214", "\u60c5\u4eba\u8282");
        HOLIDAYS.put("0501", "\u52b3\u52a8\u8282");
        HOLIDAYS.put("0601", "\u513f\u7ae5\u8282");
        HOLIDAYS.put("1001", "\u56fd\u5e86\u8282");
        HOLIDAYS.put("1225", "\u5723\u8bde\u8282");
    }

    public static CtripHolidayUtil getInstance() {
        return INSTANCE;
    }

    public static String getHolidayName(Calendar c) {
        // A null day gives null, so callers can pass an unset selection.
        if (c == null) {
            return null;
        }
        // Calendar.MONTH counts from 0, hence the +1; month index 2 with day 5 builds the key
        // 0305.
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        return HOLIDAYS.get((m < 10 ? "0" : "") + m + (d < 10 ? "0" : "") + d);
    }
}
