/*
 * Carries a calendar page's settings as one serializable object. The Builder writes each field
 * directly, and build() hands back that same instance, which CtripCalendarViewBase.prepareData
 * later reads back from the extras. A field that no setter touches keeps its Java default (null, 0
 * or false), except canChooseSameDay, which starts true. The passed maps, lists and calendars are
 * stored as references, not copies. Every object reachable from the fields, including dayConfig
 * values and the time-select config, must itself be serializable for the model to be written out.
 */
package ctrip.base.ui.ctcalendar;

import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Everything a calendar page is opened with; the caller fills it through the Builder and puts it
 * into the extras under "key_CtripCalendarModel". Day config values are
 * CRNCalendarPlugin.CalendarDayConfig, keyed like the other per-day maps by "yyyyMMdd".
 */
public class CtripCalendarModel implements Serializable {

    /** When the confirm button closes the page: BOTH with a start alone or a full range, DOUBLE with a full range only. */
    public enum ConfirmSelectedTypeEnum {
        BOTH, DOUBLE
    }
    private String id;
    private String tipsMessage;
    /**
     * Values are typed Object, so nothing at compile time stops a value that cannot be serialized.
     */
    private HashMap<String, Object> dayConfig;
    private String subTitleColorType;
    private HashMap<String, String> firstSubTitlesForDates;
    private HashMap<String, String> firstSubTitlesColorForDates;
    private HashMap<String, String> dateColors;
    /**
     * Used by loadData only when maxDate is null; zero or a negative value falls back to 12
     * months.
     */
    private int nTotalMonth;
    private Calendar selectedDate;
    private Calendar returnSelectedDate;
    /**
     * Only its year and month matter to loadData, which starts the list at that month; null means
     * the current month.
     */
    private Calendar minDate;
    /**
     * When set, it is the last month shown, counting both end months: min March and max May give 3
     * months. If it lies before minDate's month, the count is zero or negative and no months are
     * built.
     */
    private Calendar maxDate;
    private String departText;
    private String codeTitle;
    private String titleText;
    private String subTitleText;
    /**
     * Defaults to true, unlike every other flag here.
     */
    private boolean canChooseSameDay = true;
    /**
     * Read into mIsDefaultDisable by prepareData. Its getter is getIsDefaultDisable and its setter
     * is setDefaultDisable.
     */
    private boolean isDefaultDisable;
    private int selectedCountMax;
    private String selectedCountMaxToast;
    private String leftSelectedLabel;
    private String rightSelectedLabel;
    private String someSelectedLabel;
    private int dismissDelayTime;
    private boolean secondCanReselect;
    /**
     * Left null, the page hides its whole bottom confirm area.
     */
    private ConfirmSelectedTypeEnum confirmSelectedType;
    /**
     * This flag and the next three are copied into same-purpose fields of the view by prepareData.
     */
    private boolean supportSlidingSelection;
    private boolean unSelectedClose;
    private String bizType;
    private boolean showFourLines;
    /**
     * A non-null config makes the page add a time picker over the calendar.
     */
    private CalendarTimeSelectConfig timeSelectConfig;
    private boolean fromH5View;
    private ArrayList<String> tabTitles;

    public String getId() {
        return id;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public HashMap<String, Object> getDayConfig() {
        return dayConfig;
    }

    public String getSubTitleColorType() {
        return subTitleColorType;
    }

    public HashMap<String, String> getFirstSubTitlesForDates() {
        return firstSubTitlesForDates;
    }

    public HashMap<String, String> getFirstSubTitlesColorForDates() {
        return firstSubTitlesColorForDates;
    }

    public HashMap<String, String> getDateColors() {
        return dateColors;
    }

    /**
     * Its setter is setTotalMonth.
     */
    public int getnTotalMonth() {
        return nTotalMonth;
    }

    /**
     * The getm-prefixed getters read the fields filled by setSelectedDate, setReturnSelectedDate,
     * setMinDate, setMaxDate, setDepartText, setCodeTitle and setTitleText; only the prefix
     * differs.
     */
    public Calendar getmSelectedDate() {
        return selectedDate;
    }

    public Calendar getmReturnSelectedDate() {
        return returnSelectedDate;
    }

    public Calendar getmMinDate() {
        return minDate;
    }

    public Calendar getmMaxDate() {
        return maxDate;
    }

    public String getmDepartText() {
        return departText;
    }

    public String getmCodeTitle() {
        return codeTitle;
    }

    public String getmTitleText() {
        return titleText;
    }

    public String getSubTitleText() {
        return subTitleText;
    }

    public boolean getCanChooseSameDay() {
        return canChooseSameDay;
    }

    public boolean getIsDefaultDisable() {
        return isDefaultDisable;
    }

    public int getSelectedCountMax() {
        return selectedCountMax;
    }

    public String getSelectedCountMaxToast() {
        return selectedCountMaxToast;
    }

    public String getLeftSelectedLabel() {
        return leftSelectedLabel;
    }

    public String getRightSelectedLabel() {
        return rightSelectedLabel;
    }

    public String getSomeSelectedLabel() {
        return someSelectedLabel;
    }

    public int getDismissDelayTime() {
        return dismissDelayTime;
    }

    public boolean isSecondCanReselect() {
        return secondCanReselect;
    }

    public ConfirmSelectedTypeEnum getConfirmSelectedType() {
        return confirmSelectedType;
    }

    public boolean isSupportSlidingSelection() {
        return supportSlidingSelection;
    }

    public boolean isUnSelectedClose() {
        return unSelectedClose;
    }

    public String getBizType() {
        return bizType;
    }

    public boolean isShowFourLines() {
        return showFourLines;
    }

    public CalendarTimeSelectConfig getTimeSelectConfig() {
        return timeSelectConfig;
    }

    public boolean isFromH5View() {
        return fromH5View;
    }

    public ArrayList<String> getTabTitles() {
        return tabTitles;
    }

    /**
     * Each setter assigns one field of a single model and returns the builder for chaining.
     * Nothing is validated, so nulls and inconsistent values, such as a max date before the min
     * date, are accepted.
     */
    public static class Builder {
        /**
         * Created once per Builder. Setters called after build() still change the model already
         * handed out, and a second build() returns the same object.
         */
        private final CtripCalendarModel model = new CtripCalendarModel();

        public Builder setId(String value) {
            model.id = value;
            return this;
        }

        public Builder setTipsMessage(String value) {
            model.tipsMessage = value;
            return this;
        }

        public Builder setDayConfig(HashMap<String, Object> value) {
            model.dayConfig = value;
            return this;
        }

        public Builder setSubTitleColorType(String value) {
            model.subTitleColorType = value;
            return this;
        }

        public Builder setFirstSubTitlesForDates(HashMap<String, String> value) {
            model.firstSubTitlesForDates = value;
            return this;
        }

        public Builder setFirstSubTitlesColorForDates(HashMap<String, String> value) {
            model.firstSubTitlesColorForDates = value;
            return this;
        }

        public Builder setDateColors(HashMap<String, String> value) {
            model.dateColors = value;
            return this;
        }

        /**
         * Fills nTotalMonth, which loadData ignores whenever a max date is set.
         */
        public Builder setTotalMonth(int value) {
            model.nTotalMonth = value;
            return this;
        }

        public Builder setSelectedDate(Calendar value) {
            model.selectedDate = value;
            return this;
        }

        public Builder setReturnSelectedDate(Calendar value) {
            model.returnSelectedDate = value;
            return this;
        }

        public Builder setMinDate(Calendar value) {
            model.minDate = value;
            return this;
        }

        public Builder setMaxDate(Calendar value) {
            model.maxDate = value;
            return this;
        }

        public Builder setDepartText(String value) {
            model.departText = value;
            return this;
        }

        public Builder setCodeTitle(String value) {
            model.codeTitle = value;
            return this;
        }

        public Builder setTitleText(String value) {
            model.titleText = value;
            return this;
        }

        public Builder setSubTitleText(String value) {
            model.subTitleText = value;
            return this;
        }

        public Builder setCanChooseSameDay(boolean value) {
            model.canChooseSameDay = value;
            return this;
        }

        /**
         * Fills isDefaultDisable, read back through getIsDefaultDisable.
         */
        public Builder setDefaultDisable(boolean value) {
            model.isDefaultDisable = value;
            return this;
        }

        public Builder setSelectedCountMax(int value) {
            model.selectedCountMax = value;
            return this;
        }

        public Builder setSelectedCountMaxToast(String value) {
            model.selectedCountMaxToast = value;
            return this;
        }

        public Builder setLeftSelectedLabel(String value) {
            model.leftSelectedLabel = value;
            return this;
        }

        public Builder setRightSelectedLabel(String value) {
            model.rightSelectedLabel = value;
            return this;
        }

        public Builder setSomeSelectedLabel(String value) {
            model.someSelectedLabel = value;
            return this;
        }

        public Builder setDismissDelayTime(int value) {
            model.dismissDelayTime = value;
            return this;
        }

        public Builder setSecondCanReselect(boolean value) {
            model.secondCanReselect = value;
            return this;
        }

        /**
         * Passing null hides the page's confirm area, through addBottomConfirmView.
         */
        public Builder setConfirmSelectedType(ConfirmSelectedTypeEnum value) {
            model.confirmSelectedType = value;
            return this;
        }

        public Builder setSupportSlidingSelection(boolean value) {
            model.supportSlidingSelection = value;
            return this;
        }

        public Builder setUnSelectedClose(boolean value) {
            model.unSelectedClose = value;
            return this;
        }

        public Builder setBizType(String value) {
            model.bizType = value;
            return this;
        }

        public Builder setShowFourLines(boolean value) {
            model.showFourLines = value;
            return this;
        }

        /**
         * A non-null config makes the page add a CalendarTimeSelectHolderView.
         */
        public Builder setTimeSelectConfig(CalendarTimeSelectConfig value) {
            model.timeSelectConfig = value;
            return this;
        }

        public Builder setFromH5View(boolean value) {
            model.fromH5View = value;
            return this;
        }

        public Builder setTabTitles(ArrayList<String> value) {
            model.tabTitles = value;
            return this;
        }

        /**
         * Returns the builder's own model without copying or checking it.
         */
        public CtripCalendarModel build() {
            return model;
        }
    }
}
