/*
 * The constructor builds a fixed tree: a bar with a weighted extend button and a wrap-content
 * confirm button, then a hidden panel holding a start row and an end row. setData fills both rows
 * from the configured times and writes the current picks into the bar. Each tap on a time stores
 * it, rebuilds that row so the highlight moves, refreshes the bar and tells the listener. The
 * listener may be null and each call checks it; callers read the picks back through the two
 * getters.
 */
package ctrip.base.ui.ctcalendar.timepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarV2ThemeUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * The time-of-day picker under a range calendar: a bar with the picked times that opens a panel
 * with one row of times for the start (type 1) and one for the end (type 2), and a confirm
 * button. It is shown only while the page allows picking times (a full range).
 */
public class CalendarTimeSelectHolderView extends LinearLayout {

    public interface TimeSelectListener {
        void onClickExtendBtn(boolean isOpen);

        void onConfimClick();

        void onTimePickChanged(int type);

        Map getCalendarBaseLog();
    }

    private TimeSelectListener mListener;
    private final TextView mExtendBtn;
    private final LinearLayout mPanel;
    private final LinearLayout mStartRow;
    private final LinearLayout mEndRow;
    /**
     * Shared by both rows; setData never leaves it null.
     */
    private ArrayList<String> mTimes = new ArrayList<>();
    private String mStartTime;
    private String mEndTime;

    public CalendarTimeSelectHolderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        mExtendBtn = addText(bar, "", 1);
        mExtendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on each tap and reports the new state, true meaning the panel is now
                // visible.
                boolean open = mPanel.getVisibility() != VISIBLE;
                mPanel.setVisibility(open ? VISIBLE : GONE);
                if (mListener != null) {
                    mListener.onClickExtendBtn(open);
                }
            }
        });
        TextView confirm = addText(bar, context.getString(R.string.calendar_confirm), 0);
        confirm.setTextColor(CtripCalendarV2ThemeUtil.ROYAL_BLUE_THEMECOLOR);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfimClick();
                }
            }
        });
        addView(bar);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(VERTICAL);
        // Starts closed; only the extend button, closeExtend and onDateEnableChanged change it.
        mPanel.setVisibility(GONE);
        mStartRow = new LinearLayout(context);
        mEndRow = new LinearLayout(context);
        mPanel.addView(mStartRow);
        mPanel.addView(mEndRow);
        addView(mPanel);
    }

    private TextView addText(LinearLayout parent, String text, float weight) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // 10dp converted to pixels, used on every side.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        // A positive weight gets width 0 so the weights share the row; weight 0 keeps the text's
        // own width.
        parent.addView(tv, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    public void setData(CalendarTimeSelectConfig config) {
        // A null config is ignored and the earlier times and picks stay.
        if (config == null) {
            return;
        }
        // A null list becomes empty, so each row shows only its heading.
        mTimes = config.times != null ? config.times : new ArrayList<String>();
        mStartTime = config.startTime;
        mEndTime = config.endTime;
        fillRow(mStartRow, 1);
        fillRow(mEndRow, 2);
        updateExtendText();
    }

    private void fillRow(LinearLayout row, final int type) {
        // Cleared first so refilling replaces the cells instead of adding more.
        row.removeAllViews();
        addText(row, getContext().getString(type == 1 ? R.string.calendar_time_start
                : R.string.calendar_time_end), 0);
        for (final String time : mTimes) {
            TextView tv = addText(row, time, 1);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        mStartTime = time;
                    } else {
                        mEndTime = time;
                    }
                    // The whole row is rebuilt so the old highlight disappears and the new one
                    // shows; the other row is left as it is.
                    fillRow(type == 1 ? mStartRow : mEndRow, type);
                    updateExtendText();
                    if (mListener != null) {
                        mListener.onTimePickChanged(type);
                    }
                }
            });
            // Only an exact string match is highlighted; a pick missing from the list highlights
            // no cell.
            if (time.equals(type == 1 ? mStartTime : mEndTime)) {
                tv.setTextColor(CtripCalendarV2ThemeUtil.ROYAL_BLUE_THEMECOLOR);
            }
        }
    }

    private void updateExtendText() {
        // A missing pick shows as --, so a start of 09:00 with no end reads 09:00 - --.
        mExtendBtn.setText((mStartTime == null ? "--" : mStartTime) + " - "
                + (mEndTime == null ? "--" : mEndTime));
    }

    public void onDateEnableChanged(boolean enable) {
        // Hiding also closes the panel, and showing again leaves it closed.
        setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            closeExtend();
        }
    }

    public void closeExtend() {
        mPanel.setVisibility(GONE);
    }

    public void setTimeSelectListener(TimeSelectListener listener) {
        mListener = listener;
    }

    public String getCurrentSelectedStartTime() {
        return mStartTime;
    }

    public String getCurrentSelectedEndTime() {
        return mEndTime;
    }
}
