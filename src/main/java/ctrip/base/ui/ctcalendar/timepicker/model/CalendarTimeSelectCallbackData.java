/*
 * Plain holder of start and end dates and times as strings, plus a number.
 */
package ctrip.base.ui.ctcalendar.timepicker.model;

public class CalendarTimeSelectCallbackData {
    public String startDate;
    public String endDate;
    public String startTime;
    public String endTime;
    public int number;
}
