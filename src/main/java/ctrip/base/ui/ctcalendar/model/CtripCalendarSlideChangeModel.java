/*
 * Plain holder of two calendar days, leftDate and rightDate, without logic.
 */
package ctrip.base.ui.ctcalendar.model;

import java.util.Calendar;

public class CtripCalendarSlideChangeModel {
    public Calendar leftDate;
    public Calendar rightDate;
}
