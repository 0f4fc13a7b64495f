/*
 * Robolectric tests for the interval calendar page. Each test opens a FragmentActivity whose
 * intent carries a CtripCalendarModel, then attaches a fresh Page that records confirm and
 * time-picker callbacks. A selection listener appends a compact string to steps for each start or
 * end pick. Gestures are synthetic MotionEvents sent to the page's list view at the centre of a
 * day's cell, which is found by scanning the week rows currently laid out. The main looper is
 * drained after gestures so posted work runs before the assertions on steps, button state, cell
 * labels, popups and activity finishing.
 */
package ctrip.base.ui.ctcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.base.ui.ctcalendar.model.CtripCalendarSelectedLableModel;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectCallbackData;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.foundation.util.DeviceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The 1600dp height matters because week() only searches rows the list view has laid out as
 * children; a day whose row is not attached makes week() throw an AssertionError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CtripCalendarViewForIntervalTest {

    /** The caller's page: it takes the confirm and time-picker results. */
    public static class Page extends CtripCalendarViewForInterval {
        /**
         * Each list keeps callback arguments in arrival order, and open() creates a new Page each
         * time, so index 0 always refers to the currently open page.
         */
        final List<CtripCalendarConfirmSelectModel> confirms = new ArrayList<>();
        final List<CalendarTimeSelectCallbackData> timeConfirms = new ArrayList<>();
        final List<CalendarTimeSelectCallbackData> timeChanges = new ArrayList<>();

        @Override
        protected void onConfirmButtonClickCallBack(CtripCalendarConfirmSelectModel model) {
            confirms.add(model);
        }

        @Override
        protected void onCalendarTimeSelectConfimClickCallback(CalendarTimeSelectCallbackData data) {
            timeConfirms.add(data);
        }

        @Override
        protected void onCalendarTimeSelectTimePickChangedCallback(CalendarTimeSelectCallbackData data) {
            timeChanges.add(data);
        }
    }

    /**
     * Only the most recently opened activity is held here, and tearDown pauses, stops and destroys
     * that one.
     */
    private ActivityController<FragmentActivity> controller;
    private Page page;
    /**
     * Shared across every open() in a test, so sameDayEndOnlyWhenAllowed clears it by hand before
     * reopening. A start pick adds "L" plus yyyyMMdd; an end pick adds "R", start, "-", end and
     * the end day's holiday name if one exists.
     */
    private final List<String> steps = new ArrayList<>();

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * clear() zeroes every time field so cells match on date alone; the month argument is 1-based,
     * so day(5, 1) sets Calendar month index 4.
     */
    private static Calendar day(int month, int date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2030, month - 1, date);
        return c;
    }

    private static String ymd(Calendar c) {
        return CtripCalendarUtil.calendar2yyyyMMdd(c);
    }

    /**
     * The selectable range runs from day(4, 20) to day(5, 31), so it spans two months (hence two
     * month titles) and day(4, 18) lies before the minimum.
     */
    private static CtripCalendarModel.Builder model() {
        return new CtripCalendarModel.Builder().setMinDate(day(4, 20)).setMaxDate(day(5, 31));
    }

    /**
     * The listener is set before commitNow adds the fragment synchronously, so no pick can be
     * missed; idle() then runs posted layout work so rows exist before at() measures them.
     */
    private FragmentActivity open(CtripCalendarModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class);
        intent.putExtra("key_CtripCalendarModel", model);
        controller = Robolectric.buildActivity(FragmentActivity.class, intent).setup();
        page = new Page();
        page.setCalendarIntervalSelectListener(new CtripCalendarViewBase.OnCalendarIntervalSelectListener() {
            @Override
            public void onLeftDateSelected(CtripCalendarSelectModel m) {
                steps.add("L" + ymd(m.leftSelectDate));
            }

            @Override
            public void onRightDataSelected(CtripCalendarSelectModel m) {
                steps.add("R" + ymd(m.leftSelectDate) + "-" + ymd(m.rightSelectDate)
                        + (m.rightHolidayName == null ? "" : m.rightHolidayName));
            }
        });
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        idle();
        return controller.get();
    }

    /**
     * Reads the x offset from the window layout params of the popup's root view, i.e. where the
     * popup window sits horizontally, so two popups' centres can be compared.
     */
    private static int windowX(PopupWindow popup) {
        return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).x;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The adapter also yields String month titles, and the instanceof check skips their rows; the
     * first attached week row containing the day wins.
     */
    private CtripWeekViewForInterval week(Calendar d) {
        for (int i = 0; i < page.mListView.getChildCount(); i++) {
            View child = page.mListView.getChildAt(i);
            if (child instanceof CtripWeekViewForInterval && cell(((CtripWeekViewBase) child), d) != null) {
                return (CtripWeekViewForInterval) child;
            }
        }
        throw new AssertionError("no row shows " + ymd(d));
    }

    private static CalendarSelectViewHelper.CalendarModel cell(CtripWeekViewBase w, Calendar d) {
        for (CalendarSelectViewHelper.CalendarModel m : w.getmDayNumbers()) {
            if (CtripCalendarUtil.calendarsIsSameDay(m.getCalendar(), d)) {
                return m;
            }
        }
        return null;
    }

    /**
     * x is the cell's column centre: column 3 with itemWidth 100 gives 3*100 + 50 = 350. y is the
     * row's vertical midpoint in list-view coordinates, because getTop is relative to the list.
     */
    private float[] at(Calendar d) {
        CtripWeekViewBase w = week(d);
        int i = w.getmDayNumbers().indexOf(cell(w, d));
        return new float[]{i * w.itemWidth + w.itemWidth / 2f, w.getTop() + w.getHeight() / 2f};
    }

    /**
     * Down time is 0 and meta state 0; the event is recycled once dispatched.
     */
    private void touch(int action, float[] p) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        page.mListView.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * No looper time passes between DOWN and UP, so a long-press timeout cannot fire; the idle
     * afterwards lets posted click handling run.
     */
    private void tap(Calendar d) {
        float[] p = at(d);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        idle();
    }

    private String bottomText(Calendar d) {
        CtripWeekViewForInterval w = week(d);
        return w.getBottomText(cell(w, d));
    }

    /**
     * Assumes the latest popup's content view is itself a TextView; any other root throws
     * ClassCastException.
     */
    private static String popupText() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((TextView) content).getText().toString();
    }

    /**
     * Depth-first, parent before children, returning the first view whose text matches exactly, or
     * null.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tapsPickStartThenEndWithLabelsAndHolidays() {
        open(model().setCanChooseSameDay(false).setLeftSelectedLabel("in").setRightSelectedLabel("out")
                .setConfirmSelectedType(CtripCalendarModel.ConfirmSelectedTypeEnum.DOUBLE).build());
        // Adapter items that are Strings are the month headers; one is expected per month in the
        // selectable range.
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < page.mListView.getAdapter().getCount(); i++) {
            if (page.mListView.getAdapter().getItem(i) instanceof String) {
                titles.add(page.mListView.getAdapter().getItem(i));
            }
        }
        assertEquals(Arrays.asList("2030\u5e744\u6708", "2030\u5e745\u6708"), titles);

        // The day before the minimum is ignored: no listener call.
        tap(day(4, 18));
        assertTrue(steps.isEmpty());
        tap(day(4, 25));
        // With only a start chosen the confirm button stays disabled until an end is picked.
        assertFalse(page.mConfirmBtn.isEnabled());
        tap(day(5, 1));
        // The end day carries a holiday name, appended to the R entry by the listener.
        assertEquals(Arrays.asList("L20300425", "R20300425-20300501\u52b3\u52a8\u8282"), steps);
        assertTrue(page.mConfirmBtn.isEnabled());
        assertEquals("in", bottomText(day(4, 25)));
        assertEquals("out", bottomText(day(5, 1)));
        CtripWeekViewForInterval w = week(day(5, 1));
        // The same holiday name is drawn as the end cell's top text.
        assertEquals("\u52b3\u52a8\u8282", w.getTopText(cell(w, day(5, 1))));
    }

    @Test
    public void tapBeforeStartRestartsTheRange() {
        open(model().build());
        tap(day(4, 25));
        tap(day(4, 22));
        tap(day(4, 24));
        assertEquals(Arrays.asList("L20300425", "L20300422", "R20300422-20300424"), steps);
    }

    @Test
    public void sameDayEndOnlyWhenAllowed() {
        // With same-day disallowed, a second tap on the start day picks the start again (two L
        // entries); with it allowed, the same tap closes a one-day range.
        open(model().setCanChooseSameDay(false).build());
        tap(day(4, 25));
        tap(day(4, 25));
        assertEquals(Arrays.asList("L20300425", "L20300425"), steps);
        steps.clear();
        open(model().setCanChooseSameDay(true).build());
        tap(day(4, 25));
        tap(day(4, 25));
        assertEquals(Arrays.asList("L20300425", "R20300425-20300425"), steps);
    }

    /**
     * Sliding enabled, a preset range from day(4, 22) to day(4, 24), and at most 5 selected days
     * with the given toast text.
     */
    private CtripCalendarModel.Builder dragModel() {
        return model().setSupportSlidingSelection(true).setSelectedDate(day(4, 22))
                .setReturnSelectedDate(day(4, 24)).setSelectedCountMax(5).setSelectedCountMaxToast("max 5");
    }

    @Test
    public void dragMovesTheEndWithBubbleAndOneLog() {
        open(dragModel().build());
        // The log count is taken before the gesture and compared as a difference, since earlier
        // tests may already have recorded events.
        int logs = countDragLogs();
        touch(MotionEvent.ACTION_DOWN, at(day(4, 24)));
        touch(MotionEvent.ACTION_MOVE, at(day(4, 25)));
        touch(MotionEvent.ACTION_MOVE, at(day(4, 26)));
        View bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("26", ((TextView) bubble.findViewById(ctrip.android.calendar.R.id.calendar_slide_toast_daynum_tv)).getText().toString());
        touch(MotionEvent.ACTION_UP, at(day(4, 26)));
        idle();
        assertEquals(Arrays.asList("R20300422-20300426"), steps);
        assertEquals(logs + 1, countDragLogs());
    }

    /**
     * Each recorded event is an Object[] with the event name at index 1.
     */
    private static int countDragLogs() {
        int n = 0;
        for (Object[] e : UBTMobileAgent.events()) {
            n += "c_platform_calendar_drag".equals(e[1]) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void dragStartPastEndSwapsEnds() {
        open(dragModel().build());
        touch(MotionEvent.ACTION_DOWN, at(day(4, 22)));
        touch(MotionEvent.ACTION_MOVE, at(day(4, 25)));
        touch(MotionEvent.ACTION_UP, at(day(4, 25)));
        idle();
        assertEquals(Arrays.asList("R20300424-20300425"), steps);
    }

    @Test
    public void dragBeyondCountMaxIsClampedWithToast() {
        open(dragModel().build());
        touch(MotionEvent.ACTION_DOWN, at(day(4, 24)));
        touch(MotionEvent.ACTION_MOVE, at(day(4, 29)));
        assertEquals("max 5", popupText());
        touch(MotionEvent.ACTION_UP, at(day(4, 29)));
        idle();
        assertEquals(Arrays.asList("R20300422-20300426"), steps);
    }

    @Test
    public void confirmHandsBothDatesAndClosesPerType() {
        FragmentActivity activity = open(model().setSelectedDate(day(4, 22)).setReturnSelectedDate(day(5, 1))
                .setConfirmSelectedType(CtripCalendarModel.ConfirmSelectedTypeEnum.DOUBLE).build());
        page.mConfirmBtn.performClick();
        CtripCalendarConfirmSelectModel m = page.confirms.get(0);
        assertEquals("20300422-20300501", ymd(m.leftSelectDate) + "-" + ymd(m.rightSelectDate));
        assertNull(m.leftHolidayName);
        assertEquals("\u52b3\u52a8\u8282", m.rightHolidayName);
        assertTrue(activity.isFinishing());

        activity = open(model().setSelectedDate(day(4, 22))
                .setConfirmSelectedType(CtripCalendarModel.ConfirmSelectedTypeEnum.DOUBLE).build());
        // Under DOUBLE with only a start, the callback still fires once but the activity stays
        // open.
        page.onConfirmButtonClick();
        assertEquals(1, page.confirms.size());
        assertFalse(activity.isFinishing());

        activity = open(model().setSelectedDate(day(4, 22))
                .setConfirmSelectedType(CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH).build());
        page.mConfirmBtn.performClick();
        assertNull(page.confirms.get(0).rightSelectDate);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonClosesAndLongPressSetsStart() {
        FragmentActivity activity = open(model().build());
        float[] p = at(day(4, 28));
        touch(MotionEvent.ACTION_DOWN, p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, p);
        assertEquals("20300428", ymd(page.mSelectedDate));
        assertTrue(steps.isEmpty());

        ((ViewGroup) page.mTitleView).getChildAt(0).performClick();
        // Clicking the first child of the title view closes the page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipsAndLabelsShowAndRightTipClosesAfterDelay() {
        // Four-line mode is on, and a dismiss delay of 500 ms is used later by the right-side tip.
        FragmentActivity activity = open(model().setShowFourLines(true).setDismissDelayTime(500).build());
        // A left-side tip supplies the start cell's bottom label and the toast shown after the
        // start is tapped.
        page.setSelectTips("go", "pick the return day", true);
        CtripCalendarSelectedTipsDataModel four = new CtripCalendarSelectedTipsDataModel();
        four.isLeft = true;
        four.lable = "am";
        four.toast = "pick the return day";
        page.setSelectLineFourTips(four);
        tap(day(4, 22));
        assertEquals("pick the return day", popupText());
        assertEquals("go", bottomText(day(4, 22)));
        CtripWeekViewForInterval w = week(day(4, 22));
        assertEquals("am", w.getFourthLineText(cell(w, day(4, 22))));

        // Only the right label is set, and it is applied to the end chosen next.
        CtripCalendarSelectedLableModel labels = new CtripCalendarSelectedLableModel();
        labels.rightSelectedLable = "back";
        page.updateSelectedLableText(labels);
        tap(day(4, 25));
        assertEquals("back", bottomText(day(4, 25)));
        CtripCalendarSelectTipsModel tips = new CtripCalendarSelectTipsModel();
        tips.tips = "3 nights";
        // showSelectTips shows the tip popup together with a triangle popup; their centres are
        // compared with a 1px tolerance because halving the widths truncates.
        page.showSelectTips(tips);
        idle();
        assertEquals("3 nights", ((TextView) page.popupWindow.getContentView()).getText().toString());
        assertTrue(page.trianglePopupWindow.isShowing());
        // the triangle is laid out at its 12dp x 6dp, not at the window's size
        View triangle = page.trianglePopupWindow.getContentView();
        assertEquals(DeviceUtil.getPixelFromDip(12), triangle.getWidth());
        assertEquals(DeviceUtil.getPixelFromDip(6), triangle.getHeight());
        // the triangle is centred under the tip
        assertEquals(windowX(page.popupWindow) + page.popupWindow.mWindowWidth / 2,
                windowX(page.trianglePopupWindow) + page.trianglePopupWindow.mWindowWidth / 2, 1);

        // A right-side tip closes the page only after the 500 ms delay, so the activity is still
        // open until the looper advances that far.
        page.setSelectTips("ret", "done", false);
        idle();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timePickerShowsForFullRangeAndReportsTimes() {
        CalendarTimeSelectConfig config = new CalendarTimeSelectConfig();
        config.times.addAll(Arrays.asList("09:00", "12:00", "18:00"));
        config.startTime = "09:00";
        config.endTime = "18:00";
        open(model().setTimeSelectConfig(config).build());
        assertEquals(View.GONE, page.timeSelectHolderView.getVisibility());
        tap(day(4, 22));
        tap(day(4, 25));
        assertEquals(View.VISIBLE, page.timeSelectHolderView.getVisibility());

        findText(page.timeSelectHolderView, "12:00").performClick();
        CalendarTimeSelectCallbackData changed = page.timeChanges.get(0);
        // Fields are joined into one string so a mismatch shows every value at once.
        assertEquals("20300422 20300425 12:00 18:00 1", changed.startDate + " " + changed.endDate + " "
                + changed.startTime + " " + changed.endTime + " " + changed.number);
        findText(page.timeSelectHolderView, "\u786e\u5b9a").performClick();
        CalendarTimeSelectCallbackData confirmed = page.timeConfirms.get(0);
        assertEquals("12:00 18:00 0", confirmed.startTime + " " + confirmed.endTime + " " + confirmed.number);
    }
}
