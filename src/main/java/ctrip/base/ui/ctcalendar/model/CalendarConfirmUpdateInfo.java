/*
 * Holds the confirm button text: value3 as the main line, describe under it.
 */
package ctrip.base.ui.ctcalendar.model;

public class CalendarConfirmUpdateInfo {
    public String value3;
    public String describe;
}
