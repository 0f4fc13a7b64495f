package ctrip.base.ui.ctcalendar.timepicker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The times offered for the start and the end of a range ("HH:mm"), and the ones picked first.
 */
public class CalendarTimeSelectConfig implements Serializable {
    public ArrayList<String> times = new ArrayList<>();
    public String startTime;
    public String endTime;
}
