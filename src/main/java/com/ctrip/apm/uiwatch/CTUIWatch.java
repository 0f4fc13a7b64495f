package com.ctrip.apm.uiwatch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.Set;

/**
 * Starts the page-render watch: every created activity is watched until its content shows, it times out,
 * its load fails or the user leaves it; the result goes to the WatchCallback.
 */
public class CTUIWatch {

    public interface WatchStartListener {
        void startWatch();
    }

    private static final CTUIWatch instance = new CTUIWatch();
    private Application application;

    public static CTUIWatch getInstance() {
        return instance;
    }

    /** The activity classes (and subclasses) of H5, CRN and Flutter pages; all others are Native. */
    public void setPageClasses(Set<Class> h5, Set<Class> crn, Set<Class> flutter) {
        UiWatcher.h5Classes = h5;
        UiWatcher.crnClasses = crn;
        UiWatcher.flutterClasses = flutter;
    }

    public void addIgnoredUrls(Set<String> urls) {
        UiWatcher.getInstance().addIgnoredUrls(urls);
    }

    /** Watches every activity of the application from now on. */
    public synchronized void init(Application application, WatchCallback callback) {
        UiWatcher.getInstance().setCallback(callback);
        if (this.application == application) {
            return;
        }
        this.application = application;
        UiWatcher.enabled = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Intent intent = activity.getIntent();
                String url = intent == null ? null : intent.getDataString();
                // the H5 container carries the page's URL in its "url" extra
                startWatch(activity, url == null && intent != null ? intent.getStringExtra("url") : url, null);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (UiWatcher.watchingActivityHashes.contains(activity.hashCode())) {
                    onUserLeave(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                UiWatcher watcher = UiWatcher.getInstance();
                watcher.getEntry(activity.hashCode()).cancelTimeout();
                watcher.setWatching(activity.hashCode(), false);
                watcher.removeEntry(activity.hashCode());
            }
        });
    }

    /** Starts watching the page: waits for its first draw, then scans it for content. */
    public void startWatch(Activity activity, String url, WatchStartListener listener) {
        UiWatcher watcher = UiWatcher.getInstance();
        if (activity.getClass().isAnnotationPresent(UIWatchIgnore.class) || UiWatcher.isWatching(activity)) {
            return;
        }
        watcher.getEntry(activity.hashCode()).begin(activity.getClass().getName(), url, System.currentTimeMillis());
        watcher.startWatch(activity, false, true, true, false, listener);
    }

    public void onCrnLoadFail(Activity activity) {
        UiWatcher.getInstance().onCrnLoadFail(activity);
    }

    public void onUserLeave(Activity activity) {
        UiWatcher.getInstance().onUserLeave(activity);
    }
}
