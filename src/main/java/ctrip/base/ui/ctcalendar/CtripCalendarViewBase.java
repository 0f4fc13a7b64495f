/*
 * Builds a fragment that turns a CtripCalendarModel into a scrolling list of months, each a title
 * row followed by seven-cell week rows, and leaves selection behaviour to subclasses through
 * hooks. onCreateView runs in a fixed order: it reads the arguments or the activity extras,
 * prepareData copies the model settings into fields, and loadData fills allDates and mRows. Only
 * then is the layout inflated, followed by initView, the confirm area and the time picker. The
 * adapter draws from mRows and asks subclasses for week views and setValue. Taps reach subclasses
 * through onWeekDayClick and onDateSelected.
 */
package ctrip.base.ui.ctcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.timepicker.CalendarTimeSelectHolderView;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectCallbackData;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarV2ThemeUtil;
import ctrip.base.ui.ctcalendar.view.CalendarCustomListView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A calendar page: title, weekday header, a scrolling list of months as week rows, an optional
 * time picker and a bottom confirm area. Its CtripCalendarModel comes from the fragment arguments
 * (or the activity's extras) under "key_CtripCalendarModel". Subclasses supply the week view and
 * what a tap does.
 */
public abstract class CtripCalendarViewBase extends Fragment {

    /**
     * The base class only stores a listener through setCalendarIntervalSelectListener; its own
     * onLeftDateSelected and onRightDataSelected hooks are empty, so invoking the listener is up
     * to subclasses.
     */
    public interface OnCalendarIntervalSelectListener {
        void onLeftDateSelected(CtripCalendarSelectModel model);

        void onRightDataSelected(CtripCalendarSelectModel model);
    }

    public interface OnCalendarSingleSelectDateModelListener {
        void onCalendarSingleSelectedDateModel(CtripCalendarSingleSelectModel model);
    }

    /**
     * Fragment arguments, or the host activity's intent extras when there are none; may stay null.
     */
    protected Bundle mExtraData;
    protected boolean isUnSelectedClose;
    protected boolean bIsLeft = true;
    protected String bizType;
    protected OnCalendarIntervalSelectListener calendarIntervalSelectListener;
    protected CalendarTimeSelectHolderView timeSelectHolderView;
    protected CalendarTimeSelectConfig initTimeSelectConfig;
    protected CtripCalendarModel.ConfirmSelectedTypeEnum confirmSelectedTypeEnum;
    protected CalendarCustomListView mListView;
    protected Calendar currentSlidPressDate;
    protected View mContent;
    protected View mPartProcessLayout;
    /**
     * The week row last tapped or long-pressed, set before the date hooks run so they can read it.
     */
    protected View currenTouchView;
    protected int mCalendarTheme = CtripCalendarV2ThemeUtil.ROYAL_BLUE_THEMECOLOR;
    protected boolean mIsShowFourLines;
    protected boolean mIsDefaultDisable;
    protected CtripCalendarModel mCalendarModel;
    protected CtripTitleView mTitleView;
    protected boolean isSupportSlidingSelection;
    protected int nTotalMonth;
    /** One list per month: its cells, blanks first, as CalendarSelectViewHelper.getMonthDays gives them. */
    protected ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates = new ArrayList<>();
    protected TextView mTipView;
    protected LinearLayout mTabLayout;
    protected TextView mConfirmBtn;
    protected TextView mSelectedDateView;
    private View mBottomContainer;
    private FrameLayout mCoverLayout;
    /**
     * The most recent toast; each showSinglePopupWindow call replaces it.
     */
    private CalendarToastPopupWindow mSinglePopupWindow;
    /** Month titles (String) and week rows (seven cells). */
    private final ArrayList<Object> mRows = new ArrayList<>();

    /**
     * Two view types keep recycling apart, so title rows reuse TextViews and week rows reuse week
     * views. isEnabled returns false for every row, which turns off the list's own item clicks and
     * highlight; taps are left to the week views themselves.
     */
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // getViewTypeCount returns 2, so these types must stay 0 and 1.
            return mRows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = mRows.get(position);
            if (row instanceof String) {
                // A recycled view is reused only if it is a TextView; padding, gravity and colour
                // are reapplied either way.
                TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                int pad = DeviceUtil.getPixelFromDip(10);
                title.setPadding(pad, pad, pad, pad);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(0xFF333333);
                title.setText((String) row);
                return title;
            }
            // If the subclass returns null, a plain View fills the slot. That View fails the
            // instanceof check when it comes back as convertView, so the subclass is asked again
            // next time.
            CtripWeekViewBase week = convertView instanceof CtripWeekViewBase ? (CtripWeekViewBase) convertView : getCtripWeekView();
            if (week == null) {
                return new View(parent.getContext());
            }
            // Order matters: the row's cells are set first, then setValue applies the page's
            // selection, then invalidate redraws with both.
            week.setDayNumbers((ArrayList<CalendarSelectViewHelper.CalendarModel>) row);
            setValue(week);
            week.invalidate();
            return week;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments win over activity extras; with neither, mExtraData stays null and prepareData
        // finds no model.
        mExtraData = getArguments();
        if (mExtraData == null && getActivity() != null) {
            mExtraData = getActivity().getIntent().getExtras();
        }
        // prepareData must come before loadData, because loadData reads mCalendarModel and
        // nTotalMonth as prepareData leaves them. Both run before the adapter is attached, so rows
        // exist when it first asks.
        prepareData();
        loadData();
        mContent = inflater.inflate(R.layout.common_calendar_base_layout, container, false);
        mTitleView = mContent.findViewById(R.id.calendar_title_view);
        mTipView = mContent.findViewById(R.id.calendar_tip_tv);
        mTabLayout = mContent.findViewById(R.id.calendar_tab_layout);
        mPartProcessLayout = mContent.findViewById(R.id.calendar_part_process_layout);
        mListView = mContent.findViewById(R.id.calendar_list_view);
        mCoverLayout = mContent.findViewById(R.id.calendar_cover_layout);
        mBottomContainer = mContent.findViewById(R.id.calendar_bottom_container);
        mSelectedDateView = mContent.findViewById(R.id.calendar_bottom_selected_tv);
        mConfirmBtn = mContent.findViewById(R.id.calendar_confirm_btn);
        LinearLayout weekHeader = mContent.findViewById(R.id.calendar_week_header);
        // getMonthDays lays cells out Sunday-first, so the header lines up with the columns only
        // if this array also starts with Sunday; each name gets an equal-weight column.
        for (String name : getResources().getStringArray(R.array.calendar_week_names)) {
            TextView tv = new TextView(getActivity());
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            weekHeader.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on each change into touch scrolling or flinging, not when scrolling stops;
                // onScrollCalendar is empty here.
                if (scrollState != SCROLL_STATE_IDLE) {
                    onScrollCalendar();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        // initView runs once the views are found and the adapter is set, but before the confirm
        // area and time picker are added.
        initView();
        addBottomConfirmView();
        addCoverFloatView();
        return mContent;
    }

    /** Reads the page settings from the model (an already-set mCalendarModel wins). */
    protected void prepareData() {
        // A model that is already assigned is kept; the extras are read only when it is null.
        if (mCalendarModel == null && mExtraData != null) {
            mCalendarModel = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
        }
        // Without a model every copied field keeps its default, so loadData shows 12 months
        // starting at the current month.
        if (mCalendarModel == null) {
            return;
        }
        confirmSelectedTypeEnum = mCalendarModel.getConfirmSelectedType();
        isSupportSlidingSelection = mCalendarModel.isSupportSlidingSelection();
        isUnSelectedClose = mCalendarModel.isUnSelectedClose();
        bizType = mCalendarModel.getBizType();
        mIsShowFourLines = mCalendarModel.isShowFourLines();
        mIsDefaultDisable = mCalendarModel.getIsDefaultDisable();
        initTimeSelectConfig = mCalendarModel.getTimeSelectConfig();
        nTotalMonth = mCalendarModel.getnTotalMonth();
    }

    /**
     * Builds the months from the model's min date to its max date (without a max: nTotalMonth
     * months, else 12), each as a title row and its week rows.
     */
    protected void loadData() {
        // Both lists are cleared, so a second call rebuilds them instead of appending.
        allDates.clear();
        mRows.clear();
        Calendar min = mCalendarModel != null ? mCalendarModel.getmMinDate() : null;
        Calendar max = mCalendarModel != null ? mCalendarModel.getmMaxDate() : null;
        if (min == null) {
            min = Calendar.getInstance();
        }
        // Months are counted as year*12+month. March 2024 is 2024*12+2 = 24290, and with max in
        // May 2024 (24292) the count is 24292-24290+1 = 3.
        int first = min.get(Calendar.YEAR) * 12 + min.get(Calendar.MONTH);
        int count = max != null ? max.get(Calendar.YEAR) * 12 + max.get(Calendar.MONTH) - first + 1
                : nTotalMonth > 0 ? nTotalMonth : 12;
        for (int i = 0; i < count; i++) {
            // Turning an index back into a date: 24291 gives year 24291/12 = 2024 and month
            // 24291%12 = 3 (April), shown as month+1 in the title.
            int year = (first + i) / 12;
            int month = (first + i) % 12;
            ArrayList<CalendarSelectViewHelper.CalendarModel> days = CalendarSelectViewHelper.getMonthDays(year, month);
            allDates.add(days);
            // The title formats the year and the 1-based month with Locale.US digits.
            mRows.add(String.format(Locale.US, "%d\u5e74%d\u6708", year, month + 1));
            // Cells are cut into slices of seven, and the last slice is padded with blank cells so
            // every week row has exactly seven. For example, 3 leading blanks plus 31 days make 34
            // cells: four full rows and a fifth row of 6, padded to 7.
            for (int k = 0; k < days.size(); k += 7) {
                // The subList is copied into a new list, so padding the week does not add cells to
                // days, which is the list held in allDates.
                ArrayList<CalendarSelectViewHelper.CalendarModel> week = new ArrayList<>(days.subList(k, Math.min(k + 7, days.size())));
                while (week.size() < 7) {
                    week.add(new CalendarSelectViewHelper.CalendarModel(null));
                }
                mRows.add(week);
            }
        }
    }

    /**
     * May return null; getView then shows an empty view for that row.
     */
    protected abstract CtripWeekViewBase getCtripWeekView();

    /** Hands the page's selection to a week row before it is shown. */
    protected abstract void setValue(CtripWeekViewBase weekView);

    protected void initView() {
    }

    /**
     * Records the touched row before the hook runs, so onDateSelected can read currenTouchView.
     */
    void onWeekDayClick(CtripWeekViewBase weekView, CalendarSelectViewHelper.CalendarModel model) {
        currenTouchView = weekView;
        onDateSelected(model);
    }

    void onWeekDayLongClick(CtripWeekViewBase weekView, CalendarSelectViewHelper.CalendarModel model) {
        currenTouchView = weekView;
        onDateSelectedLong(model);
    }

    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel model) {
    }

    /**
     * By default a long press only rebinds every row with the current selection.
     */
    protected void onDateSelectedLong(CalendarSelectViewHelper.CalendarModel model) {
        requestAdapterDataChange();
    }

    protected void onScrollCalendar() {
    }

    public void setCalendarIntervalSelectListener(OnCalendarIntervalSelectListener listener) {
        calendarIntervalSelectListener = listener;
    }

    protected void onLeftDateSelected(CtripCalendarSelectModel model) {
    }

    protected void onRightDataSelected(CtripCalendarSelectModel model) {
    }

    /**
     * These wrappers keep the bottom date text current; an override that skips super loses that
     * update.
     */
    protected void onLeftDateSelectedPrivate(CtripCalendarSelectModel model) {
        updateConfirmSelectedDateShow(model);
    }

    protected void onRightDateSelectedPrivate(CtripCalendarSelectModel model) {
        updateConfirmSelectedDateShow(model);
    }

    /** The bottom area shows the picked dates, "yyyy-MM-dd" or "yyyy-MM-dd - yyyy-MM-dd". */
    protected void updateConfirmSelectedDateShow(CtripCalendarSelectModel model) {
        // Does nothing before the view exists or with a null model. For example, left 2024-03-05
        // and right 2024-03-09 give "2024-03-05 - 2024-03-09". A null left date with a right date
        // gives text starting with " - ".
        if (mSelectedDateView == null || model == null) {
            return;
        }
        String text = format(model.leftSelectDate);
        if (model.rightSelectDate != null) {
            text += " - " + format(model.rightSelectDate);
        }
        mSelectedDateView.setText(text);
    }

    private static String format(Calendar c) {
        if (c == null) {
            return "";
        }
        // Calendar months are 0-based, hence the +1; %04d zero-pads years below 1000.
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    /** The confirm area is shown only when the model names a ConfirmSelectedTypeEnum. */
    void addBottomConfirmView() {
        // Runs after initView. A null type hides the whole bottom container, which also makes
        // getBottomViewContainerHeight return 0.
        if (confirmSelectedTypeEnum == null) {
            mBottomContainer.setVisibility(View.GONE);
            return;
        }
        mBottomContainer.setVisibility(View.VISIBLE);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirmButtonClick is empty here.
                onConfirmButtonClick();
            }
        });
    }

    /** Adds the time picker when the model carries a time-select config. */
    void addCoverFloatView() {
        // The picker is added at most once per fragment instance, and only while the fragment is
        // attached to an activity.
        if (initTimeSelectConfig != null && timeSelectHolderView == null && getActivity() != null) {
            timeSelectHolderView = new CalendarTimeSelectHolderView(getActivity());
            mCoverLayout.addView(timeSelectHolderView);
        }
    }

    protected void updateTimeSelectData(CalendarTimeSelectConfig config) {
        // Does nothing when no picker was added.
        if (timeSelectHolderView != null) {
            timeSelectHolderView.setData(config);
        }
    }

    protected void closeExtendTimeSelecView() {
        if (timeSelectHolderView != null) {
            timeSelectHolderView.closeExtend();
        }
    }

    protected void onCalendarTimeSelectConfimClickCallback(CalendarTimeSelectCallbackData data) {
    }

    protected void onCalendarTimeSelectTimePickChangedCallback(CalendarTimeSelectCallbackData data) {
    }

    protected int getBottomViewContainerHeight() {
        // Uses the laid-out height, so it is 0 before the first layout even when the container is
        // visible.
        return mBottomContainer != null && mBottomContainer.getVisibility() == View.VISIBLE
                ? mBottomContainer.getHeight() : 0;
    }

    protected void setComfimBtnClickAble(boolean clickAble) {
        if (mConfirmBtn != null) {
            mConfirmBtn.setEnabled(clickAble);
            // A disabled button is also dimmed to 40% opacity.
            mConfirmBtn.setAlpha(clickAble ? 1f : 0.4f);
        }
    }

    void onConfirmButtonClick() {
    }

    protected void onConfirmButtonClickCallBack(CtripCalendarConfirmSelectModel model) {
    }

    /**
     * When the fragment is detached there is no activity to finish, and nothing happens.
     */
    protected void onConfirmButtonClickFinishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void onViewCalendarCloseButtonClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Redraws every row with the page's current selection. */
    protected void requestAdapterDataChange() {
        // Makes the list rebind its visible rows through getView, so setValue runs again with the
        // current selection.
        mAdapter.notifyDataSetChanged();
    }

    /** Repaints the visible rows as they are. */
    protected void refreshListView() {
        if (mListView != null) {
            // Only the attached children are invalidated; rows scrolled out of view get setValue
            // again when they are next bound.
            for (int i = 0; i < mListView.getChildCount(); i++) {
                mListView.getChildAt(i).invalidate();
            }
        }
    }

    /**
     * Scans every cell of every week row in order and returns the first row index holding the same
     * day. Title rows are skipped because they are Strings. Blank cells pass their null calendar
     * to calendarsIsSameDay as it is.
     */
    private int findRow(Calendar day) {
        if (day == null) {
            return -1;
        }
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i) instanceof ArrayList) {
                for (Object m : (ArrayList<?>) mRows.get(i)) {
                    if (CtripCalendarUtil.calendarsIsSameDay(((CalendarSelectViewHelper.CalendarModel) m).getCalendar(), day)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    protected void scrollToDayInternal(Calendar day) {
        int row = findRow(day);
        if (row >= 0 && mListView != null) {
            // Moves the list so that this week row is the one selected.
            mListView.setSelection(row);
        }
    }

    /** Scrolls to the selected day's week, or to the min day's when the selection is not shown. */
    protected void scrollToSelectedDate(Calendar selected, Calendar min) {
        // A day that is null or not in the list falls back to min; if min is not in the list
        // either, nothing scrolls.
        scrollToDayInternal(findRow(selected) >= 0 ? selected : min);
    }

    /** A short toast in the middle of the page, gone after two seconds. */
    protected void showSinglePopupWindow(Activity activity, String text) {
        if (activity == null || mContent == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Any toast still showing is dismissed first, so only one is up at a time.
        if (mSinglePopupWindow != null && mSinglePopupWindow.isShowing()) {
            mSinglePopupWindow.dismiss();
        }
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.drawable.common_calendar_toast_bg);
        int pad = DeviceUtil.getPixelFromDip(12);
        tv.setPadding(pad, pad, pad, pad);
        // The window measures the text view in its constructor, before it is shown at the centre.
        final CalendarToastPopupWindow window = new CalendarToastPopupWindow(activity, tv);
        mSinglePopupWindow = window;
        window.showAtLocation(mContent, Gravity.CENTER, 0, 0);
        // The timer captures this window rather than the field, so an older timer cannot close a
        // newer toast early.
        mContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        }, 2000);
    }

    /**
     * A new map is returned on each call, so callers may add to it freely.
     */
    protected Map<String, Object> getLogMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("biztype", bizType);
        return map;
    }

    protected void onSelectedLog(String type) {
        Map<String, Object> map = getLogMap();
        map.put("type", type);
        // Each selection trace carries biztype plus the given type.
        UBTLogUtil.logTrace("c_platform_calendar_select", map);
    }

    @Override
    public void onDestroy() {
        // The toast is dismissed here so its window does not outlive the fragment.
        if (mSinglePopupWindow != null && mSinglePopupWindow.isShowing()) {
            mSinglePopupWindow.dismiss();
        }
        super.onDestroy();
    }
}
