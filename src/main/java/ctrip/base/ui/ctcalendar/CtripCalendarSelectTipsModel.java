/*
 * Holds a single tips string as a public field, with no behaviour.
 */
package ctrip.base.ui.ctcalendar;

public class CtripCalendarSelectTipsModel {
    public String tips;
}
