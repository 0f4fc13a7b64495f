/*
 * Turns a finger slide over the day cells into a range drag by handling touches at dispatch,
 * before the list or its rows see them. dispatchTouchEvent keeps per-gesture state (down point,
 * slop flag, drag flag), which each ACTION_DOWN resets. offerDrag finds the day under a point and
 * asks the listener about it. startDragIf enters drag mode once per gesture. While dragging,
 * events are consumed here and never reach super.
 */
package ctrip.base.ui.ctcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import ctrip.base.ui.ctcalendar.CtripWeekViewForInterval;

/**
 * The list of week rows. Once a finger has moved past the touch slop, the day it went down on
 * and then the day under every move are offered to the touch listener; when the listener takes
 * one, the gesture becomes a drag: the rows get a cancel, the list stops scrolling, and at the end onSelectedTouchCancle
 * runs. Every gesture ends with onAllTouchCancle. Moves that are not a drag report onTouchMove.
 */
public class CalendarCustomListView extends ListView {

    public interface OnListViewTouchListener {
        boolean onTouchListener(CalendarSelectViewHelper.CalendarModel m, CtripWeekViewForInterval v);

        void onAllTouchCancle();

        void onSelectedTouchCancle();
    }

    public interface OnListviewTouchMove {
        void onTouchMove();
    }

    private OnListViewTouchListener mTouchListener;
    private OnListviewTouchMove mTouchMove;
    /**
     * Distance in pixels a finger must move from the down point before any day is offered; a
     * shorter touch passes through as a tap.
     */
    private final int mTouchSlop;
    private boolean mDragging;
    private boolean mPastSlop;
    private float mDownX;
    private float mDownY;

    public CalendarCustomListView(Context context) {
        this(context, null);
    }

    public CalendarCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnListViewTouchListener(OnListViewTouchListener listener) {
        mTouchListener = listener;
    }

    public void setOnListviewTouchMove(OnListviewTouchMove touchMove) {
        mTouchMove = touchMove;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                mPastSlop = false;
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Runs once per gesture and also offers the down point, so the first cell touched
                // is included. With a slop of 8px, a move from (100,50) to (106,56) gives a hypot
                // of about 8.49, so both points are offered.
                if (!mPastSlop && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
                    mPastSlop = true;
                    if (mTouchListener != null) {
                        startDragIf(ev, offerDrag(mDownX, mDownY));
                    }
                }
                if (mPastSlop && mTouchListener != null) {
                    startDragIf(ev, offerDrag(ev.getX(), ev.getY()));
                }
                // Skipping super keeps the list from scrolling during a drag.
                if (mDragging) {
                    return true;
                }
                if (mPastSlop && mTouchMove != null) {
                    mTouchMove.onTouchMove();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before the reset so the end callbacks and the return value still know this
                // gesture was a drag.
                boolean dragged = mDragging;
                mDragging = false;
                if (mTouchListener != null) {
                    if (dragged) {
                        mTouchListener.onSelectedTouchCancle();
                    }
                    mTouchListener.onAllTouchCancle();
                }
                if (dragged) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDragIf(MotionEvent ev, boolean taken) {
        if (taken && !mDragging) {
            mDragging = true;
            // A copy of the current event, sent as CANCEL through super, ends the list's own touch
            // handling and the rows' pressed state.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    private boolean offerDrag(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Rows are matched by height only, and x is made relative to the row's left edge.
            // Headers, gaps and a null model give false.
            if (child instanceof CtripWeekViewForInterval && y >= child.getTop() && y < child.getBottom()) {
                CtripWeekViewForInterval week = (CtripWeekViewForInterval) child;
                CalendarSelectViewHelper.CalendarModel m = week.getDayModelAt(x - child.getLeft());
                return m != null && mTouchListener.onTouchListener(m, week);
            }
        }
        return false;
    }
}
