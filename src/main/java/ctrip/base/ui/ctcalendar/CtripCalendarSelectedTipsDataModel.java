/*
 * Plain holder of four public fields for a selection tip, with no behaviour.
 */
package ctrip.base.ui.ctcalendar;

public class CtripCalendarSelectedTipsDataModel {
    public boolean isLeft;
    public int toastBottomDistance;
    public String lable;
    public String toast;
}
