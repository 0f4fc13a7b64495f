package com.ctrip.apm.uiwatch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Starts the content scan of a page that waited for its first layout; names the error page a page shows. */
public class LayoutTracker {

    public void track(Activity activity) {
        UiWatcher watcher = UiWatcher.getInstance();
        watcher.scheduleScan(watcher.getEntry(activity.hashCode()), activity, true, true);
    }

    /** The first shown placeholder or retry text (UiWatcher.ignoredTexts) of the page, or "". */
    public static String getExceptionPage(View view) {
        if (view == null || !view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            return UiWatcher.ignoredTexts.contains(text) ? text : "";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String page = getExceptionPage(group.getChildAt(i));
                if (!page.isEmpty()) {
                    return page;
                }
            }
        }
        return "";
    }
}
