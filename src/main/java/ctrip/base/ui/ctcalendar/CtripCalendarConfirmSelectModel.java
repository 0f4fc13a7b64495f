/*
 * Holds the chosen start and end dates and their holiday names for onConfirmButtonClickCallBack.
 */
package ctrip.base.ui.ctcalendar;

import java.util.Calendar;

public class CtripCalendarConfirmSelectModel {
    public Calendar leftSelectDate;
    public Calendar rightSelectDate;
    public String leftHolidayName;
    public String rightHolidayName;
}
