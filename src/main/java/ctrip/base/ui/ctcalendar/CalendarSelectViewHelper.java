package ctrip.base.ui.ctcalendar;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarSelectViewHelper {

    /**
     * The cells of one month (month 0-11) for week rows starting on Sunday: blank cells (no
     * calendar) up to the first weekday, then one cell per day at midnight.
     */
    public static ArrayList<CalendarModel> getMonthDays(int year, int month) {
        ArrayList<CalendarModel> days = new ArrayList<>();
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++) {
            days.add(new CalendarModel(null));
        }
        int count = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= count; d++) {
            Calendar day = (Calendar) first.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            days.add(new CalendarModel(day));
        }
        return days;
    }

    /**
     * One day cell and what it shows: price line, label line, colours, info icon, and its
     * disable/enable flags (enable counts only when days are disabled by default).
     */
    public static class CalendarModel {
        private final Calendar calendar;
        private boolean disable;
        private boolean enable;
        private String price = "";
        private String label = "";
        private int priceColor = CtripWeekViewBase.PRICE_NOMAL_COLOR;
        private int labelColor = CtripWeekViewBase.LABEL_RED;
        private int dateColor;
        private int infoIconType;

        public CalendarModel(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }

        public boolean isDisable() {
            return disable;
        }

        public boolean isEnable() {
            return enable;
        }

        public void disable() {
            disable = true;
        }

        public void enable() {
            enable = true;
        }

        public void setDisableFalse() {
            disable = false;
        }

        public void setEnableFalse() {
            enable = false;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getPriceColor() {
            return priceColor;
        }

        public void setPriceColor(int priceColor) {
            this.priceColor = priceColor;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getLabelColor() {
            return labelColor;
        }

        public void setLabelColor(int labelColor) {
            this.labelColor = labelColor;
        }

        /** Colour of the day number; 0 keeps the default. */
        public int getDateColor() {
            return dateColor;
        }

        public void setDateColor(int dateColor) {
            this.dateColor = dateColor;
        }

        public int getInfoIconType() {
            return infoIconType;
        }

        public void setInfoIconType(int infoIconType) {
            this.infoIconType = infoIconType;
        }
    }
}
