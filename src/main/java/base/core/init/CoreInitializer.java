package base.core.init;

import android.app.Application;

import ctrip.foundation.FoundationContextHolder;

/**
 * Core step of the app's init: makes sure the foundation holder knows the application.
 */
public class CoreInitializer {
    public static void init(Application application) {
        if (FoundationContextHolder.getApplication() == null) {
            FoundationContextHolder.setApplication(application);
        }
        if (FoundationContextHolder.getContext() == null) {
            FoundationContextHolder.setContext(application);
        }
    }
}
