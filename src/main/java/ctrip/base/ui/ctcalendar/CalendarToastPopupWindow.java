/*
 * Wraps a content view in a PopupWindow whose size is fixed by one unconstrained measure pass in
 * the constructor. The window takes neither focus nor touches, so taps go through to the calendar
 * underneath while it shows.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A non-focusable popup sized to its content; mWindowWidth/mWindowHeight are that measured size,
 * used to place it over a day cell.
 */
public class CalendarToastPopupWindow extends PopupWindow {
    public int mWindowWidth;
    public int mWindowHeight;

    public CalendarToastPopupWindow(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // UNSPECIFIED on both axes gives the content's natural size, and the size fields are
        // filled from it before setWidth and setHeight, so they hold that size before the window
        // is ever shown.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mWindowWidth = contentView.getMeasuredWidth();
        mWindowHeight = contentView.getMeasuredHeight();
        setWidth(mWindowWidth);
        setHeight(mWindowHeight);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setTouchable(false);
    }
}
