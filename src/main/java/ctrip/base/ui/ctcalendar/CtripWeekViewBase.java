/*
 * Holds a row's seven day models with the min, max and selected day, measures each cell as one
 * seventh of the width, and paints every non-blank cell in onDraw through overridable hooks
 * (isSelectedDay, isInRange, getTopText, getBottomText, getBottomColor, getFourthLineText) that
 * the range subclass replaces. Touch goes through onTouchEvent: a down records the cell under the
 * finger and schedules mLongPress, and an up on that same cell before it runs becomes a click.
 * isDayDisable is static so the page applies the exact rule the row draws with.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One week row of a calendar month: seven day cells, each with a label line (label or holiday
 * name), the day number, a price line and an info dot. A tap on a day goes to the page's
 * onDateSelected, a long press to onDateSelectedLong. This base shows a single selected day.
 */
public class CtripWeekViewBase extends View {
    public static final int PRICE_NOMAL_COLOR = 0xFF999999;
    public static final int PRICE_ORANGE_COLOR = 0xFFFF7700;
    public static final int PRICE_DEFAULT = 0xFF0086F6;
    public static final int PRICE_GREEN_COLOR = 0xFF00A050;
    public static final int LABEL_RED = 0xFFE53935;
    public static final int LABEL_BLUE = 0xFF1E63D0;
    public static final int LABEL_GREEN = 0xFF2E9D4E;
    private static final int DAY_COLOR = 0xFF222222;
    private static final int DISABLE_COLOR = 0xFFC8C8C8;

    /**
     * Cell width in pixels, set in onMeasure; it is 0 before measuring, which makes getDayModelAt
     * return null.
     */
    public int itemWidth;
    /**
     * Row height: 64dp when the fourth line is shown, else 52dp.
     */
    public int itemHeight;
    protected final CtripCalendarViewBase mCalendarView;
    protected final int mThemeColor;
    protected final boolean mIsShowFourLines;
    protected final boolean mIsDefaultDisable;
    /**
     * One model per cell, index 0 at the left; a model with a null Calendar is a blank cell.
     */
    protected ArrayList<CalendarSelectViewHelper.CalendarModel> mDayNumbers = new ArrayList<>();
    protected Calendar mMinDate;
    protected Calendar mMaxDate;
    protected Calendar mSelectedDate;
    /**
     * Shared by every cell and line, so each drawing step sets its own style, color and size
     * first.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cell found on the last down, cleared on up or cancel.
     */
    private CalendarSelectViewHelper.CalendarModel mDownModel;
    /**
     * Set once the long press has run, so the up that follows is not also taken as a click.
     */
    private boolean mLongPressed;
    /**
     * Posted on down after the system long-press timeout and removed on up or cancel, so it runs
     * only while the finger stays down.
     */
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            if (mDownModel != null) {
                mLongPressed = true;
                mCalendarView.onWeekDayLongClick(CtripWeekViewBase.this, mDownModel);
            }
        }
    };

    public CtripWeekViewBase(Context context, int themeColor, boolean isShowFourLines,
                             boolean isDefaultDisable, CtripCalendarViewBase calendarView) {
        super(context);
        mThemeColor = themeColor;
        mIsShowFourLines = isShowFourLines;
        mIsDefaultDisable = isDefaultDisable;
        mCalendarView = calendarView;
        // Centered alignment makes the x given to drawText the middle of the cell.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setDayNumbers(ArrayList<CalendarSelectViewHelper.CalendarModel> days) {
        mDayNumbers = days;
    }

    public ArrayList<CalendarSelectViewHelper.CalendarModel> getmDayNumbers() {
        return mDayNumbers;
    }

    /**
     * The range subclass calls this too, passing its start day as the selection.
     */
    void initSingleValue(Calendar min, Calendar max, Calendar selected) {
        mMinDate = min;
        mMaxDate = max;
        mSelectedDate = selected;
    }

    /** Blank cells, days outside min..max and days flagged off (or not flagged on, when days are off by default). */
    static boolean isDayDisable(CalendarSelectViewHelper.CalendarModel m, Calendar min, Calendar max,
                                boolean defaultDisable) {
        // A null bound sets no limit because dayBeforeOtherByDay returns false on null; with min
        // on the 10th, the 9th is disabled and the 10th stays enabled.
        Calendar c = m.getCalendar();
        if (c == null || CtripCalendarUtil.dayBeforeOtherByDay(c, min)
                || CtripCalendarUtil.dayBeforeOtherByDay(max, c)) {
            return true;
        }
        // With days off by default a day must be flagged enabled; otherwise it is enabled unless
        // flagged disabled.
        return defaultDisable ? !m.isEnable() : m.isDisable();
    }

    public boolean isDateDisable(CalendarSelectViewHelper.CalendarModel m) {
        return isDayDisable(m, mMinDate, mMaxDate, mIsDefaultDisable);
    }

    /** The day cell under x, or null for a blank cell. */
    public CalendarSelectViewHelper.CalendarModel getDayModelAt(float x) {
        if (itemWidth <= 0 || mDayNumbers == null || mDayNumbers.isEmpty()) {
            return null;
        }
        // Clamped to the last model, so a touch in the leftover pixels on the right maps to the
        // last cell; with itemWidth 154, x 500 gives index 3.
        int i = Math.max(0, Math.min(mDayNumbers.size() - 1, (int) (x / itemWidth)));
        CalendarSelectViewHelper.CalendarModel m = mDayNumbers.get(i);
        // A blank cell gives null, so a touch there is ignored.
        return m.getCalendar() == null ? null : m;
    }

    protected boolean isSelectedDay(CalendarSelectViewHelper.CalendarModel m) {
        return CtripCalendarUtil.calendarsIsSameDay(m.getCalendar(), mSelectedDate);
    }

    protected boolean isInRange(CalendarSelectViewHelper.CalendarModel m) {
        // A single-day row has no range; the range subclass overrides this.
        return false;
    }

    /** The line above the day number: the day's label, else its holiday name. */
    protected String getTopText(CalendarSelectViewHelper.CalendarModel m) {
        if (!TextUtils.isEmpty(m.getLabel())) {
            return m.getLabel();
        }
        // The holiday name shows only when the model has no label.
        return CtripHolidayUtil.getHolidayName(m.getCalendar());
    }

    /** The line under the day number. */
    protected String getBottomText(CalendarSelectViewHelper.CalendarModel m) {
        return m.getPrice();
    }

    protected int getBottomColor(CalendarSelectViewHelper.CalendarModel m) {
        return m.getPriceColor();
    }

    protected String getFourthLineText(CalendarSelectViewHelper.CalendarModel m) {
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A zero width spec falls back to the screen width.
        if (width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Integer division: 1080px gives 154 per cell and leaves 2px unused on the right.
        itemWidth = width / 7;
        itemHeight = DeviceUtil.getPixelFromDip(mIsShowFourLines ? 64 : 52);
        setMeasuredDimension(width, itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mDayNumbers.size(); i++) {
            CalendarSelectViewHelper.CalendarModel m = mDayNumbers.get(i);
            // Blank cells get nothing drawn, not even a background.
            if (m.getCalendar() == null) {
                continue;
            }
            int left = i * itemWidth;
            float cx = left + itemWidth / 2f;
            boolean selected = isSelectedDay(m);
            mPaint.setStyle(Paint.Style.FILL);
            // The fill is drawn before any text so the text stays on top.
            if (selected || isInRange(m)) {
                // Selected cells get the full theme color; range cells keep its RGB with alpha set
                // to 0x22, about 13% opacity.
                mPaint.setColor(selected ? mThemeColor : (mThemeColor & 0x00FFFFFF) | 0x22000000);
                canvas.drawRect(left, 0, left + itemWidth, itemHeight, mPaint);
            }
            // The day matching the page's currentSlidPressDate gets a theme outline inset by 1px;
            // the style is reset to FILL so the text and dot after it are filled.
            if (CtripCalendarUtil.calendarsIsSameDay(m.getCalendar(), mCalendarView.currentSlidPressDate)) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mThemeColor);
                canvas.drawRect(left + 1, 1, left + itemWidth - 1, itemHeight - 1, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            }
            boolean disable = isDateDisable(m);
            // A date color of 0 means none was set and falls back to DAY_COLOR.
            int dayColor = m.getDateColor() != 0 ? m.getDateColor() : DAY_COLOR;
            // Baselines sit at 28%, 55%, 80% and 96% of the height; at itemHeight 156px the day
            // number lands near 86px. Every line on a selected cell is white.
            drawLine(canvas, getTopText(m), cx, 0.28f, 10, selected ? 0xFFFFFFFF : m.getLabelColor());
            drawLine(canvas, String.valueOf(m.getCalendar().get(Calendar.DAY_OF_MONTH)), cx, 0.55f, 16,
                    selected ? 0xFFFFFFFF : disable ? DISABLE_COLOR : dayColor);
            drawLine(canvas, getBottomText(m), cx, 0.8f, 10, selected ? 0xFFFFFFFF : getBottomColor(m));
            drawLine(canvas, getFourthLineText(m), cx, 0.96f, 9, selected ? 0xFFFFFFFF : PRICE_NOMAL_COLOR);
            // Info type 1 draws an orange dot of radius 3dp, centered two radii in from the cell's
            // top-right corner.
            if (m.getInfoIconType() == 1) {
                mPaint.setColor(PRICE_ORANGE_COLOR);
                int r = DeviceUtil.getPixelFromDip(3);
                canvas.drawCircle(left + itemWidth - 2 * r, 2 * r, r, mPaint);
            }
        }
    }

    private void drawLine(Canvas canvas, String text, float cx, float yRatio, int sp, int color) {
        // Null or empty text draws nothing, so a hook can return null to leave its line blank.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mPaint.setColor(color);
        // Sizes are in sp scaled by the user's font scale: 10sp at a scaledDensity of 3 gives
        // 30px.
        mPaint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        canvas.drawText(text, cx, itemHeight * yRatio, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the later move, up and cancel events coming to this row.
                mDownModel = getDayModelAt(event.getX());
                mLongPressed = false;
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                // Compared by identity: the up must land on the very model the down found, so
                // sliding to another cell drops the click.
                if (!mLongPressed && mDownModel != null && mDownModel == getDayModelAt(event.getX())) {
                    mCalendarView.onWeekDayClick(this, mDownModel);
                }
                mDownModel = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                mDownModel = null;
                return true;
            default:
                // Other actions, moves included, are consumed with no effect.
                return true;
        }
    }
}
