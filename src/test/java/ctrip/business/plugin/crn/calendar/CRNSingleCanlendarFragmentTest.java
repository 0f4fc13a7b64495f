/*
 * These tests open the single-date calendar fragment inside a Robolectric FragmentActivity,
 * passing a CtripCalendarModel in the intent, and watch what it posts on CtripEventBus through a
 * registered Caller. Helpers walk the view tree to find the week row that holds a date, read that
 * day's cell model, and tap a day by sending DOWN and UP touch events at the centre of its cell.
 * All dates fall in March 2030 and are keyed as yyyyMMdd strings. The tests check how day settings
 * are shown, which actions post events, and when the activity finishes.
 */
package ctrip.business.plugin.crn.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripWeekViewBase;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The qualifier gives a 400 by 1600 dp screen for the fragment's layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CRNSingleCanlendarFragmentTest {

    /** The caller's side of the bus. */
    public static class Caller {
        /**
         * Events are kept in arrival order, and the tests read them by index.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onSelect(CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent e) {
            events.add(e);
        }

        @Subscribe
        public void onTab(CRNSingleCanlendarFragment.OnCalendarTabSelectedEvent e) {
            events.add(e);
        }

        @Subscribe
        public void onConfirm(CRNIntervalCanlendarFragment.CtripCalendarConfirmSelectSelectEvent e) {
            events.add(e);
        }

        @Subscribe
        public void onClose(CRNIntervalCanlendarFragment.CalendarCloseEvent e) {
            events.add(e);
        }
    }

    private final Caller caller = new Caller();
    private ActivityController<FragmentActivity> controller;
    private CRNSingleCanlendarFragment page;

    @Before
    public void setUp() {
        // Registered before each test and unregistered in tearDown, so events from earlier tests
        // are never collected.
        CtripEventBus.register(caller);
    }

    @After
    public void tearDown() {
        // The controller is null if no activity was opened, or if a test has already destroyed it
        // and cleared it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CtripEventBus.unregister(caller);
    }

    private static Calendar day(int date) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, including the time of day, so two calendars for the same
        // date are equal.
        c.clear();
        c.set(2030, Calendar.MARCH, date);
        return c;
    }

    private static CRNCalendarPlugin.CalendarDayConfig config(String title, boolean disable) {
        CRNCalendarPlugin.CalendarDayConfig c = new CRNCalendarPlugin.CalendarDayConfig();
        c.title = title;
        c.disable = disable;
        return c;
    }

    /**
     * Day 10 gets title 99, subtitle sale, colour types "1" and "2" and an info icon; day 11 is
     * disabled; day 12 gets the price 120; day 13 gets red; the range is March 1 to 31 with tabs
     * "out" and "back".
     */
    private static CtripCalendarModel.Builder model() {
        HashMap<String, Object> dayConfig = new HashMap<>();
        CRNCalendarPlugin.CalendarDayConfig tenth = config("99", false);
        tenth.titleColorType = "1";
        tenth.subTitle = "sale";
        tenth.subTitleColorType = "2";
        tenth.infoIconType = true;
        dayConfig.put("20300310", tenth);
        dayConfig.put("20300311", config(null, true));
        HashMap<String, String> prices = new HashMap<>();
        prices.put("20300312", "120");
        HashMap<String, String> dateColors = new HashMap<>();
        dateColors.put("20300313", "#FF0000");
        return new CtripCalendarModel.Builder().setId("evt-1").setMinDate(day(1)).setMaxDate(day(31))
                .setDayConfig(dayConfig).setFirstSubTitlesForDates(prices).setDateColors(dateColors)
                .setTabTitles(new ArrayList<>(Arrays.asList("out", "back")));
    }

    private FragmentActivity open(CtripCalendarModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class);
        intent.putExtra("key_CtripCalendarModel", model);
        // setup() takes the activity through create, start and resume before the fragment is
        // added.
        controller = Robolectric.buildActivity(FragmentActivity.class, intent).setup();
        page = new CRNSingleCanlendarFragment();
        // commitNow attaches the fragment at once, and idling the looper lets its posted layout
        // work finish.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Searches depth-first and returns the first match; the text filter casts to TextView and the
     * date filter to CtripWeekViewBase, so each filter must be used with that type.
     */
    private static <T extends View> T find(View v, Class<T> type, String text, int[] date) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))
                && (date == null || cell((CtripWeekViewBase) v, date[0]) != null)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text, date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scans the row's day models and compares by calendar day, since the models' times of day are
     * not checked.
     */
    private static CalendarSelectViewHelper.CalendarModel cell(CtripWeekViewBase w, int date) {
        for (CalendarSelectViewHelper.CalendarModel m : w.getmDayNumbers()) {
            if (CtripCalendarUtil.calendarsIsSameDay(m.getCalendar(), day(date))) {
                return m;
            }
        }
        return null;
    }

    private CalendarSelectViewHelper.CalendarModel cell(int date) {
        return cell(find(page.getView(), CtripWeekViewBase.class, null, new int[]{date}), date);
    }

    private void tap(int date) {
        CtripWeekViewBase w = find(page.getView(), CtripWeekViewBase.class, null, new int[]{date});
        // Taps the centre of the cell: if the cell is at index 3 with itemWidth 100, x = 3 * 100 +
        // 50 = 350.
        float x = w.getmDayNumbers().indexOf(cell(w, date)) * w.itemWidth + w.itemWidth / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, w.getHeight() / 2f, 0);
            w.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects title to show as price and subtitle as label, colour type "1" as orange and "2" as
     * blue, and an info-icon flag of true as 1.
     */
    @Test
    public void daysShowTheirConfigAndPickingPostsTheDay() {
        FragmentActivity activity = open(model().build());
        CalendarSelectViewHelper.CalendarModel tenth = cell(10);
        assertEquals("99 sale", tenth.getPrice() + " " + tenth.getLabel());
        assertEquals(CtripWeekViewBase.PRICE_ORANGE_COLOR, tenth.getPriceColor());
        assertEquals(CtripWeekViewBase.LABEL_BLUE, tenth.getLabelColor());
        assertEquals(1, tenth.getInfoIconType());
        assertTrue(cell(11).isDisable());
        assertEquals("120", cell(12).getPrice());
        assertEquals(Color.RED, cell(13).getDateColor());

        // Tapping the disabled day must post nothing and leave the activity open; tapping day 10
        // posts the selection and closes the page.
        tap(11);
        assertTrue(caller.events.isEmpty());
        assertFalse(activity.isFinishing());
        tap(10);
        CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent event =
                (CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent) caller.events.get(0);
        assertEquals("20300310 evt-1", CtripCalendarUtil.calendar2yyyyMMdd(event.mResultCalendar) + " " + event.mEventId);
        assertEquals("evt-1", event.ctripCalendarModel.getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabChangeAndConfirmGoToTheCaller() {
        // With confirm type BOTH, picking a day does not post by itself; only the confirm button
        // sends the result.
        FragmentActivity activity = open(model()
                .setConfirmSelectedType(CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH).build());
        // Tapping the "back" tab posts index 1 along with the fragment itself.
        find(page.getView(), TextView.class, "back", null).performClick();
        CRNSingleCanlendarFragment.OnCalendarTabSelectedEvent tab =
                (CRNSingleCanlendarFragment.OnCalendarTabSelectedEvent) caller.events.get(0);
        assertEquals(1, tab.selectedIndex);
        assertSame(page, tab.fragment);

        tap(14);
        // The count stays at 1, the tab event, which shows the tap on day 14 posted nothing.
        assertEquals(1, caller.events.size());
        activity.findViewById(ctrip.android.calendar.R.id.calendar_confirm_btn).performClick();
        CRNIntervalCanlendarFragment.CtripCalendarConfirmSelectSelectEvent confirm =
                (CRNIntervalCanlendarFragment.CtripCalendarConfirmSelectSelectEvent) caller.events.get(1);
        assertEquals("20300314", CtripCalendarUtil.calendar2yyyyMMdd(confirm.leftSelectDate));
        assertEquals("evt-1", confirm.ctripCalendarModel.getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void busRefreshesUpdatesConfirmAndDismisses() {
        FragmentActivity activity = open(model()
                .setConfirmSelectedType(CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH).build());
        HashMap<String, Object> dayConfig = new HashMap<>();
        dayConfig.put("20300310", config("199", false));
        // A newly posted model replaces all day settings, so day 12's price and day 13's colour
        // are cleared, not kept.
        CtripEventBus.post(new CtripCalendarModel.Builder().setMinDate(day(1)).setMaxDate(day(31))
                .setDayConfig(dayConfig).build());
        assertEquals("199", cell(10).getPrice());
        assertEquals("", cell(12).getPrice());
        assertEquals(0, cell(13).getDateColor());

        CRNIntervalCanlendarFragment.ConfirmTopInfoEvent info = new CRNIntervalCanlendarFragment.ConfirmTopInfoEvent();
        info.value3 = "199";
        info.describe = "tax incl.";
        CtripEventBus.post(info);
        // The confirm button shows value3 and describe joined by a newline.
        assertEquals("199\ntax incl.", ((TextView) activity.findViewById(ctrip.android.calendar.R.id.calendar_confirm_btn)).getText().toString());

        CtripEventBus.post(new CRNIntervalCanlendarFragment.DismissCalendarModelEvent());
        assertTrue(activity.isFinishing());
        // The controller is cleared after destroying, so tearDown does not destroy it a second
        // time.
        controller.pause().stop().destroy();
        controller = null;
        // Expects the close event to be the last one posted once the activity is destroyed.
        assertTrue(caller.events.get(caller.events.size() - 1) instanceof CRNIntervalCanlendarFragment.CalendarCloseEvent);
    }
}
