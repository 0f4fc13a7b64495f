// Stand-in for the foundation library's clock (the server-corrected time is the device time here).
package ctrip.foundation.util;

import java.util.Calendar;

public class CtripTime {
    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }
}
