/*
 * Builds a CtripFloatDebugView with the launcher icon, places it near the lower right of the
 * screen and adds it on top of the activity's content view. The view's open listener then launches
 * the debug screen through DebugFloatViewOpenListener.
 */
package ctrip.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.trip.gourmet.R;

import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.foundation.util.DeviceUtil;

class DebugFloatViewRunnable implements Runnable {
    final Activity activity;

    DebugFloatViewRunnable(BaseActivityShadow baseActivityShadow, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewGroup contentView = this.activity.getWindow().findViewById(android.R.id.content);
        CtripFloatDebugView debugView = new CtripFloatDebugView(this.activity, R.drawable.ic_launcher);
        // The margins are derived from the screen size. For example, on a 1920×1080 px screen at
        // density 3, the first value is 1920 − 540 = 1380 and the second is 1080 − 150 = 930.
        debugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceUtil.getPixelFromDip(180.0f), DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(50.0f));
        // Adding at the current child count puts the view last, so it draws above the existing
        // content.
        contentView.addView(debugView, contentView.getChildCount());
        debugView.setOnOpenListener(new DebugFloatViewOpenListener(this));
    }
}
