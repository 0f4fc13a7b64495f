/*
 * Holds the blue the time picker uses for its confirm button and picked times; the field is not
 * final.
 */
package ctrip.base.ui.ctcalendar.v2;

public class CtripCalendarV2ThemeUtil {
    public static int ROYAL_BLUE_THEMECOLOR = 0xFF4169E1;
}
