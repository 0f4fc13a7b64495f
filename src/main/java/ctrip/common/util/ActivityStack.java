package ctrip.common.util;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class ActivityStack {
    private static List<Activity> activities = new ArrayList();

    /** Called from the app's activity lifecycle (MainApplication) as each activity is created. */
    public static synchronized void add(Activity activity) {
        activities.add(activity);
    }

    /** Called from the app's activity lifecycle as each activity is destroyed. */
    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns the last element of the list as the top activity, or null when the list is empty.
     */
    @Nullable
    public static synchronized Activity getTopActivity() {
        Activity activity;
        // The inner block locks the same class monitor the method already holds, so it re-enters
        // without blocking.
        synchronized (ActivityStack.class) {
            if (activities.isEmpty()) {
                activity = null;
            } else {
                activity = activities.get(activities.size() - 1);
            }
        }
        return activity;
    }
}
