/*
 * Plain holder of three selected-day label strings, with public fields only.
 */
package ctrip.base.ui.ctcalendar.model;

public class CtripCalendarSelectedLableModel {
    public String leftSelectedLable;
    public String rightSelectedLable;
    public String smeSelectedLabel;
}
