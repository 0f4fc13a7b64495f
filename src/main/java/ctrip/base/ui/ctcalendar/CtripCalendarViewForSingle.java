/*
 * Drives a one-day pick. prepareData copies the model's selected day into mSelectedDate, and
 * setValue hands that day with the model's min and max to each week row. onDateSelected replaces
 * the day after checking it with the same disable rule the rows draw with. mCalendarModel may be
 * null, so every read of it is null-checked and falls back to no limit or empty text. A tip set
 * before the tip view exists is kept in mTipText and applied by initView, and confirming closes
 * the activity only once a day is chosen.
 */
package ctrip.base.ui.ctcalendar;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmUpdateInfo;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The single-date calendar page. A tap on an enabled day selects it; without a confirm area the
 * single-select listener hears it at once, with one the confirm button hands it over. The model's
 * tab titles show as tabs above the weekdays.
 */
public class CtripCalendarViewForSingle extends CtripCalendarViewBase {
    /**
     * The chosen day, null until the model or a tap sets it; onDateSelected swaps in a clone
     * instead of changing the object the rows were given.
     */
    protected Calendar mSelectedDate;
    private OnCalendarSingleSelectDateModelListener mSingleSelectListener;
    private String mTipText;
    /**
     * Index of the highlighted tab; starts at 0, so the first tab is highlighted as soon as the
     * tabs are built.
     */
    private int mSelectedTabIndex;

    /**
     * A null model gives a null bound, which dayBeforeOtherByDay treats as no limit, so no day is
     * disabled by it.
     */
    private Calendar minDate() {
        return mCalendarModel != null ? mCalendarModel.getmMinDate() : null;
    }

    private Calendar maxDate() {
        return mCalendarModel != null ? mCalendarModel.getmMaxDate() : null;
    }

    @Override
    protected void prepareData() {
        super.prepareData();
        if (mCalendarModel != null) {
            mSelectedDate = mCalendarModel.getmSelectedDate();
        }
    }

    @Override
    protected CtripWeekViewBase getCtripWeekView() {
        // Without an attached activity there is no context to build a row with, so null is
        // returned.
        if (getActivity() != null) {
            return new CtripWeekViewBase(getActivity(), mCalendarTheme, mIsShowFourLines, mIsDefaultDisable, this);
        }
        return null;
    }

    @Override
    protected void setValue(CtripWeekViewBase weekView) {
        // Rows get the same bounds the page uses in onDateSelected, so a day drawn as disabled is
        // also refused on tap.
        weekView.initSingleValue(minDate(), maxDate(), mSelectedDate);
    }

    @Override
    protected void initView() {
        mTitleView.setOnTitleClickListener(new CtripTitleView.SimpleTitleClickListener() {
            @Override
            public void onLogoClick(View view) {
                onViewCalendarCloseButtonClick();
            }
        });
        String title = mCalendarModel != null ? mCalendarModel.getmTitleText() : null;
        // An empty or missing title falls back to a fixed default text; a null subtitle becomes an
        // empty one.
        mTitleView.setTitleText(TextUtils.isEmpty(title) ? "\u9009\u62e9\u65e5\u671f" : title);
        mTitleView.setSubTitleText(mCalendarModel != null && mCalendarModel.getSubTitleText() != null
                ? mCalendarModel.getSubTitleText() : "");
        // Applies a tip stored by setTipText before the tip view existed.
        setTipText(mTipText);
        ArrayList<String> tabs = mCalendarModel != null ? mCalendarModel.getTabTitles() : null;
        if (tabs != null && !tabs.isEmpty()) {
            mTabLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tabs.size(); i++) {
                final int index = i;
                TextView tab = new TextView(getActivity());
                tab.setText(tabs.get(i));
                tab.setGravity(Gravity.CENTER);
                int pad = DeviceUtil.getPixelFromDip(10);
                tab.setPadding(pad, pad, pad, pad);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTabSelected(index);
                    }
                });
                // Width 0 with weight 1 splits the row equally, so three tabs each take a third of
                // it.
                mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            // Colors the tabs once so the starting index is visible before any tap.
            updateTabs();
        }
        scrollToSelectedDate(mSelectedDate, minDate());
    }

    /**
     * Casts each child to TextView, which holds as long as only initView adds children to
     * mTabLayout.
     */
    private void updateTabs() {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            ((TextView) mTabLayout.getChildAt(i)).setTextColor(i == mSelectedTabIndex ? mCalendarTheme : 0xFF666666);
        }
    }

    /**
     * Only records the index and recolors the tabs; no date data changes here.
     */
    protected void onTabSelected(int index) {
        mSelectedTabIndex = index;
        updateTabs();
    }

    /**
     * The text is stored even when the view is not built yet; a null or empty tip hides the view.
     */
    public void setTipText(String tip) {
        mTipText = tip;
        if (mTipView != null) {
            mTipView.setText(tip);
            mTipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        }
    }

    public void setCalendarSingleSelectDateModelListener(OnCalendarSingleSelectDateModelListener listener) {
        mSingleSelectListener = listener;
    }

    /** Takes a new model (its tip and day settings) and redraws the days. */
    public void refreshCalendarData(CtripCalendarModel model) {
        mCalendarModel = model;
        // The tip changes only when the new model carries a non-empty one; otherwise the earlier
        // tip stays.
        if (model != null && !TextUtils.isEmpty(model.getTipsMessage())) {
            setTipText(model.getTipsMessage());
        }
        // Redraws the rows so they pick up the new model's day data.
        requestAdapterDataChange();
    }

    @Override
    void addBottomConfirmView() {
        super.addBottomConfirmView();
        // The button stays unclickable until a day is chosen; a day already set in the model
        // counts.
        setComfimBtnClickAble(mSelectedDate != null);
    }

    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel model) {
        // A blank cell or grayed day is ignored, so neither the selection nor the listener
        // changes.
        if (CtripWeekViewBase.isDayDisable(model, minDate(), maxDate(), mIsDefaultDisable)) {
            return;
        }
        // Cloned so later changes to the cell's Calendar cannot move the selection.
        mSelectedDate = (Calendar) model.getCalendar().clone();
        // Requests a redraw so the fill moves to the newly chosen day.
        requestAdapterDataChange();
        super.onDateSelected(model);
        // With a confirm area the day is only shown and the button enabled; the listener is not
        // called, the confirm callback carries the day instead.
        if (confirmSelectedTypeEnum != null) {
            CtripCalendarSelectModel selectModel = new CtripCalendarSelectModel();
            selectModel.leftSelectDate = mSelectedDate;
            updateConfirmSelectedDateShow(selectModel);
            setComfimBtnClickAble(true);
            return;
        }
        // Without a confirm area the listener hears at once, with the day's fixed holiday name or
        // null.
        if (mSingleSelectListener != null) {
            CtripCalendarSingleSelectModel selectModel = new CtripCalendarSingleSelectModel();
            selectModel.selectedDate = mSelectedDate;
            selectModel.holidayName = CtripHolidayUtil.getHolidayName(mSelectedDate);
            mSingleSelectListener.onCalendarSingleSelectedDateModel(selectModel);
        }
    }

    @Override
    void onConfirmButtonClick() {
        super.onConfirmButtonClick();
        // The callback fires even with no day chosen (date and holiday name both null); the
        // activity is closed only when a day exists.
        CtripCalendarConfirmSelectModel model = new CtripCalendarConfirmSelectModel();
        model.leftSelectDate = mSelectedDate;
        model.leftHolidayName = CtripHolidayUtil.getHolidayName(mSelectedDate);
        onConfirmButtonClickCallBack(model);
        if (mSelectedDate != null) {
            onConfirmButtonClickFinishActivity();
        }
    }

    public boolean isFromH5View() {
        return mCalendarModel != null && mCalendarModel.isFromH5View();
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The confirm button shows value3 (or the default text) with describe under it. */
    public void updateConfirmBtnData(CalendarConfirmUpdateInfo info) {
        // Nothing happens before the button exists or without info.
        if (info == null || mConfirmBtn == null) {
            return;
        }
        String text = TextUtils.isEmpty(info.value3) ? getString(R.string.calendar_confirm) : info.value3;
        // Example: an empty value3 with describe set gives the default confirm text, a line break,
        // then describe.
        if (!TextUtils.isEmpty(info.describe)) {
            text += "\n" + info.describe;
        }
        mConfirmBtn.setText(text);
    }
}
