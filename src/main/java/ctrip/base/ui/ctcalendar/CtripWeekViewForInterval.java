/*
 * Reuses the base row's drawing and touch handling and replaces its hooks: mSelectedDate from
 * initSingleValue is the start, mReturnSelectedDate the end, both count as selected, and the days
 * strictly between them are tinted. On start and end cells getBottomText shows the first non-empty
 * label in a fixed order instead of the price, and getFourthLineText adds the fourth-line labels
 * when that line is on.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.text.TextUtils;

import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;

import java.util.Calendar;

/**
 * A week row of the range calendar: the start and end days are filled, the days between tinted;
 * the start/end cells show their labels under the day number (and on a fourth line when shown).
 */
public class CtripWeekViewForInterval extends CtripWeekViewBase {
    /**
     * End of the range; while null only the start is filled and nothing is tinted.
     */
    private Calendar mReturnSelectedDate;
    private String mText;
    private String mLeftLable;
    private String mRightLable;
    private String mLine4LeftLable;
    private String mLine4RightLable;
    private String mLeftSelectedLable;
    private String mRightSelectedLable;
    private String mSomeSelectedLabel;

    public CtripWeekViewForInterval(Context context, int themeColor, boolean isShowFourLines,
                                    boolean isDefaultDisable, CtripCalendarModel calendarModel,
                                    CtripCalendarViewBase calendarView) {
        super(context, themeColor, isShowFourLines, isDefaultDisable, calendarView);
    }

    /**
     * Sets the bounds and start through initSingleValue, then the end and the label texts.
     */
    public void initValue(Calendar min, Calendar max, Calendar selected, Calendar returnSelected,
                          String text, String leftLable, String leftToast, String rightLable,
                          String rightToast, String line4LeftLable, String line4RightLable,
                          String leftSelectedLable, String rightSelectedLable,
                          String someSelectedLabel) {
        initSingleValue(min, max, selected);
        mReturnSelectedDate = returnSelected;
        mText = text;
        mLeftLable = leftLable;
        mRightLable = rightLable;
        mLine4LeftLable = line4LeftLable;
        mLine4RightLable = line4RightLable;
        mLeftSelectedLable = leftSelectedLable;
        mRightSelectedLable = rightSelectedLable;
        mSomeSelectedLabel = someSelectedLabel;
    }

    private boolean isStart(CalendarSelectViewHelper.CalendarModel m) {
        return CtripCalendarUtil.calendarsIsSameDay(m.getCalendar(), mSelectedDate);
    }

    private boolean isEnd(CalendarSelectViewHelper.CalendarModel m) {
        return CtripCalendarUtil.calendarsIsSameDay(m.getCalendar(), mReturnSelectedDate);
    }

    @Override
    protected boolean isSelectedDay(CalendarSelectViewHelper.CalendarModel m) {
        return isStart(m) || isEnd(m);
    }

    @Override
    protected boolean isInRange(CalendarSelectViewHelper.CalendarModel m) {
        // Strict on both ends: with the start on the 3rd and the end on the 6th, only the 4th and
        // 5th are tinted; a null start or end tints nothing.
        return CtripCalendarUtil.dayBeforeOtherByDay(mSelectedDate, m.getCalendar())
                && CtripCalendarUtil.dayBeforeOtherByDay(m.getCalendar(), mReturnSelectedDate);
    }

    /**
     * Returns the first non-null, non-empty text, or null so the line is skipped.
     */
    private static String first(String... texts) {
        for (String t : texts) {
            if (!TextUtils.isEmpty(t)) {
                return t;
            }
        }
        return null;
    }

    /** Start and end show their labels: a tip label first, then the selected label (the same-day one when both fall on it). */
    @Override
    protected String getBottomText(CalendarSelectViewHelper.CalendarModel m) {
        // Start and end on one day: the same-day label, else the start's selected label.
        if (isStart(m) && isEnd(m)) {
            return first(mSomeSelectedLabel, mLeftSelectedLable);
        }
        if (isStart(m)) {
            // Start cell: tip label, then selected label, then mText; its price is never shown.
            return first(mLeftLable, mLeftSelectedLable, mText);
        }
        if (isEnd(m)) {
            return first(mRightLable, mRightSelectedLable);
        }
        // Days other than the start and end keep the price line.
        return super.getBottomText(m);
    }

    @Override
    protected String getFourthLineText(CalendarSelectViewHelper.CalendarModel m) {
        // With the fourth line off nothing is drawn there, whatever labels are set.
        if (!mIsShowFourLines) {
            return null;
        }
        // The start's label wins when start and end fall on the same day.
        return isStart(m) ? mLine4LeftLable : isEnd(m) ? mLine4RightLable : null;
    }
}
