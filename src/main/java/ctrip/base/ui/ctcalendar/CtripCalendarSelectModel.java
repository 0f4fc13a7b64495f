/*
 * Describes a range pick for the interval callbacks; updateConfirmSelectedDateShow shows
 * rightSelectDate only when it is non-null.
 */
package ctrip.base.ui.ctcalendar;

import java.util.Calendar;

public class CtripCalendarSelectModel {
    public CtripCalendarViewBase ctripCalendarView;
    public Calendar leftSelectDate;
    public Calendar rightSelectDate;
    public boolean isLeftDate;
    public String leftHolidayName;
    public String rightHolidayName;
}
