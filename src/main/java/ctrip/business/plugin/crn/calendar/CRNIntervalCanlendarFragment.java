package ctrip.business.plugin.crn.calendar;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarViewForInterval;

import java.util.Calendar;

/**
 * The CRN range calendar page, and the events the CRN calendar pages exchange with their caller
 * over CtripEventBus.
 */
public class CRNIntervalCanlendarFragment extends CtripCalendarViewForInterval {

    /** A confirmed selection, posted for the caller. */
    public static class CtripCalendarConfirmSelectSelectEvent {
        public boolean isFromH5View;
        public Calendar leftSelectDate;
        public String leftHolidayName;
        public CtripCalendarModel ctripCalendarModel;
    }

    /** Posted by the caller to close the open calendar page. */
    public static class DismissCalendarModelEvent {
    }

    /** Posted by the caller to change the text of the confirm button. */
    public static class ConfirmTopInfoEvent {
        public String value3;
        public String describe;
    }

    /** Posted when a calendar page has closed. */
    public static class CalendarCloseEvent {
    }

    public static void onCalendarConfirmSelectedEvent(CtripCalendarConfirmSelectSelectEvent event) {
        CtripEventBus.post(event);
    }

    public static void sendCalendarCloseMessage() {
        CtripEventBus.post(new CalendarCloseEvent());
    }
}
