// Stand-in for the foundation library's context holder: app context, application and the resumed activity.
package ctrip.foundation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class FoundationContextHolder {
    private static Context context;
    private static Application application;
    private static WeakReference<Activity> currentActivity;
    private static int resumedCount;
    private static ActivityPageIDProvider activityPageIDProvider;

    public interface ActivityPageIDProvider {
        String getPageIDForActivity(Activity activity);
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context != null ? context : application;
    }

    public static void setApplication(Application app) {
        if (app == application) {
            return;
        }
        application = app;
        currentActivity = null;
        resumedCount = 0;
        if (app != null) {
            app.registerActivityLifecycleCallbacks(new Tracker(app));
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static boolean hasResumedActivity() {
        return resumedCount > 0;
    }

    public static void setActivityPageIDProviders(ActivityPageIDProvider provider) {
        activityPageIDProvider = provider;
    }

    public static ActivityPageIDProvider getActivityPageIDProvider() {
        return activityPageIDProvider;
    }

    private static class Tracker implements Application.ActivityLifecycleCallbacks {
        private final Application owner;

        Tracker(Application owner) {
            this.owner = owner;
        }

        private boolean active() {
            return owner == application;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (active() && getCurrentActivity() == null) {
                currentActivity = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (active()) {
                currentActivity = new WeakReference<>(activity);
                resumedCount++;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (active() && resumedCount > 0) {
                resumedCount--;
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
            if (active() && getCurrentActivity() == activity) {
                currentActivity = null;
            }
        }
    }
}
