package ctrip.business.plugin.crn.calendar;

import java.io.Serializable;

public class CRNCalendarPlugin {

    /**
     * How one day of the CRN single calendar looks: price text (title) and its colour code
     * ("0"-"3") or highlight, label (subTitle) and its colour code, disabled state and info icon.
     */
    public static class CalendarDayConfig implements Serializable {
        public boolean disable;
        public boolean infoIconType;
        public String title;
        public String titleColorType;
        public boolean highligtTitle;
        public String subTitleColorType;
        public String subTitle;
    }
}
