/*
 * One picked day and its holiday name, for OnCalendarSingleSelectDateModelListener.
 */
package ctrip.base.ui.ctcalendar;

import java.util.Calendar;

public class CtripCalendarSingleSelectModel {
    public Calendar selectedDate;
    public String holidayName;
}
