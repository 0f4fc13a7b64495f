/*
 * A date-range calendar screen where the user picks a start ("left") date and an end ("right")
 * date, by tapping cells or, when sliding selection is on, by dragging either end of the range.
 * prepareData loads the limits, preset dates and labels from a CtripCalendarModel, setValue pushes
 * them into each week row, and onDateSelected or the list touch listener then update mSelectedDate
 * and mReturnSelectedDate. Each change goes to the interval listener and the overridable hooks,
 * then triggers an adapter refresh and popup tips drawn above the touched cell. The confirm
 * button, an optional time picker and the scheduled activity finish all key off whether one or
 * both dates are set.
 */
package ctrip.base.ui.ctcalendar;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.model.CtripCalendarSelectedLableModel;
import ctrip.base.ui.ctcalendar.model.CtripCalendarSlideChangeModel;
import ctrip.base.ui.ctcalendar.timepicker.CalendarTimeSelectHolderView;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectCallbackData;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.view.CalendarCustomListView;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Range-selecting calendar view. Its state lives in mSelectedDate, the start, and
 * mReturnSelectedDate, the end, which stays null while only a start is chosen; bIsLeft, from the
 * base class, decides whether the next tap sets a new start or the end.
 */
public class CtripCalendarViewForInterval extends CtripCalendarViewBase {
    /**
     * Limits the drag trace log to one entry per gesture; onAllTouchCancle clears it.
     */
    private boolean hasSlidTouchForLog;
    /**
     * One-shot flag: while a full preset range exists, the first tap after the current end extends
     * that range instead of starting a new one. It is cleared by the first accepted tap, and by
     * prepareData when either preset date is missing.
     */
    private boolean isSecondCanReselect;
    /**
     * Delay passed to ThreadUtils.runOnUiThread before the activity finishes once a right-side tip
     * is set.
     */
    private int mDismissDelayTime;
    protected String mLeftLable;
    private String mLeftSelectedLable;
    protected String mLeftToast;
    protected String mLine4LeftLable;
    protected String mLine4RightLable;
    protected String mRightLable;
    private String mRightSelectedLable;
    protected String mRightToast;
    private String mSomeSelectedLabel;
    protected String mSubTitleStr;
    protected String mTitleStr;
    CalendarToastPopupWindow popupWindow;
    private int selectedCountMax;
    private String selectedCountMaxToast;
    private CalendarToastPopupWindow slideTopToastPopupWindow;
    CalendarToastPopupWindow trianglePopupWindow;
    /**
     * Bottom offset for the left toast, stored by setSelectTips; only values above zero are used
     * by getLeftToastBottomDistance.
     */
    private int mToastBottomDistance;
    private String mText = "";
    protected String mClassName = "";
    protected Calendar mMinDate = null;
    protected Calendar mMaxDate = null;
    protected Calendar mBackMinDate = null;
    protected Calendar mBackMaxDate = null;
    protected Calendar mSelectedDate = null;
    protected Calendar mReturnSelectedDate = null;
    /**
     * Snapshots of the range taken at each drag event, so the next event can tell whether the
     * range really changed.
     */
    private Calendar mLastSelectedDate = null;
    private Calendar mLastReturnSelectedDate = null;
    /**
     * When false, start and end must be different days, and a slide back onto the other end does
     * not collapse the range.
     */
    protected boolean bCanChooseSameDay = true;
    /**
     * Day count added to a new start to form mBackMaxDate; with the default 100 and a start of Jan
     * 1, mBackMaxDate is Apr 11.
     */
    protected int nDelayOffset = 100;
    /**
     * Set to false once a right-side tip schedules the finish, so taps made in the remaining delay
     * are ignored.
     */
    protected boolean mCanSelectDate = true;
    /**
     * Side of the last tap-made selection, read by showSelectTips to find the cell that should
     * carry the tip; null until the first tap.
     */
    private Boolean lastSelectedIsLeft = null;
    private CtripTitleView.SimpleTitleClickListener mTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View view) {
            // The logo acts as the close button of the calendar.
            onViewCalendarCloseButtonClick();
        }

        @Override
        public void onButtonClick(View view) {
        }
    };

    /**
     * Reports a new start date in a fixed order: external listener, overridable hook, then the
     * time picker update with isFromUser true.
     */
    private void callbackLeftSelected(final CtripCalendarSelectModel selectModel) {
        if (calendarIntervalSelectListener != null) {
            calendarIntervalSelectListener.onLeftDateSelected(selectModel);
        }
        onLeftDateSelected(selectModel);
        updateTimeSelectViewWhenDateSelected(true);
    }

    private void callbackRightSelected(final CtripCalendarSelectModel selectModel) {
        if (calendarIntervalSelectListener != null) {
            calendarIntervalSelectListener.onRightDataSelected(selectModel);
        }
        onRightDataSelected(selectModel);
        updateTimeSelectViewWhenDateSelected(true);
    }

    private void dismissSlideTopToast() {
        if (slideTopToastPopupWindow != null && slideTopToastPopupWindow.isShowing()) {
            slideTopToastPopupWindow.dismiss();
        }
    }

    /**
     * Writes one drag trace per gesture, tagged "from" or "to" by the side being dragged; with a
     * null side the type key is left out.
     */
    private void dragLog(Boolean slideFromLeft) {
        if (!hasSlidTouchForLog) {
            hasSlidTouchForLog = true;
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("biztype", bizType);
            if (slideFromLeft != null) {
                logMap.put("type", slideFromLeft ? "from" : "to");
            }
            UBTLogUtil.logTrace("c_platform_calendar_drag", logMap);
        }
    }

    private ViewGroup getContentView() {
        if (getActivity() != null) {
            return getActivity().findViewById(android.R.id.content);
        }
        return null;
    }

    /**
     * Picks the left toast's distance from the bottom. No content view gives 0, a time picker
     * gives half the screen height, then a stored distance above zero, and otherwise 50dp plus the
     * bottom container height.
     */
    private int getLeftToastBottomDistance() {
        if (getContentView() == null) {
            return 0;
        }
        if (timeSelectHolderView != null) {
            return DeviceUtil.getScreenHeight() / 2;
        }
        if (mToastBottomDistance > 0) {
            return mToastBottomDistance;
        }
        return DeviceUtil.getPixelFromDip(50.0f) + getBottomViewContainerHeight();
    }

    /**
     * Caps a dragged range at selectedCountMax days by moving the end the user did not drag. The
     * cap is off when the drag side is unknown, the max is zero or less, or there is no toast
     * text. For example, with a max of 7 and a start on the 10th, an end too far away is reset to
     * the 16th, so the inclusive range covers 7 days. A lenient Calendar carries an out-of-month
     * DATE into the next or previous month. Returns true when the cap was applied.
     */
    private boolean selectedCountMaxlimit(Boolean slideFromLeft, Calendar selectedDate) {
        if (slideFromLeft == null || selectedCountMax <= 0 ||
                TextUtils.isEmpty(selectedCountMaxToast)) {
            return false;
        }

        int dayCount = Math.abs(slideFromLeft ?
                CalendarDayUtil.daysBetween(selectedDate, mReturnSelectedDate) :
                CalendarDayUtil.daysBetween(mSelectedDate, selectedDate));
        if (dayCount > selectedCountMax) {
            if (slideFromLeft) {
                // Dragging the start: keep the end and pull the start to selectedCountMax - 1 days
                // before it.
                Calendar maxDate = (Calendar) mReturnSelectedDate.clone();
                maxDate.set(Calendar.DATE, mReturnSelectedDate.get(Calendar.DATE) - (selectedCountMax - 1));
                mSelectedDate = maxDate;
            } else {
                Calendar maxDate = (Calendar) mSelectedDate.clone();
                maxDate.set(Calendar.DATE, mSelectedDate.get(Calendar.DATE) + (selectedCountMax - 1));
                mReturnSelectedDate = maxDate;
            }

            return true;
        }
        return false;
    }

    /**
     * Makes c the new start and drops any end. The earliest allowed end, mBackMinDate, becomes c,
     * or the day after c when same-day ranges are off, and bIsLeft is cleared so the next tap
     * picks the end. With isFirst, as called from prepareData, the date is stored without
     * callbacks, logging or confirm-button changes. In BOTH mode the confirm button is enabled,
     * since a lone start can then be confirmed.
     */
    private void setLeftSelectDate(Calendar c, boolean isFirst,
                                   CalendarSelectViewHelper.CalendarModel m) {
        mSelectedDate = (Calendar) c.clone();
        mReturnSelectedDate = null;
        if (nDelayOffset > 0) {
            mBackMaxDate = (Calendar) c.clone();
            mBackMaxDate.add(Calendar.DATE, nDelayOffset);
        }
        mBackMinDate = (Calendar) c.clone();
        bIsLeft = false;
        if (!isFirst) {
            CtripCalendarSelectModel model = new CtripCalendarSelectModel();
            model.ctripCalendarView = this;
            model.leftSelectDate = mSelectedDate;
            model.isLeftDate = true;
            model.leftHolidayName = CtripHolidayUtil.getHolidayName(model.leftSelectDate);
            callbackLeftSelected(model);
            onLeftDateSelectedPrivate(model);
            onSelectedLog("from");
            if (confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH) {
                setComfimBtnClickAble(true);
            } else {
                setComfimBtnClickAble(false);
            }
        }
        if (!bCanChooseSameDay) {
            mBackMinDate.add(Calendar.DATE, 1);
        }
    }

    /**
     * Installs drag handling on the list. The first event that lands on the current start or end
     * fixes which end is dragged, in slideFromLeft. Each later event moves that end, swapping the
     * ends when the drag crosses the other one, until onAllTouchCancle resets the gesture.
     */
    private void setListViewTouchListener() {
        mListView.setOnListViewTouchListener(new CalendarCustomListView.OnListViewTouchListener() {
            // Side being dragged for the current gesture: true is the start, false the end, null
            // means the gesture did not begin on a selected date.
            private Boolean slideFromLeft = null;

            @Override
            public boolean onTouchListener(CalendarSelectViewHelper.CalendarModel m,
                                           CtripWeekViewForInterval v) {
                boolean consumed = false;
                boolean dateDisable = v.isDateDisable(m);
                Calendar d = m.getCalendar();
                if (d == null) {
                    return false;
                }
                if (slideFromLeft == null) {
                    if (mSelectedDate != null &&
                            CtripCalendarUtil.calendarsIsSameDay(mSelectedDate, d)) {
                        slideFromLeft = true;
                    } else if (mReturnSelectedDate != null &&
                            CtripCalendarUtil.calendarsIsSameDay(mReturnSelectedDate, d)) {
                        slideFromLeft = false;
                    }
                }

                // Disabled cells and gestures that did not start on a selected date leave the
                // range unchanged and are not consumed.
                if (!dateDisable && slideFromLeft != null) {
                    if (mSelectedDate != null) {
                        mLastSelectedDate = (Calendar) mSelectedDate.clone();
                    }
                    if (mReturnSelectedDate != null) {
                        mLastReturnSelectedDate = (Calendar) mReturnSelectedDate.clone();
                    }
                    // With a full range, dragging the start works like this: a day before the end
                    // moves the start, the end's own day collapses the range to one day when
                    // allowed, and a day past the end turns the old end into the start and the
                    // touched day into the end, after which the end is being dragged.
                    if (mSelectedDate != null && mReturnSelectedDate != null) {
                        if (slideFromLeft) {
                            if (CtripCalendarUtil.dayBeforeOtherByDay(d, mReturnSelectedDate)) {
                                mSelectedDate = (Calendar) d.clone();
                            } else if (CtripCalendarUtil.calendarsIsSameDay(mReturnSelectedDate,
                                    d)) {
                                if (bCanChooseSameDay) {
                                    mSelectedDate = (Calendar) d.clone();
                                    mReturnSelectedDate = (Calendar) d.clone();
                                    slideFromLeft = true;
                                }
                            } else if (CtripCalendarUtil.dayBeforeOtherByDay(mReturnSelectedDate,
                                    d)) {
                                mSelectedDate = (Calendar) mReturnSelectedDate.clone();
                                mReturnSelectedDate = (Calendar) d.clone();
                                slideFromLeft = false;
                            }
                        } else if (CtripCalendarUtil.dayBeforeOtherByDay(mReturnSelectedDate, d)) {
                            mReturnSelectedDate = (Calendar) d.clone();
                        } else if (CtripCalendarUtil.calendarsIsSameDay(mSelectedDate,
                                d)) {
                            if (bCanChooseSameDay) {
                                mSelectedDate = (Calendar) d.clone();
                                mReturnSelectedDate = (Calendar) d.clone();
                                slideFromLeft = true;
                            }
                        } else if (CtripCalendarUtil.dayBeforeOtherByDay(mSelectedDate,
                                d) && CtripCalendarUtil.dayBeforeOtherByDay(d, mReturnSelectedDate)) {
                            mReturnSelectedDate = (Calendar) d.clone();
                        } else if (CtripCalendarUtil.dayBeforeOtherByDay(d, mSelectedDate)) {
                            mReturnSelectedDate = (Calendar) mSelectedDate.clone();
                            mSelectedDate = (Calendar) d.clone();
                            slideFromLeft = true;
                        }
                    } else if (mSelectedDate != null && mReturnSelectedDate == null) {
                        if (CtripCalendarUtil.dayBeforeOtherByDay(d, mSelectedDate)) {
                            mReturnSelectedDate = (Calendar) mSelectedDate.clone();
                            mSelectedDate = (Calendar) d.clone();
                        } else if (CtripCalendarUtil.calendarsIsSameDay(d,
                                mSelectedDate)) {
                            if (bCanChooseSameDay) {
                                mSelectedDate = (Calendar) d.clone();
                                mReturnSelectedDate = (Calendar) d.clone();
                                slideFromLeft = true;
                            }
                        } else {
                            slideFromLeft = false;
                            mReturnSelectedDate = (Calendar) d.clone();
                        }
                    }
                    currentSlidPressDate = d;
                    // The cap runs after the move, so the range is first moved to the touched day
                    // and then clamped; isNoChange compares the result with the snapshot taken at
                    // the top of this event.
                    boolean isLimit = selectedCountMaxlimit(slideFromLeft, d);
                    boolean isNoChange = CtripCalendarUtil.calendarsIsSameDayOrObject(
                            mLastSelectedDate, mSelectedDate)
                            && CtripCalendarUtil.calendarsIsSameDayOrObject(
                            mLastReturnSelectedDate, mReturnSelectedDate);
                    // When capped, the adapter is refreshed only if the clamped range differs from
                    // the snapshot, the slide toast is replaced by the max-count toast, and the
                    // event is consumed.
                    if (isLimit) {
                        if (!isNoChange) {
                            requestAdapterDataChange();
                        }
                        dismissSlideTopToast();
                        showSinglePopupWindow(getActivity(), selectedCountMaxToast);
                        return true;
                    }
                    // Notifies the slide hook, redraws, logs and moves the day bubble only when
                    // this event changed the range, so dragging within one cell does nothing.
                    if (slideFromLeft != null && !isNoChange) {
                        whenSlideDataChange(slideFromLeft, mSelectedDate, mReturnSelectedDate);
                        requestAdapterDataChange();
                        dragLog(slideFromLeft);
                        showSlideTopToast(m, v);
                    }
                    // With both dates set, the next tap starts a new range from the left.
                    if (mSelectedDate != null && mReturnSelectedDate != null) {
                        bIsLeft = true;
                    }

                    if (slideFromLeft != null) {
                        consumed = true;
                    }
                }
                return consumed;
            }

            @Override
            public void onAllTouchCancle() {
                slideFromLeft = null;
                hasSlidTouchForLog = false;
                mLastSelectedDate = null;
                mLastReturnSelectedDate = null;
                if (currentSlidPressDate != null) {
                    currentSlidPressDate = null;
                    refreshListView();
                }
                dismissSlideTopToast();
            }

            @Override
            public void onSelectedTouchCancle() {
                setComfimBtnClickAble(mReturnSelectedDate != null && mSelectedDate != null);
                CtripCalendarSelectModel model = new CtripCalendarSelectModel();
                model.leftSelectDate = mSelectedDate;
                model.rightSelectDate = mReturnSelectedDate;
                updateConfirmSelectedDateShow(model);
                if (mSelectedDate != null && mReturnSelectedDate == null) {
                    model.isLeftDate = true;
                    callbackLeftSelected(model);
                    return;
                }
                model.isLeftDate = false;
                callbackRightSelected(model);
            }
        });
    }

    /**
     * Stores c as the end and sets bIsLeft so the next tap restarts from the start. With isFirst,
     * as called from prepareData, nothing is reported; otherwise both dates and holiday names go
     * out and the confirm button is enabled.
     */
    private void setRightSelectDate(Calendar c, boolean isFirst,
                                    CalendarSelectViewHelper.CalendarModel m) {
        mReturnSelectedDate = (Calendar) c.clone();
        if (!isFirst) {
            CtripCalendarSelectModel model = new CtripCalendarSelectModel();
            model.ctripCalendarView = this;
            model.leftSelectDate = mSelectedDate;
            model.rightSelectDate = mReturnSelectedDate;
            model.isLeftDate = false;
            model.leftHolidayName = CtripHolidayUtil.getHolidayName(model.leftSelectDate);
            model.rightHolidayName = CtripHolidayUtil.getHolidayName(model.rightSelectDate);
            callbackRightSelected(model);
            onRightDateSelectedPrivate(model);
            onSelectedLog("to");
            setComfimBtnClickAble(true);
            bIsLeft = true;
            return;
        }
        bIsLeft = true;
    }

    /**
     * Shows the bubble with the holiday name and day number above the dragged cell. Both tip
     * popups and the previous bubble are closed first, and animation is off because the bubble is
     * recreated on each range change of a drag.
     */
    private void showSlideTopToast(CalendarSelectViewHelper.CalendarModel model,
                                   CtripWeekViewBase v) {
        dismissToastPopWindow();
        dismissSlideTopToast();
        if (getActivity() == null || mContent == null || v == null ||
                model == null || model.getCalendar() == null) {
            return;
        }

        View mentionView = LayoutInflater.from(getActivity()).inflate(
                R.layout.common_calendar_slide_toast_view, null);
        slideTopToastPopupWindow =
                new CalendarToastPopupWindow(v.getContext(), mentionView);
        slideTopToastPopupWindow.setAnimationStyle(0);
        try {
            String holidayName = CtripHolidayUtil.getHolidayName(model.getCalendar());
            int dayNum = model.getCalendar().get(Calendar.DATE);
            TextView holidayNameTextView = mentionView.findViewById(R.id.calendar_slide_toast_holidayname_tv);
            TextView dayNumberTextView = mentionView.findViewById(R.id.calendar_slide_toast_daynum_tv);
            if (TextUtils.isEmpty(holidayName)) {
                holidayNameTextView.setVisibility(View.GONE);
            } else {
                holidayNameTextView.setVisibility(View.VISIBLE);
                holidayNameTextView.setText(holidayName);
            }
            // A holiday name that is empty hides its TextView, so the bubble shows only the day
            // number.
            dayNumberTextView.setText(dayNum + "");

            v.getLocationOnScreen(new int[2]);
            // The cell's x offset is its index in the week row times the cell width, plus the
            // row's left padding. The bubble is centered on the cell and raised by the cell height
            // plus its own height, less 5dp, so it overlaps the cell slightly.
            int left = v.itemWidth * v.getmDayNumbers().indexOf(model) + mPartProcessLayout.getPaddingLeft();
            slideTopToastPopupWindow.showAsDropDown(
                    v, left - (slideTopToastPopupWindow.mWindowWidth - v.itemWidth) / 2,
                    -(v.itemHeight + slideTopToastPopupWindow.mWindowHeight - DeviceUtil.getPixelFromDip(10.0f) / 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the tip for a tapped cell. A left tip is a larger toast at the bottom center of the
     * content view, while a right tip is a smaller toast with a triangle pointer above the cell.
     * Nothing is shown when the text for that side is empty or no week view is being touched.
     * Earlier tips are always closed first.
     */
    private void showTriangle(CalendarSelectViewHelper.CalendarModel model, boolean isLeft,
                              String leftStr, String rightStr) {
        ViewGroup contentView = getContentView();
        if (contentView == null || getActivity() == null || getResources() == null || mContent == null) {
            return;
        }

        dismissToastPopWindow();
        if (currenTouchView == null) {
            return;
        }
        if (isLeft) {
            if (TextUtils.isEmpty(leftStr)) {
                return;
            }

        } else if (TextUtils.isEmpty(rightStr)) {
            return;
        }

        TextView mentionTipView = new TextView(getContext());
        mentionTipView.setTextColor(Color.WHITE);
        mentionTipView.setBackground(getResources().getDrawable(R.drawable.common_calendar_toast_bg));
        mentionTipView.setGravity(Gravity.CENTER);
        if (isLeft) {
            mentionTipView.setLineSpacing(DeviceUtil.getPixelFromDip(2.0f), 1.0f);
            mentionTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
            mentionTipView.setPadding(DeviceUtil.getPixelFromDip(14.0f), DeviceUtil.getPixelFromDip(12.0f),
                    DeviceUtil.getPixelFromDip(14.0f), DeviceUtil.getPixelFromDip(12.0f));
            mentionTipView.setText(leftStr);
        } else {
            mentionTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            mentionTipView.setPadding(DeviceUtil.getPixelFromDip(10.0f), DeviceUtil.getPixelFromDip(10.0f),
                    DeviceUtil.getPixelFromDip(10.0f), DeviceUtil.getPixelFromDip(10.0f));
            mentionTipView.setText(rightStr);
        }

        View mentionView = getLayoutInflater().inflate(R.layout.common_calendar_trangle_view, null);
        CtripWeekViewBase v = (CtripWeekViewBase) currenTouchView;
        popupWindow = new CalendarToastPopupWindow(v.getContext(), mentionTipView);
        trianglePopupWindow = new CalendarToastPopupWindow(v.getContext(), mentionView);
        v.getLocationOnScreen(new int[2]);
        int left =
                v.itemWidth * v.getmDayNumbers().indexOf(model) + mPartProcessLayout.getPaddingLeft();
        // Centering example: with a cell width of 100, index 3 and padding 20, the cell starts at
        // 320. A toast width of 160 gives toastLeft 290, spanning 290 to 450 and centered at 370,
        // the middle of the cell.
        int triangleLeft = left + (v.itemWidth / 2) - (trianglePopupWindow.mWindowWidth / 2);
        int toastLeft = left - (popupWindow.mWindowWidth - v.itemWidth) / 2;
        if (isLeft) {
            // The left tip is placed against the screen bottom, so the triangle popup is created
            // but never shown for it.
            popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, getLeftToastBottomDistance());
            return;
        }
        // The toast sits above the cell plus half the triangle's height, and the triangle sits
        // half its height above the cell, so the two overlap into one pointer shape.
        popupWindow.showAsDropDown(v, toastLeft, -(v.itemHeight + popupWindow.mWindowHeight +
                (trianglePopupWindow.mWindowHeight / 2)));
        trianglePopupWindow.showAsDropDown(v, triangleLeft, -(v.itemHeight +
                (trianglePopupWindow.mWindowHeight / 2)));
    }

    /**
     * Enables the time picker only while both dates are set. For user actions it also scrolls to
     * the start and logs the time-select trace.
     */
    private void updateTimeSelectViewWhenDateSelected(boolean isFromUser) {
        if (timeSelectHolderView != null) {
            if (mSelectedDate != null && mReturnSelectedDate != null) {
                timeSelectHolderView.onDateEnableChanged(true);
                if (isFromUser) {
                    scrollToDayInternal(mSelectedDate);
                }
            } else {
                timeSelectHolderView.onDateEnableChanged(false);
            }
        }
        if (isFromUser && this.timeSelectHolderView != null) {
            UBTLogUtil.logTrace("o_platform_time_select", getLogMap());
        }
    }

    /**
     * The hook receives clones, so changing the model does not touch the view's live dates.
     */
    private void whenSlideDataChange(Boolean slideFromLeft, Calendar left,
                                     Calendar right) {
        CtripCalendarSlideChangeModel model = new CtripCalendarSlideChangeModel();
        if (left != null) {
            model.leftDate = (Calendar) left.clone();
        }
        if (right != null) {
            model.rightDate = (Calendar) right.clone();
        }
        onSlideDataChangeCallback(model);
    }

    @Override
    void addBottomConfirmView() {
        super.addBottomConfirmView();
        if (confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.DOUBLE) {
            setComfimBtnClickAble(mSelectedDate != null && mReturnSelectedDate != null);
        }
        if (confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH) {
            if (mSelectedDate == null && mReturnSelectedDate == null) {
                setComfimBtnClickAble(false);
            } else {
                setComfimBtnClickAble(true);
            }
        }
        if (confirmSelectedTypeEnum != null) {
            if (mSelectedDate != null && mReturnSelectedDate == null) {
                CtripCalendarSelectModel model = new CtripCalendarSelectModel();
                model.leftSelectDate = mSelectedDate;
                model.isLeftDate = true;
                onLeftDateSelectedPrivate(model);
            }
            if (mSelectedDate != null && mReturnSelectedDate != null) {
                CtripCalendarSelectModel model = new CtripCalendarSelectModel();
                model.leftSelectDate = mSelectedDate;
                model.rightSelectDate = mReturnSelectedDate;
                model.isLeftDate = false;
                onRightDateSelectedPrivate(model);
            }
        }
    }

    @Override
    void addCoverFloatView() {
        super.addCoverFloatView();
        updateTimeSelectViewWhenDateSelected(false);
        updateTimeSelectData(initTimeSelectConfig);
        if (timeSelectHolderView != null) {
            timeSelectHolderView.setTimeSelectListener(new CalendarTimeSelectHolderView.TimeSelectListener() {
                @Override
                public void onClickExtendBtn(boolean isOpen) {
                    if (isOpen && mSelectedDate != null && mReturnSelectedDate != null) {
                        scrollToDayInternal(mSelectedDate);
                    }
                }

                @Override
                public void onConfimClick() {
                    // Confirm passes -1, so the callback data carries no number; a pick change
                    // passes its type.
                    onCalendarTimeSelectConfimClickCallback(getCalendarTimeSelectCallbackData(-1));
                }

                @Override
                public void onTimePickChanged(int type) {
                    onCalendarTimeSelectTimePickChangedCallback(getCalendarTimeSelectCallbackData(type));
                }

                @Override
                public Map getCalendarBaseLog() {
                    return getLogMap();
                }
            });
        }
    }

    public void dismissToastPopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (trianglePopupWindow != null && trianglePopupWindow.isShowing()) {
            trianglePopupWindow.dismiss();
        }
    }

    protected void drawTriangle(CalendarSelectViewHelper.CalendarModel model, boolean isLeft) {
        showTriangle(model, isLeft, mLeftToast, mRightToast);
    }

    /**
     * Bundles both dates as yyyyMMdd text with the picker's start and end times. Returns null when
     * no time picker exists; number is filled only for a positive type.
     */
    protected CalendarTimeSelectCallbackData getCalendarTimeSelectCallbackData(int type) {
        if (timeSelectHolderView != null) {
            CalendarTimeSelectCallbackData model = new CalendarTimeSelectCallbackData();
            model.startDate = CtripCalendarUtil.calendar2yyyyMMdd(mSelectedDate);
            model.endDate = CtripCalendarUtil.calendar2yyyyMMdd(mReturnSelectedDate);
            model.startTime = timeSelectHolderView.getCurrentSelectedStartTime();
            model.endTime = timeSelectHolderView.getCurrentSelectedEndTime();
            if (type > 0) {
                model.number = type;
            }
            return model;
        }
        return null;
    }

    @Override
    protected CtripWeekViewBase getCtripWeekView() {
        if (getActivity() != null) {
            return new CtripWeekViewForInterval(getActivity(), mCalendarTheme, mIsShowFourLines, mIsDefaultDisable, mCalendarModel, this);
        }

        return null;
    }

    public Calendar getMinDate() {
        return mMinDate;
    }

    @Override
    protected void initView() {
        mTitleView.setOnTitleClickListener(mTitleClickListener);
        if (StringUtil.emptyOrNull(mTitleStr)) {
            mTitleView.setTitleText("\u9009\u62e9\u65e5\u671f");
        } else {
            mTitleView.setTitleText(mTitleStr);
        }
        if (StringUtil.emptyOrNull(mSubTitleStr)) {
            mTitleView.setSubTitleText("");
        } else {
            mTitleView.setSubTitleText(mSubTitleStr);
        }
        scrollToSelectedDate(mSelectedDate, mMinDate);
        if (isSupportSlidingSelection) {
            setListViewTouchListener();
        }
        mListView.setOnListviewTouchMove(new CalendarCustomListView.OnListviewTouchMove() {
            @Override
            public void onTouchMove() {
                dismissToastPopWindow();
                closeExtendTimeSelecView();
            }
        });
    }

    @Override
    void onConfirmButtonClick() {
        super.onConfirmButtonClick();
        // A year of 1970 marks the placeholder date set in setValue, not a real selection
        Calendar left = (mSelectedDate == null ||
                mSelectedDate.get(Calendar.YEAR) == 1970) ?
                null : mSelectedDate;
        CtripCalendarConfirmSelectModel model = new CtripCalendarConfirmSelectModel();
        model.leftSelectDate = left;
        model.rightSelectDate = mReturnSelectedDate;
        model.leftHolidayName = CtripHolidayUtil.getHolidayName(left);
        model.rightHolidayName = CtripHolidayUtil.getHolidayName(model.rightSelectDate);

        boolean finish = false;
        if (model.leftSelectDate != null && model.rightSelectDate == null) {
            finish =
                    confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH;
        } else if (model.leftSelectDate != null && model.rightSelectDate != null) {
            finish =
                    confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH ||
                            confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.DOUBLE;
        }
        onConfirmButtonClickCallBack(model);
        if (finish) {
            onConfirmButtonClickFinishActivity();
        }
    }

    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel dayNumBerModel) {
        Calendar c;
        if (mCanSelectDate) {
            boolean disable = dayNumBerModel.isDisable();
            if (mIsDefaultDisable) {
                disable = !dayNumBerModel.isEnable();
            }
            if (!disable) {
                c = dayNumBerModel.getCalendar();
                if (mMinDate != null && !c.before(mMinDate)) {
                    if (mMaxDate != null && !c.after(mMaxDate)) {
                        // One-time reselect: a first tap after the preset end keeps the start and
                        // makes this tap the new end.
                        if (mReturnSelectedDate != null && mSelectedDate != null &&
                                isSecondCanReselect && CtripCalendarUtil.dayBeforeOtherByDay(mReturnSelectedDate, c)) {
                            bIsLeft = false;
                        }
                        isSecondCanReselect = false;
                        boolean isLeft = true;
                        // With a start pending, a tap before mBackMinDate restarts the start and
                        // any later tap sets the end. For example, with a start on the 10th and
                        // same-day ranges off, tapping the 10th again restarts, while the 11th
                        // becomes the end.
                        if (!bIsLeft) {
                            if (mBackMinDate != null && c.before(mBackMinDate)) {
                                lastSelectedIsLeft = true;
                                setLeftSelectDate(c, false,
                                        dayNumBerModel);
                            } else if (mBackMinDate != null) {
                                lastSelectedIsLeft = false;
                                setRightSelectDate(c, false,
                                        dayNumBerModel);
                                isLeft = false;
                            } else {
                                isLeft = false;
                            }
                        } else {
                            lastSelectedIsLeft = true;
                            setLeftSelectDate(c, false,
                                    dayNumBerModel);
                        }
                        drawTriangle(dayNumBerModel, isLeft);
                        requestAdapterDataChange();
                        super.onDateSelected(dayNumBerModel);
                    }
                }
            }
        }
    }

    @Override
    protected void onDateSelectedLong(CalendarSelectViewHelper.CalendarModel dayNumBerModel) {
        Calendar c =
                dayNumBerModel.getCalendar();
        if (mMinDate != null && !c.before(mMinDate) && mMaxDate !=
                null && !c.after(mMaxDate)) {
            if (mSelectedDate == null) {
                mSelectedDate = DateUtil.getCurrentCalendar();
            }
            mSelectedDate.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            super.onDateSelectedLong(dayNumBerModel);
        }
    }

    @Override
    public void onDestroy() {
        dismissToastPopWindow();
        dismissSlideTopToast();
        super.onDestroy();
    }

    @Override
    protected void onScrollCalendar() {
        super.onScrollCalendar();
        dismissSlideTopToast();
    }

    protected void onSlideDataChangeCallback(final CtripCalendarSlideChangeModel model) {
    }

    @Override
    protected void prepareData() {
        Calendar startCalendar = null;
        Calendar endCalendar = null;
        Calendar minTime = null;
        Calendar maxTime = null;
        super.prepareData();
        CtripCalendarModel resultModel = null;
        if (mExtraData != null) {
            if (mCalendarModel != null) {
                resultModel = mCalendarModel;
            } else {
                resultModel =
                        (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
            }
            if (resultModel != null) {
                nTotalMonth = resultModel.getnTotalMonth();
                startCalendar = resultModel.getmSelectedDate();
                endCalendar = resultModel.getmReturnSelectedDate();
                minTime = resultModel.getmMinDate();
                maxTime = resultModel.getmMaxDate();
                mText = resultModel.getmDepartText();
                mClassName =
                        resultModel.getmCodeTitle();
                mTitleStr = resultModel.getmTitleText();
                mSubTitleStr = resultModel.getSubTitleText();
                bCanChooseSameDay = resultModel.getCanChooseSameDay();
                mIsDefaultDisable = resultModel.getIsDefaultDisable();
                selectedCountMax = resultModel.getSelectedCountMax();
                selectedCountMaxToast = resultModel.getSelectedCountMaxToast();
                mLeftSelectedLable = resultModel.getLeftSelectedLabel();
                mRightSelectedLable = resultModel.getRightSelectedLabel();
                mSomeSelectedLabel = resultModel.getSomeSelectedLabel();
                mDismissDelayTime = resultModel.getDismissDelayTime();
                isSecondCanReselect = resultModel.isSecondCanReselect();
            }
        }
        if (startCalendar != null) {
            mSelectedDate = CtripTime.getCurrentCalendar();
            mSelectedDate.set(startCalendar.get(Calendar.YEAR),
                    startCalendar.get(Calendar.MONTH),
                    startCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            mSelectedDate.set(Calendar.MILLISECOND, 0);
            setLeftSelectDate(mSelectedDate, true, null);
        }
        if (endCalendar != null) {
            mReturnSelectedDate = CtripTime.getCurrentCalendar();
            mReturnSelectedDate.set(endCalendar.get(Calendar.YEAR),
                    endCalendar.get(Calendar.MONTH),
                    endCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            mReturnSelectedDate.set(Calendar.MILLISECOND, 0);
            setRightSelectDate(mReturnSelectedDate, true, null);
        }
        if (minTime != null) {
            mMinDate = CtripTime.getCurrentCalendar();
            mMinDate.set(minTime.get(Calendar.YEAR), minTime.get(Calendar.MONTH),
                    minTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            mMinDate.set(Calendar.MILLISECOND, 0);
        }
        if (maxTime != null) {
            mMaxDate = CtripTime.getCurrentCalendar();
            mMaxDate.set(maxTime.get(Calendar.YEAR), maxTime.get(Calendar.MONTH),
                    maxTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            mMaxDate.set(Calendar.MILLISECOND, 0);
        }
        // Reselect needs a complete preset range; with only a start, or with nothing, it is turned
        // off.
        if (mSelectedDate == null || mReturnSelectedDate == null) {
            isSecondCanReselect = false;
        }
    }

    protected void setCanChooseSameDay(boolean canChooseSameDay) {
        this.bCanChooseSameDay = canChooseSameDay;
    }

    /**
     * Same as setSelectTips with a model, but fills the fourth-line labels. A right-side model
     * also locks selection and finishes the activity after mDismissDelayTime unless
     * isUnSelectedClose is set.
     */
    public void setSelectLineFourTips(CtripCalendarSelectedTipsDataModel model) {
        if (model == null) {
            return;
        }
        if (model.isLeft) {
            mToastBottomDistance = model.toastBottomDistance;
            mLine4LeftLable = model.lable;
            mLeftToast = model.toast;
            return;
        }
        mLine4RightLable = model.lable;
        mRightToast = model.toast;
        if (!isUnSelectedClose) {
            mCanSelectDate = false;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CtripCalendarViewForInterval.this.getActivity() != null) {
                        CtripCalendarViewForInterval.this.getActivity().finish();
                    }
                }
            }, mDismissDelayTime);
        }
    }

    /**
     * Stores the bottom distance only for left tips, then sets the label and toast.
     */
    public void setSelectTips(String leftStr, String rightStr, boolean isLeft,
                              int bottomDistance) {
        if (isLeft) {
            mToastBottomDistance = bottomDistance;
        }
        setSelectTips(leftStr, rightStr, isLeft);
    }

    @Override
    protected void setValue(CtripWeekViewBase ctripWeekViewForCalendar) {
        if (mSelectedDate == null) {
            mSelectedDate = CtripTime.getCurrentCalendar();
            mSelectedDate.set(1970, 0, 1);
        }
        ((CtripWeekViewForInterval) ctripWeekViewForCalendar).initValue(mMinDate, mMaxDate,
                mSelectedDate, mReturnSelectedDate,
                mText, mLeftLable, mLeftToast, mRightLable, mRightToast, mLine4LeftLable,
                mLine4RightLable, mLeftSelectedLable,
                mRightSelectedLable, mSomeSelectedLabel);
    }

    /**
     * Shows a tip on the cell of the last tapped side within the week currently being touched.
     * Nothing happens when that date is not in this week or no tap has happened yet. Errors while
     * showing are printed and dropped.
     */
    protected void showSelectTips(CtripCalendarSelectTipsModel model) {
        Calendar selectedDate;
        String leftTips;
        String rightTips;
        if (currenTouchView != null && lastSelectedIsLeft != null &&
                model != null && getActivity() != null) {
            ArrayList<CalendarSelectViewHelper.CalendarModel> models =
                    ((CtripWeekViewBase) currenTouchView).getmDayNumbers();
            if (models == null) {
                return;
            }
            if (lastSelectedIsLeft.booleanValue()) {
                selectedDate = mSelectedDate;
                leftTips = model.tips;
                rightTips = null;
            } else {
                selectedDate = mReturnSelectedDate;
                leftTips = null;
                rightTips = model.tips;
            }
            for (CalendarSelectViewHelper.CalendarModel temp : models) {
                if (CtripCalendarUtil.calendarsIsSameDay(temp.getCalendar(),
                        selectedDate)) {
                    try {
                        showTriangle(temp, lastSelectedIsLeft, leftTips,
                                rightTips);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only the non-null labels of the model replace the stored ones; a null model changes nothing.
     */
    protected void updateSelectedLableText(CtripCalendarSelectedLableModel model) {
        if (!(model == null || model.leftSelectedLable == null)) {
            mLeftSelectedLable = model.leftSelectedLable;
        }
        if (!(model == null || model.rightSelectedLable == null)) {
            mRightSelectedLable = model.rightSelectedLable;
        }
        if (model != null && model.smeSelectedLabel != null) {
            mSomeSelectedLabel = model.smeSelectedLabel;
        }
    }

    /**
     * A left tip stores the label and toast. A right tip also locks selection and, unless
     * isUnSelectedClose is set, finishes the activity after mDismissDelayTime.
     */
    public void setSelectTips(String selectLable, String toast, boolean isLeft) {
        if (isLeft) {
            mLeftLable = selectLable;
            mLeftToast = toast;
            return;
        }
        mRightLable = selectLable;
        mRightToast = toast;
        if (!isUnSelectedClose) {
            mCanSelectDate = false;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CtripCalendarViewForInterval.this.getActivity() != null) {
                        CtripCalendarViewForInterval.this.getActivity().finish();
                    }
                }
            }, mDismissDelayTime);
        }
    }

    /**
     * Like the three-argument form, but writes the selected-state labels and takes the left
     * toast's bottom distance from the model.
     */
    public void setSelectTips(CtripCalendarSelectedTipsDataModel model) {
        if (model == null) {
            return;
        }
        if (model.isLeft) {
            mToastBottomDistance = model.toastBottomDistance;
            mLeftSelectedLable = model.lable;
            mLeftToast = model.toast;
            return;
        }
        mRightSelectedLable = model.lable;
        mRightToast = model.toast;
        if (!isUnSelectedClose) {
            mCanSelectDate = false;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CtripCalendarViewForInterval.this.getActivity() != null) {
                        CtripCalendarViewForInterval.this.getActivity().finish();
                    }
                }
            }, mDismissDelayTime);
        }
    }
}
